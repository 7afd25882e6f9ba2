package se.nornevan.software.trafficbuilder.vehicle2;

/**
 * Marker interface
 */
public interface VehicleVisitor {
}
