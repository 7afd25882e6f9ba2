/*
 * Lazily created singleton holding four TrackedPools, one per pooled type; each pool builds new
 * objects through its own newItem. Callers get a pool through its getter and obtain or recycle
 * items on it. dispose recycles every item still out in each pool and drops the instance, so the
 * next getInstance call builds fresh, empty pools.
 */
package se.nornevan.software.trafficbuilder.engine.pool;

import se.nornevan.software.trafficbuilder.widgets.CountdownLabel;
import se.nornevan.software.trafficbuilder.engine.particle.SmokeParticle;
import se.nornevan.software.trafficbuilder.roadtype.TrafficSignal;
import se.nornevan.software.trafficbuilder.ui.callout.Callout;

/**
 * Singleton manager for pooled objects
 */
public class PoolManager {
    private static PoolManager instance;

    /**
     * Raw anonymous TrackedPool whose newItem delegates to a helper that builds the concrete type;
     * the element type is enforced only by the field's declared type.
     */
    private final TrackedPool<TrafficSignal> primaryPool = new TrackedPool() {
        @Override public Poolable newItem() {
            return createSprite();
        }

        public TrafficSignal createSprite() {
            return new TrafficSignal();
        }
    };

    private final TrackedPool<CountdownLabel> bodyPool = new TrackedPool() {
        @Override public Poolable newItem() {
            return createBody();
        }

        public CountdownLabel createBody() {
            return new CountdownLabel();
        }
    };

    private final TrackedPool<Callout> effectPool = new TrackedPool() {
        @Override public Poolable newItem() {
            return createEffect();
        }

        public Callout createEffect() {
            return new Callout();
        }
    };

    /**
     * Each new SmokeParticle fixes its body count when it is built; reused particles keep that
     * count.
     */
    private final TrackedPool<SmokeParticle> particlePool = new TrackedPool() {
        @Override public Poolable newItem() {
            return createParticle();
        }

        public SmokeParticle createParticle() {
            return new SmokeParticle();
        }
    };

    private PoolManager() {
    }

    public static PoolManager getInstance() {
        if(instance == null) {
            instance = new PoolManager();
        }
        return instance;
    }

    /**
     * After the instance is nulled, later getInstance calls build new pools; the released items
     * stay in these old pools' free lists.
     */
    public void dispose() {
        primaryPool.releaseAll();
        bodyPool.releaseAll();
        effectPool.releaseAll();
        particlePool.releaseAll();
        instance = null;
    }

    public TrackedPool<TrafficSignal> getPrimaryPool() {
        return primaryPool;
    }

    public TrackedPool<CountdownLabel> getBodyPool() {
        return bodyPool;
    }

    public TrackedPool<Callout> getEffectPool() {
        return effectPool;
    }

    public TrackedPool<SmokeParticle> getParticlePool() {
        return particlePool;
    }
}
