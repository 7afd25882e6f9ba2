/*
 * Declares an empty interface that adds no members to its implementers.
 */
package se.nornevan.software.trafficbuilder.model;

public interface RoadMarker {

}
