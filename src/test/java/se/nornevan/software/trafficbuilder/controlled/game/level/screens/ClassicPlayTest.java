package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.editor.EditController;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.SpawnTimer;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

/**
 * Job 6: classic play (ScoreState, the goal mode) of a map played from the editor through the
 * game's EditController, as ScreenFactory builds it: each vehicle that passes a traffic light and
 * leaves gives the pass bonus, a crash costs a share of the level's target score, and the game
 * ends in CompleteState when the level's time is up. Under Robolectric, as retrofit looks for
 * Android's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ClassicPlayTest {

    private static final float DT = 1 / 18f;
    private static final int TARGET = 40;

    private static HeadlessApplication app;

    private GameContext context;
    private EditController game;
    private ScoreState play;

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

    private Road addRoad(Vector2 from, Vector2 to) {
        RoadType type = RoadType.TRAFFIC_LANE;
        int width = type.createSegment().getWidth();
        Road road = CurveBuilder.createRoad(type, context,
                CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width);
        road.updateState(true);
        return road;
    }

    /** A green traffic light at the end of a road from the point. */
    private TrafficNode addRoadToLight(Vector2 from, Vector2 light) {
        TrafficNode node = addRoad(from, light).getLastNode();
        node.setSignalEnabled(true);
        node.getSignal().toggle();
        return node;
    }

    /** A new map, loaded as MapLoadScreen loads it, whose roads the builder adds. */
    private void newMap(Runnable roads, long playTime) {
        ScreenFactory.getInstance().dispose();
        context = new GameContext();
        GameScreen host = new GameScreen(context);
        host.resize(800, 600);
        host.showToolPanel();
        ScreenFactory.getInstance().initialize(host, context, new AsyncExecutor(1));
        try {
            MapSerializer.loadMap(context, MapSerializer.newMap());
        } catch (Throwable t) {
            throw new AssertionError(t);
        }
        roads.run();
        context.getMapSettings().setPlayTime(playTime);
        context.getMapSettings().setTimeOfDay(TARGET);
        context.setGameMode(GameMode.REACH_GOAL);
    }

    /** Plays the map from the editor until the goal mode's screen runs. */
    private void startPlaying() throws Exception {
        game = ScreenFactory.getInstance().get(EditController.class);
        game.onShow(null);
        // As its parent enters it.
        Method enter = BaseScreen.class.getDeclaredMethod("enter", Object.class);
        enter.setAccessible(true);
        enter.invoke(game, (Object) null);
        play = ScreenFactory.getInstance().get(ScoreState.class);
        for (int f = 0; f < 3000 && !play.isActive(); f++) {
            Thread.sleep(2);
            game.update(DT);
        }
        assertTrue(play.isActive());
        assertEquals(TARGET, context.getCurrentLevel().getTargetScore());
    }

    private Vehicle spawn(TrafficNode entry) {
        play.spawnVehicle(VehicleType.NORMAL_TRAFFIC,
                context.getLaneSelector().select(VehicleType.NORMAL_TRAFFIC, entry));
        return context.getVehicles().get(context.getVehicles().size() - 1);
    }

    private void frame() {
        game.update(DT);
        game.draw(DT);
    }

    @Test
    public void theScoreRisesAsVehiclesPassTheLightAndLeave() throws Exception {
        MapEditorFixture.onGdx(() -> {
            newMap(() -> {
                TrafficNode light = addRoadToLight(new Vector2(0, 0), new Vector2(300, 0));
                Road after = addRoad(light, new Vector2(600, 0));
                addRoad(after.getLastNode(), new Vector2(900, 0));
            }, 600);
            startPlaying();
            assertEquals(0, context.getScoring().getScore());

            Vehicle vehicle = spawn(context.getEntryNodes().get(0));
            int before = context.getScoring().getScore();
            for (int f = 0; f < 3000 && !vehicle.isFinished(); f++) {
                frame();
            }
            assertTrue(vehicle.isFinished());
            assertTrue(context.getScoring().getScore() >= before + TrafficSettings.passBonus);
            assertEquals(context.getScoring().getFirst(), context.getScoring().getScore());
            assertTrue(play.isActive());
            ScreenFactory.getInstance().dispose();
            return null;
        });
    }

    @Test
    public void aCrashCostsAShareOfTheTargetScore() throws Exception {
        MapEditorFixture.onGdx(() -> {
            newMap(() -> {
                // Two roads cross 200 behind their green lights.
                TrafficNode east = addRoadToLight(new Vector2(0, 0), new Vector2(300, 0));
                addRoad(east, new Vector2(800, 0));
                TrafficNode north = addRoadToLight(new Vector2(500, -500), new Vector2(500, -200));
                addRoad(north, new Vector2(500, 300));
            }, 600);
            startPlaying();
            assertEquals(2, context.getEntryNodes().size());
            // Only the two vehicles below drive: the entries' spawn rates are zero.
            for (TrafficNode entry : context.getEntryNodes()) {
                for (SpawnTimer timer : entry.getLaneSpawners()) {
                    timer.setSpawnRate(0);
                    timer.randomizeInterval(false);
                }
            }
            assertTrue(context.getVehicles().isEmpty());

            Vehicle east = spawn(context.getEntryNodes().get(0));
            Vehicle north = spawn(context.getEntryNodes().get(1));
            for (int f = 0; f < 900 && context.getCrashFades().isEmpty(); f++) {
                frame();
            }
            assertEquals(2, context.getCrashFades().size());
            assertTrue(east.isRemoved() && north.isRemoved());

            // Each crashed vehicle costs 5% of the target: 2 of 40.
            int perVehicle = Math.round(TrafficSettings.stopPenaltyRatio * TARGET);
            assertEquals(-2, perVehicle);
            assertEquals(2 * perVehicle, context.getScoring().getSecond());
            assertTrue(context.getScoring().getScore() < 0);
            assertTrue(play.isActive());
            ScreenFactory.getInstance().dispose();
            return null;
        });
    }

    @Test
    public void theGameEndsInCompleteStateWhenTheTimeIsUp() throws Exception {
        MapEditorFixture.onGdx(() -> {
            newMap(() -> addRoad(new Vector2(0, 0), new Vector2(400, 0)), 3);
            startPlaying();
            long end = context.getLevel().getTargetTime();
            CompleteState complete = ScreenFactory.getInstance().get(CompleteState.class);
            for (int f = 0; f < 600 && !complete.isActive(); f++) {
                frame();
            }
            assertTrue(complete.isActive());
            assertFalse(play.isActive());
            assertTrue(context.getClock().getTime() >= end);
            ScreenFactory.getInstance().dispose();
            return null;
        });
    }
}
