package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ProgressBar;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ResourcePanel extends ListPanel {

    private final ResourceRow row;

    public ResourcePanel() {
        d(160);

        row = new ResourceRow();
        row.c(k(), 29);
        addRow(row);

        updateLayout();
    }

    private class ResourceRow extends LayoutGroup {

        private final com.badlogic.gdx.f.a.a.b icon;

        private final ProgressBar bar;

        public ResourceRow() {
            setNeedsLayout(false);

            icon = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().resourceIcon);
            b(icon);

            bar = new ProgressBar();
            b(bar);

            invalidate();
        }

        @Override
        public void layoutChildren() {
            super.layoutChildren();

            // k() - 15 - 40 is k() - 55. CountdownRow uses the same constants, so change both rows
            // together.
            bar.c(k() - 15 - 40, l() - 10);
            bar.a(50, 5);

            // (bar.i() - icon.k()) / 2 centres the icon in a span of bar.i(), and the second term
            // centres it in l().
            icon.a((bar.i() - icon.k()) / 2, (l() - icon.l()) / 2);
        }

    }

}
