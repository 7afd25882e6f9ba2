/*
 * Holds one listed map's values as plain fields, each read and written through its own getter and
 * setter, with no checks and no values derived from others.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

/**
 * One online map as the server lists it. Field names are the JSON keys. mapVersion counts the
 * uploads of the map, gameVersion is the game version it was saved with, and highScore is the
 * best score on its current version.
 */
public class BrowseMapData {

    /**
     * The map's id on the server. Like every number below, it reads 0 until it is set, while unset
     * strings such as desc read null.
     */
    private long objectId;
    private String name;
    private String desc;
    /**
     * The author's id, kept apart from authorName, the name to show. The two are set separately,
     * so nothing here keeps them matched.
     */
    private long author;
    private String authorName;
    /**
     * created and updated are stored as raw long values, with no unit conversion done in this
     * class.
     */
    private long created;
    private long updated;
    private int gameModeGroup;
    /**
     * highScore and targetScore are separate ints. Comparing them, for example to see whether a
     * map's target was reached, is left to the caller.
     */
    private int highScore;
    private int targetScore;
    /**
     * votesUp and votesDown are kept as two counts, so any total or ratio is computed by the
     * caller.
     */
    private int votesUp;
    private int votesDown;
    private int favorites;
    private int mapVersion;
    private int gameVersion;

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getAuthor() {
        return author;
    }

    public void setAuthor(long author) {
        this.author = author;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public int getGameModeGroup() {
        return gameModeGroup;
    }

    public void setGameModeGroup(int gameModeGroup) {
        this.gameModeGroup = gameModeGroup;
    }

    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int highScore) {
        this.highScore = highScore;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public void setTargetScore(int targetScore) {
        this.targetScore = targetScore;
    }

    public int getVotesUp() {
        return votesUp;
    }

    public void setVotesUp(int votesUp) {
        this.votesUp = votesUp;
    }

    public int getVotesDown() {
        return votesDown;
    }

    public void setVotesDown(int votesDown) {
        this.votesDown = votesDown;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getMapVersion() {
        return mapVersion;
    }

    public void setMapVersion(int mapVersion) {
        this.mapVersion = mapVersion;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(int gameVersion) {
        // Like every setter here, this stores the value as given, so zero or negative numbers are
        // kept unchanged.
        this.gameVersion = gameVersion;
    }
}
