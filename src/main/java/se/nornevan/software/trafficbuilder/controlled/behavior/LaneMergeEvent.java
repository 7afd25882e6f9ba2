/*
 * Finds places where a lane can be taken out of routing, and temporarily zeroes its routing
 * weights. findMerge() and findSplit() test a node or lane against its neighbours' lane flags and
 * routing weights, and return a Candidate, or null when any check fails. saveWidths() walks from
 * the candidate's segment to its node, zeroing positive weights and recording them, and
 * restoreWidths() replays the same walk to put them back. The two lists hold that record between
 * the calls, so each save must be restored with the same candidate, on an unchanged road
 * structure, before the next save.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.model.DisplayFlags;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.routing.cache.RouteBuilder;
import se.nornevan.software.trafficbuilder.routing.cache.WeightMatrix;

public abstract class LaneMergeEvent extends TimedEvent {
	
	/**
	 * Converted once and truncated to int; incoming roads shorter than this are never merge
	 * candidates.
	 */
	private static final int minLength = (int) GameUtils.fromInternalUnits(1000.0);
	
	/**
	 * A parallel record. clearedWidths holds one flag per visited (road, vehicle type, target) in
	 * walk order, and savedWidths one weight for each true flag; e.g. flags true, false, true go
	 * with two saved weights.
	 */
	private final List<Float> savedWidths = new ArrayList<>();
	private final List<Boolean> clearedWidths = new ArrayList<>();
	private final GameContext network;
	
	public LaneMergeEvent(float minDuration, float maxDuration, GameContext network) {
		super(minDuration, maxDuration);
		this.network = network;
	}
	
	/**
	 * Takes the node's first previous and first next link as the incoming and outgoing roads. It
	 * then searches the roads leaving the incoming road's first node for a compatible one whose
	 * end maps to the left or right neighbour of the node's original node.
	 */
	protected Candidate findMerge(TrafficNode sourceLane) {
		Road incomingSegment = sourceLane.getPrevLink(0).getOtherNode().getSegment();
		Road outgoingSegment = sourceLane.getNextLink(0).getOtherNode().getSegment();
		
		TrafficNode sourceInputNode = sourceLane.getOriginalNode();
		
		// Ignore short segments
		final float length = incomingSegment.getLength();
		if (length < minLength) {
			return null;
		}
		
		boolean foundLeft = false;
		boolean foundRight = false;
		
		Road segment;
		TrafficNode inputNode;
		
		for (int i = 0; i < incomingSegment.getFirstNode().getNextCount(); ++i) {
			segment = incomingSegment.getFirstNode().getNextLink(i).getOtherNode().getSegment();
			inputNode = segment.getLastNode().getOriginalNode();
			
			if (hasCompatibleLanes(incomingSegment, segment)) {
				// A compatible sibling leading to the left or right neighbour of the source node
				if (inputNode == sourceInputNode.getLeftNode()) {
					foundLeft = true;
				}
				else if (inputNode == sourceInputNode.getRightNode()) {
					foundRight = true;
				}
			}
		}
		
		// Need at least one
		if (!foundLeft && !foundRight) {
			return null;
		}
		
		// Both neighbours must exist and lead on
		if (sourceInputNode.getLeftNode() == null || (sourceInputNode.getLeftNode() instanceof TrafficNode && ((TrafficNode) sourceInputNode.getLeftNode()).getSimulationNode().getNextCount() == 0)) {
			return null;
		}
		
		// As with the left check above, the right neighbour must exist even if only one sibling
		// was found. A neighbour that is a TrafficNode whose simulation node has no outgoing links
		// also rejects the node.
		if (sourceInputNode.getRightNode() == null || (sourceInputNode.getRightNode() instanceof TrafficNode && ((TrafficNode) sourceInputNode.getRightNode()).getSimulationNode().getNextCount() == 0)) {
			return null;
		}
		
		// The found neighbours must be able to take over the routes of the outgoing segment.
		if (!hasRoomFor(outgoingSegment, foundLeft ? ((TrafficNode) sourceInputNode.getLeftNode()).getSimulationNode().getNextLink(0).getOtherNode().getSegment().getSignal() : null, foundRight ? ((TrafficNode) sourceInputNode.getRightNode()).getSimulationNode().getNextLink(0).getOtherNode().getSegment().getSignal() : null)) {
			return null;
		}
		
		// kind is 3 when both neighbours were found, 2 for right only and 1 for left only; e.g. a
		// compatible sibling on the right alone gives 2.
		Candidate candidate = new Candidate();
		candidate.lane = sourceLane;
		candidate.segment = incomingSegment;
		candidate.kind = foundLeft && foundRight ? 3 : foundRight ? 2 : 1;
		return candidate;
	}
	
	/**
	 * Needs a source lane whose first node has exactly one next and one previous link, and at
	 * least one shared Lane at its start or end. It then looks for a sibling of the single hidden
	 * road feeding that first node whose end is a neighbour of it.
	 */
	protected Candidate findSplit(Road sourceLane) {
		Road outgoingSegment = sourceLane.getLastNode().getSimulationNode().getNextLink(0).getOtherNode().getSegment();
		
		if (sourceLane.getFirstNode().getNextCount() != 1) {
			return null;
		}
		
		if (sourceLane.getFirstNode().getPrevCount() != 1) {
			return null;
		}
		
		// Shared lanes at either end of the source lane
		Road startSharedHead = CurveBuilder.findStartSharedSegment(sourceLane);
		Road startSharedTail = CurveBuilder.findEndSharedSegment(sourceLane);
		if (!(startSharedHead instanceof Lane)) {
			startSharedHead = null;
		}
		if (!(startSharedTail instanceof Lane)) {
			startSharedTail = null;
		}
		
		// Skip lanes that are flagged at both shared ends
		if (startSharedHead != null && startSharedTail != null) {
			// With both shared lanes present, the lane is skipped only if it is both dimmed and
			// blinking.
			boolean firstWhite = startSharedHead != null && ((DisplayFlags) sourceLane).isDimmed();
			boolean lastWhite = startSharedTail != null && ((DisplayFlags) sourceLane).isBlinking();
			if (firstWhite && lastWhite) {
				return null;
			}
		}
		
		if (startSharedHead == null && startSharedTail == null) {
			return null;
		}
		
		Road segment;
		TrafficNode inputNode;
		
		// The single hidden segment leading into the first node of the source lane.
		Road startLane = findSingleSuccessor(sourceLane.getFirstNode().getSimulationNode());
		if (startLane == null) {
			return null;
		}
		
		// Find the sibling leading to a neighbour of the source lane; the left neighbour uses the head lane, the right one the tail lane.
		boolean compatible = false;
		Road sharedSegment = null;
		
		for (int i = 0; i < startLane.getFirstNode().getNextCount(); ++i) {
			segment = startLane.getFirstNode().getNextLink(i).getOtherNode().getSegment();
			
			inputNode = segment.getLastNode().getOriginalNode();
			
			if (inputNode != sourceLane.getFirstNode().getLeftNode() && inputNode != sourceLane.getFirstNode().getRightNode()) {
				continue;
			}
			
			compatible = hasCompatibleLanes(sourceLane, segment);
			// A left-neighbour sibling pairs with the head shared lane and a right-neighbour one
			// with the tail; the loop stops at the first neighbour found, compatible or not.
			sharedSegment = inputNode == sourceLane.getFirstNode().getLeftNode() ? startSharedHead : startSharedTail;
			break;
		}
		
		if (!compatible || sharedSegment == null || !hasCompatibleLanes(sourceLane, sharedSegment)) {
			return null;
		}

		// The shared lane must lead on, since the next check reads its first outgoing link.
		if (sharedSegment.getLastNode().getSimulationNode().getNextCount() == 0) {
			return null;
		}
		
		// The shared lane must be able to take over the routes of the outgoing segment.
		if (!hasRoomFor(outgoingSegment, sharedSegment.getLastNode().getSimulationNode().getNextLink(0).getOtherNode().getSegment().getSignal(), null)) {
			return null;
		}
		
		// Unlike findMerge(), lane is the simulation node at the source lane's end and segment is
		// the hidden road feeding its start, so saveWidths() walks between them; kind is 2 when
		// the tail lane was used, else 1.
		Candidate candidate = new Candidate();
		candidate.lane = sourceLane.getLastNode().getSimulationNode();
		candidate.segment = startLane;
		candidate.kind = sharedSegment != startSharedHead ? 2 : 1;
		return candidate;
	}
	
	/**
	 * Every lane flag set on the source must also be set on the destination; e.g. source {true,
	 * false} fits {true, true} but not {false, true}. Flags set only on the destination do not
	 * matter.
	 */
	private boolean hasCompatibleLanes(Road sourceLane, Road destinationSegment) {
		boolean[] destinationFlags = destinationSegment.getLaneFlags();
		boolean[] sourceFlags = sourceLane.getLaneFlags();
		for (int i = 0; i < sourceFlags.length; ++i) {
			if (sourceFlags[i] && !destinationFlags[i]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns false when the destination has no matrix. For each lane type the destination has and
	 * each target, a positive weight w needs a neighbour weight w2 > 0 with w2 < w + distance;
	 * e.g. with distance 10 and w = 100, 105 passes and 115 fails. With both neighbours null, any
	 * positive weight fails. Zero, negative and NaN weights are skipped.
	 */
	private boolean hasRoomFor(Road destination, WeightMatrix left, WeightMatrix right) {
		VehicleType[] vehicleTypes = destination.getLaneTypes();
		WeightMatrix matrix = destination.getSignal();
		if (matrix == null) {
			return false;
		}
		
		// Heuristics
		final float distance = RouteBuilder.LONG_DISTANCE * 1.2f;
		
		// Check every vehicle type the destination allows
		for (int i = 0; i < vehicleTypes.length; ++i) {
			if (!destination.hasVehicleType(vehicleTypes[i])) {
				continue;
			}
			
			// Every target reachable from the destination must be reachable from one of the neighbours at a weight that is not much higher
			for (int j = 0; j < network.getTargets().size(); ++j) {
				float weight = matrix.getWeight(j, vehicleTypes[i]);
				if (!(weight > 0)) {
					continue;
				}
				
				boolean found = false;
				if (left != null) {
					float weight2 = left.getWeight(j, vehicleTypes[i]);
					if (weight2 > 0 && weight2 - distance < weight) {
						found = true;
					}
				}
				if (right != null) {
					float weight2 = right.getWeight(j, vehicleTypes[i]);
					if (weight2 > 0 && weight2 - distance < weight) {
						found = true;
					}
				}
				if (!found) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	// Clears the positive weights of the candidate's segment and the visible segments joining it, up to the candidate's node, and saves
	// them for restoreWidths().
	protected void saveWidths(Candidate candidate) {
		// Clearing here drops any record not yet restored, so weights zeroed by an earlier
		// unrestored save stay at zero.
		savedWidths.clear();
		clearedWidths.clear();
		Road segment = candidate.segment;
		
		while (true) {
			// Each step looks at every road ending at the current segment's last node, but touches
			// only the candidate's own segment or visible roads with a matrix. A flag is written
			// for every lane type and target, even unchanged ones, so restoreWidths() can keep its
			// place.
			for (int i = 0; i < segment.getLastNode().getPrevCount(); ++i) {
				Road segment2 = segment.getLastNode().getPrevLink(i).getOtherNode().getSegment();
				
				if (segment2 != candidate.segment && !segment2.isVisible()) {
					continue;
				}
				
				WeightMatrix matrix = segment2.getSignal();
				if (matrix == null) {
					continue;
				}
				
				VehicleType[] vehicleTypes = segment2.getLaneTypes();
				for (int k = 0; k < vehicleTypes.length; ++k) {
					for (int j = 0; j < network.getTargets().size(); ++j) {
						float weight = matrix.getWeight(j, vehicleTypes[k]);
						if (!(weight > 0)) {
							clearedWidths.add(false);
							continue;
						}
						clearedWidths.add(true);
						
						savedWidths.add(weight);
						
						matrix.updateWeight(j, vehicleTypes[k], 0);
					}
				}
			}
			
			// The walk follows findSinglePredecessor() until a segment ends at the candidate's
			// node, and relies on that lookup finding a road at every step until then.
			if (segment.getLastNode() == candidate.lane) {
				break;
			}
			
			segment = findSinglePredecessor(segment.getLastNode());
		}
	}
	
	// Restores all changes done by saveWidths().
	protected void restoreWidths(Candidate candidate) {
		// Nothing was saved
		if (savedWidths.isEmpty()) {
			// Returns without clearing when no weight was saved, so the flags of a save that
			// zeroed nothing stay until the next saveWidths().
			return;
		}
		
		int index = 0;
		int slot = 0;
		
		Road segment = candidate.segment;
		
		while (true) {
			// Must see the same roads, lane types and target count as saveWidths() did, since slot
			// and index only advance through the flags and weights recorded then.
			for (int i = 0; i < segment.getLastNode().getPrevCount(); ++i) {
				Road segment2 = segment.getLastNode().getPrevLink(i).getOtherNode().getSegment();
				
				if (segment2 != candidate.segment && !segment2.isVisible()) {
					continue;
				}
				
				WeightMatrix matrix = segment2.getSignal();
				if (matrix == null) {
					continue;
				}
				
				VehicleType[] vehicleTypes = segment2.getLaneTypes();
				for (int k = 0; k < vehicleTypes.length; ++k) {
					for (int j = 0; j < network.getTargets().size(); ++j) {
						// Only the weights that saveWidths() cleared get refilled, in the same
						// walk order.
						if (clearedWidths.get(slot++)) {
							matrix.updateWeight(j, vehicleTypes[k], savedWidths.get(index));
							++index;
						}
					}
				}
			}
			
			if (segment.getLastNode() == candidate.lane) {
				break;
			}
			
			segment = findSinglePredecessor(segment.getLastNode());
		}
		
		// Emptied only after a full replay, so each record is restored once.
		savedWidths.clear();
		clearedWidths.clear();
	}

	// The events' names for findMerge, findSplit, saveWidths and restoreWidths.
	protected Candidate findCandidateAt(TrafficNode sourceLane) {
		return findMerge(sourceLane);
	}

	protected Candidate createCandidate(Road sourceLane) {
		return findSplit(sourceLane);
	}

	protected Candidate findCandidateFrom(Road sourceLane) {
		return findSplit(sourceLane);
	}

	protected void applyWidths(Candidate candidate) {
		saveWidths(candidate);
	}

	protected void applyMerge(Candidate candidate) {
		saveWidths(candidate);
	}

	protected void revertMerge(Candidate candidate) {
		restoreWidths(candidate);
	}
	
	/**
	 * lane is the node where the weight walk stops, segment is the road it starts from, and kind
	 * is the side code set by findMerge() or findSplit().
	 */
	public static class Candidate {
		
		public TrafficNode lane;
		public Road segment;
		public int kind;
		public Object payload;
		
	}

}
