/*
 * Tutorial step that shows the tut_tr_hs message at the centre of the MapView when triggered. It
 * is limited to HIGH_SCORE mode and has LightControlsTutorial as its parent screen.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

public class HighScoreRulesTutorial extends EditorBase {

  public HighScoreRulesTutorial(GameContext context, MapView content) {
    super(TrafficSettings.instance().highScoreRulesTutorial, context, content);
  }

  @Override
  public void onShow(Object arguments) {
    super.onShow(arguments);
    if (isTriggered()) {
      content.showMessage(Strings.get("tut_tr_hs"),
                          content.getWidth() / 2,
                          content.getHeight() / 2, this);
    }
  }

  @Override
  public boolean isTriggered() {
    // Uses the same base check as the other steps, narrowed to HIGH_SCORE only.
    return super.isTriggered() && context.getGameMode() == GameMode.HIGH_SCORE;
  }

  @Override
  public Class<? extends NavigableScreen> getParentScreen() {
    // SimulatorGameTutorial and TrafficRulesTutorial return the same parent.
    return LightControlsTutorial.class;
  }

  @Override
  public void highlightTarget() {
    // There is no widget to point at, so the view is just centred.
    content.centerOn(content.getWidth() / 2, content.getHeight() / 2);
  }

}
