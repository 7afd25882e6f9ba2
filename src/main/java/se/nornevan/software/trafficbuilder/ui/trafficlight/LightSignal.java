package se.nornevan.software.trafficbuilder.ui.trafficlight;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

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
    public void draw(Batch batch, float x, float y) {

        batch.setColor(red != 0 ? Body2.RED : com.badlogic.gdx.graphics.Color.BLACK);
        TextureRegion textureRegion = Theme.getInstance().whitePixel;
        // Lamp squares are 16 in size and sit 17 apart going up: y+3 for red, y+20 for amber, y+37
        // for green.
        batch.draw(textureRegion, x + 3, y + 3, 16, 16);

        batch.setColor(amber != 0 ? Body2.AMBER : com.badlogic.gdx.graphics.Color.BLACK);
        batch.draw(Theme.getInstance().whitePixel, x + 3, y + 20, 16, 16);

        batch.setColor(green != 0 ? Body2.GREEN : com.badlogic.gdx.graphics.Color.BLACK);
        batch.draw(Theme.getInstance().whitePixel, x + 3, y + 37, 16, 16);

        // The background is drawn after the three lamp squares, so it goes over them. The rings
        // come last so they sit on top of the background.
        batch.setColor(com.badlogic.gdx.graphics.Color.DARK_GRAY);
        batch.draw(Theme.getInstance().signalBackground, x, y);

        // ring around lights in state 2
        if(red == 2) {
            batch.setColor(Body2.RED);
            // Each ring is offset by -10 in x and y from its lamp square, e.g. red at (x+3, y+3)
            // gets its ring at (x-7, y-7).
            batch.draw(Theme.getInstance().lightRing, x - 7, y - 7);
        }

        if(amber == 2) {
            batch.setColor(Body2.AMBER);
            batch.draw(Theme.getInstance().lightRing, x - 7, y + 10);
        }

        if(green == 2) {
            batch.setColor(Body2.GREEN);
            batch.draw(Theme.getInstance().lightRing, x - 7, y + 27);
        }
    }
}
