/*
 * Shows a progress bar with an icon to its left and a coloured number that flashes over the bar
 * and fades out over half a second. update, or setScore, which forwards its three arguments in the
 * same order, sets the bar to done/total and passes the third value to the row's showDelta.
 * showDelta restarts the fade timer and picks green for gains and red for losses. The row's act
 * then advances that timer each frame until the number hides itself. The row lays out its children
 * from its own size, which the panel fixes at 160 by 29.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ProgressBar;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class CountdownPanel extends ListPanel {

    private final CountdownRow row;

    public CountdownPanel() {
        setWidth(160);

        row = new CountdownRow();
        row.setSize(getWidth(), 29);
        addRow(row);

        updateLayout();
    }

    /**
     * The cast makes the division floating-point, so done 3 of total 4 gives 0.75; a total of 0
     * gives Infinity or NaN, which is passed on unchanged.
     */
    public void update(int total, int done, int left) {
        row.bar.setProgress(((float) done) / total);
        row.showDelta(left);
    }

    /** The score against the target, and the change just made: {@link #update}. */
    public void setScore(int target, int score, int change) {
        update(target, score, change);
    }

    private class CountdownRow extends LayoutGroup {

        private final ProgressBar bar;

        private final com.badlogic.gdx.scenes.scene2d.ui.Image icon;
        private final Label counterLabel;

        private final float fadeTime = 0.5f;

        private float elapsed = 0;
        /**
         * Holds the colour of the last nonzero delta, so act can keep its RGB while lowering only
         * the alpha.
         */
        private com.badlogic.gdx.graphics.Color color = com.badlogic.gdx.graphics.Color.WHITE;

        public CountdownRow() {
            setNeedsLayout(false);

            bar = new ProgressBar();
            addActor(bar);

            icon = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().countdownIcon);
            addActor(icon);

            counterLabel = new Label("0", Theme.getInstance().fontCounter);
            addActor(counterLabel);

            counterLabel.setAlignment(8);
            // Hidden until the first nonzero delta, so act leaves the timer alone until then.
            counterLabel.setVisible(false);

            invalidateLayout();
        }

        @Override
        public void layoutChildren() {
            super.layoutChildren();

            // With the panel's 160 by 29 row this gives a 105 by 19 bar at (50, 5).
            bar.setSize(getWidth() - 15 - 40, getHeight() - 10);
            bar.setPosition(50, 5);

            counterLabel.setPosition(bar.getX(), 10);
            // Centres the icon in the 50-pixel strip left of the bar and vertically in the row.
            icon.setPosition((bar.getX() - icon.getWidth()) / 2, (getHeight() - icon.getHeight()) / 2);
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // The timer only runs while a delta is on show.
            if (counterLabel.isVisible()) {
                elapsed += delta;

                // At elapsed 0.25 the alpha is 0.5; once elapsed reaches 0.5 the label is hidden
                // in the same frame its alpha drops to zero or below.
                counterLabel.setVisible(elapsed < fadeTime);
                counterLabel.setColor(color.r, color.g, color.b, (fadeTime - elapsed) / fadeTime);
            }
        }

        public void showDelta(int delta) {
            if (delta != 0) {
                elapsed = 0;
                color = delta > 0 ? com.badlogic.gdx.graphics.Color.GREEN : com.badlogic.gdx.graphics.Color.RED;

                counterLabel.setColor(color);
                // The sign is shown only by colour, so -3 appears as "3" in red.
                counterLabel.setText(String.valueOf(Math.abs(delta)));
                counterLabel.setVisible(true);
            } else counterLabel.setVisible(false);
        }

    }

}
