/*
 * Places and draws the callouts held by the game context over the map. layoutCallout projects each
 * callout's world origin into layer units and keeps it inside an 80-unit margin. It then moves the
 * callout clear of the rectangles from an optional BoundsProvider and passes the result to
 * Callout.setBoundsAndTarget, which builds the callout's shadow and pointer. draw renders the
 * panel, then every callout in the same context list, plus the obstacle rectangles when debug is
 * on. onResize should run before layout, because getWidth and getHeight set the clamping area.
 */
package se.nornevan.software.trafficbuilder.ui.callout;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;

import java.util.List;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.CoordinateMapper;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.dialogs.MapRenderer;
import se.nornevan.software.trafficbuilder.ui.menu.BoundsProvider;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * A UI layer holding all square blobs over the world
 */

public class CalloutLayer extends ListPanel {

    /** The layer containing all obstacles  */
    private BoundsProvider obstacleLayer;
    /**
     * Source of the callout list for both layout and drawing. Each pass reads getCallouts again,
     * so added or removed callouts are picked up.
     */
    private final GameContext mapModel;

    public CalloutLayer(GameContext mapModel) {
        setIndicatorVisible(false);
        // childrenOnly means the layer itself ignores touches, so only its child actors can
        // receive input over the map.
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly);
        this.mapModel = mapModel;
    }

    @Override
    public void onResize(float availableWidth, float availableHeight, float availableShift) {
        super.onResize(availableWidth, availableHeight, availableShift);
        // The layer covers the whole available area from the origin. This size is what
        // layoutCallout clamps against and what isInsideMap tests.
        setSize(availableWidth, availableHeight);
        setPosition(0, 0);
    }

    public void setObstacleLayer(BoundsProvider obstacleLayer) {
        this.obstacleLayer = obstacleLayer;
    }

    public void layoutCallouts(MapRenderer modalMapDrawer, CoordinateMapper coordinateMapper) {
        layoutCallouts(mapModel.getCallouts(), modalMapDrawer, coordinateMapper);
    }

    private void layoutCallouts(List<? extends Callout> blobs, MapRenderer modalMapDrawer, CoordinateMapper coordinateMapper) {
        for (int i = 0; i < blobs.size(); i++) {
            layoutCallout(blobs.get(i), modalMapDrawer, coordinateMapper);
        }
    }

    public void layoutCallout(Callout callout, MapRenderer modalMapDrawer, CoordinateMapper coordinateMapper) {

        // The projected value is divided by the UI scale, which converts screen pixels into this
        // layer's units. sy below gets the same treatment.
        float sx = coordinateMapper.worldToScreenX(callout.getCalloutOriginX(), callout.getCalloutOriginY())/ TrafficSettings.getInstance().getUiScale();
        float sy = coordinateMapper.worldToScreenY(callout.getCalloutOriginX(), callout.getCalloutOriginY())/ TrafficSettings.getInstance().getUiScale();

        float padding = 80;
        boolean offscreen = !isInsideMap(sx, sy);
        callout.setVisible(offscreen);
        callout.setVisible(true); // always visible

        if (callout.isVisible()) {

            // Place above the projected point, kept inside the padded area
            float px = sx;
            float py = sy;

            // The projected y is moved 100 units before clamping. For example, sy = 50 gives py =
            // -50, which the clamp below raises to 80.
            py -= 100;

            // The padding of 80 keeps the callout off the edges. For example, with getHeight() = 600, py
            // is held within [80, 520].
            if (py < padding) { py = padding; }
            else if (py > getHeight()- padding) { py = getHeight()- padding; }

            // The same margin applies horizontally. With getWidth() = 800, px is held within [80,
            // 720].
            if (px < padding) { px = padding; }
            else if (px > getWidth()-padding) { px = getWidth()-padding; }

            // Set the default placements
            callout.setSize(1, 1);
            // At size 1×1, the overlap and shift arithmetic below treats the callout as a
            // near-point at (px, py).
            callout.setPosition(px, py);

            // Move the callout away from any obstacle it overlaps
            if (obstacleLayer != null) {
                // The callout's own position is not updated inside this loop. Every obstacle is
                // tested against the clamped position, and a later overlapping obstacle overwrites
                // any px or py set by an earlier one.
                List<Rectangle> obstacles = obstacleLayer.getBounds();

                for (int i = 0, n = obstacles.size(); i < n; i++) {
                    Rectangle rectangle = obstacles.get(i);
                    if (overlaps(rectangle, callout)) {
                        // Resolve layout collision
                        float droop = rectangle.getX() > callout.getX() || rectangle.getX() + rectangle.getWidth() >= getWidth() ?
                                (callout.getX() + callout.getWidth() - rectangle.getX()) :
                                (rectangle.getX() + rectangle.getWidth() - callout.getX());
                        // droop and lift are the overlap depths on each axis, and the smaller one
                        // picks the axis to move along. Example: rectangle x=100, w=200, y=0,
                        // h=100 and callout at (150, 80) in an 800-wide layer. That gives droop =
                        // 300-150 = 150 and lift = 100-80 = 20, so the callout moves in Y to py =
                        // 0+100+50 = 150.
                        float lift  = rectangle.getY() > callout.getY() ?
                                (callout.getY() + callout.getHeight() - rectangle.getY()) :
                                (rectangle.getY() + rectangle.getHeight() - callout.getY());

                        // A shifted px or py is not clamped to the padded area again, so it can
                        // move the callout past the margin.
                        if (droop < lift) {
                            // shift in the X direction
                            if (rectangle.getX() > callout.getX() || rectangle.getX() + rectangle.getWidth() >= getWidth()) {
                                // left
                                px = rectangle.getX() - callout.getWidth() - 50;
                            } else {
                                // right
                                px = rectangle.getX() + rectangle.getWidth() + 50;
                            }
                        } else {
                            // shift in the Y direction
                            if (rectangle.getY() > callout.getY()) {
                                // top
                                py = rectangle.getY() - callout.getHeight() - 50;
                            } else {
                                // bottom
                                py = rectangle.getY() + rectangle.getHeight() + 50;
                            }
                        }
                    }
                }
            }

            // In Callout, the first pair of points is stored back unchanged as the callout origin,
            // so the next layout projects from the same world point. sx and sy become the screen
            // point its triangle aims at.
            callout.setBoundsAndTarget(px, py, callout.getCalloutOriginX(), callout.getCalloutOriginY(), sx, sy);
        }
    }

    /**
     * Each rectangle is grown by 50 on every side, and touching edges count as overlap, because
     * the comparisons use <= and >=.
     */
    private boolean overlaps(Rectangle rectangle, Callout callout) {
        return (rectangle.getX() - 50 <= callout.getX()+callout.getWidth() && rectangle.getX() + rectangle.getWidth() + 50 >= callout.getX()) &&
               (rectangle.getY() - 50 <= callout.getY()+callout.getHeight() && rectangle.getY() + rectangle.getHeight() + 50 >= callout.getY());
    }

    private boolean isInsideMap(float sx, float sy) {
        // Strict bounds: a point lying exactly on the layer's edge counts as outside.
        return sx> 0 && sy> 0 && sx< getWidth() && sy< getHeight();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Callouts are drawn straight from the context list after the panel's own contents, so
        // they appear on top of it.
        drawCallouts(mapModel.getCallouts(), batch, parentAlpha);
        if (TrafficSettings.debug && obstacleLayer != null) {
            // Debug view: each obstacle rectangle is filled in half-transparent red by stretching
            // the theme's white pixel.
            batch.setColor(1f, 0, 0, 0.5f);
            List<Rectangle> obstacles = obstacleLayer.getBounds();
            for (int i = 0; i < obstacles.size(); i++) {
                Rectangle b = obstacles.get(i);
                batch.draw(Theme.getInstance().whitePixel, b.x, b.y, b.width, b.height);
            }
        }
    }

    private void drawCallouts(List<? extends Callout> callouts, Batch batch, float parentAlpha) {
        for (int i = 0; i < callouts.size(); i++) {
            callouts.get(i).draw(batch, parentAlpha);
        }
    }
}
