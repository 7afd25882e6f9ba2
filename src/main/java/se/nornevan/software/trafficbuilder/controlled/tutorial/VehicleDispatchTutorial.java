/*
 * Tutorial step that, in REACH_GOAL mode, shows the tut_tcVehDisp message at the MapView centre
 * and points from there to the CountdownPanel on the stage. Its parent screen is
 * TimeControlTutorial, which triggers in the same mode.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.CountdownPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

public class VehicleDispatchTutorial extends EditorBase {

  public VehicleDispatchTutorial(GameContext context, MapView content) {
    super(TrafficSettings.instance().vehicleDispatchTutorial, context, content);
  }

  @Override
  public void onShow(Object arguments) {
    super.onShow(arguments);
    if (isTriggered()) {
      content.showMessage(Strings.get("tut_tcVehDisp"),
                          content.getWidth() / 2,
                          content.getHeight() / 2, this);

      // The pointer is drawn right after the message.
      highlightTarget();
    }
  }

  @Override
  public boolean isTriggered() {
    return super.isTriggered() && context.getGameMode() == GameMode.REACH_GOAL;
  }

  @Override
  public Class<? extends NavigableScreen> getParentScreen() {
    return TimeControlTutorial.class;
  }

  @Override
  public void highlightTarget() {
    // The panel is looked up on the stage by class on each call.
    com.badlogic.gdx.scenes.scene2d.Actor target = stage.findActor(CountdownPanel.class);
    // The end point is the panel's absolute position plus half of getHeight() and getWidth().
    float y = GameUtils.absoluteY(target) + (float)(target.getHeight() / 2);
    float x = GameUtils.absoluteX(target) + (float)(target.getWidth() / 2);

    // The pointer ends at the panel centre; for example, a panel at (600, 700) sized 100 by 40
    // gives (650, 720).
    content.pointAt(content.getWidth() / 2, content.getHeight() / 2, x, y);
  }

}
