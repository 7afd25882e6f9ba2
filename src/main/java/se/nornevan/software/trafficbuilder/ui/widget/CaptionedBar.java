package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.f.a.a.c.a_2;
import com.badlogic.gdx.f.a.a.d;
import com.badlogic.gdx.f.a.b_2;

/**
 * A list entry whose only content is one caption label, held in a FlowRow that supplies its height
 * and offset.
 */
public class CaptionedBar extends ListEntry {

    private final d label;
    private final FlowRow bar;

    CaptionedBar(ListPanel list, String caption, a_2 labelStyle) {
        super(list);
        bar = new FlowRow(this.list);
        label = new d(caption, labelStyle);
        label.a(5f, 0f);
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

    public d getLabel() {
        return label;
    }

    /**
     * Every call rebuilds the row so that it holds only this label. The constructor's addItem is
     * replaced on the first call.
     */
    public void setCaption(String text) {
        label.c(true);
        // d gets list.k() minus 10 both before and after the text changes.
        label.d((int) list.k() - 10);
        label.a(text);
        label.d((int) list.k() - 10);
        label.e(label.d_() + 10);
        bar.replaceItems(new b_2[]{label});
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        bar.setVisible(visible);
    }
}
