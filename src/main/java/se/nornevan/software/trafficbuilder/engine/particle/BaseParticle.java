package se.nornevan.software.trafficbuilder.engine.particle;

import se.nornevan.software.trafficbuilder.model.entity.Element;

public abstract class BaseParticle extends Element {

    public BaseParticle() {
        super(null);
    }

    public abstract boolean isFinished();

    /** Same as {@link #isFinished}. */
    public boolean isDead() {
        return isFinished();
    }

    /** Same as {@link #onRecycle}: the particle goes back to where it came from. */
    public void free() {
        onRecycle();
    }

    /**
     * Hook for subclasses that hold resources. The default does nothing.
     */
    public void onRecycle() {
        // Default: Do nothing
    }
}
