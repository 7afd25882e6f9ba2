/*
 * Draws short-lived highlight effects over the scene as one scene2d Actor. There are six of them:
 * a point pulse, an area ripple, an area glow, a point marker, and a flash and an echo that use a
 * texture region the caller supplies. Static start, show, stop and hide methods write the fields
 * of the one shared instance that the constructor registers. act advances the timer of each active
 * effect, and draw renders each active effect with positions and sizes multiplied by the
 * TrafficSettings scale. Pulse, ripple and echo switch themselves off after 0.16 of act time,
 * while the others stay until hidden.
 */
package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class HighlightEffects extends Actor {

    /**
     * Each constructor call overwrites this, so the most recently created instance receives all
     * static calls. Until one exists, every static method does nothing.
     */
    private static HighlightEffects instance;

    /**
     * The pulse centre is in unscaled units, and pulseTime counts act time since startPulse.
     */
    private boolean pulseActive = false;
    private float pulseX, pulseY;
    private float pulseTime = 0;

    private boolean rippleActive = false;
    /**
     * The centre is derived from the rectangle passed to showRipple, and the width and height are
     * the rectangle's own size before growth.
     */
    private float rippleCenterX = 0;
    private float rippleCenterY = 0;
    private float rippleWidth = 0;
    private float rippleHeight = 0;
    private float rippleTime = 0;

    /**
     * glowTime advances at ten times act time and no method resets it, so a new glow continues
     * from the phase the previous one reached.
     */
    private boolean glowActive = false;
    private float glowCenterX = 0;
    private float glowCenterY = 0;
    private float glowWidth = 0;
    private float glowHeight = 0;
    private float glowTime = 0;

    private boolean markerActive = false;
    private float markerX;
    private float markerY;
    private float markerTime = 0;

    private boolean flashActive = false;
    private TextureRegion flashRegion;
    private float flashX;
    private float flashY;
    private float flashTime = 0;

    private boolean echoActive = false;
    private TextureRegion echoRegion;
    private float echoX;
    private float echoY;
    private float echoTime = 0;

    public HighlightEffects() {
        instance = this;
    }

    /**
     * Each block sets the batch color and none restores it, so the alpha of the last effect drawn
     * stays on the batch after draw returns.
     */
    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {

        // scale runs from 0 toward 1 as pulseTime reaches 0.16. The fourth value falls from 0.4
        // toward 0 while the size grows from 1 to 3 times pointHighlight.getRegionHeight(). At 0.08 these are
        // 0.2 and 2 times.
        if (pulseActive) {
            float scale = pulseTime / 0.16f;
            spriteBatch.setColor(1, 1, 1, 0.4f - scale * 0.4f);
            scale = (1.0f + scale * 2) * Theme.getInstance().pointHighlight.getRegionHeight();
            spriteBatch.draw(Theme.getInstance().pointHighlight, TrafficSettings.getInstance().getScale() * (pulseX - scale / 2),
                    TrafficSettings.getInstance().getScale() * (pulseY - scale / 2),
                    TrafficSettings.getInstance().getScale() * scale, TrafficSettings.getInstance().getScale() * scale);
        }

        if (rippleActive) {
            // The ripple grows the rectangle by up to 100 units on each axis while fading. At
            // rippleTime 0.08, scale is 0.5, alpha is 0.15, and the drawn size is width + 50 by
            // height + 50, centred on rippleCenter.
            float scale = rippleTime / 0.16f;
            spriteBatch.setColor(1, 1, 1, 0.3f - scale * 0.3f);
            scale = scale * 2.5f * 40;
            float scaleX = rippleWidth + scale;
            float scaleY = rippleHeight + scale;
            spriteBatch.draw(Theme.getInstance().areaHighlight, TrafficSettings.getInstance().getScale() * (rippleCenterX - scaleX / 2),
                    TrafficSettings.getInstance().getScale() * (rippleCenterY - scaleY / 2),
                    scaleX * TrafficSettings.getInstance().getScale(), scaleY * TrafficSettings.getInstance().getScale());
        }

        if (glowActive) {
            float glowFactor = GameUtils.approxAbsCos(glowTime);
            spriteBatch.setColor(1, 1, 1, 0.2f);
            // Both sides grow by 28 times the factor from GameUtils.approxAbsCos, so the glow
            // breathes around the rectangle at a fixed alpha of 0.2.
            float scaleX = glowWidth + 28 * glowFactor;
            float scaleY = glowHeight + 28 * glowFactor;
            spriteBatch.draw(Theme.getInstance().areaHighlight, TrafficSettings.getInstance().getScale() * (glowCenterX - scaleX / 2),
                    TrafficSettings.getInstance().getScale() * (glowCenterY - scaleY / 2),
                    scaleX * TrafficSettings.getInstance().getScale(), scaleY * TrafficSettings.getInstance().getScale());
        }

        if (markerActive) {
            float glowFactor = GameUtils.approxAbsCos(markerTime);
            spriteBatch.setColor(1, 1, 1, 0.2f);
            // Uses the same oscillation as the glow, applied to a square whose side starts from
            // the pointHighlight region's height.
            float scale = Theme.getInstance().pointHighlight.getRegionHeight() + 28 * glowFactor;
            spriteBatch.draw(Theme.getInstance().pointHighlight, TrafficSettings.getInstance().getScale() * (markerX - scale / 2),
                    TrafficSettings.getInstance().getScale() * (markerY - scale / 2),
                    scale * TrafficSettings.getInstance().getScale(), scale * TrafficSettings.getInstance().getScale());
        }

        // flashRegion must be non-null while flash is active, or the getRegionHeight() call fails here. The same
        // holds for echoRegion below.
        if (flashActive) {
            float glowFactor = GameUtils.approxAbsCos(flashTime);
            spriteBatch.setColor(1, 1, 1, 0.2f);
            float scale = flashRegion.getRegionHeight() + 28 * glowFactor;
            spriteBatch.draw(flashRegion, TrafficSettings.getInstance().getScale() * (flashX - scale / 2),
                    TrafficSettings.getInstance().getScale() * (flashY - scale / 2),
                    scale * TrafficSettings.getInstance().getScale(), scale * TrafficSettings.getInstance().getScale());
        }

        if (echoActive) {
            // Follows the same curve as the pulse but is sized from echoRegion. At echoTime 0.04,
            // the alpha is 0.3 and the side is 1.5 region heights.
            float scaleFactor = echoTime / 0.16f;
            spriteBatch.setColor(1, 1, 1, 0.4f - scaleFactor * 0.4f);
            scaleFactor = (1.0f + scaleFactor * 2) * echoRegion.getRegionHeight();
            spriteBatch.draw(echoRegion, TrafficSettings.getInstance().getScale() * (echoX - scaleFactor / 2),
                    TrafficSettings.getInstance().getScale() * (echoY - scaleFactor / 2),
                    TrafficSettings.getInstance().getScale() * scaleFactor, TrafficSettings.getInstance().getScale() * scaleFactor);
        }

    }

    @Override
    public void act(float deltaTime) {
        // super.act runs any scene2d Actions attached to this actor before the effect timers
        // advance.
        super.act(deltaTime);

        // Pulse, ripple and echo run once; glow, marker and flash run until hidden
        if (pulseActive) {
            pulseTime += deltaTime;

            // The flag drops on the first act where the total reaches 0.16, so an active pulse
            // always has pulseTime below 0.16 and a positive alpha in draw.
            if (pulseTime >= 0.16f) {
                pulseActive = false;
            }
        }

        if (rippleActive) {
            rippleTime += deltaTime;
            if (rippleTime >= 0.16f) {
                rippleActive = false;
            }
        }

        if (echoActive) {
            echoTime += deltaTime;
            if (echoTime >= 0.16f) {
                echoActive = false;
            }
        }

        if (glowActive) {
            glowTime += deltaTime * 10;
        }

        if (markerActive) {
            // Marker and flash timers run at nine times act time, a little slower than the glow's
            // ten.
            markerTime += deltaTime * 9;
        }

        if (flashActive) {
            flashTime += deltaTime * 9;
        }

    }

    /**
     * Restarts the pulse from time zero at the new point, even if one is already running.
     */
    public static void startPulse(float pulseX, float pulseY) {
        if (instance != null) {
            instance.pulseX = pulseX;
            instance.pulseY = pulseY;

            instance.pulseTime = 0;
            instance.pulseActive = true;
        }
    }

    /**
     * markerTime is not reset, so a restarted marker continues the oscillation where it stopped.
     */
    public static void startMarker(float markerX, float markerY) {
        if (instance != null) {
            instance.markerX = markerX;
            instance.markerY = markerY;

            instance.markerActive = true;
        }
    }

    public static void stopMarker() {
        if (instance != null) {
            instance.markerActive = false;
        }
    }

    /**
     * Takes the rectangle's corner and size and stores its centre: x 10 with width 40 gives centre
     * X 30.
     */
    public static void showRipple(float x, float y, float width, float height) {
        if (instance != null) {
            instance.rippleCenterX = x + width / 2.0f;
            instance.rippleCenterY = y + height / 2.0f;
            instance.rippleWidth = width;
            instance.rippleHeight = height;

            instance.rippleTime = 0;
            instance.rippleActive = true;
        }
    }

    public static void showGlow(float x, float y, float width, float height) {
        if (instance != null) {
            instance.glowCenterX = x + width / 2.0f;
            instance.glowCenterY = y + height / 2.0f;
            instance.glowWidth = width;
            instance.glowHeight = height;
            instance.glowActive = true;
        }
    }

    public static void hideGlow() {
        if (instance != null) {
            instance.glowActive = false;
        }
    }

    /** Same as {@link #showRipple}. */
    public static void startRipple(float x, float y, float width, float height) {
        showRipple(x, y, width, height);
    }

    /** Same as {@link #showGlow}. */
    public static void startGlow(float x, float y, float width, float height) {
        showGlow(x, y, width, height);
    }

    /** Same as {@link #hideGlow}. */
    public static void stopGlow() {
        hideGlow();
    }

    /**
     * The region is stored as given and drawn until the echo's 0.16 has run out.
     */
    public static void showEcho(TextureRegion region, float centerX, float centerY) {
        if (instance != null) {
            instance.echoRegion = region;

            instance.echoX = centerX;
            instance.echoY = centerY;

            instance.echoTime = 0;
            instance.echoActive = true;
        }
    }

    /**
     * Unlike showEcho, this does not reset flashTime, so the flash oscillation continues its
     * earlier phase.
     */
    public static void showFlash(TextureRegion region, float centerX, float centerY) {
        if (instance != null) {
            instance.flashRegion = region;

            instance.flashX = centerX;
            instance.flashY = centerY;
            instance.flashActive = true;
        }
    }

    public static void hideFlash() {
        if (instance != null) {
            instance.flashActive = false;
        }
    }

}
