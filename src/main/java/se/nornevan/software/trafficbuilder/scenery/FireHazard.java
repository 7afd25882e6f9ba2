/*
 * Adds ten pulsing flames to the smoke effect it extends. setPlaying scatters the flames around
 * the element, resets the fire alpha, and sets the smoke scale and tint. update grows and shrinks
 * each flame along its own cosine phase. drawParticles draws the flames additively before the
 * inherited smoke, so the smoke lands over them.
 */
package se.nornevan.software.trafficbuilder.scenery;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Markable;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.options.ColorOption;

public class FireHazard extends Smoke implements Markable {

    private static final long serialVersionUID = -4632710474524939584L;
    private static final com.badlogic.gdx.graphics.Color FLAME_COLOR = new com.badlogic.gdx.graphics.Color(1f, 0.6f, 0f, 1f);
    private static final ColorOption SMOKE_COLOR = new ColorOption(new com.badlogic.gdx.graphics.Color(0.3f, 0.3f, 0.3f, 1.0f), -1);

    // Pre-allocations
    private float mFireAlpha;
    /**
     * A fixed pool created once in the constructor; the flames are reused, never reallocated.
     */
    private final Flame[] mFlames = new Flame[10];

    public FireHazard(Scene scene) {
        super(scene);
        for (int i = 0; i < mFlames.length; i++) {
            mFlames[i] = new Flame();
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);

        mFireAlpha = 0;
        for (int i = 0; i < mFlames.length; ++i) {
            // Each offset is a sample scaled by 70 and shifted by 35, so a sample of 0.5 lands on
            // the element itself.
            mFlames[i].posX = getX() + GameUtils.nextFirstSample() * 70f - 35f;
            mFlames[i].posY = getY() + GameUtils.nextFirstSample() * 70f - 35f;
            mFlames[i].size = 0;
            mFlames[i].active = true;
        }

        // Runs after the alpha reset, so play starts with scale 6 and full flame alpha.
        setIntensity(6f, 1f);
        setTint(SMOKE_COLOR);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        for (int i = 0; i < mFlames.length; i++) {
            if (mFlames[i].active) {
                mFlames[i].angle += delta;
                // With a cosine between -1 and 1, the scale pulses between 1.5 and 2.5.
                mFlames[i].size = 2f + GameUtils.approxCos(mFlames[i].angle) * 0.5f;
            }
        }
    }

    public void setIntensity(float scale, float alpha) {
        setScale(scale);
        mFireAlpha = alpha;
    }

    @Override
    public void drawParticles(RenderContext context) {
        context.begin();
        context.setAdditiveBlend();
        // The tint is set once for all flames, so mFireAlpha fades them together.
        context.getBatch().setColor(FLAME_COLOR.r, FLAME_COLOR.g, FLAME_COLOR.b, mFireAlpha);
        for (int i = 0; i < mFlames.length; ++i) {
            Flame flame = mFlames[i];
            if (flame.active) {
                flame.draw(context, i);
            }
        }
        context.end();

        super.drawParticles(context);
    }

    private class Flame {

        private boolean active;
        private float size;
        private float posX;
        private float posY;
        private float angle;

        private Flame() {
            // A random start phase between 0 and 2π keeps the flames from pulsing in step.
            this.angle = GameUtils.nextFirstSample() * 6.2831855f;
        }

        public void draw(RenderContext context, int i) {
            // The 30 by 30 region is centred on the flame through its 15, 15 origin and scaled by
            // size, so size 2 covers 60 by 60.
            context.getBatch().draw(Theme.getInstance().region032,
                    posX - 15f, posY - 15f,
                    15f, 15f,
                    30f, 30f,
                    this.size, this.size,
                    0f);
        }
    }
}
