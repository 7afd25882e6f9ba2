/*
 * Models a road as an ordered list of traffic nodes plus per-road state. That state includes
 * lane-type flags indexed like the subclass's getLaneTypes, a list of intersections sortable by
 * distance along the road, lazily built bounds and cumulative lengths, a layer index derived from
 * the end nodes' cycle offsets, and one tracked occupant. Loading takes two steps: loadState keeps
 * node ids and resolveReferences turns them into nodes through the id map. updateState derives the
 * blocking and merge flags from the connections, runs the onPathChanged hook, and can push a
 * non-spreading update to neighbouring segments. Many short methods forward to others under the
 * names other parts of the program use.
 */
package se.nornevan.software.trafficbuilder.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Drawable;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.geometry.Observable;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.roadtype.Lane;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.routing.cache.WeightMatrix;

public abstract class Road implements Observable {
	

	
	/**
	 * Shared by every road; sortConnections points it at the road being sorted just before each
	 * sort.
	 */
	public static final DistanceComparator sorter = new DistanceComparator();
	private boolean locked;
	private VehicleTracker occupancy;
	private int layerIndex;
	private Drawable listener;
	private ImmutableBounds bounds;
	
	protected Road parentRoad;
	protected Road siblingRoad;
	private int[] savedNodeIds;

	private float startAngle, endAngle;
	/**
	 * A fresh id is taken from the serializer for each new road; setId replaces it.
	 */
	private int serialId = MapSerializer.allocateId();
	private int width;
	private Road previousRoad, nextRoad;
	private int index;
	private final List<Intersection> connections = new ArrayList<Intersection>();
	private boolean visible;
	private WeightMatrix signal;
	private boolean merge = false;
	private boolean passable = true;
	private boolean hovered = false;
	private boolean blocking = false;
	private boolean turning = false;
	/**
	 * Entry i holds the path length from node i to the last node, truncated to int; the last entry
	 * is always 0 once built.
	 */
	private final List<Integer> distances = new ArrayList<Integer>();
	private final List<TrafficNode> nodes = new ArrayList<TrafficNode>();
	private int capacity = 1;
	private RoadType map;
	private float offset;
	private boolean open = true;
	private boolean reverse = false;
	private float accumulatedOffset = 0;
	private int accumulatedCount = 0;
	private boolean layerFixed = false;
	/**
	 * Sized from getLaneTypes at construction and indexed in the same order; its length never
	 * changes.
	 */
	private final boolean [] laneFlags;
	
	/**
	 * getLaneTypes is abstract and runs here before any subclass constructor body, and resetOffset
	 * needs a non-null map.
	 */
	public Road(RoadType map) {
		this.map = map;
		laneFlags = new boolean[getLaneTypes().length];
		resetOffset();
	}
	
	public void computeBounds() {
		
		// An empty node list leaves all four values at 0, which gives a width-sized box around the
		// origin.
		float minX = 0, minY = 0, maxX = 0, maxY = 0;
		
		for (int i = 0; i < getNodeCount(); i++) {
			
			TrafficNode node = getNode(i);
			
			if (i == 0) {
				
				minX = node.x;
				minY = node.y;
				maxX = node.x;
				maxY = node.y;
			}
			else {
			
				if (node.x < minX) minX = node.x;
				else if (node.x > maxX) maxX = node.x;
				
				if (node.y < minY) minY = node.y;
				else if (node.y > maxY) maxY = node.y;
			}
		}
		
		// Nodes (0,0) and (10,4) with width 4 give a box at (-2,-2) of size 14 by 8; half the
		// width uses integer division, so width 5 pads by 2.
		bounds = new ImmutableBounds(minX - getWidth() / 2, minY - getWidth() / 2, maxX - minX + getWidth(), maxY - minY + getWidth());
	}
	
	public ImmutableBounds getBounds() {
		
		// Built on first use only; later node changes show up only after computeBounds is called
		// again.
		if (bounds == null) computeBounds();
		return bounds;
	}
	
	public void updateLayerIndex() {
		
		// The accumulate sums restart with each layer update.
		accumulatedOffset = 0;
		accumulatedCount = 0;
		
		if (!layerFixed) {
			
			// Equal end offsets give an even layer, such as 2 and 2 giving 4; differing ones give
			// an odd layer above the lower one, such as 1 and 2 giving 3. A layer set through
			// setLayerIndex is left alone.
			if (getFirstNode().getCycleOffset() == getLastNode().getCycleOffset()) {
				
				layerIndex = getFirstNode().getCycleOffset() * 2;
			}
			else {
				
				layerIndex = Math.min(getFirstNode().getCycleOffset(), getLastNode().getCycleOffset()) * 2 + 1;
			}
		}
	}
	
	public void addConnection(final Intersection connection) {
		connections.add(connection);
	}
	
	public void removeConnection(final Intersection connection) {
		connections.remove(connection);
	}
	
	public void sortConnections() {
		// Orders connections by their length along this road, longest first; null entries sort
		// last.
		sorter.setRoad(this);
		Collections.sort(connections, sorter);
	}
	
	public List<Intersection> getConnections() {
		return connections;
	}
	
	public int getNodeCount() {
		return nodes.size();
	}
	
	public TrafficNode getNode(final int index) {
		return nodes.get(index);
	}
	
	public TrafficNode getFirstNode() {
		// Throws IndexOutOfBoundsException when the road has no nodes, and so does getLastNode.
		return nodes.get(0);
	}
	
	public TrafficNode getLastNode() {
		return nodes.get(nodes.size() - 1);
	}

	/** The road's start node, its first node. */
	public TrafficNode getStartNode() {
		return getFirstNode();
	}

	/** The road's end node, its last node. */
	public TrafficNode getEndNode() {
		return getLastNode();
	}

	/** The road's first and last node under the events' names. */
	public TrafficNode getStart() {
		return getFirstNode();
	}

	public TrafficNode getEnd() {
		return getLastNode();
	}

	/** Sets both end angles, as setAngles. */
	public void setEndAngles(final float startAngle, final float endAngle) {
		setAngles(startAngle, endAngle);
	}

	/** Sets the road's weight matrix, as setState; null clears it. */
	public void setFilter(final WeightMatrix filter) {
		setState(filter);
	}

	/** Whether the road takes the vehicle type, as isLaneFlagSet. */
	public boolean allows(final VehicleType vt) {
		return isLaneFlagSet(vt);
	}

	public boolean accepts(final VehicleType vt) {
		return isLaneFlagSet(vt);
	}

	/**
	 * Vehicles that follow each other can collide on a flagged road, where the game modes let
	 * them roll on into the vehicle ahead instead of stopping.
	 */
	public boolean hasFollowerCollisions() {
		return isFlagged();
	}

	public boolean allowsType(final VehicleType vt) {
		return isLaneFlagSet(vt);
	}

	public boolean isAllowed(final VehicleType vt) {
		return isLaneFlagSet(vt);
	}

	public boolean hasVehicleType(final VehicleType vt) {
		return isLaneFlagSet(vt);
	}

	/** The lane types, as getLaneTypes. */
	public VehicleType [] getVehicleTypes() {
		return getLaneTypes();
	}

	/** Same as {@link #setOpen2}, which SignalEditor's visible toggle sets. */
	public void setShown(final boolean shown) {
		setOpen2(shown);
	}

	public boolean isShown() {
		return isOpen2();
	}

	/** The passable flag as set by setPassable; isCarPassable also asks for merge and lock. */
	public boolean isBlockEnabled() {
		return passable;
	}

	public boolean isPassable() {
		return isBlockEnabled();
	}

	/* The events' names for members above. */

	/** Vehicles keep to the middle of the lane at 0, as setOffset. */
	public void setFlowRate(final float offset) {
		setOffset(offset);
	}

	public void updateYield(final int offset) {
		setOffset(offset);
	}

	/** The schematic road this simulation road was copied from, as getParentRoad. */
	public Road getReverse() {
		return getParentRoad();
	}

	/** A road that normal traffic may not use. */
	public boolean isRestricted() {
		return !allows(VehicleType.NORMAL_TRAFFIC);
	}

	/** The element attached to this road, as getListener. */
	public Drawable getAttachment() {
		return getListener();
	}

	/** The vehicle the road holds as its occupant, as a list of none or one. */
	public List<Vehicle> getOccupants() {
		final Vehicle occupant = getOccupant();
		if (occupant == null) return java.util.Collections.<Vehicle>emptyList();
		return java.util.Collections.singletonList(occupant);
	}

	/** A simulation lane's crossing is the road it was copied from, its parent road. */
	public Road getCrossingSignal() {
		return getParentRoad();
	}

	/** Same as {@link #setHasSignal}: whether the lane's crossing has lights. */
	public void setCrossingLight(final boolean lit) {
		setHasSignal(lit);
	}

	public Road getParent() {
		return getParentRoad();
	}

	/** The road's speed limit, as getCapacityLimit. */
	public int getSpeedLimit() {
		return getCapacityLimit();
	}

	public boolean isBlocked() {
		return isBlocking();
	}

	/** The road's type, as getMap. */
	public RoadType getType() {
		return getMap();
	}

	/** The layer the road is drawn and tested on, as getLayerIndex. */
	public int getLayer() {
		return getLayerIndex();
	}

	/** The curve builder's names for the road's connections. */
	public void addIntersection(final Intersection connection) {
		addConnection(connection);
	}

	public void removeIntersection(final Intersection connection) {
		removeConnection(connection);
	}

	public List<Intersection> getIntersections() {
		return getConnections();
	}

	public void removeNodeAt(final int pos) {
		removeNode(pos);
	}
	
	@Override
	public void saveState(final PropertyMap props) {

		// putIfChanged keys are written only when they differ from the given default, so "v",
		// "ac", "b" and "l" can be missing and loadState falls back to the same defaults.
		if (map != null) map.addTypeId(props);
		props.putIfChanged("v", open, true);
		props.putLogged("nc", nodes.size());
		props.putLogged("sa", startAngle);
		props.putLogged("ea", endAngle);
		props.putLogged("w", width);

		for (int i = 0; i < nodes.size(); i++) {
			props.putLogged("n" + i, nodes.get(i).getId());
		}

		VehicleType [] lt = getLaneTypes();
		int ic = 0;

		// Allowed lane types are packed densely: flags [true,false,true] write a0 as type 0's id
		// and a1 as type 2's id, with ac = 2.
		for (int i = 0; i < laneFlags.length; i++) {
			
			if (laneFlags[i]) {
			
				props.putLogged("a" + ic, lt[i].getId());
				ic++;
			}
		}

		props.putIfChanged("ac", ic, 1);
		// The inverted passable flag is saved only for merge roads.
		if (isMerge()) props.putIfChanged("b", !passable, false);
		props.putIfChanged("l", turning, false);
	}
	
	@Override
	public void loadState(final IdMap<Integer> ids, final PropertyMap props) {
		
		open = props.getBoolean("v", true);
		startAngle = props.getFloat("sa", startAngle);
		endAngle = props.getFloat("ea", endAngle);
		width = props.getInt("w", width);
		// "b" holds the inverse of passable; when it is missing, the current value is kept.
		passable = !props.getBoolean("b", !passable);
		turning = props.getBoolean("l", false);
		
		int nc = props.getInt("nc", 0);
		// Nodes are looked up from these ids only in resolveReferences, which must run after this
		// method.
		savedNodeIds = new int[nc];
		
		for (int i = 0; i < nc; i++) {
			
			final int id = props.getInt("n" + i, -1);
			savedNodeIds[i] = id;
		}

		// All flags are cleared first, then set from a0 to a(ac-1); with no "ac" key, one entry is
		// read, and ids that match no vehicle type are skipped.
		Arrays.fill(laneFlags, false);

		int ic = props.getInt("ac", 1);

		for (int i = 0; i < ic; i++) {

			final VehicleType vt = VehicleSpawner.findTypeById(props.getInt("a" + i, -1));
			if (vt != null) this.setLaneFlag(vt, true);
		}
	}
	
	@Override
	public void resolveReferences(final IdMap<Integer> ids) {
		
		// Ids that do not resolve to a TrafficNode are dropped, so the road can end up with fewer
		// nodes than "nc".
		for (int i = 0; i < savedNodeIds.length; i++) {
			
			final TrafficNode node = ids.getIfInstanceOf(savedNodeIds[i], TrafficNode.class);
			if (node != null) nodes.add(node);
		}
		
		// The id array is released after use, so a second call without another loadState would
		// fail.
		savedNodeIds = null;
		setTurning(turning);
	}
	
	@Override
	public int getId() {
		return serialId;
	}
	
	@Override
	public void setId(final int id) {
		this.serialId = id;
	}
	
	public void insertNode(final int pos, final TrafficNode node) {
		// Null nodes are ignored, and so they are by addNode.
		if (node != null) nodes.add(pos, node);
	}
	
	/** Adds a node at the end of the path, as addNode. */
	public void addConnection(final TrafficNode node) {
		addNode(node);
	}

	public void addNode(final TrafficNode node) {
		if (node != null) nodes.add(node);
	}
	
	public void removeNode(final int pos) {
		nodes.remove(pos);
	}
	
	public void clearNodes() {
		
		// Only interior nodes are disconnected; the first and last nodes keep their links before
		// the list is emptied.
		for (int i = 1; i < nodes.size() - 1; i++) {
			nodes.get(i).disconnectAll();
		}
		
		nodes.clear();
	}
	
	public int getStartState() {
		
		// Returns 1 when the first node is green or stopping, otherwise 0; the null check covers a
		// null element, since an empty list already throws.
		if (getFirstNode() != null && (getFirstNode().isGreen() || getFirstNode().isStopping())) return 1;
		return 0;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setAngles(final float startAngle, final float endAngle) {
		
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}
	
	public float getStartAngle() {
		return startAngle;
	}
	
	public float getEndAngle() {
		return endAngle;
	}
	
	public void setWidth(final int width) {
		this.width = width;
	}
	
	public int getWidth() {
		return width;
	}

	public int getEffectiveWidth() {
		return getWidth();
	}
	
	public RoadType getMap() {
		return map;
	}
	
	public float getLength() {
		return getLengthAt(0);
	}
	
	public float getLengthAt(final int pos) {
		
		// Lengths are rebuilt only when the node count changes; moving nodes without changing the
		// count keeps the old values until updateLengths runs.
		if (distances.size() != getNodeCount()) updateLengths();
		
		// A position past the end returns the last entry, which is 0.
		if (pos < 0) return 0;
		else if (distances.isEmpty()) return 0;
		else if (pos >= distances.size()) return distances.get(distances.size() - 1);
		else return distances.get(pos);
	}

	/**
	 * The list is resized to the node count and then filled from the end backwards; the road needs
	 * at least one node, because the write to the last entry fails on an empty list.
	 */
	public void updateLengths() {
		
		while (distances.size() > getNodeCount()) {
			
			distances.remove(distances.size() - 1);
		}
		
		while (distances.size() < getNodeCount()) {
			
			distances.add(0);
		}
		
		float sum = 0;
		
		distances.set(nodes.size() - 1, (int)(sum));
		
		for (int i = nodes.size() - 2; i >= 0; i--) {
			
			// Nodes A, B, C with AB = 3.6 and BC = 2.5 give entries C = 0, B = 2 and A = 6, each
			// sum truncated separately.
			sum += nodes.get(i).dst(nodes.get(i + 1));
			distances.set(i, (int)(sum));
		}
	}

	public void setCapacity(final int capacity) {
		this.capacity = capacity;
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	public Road getPreviousRoad() {
		return previousRoad;
	}
	
	public void setPreviousRoad(final Road previousRoad) {
		this.previousRoad = previousRoad;
	}
	
	public Road getNextRoad() {
		return nextRoad;
	}
	
	public void setNextRoad(final Road nextRoad) {
		this.nextRoad = nextRoad;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(final int index) {
		this.index = index;
	}
	
	public void setOpen2(final boolean open) {
		this.open = open;
	}
	
	public boolean isOpen2() {
		return open;
	}
	
	public Road getParentRoad() {
		
		// A road without a parent is its own parent, so this never returns null.
		if (parentRoad != null) return parentRoad;
		else return this;
	}
	
	public void setParentRoad(final Road parentRoad) {
		this.parentRoad = parentRoad;
	}
	
	public Road getSiblingRoad() {
		return siblingRoad;
	}
	
	public void setSiblingRoad(final Road siblingRoad) {
		this.siblingRoad = siblingRoad;
	}
	
	
	public boolean isReverse() {
		return reverse;
	}
	
	public void setReverse(final boolean reverse) {
		this.reverse = reverse;
	}
	
	public WeightMatrix getSignal() {
		return signal;
	}

	public void setState(final WeightMatrix signal) {
		this.signal = signal;
	}

	public boolean isMerge() {
		return merge;
	}
	
	public void setMerge(final boolean merge) {
		this.merge = merge;
	}
	
	public boolean isCarPassable() {
		// Vehicles may pass only on a merge road that is passable and not flagged.
		return merge && passable && !locked;
	}
	
	public void setPassable(final boolean passable) {
		
		this.passable = passable;
	}
	
	public void updateState(final boolean updateAdjacent) {
		
		// Roads without nodes are left unchanged.
		if (nodes == null || nodes.isEmpty()) return;
		
		int index = 0;
		boolean noPriority = false;
		
		
		while (index < getConnections().size()) {
			
			Intersection conn = getConnections().get(index);

			// The scan stops at the first connection without priority where neither this road nor
			// the opposite road is visible.
			if (!conn.isPriority() && !isVisible() && !conn.getOpposite(this).isVisible()) {
				noPriority = true;
				break;
			}
			
			index ++;
		}

		// The road blocks when it has connections and the scan found no such case; merge is the
		// opposite result.
		setBlocking(!getConnections().isEmpty() && !noPriority);
		setMerge(noPriority);
		
		onPathChanged();

		// Neighbours are updated with false, so the update reaches one step further and no more:
		// segments at the end nodes' left and right neighbours, each connection's opposite road
		// and the segments feeding its first node, and the segments feeding this road's first
		// node.
		if (updateAdjacent) {
			
			updateNeighbours(getFirstNode().getLeftNode());
			updateNeighbours(getFirstNode().getRightNode());
			
			updateNeighbours(getLastNode().getLeftNode());
			updateNeighbours(getLastNode().getRightNode());
			
			for (int i = 0; i < getConnections().size(); i++) {
				
				Road oppRoad = getConnections().get(i).getOpposite(this);
				oppRoad.updateState(false);
				
				for (int j = 0; j < oppRoad.getFirstNode().getPrevCount(); j++) {
					oppRoad.getFirstNode().getPrevLink(j).getJunction().getSegment().updateState(false);
				}
			}
			
			for (int j = 0; j < getFirstNode().getPrevCount(); j++) {
				getFirstNode().getPrevLink(j).getJunction().getSegment().updateState(false);
			}
		}
		
		// The attached drawable is disposed at the end of every state update.
		if (listener != null) listener.dispose();
	}
	
	private void updateNeighbours(final Segment segment) {
		
		// Only TrafficNode neighbours pass the update on, to the segments on both their previous
		// and next links.
		if (segment instanceof TrafficNode) {
			final TrafficNode tc = (TrafficNode) segment;
			for (int i = 0; i < tc.getPrevCount(); i++) tc.getPrevLink(i).getJunction().getSegment().updateState(false);
			for (int i = 0; i < tc.getNextCount(); i++) tc.getNextLink(i).getJunction().getSegment().updateState(false);
		}
	}
	
	public void setLaneFlags(final boolean [] lf) {
		
		// lf must have at least as many entries as this road's lane types.
		for (int i = 0; i < laneFlags.length; i++)
			laneFlags[i] = lf[i];
	}
	
	public boolean [] getLaneFlags() {
		
		return laneFlags;
	}
	
	public void setLaneFlag(final VehicleType vt, final boolean value) {
		
		VehicleType [] lt = getLaneTypes();
		// A type that is not among the lane types leaves the flags unchanged.
		for (int i = 0; i < lt.length; i++) {
			if (lt[i] == vt) {
				laneFlags[i] = value;
				break;
			}
		}
		
	}
	
	public void setLaneFlagById(final int id, final boolean value) {

		VehicleType [] lt = getLaneTypes();
		for (int i = 0; i < lt.length; i++) {
			if (lt[i].getId() == id) {
				laneFlags[i] = value;
				break;
			}
		}
	}
	
	public boolean isLaneFlagSet(final VehicleType vt) {
		
		VehicleType [] lt = getLaneTypes();

		// For service vehicles, the answer is the flag of the first lane type in array order that
		// is normal traffic or bus; it is false when neither is present.
		if (vt == VehicleType.SERVICE_VEHICLES) {
			
			for (int i = 0; i < lt.length; i++) {
				if (lt[i] == VehicleType.NORMAL_TRAFFIC || lt[i] == VehicleType.BUS) {
					return laneFlags[i];
				}
			}
		}
		
		else {
		
			for (int i = 0; i < lt.length; i++) {
				if (lt[i] == vt) {
					return laneFlags[i];
				}
			}
		}
			
		return false;
	}
	
	
	public float getOffset() {
		return offset;
	}
	
	public void setOffset(final float offset) {
		this.offset = offset;
	}
	
	public void resetOffset() {
		// Starts from the road type's maximum target offset, so map must be set.
		offset = map.getMaxTargetOffset();
		
	}
	
	public float getAccumulatedOffset() {
		return accumulatedOffset;
	}
	
	/**
	 * Sums add up until the next updateLayerIndex resets them.
	 */
	public void accumulate(final float offset, final int count) {
		
		accumulatedOffset += offset;
		accumulatedCount += count;
	}
	
	public int getAccumulatedCount() {
		return accumulatedCount;
	}
	
	public boolean isFlagged() {
		return locked;
	}
	
	public void setFlagged(final boolean locked) {
		this.locked = locked;
	}
	
	public abstract VehicleType [] getLaneTypes();
	
	public boolean hasArrows() {
		
		return false;
	}
	
	public boolean hasSignals() {
		
		return false;
	}

	public boolean hasBlocks() {
		
		return false;
	}
	
	public void drawRoadBase(final TextureRegion sb, final RenderContext ctx) {}
	
	public void drawRoadAt(final TextureRegion sb, final RenderContext ctx, final float dox, final float doy) {}
	
	public void addOccupant(final Vehicle testVeh) {

		if (occupancy == null) occupancy = new VehicleTracker();
		
		// Keeps the vehicle with the larger stop distance plus speed limit, and ties keep the
		// current one: a current total of 10 + 30 = 40 is replaced by a test vehicle at 15 + 30 =
		// 45.
		if (!occupancy.isValid() || occupancy.getVehicle().getStopDistance() + occupancy.getVehicle().getSpeedLimit() < testVeh.getStopDistance() + testVeh.getSpeedLimit()) {
			occupancy.track(testVeh, false);
		}
	}
	
	public void setLayerIndex(final int layerIndex) {
		// A layer set here is pinned; updateLayerIndex no longer recomputes it, and nothing in
		// this class unpins it.
		this.layerIndex = layerIndex;
		layerFixed = true;
	}
	
	public int getLayerIndex() {
		return layerIndex;
	}
	
	public void handleUpdate(final GameContext ctx) {}
	
	public void setHovered(final boolean hovered) {
		this.hovered = hovered;
	}
	
	public boolean isHovered() {
		return hovered;
	}
	
	public void drawRoadSurface(final RenderContext ctx) {}
	
	public void setBlocking(final boolean blocking) {
		this.blocking = blocking;
	}
	
	public boolean isBlocking() {
		return blocking;
	}

	/**
	 * A road inside a junction, crossing others only with priority: vehicles should not stop on it.
	 */
	public boolean isSideRoad() {
		return isBlocking();
	}
	
	public Body2 getTerminalInfo() {
		return null;
	}
	
	public void drawMarkings(final RenderContext ctx) {}

	public void drawOverlay(final RenderContext ctx) {}

	public void drawSignals(final RenderContext ctx) {}
	
	public Vehicle getOccupant() {
		
		if (occupancy != null && occupancy.isValid()) return occupancy.getVehicle();
		else return null;
	}
	
	public void drawCars(final RenderContext ctx) {}
	
	public void drawHighlight(final RenderContext ctx) {}
	
	public void setListener(final Drawable listener) {
		this.listener = listener;
		// Setting the listener runs a state update that does not spread to neighbours.
		updateState(false);
	}
	
	public Drawable getListener() {
		return listener;
	}
	

	public void drawDebug(final RenderContext ctx) {}
	
	public boolean isTurning() {
		return turning;
	}
	
	public void setTurning(final boolean turning) {
		this.turning = turning;
	}
	
	public boolean isLinkedAtStart() {
		
		// Both link checks start from the first node: this one uses its farthest next link,
		// isLinkedAtEnd its nearest.
		final Lane nl = getFirstNode().getFarthestNextLink();
		return nl != null && nl.getJunction().getSegment() == this;
	}
	
	public boolean isLinkedAtEnd() {
		
		final Lane nl = getFirstNode().getNearestNextLink();
		return nl != null && nl.getJunction().getSegment() == this;
	}
	
	public void copyFrom(final Road origin) {

		// Copies the passable, open and lane flags only; origin needs at least as many lane flags
		// as this road.
		this.passable = origin.passable;
		this.open = origin.open;

		final VehicleType [] lt = getLaneTypes();
		
		if (lt != null) {
		
			for (int i = 0; i < lt.length; i++) {
				laneFlags[i] = origin.laneFlags[i];
			}
		}
	}
	
	public void drawPreview(final RenderContext ctx) {
		
	}
	
	public int getCapacityLimit() {
		return Integer.MAX_VALUE;
	}
	
	protected void onPathChanged() {
		
	}
	
	/* The curve builder's names for members above. */

	/**
	 * The lower value has priority where roads cross: a road starting at a stop node has 2, at a
	 * yield node 1, any other 0.
	 */
	public int getPriority() {
		final TrafficNode start = getStartNode();
		if (start == null) return 0;
		// A stopping start node gives 2, a green one 1, and any other start node 0.
		return start.isStopping() ? 2 : start.isGreen() ? 1 : 0;
	}

	/** A road that climbs between two levels: its layer lies between two cycle offsets. */
	public boolean isBridge() {
		// Odd layers are the ones updateLayerIndex gives to roads whose end offsets differ.
		return getLayer() % 2 != 0;
	}

	/** The part this road is of its schematic road, as getIndex. */
	public int getPartIndex() {
		return getIndex();
	}

	public void setPartIndex(final int index) {
		setIndex(index);
	}

	/** The number of parts the schematic road is split into, as getCapacity. */
	public int getPartCount() {
		return getCapacity();
	}

	public void setPartCount(final int count) {
		setCapacity(count);
	}

	/** The first simulation part of a schematic road: the copy it keeps as its sibling. */
	public Road getFirstPart() {
		return getSiblingRoad();
	}

	/** Pins the layer, as setLayerIndex. */
	public void setLayer(final int layer) {
		setLayerIndex(layer);
	}

	/** Marks a road that starts where another one starts, kept in the hovered flag. */
	public void setSharedStart(final boolean shared) {
		setHovered(shared);
	}

	private boolean signalled;

	/** True while the road carries a signal, which its copies get again. */
	public boolean hasSignal() {
		return signalled;
	}

	public void setHasSignal(final boolean signalled) {
		this.signalled = signalled;
	}

	/* The map view's names. */

	/** The highlighted state of the road, as isHovered. */
	public boolean isHighlighted() {
		return isHovered();
	}

	/** Whether the road takes the vehicle type, as isLaneFlagSet. */
	public boolean acceptsType(final VehicleType vt) {
		return isLaneFlagSet(vt);
	}

	/**
	 * Marks the road along its centre: the selection line from each node to the next, in the
	 * colour the caller set.
	 */
	public void drawCenterline(final RenderContext ctx) {
		// Draws n-1 lines for n nodes and nothing for fewer than two nodes.
		for (int n = 0; n < getNodeCount() - 1; n++) {
			getNode(n).drawLine(ctx.getBatch(), getNode(n + 1));
		}
	}

	/**
	 * Orders intersections by their length along the road set with setRoad, longest first.
	 */
	public static class DistanceComparator implements Comparator<Intersection> {

		private Road road;
		
		@Override
		public int compare(final Intersection conn1, final Intersection conn2) {
			return compareNodes(conn1, conn2);
		}
		
		public void setRoad(final Road road) {
			this.road = road;
		}

		/** Sets the road the lengths are measured along, as setRoad. */
		public void prepare(final Road road) {
			setRoad(road);
		}
		
		public int compareNodes(final Intersection conn1, final Intersection conn2) {
			
			// Nulls sort after every non-null connection.
			if (conn1 == null) return 1;
			else if (conn2 == null) return -1;
			// Lengths 30 and 12 give -18, so conn1 comes first; the int cast turns differences
			// under 1 into 0, which counts as equal.
			return (int) -(conn1.getLength(road) - conn2.getLength(road));
		}

	}
	
	
}
