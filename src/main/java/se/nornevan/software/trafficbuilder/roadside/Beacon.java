/*
 * Models a beacon whose light pulses on a timer kept by each instance. update advances a phase
 * tick by elapsed time times mTickSpeed and turns it into an alpha with GameUtils.approxPulse.
 * drawLamp uses that alpha for an orange glow, but only while the scene is playing and flashing is
 * on. drawTop adds a ground glow when shadows are enabled. The flashing flag is saved under "fl",
 * restored on load and copied by attach.
 */
package se.nornevan.software.trafficbuilder.roadside;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Beacon extends Element {

    private static final Color FLASH_COLOR = Color.ORANGE;

    /** Play state */
    private boolean mPlay;
    /** Flash lights */
    private boolean mFlash = true;
    /** Flash tick rate */
    private float mTickSpeed = 0;
    /** Current flash tick */
    private float mTick = 0;
    /** Precomputed alpha */
    private float mAlpha = 0;

    public Beacon(Scene pScene) {
        super(pScene);

        // Each beacon gets its own period of 1.2 plus a GameUtils sample, so neighbouring beacons
        // drift out of step. With a sample of 0.3 the period is 1.5, giving an mTickSpeed of about
        // 2.09.
        setTickRate(1.2f + GameUtils.nextFirstSample());
        setRenderMask(6);
    }

    @Override
    public void update(float delta) {
        // With flashing off, the tick and alpha keep their last values.
        if (mFlash) {
            mTick += delta*mTickSpeed;
            mAlpha = GameUtils.approxPulse(mTick);
        }
    }

    public void drawGlow(RenderContext pRenderContext) {
        if (pRenderContext.isShadowEnabled()) { // Use shadow toggle
            TextureRegion glowRegion = Theme.getInstance().beaconGlow;
            // The push/pop pair puts the caller's render state back after resetState.
            pRenderContext.pushState();
            pRenderContext.resetState();

            // Draw
            pRenderContext.getBatch().draw(glowRegion,
                    x, y - 1.5f,
                    6*pRenderContext.getCamera().getZoom(), 3
            );
            pRenderContext.popState();
        }
    }

    public void drawLamp(RenderContext pRenderContext) {
        pRenderContext.resetState();
        // Blending is needed so the alpha computed in update actually fades the flash overlay.
        pRenderContext.enableBlend();

        TextureRegion lampBase = Theme.getInstance().beaconLamp;
        pRenderContext.getBatch().draw(lampBase,
                x - lampBase.getRegionWidth()/2f,
                y - 7.5f,
                lampBase.getRegionWidth(), lampBase.getRegionHeight()
        );

        if (mPlay && mFlash) {
            // Overlay
            pRenderContext.getBatch().setColor(FLASH_COLOR.r, FLASH_COLOR.g, FLASH_COLOR.b, mAlpha);

            // 26/2 is integer division giving 13, so the 26-by-26 glow is centred on x and sits 5
            // units below y.
            TextureRegion glowRegion = Theme.getInstance().flashGlow;
            pRenderContext.getBatch().draw(glowRegion,
                    x - 26/2,
                    y - 26/2 - 5,
                    26, 26
            );
        }
    }

    @Override
    public void drawTop(RenderContext pRenderContext) {
        drawGlow(pRenderContext);
    }

    @Override
    public void drawOverlay(RenderContext pRenderContext) {
        drawLamp(pRenderContext);
    }

    @Override
    public void setPlaying(boolean pIsPlaying) {
        mPlay = pIsPlaying;
        // Starting the tick at 10 times a fresh sample gives each beacon a different phase when
        // playback starts.
        mTick = 10*GameUtils.nextFirstSample();
    }

    /**
     * @param pTickSpeed Time over which the flash tick advances by pi
     */
    public void setTickRate(float pTickSpeed) {
        // Turns a period into a rate: the tick gains pi per period. A period of 2 gives about
        // 1.571 per unit of delta.
        mTickSpeed = 3.1415927f/pTickSpeed;
    }

    /**
     * @param pFlash If true flash lights
     */
    public void setFlashing(boolean pFlash) {
        mFlash = pFlash;
    }

    /**
     * @return True if flashing is enabled
     */
    public boolean isFlashing() {
        return mFlash;
    }

    @Override
    public void updateBounds() {
        super.updateBounds();
        mBoundingBox.setBounds(getX() - 20, getY() - 20, 40, 40);
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void loadState(IdMap<Integer> pIDs, PropertyMap pProps) {
        super.loadState(pIDs, pProps);

        // A missing "fl" key means flashing, which matches the field's default. The bounds are
        // recomputed once the state is loaded.
        mFlash = pProps.getBoolean("fl", true);

        updateBounds();
    }

    @Override
    public void saveState(PropertyMap pProps) {
        super.saveState(pProps);

        // Save
        pProps.putIfChanged("fl", mFlash, true);
    }

    @Override
    public void attach(Element pElement) {
        // Only the flashing flag is copied from another beacon. Playing state, tick and period
        // stay this instance's own.
        super.attach(pElement);

        // Copy properties
        if (pElement instanceof Beacon)
            mFlash = ((Beacon)pElement).mFlash;
    }
}
