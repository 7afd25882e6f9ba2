package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.screens.LevelCompiler;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.geometry2.Point;
import se.nornevan.software.trafficbuilder.geometry2.RoadGroup;
import se.nornevan.software.trafficbuilder.geometry2.Shape;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.SpawnTimer;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

/**
 * Two vehicles driven into one junction by the play screen of the map's game mode, as
 * ScreenFactory builds it, on a map compiled as the game compiles it, under the headless backend.
 * Each road crosses the other behind a green traffic light, 200 after it. Crashes are on in the
 * modes whose rules track who blocks whom (reach goal, high score, unlimited); there the compiler
 * flags the roads behind a light, a junction of flagged roads gets a collision check, and vehicles
 * on flagged roads do not give way: two green lights over one junction let them crash.
 */
public class JunctionCrashTest {

    private static final float DT = 1f / 30f;

    private static HeadlessApplication app;

    private final AsyncExecutor executor = new AsyncExecutor(1);

    private GameContext context;
    private TrafficNode northLight;
    private TrafficLevelScreen screen;
    private Vehicle east;
    private Vehicle north;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    private final boolean tutorials = TrafficSettings.getInstance().isTutorialEnabled();

    @After
    public void forgetScreens() {
        ScreenFactory.getInstance().dispose();
        executor.dispose();
        TrafficSettings.getInstance().setTutorialsEnabled(tutorials);
    }

    private void addRoad(Vector2 from, Vector2 to) {
        RoadType type = RoadType.TRAFFIC_LANE;
        int width = type.createSegment().getWidth();
        CurveBuilder.createRoad(type, context,
                CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width)
                .updateState(true);
    }

    private TrafficNode addRoadToLight(Vector2 from, Vector2 light) {
        RoadType type = RoadType.TRAFFIC_LANE;
        int width = type.createSegment().getWidth();
        Road road = CurveBuilder.createRoad(type, context,
                CurveBuilder.buildStraightCurve(from, light, width, 0, 0, 0, 0), from, light, width);
        road.updateState(true);
        TrafficNode node = road.getLastNode();
        node.setSignalEnabled(true);
        node.getSignal().toggle();
        return node;
    }

    /**
     * Builds the map, compiles it for the mode and opens the mode's play screen at normal speed
     * (as resetStack2 sets it; onShow is left out, as its HUD asks the game's server, whose client
     * needs Android), then spawns one vehicle at each entry
     * as the screen spawns them.
     */
    private GameScreen play(GameMode mode) {
        // With tutorials off, the crash tutorial that a crash opens closes itself and play goes on.
        TrafficSettings.getInstance().setTutorialsEnabled(false);
        context = new GameContext();
        context.setGameMode(mode);
        GameScreen host = new GameScreen(context);
        host.resize(800, 600);
        host.showToolPanel();
        ScreenFactory.getInstance().initialize(host, context, executor);

        TrafficNode eastLight = addRoadToLight(new Vector2(0, 0), new Vector2(300, 0));
        addRoad(eastLight, new Vector2(800, 0));
        northLight = addRoadToLight(new Vector2(500, -500), new Vector2(500, -200));
        addRoad(northLight, new Vector2(500, 300));
        new LevelCompiler(host.getToolPanel(), context).start();
        // Only the two vehicles below drive: the entries' spawn rates are zero.
        for (TrafficNode entry : context.getEntryNodes()) {
            for (SpawnTimer timer : entry.getLaneSpawners()) {
                timer.setSpawnRate(0);
                timer.randomizeInterval(false);
            }
        }

        screen = (TrafficLevelScreen) ScreenFactory.getInstance().get(mode.getPlayState());
        assertSame(mode.getPlayState(), screen.getClass());
        screen.gameSpeed = 1;
        assertEquals(2, context.getEntryNodes().size());
        east = spawn(context.getEntryNodes().get(0));
        north = spawn(context.getEntryNodes().get(1));
        return host;
    }

    private Vehicle spawn(TrafficNode entry) {
        screen.spawnVehicle(VehicleType.NORMAL_TRAFFIC,
                context.getLaneSelector().select(VehicleType.NORMAL_TRAFFIC, entry));
        return context.getVehicles().get(context.getVehicles().size() - 1);
    }

    private void frame() {
        screen.update(DT);
        screen.draw(DT);
    }

    /**
     * Draws one frame of the map view through a batch that draws nothing but notes each draw of
     * a missing picture (a null region or texture), where a real batch throws. Returns where
     * each such draw came from.
     */
    private List<String> drawMap(GameScreen host) {
        final List<String> missing = new ArrayList<String>();
        final Color color = new Color(Color.WHITE);
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(),
                new Class<?>[] {Batch.class}, (proxy, method, args) -> {
                    if (method.getName().equals("draw") && args[0] == null) {
                        StringBuilder where = new StringBuilder();
                        for (StackTraceElement e : new Throwable().getStackTrace()) {
                            if (e.getMethodName().equals("drawMap")) break;
                            where.append(e).append('\n');
                        }
                        missing.add(where.toString());
                    }
                    if (method.getName().equals("setColor") && args.length == 4) {
                        color.set((Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == Color.class) return color;
                    if (type == Matrix4.class) return new Matrix4();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
                });
        host.getToolPanel().getMapGroup().draw(batch, 1f);
        return missing;
    }

    /** The bounds of the vehicle's hitbox as the game's crash check last placed it. */
    private static Rectangle extent(Vehicle vehicle) {
        Shape hitbox = vehicle.createSprite(true);
        Shape[] parts = hitbox instanceof RoadGroup ? ((RoadGroup) hitbox).getShapes() : new Shape[] {hitbox};
        Rectangle bounds = null;
        for (Shape part : parts) {
            for (Point point : part.getPoints()) {
                if (bounds == null) {
                    bounds = new Rectangle(point.getX(), point.getY(), 0, 0);
                } else {
                    bounds.merge(point.getX(), point.getY());
                }
            }
        }
        return bounds;
    }

    private static boolean near(Rectangle bounds, float x, float y, float margin) {
        return x >= bounds.x - margin && x <= bounds.x + bounds.width + margin
                && y >= bounds.y - margin && y <= bounds.y + bounds.height + margin;
    }

    @Test
    public void vehiclesCrashInTheJunctionInUnlimitedPlay() {
        GameScreen host = play(GameMode.UNLIMITED);
        assertEquals(1, context.getCollisionIntersections().size());

        for (int f = 0; f < 900 && context.getCrashFades().isEmpty(); f++) {
            frame();
        }
        assertEquals(2, context.getCrashFades().size());
        assertTrue(east.isRemoved() && north.isRemoved());
        // Each wreck lies along its road and reaches into the junction, whatever model was drawn:
        // its hitbox, as the crash check placed it, comes within 10 of the crossing point.
        Rectangle eastWreck = extent(east);
        Rectangle northWreck = extent(north);
        assertTrue(eastWreck.width > eastWreck.height && northWreck.height > northWreck.width);
        assertTrue(near(eastWreck, 500, 0, 10) && near(northWreck, 500, 0, 10));
        // The wrecks are drawn with every picture they name.
        assertEquals("", String.join("\n", drawMap(host)));

        // Play goes on, and when the crash has faded, both wrecks are taken off the map.
        assertEquals(1, screen.gameSpeed);
        for (int f = 0; f < 900 && !context.getVehicles().isEmpty(); f++) {
            frame();
        }
        assertTrue(context.getVehicles().isEmpty());
        assertTrue(context.getCrashFades().isEmpty());
        assertTrue(east.isFinished() && north.isFinished());
    }

    @Test
    public void aRedLightKeepsTheJunctionClear() {
        play(GameMode.UNLIMITED);
        northLight.getSignal().toggle();
        assertTrue(northLight.getSignal().isRed());

        for (int f = 0; f < 900 && !east.isFinished(); f++) {
            frame();
            assertTrue(context.getCrashFades().isEmpty());
        }
        assertTrue(east.isFinished());
        assertEquals(0f, north.getSpeed(), 0f);
        assertTrue(north.getY() < northLight.y);

        northLight.getSignal().toggle();
        for (int f = 0; f < 900 && !north.isFinished(); f++) {
            frame();
        }
        assertTrue(north.isFinished());
        assertTrue(context.getCrashFades().isEmpty());
    }
}
