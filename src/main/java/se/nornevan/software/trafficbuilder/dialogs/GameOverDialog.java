/*
 * Builds the end-of-game panel: a title, a box with the current score, two info rows and a row of
 * two buttons whose clicks go to a listener. The constructor lays out the rows once. update fills
 * in the score from the GameContext, picks build or exit for the first button and shows the info
 * rows while loading; setScoreInfo can then place a highscore list into the info row. Call update
 * before setScoreInfo, because update puts the backdrop back into that row and would replace a
 * list already set. Both methods recenter the panel with the size last passed to onResize.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.comments.HighscoreList;
import se.nornevan.software.trafficbuilder.widget.IndicatorRow;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**  Dialog shown when a game is over, with the current score and exit, play again or build buttons.  */
public class GameOverDialog extends ListPanel
{
  /**
   * Every callback has an empty body, so a subclass overrides only the buttons it cares about.
   */
  public static abstract class GameOverListener
  {
    public void onExit()    {}
    public void onPlayAgain(){}
    public void onBuild()   {}
  }

  /**
   * May stay null; each click handler checks for null and then does nothing.
   */
  private GameOverListener listener;

  /**
   * Saved by onResize so update and setScoreInfo can recenter with the same values; all three stay
   * 0 until onResize runs.
   */
  private float width;
  private float height;
  private float scale;

  private final IndicatorRow backdrop = new IndicatorRow();
  /**
   * Built in a field initializer, so its width comes from getWidth() as it is before the
   * constructor body runs.
   */
  private final HighscoreList scoreList = new HighscoreList(10, getWidth()-20, false);
  private final IconTextButton exitButton = createButton(Theme.getInstance().exitIcon, Strings.get("im_exit"), true, false);
  private final IconTextButton playAgainButton;
  private final IconTextButton buildButton;
  private final ScoreBox scoreBox;
  private final FlowRow defaultInfo;
  private final FlowRow scoreInfo;
  private final FlowRow buttonRow;

  public GameOverDialog()
  {
    exitButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if( listener != null )
        {
          listener.onExit();
        }
      }
    });

    playAgainButton = createButton(Theme.getInstance().playAgainIcon, Strings.get("im_playagain"), true, false);
    playAgainButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if( listener != null )
        {
          listener.onPlayAgain();
        }
      }
    });
    buildButton = createButton(Theme.getInstance().buildIcon, Strings.get("im_build"), true, false);
    buildButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if(listener != null)
        {
          listener.onBuild();
        }
      }
    });

    scoreBox = new ScoreBox(getWidth()-10, Strings.get("gm_currentscore"));

    // Label
    addLabeledRow(Strings.get("gm_gameover"));
    addDefaultSpacer();

    addRow(scoreBox);

    defaultInfo = addFlowRow();
    scoreInfo = addCenteredRow(backdrop);
    addFlowRow();

    // Starts with exit and play again; update swaps the first slot to the build button in build
    // mode.
    buttonRow = addRow(exitButton, playAgainButton);
    addDefaultSpacer();
    updateLayout();
  }

  @Override
  public void onResize(float width, float height, float scale)
  {
    this.width  = width;
    this.height = height;
    this.scale  = scale;
    centerIn(width, height, scale);
  }

  public void update(GameContext context, boolean isLoading)
  {
    // Update statistics
    scoreBox.setScore(context.getScore().getValue());

    buttonRow.replaceItems(context.isBuildMode() ? buildButton : exitButton, playAgainButton);

    // Both info rows follow isLoading here; setScoreInfo can hide them again when it gets null.
    defaultInfo.setVisible(isLoading);
    scoreInfo.setVisible(isLoading);
    scoreInfo.replaceItems(backdrop);
    centerIn(width, height, scale);
  }

  public void setListener(GameOverListener listener)
  {
    this.listener = listener;
  }

  public void setScoreInfo(MapScoreInfo mapScoreInfo)
  {
    if(mapScoreInfo == null)
    {
      defaultInfo.setVisible(false);
      scoreInfo.setVisible(false);
    }
    else
    {
      scoreList.setHighscores(mapScoreInfo.getTop(), mapScoreInfo.getMine());
      // The rows keep the visibility that update gave them; only their content changes to the
      // list.
      scoreInfo.replaceItems(scoreList);
    }
    centerIn(width, height, scale);
  }

  private class ScoreBox extends LayoutGroup
  {
    private final ScalableLabel scoreTitle;
    private final Label  scoreValue;

    public ScoreBox(float width, String title)
    {
      setLayoutEnabled(false);
      setWidth(width);

      {
        scoreTitle = new ScalableLabel(title, Theme.getInstance().labelSmall);
        scoreTitle.setWidth(getWidth());
        scoreTitle.setMaxWidth(getWidth());
        addActor(scoreTitle);

        // Shows "NA" until the first setScore call.
        scoreValue = new Label("NA", Theme.getInstance().buttonStyleSmall);
        scoreValue.setWidth(getWidth());
        // 16 is libGDX's Align.right, so the number sits at the right edge of a label as wide as
        // the box.
        scoreValue.setAlignment(16);
        addActor(scoreValue);
      }

      // Keep setHeight(30) ahead of the offsets below, because they are computed from getHeight() as it is after
      // this call.
      setHeight(30);
      // center both labels vertically
      scoreValue.setY((getHeight()-scoreValue.getHeight())/2);
      scoreTitle.setY((getHeight()-scoreTitle.getHeight())/2);
    }

    public void setScore(int score)
    {
      scoreValue.setText(String.valueOf(score));
    }
  }
}
