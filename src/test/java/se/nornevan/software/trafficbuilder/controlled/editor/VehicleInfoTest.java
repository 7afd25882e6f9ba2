/*
 * Starts one headless Gdx application for the class and turns tutorials off, restoring the
 * previous setting when the class is done. The test runs on the Gdx thread and plays the sandbox
 * map in the simulator. It places a vehicle at the first entry and picks it with the HUD's info
 * tool, reading the follow panel's private fields to check the vehicle and its speed text. It then
 * taps the vehicle twice with the stop tool: once to hold it in place, once to release it.
 */
package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.connect.SelectionTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SignalToggleTool;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TrafficLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TransitionScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.FollowPanel;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

/**
 * Job 15: the map being built runs in the simulator; the info tool picks a vehicle and shows its
 * speed, the stop tool stops it and lets it go again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VehicleInfoTest {

    private static HeadlessApplication app;
    /**
     * The tutorial setting as it was before this class ran, put back in stopGdx.
     */
    private static boolean tutorials;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
        tutorials = TrafficSettings.getInstance().isTutsEnabled();
        TrafficSettings.getInstance().setTutsEnabled(false);
    }

    @AfterClass
    public static void stopGdx() {
        TrafficSettings.getInstance().setTutsEnabled(tutorials);
        // The factory is a singleton, so its screens are disposed while the application is still
        // running, before exit.
        ScreenFactory.getInstance().dispose();
        app.exit();
    }

    @Test
    public void pickedVehicleShowsItsSpeedAndStops() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            level.sandboxMenu().onPlay();
            TransitionScreen run = Level.screen(TransitionScreen.class);
            level.until(run::isActive);
            // A vehicle at the entry, as the level screen's spawnOnLane puts it there.
            TrafficNode entry = level.context.getEntryNodes().get(0);
            // The lane comes from the level's lane selector for that entry; registerVehicle then
            // makes the level step the vehicle.
            Vehicle vehicle = level.context.getSpawner().spawnVehicle(VehicleType.NORMAL_TRAFFIC,
                    level.context.getLaneSelector().select(VehicleType.NORMAL_TRAFFIC, entry));
            level.context.registerVehicle(vehicle);
            vehicle.advance();
            // Waits until the vehicle moves, so the speed shown later can be non-zero.
            level.until(() -> vehicle.getSpeed() > 0);
            MainMenu2.MenuListener hud = GameDriver.field(run, TrafficLevelScreen.class, "hudListener");

            hud.onInfo();
            SelectionTool info = Level.screen(SelectionTool.class);
            assertTrue(info.isActive());
            // The tap is given in map coordinates at the vehicle's current position.
            assertTrue(level.tapAt(info, vehicle.getX(), vehicle.getY()));
            FollowPanel panel = GameDriver.field(info, SelectionTool.class, "panel");
            assertSame(vehicle, GameDriver.field(panel, FollowPanel.class, "vehicle"));
            // One step lets the panel show and fill its speed label before it is read.
            level.step();
            assertTrue(panel.hasParent());
            String shown = GameDriver.<Label>field(panel, FollowPanel.class, "speedLabel").getText().toString();
            // A label starting with "0 " would mean the panel reads zero speed; the label text is
            // the failure message.
            assertFalse(shown, shown.startsWith("0 "));

            hud.onStop();
            SignalToggleTool stop = Level.screen(SignalToggleTool.class);
            assertTrue(stop.isActive());
            assertTrue(level.tapAt(stop, vehicle.getX(), vehicle.getY()));
            // The first tap with the stop tool holds the vehicle; speed zero marks that it has
            // come to rest.
            level.until(() -> vehicle.getSpeed() == 0);
            float stoppedAt = vehicle.getX();
            for (int f = 0; f < 60; f++) {
                level.step();
            }
            // Sixty more steps with a delta of zero: the held vehicle must not move at all.
            assertEquals(stoppedAt, vehicle.getX(), 0f);

            // A second tap on the same vehicle with the same tool releases it. The test then waits
            // for it to move more than 10 past where it stopped.
            assertTrue(level.tapAt(stop, vehicle.getX(), vehicle.getY()));
            level.until(() -> vehicle.getX() > stoppedAt + 10);
            return null;
        });
    }
}
