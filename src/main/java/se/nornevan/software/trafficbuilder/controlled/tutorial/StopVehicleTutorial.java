/*
 * Tutorial step that points at the stop button of MainMenu2 and places its tut_stopVehicle message
 * beside the view centre, at the button's height. While the step is shown, the toolbar's pause and
 * speed controls are locked; onExit unlocks them. It applies in any game mode, and its parent
 * screen is TrafficLightHighlightTutorial.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;

public class StopVehicleTutorial extends EditorBase {

  public StopVehicleTutorial(GameContext context, MapView content) {
    super(TrafficSettings.instance().stopVehicleTutorial, context, content);
  }

  @Override
  public void onShow(Object arguments) {
    super.onShow(arguments);
    if (isTriggered()) {
      com.badlogic.gdx.scenes.scene2d.Actor target = stage.findActor(MainMenu2.class).getStopButton();
      float y = GameUtils.absoluteY(target) + (float) (target.getHeight() / 2);

      // The message sits 100 left of centre, or 100 right when left-handed, level with the button
      // centre.
      content.showMessage(Strings.get("tut_stopVehicle"),
          content.getWidth() / 2 + (TrafficSettings.instance().isLeftHanded() ? 100 : -100), y, this);

      // The locks stay on until onExit, where the superclass exit runs first.
      toolRef.getToolbar().setPauseLocked(true);
      toolRef.getToolbar().setSpeedLocked(true);

      highlightTarget();
    }
  }


  @Override
  public void onExit() {
    super.onExit();
    toolRef.getToolbar().setPauseLocked(false);
    toolRef.getToolbar().setSpeedLocked(false);
  }

  @Override
  public Class<? extends NavigableScreen> getParentScreen() {
    return TrafficLightHighlightTutorial.class;
  }

  @Override
  public void highlightTarget() {
    com.badlogic.gdx.scenes.scene2d.Actor target = stage.findActor(MainMenu2.class).getStopButton();
    float y = GameUtils.absoluteY(target) + (float)(target.getHeight() / 2);
    float x = GameUtils.absoluteX(target) + (float)(target.getWidth() / 2);

    // The pointer is horizontal: it starts at the message position and ends at the button centre
    // at the same y.
    content.pointAt(content.getWidth() / 2 + (TrafficSettings.instance().isLeftHanded() ? 100 : -100), y, x, y);
  }

}
