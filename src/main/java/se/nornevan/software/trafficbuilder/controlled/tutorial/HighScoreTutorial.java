/*
 * Tutorial step that, in HIGH_SCORE mode, shows the tut_highScore message at the MapView centre
 * and draws a pointer from there to the CurrentHighScorePanel on the stage. It names no parent
 * screen.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.CurrentHighScorePanel;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

public class HighScoreTutorial extends EditorBase {

  public HighScoreTutorial(GameContext context, MapView content) {
    super(TrafficSettings.instance().highScoreTutorial, context, content);
  }

  @Override
  public void onShow(Object arguments) {
    super.onShow(arguments);
    if (isTriggered()) {
      content.showMessage(Strings.get("tut_highScore"),
                          content.getWidth() / 2,
                          content.getHeight() / 2, this);

      // Called right after the message so that the pointer appears together with it.
      highlightTarget();
    }
  }

  @Override
  public boolean isTriggered() {
    return super.isTriggered() && context.getGameMode() == GameMode.HIGH_SCORE;
  }

  @Override
  public void highlightTarget() {
    // The panel is looked up on the stage by its class each time the highlight is drawn.
    com.badlogic.gdx.scenes.scene2d.Actor target = stage.findActor(CurrentHighScorePanel.class);
    // The end point is the panel's absolute position plus half of getHeight() and getWidth().
    float y = GameUtils.absoluteY(target) + (float)(target.getHeight() / 2);
    float x = GameUtils.absoluteX(target) + (float)(target.getWidth() / 2);

    // The pointer runs from the view centre to the panel centre; for example, a panel at (400, 20)
    // sized 200 by 40 gives an end point of (500, 40).
    content.pointAt(content.getWidth() / 2, content.getHeight() / 2, x, y);
  }

  @Override
  public Class<? extends NavigableScreen> getParentScreen() {
    return null;
  }

}
