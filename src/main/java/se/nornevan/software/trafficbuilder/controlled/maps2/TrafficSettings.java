/*
 * Holds the settings of the current map: view origin and extent, start and play time, map bounds,
 * the vehicle type id lists, traffic and emergency volumes, counts, zoom and the visibility of
 * nine toolbar buttons. writeState stores them in a PropertyMap under short keys, and readState
 * restores them with defaults for missing keys. readState also sets game mode, weather, season and
 * pending save to fixed values instead of reading them. The constructor registers each new object
 * as the shared instance that getInstance returns, and many getters lower down are other names for
 * the same fields.
 */
package se.nornevan.software.trafficbuilder.controlled.maps2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameFlags;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Observable;
import se.nornevan.software.trafficbuilder.scenery.Hatching;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.lists.Identified;

public class TrafficSettings implements Observable {

	/*
	 * UI stuff
	 */
	
	/**
	 * The origin of the level
	 */
	private float originX, originY;
	
	/**
	 * Stored as "s" and read back with a default of 1; getFallbackScale returns it.
	 */
	private float scale;
	
	/**
	 * The width of the overlay
	 */
	private float overlayWidth;

	/**
	 * writeState does not store this, and readState always sets it to SIMULATOR, so callers set
	 * the mode again after reading.
	 */
	private ControllerMode gameMode;
	
	/**
	 * At which time we start, in minutes
	 */
	private long startTime;
	
	/**
	 * How long the day lasts, in minutes
	 */
	private long playTime;
	
	/**
	 * Stored as "t", with 30 when the key is missing; getTargetScore and getTarget return this
	 * value.
	 */
	private int timeOfDay;
	
	/**
	 * No setter exists; readState puts it back to SUMMER.
	 */
	private WeatherCycle.Season season = WeatherCycle.Season.SUMMER;
	
	/**
	 * Not written by writeState; readState puts it back to DYNAMIC.
	 */
	private WeatherCycle.Weather trafficMode = WeatherCycle.Weather.DYNAMIC;

	private float replaySpeed = 1f;

	/**
	 *  Name for this map
	 */
	private String mapName = "";
	
	/**
	 * Description for this map
	 */
	private String mapDescription = "";

	/*
	 * Bounds of the map
	 */
    private Vector2 topLeft = new Vector2();
    /**
     * The setters copy into these vectors, and the getters hand out the same objects, so a caller
     * changing a returned vector changes the stored bounds without setting dirty.
     */
    private Vector2 bottomRight = new Vector2();

    /**
     * Each of the four lists holds vehicle type ids; ensureLists gives an empty list a single
     * default id, and writeCarList stores each as a count followed by its entries.
     */
    private final List<Integer> bottomCarTypes = new ArrayList<Integer>();
    private final List<Integer> topCarTypes = new ArrayList<Integer>();
    private final List<Integer> topNorthTypes = new ArrayList<Integer>();
    private final List<Integer> topAllTypes = new ArrayList<Integer>();
    
    /**
     * Set only through setRightHandTraffic, which also passes the value to Theme.
     */
    private boolean rightHandTraffic;
    
    /**
     * getTaxiRate and getTaxiChance also return this value.
     */
    private float trafficVolume = 0.2f;
    
    /**
     * getEmergencyRate and getEmergencyChance also return this value.
     */
    private float emergencyVolume = 0.05f;

    /**
     * Set when the bounds have been changed or loaded
     */
    private boolean dirty;

    /**
     * How many accidents to add
     */
    private int accidentCount = 0;
    
    private int parkCount = 0;

    /**
     * Defaults to 1 both here and in readState.
     */
    private int fleetCount = 1;

    /**
     * Zoom level, 0 by default
     */
    private int zoomLevel = 0;

	/**
	 * Looked up by id 1 in Hatching.COLORS; writeState stores the chosen option's id as "m".
	 */
	private Hatching.HatchColor vehicleSet = ColorOption.findById(Hatching.COLORS, 1);

	/**
	 * getTrafficStyle and getPendingSave both return this field, and setTrafficType and
	 * setPendingSave both write it; writeState does not store it and readState sets it to null.
	 */
	private VehicleSpawner.VehicleType pendingSave;

	/*
	 * Toolbar buttons
	 */
	
	public final static ToolbarButton buttonOne = new ToolbarButton(1) {
		@Override
		public TextureRegion getTexture() {
			return Theme.getInstance().toolbarIcon1;
		}
	};
	public final static ToolbarButton buttonTwo = new ToolbarButton(2)  {
		@Override
		public TextureRegion getTexture() {
			return Theme.getInstance().toolbarIcon2;
		}
	};
	public final static ToolbarButton buttonThree = new ToolbarButton(3)  {
		@Override
		public TextureRegion getTexture() {
			return Theme.getInstance().toolbarIcon3;
		}
	};
	public final static ToolbarButton buttonFour = new ToolbarButton(4)  {
		@Override
		public TextureRegion getTexture() {
			return Theme.getInstance().toolbarIcon4;
		}
	};
	public final static ToolbarButton buttonFive = new ToolbarButton(5)  {
		@Override
		public TextureRegion getTexture() {
			return Theme.getInstance().toolbarIcon5;
		}
	};
	public final static ToolbarButton buttonSix = new ToolbarButton(6)  {
		@Override
		public TextureRegion getTexture() {
			return Theme.getInstance().toolbarIcon6;
		}
	};
	public final static ToolbarButton buttonSeven = new ToolbarButton(7)  {
		@Override
		public TextureRegion getTexture() {
			return Theme.getInstance().toolbarIcon7;
		}
	};
	public final static ToolbarButton buttonEight = new ToolbarButton(8)  {
		@Override
		public TextureRegion getTexture() {
			return Theme.getInstance().toolbarIcon8;
		}
	};
	public final static ToolbarButton buttonNine = new ToolbarButton(9)  {
		@Override
		public TextureRegion getTexture() {
			return Theme.getInstance().toolbarIcon9;
		}
	};

	/**
	 * The buttons are static, so every TrafficSettings object shares them; their indexes 1 to 9
	 * give the keys "re1" to "re9".
	 */
	public static final ToolbarButton[] buttons = new ToolbarButton[]{
			buttonOne, buttonTwo, buttonThree, buttonFour,
			buttonFive, buttonSix, buttonSeven, buttonEight, buttonNine
			};
	
	/**
	 * Holds one visibility flag; isVisible, isEnabled and isChecked all return it.
	 */
	public abstract static class ToolbarButton implements Identified {

		private final int index;

		private boolean visible = true;
		
		public ToolbarButton(int anIndex) {
			index = anIndex;
		}
	
		@Override
		public int getId() {
			return index;
		}

		/** Same as {@link #getId}. */
		public int getIndex() {
			return getId();
		}

		public abstract TextureRegion getTexture();

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean isVisible) {
			visible = isVisible;
		}

		/**
		 * Whether the event behind this button may run: the button's visibility setting.
		 */
		public boolean isEnabled() {
			return visible;
		}

		public boolean isChecked() {
			return visible;
		}

		public void writeState(PropertyMap c) {
			// For button 3 the key is "re3".
			c.putLogged("re" + index, visible);
		}

		public void readState(IdMap<Integer> idMap, PropertyMap c) {
			// A missing key gives a visible button; the id map is not used.
			visible = c.getBoolean("re" + index, true);
		}
	}
	
	/**
	 * The eight options carry ids 1 to 8.
	 */
	public static final ColorOption[] colorOptions = new ColorOption[]{
		new ColorOption(ColorUtils.rgba(37, 127, 183, 255), 1),
		new ColorOption(ColorUtils.paletteColor2, 2),
		new ColorOption(ColorUtils.paletteColor3, 3),
		new ColorOption(ColorUtils.paletteColor4, 4),
		new ColorOption(ColorUtils.paletteColor5, 5),
		new ColorOption(ColorUtils.paletteColor6, 6),
		new ColorOption(ColorUtils.paletteColor7, 7),
		new ColorOption(ColorUtils.paletteColor8, 8)
	};
	
	/**
	 * Default start time and play time, in minutes
	 */
	private static final long defaultStartTime = WeatherCycle.toMinutes(8, 00);
	/**
	 * readState uses defaultDuration when "pt" is missing and defaultStartTime when "st" is
	 * missing.
	 */
	private static final long defaultDuration = WeatherCycle.toMinutes(2, 30);

	/**
	 * The current instance
	 */
	private static TrafficSettings instance;

	public TrafficSettings() {
		// The most recently constructed object replaces any earlier one as the shared instance.
		instance = this;
		// The lists start empty, so each receives its default id here.
		ensureLists();
		
		// Set default values
		for (int i = 0; i < buttons.length; i++) {
			// Since the buttons are static, creating a new settings object makes all nine visible
			// again for every holder.
			buttons[i].setVisible(true);
		}
	}

	/**
	 * Called from the constructor and again at the end of readState, so no list is left empty
	 * after either.
	 */
	private void ensureLists() {
		// Fall back to default type ids when a list is empty
		if (bottomCarTypes.isEmpty()) {
			bottomCarTypes.add(1);
		}

		if (topCarTypes.isEmpty()) {
			topCarTypes.add(1);
		}
	
		if (topNorthTypes.isEmpty()) {
			topNorthTypes.add(6);
		}
		
		if (topAllTypes.isEmpty()) {
			topAllTypes.add(7);
		}
	}

    public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

    public float getScale() {
		return scale;
	}

	public float getOverlayWidth() {
		return overlayWidth;
	}

	public void setOriginAndOverlay(float originX, float originY, float overlayWidth) {
        this.originX = originX;
        this.originY = originY;
		this.overlayWidth = overlayWidth;
	}

	public ControllerMode getGameMode() {
		return gameMode;
	}
	
	public void setGameModeId(int id) {
		// Resolves the numeric id through ControllerMode.resolve and stores the result.
		setGameMode(ControllerMode.resolve(id));
	}

	public void setGameMode(ControllerMode gameMode) {
		this.gameMode = gameMode;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getEndTime() {
		// Play time is added to start time, both in minutes: a start of 100 and a play time of 50
		// give 150.
		return startTime + playTime;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public int getTimeOfDay() {
		return timeOfDay;
	}

	public void setTimeOfDay(int timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMapDescription() {
		return mapDescription;
	}

	public void setMapDescription(String mapDescription) {
		this.mapDescription = mapDescription;
	}

	public Vector2 getTopLeft() {
		return topLeft;
	}

	public void setTopLeft(Vector2 corner1) {
		// Copies the coordinates into the held vector and marks the bounds as changed.
		this.topLeft.set(corner1);
		dirty = true;
	}

	public Vector2 getBottomRight() {
		return bottomRight;
	}

	public void setBottomRight(Vector2 corner2) {
		this.bottomRight.set(corner2);
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public List<Integer> getBottomCarTypes() {
		return bottomCarTypes;
	}

	public List<Integer> getTopCarTypes() {
		return topCarTypes;
	}
	
	public List<Integer> getTopNorthTypes() {
		return topNorthTypes;
	}
	
	public List<Integer> getTopAllTypes() {
		return topAllTypes;
	}
	
	public boolean isRightHandTraffic() {
		return rightHandTraffic;
	}

	/** The side vehicles keep to, as isRightHandTraffic. */
	public boolean isRightSide() {
		return rightHandTraffic;
	}

	public void setRightHandTraffic(boolean rightHandTraffic) {
		this.rightHandTraffic = rightHandTraffic;
		// Also enables or disables right-hand traffic on the shared Theme instance.
		Theme.getInstance().setEnabled(rightHandTraffic);
	}
	
	public float getTrafficVolume() {
		return trafficVolume;
	}

	public void setTrafficVolume(float trafficVolume) {
		this.trafficVolume = trafficVolume;
	}

	public float getEmergencyVolume() {
		return emergencyVolume;
	}

	public void setEmergencyVolume(float emergencyVolume) {
		this.emergencyVolume = emergencyVolume;
	}

	public void setMapInfo(ControllerMode gameMode, String mapName, String mapDescription) {
		// Sets the same fields as setGameMode, setMapName and setMapDescription together.
		this.gameMode = gameMode;
		this.mapDescription = mapDescription;
		this.mapName = mapName;
	}

	public WeatherCycle.Weather getTrafficMode() {
		return trafficMode;
	}

	public void setTrafficMode(WeatherCycle.Weather trafficMode) {
		this.trafficMode = trafficMode;
	}

	public Hatching.HatchColor getVehicleSet() {
		return vehicleSet;
	}

	public void setVehicleSet(Hatching.HatchColor vehicleSet) {
		this.vehicleSet = vehicleSet;
	}

	/**
	 * The map's traffic style, such as SUBURBAN_TRAFFIC, whose spawn picks the vehicles of normal
	 * traffic; null for the default mix. Loading a map clears it.
	 */
	public VehicleSpawner.VehicleType getTrafficStyle() {
		return pendingSave;
	}

	public void setTrafficType(VehicleSpawner.VehicleType style) {
		pendingSave = style;
	}

	/** The share of service vehicle spawns that are taxis. */
	public float getTaxiRate() {
		return trafficVolume;
	}

	/** The share of service vehicle spawns that are emergency vehicles. */
	public float getEmergencyRate() {
		return emergencyVolume;
	}

	public VehicleSpawner.VehicleType getPendingSave() {
		return pendingSave;
	}

	public void setPendingSave(VehicleSpawner.VehicleType pendingSave) {
		this.pendingSave = pendingSave;
	}

	public WeatherCycle.Season getSeason() {
		return season;
	}

	@Override
	public void writeState(PropertyMap c) {
		c.putLogged("ow", overlayWidth);
		c.putLogged("x", originX);
		c.putLogged("y", originY);
		c.putLogged("s", scale);
		// Stores the id of the vehicle set, which readState looks up again in Hatching.COLORS.
		c.putLogged("m", vehicleSet.getId());

		// Times always stored in minutes
		c.putLogged("pt", playTime);
		c.putLogged("st", startTime);
		c.putLogged("t", timeOfDay);

		c.putLogged("tlx", topLeft.x);
		c.putLogged("tly", topLeft.y);
		c.putLogged("brx", bottomRight.x);
		c.putLogged("bry", bottomRight.y);

		// A topCarTypes list of [1, 4] is written as "tcc" 2, "tc0" 1 and "tc1" 4.
		writeCarList(c, bottomCarTypes, "bcc", "bc");
		writeCarList(c, topCarTypes, "tcc", "tc");
		writeCarList(c, topNorthTypes, "tncc", "tnc");
		writeCarList(c, topAllTypes, "tacc", "tac");

		// The value true given here matches the default readState uses for "rht".
		c.putIfChanged("rht", rightHandTraffic, true);
		c.putLogged("tvp", trafficVolume);
		c.putIfChanged("evp", emergencyVolume, 0.05f);  // ...since 5% is also the default value

		// Button visibility goes into the same property map as the rest of the settings.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].writeState(c);
		}
		
		c.putLogged("ac", accidentCount);
		c.putLogged("pc", parkCount);
		c.putLogged("fc", fleetCount);
		c.putLogged("rp", replaySpeed);
		c.putLogged("zl", zoomLevel);
	}

	private void writeCarList(PropertyMap c, List<Integer> carlist, String key, String sub) {
		c.putLogged(key, carlist.size());
		for (int i = 0; i < carlist.size(); i++) {
			c.putLogged(sub + i, carlist.get(i));
		}
	}

    @Override
    public void readState(IdMap<Integer> playSetup, PropertyMap c) {
    	// A missing "ow" key leaves the overlay width at -1, the negative value getZoomScale
    	// describes.
    	overlayWidth = c.getFloat("ow", -1f);
		originX = c.getFloat("x", 0f);
		originY = c.getFloat("y", 0f);
		scale = c.getFloat("s", 1f);
		// A missing "m" key selects the option with id 1, the same one the field starts with.
		vehicleSet = ColorOption.findById(Hatching.COLORS, c.getInt("m", 1));

		// Play time always stored in this unit
		playTime = c.getLong("pt", defaultDuration);
		startTime = c.getLong("st", defaultStartTime);

		timeOfDay = c.getInt("t", 30);
		// The stored mode is not read, so the mode must be set again after loading, for example
		// through setMapInfo.
		gameMode = ControllerMode.SIMULATOR;

		topLeft.set(c.getFloat("tlx", -300), c.getFloat("tly", -300));
		bottomRight.set(c.getFloat("brx", 300), c.getFloat("bry", 300));
		dirty = c.containsKey("tlx"); // Only dirty when the bounds are stored
	    
		// Can be empty
		readCarList(c, bottomCarTypes, "bcc", "bc");
		readCarList(c, topCarTypes, "tcc", "tc");
		readCarList(c, topNorthTypes, "tncc", "tnc");
		readCarList(c, topAllTypes, "tacc", "tac");

		// Goes through the setter so the Theme is updated with the loaded value.
		setRightHandTraffic(c.getBoolean("rht", true));
		trafficVolume = c.getFloat("tvp", 0.2f);
		emergencyVolume = c.getFloat("evp", 0.05f);
		
		trafficMode = WeatherCycle.Weather.DYNAMIC;
		season = WeatherCycle.Season.SUMMER;

		// Runs after the lists are read so that a list stored with no valid entries falls back to
		// its default id.
		ensureLists();
		
		for (int i = 0; i < buttons.length; i++) {
			// Readable only after the lists are filled, though each button reads just its own "re"
			// key.
			buttons[i].readState(playSetup, c);
		}

		accidentCount = c.getInt("ac", 0);
		parkCount = c.getInt("pc", 0);
		fleetCount = c.getInt("fc", 1);
		replaySpeed = c.getFloat("rp", 1f);
		zoomLevel = c.getInt("zl", 0);

		if (GameFlags.forceMaxZoom) {
			// The flag overrides the stored zoom level.
			zoomLevel = 2;
		}

		// A loaded map never keeps a pending save or traffic style from before.
		pendingSave = null;
    }
    
	/**
	 * The list is cleared first, and any entry whose key is missing reads as -1 and is skipped, so
	 * the list can be shorter than the stored count: "bcc" 3 with "bc1" missing gives two entries.
	 */
	private void readCarList(PropertyMap c, List<Integer> carlist, String key, String sub) {
		carlist.clear();
		int size = c.getInt(key, 0);
		for (int i = 0; i < size; i++) {
			int value = c.getInt(sub + i, -1);
			if (value != -1) {
				carlist.add(value);
			}
		}
	}

	public int getAccidentCount() {
		return accidentCount;
	}

	public void setAccidentCount(int accidentCount) {
		this.accidentCount = accidentCount;
	}

	public int getParkCount() {
		return parkCount;
	}

	public void setParkCount(int parkCount) {
		this.parkCount = parkCount;
	}

	public int getFleetCount() {
		return fleetCount;
	}

	public void setFleetCount(int fleetCount) {
		this.fleetCount = fleetCount;
	}

	public float getReplaySpeed() {
		return replaySpeed;
	}

	public void setReplaySpeed(float replaySpeed) {
		this.replaySpeed = replaySpeed;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/* The names the map view, the level screens and the map loader use for the values above */

	/**
	 * The stored extent of the view (the overlay width): negative when none was stored.
	 */
	public float getZoomScale() {
		// Returns the overlay width stored by setView or setOriginAndOverlay.
		return getOverlayWidth();
	}

	/** The scale used when no extent was stored. */
	public float getFallbackScale() {
		return getScale();
	}

	public float getCenterX() {
		return getOriginX();
	}

	public float getCenterY() {
		return getOriginY();
	}

	/** Stores the view's centre and its extent. */
	public void setView(float centerX, float centerY, float extent) {
		// Same as setOriginAndOverlay: the centre becomes the origin and the extent the overlay
		// width.
		setOriginAndOverlay(centerX, centerY, extent);
	}

	/** The map has stored bounds. */
	public boolean hasBounds() {
		// True only after a setter changed the bounds or readState found "tlx" stored.
		return isDirty();
	}

	public Vector2 getMin() {
		// getMin, getMax, getBoundsMin and getBoundsMax return the held bound vectors themselves,
		// not copies.
		return getTopLeft();
	}

	public Vector2 getMax() {
		return getBottomRight();
	}

	public Vector2 getBoundsMin() {
		return getTopLeft();
	}

	public Vector2 getBoundsMax() {
		return getBottomRight();
	}

	public void setMapDetails(ControllerMode gameMode, String mapName, String mapDescription) {
		setMapInfo(gameMode, mapName, mapDescription);
	}

	/** The game modes the map offers. */
	public ControllerMode getModeSet() {
		return getGameMode();
	}

	/** The time of day the level ends, in minutes. */
	public long getTargetTime() {
		return getEndTime();
	}

	/** The level's target score, which the game mode panel stores as the time of day ("t"). */
	public int getTargetScore() {
		return getTimeOfDay();
	}

	/** Same as {@link #getTargetScore}: the goal the result panel measures the score against. */
	public int getTarget() {
		return getTargetScore();
	}

	/** The sandbox's names for the corners of the map's bounds. */
	public Vector2 getAreaTopLeft() {
		return getTopLeft();
	}

	public void setAreaTopLeft(Vector2 corner) {
		// Goes through setTopLeft, so the bounds are marked as changed; setAreaBottomRight works
		// the same way.
		setTopLeft(corner);
	}

	public Vector2 getAreaBottomRight() {
		return getBottomRight();
	}

	public void setAreaBottomRight(Vector2 corner) {
		setBottomRight(corner);
	}

	/** The level's start time, in minutes. */
	public long getStart() {
		return getStartTime();
	}

	/** The level's end time, in minutes. */
	public long getEnd() {
		return getEndTime();
	}

	public float getTaxiChance() {
		return getTaxiRate();
	}

	public float getEmergencyChance() {
		return getEmergencyRate();
	}

	public static TrafficSettings getInstance() {
		// Null until a TrafficSettings object has been constructed.
		return instance;
	}

	@Override
	public int getId2() {
		// Always -1; setId ignores its argument, so the value never changes.
		return -1;
	}

	@Override
	public void setId(int id) {

	}

	/**
	 * Does nothing; these settings hold no references that need linking after loading.
	 */
	@Override
	public void linkReferences(IdMap<Integer> playSetup) {

	}
	
}
