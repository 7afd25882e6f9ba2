package se.nornevan.software.trafficbuilder.trains;

/**
 * Marker interface
 */
public interface Consist {
}
