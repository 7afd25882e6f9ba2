/*
 * Keeps a tree of screens in which each screen has at most one active child, a history stack of
 * earlier children and a registry of children it resolves by class. Switching runs the old child's
 * exit chain, then the new child's onShow, the input routing and its recursive enter, so the
 * deepest active screen ends up as the host's listener. Children reach their parent only through
 * the navigator proxy that resolveScreen installs. update, draw and exit pass down the active
 * chain.
 */
package se.nornevan.software.trafficbuilder.controlled.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import se.nornevan.software.trafficbuilder.controlled.InputRouter;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;

public abstract class BaseScreen implements InputRouter.InputListener {

    /**
     * Static, so one scratch vector is shared by every screen; its value only holds within a
     * single call.
     */
    protected static final Vector2 tmpVector = new Vector2();

    protected final GameContext context;

    /**
     * Set by the parent when this screen becomes its active child, and cleared when the parent
     * switches it away or exits it.
     */
    private boolean active = false;
    private BaseScreen activeChild;
    private InputRouter screenHost;
    private ScreenNavigator navigator;
    private Map<Class<? extends BaseScreen>, BaseScreen> screens;
    /**
     * Classes listed here are fetched from ScreenFactory on each lookup and take precedence over a
     * registered screen of the same class.
     */
    private List<Class<? extends BaseScreen>> retainedScreens;
    /**
     * Set by resetStack2 and cleared at the end of enterActive, so the child chosen by a reset,
     * jump or chain is shown once even if it is not stackable.
     */
    private boolean justReset;
    private Stack<BaseScreen> history;

    /**
     * Given to every child in resolveScreen. A child's switchTo becomes this screen's
     * replaceScreen, so a child that opens a screen is replaced by a sibling. goBack pops this
     * screen's history, and messages enter this screen's onMessage.
     */
    private final ScreenNavigator navigatorProxy = new ScreenNavigator() {
        @Override
        public void onMessage(String message, Object data) {
            BaseScreen.this.onMessage(message, data);
        }

        @Override
        public BaseScreen switchTo(Class<? extends BaseScreen> screenClass, Object args, boolean addToStackIfStackable) {
            return BaseScreen.this.replaceScreen(screenClass, args, addToStackIfStackable);
        }

        @Override
        public <T extends BaseScreen> T resolveScreen(Class<T> screenClass) {
            return BaseScreen.this.resolveScreen(screenClass);
        }

        @Override
        public void goBack() {
            BaseScreen.this.popScreen();
        }
    };

    public BaseScreen(GameContext context) {
        this.context = context;
    }

    protected void setScreenHost(InputRouter host) {
        screenHost = host;
    }

    /**
     * Keyed by the runtime class, so registering a second screen of the same class replaces the
     * first.
     */
    protected void registerScreen(BaseScreen screen) {
        if (screen != null) {
            System.out.println("Registered " + screen.getClass().getSimpleName());
        }

        if (screens == null) {
            screens = new HashMap<>();
        }

        screens.put(screen.getClass(), screen);
    }

    protected void retainScreen(Class<? extends BaseScreen> screenClass) {
        if (retainedScreens == null) {
            retainedScreens = new ArrayList<>();
        }

        retainedScreens.add(screenClass);
    }

    protected boolean hasScreen(Class<? extends BaseScreen> screenClass) {
        if (retainedScreens != null && retainedScreens.contains(screenClass)) {
            return true;
        } else {
            return screens != null && screens.get(screenClass) != null;
        }
    }

    protected void enter(Object args) {
        enterActive(args, null);
    }

    /**
     * Resumes the remembered child when this screen is entered again. A non-stackable child is
     * dropped in favour of the top of the history unless a reset just chose it. Example: B is not
     * stackable and history is [A], so A is popped and shown; after openChain(A, B), justReset is
     * true and B is shown.
     */
    protected void enterActive(Object enterArg, Object activeArg) {
        if (activeChild != null) {
            if (!activeChild.isStackable() && !justReset) {
                activeChild = null;
                if (history != null && !history.isEmpty()) {
                    activeChild = history.pop();
                }
            }

            if (activeChild != null) {
                activeChild.onShow(activeArg);
                activeChild.active = true;

                if (screenHost != null) {
                    screenHost.setListener(activeChild);
                }

                activeChild.enter(activeArg);
            }
        }

        justReset = false;
    }

    /**
     * Runs depth first, so the deepest child exits before its parent's onExit; activeChild is kept
     * so enterActive can show it again.
     */
    protected void exitActive() {
        if (activeChild != null) {
            activeChild.exitActive();
            activeChild.onExit();

            activeChild.active = false;
        }
    }

    /**
     * Has side effects. With a leavable child and history [X], it switches to X and returns false.
     * On the next call the history is empty, so popScreen closes the last child, switchTo returns
     * null, and the result is true.
     */
    public boolean canLeave() {
        if (activeChild == null) {
            return true;
        }

        // leaving pops one screen; only true once nothing is left to pop
        if (activeChild.canLeave()) {
            if (popScreen()) {
                return false;
            }

            return true;
        }

        return false;
    }

    protected void goBack() {
        if (navigator != null) {
            navigator.goBack();
        }
    }

    /**
     * Looks the class up in the parent's registry, so it finds siblings, not this screen's
     * children; returns null with no navigator.
     */
    protected <T extends BaseScreen> T findScreen(Class<T> screenClass) {
        if (navigator != null) {
            return navigator.resolveScreen(screenClass);
        }

        return null;

    }

    protected BaseScreen openScreen(Class<? extends BaseScreen> screenClass) {
        return openScreen(screenClass, null);
    }

    public BaseScreen openScreen(Class<? extends BaseScreen> screenClass, Object arg) {
        return openScreen(screenClass, arg, true);
    }

    /** Same as {@link #openScreen(Class, Object)}. */
    public BaseScreen openScreenWith(Class<? extends BaseScreen> screenClass, Object arg) {
        return openScreen(screenClass, arg);
    }

    /** Same as {@link #openScreen(Class, Object)}. */
    public BaseScreen openScreenWithData(Class<? extends BaseScreen> screenClass, Object arg) {
        return openScreen(screenClass, arg);
    }

    /**
     * Goes through the navigator to the parent's replaceScreen. The opened screen replaces this
     * one, which goes onto the parent's history when the flag is set and this screen is stackable.
     * Returns null when there is no navigator.
     */
    protected BaseScreen openScreen(Class<? extends BaseScreen> screenClass, Object arg, boolean addToStackIfStackable) {
        if (navigator != null) {
            return navigator.switchTo(screenClass, arg, addToStackIfStackable);
        }

        return null;
    }

    /**
     * The current child is not pushed back. With an empty history the active child is closed
     * instead and the result is false.
     */
    protected boolean popScreen() {
        if (history != null && !history.isEmpty()) {
            return switchTo(history.pop(), null, false) != null;
        } else {
            return switchTo(null, null, false) != null;
        }
    }

    protected BaseScreen replaceScreen(Class<? extends BaseScreen> screenClass) {
        return replaceScreen(screenClass, null);
    }

    /**
     * Switch to a child screen directly
     *
     * @param screenClass the screen to switch to
     * @param arg         any enter args
     */
    protected BaseScreen replaceScreen(Class<? extends BaseScreen> screenClass, Object arg) {
        return replaceScreen(screenClass, arg, true);
    }

    /**
     * A null class closes the active child. An unknown class is logged, leaves the current child
     * in place and returns null.
     */
    protected BaseScreen replaceScreen(Class<? extends BaseScreen> screenClass, Object arg, boolean pushToHistory) {
        if (screenClass == null) {
            return switchTo(null, arg, pushToHistory);
        }

        BaseScreen screen = resolveScreen(screenClass);
        if (screen == null) {
            System.out.println("BAD - Missing " + screenClass.getSimpleName() + " in " + getClass().getSimpleName());
            return null;
        }

        return switchTo(screen, arg, pushToHistory);
    }

    /**
     * Closes the active child without keeping it in the history.
     */
    /**
     * Makes one of this screen's own children active, keeping the one before in the history, so
     * popScreen returns to it.
     */
    protected BaseScreen pushScreen(Class<? extends BaseScreen> screenClass) {
        return switchTo(resolveScreen(screenClass), null, true);
    }

    protected BaseScreen closeActiveChild(Object arg) {
        return switchTo(null, arg, false);
    }

    /**
     * Example: A is active and stackable, and switchTo(B, x, true) is called. A is pushed, A's
     * exit chain and onExit run, then B.onShow(x), then B becomes the listener, then B.enter(x),
     * and B is returned. A single-use screen chosen again is shown afresh but is not pushed, since
     * it equals screen.
     */
    protected BaseScreen switchTo(BaseScreen screen, Object enterArg, boolean pushToStackIfStackable) {
        // re-selecting the active screen does nothing unless it is single use
        if (screen == activeChild && activeChild != null && !activeChild.isSingleUse()) {
            return screen;
        }

        if (history == null) {
            history = new Stack<>();
        }

        if (activeChild != null) {
            if (pushToStackIfStackable && activeChild.isStackable() && activeChild != screen) {
                history.push(activeChild);
            }

            activeChild.exitActive();
            activeChild.onExit();
            activeChild.active = false;
        }

        if (screen != null) {
            screen.onShow(enterArg);
            screen.active = true;
        }

        // The listener is set before enter so that a grandchild resumed by enter can take it over;
        // setting it afterwards would leave input on this child rather than on the deepest screen.
        if (screenHost != null) {
            if (screen != null) {
                screenHost.setListener(screen);
            } else {
                screenHost.setListener(this);
            }
        }

        if (screen != null) {
            screen.enter(enterArg);
        }

        activeChild = screen;

        return screen;
    }

    /**
     * Reset the current hierarchy of screens
     */
    protected void resetStack() {
        // Clears the history and forgets the active child without calling its onExit; whatever is
        // chosen next is shown on the next enter even if it is not stackable.
        resetStack2();
    }

    /**
     * Switch to another sibling, drops the history stack in the process
     */
    protected void jumpTo(Class<? extends BaseScreen> screenClass) {
        // The screen is only recorded, not shown; its onShow and enter run when this screen is
        // next entered. An unresolved class leaves no child.
        resetStack2();

        BaseScreen screen = resolveScreen(screenClass);

        if (screen != null) {
            activeChild = screen;
        }
    }

    /**
     * Builds the history from the list and makes the last screen active; nothing is shown until
     * the next enter. Example: (A, B, C), all stackable, gives history [A, B] with C active. If B
     * is missing, A is pushed, the child becomes null, and the result is history [A] with C
     * active.
     */
    protected void openChain(Class<? extends BaseScreen>... screenClasses) {
        resetStack2();

        for (int i = 0; i < screenClasses.length; i++) {
            Class<? extends BaseScreen> clazz = screenClasses[i];
            BaseScreen screen = resolveScreen(clazz);

            if (activeChild != null && activeChild.isStackable()) {
                history.push(activeChild);
            }

            if (screen != null) {
                activeChild = screen;
            } else {
                activeChild = null;
            }
        }
    }

    private void resetStack2() {
        if (history == null) {
            history = new Stack<>();
        }

        activeChild = null;
        history.clear();
        justReset = true;
    }

    protected Stack<BaseScreen> getHistory() {
        return history;
    }

    /**
     * By default a message climbs. postMessage hands it to the parent's proxy, which calls the
     * parent's onMessage, and so on up to a screen without a navigator.
     */
    protected void onMessage(String message, Object data) {
        postMessage(message, data);
    }

    protected void postMessage(String message) {
        postMessage(message, null);
    }

    protected void postMessage(String message, Object data) {
        if (navigator != null) {
            navigator.onMessage(message, data);
        }
    }

    protected BaseScreen getActiveChild() {
        return activeChild;
    }

    /**
     * Screens hook in on showing under onShow, onEnter, show or refresh; each passes to the next,
     * so one call reaches an override under any of them.
     */
    public void onShow(Object arg) {
        onEnter(arg);
    }

    public void onEnter(Object arg) {
        show(arg);
    }

    public void show(Object arg) {
        refresh(arg);
    }

    public void refresh(Object arg) {
    }

    public abstract void onExit();

    public void setNavigator(ScreenNavigator navigator) {
        this.navigator = navigator;
    }

    public void update(float delta) {
        if (activeChild != null) {
            activeChild.update(delta);
        }
    }

    public void draw(float delta) {
        if (activeChild != null) {
            activeChild.draw(delta);
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A non-stackable screen is never pushed onto history and is skipped when its parent is
     * entered again, unless a reset just chose it.
     */
    public boolean isStackable() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseScreen> T resolveScreen(Class<T> screenClass) {
        BaseScreen screen;
        if (retainedScreens != null && retainedScreens.contains(screenClass)) {
            screen = ScreenFactory.getInstance().get(screenClass);
        } else if (screens != null) {
            screen = screens.get(screenClass);
        } else {
            screen = null;
        }

        if (screen != null) {
            screen.setScreenHost(screenHost);
            screen.setNavigator(navigatorProxy);
        }

        return (T) screen;
    }

    public boolean isSingleUse() {
        return false;
    }

    @Override
    public boolean onTapped(float x, float y) {
        return false;
    }

    @Override
    public void onTouchUp(InputEvent inputEvent, float x, float y, int pointer, int button) {
    }

    @Override
    public boolean onTouchDown(InputEvent inputEvent, float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean onPinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void onPan(float x, float y, float deltaX, float deltaY) {
    }

    @Override
    public void onStageChanged(int stage) {
    }

    @Override
    public boolean isDragAllowed(float x, float y) {
        return false;
    }

    @Override
    public void onTouchDragged(InputEvent inputEvent, float x, float y, int pointer) {
    }

    @Override
    public boolean takesTouch(InputEvent inputEvent, float x, float y, int pointer, int button) {
        return false;
    }

    /**
     * Exit runs bottom-up and a cancel passes straight up without closing anything. Example: root,
     * A, B. B has no child, so it reports done; A closes B without history; root closes A; root's
     * listener gets onDone.
     */
    public void exit(final ExitListener listener) {
        if (activeChild != null) {
            getActiveChild().exit(new ExitListener() {

                @Override
                public void onDone() {
                    switchTo(null, null, false);
                    listener.onDone();
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        } else {
            listener.onDone();
        }
    }

    // ******************************************
    //  Inner classes
    // ******************************************

    public interface ScreenNavigator {
        void onMessage(String message, Object data);

        void goBack();

        BaseScreen switchTo(Class<? extends BaseScreen> screenClass, Object args, boolean addToStackIfStackable);

        <T extends BaseScreen> T resolveScreen(Class<T> screenClass);
    }

    public interface ExitListener {
        void onDone();

        void onCancel();
    }
}
