/*
 * Simulates a smoke puff as a few small dynamic Box2D bodies that drift and spin under damping,
 * while a shared size grows and a shared alpha fades over time. The constructor fixes the body
 * count and the texture pick for each body once, so both stay the same across pool reuses. spawn
 * creates fresh bodies at the start point and resets the timers, update advances them, and
 * drawShadow draws every live body with the shared colour and size. onRecycle destroys the bodies
 * and hands the object back to the pool recorded by setPool, so spawn must run before drawing.
 */
package se.nornevan.software.trafficbuilder.engine.particle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder;
import se.nornevan.software.trafficbuilder.engine.pool.Pool;
import se.nornevan.software.trafficbuilder.engine.pool.Poolable;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Physics driven smoke puff made of a few small bodies
 */
public class SmokeParticle extends BaseParticle implements Poolable<SmokeParticle> {
    /**
     * Pool that returnToPool hands this particle back to; Pool.obtain sets it through setPool on
     * every handout, so it must be set before recycling.
     */
    private Pool<SmokeParticle> source;

    /**
     * One body per puff piece; spawn fills the slots and returnToPool destroys the bodies and
     * nulls the slots again.
     */
    private final Body[] mBodies;
    /**
     * Index into Theme's textureRegionFrames03 for each body, picked once here and kept across
     * reuses.
     */
    private final int[] mTexIndice;
    /**
     * Single tint shared by all pieces: spawn sets its RGB and alpha, and update lowers the alpha.
     */
    private final Color mColor = new Color();

    private static final Vector2 tmpVector = new Vector2();

    /**
     * Side length of each drawn piece in world units; it grows from 10 toward 30 during mGrowMax
     * seconds.
     */
    private float mSize;
    private float mTick;
    private float mFadeMax;     // Time from 0 to lowest alpha
    private float mGrowMax;     // Time from 0 to maximum size

    public SmokeParticle() {
        // The count is 1 plus three times a sample, truncated; a sample of 0.5 gives 1 + (int)1.5
        // = 2 bodies.
        int particleCount = 1 + (int)(3 * GameUtils.nextFirstSample());

        mBodies = new Body[particleCount];
        mTexIndice = new int[mBodies.length];
        for(int i=0; i < mTexIndice.length; i++) {
            // Truncates the frame count times a sample; with 8 frames and a sample of 0.5 the
            // index is 4.
            mTexIndice[i] = (int)(Theme.getInstance().textureRegionFrames03.length*GameUtils.nextFirstSample());
        }
    }

    @Override
    public void update(float dt) {
        mTick += dt;

        // Linear growth: with mGrowMax 0.5, a tick of 0.25 gives 10 + 20 * 0.5 = 20. Once the tick
        // passes mGrowMax the size keeps its last value, just under 30.
        if(mTick < mGrowMax) {
            mSize = 10 + 20 * mTick / mGrowMax;
        }

        // Alpha falls linearly from 0.7; with mFadeMax 20, a tick of 10 gives 0.35. After that,
        // isFinished turns true.
        if(mTick < mFadeMax) {
            mColor.a = 0.7f * (1 - mTick/mFadeMax);
        }
    }

    /**
     * A particle that has never been spawned has mFadeMax 0 and tick 0, so it already reports
     * finished.
     */
    @Override public boolean isFinished() {
        return mTick >= mFadeMax;
    }

    /**
     * Starts the particle at a location with a main direction and a color.
     *
     * @param x x in world units
     * @param y y in world units
     * @param dx X direction in world units
     * @param dy Y direction in world units
     * @param color particle main color
     */
    public void spawn(final float x, final float y, final float dx, final float dy, final Color color) {
        set(x, y);

        // Brightens by -0.2 minus 0.2 times a sample, so a sample of 0.5 darkens by 0.3, writing
        // the result into mColor; the alpha is set separately below.
        ColorUtils.brightenInto(color, -0.2f - 0.2f*GameUtils.nextFirstSample(), mColor);
        mSize = 10;
        mTick = 0;
        mGrowMax = 0.5f;
        mFadeMax = 20;
        mColor.a = 0.7f;

        for (int i=0; i < mBodies.length; i++) {
            BodyDef def = new BodyDef();
            def.type = BodyDef.BodyType.DynamicBody;
            def.position.set(0.0f, 0.0f);
            def.linearDamping = 1.7f;
            // World units map to physics units by 0.05; the speed is 60% plus 40% of a sample
            // times the direction, so dx 100 with a sample of 0.5 gives 0.8 * 100 * 0.05 = 4.
            def.linearVelocity.x = ((0.6f + 0.4f*GameUtils.nextFirstSample())* dx) * 0.05f;
            def.linearVelocity.y = ((0.6f + 0.4f*GameUtils.nextFirstSample())* dy) * 0.05f;
            def.angularDamping = 2.0f;
            def.angularVelocity = 2 * GameUtils.nextFirstSample() - 1;
            Body body = PhysicsWorldHolder.getInstance().getWorld().createBody(def);

            PolygonShape shape = new PolygonShape();
            Vector2 headPos = new Vector2(0, 0);
            // A 0.5 by 0.5 physics box, which is 10 by 10 world units at the 0.05 scale.
            shape.setAsBox(0.25f, 0.25f, headPos, 0.0f);

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.density = 20.0f;
            fixtureDef.friction = 2.5f;
            fixtureDef.restitution = 0.0f;
            // Category 2 with mask 1 means smoke pieces collide only with fixtures in category bit
            // 1; since 2 & 1 is 0, they never collide with each other.
            fixtureDef.filter.categoryBits = 2;
            fixtureDef.filter.maskBits = 1;
            body.createFixture(fixtureDef);
            // Box2D copies the shape into the fixture, so the native shape can be freed right
            // after createFixture.
            shape.dispose();

            // Places the body at the spawn point in physics units, with a random starting angle of
            // three times a sample, in radians.
            body.setTransform((x) * 0.05f, (y) * 0.05f, GameUtils.nextFirstSample()*3);
            mBodies[i] = body;
        }

    }

    @Override
    public void drawShadow(RenderContext rc) {
        rc.setColor(mColor);
        for (int i=0; i < mBodies.length; i++) {
            Body body = mBodies[i];
            // Slots nulled by returnToPool are skipped, so a recycled particle draws nothing.
            if(body == null) continue;
            // Divides by 0.05 to get back to world units; below, the rotation is converted from
            // radians to the degrees that Batch.draw takes.
            final float x = (body.getTransform().getPosition().x / 0.05f);
            final float y = (body.getTransform().getPosition().y / 0.05f);
            final float a = (float)Math.toDegrees(body.getTransform().getRotation());
            int ii = mTexIndice[i];
            float s = mSize/2;
            // Draws a square of side mSize centred on the body; the origin (s, s) makes it rotate
            // about its centre.
            rc.getBatch().draw(Theme.getInstance().textureRegionFrames03[ii], x - s, y - s, s, s, 2*s, 2*s, 1, 1, a);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    /**
     * BaseParticle.free also routes here, so both free() and onRecycle() destroy the bodies and
     * return the particle to its pool.
     */
    @Override
    public void onRecycle() {
        returnToPool();
    }

    @Override
    public void setPool(Pool<SmokeParticle> pool) {
        this.source = pool;
    }

    /**
     * The bodies are destroyed and their slots nulled before the particle joins the free list, so
     * the next spawn starts from empty slots.
     */
    public void returnToPool() {
        if(mBodies != null) {
            for (int i = 0; i < mBodies.length; i++) {
                Body b = mBodies[i];
                mBodies[i] = null;
                PhysicsWorldHolder.getInstance().getWorld().destroyBody(b);
            }
        }
        source.recycle(this);
    }
}
