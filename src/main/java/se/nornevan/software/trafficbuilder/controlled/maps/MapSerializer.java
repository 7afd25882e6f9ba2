/*
 * Saves and loads a map as text with one record per line, stored gzip-compressed in UTF-8. Each
 * record is a run of key:value pairs joined by semicolons, starting with type and id. Saving
 * collects records from the context's map settings, nodes, roads and elements, writes them to a
 * temporary file and moves that file over the target. Loading clears the context and builds one
 * object per record by its type, then links cross-references in a second pass once every id is
 * known. A static id counter is shared by loading and allocateId.
 */
package se.nornevan.software.trafficbuilder.controlled.maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.ConfigIO;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.Observable;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;

public class MapSerializer {

	/**
	 * Next id that allocateId hands out, shared by every map; resetMap sets it to 1 and loading
	 * raises it past the highest id seen, so ids 1, 5 and 3 leave it at 6.
	 */
	private static int nextId = 1;

	/**
	 * Timestamp and file name use the same millisecond value, so the name is that number followed
	 * by .trzmap, an extension loadMap reads as gzip.
	 */
	public static LocalMap newMap() {
		final LocalMap localMapInfo = new LocalMap();
		final long now = System.currentTimeMillis();
		localMapInfo.setTimestamp(now);
		localMapInfo.setName("");
		localMapInfo.setDescription("");
		localMapInfo.setFileName(now + ".trzmap");
		return localMapInfo;
	}

	/**
	 * With fullReplacement the map is swapped for its auto copy before the preview and the save,
	 * so both use the copy.
	 */
	public static void focusCamera(final MapScreen mapScreen, final GameContext context, LocalMap updatedMap, boolean fullReplacement) {

		if (fullReplacement) {
			updatedMap = updatedMap.toAutoCopy();
		}

		// Center on screen
		final float viewportCenterWorldX = mapScreen.getWidth() / 2.0F;
		final float viewportCenterWorldY = mapScreen.getHeight() / 2.0F;
		final float worldX = mapScreen.getProjection().toWorldX(viewportCenterWorldX, viewportCenterWorldY);
		final float worldY = mapScreen.getProjection().toWorldY(viewportCenterWorldX, viewportCenterWorldY);
		// ar is the smaller of the visible world width and height, so a view spanning 40 units
		// across and 25 down stores 25.
		final float ar = Math.min(
				mapScreen.getProjection().toWorldX(mapScreen.getWidth(), 0) - mapScreen.getProjection().toWorldX(0, 0),
				mapScreen.getProjection().toWorldY(0, mapScreen.getHeight()) - mapScreen.getProjection().toWorldY(0, 0));
		context.getMapSettings().setView(worldX, worldY, ar);

		// Show the map thumbnail
		FileHandle target = context.getMapInfo().getThumbnail();

		if (target != null) {
			mapScreen.getMapGroup().setPreview(updatedMap.getThumbnail().name());
		}

		saveMap(context, updatedMap, fullReplacement);
	}

	public static void saveMap(final GameContext context, LocalMap updatedMap, boolean fullReplacement) {
		try {
			if (fullReplacement && !updatedMap.isAuto()) {
				updatedMap = updatedMap.toAutoCopy();
			}
			final FileHandle file = updatedMap.getFile();
			// Metadata is updated before writing. If writing throws, the error is reported to the
			// user and the map is not registered with MapManager.
			updatedMap.setAll(
					context.getMapSettings().getGameMode(),
					context.getMapSettings().getTimeOfDay(),
					TrafficSettings.getVersion(),
					System.currentTimeMillis(),
					context.getMapSettings().getMapName(),
					context.getMapSettings().getMapDescription());
			writeMapSections(context, file);
			MapManager.getInstance().addUserMap(updatedMap);
		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
		}
	}

	/**
	 * properties and kvBuilder are reused for every record, and appendObject clears both before
	 * each use. Settings are written first, then nodes, segments and elements, but loading
	 * resolves references only after all records are read.
	 */
	private static void writeMapSections(GameContext context, FileHandle target) throws IOException {
		final PropertyMap properties = new PropertyMap();
		final StringBuilder stringBuilder = new StringBuilder();
		final StringBuilder kvBuilder = new StringBuilder();
		// Record types: 4 map settings, 0 nodes, 2 segments, 3 elements
		appendObject(4, stringBuilder, context.getMapSettings(), properties, kvBuilder);

		appendObjects(0, stringBuilder, context.getNodes(), properties, kvBuilder);
		appendObjects(2, stringBuilder, context.getRoads(), properties, kvBuilder);
		appendObjects(3, stringBuilder, context.getElements(), properties, kvBuilder);
		writeGzipFile(target, stringBuilder.toString());
	}

	/**
	 * Lines are joined with \n rather than the \r\n of writeMapSections; readGzipLines accepts
	 * either because readLine splits on both.
	 */
	public static void saveLines(String[] lines, LocalMap metadata) throws IOException {
		final StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			stringBuilder.append(lines[i] + "\n");
		}
		writeGzipFile(metadata.getFile(), stringBuilder.toString());
		MapManager.getInstance().addUserMap(metadata);
	}

	/**
	 * The streams are closed before the move, so a write that throws never reaches moveTo and the
	 * previous target file stays in place. Closing the writer flushes its buffer and finishes the
	 * gzip data.
	 */
	private static void writeGzipFile(FileHandle target, String mapSource) throws IOException {
		final FileHandle tmpFile = Gdx.files.local("tmpmap");
		final OutputStream outputStream = tmpFile.write(false);
		try {
			final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
			final Writer writer = new OutputStreamWriter(gzipOutputStream, "UTF-8");
			try {
				writer.write(mapSource);
			} finally {
				writer.close();
			}
			gzipOutputStream.close();
		} finally {
			outputStream.close();
		}
		tmpFile.moveTo(target);
	}

	private static void appendObjects(int type, StringBuilder stringBuilder, List<? extends Observable> objects, PropertyMap properties, StringBuilder kvBuilder) {
		for (int i = 0; i < objects.size(); i++) {
			appendObject(type, stringBuilder, objects.get(i), properties, kvBuilder);
		}
	}

	/**
	 * If filling or formatting throws, nothing is appended for this object and the user sees the
	 * exception's class name. The other objects are still written, so the saved map lacks only
	 * this record.
	 */
	private static void appendObject(int type, StringBuilder stringBuilder, Observable obj, PropertyMap properties, StringBuilder kvBuilder) {
		try {
			properties.clear();
			kvBuilder.setLength(0);
			obj.fillProperties(properties);
			stringBuilder.append(formatRecord(type, obj.getId2(), properties, kvBuilder) + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().getView().showMessage("Save error " + e.getClass().getSimpleName());
		}
	}

	/**
	 * Type and id come first, then each property in key-set order, with Booleans written as 1 or
	 * 0: type 2, id 7, width 3 and oneway true give type:2;id:7;width:3;oneway:1.
	 */
	private static String formatRecord(int type, int id, PropertyMap properties, StringBuilder pairBuilder) {
		pairBuilder.append("type:" + type);
		pairBuilder.append(";id:" + id);
		final Set<String> keys = properties.keySet();
		for (String key : keys) {
			Object value = properties.get(key);
			if (value instanceof Boolean) {
				value = ((Boolean) value) ? "1" : "0";
			}
			pairBuilder.append(";" + key + ":" + value);
		}
		return pairBuilder.toString();
	}

	/**
	 * Resetting the counter here lets the loaded ids, not those of an earlier map, decide the next
	 * id.
	 */
	private static void resetMap(GameContext context) {
		context.setMapInfo(null);
		nextId = 1;
		// Reset map
		context.clearMap();
	}

	/**
	 * The map file comes from getTexture. When it does not exist, the settings take defaults and
	 * an empty record list is still parsed, so traffic type, map details and road sorting run as
	 * for a real map.
	 */
	public static boolean loadMap(GameContext context, MapInfo mapInfo) throws Throwable {
		resetMap(context);
		context.setMapInfo(mapInfo);
		// Read map lines
		final FileHandle mapFile = mapInfo.getTexture();

		if (!mapFile.exists()) {
			// No Map file, only set default settings
			context.getMapSettings().loadState(null, new PropertyMap());
			return parseMapLines(context, new String[0]);
		}

		final String[] mapLines;
		// Files ending in trzmap or auto are gzip; any other extension is read as plain text split
		// on \r\n.
		if (mapFile.extension().equals("trzmap") || mapFile.extension().equals("auto")) {
			final InputStream inputStream = mapFile.read();
			try {
				mapLines = readGzipLines(inputStream);
			} finally {
				inputStream.close();
			}
		} else {
			final String[] dataEntries = mapFile.readString().split(Pattern.quote("\r\n"));
			mapLines = dataEntries;
		}
		return parseMapLines(context, mapLines);
	}

	/**
	 * readLine strips \n, \r\n or \r, and the lines are rejoined with \r\n only to be split again.
	 * String.split drops trailing empty strings, so a final line break gives no empty last entry,
	 * while blank lines in the middle remain as empty strings.
	 */
	public static String[] readGzipLines(final InputStream inputStream) throws Exception {
		final GZIPInputStream iStrm = new GZIPInputStream(inputStream);
		final Reader myReader = new InputStreamReader(iStrm, "UTF-8");
		final BufferedReader bufferedReader = new BufferedReader(myReader);
		final StringBuilder readBuffer = new StringBuilder();
		while (true) {
			String line = bufferedReader.readLine();
			if (line == null) {
				break;
			}
			readBuffer.append(line + "\r\n");
		}
		final String[] dataEntries = readBuffer.toString().split(Pattern.quote("\r\n"));
		bufferedReader.close();
		myReader.close();
		iStrm.close();
		return dataEntries;
	}

	/**
	 * Reads a map file as the server sends it: gzip, as readGzipLines.
	 */
	public static String[] readLines(final InputStream inputStream) throws Exception {
		return readGzipLines(inputStream);
	}

	public static boolean loadMapFromLines(GameContext context, MapInfo mapInfo, String[] lines) throws Throwable {
		resetMap(context);
		context.setMapInfo(mapInfo);
		return parseMapLines(context, lines);
	}

	/**
	 * The first pass only creates and registers objects, because a record may refer to one that
	 * appears later. The second pass calls linkReferences in load order once idMap holds every
	 * object.
	 */
	private static boolean parseMapLines(GameContext context, String[] dataEntries) throws Throwable {
		final IdMap<Integer> idMap = new IdMap<Integer>();
		final List<Integer> ids = new ArrayList<Integer>();
		final Scene[] scenes = Scene.values();
		final RoadType[] roadTypes = RoadType.getTypes();
		final PropertyMap properties = new PropertyMap();
		for (int i = 0; i < dataEntries.length; i++) {
			properties.clear();
			ConfigIO.parseProperties(dataEntries[i], properties);
			int type = properties.getInt("type");
			// Alloc base type on type key
			Observable obj = null;
			// Types other than 0, 2, 3 and 4 leave obj null, so the record is skipped, and an
			// element whose scene cannot be resolved is skipped as well. Nodes and segments with
			// an unresolved road type fall back to TRAFFIC_LANE.
			switch (type) {
				case 0: // node
					RoadType roadType = RoadType.resolve(properties, roadTypes);
					if (roadType == null) {
						roadType = RoadType.TRAFFIC_LANE;
					}
					obj = roadType.createNode();
					((List) context.getNodes()).add(obj);
					break;
				case 2: // segment
					RoadType segType = RoadType.resolve(properties, roadTypes);
					if (segType == null) {
						segType = RoadType.TRAFFIC_LANE;
					}
					final IntersectionRoad seg = (IntersectionRoad) segType.createSegment();
					obj = seg;
					context.getRoads().add(seg);
					break;
				case 3: // element
					final Scene scene = Scene.resolve(properties, scenes);
					if (scene == null) {
						continue;
					}
					final Element e = scene.createEffect();
					obj = e;
					context.addElement(e);
					break;
				case 4: // map settings
					obj = context.getMapSettings();
					break;
			}
			if (obj != null) {
				// A record without an id gets -1. nextId rises only when an id reaches or exceeds
				// it, so id 9 with nextId 4 sets it to 10.
				obj.setId(properties.getInt("id", -1));
				obj.loadState(idMap, properties);
				idMap.put(obj.getId2(), obj);
				ids.add(obj.getId2());
				if (obj.getId2() >= nextId) {
					nextId = 1 + obj.getId2();
				}
			}
		}
		for (int i = 0; i < ids.size(); i++) {
			final Observable dat = idMap.getIfInstanceOf(ids.get(i), Observable.class);
			if (dat != null) {
				dat.linkReferences(idMap);
			}
		}
		// Membership is checked for world 2, then 3, then 1, and the first match sets the traffic
		// type; maps in none of these groups keep whatever traffic type the settings already hold.
		if (GameUtils.containsElement(MapManager.getInstance().getWorld2Group().getMaps(), context.getMapInfo())) {
			context.getMapSettings().setTrafficType(VehicleSpawner.VehicleType.DOWNTOWN_TRAFFIC);
		} else if (GameUtils.containsElement(MapManager.getInstance().getWorld3Group().getMaps(), context.getMapInfo())) {
			context.getMapSettings().setTrafficType(VehicleSpawner.VehicleType.INDUSTRIAL_TRAFFIC);
		} else if (GameUtils.containsElement(MapManager.getInstance().getWorld1Group().getMaps(), context.getMapInfo())) {
			context.getMapSettings().setTrafficType(VehicleSpawner.VehicleType.SUBURBAN_TRAFFIC);
		}
		// Copy the map details into the settings
		context.getMapSettings().setMapDetails(context.getMapInfo().getGameMode(),
				context.getMapInfo().getName(), context.getMapInfo().getDescription());

		Collections.sort(context.getRoads(), sortOrder);

		return true;
	}

	/**
	 * Raw Comparator whose Object compare casts to Road and delegates. Roads sort in ascending map
	 * sort order, so a left value of 1 and a right value of 3 return -2 and place left first.
	 */
	private static Comparator<Road> sortOrder = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return compare((Road) o1, (Road) o2);
		}

		public int compare(Road left, Road right) {
			final int leftValue = left.getMap().getSortOrder();
			final int rightValue = right.getMap().getSortOrder();
			return leftValue - rightValue;
		}

	};

	/**
	 * Returns the current value, then increments it: with nextId at 6 this returns 6, and the next
	 * call returns 7.
	 */
	public static int allocateId() {
		return nextId++;
	}

	/**
	 * Only handles that are non-null and pass exists() are touched. Local maps are also removed from
	 * the user map list.
	 */
	public static void release(MapInfo info) {
		if (info.getTexture() != null && info.getTexture().exists()) {
			info.getTexture().delete();
		}
		if (info.getThumbnail() != null && info.getThumbnail().exists()) {
			info.getThumbnail().delete();
		}
		if (info instanceof LocalMap) {
			MapManager.getInstance().removeUserMap((LocalMap) info);
		}
	}
}
