/*
 * Pairs two PulseLight sprites on either side of a shared pivot, started half a period apart. Both
 * advance only through update while enabled, and draw skips them while disabled. setEnabled just
 * stores the flag. Factory holds the constructor arguments and builds a fresh pair, with its own
 * random phase, on each create call.
 */
package se.nornevan.software.trafficbuilder.world.vehicle.extras.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import se.nornevan.software.trafficbuilder.GameUtils;

public class DualPulseLight extends SignalActor {

    private final PulseLight upperPulse;
    private final PulseLight lowerPulse;
    private boolean enabled = true;


    public DualPulseLight(float frontOverlap, float sidePadding, float blinkerSize, float period,
                          Color colorOn, Color colorOff, float shift) {
        // upper
        float elapsed = GameUtils.nextFirstSample()*period;
        upperPulse = new PulseLight(colorOn, period, elapsed);
        // For both pulses, position plus origin equals (0, shift), so they pivot on one point and
        // sit 2*blinkerSize apart vertically.
        upperPulse.setOrigin(frontOverlap/2 + sidePadding, frontOverlap/2 + blinkerSize);
        upperPulse.setPosition(-frontOverlap/2 - sidePadding, -frontOverlap/2 - blinkerSize + shift);
        upperPulse.setSize(frontOverlap, frontOverlap);
        addActor(upperPulse);

        // lower, half a period apart from the upper
        float lowerElapsed = elapsed + period/2f;
        // Trace: period 1 and elapsed 0.7 give 1.2, which exceeds period, so the lower pulse
        // starts at 0.2. The upper then draws at alpha 0.6 and the lower at 0.4. A tenth of a
        // second later they draw at 0.4 and 0.6, so the two alphas keep summing to 1 as one
        // brightens and the other dims.
        if (lowerElapsed > period) {
            lowerElapsed = elapsed - period/2f;
        }

        lowerPulse = new PulseLight(colorOff, period, lowerElapsed);
        lowerPulse.setOrigin(frontOverlap/2 + sidePadding, frontOverlap/2 - blinkerSize);
        lowerPulse.setPosition(-frontOverlap/2 - sidePadding, -frontOverlap/2 + blinkerSize + shift);
        lowerPulse.setSize(frontOverlap, frontOverlap);
        addActor(lowerPulse);
    }


    @Override
    public void update(float dt) {
        if (enabled) {
            upperPulse.act(dt);
            lowerPulse.act(dt);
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
            upperPulse.draw(batch, parentAlpha);
            lowerPulse.draw(batch, parentAlpha);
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

        public Factory(float frontOverlap, float sidePadding, float blinkerSize,
                       float period, Color colorOn, Color colorOff, float shift) {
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
            DualPulseLight light = new DualPulseLight(frontOverlap, sidePadding, blinkerSize, period,
                    colorOn, colorOff, shift);
            return light;
        }
    }
}
