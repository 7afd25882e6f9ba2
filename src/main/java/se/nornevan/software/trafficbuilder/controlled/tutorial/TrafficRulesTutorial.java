/*
 * Tutorial step that shows the tut_tr_c message at the MapView centre when triggered. It is
 * limited to REACH_GOAL mode and has LightControlsTutorial as its parent screen.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

public class TrafficRulesTutorial extends EditorBase {

  public TrafficRulesTutorial(GameContext context, MapView content) {
    super(TrafficSettings.instance().trafficRulesTutorial, context, content);
  }

  @Override
  public void onShow(Object arguments) {
    super.onShow(arguments);
    if (isTriggered()) {
      // The message is anchored at half the view width and half the view height.
      content.showMessage(Strings.get("tut_tr_c"),
                          content.getWidth() / 2,
                          content.getHeight() / 2, this);
    }
  }

  @Override
  public boolean isTriggered() {
    // The base trigger must hold and the game must be in REACH_GOAL mode.
    return super.isTriggered() && context.getGameMode() == GameMode.REACH_GOAL;
  }

  @Override
  public Class<? extends NavigableScreen> getParentScreen() {
    return LightControlsTutorial.class;
  }

  @Override
  public void highlightTarget() {
    // Centres the view instead of pointing at a widget.
    content.centerOn(content.getWidth() / 2, content.getHeight() / 2);
  }

}
