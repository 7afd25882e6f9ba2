/*
 * Temporarily reroutes traffic beside a pair of roads. begin() shifts the nodes of the main and
 * other segment sideways, builds a first and a second lane through a new node beside the
 * connector, splits the second lane at a junction and connects the other roads ending at its last
 * node to that junction. end() undoes these steps. applyOffsets() blends the shifted roads between
 * their saved positions (factor 0) and their full offset (factor 1), using the startPoints and
 * endPoints lists that begin() fills. Subclasses call begin() and end() as a pair; a null
 * connector means no change is in place.
 */
package se.nornevan.software.trafficbuilder.controlled.behavior;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.VehicleTypeWeight;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.network.Connection;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.routing.cache.WeightMatrix;

public abstract class LaneChangeEvent extends TimedEvent {
	
	/**
	 * Shared by every instance and overwritten by each calculation, so its value only holds within
	 * a single call.
	 */
	private static final Vector2 scratch = new Vector2();
	private Road mainSegment;
	private Road otherSegment;
	private TrafficNode connector;
	private boolean toLeft;
	private TrafficNode laneNode;
	private TrafficNode junction;
	private Road firstLane;
	private Road secondLane;
	
	/**
	 * Indexed over both roads as one chain: main segment node i uses slot i, and other segment
	 * node i uses slot i + n - 1, where n is the main segment's node count. startPoints keeps each
	 * node's original position and endPoints its full sideways offset.
	 */
	private final List<Vector2> startPoints = new ArrayList<>();
	private final List<Vector2> endPoints = new ArrayList<>();
	private final VehicleTypeWeight placeholder = new VehicleTypeWeight(null);
	/**
	 * Filled in begin() and emptied in end(), so it only holds roads for the current run.
	 */
	private final List<Road> blockedSegments = new ArrayList<>();
	private final GameContext network;
	
	private boolean active = false;
	
	public LaneChangeEvent(float minDuration, float maxDuration, GameContext network) {
		super(minDuration, maxDuration);
		this.network = network;
	}
	
	/**
	 * Moves each node to start + offset * factor; e.g. a stored offset of (0, 12) with factor 0.5
	 * puts the node 6 units from its start. The second loop starts at 1 because slot n - 1 is
	 * written by the main segment's last node. Requires begin() to have filled both lists for the
	 * current roads.
	 */
	protected void applyOffsets(float factor) {
		Road eSegment = getMainSegment();
		Road eSegment2 = getOtherSegment();
		
		for (int i = 0; i < eSegment.getNodeCount(); ++i) {
			TrafficNode node = eSegment.getNode(i);
			
			Vector2 endPoint = endPoints.get(i);
			node.set(startPoints.get(i)).add(endPoint.x * factor, endPoint.y * factor);
		}
		
		for (int i = 1; i < eSegment2.getNodeCount(); ++i) {
			int index = i + eSegment.getNodeCount() - 1;
			TrafficNode node = eSegment2.getNode(i);
			
			Vector2 endPoint = endPoints.get(index);
			node.set(startPoints.get(index)).add(endPoint.x * factor, endPoint.y * factor);
		}
	}
	
	protected Road getMainSegment() {
		return mainSegment;
	}
	
	protected Road getOtherSegment() {
		return otherSegment;
	}
	
	protected void begin(Road mainSegment, TrafficNode connector, Road otherSegment, boolean toLeft) {
		active = true;
		
		this.mainSegment = mainSegment;
		this.otherSegment = otherSegment;
		this.connector = connector;
		this.toLeft = toLeft;
		
		// Placeholder weights while the segment has none
		if (this.mainSegment.getSignal() == null) {
			this.mainSegment.setState(placeholder);
		}
		
		Road eSegment = getMainSegment();
		Road eSegment2 = getOtherSegment();
		
		TrafficNode firstNode = eSegment.getFirstNode();
		TrafficNode lastNode = eSegment2.getLastNode();
		
		// One slot per node of both roads, minus one because the other segment's first index
		// coincides with the main segment's last; e.g. 5 and 4 nodes give 8 slots.
		int eLength = eSegment.getNodeCount() + eSegment2.getNodeCount() - 1;
		resizeList(startPoints, eLength);
		resizeList(endPoints, eLength);

		TrafficNode lastNode2 = null;
		int index = 0;
		float length = 0;
		
		// Offsets grow with distance along the main segment, from 0 at its first node to 12 units
		// where the distance equals getLength(); e.g. a node 50 units along a 100-unit road gets
		// 6. The sign is positive for toLeft and negative otherwise.
		for (; index < eSegment.getNodeCount(); ++index) {
			TrafficNode node = eSegment.getNode(index);
			
			startPoints.get(index).set(node);
			
			float factor;
			if (lastNode2 != null) {
				length += lastNode2.dst(node);
			}
			
			factor = length / eSegment.getLength();
			
			float offset = factor * (this.toLeft ? 12 : -12);
			
			// Perpendicular
			scratch.set(0, offset).rotateRad(CurveBuilder.getNodeAngle(node));
			
			// Offset for this node
			endPoints.get(index).set(scratch);
			
			lastNode2 = node;
		}
		
		// Distance restarts at the other segment's first node, and 1 - factor makes its offsets
		// shrink from 12 near the join to 0 at its end.
		lastNode2 = eSegment2.getFirstNode();
		length = 0;
		
		for (index = 1; index < eSegment2.getNodeCount(); ++index) {
			int index2 = index + eSegment.getNodeCount() - 1;
			
			TrafficNode node = eSegment2.getNode(index);
			
			startPoints.get(index2).set(node);
			
			float factor;
			if (lastNode2 != null) {
				length += lastNode2.dst(node);
			}
			
			factor = length / eSegment2.getLength();
			factor = 1 - factor;
			
			float offset = factor * (this.toLeft ? 12 : -12);
			
			// Perpendicular
			scratch.set(0, offset).rotateRad(CurveBuilder.getNodeAngle(node));
			
			// Offset for this node
			endPoints.get(index2).set(scratch);
			
			lastNode2 = node;
		}
		
		// The new node the lanes go via, beside the connector
		scratch.set(0, this.toLeft ? -12 : 12).rotateRad(CurveBuilder.nodeAngle(this.connector)).add(this.connector);
		// The lane node is offset with the opposite sign to the road offsets and added to the
		// network's node list, from which end() removes it.
		laneNode = RoadType.TRAFFIC_LANE_ACTUAL.createNode(scratch.x, scratch.y).setMajorNode(true);
		network.getNodes().add(laneNode);
		
		Road sourceSegment = RoadType.TRAFFIC_LANE_ACTUAL.createSegment();
		sourceSegment.setLayerIndex(eSegment.getLayerIndex());
		sourceSegment.setWidth(eSegment.getWidth());
		sourceSegment.setEndAngles(CurveBuilder.getNodeAngle(eSegment.getFirstNode()), CurveBuilder.getNodeAngle(eSegment.getLastNode()));
		sourceSegment.addNode(firstNode);
		sourceSegment.addNode(laneNode);
		sourceSegment.setOffset(0);
		
		// The first lane is subdivided to the main segment's node count, and each node is placed
		// at start minus offset, the mirror of the road's shifted position.
		CurveBuilder.subdivide(sourceSegment, eSegment.getNodeCount());
		
		for (int i = 0; i < sourceSegment.getNodeCount(); ++i) {
			sourceSegment.getNode(i).set(startPoints.get(i)).sub(endPoints.get(i));
		}
		
		firstLane = sourceSegment;
		
		Road destinationSegment = RoadType.TRAFFIC_LANE_ACTUAL.createSegment();
		destinationSegment.setLayerIndex(eSegment2.getLayerIndex());
		destinationSegment.setWidth(eSegment2.getWidth());
		destinationSegment.setEndAngles(CurveBuilder.getNodeAngle(eSegment2.getFirstNode()), CurveBuilder.getNodeAngle(eSegment2.getLastNode()));
		destinationSegment.addNode(laneNode);
		destinationSegment.addNode(lastNode);
		destinationSegment.setOffset(0);
		
		// The second lane reads the lists from slot n - 1 on, so its nodes line up with the other
		// segment's.
		CurveBuilder.subdivide(destinationSegment, eSegment2.getNodeCount());
		
		for (int i = 0; i < destinationSegment.getNodeCount(); ++i) {
			int index2 = i + eSegment.getNodeCount() - 1;
			
			destinationSegment.getNode(i).set(startPoints.get(index2)).sub(endPoints.get(index2));
		}
		
		// Split the second lane at most 40 units from its start
		junction = CurveBuilder.splitSegmentAt(destinationSegment, Math.min(2 * 20, destinationSegment.getFirstNode().dst(destinationSegment.getLastNode()) - 2), -1, true);
		
		// Rebuilds the second lane's connections after the split above, which put the junction at
		// min(40, end-to-end distance - 2) from its start, e.g. 30 when the ends are 32 apart.
		CurveBuilder.rebuildConnections(destinationSegment);
		
		secondLane = destinationSegment;
		
		// The roads stay at full offset while the roads ending at the second lane's last node are
		// closed and connected to the junction; applyOffsets(0) then returns them to their saved
		// positions.
		applyOffsets(1);
		
		// The second lane is closed and flagged; end() does not reopen it but removes it.
		destinationSegment.setPassable(false);
		
		destinationSegment.setFlagged(true);
		
		for (int i = 0; i < destinationSegment.getLastNode().getPrevCount(); ++i) {
			Road outgoingSegment = destinationSegment.getLastNode().getPrevLink(i).getOtherNode().getSegment();
			
			if (outgoingSegment != destinationSegment && outgoingSegment != null) {
				// Connect the other segments ending at the same node to the junction
				if (outgoingSegment.isPassable()) {
					// Recorded before closing, so a road that was already impassable is not
					// reopened by end().
					blockedSegments.add(outgoingSegment);
				}
				outgoingSegment.setPassable(false);
				connect(destinationSegment, outgoingSegment);
			}
		}
		
		applyOffsets(0);
	}
	
	/**
	 * Builds a hidden, open, non-priority connection from the junction to the first node of the
	 * road being joined. Its simulation node is the target of that node's outgoing link into the
	 * road. The connection is added and sorted on both roads and put in both network connection
	 * lists.
	 */
	private void connect(Road eSegment, Road eSegment2) {
		Connection node = new Connection(junction.x, junction.y, eSegment2.getFirstNode().x, eSegment2.getFirstNode().y);
		node.setDrawHidden(true);
		node.setDirections(eSegment, eSegment2);
		node.setOpen(true);
		node.setPriority(false);
		
		// Take over the target of the link from the successor's first node into the successor
		node.setSimulationNode(eSegment2.getFirstNode().getNextLink(eSegment2.getFirstNode().indexOfSegment(eSegment2)).getTarget());
		
		// Attach the connection to both segments
		eSegment.addConnection(node);
		eSegment.sortConnections();
		eSegment2.addConnection(node);
		eSegment2.sortConnections();
		
		// Add the new connection
		network.getAllConnections().add(node);
		network.getActiveConnections().add(node);
	}
	
	/**
	 * Clears the placeholder state first, then returns early when connector is null, as before the
	 * first begin() or after a previous end(), so repeated calls do nothing more.
	 */
	protected void end() {
		int index;
		
		active = false;
		
		if (mainSegment != null && mainSegment.getSignal() == placeholder) {
			mainSegment.setState((WeightMatrix) null);
		}
		
		if (connector == null) {
			return;
		}
		
		// Undo the lane change if the lanes were created
		if (firstLane != null) {
			// Positions go back first, while the saved lists still match the roads. The two
			// disconnects take the last previous link of the other segment's last node and the
			// last next link of the main segment's first node, so they rely on the new lanes'
			// links being the most recently added there.
			applyOffsets(0);
			
			TrafficNode firstNode = getMainSegment().getFirstNode();
			TrafficNode lastNode = getOtherSegment().getLastNode();
			
			getMainSegment().resetOffset();
			getOtherSegment().resetOffset();
			
			TrafficNode.disconnect(lastNode.getPrevLink(lastNode.getPrevCount() - 1).getOtherNode(), lastNode);
			TrafficNode.disconnect(firstNode, firstNode.getNextLink(firstNode.getNextCount() - 1).getOtherNode());
			
			network.getNodes().remove(laneNode);
			
			// Takes the second lane's connections, including those made by connect(), out of the
			// network's active list before the lane is removed.
			for (index = 0; index < secondLane.getConnections().size(); ++index) {
				network.getActiveConnections().remove(secondLane.getConnections().get(index));
			}
			
			// Reopens only the roads recorded in begin() and forgets them for the next run.
			for (Road blocked : blockedSegments) {
				blocked.setPassable(true);
			}
			blockedSegments.clear();
			
			CurveBuilder.removeSegment(network, firstLane);
			CurveBuilder.removeSegment(network, secondLane);
			
			// Nulling the lanes and, below, the connector makes a later end() skip the undo;
			// junction and laneNode keep their last values.
			firstLane = null;
			secondLane = null;
		}
		
		mainSegment = null;
		otherSegment = null;
		connector = null;
	}
	
	/**
	 * Reuses existing Vector2 instances by trimming from the end or appending new ones until the
	 * size matches; e.g. 6 entries resized to 8 keep the six and add two.
	 */
	private void resizeList(List<Vector2> list, int size) {
		while (list.size() > size) {
			list.remove(list.size() - 1);
		}
		
		while (list.size() < size) {
			list.add(new Vector2());
		}
	}
	
	protected TrafficNode getJunction() {
		return junction;
	}
	
	protected TrafficNode getLaneNode() {
		return laneNode;
	}
	
	protected Road getSecondLane() {
		return secondLane;
	}
	
	protected Road getFirstLane() {
		return firstLane;
	}
	
	/**
	 * True from begin() until end().
	 */
	protected boolean isActive() {
		return active;
	}

	/*
	 * The names the events use for the same roads and nodes: the first and second road (or left
	 * and right lane) are the main and other segment; the entry and exit road, and the detour
	 * lane, are the new lanes; the stop position is the lane node and the stop node the junction.
	 */

	protected Road getFirstRoad() {
		return getMainSegment();
	}

	protected Road getSecondRoad() {
		return getOtherSegment();
	}

	protected Road getLeftLane() {
		return getMainSegment();
	}

	protected Road getRightLane() {
		return getOtherSegment();
	}

	protected Road getEntryRoad() {
		return getFirstLane();
	}

	protected Road getExitRoad() {
		return getSecondLane();
	}

	protected Road getDetourLane() {
		return getSecondLane();
	}

	protected TrafficNode getStopPosition() {
		return getLaneNode();
	}

	protected TrafficNode getStopNode() {
		return getJunction();
	}

	/**
	 * Returns the active flag, not whether any road is passable.
	 */
	protected boolean isPassable() {
		return isActive();
	}

	/**
	 * Both take the same factor as applyOffsets(): 0 for saved positions, 1 for full offset.
	 */
	protected void setBlend(float factor) {
		applyOffsets(factor);
	}

	protected void applyOffset(float factor) {
		applyOffsets(factor);
	}
}
