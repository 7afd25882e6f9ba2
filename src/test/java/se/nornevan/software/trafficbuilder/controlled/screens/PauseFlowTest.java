/*
 * Drives a level's screen chain by hand. It builds an unlimited-mode GameContext with one straight
 * traffic lane and initializes the ScreenFactory singleton with a host stage and a one-thread
 * executor. It then opens EditController under an anonymous root screen and pumps update and draw
 * until the play screen is the game's active child. From there it checks that back pauses,
 * continue resumes, "no" on the exit question keeps the game, and exit from the pause menu closes
 * it. Buttons are pressed by reading private fields reflectively and calling their ClickListeners
 * directly, so no hit-testing or input events take part.
 */
package se.nornevan.software.trafficbuilder.controlled.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.editor.EditController;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ExitGameScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.PauseScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TrafficLevelScreen;
import se.nornevan.software.trafficbuilder.dialogs.MainMenuPanel;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.standin.server.SharedStandIn;

/**
 * The pause menu, leaving a game and the question before it (job 9): a level played under
 * EditController as the screens ScreenFactory builds join it, paused with back, resumed, asked to
 * leave and exited from the pause menu. Under Robolectric, as the level screens reach ApiService,
 * whose retrofit answers on Android's main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = SharedStandIn.SANDBOX)
public class PauseFlowTest {

    /**
     * Each test gets a fresh directory for local files, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HeadlessApplication app;
    /**
     * What keepLocalFilesIn returned; stop writes it back to Gdx.files before the app exits.
     */
    private Files files;
    /**
     * One worker thread, handed to ScreenFactory in the test and disposed in stop.
     */
    private AsyncExecutor executor;

    @Before
    public void start() throws Exception {
        // ApiService, which the level screens reach, is pointed at the stand-in before it loads.
        SharedStandIn.start();
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(folder.getRoot());
        // Clearing the preferences and turning tutorials off keeps a run independent of settings
        // saved by an earlier one.
        TrafficSettings.getInstance().clearPreferences();
        TrafficSettings.getInstance().setTutorialsEnabled(false);
        executor = new AsyncExecutor(1);
    }

    @After
    public void stop() {
        // ScreenFactory is a singleton, so its screens are disposed here or they would still be
        // held when the next test initializes it.
        ScreenFactory.getInstance().dispose();
        executor.dispose();
        TrafficSettings.getInstance().clearPreferences();
        Gdx.files = files;
        app.exit();
    }

    /**
     * Presses a button by name. getDeclaredField only looks at the owner's own class, not its
     * superclasses, so the field must be declared there. Every ClickListener on that actor gets
     * clicked with a null event at (0, 0), and other listeners are skipped. An unknown name throws
     * NoSuchFieldException, and a field that is not an Actor throws ClassCastException.
     */
    private static void tap(Object owner, String button) throws Exception {
        Field field = owner.getClass().getDeclaredField(button);
        field.setAccessible(true);
        for (EventListener listener : ((Actor) field.get(owner)).getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(null, 0, 0);
            }
        }
    }

    /**
     * Reads a private field with the same lookup as tap: declared on the owner's own class only.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void pausedGameResumesAsksBeforeLeavingAndExits() throws Exception {
        GameContext context = new GameContext();
        context.setGameMode(GameMode.UNLIMITED);
        GameScreen host = new GameScreen(context);
        host.resize(800, 600);
        // The host is sized before initialize, and initialize has to come before any
        // ScreenFactory.get below.
        ScreenFactory.getInstance().initialize(host, context, executor);
        Vector2 from = new Vector2(0, 0);
        Vector2 to = new Vector2(600, 0);
        // The road runs 600 units along the x axis, as wide as a fresh TRAFFIC_LANE segment.
        int width = RoadType.TRAFFIC_LANE.createSegment().getWidth();
        CurveBuilder.createRoad(RoadType.TRAFFIC_LANE, context,
                CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width).updateState(true);

        // The root opens the game as LoadingScreen does on "play".
        BaseScreen root = new BaseScreen(context) {
            {
                // Called in the instance initializer, so it is in place before replaceScreen opens
                // EditController below.
                retainScreen(EditController.class);
            }

            @Override
            public void onExit() {
            }
        };
        // The returned screen is the game; the level screens appear as its active child.
        BaseScreen game = root.replaceScreen(EditController.class);
        // 20-second deadline at 1/30 s per frame. If the play screen never appears, the loop ends
        // and the assertSame below fails instead of the test hanging.
        long end = System.currentTimeMillis() + 20_000;
        while (!(game.getActiveChild() instanceof TrafficLevelScreen) && System.currentTimeMillis() < end) {
            root.update(1 / 30f);
            root.draw(1 / 30f);
        }
        BaseScreen level = game.getActiveChild();
        // The factory hands back one instance per class, so the unlimited mode's play state must
        // be the very screen reached.
        assertSame(ScreenFactory.getInstance().get(GameMode.UNLIMITED.getPlayState()), level);

        // Back pauses; continue resumes the level.
        assertFalse(root.canLeave());
        // canLeave returned false, and the game is expected to have put the pause screen in front.
        PauseScreen pause = ScreenFactory.getInstance().get(PauseScreen.class);
        assertSame(pause, game.getActiveChild());
        // hasParent on the pause menu shows whether it is attached.
        MainMenuPanel menu = (MainMenuPanel) get(pause, "pauseMenu");
        assertTrue(menu.hasParent());
        // Continue restores the level as the active child and detaches the menu.
        tap(menu, "continueButton");
        assertSame(level, game.getActiveChild());
        assertFalse(menu.hasParent());

        // Asked to leave (a map opened from a notification): no keeps the game.
        final boolean[] left = new boolean[2];
        BaseScreen.ExitListener leave = new BaseScreen.ExitListener() {
            @Override
            public void onDone() {
                left[0] = true;
            }

            @Override
            public void onCancel() {
                left[1] = true;
            }
        };
        // Exit with a listener puts the ExitGameScreen in front of the level.
        root.exit(leave);
        ExitGameScreen ask = ScreenFactory.getInstance().get(ExitGameScreen.class);
        assertSame(ask, game.getActiveChild());
        YesNoDialog question = (YesNoDialog) get(ask, "exitButton");
        assertTrue(question.hasParent());
        // "No" must call onCancel only and bring the level back.
        tap(question, "noButton");
        assertTrue(left[1]);
        assertFalse(left[0]);
        assertSame(level, game.getActiveChild());

        // Pause again and exit: the game closes.
        assertFalse(root.canLeave());
        tap(menu, "exitButton");
        // After exit, the root has no active child, the game is inactive and the menu is detached.
        assertSame(null, root.getActiveChild());
        assertFalse(game.isActive());
        assertFalse(menu.hasParent());
    }
}
