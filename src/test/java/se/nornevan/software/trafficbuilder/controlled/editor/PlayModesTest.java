package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ClassicScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.CompleteState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SandboxLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TransitionScreen;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;

/**
 * Job 8: the same map played as target score, unlimited and simulator, each through the game's
 * EditController as ScreenFactory builds it. Only the target score game ends when the level's
 * time is up. Under Robolectric, as retrofit looks for Android's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlayModesTest {

    private static HeadlessApplication app;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
        // Tutorials off, as in the settings, so none of them holds the game.
        TrafficSettings.getInstance().setTutsEnabled(false);
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    /** The play screen after the level has run past its end time, or what replaced it. */
    private static Class<?> playPastTheEnd(GameMode mode) throws Exception {
        return MapEditorFixture.onGdx(() -> {
            ScreenFactory.getInstance().dispose();
            GameContext context = new GameContext();
            GameScreen host = new GameScreen(context);
            host.resize(800, 600);
            host.showToolPanel();
            ScreenFactory.getInstance().initialize(host, context, new AsyncExecutor(1));
            // A new map, loaded as MapLoadScreen loads the map browser's "new map".
            MapSerializer.loadMap(context, MapSerializer.newMap());
            RoadType type = RoadType.TRAFFIC_LANE;
            int width = type.createSegment().getWidth();
            Vector2 from = new Vector2(0, 0);
            Vector2 to = new Vector2(400, 0);
            CurveBuilder.createRoad(type, context, CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width).updateState(true);
            context.getMapSettings().setPlayTime(3);
            context.setGameMode(mode);

            EditController game = ScreenFactory.getInstance().get(EditController.class);
            game.onShow(null);
            game.enter(null);
            BaseScreen play = ScreenFactory.getInstance().get(mode.getPlayState());
            // A simulator map opens in the sandbox; its play button runs it.
            SandboxLevelScreen sandbox = ScreenFactory.getInstance().get(SandboxLevelScreen.class);
            for (int f = 0; f < 3000 && !play.isActive(); f++) {
                Thread.sleep(2);
                game.update(1 / 18f);
                if (sandbox.isActive()) {
                    GameDriver.<MainMenu.Listener>field(sandbox, SandboxLevelScreen.class, "cameraListener").onPlay();
                }
            }
            long end = context.getLevel().getTargetTime();
            for (int f = 0; f < 600 && context.getClock().getTime() <= end + 1; f++) {
                game.update(1 / 18f);
                game.draw(1 / 18f);
            }
            assertTrue(context.getClock().getTime() > end);
            BaseScreen complete = ScreenFactory.getInstance().get(CompleteState.class);
            Class<?> shown = complete.isActive() ? CompleteState.class : play.isActive() ? play.getClass() : null;
            ScreenFactory.getInstance().dispose();
            return shown;
        });
    }

    @Test
    public void onlyTargetScoreEndsAtTheLevelsTime() throws Exception {
        assertEquals(CompleteState.class, playPastTheEnd(GameMode.SCORE_COUNTER));
        assertEquals(ClassicScreen.class, playPastTheEnd(GameMode.UNLIMITED));
        assertEquals(TransitionScreen.class, playPastTheEnd(GameMode.SIMULATOR));
    }
}
