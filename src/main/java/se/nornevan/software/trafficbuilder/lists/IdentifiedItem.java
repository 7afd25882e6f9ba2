package se.nornevan.software.trafficbuilder.lists;

import com.badlogic.gdx.f.a.a.b;
import com.badlogic.gdx.f.a.a.c.a_2;
import com.badlogic.gdx.graphics.g2d.m;

import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;

/**
 * Pairs a button with an id fixed at construction. Ids should be unique within a model, because
 * SelectionModel affects every item with a matching id.
 */
public class IdentifiedItem extends IconTextButton implements Identified, Selectable {

    private final int id;

    public IdentifiedItem(int id, a_2 style, String icon, String text) {
        super(style, icon, text);
        this.id = id;
    }

    public IdentifiedItem(int id, String icon, String text) {
        super(icon, text);
        this.id = id;
    }

    public IdentifiedItem(int id, m icon, String text) {
        super(icon, text);
        this.id = id;
    }

    public IdentifiedItem(int id, b image, String text) {
        super(image, text);
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
