package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.f.a.a.c;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class GlobalHighScorePanel extends ListPanel {
    private final ScalableLabel titleLabel;
    private final c scoreLabel;
    private int score;

    /**
     * The label shows "NA" until setScore is called.
     */
    public GlobalHighScorePanel() {
        d(160f);

        titleLabel = new ScalableLabel(Strings.get("gm_globalhighscore"), Theme.getInstance().labelSmall);
        titleLabel.d(k() - 10);
        titleLabel.setMaxWidth(k() - 10);

        scoreLabel = new c("NA", Theme.getInstance().buttonStyleSmall);
        scoreLabel.d(k() - 10);
        scoreLabel.a(16); // right

        addDefaultSpacer();
        addRow(titleLabel);
        addSpacer(10f);
        addRow(scoreLabel);
        addDefaultSpacer();

        updateLayout();
    }

    /**
     * The score is kept so getScore returns the last value shown.
     */
    public void setScore(int score) {
        this.score = score;

        scoreLabel.a(String.valueOf(score));
    }

    /**
     * Returns 0 before any setScore call.
     */
    public int getScore() {
        return score;
    }
}
