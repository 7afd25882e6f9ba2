/*
 * Pairs two Blinker lights, one on each side of a shared pivot, each with its own color, and
 * starts them so they flash in turn. The lights advance only when update is called while enabled,
 * and draw skips them while disabled. setEnabled just stores the flag, so the clocks stay where
 * they stopped. Factory keeps the constructor arguments and builds a fresh pair on each create
 * call.
 */
package se.nornevan.software.trafficbuilder.world.vehicle.extras.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import se.nornevan.software.trafficbuilder.GameUtils;

public class DualBlinker extends SignalActor {

    private final Blinker upperBlinker;
    private final Blinker lowerBlinker;
    private boolean enabled = true;


    public DualBlinker(float frontOverlap, float sidePadding, float blinkerSize, float period, Color colorOn, Color colorOff, float shift) {
        // Scales a random sample by period to give each instance its own starting phase.
        float elapsed = GameUtils.nextFirstSample()*period;
        upperBlinker = new Blinker(colorOn, period, elapsed);
        // For both lights, position plus origin equals (0, shift), so they rotate and scale around
        // one point and sit 2*blinkerSize apart vertically.
        upperBlinker.setOrigin(frontOverlap/2 + sidePadding, frontOverlap/2 + blinkerSize);
        upperBlinker.setPosition(-frontOverlap/2 - sidePadding, -frontOverlap/2 - blinkerSize + shift);
        upperBlinker.setSize(frontOverlap, frontOverlap);
        addActor(upperBlinker);

        // one period behind the upper light, so the two alternate
        float lowerElapsed = elapsed + period;
        // Trace: period 0.5 and elapsed 0.2 give 0.7, which exceeds period, so the lower light
        // starts at -0.3. The upper light flips at 0.3 s and the lower at 0.8 s. From then on,
        // each time one light turns on, the other turns off.
        if (lowerElapsed > period) {
            lowerElapsed = elapsed - period;
        }

        lowerBlinker = new Blinker(colorOff, period, lowerElapsed);
        lowerBlinker.setOrigin(frontOverlap/2 + sidePadding, frontOverlap/2 - blinkerSize);
        lowerBlinker.setPosition(-frontOverlap/2 - sidePadding, -frontOverlap/2 + blinkerSize + shift);
        lowerBlinker.setSize(frontOverlap, frontOverlap);
        addActor(lowerBlinker);
    }


    @Override
    public void update(float dt) {
        if (enabled) {
            upperBlinker.act(dt);
            lowerBlinker.act(dt);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void setEnabled(boolean en) {
        this.enabled = en;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (enabled) {
            upperBlinker.draw(batch, parentAlpha);
            lowerBlinker.draw(batch, parentAlpha);
        }
    }


    public static class Factory extends SignalActor.Factory {

        private final float frontOverlap;
        private final float sidePadding;
        private final float blinkerSize;
        private final float period;
        private final Color colorOn;
        private final Color colorOff;
        private final float shift;

        public Factory(float frontOverlap, float sidePadding, float blinkerSize, float period, Color colorOn, Color colorOff, float shift) {
            this.frontOverlap = frontOverlap;
            this.sidePadding = sidePadding;
            this.blinkerSize = blinkerSize;
            this.period = period;
            this.colorOn = colorOn;
            this.colorOff = colorOff;
            this.shift = shift;
        }

        @Override
        public SignalActor create() {
            DualBlinker blinker = new DualBlinker(frontOverlap, sidePadding, blinkerSize, period, colorOn, colorOff, shift);
            return blinker;
        }
    }
}
