package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.controlled.behavior.EventContext;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.scenery.RoadWorkZone;

/**
 * A vehicle breakdown on a long road, built with the connect tool and compiled for the
 * simulation: the breakdown takes its nodes, closes a way around the broken vehicle, and gives
 * everything back when it is stopped.
 */
public class BreakdownScenarioTest {

    private MapEditorFixture editor;

    @Before
    public void buildAndCompileRoad() throws Exception {
        editor = new MapEditorFixture();
        editor.openConnectTool(false);
        editor.tapAt(0, 0);
        editor.tapAt(1200, 0);
        editor.build();
        editor.closeConnectTool();
        editor.compileForSimulation();
    }

    @After
    public void closeEditor() {
        editor.dispose();
    }

    /** Road works fade their new asphalt out when they end: none is left. */
    @Test
    public void endedRoadWorksLeaveNoAsphalt() throws Exception {
        RoadWorkZone works = new RoadWorkZone(null);
        works.setAlphas(0, 1);
        works.startFadeOut(70);
        works.tick(71);
        assertEquals(0f, GameDriver.<Float>field(works, RoadWorkZone.class, "mAsphaltAlpha"), 0f);
    }

    @Test
    public void breakdownBlocksALaneAndIsCleared() throws Exception {
        MapEditorFixture.onGdx(() -> {
            List<Road> lanes = editor.context.getPathFinder().getLanes();
            // The long road is split into parts for the simulation; the nodes between them are
            // where a vehicle can break down.
            assertTrue(lanes.size() > 3);
            int nodes = editor.context.getNodes().size();

            EventContext reservations = new EventContext();
            BreakdownScenario breakdown = new BreakdownScenario(20f, 200f, reservations, editor.context, false);
            breakdown.start();
            breakdown.reset();

            // Running: the entry node, the broken vehicle's node and the exit node are taken.
            assertFalse(breakdown.isComplete());
            assertEquals(3, reservations.activeItems.size());
            // The way around the broken vehicle leaves the lane before it as a second link, and
            // its far part stays closed while the vehicle waits for a car.
            Road before = null;
            for (Road lane : lanes) {
                if (lane.getFirstNode().getNextCount() == 2) {
                    assertEquals(null, before);
                    before = lane;
                }
            }
            assertNotNull(before);
            assertTrue(reservations.isActive(before.getFirstNode()));
            TrafficNode aside = before.getFirstNode().getNextLink(1).getNode();
            assertEquals(nodes + 1, editor.context.getNodes().size());
            Road around = aside.getSegment();
            TrafficNode laneNode = around.getLastNode();
            Road closed = laneNode.getNextLink(0).getNode().getSegment();
            assertFalse(closed.isBlockEnabled());
            assertTrue(closed.isFlagged());

            breakdown.onStop();

            // Cleared: nothing is held, and the lane is as before.
            assertTrue(breakdown.isComplete());
            assertEquals(0, reservations.activeItems.size());
            assertEquals(1, before.getFirstNode().getNextCount());
            assertEquals(nodes, editor.context.getNodes().size());
            return null;
        });
    }
}
