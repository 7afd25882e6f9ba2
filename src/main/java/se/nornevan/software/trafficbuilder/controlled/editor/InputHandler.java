/*
 * Base screen that turns touches on the map into world-space picks, object drags, camera pans and
 * pinch zooms. A touch first goes through takesTouch: tryGrab looks for a draggable near the
 * finger and keeps it in hovered with a grab offset, and if there is none, onPanStart records the
 * zoom. Drags then move the held object, while pans move the camera only when nothing is held.
 * Taps clear and re-pick the selection and open the matching editing sub-screen. The pick helpers
 * share static scratch vectors and convert pixel thresholds into world units through the current
 * zoom and scale.
 */
package se.nornevan.software.trafficbuilder.controlled.editor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.connect.ElementDragTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EndpointDragController;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.Positioned;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.scenery.Wrapper;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.MutableBounds;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.view.map.SelectionFilter;

public abstract class InputHandler extends BaseScreen {

    /**
     * Map view that supplies the projection between screen and world coordinates, and the map
     * group whose zoom and position the gestures change.
     */
    protected final MapView screen;

    /**
     * Static scratch objects shared by every instance. Each call overwrites them, so nothing
     * stored in them survives from one call to the next.
     */
    private static final MutableBounds tmpRect = new MutableBounds();
    private static final MutableBounds tmpRect2 = new MutableBounds();

    private static final Vector2 tmpVecA = new Vector2();
    private static final Vector2 tmpVecB = new Vector2();
    private static final Vector2 tmpVecC = new Vector2();
    private static final Vector2 tmpDir = new Vector2();
    private static final Vector2 tmpPoint = new Vector2();

    /**
     * Segment grabbed by tryGrab, or null. While it is set, drags move it and panCamera does
     * nothing.
     */
    protected Segment hovered;
    /**
     * Zoom at the start of the current touch, set by onPanStart. zoomBy scales from it, so a pinch
     * is measured against the zoom the gesture began with.
     */
    private float startZoom;
    private float gx;
    private float gy; // Grab offset from the position of an object

    public InputHandler(MapView screen, GameContext context) {
        super(context);
        this.screen = screen;
    }

    /**
     * Tools hook in on showing under onEnter, begin or activate; each link calls the next, so one
     * call reaches an override under any of them.
     */
    @Override
    public void onShow(Object arg) {
        onEnter(arg);
    }

    public void onEnter(Object arg) {
        begin(arg);
    }

    public void begin(Object arg) {
        activate(arg);
    }

    public void activate(Object arg) {
    }
    
    protected <T extends Positioned> T pickNearest(float touchX, float touchY, List<T> source, int threshold) {
        return pickNearestExcept(touchX, touchY, source, threshold, null);
    }

    /**
     * Divides by the zoom and multiplies by the scale: at zoom 2 and scale 1, a threshold of 50
     * pixels becomes 25 world units.
     */
    private float toWorldDistance(float pixels) {
        return pixels / screen.getMapGroup().getZoom() * TrafficSettings.getInstance().getScale();
    }

    /**
     * Scans from the last element to the first, so on equal distances the element later in the
     * list wins. The threshold only gates the first candidate; after that, anything nearer
     * replaces it and so stays within range. len2 and best hold plain distances. Returns null for
     * an empty list or when nothing is in range.
     */
    protected <T extends Positioned> T pickNearestExcept(float touchX, float touchY, List<T> source, int threshold, T exclude) {
        float best = 0;
        float threshold2 = toWorldDistance(threshold);
        T target = null;
        for (int i = source.size() - 1; i >= 0; i--) {
            T elem = source.get(i);
            tmpVector.set(elem.getX(), elem.getY());
            float len2 = tmpVector.dst(touchX, touchY);
            if (elem == exclude) {
                continue;
            }

            if ((target == null && len2 < threshold2) || (target != null && len2 < best)) {
                best = len2;
                target = elem;
            }
        }
        return target;
    }

    protected Segment pickNearestFiltered(float touchX, float touchY, List<Segment> source, int threshold, SelectionFilter.Selection filter) {
        return pickNearestFilteredExcept(touchX, touchY, source, threshold, filter, (Segment) null);
    }

    /**
     * Like pickNearestExcept, plus a selection filter where null accepts every element, and a bias
     * toward TrafficNode. Once a target exists, a node up to 5 world units farther still takes
     * over. For example, with best at 12, a node at 16 replaces the target and best becomes 16.
     */
    protected Segment pickNearestFilteredExcept(float touchX, float touchY, List<Segment> source, int threshold, SelectionFilter.Selection filter, Segment exclude) {
        float best = 0;
        Segment target = null;
        float threshold2 = toWorldDistance(threshold);
        for (int i = source.size() - 1; i >= 0; i--) {
            Segment elem = source.get(i);
            tmpVector.set(elem.x, elem.y);
            float len2 = tmpVector.dst(touchX, touchY);
            if (elem == exclude) {
                continue;
            }
            if (filter == null || elem.matches(filter)) {
                if ((target == null && len2 < threshold2) || (target != null && len2 < best) || (target != null && len2 <= best + 5 && elem instanceof TrafficNode)) {
                    best = len2;
                    target = elem;
                }
            }
        }
        return target;
    }

    protected <T extends Segment> T pickNearestTyped(float touchX, float touchY, List<T> source, int threshold, SelectionFilter.Selection filter) {
        return pickNearestTypedExcept(touchX, touchY, source, threshold, filter, null);
    }

    /**
     * Same scan as pickNearestFilteredExcept but without the TrafficNode bias; the result is cast
     * back to the list's element type.
     */
    protected <T extends Segment> T pickNearestTypedExcept(float touchX, float touchY, List<T> source, int threshold, SelectionFilter.Selection filter, T exclude) {
        float best = 0;
        Segment target = null;
        float threshold2 = toWorldDistance(threshold);
        for (int i = source.size() - 1; i >= 0; i--) {
            Segment elem = source.get(i);
            tmpVector.set(elem.x, elem.y);
            float len2 = tmpVector.dst(touchX, touchY);
            if (elem == exclude) {
                continue;
            }
            if (filter == null || elem.matches(filter)) {
                if ((target == null && len2 < threshold2) || (target != null && len2 < best)) {
                    best = len2;
                    target = elem;
                }
            }
        }
        return (T) target;
    }

    /**
     * Same biased scan as pickNearestFilteredExcept, except that every element
     * GameUtils.containsElement finds in the exclude array is skipped.
     */
    protected <T extends Segment> T pickNearestExcludingAll(float touchX, float touchY, List<T> source, int threshold, SelectionFilter.Selection filter, T[] exclude) {
        float best = 0;
        Segment target = null;
        float threshold2 = toWorldDistance(threshold);
        for (int i = source.size() - 1; i >= 0; i--) {
            Segment elem = source.get(i);
            tmpVector.set(elem.x, elem.y);
            float len2 = tmpVector.dst(touchX, touchY);
            if (GameUtils.containsElement(exclude, elem)) {
                continue;
            }
            if (filter == null || elem.matches(filter)) {
                if ((target == null && len2 < threshold2) || (target != null && len2 < best) || (target != null && len2 <= best + 5 && elem instanceof TrafficNode)) {
                    best = len2;
                    target = elem;
                }
            }
        }
        return (T) target;
    }

    protected <T extends Vector2> T pickNearestArray(float touchX, float touchY, T[] source, int threshold) {
        return pickNearestArrayExcept(touchX, touchY, source, threshold, null);
    }

    /**
     * Array form of the biased scan. It takes no filter, but the 5-unit TrafficNode preference
     * still applies.
     */
    protected <T extends Vector2> T pickNearestArrayExcept(float touchX, float touchY, T[] source, int threshold, T exclude) {
        float best = 0;
        T target = null;
        float threshold2 = toWorldDistance(threshold);
        for (int i = source.length - 1; i >= 0; i--) {
            T elem = source[i];
            tmpVector.set(elem.x, elem.y);
            float len2 = tmpVector.dst(touchX, touchY);
            if (elem == exclude) {
                continue;
            }

            if ((target == null && len2 < threshold2) || (target != null && len2 < best) || (target != null && len2 <= best + 5 && elem instanceof TrafficNode)) {
                best = len2;
                target = elem;
            }
        }
        return target;
    }

    /**
     * Tests each vehicle in two ways. First, if the bounds of its start and end overlap a box
     * reaching 50 on either side of the touch, the perpendicular distance to its line counts when
     * distanceToSegment finds it within the threshold. Second, the nearer of its two endpoints
     * counts: before any pick it must be within the threshold, but after one it only has to beat
     * the best distance so far.
     */
    protected Vehicle pickNearestRoad(float touchX, float touchY, List<Vehicle> source, float threshold) {
        Vehicle pick = null;
        float dist = 0, tmp;

        float threshold2 = toWorldDistance(threshold);
        
        tmpRect.setCorners(touchX - 50, touchY - 50, touchX + 50, touchY + 50);

        for (int i = source.size() - 1; i >= 0; i--) {
            Vehicle v = source.get(i);
            tmpRect2.setBoundsFromPoints(v.getStart(), v.getEnd());
            
            if (tmpRect2.overlaps(tmpRect)) {
                // Then see if we are within the rect
                tmpDir.set(v.getEnd()).sub(v.getStart()).setLength(1f);
                // tmpPoint is the end pushed forward by endOffset along the unit direction. The
                // next line then reuses tmpDir to hold the start pushed back by startOffset; its
                // old direction components are read as arguments before set overwrites them.
                tmpPoint.set(v.getEnd().x + (tmpDir.x * v.getEndOffset()), v.getEnd().y + (tmpDir.y * v.getEndOffset()));
                tmpDir.set(v.getStart().x - (tmpDir.x * v.getStartOffset()), v.getStart().y - (tmpDir.y * v.getStartOffset()));
                // distanceToSegment works only on tmpVecA, tmpVecB and tmpVecC, so tmpPoint and
                // tmpDir stay intact. A result of -1 means the foot of the perpendicular falls
                // outside the segment or lies beyond the threshold.
                tmp = distanceToSegment(touchX, touchY, tmpPoint, tmpDir, threshold2);
                if (tmp != -1f && (tmp < dist || pick == null)) {
                    dist = tmp;
                    pick = v;
                }
            }

            // See if we are closest to a point at either side
            tmp = Math.min(v.getStart().dst(touchX, touchY), v.getEnd().dst(touchX, touchY));
            if ((tmp < dist) || pick == null && tmp < threshold2) {
                dist = tmp;
                pick = v;
            }
        }
        return pick;
    }

    /**
     * Same two-way test as pickNearestRoad, but any vehicle whose isSelectable is false is skipped
     * before either test.
     */
    protected Vehicle pickNearestSelectable(float touchX, float touchY, List<Vehicle> source, float threshold) {
        Vehicle pick = null;
        float dist = 0, tmp;

        float threshold2 = toWorldDistance(threshold);
        
        tmpRect.setCorners(touchX - 50, touchY - 50, touchX + 50, touchY + 50);

        for (int i = source.size() - 1; i >= 0; i--) {
            Vehicle v = source.get(i);
            
            if (!v.isSelectable()) {
                continue;
            }
            
            tmpRect2.setBoundsFromPoints(v.getStart(), v.getEnd());
            if (tmpRect2.overlaps(tmpRect)) {
                // Then see if we are within the rect
                tmpDir.set(v.getEnd()).sub(v.getStart()).setLength(1f);
                tmpPoint.set(v.getEnd().x + (tmpDir.x * v.getEndOffset()), v.getEnd().y + (tmpDir.y * v.getEndOffset()));
                tmpDir.set(v.getStart().x - (tmpDir.x * v.getStartOffset()), v.getStart().y - (tmpDir.y * v.getStartOffset()));
                tmp = distanceToSegment(touchX, touchY, tmpPoint, tmpDir, threshold2);
                if (tmp != -1f && (tmp < dist || pick == null)) {
                    dist = tmp;
                    pick = v;
                }
            }

            // See if we are closest to a point at either side
            tmp = Math.min(v.getStart().dst(touchX, touchY), v.getEnd().dst(touchX, touchY));
            if ((tmp < dist) || pick == null && tmp < threshold2) {
                dist = tmp;
                pick = v;
            }
        }
        return pick;
    }

    /**
     * Projects the touch onto the line through start and end: fraction is the dot product divided
     * by the squared length, and p is that share of the segment. If start + p lies between the
     * ends according to AngleMath.isBetween and the perpendicular distance is below the threshold,
     * that distance is returned; otherwise -1. For example, start (0,0), end (10,0) and touch
     * (4,3) give fraction 0.4, foot (4,0) and result 3.
     */
    protected float distanceToSegment(float touchX, float touchY, Vector2 start, Vector2 end, float threshold) {
        tmpVector.set(touchX, touchY);

        // create vectors
        Vector2 ab = tmpVecA;
        ab.set(touchX, touchY);
        ab.sub(start);

        Vector2 av = tmpVecB;
        av.set(end);
        av.sub(start);

        // find if point projects inside the segment
        float projection = av.x * ab.x + av.y * ab.y;
        float squaredLength = av.len() * av.len();
        float fraction = projection / squaredLength;

        // find point that divides the segment using the fraction
        Vector2 p = av.set(av.x*fraction, av.y*fraction);

        if (AngleMath.isBetween(start, end, tmpVecC.set(p).add(start))) {
            // ab still holds the touch minus start, so subtracting p leaves the perpendicular
            // offset from the line.
            float dist = ab.set(ab.x - p.x, ab.y - p.y).len();
            if (dist < threshold) {
                return dist;
            }
        }

        return -1f;
    }

    protected Road pickNearestLane(float touchX, float touchY, List<IntersectionRoad> nodes, float threshold) {
        return pickNearestLaneFiltered(touchX, touchY, nodes, threshold, null);
    }

    /**
     * The filter passes a road when either of its end nodes matches. Roads are scanned first to
     * last and only a strictly nearer one replaces the pick, so on equal distances the earlier
     * road stays.
     */
    protected Road pickNearestLaneFiltered(float touchX, float touchY, List<IntersectionRoad> nodes, float threshold, SelectionFilter.Selection filter) {
        Road pick = null;
        float dist = 0, tmp;

        float threshold2 = toWorldDistance(threshold);
        
        for (int i = 0; i < nodes.size(); i++) {
            Road road = nodes.get(i);
            
            if (filter == null || road.getStartNode().matches(filter) || road.getEndNode().matches(filter)) {
                // Roads with fewer than two points are never tested. Every segment of a road is
                // tested, so the road's nearest segment counts.
                for (int j = 0; j < road.getNodeCount() - 1; j++) {
                    // Get the point which the normal intersects with the vector
                    tmp = distanceToSegment(touchX, touchY, road.getNode(j), road.getNode(j+1), threshold2);
                    if (tmp > -1f && (pick == null || dist > tmp)) {
                        dist = tmp;
                        pick = road;
                    }
                }
            }
        }
        return pick;
    }

    /**
     * Picks the nearest draggable within 50 pixels that fits the map selection, and stores the
     * offset from the touch to that object so the object keeps its place relative to the finger.
     * For example, an object at (100,100) touched at (97,104) gets offset (3,-4); dragging to
     * (200,200) then sets it to (203,196).
     */
    protected boolean tryGrab(InputEvent event, float x, float y, int p, int b) {
        hovered = null;

        float x_ = screen.getProjection().toWorldX(x, y);
        float y_ = screen.getProjection().toWorldY(x, y);

        hovered = pickNearestTyped(x_, y_, context.getDraggables(), 50, screen.getMapGroup().getSelection());
        if (hovered != null) {
            gx = hovered.x - x_;
            gy = hovered.y - y_;
        }
        return hovered != null;
    }

    protected void dragObject(InputEvent event, float x, float y, int p) {
        // Nothing moves unless tryGrab is holding a segment that reports itself moveable.
        if (hovered == null || !hovered.isMoveable()) {
            return;
        }

        float x_ = screen.getProjection().toWorldX(x, y);
        float y_ = screen.getProjection().toWorldY(x, y);

        hovered.set(x_ + gx, y_ + gy);
        // The held segment is passed to moveCamera as a Vector2, and update runs only after its
        // new position is set.
        moveCamera(hovered);

        hovered.update();
    }

    protected void moveCamera(Vector2 speed) {
        screen.getMapGroup().move(speed);
    }

    protected void panCamera(float x, float y, float dx, float dy) {
        // Panning is suppressed while an object is held, so dragging an object does not also
        // scroll the map. clampToBounds runs after every translate.
        if (hovered == null) {
            screen.getMapGroup().translate(dx, dy);
            screen.clampToBounds();
        }
    }

    /**
     * f1 and f2 are the starting finger positions and i1, i2 the current ones, because onPinch
     * passes its arguments in swapped order. Always returns false.
     */
    protected boolean panAfterPinch(Vector2 f1, Vector2 f2, Vector2 i1, Vector2 i2) {
        // Zoom by the pinch ratio and pan so the initial pinch center stays in place
        tmpVector.set(f2).sub(f1);
        float initialDistance = tmpVector.len();

        tmpVector.set(tmpVector.x / 2, tmpVector.y / 2).add(f1);
        float initialX = tmpVector.x;
        float initialY = tmpVector.y;

        // The start midpoint is converted to world coordinates before zoomBy changes the zoom, so
        // the same world point can be found on screen again afterwards.
        float initialMechX = screen.getProjection().toWorldX(initialX, initialY);
        float initialMechY = screen.getProjection().toWorldY(initialX, initialY);

        tmpVector.set(i2).sub(i1);
        float curDistance = tmpVector.len();

        tmpVector.set(tmpVector.x / 2, tmpVector.y / 2).add(i1);

        zoomBy(initialDistance, curDistance);

        // The pan delta is minus the drift of that world point on screen. If it moved from screen
        // x 200 to 230, the map is panned by -30. panCamera ignores this pan while an object is
        // held.
        onPan(0f, 0f, -(screen.getProjection().toScreenX(initialMechX, initialMechY) - initialX), -(screen.getProjection().toScreenY(initialMechX, initialMechY) - initialY));

        return false;
    }

    /**
     * New zoom is the gesture-start zoom times the ratio of current to starting finger distance,
     * clamped to 0.1 to 5. For example, startZoom 1 with the distance going from 100 to 150 gives
     * 1.5, and going to 600 gives 6, which is clamped to 5.
     */
    public boolean zoomBy(float startDist, float curDist) {
        float zoom = (startZoom * (curDist / startDist));
        if (zoom < 0.1f) zoom = 0.1f;
        else if (zoom > 5f) zoom = 5f;

        screen.getMapGroup().setZoom(zoom);

        // onZoomChanged is signalled after every setZoom made here.
        screen.onZoomChanged();
        
        return false;
    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int p, int b) {
        return onPanStart(event, x, y, p, b);
    }

    /**
     * Records startZoom for zoomBy and accepts every touch.
     */
    protected boolean onPanStart(InputEvent event, float x, float y, int p, int b) {
        startZoom = screen.getMapGroup().getZoom();
        return true;
    }

    protected boolean onTap(float x, float y) {
        return handleTap(x, y, 0);
    }

    /**
     * Clears the selection, then picks the nearest selectable within 50 pixels. With a hit and a
     * count other than 2, the hit's screen position divided by the scale goes to selectObject. A
     * count of 1 stops there. Other counts fall back to the nearest road within 100 pixels, which
     * is selected and gets an EndpointDragController. onTap passes 0, so a plain tap can reach the
     * road search.
     */
    protected boolean handleTap(float x, float y, int count) {

        context.clearSelection();

        float x_ = screen.getProjection().toWorldX(x, y);
        float y_ = screen.getProjection().toWorldY(x, y);

        Segment hit = pickNearestTyped(x_, y_, context.getSelectables(), 50, screen.getMapGroup().getSelection());

        if (hit != null && count != 2) {
            float dx = screen.getProjection().toScreenX(hit.x, hit.y);
            float dy = screen.getProjection().toScreenY(hit.x, hit.y);

            return selectObject(dx / TrafficSettings.getInstance().getScale(), dy / TrafficSettings.getInstance().getScale(), hit);
        }

        if (count == 1) {
            return false;
        }

        // Nothing selected, perhaps something else
        Road pick = pickNearestLaneFiltered(x_, y_, context.getIntersectionRoads(), 100, screen.getMapGroup().getSelection());
        if (pick != null) {
            context.selectRoad(pick);

            // Replacing an open EndpointDragController instead of opening another keeps only one on the stack.
            if (hasScreen(EndpointDragController.class)) {
                replaceScreen(EndpointDragController.class, null, false);
            } else {
                openScreen(EndpointDragController.class, null, false);
            }
            return true;
        }

        return false;
    }

    /**
     * Selects s, then opens the editor matching its class: a TrafficNode gets ElementDragTool, and
     * an Element, or the target of a Wrapper, goes to selectElement. Segments of any other class
     * stay selected, and the method returns false for them.
     */
    protected boolean selectObject(float x, float y, Segment s) {
        context.select(s);

        // Check object type and open editor dialog
        if (s instanceof TrafficNode) {
            if (hasScreen(ElementDragTool.class)) {
                replaceScreen(ElementDragTool.class, null, false);
            } else {
                openScreen(ElementDragTool.class, null, false);
            }
            return true;

        } else if (s instanceof Element) {
            selectElement((Element) s);
            return true;
        } else if (s instanceof Wrapper) {
            selectElement(((Wrapper) s).getTarget());
            return true;
        }
        return false;
    }

    /**
     * Replaces the selection made by selectObject with the element's editor points, then opens or
     * replaces the editing sub-screen of the element's type. An element with a null type only gets
     * its points selected.
     */
    private void selectElement(Element s) {
        context.clearSelection();
        for (int i = 0; i < s.getEditorPoints().length; i++) {
            context.select(s.getEditorPoints()[i]);
        }

        if (s.getType() != null) {
            if (hasScreen(s.getType().getEditingSubstate())) {
                replaceScreen(s.getType().getEditingSubstate(), null, false);
            } else {
                openScreen(s.getType().getEditingSubstate(), null, false);
            }
        }
    }

    /**
     * Empty hook for subclasses, reached through onTouchUp.
     */
    protected void onReleased(InputEvent event, float x, float y, int p, int b) {

    }

    @Override
    public boolean onTapped(float x, float y) {
        // Each tap re-picks the selection and may open editors.
        return onTap(x, y);
    }

    @Override
    public boolean takesTouch(InputEvent event, float x, float y, int p, int b) {
        // The check short-circuits: when tryGrab holds something, onPanStart is skipped and
        // startZoom keeps its earlier value. Otherwise the touch is accepted as a pan start.
        return tryGrab(event, x, y, p, b) || onPanStart(event, x, y, p, b);
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int p) {
        dragObject(event, x, y, p);
    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int p, int b) {
        onReleased(event, x, y, p, b);
    }

    @Override
    public boolean onPinch(Vector2 i1, Vector2 i2, Vector2 f1, Vector2 f2) {
        // The pinch is reported as consumed whatever panAfterPinch returns.
        panAfterPinch(i1, i2, f1, f2);
        return true;
    }

    @Override
    public void onPan(float x, float y, float deltaX, float deltaY) {
        panCamera(x, y, deltaX, deltaY);
    }

    @Override
    public void onStageChanged(int i) {
        super.onStageChanged(i);

        // Key codes 48 and 53 step the zoom out and in
        if (i == 48) {
            // The zoom-out step keeps the 0.1 floor of zoomBy and signals onZoomChanged; the
            // zoom-in step skips zoomBy, so neither the clamp nor onZoomChanged applies to it.
            float zoom = Math.max(0.1f, screen.getMapGroup().getZoom() - 0.1f);
            screen.getMapGroup().setZoom(zoom);
            screen.onZoomChanged();
        } else if (i == 53) {
            float zoom = screen.getMapGroup().getZoom() + 0.1f;
            screen.getMapGroup().setZoom(zoom);
        }

    }

    @Override
    public boolean isDragAllowed(float x, float y) {
        // Dragging is allowed at every point; subclasses can override this to restrict it.
        return true;
    }
}
