/*
 * A list entry whose visible part is a flow row holding one wrapping caption label; height, offset
 * and visibility are passed through to that row.
 */
package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class CaptionedBar extends ListEntry {

    private final Label label;
    private final FlowRow bar;

    CaptionedBar(ListPanel list, String caption, LabelStyle labelStyle) {
        super(list);
        bar = new FlowRow(this.list);
        label = new Label(caption, labelStyle);
        label.setPosition(5f, 0f);
        bar.addItem(label);
        setCaption(caption);
    }

    @Override
    public float getHeight() {
        return bar.getHeight();
    }

    @Override
    public void setOffset(float offset) {
        bar.setOffset(offset);
    }

    public Label getLabel() {
        return label;
    }

    public void setCaption(String text) {
        // The label sits at x 5 and is the list width minus 10 wide, leaving 5 pixels on each
        // side, so a 300-wide list gives a 290-wide label. Its height is the wrapped preferred
        // height for that width plus 10.
        label.setWrap(true);
        // setWidth gets list.getWidth() minus 10 both before and after the text changes.
        label.setWidth((int) list.getWidth() - 10);
        label.setText(text);
        label.setWidth((int) list.getWidth() - 10);
        label.setHeight(label.getPrefHeight() + 10);
        bar.replaceItems(new Actor[]{label});
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        bar.setVisible(visible);
    }
}
