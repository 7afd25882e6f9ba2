package se.nornevan.software.trafficbuilder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import se.nornevan.software.trafficbuilder.controlled.PerformanceStats;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerData;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;

/**
 * Process-wide settings singleton: per-user values persisted through Preferences, plus static
 * flags and numbers that are never persisted.
 */
public class TrafficSettings {
	private static TrafficSettings sElf;
	
	private Preferences mPreferences;
	private ServerData mServerData;
	
	public final TutorialFlag simulationTutShown;
	public final TutorialFlag classicTutShown;
	public final TutorialFlag unlimitedTutShown;
	public final TutorialFlag highScoreTutShown;
	public final TutorialFlag trafficFlowTutShown;
	public final TutorialFlag trafficInfoTutShown;
	public final TutorialFlag trafficHighlightTutShown;
	public final TutorialFlag trafficLightCtrlTutShown;
	public final TutorialFlag trafficLightBtnTutShown;
	public final TutorialFlag simulationTimeTutShown;
	public final TutorialFlag tcTimeTutShown;
	public final TutorialFlag tcVehDispTutShown;
	public final TutorialFlag stopVehTutShown;
	public final TutorialFlag highScorePanelTutShown;
	public final TutorialFlag crashTutShown;
	public final TutorialFlag mapCtrlTutShown;
	public final TutorialFlag lightCtrlTutShown;
	
	public static boolean flagA = false;
	public static boolean flagB = false;	
	public static boolean flagC = false;
	public static boolean flagD = false;
	public static boolean flagE = false;
	public static boolean flagF = false;
	public static boolean flagG = false;
	public static boolean flagH = false;
	public static boolean flagI = false;
	public static boolean flagJ = false;
	public static boolean flagK = false;
	public static long sleepMillis = 1000;
	public static boolean flagM = false;
	public static boolean flagN = false;
	public static boolean flagO = false;
	public static boolean flagP = false;
	public static boolean flagQ = false;
	public static boolean flagR = false;
	public static boolean flagS = false;
	public static boolean flagT = false;
	public static boolean flagU = false;
	public static boolean flagV = false;
	public static boolean flagW = false;
	public static boolean flagX = false;
	public static boolean flagY = false;
	public static boolean flagZ = false;
	public static boolean flagAA = true;
	public static boolean flagAB = true;
	public static boolean flagAC = true;
	public static int numAD = -4;
	public static int numAE = 4;
	public static int numAF = -1;
	public static int numAG = 1;
	public static float numAH = -0.05f;
	public static float numAI = -0.1f;
	public static boolean flagAa = false;
	public static boolean flagAb = false;
	public static boolean flagAc = false;
	public static boolean flagAd = false;
	public static boolean flagAe = false;
	public static boolean flagAf = false;
	public static boolean flagAg = false;
	public static boolean flagAh = false;
	public static int numAi = 1;
	public static boolean flagAj = false;
	public static boolean flagAk = true;
	public static boolean flagAl = true;
	public static boolean flagAm = true;
	public static boolean flagAn = true;
	public static boolean flagAo = true;
	public static boolean flagAp = true;
	public static boolean flagAq = true;
	public static boolean flagAr = true;
	public static boolean flagAs = true;
	public static float scaleFactor = 10;
	public static boolean flagAu = false;
	public static boolean flagAv = true;
	public static boolean flagAw = true;
	public static boolean flagAx = true;
	public static boolean flagAy = false;
	public static boolean flagAz = true;
	public static int numB = 59;
	public static boolean flagC3 = false;
	public static boolean flagD3 = true;
	
	public static boolean flagLcE = true;
	public static boolean flagLcF = true;
	public static boolean flagLcG = true;
	public static boolean flagLcH = false;
	public static boolean flagLcI = false;
	public static boolean flagLcJ = false;
	public static boolean flagLcK = true;
	public static boolean flagLcL = false;
	public static boolean flagLcM = false;
	public static boolean flagLcN = false;
	public static boolean flagLcO = false;
	/**
	 * These copies take flagLcL's value at class init, but the static block below runs afterwards.
	 * resetFlags() then leaves only P and R equal to flagLcL and forces Q and S to Z to false.
	 */
	public static boolean flagLcP = flagLcL;
	public static boolean flagLcQ = flagLcL;
	public static boolean flagLcR = flagLcL;
	public static boolean flagLcS = flagLcL;
	public static boolean flagLcT = flagLcL;
	public static boolean flagLcU = flagLcL;
	public static boolean flagLcV = flagLcL;
	public static boolean flagLcW = flagLcL;
	public static boolean flagLcX = flagLcL;
	public static boolean flagLcY = flagLcL;
	public static boolean flagLcZ = flagLcL;

	public static final DownloadSource downloadSource = DownloadSource.GOOGLE_PLAY;

	/** Whether the login check also reports the client's language to the server. */
	public static boolean reportLanguage = true;

	/** Shows the debug text (version, timings, cursor, counts) over the map. */
	public static boolean debug = false;

	/** The lowest and highest layer the editor's layer picker offers, both included. */
	public static int minLayer = -4;
	public static int maxLayer = 4;

	/** The lowest and highest layer a screenshot of the map draws. */
	public static int screenshotMinRow = minLayer;
	public static int screenshotMaxRow = maxLayer;

	/** Every detail of the map is drawn, whatever the zoom. */
	public static boolean lodEnabled = false;

	/** What the map's debug overlay (debugMode) draws. */
	public static boolean showLaneCounts = false;
	public static boolean showIntersectionStates = false;
	public static boolean showVehicleLinks = false;
	public static boolean showVehicleBodies = false;
	public static boolean showRoadSignals = false;
	public static boolean showRoadCounts = false;
	public static boolean showRoadFlags = false;
	public static boolean showRoadIndices = false;
	public static boolean showRoadLevels = false;
	public static boolean showNodes = false;
	public static boolean showRoadOutlines = false;
	public static boolean showFlagStates = false;
	public static boolean showCollisionCheck = false;
	public static boolean showWeights = false;
	public static boolean showEntryExit = false;
	public static boolean showEntryExitNodes = false;
	public static boolean showLaneVehicles = false;
	public static boolean showLaneSpans = false;
	public static boolean showVehicleBoxes = false;
	public static boolean showOccupants = false;
	public static boolean showHighlightedRoads = false;
	public static boolean showRoadRects = false;
	public static boolean showNodeEnds = false;
	public static boolean showCurves = false;
	public static boolean showNodeLabels = false;
	public static boolean showLaneWidths = false;
	public static boolean showFlaggedRoads = false;
	public static boolean showNodeArrows = false;
	public static boolean showUnsignedRoads = false;

	/** Whether pedestrians are spawned at all. */
	public static boolean pedestriansEnabled = true;
	/** Vehicles on a main road look ahead at the queues of the side roads they pass. */
	public static boolean lookAhead = false;
	/** Look-ahead at crossings shrinks as a vehicle nears its target speed. */
	public static boolean smoothBraking = false;
	/** A vehicle waiting at a signal looks less far ahead the longer it waits. */
	public static boolean reduceOnSignal = false;
	/** A vehicle hooked to an anchor keeps its length from the anchor. */
	public static boolean mirrorAnchor = false;

	/** Buttons show their caption even where a panel asks for the icon alone. */
	public static boolean alwaysShowText = false;
	/** Panels zoom in and out, and indicators fade, when shown and hidden. */
	public static boolean animationsEnabled = true;
	/** Route labels show the layers of a road, and the signal panel offers its layer buttons. */
	public static boolean showLayerLabels = true;
	/** Restriction items are sized to show their caption. */
	public static boolean useLargeLabels = true;
	/** The node panel offers its merge button for every node. */
	public static boolean showMergeNodes = false;
	/** Curves get a number of arc steps that grows with the log of their angle instead of the angle. */
	public static boolean useLogAngleSteps = false;
	/** Connections are built without validating them first. */
	public static boolean skipValidation = false;
	/** Elements are placed on the ground level and above only. */
	public static final int MIN_EDIT_LAYER = 0;
	/** The event scheduler runs the map events (breakdowns, road works, dispatches). */
	public static boolean eventsEnabled = true;
	
	static {
		// Static initializers run in textual order, so this block must stay after all the flag
		// fields. If it were placed above them, their initializers would overwrite the reset.
		resetFlags();
	}
	
	private PerformanceStats performanceStats = new PerformanceStats();
	private Vector2 vector = new Vector2();

	private float portraitScale = 1.0f; // scale for portrait ui mode
	private float landscapeScale = 1.0f; // scale for landscape ui mode
	private boolean portraitScaleAssigned = false; // scale initially assigned for portrait mode
	private boolean landscapeScaleAssigned = false; // scale initially assigned for landscape mode
	private boolean leftHanded = false; // hand reversal option
	private boolean hideUnsupportedMaps = false;
	private boolean showLightTouchZone = false;
	private boolean redOnCrash = false;
	private int yellowBeforeGreen = 0;
	private int yellowBeforeRed = 1;
	private boolean showLightConnections = true;
	private String fallbackAd = "";
	private boolean kmh = true;
	private int minsBetweenAutosave = 5;
	private boolean commentNotifications = true;
	private boolean mapNotifications = true;
	
	private boolean tutsEnabled = true;
	
	/**
	 * Instance initializers run before the constructor body, so load() sees this array filled. The
	 * same array drives load, save and resetTutorials, so a flag left out of it is never
	 * persisted. Each key must be unique, or two flags share one stored value.
	 */
	private final TutorialFlag[] tutorialFlags = new TutorialFlag[]{
		simulationTutShown = new TutorialFlag("simulationTutShown", false),
		classicTutShown = new TutorialFlag("classicTutShown", false),
		unlimitedTutShown = new TutorialFlag("unlimitedTutShown", false),
		highScoreTutShown = new TutorialFlag("highScoreTutShown", false),
		trafficFlowTutShown = new TutorialFlag("trafficFlowTutShown", false),
		trafficInfoTutShown = new TutorialFlag("trafficInfoTutShown", false),
		trafficHighlightTutShown = new TutorialFlag("trafficHighlightTutShown", false),
		trafficLightCtrlTutShown = new TutorialFlag("trafficLightCtrlTutShown", false),
		trafficLightBtnTutShown = new TutorialFlag("trafficLightBtnTutShown", false),
		simulationTimeTutShown = new TutorialFlag("simulationTimeTutShown", false),
		tcTimeTutShown = new TutorialFlag("tcTimeTutShown", false),
		tcVehDispTutShown = new TutorialFlag("tcVehDispTutShown", false),
		stopVehTutShown = new TutorialFlag("stopVehTutShown", false),
		highScorePanelTutShown = new TutorialFlag("highScorePanelTutShown", false),
		crashTutShown = new TutorialFlag("crashTutShown", false),
		mapCtrlTutShown = new TutorialFlag("mapCtrlTutShown", false),
		lightCtrlTutShown = new TutorialFlag("lightCtrlTutShown", false)
	};

	/* The tutorial screens' names for the flags above */
	public final TutorialFlag simulatorGameTutorial = simulationTutShown;
	public final TutorialFlag trafficRulesTutorial = classicTutShown;
	public final TutorialFlag unlimitedTutorial = unlimitedTutShown;
	public final TutorialFlag highScoreRulesTutorial = highScoreTutShown;
	public final TutorialFlag trafficFlowTutorial = trafficFlowTutShown;
	public final TutorialFlag trafficInfoTutorial = trafficInfoTutShown;
	public final TutorialFlag trafficLightHighlightTutorial = trafficHighlightTutShown;
	public final TutorialFlag trafficLightControlTutorial = trafficLightCtrlTutShown;
	public final TutorialFlag trafficLightButtonTutorial = trafficLightBtnTutShown;
	public final TutorialFlag simulationTimeTutorial = simulationTimeTutShown;
	public final TutorialFlag timeControlTutorial = tcTimeTutShown;
	public final TutorialFlag vehicleDispatchTutorial = tcVehDispTutShown;
	public final TutorialFlag stopVehicleTutorial = stopVehTutShown;
	public final TutorialFlag highScoreTutorial = highScorePanelTutShown;
	public final TutorialFlag crashTutorial = crashTutShown;
	public final TutorialFlag mapControlsTutorial = mapCtrlTutShown;
	public final TutorialFlag lightControlsTutorial = lightCtrlTutShown;
	
	public boolean flag = false;
	/** Hidden decorations are drawn too (a cheat in the settings menu). */
	public boolean decorationsVisible = false;

	private TrafficSettings() {
		load();
	}
		
	/**
	 * Created lazily on the first call, and that first call reads the settings file through
	 * load().
	 */
	public static TrafficSettings getInstance() {
		if (sElf==null) {
			sElf = new TrafficSettings();
		}
		return sElf;
	}
	
	/**
	 * Resets only the flags listed here. flagK, flagU, the flagAa/Aj to Az group, flagAA to AC and
	 * every number keep their current values.
	 */
	public static void resetFlags() {
		flagLcP = flagLcR = flagLcL;
		
		flagLcM = flagLcN = flagLcQ = flagLcS = flagLcT = flagLcU
		= flagLcV = flagLcW = flagLcX = flagLcY = flagLcZ = false;
		
		flagA = flagB = flagC = flagD = flagE = flagF = flagG = flagH
		= flagI = flagJ = flagM = flagN = flagO = flagP = flagQ = flagR
		= flagS = flagT = flagV = flagW = flagX = flagY = flagZ = flagAb
		= flagAc = flagAd = flagAe = flagAf = flagAg = flagAh = false;
	}
	
	/**
	 * Each field's current value is the default, so keys missing from the file keep in-memory
	 * values. The Preferences object is replaced by a fresh read of the file, so puts that were
	 * never saved are dropped.
	 */
	public void load() {
		mPreferences = new Preferences(Gdx.files.local("trafficlanes3data"));
		this.portraitScale = mPreferences.getFloat("mUiScalePortrait", portraitScale);
		this.landscapeScale = mPreferences.getFloat("mUiScaleLandscape", landscapeScale);
		this.portraitScaleAssigned = mPreferences.getBoolean("mUiScalePortraitAssigned", portraitScaleAssigned);
		this.landscapeScaleAssigned = mPreferences.getBoolean("mUiScaleLandscapeAssigned", landscapeScaleAssigned);
		this.leftHanded = mPreferences.getBoolean("availlefthand", leftHanded);
		this.hideUnsupportedMaps = mPreferences.getBoolean("mHideUnSupportedMaps", hideUnsupportedMaps);
		this.showLightTouchZone = mPreferences.getBoolean("mShowLightTouchZone", showLightTouchZone);
		this.tutsEnabled = mPreferences.getBoolean("mTutsEnabled", tutsEnabled);
		this.redOnCrash = mPreferences.getBoolean("mRedOnCrash", redOnCrash);
		this.yellowBeforeGreen = mPreferences.getInt("mYellowPhaseBeforeGreen", yellowBeforeGreen);
		this.yellowBeforeRed = mPreferences.getInt("mYellowPhaseBeforeRed", yellowBeforeRed);
		this.showLightConnections = mPreferences.getBoolean("mShowLightConnections", showLightConnections);
		this.fallbackAd = mPreferences.getString("mFallbackAd", fallbackAd);
		this.kmh = mPreferences.getBoolean("mKmh", kmh);
		this.minsBetweenAutosave = mPreferences.getInt("mMinsBetweenAutosave", minsBetweenAutosave);
		String cachedServerData = mPreferences.getString("cachedServerData", "");
		// Gson returns null for an empty string and for "null", so mServerData is null when
		// nothing is cached. save() writes a null value back as "null".
		mServerData = new Gson().fromJson(cachedServerData, ServerData.class);
		this.commentNotifications = mPreferences.getBoolean("mCommentNotifications", commentNotifications);
		this.mapNotifications = mPreferences.getBoolean("mMapNotifications", mapNotifications);
		for (int i = 0; i < tutorialFlags.length; i++) {
			tutorialFlags[i].value = mPreferences.getBoolean(tutorialFlags[i].key, tutorialFlags[i].value);
		}
	}
	
	/**
	 * Copies every field into Preferences and then writes the file once. New fields need a
	 * matching put here and a read in load(), under the same key.
	 */
	public void save() {		
		mPreferences.put("mUiScalePortrait", portraitScale);
		mPreferences.put("mUiScaleLandscape", landscapeScale);
		mPreferences.put("mUiScalePortraitAssigned", portraitScaleAssigned);
		mPreferences.put("mUiScaleLandscapeAssigned", landscapeScaleAssigned);
		mPreferences.put("availlefthand", leftHanded);
		mPreferences.put("mHideUnSupportedMaps", hideUnsupportedMaps);
		mPreferences.put("mShowLightTouchZone", showLightTouchZone);
		mPreferences.put("mTutsEnabled", tutsEnabled);
		mPreferences.put("mRedOnCrash", redOnCrash);
		mPreferences.put("mYellowPhaseBeforeGreen", yellowBeforeGreen);
		mPreferences.put("mYellowPhaseBeforeRed", yellowBeforeRed);
		mPreferences.put("mShowLightConnections", showLightConnections);
		mPreferences.put("mFallbackAd", fallbackAd);
		mPreferences.put("mKmh", kmh);
		mPreferences.put("mMinsBetweenAutosave", minsBetweenAutosave);
		mPreferences.put("cachedServerData", new Gson().toJson(mServerData));
		mPreferences.put("mCommentNotifications", commentNotifications);
		mPreferences.put("mMapNotifications", mapNotifications);
		for (int i = 0; i < tutorialFlags.length; i++) {
			mPreferences.put(tutorialFlags[i].key, tutorialFlags[i].value);
		}
		mPreferences.save();
	}
	
	public Preferences getPreferences() {
		// Re-reads the file after clearPreferences() has dropped the store.
		if (mPreferences==null) load();
		return mPreferences;
	}
	
	/**
	 * Any unsaved change is lost from then on. The next getInstance() builds a new instance from
	 * the file.
	 */
	public void clearPreferences() {
		mPreferences = null;
		sElf = null;
	}
	
	public static String getDefaultValueText() {
		return Strings.toText(getDefaultValue());
	}
	
	/**
	 * Key/value store kept in a file as alternating key and value lines.
	 */
	public static class Preferences {
		private Lock lock = new ReentrantLock();
		private Map<String, String> values = new HashMap<String, String>();
		private List<String> keys = new ArrayList<String>();
		
		private com.badlogic.gdx.files.FileHandle file;

		/**
		 * Constructor.
		 *
		 * @param pPropertiesFile the file holding the stored values.
		 */
		public Preferences(com.badlogic.gdx.files.FileHandle pPropertiesFile) {
			file = pPropertiesFile;
			
			String[] lines;
			if (file.exists()) {
				// split() drops trailing empty strings. So "a\r\n1\r\nmFallbackAd\r\n\r\n" yields
				// 3 elements, the last key has no value line, and its default is used.
				lines = file.readString().split(Pattern.quote("\r\n"));
				// Steps by pairs; a final key without a following value line is skipped.
				for (int i = 0; i+1 < lines.length; i+=2) {
					String key = lines[i];
					String val = lines[i+1];
					// Arguments are value first, then key.
					store(val, key);					
				}
			}
		}

		public String getString(final String pKey, final String pDefaultValue) {
			String result = values.get(pKey);
			if (result==null) return pDefaultValue;
			return result;
		}

		public boolean getBoolean(final String pKey, final boolean pDefaultValue) {
			// Any stored text other than "true" (ignoring case) reads as false.
			return Boolean.parseBoolean(this.getString(pKey, String.valueOf(pDefaultValue)));
		}

		public int getInt(final String pKey, final int pDefaultValue) {
			// A stored value that is not an integer throws NumberFormatException rather than
			// falling back to the default.
			return Integer.parseInt(this.getString(pKey, String.valueOf(pDefaultValue)));
		}

		public long getLong(final String pKey, final long pDefaultValue) {
			return Long.parseLong(this.getString(pKey, String.valueOf(pDefaultValue)));
		}
		
		public float getFloat(final String pKey, final float pDefaultValue) {
			return Float.parseFloat(this.getString(pKey, String.valueOf(pDefaultValue)));
		}
		
		/**
		 * Stores the String.valueOf text of the value, so null becomes "null". The getters parse
		 * that text back.
		 */
		public void put(final String pKey, final Object pNewValue) {
			lock.lock();
			store(String.valueOf(pNewValue), pKey);
			lock.unlock();
		}
		
		private void store(String pValue, String pKey) {
			values.put(pKey, pValue);
			// Keeps the first-insertion order of keys, so the file order stays stable across
			// saves.
			if (!keys.contains(pKey)) keys.add(pKey);
		}
		
		public synchronized void save() {
	    System.out.print(".....SAVING.....");
			
	    StringBuilder buffer = new StringBuilder();
	    // Writes key line then value line, each ending in "\r\n", matching what the constructor
	    // parses.
	    for (int i=0; i<keys.size(); i++) {
	    	buffer.append(keys.get(i)+"\r\n");
	    	buffer.append(values.get(keys.get(i))+"\r\n");
	    }
	    
	    file.writeString(buffer.toString(), false);
	    System.out.println("Done");
		}
	}
	
	/**
	 * In-memory tutorial state; key is the Preferences key it is stored under.
	 */
	public static class TutorialFlag {
		
		private String key;
		private boolean value;
				
		public TutorialFlag(String key, boolean value) {
			this.key = key;
			this.value = value;
		}
		
		public boolean get() {
			return value;
		}
		
		public void set(boolean value) {
			this.value = value;
		}

		/** Same as {@link #get}: the tutorial has been shown. */
		public boolean isCompleted() {
			return get();
		}

		public void setCompleted(boolean value) {
			set(value);
		}
		
	}
	
	public static boolean isPortrait() {
		// Equal values count as portrait.
		return Gdx.graphics.getHeight() >= Gdx.graphics.getWidth();
	}
	
	/**
	 * Spins on the calling thread instead of sleeping; returns at once for zero or negative
	 * millis.
	 */
	public static void busyWait(long pMillis) {
		long time = System.currentTimeMillis() + pMillis;
		while (System.currentTimeMillis() < time) {
			// wait
		}
	}
	
	public static void sleepIfFlagged() {
		// flagK is not cleared by resetFlags(), so it stays active until set false directly.
		if (flagK) busyWait(sleepMillis);
	}
	
	public static int getDefaultValue() {
		return 123;
	}
	
	public PerformanceStats getPerformanceStats() {
		return performanceStats;
	}

	/** Same as {@link #getPerformanceStats}. */
	public PerformanceStats getStats() {
		return getPerformanceStats();
	}
	
	public Vector2 getVector() {
		return vector;
	}
	
	public void addOffset(float x, float y) {
		vector.set(x, y);
	}

	/** Keeps the pointer position that the debug text shows, as addOffset. */
	public void recordTouch(float x, float y) {
		addOffset(x, y);
	}
	
	public void setServerData(ServerData serverData) {
		mServerData = serverData;
	}
	
	public ServerData getServerData() {
		return mServerData;
	}
	
	public float getUiScale() {
		// The stored scale is capped for reading only; the stored value itself is not reduced.
		return isPortrait() ? Math.min(portraitScale, computeMaxScale()) : Math.min(landscapeScale, computeMaxScale());
	}
	
	/** Same as {@link #getUiScale}. */
	public float getScale() {
		return getUiScale();
	}

	public float getDefaultScale() {
		return 0.7f;
	}
	
	/**
	 * Only the scale of the current orientation changes.
	 */
	public void setUiScale(float pScale) {
		if (isPortrait()) {
			portraitScale = pScale;
		} else {
			landscapeScale = pScale;
		}
	}

	public float computeMaxScale() {
		try {
			// Divides by 500 and rounds down to one decimal. For example, min 1080 gives 2.16,
			// returned as 2.1.
			float max = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - ErrorReporter.getInstance().getView().getHeight()) / (500.0f);
			return (float) (Math.floor(max * 10) / 10D);
		} catch (Exception e) {
			// fall back to the default scale
			return 1.0f;
		}
	}
	
	public boolean isScaleAssigned() {
		return isPortrait() ? portraitScaleAssigned : landscapeScaleAssigned;
	}
	
	public void markScaleAssigned() {
		if (isPortrait()) {
			portraitScaleAssigned = true;
		} else {
			landscapeScaleAssigned = true;
		}
	}

	public boolean isLeftHanded() {
		return leftHanded;
	}

	public void setLeftHanded(boolean pLeftHanded) {
		this.leftHanded = pLeftHanded;
	}

	public boolean isHideUnsupportedMaps() {
		return hideUnsupportedMaps;
	}

	public void setHideUnsupportedMaps(boolean v) {
		this.hideUnsupportedMaps = v;
	}
	
	public int getFrameLimit() {
		// 123 (getDefaultValue) when hideUnsupportedMaps is set, otherwise 999.
		return isHideUnsupportedMaps() ? getDefaultValue() : 999;
	}
	
	public float getHeightRatio() {
		return Gdx.graphics.getHeight() / ((float)Gdx.graphics.getPpcY() * 1.0f);
	}
	
	public float getWidthRatio() {
		return Gdx.graphics.getWidth() / ((float)Gdx.graphics.getPpcX() * 1.0f);
	}

	public boolean isTutsEnabled() {
		return tutsEnabled;
	}

	public void setTutsEnabled(boolean v) {
		this.tutsEnabled = v;
	}
	
	public void resetTutorials() {
		// Changes memory only; save() is needed to persist it.
		for (int i = 0; i < tutorialFlags.length; i++) {
			tutorialFlags[i].set(false);
		}
	}
	
	public boolean isShowLightTouchZone() {
		return showLightTouchZone;
	}

	public void setShowLightTouchZone(boolean showLightTouchZone) {
		this.showLightTouchZone = showLightTouchZone;
	}

	public boolean isRedOnCrash() {
		return redOnCrash;
	}

	public void setRedOnCrash(boolean redOnCrash) {
		this.redOnCrash = redOnCrash;
	}

	public int getYellowBeforeGreen() {
		return yellowBeforeGreen;
	}

	public void setYellowBeforeGreen(int yellowBeforeGreen) {
		this.yellowBeforeGreen = yellowBeforeGreen;
	}

	public int getYellowBeforeRed() {
		return yellowBeforeRed;
	}

	public void setYellowBeforeRed(int yellowBeforeRed) {
		this.yellowBeforeRed = yellowBeforeRed;
	}

	public boolean isShowLightConnections() {
		return showLightConnections;
	}

	public void setShowLightConnections(boolean showLightConnections) {
		this.showLightConnections = showLightConnections;
	}

	public String getFallbackAd() {
		return fallbackAd;
	}

	public void setFallbackAd(String pFallbackAd) {
		this.fallbackAd = pFallbackAd;
	}
	
	/**
	 * Follows the chosen language's writing direction (Strings).
	 */
	public boolean isRightToLeft() {
		return Strings.isRightToLeft();
	}

	public boolean isKmh() {
		return kmh;
	}

	/** Same as {@link #isKmh}. */
	public boolean isMetric() {
		return isKmh();
	}

	public void setKmh(boolean pKmh) {
		this.kmh = pKmh;
	}

	public int getMinsBetweenAutosave() {
		return minsBetweenAutosave;
	}

	public void setMinsBetweenAutosave(int pMinsBetweenAutosave) {
		this.minsBetweenAutosave = pMinsBetweenAutosave;
	}
	
	public boolean isAutosaveEnabled() {
		// Zero or negative minutes disables autosave.
		return minsBetweenAutosave > 0;
	}

	public boolean isCommentNotifications() {
		return commentNotifications;
	}

	public void setCommentNotifications(boolean commentNotifications) {
		this.commentNotifications = commentNotifications;
	}

	public boolean isMapNotifications() {
		return mapNotifications;
	}

	public void setMapNotifications(boolean mapNotifications) {
		this.mapNotifications = mapNotifications;
	}

	/** Signals draw their ranges and debug marks while the debug flag is on. */
	public boolean isShowDetails() {
		return debug;
	}
	
	/** Debug build: the REST client talks to the debug server, and Box2D bodies are drawn. */
	public static final boolean DEBUG = false;
	/** The map is drawn with the finer debug grid, and its debug overlay is shown. */
	public static boolean debugMode = false;
	/** Testing switches: the start shows the account panel, or the update panel, as if logged in or outdated. */
	public static boolean forceWelcome = false;
	public static boolean forceUpdate = false;
	/** The login screen sends no requests and reports the network as unavailable. */
	public static boolean offlineMode = false;
	/** Node sets draw their debug shapes. */
	public static boolean debugDraw = false;

	/** The game's version: sent at login, compared with the server's and with online maps' game versions. */
	public static final int GAME_VERSION = 1;
	/** The format version that saved maps carry; only maps of this version may be shared or replace an online map. */
	public static final int MAP_VERSION = 1;
	/** The game's version as shown to the user. */
	public static final String VERSION_NAME = "1.0";

	public static int getGameVersion() {
		return GAME_VERSION;
	}

	public static int getCurrentGameVersion() {
		return GAME_VERSION;
	}

	public static int getVersionCode() {
		return GAME_VERSION;
	}

	/** The newest game version whose online maps this game can open. */
	public static int getVersionFilter() {
		return GAME_VERSION;
	}

	public static String getVersionName() {
		return VERSION_NAME;
	}

	public static int getVersion() {
		return MAP_VERSION;
	}

	public static int getCurrentVersion() {
		return MAP_VERSION;
	}

	/** Same as {@link #isCommentNotifications}. */
	public boolean isSendComments() {
		return isCommentNotifications();
	}

	/** Same as {@link #isMapNotifications}. */
	public boolean isSendMaps() {
		return isMapNotifications();
	}

	/** The names the settings panels use for the options above. */
	public boolean isLightZone() {
		return isShowLightTouchZone();
	}

	public void setLightZone(boolean v) {
		setShowLightTouchZone(v);
	}

	public boolean isAllRed() {
		return isRedOnCrash();
	}

	/** Same as {@link #isRedOnCrash}: a crash turns every light red. */
	public boolean isCrashHaltEnabled() {
		return isRedOnCrash();
	}

	/** The light panel's toggle for showing the lights' connections. */
	public boolean isVisibilityEnabled() {
		return isShowLightConnections();
	}

	public void setVisibilityEnabled(boolean v) {
		setShowLightConnections(v);
	}

	public void setAllRed(boolean v) {
		setRedOnCrash(v);
	}

	public int getPhaseA() {
		return getYellowBeforeGreen();
	}

	public void setPhaseA(int v) {
		setYellowBeforeGreen(v);
	}

	public int getPhaseB() {
		return getYellowBeforeRed();
	}

	public void setPhaseB(int v) {
		setYellowBeforeRed(v);
	}

	public boolean isMetricUnit() {
		return isKmh();
	}

	public void setMetricUnit(boolean v) {
		setKmh(v);
	}

	public int getAutosave() {
		return getMinsBetweenAutosave();
	}

	public void setAutosave(int v) {
		setMinsBetweenAutosave(v);
	}

	public boolean isAutoSave() {
		return isAutosaveEnabled();
	}

	public int getAutoSaveInterval() {
		return getMinsBetweenAutosave();
	}

	public boolean isOnlySupported() {
		return isHideUnsupportedMaps();
	}

	public void setOnlySupported(boolean v) {
		setHideUnsupportedMaps(v);
	}

	public boolean isTutorialsEnabled() {
		return isTutsEnabled();
	}

	public boolean isTutorialEnabled() {
		return isTutsEnabled();
	}

	public void setTutorialsEnabled(boolean v) {
		setTutsEnabled(v);
	}

	public ServerData getCachedServerData() {
		return getServerData();
	}

	public void setCachedServerData(ServerData serverData) {
		setServerData(serverData);
	}

	public String getFallbackAdUnit() {
		return getFallbackAd();
	}

	public void setFallbackAdUnit(String adUnit) {
		setFallbackAd(adUnit);
	}

	public Preferences getProperties() {
		return getPreferences();
	}

	public float getMaxUiScale() {
		return computeMaxScale();
	}

	/** The level screens' name for {@link #isTutsEnabled}: tutorials open only while it is on. */
	public boolean isEnabled() {
		return isTutsEnabled();
	}

	/** The game loop's name for {@link #getStats}. */
	public PerformanceStats getProfiler() {
		return getStats();
	}

	/** The lower end of the UI size setting. */
	public float getMinUiScale() {
		return getDefaultScale();
	}

	/** The UI scale of this orientation was assigned once and is not assigned automatically again. */
	public boolean isUiScaleFixed() {
		return isScaleAssigned();
	}

	/** Marks the scale just set as assigned for this orientation. */
	public void applyUiScale() {
		markScaleAssigned();
	}

	/** At the game's end: the store is dropped, as {@link #clearPreferences} does. */
	public void dispose() {
		clearPreferences();
	}

	/** The level screens zoom the map to the level's bounds on each restart unless this is set. */
	public static boolean disableCameraFit = false;

	/**
	 * Scoring of the timed score mode and the points modes. Penalties are negative: a ratio of
	 * the level's target score, shown as a percentage.
	 */
	public static int passBonus = 1;
	public static float stopPenaltyRatio = -0.05f;
	public static float crashPenaltyRatio = -0.1f;
	/** Points for each vehicle that passes a flagged road in the time-trial and target modes. */
	public static int scoreValue = 1;

	/** The tutorials' settings object: the same as {@link #getInstance}. */
	public static TrafficSettings instance() {
		return getInstance();
	}

	/**
	 * Each source maps to a text key, not to a link itself; the build uses downloadSource.
	 */
	public enum DownloadSource {
		NORNEVAN("aa_update_link_src"),
		GOOGLE_PLAY("aa_update_link_google"),
		AMAZON("aa_update_link_amazon");
		
		private String mDownloadUrlKey;

		DownloadSource(String pDownloadUrlKey) {
			mDownloadUrlKey = pDownloadUrlKey;
		}
		
		public String getDownloadUrlKey() {
			return mDownloadUrlKey;
		}
	}
}
