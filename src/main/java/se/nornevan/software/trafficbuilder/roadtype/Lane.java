/*
 * Extends the junction link with forward and reverse point arrays, a lane index and a lazily
 * created tracker. setVehicle creates the tracker on first use and tracks with the clear flag set,
 * so getVehicle returns null once the vehicle is removed, finished or has changed generation.
 */
package se.nornevan.software.trafficbuilder.roadtype;

import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;

/**
 * Junction link with lane point data and a tracked vehicle.
 */
public class Lane extends JunctionLink {

    private float[] points;
    private VehicleTracker tracker;

    private float[] reversePoints;

    public float[] getReversePoints() {
        return reversePoints;
    }

    public void setReversePoints(float[] reversePoints) {
        this.reversePoints = reversePoints;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    private int index = 0;

    /**
     * Set the index of the lane.
     * @param index Lane index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public Vehicle getVehicle() {
        // Without a tracker, or with an invalid one, the result is null, never a stale vehicle.
        if(tracker != null) {
            if(tracker.isValid()) {
                return tracker.getVehicle();
            }
        }
        return null;
    }

    public void setVehicle(Vehicle vehicle) {

        if(tracker == null) {
            tracker = new VehicleTracker();
        }

        tracker.track(vehicle, true);
    }
}
