/*
 * Places a passenger stop on a road segment. During initialize it finds the pedestrian crossing at
 * one end of that segment, picks the platform side, splits the segment to create a vehicle stop
 * node, and builds a small pedestrian network of waiting points, entry generators and exit
 * spawners wired to the crossing's sibling path. When a vehicle reaches the stop node,
 * mVehicleNodeInjector holds it, moves the generator path ends onto the vehicle's nodes through
 * connectVehicleLanes, and opens or closes boarding through the shared mPedestriansCanBoard flag.
 * The other two observers read that flag to hold waiting pedestrians and to report the spawners
 * empty. setPlaying clears that per-run state, and refreshFromSettings re-derives the platform
 * side without rebuilding the paths.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.List;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.node.NodeSource;
import se.nornevan.software.trafficbuilder.roadtype.VehicleObserver;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.entity.Drawable;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.SegmentAttachment;
import se.nornevan.software.trafficbuilder.model.entity.TexturedElement;
import se.nornevan.software.trafficbuilder.actors.CrossingSignal;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleActor;

/**
 * Keeps its road attachment in a SegmentAttachment helper, and position, layer matching,
 * persistence and reset all delegate to it.
 */
public class PassengerStop extends TexturedElement implements Drawable {

    private static final long serialVersionUID = -431167988733294203L;
    /**
     * Evaluates to 4. It is the number of generator slots, which take indexes 4 to 7 of both
     * connection arrays after the four crossing-link paths at indexes 0 to 3.
     */
    private static final int SLOT_COUNT = Math.max(2, 8 / 2);

    private final SegmentAttachment mSegmentEffectHelper;
    /**
     * Indexes 0-1 link the sibling path's first node to waiting points 0 and 1, and 2-3 link its
     * last node to them. Indexes 4-7 run from a waiting point to a passenger generator node, and
     * all eight are set reversed in initialize.
     */
    private final Road mEnterConnections[];
    /**
     * Mirrors the enter array in the opposite direction. Indexes 4-7 run from each generator node
     * through a new intermediate node back to a waiting point.
     */
    private final Road mLeaveConnections[];

    /**
     * Two waiting points along the sibling pedestrian path. Generator slots 0-1 share point 0 and
     * slots 2-3 share point 1.
     */
    private final TrafficNode mPlatformWaitingPoints[];

    /**
     * Vehicle most recently let through the stop. contains() refuses it, so recording a vehicle
     * here is what releases it.
     */
    private Vehicle mLastVehiclePasser;
    /**
     * Vehicle whose exit call last rewired the generator paths, so connectVehicleLanes runs once
     * per new vehicle rather than on every exit call.
     */
    private Vehicle mLastVehicleStopper;
    /**
     * Node created by splitting the segment around its middle; it carries mVehicleNodeInjector.
     */
    private TrafficNode mVehicleStop;

    private boolean mTrafficRight;
    /**
     * Starts equal to the traffic side and is flipped when no crossing signal is found at the
     * expected end.
     */
    private boolean mPlatformRight;


    /**
     * True while the held vehicle's wait time is below 8; read by both pedestrian observers.
     */
    private boolean mPedestriansCanBoard;
    private boolean mEnablePassengersEntering;
    private boolean mEnablePassengersExiting;
    private boolean mLinesVisible;



    public PassengerStop(Scene scene)  {
        super(scene);
        mSegmentEffectHelper = new SegmentAttachment(this);
        // Each array holds SLOT_COUNT plus four segments, eight in all. They are created once
        // here, and initialize clears and rewires them.
        mEnterConnections = new Road[SLOT_COUNT + 4];
        mLeaveConnections = new Road[4 + SLOT_COUNT];
        mPlatformWaitingPoints = new TrafficNode[8 / 4];
        mEnablePassengersExiting = true;
        mEnablePassengersEntering = true;
        mLinesVisible = true;
        // Every path is a pedestrian-path segment with offset 0; its nodes are filled in by
        // initialize.
        for (int i = 0; i < mEnterConnections.length; i++) {
            mEnterConnections[i] = RoadType.PEDESTRIAN_PATH_ACTUAL.createSegment();
            mEnterConnections[i].setOffset(0);
        }
        for (int i = 0; i < mLeaveConnections.length; i++) {
            mLeaveConnections[i] = RoadType.PEDESTRIAN_PATH_ACTUAL.createSegment();
            mLeaveConnections[i].setOffset(0);
        }
    }



    @Override
    public com.badlogic.gdx.graphics.g2d.TextureRegion getTexture() {
        return Theme.getInstance().textureRegion64;
    }

    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);
        // Clearing these on every switch makes the first vehicle of a new run count as new,
        // forcing a fresh connectVehicleLanes call, and keeps boarding closed until a vehicle
        // reaches exit on the stop node.
        mLastVehiclePasser = null;
        mLastVehicleStopper = null;
        mPedestriansCanBoard = false;
    }

    @Override
    public void initialize(final GameContext context, List<TrafficNode> outRoadNodes, List<Road> outRoadEdges) {
        super.initialize(context, outRoadNodes, outRoadEdges);
        // Without an attached segment nothing is built, and outRoadNodes and outRoadEdges stay
        // untouched.
        if (getSegment() == null) {
            return;
        }
        final int layer = getSegment().getLayerIndex();
        mTrafficRight = context.getSettings().isRightHandTraffic();
        mPlatformRight = mTrafficRight;
        Road crossing;
        // Right-hand traffic looks for the crossing at the segment's end, left-hand at its start.
        // If that end has no CrossingSignal, the other end is used and the platform side flips.
        // Example: right-hand traffic with a signal only at the start gives mPlatformRight false.
        if (mTrafficRight) {
            crossing = CurveBuilder.findEndSharedSegment(getSegment());
        } else {
            crossing = CurveBuilder.findStartSharedSegment(getSegment());
        }
        if (crossing == null || !(crossing instanceof CrossingSignal)) {
            if (!mTrafficRight) {
                crossing = CurveBuilder.findEndSharedSegment(getSegment());
            } else {
                crossing = CurveBuilder.findStartSharedSegment(getSegment());
            }
            mPlatformRight = !mPlatformRight;
        }
        // Everything below runs only when the chosen end, even a non-signal one from the fallback,
        // maps to the pedestrian path type. left is its sibling road, whose parent road supplies
        // the first and last nodes that the links attach to.
        if (crossing != null && crossing.getMap() == RoadType.PEDESTRIAN_PATH) {
            final Road left = crossing.getSiblingRoad();
            if (getSegment() instanceof Lane) {
                ((Lane) getSegment()).setPolarity(true, mPlatformRight, mLinesVisible);
            }
            // Setup vehicle stop point
            float centerOffset = getSegment().getLength() / 2;
            // Splits 100 units either side of the middle, with the lower bound clamped to 10.
            // Example: length 400 gives 300 and 100; length 100 gives 150 and 10.
            mVehicleStop = CurveBuilder.splitSegmentAt(getSegment(), centerOffset + 100, Math.max(centerOffset - 100, 10), true);
            mVehicleStop.setBehaviourInjector(mVehicleNodeInjector);
            for (int i = 0; i < mEnterConnections.length; i++) {
                final Road seg = mEnterConnections[i];
                seg.setLayerIndex(layer);
                // Clears nodes left by an earlier initialize so the addConnection calls below
                // start from empty segments.
                seg.clearNodes();
            }
            for (int i = 0; i < mLeaveConnections.length; i++) {
                final Road seg = mLeaveConnections[i];
                seg.setLayerIndex(layer);
                seg.clearNodes();
            }
            // create the waiting points along the pedestrian path
            for (int i = 0; i < mPlatformWaitingPoints.length; i++) {
                // The shared scratch vector is read into createNode before the next iteration
                // overwrites it.
                com.badlogic.gdx.math.Vector2 pos = AngleMath.SCRATCH;
                // dist is 30 for point 0 and -50 for point 1. With centerOffset 200, point 0 is
                // placed using 230 and 170 and point 1 using 150 and 250, each clamped to at least
                // 10.
                float dist = 30 - i * 80;
                CurveBuilder.movePointAlongSegment(left.getParentRoad(), Math.max(centerOffset + dist, 10), Math.max(centerOffset - dist, 10), pos);
                final TrafficNode node = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(pos.x, pos.y).setMajorNode(true);
                mPlatformWaitingPoints[i] = node;
                node.setBehaviourInjector(mPedestrianWaitInjector);
            }

            // Paths 0 and 1 run from the sibling path's first node to waiting points 0 and 1.
            for (int i = 0, k = 0; i < 2; i++, k++) {
                final Road path = mEnterConnections[k];
                final TrafficNode connZero = left.getParentRoad().getFirstNode().getSimulationNode();
                final TrafficNode connOne = mPlatformWaitingPoints[i];
                connOne.setSegment(path);
                TrafficNode.connect(connZero, connOne);
                path.addConnection(connZero);
                path.addConnection(connOne);
                CurveBuilder.buildCurve(path);
            }
            // Paths 2 and 3 do the same from the sibling path's last node, so each waiting point
            // is linked to both ends.
            for (int i = 0, k = 2; i < 2; i++, k++) {
                final Road path = mEnterConnections[k];
                final TrafficNode connZero = left.getParentRoad().getLastNode().getSimulationNode();
                final TrafficNode connOne = mPlatformWaitingPoints[i];
                connOne.setSegment(path);
                TrafficNode.connect(connZero, connOne);
                path.addConnection(connZero);
                path.addConnection(connOne);
                CurveBuilder.buildCurve(path);
            }
            // Setup and add incoming passenger generators
            TrafficNode last = null;
            // Slot i uses waiting point floor(i/2), so slots 0 and 1 use point 0 and slots 2 and 3
            // use point 1. Each generator sits 5 units along both x and y from its waiting point.
            for (int i = 0, k = 4; i < SLOT_COUNT; i++, k++) {
                final Road path = mEnterConnections[k];
                final TrafficNode connOne = mPlatformWaitingPoints[(int) Math.floor(i * 0.5f)];
                final TrafficNode genOutgoing = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(connOne.x + 5, connOne.y + 5).setMajorNode(true);
                genOutgoing.setSegment(path);
                TrafficNode.connect(connOne, genOutgoing);
                path.addConnection(connOne);
                path.addConnection(genOutgoing);
                CurveBuilder.buildCurve(path);
                path.setOffset(0);
                outRoadNodes.add(genOutgoing);
                // Generators always go into outRoadNodes, but they are registered as entry nodes
                // only when entering is enabled.
                if (mEnablePassengersEntering) {
                    context.getEntryNodes().add(genOutgoing);
                }
                // Chains the generators as neighbours: each one's right node is the previous
                // generator, and the previous one's left node is the current one.
                if (last != null) {
                    last.setLeftNode(genOutgoing);
                    genOutgoing.setRightNode(last);
                }
                last = genOutgoing;
            }
            // connect outgoing paths to pedestrian lanes and generators
            for (int i = 0, k = 0; i < 2; i++, k++) {
                final Road path = mLeaveConnections[k];
                final TrafficNode connOne = mPlatformWaitingPoints[i];
                final TrafficNode connZero = left.getParentRoad().getFirstNode().getSimulationNode();
                connOne.setSegment(path);
                TrafficNode.connect(connOne, connZero);
                path.addConnection(connOne);
                path.addConnection(connZero);
                CurveBuilder.buildCurve(path);
            }
            for (int i = 0, k = 2; i < 2; i++, k++) {
                final Road path = mLeaveConnections[k];
                final TrafficNode connOne = mPlatformWaitingPoints[i];
                final TrafficNode connTwo = left.getParentRoad().getLastNode().getSimulationNode();
                connOne.setSegment(path);
                TrafficNode.connect(connOne, connTwo);
                path.addConnection(connOne);
                path.addConnection(connTwo);
                CurveBuilder.buildCurve(path);
            }
            // The bound 4 equals SLOT_COUNT. connZero is the generator created above, the last
            // node of enter path k. Each leave path runs from the generator through a new
            // non-major node offset 5 from it to the waiting point.
            for (int i = 0, k = 4; i < 4; i++, k++) {
                final Road path = mLeaveConnections[k];
                final TrafficNode connZero = mEnterConnections[k].getLastNode();
                final TrafficNode connOne = mPlatformWaitingPoints[(int)Math.floor(i * 0.5f)];
                final TrafficNode genOutgoing = RoadType.PEDESTRIAN_PATH_ACTUAL.createNode(connZero.x + 5, connZero.y + 5).setMajorNode(false);
                genOutgoing.setSegment(path);
                path.addConnection(connZero);
                path.addConnection(genOutgoing);
                path.addConnection(connOne);
                TrafficNode.connect(connZero, genOutgoing);
                TrafficNode.connect(genOutgoing, connOne);
                connZero.setSegment(path);
                // The generator's spawning is disabled here, with base interval 20 and
                // randomization set, and it gets mPedestrianSpawnInjector.
                connZero.setSpawnersEnabled(false);
                connZero.getLaneSpawners()[0].setBaseInterval(20f);
                connZero.getLaneSpawners()[0].randomizeInterval(true);
                connZero.setBehaviourInjector(mPedestrianSpawnInjector);
                // The exiting flag controls registration as an exit node, just as the entering
                // flag controls entry nodes.
                if (mEnablePassengersExiting) {
                    context.getExitNodes().add(connZero);
                }
            }

            for (int i = 0; i < mEnterConnections.length; i++) {
                // mPedestrianWaitInjector uses this reverse flag to hold only pedestrians on enter
                // paths.
                mEnterConnections[i].setReverse(true);
                outRoadEdges.add(mEnterConnections[i]);
            }
            for (int i = 0; i < mLeaveConnections.length; i++) {
                outRoadEdges.add(mLeaveConnections[i]);
            }
        }
    }

    /**
     * Moves each generator path's endpoints onto the held vehicle's nodes for the platform side.
     */
    private void connectVehicleLanes(final NodeSource vehicle) {
        com.badlogic.gdx.math.Vector2 crossLeftVect = AngleMath.SCRATCH;
        // Move the passenger path ends onto the vehicle's nodes
        final TrafficNode[] lanes0 = vehicle.getNodes(mPlatformRight);
        for (int i = 0, k = 4; i < SLOT_COUNT; i++, k++) {
            final Road inLane = mEnterConnections[k];
            final TrafficNode nodeZero = inLane.getNode(1);
            final TrafficNode nodeOne = inLane.getLastNode();
            // Slots map to vehicle nodes from the last one backwards, with index = length - 1 -
            // round(i * length / 4). With 4 nodes, slots 0-3 take 3, 2, 1, 0; with 8 nodes they
            // take 7, 5, 3, 1.
            final TrafficNode lane0 = lanes0[lanes0.length - 1 - Math.round(i * ((float) lanes0.length / (float) SLOT_COUNT))];
            nodeOne.set((com.badlogic.gdx.math.Vector2) lane0);
            // The second node sits at the vehicle node plus (0, 12) rotated by the vehicle
            // heading, with a further half turn when the platform is on the left.
            crossLeftVect.set(0, 12);
            crossLeftVect.rotateRad(((Vehicle) vehicle).getHeading() + (mPlatformRight ? 0 : 3.1415927f));
            nodeZero.set((com.badlogic.gdx.math.Vector2) lane0).add(crossLeftVect);
            // Place the outgoing path's node on the incoming path's node
            mLeaveConnections[k].getNode(1).set((com.badlogic.gdx.math.Vector2) inLane.getNode(1));
        }
    }

    /**
     * The stop has no per-frame work; its behaviour runs through the three observers.
     */
    @Override
    public void update(float delta) {

    }

    @Override
    public void drawBack(com.badlogic.gdx.graphics.g2d.Batch batch, float timeActive, RenderContext handData) {

    }

    @Override
    public void drawFront(com.badlogic.gdx.graphics.g2d.Batch batch, float timeActive, RenderContext handData) {

    }

    @Override
    public void drawHighlight(com.badlogic.gdx.graphics.g2d.Batch batch, float timeActive, RenderContext handData) {

    }

    /**
     * The stop's texture is drawn only while not playing, in the shadow pass; the other draw
     * passes draw nothing.
     */
    @Override
    public void drawShadowPass(com.badlogic.gdx.graphics.g2d.Batch batch, float timeActive, RenderContext handData) {
        if (!isPlaying()) {
            drawTexture(handData);
        }
    }



    @Override
    public void saveState(PropertyMap map) {
        // putIfChanged is given true as its comparison value, which matches the defaults that
        // loadState uses.
        mSegmentEffectHelper.saveState(map);
        map.putIfChanged("en", mEnablePassengersEntering, true);
        map.putIfChanged("ex", mEnablePassengersExiting, true);
        map.putIfChanged("vi", mLinesVisible, true);
        super.saveState(map);
    }

    @Override
    public void loadState(IdMap<Integer> idLookup, PropertyMap map) {
        mSegmentEffectHelper.loadState(map);
        mEnablePassengersEntering = map.getBoolean("en", true);
        mEnablePassengersExiting = map.getBoolean("ex", true);
        // A missing "vi" key leaves mLinesVisible at its current value, which is true for a newly
        // constructed stop.
        mLinesVisible = map.getBoolean("vi", mLinesVisible);
        super.loadState(idLookup, map);
    }


    @Override
    public void linkReferences(IdMap<Integer> idLookup) {
        // Resolves the segment saved by the helper through the id lookup.
        mSegmentEffectHelper.restoreSegment(idLookup);
        super.linkReferences(idLookup);
    }




    @Override
    public void updateBounds() {
        super.updateBounds();
        // The helper sets this element's position from its segment after the superclass bounds
        // update.
        mSegmentEffectHelper.getPosition(this);
    }

    public Road getSegment()  {
        return mSegmentEffectHelper.getSegment();
    }

    @Override
    public void setSegment(Road road) {
        mSegmentEffectHelper.setSegment(road);
    }

    @Override
    public void reset() {
        super.reset();
        mSegmentEffectHelper.detach();
    }

    @Override
    public boolean matchesLayer(int layer) {
        // Layer matching depends on the attached segment, not on the element itself.
        return mSegmentEffectHelper.isAttachedTo(layer);
    }



    public boolean getEnablePassengersEntering() {
        return mEnablePassengersEntering;
    }

    public void setEnablePassengersEntering(boolean newValue) {
        mEnablePassengersEntering = newValue;
    }

    public boolean getEnablePassengersExiting() {
        return mEnablePassengersExiting;
    }

    public void setEnablePassengersExiting(boolean newValue) {
        mEnablePassengersExiting = newValue;
    }

    @Override
    public void attach(final Element element) {
        super.attach(element);
        // Attaching another stop copies all three flags; other element types change only what
        // super.attach does.
        if (element instanceof PassengerStop) {
            PassengerStop other = (PassengerStop) element;
            setEnablePassengersExiting(other.getEnablePassengersExiting());
            setEnablePassengersEntering(other.getEnablePassengersEntering());
            mLinesVisible = other.mLinesVisible;
        }
    }



    @Override
    public void refreshFromSettings() {
        // Repeats the side choice from initialize using the TrafficSettings singleton, but only
        // updates the lane polarity. The pedestrian paths, stop node and entry and exit
        // registrations are not rebuilt.
        if (getSegment() == null) {
            return;
        }
        TrafficSettings settings = TrafficSettings.getInstance();
        mTrafficRight = settings.isRightHandTraffic();
        mPlatformRight = mTrafficRight;
        Road crossing;
        if (mTrafficRight) {
            crossing = CurveBuilder.findEndSharedSegment(getSegment());
        } else {
            crossing = CurveBuilder.findStartSharedSegment(getSegment());
        }
        if (crossing == null || !(crossing instanceof CrossingSignal)) {
            if (!mTrafficRight) {
                crossing = CurveBuilder.findEndSharedSegment(getSegment());
            } else {
                crossing = CurveBuilder.findStartSharedSegment(getSegment());
            }
            mPlatformRight = !mPlatformRight;
        }
        if (crossing != null && crossing.getMap() == RoadType.PEDESTRIAN_PATH) {
            crossing.getSiblingRoad();
            if (getSegment() instanceof Lane) {
                ((Lane) getSegment()).setPolarity(true, mPlatformRight, mLinesVisible);
            }
        }
    }

    private void onVehicleAtStop(final NodeSource vehicle) {

    }

    public boolean getLinesVisible() {
        return mLinesVisible;
    }

    public void setLinesVisible(boolean newValue) {
        mLinesVisible = newValue;
        // Applies the new visibility to the lane polarity at once.
        refreshFromSettings();
    }

    /**
     * Observer on the vehicle stop node. A leader vehicle entering is recorded as the passer and
     * has its indicators turned off.
     */
    private final VehicleObserver mVehicleNodeInjector = new VehicleObserver() {
        @Override
        public void enter(Vehicle vehicle) {
            if (vehicle.isLeader()) {
                mLastVehiclePasser = vehicle;
                if (mLastVehiclePasser instanceof NodeSource) {
                    onVehicleAtStop((NodeSource) vehicle);
                }
                if (vehicle instanceof VehicleActor) {
                    ((VehicleActor) vehicle).setIndicators(false, false);
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public boolean hasVehicles() {
            return false;
        }

        @Override
        public boolean contains(Vehicle vehicle) {
            // Holds a vehicle only if it is a NodeSource that accepts this traffic and platform
            // side and is not the last passer.
            return vehicle instanceof NodeSource && ((NodeSource) vehicle).accepts(mTrafficRight, mPlatformRight) && vehicle != mLastVehiclePasser;
        }

        @Override
        public void remove(Vehicle vehicle) {

        }

        @Override
        public void exit(Vehicle vehicle) {
            // Rewiring happens only the first time a given vehicle reaches exit, tracked through
            // mLastVehicleStopper.
            if (mLastVehicleStopper != vehicle) {
                mLastVehicleStopper = vehicle;
                if (vehicle instanceof NodeSource) {
                    connectVehicleLanes((NodeSource) vehicle);
                }
            }
            // Boarding stays open for wait times below 8. Between 8 and 10 it is closed while the
            // vehicle is still held. Above 10 the vehicle is recorded as passer, released by
            // contains(), and its wait is reset. Example: wait 5 opens boarding, 9 closes it, and
            // 11 releases the vehicle.
            mPedestriansCanBoard = vehicle.getWaitTime() < 8;
            if (vehicle instanceof VehicleActor) {
                // The two indicator arguments are swapped between boarding open and closed, each
                // following the platform side.
                if (mPedestriansCanBoard) {
                    ((VehicleActor) vehicle).setIndicators(!mPlatformRight, mPlatformRight);
                } else {
                    ((VehicleActor) vehicle).setIndicators(mPlatformRight, !mPlatformRight);
                }
            }
            if (vehicle.getWaitTime() > 10) {
                mLastVehiclePasser = vehicle;
                vehicle.resetWait();
            }
        }
    };


    /**
     * Observer on each waiting point. It holds pedestrians on a reversed segment, which are those
     * on the enter paths, while boarding is closed.
     */
    private final VehicleObserver mPedestrianWaitInjector = new VehicleObserver() {
        @Override
        public void enter(Vehicle vehicle) {

        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public boolean hasVehicles() {
            return false;
        }

        @Override
        public boolean contains(Vehicle vehicle) {
            return !mPedestriansCanBoard && vehicle.getCurrentSegment().isReverse();
        }

        @Override
        public void remove(Vehicle vehicle) {

        }

        @Override
        public void exit(Vehicle vehicle) {

        }
    };


    /**
     * Observer on each generator spawn node. It reports empty whenever boarding is closed and
     * never contains a pedestrian.
     */
    private final VehicleObserver mPedestrianSpawnInjector = new VehicleObserver() {
        @Override
        public void enter(Vehicle vehicle) {

        }

        @Override
        public boolean isEmpty() {
            return !mPedestriansCanBoard;
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public boolean hasVehicles() {
            return false;
        }

        @Override
        public boolean contains(Vehicle vehicle) {
            return false;
        }

        @Override
        public void remove(Vehicle vehicle) {

        }

        @Override
        public void exit(Vehicle vehicle) {

        }
    };

}
