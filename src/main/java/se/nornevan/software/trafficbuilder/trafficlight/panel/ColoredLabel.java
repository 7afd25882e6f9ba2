package se.nornevan.software.trafficbuilder.trafficlight.panel;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Label whose color shows whether its content is valid
 */
public class ColoredLabel extends com.badlogic.gdx.scenes.scene2d.ui.Label {
    /**
     * The setWidth(maxWidth) call is repeated after setText(text), so the setHeight call that follows reads getPrefHeight() with
     * the text already applied, and adds 10 to it.
     */
    public ColoredLabel(String text, int maxWidth) {
        super(text, Theme.getInstance().labelTiny);
        setWrap(true);
        setWidth(maxWidth);
        setText(text);
        setWidth(maxWidth);
        setHeight(getPrefHeight() + 10);
    }

    /**
     * Updates color of label
     * @param valid uses the valid color if true, the invalid color if not
     */
    public void setValid(boolean valid) {
        if(valid) {
            setColor(com.badlogic.gdx.graphics.Color.GREEN);
        } else {
            setColor(com.badlogic.gdx.graphics.Color.RED);
        }
    }
}
