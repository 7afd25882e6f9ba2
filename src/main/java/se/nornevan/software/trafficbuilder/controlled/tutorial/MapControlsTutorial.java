/*
 * Tutorial step that shows the tut_map_controls message at the MapView centre whenever the base
 * trigger holds, with no game mode filter. Its parent screen is TrafficFlowTutorial.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;

public class MapControlsTutorial extends EditorBase {

  public MapControlsTutorial(GameContext context, MapView content) {
    super(TrafficSettings.instance().mapControlsTutorial, context, content);
  }

  @Override
  public void onShow(Object arguments) {
    super.onShow(arguments);
    if (isTriggered()) {
      content.showMessage(Strings.get("tut_map_controls"),
                          content.getWidth() / 2,
                          content.getHeight() / 2, this);
    }
  }

  @Override
  public Class<? extends NavigableScreen> getParentScreen() {
    // LightControlsTutorial names this class as its parent, so the chain continues on to
    // TrafficFlowTutorial.
    return TrafficFlowTutorial.class;
  }

  @Override
  public void highlightTarget() {
    // Centres the view; no widget is pointed at.
    content.centerOn(content.getWidth() / 2, content.getHeight() / 2);
  }

}
