/*
 * Implements the observer with no effect: enter forwards to onArrive, which does nothing unless a
 * subclass overrides it, every query returns false, and exit and remove do nothing.
 */
package se.nornevan.software.trafficbuilder.roadtype;

import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;

public class NullVehicleObserver implements VehicleObserver {

    @Override
    public void enter(Vehicle vehicle) {
        onArrive(vehicle);
    }

    /**
     * Called by enter, as a vehicle reaches the node; does nothing here.
     */
    public void onArrive(Vehicle vehicle) {
    }

    @Override
    public boolean isFull() {
        return false;
    }

    @Override
    public void exit(Vehicle vehicle) {
    }

    @Override
    public boolean hasVehicles() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Returns false like hasVehicles, so neither can be read as the negation of the other.
        return false;
    }

    @Override
    public boolean contains(Vehicle vehicle) {
        return false;
    }

    @Override
    public void remove(Vehicle vehicle) {
    }
}
