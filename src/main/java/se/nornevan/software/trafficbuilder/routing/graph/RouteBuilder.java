/*
 * Builds a weighted graph whose vertices are lane positions and whose edges are road segments open
 * to one vehicle type, then finds paths from vertex 0 to an exit. build must run before buildRoute
 * because buildRoute reads the graph, the lane list and the exit list that build stores. Each
 * found path becomes a RouteList tagged with the exit's position in the exit list.
 */
package se.nornevan.software.trafficbuilder.routing.graph;

import java.util.Iterator;
import java.util.List;

import se.a.a.a.Graph;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.model.road.route.RouteList;

public class RouteBuilder {

	private List<Road> segments;
	private Graph<RouteNode> nodes;
	private List<TrafficNode> lanes;
	private List<TrafficNode> exits;
	private IndexedPairMatrix<TrafficNode, LaneSequence> matrix = new IndexedPairMatrix<>();

	private final VehicleType context;

	public RouteBuilder(VehicleType context) {
		super();
		this.context = context;
	}

	public void build(List<TrafficNode> from, List<Road> lanes, List<TrafficNode> to, List<TrafficNode> exits) {

		// Marks every (to, exit) pair as true before any route is built.
		matrix.fill(to, exits, true);
		this.exits = exits;
		this.segments = lanes;
		this.lanes = from;

		// One vertex per lane plus vertex 0, which stands for every entry point.
		nodes = new Graph<>(from.size() + 1);
		
		for (int i=0; i<lanes.size(); i++) {
			// Segments whose lane flag for this context is not set get no edge.
			if (lanes.get(i).isLaneFlagSet( context )) {
				createNode( lanes.get(i) );
			}
		}
	}

	public RouteNode createNode(Road segment) {
		final int from = indexOfLane(segment.getFirstNode());
		final int to = indexOfLane(segment.getLastNode());
		final RouteNode node = new RouteNode(segment, from, to);
		nodes.addEdge(node);
		return node;
	}

	public List<Road> getSegments() {
		return segments;
	}

	public List<TrafficNode> getLanes() {
		return lanes;
	}

	private int indexOfLane(TrafficNode lane) {
		// Entry points map to 0 and other lanes to their position plus 1; for lanes [a, b], b maps
		// to 2. A node absent from the list also maps to 0.
		return lane.isEntryPoint() ? 0 : lanes.indexOf(lane) + 1;
	}

	public LaneSequence buildRoute(TrafficNode exit) {
		// The group is the exit's position in the exit list, or -1 if the exit is not in that
		// list.
		return createRoute(0, indexOfLane(exit), exits.indexOf(exit));
	}

	private LaneSequence createRoute(int from, int to, int group) {
		Iterator<RouteNode> route = nodes.findPath(from, to);
		// Returns null when the graph has no path, so callers must handle a missing route.
		if (route == null) return null;
		RouteList r = new RouteList( group );
		while (route.hasNext())
			r.addLane( route.next().getSegment() );
		return r;
	}

}
