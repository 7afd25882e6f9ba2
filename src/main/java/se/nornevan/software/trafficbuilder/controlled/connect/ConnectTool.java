/*
 * Lets the user draw a new road between traffic nodes, or reshape an existing one, by placing and
 * dragging three helper points: a start point, a curve control point and an end point. A tap state
 * machine (states 0 to 3) places these points in turn. Each end either snaps to a TrafficNode or
 * Steering handle or stays loose. Ends are set through setStartTarget and setEndTarget, which
 * finish by rebuilding the preview. rebuildPreview builds a Connection and a preview Road with
 * CurveBuilder, validates them and refreshes the labels, while the helpers' update methods and the
 * lanePainter overlay draw the blue guide lines. The SignalPanel listener confirms through
 * applyConnection or cancels through cancelEdit, and both paths end in resetSelection. begin sets
 * up the panels, overlays and handles that the other methods rely on, and onExit removes them
 * again.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.curves.Connection;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.controlled.screens.editor.helpers.tasks.CollisionChecker;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.TemplateCache;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.gamemode.geometry.SegmentProxy;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.Steering;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.dialogs.GridPanel;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.ui.callout.RouteLabelsPanel;
import se.nornevan.software.trafficbuilder.ui.callout.SignalPanel;
import se.nornevan.software.trafficbuilder.ui.editor.TrafficToolPanel;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * All drawing state lives in fields shared by the three anonymous helper segments, the overlay
 * element and the two panel listeners, so those inner objects read and change the same state, mode
 * and target fields as the tool's own methods.
 */
public class ConnectTool extends InputHandler {

    /** The color (tint) that is applied on the preview lines. */
    private static final Color HIGHLIGHT_COLOR = Color.BLUE;

    // The selection state
    private int state = -1;

    /**
     * Per-end values compared with TrafficNode.getCycleOffset and passed to every CurveBuilder
     * call; they come from the traffic panel's getDirection on a tap, or from the node or handle
     * an end snaps to, and the SignalPanel is given their difference.
     */
    private int startOffset;
    private int endOffset;

    /**
     * Rebuilt from selectedLink by every rebuildPreview; lanePainter draws it in state 3, and
     * applyConnection moves its intersections onto the real road.
     */
    private Road previewRoad;
    /**
     * Recreated in each begin with the current SignalPanel; rebuildPreview hands it every preview
     * road whose link is still valid.
     */
    private CollisionChecker previewLink;
    /**
     * Road being reshaped when begin received a Selection, null when drawing a new road; while it
     * is set, a cancel rebuilds the road from editSnapshot instead of just clearing the drawing.
     */
    private Road editedSegment;
    /**
     * Nodes that the edited road's ends shared with other roads at begin (degree above one), or
     * null; cancelEdit anchors the ends back to them.
     */
    private TrafficNode startJunctionSegment;
    private TrafficNode endJunctionSegment;
    /**
     * Current anchors of the two ends: a TrafficNode, a Steering handle, or the loose helper point
     * itself; both are null after clearState.
     */
    private Segment endTarget;
    private Segment startTarget;

    /** The node on which the user started a drag operation */
    private Segment hoveredTarget;
    private Connection selectedLink;
    /**
     * Width of a fresh segment of laneType, refreshed by begin and clearState; it is the built
     * road's segment length, and half of it plus half a node's road width is how far steering
     * handles sit from their nodes.
     */
    private int segmentLength;
    private SignalPanel roadSelector;
    private LayerPanel lengthSlider;
    private TrafficToolPanel modeListener;
    private GridPanel laneSpinner;
    /**
     * Vertex buffers for the guide lines from each end helper to midTarget; the helpers' update
     * methods refill them and lanePainter draws them.
     */
    private float[] startPoints = RoadRenderer.createQuadBuffer();
    private float[] endPoints = RoadRenderer.createQuadBuffer();
    /**
     * Steering handles this tool registered as draggables, so that onExit can remove exactly those
     * again; detachHelpers takes handles out when an edited end is released.
     */
    private final List<Steering> createdLinks = new ArrayList<Steering>();
    /**
     * Unit direction that a strict start must leave along, built from the anchor node's angle;
     * startStrict tells whether the start is bound to it at all.
     */
    private final Vector2 startDirection = new Vector2();
    private boolean startStrict = false;
    private final Vector2 endDirection = new Vector2();
    private boolean endStrict = false;
    /**
     * Cleared by midTarget.update when both ends cannot be aligned for a strict lane type;
     * rebuildPreview then falls back to a tangent curve and sets it true again.
     */
    private boolean valid = true;
    private boolean curved = false;
    private RoadType laneType = RoadType.TRAFFIC_LANE;
    /**
     * Mode the preview is actually built with; normally equal to mode, and rebuildPreview resets
     * it to mode before every build.
     */
    private int pendingMode;
    // Drawing mode chosen through modeSelectListener (0 straight, 1 curved, 2 and 3 tap modes, 4 restrictions)
    private int mode = 2;
    /**
     * Set when rebuildPreview replaced the arc with a tangent curve; it hides the guide lines,
     * switches to length-based labels and lets canSnapToTarget accept the link in curved mode.
     */
    private boolean snapping = false;
    /**
     * While true, begin and onExit leave the TrafficToolPanel actor on the map rather than adding
     * or removing it; begin resets it to false.
     */
    private boolean finishing = false;
    /**
     * Positions of the edited road's first and last node at begin, which cancelEdit uses to put
     * the loose end helpers back.
     */
    private final Vector2 startAnchor = new Vector2();
    private final Vector2 endAnchor = new Vector2();
    /**
     * Copy of the edited road taken in begin; passing it to applyConnection rebuilds the road as
     * it was, and buildRoad accepts it without the canSnapToTarget check.
     */
    private final Connection editSnapshot = new Connection();

    /*
     * The control point between the start and end points
     */
    private Segment midTarget = new Segment() {

        private static final long serialVersionUID = -8144648840971975162L;

        @Override
        public void update() {

            // curved is true only when the last built link has a source; a connector between the
            // two end helpers is then attached before aligning.
            if (curved) {
                attach(AngleMath.createConnector(startPoint, endPoint));
            }
            // Alignment runs on every update. With both ends strict, or a curved link, the control
            // point is fitted to both end directions at once, and a failed fit invalidates the
            // preview only for strict lane types. Otherwise the point is pulled toward whichever
            // single end is strict.
            valid = true;
            if (startStrict && endStrict || curved) {
                final boolean startNode = startTarget instanceof TrafficNode;
                final boolean endNode = endTarget instanceof TrafficNode;
                if (!AngleMath.alignSegments(this, startDirection, startTarget, startNode, endDirection, endTarget, endNode)) {
                    if (laneType.isConnectionStrict()) {
                        valid = false;
                    }
                }
            } else {
                if (startStrict) {
                    AngleMath.alignToAnchor(this, startDirection, startTarget, startTarget instanceof TrafficNode);
                }
                if (endStrict) {
                    AngleMath.alignToAnchor(this, endDirection, endTarget, endTarget instanceof TrafficNode);
                }
            }

            // Falls through on purpose: state 3 refreshes the end guide line and then the start
            // one, state 2 has only the start line; both reposition the SignalPanel.
            switch (state) {

                case 3:
                    RoadRenderer.updateLineQuad(HIGHLIGHT_COLOR, endPoint.x, endPoint.y, midTarget.x, midTarget.y,
                            2.0f, Theme.getInstance().lineRegion, endPoints);

                case 2:
                    RoadRenderer.updateLineQuad(HIGHLIGHT_COLOR, startPoint.x, startPoint.y, midTarget.x, midTarget.y,
                            2.0f, Theme.getInstance().lineRegion, startPoints);
                    updateOverlay();
                    break;

                default:
                    break;
            }

        }

        @Override
        public void draw(RenderContext rc) {
            // The control point is drawn only while the guide lines are visible, so it disappears
            // in straight, snapped and fully strict previews.
            if (isPreviewVisible()) {
                super.draw(rc);
            }
        }

        // With both ends strict the curve is fixed by the end directions, so onTouchDragged
        // refuses to move the control point.
        @Override
        public boolean isSelectable() {
            return !startStrict || !endStrict;
        };

        @Override
        public int getRenderLevel() {
            return 5;
        }
    };

    /**
     * Loose end helper: it follows endTarget through setTarget, is listed as draggable only while
     * the end is loose, and refreshes its guide line only in state 3.
     */
    private Segment endPoint = new Segment() {

        private static final long serialVersionUID = 432031570416929921L;

        @Override
        public void update() {
            if (state == 3) {
                // A loose end in a pending straight build starting from a strict anchored start is
                // realigned by alignToAnchor against the start's direction.
                if (startStrict && pendingMode == 0 && startTarget != startPoint && endTarget == endPoint) {
                    AngleMath.alignToAnchor(this, startDirection, startTarget, startTarget instanceof TrafficNode);
                }
                RoadRenderer.updateLineQuad(HIGHLIGHT_COLOR, endPoint.x, endPoint.y, midTarget.x, midTarget.y, 2.0f,
                        Theme.getInstance().lineRegion, endPoints);
                updateOverlay();
            }
        }

        @Override
        public int getRenderLevel() {
            return 5;
        }

        @Override
        public boolean isSelectable() {
            return true;
        };
    };

    /**
     * Loose start helper, the mirror of endPoint; it refreshes its line from state 2 on, because
     * the start guide line exists as soon as the control point is placed.
     */
    private Segment startPoint = new Segment() {

        private static final long serialVersionUID = 432031570416929921L;

        @Override
        public void update() {
            if (state >= 2) {
                // Mirror rule: a loose start in a pending straight build is realigned against a
                // strict anchored end's direction.
                if (endStrict && pendingMode == 0 && endTarget != endPoint && startTarget == startPoint) {
                    AngleMath.alignToAnchor(this, endDirection, endTarget, endTarget instanceof TrafficNode);
                }
                RoadRenderer.updateLineQuad(HIGHLIGHT_COLOR, startPoint.x, startPoint.y, midTarget.x, midTarget.y, 2.0f,
                        Theme.getInstance().lineRegion, startPoints);
                updateOverlay();
            }
        }

        @Override
        public int getRenderLevel() {
            return 5;
        }

        @Override
        public boolean isSelectable() {
            return true;
        };
    };

    /**
     * Overlay added to the context in begin and removed in onExit; all of its work is painting the
     * preview in drawShadow.
     */
    private Element lanePainter = new Element(null) {

        private static final long serialVersionUID = -6907222317308674395L;

        @Override
        public void drawShadow(final RenderContext rc) {

            switch (state) {

                case 3:
                    // The preview road is skipped while start and end lie within 0.1 of each
                    // other; its markings are tinted green when canSnapToTarget would accept the
                    // link and red otherwise.
                    if (selectedLink != null && previewRoad != null
                            && !AngleMath.isClose(startTarget, endTarget, 0.1f)) {
                        Color previousColor = rc.getColor();
                        rc.setColor(canSnapToTarget() ? Color.GREEN : Color.RED);
                        previewRoad.drawMarkings(rc);
                        previewRoad.drawOverlay(rc);
                        previewRoad.drawSignals(rc);
                        // The road base is drawn with a blue batch color and the one-way or
                        // two-way region of the preview's road type; the earlier context color is
                        // restored afterwards.
                        rc.getBatch().setColor(0.0f, 0.0f, 1.0f, 1.0f);
                        if (previewRoad.getMap().isOneWay()) {
                            previewRoad.drawRoadBase(Theme.getInstance().oneWayRoadRegion, rc);
                        } else {
                            previewRoad.drawRoadBase(Theme.getInstance().twoWayRoadRegion, rc);
                        }
                        rc.setColor(previousColor);
                    }

                    if (isPreviewVisible()) {
                        RoadRenderer.drawQuad(rc.getBatch(), endPoints, Theme.getInstance().lineRegion);
                    }

                // Falls through as in midTarget.update: state 3 draws both guide lines, state 2
                // only the start one.
                case 2:
                    if (isPreviewVisible()) {
                        RoadRenderer.drawQuad(rc.getBatch(), startPoints, Theme.getInstance().lineRegion);
                    }

                    break;

                default:
                    break;
            }
        }

        // The overlay has no playback, culling or time-based state, so these hooks do nothing.
        @Override
        public void setPlaying(boolean playing) {

        }

        @Override
        public void updateVisibility(float xmin, float xmax, float ymin, float ymax) {

        }

        @Override
        public void update(float delta) {

        }

    };

    /**
     * Helpers that takesTouch can pick up in state 3, and that the drag and re-snap searches
     * exclude, so an end never snaps onto another helper.
     */
    private final Segment[] targets = { midTarget, endPoint, startPoint };

    /**
     * Shows the offset labels near the preview; rebuildPreview chooses straight, length-based or
     * curved labels, and resetSelection clears them.
     */
    private final RouteLabelsPanel drawer = new RouteLabelsPanel();
    /**
     * One reusable proxy per end, retargeted by resolveStartTarget or resolveEndTarget whenever an
     * end has to be redirected to the selected offset.
     */
    private final SegmentProxy startProxy = new SegmentProxy();
    private final SegmentProxy endProxy = new SegmentProxy();
    /**
     * Re-entry guard: while rebuildPreview re-snaps the ends, setStartTarget and setEndTarget call
     * updateLengthLabel, which calls rebuildPreview again.
     */
    private boolean rebuilding = false;
    /**
     * SignalPanel callbacks: decrease cancels, increase confirms, and a direction choice moves
     * endOffset relative to startOffset.
     */
    private SignalPanel.SignalPanelListener offsetListener = new SignalPanel.SignalPanelListener() {

        @Override
        public void onDecrease() {
            // Read before cancelEdit sets editedSegment to null; only an edit session returns to
            // the previous screen on cancel.
            boolean decrease = editedSegment != null;
            cancelEdit();
            if (decrease)
                goBack();
        }

        @Override
        public void onIncrease() {
            // Builds the road only if buildRoad allows it, and always resets the selection; an
            // edit session then ends and goes back.
            applyConnection(selectedLink);
            if (editedSegment != null) {
                editedSegment = null;
                goBack();
            }
        }

        @Override
        public void onDirectionSelected(final int direction) {
            // For example, startOffset 2 and direction -1 give endOffset 1; the traffic panel is
            // switched to that value and the preview is rebuilt.
            endOffset = startOffset + direction;
            screen.getMapScreen().getTrafficPanel().setDirectionRange(endOffset);
            updateLengthLabel();
        }

    };

    /**
     * TrafficToolPanel callbacks: every real mode or type change throws the current drawing away,
     * because the helpers and the preview depend on both.
     */
    private TrafficToolPanel.ToolListener modeSelectListener = new TrafficToolPanel.ToolListener() {

        @Override
        public void onTypeSelected(RoadType segmentType) {
            if (laneType != segmentType) {
                laneType = segmentType;
                // Order matters: resetSelection runs clearState, which recomputes segmentLength
                // for the new type, before updateHandles moves each handle to the new distance.
                applyMode();
                resetSelection();

                // Update node anchors (if needed)
                for (int i = 0; i < context.getNodes().size(); i++) {
                    TrafficNode node = context.getNodes().get(i);
                    updateHandles(node);
                }
            }
        }

        @Override
        public void onCurved() {
            selectMode(1);
        }

        @Override
        public void onStraight() {
            selectMode(0);
        }

        // Picking the current mode again is ignored, so the drawing in progress survives; onCurved
        // gives 1, onStraight 0, onNode 3, onSegment 2 and onRestrictions 4.
        private void selectMode(int trafficActions) {
            if (mode != trafficActions) {
                mode = trafficActions;
                applyMode();
                resetSelection();
            }
        }

        @Override
        public void onNode() {
            selectMode(3);
        }

        @Override
        public void onSegment() {
            selectMode(2);
        }

        @Override
        public void onRestrictions() {
            selectMode(4);
        }

        @Override
        public void onKindSelected(VehicleType selectedVehicle) {
            screen.getMapScreen().getTrafficPanel().selectKind(selectedVehicle);
        }
    };

    /**
     * Executor handed to each CollisionChecker that begin creates.
     */
    private final com.badlogic.gdx.utils.async.AsyncExecutor stage;

    /**
     * Argument that puts begin into edit mode: road is the road to reshape, and segment is
     * compared with its first node to decide which end the drag starts on.
     */
    public static class Selection {
        public TrafficNode segment;
        public Road road;
    }

    public ConnectTool(final MapScreen screen, final GameContext context, com.badlogic.gdx.utils.async.AsyncExecutor stage) {
        super(screen, context);
        this.stage = stage;
    }

    @Override
    public void begin(Object selection) {
        // clearState runs with the previous laneType; segmentLength is recomputed below once the
        // edited road's type is known.
        clearState();
        if (selection instanceof Selection) {
            editedSegment = ((Selection) selection).road;
            laneType = editedSegment.getMap();
        } else {
            editedSegment = null;
        }
        screen.getMapScreen().setAdvancedView(true);
        screen.getMapScreen().getTrafficPanel().selectAction(1);
        context.getOverlays().add(lanePainter);
        context.getOverlays().add(drawer);
        pendingMode = mode;
        // The panels are looked up on the map only once and kept across sessions.
        if (roadSelector == null) {
            roadSelector = screen.getMap().findActor(SignalPanel.class);
        }
        if (roadSelector != null) {
            roadSelector.setListener(offsetListener);
        }
        if (laneSpinner == null) {
            laneSpinner = screen.getMap().findActor(GridPanel.class);
        }
        selectedLink = null;
        segmentLength = laneType.createSegment().getWidth();
        state = 0;
        context.reindex();
        screen.getMap().findActor(LayerPanel.class).getLaneButton().setChecked(true);
        // Each major node gets steering handles on its open sides, so that a new road can start or
        // end beside it.
        for (int i = 0; i < context.getNodes().size(); i++) {
            TrafficNode node = context.getNodes().get(i);
            createHandles(node);
        }
        if (lengthSlider == null) {
            lengthSlider = screen.getMap().findActor(LayerPanel.class);
        }
        if (modeListener == null) {
            modeListener = screen.getMap().findActor(TrafficToolPanel.class);
        }
        modeListener.setListener(modeSelectListener);
        applyMode();
        // A new drawing shows the mode panel; an edit session shows only the SignalPanel, added at
        // the end.
        if (!finishing && editedSegment == null) {
            screen.getMap().addActor(modeListener);
        }
        
        previewLink = new CollisionChecker(roadSelector, context, stage);
        finishing = false;
        
        // Edit session: the road enters state 3 directly in curved mode, with both ends loose at
        // the road's end nodes and the control point draggable.
        if (editedSegment != null) {
            state = 3;
            mode = 1;
            editSnapshot.load(editedSegment);
            startAnchor.set(editedSegment.getFirstNode());
            endAnchor.set(editedSegment.getLastNode());
            // A node of degree above one is shared with other roads, so it is remembered for
            // cancelEdit; a degree-one node belongs to this road alone.
            startJunctionSegment = editedSegment.getFirstNode().getDegree() > 1 ? editedSegment.getFirstNode() : null;
            endJunctionSegment = editedSegment.getLastNode().getDegree() > 1 ? editedSegment.getLastNode() : null;
            // Handles left on degree-one ends are dropped first; attachHelpers then cuts each such
            // end from its neighbour node and gives the neighbour a handle instead, so the end can
            // be dragged away and snapped back.
            detachHelpers(editedSegment.getFirstNode());
            detachHelpers(editedSegment.getLastNode());
            attachHelpers(editedSegment.getFirstNode());
            attachHelpers(editedSegment.getLastNode());
            CurveBuilder.prepareSegment(context, editedSegment);
            startPoint.setTarget(editedSegment.getFirstNode());
            // Both ends start loose while following the end nodes; the setStartTarget and
            // setEndTarget calls below mark them not strict and rebuild.
            startTarget = startPoint;
            endPoint.setTarget(editedSegment.getLastNode());
            endTarget = endPoint;
            context.getDraggables().add(midTarget);
            setStartTarget(startPoint);
            setEndTarget(endPoint);
            // Preselects the end matching the grabbed node as the dragged helper; any node other
            // than the first selects the end point.
            if (((Selection) selection).segment == editedSegment.getFirstNode()) {
                hoveredTarget = startPoint;
            } else {
                hoveredTarget = endPoint;
            }
            startPoint.update();
            endPoint.update();
            midTarget.update();
            rebuildPreview();
            // The rebuilt preview road then takes over the edited road's properties through
            // copyFrom.
            previewRoad.copyFrom(editedSegment);
            roadSelector.setAltVisible(false);
            updateOverlay();
            updateLengthLabel();
            screen.getMap().addActor(roadSelector);
        }
    }

    /**
     * Guide lines and the control point show only in curved builds, not while snapped to a tangent
     * curve, only when at least one end is free, and in state 3 only while the link has no source.
     */
    private boolean isPreviewVisible() {
        return (state != 3 || selectedLink.getSource() == null) && pendingMode == 1 && !snapping
                && (!startStrict || !endStrict);
    }

    /**
     * Only degree-one ends have handles of their own to drop; the node's links to those Steering
     * objects are left as they are.
     */
    private void detachHelpers(TrafficNode node) {
        if (node.getDegree() == 1) {
            if (node.getLeftNode() instanceof Steering) {
                createdLinks.remove(node.getLeftNode());
                context.getDraggables().remove(node.getLeftNode());
            }
            if (node.getRightNode() instanceof Steering) {
                createdLinks.remove(node.getRightNode());
                context.getDraggables().remove(node.getRightNode());
            }
        }
    }

    /**
     * For a degree-one node, each side linked to another TrafficNode is cut: the neighbour gets a
     * new Steering on the side that pointed back, and this node's side is set to null.
     */
    private void attachHelpers(TrafficNode startNode) {
        if (startNode.getDegree() == 1) {
            if (startNode.getLeftNode() instanceof TrafficNode) {
                TrafficNode node = (TrafficNode) startNode.getLeftNode();
                boolean left = node.getLeftNode() == startNode;
                Steering steering = new Steering(node, left);
                steering.setStart(startNode).setEnd(node).build();
                steering.captureNormal();
                // The offset is (neighbour road width + segmentLength) / 2; for example, width 4
                // and segmentLength 6 give 5.
                steering.move((node.getSegment().getWidth() + segmentLength) / 2);
                createdLinks.add(steering);
                context.getDraggables().add(steering);
                if (left) {
                    node.setLeftNode(steering);
                } else {
                    node.setRightNode(steering);
                }
                startNode.setLeftNode((Segment) null);
            }
            if (startNode.getRightNode() instanceof TrafficNode) {
                TrafficNode node = (TrafficNode) startNode.getRightNode();
                boolean left = node.getLeftNode() == startNode;
                Steering steering = new Steering(node, left);
                steering.setStart(startNode).setEnd(node).build();
                steering.captureNormal();
                steering.move((node.getSegment().getWidth() + segmentLength) / 2);
                createdLinks.add(steering);
                context.getDraggables().add(steering);
                if (left) {
                    node.setLeftNode(steering);
                } else {
                    node.setRightNode(steering);
                }
                startNode.setRightNode((Segment) null);
            }
        }
    }

    /**
     * Creates or adjusts the steering handles on both sides of a major node.
     */
    private void createHandles(TrafficNode node) {
        // Open sides get a new Steering that points along the node's road on the right and
        // opposite it on the left (angle minus π). When the node has next links, the first one's
        // road start angle replaces the node's own end angle. Sides that already hold a Steering
        // reuse it, sides linked to a TrafficNode get none, and each handle is moved out and
        // registered as draggable.
        if (node.isMajorNode()) {
            Steering leftHandle = null;
            Steering rightHandle = null;

            if (node.getLeftNode() == null) {
                leftHandle = new Steering(node, true);
                if (node.getNextCount() == 0) {
                    leftHandle.setOffsets(0.0f, 1.0f).setAngle(node.getSegment().getEndAngle() - (float) Math.PI);
                } else {
                    leftHandle.setOffsets(0.0f, 1.0f).setAngle(
                            node.getNextLink(0).getStartNode().getSegment().getStartAngle() - (float) Math.PI);
                }
                leftHandle.captureNormal();
                node.setLeftNode(leftHandle);
            } else if (node.getLeftNode() instanceof Steering) {
                leftHandle = (Steering) node.getLeftNode();
            }
            if (leftHandle != null) {
                leftHandle.move((node.getSegment().getWidth() + segmentLength) / 2);
                createdLinks.add(leftHandle);
                context.getDraggables().add(leftHandle);
            }
            if (node.getRightNode() == null) {
                rightHandle = new Steering(node, false);
                if (node.getNextCount() == 0) {
                    rightHandle.setOffsets(0.0f, 1.0f).setAngle(node.getSegment().getEndAngle());
                } else {
                    rightHandle.setOffsets(0.0f, 1.0f).setAngle(
                            node.getNextLink(0).getStartNode().getSegment().getStartAngle());
                }
                rightHandle.captureNormal();
                node.setRightNode(rightHandle);
            } else if (node.getRightNode() instanceof Steering) {
                rightHandle = (Steering) node.getRightNode();
            }
            if (rightHandle != null) {
                rightHandle.move((node.getSegment().getWidth() + segmentLength) / 2);
                createdLinks.add(rightHandle);
                context.getDraggables().add(rightHandle);
            }
        }
    }

    /**
     * Only moves existing handles to the distance for the current segmentLength; it creates and
     * registers nothing.
     */
    private void updateHandles(TrafficNode node) {
        if (node.isMajorNode()) {
            if (node.getLeftNode() instanceof Steering) {
                Steering leftHandle = (Steering) node.getLeftNode();
                leftHandle.move((node.getSegment().getWidth() + segmentLength) / 2);
            }
            if (node.getRightNode() instanceof Steering) {
                Steering rightHandle = (Steering) node.getRightNode();
                rightHandle.move((node.getSegment().getWidth() + segmentLength) / 2);
            }
        }
    }

    /**
     * pendingMode follows mode again; the road type is pushed to the panel only in straight and
     * curved modes.
     */
    private void applyMode() {
        pendingMode = mode;
        if (mode == 0 || mode == 1) {
            modeListener.selectRoadType(laneType);
        }
        modeListener.selectAction(mode);
    }

    @Override
    public void onExit() {
        screen.getMapScreen().setAdvancedView(false);
        screen.getMapScreen().getTrafficPanel().selectAction(-5);
        // cancelEdit runs before the listeners are detached, so an unfinished edit puts its road
        // back first.
        cancelEdit();
        screen.getMap().findActor(LayerPanel.class).getLaneButton().setChecked(false);
        if (roadSelector != null) {
            roadSelector.setListener((SignalPanel.SignalPanelListener) null);
        }
        // Only the handles' draggable entries are removed; the Steering objects stay linked on
        // their nodes.
        context.getDraggables().removeAll(createdLinks);
        modeListener.setListener((TrafficToolPanel.ToolListener) null);
        if (!finishing) {
            screen.getMap().removeActor(modeListener);
        }
        context.getOverlays().remove(lanePainter);
        context.getOverlays().remove(drawer);
    }

    /**
     * Besides pushing both offsets to the panels (start as the range, end minus start as the
     * direction, so 1 and 3 give 2), it always rebuilds the preview; rebuildPreview's own guard
     * stops the recursion.
     */
    private void updateLengthLabel() {
        int direction = screen.getMapScreen().getTrafficPanel().getDirection();
        laneSpinner.setLayer(direction);
        roadSelector.setDirectionRange(startOffset);
        roadSelector.setDirection(endOffset - startOffset);
        rebuildPreview();
    }

    /**
     * Back to state 0 with no helper draggable and the SignalPanel removed; the context is
     * reindexed only if a drawing had begun, and roadSelector must already be found.
     */
    private void resetSelection() {
        drawer.clearLabels();
        if (state > 0)
            context.reindex();
        context.getDraggables().remove(startPoint);
        context.getDraggables().remove(midTarget);
        context.getDraggables().remove(endPoint);
        screen.getMap().removeActor(roadSelector);
        roadSelector.setAltVisible(false);
        state = 0;
        clearState();
    }

    /**
     * Leaves the helpers, panels and state untouched; callers such as resetSelection set the state
     * themselves.
     */
    private void clearState() {
        valid = true;
        snapping = false;
        curved = false;
        startStrict = false;
        endStrict = false;
        pendingMode = mode;
        startTarget = null;
        endTarget = null;
        segmentLength = laneType.createSegment().getWidth();
    }

    /**
     * Modes 3 and 2 use the inherited handleTap with arguments 1 and 2; every other mode draws on
     * the canvas.
     */
    @Override
    public boolean onTapped(float stageX, float stageY) {
        if (mode == 3) {
            return handleTap(stageX, stageY, 1);
        } else if (mode == 2) {
            return handleTap(stageX, stageY, 2);
        } else {
            return handleCanvasTap(stageX, stageY);
        }
    }

    /**
     * Each tap moves one step: state 0 picks the start, state 1 places the control point (and the
     * end too in straight mode or on a node), and state 2 picks the end; in state 3 the tap is not
     * consumed.
     */
    private boolean handleCanvasTap(float stageX, float stageY) {
        float mapX = screen.getProjection().toWorldX(stageX, stageY);
        float mapY = screen.getProjection().toWorldY(stageX, stageY);

        if (state == 0) {
            startStrict = false;
            endStrict = false;
            // Searches the draggables within 40 map units, filtered by the traffic panel; only a
            // TrafficNode or a Steering can anchor the start.
            Segment segment = pickNearestFiltered(mapX, mapY, context.getDraggables(), 40, screen.getMapScreen().getTrafficPanel());

            startOffset = screen.getMapScreen().getTrafficPanel().getDirection();
            updateLengthLabel();

            if (segment != null && (segment instanceof TrafficNode || segment instanceof Steering)) {
                setStartTarget(segment);
            } else {
                // With no anchor, the start is the loose helper placed at the tap and registered
                // as both segment and draggable.
                startTarget = startPoint;
                setEndTarget(startPoint.createAt(mapX, mapY));
                context.getSegments().add(startPoint);
                context.getDraggables().add(startPoint);
            }
            startPoint.update();
            state = 1;
            return true;
        } else if (state == 1) {
            // The control point goes where the tap lands; only then is the same tap tested against
            // nodes, with the control point itself excluded.
            setEndTarget(midTarget.createAt(mapX, mapY));
            context.getDraggables().add(midTarget);
            state = 2;
            midTarget.update();
            Segment segment = pickNearestFilteredExcept(mapX, mapY, context.getDraggables(), 40, screen.getMapScreen().getTrafficPanel(), midTarget);

            endOffset = screen.getMapScreen().getTrafficPanel().getDirection();
            updateLengthLabel();

            // Ending on a node finishes the drawing at once, with the SignalPanel's alternate part
            // shown only in straight mode.
            if (segment != null && (segment instanceof TrafficNode || segment instanceof Steering)) {
                setEndTarget(segment);
                state = 3;
                endPoint.update();
                midTarget.update();
                startPoint.update();
                if (roadSelector != null) {
                    roadSelector.setAltVisible(mode == 0);
                    updateOverlay();
                    updateLengthLabel();
                    screen.getMap().addActor(roadSelector);
                }

                // An anchored start turns a straight build curved for the two updates below; the
                // rebuildPreview after them resets pendingMode to mode.
                if (pendingMode == 0 && startTarget != startPoint) {
                    pendingMode = 1;
                    endPoint.update();
                    midTarget.update();
                }
                rebuildPreview();
            }
            // Straight mode needs no control tap: if the end did not snap, the loose end point is
            // set at this tap and pinned as endTarget.
            if (state == 2 && mode == 0) {
                setEndTarget(endPoint.createAt(mapX, mapY));
                endTarget = endPoint;
                context.getDraggables().add(endPoint);
                state = 3;
                endPoint.update();
                midTarget.update();
                startPoint.update();
                if (roadSelector != null) {
                    roadSelector.setAltVisible(mode == 0);
                    updateOverlay();
                    updateLengthLabel();
                    screen.getMap().addActor(roadSelector);
                }
                rebuildPreview();
            }
            return true;
        } else if (state == 2) {
            Segment segment = pickNearestFiltered(mapX, mapY, context.getDraggables(), 40, screen.getMapScreen().getTrafficPanel());

            endOffset = screen.getMapScreen().getTrafficPanel().getDirection();
            updateLengthLabel();

            if (segment != null && (segment instanceof TrafficNode || segment instanceof Steering)) {
                setEndTarget(segment);
            } else {
                endTarget = endPoint;
                setEndTarget(endPoint.createAt(mapX, mapY));
                context.getDraggables().add(endPoint);
            }
            state = 3;
            // Updates run end, control, start, so the control point is aligned against the new end
            // before the start line is redrawn toward it.
            endPoint.update();
            midTarget.update();
            startPoint.update();
            if (roadSelector != null) {
                updateOverlay();
                updateLengthLabel();
                screen.getMap().addActor(roadSelector);
            }
            rebuildPreview();

            return true;
        }
        return false;
    }

    /**
     * Set the road segment at which we want to end the road
     */
    private void setEndTarget(Segment segment) {
        // Removing and re-adding keeps endPoint listed once in the segments after it is
        // retargeted.
        context.getSegments().remove(endPoint);
        endTarget = segment;
        endPoint.setTarget(endTarget);
        context.getSegments().add(endPoint);
        // Strictness starts from the lane type: a node keeps it only if its own type is strict
        // too, a Steering keeps it unchanged, and a loose point never has it.
        endStrict = laneType.isConnectionStrict();
        if (segment instanceof TrafficNode) {
            TrafficNode node = (TrafficNode) segment;
            if (node.getSegmentType().isConnectionStrict()) {
                // The end direction is the node angle turned half round: at angle π/2 it is (0,
                // -1), while a start at the same node gets (0, 1).
                endDirection.set(-1.0f, 0.0f).rotateRad(CurveBuilder.getNodeAngle(node));
            } else {
                endStrict = false;
            }
            // An anchored end adopts its node's offset, or its handle parent's, overriding the
            // panel value.
            endOffset = node.getCycleOffset();
        } else if (segment instanceof Steering) {
            Steering steering = (Steering) segment;
            endDirection.set(-1.0f, 0.0f).rotateRad(CurveBuilder.getNodeAngle(steering.getParent()));
            endOffset = steering.getParent().getCycleOffset();
        } else {
            endStrict = false;
        }
        updateLengthLabel();
    }

    /**
     * Mirror of setEndTarget, with the start direction pointing along the node angle.
     */
    private void setStartTarget(Segment segment) {
        context.getSegments().remove(startPoint);
        startTarget = segment;
        startPoint.setTarget(startTarget);
        context.getSegments().add(startPoint);
        startStrict = laneType.isConnectionStrict();
        if (segment instanceof TrafficNode) {
            TrafficNode node = (TrafficNode) segment;
            if (node.getSegmentType().isConnectionStrict()) {
                startDirection.set(1.0f, 0.0f).rotateRad(CurveBuilder.getNodeAngle(node));
            } else {
                startStrict = false;
            }
            startOffset = node.getCycleOffset();
        } else if (segment instanceof Steering) {
            Steering steering = (Steering) segment;
            startDirection.set(1.0f, 0.0f).rotateRad(CurveBuilder.getNodeAngle(steering.getParent()));
            startOffset = steering.getParent().getCycleOffset();
        } else {
            startStrict = false;
        }
        updateLengthLabel();
    }

    @Override
    public boolean takesTouch(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float stageX, float stageY, int pointer, int button) {
        // In state 3 a touch grabs the nearest helper within 50 units, the control point only in
        // curved mode; a miss leaves hoveredTarget null, so onPan pans the camera.
        hoveredTarget = null;
        if (state == 3) {
            float mapX = screen.getProjection().toWorldX(stageX, stageY);
            float mapY = screen.getProjection().toWorldY(stageX, stageY);
            if (mode == 1) {
                hoveredTarget = pickNearestArray(mapX, mapY, targets, 50);
            } else {
                hoveredTarget = pickNearestArrayExcept(mapX, mapY, targets, 50, midTarget);
            }
            if (hoveredTarget == null) {
                return super.takesTouch(actor, stageX, stageY, pointer, button);
            }
            return hoveredTarget != null;
        }
        return super.takesTouch(actor, stageX, stageY, pointer, button);
    }


    @Override
    public void onTouchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float stageX, float stageY, int pointer) {

        // A helper that is not selectable, which is the control point with both ends strict,
        // cannot be dragged.
        if (hoveredTarget != null && !hoveredTarget.isSelectable()) {
            return;
        }

        if (hoveredTarget != null) {
            float mapX = screen.getProjection().toWorldX(stageX, stageY);
            float mapY = screen.getProjection().toWorldY(stageX, stageY);
            // Searches the draggables within 50 units, skipping the three helpers, for a node or
            // handle to snap to.
            Segment newEndTarget = pickNearestExcludingAll(mapX, mapY, context.getDraggables(), 50, screen.getMapScreen().getTrafficPanel(), targets);
            boolean changed = false;

            // Snapping an end removes its loose helper from the draggables; dragging the control
            // point over a node only moves it.
            if ((newEndTarget instanceof TrafficNode || newEndTarget instanceof Steering)) {
                if (hoveredTarget == startPoint) {
                    context.getDraggables().remove(startPoint);
                    setStartTarget(newEndTarget);
                    endPoint.update();
                    midTarget.update();
                    startPoint.update();
                    changed = true;

                } else if (hoveredTarget == endPoint) {
                    context.getDraggables().remove(endPoint);
                    setEndTarget(newEndTarget);
                    endPoint.update();
                    midTarget.update();
                    startPoint.update();
                    changed = true;
                }
            } else if (hoveredTarget == startPoint && startPoint != startTarget) {
                pendingMode = mode;
                context.getDraggables().add(startPoint);
                setStartTarget(startPoint);
                if (startTarget != null && endTarget != null) {
                    AngleMath.alignBetween(startTarget, endTarget, midTarget);
                }

            } else if (hoveredTarget == endPoint && endPoint != endTarget) {
                pendingMode = mode;
                context.getDraggables().add(endPoint);
                setEndTarget(endPoint);
                if (startTarget != null && endTarget != null) {
                    AngleMath.alignBetween(startTarget, endTarget, midTarget);
                }
            }
            // Unsnapped helpers follow the pointer; snapped ends already sit on their anchor.
            if (!changed) {
                hoveredTarget.createAt(mapX, mapY);
                hoveredTarget.update();
            }
            rebuildPreview();
        } else {
            super.onTouchDragged(actor, stageX, stageY, pointer);
        }
    }

    @Override
    public void onTouchUp(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y, int pointer, int button) {
        super.onTouchUp(actor, x, y, pointer, button);
        hoveredTarget = null;
    }

    /**
     * Replace the start node with a redirection that will give us the node that will use the current direction selection.
     */
    private Segment resolveStartTarget() {
        // A loose start always goes through startProxy; an anchored one does so only when its
        // node's offset, or its handle parent's, differs from startOffset, for example node offset
        // 0 with startOffset 1. A null startTarget comes back as null.
        Segment start = startTarget;
        if (start != startPoint) {
            if (start instanceof TrafficNode) {
                TrafficNode node = (TrafficNode) start;
                if (node.getCycleOffset() != startOffset) {
                    startProxy.setTarget(start);
                    start = startProxy;
                }
            } else if (start instanceof Steering) {
                Steering steering = (Steering) start;
                if (steering.getParent().getCycleOffset() != startOffset) {
                    startProxy.setTarget(start);
                    start = startProxy;
                }
            }
        } else {
            startProxy.setTarget(start);
            start = startProxy;
        }
        return start;
    }
    
    /**
     * Replace the end node with a redirection that will give us the node that will use the current direction selection.
     */
    private Segment resolveEndTarget() {
        // Same rules for the end, with endProxy and endOffset.
        Segment end = endTarget;
        if (end != endPoint) {
            if (end instanceof TrafficNode) {
                TrafficNode node = (TrafficNode) end;
                if (node.getCycleOffset() != endOffset) {
                    endProxy.setTarget(end);
                    end = endProxy;
                }
            } else if (end instanceof Steering) {
                Steering steering = (Steering) end;
                if (steering.getParent().getCycleOffset() != endOffset) {
                    endProxy.setTarget(end);
                    end = endProxy;
                }
            }
        } else {
            endProxy.setTarget(end);
            end = endProxy;
        }
        return end;
    }

    private void rebuildPreview() {
        // Nested calls from setStartTarget or setEndTarget during re-snapping stop here.
        if (rebuilding) {
            return;
        }
        pendingMode = mode;
        Segment start = resolveStartTarget();

        Segment end = resolveEndTarget();

        // Nothing is built until both ends exist.
        if (start == null || end == null) {
            return;
        }
        rebuilding = true;

        if (state == 3) {
            // The panel direction is switched to each end's offset for that end's search and
            // restored afterwards, so each search is filtered with its own offset.
            int direction = screen.getMapScreen().getTrafficPanel().getDirection();
            // Test for start point link:
            screen.getMapScreen().getTrafficPanel().setDirectionRange(startOffset);
            context.getDraggables().remove(startPoint);
            // The local shadows the field, which setStartTarget updates; a node or handle within 5
            // units of the start helper re-anchors it, otherwise the loose helper is restored.
            Segment startTarget = pickNearestExcludingAll(startPoint.x, startPoint.y, context.getDraggables(), 5, screen.getMapScreen()
                    .getTrafficPanel(), targets);
            if ((startTarget instanceof TrafficNode || startTarget instanceof Steering)) {
                setStartTarget(startTarget);
            } else {
                context.getDraggables().add(startPoint);
                setStartTarget(startPoint);
            }

            screen.getMapScreen().getTrafficPanel().setDirectionRange(endOffset);
            // Test for end point link:
            context.getDraggables().remove(endPoint);
            Segment endTarget = pickNearestExcludingAll(endPoint.x, endPoint.y, context.getDraggables(), 5, screen.getMapScreen()
                    .getTrafficPanel(), targets);
            if ((endTarget instanceof TrafficNode || endTarget instanceof Steering)) {
                setEndTarget(endTarget);
            } else {
                context.getDraggables().add(endPoint);
                setEndTarget(endPoint);
            }
            endPoint.update();
            midTarget.update();
            startPoint.update();
            // Both ends are resolved again, because re-snapping can change their targets and
            // offsets.
            start = resolveStartTarget();
            end = resolveEndTarget();
            screen.getMapScreen().getTrafficPanel().setDirectionRange(direction);
        }
        rebuilding = false;

        snapping = false;

        // pendingMode 0 gives a straight connection; any other value gives an arc through
        // midTarget.
        if (pendingMode == 0) {
            selectedLink = CurveBuilder.buildStraightCurve(start, end, segmentLength, 0, 0, startOffset, endOffset);
        } else {
            selectedLink = CurveBuilder.buildArcCurve(start, midTarget, end, segmentLength, 0, 0, startOffset, endOffset);
            selectedLink.setControlPoint(midTarget);
            selectedLink.setLaneType(laneType);
            curved = selectedLink.getSource() != null;
            midTarget.update();

            // Strict lane types fall back to a curve built from the end tangents when alignment
            // failed, or when the arc between two anchored ends is invalid.
            if (laneType.isConnectionStrict()) {
                if (!valid
                        || (!selectedLink.isValid() && (startTarget != startPoint && endTarget != endPoint))) {
                    selectedLink = CurveBuilder.buildCurveViaTangents(start, end, segmentLength, 0, 0, startOffset, endOffset);

                    if (selectedLink.hasOffsets()) {
                        float angleBetween = AngleMath.angleBetween(start, end);
                        float diffAngle = AngleMath.angleDiff(angleBetween, selectedLink.getStartOffset());
                        // The tangent curve is rejected when its start angle turns more than π/2
                        // away from the line between the ends, for example a difference of 2.0
                        // radians.
                        if (Math.abs(diffAngle) > 1.5707964f) {
                            selectedLink.setRejectReason("qBEAngle");
                        }
                    }
                    // The fallback counts as valid and sets snapping, which hides the guide lines.
                    valid = true;
                    snapping = true;
                }
            }
            curved = selectedLink.getSource() != null;
            midTarget.update();
        }

        selectedLink.setLaneType(laneType);

        // Each end that resolved to a TrafficNode must sit on a road whose type accepts laneType;
        // 1 means allowed, and any other end counts as allowed.
        int fromCondition = 1;
        int toCondition = 1;
        Road fromRoad = null;
        Road toRoad = null;
        
        if (start instanceof TrafficNode) {
            fromRoad = ((TrafficNode) start).getSegment();
        }
        if (end instanceof TrafficNode) {
            toRoad = ((TrafficNode) end).getSegment();
        }

        if (fromRoad != null) {
            fromCondition = fromRoad.getMap().isConnectable(laneType) ? 1 : 0;
        }
        if (toRoad != null) {
            toCondition = toRoad.getMap().isConnectable(laneType) ? 1 : 0;
        }
        if (fromCondition == 0 || toCondition == 0) {
            selectedLink.setRejectReason("qBEConnect");
        }
        
        previewRoad = CurveBuilder.buildRoadCurve(laneType, selectedLink, startPoint, endPoint, segmentLength);
        // Only links that are still valid go to the collision checker; rejected ones clear the
        // ignore-validation flag, which makes canSnapToTarget refuse them, and their reason is
        // shown in the SignalPanel.
        if (selectedLink.isValid()) {
            previewLink.check(previewRoad, selectedLink);
        } else {
            selectedLink.setIgnoreValidation(false);
            roadSelector.setStatus(Strings.describe(selectedLink.getRejectReason()));
        }
        updateOverlay();
        // The middle entry of the point list, at index length / 2 (index 3 of 7 points), gives the
        // straight labels their x and y.
        float[] midPoint = selectedLink.getPoints()[selectedLink.getPoints().length / 2];
        // Straight labels appear when both ends are strict or the link has a source. Otherwise,
        // straight mode shows straight labels from state 2 on, and curved mode in state 3 shows
        // length-based labels after a tangent snap and curved labels otherwise. In every other
        // case the labels are cleared.
        if (startStrict && endStrict || selectedLink.getSource() != null) {
            drawer.showStraightLabels(startPoint, endPoint, midPoint[0], midPoint[1], startOffset, endOffset);
        } else {
            if (mode == 0 && state >= 2) {
                drawer.showStraightLabels(startPoint, endPoint, midPoint[0], midPoint[1], startOffset, endOffset);
            } else if (mode == 1 && state >= 3) {
                if (snapping) {
                    drawer.showStraightLabelsFromLength(startPoint, endPoint, startOffset, endOffset, previewRoad);
                } else {
                    drawer.showCurvedLabels(startPoint, midTarget, endPoint, startOffset, endOffset);
                }
            } else {
                drawer.clearLabels();
            }
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

    @Override
    public void onPan(float stageX, float stageY, float deltaX, float deltaY) {
        // Panning is blocked while a helper is dragged; the SignalPanel is repositioned after the
        // camera moves.
        if (hoveredTarget == null) {
            panCamera(stageX, stageY, deltaX, deltaY);
            updateOverlay();
        }
    }

    /**
     * Runs on confirm with the current link and on cancel with editSnapshot; buildRoad returns
     * null when the link may not be applied, and the selection is reset either way.
     */
    private void applyConnection(Connection link) {
        Road result = buildRoad(link);
        if (result != null) {
            selectedLink = null;
            adoptRoad(result);
            finishRoad(result);
            // A new road takes over the intersections found on the preview road: whichever side
            // pointed to previewRoad now points to the result, and the other road registers the
            // intersection and updates.
            if (link != editSnapshot) {
                for (int i = 0; i < previewRoad.getConnections().size(); i++) {
                    Intersection intersection = previewRoad.getConnections().get(i);
                    result.addConnection(intersection);
                    if (intersection.getFirstDirection() == previewRoad) {
                        intersection.setDirections(result, intersection.getSecondDirection());
                        intersection.getSecondDirection().addConnection(intersection);
                        intersection.getSecondDirection().updateState(true);
                    } else {
                        intersection.setDirections(intersection.getFirstDirection(), result);
                        intersection.getFirstDirection().addConnection(intersection);
                        intersection.getFirstDirection().updateState(true);
                    }
                    context.getIntersections().add(intersection);
                }
            } else {
                // A restored road has no preview intersections to carry over, so its collisions
                // are worked out again.
                CurveBuilder.resolveSegmentCollisions(context, result, true);
            }
            if (!result.getConnections().isEmpty()) {
                result.updateState(true);
                screen.applyCamera();
            }
            SoundManager.getInstance().playEffect(SoundManager.plop);
        }
        resetSelection();
    }

    /**
     * Puts the ends back at their begin positions and anchors, then applies editSnapshot, so the
     * road is rebuilt as it was loaded.
     */
    private void cancelEdit() {
        if (editedSegment != null) {
            startOffset = editSnapshot.getStartLanes();
            endOffset = editSnapshot.getEndLanes();
            startPoint.setPosition(startAnchor);
            endPoint.setPosition(endAnchor);
            startTarget = startJunctionSegment != null ? startJunctionSegment : startPoint;
            endTarget = endJunctionSegment != null ? endJunctionSegment : endPoint;
            applyConnection(editSnapshot);
            editedSegment = null;
        } else {
            resetSelection();
        }
    }

    /**
     * Each new end node is joined with any handle that sits on it; see mergeCoincident.
     */
    private void finishRoad(Road result) {
        mergeCoincident(result.getFirstNode());
        mergeCoincident(result.getLastNode());
        result.updateState(true);
    }

    /**
     * The old end anchors leave the draggables and the new road's end nodes join them; ends of
     * degree one get steering handles.
     */
    private void adoptRoad(Road result) {
        context.getDraggables().remove(startTarget);
        context.getDraggables().remove(endTarget);
        context.getDraggables().add(result.getFirstNode());
        context.getDraggables().add(result.getLastNode());
        if (result.getNode(0).getDegree() == 1) {
            createHandles(result.getNode(0));
        }
        if (result.getNode(result.getNodeCount() - 1).getDegree() == 1) {
            createHandles(result.getNode(result.getNodeCount() - 1));
        }
    }

    private Road buildRoad(Connection link) {
        // editSnapshot bypasses the check, so a cancelled edit is always rebuilt.
        if (link == editSnapshot || canSnapToTarget()) {
            Segment start = resolveStartTarget();
            Segment end = resolveEndTarget();
            Road result = CurveBuilder.createRoad(laneType, context, link, start, end, segmentLength);
            // Template values for laneType are copied onto the new road before its state update.
            result.copyFrom(TemplateCache.getInstance().getSegment(laneType));
            result.updateState(true);
            // Roads reached through the first node's previous links and the last node's next links
            // are updated too, with false.
            for (int i = 0; i < result.getFirstNode().getPrevCount(); i++) {
                TrafficNode node = result.getFirstNode().getPrevLink(i).getStartNode();
                node.getSegment().updateState(false);
            }
            for (int i = 0; i < result.getLastNode().getNextCount(); i++) {
                TrafficNode node = result.getLastNode().getNextLink(i).getStartNode();
                node.getSegment().updateState(false);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Handles on the node's layer within 2 units of it are consumed. When the handle's parent and
     * the node point more than π/2 apart, the two are linked directly on the handle's side.
     * Otherwise replaceNodeWith merges them, in an order set by that side.
     */
    private void mergeCoincident(TrafficNode node) {
        // The index only advances when no element was removed
        for (int i = 0; i < context.getDraggables().size();) {
            Segment element = context.getDraggables().get(i);
            if (element.matchesLayer(node.getCycleOffset()) && element instanceof Steering) {
                final Steering steering = (Steering) element;
                if (AngleMath.isNear(steering.x, node.x, 2) && AngleMath.isNear(steering.y, node.y, 2)) {
                    float angleBetween = AngleMath.angleDiff(CurveBuilder.getNodeAngle(steering.getParent()),
                            CurveBuilder.getNodeAngle(node));
                    if (Math.abs(angleBetween) > 1.5707964f) {
                        if (steering.isLeft()) {
                            steering.getParent().setLeftNode((Segment) node);
                            node.setLeftNode((Segment) steering.getParent());
                        } else {
                            steering.getParent().setRightNode((Segment) node);
                            node.setRightNode((Segment) steering.getParent());
                        }
                    } else {
                        if (steering.isLeft()) {
                            TrafficNode.replaceNodeWith(node, steering.getParent());
                        } else {
                            TrafficNode.replaceNodeWith(steering.getParent(), node);
                        }
                    }
                    // Removal shifts the list, so i stays put to examine the next element.
                    context.getDraggables().remove(i);
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }
    }

    /**
     * Puts the SignalPanel at the end target's screen position, then moves it to the start's or
     * the control point's height when it would cover them within a margin of 20.
     */
    private void updateOverlay() {
        if (roadSelector != null && endTarget != null) {
            float screenX = screen.getProjection().toScreenX(endTarget.x, endTarget.y);
            float screenY = screen.getProjection().toScreenY(endTarget.x, endTarget.y);
            screen.getMap().placeActor(roadSelector, screenX, screenY);
            float startX = screen.getProjection().toScreenX(startTarget.x, startTarget.y);
            float startY = screen.getProjection().toScreenY(startTarget.x, startTarget.y);
            if (isWithin(roadSelector, startX, startY, 20)) {
                screen.getMap().placeActor(roadSelector, screenX, startY);
            }
            float midX;
            float midY;
            if (mode == 1) {
                midX = screen.getProjection().toScreenX(midTarget.x, midTarget.y);
                midY = screen.getProjection().toScreenY(midTarget.x, midTarget.y);
            } else {
                // Outside curved mode the control point is ignored: Float.MAX_VALUE coordinates
                // never fall inside the panel.
                midX = Float.MAX_VALUE;
                midY = Float.MAX_VALUE;
            }
            if (isWithin(roadSelector, midX, midY, 20)) {
                screen.getMap().placeActor(roadSelector, screenX, midY);
            }
            // Straight mode shows the rounded end-to-end distance; for example, 12.6 gives 13.
            if (mode == 0) {
                float range = AngleMath.distanceBetween(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
                roadSelector.setDegrees(Math.round(range));
            }
        }
    }

    /**
     * Screen coordinates are divided by the settings scale before they are compared with the
     * actor's box widened by margin on every side; for example, scale 2 maps x 200 to 100, which
     * lies inside a box from 90 to 110 with margin 20.
     */
    private boolean isWithin(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup actor, float x, float y, float margin) {
        x /= TrafficSettings.getInstance().getScale();
        y /= TrafficSettings.getInstance().getScale();
        return x + margin > actor.getX() && x - margin < actor.getX() + actor.getWidth() && y + margin > actor.getY()
                && y - margin < actor.getY() + actor.getHeight();
    }

    /**
     * Accepting needs the ignore-validation flag on selectedLink, which must not be null; curved
     * mode also needs valid alignment or a tangent snap.
     */
    private boolean canSnapToTarget() {
        if (mode == 1) {
            return selectedLink.isIgnoreValidation() && (valid || snapping);
        } else {
            return selectedLink.isIgnoreValidation();
        }
    }

    @Override
    public boolean isSingleUse() {
        return true;
    }
}
