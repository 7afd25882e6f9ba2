/*
 * Routes stage input from the game screen's tool panel to one replaceable InputListener. Each
 * press, drag and release also goes into a libGDX GestureDetector, whose adapter turns them into
 * tap, pan, pinch and zoom callbacks on the same listener. No input arrives until setEnabled(true)
 * adds the click listener to the tool panel's stage and installs both screen listeners;
 * setEnabled(false) undoes all three. isWithinBounds filters taps, presses and drags against the
 * map. The listenerHandled flag set on a press decides whether that press's later drags and
 * release reach the listener.
 */
package se.nornevan.software.trafficbuilder.controlled;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;

/**
 * Sits on the GameScreen and calls on a specific InputListener when defined.
 */
public class InputRouter {

    /**
     * Its tool panel supplies the stage, the projection and the map group used throughout; it is
     * fixed at construction.
     */
    private final GameScreen inputSource;
    /**
     * Current receiver of routed input; may be null, in which case the callbacks that check for it
     * skip forwarding.
     */
    private InputListener listener;
    /**
     * True only when the listener's takesTouch accepted the latest in-bounds press; touchUp and
     * touchDragged forward to the listener only while it is set, and with several pointers the
     * last such press decides.
     */
    private boolean listenerHandled = false;

    /**
     * Passes the stage level from the screen's key handling straight to onStageChanged.
     */
    private final GameScreen.KeyListener stageListener = new GameScreen.KeyListener() {
        @Override
        public void onKey(int stageLevel) {
            if (listener != null) {
                listener.onStageChanged(stageLevel);
            }
        }
    };

    /**
     * Overrides nothing; setEnabled(true) puts it into the tool panel's listener slot and
     * setEnabled(false) sets that slot to null.
     */
    private final MapScreen.ScreenListener emptyStageListener = new MapScreen.ScreenListener() {
    };

    /**
     * Sits on the tool panel's stage, so it gets stage events in stage coordinates; returning true
     * from touchDown is what makes scene2d deliver the matching touchDragged and touchUp to it.
     */
    private final ClickListener inputListener = new ClickListener() {

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, com.badlogic.gdx.scenes.scene2d.Actor fromActor) {
            // Stores the stage coordinates where the pointer entered in the shared TrafficSettings
            // instance.
            TrafficSettings.getInstance().recordTouch(x, y);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // A press that a HUD widget on the stage took (a button's click listener) is no tap on
            // the map.
            if (event.isHandled()) {
                return false;
            }

            // onTouchDown runs for every unhandled press, even one outside the map bounds, and its
            // return value is ignored.
            if (listener != null) {
                listener.onTouchDown(event, x, y, pointer, button);
            }

            // The detector sees every press, in bounds or not, before the bounds check, so it has
            // each press that the later touchUp and touchDragged refer to.
            boolean newDrag = gestureDetector.touchDown(x, y, pointer, button);
            if (!isWithinBounds(x, y)) {
                return newDrag; // Check bounds of carmap
            }

            if (listener != null) {
                // The press is kept if either the detector or the listener wants it; e.g. detector
                // false and takesTouch true still returns true, so the drag reaches
                // onTouchDragged.
                listenerHandled = listener.takesTouch(event, x, y, pointer, button);
                return newDrag || listenerHandled;
            }
            listenerHandled = false;

            return newDrag;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // No bounds check here, so a drag that ends off the map still closes its gesture and
            // still reaches onTouchUp.
            gestureDetector.touchUp(x, y, pointer, button);

            if (listenerHandled) {
                listener.onTouchUp(event, x, y, pointer, button);
            }
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // The detector gets every move; only the listener's copy is cut at the map bounds.
            gestureDetector.touchDragged(x, y, pointer);

            if (!isWithinBounds(x, y)) {
                return; // Check bounds of carmap
            }

            if (listenerHandled) {
                listener.onTouchDragged(event, x, y, pointer);
            }
        }
    };

    /**
     * Turns the raw touches forwarded above into gestures and either passes them to the listener
     * or answers on its own when none is set.
     */
    private final com.badlogic.gdx.input.GestureDetector gestureDetector = new com.badlogic.gdx.input.GestureDetector(
            new com.badlogic.gdx.input.GestureDetector.GestureAdapter() {

                @Override
                public boolean zoom(float deltaX, float deltaY) {
                    if (listener != null) {
                        // The two values the detector passes to zoom go to isDragAllowed
                        // unchanged, and its answer goes back to the detector.
                        return listener.isDragAllowed(deltaX, deltaY);
                    }
                    return false;
                }

                @Override
                public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                    if (listener != null) {
                        return listener.onPinch(initialPointer1, initialPointer2, pointer1, pointer2);
                    }
                    return false;
                }

                @Override
                public boolean tap(float x, float y, int count, int button) {
                    if (!isWithinBounds(x, y)) {
                        return false; // Check bounds of carmap
                    }

                    // Accepted by default; with a listener, onTapped decides first and
                    // acceptsPoint, which always returns true, has the last word. E.g. onTapped
                    // false returns false without calling acceptsPoint.
                    boolean allowed = true;

                    if (listener != null) {
                        allowed = listener.onTapped(x, y);
                    }

                    if (allowed) {
                        allowed = acceptsPoint(x, y);
                    }

                    return allowed;
                }

                @Override
                public boolean pan(float x, float y, float deltaX, float deltaY) {

                    if (listener != null) {
                        // The listener is called first, then this router's own onPan, which has an
                        // empty body; the pan is always reported as handled.
                        listener.onPan(x, y, deltaX, deltaY);
                    }
                    onPan(x, y, deltaX, deltaY);

                    return true;
                }

                @Override
                public boolean touchDown(float x, float y, int count, int button) {
                    // Answering true claims every press the detector forwards to its adapter.
                    return true;
                }

            }
    );

    /**
     * init has an empty body, so input still needs setEnabled(true).
     */
    public InputRouter(GameScreen inputSource) {
        this.inputSource = inputSource;
        init();
    }

    public void init() {
    }

    /**
     * Takes effect on the next callback; a press already taken keeps listenerHandled, so its drags
     * and release go to the new listener.
     */
    public void setListener(InputListener listener) {
        this.listener = listener;

        // Logs the new receiver's simple class name, or NULL when cleared, to standard output.
        System.out.println(" >>>> Forwarding input to : " + (listener == null ? " NULL" : listener.getClass().getSimpleName()));
    }

    public void setEnabled(boolean enabled) {

        if (enabled) {
            inputSource.getToolPanel().getStage().addListener(inputListener);
            inputSource.getToolPanel().setListener(emptyStageListener);
            inputSource.setKeyListener(stageListener);

        } else {
            inputSource.getToolPanel().getStage().removeListener(inputListener);
            inputSource.getToolPanel().setListener((MapScreen.ScreenListener) null);
            inputSource.setKeyListener((GameScreen.KeyListener) null);
        }
    }

    /**
     * Converts stage coordinates to map coordinates with the tool panel's projection and tests
     * them against the map group; an unbounded map group accepts every point.
     */
    private boolean isWithinBounds(float x, float y) {
        float mapX = inputSource.getToolPanel().getProjection().toMapX(x);
        float mapY = inputSource.getToolPanel().getProjection().toMapY(y);

        if (!inputSource.getToolPanel().getMapGroup().isBounded()) {
            return true; // No bounds checking
        }

        return inputSource.getToolPanel().getMapGroup().contains(mapX, mapY, 0);
    }

    private void onPan(float x, float y, float deltaX, float deltaY) {

    }

    private boolean acceptsPoint(float absX, float absY) {
        return true;
    }

    /**
     * onTapped and takesTouch answers decide whether a tap is accepted and whether a press's drags
     * and release are forwarded; isDragAllowed and onPinch answers go back to the gesture
     * detector, and the onTouchDown answer is not used.
     */
    public interface InputListener {

        void onPan(float x, float y, float deltaX, float deltaY);

        void onStageChanged(int level);

        void onTouchDragged(InputEvent event, float x, float y, int pointer);

        boolean onTapped(float absX, float absY);

        boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button);

        boolean onPinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);

        boolean isDragAllowed(float x, float y);

        boolean takesTouch(InputEvent event, float x, float y, int pointer, int button);

        void onTouchUp(InputEvent event, float x, float y, int pointer, int button);
    }


}
