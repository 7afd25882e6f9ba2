/*
 * Keeps one shared catalog of the game's maps: built-in background maps, three world chains, two
 * simulator groups and the player's own maps. The private constructor builds every built-in group
 * and gives each world map its rank value. It then flattens the world chains into the list used
 * for scores, links each built-in entry to its group and slot, and reads usermaps.txt and
 * scores.txt from local storage. Callers reach it only through getInstance, which builds it on
 * first use, and reset drops it so the next call rebuilds it and rereads both files. User maps are
 * kept deduplicated and sorted, and the whole list is rewritten to usermaps.txt after each add,
 * removal or change.
 */
package se.nornevan.software.trafficbuilder.controlled.maps;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.ConfigIO;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntryComparator;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;

public class MapManager {

	/**
	 * Lazily created by getInstance and cleared by reset.
	 */
	private static MapManager instance;

	/**
	 * Holds the eight background simulator entries added first in the constructor; it is exposed
	 * only through getAllMapRecords.
	 */
	private final List<MapEntry> allMaps = new ArrayList<>();
	/**
	 * Player maps read from usermaps.txt; every load and add ends with a sort by comparator, and
	 * duplicates found by equals are dropped on load.
	 */
	private final List<LocalMap> userMaps = new ArrayList<>();
	/**
	 * Flattened world1, world2 and world3 chains (36 entries with ids -1 to -36) that loadScores
	 * and saveScores read and write; simulator and background maps are not in it.
	 */
	private final List<MapEntry> allMapRecords = new ArrayList<>();
	/**
	 * Ends with userGroup after construction, so callers see the three world groups followed by
	 * the user group.
	 */
	private final List<MapSnapshot> worldGroups = new ArrayList<>();
	/**
	 * Ends with the same userGroup object, so both lists share one user group instance.
	 */
	private final List<MapSnapshot> simulatorGroups = new ArrayList<>();
	/**
	 * Only the five built-in groups; userGroup is appended to the other two lists after this one
	 * is filled and linked, so it is never here.
	 */
	private final List<MapSnapshot> allGroups = new ArrayList<>();
	private final MapEntryComparator comparator = new MapEntryComparator();

	private final MapSnapshot userGroup;
	private final MapSnapshot world1Group;
	private final MapSnapshot world2Group;
	private final MapSnapshot world3Group;


	/**
	 * Private so that getInstance is the only way to build the catalog.
	 */
	private MapManager() {

		allMaps.add(new MapEntry(0, 1489847374493L, "maps/background/1498384105702.trzmap", ControllerMode.SIMULATOR, 1));

		allMaps.add(new MapEntry(0, 1489847374493L, "maps/background/1499334006697.trzmap", ControllerMode.SIMULATOR, 1));


		allMaps.add(new MapEntry(0, 1503845137124L, "maps/background/1503845137124.trzmap", ControllerMode.SIMULATOR, 1));
		allMaps.add(new MapEntry(0, 1503848768286L, "maps/background/1503848768286.trzmap", ControllerMode.SIMULATOR, 1));
		allMaps.add(new MapEntry(0, 1503848768286L, "maps/background/1504629337786.trzmap", ControllerMode.SIMULATOR, 1));
		allMaps.add(new MapEntry(0, 1503848768286L, "maps/background/1507197177521.trzmap", ControllerMode.SIMULATOR, 1));

		allMaps.add(new MapEntry(0, 1508661770570L, "maps/background/1508661770570.trzmap", ControllerMode.SIMULATOR, 1));

		allMaps.add(new MapEntry(0, 1508661770570L, "maps/background/1509782633554.trzmap", ControllerMode.SIMULATOR, 1));


		// Built with a null chain and kept out of allGroups, so linkGroup and the score list never
		// touch it.
		userGroup = new MapSnapshot(true, ControllerMode.SIMULATOR, "wo_usercreated", "", null);

		world1Group = new MapSnapshot(false, ControllerMode.TRAFFIC_CONTROLLER, "wo_world1", "images/preview1.png", new MapEntry[] {

			new MapEntry(-1,  1503738147167L, "maps/world1/1503738147167.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-2,  1503740821767L, "maps/world1/1503740821767.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-3,  1503743975369L, "maps/world1/1503743975369.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-4,  1503746722639L, "maps/world1/1503746722639.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-5,  1503752363804L, "maps/world1/1503752363804.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-6, 1501575449669L, "maps/world1/1501575449669.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-7, 1503754694144L, "maps/world1/1503754694144.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-8, 1503762833694L, "maps/world1/1503762833694.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-9, 1503768717035L, "maps/world1/1503768717035.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-10, 1503827586250L, "maps/world1/1503827586250.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-11, 1503831185821L, "maps/world1/1503831185821.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-12, 1503836330569L, "maps/world1/1534060631871.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1)
		});

		world2Group = new MapSnapshot(false, ControllerMode.TRAFFIC_CONTROLLER, "wo_world2", "images/preview2.png", new MapEntry[] {

			new MapEntry(-13,  1504540233900L, "maps/world2/1504339989065.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-14,  1504540233900L, "maps/world2/1564993232715.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-15,  1504540233900L, "maps/world2/1564994145808.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-16,  1504540233900L, "maps/world2/1538903728877.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-17,  1504540233900L, "maps/world2/1504362200421.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-18,  1504540233900L, "maps/world2/1504259599815.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-19,  1504540233900L, "maps/world2/1504283022201.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-20,  1504540233900L, "maps/world2/1504427478508.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-21,  1504540233900L, "maps/world2/1504437909511.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-22,  1504540233900L, "maps/world2/1504371172751.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-23,  1504540233900L, "maps/world2/1504449542568.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-24,  1504540233900L, "maps/world2/1505940969328.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1)
		});

		world3Group = new MapSnapshot(false, ControllerMode.TRAFFIC_CONTROLLER, "wo_world3", "images/preview5.png", new MapEntry[] {

			new MapEntry(-25,  1492537692963L, "maps/world3/1505229618977.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-26,  1492271038230L, "maps/world3/1502197692258.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-27,  1493627001069L, "maps/world3/1506245340611.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-28,  1493627001069L, "maps/world3/1506259866044.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-29,  1493627001069L, "maps/world3/1506266122134.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-30,  1493627001069L, "maps/world3/1505469453266.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-31,  1493627001069L, "maps/world3/1505397186393.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-32,  1493627001069L, "maps/world3/1506173400041.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-33,  1493627001069L, "maps/world3/1506167038018.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-34,  1493627001069L, "maps/world3/1506067009629.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-35,  1493627001069L, "maps/world3/1506239829950.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1),
			new MapEntry(-36,  1493627001069L, "maps/world3/1506081567347.trzmap", ControllerMode.TRAFFIC_CONTROLLER, 1)
		});

		// Each group is added and then ranked; the rank list must have at least as many values as
		// the group has maps.
		worldGroups.add(world1Group);
		setMapTimes(world1Group,   "22, 35, 60, 50, 85, 180, 65, 110, 90, 65, 110, 80, ");
		worldGroups.add(world2Group);
		setMapTimes(world2Group,   "100, 105, 90, 80, 190, 85, 85, 100, 200, 85, 100, 90, ");
		worldGroups.add(world3Group);
		setMapTimes(world3Group,   "70, 75, 80, 65, 55, 70, 70, 105, 50, 65, 75, 60, ");

		// Runs before simulatorGroups or userGroup exist, so only the three world chains end up in
		// allMapRecords, in world1, world2, world3 order.
		for (int i = 0; i < worldGroups.size(); i++) {
			for (int j = 0; j < worldGroups.get(i).getChain().length; j++) {
				allMapRecords.add(worldGroups.get(i).getChain()[j]);
			}
		}

		simulatorGroups.add(new MapSnapshot(false, ControllerMode.SIMULATOR, "wo_world4", "images/preview4.png", new MapEntry[] {
			new MapEntry(0, 1499524928850L, "maps/simworld2/1508078802007.trzmap", ControllerMode.SIMULATOR, 1, "Double Trumpet Interchange"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1508079326245.trzmap", ControllerMode.SIMULATOR, 1, "Three Level Roundabout Interchange"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1508079724652.trzmap", ControllerMode.SIMULATOR, 1, "Offset Interchange"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1508065383111.trzmap", ControllerMode.SIMULATOR, 1, "Four Ramp Partial Cloverleaf"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1508080294946.trzmap", ControllerMode.SIMULATOR, 1, "Highway Toll"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1508084971264.trzmap", ControllerMode.SIMULATOR, 1, "Single Point Interchange"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1508085073876.trzmap", ControllerMode.SIMULATOR, 1, "Contraflow Left Interchange"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1508088253217.trzmap", ControllerMode.SIMULATOR, 1, "Diverging Diamond Interchange"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1508089071731.trzmap", ControllerMode.SIMULATOR, 1, "Dogbone Interchange"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1520763608428.trzmap", ControllerMode.SIMULATOR, 1, "Tight Diamond Interchange"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1520773555868.trzmap", ControllerMode.SIMULATOR, 1, "Michigan Urban Diamond"),
			new MapEntry(0, 1499524928850L, "maps/simworld2/1520881972117.trzmap", ControllerMode.SIMULATOR, 1, "Six Ramp Partial Cloverleaf")
		}));


		simulatorGroups.add(new MapSnapshot(false, ControllerMode.SIMULATOR, "wo_world0", "images/preview3.png", new MapEntry[] {
			new MapEntry(0, 1489847374493L, "maps/simworld1/1507748789531.trzmap", ControllerMode.SIMULATOR, 1, "Four Way Signalized Intersection"),

			new MapEntry(0, 1489744274062L, "maps/simworld1/1507751334314.trzmap", ControllerMode.SIMULATOR, 1, "Quadrant Roadway"),
			new MapEntry(0, 1486501159545L, "maps/simworld1/1508059978921.trzmap", ControllerMode.SIMULATOR, 1, "Unsignalized Continuous Turning"),
			new MapEntry(0, 1486501309962L, "maps/simworld1/1507750105615.trzmap", ControllerMode.SIMULATOR, 1, "Median U-Turn"),

			new MapEntry(0, 1483440908975L, "maps/simworld1/1507749505048.trzmap", ControllerMode.SIMULATOR, 1, "Jughandle"),

			new MapEntry(0, 1486407311897L, "maps/simworld1/1507908318618.trzmap", ControllerMode.SIMULATOR, 1, "Bowtie"),

			new MapEntry(0, 1489946664685L, "maps/simworld1/1507752169135.trzmap", ControllerMode.SIMULATOR, 1, "Through Bike Lanes"),
			new MapEntry(0, 1489946664685L, "maps/simworld1/1507969149189.trzmap", ControllerMode.SIMULATOR, 1, "Two Lane Roundabout"),
			new MapEntry(0, 1489946664685L, "maps/simworld1/1507977737273.trzmap", ControllerMode.SIMULATOR, 1, "Center Turn Overpass"),

			new MapEntry(0, 1530297648920L, "maps/simworld1/1520771201272.trzmap", ControllerMode.SIMULATOR, 1, "Single Loop Interchange"),
			new MapEntry(0, 1530297648920L, "maps/simworld1/1520767074775.trzmap", ControllerMode.SIMULATOR, 1, "Double Wide Arterial Road"),
			new MapEntry(0, 1530297648920L, "maps/simworld1/1507969149188.trzmap", ControllerMode.SIMULATOR, 1, "Through-About Intersection")
		}));


		// Fixes the order of allGroups as world1, world2, world3, then the "wo_world4" group, then
		// the "wo_world0" group.
		allGroups.addAll(worldGroups);
		allGroups.addAll(simulatorGroups);

		// Each built-in entry learns its group label and zero-based slot here; the first world1
		// entry, for example, gets slot 0 and the last gets 11.
		for (int i = 0; i < allGroups.size(); i++) {
			linkGroup(allGroups.get(i));
		}

		// Done after linking so the shared user group is visible in both menu lists but skipped by
		// linkGroup.
		worldGroups.add(userGroup);
		simulatorGroups.add(userGroup);

		// loadScores must come after the allMapRecords loop, because findMap searches only that
		// list.
		loadUserMaps();
		loadScores();

	}

	/**
	 * Splits a comma-separated list and sets one integer rank per map in chain order. For "22, 35,
	 * ... 80, " split gives 13 parts, the last only a space, but the loop stops at the chain
	 * length of 12 and never reads it. Fewer parts than maps throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException, both
	 * escaping to the constructor.
	 */
	private void setMapTimes(MapSnapshot snapshot, String values) {

		String[] parts = values.split(",");

		for (int i = 0; i < snapshot.getChain().length; i++) {
			int v = Integer.parseInt(parts[i].trim());
			snapshot.getChain()[i].setRank(v);
		}

	}

	/**
	 * Reads usermaps.txt with one map per line, builds a LocalMap for each, then removes
	 * duplicates and sorts. A missing file leaves the list empty but still sorted.
	 */
	private void loadUserMaps() {

		FileHandle file = Gdx.files.local("usermaps.txt");

		if ( file.exists() ) {


			BufferedReader reader = new BufferedReader(file.reader());

			try {

				try {

					PropertyMap props = new PropertyMap();
					StringBuilder builder = new StringBuilder();

					// Reads to end of stream, putting back a CRLF after each line so the split
					// below can restore the same lines.
					for (;;) {

						String line = reader.readLine();

						if ( line  == null) {
							break;
						} else {
							builder.append(line + "\r\n");
						}

					}


					String[] lines = builder.toString().split( "\r\n" );

					for (int i = 0; i < lines.length; i++) {


						// Each line has its own try, so one unreadable entry shows a message and
						// is skipped while later lines still load.
						try {

							String input = lines[i];

							// The PropertyMap is reused across lines, so it is cleared first to
							// stop one line's keys leaking into the next map.
							props.clear();
							ConfigIO.parseProperties(input, props);

							LocalMap mr = new LocalMap();
							mr.readState(props);

							userMaps.add(mr);

						} catch (Exception e) {
							ErrorReporter.getInstance().getView().showMessage( "Bad map reference due to " + e.getClass().getSimpleName() );
							e.printStackTrace();
						}

					}


				} catch (Exception e) {
					e.printStackTrace();
				}

			} finally {

				// The reader is closed in finally so the file is released even when reading
				// throws; a close failure is ignored.
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}

			}

		}

		// Keeps the first of any equal maps. After a removal k stays put, since the next element
		// has shifted into slot k. With [A, B, A, A], i=0 removes both later copies and leaves [A,
		// B].
		for ( int i = 0; i < userMaps.size() - 1; i++ ) {

			LocalMap cp = userMaps.get(i);

			int k = i + 1;

			while ( k < userMaps.size() ) {

				if ( cp.equals( userMaps.get(k) ) ) {
					userMaps.remove(k);
				} else {
					k++;
				}

			}

		}

		Collections.sort(userMaps, comparator);

	}

	/**
	 * Applies saved state from scores.txt to the matching world records. A null result from
	 * readLines is treated as a failed load: a message is shown and no record changes. Lines whose
	 * id matches no entry in allMapRecords are skipped.
	 */
	private void loadScores() {

		String[] lines = ConfigIO.readLines(Gdx.files.local("scores.txt"));

		if ( lines == null ) {
			ErrorReporter.getInstance().getView().showMessage( "Severe - Could not load saved scores!" );
			return;
		}

		PropertyMap props = new PropertyMap();

		for (int i = 0; i < lines.length; i++) {

			// Cleared per line for the same reason as in loadUserMaps, since readState sees the
			// whole map.
			props.clear();
			ConfigIO.parseProperties(lines[i], props);

			MapEntry ref = findMap( props.getInt("id", -1) );

			if ( ref != null ) {
				ref.readState(props);
			}

		}

	}

	private MapEntry findMap(int compId) {
		return GameUtils.findInListById(allMapRecords, compId);
	}

	/**
	 * Passes the group's file name and each entry's index to setLabelAndSlot, so the slot matches
	 * the entry's place in the chain array.
	 */
	private void linkGroup(MapSnapshot snapshot) {

		for (int i = 0; i < snapshot.getChain().length; i++) {
			snapshot.getChain()[i].setLabelAndSlot(snapshot.getFileName(), i);
		}

	}

	/**
	 * The first call runs the constructor and so reads both files from local storage.
	 */
	public static MapManager getInstance() {
		if ( instance == null ) {
			instance = new MapManager();
		}
		return instance;
	}

	/**
	 * A new map goes to the head before the sort. Collections.sort is stable, so it stays ahead of
	 * any maps the comparator ranks equal. The file is rewritten even when the map was already
	 * present.
	 */
	public void addUserMap(LocalMap mr) {

		if ( !userMaps.contains(mr) ) {
			userMaps.add(0, mr);
		}

		Collections.sort(userMaps, comparator);

		saveUserMaps();

	}

	/**
	 * Saves only when the list really held the map, so removing an unknown map writes nothing.
	 */
	public void removeUserMap(LocalMap mr) {
		if ( userMaps.remove(mr) ) {
			saveUserMaps();
		}
	}

	/**
	 * Rewrites the whole user list from memory rather than one entry.
	 */
	public void onUserMapChanged(LocalMap map) {
		saveUserMaps();
	}


	/**
	 * Maps that are not auto copies are returned as given. For an auto copy, the list is searched
	 * for a user map with the stripped name; with no match, the map's toAutoCopySafe result is
	 * returned.
	 */
	public LocalMap resolveMap(LocalMap map) {

		if ( !map.isAuto() ) {
			return map;
		}

		// strip the "auto" suffix and its separator to get the original map's file name
		String target = map.getFileName().substring(0, map.getFileName().length() - ("auto".length() + 1));

		for (int i = 0; i < userMaps.size(); i++) {

			LocalMap userMap = userMaps.get(i);

			if ( userMap.getFileName().equals(target) ) {
				return userMap;
			}
		}

		return map.toAutoCopySafe();

	}

	/**
	 * Serializes every user map through ConfigIO.writeEntry and overwrites usermaps.txt, since
	 * writeString is called with append false. The PropertyMap and second builder are scratch
	 * space shared by all entries. An entry that throws is left out of the file but does not stop
	 * the others, and trim removes trailing whitespace before writing.
	 */
	private void saveUserMaps() {

		System.out.println("Saving user map list");

		PropertyMap props = new PropertyMap();
		StringBuilder builder = new StringBuilder();
		StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < userMaps.size(); i++) {

			try {

				ConfigIO.writeEntry(builder, userMaps.get(i), props, buffer);

			} catch (Exception e) {
				ErrorReporter.getInstance().getView().showMessage( "Error saving map reference due to " + e.getClass().getSimpleName() );
				e.printStackTrace();
			}

		}

		Gdx.files.local("usermaps.txt").writeString( builder.toString().trim(), false );

	}

	/**
	 * Works like saveUserMaps but over allMapRecords, so only the 36 world entries reach
	 * scores.txt.
	 */
	public void saveScores() {

		PropertyMap props = new PropertyMap();
		StringBuilder builder = new StringBuilder();
		StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < allMapRecords.size(); i++) {


			try {

				ConfigIO.writeEntry(builder, allMapRecords.get(i), props, buffer);

			} catch (Exception e) {
				ErrorReporter.getInstance().getView().showMessage( "Error saving map reference due to " + e.getClass().getSimpleName() );
				e.printStackTrace();
			}

		}

		Gdx.files.local("scores.txt").writeString( builder.toString().trim(), false );

	}

	/**
	 * Returns the live list, so changes made by callers bypass saving and sorting.
	 */
	public List<LocalMap> getUserMaps() {
		return userMaps;
	}

	public List<MapSnapshot> getWorldGroups() {
		return worldGroups;
	}

	public List<MapSnapshot> getSimulatorGroups() {
		return simulatorGroups;
	}

	public List<MapSnapshot> getAllGroups() {
		return allGroups;
	}

	/**
	 * Returns the eight background entries held in allMaps, not the world records in
	 * allMapRecords.
	 */
	public List<MapEntry> getAllMapRecords() {
		return allMaps;
	}

	public MapSnapshot getWorld1Group() {
		return world1Group;
	}

	public MapSnapshot getWorld3Group() {
		return world3Group;
	}

	public MapSnapshot getWorld2Group() {
		return world2Group;
	}

	/**
	 * Only clears the static reference; the next getInstance builds a fresh catalog from the
	 * files, while references already held elsewhere keep the old one.
	 */
	public void reset() {
		instance = null;
	}

}
