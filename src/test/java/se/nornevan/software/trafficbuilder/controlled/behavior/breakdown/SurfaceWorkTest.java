package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.controlled.behavior.EventContext;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.scenery.RoadWorkZone;

/**
 * Road works on a one-way road of two lanes, built piece by piece with the connect tool and
 * compiled for the simulation.
 */
public class SurfaceWorkTest {

    private MapEditorFixture editor;

    @Before
    public void buildAndCompileTwoLaneRoad() throws Exception {
        editor = new MapEditorFixture();
        editor.openConnectTool(false);
        // The second lane starts at the side handles of the first, 36 to its side.
        for (float y : new float[] {0, 36}) {
            for (int k = 0; k < 3; k++) {
                editor.tapAt(k * 500, y);
                editor.tapAt(k * 500 + 500, y);
                editor.build();
            }
        }
        editor.closeConnectTool();
        editor.compileForSimulation();
    }

    @After
    public void closeEditor() {
        editor.dispose();
    }

    /** Road works whose asphalt has faded are on the map once, not twice, when the next ones start. */
    @Test
    public void nextRoadWorksPutTheirZoneOnTheMapOnce() throws Exception {
        MapEditorFixture.onGdx(() -> {
            SurfaceWorkController works = new SurfaceWorkController(100f, 500f, new EventContext(), editor.context);
            works.start();
            works.reset();
            RoadWorkZone zone = GameDriver.field(works, SurfaceWorkController.class, "workAnimation");
            assertNotNull(zone.getSegment());
            // Finishing as state 7 does, then the fade-out runs to its end.
            zone.setAlphas(0, 1);
            zone.startFadeOut(70);
            zone.tick(71);
            assertNull(zone.getSegment());
            works.onStop();
            works.reset();
            assertNotNull(zone.getSegment());
            assertEquals(1, editor.context.getElements().stream().filter(e -> e == zone).count());
            return null;
        });
    }
}
