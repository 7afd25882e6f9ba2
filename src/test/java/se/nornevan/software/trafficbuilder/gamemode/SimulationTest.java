package se.nornevan.software.trafficbuilder.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.screens.LevelCompiler;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;

/**
 * Runs the simulation on maps built as the editor builds them and compiled as the game compiles
 * them, under libGDX's headless backend. A step does what the level screens do each frame.
 */
public class SimulationTest {

    /**
     * One frame lasts 1/30 s, so a 1500-frame cap gives a vehicle 50 seconds of game time, and the
     * 900 frames at red last 30 seconds.
     */
    private static final float DT = 1f / 30f;

    /**
     * One headless application serves every test in the class: it starts before the first test and
     * exits after the last.
     */
    private static HeadlessApplication app;

    @BeforeClass
    public static void startGdx() {
        // The headless backend has no GL; shaders and frame buffers report success.
        app = HeadlessGdx.start();
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    /** A straight lane between the points, as the editor builds one. */
    public static Road addRoad(GameContext context, Vector2 from, Vector2 to) {
        RoadType type = RoadType.TRAFFIC_LANE;
        // The lane width comes from a fresh segment of the lane type and is used for both the
        // curve and the road.
        int width = type.createSegment().getWidth();
        Road road = CurveBuilder.createRoad(type, context,
                CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width);
        road.updateState(true);
        return road;
    }

    /** The map compiled into a level, as the level compiler does before play. */
    public static void compile(GameContext context) {
        // The map view is subclassed only to supply its own container, whose onRegister override
        // is empty.
        MapView view = new MapView(context) {
            private final ActorContainer map = new ActorContainer() {
                @Override
                protected void onRegister() {
                }
            };

            @Override
            public ActorContainer getMap() {
                return map;
            }
        };
        // Once start returns, the context holds the entry and exit nodes that the tests count and
        // spawn from.
        new LevelCompiler(view, context).start();
    }

    private static Vehicle spawnAtEntry(GameContext context) {
        // Needs a compiled map: with no entry node, get(0) throws IndexOutOfBoundsException.
        TrafficNode entry = context.getEntryNodes().get(0);
        Vehicle vehicle = context.getSpawner().spawnVehicle(VehicleType.NORMAL_TRAFFIC,
                context.getLaneSelector().select(VehicleType.NORMAL_TRAFFIC, entry));
        // The vehicle is registered before advance, so step finds it in getVehicles.
        context.registerVehicle(vehicle);
        vehicle.advance();
        return vehicle;
    }

    /** One frame, as GameplayScreen.update and draw step it. */
    private static void step(GameContext context) {
        // Every intersection is reset before any vehicle scans ahead in this frame.
        for (int i = 0; i < context.getIntersections().size(); i++) {
            context.getIntersections().get(i).reset();
        }
        for (Vehicle v : context.getVehicles()) {
            if (!v.isRemoved()) {
                v.scanAhead();
            }
        }
        // Every signal updates before any applies its state, so all apply calls in a frame follow
        // the same round of updates.
        for (TrafficNode n : context.getNodes()) {
            if (n.getSignal() != null) {
                n.getSignal().update(DT);
            }
        }
        for (TrafficNode n : context.getNodes()) {
            if (n.getSignal() != null) {
                n.getSignal().apply();
            }
        }
        // Removed vehicles skip velocity, decisions and yielding, but still tick.
        for (Vehicle v : context.getVehicles()) {
            if (!v.isRemoved()) {
                v.updateVelocity();
                v.decide(DT);
                v.updateYield(DT);
            }
            v.tick(DT);
        }
        // An indexed loop, because finished vehicles are removed during the walk: removing index 2
        // shifts the next vehicle into index 2, and i-- makes the loop visit it.
        for (int i = 0; i < context.getVehicles().size(); i++) {
            Vehicle v = context.getVehicles().get(i);
            v.updatePosition(DT);
            if (v.isFinished()) {
                context.getVehicles().remove(i);
                i--;
            }
        }
        // Physics steps once per frame, after every vehicle has moved.
        PhysicsWorldHolder.getInstance().step(DT);
    }

    @Test
    public void vehicleDrivesFromEntryToExitAndLeaves() {
        GameContext context = new GameContext();
        // A single road 400 long gives one entry and one exit once compiled.
        addRoad(context, new Vector2(0, 0), new Vector2(400, 0));
        compile(context);
        assertEquals(1, context.getEntryNodes().size());
        assertEquals(1, context.getExitNodes().size());

        Vehicle vehicle = spawnAtEntry(context);
        assertEquals(1, context.getVehicles().size());
        float startX = vehicle.getX();

        // Stepping stops early once the vehicle finishes; if it is still unfinished after 1500
        // frames, the next assert fails.
        for (int f = 0; f < 1500 && !vehicle.isFinished(); f++) {
            step(context);
        }
        assertTrue(vehicle.isFinished());
        // The vehicle must have travelled more than 300 units along the road, and once finished it
        // is dropped from the context's list.
        assertTrue(vehicle.getX() > startX + 300);
        assertTrue(context.getVehicles().isEmpty());
    }

    @Test
    public void vehicleWaitsAtRedAndGoesOnGreen() {
        GameContext context = new GameContext();
        Road first = addRoad(context, new Vector2(0, 0), new Vector2(300, 0));
        TrafficNode light = first.getLastNode();
        // The second road starts at the first road's last node, so that node joins the two roads
        // and carries the light.
        addRoad(context, light, new Vector2(600, 0));
        light.setSignalEnabled(true);
        // A signal that has just been enabled starts red.
        assertTrue(light.getSignal().isRed());
        compile(context);

        Vehicle vehicle = spawnAtEntry(context);
        for (int f = 0; f < 900; f++) {
            step(context);
        }
        // After 30 seconds at red the vehicle stands still, short of the light, and has not
        // finished.
        assertEquals(0f, vehicle.getSpeed(), 0f);
        assertTrue(vehicle.getX() < light.x);
        assertFalse(vehicle.isFinished());

        // After toggle, the vehicle must pass the light and finish within 1500 more frames.
        light.getSignal().toggle();
        for (int f = 0; f < 1500 && !vehicle.isFinished(); f++) {
            step(context);
        }
        assertTrue(vehicle.isFinished());
        assertTrue(vehicle.getX() > light.x);
    }

    @Test
    public void vehiclesOnCrossingRoadsGiveWayInTheSimulator() {
        GameContext context = new GameContext();
        // An east road along y = 0 and a north road along x = 500 cross at (500, 0), beyond the
        // lights at (300, 0) and (500, -200).
        Road east = addRoad(context, new Vector2(0, 0), new Vector2(300, 0));
        addRoad(context, east.getLastNode(), new Vector2(800, 0));
        Road north = addRoad(context, new Vector2(500, -500), new Vector2(500, -200));
        addRoad(context, north.getLastNode(), new Vector2(500, 300));
        east.getLastNode().setSignalEnabled(true);
        // Each light is toggled from the red it starts with.
        east.getLastNode().getSignal().toggle();
        north.getLastNode().setSignalEnabled(true);
        north.getLastNode().getSignal().toggle();
        compile(context);
        assertTrue(context.getCollisionIntersections().isEmpty());
        // Cars alone, the suburban traffic of the first world's maps: a towing car lets the
        // crossing traffic go once its own body is clear, and its trailer may still be touched.
        context.getMapSettings().setTrafficType(VehicleType.SUBURBAN_TRAFFIC);

        Vehicle first = spawnAt(context, 0);
        Vehicle second = spawnAt(context, 1);
        for (int f = 0; f < 1500 && !context.getVehicles().isEmpty(); f++) {
            step(context);
            // In every frame the two vehicles' sprites must not overlap; the loop ends once both
            // have left the list.
            assertFalse(first.createSprite(false).overlaps(second.createSprite(false)));
        }
        assertTrue(first.isFinished() && second.isFinished());
    }

    /**
     * Like spawnAtEntry, but the index picks which of the compiled entry nodes to start from.
     */
    private static Vehicle spawnAt(GameContext context, int entry) {
        Vehicle vehicle = context.getSpawner().spawnVehicle(VehicleType.NORMAL_TRAFFIC,
                context.getLaneSelector().select(VehicleType.NORMAL_TRAFFIC, context.getEntryNodes().get(entry)));
        context.registerVehicle(vehicle);
        vehicle.advance();
        return vehicle;
    }
}
