package se.nornevan.software.trafficbuilder.game.world.entity.attach;

import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node.NodeSource;

/**
 * A vehicle that carries nodes, such as the stops of a tram.
 */
public interface NodeProvider extends NodeSource {
}
