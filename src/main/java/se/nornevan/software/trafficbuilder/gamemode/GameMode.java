/*
 * Fixed set of game modes, each pairing a numeric type id, a string key for its display name, the
 * TrafficLevelScreen subclass that runs it and a Settings2 built by chained setters. resolve maps
 * a stored id back to its constant, searching values() or a caller-supplied array and falling back
 * to SIMULATOR when nothing matches. The ids 1 to 5 are distinct, so each id resolves to at most
 * one mode.
 */
package se.nornevan.software.trafficbuilder.gamemode;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ClassicScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ScoreState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TargetScoreScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TimeTrialScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TrafficLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TransitionScreen;
import se.nornevan.software.trafficbuilder.options.Settings2;

public enum GameMode {

  /**
   * Also the fallback that resolve returns for unknown ids.
   */
  SIMULATOR(
        1,
        "gm_simulator",
        TransitionScreen.class,
        new Settings2()
          .setPrimary(true)
          .setSecondary(true)
          .setTertiary(false)
          .setQuaternary(false)
  ),

  REACH_GOAL(
        2,
        "gm_reachgoal",
        ScoreState.class,
        new Settings2()
          .setPrimary(false)
          .setSecondary(false)
          .setTertiary(true)
          .setQuaternary(true)
  ),

  HIGH_SCORE(
        3,
        "gm_highscore",
        TimeTrialScreen.class,
        new Settings2()
          .setPrimary(false)
          .setSecondary(false)
          .setTertiary(true)
          .setQuaternary(true)
  ),

  UNLIMITED(
        4,
        "gm_unlimited",
        ClassicScreen.class,
        new Settings2()
          .setPrimary(false)
          .setSecondary(false)
          .setTertiary(true)
          .setQuaternary(true)
  ),

  SCORE_COUNTER(
        5,
        "gm_scorecounter",
        TargetScoreScreen.class,
        new Settings2()
          .setPrimary(false)
          .setSecondary(true)
          .setTertiary(false)
          .setQuaternary(false)
  );

  private final int mId;
  private final String mNameKey;
  /**
   * One instance per constant, created when the enum initializes; getAiPackage hands out this
   * instance rather than a copy.
   */
  private final Settings2 mAiPackage;
  /**
   * Held as a Class, not an instance; no screen is created here.
   */
  private final Class<? extends TrafficLevelScreen> mPlayState;

  private GameMode(int aId, String aNameKey, Class<? extends TrafficLevelScreen> aPlayState, Settings2 aAiPackage) {
    mId = aId;
    mNameKey = aNameKey;
    mAiPackage = aAiPackage;
    mPlayState = aPlayState;
  }

  public String getName() {
    // Looked up through Strings on each call; only the key is stored.
    return Strings.get(mNameKey);
  }

  public int getTypeId() {
    return mId;
  }

  public Settings2 getAiPackage() {
    return mAiPackage;
  }

  public Class<? extends TrafficLevelScreen> getPlayState() {
    return mPlayState;
  }

  public static GameMode resolve(int aId) {
    return resolve(aId, GameMode.values());
  }
   
  public static GameMode resolve(int aId, GameMode[] aModes) {
    // Returns the first mode in aModes with the given id; an empty array, or one without that id,
    // yields SIMULATOR even when SIMULATOR is not in aModes.
    for(int i = 0; i < aModes.length; i++) {
      if (aModes[i].getTypeId() == aId) return aModes[i];
    }
    return GameMode.SIMULATOR;
  }

}
