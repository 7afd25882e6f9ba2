/*
 * Mutable data holder for one highscore upload: a score, the map version it was made on, vehicle
 * info text, a timer value and an overhead value. It has no logic and checks no value. The int
 * fields stay 0 and vehicleInfo stays null until set.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

public class HighscoreUploadData {

    private int score;
    private int mapVersion;
    private String vehicleInfo;
    private int timer;
    private int overhead;


    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMapVersion() {
        return mapVersion;
    }

    public void setMapVersion(int mapVersion) {
        this.mapVersion = mapVersion;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public int getOverhead() {
        return overhead;
    }

    public void setOverhead(int overhead) {
        this.overhead = overhead;
    }

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }
}
