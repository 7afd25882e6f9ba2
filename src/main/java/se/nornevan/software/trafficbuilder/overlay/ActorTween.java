/*
 * Moves and scales one scene2d Actor in a straight line from its values at start toward target
 * values over a duration, driven by update calls each frame. start captures the actor's current
 * scale and position, update advances elapsed and writes interpolated values, and finish or
 * reaching the duration makes later updates return at once.
 */
package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorTween {

    private Actor actor;

    private float startScale;
    private float startX;
    private float startY;

    private float targetScale;
    private float targetX;
    private float targetY;

    private float duration;
    private float elapsed;

    /**
     * Starts true so update does nothing until start has been called.
     */
    private boolean finished = true;

    public void start(Actor actor, float targetScale, float targetX, float targetY, float duration) {

        this.actor = actor;

        // Only the X scale is captured, and update applies the interpolated value to both axes
        // through setScale.
        this.startScale = actor.getScaleX();
        this.startX = actor.getX();
        this.startY = actor.getY();

        this.targetScale = targetScale;
        this.targetX = targetX;
        this.targetY = targetY;
        this.duration = duration;

        elapsed = 0;
        finished = false;

    }

    public void finish() {
        finished = true;
    }

    public void update(float delta) {
        if (finished) {
            return;
        }

        elapsed += delta;
        if (elapsed >= duration) {
            // Clamping makes the last step land exactly on the target: with duration 0.5, elapsed
            // 0.45 and delta 0.1, fraction becomes 1 rather than 1.1.
            elapsed = duration;
            finished = true;
        }

        float fraction = elapsed / duration;
        actor.setScale(startScale + (targetScale - startScale) * fraction);
        // Position moves by targetX/targetY relative to the start position
        actor.setX(startX + (targetX) * fraction);
        actor.setY(startY + (targetY) * fraction);

    }

    public boolean isFinished() {
        return finished;
    }

}
