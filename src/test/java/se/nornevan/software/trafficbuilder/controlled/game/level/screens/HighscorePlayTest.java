package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.editor.EditController;
import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.dialogs.MainMenuPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Job 7: highscore play (TimeTrialScreen) of a built-in map's record, played through the game's
 * EditController as ScreenFactory builds it, offline: each vehicle that passes a traffic light
 * scores, a crash ends the game in HighscoreState, and leaving through the pause menu keeps the
 * map's best score in scores.txt, which the map list reads again. Under Robolectric, as retrofit
 * looks for Android's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HighscorePlayTest extends PlayedMapTest {

    private static HeadlessApplication app;
    private static com.badlogic.gdx.Files files;
    private static File folder;

    private MapEntry record;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
        // The score file is kept in a folder of the test's own.
        try {
            folder = Files.createTempDirectory("highscores").toFile();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        files = HeadlessGdx.keepLocalFilesIn(folder);
        TrafficSettings.offlineMode = true;
        MapManager.getInstance().reset();
        // Tutorials off, as in the settings, so none of them holds the game.
        TrafficSettings.getInstance().setTutsEnabled(false);
    }

    @AfterClass
    public static void stopGdx() {
        TrafficSettings.offlineMode = false;
        MapManager.getInstance().reset();
        Gdx.files = files;
        app.exit();
    }

    @Override
    void newMap(Runnable roads, long playTime) {
        super.newMap(roads, playTime);
        context.setGameMode(GameMode.HIGH_SCORE);
        // The first map of the first world, as the map list offers it.
        record = MapManager.getInstance().getWorld1Group().getChain()[0];
        context.setCurrentMap(record);
    }

    @Override
    void startPlaying() throws Exception {
        super.startPlaying();
        assertSame(TimeTrialScreen.class, play.getClass());
        assertSame(record, context.getCurrentMap());
    }

    @Test
    public void theScoreIsKeptInScoresTxt() throws Exception {
        MapEditorFixture.onGdx(() -> {
            newMap(() -> {
                TrafficNode light = addRoadToLight(new Vector2(0, 0), new Vector2(300, 0));
                Road after = addRoad(light, new Vector2(600, 0));
                addRoad(after.getLastNode(), new Vector2(900, 0));
            }, 600);
            startPlaying();
            assertEquals(0, context.getScoring().getScore());

            Vehicle vehicle = spawn(context.getEntryNodes().get(0));
            for (int f = 0; f < 3000 && !vehicle.isFinished(); f++) {
                frame();
            }
            assertTrue(vehicle.isFinished());
            int score = context.getScoring().getScore();
            assertTrue(score >= TrafficSettings.scoreValue);
            assertTrue(score > record.getScore());

            // Back opens the pause menu; its exit button keeps the score.
            assertFalse(play.canLeave());
            PauseScreen pause = ScreenFactory.getInstance().get(PauseScreen.class);
            assertTrue(pause.isActive());
            GameDriver.<MainMenuPanel.MainMenuListener>field(pause, PauseScreen.class, "pauseListener").onExit();

            assertEquals(score, record.getScore());
            File scores = new File(folder, "scores.txt");
            assertTrue(scores.exists());

            // The map list reads the file again.
            MapManager.getInstance().reset();
            MapEntry again = MapManager.getInstance().getWorld1Group().getChain()[0];
            assertEquals(record.getId(), again.getId());
            assertEquals(score, again.getScore());
            ScreenFactory.getInstance().dispose();
            return null;
        });
    }

    @Test
    public void aCrashEndsTheGameInHighscoreState() throws Exception {
        MapEditorFixture.onGdx(() -> {
            newMap(() -> {
                // Two roads cross 200 behind their green lights.
                TrafficNode east = addRoadToLight(new Vector2(0, 0), new Vector2(300, 0));
                addRoad(east, new Vector2(800, 0));
                TrafficNode north = addRoadToLight(new Vector2(500, -500), new Vector2(500, -200));
                addRoad(north, new Vector2(500, 300));
            }, 600);
            startPlaying();

            spawn(context.getEntryNodes().get(0));
            spawn(context.getEntryNodes().get(1));
            HighscoreState over = ScreenFactory.getInstance().get(HighscoreState.class);
            for (int f = 0; f < 900 && !over.isActive(); f++) {
                frame();
            }
            assertTrue(over.isActive());
            assertFalse(play.isActive());
            assertFalse(context.getCrashFades().isEmpty());
            ScreenFactory.getInstance().dispose();
            return null;
        });
    }
}
