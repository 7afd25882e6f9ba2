package se.nornevan.software.trafficbuilder.gamemode.network;

import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;

/**
 * An intersection that a running event puts between two roads. It can be kept out of the drawing,
 * and it holds the simulation node that traffic through it goes on to.
 */
public class Connection extends Intersection {

    private boolean drawHidden;
    private TrafficNode simulationNode;

    public Connection(float originX, float originY, float endX, float endY) {
        super(originX, originY, endX, endY);
    }

    public void setDrawHidden(boolean drawHidden) {
        this.drawHidden = drawHidden;
    }

    public void setSimulationNode(TrafficNode simulationNode) {
        this.simulationNode = simulationNode;
    }
}
