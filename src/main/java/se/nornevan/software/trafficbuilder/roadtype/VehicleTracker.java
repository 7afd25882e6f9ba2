package se.nornevan.software.trafficbuilder.roadtype;

import java.util.ArrayList;
import java.util.List;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;

/**
 * Holds a vehicle along with the generation seen at track time, so a reused vehicle object reads
 * as invalid.
 */
public class VehicleTracker {

    private static List<VehicleTracker> registry = new ArrayList<VehicleTracker>();

    private Vehicle vehicle;
    private int recordedY;
    private boolean requireClear;

    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * The tracked vehicle is valid while its generation is unchanged, it is not finished
     * and, if required, not removed.
     */
    public boolean isValid(){
        if(vehicle == null) {
            return false;
        }
        if(vehicle.getGeneration() != recordedY) {
            return false;
        }
        if(vehicle.isFinished()) {
            return false;
        }
        // Removed vehicles count as valid unless they were tracked with clear set.
        if(requireClear) {
            return !vehicle.isRemoved();
        }
        return true;
    }

    /**
     *
     * @param vehicle Vehicle to track.
     * @param clear Flag if vehicle should be invalid once removed.
     */
    public void track(Vehicle vehicle, boolean clear) {
        this.vehicle = vehicle;
        // On null, recordedY keeps its old value; isValid still returns false through the null
        // check.
        if(this.vehicle != null) {
            this.recordedY =  this.vehicle.getGeneration();
        }

        requireClear = clear;
    }

    public void track(Vehicle vehicle) {
        track(vehicle, false);
    }

    /**
     * Tracks another vehicle, or none, keeping the clear flag.
     */
    public void setVehicle(Vehicle vehicle) {
        track(vehicle, requireClear);
    }

    /** The events' name for track. */
    public void assign(Vehicle vehicle, boolean clear) {
        track(vehicle, clear);
    }

    /** The selection tool's name for setVehicle. */
    public void setTarget(Vehicle vehicle) {
        setVehicle(vehicle);
    }
}
