package se.nornevan.software.trafficbuilder.screens;

import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.SpinningIcon;

/**
 * Layout grouping of items
 */
public class IconRingLayout extends LayoutGroup {

    private final com.badlogic.gdx.f.a.b_2[] items;

    public IconRingLayout() {

        f(false);
        c(120, 120);

        items = new com.badlogic.gdx.f.a.b_2[4];

        for (int i = 0; i < items.length; i++) {
            items[i] = new SpinningIcon(k() - (i*20), 150 * (i+1));
            items[i].a((k()-items[i].k()) / 2, (l()-items[i].l()) / 2);

            b(items[i]);
        }
        invalidate();
    }

    @Override
    public void onResize(float width, float height, float minWidth) {
        a((width-k()) / 2, (height-l()) / 2);
    }
}
