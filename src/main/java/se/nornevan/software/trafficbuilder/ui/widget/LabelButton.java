/*
 * A text field with an optional square icon at its right edge, drawn over a dark backdrop the size
 * of the field. The field ignores touches. The stored callback runs when the icon is clicked or
 * when the field reports a key-up of code 66. The icon is always built but is added to the group
 * only when showIcon is true.
 */
package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.BackdropPanel;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

public class LabelButton extends LayoutGroup {

    protected final TextField button;

    protected final PressableButton icon;

    // Callbacks

    private Callback2 callback;
    private final boolean showIcon;

    public LabelButton(String text, TextureRegion iconElement) {
        this(text, true, iconElement);
    }

    public LabelButton(String text, boolean showIcon) {
        this(text, showIcon, Theme.getInstance().textureRegion66);
    }

    public LabelButton(String text, boolean showIcon, TextureRegion iconElement) {
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        setLayoutEnabled(false);

        button = new TextField(text, Theme.getInstance().mainTable);
        button.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent e, int keyCode) {
                // 66 is the Enter key
                if ((keyCode == 66) && callback != null) {
                    callback.onClick();
                }
                // Returning false leaves the event unmarked as handled.
                return false;
            }
        });
        // Taps pass the field by, so it never gains focus from a touch; its text changes through
        // setText.
        button.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        button.setAlignment(Strings.isLargeScreen() ? 16 : 8);
        addActor(button);

        this.showIcon = showIcon;

        icon = new BackdropPanel(iconElement, Theme.whiteFaint, Theme.brightOrange);
        icon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });

        if (this.showIcon) {
            addActor(icon);
        }

        invalidateLayout();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // With the icon shown, button.setSize gets getWidth() minus icon.getWidth(), so the button and the icon share
        // getWidth() between them.
        if (showIcon) {
            // With a 200 by 40 group, the icon is 40 by 40 at x 160, leaving the field 160 by 40.
            icon.setSize(getHeight(), getHeight());
            icon.setPosition((getWidth() - icon.getWidth()), 0f);
            button.setSize(getWidth() - icon.getWidth(), getHeight());
        } else {
            button.setSize(getWidth(), getHeight());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // This is painted before super.draw, so it lies beneath whatever super.draw renders, sized to
        // the button rather than the whole group.
        batch.setColor(Theme.blackSoft);
        // The backdrop takes the field's size, so with the icon shown it stops where the icon
        // starts; it is drawn at this group's own x and y.
        batch.draw(Theme.getInstance().textureRegion15, getX(), getY(), button.getWidth(), button.getHeight());
        super.draw(batch, parentAlpha);
    }

    public void setText(String text) {
        button.setText(text);
    }

    public String getText() {
        return button.getText();
    }

    /**
     * Only onClick exists, with an empty default, so a callback that does not override it does
     * nothing on click.
     */
    public abstract static class Callback2 {

        public void onClick() {
            // placeholder..
        }
    }
}
