package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;

/**
 * Handles press style buttons that look differently when pressed. Keeps track of
 * whether it is selected/locked so that it can be forced unselected
 *
 */
public abstract class PressableButton extends LayoutGroup {
    private boolean pressed = false;
    private boolean locked = false;
    private boolean soundEnabled = true;

    public PressableButton() {
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // pressed is set before the callbacks, so they run while the button counts as
                // pressed.
                pressed = true;
                onPress();
                showPressed();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                onRelease();
                // A locked button keeps its pressed look when released.
                if(!locked) showReleased();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Acts only while pressed is set, restoring the pressed look when the pointer
                // comes back.
                if(pressed) {
                    showPressed();
                    onPress();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // pressed is not cleared here, so the handler above can press the button again if
                // the pointer returns.
                if(!locked) showReleased();
                onRelease();
            }
        });

        // onRelease also runs in the first listener, so subclasses' onRelease can be called more
        // than once per click.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (soundEnabled) {
                    SoundManager.getInstance().playGroup(SoundManager.click, 1);
                }
                onRelease();
                onClick();
            }
        });
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    /** Lowers the height to the given maximum when it is above it. */
    public void setMaxHeight(int maxHeight) {
        if (getHeight() > maxHeight) {
            setHeight(maxHeight);
        }
    }

    public boolean isSelected() {
        return locked;
    }

    /** Forces the button to locked or released state regardless of
     * current pressed state. */
    public void setSelected(boolean locked) {
        // Overrides whatever look the touch handlers last set.
        this.locked = locked;
        if(locked) showPressed();
        else showReleased();
    }

    /** Forces the button back to its released state, as setSelected(false). */
    public void deselect() {
        setSelected(false);
    }

    /** The connect tool's name for setSelected. */
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    // Required from subclass

    protected abstract void showPressed();

    protected abstract void showReleased();

    // Optional calls from subclass

    protected void onRelease() {

    }

    protected void onPress() {

    }

    protected void onClick() {

    }
}
