/*
 * Builds a ranked score table by stacking reusable rows upward from y 5, each 5 units past the
 * previous one. setHistscores-style calls to setHighscores clear the children, place one row per
 * given score, optionally pad with blank numbered rows up to the display count, and append the
 * personal score when its rank is above 10. The final offset becomes the list's height. Rows live
 * in an array and are created only on first use, so later calls reuse the same row objects.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerHighscore;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.IndicatorRow;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;

/**
 * Lists up to a fixed number of rows.
 */
public class HighscoreList extends LayoutGroup {

    private final HighscoreRow[] rows;

    private final boolean fillEmpty;

    private final IndicatorRow emptyIndicator;

    public HighscoreList(int rowsToDisplay, float width, boolean fillEmpty) {
        setLayoutEnabled(false);

        // Holds rowsToDisplay + 1 rows; the score loop indexes it directly, so the list passed to
        // setHighscores must not hold more entries than this.
        rows = new HighscoreRow[rowsToDisplay + 1];
        this.fillEmpty = fillEmpty;

        emptyIndicator = new IndicatorRow();

        setWidth(width);

        invalidateLayout();
    }

    public void setHighscores(List<ServerHighscore> highscores, ServerHighscore personal) {

        clearChildren();

        // With no list, the empty indicator sits centred at y 50; padding rows from index 0 can
        // still follow if fillEmpty is set.
        if(highscores == null) {
            addActor(emptyIndicator);
            emptyIndicator.setPosition((getWidth() - emptyIndicator.getWidth()) / 2, 50);
        }

        int yOffset = 5;
        if(highscores != null) {
            int i = 0;
            for(; i < highscores.size(); i++) {

                HighscoreRow row = rows[i];
                if(row == null) {
                    row = new HighscoreRow(getWidth());
                    rows[i] = row;
                }

                row.setEntry(i + 1, highscores.get(i));
                row.setPosition(0, yOffset);

                addActor(row);

                // Rows stack with a 5 gap starting at 5. For example, rows with a getHeight() of 20 land
                // at 5, 30 and 55.
                yOffset += row.getHeight() + 5;
                // Highlighting matches on user id, so the player's own entry inside the listed
                // scores is marked.
                row.setHighlighted(personal != null && highscores.get(i).getUserId() == personal.getUserId());
            }
        }

        // fill in empty spots
        if(fillEmpty) {
            // Example: 3 scores with 10 rows to display adds blank rows ranked 4 to 10.
            int firstEmpty = highscores == null ? 0 : highscores.size();
            for(; firstEmpty < rows.length - 1; firstEmpty++) {

                HighscoreRow row = rows[firstEmpty];
                if(row == null) {
                    row = new HighscoreRow(getWidth());
                    rows[firstEmpty] = row;
                }

                row.setPosition(0, yOffset);
                // A null entry keeps the rank text but empties the score and name.
                row.setEntry(firstEmpty + 1, null);
                row.setHighlighted(false);

                yOffset += row.getHeight() + 5;
                addActor(row);
            }
        }

        // display personal highscore
        if(personal != null && personal.getRow() > 10) {

            // The personal row reuses slot 10 and shows its own rank, such as "57:", below all
            // earlier rows.
            HighscoreRow row = rows[10];

            if(row == null) {
                row = new HighscoreRow(getWidth());
                rows[10] = row;
            }

            row.setEntry(personal.getRow(), personal);
            row.setPosition(0, yOffset);
            addActor(row);

            yOffset += row.getHeight() + 5;

            row.setHighlighted(true);
        }

        // Example: no scores, no padding and no personal row give a height of 5.
        setHeight(yOffset);
    }

    private static class HighscoreRow extends LayoutGroup {

        private final com.badlogic.gdx.scenes.scene2d.Actor background;

        private final ScalableLabel rankLabel;

        private final ScalableLabel scoreLabel;

        private final ScalableLabel usernameLabel;

        public HighscoreRow(float width) {
            setLayoutEnabled(false);

            background = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().whitePixel);
            background.setColor(Theme.whiteFaint15);
            addActor(background);

            rankLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
            rankLabel.setWidth(40);
            rankLabel.setMaxWidth(rankLabel.getWidth());
            addActor(rankLabel);

            scoreLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
            // 16 is right alignment in libGDX's Align constants, so scores line up at the row's
            // right edge.
            scoreLabel.setAlignment(16);
            scoreLabel.setWidth(100);
            scoreLabel.setMaxWidth(scoreLabel.getWidth());
            addActor(scoreLabel);

            usernameLabel = new ScalableLabel("NA", Theme.getInstance().labelTiny);
            GameUtils.applyDefaultFlags(usernameLabel);
            // The name takes what the rank and score columns leave, less 8: a width of 400 gives
            // 400 - 40 - 100 - 8 = 252.
            usernameLabel.setWidth(width - rankLabel.getWidth() - scoreLabel.getWidth() - 8);
            usernameLabel.setMaxWidth(usernameLabel.getWidth());
            addActor(usernameLabel);

            invalidateLayout();
            setSize(width, 20);
        }

        public void setHighlighted(boolean highlighted) {
            // The faint background is visible only on highlighted rows.
            background.setVisible(highlighted);
        }

        @Override
        public void layoutChildren() {
            super.layoutChildren();

            background.setSize(getWidth(), getHeight());

            rankLabel.setPosition(0, 6);
            // The name starts 4 past the rank column, at x 44.
            usernameLabel.setPosition(rankLabel.getX() + rankLabel.getWidth() + 4, 7);
            scoreLabel.setPosition(getWidth() - scoreLabel.getWidth(), 6);
        }

        public void setEntry(int rank, ServerHighscore highscore) {

            rankLabel.setText(rank + ":");
            if(highscore == null) {
                scoreLabel.setText("");
                usernameLabel.setText("");
            } else {
                scoreLabel.setText(String.valueOf(highscore.getScore()));
                usernameLabel.setText(highscore.getUsername());
            }
        }
    }
}
