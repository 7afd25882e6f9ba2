package se.nornevan.software.trafficbuilder.ui.expandable;

import com.badlogic.gdx.f.a.a.b;
import com.badlogic.gdx.f.a.a.g;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Overlay image that grows or shrinks in step with the row's height. The row's body stays hidden
 * while it runs.
 */
public class ExpandAnimator extends g {
    private final float duration;
    private final b image;
    private boolean running = false;
    private float elapsed;
    private ExpandableRow item;
    private boolean expanding;

    public ExpandAnimator(float duration) {
        f(false);
        this.duration = duration;
        this.image = new b(Theme.getInstance().textureRegion15);
        this.image.a(Theme.blackSoft);
        d(image);
        d_(false);
    }

    public void start(ExpandableRow item, boolean expanding) {
        elapsed = 0f;
        this.item = item;
        this.expanding = expanding;
        this.running = true;

        if (expanding) {
            image.c(item.k(),0);
            image.a(0,item.getHeaderHeight());
        } else {
            image.c(item.k(),item.getBodyHeight());
            image.a(0,item.getHeaderHeight());
        }

        // The body is shown again only after an expand finishes. After a collapse it stays hidden.
        item.getBody().d_(false);

        d_( true);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        if (running) {
            elapsed += delta;
            // Progress is taken before elapsed is clamped, so the last frame can exceed 1 and is
            // clamped below. For example, with duration 0.16 and elapsed 0.04, progress is 0.25
            // when expanding and 0.75 when collapsing.
            float progress = elapsed / duration;
            if (elapsed > duration) {
                elapsed = duration;
                running = false;
            }
            if (!expanding) progress = 1.f - progress;
            if (progress < 0) progress = 0; else if (progress > 1f) progress = 1f;
            item.e(item.getHeaderHeight() + item.getBodyHeight() * progress);
            // Runs every frame so rows stacked after this one follow the changing height.
            item.relayoutParent();
            image.c(item.k(), item.getBodyHeight() * progress);
            image.a(0,item.getHeaderHeight());

            if (!running) {
                d_(false);
                if (expanding) {
                    item.getBody().d_(true);
                }
            }
        }
    }
}
