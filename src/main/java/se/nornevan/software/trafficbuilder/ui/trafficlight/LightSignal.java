package se.nornevan.software.trafficbuilder.ui.trafficlight;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.m;

import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Contains red, amber and green light for a single traffic light.
 */
public class LightSignal {

    /**
     * Each state is 0 for off; any non-zero value lights the lamp, and 2 also draws a ring around
     * it.
     */
    private final int red;

    private final int amber;

    private final int green;

    /**
     * Create a light signal.
     * @param red The red light, 0-2.
     * @param amber The amber light, 0-2.
     * @param green The green light, 0-2.
     */
    public LightSignal(int red, int amber, int green) {
        this.red = red;
        this.amber = amber;
        this.green = green;
    }

    /**
     * Draw the light.
     * @param batch The spriteBatch to render to.
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
    public void draw(a_2 batch, float x, float y) {

        batch.a(red != 0 ? Body2.RED : com.badlogic.gdx.graphics.b.b);
        m textureRegion = Theme.getInstance().whitePixel;
        // Lamp squares are 16 in size and sit 17 apart going up: y+3 for red, y+20 for amber, y+37
        // for green.
        batch.a(textureRegion, x + 3, y + 3, 16, 16);

        batch.a(amber != 0 ? Body2.AMBER : com.badlogic.gdx.graphics.b.b);
        batch.a(Theme.getInstance().whitePixel, x + 3, y + 20, 16, 16);

        batch.a(green != 0 ? Body2.GREEN : com.badlogic.gdx.graphics.b.b);
        batch.a(Theme.getInstance().whitePixel, x + 3, y + 37, 16, 16);

        // The background is drawn after the three lamp squares, so it goes over them. The rings
        // come last so they sit on top of the background.
        batch.a(com.badlogic.gdx.graphics.b.f);
        batch.a(Theme.getInstance().signalBackground, x, y);

        // ring around lights in state 2
        if(red == 2) {
            batch.a(Body2.RED);
            // Each ring is offset by -10 in x and y from its lamp square, e.g. red at (x+3, y+3)
            // gets its ring at (x-7, y-7).
            batch.a(Theme.getInstance().lightRing, x - 7, y - 7);
        }

        if(amber == 2) {
            batch.a(Body2.AMBER);
            batch.a(Theme.getInstance().lightRing, x - 7, y + 10);
        }

        if(green == 2) {
            batch.a(Body2.GREEN);
            batch.a(Theme.getInstance().lightRing, x - 7, y + 27);
        }
    }
}
