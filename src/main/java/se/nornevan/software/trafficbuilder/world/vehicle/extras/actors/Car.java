/*
 * Draws one randomly picked car sprite in a random palette color. The sprite is shown only when a
 * random sample comes out above 0.4. Nothing here is timed, so update, reset and setEnabled do
 * nothing.
 */
package se.nornevan.software.trafficbuilder.world.vehicle.extras.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;

public class Car extends SignalActor {

    private final Color tint = new Color();
    private final ScalingImage sprite = new ScalingImage(GameUtils.randomArrayItem(Theme.getInstance().carRegions));


    public Car() {
        // Origin plus position is (0, 0), so the sprite pivots on this actor's origin while its
        // center sits 15 units right of it.
        sprite.setOrigin(sprite.getWidth()/2f - 15f, sprite.getHeight()/2f);
        sprite.setPosition(-sprite.getWidth()/2f + 15f, -sprite.getHeight()/2f);

        sprite.setColor(ColorUtils.PALETTE.pick());
        sprite.setVisible(GameUtils.nextFirstSample() > 0.4f);
        addActor(sprite);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Drawing the sprite can change the batch color, so the color is saved first and restored
        // afterwards for later drawing.
        tint.set(batch.getColor());
        sprite.draw(batch, parentAlpha);
        batch.setColor(tint);
    }

    @Override
    public void reset() {
    }

    @Override
    public void setEnabled(boolean en) {
    }

    @Override
    public void update(float dt) {
    }

    public static class Factory extends SignalActor.Factory {

        @Override
        public SignalActor create() {
            return new Car();
        }
    }
}
