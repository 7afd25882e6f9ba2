/*
 * Models one node of the traffic graph: a point with directed links to next and previous nodes, a
 * road it belongs to, signal and spawning state, and hooks for vehicles entering and leaving.
 * Almost all per-node state lives in a NodeFields object chosen by setMajorNode. MinorNodeFields
 * keeps at most one link each way and answers signal, spawner and target queries with fixed
 * defaults. MajorNodeFields keeps lists of links, a signal, lane spawn timers and target paths.
 * setMajorNode must run before any method that delegates to mNodeFields, which is why loadState
 * calls it first. Persistence runs in two passes: saveState and loadState move ids through a
 * PropertyMap, then resolveReferences turns those ids back into objects.
 */
package se.nornevan.software.trafficbuilder.model;

import java.util.ArrayList;
import java.util.List;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.world.Simulated;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.geometry.Observable;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.roadtype.JunctionLink;
import se.nornevan.software.trafficbuilder.roadtype.Lane;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleObserver;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.routing.cache.SourceListTable;
import se.nornevan.software.trafficbuilder.vehicle2.StoppableVehicle;

/**
 * Subclasses can override onChanged, the render hooks, onTimeStep and the speed methods. Here
 * these do nothing or return fixed values: getSpeedFactor gives 0, adjustSpeed returns the speed
 * unchanged, and getCapacity gives 1.
 */
public abstract class TrafficNode extends Segment implements Observable, Simulated {


    /**
     * Links the two nodes in both directions: from gets a next link and to gets a previous link.
     * from.addNextNode also calls update, which runs onChanged and, on a major node, onChanged on
     * each previous node. The final onChanged runs again after the to side is linked. A null
     * argument makes the call do nothing. On a minor node, a second connect redirects its single
     * next link instead of adding one.
     */
    public static void connect(TrafficNode from, TrafficNode to) {

        if (from != null && to != null) {

            from.addNextNode(to);
            to.addPrevNode(from);

            from.onChanged();
        }
    }

    /**
     * Undoes connect on both sides. A major node drops every link to the other node. A minor node
     * clears its link only if the link points there. Disconnecting a pair that was never linked
     * changes no links but still calls onChanged on from.
     */
    public static void disconnect(TrafficNode from, TrafficNode to) {

        if (from != null && to != null) {

            from.removeNextNode(to);
            to.removePrevNode(from);

            from.onChanged();
        }
    }


    private static final long serialVersionUID = -8996348634181178311L;

    /**
     * Taken from MapSerializer once per instance. Saved link targets in other nodes' maps are
     * written as this value; MajorNodeFields.saveState reads the field directly.
     */
    private int mId = MapSerializer.allocateId();
    /**
     * The road assigned to this node. getSegment falls back to a neighbour's road when this is
     * null or when the node branches.
     */
    protected Road mSegment;
    /**
     * The road id read by loadState, or -1 when none was saved. resolveReferences turns it into
     * mSegment, and MajorNodeFields checks it before adapting the spawners.
     */
    private int mSegmentId;
    protected boolean mDrawHidden = true;
    /**
     * Picks the NodeFields variant on the first setMajorNode call. onVehicleEnter tracks leaders
     * only while this is true.
     */
    private boolean mMajorNode = false;

    private RoadType mSegmentType;
    /**
     * Null until setMajorNode runs; every delegating method below needs it set.
     */
    private NodeFields mNodeFields;

    /**
     * Created on the first leader vehicle that enters a major node.
     */
    private VehicleTracker mLastPasser;
    /**
     * Optional observer. When set, it takes part in passability, green and stopping state, and it
     * receives enter, leave and exit events.
     */
    private VehicleObserver mBehaviourInjector;

    /**
     * A null value here means this node is its own original, as getOriginalNode shows.
     * mSimulationNode below points the other way, to the copy.
     */
    protected TrafficNode mOriginalNode;
    protected TrafficNode mSimulationNode;


    public TrafficNode(RoadType type) {

        mSegmentType = type;
    }

    @Override
    public void update() {

        refresh();
    }

    @Override
    public float getX() {

        return x;
    }

    @Override
    public float getY() {

        return y;
    }

    /**
     * Notifies this node first. On a major node, propagate then calls onChanged on each node that
     * feeds into this one, so upstream nodes can react to the change.
     */
    public void refresh() {

        onChanged();

        mNodeFields.propagate();
    }

    @Override
    public int getId() {

        return mId;
    }

    @Override
    public void setId(int id) {

        mId = id;
    }

    public SourceListTable getAttributes() {

        return mNodeFields.getAttributes();
    }

    public void setAttributes(SourceListTable attributes) {

        mNodeFields.setAttributes(attributes);
    }

    /**
     * Hook called by connect, disconnect and refresh, and by propagate on upstream nodes; empty
     * here.
     */
    protected void onChanged() {
    }

    /**
     * Only adding a next link triggers update. The other three link helpers change the fields
     * without any notification.
     */
    private void addNextNode(TrafficNode node) {

        mNodeFields.addNextNode(node);

        update();
    }

    private void addPrevNode(TrafficNode node) {

        mNodeFields.addPrevNode(node);
    }

    private void removePrevNode(TrafficNode node) {

        mNodeFields.removePrevNode(node);
    }

    private void removeNextNode(TrafficNode node) {

        mNodeFields.removeNextNode(node);
    }

    public int getNextCount() {

        return mNodeFields.getNextCount();
    }

    public int getPrevCount() {

        return mNodeFields.getPrevCount();
    }

    /**
     * Counts links in both directions; on a minor node it is at most 2.
     */
    public int getDegree() {

        return getNextCount() + getPrevCount();
    }

    /**
     * Index of the first next link whose target lies on the given road, or -1 if none; a minor
     * node can only answer 0 or -1.
     */
    public int indexOfSegment(Road segment) {

        return mNodeFields.indexOfSegment(segment);
    }

    /**
     * A minor node ignores the index and returns its single link or null. A major node reads its
     * list, where an out-of-range index throws IndexOutOfBoundsException.
     */
    public Lane getNextLink(int index) {

        return mNodeFields.getNextLink(index);
    }

    public JunctionLink getPrevLink(int index) {

        return mNodeFields.getPrevLink(index);
    }

    /**
     * Save the complete state of this node into the
     * specified property map.
     *
     * @param map The property map to save state into
     */
    @Override
    public void saveState(PropertyMap map) {

        // The type id is written only when a road type exists. The fields' link, signal and
        // spawner data come next, then position and road id. The major flag comes last, and
        // putIfChanged leaves it out when it is false.
        if (mSegmentType != null) {

            mSegmentType.addTypeId(map);
        }

        mNodeFields.saveState(map);

        map.putLogged("x", getX());
        map.putLogged("y", getY());

        if (mSegment != null) {

            map.putLogged("s", mSegment.getId());
        }

        map.putIfChanged("m", mMajorNode, false);
    }

    /**
     * Load the complete state of this node from the
     * specified property map.
     *
     * @param map The property map to load state from
     */
    @Override
    public void loadState(IdMap<Integer> idMap, PropertyMap map) {

        // The major flag must be read first, because setMajorNode creates the NodeFields that the
        // next line loads into. A map without "m" yields a minor node.
        setMajorNode(map.getBoolean("m", false));
        mNodeFields.loadState(idMap, map);

        set(map.getFloat("x", 0f), map.getFloat("y", 0f));

        // -1 marks "no road", and resolveReferences then skips the lookup.
        mSegmentId = map.getInt("s", -1);
    }

    /**
     * Resolve any object references using the supplied map
     * of object identifiers to object instances.
     *
     * @param idMap The map of object identifiers to object instances
     */
    @Override
    public void resolveReferences(IdMap<Integer> idMap) {

        // mSegment is resolved before the fields, because MajorNodeFields.resolveReferences reads
        // it to size the lane spawners.
        if (mSegmentId != -1) {

            mSegment = idMap.getIfInstanceOf(mSegmentId, Road.class);
        }

        mNodeFields.resolveReferences(idMap);
    }

    public boolean isPassable() {

        return mNodeFields.isPassable();
    }

    public VehicleType selectLane(float dt) {

        return mNodeFields.selectLane(dt);
    }

    public void setSegment(Road segment) {

        mSegment = segment;
    }

    /**
     * Chooses a road from the links. A node without next links takes its first previous node's
     * road, or null if it has no links. A node with two or more next links, or with no road of its
     * own, takes its first next node's road. Otherwise it uses mSegment. Neighbours are read
     * through the field, not getSegment, so the lookup never recurses. Example: a node linked to A
     * and B reports A's stored road even when its own mSegment is set.
     */
    public Road getSegment() {

        if (getNextCount() == 0) {

            if (getPrevCount() > 0) {

                return getPrevLink(0).getNode().mSegment;

            } else {

                return null;
            }
        }

        if (getNextCount() > 1 || mSegment == null) {

            return getNextLink(0).getNode().mSegment;

        } else {

            return mSegment;
        }
    }

    /**
     * Acts only when the given road is this node's own. It then takes whatever the first next
     * node's getSegment reports, or stays null if there are no next links.
     */
    public void detachSegment(Road segment) {

        if (mSegment == segment) {

            mSegment = null;

            if (getNextCount() > 0) {

                mSegment = getNextLink(0).getNode().getSegment();
            }
        }
    }

    public boolean isMajorNode() {

        return mMajorNode;
    }

    /**
     * The NodeFields variant is chosen only while none exists. A later call with a different value
     * updates mMajorNode but keeps the existing fields object. Returns this for chaining.
     */
    public TrafficNode setMajorNode(boolean major) {

        if (major != mMajorNode || mNodeFields == null) {

            mMajorNode = major;

            if (mNodeFields == null) {

                if (mMajorNode) {

                    mNodeFields = new MajorNodeFields();

                } else {

                    mNodeFields = new MinorNodeFields();
                }
            }
        }

        return this;
    }

    /**
     * On a major node, the first call builds the timers from the lane types of getSegment, so a
     * road must be reachable at that point.
     */
    public void setSpawnersEnabled(boolean enabled) {

        mNodeFields.setSpawnersEnabled(enabled);
    }

    public SpawnTimer[] getLaneSpawners() {

        return mNodeFields.getLaneSpawners();
    }

    public void setLaneSpawners(SpawnTimer[] spawners) {

        mNodeFields.setLaneSpawners(spawners);
    }

    public void resetSpawners() {

        mNodeFields.resetSpawners();
    }

    /**
     * A one-way road is entered at a node with no previous link; a two-way road is entered at a
     * dead end with exactly one link. Example: a one-way node with one next link and no previous
     * link is an entrance. A two-way node with a single previous link is both an entrance and an
     * exit. mSegmentType must be non-null here.
     */
    public boolean isEntrance() {

        return mSegmentType.isOneWay() && getPrevCount() == 0 || !mSegmentType.isOneWay() && getDegree() == 1;
    }

    /**
     * Mirrors isEntrance: on a one-way road it checks for no next link; on a two-way road it uses
     * the same degree-1 test.
     */
    public boolean isExit() {

        return mSegmentType.isOneWay() && getNextCount() == 0 || !mSegmentType.isOneWay() && getDegree() == 1;
    }

    public boolean isExitPoint() {

        return isExit();
    }

    public boolean isEntryPoint() {

        return isEntrance();
    }

    public void setDrawHidden(boolean value) {

        mDrawHidden = value;
    }

    /**
     * A minor node always answers false here, so canPass gives false for it unless the injector
     * contains the vehicle.
     */
    public boolean isSignalEnabled() {

        return mNodeFields.isSignalEnabled();
    }

    /** A node under signal control, as isSignalEnabled. */
    public boolean isControlled() {

        return isSignalEnabled();
    }

    /** Hides or shows the node, as setDrawHidden with the opposite value; returns this node. */
    public TrafficNode setVisible(boolean visible) {

        setDrawHidden(!visible);
        return this;
    }

    /** The map view's name for getId. */
    public int getNodeId() {

        return getId();
    }

    /** Draws the line from this node to the next node of its road, as drawLine. */
    public void drawConnection(com.badlogic.gdx.graphics.g2d.Batch batch, TrafficNode next) {

        drawLine(batch, next);
    }

    /** The events' names: the road this node lies on, its next links, and its simulation node. */
    public Road getParentRoad() {

        return getSegment();
    }

    public Lane getConnection(int index) {

        return getNextLink(index);
    }

    public TrafficNode getPartner() {

        return getSimulationNode();
    }

    public void setSignal(boolean enabled, Body2 signal) {

        mNodeFields.setSignal(enabled, signal);
    }

    public void setSignalEnabled(boolean enabled) {

        mNodeFields.setSignalEnabled(enabled);
    }

    public void setGreenFlag(boolean green) {

        mNodeFields.setGreenFlag(green);
    }

    public boolean isGreen() {

        return mNodeFields.isGreen();
    }

    public void setStopping(boolean bitch) {

        mNodeFields.setStopping(bitch);
    }

    public boolean isStopping() {

        return mNodeFields.isStopping();
    }

    public void setUnstoppable(boolean bitch) {

        mNodeFields.setUnstoppable(bitch);
    }

    public boolean isUnstoppable() {

        return mNodeFields.isUnstoppable();
    }

    /**
     * Null on a minor node; on a major node see MajorNodeFields.getSignal.
     */
    public Body2 getSignal() {

        return mNodeFields.getSignal();
    }

    /**
     * True holds the vehicle at this node, where Vehicle.canEnter then stops it. An injector that
     * contains the vehicle holds it whatever the signal shows, and a StoppableVehicle for which
     * computeLaneRange is true is never held. Otherwise the signal must be
     * enabled and open, and the short-circuit keeps getSignal from being reached while signals are
     * disabled, which on minor nodes is always.
     */
    public boolean canPass(Vehicle vehicle) {

        if (mBehaviourInjector != null && mBehaviourInjector.contains(vehicle)) {

            return true;

        } else if (vehicle instanceof StoppableVehicle && ((StoppableVehicle) vehicle).computeLaneRange()) {

            return false;

        } else {

            return isSignalEnabled() && getSignal().isOpen();
        }
    }

    public boolean isActive() {

        return mNodeFields.isActive();
    }

    public void setForceGreen(boolean bitch) {

        mNodeFields.setForceGreen(bitch);
    }

    public void setLeftNode(Segment node) {

        mNodeFields.setLeftNode(node);
    }

    public Segment getLeftNode() {

        return mNodeFields.getLeftNode();
    }

    public void setRightNode(Segment node) {

        mNodeFields.setRightNode(node);
    }

    public Segment getRightNode() {

        return mNodeFields.getRightNode();
    }

    public RoadType getSegmentType() {

        return mSegmentType;
    }

    /**
     * Puts the vehicle on the first next link whose target is the road's node at index 1. A
     * removed vehicle, or a road with no matching link, leaves every link unchanged.
     */
    public void assignVehicleToLink(Vehicle vehicle, Road segment) {

        if (!vehicle.isRemoved()) {

            for (int i = 0; i < getNextCount(); i++) {

                Lane next = getNextLink(i);

                if (next.getNode() == segment.getNode(1)) {

                    next.setVehicle(vehicle);
                    break;
                }
            }
        }
    }

    /**
     * Unlike assignVehicleToLink, this replaces oldVehicle on every next link that holds it, not
     * just the first.
     */
    public void replaceVehicleOnLinks(Vehicle oldVehicle, Vehicle newVehicle) {

        if (!newVehicle.isRemoved()) {

            for (int i = 0; i < getNextCount(); i++) {

                Lane next = getNextLink(i);

                if (next.getVehicle() == oldVehicle) {

                    next.setVehicle(newVehicle);
                }
            }
        }
    }

    public float getSpeedFactor() {

        return 0.0f;
    }

    public void reset2() {

    }

    public float adjustSpeed(float speed, Road segment) {

        return speed;
    }

    public TrafficNode getSimulationNode() {

        return mSimulationNode;
    }

    public void setSimulationNode(TrafficNode mNode) {

        this.mSimulationNode = mNode;
    }

    /**
     * Falls back to this node, so callers get a non-null node even when this node is not a copy.
     */
    public TrafficNode getOriginalNode() {

        return mOriginalNode == null ? this : mOriginalNode;
    }

    public void setOriginalNode(TrafficNode mOriginalNode) {

        this.mOriginalNode = mOriginalNode;
    }

    public void render(com.badlogic.gdx.graphics.g2d.TextureRegion batch, RenderContext context, Road segment) {

    }

    public void renderScaled(com.badlogic.gdx.graphics.g2d.TextureRegion batch, RenderContext context, Road segment, float sx, float sy) {

    }

    public void renderLabels(RenderContext context, Road segment) {

    }


    public void renderArrows(RenderContext context, Road segment) {

    }

    public void renderLanes(RenderContext context, Road segment) {

    }

    public void renderSignals(RenderContext context, Road segment) {

    }

    public void renderVehicles(RenderContext context, Road segment) {

    }

    public void renderDecorations(RenderContext context, Road segment) {

    }

    /**
     * A minor node reports offset 0, so on a minor node only 0 matches.
     */
    @Override
    public boolean hasCycleOffset(int offset) {

        return mNodeFields.getCycleOffset() == offset;
    }

    public void setBehaviourInjector(VehicleObserver injector) {

        mBehaviourInjector = injector;
    }

    public VehicleObserver getBehaviourInjector() {

        return mBehaviourInjector;
    }

    /*
     * The events' names for members above: the observer is the behaviour injector, inputs and
     * incoming links are the previous links, outputs and outgoing links the next ones, and the
     * road is the segment.
     */

    public void setObserver(VehicleObserver observer) {

        setBehaviourInjector(observer);
    }

    public TrafficNode setMajor(boolean major) {

        return setMajorNode(major);
    }

    public int getInputCount() {

        return getPrevCount();
    }

    public int getIncomingCount() {

        return getPrevCount();
    }

    public int getOutputCount() {

        return getNextCount();
    }

    public int getOutgoingCount() {

        return getNextCount();
    }

    public JunctionLink getIncoming(int index) {

        return getPrevLink(index);
    }

    public Lane getOutgoing(int index) {

        return getNextLink(index);
    }

    public Road getRoad() {

        return getSegment();
    }

    /** The node's road type, as getSegmentType. */
    public RoadType getType() {

        return getSegmentType();
    }

    /** Distance from this node to the point, as dst. */
    public float distanceTo(float x, float y) {

        return dst(x, y);
    }

    public float distanceTo(com.badlogic.gdx.math.Vector2 point) {

        return dst(point);
    }

    @Override
    public int getCapacity() {

        return 1;
    }

    /**
     * Forwards to the injector's exit method, while onVehicleExit forwards to remove, so the two
     * events reach different injector methods.
     */
    public void onVehicleLeave(Vehicle vehicle) {

        if (mBehaviourInjector != null) {

            mBehaviourInjector.exit(vehicle);
        }
    }

    /**
     * Only leader vehicles on major nodes are tracked. The single tracker is retargeted on each
     * one, so getLastPasser reports the most recent leader.
     */
    public void onVehicleEnter(Vehicle vehicle) {

        if (isMajorNode() && vehicle.isLeader()) {

            if (mLastPasser == null) {

                mLastPasser = new VehicleTracker();
            }

            mLastPasser.track(vehicle, true);
        }

        if (mBehaviourInjector != null) {

            mBehaviourInjector.enter(vehicle);
        }
    }

    public void onVehicleExit(Vehicle vehicle) {

        if (mBehaviourInjector != null) {

            mBehaviourInjector.remove(vehicle);
        }
    }

    @Override
    public void onTimeStep(float dt) {
    }

    /**
     * Null when no leader has entered yet or when the tracker no longer reports a valid vehicle.
     */
    public Vehicle getLastPasser() {

        if (mLastPasser != null && mLastPasser.isValid()) {

            return mLastPasser.getVehicle();
        }

        return null;
    }

    public void setTargetsActive(boolean active) {

        mNodeFields.setTargetsActive(active);
    }

    /**
     * On a major node, this only creates an empty target list when none exists. Existing targets
     * and spawners are left as they are.
     */
    public void reset() {

        mNodeFields.ensureTargetNodes();
    }

    public void ensureTargetNodes() {

        reset();
    }

    /** The node's copy in the simulation, as getSimulationNode. */
    public TrafficNode getLinkedNode() {

        return getSimulationNode();
    }

    public int getLinkCount() {

        return getNextCount();
    }

    public Lane getLink(int index) {

        return getNextLink(index);
    }

    public List<PathState> getTargetNodes() {

        return mNodeFields.getTargetNodes();
    }

    public boolean isTargetsActiveFlag() {

        return mNodeFields.isTargetsActiveFlag();
    }

    public void setTargetNodes(List<PathState> nodes) {

        mNodeFields.setTargetNodes(nodes);
    }

    public int getCycleOffset() {

        return mNodeFields.getCycleOffset();
    }

    public void setCycleOffset(int offset) {

        mNodeFields.setCycleOffset(offset);
    }

    /**
     * Always removes the last link, so each pass shrinks a list from its end until it is empty.
     * Previous links go first, then next links. On a major node, removeLinkTo drops every
     * duplicate link to the same neighbour in one step.
     */
    public void disconnectAll() {

        while (getPrevCount() > 0) {

            disconnect(getPrevLink(getPrevCount() - 1).getNode(), this);
        }

        while (getNextCount() > 0) {

            disconnect(this, getNextLink(getNextCount() - 1).getNode());
        }
    }

    /**
     * A neighbour's back-pointer is cleared only if it names this node. This node's own left and
     * right references stay set.
     */
    public void clearReverseReferences() {

        if (mNodeFields.getLeftNode() instanceof TrafficNode) {

            if (((TrafficNode) mNodeFields.getLeftNode()).getRightNode() == this) {

                ((TrafficNode) mNodeFields.getLeftNode()).setRightNode(null);
            }
        }

        if (mNodeFields.getRightNode() instanceof TrafficNode) {

            if (((TrafficNode) mNodeFields.getRightNode()).getLeftNode() == this) {

                ((TrafficNode) mNodeFields.getRightNode()).setLeftNode(null);
            }
        }
    }

    public Lane getFarthestNextLink() {

        return mNodeFields.getFarthestNextLink();
    }

    public Lane getNearestNextLink() {

        return mNodeFields.getNearestNextLink();
    }

    /**
     * Makes mid the right neighbour of left, and hands left's target list to mid when left's
     * targets flag is set. On minor nodes these setters do nothing, so the call has no effect
     * there.
     */
    public static void replaceNodeWith(TrafficNode left, TrafficNode mid) {

        left.setRightNode(mid);
        mid.setLeftNode(left);

        if (left.isTargetsActiveFlag()) {

            mid.setTargetNodes(left.getTargetNodes());
            left.setTargetNodes(null);
        }
    }

    /**
     * Holds the per-node state behind TrafficNode. It extends Observable, so each variant also
     * saves, loads and resolves its own part of the node's map.
     */
    private interface NodeFields extends Observable {

        public boolean isPassable();

        public Body2 getSignal();

        public SourceListTable getAttributes();

        public boolean isSignalEnabled();

        public void setSignalEnabled(boolean enabled);

        public void setSignal(boolean enabled,
                              Body2 signal);

        public void ensureTargetNodes();

        public void setAttributes(SourceListTable attributes);

        public boolean isGreen();

        public void setGreenFlag(boolean green);

        public void setForceGreen(boolean green);

        public boolean isStopping();

        public void setStopping(boolean bitch);

        public boolean isUnstoppable();

        public void setUnstoppable(boolean bitch);

        public boolean isActive();

        public void addNextNode(TrafficNode node);

        public void addPrevNode(TrafficNode node);

        public void removeNextNode(TrafficNode node);

        public void removePrevNode(TrafficNode node);

        public int getNextCount();

        public int getPrevCount();

        public int indexOfSegment(Road segment);

        public Lane getNextLink(int index);

        public JunctionLink getPrevLink(int index);

        public void setLeftNode(Segment node);

        public Segment getLeftNode();

        public void setRightNode(Segment node);

        public Segment getRightNode();

        public Lane getFarthestNextLink();

        public Lane getNearestNextLink();

        public boolean isTargetsActiveFlag();

        public void setTargetsActive(boolean active);

        public List<PathState> getTargetNodes();

        public void setTargetNodes(List<PathState> nodes);

        public int getCycleOffset();

        public void setCycleOffset(int offset);

        public SpawnTimer[] getLaneSpawners();

        public void setLaneSpawners(SpawnTimer[] spawns);

        public void resetSpawners();

        public VehicleType selectLane(float dt);

        public void setSpawnersEnabled(boolean enabled);

        public void propagate();
    }

    /**
     * State for a plain node on a road: at most one next link and one previous link, and no
     * signal, spawners, targets or neighbours. It is always passable. getId returns 0 and setId is
     * ignored, because the id belongs to the outer node.
     */
    private class MinorNodeFields implements NodeFields {

        private Lane nextLink;
        private JunctionLink prevLink;

        @Override
        public boolean isPassable() {

            return true;
        }

        @Override
        public Body2 getSignal() {

            return null;
        }

        @Override
        public SourceListTable getAttributes() {

            return null;
        }

        @Override
        public int getId() {

            return 0;
        }

        @Override
        public boolean isSignalEnabled() {

            return false;
        }

        @Override
        public void setTargetsActive(boolean active) {

        }

        @Override
        public void setId(int id) {

        }

        @Override
        public void setSignalEnabled(boolean enabled) {

        }

        @Override
        public void setSignal(boolean enabled,
                              Body2 signal) {

        }

        @Override
        public void ensureTargetNodes() {

        }

        @Override
        public void setAttributes(SourceListTable attributes) {

        }

        @Override
        public boolean isGreen() {

            return false;
        }

        @Override
        public void setGreenFlag(boolean green) {

        }

        @Override
        public void setForceGreen(boolean green) {

        }

        @Override
        public boolean isStopping() {

            return false;
        }

        @Override
        public void setStopping(boolean bitch) {

        }

        @Override
        public boolean isUnstoppable() {

            return false;
        }

        @Override
        public void setUnstoppable(boolean bitch) {

        }

        @Override
        public boolean isActive() {

            return false;
        }

        /**
         * Reuses the single link, so a second add redirects it to the new node and the count stays
         * 1.
         */
        @Override
        public void addNextNode(TrafficNode node) {

            if (nextLink == null) {

                nextLink = new Lane();
            }

            nextLink.setNode(node);
        }

        @Override
        public void addPrevNode(TrafficNode node) {

            if (prevLink == null) {

                prevLink = new JunctionLink();
            }

            prevLink.setNode(node);
        }

        /**
         * Clears the link only when it points at the given node, so removing some other node does
         * nothing.
         */
        @Override
        public void removeNextNode(TrafficNode node) {

            if (nextLink != null && nextLink.getNode() == node) {

                nextLink = null;
            }
        }

        @Override
        public void removePrevNode(TrafficNode node) {

            if (prevLink != null && prevLink.getNode() == node) {

                prevLink = null;
            }
        }

        @Override
        public int getNextCount() {

            return nextLink != null ? 1 : 0;
        }

        @Override
        public int getPrevCount() {

            return prevLink != null ? 1 : 0;
        }

        @Override
        public int indexOfSegment(Road segment) {

            // Compares the next node's road, not this node's; 0 is the only index a minor node can
            // report.
            return nextLink != null && nextLink.getNode().getSegment() == segment ? 0 : -1;
        }

        @Override
        public Lane getNextLink(int index) {

            return nextLink;
        }

        @Override
        public JunctionLink getPrevLink(int index) {

            return prevLink;
        }

        @Override
        public SpawnTimer[] getLaneSpawners() {

            return null;
        }

        @Override
        public void setLaneSpawners(SpawnTimer[] spawns) {

        }

        @Override
        public void resetSpawners() {

        }

        @Override
        public VehicleType selectLane(float dt) {

            return null;
        }

        @Override
        public void setSpawnersEnabled(boolean enabled) {

        }

        @Override
        public void propagate() {

        }

        @Override
        public void setLeftNode(Segment node) {

        }

        @Override
        public Segment getLeftNode() {

            return null;
        }

        @Override
        public void setRightNode(Segment node) {

        }

        @Override
        public Segment getRightNode() {

            return null;
        }

        @Override
        public Lane getFarthestNextLink() {

            return nextLink;
        }

        @Override
        public Lane getNearestNextLink() {

            return nextLink;
        }

        @Override
        public boolean isTargetsActiveFlag() {

            return false;
        }

        @Override
        public List<PathState> getTargetNodes() {

            return null;
        }

        @Override
        public void setTargetNodes(List<PathState> nodes) {

        }

        @Override
        public void setCycleOffset(int offset) {

        }

        @Override
        public int getCycleOffset() {

            return 0;
        }

        /**
         * Uses the same keys as MajorNodeFields but reads only index 0, so a map saved with
         * several links loads as one link each way. Only ids are stored until resolveReferences.
         */
        @Override
        public void loadState(IdMap<Integer> idMap,
                              PropertyMap map) {

            if (map.getInt("nc", 0) > 0) {

                nextLink = new Lane();
                nextLink.setNodeId(map.getInt("n0", -1));
            }

            if (map.getInt("pc", 0) > 0) {

                prevLink = new JunctionLink();
                prevLink.setNodeId(map.getInt("p0", -1));
            }
        }

        /**
         * Writes a count of 1 and the target id under index 0, which matches the layout of the
         * major variant.
         */
        @Override
        public void saveState(PropertyMap map) {

            if (nextLink != null) {

                map.putLogged("nc", 1);
                map.putLogged("n0", nextLink.getNode().getId());
            }

            if (prevLink != null) {

                map.putLogged("pc", 1);
                map.putLogged("p0", prevLink.getNode().getId());
            }
        }

        /**
         * Replaces the ids stored by loadState with the nodes they name in idMap.
         */
        @Override
        public void resolveReferences(IdMap<Integer> idMap) {

            if (nextLink != null) {

                nextLink.setNode((TrafficNode) idMap.get(nextLink.getNodeId()));
            }

            if (prevLink != null) {

                prevLink.setNode((TrafficNode) idMap.get(prevLink.getNodeId()));
            }
        }
    }

    /**
     * State for a junction-like node: lists of next and previous links, a signal created on
     * demand, one spawn timer per lane, target paths, left and right neighbours, and signal flags.
     * Passable, green and stopping also depend on the outer node's behaviour injector.
     */
    private class MajorNodeFields implements NodeFields {

        private Body2 signal;
        private SpawnTimer[] laneSpawners;
        private List<PathState> targetNodes;
        private SourceListTable attributes;

        /**
         * Where selectLane starts its round-robin scan. It can equal laneSpawners.length, and the
         * modulo there wraps that to 0.
         */
        private int nextLaneIndex;
        /**
         * Caches for the nearest and farthest queries, where null means "recompute". Adding or
         * removing a link resets them.
         */
        private Lane farthestNextLink, nearestNextLink;
        private JunctionLink farthestPrevLink, nearestPrevLink;

        /**
         * Neighbour ids from loadState, -1 when absent, later resolved into leftNode and
         * rightNode.
         */
        private int leftNodeId;
        private int rightNodeId;

        private Segment leftNode;
        private Segment rightNode;

        private boolean signalEnabled = false;
        private boolean greenFlag = false;
        private boolean stopping = false;
        private boolean unstoppable = false;
        private boolean targetsActive = false;
        private boolean forcedGreen = false;

        private final List<Lane> nextLinks = new ArrayList<>();
        private final List<JunctionLink> prevLinks = new ArrayList<>();

        private int cycleOffset = 0;

        /**
         * Ids belong to the outer node; the fields report 0 and ignore setId.
         */
        @Override
        public void setId(int id) {

        }

        @Override
        public int getId() {

            return 0;
        }

        @Override
        public int getCycleOffset() {

            return cycleOffset;
        }

        @Override
        public void setCycleOffset(int offset) {

            cycleOffset = offset;
        }

        @Override
        public boolean isSignalEnabled() {

            return signalEnabled;
        }

        @Override
        public void setSignal(boolean enabled,
                              Body2 signal) {

            this.signalEnabled = enabled;
            this.signal = signal;
        }

        @Override
        public void setTargetsActive(boolean active) {

            targetsActive = active;
        }

        /**
         * Enabling creates a signal if none exists. Disabling keeps the signal object, so enabling
         * again reuses it.
         */
        @Override
        public void setSignalEnabled(boolean enabled) {

            signalEnabled = enabled;

            if (enabled && signal == null) {

                signal = createSignal();
            }
        }

        /**
         * The new Body2 is bound to the outer TrafficNode, not to this fields object.
         */
        public Body2 createSignal() {

            Body2 signal = new Body2();
            signal.setNode(TrafficNode.this);

            return signal;
        }

        @Override
        public void setGreenFlag(boolean green) {

            greenFlag = green;
        }

        @Override
        public boolean isGreen() {

            // Green when the flag is set or the injector reports it is full; with no injector,
            // only the flag counts.
            return greenFlag || mBehaviourInjector != null && mBehaviourInjector.isFull();
        }

        @Override
        public void setStopping(boolean bitch) {

            stopping = bitch;
        }

        @Override
        public boolean isStopping() {

            // Unstoppable, or an injector holding vehicles, also counts as stopping. So this can
            // be true while the stopping flag is false.
            return stopping || unstoppable || mBehaviourInjector != null && mBehaviourInjector.hasVehicles();
        }

        @Override
        public void setUnstoppable(boolean bitch) {

            unstoppable = bitch;
        }

        @Override
        public boolean isUnstoppable() {

            return unstoppable;
        }

        @Override
        public boolean isActive() {

            // Any one of stopping, green or signal enabled marks the node active. For example, a
            // node whose only state is an injector holding vehicles is active.
            return isStopping() || isGreen() || isSignalEnabled();
        }

        /**
         * Each call appends a new link, so connecting the same pair twice gives two links. The
         * caches are cleared so the next query recomputes them.
         */
        @Override
        public void addNextNode(TrafficNode node) {

            Lane lane = new Lane();
            lane.setNode(node);
            nextLinks.add(lane);

            farthestNextLink = null;
            nearestNextLink = null;
        }

        @Override
        public void addPrevNode(TrafficNode node) {

            JunctionLink link = new JunctionLink();
            link.setNode(node);
            prevLinks.add(link);

            farthestPrevLink = null;
            nearestPrevLink = null;
        }

        @Override
        public void removeNextNode(TrafficNode node) {

            removeLinkTo(nextLinks, node);
        }

        @Override
        public void removePrevNode(TrafficNode node) {

            removeLinkTo(prevLinks, node);
        }

        /**
         * Removes every link to the node. The index advances only when nothing was removed,
         * because a removal shifts later links down. Example with links A, B, A and node A: A at 0
         * is removed, B moves to 0 and is kept, i becomes 1, the second A is removed, leaving [B].
         * All four caches are reset whichever list shrank.
         */
        private void removeLinkTo(List<? extends JunctionLink> links, TrafficNode node) {

            for (int i = 0; i < links.size(); ) {

                JunctionLink link = links.get(i);

                if (link.getNode() == node) {

                    links.remove(i);

                    farthestNextLink = null;
                    nearestNextLink = null;
                    farthestPrevLink = null;
                    nearestPrevLink = null;

                } else {

                    i++;
                }
            }
        }

        @Override
        public int getNextCount() {

            return nextLinks.size();
        }

        @Override
        public int getPrevCount() {

            return prevLinks.size();
        }

        @Override
        public int indexOfSegment(Road segment) {

            for (int i = 0; i < getNextCount(); i++) {

                if (nextLinks.get(i).getNode().getSegment() == segment) {

                    return i;
                }
            }

            return -1;
        }

        @Override
        public Lane getNextLink(int index) {

            return nextLinks.get(index);
        }

        @Override
        public JunctionLink getPrevLink(int index) {

            return prevLinks.get(index);
        }

        @Override
        public Lane getFarthestNextLink() {

            if (farthestNextLink == null) {

                computeNearestAndFarthest();
            }

            return farthestNextLink;
        }

        @Override
        public Lane getNearestNextLink() {

            if (nearestNextLink == null) {

                computeNearestAndFarthest();
            }

            return nearestNextLink;
        }

        @Override
        public void setLeftNode(Segment node) {

            leftNode = node;
        }

        @Override
        public Segment getLeftNode() {

            return leftNode;
        }

        @Override
        public void setRightNode(Segment node) {

            rightNode = node;
        }

        @Override
        public Segment getRightNode() {

            return rightNode;
        }

        /**
         * For each next link, takes the end node of the next node's road. It compares
         * AngleMath.distance from this node's position to that end node against CurveBuilder's
         * reference angle, using angleDiffRadians. The smallest difference marks the nearest link
         * and the largest the farthest. Strict comparisons keep the earlier link on ties. With no
         * next links both caches stay null, so every later query recomputes.
         */
        private void computeNearestAndFarthest() {

            float refAngle = CurveBuilder.getAngle(TrafficNode.this);
            float nearest = 0f;
            float farthest = 0f;

            for (int i = 0; i < getNextCount(); i++) {

                TrafficNode endNode = getNextLink(i).getNode().getSegment().getEndNode();
                float diff = AngleMath.angleDiffRadians(AngleMath.distance(x, y, endNode.x, endNode.y), refAngle);

                if (nearestNextLink == null || diff < nearest) {

                    nearestNextLink = getNextLink(i);
                    nearest = diff;
                }

                if (farthestNextLink == null || diff > farthest) {

                    farthestNextLink = getNextLink(i);
                    farthest = diff;
                }
            }
        }

        /**
         * Creates the signal on demand while signals are enabled. While they are disabled, it
         * returns whatever signal already exists, possibly null.
         */
        @Override
        public Body2 getSignal() {

            if (isSignalEnabled() && signal == null) {

                signal = createSignal();
            }

            return signal;
        }

        @Override
        public SourceListTable getAttributes() {

            return attributes;
        }

        @Override
        public void setAttributes(SourceListTable attributes) {

            this.attributes = attributes;
        }

        /**
         * Forced green always passes. Otherwise the node needs an injector that reports empty, so
         * a major node without an injector is not passable.
         */
        @Override
        public boolean isPassable() {

            if (forcedGreen) {

                return true;
            }

            return mBehaviourInjector != null && mBehaviourInjector.isEmpty();
        }

        /**
         * Advances every timer by dt before anything else, so time accrues even when the node is
         * passable and null is returned. Otherwise it scans round-robin from nextLaneIndex and
         * returns the first ready timer's type, moving the start just past it. Example with 3
         * timers, nextLaneIndex 2 and only timer 0 ready: index 2 is checked, then index 0 is
         * ready, and nextLaneIndex becomes 1. Null means no timers or none ready.
         */
        @Override
        public VehicleType selectLane(float dt) {

            if (laneSpawners != null) {

                for (int i = 0; i < laneSpawners.length; i++) {

                    laneSpawners[i].addElapsed(dt);
                }

                if (isPassable()) {

                    return null;
                }

                for (int i = 0; i < laneSpawners.length; i++) {

                    int index = (nextLaneIndex + i) % laneSpawners.length;
                    SpawnTimer spawn = laneSpawners[index];

                    if (spawn.isReady()) {

                        nextLaneIndex = index + 1;

                        return spawn.getType();
                    }
                }
            }

            return null;
        }

        /**
         * The first call builds one timer per lane type of the outer node's road. Each call then
         * applies randomizeInterval(enabled) to all timers. Later calls reuse the existing array
         * even if the road's lane count has changed.
         */
        @Override
        public void setSpawnersEnabled(boolean enabled) {

            if (laneSpawners == null) {

                VehicleType[] types = getSegment().getLaneTypes();
                laneSpawners = new SpawnTimer[types.length];

                for (int i = 0; i < laneSpawners.length; i++) {

                    laneSpawners[i] = new SpawnTimer(types[i]);
                }
            }

            for (int i = 0; i < laneSpawners.length; i++) {

                laneSpawners[i].randomizeInterval(enabled);
            }
        }

        @Override
        public SpawnTimer[] getLaneSpawners() {

            return laneSpawners;
        }

        @Override
        public void setLaneSpawners(SpawnTimer[] spawns) {

            laneSpawners = spawns;
        }

        @Override
        public void resetSpawners() {

            if (laneSpawners != null) {

                for (int i = 0; i < laneSpawners.length; i++) {

                    laneSpawners[i].reset();
                }
            }
        }

        @Override
        public void ensureTargetNodes() {

            if (targetNodes == null) {

                targetNodes = new ArrayList<>();
            }
        }

        @Override
        public List<PathState> getTargetNodes() {

            return targetNodes;
        }

        @Override
        public boolean isTargetsActiveFlag() {

            return targetsActive;
        }

        /**
         * Setting any list, including null, marks targets active.
         */
        @Override
        public void setTargetNodes(List<PathState> nodes) {

            targetNodes = nodes;
            targetsActive = true;
        }

        @Override
        public void setForceGreen(boolean green) {

            forcedGreen = green;
        }

        /**
         * Notifies every node that feeds into this one; refresh calls this after notifying the
         * node itself.
         */
        @Override
        public void propagate() {

            for (int i = 0; i < prevLinks.size(); i++) {

                prevLinks.get(i).getNode().onChanged();
            }
        }

        /**
         * Signal flags go through the outer node's setters, so a saved enabled signal gets its
         * Body2 created here. Spawn timers receive only their base interval; their vehicle type is
         * set in resolveReferences. Link and neighbour ids are stored and resolved later.
         */
        @Override
        public void loadState(IdMap<Integer> idMap,
                              PropertyMap map) {

            // A missing "rl" keeps the current offset, which is 0 on a fresh object.
            cycleOffset = map.getInt("rl", cycleOffset);

            TrafficNode.this.setSignalEnabled(map.getBoolean("l", false));
            TrafficNode.this.setGreenFlag(map.getBoolean("g", false));
            TrafficNode.this.setStopping(map.getBoolean("st", false));
            TrafficNode.this.setUnstoppable(map.getBoolean("us", false));

            int spawnCount = map.getInt("sa", 0);

            if (spawnCount > 0) {

                laneSpawners = new SpawnTimer[spawnCount];

                for (int i = 0; i < spawnCount; i++) {

                    laneSpawners[i] = new SpawnTimer();
                    laneSpawners[i].setBaseInterval(map.getFloat("st" + i));
                }
            }

            int targetCount = map.getInt("ta", 0);

            if (targetCount > 0) {

                ensureTargetNodes();

                for (int i = 0; i < targetCount; i++) {

                    PathState state = new PathState();
                    state.setNodeId(map.getInt("td" + i + "e", -1));
                    state.setScale(map.getFloat("td" + i + "w", 1f));

                    if (state.getLength() != -1) {

                        targetNodes.add(state);
                    }
                }
            }

            // A saved "cd" replaces the flag; without it, the flag keeps its current value.
            targetsActive = map.getBoolean("cd", targetsActive);

            int nodeCount = map.getInt("nc", 0);

            for (int i = 0; i < nodeCount; i++) {

                int nodeId = map.getInt("n" + i, -1);

                Lane link = new Lane();
                link.setNodeId(nodeId);

                nextLinks.add(link);
            }

            int prevCount = map.getInt("pc", 0);

            for (int i = 0; i < prevCount; i++) {

                int prevId = map.getInt("p" + i, -1);

                JunctionLink link = new JunctionLink();
                link.setNodeId(prevId);

                prevLinks.add(link);
            }

            leftNodeId = map.getInt("ln", -1);
            rightNodeId = map.getInt("rn", -1);
        }

        /**
         * Spawn intervals are written only for entry points, and targets only for entrances whose
         * targets are active. Links and neighbours are saved as node ids.
         */
        @Override
        public void saveState(PropertyMap map) {

            map.putLogged("rl", cycleOffset);

            map.putIfChanged("l", signalEnabled, false);
            map.putIfChanged("g", greenFlag, false);
            map.putIfChanged("st", stopping, false);
            map.putIfChanged("us", unstoppable, false);

            if (isEntryPoint() && laneSpawners != null) {

                map.putLogged("sa", laneSpawners.length);

                for (int i = 0; i < laneSpawners.length; i++) {

                    map.putLogged("st" + i, laneSpawners[i].getBaseInterval());
                }
            }

            if (isEntrance() && targetsActive) {

                if (targetNodes != null && !targetNodes.isEmpty()) {

                    map.putLogged("ta", targetNodes.size());

                    for (int i = 0; i < targetNodes.size(); i++) {

                        PathState state = targetNodes.get(i);

                        if (state.getNode() != null) {

                            map.putLogged("td" + i + "e", state.getNode().getId());
                            map.putLogged("td" + i + "w", state.getScale());
                        }
                    }
                }

                map.putLogged("cd", targetsActive);
            }

            if (!nextLinks.isEmpty()) {

                map.putLogged("nc", nextLinks.size());

                for (int i = 0; i < nextLinks.size(); i++) {

                    // Reads the outer field mId directly rather than calling getId.
                    int nextId = nextLinks.get(i).getNode().mId;

                    map.putLogged("n" + i, nextId);
                }
            }

            if (!prevLinks.isEmpty()) {

                map.putLogged("pc", prevLinks.size());

                for (int i = 0; i < prevLinks.size(); i++) {

                    int prevId = prevLinks.get(i).getNode().mId;

                    map.putLogged("p" + i, prevId);
                }
            }

            if (leftNode instanceof TrafficNode) {

                map.putLogged("ln", ((TrafficNode) leftNode).getId());
            }

            if (rightNode instanceof TrafficNode) {

                map.putLogged("rn", ((TrafficNode) rightNode).getId());
            }
        }

        /**
         * Runs after the outer node has set mSegment. When the road has more lane types than saved
         * timers, the array is grown and the new slots get fresh timers. Example: 2 saved timers
         * and 3 lane types keep timers 0 and 1 and add one for type 2. Each timer then takes its
         * lane's type, and a type with a static spawn rate resets the timer to that type's default
         * rate.
         */
        @Override
        public void resolveReferences(IdMap<Integer> idMap) {

            if (mSegmentId != -1) {

                if (laneSpawners != null && mSegment != null) {

                    VehicleType[] types = mSegment.getLaneTypes();

                    if (laneSpawners.length < types.length) {

                        SpawnTimer[] extended = new SpawnTimer[types.length];

                        for (int i = 0; i < laneSpawners.length; i++) {

                            extended[i] = laneSpawners[i];
                        }

                        for (int i = laneSpawners.length; i < extended.length; i++) {

                            extended[i] = new SpawnTimer(types[i]);
                        }

                        laneSpawners = extended;
                    }

                    for (int i = 0; i < laneSpawners.length; i++) {

                        laneSpawners[i].setType(types[i]);

                        if (types[i].isStaticSpawnRate()) {

                            laneSpawners[i].setSpawnRate(types[i].getDefaultSpawnRate());
                        }
                    }
                }
            }

            if (targetNodes != null) {

                // Entries that do not resolve to a node are removed, and i is stepped back so the
                // element that shifts into slot i is not skipped. Example: in [a, x, b] with x
                // unresolved, x is removed at i 1, i drops to 0, and the loop's increment brings
                // it back to 1, where b now sits.
                for (int i = 0; i < targetNodes.size(); i++) {

                    PathState state = targetNodes.get(i);
                    state.setNode(idMap.getIfInstanceOf(state.getLength(), TrafficNode.class));

                    if (state.getNode() == null) {

                        targetNodes.remove(state);
                        i--;
                    }
                }
            }

            // Next and previous ids from loadState are replaced by the nodes they name in idMap.
            for (int i = 0; i < nextLinks.size(); i++) {

                Lane link = nextLinks.get(i);
                link.setNode((TrafficNode) idMap.get(link.getNodeId()));
            }

            for (int i = 0; i < prevLinks.size(); i++) {

                JunctionLink link = prevLinks.get(i);
                link.setNode((TrafficNode) idMap.get(link.getNodeId()));
            }

            if (leftNodeId != -1) {

                leftNode = idMap.getIfInstanceOf(leftNodeId, TrafficNode.class);
            }

            if (rightNodeId != -1) {

                rightNode = idMap.getIfInstanceOf(rightNodeId, TrafficNode.class);
            }
        }
    }
}
