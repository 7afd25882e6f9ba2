package se.nornevan.software.trafficbuilder.model.road.route;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.routing.cache.WeightMatrix;

/**
 * Computes routes based on the data in a initial road segment
 */
public class RouteCursor implements LaneSequence {
    /**
     * Lists of indices reused for candidate selection
     */
    private static final List<Integer> yieldIndices = new ArrayList<Integer>(), preferredIndices = new ArrayList<Integer>();
    /**
     * Path computed so far
     */
    private final List<Road> path = new ArrayList<Road>();
    private final VehicleSpawner.VehicleType vehicleType;
    /**
     * Stop computing routes once we reach this node
     */
    private TrafficNode target;
    /**
     * Index of lane within the row of lanes we use, resolved from the weight matrix while negative
     */
    private int laneIndex;
    /**
     * Origin node
     */
    private final TrafficNode origin;
    /**
     * Highest index the cursor has been advanced to
     */
    private int reachedIndex;
    /**
     * Weight at the end of the path, next candidates must weigh less to be preferred
     */
    private float bestCost = Float.MAX_VALUE;

    /**
     * A negative lane index leaves the choice to the first weight matrix met in laneAt. bestCost
     * then starts unbounded, so any positive weight qualifies.
     */
    public RouteCursor(Road origin, VehicleSpawner.VehicleType type, TrafficNode target, int laneIndex) {
        this.vehicleType = type;
        this.target = target;
        this.laneIndex = laneIndex;
        // origin keeps the first node of the starting road, and the road itself becomes path entry
        // 0.
        this.origin = origin.getFirstNode();
        this.reachedIndex = 0;

        if (this.laneIndex < 0) {
            this.bestCost = Float.MAX_VALUE;
        } else {
            this.bestCost = origin.getSignal().getWeight(this.laneIndex, type);
        }

        this.path.add(origin);
    }

    public RouteCursor(Road start, VehicleSpawner.VehicleType type) {
        this(start, type, null, -1);
    }

    /** The lane index within the row; negative until resolved. */
    public int getLaneIndex() {
        return laneIndex;
    }

    /**
     * Advances the cursor to a specific index; the path from that index on is dropped if its lane no longer carries
     * weight for the lane index.
     *
     * @param index index of lane in existing lanes
     */
    @Override
    public void advance(int index) {
        // Without a target the path is never trimmed or re-costed, so a cursor from the
        // two-argument constructor never advances.
        if (this.target == null) {
            return;
        }

        // Only forward moves act. Repeating an index or going back does nothing.
        if (index > reachedIndex) {

            if (path.size() > index) {
                Road road = laneAt(index);

                if (road != null) {
                    WeightMatrix matrix = road.getSignal();

                    // The tail from index on is dropped when that lane has the empty matrix or no
                    // positive weight, so laneAt recomputes it. A null matrix keeps the tail.
                    if (matrix == WeightMatrix.EMPTY || (matrix != null && matrix.getWeight(laneIndex, vehicleType) <= 0)) {
                        while (path.size() > index) {
                            path.remove(path.size() - 1);
                        }
                    }
                }
            }

            reachedIndex = index;
            // bestCost is reset from the last kept road, and new candidates must weigh less than
            // it.
            Road road = path.get(path.size() - 1);

            if (road != null && road.getSignal() != null) {
                bestCost = road.getSignal().getWeight(laneIndex, vehicleType);
            }
        }
    }

    /**
     * Retrieves lane at a given index and generates lanes based on pathfinding up to this.
     * <p/>
     * This is an partial advance of cursor since it does not test if an existing segment is valid.
     */
    @Override
    public Road laneAt(int index) {
        // Existing entries are returned unchecked. Only advance validates them.
        if (path.size() > index) {
            return path.get(index);
        } else {
            // Adds one road per step, e.g. size 3 and index 5 needs 3 steps. A dead end or the
            // target stops early and returns null, keeping the shorter path.
            int count = index - path.size() + 1;
            Road root = path.get(path.size() - 1);

            while (count > 0 && root != null) {
                // These lists are shared by every cursor and cleared at each step, so one laneAt
                // call must finish before another starts.
                yieldIndices.clear();
                preferredIndices.clear();

                TrafficNode node = root.getLastNode();

                if (node.getNextCount() == 0) {
                    root = null;
                    break;
                }

                if (node == target) {
                    root = null;
                    break;
                }
                // One exit under strict connection, or two exits otherwise, are followed without
                // weights.
                if (root.getParentRoad().getMap().isConnectionStrict() && root.getLastNode().getNextCount() == 1) {
                    root = root.getLastNode().getNextLink(0).getTargetNode().getSegment();
                } else if (!root.getParentRoad().getMap().isConnectionStrict() && root.getLastNode().getNextCount() == 2) {
                    // Two exits: skip the one that stays on the same parent road
                    Road first = root.getLastNode().getNextLink(0).getTargetNode().getSegment();

                    if (first.getParentRoad() == root.getParentRoad()) {
                        root = root.getLastNode().getNextLink(1).getTargetNode().getSegment();
                    } else {
                        root = first;
                    }
                } else {
                    // Find suitable next segment using weight matrix as indication

                    WeightMatrix matrix;
                    float weight, yield = -1f;
                    int yieldNext = -1, serviceNext = -1;

                    for (int i = 0; i < node.getNextCount(); i++) {
                        matrix = node.getNextLink(i).getTargetNode().getSegment().getSignal();

                        if (matrix != null) {
                            if (laneIndex < 0) {
                                // The first matrix with a flagged lane fixes laneIndex for the
                                // rest of the route. Matrices without one are skipped.
                                laneIndex = matrix.firstFlaggedLane(vehicleType);

                                if (laneIndex < 0) {
                                    continue;
                                }
                            }

                            weight = matrix.getWeight(laneIndex, vehicleType);

                            // A candidate must weigh more than zero and less than bestCost.
                            // Flagged lanes go to the preferred list, the rest to the yield list.
                            if (weight > 0 && weight < this.bestCost) {
                                if (matrix.isFlagged(laneIndex, vehicleType)) {
                                    preferredIndices.add(i);
                                } else {
                                    yieldIndices.add(i);
                                }
                            }

                            // Tracks the lowest positive weight regardless of bestCost, as a
                            // fallback.
                            if (weight > 0 && (yieldNext < 0 || weight < yield)) {
                                yield = weight;
                                yieldNext = i;
                            }

                            // The service exit is recorded only while no positive-weight exit has
                            // been seen.
                            if (serviceNext < 0 && yieldNext < 0 && matrix.getWeight(laneIndex, VehicleSpawner.VehicleType.SERVICE_VEHICLES) > 0) {
                                serviceNext = i;
                            }
                        }
                    }

                    int next;

                    // Pedestrians take the lowest weight. Others pick at random from yieldIndices
                    // before preferredIndices, then fall back to the lowest weight, then the
                    // service exit.
                    if (vehicleType == VehicleSpawner.VehicleType.PEDESTRAIN && yieldNext != -1) {
                        root = node.getNextLink(yieldNext).getTargetNode().getSegment();
                    } else if (!yieldIndices.isEmpty()) {
                        next = GameUtils.randomListItem(yieldIndices);
                        root = node.getNextLink(next).getTargetNode().getSegment();
                    } else if (!preferredIndices.isEmpty()) {
                        next = GameUtils.randomListItem(preferredIndices);
                        root = node.getNextLink(next).getTargetNode().getSegment();
                    } else if (yieldNext != -1) {
                        root = node.getNextLink(yieldNext).getTargetNode().getSegment();
                    } else if (serviceNext != -1) {
                        root = node.getNextLink(serviceNext).getTargetNode().getSegment();
                    } else {
                        root = null;
                    }
                }

                // Each added road sets the cost the next step has to beat.
                if (root != null && root.getSignal() != null && laneIndex >= 0) {
                    bestCost = root.getSignal().getWeight(laneIndex, vehicleType);
                }

                if (root != null) {
                    path.add(root);
                }

                count--;
            }

            return root;
        }
    }

    @Override
    public boolean hasLaneAt(int index) {
        return laneAt(index) != null;
    }

    @Override
    public int size() {
        return path.size();
    }

    @Override
    public int offset() {
        return this.laneIndex;
    }


}
