/*
 * Animates an ExpandableRow opening or closing over a fixed duration. start hides the row's body
 * and shows a dark block in its place. Each act call then grows or shrinks both the row's height
 * and that block, and asks the row's enclosing StackLayout to restack. When time runs out the
 * block is hidden, and only after an expand is the real body shown again.
 */
package se.nornevan.software.trafficbuilder.ui.expandable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class ExpandAnimator extends Table {
    private final float duration;
    private final Image image;
    private boolean running = false;
    private float elapsed;
    private ExpandableRow item;
    private boolean expanding;

    public ExpandAnimator(float duration) {
        setLayoutEnabled(false);
        this.duration = duration;
        this.image = new Image(Theme.getInstance().textureRegion15);
        this.image.setColor(Theme.blackSoft);
        add(image);
        setVisible(false);
    }

    public void start(ExpandableRow item, boolean expanding) {
        elapsed = 0f;
        this.item = item;
        this.expanding = expanding;
        this.running = true;

        if (expanding) {
            // An expand starts from a zero-height block sitting at the header's height; a collapse
            // starts from the full body height.
            image.setSize(item.getWidth(),0);
            image.setPosition(0,item.getHeaderHeight());
        } else {
            image.setSize(item.getWidth(),item.getBodyHeight());
            image.setPosition(0,item.getHeaderHeight());
        }

        // The body stays hidden for the whole animation and returns only at the end of an expand.
        item.getBody().setVisible(false);

        setVisible( true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (running) {
            elapsed += delta;
            float progress = elapsed / duration;
            // progress was taken before elapsed is clamped, so on the last frame it can exceed 1,
            // and the clamp below catches it.
            if (elapsed > duration) {
                elapsed = duration;
                running = false;
            }
            if (!expanding) progress = 1.f - progress;
            if (progress < 0) progress = 0; else if (progress > 1f) progress = 1f;
            // For example, duration 0.16 and elapsed 0.04 give progress 0.25; with a 50-unit
            // header and a 200-unit body, an expanding row is 100 high and a collapsing one is 50
            // + 150 = 200.
            item.setHeight(item.getHeaderHeight() + item.getBodyHeight() * progress);
            item.relayoutParent();
            image.setSize(item.getWidth(), item.getBodyHeight() * progress);
            image.setPosition(0,item.getHeaderHeight());

            if (!running) {
                setVisible(false);
                if (expanding) {
                    item.getBody().setVisible(true);
                }
            }
        }
    }
}
