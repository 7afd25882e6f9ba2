/*
 * Draws a light sprite that switches between lit and dark every period seconds and, while lit,
 * also flickers every 0.05 seconds. act advances both clocks, and draw shows the sprite only when
 * both flags are on.
 */
package se.nornevan.software.trafficbuilder.world.vehicle.extras.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Blinker extends Image {

    public static final Color RED = new Color(1f, 0.1f, 0f, 1f);
    public static final Color BLUE = new Color(0f, 0.5f, 1f, 1f);
    public static final Color ORANGE = new Color(1f, 0.5f, 0f, 1f);

    private final float period;
    private float tickAccumulator;
    private float elapsed;
    private boolean lit = true;
    private final float blinkStep = 0.05f;
    private boolean visible = true;


    public Blinker(Color color, float period, float startElapsed) {
        super(Theme.getInstance().lightRegion);
        setColor(color);
        this.period = period;
        this.elapsed = startElapsed;
    }

    @Override
    public void act(float dt) {
        super.act(dt);

        elapsed += dt;
        // This is a loop, not one subtraction, so a long frame flips lit once per whole period.
        // For example, with period 0.3, elapsed 0 and dt 0.7, lit flips twice and 0.1 carries
        // over.
        while (elapsed >= period) {
            elapsed -= period;
            lit = !lit;
        }

        tickAccumulator += dt;
        while (tickAccumulator >= blinkStep) {
            tickAccumulator -= blinkStep;
            visible = !visible;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (lit && visible) {
            // Draws at full alpha, whatever parentAlpha the caller passes.
            super.draw(batch, 1f);
        }
    }
}
