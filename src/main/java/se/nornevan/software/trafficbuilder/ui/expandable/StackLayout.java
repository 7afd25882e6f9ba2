/*
 * Stacks a fixed set of StackLayout children vertically from y 0 upward, with 5-unit gaps between
 * them. It then sizes itself to the widest child and the total stacked height. setChildren links
 * each child to this parent, gives every child the widest width and does the first stack. A child
 * calls relayoutParent after its height changes so that the parent restacks.
 */
package se.nornevan.software.trafficbuilder.ui.expandable;

import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

public abstract class StackLayout extends LayoutGroup {
    protected final static com.badlogic.gdx.graphics.Color shadowColor = new com.badlogic.gdx.graphics.Color(0.f, 0.f, 0.0f, 0.3f);
    private StackLayout[] children;
    private StackLayout parent;
    private boolean includeInLayout = true;
    private boolean wrapContent;
    private LayoutListener listener;

    public StackLayout(boolean wrapContent) {
        this.wrapContent = wrapContent;

        setLayoutEnabled(false);
    }

    /**
     * The given array itself is kept; widths are evened out before the first stack.
     */
    protected void setChildren(StackLayout... children) {
        this.children = children;
        float maxW = 0;
        for (int i = 0; i < this.children.length; i++) {
            this.children[i].parent = this;
            // Find maximum width
            maxW = Math.max(this.children[i].getWidth(), maxW);
        }

        for (int i = 0; i < this.children.length; i++) {
            this.children[i].setWidth(maxW);
        }
        layoutChildren2();
    }

    public void relayoutParent() {
        // A row made its own parent through setChildren(this) is skipped, so it never restacks
        // itself.
        if (parent != null && parent != this) {
            parent.layoutChildren2();
        }
    }

    /**
     * setChildren must have run first, because children is read without a null check; for example,
     * heights 50 and 100 give positions 0 and 55 and a total height of 155.
     */
    protected void layoutChildren2() {
        float y = 0;
        float maxW = 0;
        for (int i = 0; i < children.length; i++) {
            // The gap is added only once y is above zero, so zero-height leading children get no
            // margin either.
            if (y > 0) {
                // Don't have margin for first item
                y +=5;
            }
            children[i].setPosition(0, y);
            // Excluded children are still positioned but add no height.
            if (children[i].isIncludedInLayout()) {
                y += children[i].getHeight();
            }
            maxW = Math.max(children[i].getWidth(), maxW);
        }

        // Now, adjust our own widths and heights
        if (listener != null) {
            // The listener hooks bracket only the setSize call, after every child has been placed.
            listener.onLayoutStart(this);
        }
        setSize(maxW, y);
        if (listener != null) {
            listener.onLayoutEnd(this);
        }
    }

    public boolean isIncludedInLayout() {
        return includeInLayout;
    }


    public abstract static class LayoutListener {
        public void onLayoutStart(StackLayout layout) {
            // no-op
        }
        public void onLayoutEnd(StackLayout layout) {
            // no-op
        }
    }


    @Override
    public void beforeLayout() {

    }
    @Override
    public void onResize(float oldW, float newW, float newH) {

    }
}
