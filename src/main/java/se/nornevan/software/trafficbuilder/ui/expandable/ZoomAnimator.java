package se.nornevan.software.trafficbuilder.ui.expandable;

import com.badlogic.gdx.f.a.a.b;
import com.badlogic.gdx.f.a.a.g;
import com.badlogic.gdx.f.a.b_2;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Overlay shown over target while the target itself is hidden. Zooming in shows the target at the
 * end; zooming out leaves it hidden.
 */
public class ZoomAnimator extends g {
    private final float duration;
    private b_2 image;
    private float elapsed  = 0;
    private boolean zoomIn;
    private boolean active = false;
    private b_2 target;

    public ZoomAnimator(float duration) {
        super();
        f(false);
        this.duration = duration;
        this.image = new b(Theme.getInstance().textureRegion15);
        this.image.a(Theme.blackSoft);
        d(image);
        d_(false);
    }

    public ZoomAnimator() {
        // Same 0.16 duration that ExpandableRow gives its ExpandAnimator.
        this(0.16f);
    }

    public void start(b_2 target, boolean zoomIn) {
        this.zoomIn = zoomIn;
        this.target = target;

        c(target.k(), target.l());
        active = true;
        elapsed = 0;
        if (zoomIn) {
            image.c(0,0);
            target.d_(false);
        } else {
            image.c(target.k(),target.l());
            target.d_(false);
        }
        a(target.i(), target.j());

        d_(true);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        if (active) {
            // Repositioned every frame so the overlay follows the target if it moves.
            a(target.i(), target.j());
            elapsed += delta;
            // The final frame skips the image update, because finish hides the whole animator.
            if (elapsed >= duration) {
                // Finished
                elapsed = duration;
                finish();
            } else {
                float t;
                if (zoomIn) {
                    t = elapsed / duration;
                } else {
                    // t runs 0 to 1 for zoom in and 1 to 0 for zoom out. For example, elapsed 0.04
                    // of 0.16 gives 0.25 or 0.75.
                    t = 1 - (elapsed / duration);
                }
                image.c(target.k() * t, target.l());
                // Offsets by half the difference so the image scales about the middle. The same t
                // also scales the alpha.
                image.a((k() - image.k()) / 2, (l() - image.l()) / 2);
                image.b(Theme.blackSoft.I, Theme.blackSoft.J, Theme.blackSoft.K, Theme.blackSoft.L * t);
            }
        }
    }

    private void finish() {
        active = false;
        if (zoomIn) {
            target.d_(true);
        }
        d_(false);
    }
}
