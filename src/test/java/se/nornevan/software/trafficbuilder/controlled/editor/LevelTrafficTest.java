/*
 * Both tests run under Robolectric on the libGDX thread with tutorials switched off. The first
 * opens a Level in UNLIMITED mode and steps frames until two vehicles have left. Each new vehicle
 * must appear within 40 of the entry node, and each vanished vehicle must be finished, not
 * removed, and within 40 of the exit node. The second builds a similar map by hand, with a
 * 1200-long road, map bounds of ±2000 and event delays skipped. It steps until the node count
 * changes, then expects the classic level screen to be active and some lane whose first node has
 * two next links.
 */
package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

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
import se.nornevan.software.trafficbuilder.controlled.behavior.TimedEvent;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ClassicScreen;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;

/**
 * Job 6: a compiled level brings its traffic in by itself. The level screen, as ScreenFactory
 * builds it, spawns vehicles at the entry of the map's road, and they drive to the exit and leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LevelTrafficTest {

    private static HeadlessApplication app;
    /**
     * Holds the tutorials setting found at start, so that stopGdx can put it back.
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
        // Screens are disposed before the application exits, as they were initialized on it.
        ScreenFactory.getInstance().dispose();
        app.exit();
    }

    @Test
    public void vehiclesSpawnAtTheEntryOnTheirOwnAndLeaveAtTheExit() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.UNLIMITED);
            TrafficNode entry = level.context.getEntryNodes().get(0);
            TrafficNode exit = level.context.getExitNodes().get(0);
            List<Vehicle> seen = new ArrayList<Vehicle>();
            List<Vehicle> left = new ArrayList<Vehicle>();
            // The loop is bounded at 2000 frames. If fewer than two vehicles have left by then,
            // the assertion after it fails.
            for (int f = 0; f < 2000 && left.size() < 2; f++) {
                level.step();
                for (Vehicle vehicle : level.context.getVehicles()) {
                    if (!seen.contains(vehicle)) {
                        // A new vehicle stands at the entry.
                        assertTrue(vehicle.getPosition().dst(entry) < 40);
                        seen.add(vehicle);
                    }
                }
                for (Vehicle vehicle : seen) {
                    // A vehicle counts as left in the first frame it is missing from the context's
                    // vehicle list. Its position is read then, from that frame.
                    if (!left.contains(vehicle) && !level.context.getVehicles().contains(vehicle)) {
                        assertTrue(vehicle.isFinished());
                        assertFalse(vehicle.isRemoved());
                        assertTrue(vehicle.getPosition().dst(exit) < 40);
                        left.add(vehicle);
                    }
                }
            }
            assertTrue(left.size() >= 2);
            return null;
        });
    }

    /** The compile starts the map's events: in the running level a vehicle breaks down. */
    @Test
    public void aScheduledBreakdownHappensInTheRunningLevel() throws Exception {
        MapEditorFixture.onGdx(() -> {
            // skipDelays is a static flag. The finally block resets it even when an assertion
            // fails, so later tests keep their delays.
            TimedEvent.skipDelays = true;
            try {
                // As Level opens a map, with a road long enough to be split for the simulation.
                ScreenFactory.getInstance().dispose();
                GameContext context = new GameContext();
                GameScreen host = new GameScreen(context);
                host.resize(800, 600);
                host.showToolPanel();
                ScreenFactory.getInstance().initialize(host, context, new AsyncExecutor(1));
                try {
                    MapSerializer.loadMap(context, MapSerializer.newMap());
                } catch (Throwable t) {
                    throw new AssertionError(t);
                }
                // These bounds make a 4000-wide square around the origin, which holds the
                // 1200-long road.
                context.getMapSettings().setTopLeft(new Vector2(-2000, -2000));
                context.getMapSettings().setBottomRight(new Vector2(2000, 2000));
                RoadType type = RoadType.TRAFFIC_LANE;
                int width = type.createSegment().getWidth();
                Vector2 from = new Vector2(0, 0);
                Vector2 to = new Vector2(1200, 0);
                CurveBuilder.createRoad(type, context, CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width).updateState(true);
                context.setGameMode(GameMode.UNLIMITED);
                EditController game = Level.screen(EditController.class);
                game.onShow(null);
                game.enter(null);
                // The count is taken after enter, so the loop waits for the first node added while
                // the level runs. It gives up after 3000 frames, each with a 2 ms sleep.
                int nodes = context.getNodes().size();
                for (int f = 0; f < 3000 && context.getNodes().size() == nodes; f++) {
                    Thread.sleep(2);
                    host.act(Level.DT);
                    game.update(Level.DT);
                    game.draw(Level.DT);
                }
                assertTrue(Level.screen(ClassicScreen.class).isActive());
                // A breakdown adds the node of the way around the broken vehicle, which leaves a
                // lane as a second link.
                assertTrue(context.getNodes().size() > nodes);
                boolean around = false;
                for (Road lane : context.getPathFinder().getLanes()) {
                    // The |= keeps around true once any lane matches.
                    around |= lane.getFirstNode().getNextCount() == 2;
                }
                assertTrue(around);
            } finally {
                TimedEvent.skipDelays = false;
            }
            return null;
        });
    }
}
