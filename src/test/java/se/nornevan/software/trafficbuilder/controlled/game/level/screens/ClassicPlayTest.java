/*
 * Plays maps built in the editor in the reach-goal mode under Robolectric, through PlayedMapTest's
 * newMap, startPlaying, spawn and frame helpers and its context and play fields. newMap stores
 * TARGET as the map's time-of-day setting and picks REACH_GOAL, and startPlaying checks that this
 * gives a ScoreState screen with TARGET as the level's target score. Each test runs inside
 * MapEditorFixture.onGdx and steps frames up to a fixed cap until a condition holds. The assertion
 * that follows each loop fails a run that hit the cap, and each test disposes ScreenFactory before
 * it returns.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.connect.LayoutLoadTool;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.editor.EditController;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.dialogs.GameOverScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.SpawnTimer;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Job 6: classic play (ScoreState, the goal mode) of a map played from the editor through the
 * game's EditController, as ScreenFactory builds it: each vehicle that passes a traffic light and
 * leaves gives the pass bonus, a crash costs a share of the level's target score, and the game
 * ends in CompleteState when the level's time is up, whose Play again starts a round with traffic.
 * Under Robolectric, as retrofit looks for Android's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ClassicPlayTest extends PlayedMapTest {

    /**
     * Used twice: as the target score that startPlaying expects, and as the base of the crash
     * penalty, where round(stopPenaltyRatio * 40) must give -2.
     */
    private static final int TARGET = 40;

    /**
     * Shared by every test in the class: started once in startGdx and exited once in stopGdx.
     */
    private static HeadlessApplication app;

    /**
     * Used only by the unreadable next map test, which moves local files into it.
     */
    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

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

    @Override
    void newMap(Runnable roads, long playTime) {
        // The map is built first, then the time-of-day setting and the mode are set on its
        // context.
        super.newMap(roads, playTime);
        context.getMapSettings().setTimeOfDay(TARGET);
        context.setGameMode(GameMode.REACH_GOAL);
    }

    /** Plays the map from the editor until the goal mode's screen runs. */
    @Override
    void startPlaying() throws Exception {
        super.startPlaying();
        assertSame(ScoreState.class, play.getClass());
        assertEquals(TARGET, context.getCurrentLevel().getTargetScore());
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
            // The check is at least rather than equal, because this test leaves the entry's own
            // spawners running and other vehicles may score too.
            assertTrue(context.getScoring().getScore() >= before + TrafficSettings.passBonus);
            // No penalty was taken: the first part of the scoring is the whole score.
            assertEquals(context.getScoring().getFirst(), context.getScoring().getScore());
            assertTrue(play.isActive());
            // Releases the screens built for this test before the next test builds its own.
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
                // The east road runs along y = 0 with its light at x = 300, and the north road
                // runs along x = 500 with its light at y = -200. They cross at (500, 0), 200 past
                // each light.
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
            // Stops at the first crash fade, with a cap of 900 frames.
            for (int f = 0; f < 900 && context.getCrashFades().isEmpty(); f++) {
                frame();
            }
            // One fade for each crashed vehicle.
            assertEquals(2, context.getCrashFades().size());
            assertTrue(east.isRemoved() && north.isRemoved());

            // Each crashed vehicle costs 5% of the target: 2 of 40.
            int perVehicle = Math.round(TrafficSettings.stopPenaltyRatio * TARGET);
            // -2 shows that the ratio is negative, so a crash lowers the score.
            assertEquals(-2, perVehicle);
            // The second part of the scoring holds the penalties: 2 vehicles at -2 each gives -4.
            assertEquals(2 * perVehicle, context.getScoring().getSecond());
            // Neither vehicle scored before the crash, so the total stays below zero.
            assertTrue(context.getScoring().getScore() < 0);
            assertTrue(play.isActive());
            ScreenFactory.getInstance().dispose();
            return null;
        });
    }

    @Test
    public void theGameEndsInCompleteStateWhenTheTimeIsUp() throws Exception {
        MapEditorFixture.onGdx(() -> {
            // A play time of 3 ends the round well within the 600-frame cap.
            newMap(() -> addRoad(new Vector2(0, 0), new Vector2(400, 0)), 3);
            startPlaying();
            // The target time is read before the loop, so the clock can be checked against it once
            // CompleteState is active.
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

    /** A next map that cannot be read is reported, and its loader goes back to the result screen. */
    @Test
    public void nextMapThatCannotBeReadIsReportedAndLeft() throws Exception {
        // MapSerializer.newMap writes into the temporary folder, and Gdx.files is put back in the
        // finally block.
        Files files = HeadlessGdx.keepLocalFilesIn(storage.getRoot());
        List<String> errors = new ArrayList<String>();
        MainView view = ErrorReporter.getInstance().getView();
        // Reported errors are collected in the list, and the old view is put back in the finally
        // block even if the test fails.
        ErrorReporter.getInstance().setView(GameDriver.errorRecorder(errors));
        try {
            MapEditorFixture.onGdx(() -> {
                newMap(() -> addRoad(new Vector2(0, 0), new Vector2(400, 0)), 3);
                startPlaying();
                CompleteState complete = ScreenFactory.getInstance().get(CompleteState.class);
                for (int f = 0; f < 600 && !complete.isActive(); f++) {
                    frame();
                }
                LocalMap next = MapSerializer.newMap();
                // The map's file is overwritten with text that does not parse as a map.
                next.getFile().writeString("not a map", false);
                // As the result screen's Next map opens the loader.
                BaseScreen loader = complete.openScreen(LayoutLoadTool.class, new Object[] {next, GameMode.REACH_GOAL});
                // Each round sleeps 5 ms before a frame, giving the loader's work time to finish
                // while frames run, for up to 600 rounds.
                for (int f = 0; f < 600 && loader.isActive(); f++) {
                    Thread.sleep(5);
                    frame();
                }
                assertFalse(loader.isActive());
                // The bad file gives exactly one report.
                assertEquals(1, errors.size());
                ScreenFactory.getInstance().dispose();
                return null;
            });
        } finally {
            ErrorReporter.getInstance().setView(view);
            Gdx.files = files;
        }
    }

    @Test
    public void playAgainAfterARoundThatEndedWithAQueueAtTheEntrySpawnsTraffic() throws Exception {
        MapEditorFixture.onGdx(() -> {
            // A red light just behind the entry, and a vehicle a second: traffic queues to the entry.
            newMap(() -> {
                TrafficNode light = addRoad(new Vector2(0, 0), new Vector2(100, 0)).getLastNode();
                light.setSignalEnabled(true);
                addRoad(light, new Vector2(600, 0));
            }, 30);
            startPlaying();
            TrafficNode entry = context.getEntryNodes().get(0);
            // With a fixed interval the spacing stays even, so vehicles pile up behind the light
            // at the entry.
            for (SpawnTimer timer : entry.getLaneSpawners()) {
                timer.setSpawnRate(60);
                timer.randomizeInterval(false);
            }
            CompleteState complete = ScreenFactory.getInstance().get(CompleteState.class);
            int queued = 0;
            for (int f = 0; f < 3000 && !complete.isActive(); f++) {
                // The count is taken before each frame, so it holds the number of vehicles in the
                // last frame before the round ended. At least 2 shows that a queue formed.
                queued = context.getVehicles().size();
                frame();
            }
            assertTrue(complete.isActive());
            assertTrue(queued >= 2);

            // Play again, as the result screen's button does: the new round's entry spawns.
            GameDriver.<GameOverScreen.GameOverListener>field(complete, CompleteState.class, "completionListener").onPlayAgain();
            for (int f = 0; f < 3000 && !play.isActive(); f++) {
                frame();
            }
            assertTrue(play.isActive());
            // The new round starts with none of the old round's vehicles.
            assertTrue(context.getVehicles().isEmpty());
            for (int f = 0; f < 600 && context.getVehicles().isEmpty(); f++) {
                frame();
            }
            assertFalse(context.getVehicles().isEmpty());
            // Its first vehicle leaves the entry: no vehicle of the old round holds it.
            Vehicle first = context.getVehicles().get(0);
            Vector2 start = new Vector2(first.getPosition());
            // Moving at least 20 from its spawn point within 300 frames shows that nothing blocks
            // the entry.
            for (int f = 0; f < 300 && first.getPosition().dst(start) < 20; f++) {
                frame();
            }
            assertTrue(first.getPosition().dst(start) >= 20);
            ScreenFactory.getInstance().dispose();
            return null;
        });
    }
}
