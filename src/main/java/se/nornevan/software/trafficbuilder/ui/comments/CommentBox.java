/*
 * Shows a framed, wrapping label that holds either comment text or, when given null, a centred
 * localized prompt to write a comment, and sets its own height to fit. Clicks on the label go to
 * an optional CommentBoxListener.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.ColorFrame;

public class CommentBox extends ColorFrame  {
    private CommentBoxListener listener;
    private final com.badlogic.gdx.scenes.scene2d.ui.Label textBox;

    public CommentBox(float height) {
        setWidth(height);

        textBox = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelSmall);
        // 1 is libGDX's Align.center, the same alignment that setText uses again for the prompt.
        textBox.setAlignment(1);
        textBox.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Clicks are dropped until setListener supplies a listener.
                if (listener != null) listener.onClick();
            }
        });
        addActor(textBox);
        invalidateLayout();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        textBox.setPosition(5, 5);
        // The label keeps a 5-unit margin on every side, so a box 300 wide gives a label 290 wide.
        textBox.setSize(getWidth() - 10, getHeight() - 10);
    }

    public void setText(final String txt) {
        String text = txt == null ? "+  " + Strings.get("mm_write_comment") : txt;

        // The width is read before setText and set again after it, so the wrapped layout below
        // measures lines against the label's current width.
        float width = textBox.getWidth();

        if (txt == null) textBox.setAlignment(1);
        else GameUtils.applyDefaultFlags(textBox);

        textBox.setText(text);
        textBox.setWidth(width);
        textBox.setWrap(true);
        // layout() runs after wrapping is turned on so that getPrefHeight reflects the wrapped
        // line count.
        textBox.layout();

        // The prompt uses a fixed 20; real text uses getPrefHeight() plus 10.
        if (txt == null) textBox.setHeight(20);
        else textBox.setHeight(textBox.getPrefHeight() + 10);

        // At least 56. Otherwise textBox getHeight() + 10, matching the 5 inset on each side; getHeight() 30 gives
        // 56 and getHeight() 60 gives 70.
        setHeight(Math.max(textBox.getHeight() + 10, 56));
    }

    public void setListener(CommentBoxListener listener) {
        this.listener = listener;
    }

    public static abstract class CommentBoxListener {
        public void onClick() { }
    }
}
