package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.connect.EffectDeleteController;
import se.nornevan.software.trafficbuilder.controlled.connect.ElementDragTool;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.connect.RoadPickController;
import se.nornevan.software.trafficbuilder.controlled.connect.SegmentChainTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SignalTool;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TrafficLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TransitionScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.LightPanel;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.scenery.SignalGroup;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ConnectionsPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.FlowEditor;
import se.nornevan.software.trafficbuilder.trafficlight.panel.JunctionPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.RightOfWayPanel;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;

/**
 * Job 13, as the sandbox joins it (phases and the road speed panel are in SignalPanelsTest): in
 * the simulation of the map being built (TransitionScreen, from the sandbox menu's play) the HUD's
 * light tool switches lights by touch and places connected buttons, and its priority tool puts a
 * stop at a junction; in the sandbox the spawn point panel of an entry sets how much traffic it
 * sends, and where to (its end flow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TrafficLightToolsTest {

    private static HeadlessApplication app;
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
        ScreenFactory.getInstance().dispose();
        app.exit();
    }

    /** A straight road between the points (each a new point or a node of the map). */
    private static TrafficNode road(Level level, Vector2 from, Vector2 to) {
        RoadType type = RoadType.TRAFFIC_LANE;
        int width = type.createSegment().getWidth();
        Road road = CurveBuilder.createRoad(type, level.context,
                CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width);
        road.updateState(true);
        return road.getLastNode();
    }

    /** Runs the map being built in the simulator, as the sandbox menu's play button does. */
    private static TransitionScreen play(Level level) throws Exception {
        level.sandboxMenu().onPlay();
        TransitionScreen run = Level.screen(TransitionScreen.class);
        level.until(run::isActive);
        return run;
    }

    /** A road from the point to a traffic light, and on from the light. */
    private static TrafficNode addLight(Level level, float x, float y) {
        TrafficNode light = road(level, new Vector2(x, y), new Vector2(x + 300, y));
        road(level, light, new Vector2(x + 600, y));
        light.setSignalEnabled(true);
        return light;
    }

    /** Where the map point shows on the map screen, as the tools get touches. */
    private static float screenX(Level level, Vector2 at) {
        return level.host.getToolPanel().getProjection().toScreenX(at.x, at.y);
    }

    private static float screenY(Level level, Vector2 at) {
        return level.host.getToolPanel().getProjection().toScreenY(at.x, at.y);
    }

    @Test
    public void lightsSwitchByTouchAndByTheirConnectedButton() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            TrafficNode north = addLight(level, 0, 300);
            TrafficNode south = addLight(level, 0, -300);
            TransitionScreen run = play(level);
            MainMenu2.MenuListener hud = GameDriver.field(run, TrafficLevelScreen.class, "hudListener");
            hud.onTrafficLight();
            SignalTool lights = Level.screen(SignalTool.class);
            assertTrue(lights.isActive());

            // A touch switches the light under it; dragged on, the touch brings each light it
            // passes to the state of the first (touches as the map's input router hands them on:
            // a release comes as the drag with a button).
            assertTrue(north.getSignal().isRed() && south.getSignal().isRed());
            assertTrue(lights.onTouchDown(null, screenX(level, north), screenY(level, north), 0, 0));
            assertFalse(north.getSignal().isRed());
            lights.onTouchDragged(null, screenX(level, south), screenY(level, south), 0);
            assertFalse(south.getSignal().isRed());
            lights.onTouchUp(null, screenX(level, south), screenY(level, south), 0, 0);

            // The panel's connected button places a button where the map is tapped next, and opens
            // its editor, where taps on lights connect them.
            LightPanel panel = GameDriver.field(lights, SignalTool.class, "toggleButtons");
            Level.click(panel.getConnectedButton());
            level.tapAt(lights, 150, 150);
            SignalGroup button = (SignalGroup) level.context.getElements().get(level.context.getElements().size() - 1);
            EffectDeleteController connect = Level.screen(EffectDeleteController.class);
            assertTrue(connect.isActive());
            assertTrue(level.tapAt(connect, north.x, north.y));
            assertTrue(level.tapAt(connect, south.x, south.y));
            assertEquals(Arrays.asList(north, south), button.getLights());

            // Back in play, a tap on the button switches both its lights.
            hud.onTrafficLight();
            assertFalse(lights.isActive());
            level.tapAt(run, button.x, button.y);
            assertTrue(north.getSignal().isRed() && south.getSignal().isRed());
            level.tapAt(run, button.x, button.y);
            assertFalse(north.getSignal().isRed() || south.getSignal().isRed());
            return null;
        });
    }

    /** A placed connected button's panel has one button, the panel's first: it deletes the button. */
    @Test
    public void aConnectedButtonIsDeletedWithItsPanelsButton() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            MainMenu2.MenuListener hud = GameDriver.field(play(level), TrafficLevelScreen.class, "hudListener");
            hud.onTrafficLight();
            SignalTool lights = Level.screen(SignalTool.class);
            Level.click(GameDriver.<LightPanel>field(lights, SignalTool.class, "toggleButtons").getConnectedButton());
            level.tapAt(lights, 150, 150);
            SignalGroup button = (SignalGroup) level.context.getElements().get(level.context.getElements().size() - 1);
            ConnectionsPanel panel = GameDriver.field(Level.screen(EffectDeleteController.class), EffectDeleteController.class, "handle");
            Actor[] row = Level.firstRow(panel);
            assertEquals(1, row.length);
            Level.click(row[0]);
            assertFalse(level.context.getElements().contains(button));
            return null;
        });
    }

    @Test
    public void aStopSetWithThePriorityToolHoldsVehiclesBeforeTheJunction() throws Exception {
        MapEditorFixture.onGdx(() -> {
            // Two roads merge at a junction; the priority tool offers the node where each of them
            // starts, behind the entries.
            Level level = new Level(GameMode.SIMULATOR);
            TrafficNode west = road(level, new Vector2(-300, 400), new Vector2(0, 400));
            TrafficNode junction = road(level, west, new Vector2(300, 400));
            road(level, junction, new Vector2(600, 400));
            TrafficNode north = road(level, new Vector2(300, 1000), new Vector2(300, 700));
            road(level, north, junction);
            TransitionScreen run = play(level);
            MainMenu2.MenuListener hud = GameDriver.field(run, TrafficLevelScreen.class, "hudListener");
            hud.onPriority();
            RoadPickController priority = Level.screen(RoadPickController.class);
            assertTrue(priority.isActive());

            assertTrue(level.tapAt(priority, west.x, west.y));
            RightOfWayPanel panel = GameDriver.field(priority, RoadPickController.class, "pathHandle");
            assertTrue(panel.hasParent());
            Level.click(GameDriver.field(panel, RightOfWayPanel.class, "stopBox"));
            assertTrue(west.isStopping());
            hud.onPriority();
            assertFalse(priority.isActive());

            // A vehicle from the west entry stops before the node, then drives on.
            TrafficNode entry = null;
            for (TrafficNode node : level.context.getEntryNodes()) {
                if (node.dst(-300, 400) < 1) {
                    entry = node;
                }
            }
            Vehicle vehicle = level.context.getSpawner().spawnVehicle(VehicleType.NORMAL_TRAFFIC,
                    level.context.getLaneSelector().select(VehicleType.NORMAL_TRAFFIC, entry));
            level.context.registerVehicle(vehicle);
            vehicle.advance();
            boolean stopped = false;
            for (int f = 0; f < 900 && vehicle.getX() < 100; f++) {
                level.step();
                stopped |= vehicle.getSpeed() == 0 && vehicle.getX() > -150 && vehicle.getX() < 0;
            }
            assertTrue(stopped);
            assertTrue(vehicle.getX() >= 100);
            return null;
        });
    }

    @Test
    public void anEntrySetToNoFlowInItsPanelSendsNoTrafficInTheSimulation() throws Exception {
        MapEditorFixture.onGdx(() -> {
            // A tap on the entry of the map's road opens its spawn point panel.
            Level level = new Level(GameMode.SIMULATOR);
            TrafficNode entry = null;
            for (TrafficNode node : level.context.getNodes()) {
                if (node.dst(0, 0) < 1) {
                    entry = node;
                }
            }
            assertTrue(level.tapAt(level.sandbox, entry.x, entry.y));
            ElementDragTool tool = Level.screen(ElementDragTool.class);
            assertTrue(tool.isActive());
            JunctionPanel panel = GameDriver.field(tool, ElementDragTool.class, "nodeDragger");
            assertTrue(panel.hasParent());

            // Each row's slider pulled to its left end: no vehicles of its kind per minute.
            Map<?, ?> rows = GameDriver.field(panel, JunctionPanel.class, "movementCache");
            for (Object row : (Object[]) rows.get(RoadType.TRAFFIC_LANE)) {
                slideToLeftEnd(level, GameDriver.field(row, row.getClass(), "slider"));
            }

            // The service vehicles have no row: the map's taxi and emergency shares, as the vehicle
            // settings' sliders set them, are zero too. Then no vehicle comes.
            level.context.getMapSettings().setTrafficVolume(0);
            level.context.getMapSettings().setEmergencyVolume(0);
            play(level);
            for (int f = 0; f < 30 * 18; f++) {
                level.step();
                assertTrue(level.context.getVehicles().isEmpty());
            }
            return null;
        });
    }

    /** The knob dragged from where it is to the slider's left end, and let go. */
    private static void slideToLeftEnd(Level level, Actor slider) {
        Vector2 at = slider.localToStageCoordinates(new Vector2(0, slider.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchDragged, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(level.host);
            event.setStageX(at.x);
            event.setStageY(at.y);
            slider.fire(event);
        }
    }

    @Test
    public void anEntrysCustomEndFlowSendsAllItsTrafficToThePickedEnd() throws Exception {
        MapEditorFixture.onGdx(() -> {
            // The map's road forks at its end into two roads, each to an end of its own.
            Level level = new Level(GameMode.SIMULATOR);
            TrafficNode entry = null;
            TrafficNode fork = null;
            for (TrafficNode node : level.context.getNodes()) {
                if (node.dst(0, 0) < 1) {
                    entry = node;
                } else if (node.dst(600, 0) < 1) {
                    fork = node;
                }
            }
            TrafficNode up = road(level, fork, new Vector2(900, 300));
            road(level, fork, new Vector2(900, -300));

            // The entry's panel opens its end flow: a custom flow, whose first end is picked on
            // the map and given a weight.
            assertTrue(level.tapAt(level.sandbox, entry.x, entry.y));
            ElementDragTool node = Level.screen(ElementDragTool.class);
            JunctionPanel panel = GameDriver.field(node, ElementDragTool.class, "nodeDragger");
            Level.click(GameDriver.field(panel, JunctionPanel.class, "editFlowButton"));
            SegmentChainTool tool = Level.screen(SegmentChainTool.class);
            assertTrue(tool.isActive());
            FlowEditor flow = GameDriver.field(tool, SegmentChainTool.class, "selectionService");
            assertTrue(flow.hasParent());
            Level.click(GameDriver.field(flow, FlowEditor.class, "sensorToggle"));
            StepperControl weight = GameDriver.field(flow, FlowEditor.class, "weightSlider");
            Level.click(GameDriver.field(weight, StepperControl.class, "incButton"));
            assertTrue(level.tapAt(tool, up.x, up.y));
            assertTrue(entry.isTargetsActiveFlag());

            // In the simulation every vehicle from the entry takes the fork's upper road.
            play(level);
            Set<Vehicle> ends = new HashSet<Vehicle>();
            for (int f = 0; f < 180 * 18 && ends.size() < 6; f++) {
                level.step();
                for (Vehicle vehicle : level.context.getVehicles()) {
                    if (vehicle.getX() > 750) {
                        assertTrue(vehicle.getY() > 0);
                        ends.add(vehicle);
                    }
                }
            }
            assertEquals(6, ends.size());
            return null;
        });
    }
}
