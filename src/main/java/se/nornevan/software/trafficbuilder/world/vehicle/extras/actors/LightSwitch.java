/*
 * Shows a small arrow lamp that uses one arrow when enabled and the other when disabled. The
 * constructor calls setEnabled(false), so a new lamp starts in the disabled look. update and reset
 * do nothing, and Factory hands the same offset to every lamp it creates.
 */
package se.nornevan.software.trafficbuilder.world.vehicle.extras.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;

public class LightSwitch extends SignalActor {

    private final int initialState = (int) (GameUtils.nextFirstSample() * 2f);
    private final ScalingImage lamp = new ScalingImage();


    public LightSwitch(int offset) {
        lamp.setSize(4f, 8f);
        // Origin plus position is (0, 0), so the 4 by 8 lamp pivots on this actor's origin while
        // its center sits offset units to the right.
        lamp.setOrigin(lamp.getWidth()/2f - offset, lamp.getHeight()/2f);
        lamp.setPosition(-lamp.getWidth()/2f + offset, -lamp.getHeight()/2f);
        addActor(lamp);
        setEnabled(false);
    }


    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            lamp.setDrawable(Theme.getInstance().arrowLeftSmall);
            // The enabled arrow passes false to setTintWithParent, and the disabled arrow passes
            // true.
            lamp.setTintWithParent(false);
        }
        else {
            lamp.setDrawable(Theme.getInstance().arrowRightSmall);
            lamp.setTintWithParent(true);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        lamp.draw(batch, parentAlpha);
    }

    @Override
    public void reset() {
    }


    @Override
    public void update(float dt) {
    }


    public static class Factory extends SignalActor.Factory {

        private final int offset;


        public Factory(int offset) {
            this.offset = offset;
        }

        @Override
        public SignalActor create() {
            return new LightSwitch(offset);
        }
    }
}
