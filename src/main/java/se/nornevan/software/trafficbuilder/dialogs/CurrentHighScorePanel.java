/*
 * Shows a 160-wide panel with a localized title above a right-aligned number. The number reads
 * "NA" until a high score is set. The constructor builds the two labels and stacks them in the
 * ListPanel, and setHighScore, or its alias setValue, only replaces the number's text.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class CurrentHighScorePanel extends ListPanel {
    private final ScalableLabel titleLabel;
    private final Label scoreLabel;


    public CurrentHighScorePanel() {
        setWidth(160f);

        titleLabel = new ScalableLabel(Strings.get("gm_currenthighscore"), Theme.getInstance().labelSmall);
        // Both labels are 150 wide (160 minus 10) so they fit inside the panel. setWidth(160f)
        // must run first so that getWidth() returns 160 here.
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

    /** Same as {@link #setHighScore}. */
    public void setValue(int highScore) {
        setHighScore(highScore);
    }

    public void setHighScore(int highScore) {
        // The int is shown as plain decimal text, with no grouping or padding.
        scoreLabel.setText(String.valueOf(highScore));
    }
}
