/*
 * Builds a collapsible row with a 50-unit header strip that toggles on click and a body Table
 * placed at y equal to the header height. Expanding and collapsing are handed to an
 * ExpandAnimator, which changes the row's height frame by frame and asks the enclosing StackLayout
 * to restack. The header stays hidden and takes no space until configure or setTitle runs. setSize
 * treats its height argument as the body height.
 */
package se.nornevan.software.trafficbuilder.ui.expandable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Row with a clickable header and a body. Children added through addActor and removed through removeActor go to the
 * body, not to the row.
 */
public abstract class ExpandableRow extends StackLayout {
    private final Table header;
    private final Actor background;
    private final Label titleLabel;
    private final Actor arrow;
    private final Actor actionImage;
    private final Table body;
    private final Actor bodyBackground;

    /**
     * Makes layoutContents run only on the first layoutChildren call, since nothing sets it back
     * to true.
     */
    private boolean needsLayout2 = true;
    /**
     * Rows start expanded, so calling setChecked(true) before any toggle does nothing.
     */
    private boolean checked = true;
    /**
     * The animation lasts 0.16 seconds of act time.
     */
    private final ExpandAnimator animator = new ExpandAnimator(0.16f);
    private boolean toggleable = true;
    private ActionListener listener2;

    public ExpandableRow() {
        super(false);

        // Uses super.addActor to bypass the override below that routes children into the body.
        super.addActor(animator);


        // Header
        header = new Table();
        header.setLayoutEnabled(false);
        // Hidden until configure runs. While hidden, setSize() adds no 50 and layoutContents gives the
        // header 0.
        header.setVisible(false);
        super.addActor(header);

        // Header with title
        background = new Image(Theme.getInstance().textureRegion15);
        background.setColor(Theme.colorOrange);
        header.addActor(background);
        // Only the background handles header clicks; the title and arrow are untouchable so
        // touches reach it, and the action image sits on top of it and catches its own clicks.
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (toggleable) {
                    setChecked(!isChecked());
                }
            }
        });

        titleLabel = new Label("NA", Theme.getInstance().buttonStyleSmall);
        titleLabel.setTouchable(Touchable.disabled);
        header.addActor(titleLabel);

        arrow = new Image(Theme.getInstance().textureRegion44);
        arrow.setTouchable(Touchable.disabled);
        // A centre origin lets setChecked turn the arrow 180 degrees in place.
        arrow.setOrigin(arrow.getWidth() / 2, arrow.getHeight() / 2);
        header.addActor(arrow);

        actionImage = new Image(Theme.getInstance().textureRegion48);
        // The image is shrunk to 80% before the origin is taken, so the origin is the centre of
        // the scaled size.
        actionImage.setSize(actionImage.getWidth() * 0.8f, actionImage.getHeight() * 0.8f);
        actionImage.setOrigin(actionImage.getWidth() / 2, actionImage.getHeight() / 2);
        actionImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener2 != null) {
                    listener2.onAction(ExpandableRow.this);
                }
            }
        });
        header.addActor(actionImage);




        // Body
        body = new Table();
        body.setLayoutEnabled(false);
        super.addActor(body);

        bodyBackground = new Image(Theme.getInstance().textureRegion15);
        bodyBackground.setColor(Theme.blackSoft);
        body.addActor(bodyBackground);


        // Making the row its own single child points parent at itself until a containing
        // StackLayout's setChildren overwrites it; it also runs layoutChildren2 once, which places
        // the row at (0, 0) while the header is still hidden.
        setChildren(this);
    }

    @Override
    public void addActor(Actor actor) {
        // Override to add to body by default
        body.addActor(actor);
    }

    /**
     * The header, body and animator were added with super.addActor, so they are not in the body
     * and cannot be removed through this method.
     */
    @Override
    public boolean removeActor(Actor actor) {
        // And to remove from body by default
        return body.removeActor(actor);
    }

    /**
     * For example, setSize(300, 200) with the header shown gives a 300 × 250 row and a 300 × 200
     * body.
     */
    @Override
    public void setSize(float width, float height) {
        body.setSize(width, height);
        if (header.isVisible()) {
            super.setSize(width, height + 50);
        } else {
            super.setSize(width, height);
        }
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        if (needsLayout2) {
            layoutContents();
            needsLayout2 = false;
        }
    }

    public void layoutContents() {
        // Resize header
        if (header.isVisible()) {
            header.setSize(getWidth(),50);
        } else {
            header.setSize(getWidth(),0);
        }
        background.setSize(header.getWidth(),header.getHeight());

        titleLabel.setPosition(5,(header.getHeight() - titleLabel.getHeight()) / 2f);

        // The arrow and the action image share the same slot, 5 units from the right edge;
        // configure decides which of them is visible.
        arrow.setPosition(getWidth() - arrow.getWidth() - 5, (header.getHeight() - arrow.getHeight()) / 2f);

        actionImage.setPosition(getWidth() - actionImage.getWidth() - 5, (header.getHeight() - actionImage.getHeight()) / 2f);


        // Layout body
        body.setY( header.getHeight());
        // The body takes whatever height is left: a 250-high row with a visible header gets a
        // 200-high body starting at y 50, which is above the header in scene2d's y-up coordinates.
        body.setSize(getWidth(), getHeight() - body.getY());
        bodyBackground.setSize(body.getWidth(),body.getHeight());

    }

    public float getHeaderHeight() {
        return header.getHeight();
    }
    public float getBodyHeight() {
        return body.getHeight();
    }

    /**
     * Does nothing if the state is unchanged; true means expanded, with the arrow at 0 degrees and
     * an expand animation, and false turns the arrow to 180 and collapses.
     */
    public void setChecked(boolean checked) {
        if (checked != isChecked()) {
            // Toggle
            this.checked = checked;
            arrow.setRotation(checked ? 0 : 180);
            animator.start(this, checked);

        }
    }

    public Table getBody() {
        return body;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTitle(String title) {
        // Make default action
        setTitle(title,true);
    }

    /**
     * The boolean goes to configure's toggle parameter, so it decides whether header clicks expand
     * and collapse the row and whether the arrow shows; the action image is hidden here.
     */
    public void setTitle(String title, boolean action) {
        configure(title, action, Theme.colorOrange,false);

    }

    /**
     * This shows the header but does not resize the row, so call it before setSize and before the
     * first layout: setSize adds the 50 header units only while the header is visible, and
     * layoutContents runs once.
     */
    public void configure(String title, boolean toogle, com.badlogic.gdx.graphics.Color bgColor, boolean buttonIfAny) {
        this.toggleable = toogle;
        titleLabel.setText(title);
        header.setVisible(true);
        arrow.setVisible(toggleable);
        actionImage.setVisible(buttonIfAny);
        background.setColor(bgColor);
    }

    /**
     * Subclass it and override onAction, which receives the row whose action image was clicked;
     * the default does nothing.
     */
    public static abstract class ActionListener {
        public void onAction(ExpandableRow expandableRow) {

        }
    }
}
