/*
 * Animates a smoke plume with a ring of ten particles, recycling one slot every 0.3 seconds of
 * play. Each particle appears at the element position, then drifts right, grows and turns at rates
 * tied to the scale. mPointer marks the next slot to overwrite and mTick the time since the last
 * spawn; Particle.draw uses both to fade a particle in during its first interval and out as its
 * slot comes up for reuse. initialize and loadState lay out the ring as if the plume had already
 * been running, and outside play the element draws a static texture instead. Tint and scale are
 * saved as a palette id and a value.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.TexturedElement;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Smoke extends TexturedElement {

    /**
     * Half the mote sprite's size, used as its draw offset and rotation origin.
     */
    private static final int halfSpriteWidth = Theme.getInstance().region028.getRegionWidth() / 2;
    private static final int halfSpriteHeight = Theme.getInstance().region028.getRegionHeight() / 2;

    /**
     * One smoke mote; update and resetParticles change its fields in place, and the ten instances
     * are created once in the constructor.
     */
    private class Particle {
        private boolean alive;
        private float size;
        private float posX, posY;
        private float angle;

        public void draw(RenderContext context, int index) {
            // p is the part of the current spawn interval still to run: 1 just after a spawn,
            // close to 0 just before the next one.
            float p = (0.3f - mTick) / 0.3f;
            float f;

            // f is the particle's age in spawn intervals. The else branch wraps for slots at or
            // after the pointer, so the slot at mPointer, the oldest, gets ten minus p.
            if (mPointer > index) {
                f = mPointer - index - p;
            } else {
                f = mPointer - index - p + mParticles.length;
            }

            // The newest slot (mPointer-1) gets f = 1 - p and fades in from 0 to 1. Older slots
            // map to 1 - f/10: two slots back at p = 0.5 gives 1.5, then 0.85. The oldest gives
            // p/10, which reaches 0 just as its slot is reused.
            if (f >= 1) f = 1f - f / mParticles.length;

            if (f > 0) {
                // The alpha of each particle scales the alpha of the tint set in drawParticles.
                context.setAlpha(f * mColor.getColor().a);

                // A spawned mote of smoke
                context.getBatch().draw(Theme.getInstance().region028,
                        posX - halfSpriteWidth, posY - halfSpriteHeight,
                        halfSpriteWidth, halfSpriteHeight,
                        70, 70,
                        size, size,
                        angle);
            }
        }
    }

    /**
     * The default tint has id 1, and ids 2 to 6 run from white to black; loadState looks up saved
     * ids in this array.
     */
    public static final ColorOption defaultTint = new ColorOption(new Color(0.8f,0.8f,0.8f, 1.0f), 1);
    public static final ColorOption[] tintChoices = new ColorOption[] {
            new ColorOption(new Color(1.0f, 1.0f, 1.0f, 1.0f), 2),
            defaultTint,
            new ColorOption(new Color(0.6f, 0.6f, 0.6f, 1.0f), 3),
            new ColorOption(new Color(0.4f, 0.4f, 0.4f, 1.0f), 4),
            new ColorOption(new Color(0.2f, 0.2f, 0.2f, 1.0f), 5),
            new ColorOption(new Color(0.0f, 0.0f, 0.0f, 1.0f), 6),
    };

    private float mScale = 1.0f;

    // Smoke particle parameters
    private int mPointer = 0;
    /**
     * Seconds since the last spawn; it goes back to 0 once it reaches 0.3.
     */
    private float mTick = 0;
    /**
     * When false, update kills slots instead of refilling them, so the plume fades out over one
     * turn of the ring.
     */
    private boolean mEnabled = true;
    /**
     * Set by initialize; after that, setPlaying keeps the existing particles instead of clearing
     * them.
     */
    private boolean mStartOn = false;
    private ColorOption mColor = defaultTint;
    private final Particle[] mParticles = new Particle[10];

    public Smoke(Scene owner) {
        super(owner);

        for (int i = 0; i < mParticles.length; ++i) {
            mParticles[i] = new Particle();
        }

        setRenderMask(16);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        super.setPlaying(isPlaying);

        mEnabled = true;        // Re-enabled on every play state change

        // Before initialize, every change of play state clears all particles, so the plume starts
        // empty; after it, the laid-out ring stays.
        if (!mStartOn) {
            for (int i = 0; i < mParticles.length; ++i) {
                mParticles[i].alive = false;
            }
        }
    }

    private void resetParticles() {
        mPointer = 0;

        // sc is the life of a full ring in seconds: 0.3 times 10 slots = 3.
        final float sc = 0.3f * mParticles.length;

        for (int i = 0; i < mParticles.length; ++i) {
            Particle particle = mParticles[i];
            // k is a simulated age: slot 0 gets 3 seconds and slot 9 gets 0.3. With mPointer at 0,
            // slot 0 is the next to be overwritten and so the oldest, which matches the order
            // update keeps.
            float k = (1.0f - (float)i / mParticles.length) * sc;

            // The factors 24 and 0.6 are update's drift and growth per second, so each slot lands
            // where live play would have put it; slot 0 at scale 1 sits 72 units right of x.
            particle.posX = x + 24 * mScale * k;
            particle.posY = y;

            particle.angle = GameUtils.nextFirstSample() * 360;
            particle.size = getRandomSize() + 0.6f * mScale * k;
            particle.alive = true;
        }
    }

    @Override
    public void initialize(GameContext controller, List<TrafficNode> nodes, List<Road> targets) {
        super.initialize(controller, nodes, targets);

        mStartOn = true;

        // Place particles in expected positions
        resetParticles();
    }

    @Override
    public void update(float deltaTime) {
        if (isPlaying()) {
            mTick += deltaTime;

            if (mTick >= 0.3f) {
                // New smoke particle spawning

                Particle particle = mParticles[mPointer];

                // The slot at mPointer holds the oldest particle and is overwritten here; when
                // disabled it is only killed.
                if (mEnabled) {
                    particle.size = getRandomSize();

                    particle.posX = x;
                    particle.posY = y;

                    particle.angle = GameUtils.nextFirstSample() * 360;

                    particle.alive = true;
                } else {
                    particle.alive = false;
                }

                // The pointer advances modulo the ring length. mTick is set to 0 rather than
                // reduced by 0.3, so any overshoot past the interval is dropped.
                mPointer = (mPointer + 1) % mParticles.length;
                mTick = 0;
            }

            for (int i = 0; i < mParticles.length; ++i) {
                Particle particle = mParticles[i];

                if (particle.alive) {
                    // Growth and drift rise with mScale, while turning is divided by it, so a
                    // larger plume turns more slowly: 30 degrees per second at scale 1.
                    particle.size += 0.6f * deltaTime * mScale;

                    particle.posX += 24 * deltaTime * mScale;
                    particle.angle += 30 * deltaTime / mScale;
               }
            }
        }
    }

    private float getRandomSize() {
        // A base size of 0.1 plus 0.03 times a GameUtils sample, all multiplied by the scale.
        return (0.1f + GameUtils.nextFirstSample() * 0.03f) * mScale;
    }

    public ColorOption getTint() {
        return mColor;
    }

    public void setTint(ColorOption color) {
        mColor = color;
    }

    public float getScale() { return mScale; }
    /**
     * The bounding box depends on the scale, so setting it refreshes.
     */
    public void setScale(float current) { mScale = current; refresh(); }

    @Override
    public void drawShadow(RenderContext context) {
        // During play the moving particles are drawn; otherwise the static texture from
        // getTexture.
        if (isPlaying()) drawParticles(context);
        else drawTexture(context);
    }

    public void drawParticles(RenderContext context) {
        // Draw smoke in correct positions
        context.resetColor();

        // The tint is set once here; each Particle.draw then changes only the alpha.
        context.setColor(mColor.getColor());

        for (int i = 0; i < mParticles.length; ++i) {
            Particle particle = mParticles[i];

            if (particle.alive) particle.draw(context, i);
        }
    }

    @Override
    public TextureRegion getTexture() {
        return Theme.getInstance().textureRegion112;
    }

    @Override
    public void loadState(IdMap<Integer> ids, PropertyMap map) {
        super.loadState(ids, map);

        // Missing keys fall back to the default tint id and the current scale. setScale refreshes
        // the bounds before the ring is laid out again at the new scale.
        mColor = ColorOption.findById(tintChoices, map.getInt("sc", defaultTint.getId()));
        setScale(map.getFloat("ss", mScale));

        resetParticles();
    }

    @Override
    public void setPool(PropertyMap map) {
        super.setPool(map);

        map.putLogged("sc", mColor.getId());
        map.putLogged("ss", mScale);
    }

    /**
     * Update the bounding box we consume when certain changes occur
     */
    @Override
    public void refresh() {
        super.refresh();

        // In x the box runs from 20 left to 140 right of the origin (times the scale), which
        // covers the rightward drift; in y it runs 50 above and below.
        mBoundingBox.setBounds(getX() - 20 * mScale, getY() - 50 * mScale, 160 * mScale, 100 * mScale);
    }

    @Override
    public void attach(Element element) {
        super.attach(element);

        if (element instanceof Smoke) {
            Smoke smoke = (Smoke) element;

            // Only tint and scale are copied; particle state stays with each instance.
            setTint(smoke.getTint());
            setScale(smoke.getScale());
        }
    }

    public void setEnabled(boolean value) {
        mEnabled = value;
    }

    /** Same as {@link #setEnabled}: false lets the plume fade out without new particles. */
    public void setBlocked(boolean value) {
        setEnabled(value);
    }

    @Override
    protected int defaultLayer(PropertyMap map) {
        // Always layer 1, whatever the map holds.
        return 1;
    }
}
