/*
 * Opens the about panel and the network diagnosis as their parent screens do, through
 * ScreenFactory, on a headless libGDX app under Robolectric, with SharedStandIn started before
 * each test. The about test checks that the credit labels show while the child is open and that
 * the panel is detached once it is closed. The diagnosis test runs the diagnosis twice on one
 * StartupScreen, first with the server taken down and then brought back up, pumping the main
 * looper until the dialog's ok button shows, then reading the message and clicking ok.
 */
package se.nornevan.software.trafficbuilder.controlled.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account.ProgressState;
import se.nornevan.software.trafficbuilder.controlled.simulation.DiagnosisScreen;
import se.nornevan.software.trafficbuilder.controlled.startup.StartupScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.screens.AboutScreen;
import se.nornevan.software.trafficbuilder.standin.server.SharedStandIn;
import se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog;

/**
 * About and the network diagnosis (job 3), each opened from its ScreenFactory entry as its parent
 * opens it; the diagnosis asks the server stand-in, stopped and started on a loopback port. Under
 * Robolectric, as retrofit answers on Android's main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = SharedStandIn.SANDBOX)
public class AboutAndDiagnosisTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HeadlessApplication app;
    private Files files;
    private AsyncExecutor executor;
    private GameContext context;

    /**
     * ScreenFactory is initialized last, once the local files, cleared preferences, executor and
     * context it is handed all exist.
     */
    @Before
    public void start() throws Exception {
        SharedStandIn.start();
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(folder.getRoot());
        // Clears settings left by an earlier test, so each test starts from the defaults.
        TrafficSettings.getInstance().clearPreferences();
        executor = new AsyncExecutor(1);
        context = new GameContext();
        GameScreen host = new GameScreen(context);
        host.resize(800, 600);
        ScreenFactory.getInstance().initialize(host, context, executor);
    }

    @After
    public void stop() {
        // The factory goes before the executor that its screens were given.
        ScreenFactory.getInstance().dispose();
        executor.dispose();
        TrafficSettings.getInstance().clearPreferences();
        // Puts back the Files object that keepLocalFilesIn returned at setup.
        Gdx.files = files;
        app.exit();
    }

    /**
     * Reads a private field by name; getDeclaredField looks only in the runtime class, so a field
     * declared in a superclass throws NoSuchFieldException.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Depth first, in child order. Only a visible Label adds its text, but a Group is searched
     * whatever its visibility, so labels inside a hidden group still count.
     */
    private static List<String> texts(Group group) {
        List<String> texts = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && actor.isVisible()) {
                texts.add(((Label) actor).getText().toString());
            } else if (actor instanceof Group) {
                texts.addAll(texts((Group) actor));
            }
        }
        return texts;
    }

    @Test
    public void aboutOpensFromTheMainMenuAndShowsTheCredits() throws Exception {
        // The main menu's about button opens ProgressState in SimulatorScreen, which retains it.
        BaseScreen menu = new BaseScreen(context) {
            {
                // Retaining ProgressState is what lets replaceScreen below open it as this
                // screen's child.
                retainScreen(ProgressState.class);
            }

            @Override
            public void onExit() {
            }
        };
        BaseScreen about = menu.replaceScreen(ProgressState.class);
        assertSame(ScreenFactory.getInstance().get(ProgressState.class), about);
        // The AboutScreen actor is held in the screen's "target" field; it must be on the stage
        // while open.
        AboutScreen panel = (AboutScreen) get(about, "target");
        assertTrue(panel.hasParent());
        assertTrue(texts(panel).contains(Strings.get("about_about")));
        assertTrue(texts(panel).contains(Strings.get("about_music")));

        // Closing the active child must take the panel off the stage again.
        menu.closeActiveChild(null);
        assertFalse(panel.hasParent());
    }

    /** The message the diagnosis shows once the answer has come, then dismissed with ok. */
    private static String diagnose(StartupScreen startup) throws Exception {
        // NetworkScreen reports a network error as "networkdiagnos", which StartupScreen answers.
        ((BaseScreen) startup).onMessage("networkdiagnos", null);
        // The message must have opened DiagnosisScreen as startup's active child.
        DiagnosisScreen diagnosis = ScreenFactory.getInstance().get(DiagnosisScreen.class);
        assertSame(diagnosis, startup.getActiveChild());
        MessageDialog dialog = (MessageDialog) get(diagnosis, "dialog");
        assertTrue(dialog.hasParent());
        Actor ok = (Actor) get(dialog, "okButton");
        // The ok button turns visible once the answer arrives; idling the main looper delivers the
        // retrofit callback, for at most ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!ok.isVisible() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        String message = ((Label) get(dialog, "messageLabel")).getText().toString();
        // Clicks ok by calling each ClickListener directly with a null event and zero coordinates.
        for (EventListener listener : ok.getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(null, 0, 0);
            }
        }
        // Ok must close the diagnosis and detach its dialog.
        assertSame(null, startup.getActiveChild());
        assertFalse(dialog.hasParent());
        return message;
    }

    @Test
    public void diagnosisTellsWhetherTheServerAnswers() throws Exception {
        StartupScreen startup = ScreenFactory.getInstance().get(StartupScreen.class);
        // Brought back up in finally, so the second diagnosis and later tests see a running server
        // even if the first assertion fails.
        SharedStandIn.down();
        try {
            assertEquals(Strings.get("mm_network_err"), diagnose(startup));
        } finally {
            SharedStandIn.up();
        }
        // The same StartupScreen is reused: a second diagnosis must open again after the first was
        // dismissed.
        assertEquals("The server is running", diagnose(startup));
    }
}
