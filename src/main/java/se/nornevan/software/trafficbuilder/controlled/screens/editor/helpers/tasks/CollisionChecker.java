/*
 * Checks a road against every road in the GameContext on an executor thread and reports the
 * outcome on the SignalPanel status line. check either retargets the pending task or cancels it
 * and submits a new CollisionTask, which first waits for the previous task's future, so tasks run
 * one after another. Each task clears its road's connections and asks CurveBuilder to connect it
 * with each other road, using the shared two-slot ramps array. On a collision it stores a reason
 * in the Connection; otherwise it adds the ramps as connections. UI updates are posted to the
 * render thread.
 */
package se.nornevan.software.trafficbuilder.controlled.screens.editor.helpers.tasks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.curves.Connection;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.ui.callout.SignalPanel;

public class CollisionChecker {

  private final AsyncExecutor executor;
  private final SignalPanel world;
  private final GameContext vehicle;
  private final Intersection ramps[] = new Intersection[2];

  private AsyncResult<Void> future;
  private CollisionTask collision;
  private Connection view;

  public CollisionChecker(SignalPanel world, GameContext vehicle, AsyncExecutor executor) {
    this.world = world;
    this.vehicle = vehicle;
    this.executor = executor;
  }

  public void check(Road road, Connection view) {
    this.view = view;
    // retarget succeeds only while the current task has not yet snapshotted its road; otherwise a
    // new task is needed.
    if (collision == null || !collision.retarget(road)) {
      if (collision != null) {
        collision.cancel();
      }
      // Passing the previous future makes the new task wait for it; that future is null on the
      // first call.
      collision = new CollisionTask(road, future);
      future = executor.submit(collision);
    }
  }

  private class CollisionTask implements AsyncTask<Void> {

    private boolean cancelled = false;
    private boolean finished = false;
    private final AsyncResult<Void> future;
    private Road vehicle;

    public CollisionTask(Road vehicle, AsyncResult<Void> future) {
      this.future = future;
      this.vehicle = vehicle;
    }

    public void cancel() {
      cancelled = true;
    }

    /**
     * Synchronized with the snapshot block in call, so a road set here is either used by the task
     * or retarget returns false.
     */
    public synchronized boolean retarget(Road road) {
      if (!finished) {
        vehicle = road;
      }
      return !finished;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public Void call() throws Exception {
      // Spins until the earlier task is done or this one is cancelled.
      while (future != null && !future.isDone() && !cancelled) {
        // wait for old future
      }

      if (cancelled) {
        return null;
      }

      // Posted so that the panel change runs on the render thread rather than the executor thread.
      Gdx.app.postRunnable(new Runnable() {
        @Override
        public void run() {
          world.setControlsEnabled(true);
        }
      });


      Road a;
      synchronized (this) {
        finished = true;
        a = vehicle;
      }
      Road b;

      // Connections are rebuilt from scratch on every run.
      a.getConnections().clear();

      for (int i = 0; i < CollisionChecker.this.vehicle.getRoads().size(); i++) {
        if (cancelled) {
          return null;
        }

        Road connected = (Road) CollisionChecker.this.vehicle.getRoads().get(i);
        b = connected;

        if (!CurveBuilder.connectSegmentsWithOffset(CollisionChecker.this.vehicle, b, a, ramps, 1, true)) {
          for (int r = 0; r < ramps.length; r++) {
            if (ramps[r] != null) {
              // Rejects only when none of the four end-to-end node pairs is within 1 according to
              // AngleMath.isNear.
              if ((!AngleMath.isNear(b.getLastNode(), a.getFirstNode(), 1) &&
                  (!AngleMath.isNear(b.getFirstNode(), a.getFirstNode(), 1) &&
                      (!AngleMath.isNear(b.getFirstNode(), a.getLastNode(), 1) &&
                          (!AngleMath.isNear(b.getLastNode(), a.getLastNode(), 1)))))) {
                view.setRejectReason("qBECollision");
                reportFailure();
                return null;
              }
            }
          }
        } else {
          for (int r = 0; r < ramps.length; r++) {
            Intersection ramp = ramps[r];
            if (ramp != null) {
              if (b.getLayerIndex() != a.getLayerIndex()) {
                // A ramp between different layers must land within 12 of the road's last node: a
                // distance of 15 rejects, while 12 passes.
                float dist = a.getLastNode().distanceTo(ramp.getXFor(a), ramp.getYFor(a));
                if (dist > 12.0f) {
                  view.setRejectReason("qBECollisionRamp");
                  reportFailure();
                  return null;
                }
              }
            }

            if (ramp != null) {
              // Added whether or not the layers differ, once the distance test above has passed.
              a.addConnection(ramp);
            }
          }
        }
      }

      reportFailure();
      return null;
    }

    /**
     * Runs on every non-cancelled exit path, success included. The status is cleared when the
     * Connection is valid and otherwise shows the text for its reject reason.
     */
    private void reportFailure() {
      if (cancelled) return;
      Gdx.app.postRunnable(new Runnable() {
        @Override
        public void run() {
          view.setIgnoreValidation(view.isValid());
          if (view.isValid()) {
            world.setStatus((String) null);
          } else {
            world.setStatus(Strings.get(view.getRejectReason()));
          }
        }
      });
    }
  }

}
