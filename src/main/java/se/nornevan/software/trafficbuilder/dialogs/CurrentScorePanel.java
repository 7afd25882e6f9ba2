/*
 * Shows the current score as a right-aligned number under a localized title, and can pulse it.
 * setScore with big true sets the label's font scale to 1.5 times the style's base scale. act then
 * shrinks it back to base and holds it there. setValue is only an alias for setScore.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class CurrentScorePanel extends ListPanel {
    private final ScalableLabel titleLabel;
    private final Label scoreLabel;

    private final float baseFontSize;

    public CurrentScorePanel() {
        setWidth(160f);

        titleLabel = new ScalableLabel(Strings.get("gm_currentscore"), Theme.getInstance().labelSmall);
        titleLabel.setWidth(getWidth() - 10);
        titleLabel.setMaxWidth(getWidth() - 10);

        scoreLabel = new Label("NA", Theme.getInstance().buttonStyleSmall);
        scoreLabel.setWidth(getWidth() - 10);
        scoreLabel.setAlignment(16); // right

        // Read once, before any pulse, from the style font's scaleX. setScore and act use it as
        // the resting scale, so later label scaling does not change the reference.
        baseFontSize = scoreLabel.getStyle().font.getData().scaleX;

        addDefaultSpacer();
        addRow(titleLabel);
        addSpacer(10f);
        addRow(scoreLabel);
        addDefaultSpacer();

        updateLayout();
    }

    public void setScore(int score, boolean big) {
        scoreLabel.setText(String.valueOf(score));
        // Example: with a base of 1, big gives 1.5 and big false gives 1. Calling with big false
        // while a pulse is running ends it at once.
        scoreLabel.setFontScale(baseFontSize * (big ? 1.5f : 1));
    }

    /** Same as {@link #setScore}. */
    public void setValue(int score, boolean big) {
        setScore(score, big);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Shrinks 2 units per second while above base, so a big pulse lasts base / 4 seconds (0.5
        // × base / 2). At or below base, setFontScale() is given baseFontSize every frame.
        if (scoreLabel.getFontScaleX() > baseFontSize) {
            scoreLabel.setFontScale(scoreLabel.getFontScaleX() - (delta * 2));
        } else {
            scoreLabel.setFontScale(baseFontSize);
        }
    }
}
