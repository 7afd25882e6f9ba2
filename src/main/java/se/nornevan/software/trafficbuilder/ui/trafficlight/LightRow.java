package se.nornevan.software.trafficbuilder.ui.trafficlight;

import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.i;
import com.badlogic.gdx.graphics.g2d.a_2;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.lists.Identified;
import se.nornevan.software.trafficbuilder.lists.Selectable;

/**
 * Lights actor to separate between them, and to hold them together.
 */
public class LightRow extends b_2 implements Identified,  Selectable {

    private boolean selected = false;

    private final int id;

    private final LightSignal[] lights;

    public LightRow(int id, LightSignal... lights) {
        a(i.enabled);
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
    public void a(a_2 batch, float parentAlpha) {

        // The selection fill is drawn first so the separators and signals appear over it.
        if(isSelected()) {
            batch.a(Theme.colorOrange);
            batch.a(Theme.getInstance().whitePixel, i(), j(), k(), l());
        }

        // This centres the 56-high signal block: an l() of 76 gives an offset of 10.
        float yOffset = (l() - 56) / 2;
        // Signal i is placed at i() + i * 64, so three signals start at 0, 64 and 128.
        final int linkSpacing = 64;

        for(int i = 0; i < lights.length; i++) {
            float offset = i * linkSpacing;

            // draw separator between signals
            if(i != lights.length - 1) {
                batch.a(com.badlogic.gdx.graphics.b.c);
                batch.a(Theme.getInstance().separator, i() + offset + 22, j() + yOffset + 22);
            }
        }

        // draw signals
        for(int i = 0; i < lights.length; i++) {
            lights[i].draw(batch, i() + i * linkSpacing, j() + yOffset);
        }
    }
}
