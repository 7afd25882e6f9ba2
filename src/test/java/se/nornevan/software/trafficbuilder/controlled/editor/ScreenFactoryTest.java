/*
 * Each test starts a GameDriver on a fresh storage root and walks it forward screen by screen.
 * Each step reads a screen's private listener by reflection, calls it on the Gdx thread through
 * GameDriver.onGdx, then advances frames until the next screen is active. Once a sandbox level
 * runs, the factory's private types array is read by reflection and each entry's declared screen
 * class is checked against what the factory returns.
 */
package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowserScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SandboxLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.controlled.simulation.LoginScreen;
import se.nornevan.software.trafficbuilder.mapui.MapMenu;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog;

/**
 * From the desktop start (offline), main menu, build, a new map in the sandbox: then every entry
 * of ScreenFactory builds its own screen class.
 * Under Robolectric, as retrofit looks for Android's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScreenFactoryTest {

    /**
     * A new folder for each test, used as the driver's storage root, so saved state from one run
     * cannot reach the next.
     */
    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    private GameDriver driver;

    @Before
    public void start() throws Exception {
        driver = new GameDriver(storage.getRoot());
        TrafficSettings.getInstance().setTutsEnabled(false);
    }

    @After
    public void stop() throws Exception {
        // Disposed after every test, since each test builds its own driver.
        driver.dispose();
    }

    private static <T extends BaseScreen> T screen(Class<T> type) {
        return ScreenFactory.getInstance().get(type);
    }

    /**
     * Polls the condition on the Gdx thread, running one frame between checks, for at most 600
     * frames. For example, a condition that turns true after 3 frames ends the loop at i = 3. The
     * final assert fails the test if the limit is reached first.
     */
    private void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !GameDriver.onGdx(condition); i++) {
            driver.frames(1);
        }
        assertTrue(GameDriver.onGdx(condition));
    }

    @Test
    public void everyEntryBuildsItsScreen() throws Exception {
        until(() -> screen(LoginScreen.class).isActive());
        GameDriver.onGdx(() -> {
            // Calls the login dialog's dismissal callback directly, as a dismissed dialog would.
            // The lambda returns null only because Callable needs a value.
            GameDriver.<MessageDialog.DismissListener>field(screen(LoginScreen.class), LoginScreen.class, "dialogListener").onDismiss();
            return null;
        });
        until(() -> screen(MainMenuState.class).isActive());
        GameDriver.onGdx(() -> {
            GameDriver.<MainMenuPanel.MenuListener>field(screen(MainMenuState.class), MainMenuState.class, "menuListener").onBuild();
            return null;
        });
        until(() -> screen(MapBrowserScreen.class).isActive());
        GameDriver.onGdx(() -> {
            GameDriver.<MapMenu.MapMenuListener>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "gridListener").onNewMap();
            return null;
        });
        until(() -> screen(SandboxLevelScreen.class).isActive());

        GameDriver.onGdx(() -> {
            // The private array of factory entries; each entry holds the screen class it stands
            // for in a private field named type.
            Field typesField = ScreenFactory.class.getDeclaredField("types");
            typesField.setAccessible(true);
            for (Object type : (Object[]) typesField.get(ScreenFactory.getInstance())) {
                // An enum constant with its own body is an anonymous subclass, so its getClass is
                // not an enum. Its superclass is then the enum that declares the type field.
                Class<?> enumClass = type.getClass().isEnum() ? type.getClass() : type.getClass().getSuperclass();
                Field classField = enumClass.getDeclaredField("type");
                classField.setAccessible(true);
                @SuppressWarnings("unchecked")
                Class<? extends BaseScreen> screenClass = (Class<? extends BaseScreen>) classField.get(type);
                // The entry's name is the failure message. assertSame requires the built screen to
                // be exactly the declared class, not a subclass.
                assertSame(type.toString(), screenClass, screen(screenClass).getClass());
            }
            return null;
        });
    }
}
