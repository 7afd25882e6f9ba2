/*
 * Shows a color option as a button with a 28 by 28 tinted swatch centred on the inherited frame.
 * The id reported to a selection group is the current option's id, so setData changes both the
 * tint and the id.
 */
package se.nornevan.software.trafficbuilder.lists;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;

public class ItemWidget extends IconTextButton implements Identified, Selectable {

    private ColorOption data;
    private final Image icon2;

    public ItemWidget(ColorOption data) {
        this(data, null);
    }

    public ItemWidget(ColorOption data, String text) {
        super((TextureRegion) null, text);
        this.data = data;
        icon2 = new Image(Theme.getInstance().textureRegion122);
        icon2.setSize(28f, 28f);
        icon2.setColor(data.getColor());
        addActor(icon2);
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        // icon2 is null if layoutChildren runs from the superclass constructor before this
        // constructor assigns it. For a 48 by 48 frame at (10, 6), the swatch lands at (20, 16).
        if (icon2 != null) {
            icon2.setPosition(frame.getX() + (frame.getWidth() - icon2.getWidth()) / 2f,
                    frame.getY() + (frame.getHeight() - icon2.getHeight()) / 2f);
        }
    }

    @Override
    public int getId() {
        return data.getId();
    }

    public void setData(ColorOption data) {
        this.data = data;
        icon2.setColor(data.getColor());
    }

    public ColorOption getData() {
        return data;
    }

    /** Same as {@link #getData}. */
    public ColorOption getValue() {
        return data;
    }
}
