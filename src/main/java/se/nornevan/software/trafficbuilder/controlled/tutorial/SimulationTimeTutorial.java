/*
 * Tutorial step that, in SIMULATOR mode, shows the tut_simTime message at the MapView centre and
 * points from there to the second button of the LaneSelector on the stage. It names no parent
 * screen.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

public class SimulationTimeTutorial extends EditorBase {

  public SimulationTimeTutorial(GameContext context, MapView content) {
    super(TrafficSettings.instance().simulationTimeTutorial, context, content);
  }

  @Override
  public void onShow(Object arguments) {
    super.onShow(arguments);
    if (isTriggered()) {
      content.showMessage(Strings.get("tut_simTime"),
                          content.getWidth() / 2,
                          content.getHeight() / 2, this);

      // Drawn right after the message so that both appear together.
      highlightTarget();
    }
  }

  @Override
  public boolean isTriggered() {
    return super.isTriggered() && context.getGameMode() == GameMode.SIMULATOR;
  }

  @Override
  public void highlightTarget() {
    // The target is a button inside the LaneSelector, not the selector itself.
    com.badlogic.gdx.scenes.scene2d.Actor target = stage.findActor(LaneSelector.class).getSecondButton();
    // The end point is the button's absolute position plus half of getHeight() and getWidth().
    float y = GameUtils.absoluteY(target) + (float)(target.getHeight() / 2);
    float x = GameUtils.absoluteX(target) + (float)(target.getWidth() / 2);

    // The pointer starts at the view centre and ends at the button centre; for example, a button
    // at (10, 300) sized 60 by 60 gives (40, 330).
    content.pointAt(content.getWidth() / 2, content.getHeight() / 2, x, y);
  }

  @Override
  public Class<? extends NavigableScreen> getParentScreen() {
    return null;
  }

}
