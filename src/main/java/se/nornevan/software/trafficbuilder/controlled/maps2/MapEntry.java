/*
 * Describes one built-in map whose texture and thumbnail are loaded from internal asset files
 * named after textureName. Its shown name joins the localized label with the slot counted from
 * one, and the map that follows it is held as the parent. Scores are kept as the latest value and
 * the best so far. fillProperties writes only the best score, the stars and the id, and readState
 * restores the first two.
 */
package se.nornevan.software.trafficbuilder.controlled.maps2;

import se.a.a.a.PropertyMap;
import se.a.a.a.PropertySource;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.lists.Identified;

public class MapEntry implements PropertySource, Identified, MapInfo {

    private final int id;

    /**
     * The time it was created
     */
    private final long created;

    /**
     * The display name
     */
    private String label;

    /**
     * The slot, shown one-based in the name
     */
    private int slot;

    /**
     * Base name of the texture and thumbnail files
     */
    private final String textureName;

    /**
     * Optional description
     */
    private final String description;

    /**
     * Parent entry
     */
    private MapInfo parent;

    /**
     * The rank
     */
    private int rank;

    /**
     * User's score for this map
     */
    private int score;

    /**
     * User's progress
     */
    private int progress;

    /**
     * Peak score
     */
    private int peak;

    /**
     * The number of stars so far
     */
    private int stars;

    /**
     * The game mode for this map
     */
    private final ControllerMode gameMode;

    /**
     * The game mode group
     */
    private final int gameModeGroup;

    public MapEntry(int anId, long createTime, String texName, ControllerMode theGameMode, int theGameModeGroup) {
        this(anId, createTime, texName, theGameMode, theGameModeGroup, "");
    }

    /**
     * The five-argument constructor passes an empty description.
     */
    public MapEntry(int anId, long createTime, String texName, ControllerMode theGameMode, int theGameModeGroup, String aDescription) {
        id = anId;
        created = createTime;
        textureName = texName;
        gameMode = theGameMode;
        gameModeGroup = theGameModeGroup;
        description = aDescription;
    }

    public void setLabelAndSlot(String aName, int theSlot) {
        label = aName;
        slot = theSlot;
    }

    public int getSlot() {
        return slot;
    }

    @Override
    public String getName() {
        // For slot 0 this gives the localized label followed by " 1", formatted with
        // Strings.locale().
        return String.format(Strings.locale(), "%s %d", Strings.localize(label), slot + 1);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public com.badlogic.gdx.files.FileHandle getTexture() {
        return com.badlogic.gdx.Gdx.files.internal(textureName);
    }

    @Override
    public long getCreated() {
        return created;
    }

    @Override
    public com.badlogic.gdx.files.FileHandle getThumbnail() {
        // Loads the internal file at getThumbnailPath, which is textureName plus ".png".
        return com.badlogic.gdx.Gdx.files.internal(getThumbnailPath());
    }

    @Override
    public String getThumbnailPath() {
        return textureName + ".png";
    }

    @Override
    public ControllerMode getGameMode() {
        return gameMode;
    }

    public void setParent(MapInfo aParent) {
        parent = aParent;
    }

    /**
     * The map that follows this one in its group, offered as the next map (see setParent).
     */
    public void setNext(MapInfo next) {
        setParent(next);
    }

    @Override
    public MapInfo getParent() {
        return parent;
    }

    @Override
    public int getRank() {
        return rank;
    }

    public void setRank(int aRank) {
        rank = aRank;
    }

    @Override
    public int getScore() {
        // peak never drops, so a lower later score does not lower the result: with peak 50,
        // setScore(30) leaves this at 50. getBestScore computes the same value.
        return Math.max(peak, score);
    }

    @Override
    public void setScore(int scoreValue) {
        score = scoreValue;
        if (scoreValue > peak) {
            peak = scoreValue;
        }
    }

    public int getBestScore() {
        return Math.max(peak, score);
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progressValue) {
        progress = progressValue;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getGameModeGroup() {
        return gameModeGroup;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars, boolean alwaysStoreHigher) {
        // With alwaysStoreHigher true only a larger count is kept: stars 3 stays 3 after
        // setStars(2, true), but setStars(2, false) stores 2.
        if (stars > this.stars || !alwaysStoreHigher) {
            this.stars = stars;
        }
    }

    @Override
    public void fillProperties(PropertyMap c) {
        // The latest score and the progress are not stored, so after a reload getScore comes from
        // the stored peak unless score is later set higher.
        c.putLogged("h", peak);
        c.putLogged("s", stars);
        c.putLogged("id", getId());
    }

    public void readState(PropertyMap c) {
        // Missing keys keep the current values; the id is written but not read back, since it is
        // final and set by the constructor.
        stars = c.getInt("s", stars);
        peak = c.getInt("h", peak);
    }
}
