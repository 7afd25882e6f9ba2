/*
 * Draws a light sprite whose opacity rises and falls as a triangle wave over each period. act
 * advances the clock, and draw turns the phase into an alpha value.
 */
package se.nornevan.software.trafficbuilder.world.vehicle.extras.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class PulseLight extends Image {

    public static final Color RED = new Color(1f, 0.1f, 0f, 1f);
    public static final Color BLUE = new Color(0f, 0.5f, 1f, 1f);
    public static final Color ORANGE = new Color(1f, 0.5f, 0f, 1f);

    private final float period;
    private final float halfPeriod;
    private float elapsed;



    public PulseLight(Color color, float period, float startElapsed) {
        super(Theme.getInstance().lightRegion);
        setColor(color);
        this.period = period;
        halfPeriod = period / 2f;
        this.elapsed = startElapsed;
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        elapsed += dt;
        // Only one period is subtracted per call, so elapsed stays below period only while dt does
        // not exceed period.
        if (elapsed >= period) {
            elapsed -= period;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float tVal;
        // Example: period 1 and elapsed 0.75 give halfPeriod 0.5 and tVal 1 - 0.25/0.5 = 0.5. The
        // result replaces the caller's parentAlpha.
        if (elapsed > halfPeriod) {
            tVal = 1f - ((elapsed - halfPeriod) / halfPeriod);
        }
        else {
            tVal = elapsed / halfPeriod;
        }

        super.draw(batch, tVal);
    }
}
