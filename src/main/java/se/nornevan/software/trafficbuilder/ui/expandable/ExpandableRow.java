package se.nornevan.software.trafficbuilder.ui.expandable;

import com.badlogic.gdx.f.a.a.b;
import com.badlogic.gdx.f.a.a.c;
import com.badlogic.gdx.f.a.a.g;
import com.badlogic.gdx.f.a.b.d;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.i;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Row with a clickable header and a body. Children added through b and removed through c go to the
 * body, not to the row.
 */
public abstract class ExpandableRow extends StackLayout {
    private final g header;
    private final b_2 background;
    private final c titleLabel;
    private final b_2 arrow;
    private final b_2 actionImage;
    private final g body;
    private final b_2 bodyBackground;

    private boolean needsLayout2 = true;
    /**
     * Starts expanded, so setChecked(true) does nothing until the row has been collapsed.
     */
    private boolean checked = true;
    private final ExpandAnimator animator = new ExpandAnimator(0.16f);
    private boolean toggleable = true;
    private ActionListener listener2;

    public ExpandableRow() {
        super(false);

        // Uses super.b to bypass the override below that routes children into the body.
        super.b(animator);


        // Header
        header = new g();
        header.f(false);
        // Hidden until configure runs. While hidden, c() adds no 50 and layoutContents gives the
        // header 0.
        header.d_(false);
        super.b(header);

        // Header with title
        background = new b(Theme.getInstance().textureRegion15);
        background.a(Theme.colorOrange);
        header.b(background);
        background.a(new d() {
            @Override
            public void b(f event, float x, float y) {
                // Header clicks are ignored on rows configured as not toggleable.
                if (toggleable) {
                    setChecked(!isChecked());
                }
            }
        });

        titleLabel = new c("NA", Theme.getInstance().buttonStyleSmall);
        titleLabel.a(i.disabled);
        header.b(titleLabel);

        arrow = new b(Theme.getInstance().textureRegion44);
        arrow.a(i.disabled);
        arrow.d(arrow.k() / 2, arrow.l() / 2);
        header.b(arrow);

        actionImage = new b(Theme.getInstance().textureRegion48);
        actionImage.c(actionImage.k() * 0.8f, actionImage.l() * 0.8f);
        actionImage.d(actionImage.k() / 2, actionImage.l() / 2);
        actionImage.a(new d() {
            @Override
            public void b(f event, float x, float y) {
                if (listener2 != null) {
                    listener2.onAction(ExpandableRow.this);
                }
            }
        });
        header.b(actionImage);




        // Body
        body = new g();
        body.f(false);
        super.b(body);

        bodyBackground = new b(Theme.getInstance().textureRegion15);
        bodyBackground.a(Theme.blackSoft);
        body.b(bodyBackground);


        // The row becomes its own single stacked child. relayoutParent skips parent == this, so
        // this does not recurse.
        setChildren(this);
    }

    @Override
    public void b(b_2 actor) {
        // Override to add to body by default
        body.b(actor);
    }

    @Override
    public boolean c(b_2 actor) {
        // And to remove from body by default
        return body.c(actor);
    }

    @Override
    public void c(float width, float height) {
        body.c(width, height);
        if (header.h()) {
            // This 50 must match the header height in layoutContents.
            super.c(width, height + 50);
        } else {
            super.c(width, height);
        }
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // layoutContents runs only on the first layoutChildren here. It is public so it can be
        // called again.
        if (needsLayout2) {
            layoutContents();
            needsLayout2 = false;
        }
    }

    public void layoutContents() {
        // Resize header
        if (header.h()) {
            header.c(k(),50);
        } else {
            header.c(k(),0);
        }
        background.c(header.k(),header.l());

        titleLabel.a(5,(header.l() - titleLabel.l()) / 2f);

        arrow.a(k() - arrow.k() - 5, (header.l() - arrow.l()) / 2f);

        actionImage.a(k() - actionImage.k() - 5, (header.l() - actionImage.l()) / 2f);


        // Layout body
        body.c( header.l());
        body.c(k(), l() - body.j());
        bodyBackground.c(body.k(),body.l());

    }

    public float getHeaderHeight() {
        return header.l();
    }
    public float getBodyHeight() {
        return body.l();
    }

    public void setChecked(boolean checked) {
        // Setting the current state again is a no-op and does not restart the animation.
        if (checked != isChecked()) {
            // Toggle
            this.checked = checked;
            // The arrow is at 0 when expanded and 180 when collapsed.
            arrow.g(checked ? 0 : 180);
            animator.start(this, checked);

        }
    }

    public g getBody() {
        return body;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTitle(String title) {
        // Make default action
        setTitle(title,true);
    }

    public void setTitle(String title, boolean action) {
        // Always orange with no action image. The action flag controls only whether the row can be
        // toggled.
        configure(title, action, Theme.colorOrange,false);

    }

    /**
     * buttonIfAny shows actionImage, whose click calls listener2.
     */
    public void configure(String title, boolean toogle, com.badlogic.gdx.graphics.b bgColor, boolean buttonIfAny) {
        this.toggleable = toogle;
        titleLabel.a(title);
        header.d_(true);
        arrow.d_(toggleable);
        actionImage.d_(buttonIfAny);
        background.a(bgColor);
    }

    public static abstract class ActionListener {
        public void onAction(ExpandableRow expandableRow) {

        }
    }
}
