package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;

/**
 * The game as the desktop starts it, online against the stand-in of the test JVM, and the steps
 * the online tests take in it. Subclasses run under Robolectric with
 * {@code @Config(sdk = 35, instrumentedPackages = GameStandIn.SANDBOX)}.
 */
abstract class OnlineGame {

    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    protected GameDriver driver;

    @Before
    public void start() throws Exception {
        GameStandIn.start();
        driver = new GameDriver(storage.getRoot());
        TrafficSettings.offlineMode = false;
    }

    @After
    public void stop() throws Exception {
        AccountManager.getInstance().logout();
        TrafficSettings.getInstance().clearPreferences();
        driver.dispose();
    }

    static <T extends BaseScreen> T screen(Class<T> type) {
        return ScreenFactory.getInstance().get(type);
    }

    /** Frames, with the server's answers handed on as the Android main thread does. */
    void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !GameDriver.onGdx(condition); i++) {
            driver.frames(1);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(GameDriver.onGdx(condition));
    }

    /** A step of the player's, on the libGDX thread. */
    interface Step {
        void run() throws Exception;
    }

    static void onGdx(Step step) throws Exception {
        GameDriver.onGdx(() -> {
            step.run();
            return null;
        });
    }

    /** A tap on a widget: its click listeners, with the widget as the event's listener actor. */
    static void click(Actor button) {
        InputEvent event = new InputEvent();
        event.setListenerActor(button);
        for (EventListener listener : button.getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(event, 0, 0);
            }
        }
    }
}
