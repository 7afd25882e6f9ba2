package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.f.a.a.c;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ProgressBar;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class CountdownPanel extends ListPanel {

    private final CountdownRow row;

    public CountdownPanel() {
        d(160);

        row = new CountdownRow();
        row.c(k(), 29);
        addRow(row);

        updateLayout();
    }

    /**
     * Progress is done / total in float: 3 of 4 gives 0.75. A total of 0 gives infinity, or NaN
     * when done is also 0.
     */
    public void update(int total, int done, int left) {
        row.bar.setProgress(((float) done) / total);
        row.showDelta(left);
    }

    private class CountdownRow extends LayoutGroup {

        private final ProgressBar bar;

        private final com.badlogic.gdx.f.a.a.b icon;
        private final c counterLabel;

        /**
         * Fade length, in the units of delta.
         */
        private final float fadeTime = 0.5f;

        private float elapsed = 0;
        private com.badlogic.gdx.graphics.b color = com.badlogic.gdx.graphics.b.c;

        public CountdownRow() {
            setNeedsLayout(false);

            bar = new ProgressBar();
            b(bar);

            icon = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().countdownIcon);
            b(icon);

            counterLabel = new c("0", Theme.getInstance().fontCounter);
            b(counterLabel);

            counterLabel.a(8);
            counterLabel.d_(false);

            invalidate();
        }

        @Override
        public void layoutChildren() {
            super.layoutChildren();

            bar.c(k() - 15 - 40, l() - 10);
            bar.a(50, 5);

            counterLabel.a(bar.i(), 10);
            icon.a((bar.i() - icon.k()) / 2, (l() - icon.l()) / 2);
        }

        @Override
        public void a(float delta) {
            super.a(delta);

            if (counterLabel.h()) {
                elapsed += delta;

                // The label is hidden once elapsed reaches fadeTime. Alpha falls linearly: 0.25
                // elapsed gives (0.5 - 0.25) / 0.5 = 0.5.
                counterLabel.d_(elapsed < fadeTime);
                counterLabel.b(color.I, color.J, color.K, (fadeTime - elapsed) / fadeTime);
            }
        }

        /**
         * Only the magnitude is shown, and the sign picks the colour. Zero hides the label instead
         * of showing "0".
         */
        public void showDelta(int delta) {
            if (delta != 0) {
                // Resetting elapsed makes each new nonzero delta start again from full alpha.
                elapsed = 0;
                color = delta > 0 ? com.badlogic.gdx.graphics.b.n : com.badlogic.gdx.graphics.b.z;

                counterLabel.a(color);
                counterLabel.a(String.valueOf(Math.abs(delta)));
                counterLabel.d_(true);
            } else counterLabel.d_(false);
        }

    }

}
