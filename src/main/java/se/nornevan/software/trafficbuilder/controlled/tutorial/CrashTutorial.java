/*
 * Tutorial step that, when shown and triggered, displays the tut_crash message at the centre of
 * the MapView. It triggers only in UNLIMITED or REACH_GOAL mode and names no parent screen.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

public class CrashTutorial extends EditorBase {

  public CrashTutorial(GameContext context, MapView content) {
    super(TrafficSettings.instance().crashTutorial, context, content);
  }

  @Override
  public void onShow(Object arguments) {
    super.onShow(arguments);
    if (isTriggered()) {
      content.showMessage(Strings.get("tut_crash"),
                          content.getWidth() / 2,
                          content.getHeight() / 2, this);
    }
  }

  @Override
  public boolean isTriggered() {
    // The base trigger is checked first; the game mode test then narrows it to those two modes.
    return super.isTriggered() && (context.getGameMode() == GameMode.UNLIMITED || context.getGameMode() == GameMode.REACH_GOAL);
  }

  @Override
  public void highlightTarget() {
    // Centres the view on its own midpoint rather than pointing at a widget.
    content.centerOn(content.getWidth() / 2, content.getHeight() / 2);
  }

  @Override
  public Class<? extends NavigableScreen> getParentScreen() {
    return null;
  }
}
