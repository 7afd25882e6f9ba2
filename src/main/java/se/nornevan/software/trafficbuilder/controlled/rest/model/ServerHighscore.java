/*
 * Holds one highscore entry as MapScoreInfo carries it, both as the user's own score and inside
 * the top list. An entry has the score, the ids of the user and the map, the username, the map
 * version, a long dataMade value and a row value. It is a mutable holder with no logic; numbers
 * default to 0 and username to null.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

public class ServerHighscore {

    private int score;
    private long userId;
    private long mapId;
    private String username;
    private int mapVersion;
    private long dataMade;
    /**
     * row is stored as given; this class neither computes it nor checks it against the entry's
     * position in any list.
     */
    private int row;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getMapVersion() {
        return mapVersion;
    }

    public void setMapVersion(int mapVersion) {
        this.mapVersion = mapVersion;
    }

    public long getDataMade() {
        return dataMade;
    }

    public void setDataMade(long dataMade) {
        this.dataMade = dataMade;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

}
