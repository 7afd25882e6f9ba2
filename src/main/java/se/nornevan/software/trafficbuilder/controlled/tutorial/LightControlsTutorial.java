/*
 * Tutorial step that shows the tut_light_controls message at the MapView centre whenever the base
 * trigger holds, in any game mode. Its parent screen is MapControlsTutorial.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;

public class LightControlsTutorial extends EditorBase {

  public LightControlsTutorial(GameContext context, MapView content) {
    super(TrafficSettings.instance().lightControlsTutorial, context, content);
  }

  @Override
  public void onShow(Object arguments) {
    super.onShow(arguments);
    // There is no isTriggered override here, so only the base condition applies.
    if (isTriggered()) {
      content.showMessage(Strings.get("tut_light_controls"),
                          content.getWidth() / 2,
                          content.getHeight() / 2, this);
    }
  }

  @Override
  public Class<? extends NavigableScreen> getParentScreen() {
    return MapControlsTutorial.class;
  }

  @Override
  public void highlightTarget() {
    // Centres the view rather than pointing at a widget.
    content.centerOn(content.getWidth() / 2, content.getHeight() / 2);
  }

}
