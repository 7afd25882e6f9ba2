package se.nornevan.software.trafficbuilder.controlled.rest.model;

/**
 * Meta data body for a new or updated map. The map file and the thumbnail are sent separately.
 */
public class UploadMapData {

    private String name;
    private String desc;
    private int gameModeGroup;
    private int targetScore;
    /**
     * The game version the map was saved with.
     */
    private int gameVersion;

    /**
     * What a map to upload tells of itself (a LocalMap).
     */
    public interface MapMeta {
        String getName();
        String getDescription();
        /** The id of its game mode group (ControllerMode.getTypeId). */
        int getGameModeGroup();
        /** Its target score. */
        int getRank();
        int getVersion();
    }

    /**
     * Copies the meta data of a local map.
     */
    public void constructUploadMapData(MapMeta localMap) {
        name = localMap.getName();
        desc = localMap.getDescription();
        gameModeGroup = localMap.getGameModeGroup();
        targetScore = localMap.getRank();
        gameVersion = localMap.getVersion();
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

    public int getGameModeGroup() {
        return gameModeGroup;
    }

    public void setGameModeGroup(int gameModeGroup) {
        this.gameModeGroup = gameModeGroup;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public void setTargetScore(int targetScore) {
        this.targetScore = targetScore;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(int gameVersion) {
        this.gameVersion = gameVersion;
    }
}
