/*
 * Checks the compiled path finder on maps built with SimulationTest's addRoad and compile. A route
 * from an entry must be a chain of lanes, each starting at the node where the previous one ended,
 * with the last lane ending at the exit. An entry that has no way to any exit must get no route.
 */
package se.nornevan.software.trafficbuilder.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static se.nornevan.software.trafficbuilder.gamemode.SimulationTest.addRoad;
import static se.nornevan.software.trafficbuilder.gamemode.SimulationTest.compile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

/**
 * Routes as the level compiler builds them into the game's path finder, on small maps built as
 * the editor builds roads (see gamemode/SimulationTest).
 */
public class RoutingTest {

    private static HeadlessApplication app;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    @Test
    public void routeLeadsFromTheEntryOverBothRoadsToTheExit() {
        GameContext context = new GameContext();
        Road first = addRoad(context, new Vector2(0, 0), new Vector2(300, 0));
        // The second road starts at the first road's last node, so the two roads form one path
        // with one entry and one exit.
        addRoad(context, first.getLastNode(), new Vector2(600, 0));
        compile(context);
        assertEquals(1, context.getEntryNodes().size());
        assertEquals(1, context.getExitNodes().size());

        TrafficNode entry = context.getEntryNodes().get(0);
        LaneSequence route = context.getPathFinder().select(VehicleType.NORMAL_TRAFFIC, entry);
        assertNotNull(route);
        Road lane = route.laneAt(0);
        assertSame(entry, lane.getFirstNode());
        int i = 1;
        // laneAt returns null past the last lane, so i ends as the number of lanes; each lane must
        // begin at the node where the previous one ended.
        for (Road next = route.laneAt(i); next != null; next = route.laneAt(++i)) {
            assertSame(lane.getLastNode(), next.getFirstNode());
            lane = next;
        }
        // The two roads must give more than two lanes, and the last lane ends at the only exit.
        assertTrue(i > 2);
        assertSame(context.getExitNodes().get(0), lane.getLastNode());
    }

    @Test
    public void noRouteWhereTheEntryIsCutOffFromEveryExit() {
        GameContext context = new GameContext();
        Road first = addRoad(context, new Vector2(0, 0), new Vector2(300, 0));
        // The entry road runs into a loop that no exit leaves.
        Road loop1 = addRoad(context, first.getLastNode(), new Vector2(600, 0));
        // The loop runs from (300, 0) to (600, 0), then to (450, 300), then back to (300, 0), and
        // no exit lies on it.
        Road loop2 = addRoad(context, loop1.getLastNode(), new Vector2(450, 300));
        addRoad(context, loop2.getLastNode(), first.getLastNode());
        // A road of its own, with its entry and its exit.
        addRoad(context, new Vector2(0, 600), new Vector2(300, 600));
        compile(context);
        // The entries are the starts at (0, 0) and (0, 600); the only exit is the end of the
        // separate road at (300, 600).
        assertEquals(2, context.getEntryNodes().size());
        assertEquals(1, context.getExitNodes().size());

        for (TrafficNode entry : context.getEntryNodes()) {
            LaneSequence route = context.getPathFinder().select(VehicleType.NORMAL_TRAFFIC, entry);
            // The looped entry lies on y = 0 and must get null; the separate road's entry at y =
            // 600 must get a route.
            if (entry.y == 0) {
                assertNull(route);
            } else {
                assertNotNull(route);
            }
        }
    }
}
