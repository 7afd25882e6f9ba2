/*
 * Presents one map from the backend's browse listing as a MapInfo, reading most values straight
 * from the wrapped BrowseMapData. The user's own vote and favorite are held locally and added on
 * top of the backend counts whenever a total is read. castVote and markFavorite record a vote or
 * favorite the backend has already counted by taking one off the stored count, so the shown total
 * stays the same. setVote and setFavorited change only the local flag, so the shown total moves by
 * one.
 */
package se.nornevan.software.trafficbuilder.controlled.maps2;

import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;

public class BrowseMapEntry implements MapInfo {

    /**
     * The original data from the backend
     */
    private final BrowseMapData mapData;

    /**
     * The game mode
     */
    private final ControllerMode gameMode;

    /**
     * If user has voted, this is the value of the vote (1 or -1)
     */
    private int vote = 0;

    /**
     * Whether user has favorited this map
     */
    private boolean favorited = false;

    /**
     * Holds whatever setProgress stores; nothing else in this type reads or writes it.
     */
    private int slot = 0;

    public BrowseMapEntry(BrowseMapData browseData) {
        mapData = browseData;
        // The mode is resolved once here from the group id, so later changes to the group in
        // mapData do not reach getGameMode.
        gameMode = ControllerMode.resolve(mapData.getGameModeGroup());
    }

    @Override
    public String getName() {
        return mapData.getName().trim();
    }

    @Override
    public com.badlogic.gdx.files.FileHandle getTexture() {
        // Always null for this type, as is getThumbnail; the only image location it gives is the
        // URL built by getThumbnailPath.
        return null;
    }

    @Override
    public com.badlogic.gdx.files.FileHandle getThumbnail() {
        return null;
    }

    @Override
    public String getThumbnailPath() {
        // For object id 42 this gives REST_LOCATION followed by "/map/public/42/thumb".
        return ApiService.REST_LOCATION + "/map/public/" + getObjectId() + "/thumb";
    }

    @Override
    public long getCreated() {
        return mapData.getCreated();
    }

    public long getUpdated() {
        return mapData.getUpdated();
    }

    @Override
    public ControllerMode getGameMode() {
        return gameMode;
    }

    @Override
    public MapInfo getParent() {
        return null;
    }

    /**
     * @return The map's object id
     */
    public long getObjectId() {
        return mapData.getObjectId();
    }

    @Override
    public int getScore() {
        return mapData.getHighScore();
    }

    @Override
    public void setScore(int score) {
        // Writes into the wrapped BrowseMapData, so getScore and any other holder of that object
        // see the new value.
        mapData.setHighScore(score);
    }

    @Override
    public int getProgress() {
        return slot;
    }

    @Override
    public void setProgress(int progress) {
        slot = progress;
    }

    @Override
    public int getRank() {
        return mapData.getTargetScore();
    }

    public long getAuthor() {
        return mapData.getAuthor();
    }

    public String getAuthorName() {
        return mapData.getAuthorName().trim();
    }

    public int getVotesUp() {
        // With 10 stored up votes, this returns 11 while vote is 1 and 10 otherwise; getVotesDown
        // works the same way for a vote of -1.
        return mapData.getVotesUp() + (vote == 1 ? 1 : 0);
    }

    public int getVotesDown() {
        return mapData.getVotesDown() + (vote == -1 ? 1 : 0);
    }

    public int getFavorites() {
        return mapData.getFavorites() + (favorited ? 1 : 0);
    }

    public void setVote(boolean up) {
        vote = up ? 1 : -1;
    }

    // Records an existing vote without changing the displayed totals
    public void castVote(boolean up) {
        // Only the first recorded vote takes effect; once vote is set, a call changes nothing.
        // Example: with 10 stored up votes, castVote(true) stores 9 and sets vote to 1, so
        // getVotesUp still returns 10.
        if (vote == 0) {
            if (up) {
                vote = 1;
                mapData.setVotesUp(mapData.getVotesUp() - 1);
            } else {
                vote = -1;
                mapData.setVotesDown(mapData.getVotesDown() - 1);
            }
        }
    }

    // Records an existing favorite without changing the displayed total
    public void markFavorite() {
        // A repeated call does nothing, so the stored count is lowered at most once.
        if (!favorited) {
            favorited = true;
            mapData.setFavorites(mapData.getFavorites() - 1);
        }
    }

    public void setFavorited(boolean value) {
        favorited = value;
    }

    public void setFavorite(boolean value) {
        setFavorited(value);
    }

    public int getVote() {
        return vote;
    }

    public boolean isFavorited() {
        return favorited;
    }

    @Override
    public String getDescription() {
        return mapData.getDesc();
    }

    public int getMapVersion() {
        return mapData.getMapVersion();
    }

    public int getGameVersion() {
        return mapData.getGameVersion();
    }
}
