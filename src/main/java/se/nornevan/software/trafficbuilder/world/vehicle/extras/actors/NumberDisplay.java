/*
 * Draws a two-digit number as two stacked digit images from the theme, tinted and rotated with
 * this actor. The value is random at construction and is drawn again on every reset; setEnabled
 * and update do nothing.
 */
package se.nornevan.software.trafficbuilder.world.vehicle.extras.actors;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class NumberDisplay extends SignalActor {

    private final int offset;

    private final Color tint;
    private TextureRegionDrawable tens;
    private TextureRegionDrawable ones;


    public NumberDisplay(int offset, Color tint) {
        this.offset = offset;
        this.tint = tint;
        randomize();
    }

    public void randomize() {
        // Example: a sample of 0.5 gives (int) 49.5 = 49, plus 1, so the value is 50.
        setValue(((int) (GameUtils.nextFirstSample() * 99)) + 1);
    }


    public void setValue(int number) {
        // The indexes are number/10 and number%10, so values from 0 to 99 keep both within 0..9.
        // For example, 50 picks slot 5 and then slot 0.
        tens = Theme.getInstance().ninePatches[number/10];
        ones = Theme.getInstance().ninePatches[number%10];
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The color is copied so the original can be restored after the tinted draws.
        Color oldColor = batch.getColor().cpy();
        batch.setColor(oldColor.r*tint.r, oldColor.g*tint.g, oldColor.b*tint.b, oldColor.a*tint.a*parentAlpha);
        // Each image is 7 by 4, and each origin cancels its position offset, so both rotate around
        // the actor's (x, y).
        ones.draw(batch, getX() + offset, getY() + 1f, -offset, -1f, 7, 4, 1f, 1f, getRotation());
        tens.draw(batch, getX() + offset, getY() - 5f, -offset, 5f, 7, 4, 1f, 1f, getRotation());
        batch.setColor(oldColor);
    }

    @Override
    public void setEnabled(boolean en) {
    }


    @Override
    public void reset() {
        randomize();
    }


    @Override
    public void update(float dt) {
    }

    public static class Factory extends SignalActor.Factory {

        private final int value;
        private final Color tint;


        public Factory(int value, Color tint) {
            this.value = value;
            this.tint = tint;
        }

        @Override
        public SignalActor create() {
            // The factory's value is passed in as the display's offset.
            return new NumberDisplay(value, tint);
        }
    }
}
