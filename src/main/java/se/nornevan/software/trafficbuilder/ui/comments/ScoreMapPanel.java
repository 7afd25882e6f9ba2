/*
 * Adds the score-game mode choices to the map detail panel. Three play buttons (reach-goal,
 * unlimited and high-score) each sit in a hand-laid-out row with their label, followed by a
 * high-score list and a local best-score line. addModeButtons builds all of this while the parent
 * constructor runs. showMap then writes the map's rank into the reach-goal label and shows the
 * local best score only for MapEntry maps, and setScoreInfo pushes score data into the list.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;

public class ScoreMapPanel extends MapDetailPanel {

    /**
     * These fields have no initializers because addModeButtons assigns them during the parent
     * constructor, and an initializer would run afterwards and reset them.
     */
    private IconTextButton highScoreButton;
    private IconTextButton unlimitedButton;
    private IconTextButton reachGoalButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Label reachGoalLabel;

    private FlowRow scoreInfoRow;
    private HighscoreList scoreInfoBox;

    private FlowRow localHighRow;
    private com.badlogic.gdx.scenes.scene2d.ui.Label localHighLabel;

    /**
     * All three buttons share the play icon and text. The label beside each one tells them apart,
     * and each click reports its own GameMode.
     */
    @Override
    protected void addModeButtons() {

        highScoreButton = createTextButton(Theme.getInstance().playRegion, Strings.get("mm_play"), true, false);
        highScoreButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
                if (listener != null) {
                    listener.onPlayMode(GameMode.HIGH_SCORE);
                }
            }
        });

        unlimitedButton = createTextButton(Theme.getInstance().playRegion, Strings.get("mm_play"), true, false);
        unlimitedButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
                if (listener != null) {
                    listener.onPlayMode(GameMode.UNLIMITED);
                }
            }
        });

        reachGoalButton = createTextButton(Theme.getInstance().playRegion, Strings.get("mm_play"), true, false);
        reachGoalButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
                if (listener != null) {
                    listener.onPlayMode(GameMode.REACH_GOAL);
                }
            }
        });

        // Created before the rows because localHighLabel takes its size from scoreInfoBox.getWidth().
        scoreInfoBox = new HighscoreList(10, getWidth() - 40, true);

        // reachGoalLabel is kept as a field because showMap rewrites it with the map's rank. The
        // other two labels are locals.
        com.badlogic.gdx.scenes.scene2d.ui.Table reachGoalRow = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        reachGoalLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(Strings.get("gm_reachgoal"), Theme.getInstance().buttonStyleSmall);
        layoutModeRow(reachGoalRow, reachGoalButton, reachGoalLabel);

        com.badlogic.gdx.scenes.scene2d.ui.Table unlimitedRow = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        com.badlogic.gdx.scenes.scene2d.ui.Label unlimitedLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(Strings.get("gm_unlimited"),
                Theme.getInstance().buttonStyleSmall);
        layoutModeRow(unlimitedRow, unlimitedButton, unlimitedLabel);

        com.badlogic.gdx.scenes.scene2d.ui.Table highScoreRow = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        com.badlogic.gdx.scenes.scene2d.ui.Label highScoreLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(Strings.get("gm_highscore"),
                Theme.getInstance().buttonStyleSmall);
        layoutModeRow(highScoreRow, highScoreButton, highScoreLabel);

        localHighLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelSmall);
        localHighLabel.setSize(scoreInfoBox.getWidth(), 30);
        GameUtils.flag(localHighLabel);

        // The display order is reach-goal, unlimited, then high-score, with the score list and the
        // local best line below them.
        addRow(new Actor[]{reachGoalRow});
        addEntrySpacer();
        addCenteredRow(unlimitedRow);
        addEntrySpacer();
        addRow(new Actor[]{highScoreRow});

        scoreInfoRow = addCenteredRow(scoreInfoBox);
        localHighRow = addCenteredRow(localHighLabel);
    }

    /**
     * Places the button and label by hand in a row as wide as the panel and 75 high. Every row
     * centers its button vertically using reachGoalButton's height.
     */
    private void layoutModeRow(final com.badlogic.gdx.scenes.scene2d.ui.Table row, final IconTextButton button,
            final com.badlogic.gdx.scenes.scene2d.ui.Label label) {
        row.setLayoutEnabled(false);
        row.setSize(getWidth(), 75);
            row.addActor(button);
            row.addActor(label);
            GameUtils.flag(label);
            label.setText(label.getText());
            // Right-to-left layout puts the button on the right side
            if (Strings.isRightToLeft()) {
                // label.setWidth gets button.getX() minus 20; a button at 300 gives 280.
                label.setPosition(10, 34);
                button.setPosition(getWidth() - button.getWidth() - 10, (row.getHeight() - reachGoalButton.getHeight()) / 2);
                label.setWidth(button.getX() - 20);
            }
            else {
                // Left to right, the button is at x 10 and its label starts at 80.
                label.setPosition(80, 34);
                button.setPosition(10, (row.getHeight() - reachGoalButton.getHeight()) / 2);
            }
    }

    /**
     * The parent runs first, storing the map, toggling rows and relaying out. Only then are the
     * mode labels updated, with the map's rank formatted into the label format.
     */
    @Override
    public void showMap(final MapInfo map, final User user) {
        super.showMap(map, user);
        reachGoalLabel.setText(String.format(Strings.getLabelFormat(), Strings.get("gm_reachgoal_sp"), map.getRank()));

        // Only local MapEntry maps carry a best score, so the row is hidden for any other map.
        localHighRow.setVisible(map instanceof MapEntry);
        if (map instanceof MapEntry) {
            final int bestScore = ((MapEntry)map).getBestScore();
            localHighLabel.setText(String.format(Strings.getLabelFormat(), Strings.get("gm_local_high"), bestScore));
        }
    }

    /**
     * scoreInfo must be non-null. Its top and own scores go to the list, and the row is refilled
     * with it.
     */
    @Override
    public void setScoreInfo(final MapScoreInfo scoreInfo) {
        super.setScoreInfo(scoreInfo);

        scoreInfoBox.setHighscores(scoreInfo.getTop(), scoreInfo.getMine());
        scoreInfoRow.replaceItems(new Actor[]{scoreInfoBox});
    }
}
