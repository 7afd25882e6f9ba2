/*
 * Describes a map saved on this device: its display data, the local file it lives in and that
 * file's thumbnail. The file name is filled in lazily from the creation time the first time a
 * file, texture, thumbnail or auto copy is asked for, and equality and hashing go by that name.
 * fillProperties and readState store and restore every field under short keys, escaping the name
 * and description. toAutoCopy makes a copy whose file name ends in ".auto", which isAuto and
 * getThumbnailPath recognise.
 */
package se.nornevan.software.trafficbuilder.controlled.maps2;

import com.badlogic.gdx.Gdx;

import se.a.a.a.PropertyMap;
import se.a.a.a.PropertySource;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;

public class LocalMap implements PropertySource, MapInfo, UploadMapData.MapMeta {

    /**
     * Fallback mode id for readState when the "g" key is missing.
     */
    private static final int defaultGameModeId = ControllerMode.SIMULATOR.getTypeId();

    private String name = "";

    /**
     * File name of the map
     */
    private String fileName;

    /**
     * The creation time
     */
    private long timestamp;

    /**
     * The game mode
     */
    private ControllerMode gameMode = ControllerMode.SIMULATOR;

    /**
     * The target score for this map
     */
    private int targetScore = 0;

    /**
     * Map version
     */
    private int version = -1;

    /**
     * Optional description
     */
    private String description = "";

    /**
     * enableWaypoints can only set this to true; readState is the one place that can set it back
     * to false.
     */
    private boolean waypointsEnabled = false;

    public void setName(String newName) {
        name = newName;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setDescription(String newDescription) {
        description = newDescription;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setFileName(String newName) {
        fileName = newName;
    }

    @Override
    public com.badlogic.gdx.files.FileHandle getTexture() {
        ensureFileName();
        // Same handle as getFile; Gdx.files.local resolves the name against libGDX's local storage
        // root.
        return Gdx.files.local(fileName);
    }

    public com.badlogic.gdx.files.FileHandle getFile() {
        ensureFileName();
        return Gdx.files.local(fileName);
    }

    public boolean isAuto() {
        ensureFileName();
        // Matches any name ending in "auto", such as "1000.trzmap.auto" from toAutoCopy.
        return fileName.endsWith("auto");
    }

    /**
     * Make sure the map has a file name, based on the timestamp
     */
    private void ensureFileName() {
        if (fileName == null) {
            // A timestamp of 0 counts as unset, so the current time becomes both the creation time
            // and the base of the file name; with timestamp 1000 the name is "1000.trzmap".
            if (timestamp == 0) {
                timestamp = System.currentTimeMillis();
            }
            fileName = timestamp + ".trzmap";
        }
    }

    @Override
    public com.badlogic.gdx.files.FileHandle getThumbnail() {
        String path = getThumbnailPath();
        if (path == null) return null;
        return Gdx.files.local(path);
    }

    @Override
    public String getThumbnailPath() {
        if (getTexture() == null) return null;
        if (isAuto()) {
            // nameWithoutExtension drops only the last extension and any directories:
            // "1000.trzmap.auto" gives "1000.trzmap.auto.png", while "1000.trzmap" gives
            // "1000.png".
            return getTexture().nameWithoutExtension() + ".auto.png";
        }
        return getTexture().nameWithoutExtension() + ".png";
    }

    public void setTimestamp(long timeValue) {
        timestamp = timeValue;
    }

    @Override
    public long getCreated() {
        return timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof LocalMap)) return false;
        // Uses getFileName, which does not fill in a missing name, so two maps that never had a
        // file name are equal; hashCode returns 0 for both, which keeps the two methods
        // consistent.
        String otherFileName = ((LocalMap) obj).getFileName();
        return otherFileName == null ? getFileName() == null : otherFileName.equals(getFileName());
    }

    @Override
    public int hashCode() {
        return fileName == null ? 0 : fileName.hashCode();
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public ControllerMode getGameMode() {
        return gameMode;
    }

    @Override
    public int getScore() {
        // Local maps keep no score or progress: both getters return 0 and both setters ignore
        // their value.
        return 0;
    }

    @Override
    public void setScore(int scoreValue) {
        // N/A
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void setProgress(int progressValue) {
        // N/A
    }

    @Override
    public MapInfo getParent() {
        return null;
    }

    @Override
    public int getRank() {
        return targetScore;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int getGameModeGroup() {
        // Required by UploadMapData.MapMeta; the group is the type id of the current mode.
        return gameMode.getTypeId();
    }

    public boolean isWaypointsEnabled() {
        return waypointsEnabled;
    }

    public void enableWaypoints() {
        waypointsEnabled = true;
    }

    /**
     * Leaves fileName and waypointsEnabled untouched.
     */
    public void setAll(ControllerMode controllerMode, int targetScoreValue, int versionValue, long timestampValue, String nameValue, String descriptionValue) {
        this.gameMode = controllerMode;
        this.targetScore = targetScoreValue;
        this.version = versionValue;
        this.timestamp = timestampValue;
        this.name = nameValue;
        this.description = descriptionValue;
    }

    @Override
    public void fillProperties(PropertyMap c) {
        // Name and description go through GameUtils.escapeValue here and GameUtils.unescapeValue
        // in readState; the other values are written as they are.
        c.putLogged("n", GameUtils.escapeValue(name));
        c.putLogged("f", fileName);
        c.putLogged("d", timestamp);
        c.putLogged("g", gameMode.getTypeId());
        c.putLogged("t", targetScore);
        c.putLogged("v", version);
        c.putLogged("de", GameUtils.escapeValue(description));
        c.putLogged("wp", waypointsEnabled);
    }

    public void readState(PropertyMap c) {
        name = GameUtils.unescapeValue(c.getString("n", name));
        // A missing "f" or "d" key gives a fresh time-based file name or timestamp rather than
        // keeping the current one, while missing name, score, version, description and waypoint
        // keys keep the current values.
        fileName = c.getString("f", System.currentTimeMillis() + ".trzmap");
        timestamp = c.getLong("d", System.currentTimeMillis());
        gameMode = ControllerMode.resolve(c.getInt("g", defaultGameModeId));
        targetScore = c.getInt("t", targetScore);
        version = c.getInt("v", version);
        description = GameUtils.unescapeValue(c.getString("de", description));
        waypointsEnabled = c.getBoolean("wp", waypointsEnabled);
    }

    public LocalMap toAutoCopy() {
        ensureFileName();
        LocalMap out = new LocalMap();
        out.name = this.name;
        // "1000.trzmap" becomes "1000.trzmap.auto"; the original keeps its own name.
        out.fileName = fileName + ".auto";
        out.timestamp = timestamp;
        out.gameMode = gameMode;
        out.targetScore = targetScore;
        out.version = version;
        out.description = description;
        out.waypointsEnabled = waypointsEnabled;
        return out;
    }

    public LocalMap toAutoCopySafe() {
        ensureFileName();
        LocalMap out = new LocalMap();
        out.name = this.name;
        // Unlike toAutoCopy, the file name goes through GameUtils.removeSuffix with ".auto"
        // instead of gaining that ending.
        out.fileName = GameUtils.removeSuffix(fileName, ".auto");
        out.timestamp = timestamp;
        out.gameMode = gameMode;
        out.targetScore = targetScore;
        out.version = version;
        out.description = description;
        out.waypointsEnabled = waypointsEnabled;
        return out;
    }

}
