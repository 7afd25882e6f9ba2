/*
 * Runs a background task on the current map once a wall-clock deadline passes, and shows a fading
 * progress dialog while it runs. scheduleAutosave sets the deadline from the settings interval,
 * given in minutes. update, called with the frame delta in seconds, starts the task when the
 * deadline passes and keeps the dialog up until the task is done and at least one second has
 * passed. stopIndicator then clears the deadline and reschedules, so the cycle repeats while the
 * setting stays on.
 */
package se.nornevan.software.trafficbuilder.controlled.screens.editor.helpers.tasks;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.dialogs.ProgressPanel2;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;

public class AutoSaver {

  private float elapsed = 0;
  private float fadeTime = 0;

  private final MapScreen game;
  private final GameContext world;
  private final AsyncExecutor executor;

  private MapInfo lastTarget = null;
  private long deadline = -1;

  private boolean saving = false;
  private ProgressPanel2 indicator;

  /**
   * Runs on the executor thread; any exception is printed and swallowed, so the call returns
   * normally.
   */
  private final AsyncTask<Void> saveCallable = new AsyncTask<Void>() {
    @Override
    public Void call() throws Exception {
      try {
        MapSerializer.focusCamera(game, world, (LocalMap) world.getMap(), true);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
  };

  private AsyncResult<Void> task;

  public AutoSaver(MapScreen game, GameContext world, AsyncExecutor executor) {
    this.game = game;
    this.world = world;
    this.executor = executor;
  }

  public void scheduleAutosave() {
    if (TrafficSettings.instance().isAutoSave()) {
      // An existing deadline is kept unless the map reference changed, so repeated calls do not
      // push it back. An interval of 5 gives now plus 300000 ms.
      if (deadline == -1 || lastTarget != world.getMap()) {
        lastTarget = world.getMap();
        deadline = System.currentTimeMillis() + TrafficSettings.instance().getAutoSaveInterval() * 60000L;
      }
    } else {
      // Turning the setting off clears the deadline, so update never starts the task.
      deadline = -1;
    }
  }

  private void startIndicator() {
    saving = true;

    if (indicator == null) {
      indicator = game.getMap().getDialog(ProgressPanel2.class);
    }

    elapsed = 0;
    fadeTime = 0;

    game.getMap().showDialog(indicator);
    indicator.setCancelVisible(false);
    indicator.setBackgroundColor(0,0,0,0);
    indicator.setStatusText(Strings.get("autosaving_indicator"));

    task = executor.submit(saveCallable);
  }

  private void stopIndicator() {
    task = null;
    game.getMap().hideDialog((WidgetGroup) indicator);
    saving = false;
    // Cleared first so that scheduleAutosave computes a fresh deadline even when the map is
    // unchanged.
    deadline = -1;
    scheduleAutosave();
  }

  public void update(float delta) {
    if (!saving) {
      if (deadline != -1 && deadline < System.currentTimeMillis()) {
        startIndicator();
      }
    } else {

      // OK, we are saving, time to fade in the indicator
      if (fadeTime < 3) {
        fadeTime +=delta;
        if (fadeTime > 3) {
          fadeTime = 3;
        }

        indicator.setBackgroundColor(0,0,0,0.8f * (fadeTime / 3));
      }

      elapsed += delta;

      // The dialog stays up for at least one second even if the task finishes sooner.
      if (task != null && task.isDone() && elapsed > 1.0f) {
        stopIndicator();
      }
    }
  }

  public boolean isSaving() {
    return saving;
  }

}
