package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.f.a.a.c;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class CurrentScorePanel extends ListPanel {
    private final ScalableLabel titleLabel;
    private final c scoreLabel;

    private final float baseFontSize;

    public CurrentScorePanel() {
        d(160f);

        titleLabel = new ScalableLabel(Strings.get("gm_currentscore"), Theme.getInstance().labelSmall);
        titleLabel.d(k() - 10);
        titleLabel.setMaxWidth(k() - 10);

        scoreLabel = new c("NA", Theme.getInstance().buttonStyleSmall);
        scoreLabel.d(k() - 10);
        scoreLabel.a(16); // right

        // Read once, so the later pulse always shrinks back to the constructor-time value, not a
        // value left from an earlier pulse.
        baseFontSize = scoreLabel.y().a.j().n;

        addDefaultSpacer();
        addRow(titleLabel);
        addSpacer(10f);
        addRow(scoreLabel);
        addDefaultSpacer();

        updateLayout();
    }

    public void setScore(int score, boolean big) {
        scoreLabel.a(String.valueOf(score));
        // With big the value starts at 1.5 × base, and the per-frame shrink below brings it back
        // to base.
        scoreLabel.i(baseFontSize * (big ? 1.5f : 1));
    }

    @Override
    public void a(float delta) {
        super.a(delta);

        // Shrinks 2 units per second while above base, so a big pulse lasts base / 4 seconds (0.5
        // × base / 2). At or below base, j() is given baseFontSize every frame.
        if (scoreLabel.G() > baseFontSize) {
            scoreLabel.i(scoreLabel.G() - (delta * 2));
        } else {
            scoreLabel.j(baseFontSize);
        }
    }
}
