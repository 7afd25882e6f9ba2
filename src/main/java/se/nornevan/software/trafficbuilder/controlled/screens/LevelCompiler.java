/*
 * Turns the editable road schematic held by the GameContext into simulation segments, nodes and
 * intersections, and can later detach them to return to the schematic. start runs compile, which
 * works through counted stages in a fixed order: theme and colours, rebuilding schematic
 * intersections, entry and exit nodes, capacities, splitting, lane-change sections, pairwise
 * intersections, simulation nodes, collision pairs, element compilation, path finding, then
 * spawning and scheduling. The lists segments, dividedSegments and allSegments are filled in that
 * order, each built from the one before, and allSegments is kept so rebuild can unlink it. cancel
 * sets a flag that most compile loops check between items, and progress reports the current stage.
 */
package se.nornevan.software.trafficbuilder.controlled.screens;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.Config;
import se.nornevan.software.trafficbuilder.controlled.StageProgress;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.dialogs.MapView;

/**
 * Compiles a model into something more usable for the game
 *
 */
public class LevelCompiler {

	/**
	 * Is the compiling cancelled?
	 */
	private boolean cancelled;
	
	/**
	 * Shared game state: compile reads its roads, elements and settings, and refills its entry,
	 * exit, intersection and collision lists.
	 */
	protected final GameContext world;

	/**
	 * Used only at the end of compile and rebuild, to set the layer range and redraw.
	 */
	protected final MapView view;

	/**
	 * Simulation nodes owned by the compiled segments
	 */
	private final List<TrafficNode> simNodes = new ArrayList<TrafficNode>();
	
	/**
	 * Normal simulation segments (without lane-switching)
	 */
	private final List<Road> segments = new ArrayList<Road>();

	/**
	 * Holds each simulation segment in order, followed by whatever CurveBuilder.splitLongSegment
	 * appends for it; filled in stage 8 and read in stage 9.
	 */
	private final List<Road> dividedSegments = new ArrayList<Road>();
	
	/**
	 * Simulation segments including a bit for every lane-switching operation
	 */
	private final List<Road> allSegments = new ArrayList<Road>();
	
	/**
	 * Progress report to the outside world
	 */
	private final StageProgress progress = new StageProgress();
	
	/**
	 * Creates a LevelCompiler with the specified objects as the main references
	 * to the game world
	 * @param world The game world
	 * @param view The map view
	 */
	public LevelCompiler(MapView view, GameContext world) {
		this.world = world;
		this.view = view;
	}

	/**
	 * Starts compiling the schematic into something usable by the game
	 */
	public void start() {
		// The flag is cleared first so a cancel from an earlier run does not stop this compile at
		// its first check, and the simulation is stopped before the roads it uses are rebuilt.
		cancelled = false;
		world.stopSimulation();
		
		compile();
	}

	/**
	 * Discards the compiled simulation segments and restores the schematic
	 */
	public void restart() {
		// Unlike start, this runs rebuild, which unlinks the compiled segments from the schematic
		// and rebuilds the schematic's own intersections.
		cancelled = false;
		world.stopSimulation();
		
		rebuild();
	}
	
	/**
	 * Stops any on-going compile process
	 */
	public void cancel() {
		// Only sets the flag: a running compile or rebuild sees it at its next check and returns,
		// without undoing what it has already changed.
		cancelled = true;
	}

	/**
	 * Returns vehicles, signals, elements and environment to their start state through
	 * refreshState without rebuilding any road or intersection.
	 */
	public void reset() {
		cancelled = false;
		world.stopSimulation();

		refreshState();
	}
	
	/**
	 * Reads traffic schematic and builds all internal traffic elements used to simulate
	 * the schematic
	 */
	private void compile() {
		// Stage 16 is reported before any work; the counted stages below use 0 to 15 with
		// setStageByCount.
		progress.setStage(16);
		if (cancelled)
			return;
		
		// Each timed section resets previousTs and prints its elapsed milliseconds to standard
		// output.
		long previousTs = System.currentTimeMillis();
		Theme.getInstance().setEnabled(world.getSettings().isRightHandTraffic());
		// Each fillColors call replaces one ColorUtils colour list with the colours of the option
		// ids in the settings, in the order they are listed.
		fillColors(world.getSettings().getBottomCarTypes(), TrafficSettings.colorOptions, ColorUtils.BOTTOM_CAR.getColors());
		fillColors(world.getSettings().getTopCarTypes(), TrafficSettings.colorOptions, ColorUtils.TOP_CAR.getColors());
		fillColors(world.getSettings().getTopNorthTypes(), TrafficSettings.colorOptions, ColorUtils.TOP_NORTH.getColors());
		fillColors(world.getSettings().getTopAllTypes(), TrafficSettings.colorOptions, ColorUtils.TOP_ALL.getColors());
		System.out.println("Colors: "+(System.currentTimeMillis()-previousTs));
		
		// Each vehicle type list is cleared before its panel region is chosen. Accident counts 1,
		// 2 and 3 each pick their own region; 0, a negative value or anything above 3 uses
		// button35.
		VehicleSpawner.VehicleType.AMBULANCE.clear();
		switch (world.getSettings().getAccidentCount()) {
		case 1:
			Theme.getInstance().panel02.setRegion(Theme.getInstance().button36);
			break;
		case 2:
			Theme.getInstance().panel02.setRegion(Theme.getInstance().button37);
			break;
		case 3:
			Theme.getInstance().panel02.setRegion(Theme.getInstance().button38);
			break;
		default:
			Theme.getInstance().panel02.setRegion(Theme.getInstance().button35);
			break;
		}
		
		// Park counts 1 to 4 each pick a region; any other value, 0 included, uses button29.
		VehicleSpawner.VehicleType.POLICE.clear();
		switch (world.getSettings().getParkCount()) {
		case 1:
			Theme.getInstance().panel01.setRegion(Theme.getInstance().button31);
			break;
		case 2:
			Theme.getInstance().panel01.setRegion(Theme.getInstance().button30);
			break;
		case 3:
			Theme.getInstance().panel01.setRegion(Theme.getInstance().button32);
			break;
		case 4:
			Theme.getInstance().panel01.setRegion(Theme.getInstance().button33);
			break;
		default:
			Theme.getInstance().panel01.setRegion(Theme.getInstance().button29);
			break;
		}

		// Fleet counts 0, 2 and 3 pick their own region and every other value uses button41, so a
		// count of 1 and a count of 5 show the same region.
		VehicleSpawner.VehicleType.FIRE_ENGINE.clear();
		switch (world.getSettings().getFleetCount()) {
		case 0:
			Theme.getInstance().panel03.setRegion(Theme.getInstance().button39);
			break;
		case 2:
			Theme.getInstance().panel03.setRegion(Theme.getInstance().button40);
			break;
		case 3:
			Theme.getInstance().panel03.setRegion(Theme.getInstance().button42);
			break;
		default:
			Theme.getInstance().panel03.setRegion(Theme.getInstance().button41);
			break;
		}
				
		previousTs = System.currentTimeMillis();
		// Rebuilds intersections between the schematic roads and the signal node list; see
		// cacheTrafficLights.
		cacheTrafficLights();
		System.out.println("Soft decompile: "+(System.currentTimeMillis()-previousTs));
		
		// These three lists are emptied here, after cacheTrafficLights has run, and refilled by
		// the stages below.
		world.getEntryNodes().clear();
		world.getExitNodes().clear();
		world.getIntersections().clear();
		
		previousTs = System.currentTimeMillis();
		// Stage 0 sets every element playing before any segment is built.
		for (int i=0; i<world.getElements().size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(0, i, world.getElements().size());
			Element effect = world.getElements().get(i);
			effect.setPlaying(true);
		}
		System.out.println("Reset effects: "+(System.currentTimeMillis()-previousTs));
		
		/*
		 * Build normal, simulation-only segments
		 */
		previousTs = System.currentTimeMillis();
		// Stage 1: a road whose map's simulation type is that map itself is used as it is.
		// Otherwise a duplicate is added, preceded by a reversed copy unless the map is one-way,
		// so a two-way road gives two simulation segments and a one-way road gives one.
		segments.clear();
		for (int i=0; i<world.getRoads().size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(1, i, world.getRoads().size());
			Road segment = world.getRoads().get(i);
			if (segment.getMap().getSimulationType() == segment.getMap()) {
				segments.add(segment);
			} else {
				if (!segment.getMap().isOneWay()) {
					Road inverse = CurveBuilder.reverseSegment(segment);
					segments.add(inverse);
				}
				Road normal = CurveBuilder.duplicateSegment(segment);
				segments.add(normal);
			}
		}
		System.out.println("Build simulation segments: "+(System.currentTimeMillis()-previousTs));

		previousTs = System.currentTimeMillis();
		// Stage 2 checks both ends of each simulation segment through its original schematic node.
		// A node that is both entry and exit goes into both lists, and a node at the end of two
		// segments is added once for each.
		for (int i=0; i<segments.size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(2, i, segments.size());
			Road segment = segments.get(i);
			if (segment.getFirstNode().getOriginalNode().isEntryPoint()) {
				world.getEntryNodes().add(segment.getFirstNode());
			}
			if (segment.getFirstNode().getOriginalNode().isExitPoint()) {
				world.getExitNodes().add(segment.getFirstNode());
			}
			if (segment.getLastNode().getOriginalNode().isEntryPoint()) {
				world.getEntryNodes().add(segment.getLastNode());
			}
			if (segment.getLastNode().getOriginalNode().isExitPoint()) {
				world.getExitNodes().add(segment.getLastNode());
			}
		}
		System.out.println("End nodes: "+(System.currentTimeMillis()-previousTs));
		
		previousTs = System.currentTimeMillis();
		// Stage 3 clears the updating mark on every intersection road before the walk from the
		// entry nodes.
		for (int i=0; i<world.getRoads().size(); i++) {
			Road road = world.getRoads().get(i);
			if (cancelled)
				return;
			progress.setStageByCount(3, i, world.getRoads().size());
			if (road instanceof IntersectionRoad)
				((IntersectionRoad) road).clearUpdating();
		}
		
		// Update the state of intersection roads reachable from the entry nodes
		for (int i=0; i<world.getEntryNodes().size(); i++) {
			// Stage 4 starts from the schematic node behind each entry node and walks every
			// outgoing link with validateSegment; false means cancel was seen, so compile returns.
			TrafficNode node = world.getEntryNodes().get(i).getOriginalNode();
			if (cancelled)
				return;
			progress.setStageByCount(4, i, world.getEntryNodes().size());
			for (int a=0; a<node.getNextCount(); a++) {
				if (!validateSegment(node.getNextLink(a).getOtherNode().getSegment()))
					return;
			}
		}
		
		// Both ends of the layer range start at 0, so the range always includes 0. Road layer
		// indexes are halved by integer division: index 5 gives 2 and index -3 gives -1.
		int minIntersectionZ = 0;
		int maxIntersectionZ = 0;
		for (int i=0; i<world.getRoads().size(); i++) {
			Road segment = world.getRoads().get(i);
			if (cancelled)
				return;
			progress.setStageByCount(5, i, world.getRoads().size());
			if (segment instanceof IntersectionRoad) {
				// Intersection roads still not marked updating after stage 4 are updated here.
				if (!((IntersectionRoad) segment).isUpdating()) {
					segment.updateState(false);
				}
			}
			
			minIntersectionZ = Math.min(minIntersectionZ, segment.getLayerIndex() / 2);
			maxIntersectionZ = Math.max(maxIntersectionZ, segment.getLayerIndex() / 2);
		}
		System.out.println("Validate texture: "+(System.currentTimeMillis()-previousTs));
		
		previousTs = System.currentTimeMillis();
		for (int i=0; i<segments.size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(6, i, segments.size());
			// Capacity is written to the parent schematic road, while the chunk size comes from
			// the simulation segment's map. For example, chunk size 8 and length 50.4 give 50 / 8
			// = 6.
			Road segment = segments.get(i).getParentRoad();
			int unit = segments.get(i).getMap().getChunkSize();
			// The (int) cast applies to the length before the division, so this is integer
			// division. Example: chunk size 10 and length 35.7 give 35 / 10 = 3. A length of 20 or
			// less (at most two chunks) gives 1, as does any chunk size of zero or less.
			if (unit <= 0 || segment.getLength()<=unit*2.0F)
				segment.setCapacity(1);
			else
				segment.setCapacity((int) segment.getLength() / unit);
		}
		System.out.println("Calc chunks: "+(System.currentTimeMillis()-previousTs));
		
		// Set references for next segment to entire path
		previousTs = System.currentTimeMillis();
		for (int i=0; i<segments.size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(7, i, segments.size());
			// Stage 7 walks the chain of schematic roads on the same map both ways. Two roads
			// count as chained only when each names the other as previous and next, and a walk
			// stops at a break or on coming back round to father, so a loop is visited once.
			// Capacities 4, 2 and 5 along a chain give 2 to each road as its own segment is
			// processed.
			Road sim = segments.get(i);
			Road father = sim.getParentRoad();
			int capacity = father.getCapacity();
			// Walk backwards through the chained segments of the same map
			Road tmp = father;
			do {
				capacity = Math.min(tmp.getCapacity(), capacity);
				Road previous = CurveBuilder.findPreviousSegment(tmp);
				if (previous != null && previous.getMap() == father.getMap() && CurveBuilder.findNextSegment(previous) == tmp)
					tmp = previous;
				else
					tmp = null;
			} while (tmp != null && tmp != father);
			// Walk forwards through the chained segments of the same map
			tmp = father;
			do {
				capacity = Math.min(tmp.getCapacity(), capacity);
				Road next = CurveBuilder.findNextSegment(tmp);
				if (next != null && next.getMap() == father.getMap() && CurveBuilder.findPreviousSegment(next) == tmp)
					tmp = next;
				else
					tmp = null;
			} while (tmp != null && tmp != father);
			// The smallest capacity of the chain is used for all of it
			Road sprevious = CurveBuilder.findPreviousSegment(father);
			// Previous and next point at the neighbouring road's sibling, and are set only when
			// that neighbour names father back.
			if (sprevious != null && CurveBuilder.findNextSegment(sprevious) == father) {
				sim.setPreviousRoad(sprevious.getSiblingRoad());
			}
			Road snext = CurveBuilder.findNextSegment(father);
			if (snext != null && CurveBuilder.findPreviousSegment(snext) == father) {
				sim.setNextRoad(snext.getSiblingRoad());
			}
			father.setIndex(0);
			sim.setIndex(0);
			sim.setCapacity(capacity);
			father.setCapacity(capacity);
		}
		System.out.println("Set next to: "+(System.currentTimeMillis()-previousTs));

		previousTs = System.currentTimeMillis();
		// Stage 8: each simulation segment takes merge, passable, hovered and blocking from its
		// parent. Merge, blocking and hovered segments stay whole; any other segment is passed to
		// splitLongSegment with dividedSegments as the output list.
		dividedSegments.clear();
		for (int i=0; i<segments.size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(8, i, segments.size());
			Road segment = segments.get(i);
			Road parent = segment.getParentRoad();
			segment.setMerge(parent.isMerge());
			segment.setPassable(parent.isPassable());
			segment.setHovered(parent.isHovered());
			segment.setBlocking(parent.isBlocking());
			dividedSegments.add(segment);
			if (segment.isMerge() || segment.isBlocking() || segment.isHovered())
				continue;
			
			CurveBuilder.splitLongSegment(segment, dividedSegments);
		}
		System.out.println("Divide: "+(System.currentTimeMillis()-previousTs));
		
		/*
		 * Add sub-segments for lane-switching
		 */
		previousTs = System.currentTimeMillis();
		// Lane-change sections gather in a separate list and are appended after the loop, so
		// allSegments holds every divided segment first, in order, and then all sections. None are
		// made when lane changes are off in Config, for merge, blocking or hovered segments, or
		// when the chunk size is 0 or less.
		List<Road> laneChangeSections = new ArrayList<Road>();
		allSegments.clear();
		for (int i=0; i<dividedSegments.size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(9, i, dividedSegments.size());
			Road segment = dividedSegments.get(i);
			allSegments.add(segment);
			if (!Config.laneChangesEnabled || segment.isMerge() || segment.isBlocking() || segment.isHovered() || segment.getMap().getChunkSize() <= 0)
				continue;
			
			CurveBuilder.addLaneSwitchSegments(segment, laneChangeSections);
		}
		allSegments.addAll(laneChangeSections);
		
		System.out.println("Add lane changes: "+(System.currentTimeMillis()-previousTs));
		
		/*
		 * Create intersections between all segments
		 */
		previousTs = System.currentTimeMillis();
		// Stage 10 calls connectSegments once for each unordered pair, so n segments give n(n-1)/2
		// calls; 100 segments give 4950. The cancel check sits in the inner loop, so a long pass
		// can stop partway through a row.
		for (int i=0; i<allSegments.size(); i+=1) {
			progress.setStageByCount(10, i, allSegments.size());
			Road a = allSegments.get(i);
			for (int j=i+1; j<allSegments.size(); j+=1) {
				if (cancelled)
					return;
				Road b = allSegments.get(j);
				
				CurveBuilder.connectSegments(world, a, b);
			}
		}
		
		// Connections are sorted only after every pair has been connected.
		for (int a=0; a<allSegments.size(); a++) {
			if (cancelled)
				return;
			progress.setStageByCount(11, a, allSegments.size());
			Road segment = allSegments.get(a);
			segment.sortConnections();
		}
		
		System.out.println("Create intersections: "+(System.currentTimeMillis()-previousTs));

		if (cancelled)
			return;
		
		/*
		 * Add simulation nodes
		 */
		previousTs = System.currentTimeMillis();
		// Stage 12: a node is added only by the segment that owns it, so a node shared by several
		// segments is listed at most once. Flags are cleared so marking starts from none.
		simNodes.clear();
		for (int i=0; i<allSegments.size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(12, i, allSegments.size());
			Road segment = allSegments.get(i);
			segment.updateLayerIndex();
			segment.updateState(false);
			if (segment.getFirstNode().getSegment() == segment)
				simNodes.add(segment.getFirstNode());
			if (segment.getLastNode().getSegment() == segment)
				simNodes.add(segment.getLastNode());
			
			segment.setFlagged(false);
		}
		System.out.println("Add sim nodes: "+(System.currentTimeMillis()-previousTs));
		
		// Marking runs only when the mode's AI package is enabled or the mode is SCORE_COUNTER.
		// markAllReachable returns true, so compile continues after it.
		if ((world.getGameMode().getAiPackage().isEnabled() || world.getGameMode() == GameMode.SCORE_COUNTER) && !markAllReachable(allSegments)) {
			return;
		}
		
		/*
		 * Find which pairs of intersections that would have collision checks enabled
		 */
		previousTs = System.currentTimeMillis();
		world.getCollisionIntersections().clear();
		for (int i=0; i<world.getIntersections().size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(13, i, world.getIntersections().size());
			// Stage 13 keeps an intersection for collision checks when either direction is flagged
			// and the intersection is an exit for its first direction.
			Intersection intersection = world.getIntersections().get(i);
			if ((intersection.getFirstDirection().isFlagged() || intersection.getSecondDirection().isFlagged()) && intersection.isExitFor(intersection.getFirstDirection())) {
				world.getCollisionIntersections().add(intersection);
			}
		}
		System.out.println("Cache collision: "+(System.currentTimeMillis()-previousTs));
		
		/*
		 * Compile all elements with the simulation nodes and segments
		 */
		previousTs = System.currentTimeMillis();
		// Stage 14 compiles each element against the final node and segment lists. Element layers
		// widen the range unhalved, unlike road layer indexes.
		for (int i=0; i<world.getElements().size(); i++) {
			if (cancelled)
				return;
			progress.setStageByCount(14, i, world.getElements().size());
			Element element = world.getElements().get(i);
			element.compileWith(world, simNodes, allSegments);
			minIntersectionZ = Math.min(minIntersectionZ, element.getLayer());
			maxIntersectionZ = Math.max(maxIntersectionZ, element.getLayer());
		}
		System.out.println("Post compile: "+(System.currentTimeMillis()-previousTs));

		if (cancelled)
			return;
		
		/*
		 * Find path between all on- and off-ramps
		 */
		previousTs = System.currentTimeMillis();
		System.out.println("Before normal path finder");
		// Both path finders get the same lists. The service one runs second, so a cancel between
		// them leaves only the normal paths built.
		world.getPathFinder().findPaths(simNodes, allSegments, world.getEntryNodes(), world.getExitNodes());
		System.out.println("After normal path finder");
		if (cancelled)
			return;
		System.out.println("Before service path finder");
		world.getServicePathFinder().findPaths(simNodes, allSegments, world.getEntryNodes(), world.getExitNodes());
		System.out.println("After service path finder");
		if (cancelled)
			return;
		System.out.println("Path finding: "+(System.currentTimeMillis()-previousTs));
		// Statistics begin once paths exist and before spawning is enabled.
		world.getStatistics().begin();
		if (cancelled)
			return;
		
		// Enable spawning
		for (int i=0; i<world.getEntryNodes().size(); i++) {
			if (cancelled)
				return;
			// Stage 15, the last counted stage, enables the spawners on each entry node.
			progress.setStageByCount(15, i, world.getEntryNodes().size());
			world.getEntryNodes().get(i).setSpawnersEnabled(true);
		}
		
		if (cancelled)
			return;
		
		// Start the map's events on the compiled roads
		world.getScheduler().start();
		// The scheduler is started and then enabled. After that the environment is set from the
		// settings, vehicles are cleared and the view is redrawn.
		world.getScheduler().enable();
		
		world.getEnvironment().configure(world.getSettings().getStartTime(), false, world.getSettings().getTrafficMode(), world.getSettings().getSeason());
		world.getVehicleManager().clear();
		// For example, road layer indexes 0 to 9 halve to 0..4, and an element on layer 6 raises
		// the top of the range to 6.
		view.getLayerRenderer().setLayerRange(minIntersectionZ, maxIntersectionZ);
		view.refresh();

	}
	
	/**
	 * Depth-first walk: an intersection road not yet marked updating is updated, then every road
	 * reached through its first node's next links is visited. Any other road, or an intersection
	 * road already marked updating, ends that branch. It returns false only once cancel is seen,
	 * and each caller passes the false upward.
	 */
	private boolean validateSegment(Road segment) {
		if (segment instanceof IntersectionRoad && !((IntersectionRoad) segment).isUpdating()) {
			segment.updateState(false);

			for (int a=0; a<segment.getFirstNode().getNextCount(); a++) {
				if (cancelled)
					return false;
				
				if (!validateSegment(segment.getFirstNode().getNextLink(a).getOtherNode().getSegment()))
					return false;
			}
		}

		return true;
	}
	
	/**
	 * Marks all segments with flag indicating if they are reachable
	 * @param roads All segments
	 */
	private static boolean markAllReachable(List<Road> roads) {
		// Mark the entire road network if it is accessible via a light or unstoppable node
	    for (int i=0;  i<roads.size(); i++) {
	        // Marking starts from each road whose first node has its signal enabled or is
	        // unstoppable. The starts share the same flags, so a road reached from two starts is
	        // flagged once.
	        Road road = roads.get(i);
            if (road.getFirstNode().isSignalEnabled() || road.getFirstNode().isUnstoppable())
                markReachable(road);
	    }
		
		// Always returns true.
		return true;
	}
	
	/**
	 * Flags the specified segment and follows the connected merge segments
	 * @param segment The segment to start marking from
	 */
	private static void markReachable(Road segment) {
        // The flag check stops repeats and cycles. Only merge roads reached through the last
        // node's links are followed, so a non-merge road after the start is not flagged here.
        if (segment.isFlagged())
            return;
        segment.setFlagged(true);
        
        for (int i=0; i<segment.getLastNode().getNextCount(); i++) {
            Road road = segment.getLastNode().getNextLink(i).getOtherNode().getSegment();
            if (road.isMerge())
                markReachable(road);
        }
	}
	
	/**
	 * Resets the reachability flags of the path finder's segments for the specified world.
	 * @param world The world
	 */
	public static void resetAiFlags(GameContext world) {
        // Runs only when the AI package is enabled; unlike compile, SCORE_COUNTER alone does not
        // start it. All flags are cleared first, so only roads reachable now stay flagged.
        if (world.getGameMode().getAiPackage().isEnabled()) {
            List<Road> roads = world.getPathFinder().getSegments();
            for (int i=0; i<roads.size(); i++)
                roads.get(i).setFlagged(false);
            markAllReachable(roads);
        }
	}
	
	private void fillColors(List<Integer> indices, ColorOption[] options, List<Color> target) {
		// target is emptied first, so an empty indices list leaves it empty. Each id is looked up
		// in options and its colour appended, so a repeated id adds the same colour twice.
		target.clear();
		
		for (int i=0; i<indices.size(); i++) {
			Color color = ColorOption.findById(options, indices.get(i).intValue()).getColor();
			target.add(color);
		}
	}

	/**
	 * Restore state to start-of-simulation
	 */
	private void refreshState() {
	    // Resets without changing road structure: elements play again, each cached signal node's
	    // signal is reset, and layer indexes are recomputed for the schematic roads and, when the
	    // path finder has a segment list, for its segments.
	    world.resetSimulation();
        for (int a=0; a<world.getElements().size(); a++) {
            Element effect = world.getElements().get(a);
            effect.setPlaying(true);
        }
        for (int a=0; a<world.getSignalNodes().size(); a++) {
            TrafficNode node = world.getSignalNodes().get(a);
            node.getSignal().reset();
        }
        
        for (int a=0; a<world.getRoads().size(); a++) {
            IntersectionRoad segment = world.getRoads().get(a);
            segment.updateLayerIndex();
        }
        
        if (world.getPathFinder() != null && world.getPathFinder().getSegments() != null) {
	        for (int a=0; a<world.getPathFinder().getSegments().size(); a++) {
	            Road segment = world.getPathFinder().getSegments().get(a);
	            segment.updateLayerIndex();
	        }
        }
        
        // Same environment setup and vehicle clearing as at the end of compile.
        world.getEnvironment().configure(world.getSettings().getStartTime(), false, world.getSettings().getTrafficMode(), world.getSettings().getSeason());
        world.getVehicleManager().clear();
	}
	
	private void rebuild() {
	    // refreshState runs first, while the path finder's segments are still in place. The
	    // simulation is then reset again and the elements are stopped.
	    refreshState();
		Theme.getInstance().setEnabled(world.getSettings().isRightHandTraffic());
				
		world.resetSimulation();

		/*
		 * Stop all effects and detach the simulation segments
		 */
		for (int i=0; i<world.getElements().size(); i++) {
			Element effect = world.getElements().get(i);
			effect.setPlaying(false);
		}
		// Each simulation node with an original node is unlinked from it in both directions, and
		// each segment from its parent road, so the schematic no longer points at compiled
		// objects. allSegments is emptied afterwards.
		for (int i=0; i<allSegments.size(); i++) {
			Road segment = allSegments.get(i);
			for (int c=0; c<segment.getNodeCount(); c++) {
				TrafficNode node = segment.getNode(c);
				if (node.getOriginalNode() != null) {
					node.getOriginalNode().setSimulationNode(null);
					node.setOriginalNode(null);
				}
			}
			segment.setParentRoad(null);
		}
		allSegments.clear();
		// Links from schematic roads to their sibling copies are cleared too.
		for (int i=0; i<world.getRoads().size(); i++) {
			Road segment = world.getRoads().get(i);
			segment.setSiblingRoad(null);
		}

		// Rebuilds intersections between the schematic roads. A cancel here or in the next loop
		// leaves statistics, roads and view as they are.
		cacheTrafficLights();

		for (int i=0; i<world.getRoads().size(); i++) {
			if (cancelled)
				return;
			Road segment = world.getRoads().get(i);
			segment.updateLayerIndex();
			segment.updateState(false);
		}

		// Statistics are reset here, whereas compile begins them.
		world.getStatistics().reset();
		world.updateRoads();
		view.refresh();
	}
	
	/**
	 * Rebuilds the intersections between the roads and caches the signal nodes
	 */
	private void cacheTrafficLights() {
		// Connections are cleared and layer indexes updated on every road before any pair is
		// connected.
		long previousTs = System.currentTimeMillis();
		world.getIntersections().clear();
		for (int b=0; b<world.getRoads().size(); b++) {
			world.getRoads().get(b).getConnections().clear();
			world.getRoads().get(b).updateLayerIndex();
		}
		System.out.println("Reset effects: "+(System.currentTimeMillis()-previousTs));

		previousTs = System.currentTimeMillis();
		// Same pairwise pass as compile's stage 10, run over the schematic roads: n(n-1)/2
		// connectSegments calls.
		for (int i=0; i<world.getRoads().size(); i+=1) {
			Road a = world.getRoads().get(i);
			for (int j=i+1; j<world.getRoads().size(); j+=1) {
				if (cancelled)
					return;
				Road b = world.getRoads().get(j);
				
				CurveBuilder.connectSegments(world, a, b);
			}
		}
		
		System.out.println("Build intersections: "+(System.currentTimeMillis()-previousTs));
		
		previousTs = System.currentTimeMillis();
		// The signal node list is rebuilt from all world nodes that have their signal enabled.
		world.getSignalNodes().clear();
		for (int a=0; a<world.getNodes().size(); a++) {
			if (cancelled)
				return;
			TrafficNode node = world.getNodes().get(a);
			if (node.isSignalEnabled())
				world.getSignalNodes().add(node);
		}
		// Turning roads then get handleUpdate with the world, once the signal nodes are cached.
		for (int i=0; i<world.getRoads().size(); i++) {
			if (cancelled)
				return;
			Road segment = world.getRoads().get(i);
			if (segment.isTurning())
				segment.handleUpdate(world);
		}
		System.out.println("Cache traffic lights: "+(System.currentTimeMillis()-previousTs));
	}
	
	/**
	 * Returns the progress class, which contains the most recent state of completion
	 * @return The progress class
	 */
	public StageProgress getProgress() {
		// The same StageProgress object is returned for the compiler's whole life, holding
		// whatever stage compile last reported.
		return progress;
	}
	
}
