package se.nornevan.software.trafficbuilder.gamemode;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.ui.comments.MapDetailPanel;
import se.nornevan.software.trafficbuilder.ui.comments.ScoreMapPanel;
import se.nornevan.software.trafficbuilder.ui.comments.SimulatorMapPanel;

/**
 * What a map is made for: TRAFFIC_CONTROLLER maps are played with the scored game modes,
 * SIMULATOR maps are built and run in the simulator. Each pairs a numeric id (stored in map files
 * and sent to the server) with a Strings key and the game modes it offers.
 */
public enum ControllerMode {

  TRAFFIC_CONTROLLER(
        1,
        "mm_play",
        new GameMode[] {
          GameMode.REACH_GOAL,
          GameMode.HIGH_SCORE,
          GameMode.UNLIMITED
        }
  ),

  SIMULATOR(
        2,
        "gm_simulator",
        new GameMode[] {
          GameMode.SIMULATOR
        }
  );

  private final int mId;
  private final String mNameKey;
  private final GameMode[] mGameModes;

  private ControllerMode(int aId, String aNameKey, GameMode[] aGameModes) {
    mId = aId;
    mNameKey = aNameKey;
    mGameModes = aGameModes;
  }

  public String getName() {
    return Strings.get(mNameKey);
  }

  public int getTypeId() {
    return mId;
  }

  /**
   * The game modes a map of this kind can be played in, in the order they are offered.
   */
  public GameMode[] getGameModes() {
    return mGameModes;
  }

  /**
   * The panel the online map screen shows for a map of this kind: the scored modes' play buttons
   * and scores, or the simulator's single play button.
   */
  public Class<? extends MapDetailPanel> getOnlineMapInfoPanel() {
    return this == TRAFFIC_CONTROLLER ? ScoreMapPanel.class : SimulatorMapPanel.class;
  }

  /**
   * An unmatched id falls back to SIMULATOR, as GameMode.resolve does.
   */
  public static ControllerMode resolve(int aId) {
    final ControllerMode[] modes = values();
    for (int i = 0; i < modes.length; i++) {
      if (modes[i].getTypeId() == aId) return modes[i];
    }
    return SIMULATOR;
  }

}
