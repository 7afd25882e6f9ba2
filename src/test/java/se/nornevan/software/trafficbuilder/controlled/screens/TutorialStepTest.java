/*
 * Tests the tutorial chain of the classic play screen under the headless backend, without
 * Robolectric. The Gdx app and a temporary folder for local files are set up once for the class.
 * Before each test, the settings are loaded, tutorials are enabled and reset, and a fresh
 * ScreenFactory is initialized with an unlimited-mode context and an 800x600 host whose tool panel
 * is shown; ClassicScreen is taken from it. Each test opens a tutorial overlay and reads the
 * screen's active child, calling onDialogConfirm as the message's OK would.
 */
package se.nornevan.software.trafficbuilder.controlled.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.BaseModeScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ClassicScreen;
import se.nornevan.software.trafficbuilder.controlled.tutorial.LightControlsTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.MapControlsTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TimeControlTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.UnlimitedTutorial;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;

/**
 * The tutorials of a play mode, opened by the play screen as ScreenFactory builds it, under the
 * headless backend: a tutorial shows while its condition holds, and confirming its message moves
 * on to the next tutorial of the chain.
 */
public class TutorialStepTest {

    private static HeadlessApplication app;
    private static com.badlogic.gdx.Files files;
    private static File folder;

    /**
     * JUnit builds a new instance per test, so each test gets its own executor, disposed in
     * forgetScreens.
     */
    private final AsyncExecutor executor = new AsyncExecutor(1);

    private BaseModeScreen screen;

    @BeforeClass
    public static void startGdx() throws Exception {
        app = HeadlessGdx.start();
        // The settings, which keep the tutorials' flags, are saved in a folder of the test's own.
        folder = Files.createTempDirectory("tutorials").toFile();
        files = HeadlessGdx.keepLocalFilesIn(folder);
    }

    @AfterClass
    public static void stopGdx() {
        Gdx.files = files;
        app.exit();
    }

    @Before
    public void openPlayScreen() {
        // Loading first and then resetting means flags saved to disk by an earlier test, such as
        // theSettingsKeepTheStepsDone, are read and then cleared. Reversing the order would let
        // the load bring them back.
        TrafficSettings.getInstance().load();
        TrafficSettings.getInstance().setTutsEnabled(true);
        TrafficSettings.getInstance().resetTutorials();

        GameContext context = new GameContext();
        context.setGameMode(GameMode.UNLIMITED);
        GameScreen host = new GameScreen(context);
        host.resize(800, 600);
        host.showToolPanel();
        // Must run before the get below; the factory's screens are built against this host and
        // context.
        ScreenFactory.getInstance().initialize(host, context, executor);
        screen = ScreenFactory.getInstance().get(ClassicScreen.class);
    }

    @After
    public void forgetScreens() {
        ScreenFactory.getInstance().dispose();
        executor.dispose();
    }

    @Test
    public void confirmingTheMessageMovesOnToTheNextTutorial() {
        // The flag was reset, so the tutorial itself becomes the active child.
        screen.openOverlay(UnlimitedTutorial.class);
        BaseScreen first = screen.getActiveChild();
        assertTrue(first instanceof UnlimitedTutorial);
        assertFalse(TrafficSettings.getInstance().unlimitedTutorial.isCompleted());

        // The message's OK button.
        ((UnlimitedTutorial) first).onDialogConfirm();

        // Confirming marks the tutorial completed and opens the next one: UnlimitedTutorial, then
        // LightControlsTutorial, then MapControlsTutorial.
        assertTrue(screen.getActiveChild() instanceof LightControlsTutorial);
        assertTrue(TrafficSettings.getInstance().unlimitedTutorial.isCompleted());

        ((LightControlsTutorial) screen.getActiveChild()).onDialogConfirm();
        assertTrue(screen.getActiveChild() instanceof MapControlsTutorial);
        assertTrue(TrafficSettings.getInstance().lightControlsTutorial.isCompleted());
    }

    @Test
    public void aShownTutorialIsSkippedTheNextTime() {
        // Already completed, so opening it goes straight on to the next tutorial of the chain.
        TrafficSettings.getInstance().unlimitedTutorial.setCompleted(true);

        screen.openOverlay(UnlimitedTutorial.class);

        assertTrue(screen.getActiveChild() instanceof LightControlsTutorial);
    }

    @Test
    public void aTutorialWhoseConditionFailsIsNotShown() {
        // The time control tutorial belongs to the goal mode only.
        screen.openOverlay(TimeControlTutorial.class);
        // Nothing was opened, so the screen has no active child.
        assertNull(screen.getActiveChild());

        // With tutorials disabled, even the first tutorial of the chain stays closed.
        TrafficSettings.getInstance().setTutsEnabled(false);
        screen.openOverlay(UnlimitedTutorial.class);
        assertNull(screen.getActiveChild());
    }

    @Test
    public void theSettingsKeepTheStepsDone() {
        screen.openOverlay(UnlimitedTutorial.class);
        ((UnlimitedTutorial) screen.getActiveChild()).onDialogConfirm();

        // Confirming saved the settings to this file in the test's folder; load reads them back
        // from disk.
        assertTrue(new File(folder, "trafficlanes3data").exists());
        TrafficSettings.getInstance().load();
        assertTrue(TrafficSettings.getInstance().unlimitedTutorial.isCompleted());
        // Reloading the settings leaves the open overlay as it was.
        assertSame(LightControlsTutorial.class, screen.getActiveChild().getClass());
    }
}
