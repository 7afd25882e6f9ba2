package se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Moves back and forth around its base coordinate.
 */
public class OscillatingActor extends Image {

    /**
     * The half the time it takes to travel back and forth so avoid dividing.
     */
    private float halfPeriod;

    /**
     * The base coordinate that the oscillation is added to.
     */
    private float baseX = 0f;

    /**
     * Time accumulator since the direction last changed.
     */
    private float phase = 0f;

    /**
     * The amplitude of the oscillation.
     */
    private float amplitude = 20f;

    /**
     * If the actor is moving away from the base coordinate.
     */
    private boolean forward = true;

    /**
     * The period is set here so halfPeriod is ready before the first update or draw.
     */
    public OscillatingActor(TextureRegion region, float period) {
        super(region);
        setPeriod(period);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        baseX = y;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        phase += delta;
        // Subtracting, rather than resetting to zero, keeps the leftover time, so turn points do
        // not drift with uneven frame lengths.
        if (phase >= halfPeriod) {
            phase -= halfPeriod;
            forward = !forward;
        }
    }

    /**
     * A period of zero makes halfPeriod zero, and the division in drawing then gives NaN or
     * infinity.
     */
    public void setPeriod(float period) {
        halfPeriod = period / 2f;
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // With halfPeriod 1, amplitude 20 and phase 0.25, the offset is 5 moving forward and 15
        // moving back, so it rises from 0 to 20 and returns.
        float offset = forward ? ((phase / halfPeriod) * amplitude) : ((halfPeriod - phase) / halfPeriod) * amplitude;
        setY(baseX + offset);

        super.draw(spriteBatch, parentAlpha);
    }
}
