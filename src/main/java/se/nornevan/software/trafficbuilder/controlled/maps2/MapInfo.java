package se.nornevan.software.trafficbuilder.controlled.maps2;

import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;

/**
 * Common view of a map, implemented by MapEntry, LocalMap and BrowseMapEntry; score and progress
 * are the only values it lets callers change.
 */
public interface MapInfo {
    String getName();
    String getDescription();
    com.badlogic.gdx.files.FileHandle getTexture();
    long getCreated();
    com.badlogic.gdx.files.FileHandle getThumbnail();
    String getThumbnailPath();
    ControllerMode getGameMode();
    MapInfo getParent();
    int getRank();
    int getScore();
    void setScore(int value);
    int getProgress();
    void setProgress(int value);
}
