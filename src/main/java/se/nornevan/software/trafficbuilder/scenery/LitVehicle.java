/*
 * LitVehicle adds four light states to a parked vehicle: brake, parking, left indicator and right
 * indicator. setupVehicle places the light sprites using the road piece's lamp images, and it
 * switches off any flag whose lamp the piece lacks. animate advances a single blink phase that
 * both indicators share. drawExtras draws the lit sprites after the parent's extras. The flags are
 * saved and loaded under short keys, and attach copies them from another LitVehicle.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;

/**
 * A vehicle that can be lit up in various ways.
 *
 * Supports left/right indicator, braking and parking.
 *
 */
public class LitVehicle extends ParkedVehicle {
    /**
     * These four flags drive setupVehicle, animate and drawExtras. The setters below only store a
     * value; they never build sprites.
     */
    private boolean mBraking = false;
    private boolean mParkingLights = false;
    private boolean mRightIndicator = false;
    private boolean mLeftIndicator = false;

    /**
     * Holds the light sprites and the indicator blink state for one vehicle. The blink period and
     * starting phase are randomised per instance, so vehicles do not flash in step.
     */
    private class LightSprites {
        /** Parking light sprite */
        private Image parkingSprite;
        /** Right turn light when indicator on */
        private Image rightSprite;
        /** Left turn light when indicator on */
        private Image leftSprite;
        /** Brake light sprite */
        private Image brakeSprite;
        /** Current flasher pattern for indicators */
        private boolean flashOn;
        /** Time between flashes */
        private float blinkPeriod = 0.33f + GameUtils.nextFirstSample() * .33f;
        /** Time we're in this phase of flashing */
        private float blinkTimer = GameUtils.nextFirstSample() * blinkPeriod;
    }
    /**
     * There is one instance per vehicle, and both indicators read the same flashOn, so they blink
     * together.
     */
    private LightSprites mLightLogic = new LightSprites();

    public LitVehicle(Scene scene) {
        super(scene);
    }

    @Override
    protected void setupVehicle(final RoadPiece vp, final int sprite, final boolean keepSprite) {
        super.setupVehicle(vp, sprite, keepSprite);
        // x and y are the centre of the sprite frame shifted by the piece's offset. For example,
        // width 40, height 20 and offsets 2 and 3 give x = 22 and y = 13. They serve as the
        // rotation origin and are subtracted from the vehicle position.
        int w2 = vp.getWidth() / 2;
        int h2 = vp.getHeight() / 2;
        int x = w2 + vp.getOffsetX();
        int y = h2 + vp.getOffsetY();

        // Light up any lamps we have at the right spots
        vp.ensureLoaded();
        // Parking lights
        if (vp.getParkingLight() == null) {
            // Clearing the flag when the piece has no parking lamp keeps drawExtras from drawing a
            // sprite that was never placed, and saveState then writes the cleared value.
            mParkingLights = false;
        }
        if (mParkingLights) {
            // The returned sprite is stored back, so an existing sprite can be handed in and
            // reused on the next setup.
            mLightLogic.parkingSprite = placeSprite(mLightLogic.parkingSprite, x, y, -1, vp.getParkingLight(), Color.WHITE);
        }
        // Braking lights
        if (vp.getBrakeLight() == null) {
            mBraking = false;
        }
        if (mBraking) {
            mLightLogic.brakeSprite = placeSprite(mLightLogic.brakeSprite, x, y, -1, vp.getBrakeLight(), Color.WHITE);
        }
        // Indicators
        if (vp.getRightIndicator() == null) {
            mRightIndicator = false;
        }
        if (mRightIndicator) {
            // Indicators are positioned by hand: an ensured sprite, the same origin, the body
            // rotation from mLogicEffect, and a position one unit higher than the centre offset
            // alone would give.
            mLightLogic.rightSprite = ensureSprite(mLightLogic.rightSprite,
                    vp.getRightIndicator());
            mLightLogic.rightSprite.setOrigin(x, y);
            mLightLogic.rightSprite.setRotation(mLogicEffect.getRotation());
            mLightLogic.rightSprite.setPosition(getX() - x, getY() - y - 1);
            mLightLogic.rightSprite.setColor(Color.WHITE);
        }

        if (vp.getLeftIndicator() == null) {
            mLeftIndicator = false;
        }
        if (mLeftIndicator) {
            mLightLogic.leftSprite = ensureSprite(mLightLogic.leftSprite,
                    vp.getLeftIndicator());
            mLightLogic.leftSprite.setOrigin(x, y);
            mLightLogic.leftSprite.setRotation(mLogicEffect.getRotation());
            mLightLogic.leftSprite.setPosition(getX() - x, getY() - y - 1);
            mLightLogic.leftSprite.setColor(Color.WHITE);
        }
    }

    @Override
    public void animate(float dt) {
        super.animate(dt);
        // The timer only advances while an indicator is on.
        if (mLeftIndicator || mRightIndicator) {
            /** Runner for flashing - shared if both are on */
            mLightLogic.blinkTimer += dt;
            if (mLightLogic.blinkTimer > mLightLogic.blinkPeriod) {
                // The timer resets to zero instead of subtracting the period, so any overshoot is
                // dropped. With a period of 0.4, a timer at 0.39 plus dt 0.05 reaches 0.44, flips
                // the phase and restarts at 0.
                mLightLogic.blinkTimer = 0;
                mLightLogic.flashOn = !mLightLogic.flashOn;
            }
        }
    }

    @Override
    protected void drawExtras(RenderContext rc) {
        super.drawExtras(rc);
        if (mParkingLights) {
            mLightLogic.parkingSprite.draw(rc.getBatch(), 1);
        }
        if (mBraking) {
            mLightLogic.brakeSprite.draw(rc.getBatch(), 1);
        }

        // flashOn can remain true after both indicators go off, but each indicator flag is still
        // checked before its sprite is drawn.
        if (mLightLogic.flashOn) {
            if (mLeftIndicator) {
                mLightLogic.leftSprite.draw(rc.getBatch(), 1);
            }
            if (mRightIndicator) {
                mLightLogic.rightSprite.draw(rc.getBatch(), 1);
            }
        }
    }

    @Override
    public void saveState(PropertyMap p) {
        super.saveState(p);

        /** Indicators and such */
        p.putIfChanged("bl", mBraking, false);
        p.putIfChanged("pl", mParkingLights, false);
        p.putIfChanged("ll", mLeftIndicator, false);
        p.putIfChanged("rl", mRightIndicator, false);
    }

    @Override
    public void loadState(IdMap<Integer> map, PropertyMap p) {
        super.loadState(map, p);

        /** Indicators and such */
        mBraking = p.getBoolean("bl", mBraking);
        mParkingLights = p.getBoolean("pl", mParkingLights);
        mLeftIndicator = p.getBoolean("ll", mLeftIndicator);
        mRightIndicator = p.getBoolean("rl", mRightIndicator);
    }

    public void setBraking(boolean braking) {
        mBraking = braking;
    }

    public boolean isBraking() {
        return mBraking;
    }

    public void setLeftIndicator(boolean leftIndicator) {
        this.mLeftIndicator = leftIndicator;
    }

    public boolean isLeftIndicator() {
        return mLeftIndicator;
    }

    public void setRightIndicator(boolean rightIndicator) {
        this.mRightIndicator = rightIndicator;
    }

    public boolean isRightIndicator() {
        return mRightIndicator;
    }

    public void setParkingLights(boolean parkingLights) {
        this.mParkingLights = parkingLights;
    }

    public boolean isParkingLights() {
        return mParkingLights;
    }

    /**
     * Special copy logic
     *
     */
    @Override
    public void attach(Element old) {
        // After the parent's copy, light flags are taken only from another LitVehicle; any other
        // source leaves them as they were.
        super.attach(old);

        if (old instanceof LitVehicle) {
            LitVehicle lv = (LitVehicle) old;
            setLeftIndicator(lv.isLeftIndicator());
            setRightIndicator(lv.isRightIndicator());
            setBraking(lv.isBraking());
            setParkingLights(lv.isParkingLights());
        }
    }
}
