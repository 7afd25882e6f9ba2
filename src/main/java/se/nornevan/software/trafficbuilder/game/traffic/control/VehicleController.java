package se.nornevan.software.trafficbuilder.game.traffic.control;

import se.nornevan.software.trafficbuilder.gamemode.roadtype.rules.VehicleRules;

/**
 * The rule the vehicles of the vehicle2 package are built with.
 */
public interface VehicleController extends VehicleRules {
}
