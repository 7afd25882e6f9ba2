/*
 * Defines a lane road piece that works out and draws its markings, signals, direction arrow, icon
 * and dash strips. onStateChanged inspects the shared segments at each end and the lane's active
 * vehicle types to choose merge or side-line sign textures, the line colour and whether dashes
 * show, then calls updateLaneMark, updateArrowSign and updateSign to refresh the arrow, icon pose
 * and base sign. The draw methods read those cached fields and compare the layer index with the
 * current zoom level to pick simpler textures for lower layers. Dash strips are built lazily and
 * cached until onPathChanged clears them. saveState and loadState persist the settings under short
 * keys, and resolveReferences rebuilds the icon afterwards.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.ObjectCatalog;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.bike.LaneSegment;
import se.nornevan.software.trafficbuilder.controlled.curves.ControlPoint;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.model.DisplayFlags;
import se.nornevan.software.trafficbuilder.model.IndexListener;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.NodeFlags;
import se.nornevan.software.trafficbuilder.model.NodeHolder;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.RoadMarker;
import se.nornevan.software.trafficbuilder.model.SignalStateHolder;
import se.nornevan.software.trafficbuilder.model.SpeedLevel;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.lists.Identified;

/**
 * Lane marking
 */
public class Lane extends IntersectionRoad implements NodeFlags, NodeHolder, DisplayFlags, SignalStateHolder, RoadMarker, IndexListener {

    /**
     * Static scratch matrices used by drawSignals to save and rotate the batch transform for a
     * text icon; being static they are shared by every Lane, so no value is kept in them between
     * calls.
     */
    private static final Matrix4 tmpMatrixA = new Matrix4();
    private static final Matrix4 tmpMatrixB = new Matrix4();
    /**
     * Scratch pose and point reused by computeDashPoints while sampling the curve; their contents
     * only mean something inside one call.
     */
    private static final ControlPoint tmpPose = new ControlPoint();
    private static final Vector2 tmpVector = new Vector2();
    /**
     * Colours that loadState searches when restoring a saved line override id stored under "lc".
     */
    public static final RenderContext.ColorSignal[] signTypes = new RenderContext.ColorSignal[] {
            RenderContext.PINK, RenderContext.YELLOW, RenderContext.ORANGE, RenderContext.GRAY,
            RenderContext.GREEN, RenderContext.RED, RenderContext.BLUE
    };

    /**
     * Returned by getLaneTypes; onStateChanged pairs index i of this array with index i of
     * getLaneFlags(), so the flag array needs at least this many entries.
     */
    private static final VehicleSpawner.VehicleType[] vehicleTypes = new VehicleSpawner.VehicleType[] {
            VehicleSpawner.VehicleType.NORMAL_TRAFFIC, VehicleSpawner.VehicleType.TRUCK, VehicleSpawner.VehicleType.BUS,
            VehicleSpawner.VehicleType.TRAM, VehicleSpawner.VehicleType.SERVICE_VEHICLES };

    /**
     * Threshold from 69.5 kph in internal units; onStateChanged picks the fast side-line textures
     * when getCapacityLimit() is at or above it and the slow ones below.
     */
    public static final double lowSpeedLimit = GameUtils.kphToInternal(69.5d);
    public static final double highSpeedLimit = GameUtils.kphToInternal(89.5d);

    /**
     * Filled in by computeArrows; a null arrowTexture makes drawSignals skip the arrow, and
     * updateLaneMark clears it before deciding again.
     */
    private TextureRegion arrowTexture;
    private ControlPoint arrowPose;
    private ControlPoint sideArrowPose;

    /**
     * Icon texture for the fixed icon types and the text label for type 6; drawSignals uses one or
     * the other according to iconType.
     */
    private TextureRegion iconTexture;
    private Label iconLabel;
    /**
     * signOverride is chosen from outside and persisted as "bv"; sign is what updateSign resolved
     * from it and is what drawMarkings actually draws.
     */
    private LaneSign signOverride;
    private LaneSign sign;
    /**
     * Set only when onStateChanged chose mergeStartSign as primary sign; drawSignals then tints
     * the primary sign with outgoingType instead of incomingType.
     */
    private boolean merging;
    private TextureRegion primarySign;
    private TextureRegion secondarySign;
    private TextureRegion laneSign;

    /**
     * Dash mode: 1 shows dash strips always, 2 shows them only when an active tram type exists,
     * any other value never; saved under "ol" only when it differs from 2.
     */
    private int laneMode = 2;
    private boolean hasTram = false;
    private boolean drawDashes = false;
    /**
     * Cached strip vertex buffers; an empty list tells computeDashPoints to rebuild them from the
     * current path.
     */
    private final List<float[]> dashPoints = new ArrayList<>();
    /**
     * A non-null override replaces the computed line colour in onStateChanged and is saved as
     * "lc".
     */
    private RenderContext.ColorSignal lineOverride = null;
    private RenderContext.ColorSignal lineType = RenderContext.YELLOW;
    /**
     * Two side flags saved as "sl" and "sr"; onStateChanged reads them through isDimmed and, for
     * the neighbour, isBlinking to pick side-line textures.
     */
    private boolean leftSide = true;
    private boolean rightSide = true;
    private boolean randomArrow = false;

    // Extended ones
    private boolean autoOrient = true;
    /**
     * Manual arrow flags persisted as decimal digits of "ao": the first three replace the computed
     * turn directions when autoOrient is false, and four or five force the dimmed or blinking
     * texture.
     */
    private boolean customArrowOne = false, customArrowTwo = false, customArrowThree = false, customArrowFour = false, customArrowFive = false;
    /**
     * arrowScale is a fraction multiplied by getLength(), while iconScale is passed unscaled to
     * locatePointOnSegment as a distance along the segment.
     */
    private float arrowScale = 0.5f;
    /**
     * 0 means no icon, 1 a speed sign chosen from speedLimit, 6 a text label built from iconName,
     * and 2 to 5, 7 and 8 fixed icon textures; see setLaneIcon.
     */
    private int iconType = 0;
    private float iconScale = 0.1f;
    private String iconName = null;
    private RenderContext.ColorSignal incomingType = RenderContext.NONE;
    private RenderContext.ColorSignal outgoingType = RenderContext.WHITE;

    /** Ids of the default incoming and outgoing types, as saved and loaded. */
    private static final int defaultSignalMode = RenderContext.NONE.getId();
    /**
     * Defaults let putIfChanged skip writing unchanged colours and let loadState fall back to them
     * when a key is absent.
     */
    private static final int defaultOtherMode = RenderContext.WHITE.getId();
    /**
     * Edge style index chosen through setStateIndex, which also sets blockedTexture and
     * blockedType; saved under "blc" when not 0.
     */
    private int blockedCount = 0;
    private TextureRegion blockedTexture = Theme.getInstance().laneEdge;
    private RenderContext.ColorSignal blockedType = RenderContext.NONE;
    private RenderContext.ColorSignal innerType = RenderContext.NONE;
    private RenderContext.ColorSignal outerType = RenderContext.NONE;
    /**
     * Seeded from the road type; read by getCapacityLimit and by setLaneIcon to choose the speed
     * sign texture, and replaced by onIndex.
     */
    private int speedLimit;

    /**
     * Every new lane starts 36 units wide with its road type's default speed limit.
     */
    public Lane(RoadType parent) {
        super(parent);
        speedLimit = parent.getDefaultSpeedLimit();
        setWidth(36);
    }

    /* Virtuals */

    @Override
    public void onPathChanged() {
        // Dropping the cached strips makes the next computeDashPoints call rebuild them along the
        // new path instead of drawing the old shape.
        super.onPathChanged();
        dashPoints.clear();
    }

    /**
     * Lower layers are drawn wider: with width 36 a layer below the zoom level reports 44, any
     * other layer 42.
     */
    @Override
    public int getEffectiveWidth() {
        return getLayerIndex() < TrafficSettings.getInstance().getZoomLevel() ? getWidth() + 8 : getWidth() + 6;
    }

    /* Interface implementation */

    @Override
    public void drawMarkings(RenderContext batch) {
        // Three cases: below the zoom level a light grey plain edge, else the resolved sign's two
        // textures, else the edge style from setStateIndex.
        int zoomIndex = TrafficSettings.getInstance().getZoomLevel();

        if(getLayerIndex() < zoomIndex) {
            batch.setTint(Theme.lightGray);
            drawRoadBase(Theme.getInstance().laneEdge, batch);

        } else if(sign != null) {
            batch.setColorSignal(sign.color);
            drawRoadBase(sign.texture, batch);
            // The sign's second texture is drawn with its own colour at an offset of -1.5 so it
            // sits beside the first.
            batch.setColorSignal(sign.altColor);
            drawRoadAt(sign.altTexture, batch, 0, -1.5f);

        } else {
            batch.setColorSignal(blockedType);
            drawRoadBase(blockedTexture, batch);
        }
    }

    @Override
    public void drawOverlay(RenderContext batch) {
        int zoomIndex = TrafficSettings.getInstance().getZoomLevel();

        // Layers more than one below the zoom level get a black simple line, the layer just below
        // gets a simple line in lineType, and higher layers the detailed line.
        if(getLayerIndex() < zoomIndex - 1) {
            batch.getBatch().setColor(com.badlogic.gdx.graphics.Color.BLACK);
            super.drawRoadBase(Theme.getInstance().laneLineSimple, batch);
        }  else if(getLayerIndex() < zoomIndex) {
            batch.setColorSignal(lineType);
            super.drawRoadBase(Theme.getInstance().laneLineSimple, batch);
        } else {
            batch.setColorSignal(lineType);
            super.drawRoadBase(Theme.getInstance().laneLine, batch);
        }
    }

    @Override
    public void drawSignals(RenderContext batch) {

        // Signs appear only while isOpen2() holds; the tram tracks, decorations, arrow and icon
        // below are drawn whatever its value.
        if(isOpen2()) {
            if(primarySign != null) {
                // A merge start sign takes the outgoing colour, any other primary sign the
                // incoming one.
                if(merging) {
                    batch.setColorSignal(outgoingType);
                } else {
                    batch.setColorSignal(incomingType);
                }
                super.drawRoadBase(primarySign, batch);
            }

            if(secondarySign != null) {
                batch.setColorSignal(outgoingType);
                super.drawRoadBase(secondarySign, batch);
            }

            // laneSign stays null unless setPolarity set it after the last updateState call.
            batch.push();
            super.drawRoadBase(laneSign, batch);
        }

        if(hasTram) {
            batch.push();
            super.drawRoadBase(Theme.getInstance().tramTracks, batch);
        }

        // Only the segment that owns its first node draws that node's decorations, so a node
        // shared by several lanes is decorated once.
        if(getFirstNode().getSegment() == this) {
            getFirstNode().renderDecorations(batch, this);
        }

        // Render directional arrow
        if(arrowTexture != null) {
            batch.setColorSignal(outerType);
            // Drawn centred on the pose and rotated about its centre by the pose's distance field,
            // which holds a heading in degrees; halving uses integer division, so a 33 pixel
            // region is offset by 16.
            batch.getBatch().draw(
                    arrowTexture,
                    arrowPose.position.x - arrowTexture.getRegionWidth() / 2, arrowPose.position.y - arrowTexture.getRegionHeight() / 2,
                    arrowTexture.getRegionWidth() / 2, arrowTexture.getRegionHeight() / 2,
                    arrowTexture.getRegionWidth(), arrowTexture.getRegionHeight(),
                    1 , 1,
                    arrowPose.distance);
        }

        // Render icon
        if(iconType != 0 && sideArrowPose != null) {
            batch.setColorSignal(innerType);

            // Type 6 draws text through a scene2d Label, which needs the batch transform moved to
            // the pose instead of the rotation arguments of a region draw.
            if(iconType == 6) {
                Matrix4 savedMatrix = tmpMatrixA, tmpMatrix = tmpMatrixB;

                iconLabel.setColor(batch.getBatch().getColor());
                // The current transform is saved and restored afterwards so later draws on this
                // batch are not rotated.
                savedMatrix.set(batch.getBatch().getTransformMatrix());
                tmpMatrix.set(batch.getBatch().getTransformMatrix());
                tmpMatrix.translate(sideArrowPose.position.x, sideArrowPose.position.y, 0);
                // The extra 90 degrees turns the text across the lane; the plain icon branch below
                // adds the same 90.
                tmpMatrix.rotate(0, 0, 1, sideArrowPose.distance + 90);
                batch.getBatch().setTransformMatrix(tmpMatrix);

                // The text is drawn twice, half a unit left and half a unit right, and the moves
                // sum to zero so the label ends where it started.
                iconLabel.moveBy(-0.5f, 0);
                iconLabel.draw(batch.getBatch(), 1);
                iconLabel.moveBy(1f, 0);
                iconLabel.draw(batch.getBatch(), 1);
                iconLabel.moveBy(-0.5f, 0);
                batch.getBatch().setTransformMatrix(savedMatrix);

            } else {
                batch.getBatch().draw(
                        iconTexture,
                        sideArrowPose.position.x - iconTexture.getRegionWidth() / 2, sideArrowPose.position.y - iconTexture.getRegionHeight() / 2,
                        iconTexture.getRegionWidth() / 2, iconTexture.getRegionHeight() / 2,
                        iconTexture.getRegionWidth(), iconTexture.getRegionHeight(),
                        1, 1,
                        90+sideArrowPose.distance);
            }
        }

        // The listener's back pass is drawn only for layers at most one below the zoom level.
        if(getLayerIndex() >= TrafficSettings.getInstance().getZoomLevel() - 1 && getListener() != null) {
            getListener().drawBack(batch.getBatch(), 1, batch);
        }
    }

    @Override
    public void drawPreview(RenderContext batch) {
        // Layers more than one below the zoom level draw no preview at all.
        if(getLayerIndex() < TrafficSettings.getInstance().getZoomLevel() - 1) {
            return;
        }

        if(getListener() != null) {
            getListener().drawFront(batch.getBatch(), 1, batch);
        }

        // As with decorations, only the owner of the first node renders that node's lanes.
        if(getFirstNode().getSegment() == this) {
            getFirstNode().renderLanes(batch, null);
        }
    }

    @Override
    public void drawDebug(RenderContext batch) {
        int zoomIndex = TrafficSettings.getInstance().getZoomLevel();
        int layerIndex = getLayerIndex();

        // For layers near the zoom level the listener shadow pass and first-node arrows are drawn
        // first.
        if(layerIndex >= zoomIndex - 1) {

            if(getListener() != null) {
                getListener().drawShadowPass(batch.getBatch(), 1, batch);
            }

            if(getFirstNode().getSegment() == this) {
                getFirstNode().renderArrows(batch, null);
            }
        }

        // Distant layers get a light grey edge at offset -2; nearer layers get black dash strips
        // when drawDashes is set.
        if(getLayerIndex() < zoomIndex - 1) {
            batch.setTint(Theme.lightGray);
            drawRoadAt(Theme.getInstance().laneEdge, batch, 0, -2f);

        }  else if(drawDashes) {
            // Builds the strips only on the first call after a path change; later calls reuse the
            // cache.
            computeDashPoints();
            batch.getBatch().setColor(com.badlogic.gdx.graphics.Color.BLACK);
            for(int i=0; i < dashPoints.size(); i++) {
                RoadRenderer.drawStrip(batch.getBatch(), 0, -8f, dashPoints.get(i), Theme.getInstance().trackStrip);
            }
        }

    }

    @Override
    public void drawHighlight(RenderContext batch) {
        if(getLayerIndex() < TrafficSettings.getInstance().getZoomLevel() - 1) {
            return;
        }

        if(getListener() != null) {
            getListener().drawHighlight(batch.getBatch(), 1, batch);
        }

        if(getFirstNode().getSegment() == this) {
            getFirstNode().renderLabels(batch, null);
        }

        // The same cached strips are drawn here after batch.reset() instead of in black.
        if(drawDashes) {
            computeDashPoints();
            batch.reset();
            for(int i=0; i < dashPoints.size(); i++) {
                RoadRenderer.drawStrip(batch.getBatch(), 0, -8f, dashPoints.get(i), Theme.getInstance().trackStrip);
            }
        }
    }

    /* Public methods */

    public void setPolarity(boolean positive, boolean neutral, boolean negative) {
        // A lane sign is chosen only when both positive and negative are set, neutral deciding
        // which texture; any other combination clears it.
        if(positive && negative) {
            if(neutral) {
                laneSign = Theme.getInstance().laneSignNeutral;
            } else {
                laneSign = Theme.getInstance().laneSignDirected;
            }
        } else {
            laneSign = null;
        }
    }

    /* Internal methods */

    private void computeDashPoints() {
        // Splits the lane into one strip per three nodes: 10 nodes give floor(10/3) = 3 strips
        // ending at one third, two thirds and the last node; fewer than 3 nodes give none.
        if(dashPoints.isEmpty()) {
            int count = (int)Math.floor(getNodeCount() / 3f);
            tmpVector.set(getFirstNode());
            float startAngle = getStartAngle();

            for (int i = 1; i <= count; i++) {
                Vector2 point;
                float radianAngle;

                // The last strip ends exactly at the last node with the end angle rather than a
                // sampled curve point.
                if (i == count) {
                    radianAngle = getEndAngle();
                    point = getLastNode();
                } else {
                    // Samples the point at fraction i/count of the length; the pose's distance
                    // field is a heading in degrees, so it is converted to radians to match
                    // getStartAngle and getEndAngle.
                    CurveBuilder.locatePointOnSegment(this, (float) i / count * getLength(), -1, tmpPose);
                    point = tmpPose.position;
                    radianAngle = (float) Math.toRadians(tmpPose.distance);
                }

                float nodeA[] = RoadRenderer.createStripBuffer();
                // Each strip is built at getEffectiveWidth(), so its width follows the layer
                // versus zoom rule.
                RoadRenderer.buildStrip(com.badlogic.gdx.graphics.Color.GREEN, tmpVector, point, startAngle, radianAngle, getEffectiveWidth(), Theme.getInstance().trackStrip, 0, nodeA, 0f, 0f, 1f, true);
                dashPoints.add(nodeA);
                // The end point and angle become the next strip's start, so consecutive strips
                // join without gaps.
                tmpVector.set(point);
                startAngle = radianAngle;
            }
        }
    }

    /**
     * True only for a segment that implements DisplayFlags and reports isBlinking; any other road
     * counts as not flagged.
     */
    private static boolean isFlagged(Road shared) {
        return shared instanceof DisplayFlags && ((DisplayFlags)shared).isBlinking();
    }

    /* Key updates */

    @Override
    protected void onStateChanged(int beginState, int endState) {
        // Signs are cleared first so a lane that lost its neighbours shows none of the old ones.
        merging = false;
        primarySign = null;
        secondarySign = null;

        Road fromSegment = CurveBuilder.findStartSharedSegment(this);

        // A shared start segment that is not a RoadMarker is treated as no neighbour with state 0,
        // so neither merge nor side-line rules apply to it.
        if(fromSegment != null && !(fromSegment instanceof RoadMarker)) {
            beginState = 0;
            fromSegment = null;
        }

        Road toSegment = CurveBuilder.findEndSharedSegment(this);

        if(toSegment == null || toSegment instanceof RoadMarker) {
            // Keep this
        } else {
            endState = 0;
            toSegment = null;
        }

        Theme theme = Theme.getInstance();

        // Neighbour rules apply only when both ends are linked and the two pieces are not both
        // merges; otherwise a state of 1 just gets a start line.
        if (fromSegment != null && isLinkedAtStart() && (!isMerge() || !fromSegment.isMerge())) {
            if (beginState == 2 && fromSegment.isLinkedAtStart()) {
                // State 2 against a neighbour of the same class or a LaneSegment marks this lane
                // as merging with the merge start sign.
                if (getClass() == fromSegment.getClass() || fromSegment instanceof LaneSegment) {
                    merging = true;
                    primarySign = theme.mergeStartSign;
                }

            } else if (beginState == 1 && fromSegment.isLinkedAtEnd()) {
                // State 1 against a lane of the same class picks a side-line texture from two
                // flags: this lane's isDimmed and the neighbour's isBlinking, both true giving
                // both lines, one true a single side, neither none.
                if (getClass() == fromSegment.getClass()) {
                    if(isDimmed() && isFlagged(fromSegment)) {
                        // Speed picks the variant; for example a limit at or above lowSpeedLimit
                        // with both flags true gives sideLinesBothFast.
                        if(getCapacityLimit() >= lowSpeedLimit) {
                            primarySign = theme.sideLinesBothFast;
                        } else {
                            primarySign = theme.sideLinesBothSlow;
                        }
                    } else if(isDimmed() && !isFlagged(fromSegment)) {
                        if(getCapacityLimit() >= lowSpeedLimit) {
                            primarySign = theme.sideLineLeftFast;
                        } else {
                            primarySign = theme.sideLineLeftSlow;
                        }
                    } else if(!isDimmed() && isFlagged(fromSegment)) {
                        if(getCapacityLimit() >= lowSpeedLimit) {
                            primarySign = theme.sideLineRightFast;
                        } else {
                            primarySign = theme.sideLineRightSlow;
                        }
                    } else {
                        primarySign = theme.sideLinesNone;
                    }
                } else {
                    primarySign = theme.sideLinesNone;
                }
            }

        } else {
            // With no usable start neighbour only state 1 draws a sign, the start line.
            if(beginState == 1) {
                primarySign = theme.startLine;
            }
        }

        // The end merge sign needs both ends linked at their ends, state 2 and a same-class or
        // LaneSegment neighbour.
        if(toSegment != null && isLinkedAtEnd() && toSegment.isLinkedAtEnd() && (!isMerge() || !toSegment.isMerge())) {
            if(endState == 2 && (getClass() == toSegment.getClass() || toSegment instanceof LaneSegment)) {
                secondarySign = theme.mergeEndSign;
            }
        }

        VehicleSpawner.VehicleType[] types = getLaneTypes();
        boolean busLane = false, truckLane = false, tramLane = false;

        boolean usage[] = getLaneFlags();

        // Only types whose flag is set count; bus or tram makes a bus lane, normal traffic or
        // truck a truck lane.
        for(int i=0; i < types.length; i++) {
            // Only count active lanes
            if(usage[i]) {
                busLane = busLane || types[i] == VehicleSpawner.VehicleType.BUS || types[i] == VehicleSpawner.VehicleType.TRAM;
                truckLane = truckLane || types[i] == VehicleSpawner.VehicleType.NORMAL_TRAFFIC || types[i] == VehicleSpawner.VehicleType.TRUCK;
                tramLane = tramLane || types[i] == VehicleSpawner.VehicleType.TRAM;
            }
        }

        // Colour priority: an override wins, else green for a bus or tram lane with no normal or
        // truck traffic and no connections, else yellow; a lane allowing bus and truck stays
        // yellow.
        if(lineOverride != null) {
            lineType = lineOverride;
        } else if(busLane && !truckLane && getConnections().isEmpty()) {
            lineType = RenderContext.GREEN;
        } else {
            lineType = RenderContext.YELLOW;
        }
        hasTram = tramLane;
        // Dashes follow laneMode: mode 1 always, mode 2 only with an active tram type.
        drawDashes = (laneMode == 2 && hasTram) || laneMode == 1;

        // Lamps at ends this lane owns are relit from the neighbouring lanes' dash settings.
        if(getFirstNode().getSegment() == this) {
            removeConnection(getFirstNode());
        }
        if(getLastNode().getSegment() == this) {
            removeConnection(getLastNode());
        }

        // The arrow, icon pose and base sign are refreshed last, after the line and dash state
        // above are set.
        updateLaneMark();
        updateArrowSign();
        updateSign();
    }

    /**
     * Lights the end node when any previous or next link leads to a lane in dash mode 1, or in
     * mode 2 allowing trams; the search stops at the first such lane, and every linked segment is
     * cast to Lane.
     */
    private void removeConnection(TrafficNode end) {
        boolean isActive = false;
        for(int i=0; i < end.getPrevCount(); i++) {
            Lane cand = (Lane) end.getPrevLink(i).getNode().getSegment();
            if((cand.laneMode == 2 && cand.allowsType(VehicleSpawner.VehicleType.TRAM) || cand.laneMode == 1)) {
                isActive = true;
                break;
            }
        }
        if(!isActive) {
            for(int i=0; i < end.getNextCount(); i++) {
                Lane cand = (Lane) end.getNextLink(i).getNode().getSegment();
                if((cand.laneMode == 2 && cand.allowsType(VehicleSpawner.VehicleType.TRAM) || cand.laneMode == 1)) {
                    isActive = true;
                    break;
                }
            }
        }
        ((PoleLamp)end).setIlluminated(isActive);
    }

    /**
     * Does nothing for iconType 0; otherwise places the icon pose iconScale units along the lane
     * and, for type 6, prepares the label.
     */
    private void updateArrowSign() {
        if(iconType == 0) {
            return;
        }

        if(sideArrowPose == null) {
            sideArrowPose = new ControlPoint();
        }

        CurveBuilder.locatePointOnSegment(this, iconScale, -1, sideArrowPose);

        // The label is created once and later only has its text replaced, keeping its size from
        // the width at creation.
        if(iconType == 6) {
            if(iconLabel == null) {
                iconLabel = new Label(iconName, Theme.getInstance().buttonStyle);
                iconLabel.setAlignment(1);
                iconLabel.setSize(getWidth(), getWidth());

            } else {
                iconLabel.setText(iconName);
            }
            // Centring the label on the origin makes the translate and rotate in drawSignals pivot
            // on the pose.
            iconLabel.setPosition(-iconLabel.getWidth() / 2f, -iconLabel.getHeight() / 2f);
            // Font scale is reset before layout so getPrefWidth measures unscaled text.
            iconLabel.setFontScale(1, 1);
            iconLabel.layout();

            // Compute scaling factor for number
            float number = Math.max(0.2f, (float)(Math.floor(Math.min(2, getWidth() / iconLabel.getPrefWidth() * 2.8f) * 2) / 2d));
            iconLabel.setFontScale(number / 2.8f, number);
        }
    }

    /**
     * The override comes first, then layers above the zoom level use the first catalog lane sign;
     * otherwise no sign and drawMarkings falls back to the edge style.
     */
    public void updateSign() {
        if(signOverride != null) {
            sign = signOverride;

        } else if(getLayerIndex() > TrafficSettings.getInstance().getZoomLevel()) {
            sign = ObjectCatalog.getInstance().lanes[0];

        } else {
            sign = null;
        }
    }

    /**
     * Manual orientation always computes arrows; automatic orientation computes them only for a
     * lane with no connections whose last node leads into at least one merge segment, else no
     * arrow remains.
     */
    public void updateLaneMark() {
        arrowTexture = null;

        if(!autoOrient) {
            computeArrows();

        } else if (getConnections().isEmpty()) {
            boolean b = false;
            for (int i = 0; i < getLastNode().getNextCount(); i++) {
                if (getLastNode().getNextLink(i).getNode().getSegment().isMerge()) {
                    b = true;
                    break;
                }
            }
            if (b) {
                computeArrows();
            }
        }
    }

    /**
     * Classifies each outgoing link by its turn from this lane's end heading, writes an index on
     * the link, and picks the arrow from the turns found.
     */
    private void computeArrows() {
        TrafficNode end = getLastNode();
        float initialAngle = CurveBuilder.nodeAngle(end);
        boolean offsetTween = false, rightTurn = false, forwardTurn = false;

        for(int i=0; i < end.getNextCount(); i++) {
            se.nornevan.software.trafficbuilder.roadtype.Lane cand = end.getNextLink(i);

            float offset = AngleMath.angleDiff(initialAngle, CurveBuilder.nodeAngle(cand.getNode().getSegment().getLastNode()));

            // 0.7853982 is π/4, so turns within ±45° are straight (index 2), larger positive turns
            // index 3 and larger negative ones index 1; a turn of exactly ±π/4 matches no branch
            // and leaves that link unchanged.
            if(offset < 0.7853982f && offset > -0.7853982f) {
                cand.setIndex(2);
                forwardTurn = true;

            } else if(offset > 0.7853982f) {
                cand.setIndex(3);
                offsetTween = true;

            } else if(offset < -0.7853982f) {
                cand.setIndex(1);
                rightTurn = true;
            }
        }

        // Argument order is right, up, left, so the positive-turn flag arrives as up and the
        // straight flag as left.
        arrowTexture = pickArrowTexture(rightTurn, offsetTween, forwardTurn);

        if(arrowPose == null) {
            arrowPose = new ControlPoint();
        }

        // Locate marking
        CurveBuilder.locatePointOnSegment(this, arrowScale * getLength(), -1, arrowPose);
    }

    /**
     * The dimmed and blinking textures take precedence over any direction arrow; otherwise the
     * pattern set is picked with right, left, up.
     */
    private TextureRegion pickArrowTexture(boolean right, boolean up, boolean left) {
        Theme theme = Theme.getInstance();

        if(customArrowFour) {
            return theme.dimmedSignTexture;

        } else if(customArrowFive) {
            return theme.blinkingSignTexture;

        } else {
            // In manual mode the three custom flags replace the computed turns.
            if (!autoOrient) {
                right = customArrowOne;
                left = customArrowTwo;
                up = customArrowThree;
            }
            // Return an arrow
            if (randomArrow) {
                // randomArrow switches to the alternative pattern set with the same direction
                // lookup.
                return theme.randomArrowPatterns.pick(right, left, up);
            }
            return theme.arrowPatterns.pick(right, left, up);

        }
    }

    @Override
    public VehicleSpawner.VehicleType[] getLaneTypes() {
        return vehicleTypes;
    }

    /**
     * isDimmed and setBlinking share leftSide, while isBlinking and setDimmed share rightSide.
     */
    @Override
    public boolean isDimmed() {
        return leftSide;
    }

    @Override
    public void setBlinking(boolean leftSide) {
        this.leftSide = leftSide;
    }

    @Override
    public boolean isBlinking() {
        return rightSide;
    }

    @Override
    public void setDimmed(boolean rightSide) {
        this.rightSide = rightSide;
    }

    @Override
    public int getCapacityLimit() {
        return speedLimit;
    }

    /**
     * Stores the new speed and reruns setLaneIcon so a type 1 speed sign follows it.
     */
    @Override
    public void onIndex(int stateIndex2) {
        // Special invalidation here
        speedLimit = stateIndex2;
        setLaneIcon(iconType, iconName);
    }

    /**
     * Every node is reset after the open state changes.
     */
    @Override
    public void setOpen2(boolean open) {
        super.setOpen2(open);
        for(int i=0; i < getNodeCount(); i++) {
            getNode(i).reset();
        }
    }

    /* Persist changes */

    @Override
    public void saveState(PropertyMap root) {
        // Keys written with putLogged are always stored; putIfChanged ones are skipped when equal
        // to the given default.
        super.saveState(root);
        // Store limit and visibility state
        root.putLogged("sl", leftSide);
        root.putLogged("sr", rightSide);
        root.putLogged("s", speedLimit);

        if(autoOrient) {
            root.putLogged("ao", -1);
        } else {
            // Each manual flag is one decimal digit: flags one and three only give 1 + 100 = 101,
            // while -1 means automatic orientation.
            root.putLogged("ao", ( customArrowOne ? 1 : 0) + (customArrowTwo ? 10 : 0 )+ (customArrowThree ? 100 : 0) + (customArrowFour ? 1000 : 0) + (customArrowFive ? 10000 : 0) );
        }
        root.putIfChanged("li", iconType, 0);
        root.putIfChanged("smc", incomingType.getId(), defaultSignalMode);
        root.putIfChanged("omc", outgoingType.getId(), defaultOtherMode);
        root.putIfChanged("blc", blockedCount, 0);

        if(lineOverride != null) {
            root.putLogged("lc", lineOverride.getId());
        }

        // Store scale overrides
        root.putLogged("is", iconScale);
        root.putLogged("as", arrowScale);
        root.putLogged("ra", randomArrow);

        if(iconName != null) {
            // The icon name is escaped here and unescaped in loadState.
            root.putLogged("it", (Object) GameUtils.escapeValue(iconName));
        }
        root.putIfChanged("ol", laneMode, 2);
        root.putLogged("icc", innerType.getId());
        root.putLogged("arc", outerType.getId());

        if(signOverride != null) {
            root.putLogged("bv", signOverride.getId());
        }
    }

    /**
     * Missing keys keep the current field values except where a literal default such as 0 for "li"
     * or "blc" is given.
     */
    @Override
    public void loadState(IdMap<Integer> repository, PropertyMap root) {
        super.loadState(repository, root);

        laneMode = root.getInt("ol", laneMode);
        randomArrow = root.getBoolean("ra", randomArrow);
        iconScale = root.getFloat("is", iconScale);
        arrowScale = root.getFloat("as", arrowScale);

        // Load limit
        leftSide = root.getBoolean("sl", leftSide);
        rightSide = root.getBoolean("sr", rightSide);
        speedLimit = root.getInt("s", speedLimit);
        // Decoding 101 gives one = 101 % 10 = 1, two = (101 % 100) / 10 = 0 and three = (101 %
        // 1000) / 100 = 1.
        int code = root.getInt("ao", -1);

        if(code < 0) {
            autoOrient = true;
            // Automatic mode clears the first three flags; four and five keep their current
            // values.
            customArrowOne = customArrowThree = customArrowTwo = false;

        } else {
            autoOrient = false;
            customArrowOne = code % 10 == 1;
            customArrowTwo = (code % 100) / 10 == 1;
            customArrowThree = (code % 1000) / 100 == 1;
            customArrowFour = (code % 10000) / 1000 == 1;
            customArrowFive = (code / 10000) == 1;
        }

        iconName = root.getString("it", iconName);

        if(iconName != null) {
            iconName = GameUtils.unescapeValue(iconName);
        }
        // Only the type is stored here; the matching texture or label is built later by
        // setLaneIcon from resolveReferences.
        iconType = root.getInt("li", 0);
        incomingType = ColorOption.findById(RenderContext.COLOR_SIGNALS, root.getInt("smc", defaultSignalMode));
        outgoingType = ColorOption.findById(RenderContext.COLOR_SIGNALS, root.getInt("omc", defaultOtherMode));
        // Going through setStateIndex also picks the edge texture and colour for the saved style.
        setStateIndex(root.getInt("blc", 0));

        int nodeColor = root.getInt("lc", -1);

        // Only positive ids restore an override; an absent key (-1) or 0 leaves lineOverride as it
        // was.
        if(nodeColor > 0) {
            setNode((ColorOption) ColorOption.findById(signTypes, nodeColor));
        }
        innerType = ColorOption.findById(RenderContext.COLOR_SIGNALS, root.getInt("icc", innerType.getId()));
        outerType = ColorOption.findById(RenderContext.COLOR_SIGNALS, root.getInt("arc", outerType.getId()));
        int overrideSign = root.getInt("bv", -1);

        // An absent "bv" leaves any existing sign override untouched.
        if(overrideSign != -1) {
            signOverride = GameUtils.findInArrayById(ObjectCatalog.getInstance().lanes, overrideSign);
        }
    }

    @Override
    public void resolveReferences(IdMap<Integer> repository) {
        super.resolveReferences(repository);
        // The icon is rebuilt from the loaded type and name, after the base class has resolved its
        // references.
        setLaneIcon(iconType, iconName);
    }

    /**
     * These overrides expose the arrow settings through generic flag names: visible is autoOrient,
     * enabled flag one, hovered flag two, selected flag three, active flag four, locked flag five,
     * highlighted randomArrow.
     */
    @Override
    public boolean isVisible2() {
        return autoOrient;
    }

    @Override
    public void setVisible2(boolean visible) {
        autoOrient = visible;
    }

    @Override
    public boolean isEnabled() {
        return customArrowOne;
    }

    @Override
    public void setEnabled(boolean enabled) {
        customArrowOne = enabled;
    }

    @Override
    public boolean isSelected() {
        return customArrowThree;
    }

    @Override
    public void setSelected(boolean selected) {
        customArrowThree = selected;
    }

    @Override
    public boolean isHovered2() {
        return customArrowTwo;
    }

    @Override
    public void setHovered2(boolean hover) {
        customArrowTwo = hover;
    }

    @Override
    public boolean isActive() {
        return customArrowFour;
    }

    @Override
    public void setActive(boolean activated) {
        customArrowFour = activated;
    }

    @Override
    public boolean isLocked() {
        return customArrowFive;
    }

    @Override
    public void setLocked(boolean strict) {
        customArrowFive = strict;
    }

    @Override
    public boolean isHighlighted() {
        return randomArrow;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        randomArrow = highlighted;
    }

    /**
     * Stores the type and name and refreshes what drawSignals needs; a type outside 0 to 8 leaves
     * iconTexture as it was.
     */
    public void setLaneIcon(int iconType, String name) {
        this.iconType = iconType;
        iconName = name;

        switch(iconType) {
            case 0:
                iconTexture = null;
                break;

            case 1:
                // Find icon size for speed
                if(se.nornevan.software.trafficbuilder.TrafficSettings.getInstance().isMetric()) {
                    SpeedLevel level = SpeedLevel.findStandardLevel(speedLimit);
                    // The speed level's value divided by 5 indexes the sign textures, so a speed
                    // of 50 selects index 10; non-metric settings use the level's spacing instead.
                    iconTexture = Theme.getInstance().speedSignTextures[level.getSpeed() / 5];

                } else {
                    SpeedLevel level = SpeedLevel.findExtendedLevel(speedLimit);
                    iconTexture = Theme.getInstance().speedSignTextures[level.getSpacing() / 5];
                }
                break;

            case 2:
                iconTexture = Theme.getInstance().iconTruck;
                break;

            case 3:
                iconTexture = Theme.getInstance().iconBus;
                break;

            case 4:
                iconTexture = Theme.getInstance().iconTram;
                break;

            case 5:
                iconTexture = Theme.getInstance().iconService;
                break;

            case 6:
                // Type 6 builds the text label instead of a texture.
                updateArrowSign();
                break;

            case 7:
                iconTexture = Theme.getInstance().iconBike;
                break;

            case 8:
                iconTexture = Theme.getInstance().iconPedestrian;
                break;
        }
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconScale(float scale) {
        iconScale = scale;
    }

    public float getIconScale() {
        return iconScale;
    }

    public void setArrowScale(float scale) {
        arrowScale = scale;
    }

    public float getArrowScale() {
        return arrowScale;
    }

    public int getIconType() {
        return iconType;
    }

    /**
     * getState and setState work on outgoingType, getNextState and setNextState on incomingType.
     */
    @Override
    public RenderContext.ColorSignal getState() {
        return outgoingType;
    }

    @Override
    public void setState(RenderContext.ColorSignal state) {
        outgoingType = state;
    }

    @Override
    public RenderContext.ColorSignal getNextState() {
        return incomingType;
    }

    @Override
    public void setNextState(RenderContext.ColorSignal state2) {
        incomingType = state2;
    }

    @Override
    public int getStateIndex() {
        return blockedCount;
    }

    @Override
    public void setStateIndex(int index) {
        // Style table: 1 and the default use the plain edge (1 tinted white), 2 to 5 their own
        // styles untinted, 6 and 7 reuse styles 4 and 5 tinted white.
        blockedCount = index;

        switch(index) {
            case 1:
                blockedTexture = Theme.getInstance().laneEdge;
                blockedType = RenderContext.WHITE;
                break;

            case 8:
                // Style 8 clears the texture and keeps the previous tint.
                blockedTexture = null;
                break;

            case 2:
                blockedTexture = Theme.getInstance().laneEdgeStyle2;
                blockedType = RenderContext.NONE;
                break;

            case 3:
                blockedTexture = Theme.getInstance().laneEdgeStyle3;
                blockedType = RenderContext.NONE;
                break;

            case 4:
                blockedTexture = Theme.getInstance().laneEdgeStyle4;
                blockedType = RenderContext.NONE;
                break;

            case 5:
                blockedTexture = Theme.getInstance().laneEdgeStyle5;
                blockedType = RenderContext.NONE;
                break;

            case 6:
                blockedTexture = Theme.getInstance().laneEdgeStyle4;
                blockedType = RenderContext.WHITE;
                break;

            case 7:
                blockedTexture = Theme.getInstance().laneEdgeStyle5;
                blockedType = RenderContext.WHITE;
                break;

            default:
                blockedTexture = Theme.getInstance().laneEdge;
                blockedType = RenderContext.NONE;
                break;
        }
    }

    /**
     * The line override is exposed as a ColorOption; setNode casts, so passing a ColorOption that
     * is not a ColorSignal throws ClassCastException.
     */
    @Override
    public ColorOption getNode() {
        return lineOverride;
    }

    @Override
    public void setNode(ColorOption color) {
        lineOverride = (RenderContext.ColorSignal) color;
    }

    public int getLaneMode() {
        return laneMode;
    }

    public void setLaneMode(int laneMode) {
        this.laneMode = laneMode;
    }

    public RenderContext.ColorSignal getInnerType() {
        return innerType;
    }

    public void setInnerType(RenderContext.ColorSignal innerType) {
        this.innerType = innerType;
    }

    public RenderContext.ColorSignal getOuterType() {
        return outerType;
    }

    public void setOuterType(RenderContext.ColorSignal outerType) {
        this.outerType = outerType;
    }

    public LaneSign getSignOverride() {
        return signOverride;
    }

    public void setSignOverride(LaneSign signOverride) {
        this.signOverride = signOverride;
    }

    /* Utilities */

    @Override
    public void copyFrom(Road parent) {
        // Copies every setting from another Lane; other road types only get the base class copy.
        super.copyFrom(parent);

        if(parent instanceof Lane) {
            Lane lane = (Lane) parent;
            speedLimit = lane.speedLimit;
            leftSide = lane.leftSide;
            rightSide = lane.rightSide;
            arrowScale = lane.arrowScale;
            autoOrient = lane.autoOrient;
            customArrowFour = lane.customArrowFour;
            customArrowFive = lane.customArrowFive;
            randomArrow = lane.randomArrow;

            customArrowOne = lane.customArrowOne;
            customArrowTwo = lane.customArrowTwo;
            customArrowThree = lane.customArrowThree;

            iconName = lane.iconName;
            // The texture reference is copied but not the text label, which is built on the next
            // setLaneIcon call.
            iconTexture = lane.iconTexture;

            // Adjust relative index
            if(getNodeCount() == 0) {
                // iconScale is converted between a distance and a fraction of length when one side
                // has no nodes; with both present it keeps the same relative position, e.g. 50 on
                // a 200 long parent becomes 25 on a 100 long lane.
                iconScale = lane.iconScale / parent.getLength();
            } else  if(parent.getNodeCount() == 0) {
                iconScale = lane.iconScale * getLength();
            } else {
                iconScale = getLength() * (lane.iconScale / parent.getLength());
            }

            iconType = lane.iconType;
            outgoingType = lane.outgoingType;
            incomingType = lane.incomingType;
            blockedCount = lane.blockedCount;
            lineOverride = lane.lineOverride;

            blockedType = lane.blockedType;
            blockedTexture = lane.blockedTexture;

            laneMode = lane.laneMode;
            outerType = lane.outerType;
            innerType = lane.innerType;
            signOverride = lane.signOverride;
        }
    }

    @Override
    public void updateState(boolean force) {
        // The lane sign is cleared before the base update, so only a later setPolarity call brings
        // it back.
        laneSign = null;
        super.updateState(force);
    }

    /**
     * These three always report true for a lane.
     */
    @Override
    public boolean hasArrows() {
        return true;
    }
    @Override
    public boolean hasSignals() {
        return true;
    }
    @Override
    public boolean hasBlocks() {
        return true;
    }

    /**
     * Representation of static sign
     */
    public static class LaneSign implements Identified {

        /**
         * Immutable description of a catalog sign: an id for saving, a UI image, and the two
         * textures with colours drawn by drawMarkings.
         */
        private final int id;
        private final com.badlogic.gdx.scenes.scene2d.ui.Image renderer;
        private final TextureRegion texture;
        private final TextureRegion altTexture;
        private final RenderContext.ColorSignal color;
        private final RenderContext.ColorSignal altColor;

        /**
         * The icon goes into a UI image scaled to twice its size, while the overlay becomes the
         * first drawn texture.
         */
        public LaneSign(int id, TextureRegion icon, TextureRegion overlay, RenderContext.ColorSignal color, TextureRegion altTexture, RenderContext.ColorSignal altColor) {
            this.id = id;
            this.renderer = new com.badlogic.gdx.scenes.scene2d.ui.Image(icon);
            this.renderer.setScale(2);
            this.texture = overlay;
            this.altTexture = altTexture;
            this.color = color;
            this.altColor = altColor;
        }

        @Override
        public int getId() {
            return id;
        }

        public com.badlogic.gdx.scenes.scene2d.ui.Image getRenderer() {
            return renderer;
        }
    }

    /**
     * Whether vehicles of the given type may drive on this lane.
     */
    public boolean allowsType(VehicleSpawner.VehicleType type) {
        // Delegates to the base class's lane flag check for the given type.
        return isLaneFlagSet(type);
    }
}
