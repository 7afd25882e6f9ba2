/*
 * Plays a zoom over a target actor. start hides the target and shows a dark block at its position.
 * Each act call scales that block about the target's centre and fades it by the same factor.
 * Zooming in grows the block from nothing and reveals the target at the end, while zooming out
 * shrinks it and leaves the target hidden. The animator follows the target's getX and getY every
 * frame.
 */
package se.nornevan.software.trafficbuilder.ui.expandable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class ZoomAnimator extends Table {
    private final float duration;
    private Actor image;
    private float elapsed  = 0;
    private boolean zoomIn;
    private boolean active = false;
    private Actor target;

    public ZoomAnimator(float duration) {
        super();
        setLayoutEnabled(false);
        this.duration = duration;
        this.image = new Image(Theme.getInstance().textureRegion15);
        this.image.setColor(Theme.blackSoft);
        add(image);
        setVisible(false);
    }

    public ZoomAnimator() {
        this(0.16f);
    }

    public void start(Actor target, boolean zoomIn) {
        this.zoomIn = zoomIn;
        this.target = target;

        // The target's size is taken once here, and act centres the block inside this area.
        setSize(target.getWidth(), target.getHeight());
        active = true;
        elapsed = 0;
        if (zoomIn) {
            image.setSize(0,0);
            target.setVisible(false);
        } else {
            image.setSize(target.getWidth(),target.getHeight());
            target.setVisible(false);
        }
        setPosition(target.getX(), target.getY());

        setVisible(true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (active) {
            setPosition(target.getX(), target.getY());
            elapsed += delta;
            // The finishing frame does not redraw the block; finish hides the animator instead.
            if (elapsed >= duration) {
                // Finished
                elapsed = duration;
                finish();
            } else {
                float t;
                if (zoomIn) {
                    // For example, duration 0.16 and elapsed 0.04 give t = 0.25, so a 200 × 100
                    // target gets a 50 × 25 block at (75, 37.5) with a quarter of blackSoft's
                    // alpha.
                    t = elapsed / duration;
                } else {
                    t = 1 - (elapsed / duration);
                }
                image.setSize(target.getWidth() * t, target.getHeight() * t);
                image.setPosition((getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2);
                image.setColor(Theme.blackSoft.r, Theme.blackSoft.g, Theme.blackSoft.b, Theme.blackSoft.a * t);
            }
        }
    }

    /**
     * Only a zoom in shows the target again, so after a zoom out the caller must make the target
     * visible if it is still needed.
     */
    private void finish() {
        active = false;
        if (zoomIn) {
            target.setVisible(true);
        }
        setVisible(false);
    }
}
