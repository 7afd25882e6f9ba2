package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.f.a.a.c;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Display only: the high score is written to the label and not stored.
 */
public class CurrentHighScorePanel extends ListPanel {
    private final ScalableLabel titleLabel;
    private final c scoreLabel;


    public CurrentHighScorePanel() {
        d(160f);

        titleLabel = new ScalableLabel(Strings.get("gm_currenthighscore"), Theme.getInstance().labelSmall);
        titleLabel.d(k() - 10);
        titleLabel.setMaxWidth(k() - 10);

        // Shows "NA" until setHighScore is called.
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

    public void setHighScore(int highScore) {
        scoreLabel.a(String.valueOf(highScore));
    }
}
