/*
 * Shows the global high score as a right-aligned number under a localized title. The number reads
 * "NA" until a score is set. Unlike the label-only panels, it also keeps the last value in a
 * field, so getScore returns it. setValue and getValue are only aliases.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class GlobalHighScorePanel extends ListPanel {
    private final ScalableLabel titleLabel;
    private final Label scoreLabel;
    /**
     * 0 until setScore runs. Until then the label still shows "NA" while getScore returns 0.
     */
    private int score;

    public GlobalHighScorePanel() {
        setWidth(160f);

        titleLabel = new ScalableLabel(Strings.get("gm_globalhighscore"), Theme.getInstance().labelSmall);
        titleLabel.setWidth(getWidth() - 10);
        titleLabel.setMaxWidth(getWidth() - 10);

        scoreLabel = new Label("NA", Theme.getInstance().buttonStyleSmall);
        scoreLabel.setWidth(getWidth() - 10);
        scoreLabel.setAlignment(16); // right

        addDefaultSpacer();
        addRow(titleLabel);
        addSpacer(10f);
        addRow(scoreLabel);
        addDefaultSpacer();

        updateLayout();
    }

    public void setScore(int score) {
        // The field and the label are updated together, so getScore always matches the number on
        // screen.
        this.score = score;

        scoreLabel.setText(String.valueOf(score));
    }

    /** Same as {@link #setScore}. */
    public void setValue(int score) {
        setScore(score);
    }

    /** Same as {@link #getScore}. */
    public int getValue() {
        return getScore();
    }

    public int getScore() {
        return score;
    }
}
