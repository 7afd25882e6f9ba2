/*
 * Drives the connect tool through MapEditorFixture, placing ends with taps in world coordinates
 * and building with the road panel's build action, then inspects the GameContext on the libGDX
 * thread. Each test gets a fresh fixture from the @Before method and disposes it in @After, so no
 * roads carry over between tests. The tests check a straight road's samples and links, a curve
 * that reuses the nodes of two existing road ends, and a crossing road whose intersections are
 * shared by both roads.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.ui.callout.SignalPanel;

/**
 * Builds roads on the map with the connect tool, as in the sandbox editor: taps place the ends
 * (and in curved mode the control point first), the road panel's build button builds the road.
 */
public class ConnectToolTest {

    private MapEditorFixture editor;

    /**
     * Constructing the fixture starts a headless application and sets up the game screen, map
     * screen and connect tool on the libGDX thread.
     */
    @Before
    public void openEditor() throws Exception {
        editor = new MapEditorFixture();
    }

    @After
    public void closeEditor() {
        // Stops the fixture's executor and exits the headless application; without it they would
        // keep running after the test.
        editor.dispose();
    }

    @Test
    public void segmentBetweenTwoPointsBecomesRoadWithItsNodes() throws Exception {
        editor.openConnectTool(false);
        editor.tapAt(0, 0);
        editor.tapAt(200, 0);
        MapEditorFixture.onGdx(() -> {
            // The road's panel shows its angle above the direction buttons: its rows go down from y 0.
            SignalPanel panel = editor.screen.getMap().findActor(SignalPanel.class);
            // These private fields are read by reflection, so renaming them in SignalPanel fails
            // this test at run time, not at compile time.
            Actor degrees = GameDriver.field(panel, SignalPanel.class, "degreesLabel");
            Object directions = GameDriver.field(panel, SignalPanel.class, "directionButtons");
            Actor left = GameDriver.field(directions, directions.getClass(), "leftButton");
            // Both points are each actor's local origin converted into the panel's coordinates, so
            // only their heights within the panel are compared.
            assertTrue(degrees.localToAscendantCoordinates(panel, new Vector2()).y < left.localToAscendantCoordinates(panel, new Vector2()).y);
            return null;
        });
        editor.build();

        MapEditorFixture.onGdx(() -> {
            assertEquals(1, editor.context.getRoads().size());
            Road road = editor.context.getRoads().get(0);
            // A straight link has three samples: both ends and the middle.
            assertEquals(3, road.getNodeCount());
            assertEquals(0, road.getFirstNode().x, 0.01f);
            assertEquals(0, road.getFirstNode().y, 0.01f);
            // The middle sample sits halfway between the tapped ends, (0 + 200) / 2 = 100.
            assertEquals(100, road.getNode(1).x, 0.01f);
            assertEquals(200, road.getLastNode().x, 0.01f);
            assertEquals(0, road.getLastNode().y, 0.01f);
            // Stops one short of the end because the last sample has no next link; each earlier
            // sample's first link must lead to the following sample.
            for (int i = 0; i < road.getNodeCount() - 1; i++) {
                TrafficNode node = road.getNode(i);
                assertSame(road.getNode(i + 1), node.getNextLink(0).getNode());
                assertTrue(editor.context.getNodes().contains(node));
            }
            // With only one road on the map, neither end links to anything.
            assertEquals(0, road.getFirstNode().getPrevCount());
            assertEquals(0, road.getLastNode().getNextCount());
            return null;
        });
    }

    @Test
    public void curveJoinsTheEndOfOneRoadToAnother() throws Exception {
        editor.openConnectTool(false);
        editor.tapAt(0, 0);
        editor.tapAt(200, 0);
        editor.build();
        editor.tapAt(400, 200);
        editor.tapAt(400, 400);
        editor.build();
        editor.closeConnectTool();

        editor.openConnectTool(true);
        // Read before the curve is built; the list follows build order, so index 0 is the first
        // road and index 1 the second.
        Road first = MapEditorFixture.onGdx(() -> editor.context.getRoads().get(0));
        Road second = MapEditorFixture.onGdx(() -> editor.context.getRoads().get(1));
        // The first and last taps land on the first road's end and the second road's start, which
        // the curve takes as its own end nodes.
        editor.tapAt(200, 0);
        editor.tapAt(400, 0);
        editor.tapAt(400, 200);
        editor.build();

        MapEditorFixture.onGdx(() -> {
            assertEquals(3, editor.context.getRoads().size());
            Road curve = editor.context.getRoads().get(2);
            assertSame(first.getLastNode(), curve.getFirstNode());
            assertSame(second.getFirstNode(), curve.getLastNode());
            // An arc has more samples than a straight link, all between its ends.
            assertTrue(curve.getNodeCount() > 3);
            for (int i = 1; i < curve.getNodeCount() - 1; i++) {
                TrafficNode node = curve.getNode(i);
                // The 0.01 above 400 lets samples that lie on x 400, up to float error, pass.
                assertTrue(node.x > 200 && node.x < 400 + 0.01f);
                assertTrue(node.y > 0 && node.y < 200);
            }
            // The first road's end now links into the curve, so traffic passes from one road onto
            // the other.
            assertSame(curve, first.getLastNode().getNextLink(0).getNode().getSegment());
            return null;
        });
    }

    @Test
    public void newRoadAcrossAnOldOneMakesAJunction() throws Exception {
        editor.openConnectTool(false);
        editor.tapAt(0, 0);
        editor.tapAt(200, 0);
        editor.build();
        // A vertical road at x 100 crosses the first road halfway along its length.
        editor.tapAt(100, -150);
        editor.tapAt(100, 150);
        editor.build();

        MapEditorFixture.onGdx(() -> {
            assertEquals(2, editor.context.getRoads().size());
            Road oldRoad = editor.context.getRoads().get(0);
            Road newRoad = editor.context.getRoads().get(1);
            // The two lanes' crossings, shared by both roads.
            assertEquals(2, newRoad.getConnections().size());
            assertEquals(2, oldRoad.getConnections().size());
            // Each crossing is one Intersection object held by both roads and by the context, and
            // getOpposite gives the other road.
            for (Intersection crossing : newRoad.getConnections()) {
                assertTrue(oldRoad.getConnections().contains(crossing));
                assertSame(oldRoad, crossing.getOpposite(newRoad));
                assertTrue(editor.context.getIntersections().contains(crossing));
                // The crossing lies where the lanes of the two roads cross, near (100, 0).
                assertEquals(100, crossing.getXFor(oldRoad), 20);
                assertEquals(0, crossing.getYFor(oldRoad), 20);
            }
            return null;
        });
    }
}
