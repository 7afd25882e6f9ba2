package se.nornevan.software.trafficbuilder.trafficlight.panel;

import se.nornevan.software.trafficbuilder.model.entity.Element;

/**
 * The element editor as the single-element panels of this package extend it.
 */
public abstract class EditorPanel<T extends Element> extends ElementEditor<T> {

    public EditorPanel() {
        super();
    }

    public EditorPanel(boolean titled, boolean editable) {
        super(titled, editable);
    }
}
