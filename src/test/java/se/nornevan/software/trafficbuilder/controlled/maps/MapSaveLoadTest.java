package se.nornevan.software.trafficbuilder.controlled.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static se.nornevan.software.trafficbuilder.gamemode.SimulationTest.addRoad;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.controlled.connect.ElementDragTool;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.roadside.Beacon;

/**
 * A map with a road and placed elements saved as the editor saves it and loaded as the game
 * loads it. The map files and the list of own maps go to a temporary folder.
 */
public class MapSaveLoadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HeadlessApplication app;
    private Files files;

    @Before
    public void startGdx() {
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(folder.getRoot());
        MapManager.getInstance().reset();
    }

    @After
    public void stopGdx() {
        MapManager.getInstance().reset();
        Gdx.files = files;
        app.exit();
    }

    @Test
    public void placedElementsAreReadBackWithTheirPlaceAndSettings() throws Throwable {
        // A new map is opened as the map browser opens it: its file does not exist yet, so the
        // map starts empty with the default settings.
        GameContext context = new GameContext();
        LocalMap map = MapSerializer.newMap();
        assertFalse(map.getFile().exists());
        assertTrue(MapSerializer.loadMap(context, map));
        assertTrue(context.getRoads().isEmpty());
        assertEquals(ControllerMode.SIMULATOR, context.getMapSettings().getGameMode());

        addRoad(context, new Vector2(0, 0), new Vector2(300, 0));
        // One element of each type, placed as the decoration tool places it and turned by
        // dragging its turn handle (the last editor point) where it has one.
        Beacon cone = null;
        for (Scene scene : Scene.values()) {
            Element element = scene.createEffect(10f * scene.getTypeId(), 40f - 5f * scene.getTypeId());
            Segment[] points = element.getEditorPoints();
            if (points != null && points.length > 1) {
                points[points.length - 1].set(element.x + 7f, element.y + 19f);
                points[points.length - 1].update();
            }
            if (element instanceof Beacon) {
                cone = (Beacon) element;
                cone.setLayer(2);
                cone.setFlashing(false);
            }
            context.addElement(element);
        }
        context.getMapSettings().setMapName("Cone street");

        MapSerializer.saveMap(context, map, false);
        assertTrue(map.getFile().exists());

        // The next start lists the map among the own maps and loads it into a new game.
        MapManager.getInstance().reset();
        assertEquals(1, MapManager.getInstance().getUserMaps().size());
        LocalMap listed = MapManager.getInstance().getUserMaps().get(0);
        assertEquals(map.getFileName(), listed.getFileName());
        assertEquals("Cone street", listed.getName());

        GameContext loaded = new GameContext();
        assertTrue(MapSerializer.loadMap(loaded, listed));
        assertEquals("Cone street", loaded.getMapSettings().getMapName());
        assertEquals(context.getRoads().size(), loaded.getRoads().size());
        assertEquals(context.getNodes().size(), loaded.getNodes().size());
        assertEquals(context.getElements().size(), loaded.getElements().size());
        for (int i = 0; i < context.getElements().size(); i++) {
            Element placed = context.getElements().get(i);
            Element read = loaded.getElements().get(i);
            assertNotSame(placed, read);
            assertSame(placed.getType(), read.getType());
            assertEquals(placed.getId(), read.getId());
            assertSameRecord(placed.getType().name(), placed, read);
        }
        Beacon readCone = (Beacon) loaded.getElements().get(context.getElements().indexOf(cone));
        assertEquals(Scene.TRAFFIC_CONE.getTypeId() * 10f, readCone.getX(), 0f);
        assertEquals(2, readCone.getLayer());
        assertFalse(readCone.isFlashing());
    }

    /** A map whose file cannot be written is reported to the player and not listed among the own maps. */
    @Test
    public void mapThatCannotBeWrittenIsReported() throws Throwable {
        GameContext context = new GameContext();
        LocalMap map = MapSerializer.newMap();
        assertTrue(MapSerializer.loadMap(context, map));
        // A folder where the map is first written.
        Gdx.files.local("tmpmap").mkdirs();
        List<String> errors = new ArrayList<String>();
        MainView view = ErrorReporter.getInstance().getView();
        ErrorReporter.getInstance().setView(GameDriver.errorRecorder(errors));
        try {
            MapSerializer.saveMap(context, map, false);
        } finally {
            ErrorReporter.getInstance().setView(view);
        }
        assertEquals(1, errors.size());
        assertTrue(MapManager.getInstance().getUserMaps().isEmpty());
    }

    /** What the element writes to the map file, place and settings alike, up to float rounding. */
    private static void assertSameRecord(String what, Element expected, Element actual) {
        PropertyMap want = new PropertyMap();
        PropertyMap got = new PropertyMap();
        expected.fillProperties(want);
        actual.fillProperties(got);
        assertEquals(what, want.keySet(), got.keySet());
        for (Object key : want.keySet()) {
            String a = String.valueOf(want.get(key));
            String b = String.valueOf(got.get(key));
            if (a.equals(b)) {
                continue;
            }
            assertEquals(what + " " + key, Float.parseFloat(a), Float.parseFloat(b), 0.01f);
        }
    }

    /** A node picked with the Node tool and left again stays in the map: it is saved, and read back with its road. */
    @Test
    public void nodeLeftByTheNodeToolIsSavedWithItsRoad() throws Throwable {
        GameContext context = new GameContext();
        LocalMap map = MapSerializer.newMap();
        assertTrue(MapSerializer.loadMap(context, map));
        Road road = addRoad(context, new Vector2(0, 0), new Vector2(300, 0));
        MapEditorFixture.onGdx(() -> {
            ElementDragTool tool = new ElementDragTool(MapEditorFixture.host(context).getToolPanel(), context);
            context.select(road.getLastNode());
            tool.onShow(null);
            tool.onExit();
            return null;
        });
        MapSerializer.saveMap(context, map, false);

        GameContext loaded = new GameContext();
        assertTrue(MapSerializer.loadMap(loaded, map));
        Road read = loaded.getRoads().get(0);
        assertEquals(road.getNodeCount(), loaded.getNodes().size());
        assertTrue(loaded.getNodes().contains(read.getLastNode()));
    }

    @Test
    public void elementOfUnknownTypeIsLeftOutOnLoad() throws Throwable {
        GameContext context = new GameContext();
        assertTrue(MapSerializer.loadMapFromLines(context, MapSerializer.newMap(), new String[] {
                "type:3;id:4;etid:99;x:5;y:6",
                "type:3;id:5;etid:" + Scene.PARK_BENCH.getTypeId() + ";x:7;y:8" }));
        assertEquals(1, context.getElements().size());
        assertSame(Scene.PARK_BENCH, context.getElements().get(0).getType());
        assertEquals(7f, context.getElements().get(0).getX(), 0f);
    }
}
