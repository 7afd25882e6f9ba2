/*
 * Contract for a holder that vehicles enter and exit, with capacity and membership queries.
 */
package se.nornevan.software.trafficbuilder.roadtype;

import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;

public interface VehicleObserver {

    void enter(Vehicle vehicle);

    boolean isFull();

    void exit(Vehicle vehicle);

    boolean hasVehicles();

    boolean isEmpty();

    boolean contains(Vehicle vehicle);

    void remove(Vehicle vehicle);
}
