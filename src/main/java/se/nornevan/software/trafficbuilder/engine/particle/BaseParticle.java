package se.nornevan.software.trafficbuilder.engine.particle;

import se.nornevan.software.trafficbuilder.model.entity.Element;

public abstract class BaseParticle extends Element {

    public BaseParticle() {
        super(null);
    }

    public abstract boolean isFinished();

    /**
     * Hook for subclasses that hold resources. The default does nothing.
     */
    public void onRecycle() {
        // Default: Do nothing
    }
}
