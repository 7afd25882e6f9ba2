package se.nornevan.software.trafficbuilder.lists;

import com.badlogic.gdx.f.a.a.b;
import com.badlogic.gdx.graphics.g2d.m;

import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;

/**
 * An item whose id and swatch colour come from a ColorOption, which must not be null.
 */
public class ItemWidget extends IconTextButton implements Identified, Selectable {

    private ColorOption data;
    private final b icon2;

    public ItemWidget(ColorOption data) {
        this(data, null);
    }

    public ItemWidget(ColorOption data, String text) {
        super((m) null, text);
        this.data = data;
        icon2 = new b(Theme.getInstance().textureRegion122);
        icon2.c(28f, 28f);
        icon2.a(data.getColor());
        d(icon2);
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        // Guards a layoutChildren call made before the constructor assigns icon2.
        if (icon2 != null) {
            icon2.a(frame.i() + (frame.k() - icon2.k()) / 2f,
                    frame.j() + (frame.l() - icon2.l()) / 2f);
        }
    }

    @Override
    public int getId() {
        return data.getId();
    }

    /**
     * This also changes getId, which alters how a model holding this item finds it.
     */
    public void setData(ColorOption data) {
        this.data = data;
        icon2.a(data.getColor());
    }

    public ColorOption getData() {
        return data;
    }
}
