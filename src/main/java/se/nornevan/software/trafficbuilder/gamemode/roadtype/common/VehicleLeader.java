package se.nornevan.software.trafficbuilder.gamemode.roadtype.common;

import se.nornevan.software.trafficbuilder.gamemode.roadtype.rules.VehicleRules;

/**
 * The rule a VehicleActor is built with.
 */
public interface VehicleLeader extends VehicleRules {
}
