/*
 * Gives an icon-and-text button a fixed integer id so it can sit in a selection group; each
 * constructor only forwards its style, icon or image to the matching superclass constructor and
 * stores the id.
 */
package se.nornevan.software.trafficbuilder.lists;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;

/**
 * isSelected and setSelected are not declared here, so the Selectable methods come from the
 * superclass.
 */
public class IdentifiedItem extends IconTextButton implements Identified, Selectable {

    private final int id;

    public IdentifiedItem(int id, LabelStyle style, String icon, String text) {
        super(style, icon, text);
        this.id = id;
    }

    public IdentifiedItem(int id, String icon, String text) {
        super(icon, text);
        this.id = id;
    }

    public IdentifiedItem(int id, TextureRegion icon, String text) {
        super(icon, text);
        this.id = id;
    }

    public IdentifiedItem(int id, Image image, String text) {
        super(image, text);
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
