package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node;

import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Returns nodes which a vehicle drives.
 */
public interface NodeSource {

    /**
     * Gets the nodes.
     *
     * @param forward The direction the vehicle is driving in the nodes.
     * @return The path nodes.
     */
    TrafficNode[] getNodes(boolean forward);

    /**
     * @param forward Driving forward
     * @param reverse Driving reverse
     *
     * @return If the node source supports the indicated driving direction.
     */
    boolean accepts(boolean forward, boolean reverse);
}
