package se.nornevan.software.trafficbuilder.routing.cache;

import java.util.ArrayList;
import java.util.List;

import se.a.a.a.IdentityList;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.curves.NeighbourWalker;
import se.nornevan.software.trafficbuilder.controlled.curves.StartNeighbourWalker;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.model.PathState;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.model.road.route.RouteCursor;
import se.nornevan.software.trafficbuilder.model.road.route.RouteList;

public class RouteBuilder
{

	public static final int SHORT_DISTANCE = (int) GameUtils.fromInternalUnits(8000);
	public static final int LONG_DISTANCE = (int) GameUtils.fromInternalUnits(6000);
	
	private final List<TrafficNode> reachable;
	/**
	 * Shared by clearDirection, trimWeights and trimTargetWeights. Each start restarts the walk,
	 * so these must never run nested.
	 */
	private final NeighbourWalker forwardTraversal;
	private final NeighbourWalker backwardTraversal;
	private List<Road> lanes;
	private List<TrafficNode> segments;

	public RouteBuilder()
	{
		this.reachable = new IdentityList<>();
		this.forwardTraversal = new NeighbourWalker();
		this.backwardTraversal = new StartNeighbourWalker();
	}

	public void build(final List<TrafficNode> a_list, List<Road> a_lanes, List<TrafficNode> a_sourceNodes, List<TrafficNode> a_segments)
	{
		this.lanes = a_lanes;
		this.segments = a_segments;
		WeightMatrix.totalBytes = 0; // ------------------- DEBUG

		// Old matrices must go because recordWeight reuses a matrix already on the lane, and stale
		// weights would block new ones through the better-by-10 rule.
		for (int i = 0; i < a_lanes.size(); i++)
		{
			Road lane = a_lanes.get(i);
			lane.setState(null);
		}

		final int matrixSize = a_segments.size();

		// Each segment's position here becomes its column in every matrix and the offset in each
		// PathState, so segments must keep this order at runtime.
		for (int i = 0; i < a_segments.size(); i++)
		{
			probeLane(a_segments.get(i), matrixSize, i);
		}

		// Pruning runs once every matrix is filled, and the target and conflict passes then only
		// see flagged entries that survived it.
		pruneSourceFlows(a_sourceNodes, a_segments);

		scanTargetLanes(a_sourceNodes, a_segments); // Target pass
		scanWeightedLanes(a_sourceNodes, a_segments); // Conflict pass

		// Target lists are built last because they read the pruned matrices.
		for (int i = 0; i < a_sourceNodes.size(); i++)
		{
			TrafficNode node = a_sourceNodes.get(i);
			collectSourceFlows(node, a_segments);
		}

		System.out.println(">>>>>>> BYTES: " + WeightMatrix.totalBytes);

	}

	/**
	 * Builds the weighted target lists of a source node, one list per lane type.
	 */
	private void collectSourceFlows(TrafficNode a_node, List<TrafficNode> a_segments)
	{
		if (a_node.getNextCount() == 0)
		{
			return;
		}

		// Only the first next link decides the lane types and whether the node gets lists at all.
		VehicleType[] lanes = a_node.getNextLink(0).getNode().getSegment().getLaneTypes();
		WeightMatrix matrix = a_node.getNextLink(0).getNode().getSegment().getSignal();

		if (lanes == null || matrix == null)
		{
			return;
		}

		// An existing table is kept, together with the keys it was created with.
		if (a_node.getAttributes() == null)
		{
			SourceListTable table = new SourceListTable();
			table.setKeys(lanes);
			a_node.setAttributes(table);
		}

		for (int i = 0; i < lanes.length; i++)
		{
			collectFlowsForLane(a_node, a_segments, lanes[i]);
		}
	}

	private void collectFlowsForLane(TrafficNode node, List<TrafficNode> a_segments, VehicleType a_lane)
	{
		final SourceListTable table = node.getAttributes();
		final List<PathState> list = new ArrayList<>();

		final TrafficNode last = CurveBuilder.lastNodeOfChain(node);

		float sum = 0;

		if (last.isTargetsActiveFlag())
		{
			// Trust the target configuration
			if (last.getTargetNodes() != null)
			{
				for (int i = 0; i < last.getTargetNodes().size(); i++)
				{
					PathState state = (PathState) last.getTargetNodes().get(i);
					if (state.getNode() != null)
					{
						// Cleared per target so that each target splits only its own scale.
						reachable.clear();

						// Collect all turn lanes through looking back through the junctions
						// from the final lane that leads to this particular destination
						final TrafficNode turnLane = backwardTraversal.start(state.getNode(), false, true).last();
						// The walk restarts from the last node of the first walk, and every node
						// it yields, turnLane first, is checked.
						backwardTraversal.start(turnLane, true, true);
						TrafficNode step = turnLane;

						do
						{
							int index = a_segments.indexOf(step.getSimulationNode());
							if (index != -1)
							{
								// Make sure it is reachable from this source for the lane type
								for (int a = 0; a < node.getNextCount(); a++)
								{
									WeightMatrix matrix = node.getNextLink(a).getNode().getSegment().getSignal();
									if (matrix != null && matrix.getWeight(index, a_lane) >= 0)
									{
										reachable.add(step.getSimulationNode());
										break;
									}
								}
							}

							step = backwardTraversal.next();
						}
						while (step != null);

						for (int k = 0; k < reachable.size(); k++)
						{
							PathState path = new PathState();
							// The target's scale is shared evenly: a scale of 0.6 with three
							// reachable turn lanes gives 0.2 each.
							path.setScale(state.getScale() / reachable.size());
							path.setNode(reachable.get(k));
							path.setOffset(a_segments.indexOf(reachable.get(k)));
							list.add(path);
						}
					}
				}
			}
		}
		else
		{
			// We need to be brute force and find all destinations on 
			// our lane type that is open and reachable
			for (int i = 0; i < node.getNextCount(); i++)
			{
				WeightMatrix matrix = node.getNextLink(i).getNode().getSegment().getSignal();
				if (matrix != null)
				{
					// A target reachable through two next links is added twice, which doubles its
					// share after normalising.
					for (int k = 0; k < a_segments.size(); k++)
					{
						TrafficNode target = a_segments.get(k);
						if (target != node)
						{
							if (matrix.getWeight(k, a_lane) >= 0)
							{
								PathState path = new PathState();
								path.setScale(1);
								path.setNode(target);
								path.setOffset(k);
								list.add(path);
							}
						}
					}
				}
			}
		}

		// Normalise the weights
		for (int i = 0; i < list.size(); i++)
		{
			sum += list.get(i).getScale();
		}
		for (int i = 0; i < list.size(); i++)
		{
			// Scales 1, 1 and 2 give phases 0.25, 0.25 and 0.5. An empty list stays empty, and
			// selectSequence then returns null.
			float slice = list.get(i).getScale() / sum;
			list.get(i).setPhase(slice);
		}

		// Done!!
		table.putList(list, a_lane);
	}

	/**
	 * Run by the source nodes, clears the weights of their lanes towards segments
	 * found next to the source itself.
	 */
	private void pruneSourceFlows(List<TrafficNode> a_sourceNodes, List<TrafficNode> a_segments)
	{
		for (int i = 0; i < a_sourceNodes.size(); i++)
		{
			final TrafficNode node = a_sourceNodes.get(i);
			// Each next link of the source has its own matrix and is pruned separately.
			for (int c = 0; c < node.getNextCount(); c++)
			{
				final Road lane = node.getNextLink(c).getNode().getSegment();
				final VehicleType[] sourceLaneTypes = lane.getLaneTypes();
				final WeightMatrix sourceMatrix = lane.getSignal();

				if (sourceMatrix != null)
				{
					clearWeightsFor(a_segments, sourceLaneTypes, node, sourceMatrix);
					clearDirection(a_segments, sourceLaneTypes, node, sourceMatrix, true);
					clearDirection(a_segments, sourceLaneTypes, node, sourceMatrix, false);
				}
			}
		}
	}

	private void clearDirection(List<TrafficNode> a_segments, VehicleType[] sourceLaneTypes, TrafficNode a_node, WeightMatrix a_sourceMatrix, boolean a_lookForward)
	{
		forwardTraversal.start(a_node.getOriginalNode(), a_lookForward, true);

		TrafficNode next = null;
		while ((next = forwardTraversal.next()) != null)
		{
			// The walked node and its simulation node are both cleared, since either one may be
			// the entry in segments.
			clearWeightsFor(a_segments, sourceLaneTypes, next.getSimulationNode(), a_sourceMatrix);
			clearWeightsFor(a_segments, sourceLaneTypes, next, a_sourceMatrix);
		}

	}

	/**
	 * Clears the positive entries of the source matrix for the given segment, for every
	 * lane type.
	 */
	private void clearWeightsFor(List<TrafficNode> a_segments, VehicleType[] a_sourceLaneTypes, TrafficNode a_node, WeightMatrix a_sourceMatrix)
	{
		int index = a_segments.indexOf(a_node);
		if (index != -1)
		{
			for (int i = 0; i < a_sourceLaneTypes.length; i++)
			{
				// Only positive weights are cleared, so a weight of 0 stays. A positive weight
				// means the row exists, so setWeight always finds it.
				if (a_sourceMatrix.getWeight(index, a_sourceLaneTypes[i]) > 0)
				{
					a_sourceMatrix.setWeight(index, a_sourceLaneTypes[i], -1, false);
				}
			}
		}
	}

	/**
	 * Looks for flagged entries of the source lanes and clears those where a road met while
	 * walking from the source node in either direction reaches the same target with a lower weight.
	 */
	private void scanWeightedLanes(List<TrafficNode> a_sourceNodes, List<TrafficNode> a_segments)
	{
		for (int i = 0; i < a_sourceNodes.size(); i++)
		{
			final TrafficNode node = a_sourceNodes.get(i);
			for (int k = 0; k < node.getNextCount(); k++)
			{
				final Road lane = node.getNextLink(k).getNode().getSegment();
				final WeightMatrix matrix = lane.getSignal();
				final VehicleType[] laneTypes = lane.getLaneTypes();
				
				if (matrix == null)
				{
					continue;
				}
				
				for (int j = 0; j < laneTypes.length; j++)
				{
					for (int a = 0; a < a_segments.size(); a++)
					{
						final float weight = matrix.getWeight(a, laneTypes[j]);
						final boolean flag = matrix.isFlagged(a, laneTypes[j]);
						if (weight >= 0 && flag)
						{
							trimWeights(matrix, node, true, laneTypes[j], weight, a);
							trimWeights(matrix, node, false, laneTypes[j], weight, a);
						}
					}
				}
			}
		}
	}

	private void trimWeights(WeightMatrix a_matrix, final TrafficNode a_node, boolean a_goForward, VehicleType a_laneType, float a_weight, int a_arrayIndex)
	{
		forwardTraversal.start(a_node.getOriginalNode(), a_goForward, true);

		TrafficNode next = null;
		boolean conflict = false;
		// Walk the neighbours to find any other lanes that reach the target at a lower weight
		while ((next = forwardTraversal.next()) != null)
		{
			if (next.getSimulationNode() != null && next.getSimulationNode().getSegment() != null)
			{
				WeightMatrix collidingMatrix = next.getSimulationNode().getSegment().getSignal();
				if (collidingMatrix != null)
				{
					float collideValue = collidingMatrix.getWeight(a_arrayIndex, a_laneType);
					if (collideValue >= 0 && collideValue < a_weight)
					{
						conflict = true;
						break;
					}
				}
			}
		}
		// Cleared only when a conflict was found
		if (conflict)
		{
			a_matrix.setWeight(a_arrayIndex, a_laneType, -1, false);
		}
	}

	/**
	 * For each flagged entry of the source lanes, walks from the target segment in both
	 * directions.
	 */
	private void scanTargetLanes(List<TrafficNode> a_sourceNodes, List<TrafficNode> a_segments)
	{
		for (int i = 0; i < a_sourceNodes.size(); i++)
		{
			final TrafficNode node = a_sourceNodes.get(i);
			for (int k = 0; k < node.getNextCount(); k++)
			{
				final Road lane = node.getNextLink(k).getNode().getSegment();
				final WeightMatrix matrix = lane.getSignal();
				final VehicleType[] laneTypes = lane.getLaneTypes();

				if (matrix == null)
				{
					continue;
				}

				for (int a = 0; a < a_segments.size(); a++)
				{
					final TrafficNode segmentToCheck = a_segments.get(a);
					for (int j = 0; j < laneTypes.length; j++)
					{
						final float weight = matrix.getWeight(a, laneTypes[j]);
						final boolean flag = matrix.isFlagged(a, laneTypes[j]);
						if (weight >= 0 && flag)
						{
							trimTargetWeights(node, matrix, segmentToCheck, true, laneTypes[j], weight, a, a_segments);
							trimTargetWeights(node, matrix, segmentToCheck, false, laneTypes[j], weight, a, a_segments);
						}
					}
				}
			}
		}
	}

	/**
	 * Walks from the target segment in one direction and clears the entry at the given
	 * index of the matrix if a segment met there is reached with a lower weight.
	 */
	private void trimTargetWeights(TrafficNode node, WeightMatrix a_matrix, final TrafficNode a_segmentToCheck, boolean a_goForward, VehicleType a_laneType, float a_weight, int a_indexOffset, List<TrafficNode> a_segments)
	{
		forwardTraversal.start(a_segmentToCheck.getOriginalNode(), a_goForward, true);

		TrafficNode next = null;
		while ((next = forwardTraversal.next()) != null)
		{
			if (next.getSimulationNode() == null)
			{
				continue;
			}
			// Indices are positions in segments and are read from the same source matrix that is
			// being trimmed.
			int index = a_segments.indexOf(next.getSimulationNode());
			if (index == -1)
			{
				continue;
			}

			float newWeight = a_matrix.getWeight(index, a_laneType);
			if (newWeight >= 0 && newWeight < a_weight)
			{
				a_matrix.setWeight(a_indexOffset, a_laneType, -1, false);
				break;
			}
		}
	}

	// ------------------------------------------------------------------------

	public List<Road> getLanes()
	{
		return lanes;
	}

	/** The lanes the routes were built on, as getLanes; null before the first build. */
	public List<Road> getRoads()
	{
		return getLanes();
	}

	public List<Road> getSegments()
	{
		return getLanes();
	}

	/** The level compiler's name for build. */
	public void findPaths(final List<TrafficNode> a_list, List<Road> a_lanes, List<TrafficNode> a_sourceNodes, List<TrafficNode> a_segments)
	{
		build(a_list, a_lanes, a_sourceNodes, a_segments);
	}

	/**
	 * A route for a service vehicle to the target node: the lanes from the nearest entrance, found
	 * walking back over the previous links, up to the lane that ends at the target. Null when no
	 * entrance leads there, or when the target is an entrance itself.
	 */
	public RouteList findRoute(TrafficNode a_target)
	{
		if (a_target == null)
		{
			return null;
		}
		// Each lane reached maps to the lane after it on the way to the target; the lanes that end
		// at the target map to null.
		final java.util.Map<Road, Road> following = new java.util.IdentityHashMap<Road, Road>();
		final java.util.ArrayDeque<Road> queue = new java.util.ArrayDeque<Road>();
		for (int i = 0; i < a_target.getPrevCount(); i++)
		{
			Road lane = a_target.getPrevLink(i).getNode().getSegment();
			if (lane != null && !following.containsKey(lane))
			{
				following.put(lane, null);
				queue.add(lane);
			}
		}
		while (!queue.isEmpty())
		{
			Road lane = queue.poll();
			TrafficNode first = lane.getFirstNode();
			if (first.isEntrance())
			{
				RouteList route = new RouteList(0);
				for (Road r = lane; r != null; r = following.get(r))
				{
					route.addLane(r);
				}
				return route;
			}
			for (int i = 0; i < first.getPrevCount(); i++)
			{
				Road previous = first.getPrevLink(i).getNode().getSegment();
				if (previous != null && !following.containsKey(previous))
				{
					following.put(previous, lane);
					queue.add(previous);
				}
			}
		}
		return null;
	}

	public RouteList getRouteList(TrafficNode a_target)
	{
		return findRoute(a_target);
	}

	/** The events' names for selectSequence. */
	public LaneSequence findRoute(VehicleType a_laneType, TrafficNode a_sourceNode)
	{
		return selectSequence(a_laneType, a_sourceNode);
	}

	public LaneSequence getCursor(VehicleType a_laneType, TrafficNode a_sourceNode)
	{
		return selectSequence(a_laneType, a_sourceNode);
	}

	// ------------------------------------------------------------------------
	// Step 1 - walk all segments and build maps for each
	// ------------------------------------------------------------------------

	private void probeLane(TrafficNode a_node, final int a_matrixSize, int a_indexOffset)
	{
		VehicleType[] lanes = a_node.getSegment().getLaneTypes();
		for (int i = 0; i < lanes.length; i++)
		{
			// Each lane type gets its own backward walk, starting at distance 0 with this
			// segment's index as the column.
			probeConnections(null, a_node, a_matrixSize, a_indexOffset, 0, lanes[i], false);
		}
	}

	// ------------------------------------------------------------------------
	// Walk backwards from a segment and record the distance to it on each road
	// ------------------------------------------------------------------------

	/**
	 * Walks the previous links of a node and records the distance to the segment
	 * in the matrix of each road that accepts the lane type.
	 */
	private void probeConnections(Road a_initial, TrafficNode a_node, final int a_matrixSize, int a_indexOffset, float a_distance, VehicleType a_laneType, boolean a_mayChangeLane)
	{
		for (int i = 0; i < a_node.getPrevCount(); i++)
		{
			final Road lane = a_node.getPrevLink(i).getNode().getSegment();

			// On strict maps a_initial is always null, so lanes of the road just left are not
			// skipped there.
			if (lane.getParentRoad() == a_initial)
			{
				// Skip lanes of the road we came from
				continue;
			}

			boolean compare = lane.isLaneFlagSet(a_laneType);
			boolean turnLanes = lane.isVisible() && a_laneType.isFollowingTrack();
			boolean changeLane = false;
			
			// Once true, the flag is passed down the recursion, so every road upstream of a
			// visible lane gets flagged entries.
			if (lane.isVisible() || a_mayChangeLane)
			{
				changeLane = true;
			}
			else
			{
				changeLane = false;
			}

			// Visible lanes are skipped for lane types that follow a track
			if (compare && !turnLanes)
			{
				// Distance is path length plus penalties: a reverse lane of length 100 scores 100
				// + SHORT_DISTANCE, and a visible one scores 100 + LONG_DISTANCE.
				float newDistance = a_distance + lane.getLength();
				if (lane.isReverse())
				{
					newDistance += SHORT_DISTANCE;
				}
				if (lane.isVisible())
				{
					newDistance += LONG_DISTANCE;
					// Stop lines at either end of the segment currently add nothing
					final Road segment = lane.getLastNode().getPrevLink(0).getNode().getSegment();
					if (segment.getIndex() == 0 || segment.getIndex() == segment.getCapacity() - 1)
					{
						newDistance += 0;
					}
				}
				boolean j = recordWeight(lane, a_matrixSize, a_indexOffset, newDistance, a_laneType, changeLane);
				// The walk continues only where this lane's weight was written or it is a
				// pass-through lane without a matrix.
				if (j)
				{
					probeConnections(lane.getParentRoad().getMap().isConnectionStrict() ? null : lane.getParentRoad(), lane.getFirstNode(), a_matrixSize, a_indexOffset, newDistance, a_laneType, changeLane);
				}
			}
		}
	}

	/**
	 * @return true if we should continue traversing from here
	 */
	private boolean recordWeight(Road lane, int a_matrixSize, int a_offset, float a_newDistance, VehicleType a_laneType, boolean a_mayChangeLane)
	{
		if (lane.getParentRoad().getMap().isConnectionStrict())
		{
			// Pass-through lanes get no weight of their own. On strict maps these are hidden
			// non-entrance lanes with at most one link each way; otherwise they are non-entrance
			// lanes that split in two.
			if (!lane.isVisible() && !lane.getFirstNode().isEntrance() && lane.getFirstNode().getPrevCount() <= 1 && lane.getFirstNode().getNextCount() <= 1)
			{
				// The walk goes on through them only if they carry no matrix.
				return lane.getSignal() == null ? true : false;
			}
		}
		else
		{
			if (!lane.getFirstNode().isEntrance() && lane.getFirstNode().getNextCount() == 2)
			{
				return lane.getSignal() == null ? true : false;
			}
		}

		WeightMatrix matrix;
		if (lane.getSignal() != null)
		{
			matrix = lane.getSignal();
		}
		else
		{
			// Matrices are created on first need, with one column per segment and one row per lane
			// type of this lane.
			matrix = new WeightMatrix(a_matrixSize, lane.getLaneTypes());
			lane.setState(matrix);
		}
		return matrix.setWeightIfBetter(a_offset, a_laneType, a_newDistance, a_mayChangeLane);
	}

	// ------------------------------------------------------------------------
	// Runtime
	// ------------------------------------------------------------------------

	/** Same as {@link #selectSequence}. */
	public LaneSequence select(VehicleType a_laneType, TrafficNode a_sourceNode)
	{
		return selectSequence(a_laneType, a_sourceNode);
	}

	public LaneSequence selectSequence(VehicleType a_laneType, TrafficNode a_sourceNode)
	{
		SourceListTable table = a_sourceNode.getAttributes();
		if (table == null)
		{
			if (a_sourceNode.getSegment().getSignal() != null)
			{
				return selectByMatrix(a_laneType, a_sourceNode, a_sourceNode.getSegment().getSignal());
			}
			return null;
		}

		// Get the Node that matches the filter
		final List<PathState> list = table.getList(a_laneType);
		if (list == null || list.isEmpty())
		{
			return null;
		}
		// Walks the cumulative phases. With phases 0.25, 0.25 and 0.5, a sample of 0.6 drops to
		// 0.35, then 0.1, and picks the third entry. A sample past the total picks nothing.
		float rand = GameUtils.nextFirstSample();
		PathState offset = null;
		for (int i = 0; i < list.size(); i++)
		{
			if (rand < list.get(i).getPhase())
			{
				offset = list.get(i);
				break;
			}
			rand -= list.get(i).getPhase();
		}
		
		if (offset == null)
		{
			return null;
		}
		return createSequence(a_laneType, a_sourceNode, offset.getOffset(), offset.getNode());
	}

	private LaneSequence selectByMatrix(VehicleType a_laneType, TrafficNode a_sourceNode, WeightMatrix a_matrix)
	{
		// Picks the smallest positive weight, ignoring zero and -1, and a tie keeps the lowest
		// index. Requires build to have set segments.
		float sample = Float.MAX_VALUE;
		int index = -1;
		for (int i = 0; i < this.segments.size(); i++)
		{
			float weight = a_matrix.getWeight(i, a_laneType);
			if (weight > 0)
			{
				if (weight < sample)
				{
					index = i;
					sample = weight;
				}
			}
		}
		if (index != -1)
		{
			return createSequence(a_laneType, a_sourceNode, index, this.segments.get(index));
		}

		return null;
	}

	private LaneSequence createSequence(VehicleType a_laneType, TrafficNode a_sourceNode, final int a_selectionIndex, TrafficNode a_targetNode)
	{
		// Prefer a next lane that is not visible and reaches the selected target
		Road firstLane = a_sourceNode.getSegment();
		// If no hidden next lane's matrix reaches the target, the source's own segment is used.
		for (int i = 0; i < a_sourceNode.getNextCount(); i++)
		{
			Road lane = a_sourceNode.getNextLink(i).getNode().getSegment();
			WeightMatrix matrix = lane.getSignal();

			if (matrix != null && matrix.getWeight(a_selectionIndex, a_laneType) > 0)
			{
				if (!lane.isVisible())
				{
					firstLane = lane;
					break;
				}
			}
		}

		// a_selectionIndex is a segment index from build, the same column used in every matrix.
		return new RouteCursor(firstLane, a_laneType, a_targetNode, a_selectionIndex);
	}

}
