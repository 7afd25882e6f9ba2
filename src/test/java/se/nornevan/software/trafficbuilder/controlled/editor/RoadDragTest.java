package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.controlled.connect.ConnectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.ElementDragTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EndpointDragController;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.trafficlight.panel.JunctionPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.NodePropertiesPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.SignalEditor;
import se.nornevan.software.trafficbuilder.ui.callout.SignalPanel;
import se.nornevan.software.trafficbuilder.ui.editor.TrafficToolPanel;

/**
 * Job 11: in the sandbox, a lane or a node tapped on the map opens its panel, and a touch pressed
 * on a lane's end or node, dragged and let go on the map's stage, moves that end; the road panel's
 * apply button builds the lane in its new shape.
 */
public class RoadDragTest {

    private HeadlessApplication app;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        MapManager.getInstance().reset();
    }

    @After
    public void stop() {
        ScreenFactory.getInstance().dispose();
        MapManager.getInstance().reset();
        app.exit();
    }

    /** The picked lane's free end dragged away: the lane is curved to it and keeps its junction. */
    @Test
    public void endDraggedFromThePickedLaneReshapesItAtItsJunction() throws Exception {
        Level level = MapEditorFixture.onGdx(() -> new Level(GameMode.SIMULATOR));
        Road next = MapEditorFixture.onGdx(() -> {
            Road lane = level.context.getRoads().get(0);
            Road joined = road(level, lane.getLastNode(), new Vector2(600, -300));
            tapMap(level, 150, 0);
            assertTrue(Level.screen(EndpointDragController.class).isActive());
            assertSame(lane, GameDriver.field(level.host.getPanel(SignalEditor.class), SignalEditor.class, "model"));

            drag(level, 0, 0, 0, 200);
            assertTrue(Level.screen(ConnectTool.class).isActive());
            return joined;
        });
        build(level);

        MapEditorFixture.onGdx(() -> {
            assertEquals(2, level.context.getRoads().size());
            Road lane = level.context.getRoads().get(1);
            assertEquals(new Vector2(0, 200), new Vector2(lane.getFirstNode()));
            TrafficNode junction = next.getFirstNode();
            assertSame(junction, lane.getLastNode());
            assertSame(lane, junction.getPrevLink(0).getNode().getSegment());
            assertSame(next, junction.getNextLink(0).getNode().getSegment());
            // Curved from the new end to the junction.
            assertTrue(lane.getNodeCount() > 3);
            for (int i = 1; i < lane.getNodeCount() - 1; i++) {
                assertTrue(lane.getNode(i).x > 0 && lane.getNode(i).x < 600 && lane.getNode(i).y > 0 && lane.getNode(i).y < 200);
            }
            return null;
        });
    }

    /**
     * With the Lanes tool, a tap picks the lane nearest to it for the lane panel; in the node
     * action a tap picks a node for the node panel, and that node dragged moves the lane's end.
     */
    @Test
    public void lanesAndNodesPickedWithTheLanesToolOpenTheirPanels() throws Exception {
        Level level = MapEditorFixture.onGdx(() -> new Level(GameMode.SIMULATOR));
        Road old = MapEditorFixture.onGdx(() -> {
            Road lane = level.context.getRoads().get(0);
            Road beside = road(level, new Vector2(0, -60), new Vector2(600, -60));
            LayerPanel layers = level.host.getToolPanel().getMap().getOrCreate(LayerPanel.class);
            level.until(layers::isVisible);
            press(level, layers.getLaneButton());
            tapMap(level, 150, -50);
            assertTrue(Level.screen(EndpointDragController.class).isActive());
            assertEquals(Collections.singletonList(beside), level.context.getSelectedRoads());
            SignalEditor editor = level.host.getPanel(SignalEditor.class);
            assertNotNull(editor.getStage());
            assertSame(beside, GameDriver.field(editor, SignalEditor.class, "model"));

            press(level, layers.getLaneButton());
            TrafficToolPanel tools = level.host.getToolPanel().getMap().findActor(TrafficToolPanel.class);
            SelectionGroup<IdentifiedItem> actions = GameDriver.field(tools, TrafficToolPanel.class, "actionGroup");
            press(level, actions.getContainer());
            for (int f = 0; f < 10; f++) {
                level.step();
            }
            for (IdentifiedItem item : actions.onClick().getItems()) {
                if (item.getId() == 3) {
                    press(level, item);
                }
            }
            // The lane's start is where traffic enters, with the junction panel; its end has the node panel.
            tapMap(level, 0, 0);
            assertTrue(Level.screen(ElementDragTool.class).isActive());
            assertEquals(Collections.singletonList(lane.getFirstNode()), level.context.getSelection());
            assertNotNull(level.host.findActor(JunctionPanel.class).getStage());
            assertNull(level.host.findActor(NodePropertiesPanel.class).getStage());
            tapMap(level, 600, 0);
            assertEquals(Collections.singletonList(lane.getLastNode()), level.context.getSelection());
            assertNotNull(level.host.findActor(NodePropertiesPanel.class).getStage());

            drag(level, 600, 0, 600, 250);
            assertTrue(Level.screen(ConnectTool.class).isActive());
            return lane;
        });
        build(level);

        MapEditorFixture.onGdx(() -> {
            assertEquals(2, level.context.getRoads().size());
            Road lane = level.context.getRoads().get(1);
            assertEquals(new Vector2(0, 0), new Vector2(lane.getFirstNode()));
            assertEquals(new Vector2(600, 250), new Vector2(lane.getLastNode()));
            assertFalse(level.context.getRoads().contains(old));
            return null;
        });
    }

    /**
     * A tap picks the lane nearest to it by its nearest piece: a bent lane whose second piece
     * passes 10 from the tap wins over a lane 40 away, though its first piece passes 80 away.
     */
    @Test
    public void aTapPicksTheLaneWhoseNearestPieceIsNearest() throws Exception {
        Level level = MapEditorFixture.onGdx(() -> new Level(GameMode.SIMULATOR));
        MapEditorFixture.onGdx(() -> {
            Road bent = road(level, new Vector2(420, 280), new Vector2(290, 100));
            bent.getNode(1).set(290, 280);
            road(level, new Vector2(260, 500), new Vector2(260, 60));
            tapMap(level, 300, 200);
            assertTrue(Level.screen(EndpointDragController.class).isActive());
            assertEquals(Collections.singletonList(bent), level.context.getSelectedRoads());
            return null;
        });
    }

    /** A straight lane between the points, as the connect tool builds one. */
    private static Road road(Level level, Vector2 from, Vector2 to) {
        RoadType type = RoadType.TRAFFIC_LANE;
        int width = type.createSegment().getWidth();
        Road road = CurveBuilder.createRoad(type, level.context, CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width);
        road.updateState(true);
        return road;
    }

    /** Lets the collision check of the preview post its result, then presses the road panel's apply button. */
    private static void build(Level level) throws Exception {
        for (int i = 0; i < 10; i++) {
            MapEditorFixture.onGdx(() -> {
                level.step();
                return null;
            });
        }
        MapEditorFixture.onGdx(() -> {
            SignalPanel panel = level.host.getToolPanel().getMap().findActor(SignalPanel.class);
            press(level, GameDriver.field(panel, SignalPanel.class, "decreaseButton"));
            return null;
        });
    }

    /** A press of the widget where it shows on the screen. */
    private static void press(Level level, Actor widget) {
        Vector2 at = widget.localToStageCoordinates(new Vector2(widget.getWidth() / 2, widget.getHeight() / 2));
        fire(level, at, InputEvent.Type.touchDown, InputEvent.Type.touchUp);
    }

    private static Vector2 onStage(Level level, float x, float y) {
        MapScreen screen = level.host.getToolPanel();
        return screen.localToStageCoordinates(new Vector2(screen.getProjection().toScreenX(x, y), screen.getProjection().toScreenY(x, y)));
    }

    /** A tap on the map at the map point. */
    private static void tapMap(Level level, float x, float y) {
        fire(level, onStage(level, x, y), InputEvent.Type.touchDown, InputEvent.Type.touchUp);
    }

    /** A touch pressed at the first map point, dragged in steps to the second and let go there. */
    private static void drag(Level level, float fromX, float fromY, float toX, float toY) {
        fire(level, onStage(level, fromX, fromY), InputEvent.Type.touchDown);
        for (int i = 1; i <= 5; i++) {
            fire(level, onStage(level, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5), InputEvent.Type.touchDragged);
        }
        fire(level, onStage(level, toX, toY), InputEvent.Type.touchUp);
    }

    /** The events at the stage point, delivered as the stage delivers them: to the actor hit there. */
    private static void fire(Level level, Vector2 at, InputEvent.Type... types) {
        Actor target = level.host.hit(at.x, at.y, true);
        for (InputEvent.Type type : types) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(level.host);
            event.setStageX(at.x);
            event.setStageY(at.y);
            (target != null ? target : level.host.getRoot()).fire(event);
            level.step();
        }
    }
}
