/*
 * Defines every kind of road network element and acts as a factory for the segment (Road) and node
 * (TrafficNode) objects of each kind, along with its icon, localized name keys and fixed layout
 * numbers. The four editor types returned by getTypes each map through getSimulationType to an
 * *_ACTUAL counterpart, which builds the objects used while simulating. An ACTUAL node can be
 * built around a parent node so that its signal state follows that parent. A type is saved by
 * writing its id into a PropertyMap with addTypeId and restored with resolve. The static helpers
 * combine the per-type checks and require both types to agree.
 */
package se.nornevan.software.trafficbuilder.roadtype;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.actors.CrossingSignal;
import se.nornevan.software.trafficbuilder.actors.Pedestrian;
import se.nornevan.software.trafficbuilder.actors.SignalHead;
import se.nornevan.software.trafficbuilder.actors.Tram;
import se.nornevan.software.trafficbuilder.model.DummyLightNode;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.bike.BikeDefinition;
import se.nornevan.software.trafficbuilder.bike.BikeModel;
import se.nornevan.software.trafficbuilder.bike.LaneSegment;
import se.nornevan.software.trafficbuilder.bike.PoleSign;
import se.nornevan.software.trafficbuilder.trains.PoleSignal;
import se.nornevan.software.trafficbuilder.trains.RailSegment;
import se.nornevan.software.trafficbuilder.trains.SpeedLimitSignal;
import se.nornevan.software.trafficbuilder.trains.StationPlatform;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.vehicle2.PoleLamp;
import se.nornevan.software.trafficbuilder.vehicle2.SignalingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleBase;
import se.nornevan.software.trafficbuilder.geometry.Body2;

public enum RoadType {
    /**
     * Built through the eight-argument constructor: id 1, strict, one-way, sort order 100, and
     * minimum control and plain distances of 50 each, while chunk size becomes -1 and target
     * offset and tie breaker become 0. Its segment accepts both normal traffic and service
     * vehicles.
     */
    TRAFFIC_LANE(1, true, true, "trafficlanename", "trafficlanedesc", 100, 50, 50) {
        @Override
        public Road createSegment() {
            Lane lane = new Lane(TRAFFIC_LANE);
            lane.setLaneFlag(VehicleSpawner.VehicleType.NORMAL_TRAFFIC, true);
            lane.setLaneFlag(VehicleSpawner.VehicleType.SERVICE_VEHICLES, true);
            return lane;
        }

        @Override
        public TrafficNode createNode() {
            return new PoleLamp(TRAFFIC_LANE);
        }

        @Override
        public TextureRegion getIcon() {
            return Theme.getInstance().trafficLaneIcon;
        }

        @Override
        public RoadType getSimulationType() {
            // The editor lane is simulated by TRAFFIC_LANE_ACTUAL, so the segments and nodes for a
            // running simulation come from that constant and not from this one.
            return TRAFFIC_LANE_ACTUAL;
        }

        @Override
        public boolean isConnectable(RoadType type) {
            return type == TRAFFIC_LANE;
        }

        @Override
        public int getDefaultSpeedLimit() {
            // The cast truncates whatever fraction kphToInternal returns for 50 kph.
            return (int) GameUtils.kphToInternal(50.0);
        }
    },
    /**
     * Built through the five-argument constructor, so the id is -1, both text keys are "nodesc",
     * and sort order and both minimum distances are -1; the target offset is 3.5, the tie breaker
     * 100 and the chunk size 140.
     */
    TRAFFIC_LANE_ACTUAL(true, true, 3.5f, 100, 140) {
        @Override
        public Road createSegment() {
            SignalingVehicle signalingVehicle = new SignalingVehicle(this);
            // The simulation segments here and in TRAIN_TRACK_ACTUAL and BIKE_PATH_ACTUAL are
            // created with setOpen2(false), while the editor segments leave that setting
            // untouched.
            signalingVehicle.setOpen2(false);
            return signalingVehicle;
        }

        @Override
        public TrafficNode createNode() {
            return new VehicleBase(this);
        }

        // The anonymous subclass sends all five signal queries to parent on every call, so the
        // simulated node reports whatever green, stopping, enabled or unstoppable state and signal
        // body the parent has at that moment. parent must be non-null by the time these methods
        // run.
        @Override
        public TrafficNode createNode(final TrafficNode parent) {
            return new VehicleBase(this) {
                @Override
                public boolean isGreen() {
                    return parent.isGreen();
                }

                @Override
                public boolean isStopping() {
                    return parent.isStopping();
                }

                @Override
                public boolean isSignalEnabled() {
                    return parent.isSignalEnabled();
                }

                @Override
                public Body2 getSignal() {
                    return parent.getSignal();
                }

                @Override
                public boolean isUnstoppable() {
                    return parent.isUnstoppable();
                }
            };
        }

        @Override
        public boolean isSimulationType() {
            return true;
        }

        @Override
        public TextureRegion getIcon() {
            return Theme.getInstance().simulationIcon;
        }
    },
    /**
     * Pedestrian path: id 2, neither strict nor one-way, sort order 75, and minimum distances of
     * 20.
     */
    PEDESTRIAN_PATH(2, false, false, "pedestrianpathname", "pedestrianpathdesc", 75, 20, 20) {
        @Override
        public Road createSegment() {
            CrossingSignal crossingSignal = new CrossingSignal(this);
            crossingSignal.setLaneFlag(VehicleSpawner.VehicleType.PEDESTRAIN, true);
            return crossingSignal;
        }

        @Override
        public TrafficNode createNode() {
            return new SignalHead(this);
        }

        @Override
        public TextureRegion getIcon() {
            return Theme.getInstance().pedestrianPathIcon;
        }

        @Override
        public boolean isConnectable(RoadType type) {
            return type == PEDESTRIAN_PATH;
        }

        @Override
        public RoadType getSimulationType() {
            return PEDESTRIAN_PATH_ACTUAL;
        }

        // Returns false only for its own type. Because the static check needs both sides to agree,
        // two pedestrian paths never collide, but a pedestrian path and a traffic lane (whose
        // default returns true) still do.
        @Override
        public boolean isIntersectionCollision(RoadType type) {
            return (type != this);
        }

        // Returning false here, as the constructor flag also does, keeps isLaneSwitchConnectable
        // false for any pair that includes a pedestrian type.
        @Override
        public boolean isOneWay() {
            return false;
        }
    },
    /**
     * Pedestrian simulation type: not strict and not one-way, target offset 10, tie breaker 150
     * and chunk size -1.
     */
    PEDESTRIAN_PATH_ACTUAL(false, false, 10f, 150, -1) {
        @Override
        public Road createSegment() {
            Road road = new Pedestrian(this);
            road.setLaneFlag(VehicleSpawner.VehicleType.PEDESTRAIN, true);
            return road;
        }

        @Override
        public TrafficNode createNode() {
            return new Tram(PEDESTRIAN_PATH_ACTUAL);
        }

        @Override
        public TextureRegion getIcon() {
            return Theme.getInstance().simulationIcon;
        }

        @Override
        public boolean isIntersectionCollision(RoadType type) {
            return (type != this);
        }

        @Override
        public boolean isOneWay() {
            return false;
        }

        @Override
        public boolean isSimulationType() {
            return true;
        }
    },

    /**
     * Train track: id 6, strict, one-way, sort order 50, and minimum distances of 50; its segment
     * accepts both commuter and freight trains.
     */
    TRAIN_TRACK(6, true, true, "traintrackname", "traintrackdesc", 50, 50, 50) {
        @Override
        public Road createSegment() {
            RailSegment railSegment = new RailSegment(TRAIN_TRACK);
            railSegment.setLaneFlag(VehicleSpawner.VehicleType.COMMUTER_TRAIN, true);
            railSegment.setLaneFlag(VehicleSpawner.VehicleType.FREIGHT_TRAIN, true);
            return railSegment;
        }

        @Override
        public TrafficNode createNode() {
            return new PoleSignal(TRAIN_TRACK);
        }

        @Override
        public TextureRegion getIcon() {
            return Theme.getInstance().trainTrackIcon;
        }

        @Override
        public RoadType getSimulationType() {
            return TRAIN_TRACK_ACTUAL;
        }

        @Override
        public int getDefaultSpeedLimit() {
            // The default limit is 90 kph, converted and then truncated to int.
            return (int) GameUtils.kphToInternal(90.0);
        }
    },
    /**
     * Target offset 0, tie breaker 200 and chunk size -1, with the same -1 id and "nodesc" keys as
     * every five-argument constant.
     */
    TRAIN_TRACK_ACTUAL(true, true, 0.0f, 200, -1) {
        @Override
        public Road createSegment() {
            SpeedLimitSignal speedLimitSignal = new SpeedLimitSignal(this);
            speedLimitSignal.setOpen2(false);
            return speedLimitSignal;
        }

        @Override
        public TrafficNode createNode() {
            return new StationPlatform(TRAIN_TRACK_ACTUAL);
        }

        // Same delegation as the traffic lane variant, so the platform node's signal state follows
        // parent.
        @Override
        public TrafficNode createNode(final TrafficNode parent) {
            return new StationPlatform(TRAIN_TRACK_ACTUAL) {
                @Override
                public boolean isGreen() {
                    return parent.isGreen();
                }

                @Override
                public boolean isStopping() {
                    return parent.isStopping();
                }

                @Override
                public boolean isSignalEnabled() {
                    return parent.isSignalEnabled();
                }

                @Override
                public Body2 getSignal() {
                    return parent.getSignal();
                }

                @Override
                public boolean isUnstoppable() {
                    return parent.isUnstoppable();
                }
            };
        }

        @Override
        public TextureRegion getIcon() {
            return Theme.getInstance().simulationIcon;
        }

        @Override
        public boolean isSimulationType() {
            return true;
        }
    },

    /**
     * Bike path: id 7, strict, one-way, sort order 140, and minimum distances of 20; its segment
     * is flagged for bikes only.
     */
    BIKE_PATH(7, true, true, "bikepathname", "bikepathdesc", 140, 20, 20) {
        @Override
        public Road createSegment() {
            LaneSegment laneSegment = new LaneSegment(this);
            laneSegment.setLaneFlag(VehicleSpawner.VehicleType.BIKE, true);
            return laneSegment;
        }

        @Override
        public TrafficNode createNode() {
            return new PoleSign(this);
        }

        @Override
        public TextureRegion getIcon() {
            return Theme.getInstance().bikePathIcon;
        }

        @Override
        public boolean isConnectable(RoadType type) {
            return type == BIKE_PATH;
        }

        @Override
        public RoadType getSimulationType() {
            return BIKE_PATH_ACTUAL;
        }
    },
    /**
     * Target offset 6.5, tie breaker 100 and chunk size 120.
     */
    BIKE_PATH_ACTUAL(true, true, 6.5f, 100, 120) {
        @Override
        public Road createSegment() {
            BikeDefinition bikeDefinition = new BikeDefinition(this);
            bikeDefinition.setOpen2(false);
            return bikeDefinition;
        }

        @Override
        public TrafficNode createNode() {
            return new BikeModel(this);
        }

        @Override
        public TrafficNode createNode(final TrafficNode parent) {
            return new BikeModel(this) {
                @Override
                public boolean isGreen() {
                    return parent.isGreen();
                }

                @Override
                public boolean isStopping() {
                    return parent.isStopping();
                }

                @Override
                public boolean isSignalEnabled() {
                    return parent.isSignalEnabled();
                }

                @Override
                public Body2 getSignal() {
                    return parent.getSignal();
                }

                @Override
                public boolean isUnstoppable() {
                    return parent.isUnstoppable();
                }
            };
        }

        @Override
        public TextureRegion getIcon() {
            return Theme.getInstance().simulationIcon;
        }

        @Override
        public boolean isSimulationType() {
            return true;
        }
    },

    /**
     * Only supplies nodes: createSegment and getIcon return null, so callers that iterate over all
     * constants must check for null. It has id -1 and is not part of getTypes.
     */
    DUMMY_LIGHT_NODE(true, true, 0, 200, -1) {
        @Override
        public TrafficNode createNode() {
            return new DummyLightNode();
        }

        @Override
        public Road createSegment() {
            return null;
        }

        @Override
        public TextureRegion getIcon() {
            return null;
        }
    };

    /**
     * Property key under which addTypeId stores the type id and from which resolve reads it back.
     */
    private static final String TYPE_ID_KEY = "stid";

    private int mTypeId;
    private boolean mStrictConnect;
    private boolean mOneWay;
    private String mDescKey;
    private String mNameKey;
    private float mMaxTargetOffset;
    private int mSortOrder;
    private int mPriorityTieBreaker;
    private int mChunkSize;
    private float mMinimumCtrlDst;
    private float mMinimumDst;

    /**
     * Every constant ends up here through one of the two shorter constructors, which fill the
     * fields they leave out with fixed values.
     */
    private RoadType(int typeId, boolean strictConnect, boolean oneWay, String nameKey, String descKey, float maxTargetOffset, int sortOrder, int priorityTieBreaker, int chunkSize, float minimumCtrlDst, float minimumDst) {
        mTypeId = typeId;
        mStrictConnect = strictConnect;
        mOneWay = oneWay;
        mDescKey = descKey;
        mNameKey = nameKey;
        mMaxTargetOffset = maxTargetOffset;
        mSortOrder = sortOrder;
        mPriorityTieBreaker = priorityTieBreaker;
        mChunkSize = chunkSize;
        mMinimumCtrlDst = minimumCtrlDst;
        mMinimumDst = minimumDst;
    }

    /**
     * The first two parameters are oneWay and then strictConnect, the reverse of the other
     * constructors. Because both are boolean, passing them in the wrong order compiles and
     * silently swaps the flags.
     */
    RoadType(boolean oneWay, boolean strictConnect, float maxTargetOffset, int priorityTieBreaker, int chunkSize) {
        this(-1, strictConnect, oneWay, "nodesc", "nodesc", maxTargetOffset, -1, priorityTieBreaker, chunkSize, -1, -1);
    }

    /**
     * Used by the four editor types: target offset and tie breaker are set to 0 and chunk size to
     * -1.
     */
    RoadType(int typeId, boolean strictConnect, boolean oneWay, String nameKey, String descKey, int sortOrder, float minimumCtrlDst, float minimumDst) {
        this(typeId, strictConnect, oneWay, nameKey, descKey, 0, sortOrder, 0, -1, minimumCtrlDst, minimumDst);
    }

    public abstract Road createSegment();

    public abstract TrafficNode createNode();

    /**
     * The base version ignores parent and returns a plain node; only the three simulation types
     * with signal-following nodes override it.
     */
    public TrafficNode createNode(final TrafficNode parent) {
        return createNode();
    }

    /**
     * Positions the node from the no-argument createNode, so any type whose createNode returns
     * null would fail on the set call.
     */
    public TrafficNode createNode(float x, float y) {
        TrafficNode node = createNode();
        node.set(x, y);
        return node;
    }

    /**
     * -1 means there is no default limit; only TRAFFIC_LANE and TRAIN_TRACK override it.
     */
    public int getDefaultSpeedLimit() {
        return -1;
    }

    public boolean isConnectionStrict() {
        return mStrictConnect;
    }

    public boolean isOneWay() {
        return mOneWay;
    }

    public boolean isSimulationType() {
        return false;
    }

    public int getSortOrder() {
        return mSortOrder;
    }

    /**
     * Writes mTypeId, so every simulation type and DUMMY_LIGHT_NODE store -1, which resolve cannot
     * map back to an editor type.
     */
    public void addTypeId(PropertyMap map) {
        map.putLogged(TYPE_ID_KEY, mTypeId);
    }

    // can override to let a type return other
    // type as simulation type
    public RoadType getSimulationType() {
        return this;
    }

    public abstract TextureRegion getIcon();

    /**
     * Builds a new array on each call, so callers can change it freely; it holds only the four
     * editor types, which have the distinct ids 1, 2, 6 and 7.
     */
    public static RoadType[] getTypes() {
        return new RoadType[] {
                TRAFFIC_LANE,
                PEDESTRIAN_PATH,
                TRAIN_TRACK,
                BIKE_PATH
        };
    }

    /**
     * For example, a map without the key yields the default -1; with the array from getTypes, no
     * type matches and the result is null.
     */
    public static RoadType resolve(PropertyMap map, RoadType[] types) {
        return resolve(map.getInt(TYPE_ID_KEY, -1), types);
    }

    /**
     * A linear scan where the first match wins and null means no match. Several types share id -1,
     * so an array containing more than one of them always resolves -1 to whichever comes first.
     */
    public static RoadType resolve(int typeId, RoadType[] types) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].mTypeId == typeId) {
                return types[i];
            }
        }
        return null;
    }

    public String getDescription() {
        return Strings.get(mDescKey);
    }

    public String getName() {
        return Strings.get(mNameKey);
    }

    public int getId() {
        return mTypeId;
    }

    public float getMaxTargetOffset() {
        return mMaxTargetOffset;
    }

    /**
     * Every type returns the same value of 14, since no constant overrides it.
     */
    public float getOverpassHeight() {
        return 14;
    }

    public int getPriorityTieBreaker() {
        return mPriorityTieBreaker;
    }

    public int getChunkSize() {
        return mChunkSize;
    }

    /**
     * By default a type connects only to itself.
     */
    public boolean isConnectable(RoadType type) {
        // override this if node can be connected to other types
        return (type == this);
    }

    public boolean isIntersectionCollision(RoadType type) {
        return true;
    }

    /**
     * Both directions must agree. For example, TRAFFIC_LANE with TRAFFIC_LANE_ACTUAL is false
     * because each type accepts only itself.
     */
    public static boolean isConnectable(RoadType type1, RoadType type2) {
        return type1.isConnectable(type2) && type2.isConnectable(type1);
    }

    /**
     * Adds the requirement that both types are one-way. TRAFFIC_LANE with itself passes, but
     * PEDESTRIAN_PATH with itself fails on isOneWay.
     */
    public static boolean isLaneSwitchConnectable(RoadType type1, RoadType type2) {
        return isConnectable(type1, type2) && type1.isOneWay() && type2.isOneWay();
    }

    /**
     * Types collide unless either one opts out, because a single false from either side makes the
     * result false.
     */
    public static boolean isIntersectionCollision(RoadType type1, RoadType type2) {
        return type1.isIntersectionCollision(type2) && type2.isIntersectionCollision(type1);
    }

    /**
     * Editor types return their constructor value (50 or 20), while every five-argument constant
     * returns -1.
     */
    public float getMinimumCtrlDst() {
        return mMinimumCtrlDst;
    }

    public float getMinimumDst() {
        return mMinimumDst;
    }
}
