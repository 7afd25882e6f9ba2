/*
 * Converts points between screen coordinates and world (map) coordinates using a MapRenderer's
 * position and scale, which are read on every call, so changes to the renderer take effect at
 * once. Two-argument methods pass through isFlipped, which selects a rotated mapping, while
 * one-argument methods map a single axis directly. The many to* methods are aliases that delegate
 * to these core conversions.
 */
package se.nornevan.software.trafficbuilder.overlay;

import se.nornevan.software.trafficbuilder.dialogs.MapRenderer;

public class CoordinateMapper {

    /**
     * Only its position, scale and size getters are read, and nothing from it is cached here.
     */
    private final MapRenderer viewport;

    public CoordinateMapper(MapRenderer viewport) {
        this.viewport = viewport;
    }

    /**
     * Screen to world subtracts getX() and divides by getScaleX() (getY() and getScaleY() for Y), and the
     * world-to-screen methods invert this. With getX() = 100 and getScaleX() = 2, screen 140 maps to 20 and
     * back.
     */
    public float screenToWorldX(float screenX, float screenY) {
        // The flipped branch takes world X from screen Y, which undoes the flipped branch of
        // worldToScreenY.
        if (isFlipped()) {
            return (screenY - viewport.getY()) / viewport.getScaleY();
        }
        return (screenX - viewport.getX()) / viewport.getScaleX();
    }

    /**
     * Ignores isFlipped, so it agrees with screenToWorldX only while the flipped mapping is off.
     */
    public float screenXToWorld(float screenX) {
        return (screenX - viewport.getX()) / viewport.getScaleX();
    }

    public float screenToWorldY(float screenX, float screenY) {
        if (isFlipped()) {
            // The flipped branch takes world Y from the negated screen X offset, which undoes the
            // flipped branch of worldToScreenX.
            return -(screenX - viewport.getX()) / viewport.getScaleX();
        }
        return (screenY - viewport.getY()) / viewport.getScaleY();
    }

    public float screenYToWorld(float screenY) {
        return (screenY - viewport.getY()) / viewport.getScaleY();
    }

    public float worldToScreenX(float scaledX, float scaledY) {
        if (isFlipped()) {
            // The flipped branch gives screen X as the negated world Y times the scale plus the
            // offset. With getScaleX() = 2 and getX() = 100, world Y 10 gives 80.
            return -(scaledY * viewport.getScaleX()) + viewport.getX();
        }
        return scaledX * viewport.getScaleX() + viewport.getX();
    }

    public float worldToScreenY(float scaledX, float scaledY) {
        if (isFlipped()) {
            // The flipped branch places world X on the screen Y axis, the counterpart of the
            // flipped screenToWorldX.
            return scaledX * viewport.getScaleY() + viewport.getY();
        }
        return scaledY * viewport.getScaleY() + viewport.getY();
    }

    public float worldYToScreen(float scaledY) {
        return scaledY * viewport.getScaleY() + viewport.getY();
    }

    public float worldXToScreen(float scaledX) {
        return scaledX * viewport.getScaleX() + viewport.getX();
    }

    /**
     * The map tools' names for the same mappings: world and map coordinates are one.
     */
    public float toWorldX(float screenX, float screenY) {
        return screenToWorldX(screenX, screenY);
    }

    public float toWorldY(float screenX, float screenY) {
        return screenToWorldY(screenX, screenY);
    }

    public float toMapX(float screenX, float screenY) {
        return screenToWorldX(screenX, screenY);
    }

    public float toMapY(float screenX, float screenY) {
        return screenToWorldY(screenX, screenY);
    }

    public float toMapX(float screenX) {
        return screenXToWorld(screenX);
    }

    public float toMapY(float screenY) {
        return screenYToWorld(screenY);
    }

    public float toScreenX(float scaledX, float scaledY) {
        return worldToScreenX(scaledX, scaledY);
    }

    public float toScreenY(float scaledX, float scaledY) {
        return worldToScreenY(scaledX, scaledY);
    }

    /** One axis alone: {@link #worldXToScreen}, {@link #worldYToScreen}. */
    public float toScreenX(float scaledX) {
        return worldXToScreen(scaledX);
    }

    public float toScreenY(float scaledY) {
        return worldYToScreen(scaledY);
    }

    /** One axis alone: {@link #screenXToWorld}, {@link #screenYToWorld}. */
    public float toWorldX(float screenX) {
        return screenXToWorld(screenX);
    }

    public float toWorldY(float screenY) {
        return screenYToWorld(screenY);
    }

    /**
     * Returned straight from the renderer, with no scale applied.
     */
    public float getViewportWidth() {
        return viewport.getWidth();
    }

    public float getViewportHeight() {
        return viewport.getHeight();
    }

    // The flipped mapping is never active
    private boolean isFlipped() {
        return false;
    }

}
