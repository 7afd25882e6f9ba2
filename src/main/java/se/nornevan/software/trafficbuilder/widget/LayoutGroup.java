package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

/**
 * Group that, once {@link #invalidateLayout()} has been called, lays out its child
 * layout groups whenever its size changes.
 */
public class LayoutGroup extends WidgetGroup {

    /**
     * Set to true by invalidateLayout, so once invalidated, a group re-lays out on every later size
     * change until setNeedsLayout(false).
     */
    private boolean needsLayout = false;

    /** Makes every later size change lay out the children. */
    public void invalidateLayout() {
        needsLayout = true;
    }

    protected void setNeedsLayout(boolean needsLayout) {
        this.needsLayout = needsLayout;
    }

    protected boolean getNeedsLayout() {
        return needsLayout;
    }

    /** Lays out all child layout groups, recursively. */
    public void layoutChildren() {
        // Only children that are themselves LayoutGroups are visited. Subclasses override this to
        // place their own children.
        Array children = getChildren();
        final int size = children.size;
        for (int i = 0; i < size; i++) {
            Actor child = (Actor) children.get(i);
            if (child instanceof LayoutGroup) {
                ((LayoutGroup)child).layoutChildren();
            }
        }
    }

    @Override
    public void setSize (float width, float height) {
        // The new size is stored before the layout, so layoutChildren() sees it.
        super.setSize(width, height);
        if(needsLayout) layoutChildren();
    }

    @Override
    public void setWidth (float width) {
        super.setWidth(width);
        if(needsLayout) layoutChildren();
    }

    @Override
    public void setHeight (float height) {
        super.setHeight(height);
        if(needsLayout) layoutChildren();
    }

    public void onResize(float w, float h, float ar) {
    }

    public void beforeLayout() {

    }

}
