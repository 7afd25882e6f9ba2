/*
 * Builds the end-of-round panel: a title, three animated score bars each with a star, a table of
 * target and current score, and a row of action buttons. showResult reads the game's totals and
 * goal and decides success and which bars earn a star. It starts each bar's two-second fill,
 * chooses the visible buttons, and stores the star count on the map when the map is a MapEntry.
 * Each ScoreBar's act grows its fill and, when the fill ends, starts its StarRating's
 * scale-and-glow animation. Button clicks go to the listener set by setListener and are ignored
 * while none is set.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class GameOverScreen extends ListPanel {

    /**
     * Bar fill colours: the first bar is drawn in GREEN, the other two in RED.
     */
    private static final com.badlogic.gdx.graphics.Color GREEN = ColorUtils.fromRgba(124, 255, 124, 255);
    private static final com.badlogic.gdx.graphics.Color RED = ColorUtils.fromRgba(242, 82, 82, 255);

    /**
     * Null until setListener is called; every click handler checks it before forwarding.
     */
    private GameOverListener listener;

    /**
     * Created in the field initializer, which runs before the constructor body, so the body can
     * attach its listener at once.
     */
    private final IconTextButton exitButton = addIconButton(Theme.getInstance().exitIcon, Strings.get("im_exit"), true, false);
    private final IconTextButton playAgainButton;
    /**
     * Not placed in the initial button row. Only showResult's else branch shows it, in place of
     * exitButton, when the game is building.
     */
    private final IconTextButton buildButton;
    /**
     * Part of the initial row. showResult keeps it only on success, when the map has a parent and
     * the game is not building.
     */
    private final IconTextButton nextMapButton;

    private final ScoreBar stepScoreBar;
    /**
     * bar2 is animated with the third total and bar3 with the second; see showResult.
     */
    private final ScoreBar bar2;
    private final ScoreBar bar3;
    private final ScoreTable scoreTable;
    private final LabeledEntry titleLabel;

    private final FlowRow buttonTable;

    public GameOverScreen() {
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        playAgainButton = addIconButton(Theme.getInstance().playAgainIcon, Strings.get("im_playagain"), true, false);
        playAgainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onPlayAgain();
                }
            }
        });

        buildButton = addIconButton(Theme.getInstance().buildIcon, Strings.get("im_build"), true, false);
        buildButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onBuild();
                }
            }
        });

        nextMapButton = addIconButton(Theme.getInstance().nextMapIcon, Strings.get("im_nextmap"), true, false);
        nextMapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onNextMap();
                }
            }
        });

        stepScoreBar = new ScoreBar(getWidth() - 10, Theme.getInstance().firstBarIcon, GREEN);
        bar2 = new ScoreBar(getWidth() - 10, Theme.getInstance().secondBarIcon, RED);
        bar3 = new ScoreBar(getWidth() - 10, Theme.getInstance().thirdBarIcon, RED);

        scoreTable = new ScoreTable(getWidth());

        // Kept so that showResult can switch the heading between the game-over and success texts.
        titleLabel = addLabeledRow(Strings.get("gm_gameover"));

        addDefaultSpacer();
        addRow(stepScoreBar);
        addDefaultSpacer();
        addRow(bar2);
        addDefaultSpacer();
        addRow(bar3);
        addDefaultSpacer();
        addSeparator();
        addDefaultSpacer();
        addRow(scoreTable);
        addDefaultSpacer();
        addSeparator();

        // The row starts with exit, play again and next map. showResult replaces its items on
        // every call.
        buttonTable = addRow(exitButton, playAgainButton, nextMapButton);

        addDefaultSpacer();

        updateLayout();
    }

    @Override
    public void onResize(float deltaWitdh, float newWidth, float newHeight) {
        centerIn(deltaWitdh, newWidth, newHeight);
    }

    /**
     * Call after a round ends. It may be called again, because each call restarts the bars and
     * rebuilds the button row.
     */
    public void showResult(GameContext game) {
        int cap1 = Math.abs(game.getTotals().getFirst());
        int cap2= Math.abs(game.getTotals().getSecond());
        int cap3 = Math.abs(game.getTotals().getThird());
        // val is the largest absolute total and serves as the full length for all three bars, so
        // the largest total fills its bar. Example: totals 40, -10, 0 give caps 40, 10, 0 and val
        // 40. The first bar then fills to 1.0, bar2 (cap3) to 0.0, and bar3 (cap2) to 0.25.
        int val = Math.max(Math.max(cap1 , cap2), cap3);

        int current = game.getTotals().getScore();
        int goal = game.getGoal().getTarget();

        // Reaching the goal exactly counts as success.
        boolean success = current >= goal;
        // Each extra bar's star needs success plus a zero in the total that bar displays: cap3 for
        // bar2 and cap2 for bar3.
        boolean bar2Success = success && (cap3 == 0);
        boolean bar3Success = success && (cap2 == 0);

        // animateTo resets each star and restarts the fill from zero. Stars marked as successful
        // animate only once their fill completes, in ScoreBar.act.
        stepScoreBar.animateTo(cap1, val, success);
        bar2.animateTo(cap3, val, bar2Success);
        bar3.animateTo(cap2, val, bar3Success);

        scoreTable.setScores(game.getTotals().getScore(), game.getGoal().getTarget());
        System.out.println("CurrentScore: " + game.getTotals().getScore());

        // Next map is offered only on success, when the map has a parent and the game is not
        // building. Inside this branch isBuilding() is false, so the ternary picks exitButton.
        // Otherwise the row shows build when building, or exit, followed by play again.
        if (success && game.getMap().getParent() != null && game.isBuilding() == false) {
            buttonTable.replaceItems(game.isBuilding() ? buildButton : exitButton, playAgainButton, nextMapButton);
        } else {
            buttonTable.replaceItems(game.isBuilding() ? buildButton : exitButton, playAgainButton);
        }

        // Last stage, set stars
        int stars = 0;

        if (success) {
            stars = bar2Success ? 2 : 1;

            if (bar3Success) {
                stars++;
            }
        }

        // Only MapEntry maps record stars. setStars is called with true, and then MapManager saves
        // all scores.
        if (game.getMap() instanceof MapEntry) {
            ((MapEntry) game.getMap()).setStars(stars, true);
            MapManager.getInstance().saveScores();
        }

        titleLabel.setLabel(Strings.get(success ? "gm_success" : "gm_gameover"));
    }

    /**
     * Two rows, each with a caption on the left and a right-aligned value on the right. Layout is
     * disabled, so every label is placed by absolute position. The height covers the upper row
     * plus a 10 margin.
     */
    private class ScoreTable extends LayoutGroup {
        private final Label targetValueLabel;
        private final Label currentValueLabel;

        public ScoreTable(float width) {
            setLayoutEnabled(false);

            setWidth(width);

            final Label targetLabel = new Label(Strings.get("gm_targetscore"), Theme.getInstance().labelSmall);
            targetLabel.setPosition(30f, 10f);
            addActor(targetLabel);

            final Label currentLabel = new Label(Strings.get("gm_currentscore"), Theme.getInstance().labelSmall);
            // scene2d's y axis grows upward, so the current-score row sits 20 above the target
            // row, which is the bottom one.
            currentLabel.setPosition(targetLabel.getX(), targetLabel.getY() + targetLabel.getHeight() + 20);
            addActor(currentLabel);

            // right part
            targetValueLabel = new Label("NA", Theme.getInstance().buttonStyleSmall);
            targetValueLabel.setAlignment(16); // right
            targetValueLabel.setWidth(getWidth());
            // With the label as wide as the table, x works out to -30. The label spans from -30 to
            // width minus 30, so the right-aligned text ends 30 from the right edge, mirroring the
            // captions' 30 left inset. The y offset centres the value vertically on its caption.
            targetValueLabel.setPosition(getWidth() - 30 - targetValueLabel.getWidth(), targetLabel.getY() + ((targetLabel.getHeight() - targetValueLabel.getHeight()) / 2f));
            addActor(targetValueLabel);

            currentValueLabel = new Label("NA", Theme.getInstance().buttonStyleSmall);
            currentValueLabel.setAlignment(16); // right
            currentValueLabel.setWidth(getWidth());
            currentValueLabel.setPosition(targetValueLabel.getX(), currentLabel.getY() + ((currentLabel.getHeight() - currentValueLabel.getHeight()) / 2f));
            addActor(currentValueLabel);

            setHeight(currentValueLabel.getY() + currentValueLabel.getHeight() + 10);
        }

        public void setScores(int currentScore, int targetScore) {
            targetValueLabel.setText(String.valueOf(targetScore));
            currentValueLabel.setText(String.valueOf(currentScore));
        }
    }

    /**
     * A star at the left, then the bar icon, then a coloured fill image. The fill's width grows
     * over 2 seconds to maxWidth times fillAmount, and the star can animate when the fill ends.
     */
    private class ScoreBar extends LayoutGroup {
        private float fillAmount;
        private boolean animated;
        /**
         * Starts at 2, the animation length in seconds, so act does nothing until animateTo resets
         * it to 0.
         */
        private float elapsed = 2;

        private final StarRating star;
        private final com.badlogic.gdx.scenes.scene2d.ui.Image barImage;
        private final com.badlogic.gdx.scenes.scene2d.ui.Image fillImage;

        /**
         * Room for the fill from its start to 16 short of the bar's right edge.
         */
        private final float maxWidth;

        public ScoreBar(float width, TextureRegion barRegion, com.badlogic.gdx.graphics.Color color) {
            setLayoutEnabled(false);

            setWidth(width);

            star = new StarRating();
            addActor(star);

            barImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(barRegion);
            addActor(barImage);

            fillImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().barFill);
            fillImage.setColor(color);
            addActor(fillImage);

            // layout
            star.setPosition(8f, 0f);
            barImage.setPosition(star.getX() + star.getWidth() + 8, 0f);
            setHeight(barImage.getHeight());

            // The fill is 20 shorter than the bar icon and centred, leaving 10 above and 10 below.
            fillImage.setHeight(getHeight() - 20);
            fillImage.setX(barImage.getX() + barImage.getWidth() + 10);
            fillImage.setY((getHeight() - fillImage.getHeight()) / 2f);

            maxWidth = getWidth() - 16 - fillImage.getX();
        }

        /**
         * The fill fraction is value / maxValue clamped to 0..1, for example 30 of 40 gives 0.75.
         * A maxValue of 0 gives an empty bar instead of dividing by zero.
         */
        public void animateTo(int value, int maxValue, boolean success) {
            animated = success;
            star.resetStars(); // Make sure stars are reset

            if (maxValue == 0) {
                fillAmount = 0;
            } else {
                fillAmount = (float) value / (float) maxValue;

                if (fillAmount > 1) {
                    fillAmount = 1;
                } else if (fillAmount < 0) {
                    fillAmount = 0;
                }
            }

            // Resetting both values restarts the animation from empty, even if a fill was still
            // running.
            elapsed = 0;
            fillImage.setWidth(0f);
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Runs only while the 2 seconds last. On the frame where elapsed passes 2, it is
            // clamped to 2 so the fill stops at its exact target. On that frame the star animation
            // starts and, for the first bar only, the star sound plays.
            if (elapsed < 2) {
                elapsed += delta;
                if (elapsed > 2) {
                    elapsed = 2;

                    if (animated) {
                        // Start star animation
                        star.startAnimation();

                        if (this == stepScoreBar) {
                            SoundManager.getInstance().playEffect(SoundManager.star1);
                        }

                    }
                }

                // Example: maxWidth 200 and fillAmount 0.75 give a width of 200 × 0.75 × 0.5 = 75
                // after 1 second, and 150 at the end.
                fillImage.setWidth(maxWidth * fillAmount * (elapsed / 2f));
            }
        }
    }

    /**
     * Shows an outline star until startAnimation swaps in a filled star and a glow, which act
     * animates over 0.3 seconds.
     */
    private class StarRating extends LayoutGroup {
        /**
         * Starts at 0.3, the finished state, so act does nothing before startAnimation sets it to
         * 0.
         */
        private float animTime = 0.3f;

        private final com.badlogic.gdx.scenes.scene2d.ui.Image leftStar;
        private final com.badlogic.gdx.scenes.scene2d.ui.Image centerStar;
        private final com.badlogic.gdx.scenes.scene2d.ui.Image glowStar;

        public StarRating() {
            setLayoutEnabled(false);

            leftStar = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().starIcon);
            leftStar.setVisible(true);
            addActor(leftStar);

            centerStar = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().starFilledIcon);
            centerStar.setVisible(false);
            // Centring the origin makes scaling grow from the star's middle; the same applies to
            // the glow below.
            centerStar.setOrigin(centerStar.getWidth() / 2f, centerStar.getHeight() / 2f);
            addActor(centerStar);

            glowStar = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().starIcon);
            glowStar.setVisible(false);
            glowStar.setOrigin(glowStar.getWidth() / 2f, glowStar.getHeight() / 2f);
            addActor(glowStar);

            // layout
            setSize(leftStar.getWidth(), leftStar.getHeight());
        }

        public void startAnimation() {
            animTime = 0;

            centerStar.setScale(0.5f);

            leftStar.setVisible(false);
            centerStar.setVisible(true);

            glowStar.setScale(1f);
            glowStar.setVisible(true);
        }

        /**
         * Shows only the outline star again. animTime is left unchanged, and act animates only
         * while centerStar is visible.
         */
        public void resetStars() {
            leftStar.setVisible(true);
            centerStar.setVisible(false);
            glowStar.setVisible(false);
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Over 0.3 seconds the glow grows from scale 0 to 5 while its alpha fades from 0.3 to
            // 0. The filled star grows from 0.5 to 2 in the first half and shrinks to 1 in the
            // second. Example: at 0.15 seconds fraction is 0.5, the centre scale is 2, and the
            // glow has scale 2.5 at alpha 0.15.
            if (centerStar.isVisible() && animTime < 0.3f) {
                animTime += delta;
                if (animTime > 0.3f) {
                    animTime = 0.3f;
                }

                float fraction = animTime / 0.3f;

                glowStar.setScale(5f * fraction);
                glowStar.setColor(1f, 1f, 1f, 0.3f - (0.3f * fraction));

                if (fraction < 0.5f) {
                    centerStar.setScale(0.5f + (fraction * 2 * 1.5f));
                } else {
                    centerStar.setScale(2f - ((fraction - 0.5f) * 2 * 1f));
                }
            }
        }
    }

    public void setListener(GameOverListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback has an empty body, so a subclass overrides only the buttons it handles.
     */
    public static abstract class GameOverListener {
        public void onNextMap() {}
        public void onPlayAgain() {}
        public void onExit() {}
        public void onBuild() {}
    }

}
