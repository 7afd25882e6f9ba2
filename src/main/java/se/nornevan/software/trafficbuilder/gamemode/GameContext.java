package se.nornevan.software.trafficbuilder.gamemode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.controlled.SteeringWheel;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.engine.particle.BaseParticle;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.entity.Drawable;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.routing.cache.RouteBuilder;
import se.nornevan.software.trafficbuilder.scenery.ParkedVehicle;
import se.nornevan.software.trafficbuilder.ui.callout.Callout;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle;
import se.nornevan.software.trafficbuilder.vehicle2.SkidMarkRenderer;

/**
 * The game's model: the map being built or played (nodes, roads, editor handles, elements), the
 * simulation running on it (vehicles, particles, routes, clock, score) and the editor's
 * selection. One instance lives as long as the game; screens, tools and world objects share it.
 * <p>
 * The lists are the live lists: tools add to and remove from them, the renderer and the
 * simulation walk them. Several callers name one list or object differently; each such name
 * returns the same instance.
 */
public class GameContext {

	// ------------------------------------------------------------------------
	// Map content
	// ------------------------------------------------------------------------

	private final List<TrafficNode> nodes = new ArrayList<TrafficNode>();
	private final List<IntersectionRoad> roads = new ArrayList<IntersectionRoad>();
	/** The map's points that are not nodes: junction handles, curve targets, element points. */
	private final List<Segment> segments = new ArrayList<Segment>();
	/**
	 * The points the editor picks and drags, which the camera also centres on. A screen or tool
	 * fills it with the points it lets the player move, and may swap its contents for a while.
	 */
	private final List<Segment> handles = new ArrayList<Segment>();
	private final List<Element> elements = new ArrayList<Element>();
	private final List<Intersection> intersections = new ArrayList<Intersection>();
	/** Nodes whose traffic light is switched on. */
	private final List<TrafficNode> signalNodes = new ArrayList<TrafficNode>();
	/** Where vehicles enter and leave the map, found when the map is compiled. */
	private final List<TrafficNode> entryNodes = new ArrayList<TrafficNode>();
	private final List<TrafficNode> exitNodes = new ArrayList<TrafficNode>();
	/** Intersections where vehicles can collide, found when the map is compiled. */
	private final List<Intersection> collisionIntersections = new ArrayList<Intersection>();
	/**
	 * Nodes that objects on the map add while they need them, such as the lights of a crossing
	 * signal. They are not part of the map file. Adding one twice keeps one entry.
	 */
	private final Set<TrafficNode> entities = new LinkedHashSet<TrafficNode>();

	/**
	 * Roads by layer index (getLayerIndex). Rebuilt from roads by reindex; null entries for layers
	 * without roads.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<IntersectionRoad>[] roadBuckets = new ArrayList[0];
	/** On-screen elements by layer, rebuilt by endElementUpdate; addElement and removeElement keep them in step. */
	private final Map<Integer, List<Element>> elementLayers = new HashMap<Integer, List<Element>>();

	// ------------------------------------------------------------------------
	// Simulation
	// ------------------------------------------------------------------------

	private final List<Vehicle> vehicles = new ArrayList<Vehicle>();
	/** Vehicles registered as driving by the level or a behaviour, until they are detached. */
	private final List<Vehicle> activeVehicles = new ArrayList<Vehicle>();
	private final List<BaseParticle> particles = new ArrayList<BaseParticle>();
	private final List<Callout> callouts = new ArrayList<Callout>();
	/** Editor helpers drawn over the map, such as lane painters and corner handles. */
	private final List<Element> overlays = new ArrayList<Element>();
	private final List<Drawable> drawables = new ArrayList<Drawable>();

	/**
	 * The light of the map: sun angle and strength that shadows are drawn with, and a counter
	 * that tells objects when to compute their shadows again. Shared with every vehicle.
	 */
	private final TickState world = new TickState();
	/** Sets the light of world from the time of day of the clock. */
	private SteeringWheel daylight;
	/** How fast the simulation runs; 1 is normal speed. */
	private float speedMultiplier = 1f;
	private final TrafficSettings mapSettings = new TrafficSettings();
	private final Scoring scoring = new Scoring();
	/** Routes of normal traffic. */
	private final RouteBuilder pathFinder = new RouteBuilder();
	/** Routes of service vehicles. */
	private final RouteBuilder servicePathFinder = new RouteBuilder();

	private WeatherCycle clock;
	private VehicleSpawner spawner;
	private SkidMarkRenderer skidRenderer;

	private GameMode gameMode = GameMode.SIMULATOR;
	private MapInfo mapInfo;

	// ------------------------------------------------------------------------
	// Selection
	// ------------------------------------------------------------------------

	/** The picked handles. */
	private final List<Segment> selectedSegments = new ArrayList<Segment>();
	private final List<Road> selectedRoads = new ArrayList<Road>();
	/**
	 * The selected objects, made from the picked handles: the element a handle belongs to, or
	 * the handle itself. Rebuilt by refreshSelection.
	 */
	private final List<Object> selection = new ArrayList<Object>();

	// ------------------------------------------------------------------------
	// Map content
	// ------------------------------------------------------------------------

	public List<TrafficNode> getNodes() {
		return nodes;
	}

	public List<TrafficNode> getTrafficNodes() {
		return nodes;
	}

	public List<IntersectionRoad> getRoads() {
		return roads;
	}

	public List<IntersectionRoad> getAllRoads() {
		return roads;
	}

	public List<IntersectionRoad> getIntersectionRoads() {
		return roads;
	}

	/** The curve builder puts the new road on its layer itself, through getRoadsOnLayer. */
	public void addRoad(final IntersectionRoad road) {
		roads.add(road);
	}

	public List<Segment> getSegments() {
		return segments;
	}

	public List<Segment> getEditorSegments() {
		return handles;
	}

	public List<Segment> getDraggables() {
		return handles;
	}

	public List<Segment> getSelectables() {
		return handles;
	}

	/** Selects the point: the tools call it after clearSelection, for what they have just made or found. */
	public void addSegment(final Segment segment) {
		select(segment);
	}

	public List<Element> getElements() {
		return elements;
	}

	public List<Element> getEffects() {
		return elements;
	}

	/** Adds the element and puts it on its layer, so that it is drawn at once (removeElement takes it out). */
	public void addElement(final Element element) {
		elements.add(element);
		addToLayer(element);
	}

	public void addEffect(final Element element) {
		addElement(element);
	}

	public void addScenery(final Element element) {
		addElement(element);
	}

	public void add(final Element element) {
		addElement(element);
	}

	/** Removes the element and its handles. */
	public void removeElement(final Element element) {
		elements.remove(element);
		final Segment[] points = element.getEditorPoints();
		for (int i = 0; i < points.length; i++) {
			segments.remove(points[i]);
			handles.remove(points[i]);
			selectedSegments.remove(points[i]);
		}
		selection.remove(element);
		final List<Element> layer = elementLayers.get(element.getLayer());
		if (layer != null) {
			layer.remove(element);
		}
	}

	public void removeEffect(final Element element) {
		removeElement(element);
	}

	public void removeScenery(final Element element) {
		removeElement(element);
	}

	public void remove(final Element element) {
		removeElement(element);
	}

	/** Makes the points of every element pickable again, after a tool changed the handles. */
	public void refreshEffects() {
		for (int i = 0; i < elements.size(); i++) {
			final Segment[] points = elements.get(i).getEditorPoints();
			for (int j = 0; j < points.length; j++) {
				if (!handles.contains(points[j])) {
					handles.add(points[j]);
				}
			}
		}
	}

	/** Element types and their counts, e.g. "Tree=3;House=1". */
	public String getEffectsSummary() {
		return summarize(elements);
	}

	/** Point types and their counts. */
	public String getSegmentsSummary() {
		return summarize(segments);
	}

	private static String summarize(final List<?> list) {
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < list.size(); i++) {
			final String name = list.get(i).getClass().getSimpleName();
			final Integer count = counts.get(name);
			counts.put(name, count == null ? 1 : count + 1);
		}
		final StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			if (builder.length() > 0) {
				builder.append(';');
			}
			builder.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return builder.toString();
	}

	public List<Intersection> getIntersections() {
		return intersections;
	}

	public List<Intersection> getCollisionIntersections() {
		return collisionIntersections;
	}

	public List<Intersection> getIntersectionCandidates() {
		return collisionIntersections;
	}

	public List<TrafficNode> getSignalNodes() {
		return signalNodes;
	}

	public List<TrafficNode> getLightNodes() {
		return signalNodes;
	}

	public List<TrafficNode> getSelectableNodes() {
		return signalNodes;
	}

	public List<TrafficNode> getJunctionNodes() {
		return nodes;
	}

	public List<TrafficNode> getEntryNodes() {
		return entryNodes;
	}

	public List<TrafficNode> getExitNodes() {
		return exitNodes;
	}

	/** The exit nodes, which are the targets of every route. */
	public List<TrafficNode> getTargets() {
		return exitNodes;
	}

	public Set<TrafficNode> getEntities() {
		return entities;
	}

	/** All connections (intersections) between roads. */
	public List<Intersection> getConnections() {
		return intersections;
	}

	public List<Intersection> getAllConnections() {
		return intersections;
	}

	/** The connections the running simulation checks for collisions. */
	public List<Intersection> getActiveConnections() {
		return collisionIntersections;
	}

	/** The parked vehicles among the elements, collected on each call. */
	public List<ParkedVehicle> getParkedVehicles() {
		final List<ParkedVehicle> parked = new ArrayList<ParkedVehicle>();
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i) instanceof ParkedVehicle) {
				parked.add((ParkedVehicle) elements.get(i));
			}
		}
		return parked;
	}

	public List<Segment> getFocusPoints() {
		return handles;
	}

	public List<Segment> getPoints() {
		return handles;
	}

	// ------------------------------------------------------------------------
	// Layers
	// ------------------------------------------------------------------------

	/**
	 * Sorts the roads into their layers again, after roads were added, removed or changed layer.
	 */
	@SuppressWarnings("unchecked")
	public void reindex() {
		int max = -1;
		for (int i = 0; i < roads.size(); i++) {
			max = Math.max(max, roads.get(i).getLayerIndex());
		}
		roadBuckets = new ArrayList[max + 1];
		for (int i = 0; i < roads.size(); i++) {
			addToBucket(roads.get(i));
		}
	}

	public void rebuildNetwork() {
		reindex();
	}

	public void updateRoads() {
		reindex();
	}

	public void refresh() {
		reindex();
	}

	public void refreshIntersections() {
		reindex();
	}

	public void commitChanges() {
		reindex();
	}

	@SuppressWarnings("unchecked")
	private void addToBucket(final IntersectionRoad road) {
		final int layer = road.getLayerIndex();
		if (layer < 0) {
			return;
		}
		if (layer >= roadBuckets.length) {
			final ArrayList<IntersectionRoad>[] grown = new ArrayList[layer + 1];
			System.arraycopy(roadBuckets, 0, grown, 0, roadBuckets.length);
			roadBuckets = grown;
		}
		if (roadBuckets[layer] == null) {
			roadBuckets[layer] = new ArrayList<IntersectionRoad>();
		}
		roadBuckets[layer].add(road);
	}

	public ArrayList<IntersectionRoad>[] getRoadBuckets() {
		return roadBuckets;
	}

	/** The roads of one layer, or null when the layer has none. */
	public List<IntersectionRoad> getRoadsAt(final int layer) {
		return layer >= 0 && layer < roadBuckets.length ? roadBuckets[layer] : null;
	}

	/** The roads of one layer; an empty list is made for a layer that has none yet. */
	@SuppressWarnings("unchecked")
	public List<IntersectionRoad> getRoadsOnLayer(final int layer) {
		if (layer >= 0 && getRoadsAt(layer) == null) {
			if (layer >= roadBuckets.length) {
				final ArrayList<IntersectionRoad>[] grown = new ArrayList[layer + 1];
				System.arraycopy(roadBuckets, 0, grown, 0, roadBuckets.length);
				roadBuckets = grown;
			}
			roadBuckets[layer] = new ArrayList<IntersectionRoad>();
		}
		return getRoadsAt(layer);
	}

	/** The on-screen elements of one layer, or null when the layer has none. */
	public List<Element> getElementsAt(final int layer) {
		return elementLayers.get(layer);
	}

	/**
	 * Sorts the elements that are on screen into their layers, after their visibility was
	 * updated.
	 */
	public void endElementUpdate() {
		elementLayers.clear();
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i).isOnScreen()) {
				addToLayer(elements.get(i));
			}
		}
	}

	private void addToLayer(final Element element) {
		List<Element> layer = elementLayers.get(element.getLayer());
		if (layer == null) {
			layer = new ArrayList<Element>();
			elementLayers.put(element.getLayer(), layer);
		}
		layer.add(element);
	}

	// ------------------------------------------------------------------------
	// Map bounds
	// ------------------------------------------------------------------------

	/**
	 * True when (x, y) lies inside the map bounds and at least margin away from each edge.
	 */
	public boolean isWithinBounds(final float x, final float y, final float margin) {
		final Vector2 a = mapSettings.getTopLeft();
		final Vector2 b = mapSettings.getBottomRight();
		return x >= Math.min(a.x, b.x) + margin && x <= Math.max(a.x, b.x) - margin
				&& y >= Math.min(a.y, b.y) + margin && y <= Math.max(a.y, b.y) - margin;
	}

	public boolean isWithin(final float x, final float y, final int margin) {
		return isWithinBounds(x, y, margin);
	}

	public boolean isVisible(final float x, final float y, final float margin) {
		return isWithinBounds(x, y, margin);
	}

	public boolean isInsideMap(final float x, final float y, final float margin) {
		return isWithinBounds(x, y, margin);
	}

	// ------------------------------------------------------------------------
	// Simulation
	// ------------------------------------------------------------------------

	public TickState getWorld() {
		return world;
	}

	/**
	 * The camera of the map view: MapRenderer keeps it on the part of the map it shows, and render
	 * methods read its zoom.
	 */
	private final com.badlogic.gdx.graphics.OrthographicCamera camera = new com.badlogic.gdx.graphics.OrthographicCamera();

	public com.badlogic.gdx.graphics.OrthographicCamera getCamera() {
		return camera;
	}

	public float getSpeedMultiplier() {
		return speedMultiplier;
	}

	public void setSpeedMultiplier(final float multiplier) {
		speedMultiplier = multiplier;
	}

	public List<Vehicle> getVehicles() {
		return vehicles;
	}

	public List<Vehicle> getActiveVehicles() {
		return activeVehicles;
	}

	public void addVehicle(final Vehicle vehicle) {
		if (!vehicles.contains(vehicle)) {
			vehicles.add(vehicle);
		}
	}

	public void addPedestrian(final Vehicle pedestrian) {
		addVehicle(pedestrian);
	}

	/** Counts the vehicle as driving; it joins the map's vehicles if new. */
	public void registerVehicle(final Vehicle vehicle) {
		addVehicle(vehicle);
		if (!activeVehicles.contains(vehicle)) {
			activeVehicles.add(vehicle);
		}
	}

	/**
	 * Puts a vehicle spawned by a behaviour at node, where it waits until the level screen finds
	 * it (findVehicle) while the node is free, then registers it and starts it on its route.
	 */
	public void addVehicle(final Vehicle vehicle, final TrafficNode node) {
		List<Vehicle> held = heldVehicles.get(node);
		if (held == null) {
			held = new ArrayList<Vehicle>();
			heldVehicles.put(node, held);
		}
		held.add(vehicle);
	}

	/** Vehicles put at a node by a behaviour that the level screen has not started yet. */
	private final Map<TrafficNode, List<Vehicle>> heldVehicles = new HashMap<TrafficNode, List<Vehicle>>();

	public void placeVehicle(final Vehicle vehicle, final TrafficNode node) {
		addVehicle(vehicle, node);
	}

	public void attachVehicle(final Vehicle vehicle, final TrafficNode node) {
		addVehicle(vehicle, node);
	}

	public void detachVehicle(final Vehicle vehicle) {
		vehicles.remove(vehicle);
		activeVehicles.remove(vehicle);
	}

	/** Takes the first vehicle waiting at the node (addVehicle with a node), or null. */
	public Vehicle findVehicle(final TrafficNode node) {
		final List<Vehicle> held = heldVehicles.get(node);
		return held == null || held.isEmpty() ? null : held.remove(0);
	}

	public List<BaseParticle> getParticles() {
		return particles;
	}

	public List<Callout> getCallouts() {
		return callouts;
	}

	/** Texts that float over the map for a while, such as scores; the map view draws them. */
	private final List<se.nornevan.software.trafficbuilder.widgets.CountdownLabel> labels = new ArrayList<se.nornevan.software.trafficbuilder.widgets.CountdownLabel>();

	public List<se.nornevan.software.trafficbuilder.widgets.CountdownLabel> getLabels() {
		return labels;
	}

	public void add(final Callout callout) {
		callouts.add(callout);
	}

	/** The level screens' name for {@link #add(Callout)}; the new callout asks for a sort. */
	public void addCallout(final Callout callout) {
		add(callout);
		calloutsChanged = true;
	}

	/** Set when a callout was added; the level screen sorts the callouts when it asks. */
	private boolean calloutsChanged;

	/**
	 * Whether callouts were added since the last call, so that they must be sorted now. Asking
	 * clears it.
	 */
	public boolean isDirty() {
		final boolean changed = calloutsChanged;
		calloutsChanged = false;
		return changed;
	}

	/** The warning and crash callouts by what they are shown for: a light, a vehicle or a crash fade. */
	private final Map<Object, Callout> calloutsByOwner = new HashMap<Object, Callout>();

	public Map<Object, Callout> getCalloutsByOwner() {
		return calloutsByOwner;
	}

	/** The crashed vehicles that fade out before they are removed. */
	private final List<se.nornevan.software.trafficbuilder.roadtype.TrafficSignal> crashFades = new ArrayList<se.nornevan.software.trafficbuilder.roadtype.TrafficSignal>();

	public List<se.nornevan.software.trafficbuilder.roadtype.TrafficSignal> getCrashFades() {
		return crashFades;
	}

	/** The vehicles near the view, found again on every step of the level screen. */
	private final List<Vehicle> visibleVehicles = new ArrayList<Vehicle>();

	public List<Vehicle> getVisibleVehicles() {
		return visibleVehicles;
	}

	/** The traffic sound follows the clock's weather: {@link WeatherCycle#setVolume}. */
	public WeatherCycle getAmbientSound() {
		return getClock();
	}

	/** The skid marks, which fade with every step of the simulation. */
	public SkidMarkRenderer getVehicleTracker() {
		return getSkidRenderer();
	}

	/** The events of the map (breakdowns, dispatches), made on first use. */
	private se.nornevan.software.trafficbuilder.controlled.behavior.EventScheduler scheduler;

	public se.nornevan.software.trafficbuilder.controlled.behavior.EventScheduler getScheduler() {
		if (scheduler == null) {
			scheduler = new se.nornevan.software.trafficbuilder.controlled.behavior.EventScheduler(this);
		}
		return scheduler;
	}

	/** The level's start and end time, in the map's settings. */
	public TrafficSettings getTimeRange() {
		return mapSettings;
	}

	/** The level's goal: the target score in the map's settings. */
	public TrafficSettings getGoal() {
		return mapSettings;
	}

	/**
	 * A level played from the editor goes back to building when it ends or fails, and its menu
	 * shows the build button.
	 */
	public boolean isRetryAllowed() {
		return isBuilding();
	}

	public List<Element> getOverlays() {
		return overlays;
	}

	public void addDrawable(final Drawable drawable) {
		if (drawable != null && !drawables.contains(drawable)) {
			drawables.add(drawable);
		}
	}

	public void detachDrawable(final Drawable drawable) {
		drawables.remove(drawable);
	}

	public SkidMarkRenderer getSkidRenderer() {
		if (skidRenderer == null) {
			skidRenderer = new SkidMarkRenderer();
		}
		return skidRenderer;
	}

	/* The map view's names. */

	/** What lies on the roads of each row, under the vehicles: the skid marks. */
	public SkidMarkRenderer getTerrain() {
		return getSkidRenderer();
	}

	/**
	 * Sets the light from the clock at once, such as after the clock was set for a screenshot,
	 * so that shadows follow the new time of day.
	 */
	public void updateSimulation() {
		getEndTime().applyFrame();
	}

	/**
	 * The editor helpers, drawn over the rows and under the handles, and left out of screenshots:
	 * the overlays.
	 */
	public List<Element> getGroundElements() {
		return overlays;
	}

	/**
	 * The smoke of crashed vehicles, drawn over everything before the light: the particles, which
	 * draw themselves in drawShadow.
	 */
	public List<BaseParticle> getDecorations() {
		return particles;
	}

	/** The roads to mark along their centre: the selected roads. */
	public List<Road> getBorders() {
		return selectedRoads;
	}

	/** The ends of the routes: the exit nodes. */
	public List<TrafficNode> getEndpoints() {
		return exitNodes;
	}

	/** The rates and times of the running game, kept in the game's settings. */
	public se.nornevan.software.trafficbuilder.controlled.PerformanceStats getStatistics() {
		return se.nornevan.software.trafficbuilder.TrafficSettings.getInstance().getPerformanceStats();
	}

	/** The spawner, which keeps the pools of vehicles. */
	public VehicleSpawner getVehicleManager() {
		return getSpawner();
	}

	public VehicleSpawner getSpawner() {
		if (spawner == null) {
			spawner = new VehicleSpawner(this);
		}
		return spawner;
	}

	public VehicleSpawner getVehicleSpawner() {
		return getSpawner();
	}

	public VehicleSpawner getVehicleFactory() {
		return getSpawner();
	}

	public VehicleSpawner getTrafficGenerator() {
		return getSpawner();
	}

	/** Routes of normal traffic. */
	public RouteBuilder getPathFinder() {
		return pathFinder;
	}

	public RouteBuilder getNetwork() {
		return pathFinder;
	}

	public RouteBuilder getRoadManager() {
		return pathFinder;
	}

	public RouteBuilder getRoadLayer() {
		return pathFinder;
	}

	public RouteBuilder getRouteFinder() {
		return pathFinder;
	}

	public RouteBuilder getRouter() {
		return pathFinder;
	}

	public RouteBuilder getRouteLists() {
		return pathFinder;
	}

	public RouteBuilder getLaneSelector() {
		return pathFinder;
	}

	/** Routes of service vehicles. */
	public RouteBuilder getServicePathFinder() {
		return servicePathFinder;
	}

	public RouteBuilder getRouting() {
		return servicePathFinder;
	}

	/**
	 * The time of day of the map. Made on first use, starting at the map's start time.
	 */
	public WeatherCycle getClock() {
		if (clock == null) {
			clock = new WeatherCycle(mapSettings.getStartTime(), mapSettings);
		}
		return clock;
	}

	public WeatherCycle getWeatherControl() {
		return getClock();
	}

	public WeatherCycle getEnvironment() {
		return getClock();
	}

	/** The clock as the source of the map's daylight and sky colour. */
	public WeatherCycle getLighting() {
		return getClock();
	}

	/**
	 * The light state that a change of the time of day must renew (the time settings widget
	 * counts it up); the same object as getWorld.
	 */
	public TickState getStartTime() {
		return world;
	}

	/**
	 * The daylight controller that sets the light from the clock's time of day. Made on first use
	 * from getWorld and getClock.
	 */
	public SteeringWheel getEndTime() {
		if (daylight == null) {
			daylight = new SteeringWheel(world, getClock());
		}
		return daylight;
	}

	/**
	 * The daylight controller, which the world's step updates: it advances the clock and sets the
	 * light from the time of day.
	 */
	public SteeringWheel getSignalPlanner() {
		return getEndTime();
	}

	/**
	 * Ends the running simulation: vehicles are finished (they give back the nodes, queues and side
	 * roads they hold, and every tracker reads them as gone) and are removed with particles and
	 * callouts, running events stop, and the routes are kept.
	 */
	public void stopSimulation() {
		for (Vehicle vehicle : vehicles) {
			vehicle.finish();
		}
		vehicles.clear();
		activeVehicles.clear();
		heldVehicles.clear();
		particles.clear();
		callouts.clear();
		if (skidRenderer != null) {
			skidRenderer.clear();
		}
		// Running events end and give back the roads and nodes they took.
		if (scheduler != null) {
			scheduler.stop();
		}
	}

	/**
	 * Back to the start of the simulation: stopped, score reset, clock at the map's start time.
	 */
	public void resetSimulation() {
		stopSimulation();
		scoring.reset();
		if (clock != null) {
			clock.setTime(mapSettings.getStartTime());
		}
	}

	public void resetGame() {
		resetSimulation();
	}

	public void finishLevel() {
		stopSimulation();
	}

	// ------------------------------------------------------------------------
	// Score
	// ------------------------------------------------------------------------

	public Scoring getScoring() {
		return scoring;
	}

	public Scoring getScoreboard() {
		return scoring;
	}

	public Scoring getTotals() {
		return scoring;
	}

	public Scoring getScore() {
		return scoring;
	}

	/**
	 * The score of the running game, in three totals: bonuses (addBonus), score changes
	 * (addScore, e.g. stop penalties or points) and crash penalties (addPenalty). Penalties come
	 * in as negative values; the score is the sum of the three.
	 */
	public static class Scoring {

		private int bonus;
		private int points;
		private int penalty;

		public void addBonus(final int value) {
			bonus += value;
		}

		public void addScore(final int value) {
			points += value;
		}

		public void addPenalty(final int value) {
			penalty += value;
		}

		public int getFirst() {
			return bonus;
		}

		public int getSecond() {
			return points;
		}

		public int getThird() {
			return penalty;
		}

		public int getScore() {
			return bonus + points + penalty;
		}

		public int getTotalScore() {
			return getScore();
		}

		public int getScoreValue() {
			return getScore();
		}

		public int getValue() {
			return getScore();
		}

		public void reset() {
			bonus = 0;
			points = 0;
			penalty = 0;
		}

		public String getSummary() {
			return getScore() + " (bonus " + bonus + ", score " + points + ", penalty " + penalty + ")";
		}
	}

	// ------------------------------------------------------------------------
	// Map, settings, game mode
	// ------------------------------------------------------------------------

	/** The settings stored with the map, which also hold the level's goals. */
	public TrafficSettings getMapSettings() {
		return mapSettings;
	}

	public TrafficSettings getSettings() {
		return mapSettings;
	}

	public TrafficSettings getCurrentLevel() {
		return mapSettings;
	}

	public TrafficSettings getLevel() {
		return mapSettings;
	}

	public TrafficSettings getSpawnSettings() {
		return mapSettings;
	}

	public MapInfo getMapInfo() {
		return mapInfo;
	}

	public MapInfo getCurrentMap() {
		return mapInfo;
	}

	public MapInfo getMap() {
		return mapInfo;
	}

	public void setMapInfo(final MapInfo mapInfo) {
		this.mapInfo = mapInfo;
	}

	public void setCurrentMap(final MapInfo mapInfo) {
		setMapInfo(mapInfo);
	}

	/** True once a map was set to play or edit. */
	public boolean isLoaded() {
		return mapInfo != null;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public GameMode getMode() {
		return gameMode;
	}

	public GameMode getSession() {
		return gameMode;
	}

	public GameMode getConfig() {
		return gameMode;
	}

	/** The game mode, whose play state is the screen that runs the level. */
	public GameMode getLevelState() {
		return gameMode;
	}

	/** A null mode (MapLoadScreen given a map without one) keeps the current mode. */
	public void setGameMode(final GameMode gameMode) {
		if (gameMode != null) {
			this.gameMode = gameMode;
		}
	}

	public void setMode(final GameMode gameMode) {
		setGameMode(gameMode);
	}

	/** True while the map is run in the simulator, where it is being built. */
	public boolean isBuilding() {
		return gameMode == GameMode.SIMULATOR;
	}

	public boolean isBuildMode() {
		return isBuilding();
	}

	/** The in-game screen's names: the map the level is read from, and whether it opens for building. */
	public MapInfo getLevelFile() {
		return getMapInfo();
	}

	public boolean isPrepared() {
		return isBuilding();
	}

	private boolean newLevel;

	/** Marks a level that is not read from a map yet. */
	public void setNewLevel(final boolean newLevel) {
		this.newLevel = newLevel;
	}

	public boolean isNewLevel() {
		return newLevel;
	}

	// ------------------------------------------------------------------------
	// Selection
	// ------------------------------------------------------------------------

	public List<Object> getSelection() {
		return selection;
	}

	public List<Object> getSelectedElements() {
		return selection;
	}

	/**
	 * The points offered for picking on the map, as getEditorSegments: a tool that offers its own
	 * (the priority tool) swaps them in and puts the others back when it closes.
	 */
	public List<Segment> getSelectedSegments() {
		return handles;
	}

	public List<Road> getSelectedRoads() {
		return selectedRoads;
	}

	public void select(final Segment segment) {
		if (!selectedSegments.contains(segment)) {
			selectedSegments.add(segment);
		}
		refreshSelection();
	}

	public void addSelection(final Segment segment) {
		select(segment);
	}

	public void selectRoad(final Road road) {
		if (!selectedRoads.contains(road)) {
			selectedRoads.add(road);
		}
	}

	public void addSelection(final Road road) {
		selectRoad(road);
	}

	/** Empties the selection, including the selected traffic lights. */
	public void clearSelection() {
		selectedSegments.clear();
		selectedRoads.clear();
		selection.clear();
		for (int i = 0; i < nodes.size(); i++) {
			final TrafficNode node = nodes.get(i);
			if (node.getSignal() != null) {
				node.getSignal().setSelected(false);
			}
		}
	}

	/**
	 * Makes the selected objects from the picked handles again: each handle counts as the element
	 * it belongs to, otherwise as itself; each object once.
	 */
	public void refreshSelection() {
		selection.clear();
		for (int i = 0; i < selectedSegments.size(); i++) {
			final Segment segment = selectedSegments.get(i);
			Object owner = segment;
			for (int j = 0; j < elements.size() && owner == segment; j++) {
				final Segment[] points = elements.get(j).getEditorPoints();
				for (int k = 0; k < points.length; k++) {
					if (points[k] == segment) {
						owner = elements.get(j);
						break;
					}
				}
			}
			if (!selection.contains(owner)) {
				selection.add(owner);
			}
		}
	}

	public void resetSelection() {
		refreshSelection();
	}

	public void clearSelectionState() {
		refreshSelection();
	}

	// ------------------------------------------------------------------------
	// Whole map
	// ------------------------------------------------------------------------

	/**
	 * Empties the map before another is loaded or built; the settings object stays and is loaded
	 * over.
	 */
	public void clearMap() {
		stopSimulation();
		clearSelection();
		nodes.clear();
		roads.clear();
		segments.clear();
		handles.clear();
		elements.clear();
		intersections.clear();
		signalNodes.clear();
		entryNodes.clear();
		exitNodes.clear();
		collisionIntersections.clear();
		entities.clear();
		overlays.clear();
		drawables.clear();
		elementLayers.clear();
		reindex();
		scoring.reset();
	}

	public void dispose() {
		clearMap();
	}
}
