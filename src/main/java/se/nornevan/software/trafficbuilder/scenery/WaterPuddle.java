/*
 * Draws a puddle marker: a stem in the overlay, a small shadow in the shadow pass and, when its
 * alpha is above zero, a large rotated water decal. The alpha and angle are set from outside.
 * setPlaying hides the decal again, and the alias methods at the end forward to the same members.
 */
package se.nornevan.software.trafficbuilder.scenery;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;

public class WaterPuddle extends Element {

    private final com.badlogic.gdx.graphics.g2d.TextureRegion mWaterDecal;

    private float mWaterAngleRad;
    private float mDecalAngle;

    private float mWaterDecalAlpha;

    public WaterPuddle(Scene scene) {
        super(scene);
        // The sample times 2, cut to an int, plus 1 picks the decal: 0.3 gives 1 and region030,
        // while 0.7 gives 2 and the default region031.
        int textureNo = (int)(GameUtils.nextFirstSample() * 2) + 1;
        switch (textureNo) {
            case 1:
                mWaterDecal = Theme.getInstance().region030;
                break;
            default:
                mWaterDecal = Theme.getInstance().region031;
                break;
        }
        setRenderMask(6);
    }

    @Override
    public void drawTop(RenderContext context) {
        // At zero alpha the decal is skipped, which is its state after setPlaying.
        if (mWaterDecalAlpha > 0) {
            context.setAlpha(mWaterDecalAlpha);
            // The 200 by 200 decal starts 30 units left of and 100 below the point, and its 30,
            // 100 origin puts the rotation pivot on the puddle itself.
            context.getBatch().draw(mWaterDecal,
                    x - 30f, y - 100f,
                    30f, 100f,
                    200f, 200f,
                    1f, 1f, mDecalAngle);
        }

        if (context.isShadowPass()) {
            com.badlogic.gdx.graphics.g2d.TextureRegion shadow = Theme.getInstance().textureRegion15;
            context.reset();
            context.begin();
            // The shadow width scales with the tick multiplier while its height stays 3.
            context.getBatch().draw(shadow, x, y - 3,
                    4f * context.getTick().getMultiplier(), 3f);
        }
    }

    @Override
    public void drawOverlay(RenderContext context) {
        context.begin();
        com.badlogic.gdx.graphics.g2d.TextureRegion stem = Theme.getInstance().region036;
        // The stem is centred with integer halving, so an odd width of 5 shifts it 2 units left.
        context.getBatch().draw(stem, x - stem.getRegionWidth() / 2, y - 4f - 3f,
                stem.getRegionWidth(), 7f);
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void setPlaying(boolean playing) {
        // Both starting and stopping hide the decal.
        mWaterDecalAlpha = 0f;
    }

    @Override
    public void onMoved() {
        super.onMoved();
        // A 20 by 20 box centred on the point.
        mBoundingBox.setBounds(getX() - 10, getY() - 10, 20, 20);
    }

    /**
     * Set in radians
     */
    public void setWaterAngle(float wa) {
        mWaterAngleRad = wa;
        // Also kept in degrees because the batch draw rotates by degrees.
        mDecalAngle = (float) Math.toDegrees(mWaterAngleRad);
    }

    /**
     * Returns angle in radians
     */
    public float getWaterAngle() {
        return mWaterAngleRad;
    }

    public void setWaterDecalAlpha(float waterDecalAlpha) {
        this.mWaterDecalAlpha = waterDecalAlpha;
    }

    /* The hydrant event's names for the members above. */

    /** Starts over with the decal hidden, as setPlaying. */
    public void setActive(boolean active) {
        setPlaying(active);
    }

    /** In radians, as setWaterAngle. */
    public void setRotation(float angle) {
        setWaterAngle(angle);
    }

    public float getRotation() {
        return getWaterAngle();
    }

    /** The alpha of the water decal, as setWaterDecalAlpha. */
    public void setIntensity(float alpha) {
        setWaterDecalAlpha(alpha);
    }
}
