package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ProgressBar;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ResourcePanel extends ListPanel {

    private final ResourceRow row;

    public ResourcePanel() {
        setWidth(160);

        row = new ResourceRow();
        row.setSize(getWidth(), 29);
        addRow(row);

        updateLayout();
    }

    private class ResourceRow extends LayoutGroup {

        private final com.badlogic.gdx.scenes.scene2d.ui.Image icon;

        private final ProgressBar bar;

        public ResourceRow() {
            setNeedsLayout(false);

            icon = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().resourceIcon);
            addActor(icon);

            bar = new ProgressBar();
            addActor(bar);

            invalidateLayout();
        }

        @Override
        public void layoutChildren() {
            super.layoutChildren();

            // getWidth() - 15 - 40 is getWidth() - 55. CountdownRow uses the same constants, so change both rows
            // together.
            bar.setSize(getWidth() - 15 - 40, getHeight() - 10);
            bar.setPosition(50, 5);

            // (bar.getX() - icon.getWidth()) / 2 centres the icon in a span of bar.getX(), and the second term
            // centres it in getHeight().
            icon.setPosition((bar.getX() - icon.getWidth()) / 2, (getHeight() - icon.getHeight()) / 2);
        }

    }

}
