package se.nornevan.software.trafficbuilder.ui.trafficlight;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.lists.Identified;
import se.nornevan.software.trafficbuilder.lists.Selectable;

/**
 * Lights actor to separate between them, and to hold them together.
 */
public class LightRow extends Actor implements Identified,  Selectable {

    private boolean selected = false;

    private final int id;

    private final LightSignal[] lights;

    public LightRow(int id, LightSignal... lights) {
        setTouchable(Touchable.enabled);
        this.id = id;
        this.lights = lights;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The selection fill is drawn first so the separators and signals appear over it.
        if(isSelected()) {
            batch.setColor(Theme.colorOrange);
            batch.draw(Theme.getInstance().whitePixel, getX(), getY(), getWidth(), getHeight());
        }

        // This centres the 56-high signal block: a getHeight() of 76 gives an offset of 10.
        float yOffset = (getHeight() - 56) / 2;
        // Signal i is placed at getX() + i * 64, so three signals start at 0, 64 and 128.
        final int linkSpacing = 64;

        for(int i = 0; i < lights.length; i++) {
            float offset = i * linkSpacing;

            // draw separator between signals
            if(i != lights.length - 1) {
                batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                batch.draw(Theme.getInstance().separator, getX() + offset + 22, getY() + yOffset + 22);
            }
        }

        // draw signals
        for(int i = 0; i < lights.length; i++) {
            lights[i].draw(batch, getX() + i * linkSpacing, getY() + yOffset);
        }
    }
}
