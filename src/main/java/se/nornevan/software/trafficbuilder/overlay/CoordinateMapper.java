package se.nornevan.software.trafficbuilder.overlay;

import se.nornevan.software.trafficbuilder.dialogs.MapRenderer;

public class CoordinateMapper {

    private final MapRenderer viewport;

    public CoordinateMapper(MapRenderer viewport) {
        this.viewport = viewport;
    }

    /**
     * Screen to world subtracts i() and divides by r() (j() and s() for Y), and the
     * world-to-screen methods invert this. With i() = 100 and r() = 2, screen 140 maps to 20 and
     * back.
     */
    public float screenToWorldX(float screenX, float screenY) {
        if (isFlipped()) {
            return (screenY - viewport.j()) / viewport.s();
        }
        return (screenX - viewport.i()) / viewport.r();
    }

    /**
     * The single-axis methods always use the unflipped mapping.
     */
    public float screenXToWorld(float screenX) {
        return (screenX - viewport.i()) / viewport.r();
    }

    public float screenToWorldY(float screenX, float screenY) {
        if (isFlipped()) {
            return -(screenX - viewport.i()) / viewport.r();
        }
        return (screenY - viewport.j()) / viewport.s();
    }

    public float screenYToWorld(float screenY) {
        return (screenY - viewport.j()) / viewport.s();
    }

    public float worldToScreenX(float scaledX, float scaledY) {
        if (isFlipped()) {
            return -(scaledY * viewport.r()) + viewport.i();
        }
        return scaledX * viewport.r() + viewport.i();
    }

    public float worldToScreenY(float scaledX, float scaledY) {
        if (isFlipped()) {
            return scaledX * viewport.s() + viewport.j();
        }
        return scaledY * viewport.s() + viewport.j();
    }

    public float worldYToScreen(float scaledY) {
        return scaledY * viewport.s() + viewport.j();
    }

    public float worldXToScreen(float scaledX) {
        return scaledX * viewport.r() + viewport.i();
    }

    public float getViewportWidth() {
        return viewport.k();
    }

    public float getViewportHeight() {
        return viewport.l();
    }

    // The flipped mapping is never active
    private boolean isFlipped() {
        return false;
    }

}
