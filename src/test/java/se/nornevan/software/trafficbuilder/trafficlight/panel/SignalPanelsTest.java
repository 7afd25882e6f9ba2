package se.nornevan.software.trafficbuilder.trafficlight.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.connect.EffectSelectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EndpointDragController;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.SpeedLevel;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.scenery.SignalController;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;

/**
 * The sandbox's signal panels as the game builds them: the tools from ScreenFactory, each showing
 * its panel from the map screen's ActorRegistry, under the headless backend. Buttons are tapped
 * with the touch events a player's tap gives them.
 */
public class SignalPanelsTest {

    private static HeadlessApplication app;

    private final AsyncExecutor executor = new AsyncExecutor(1);
    private GameContext context;
    private GameScreen host;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    @Before
    public void openSandbox() {
        // The UI scale of a screen of ordinary density, as Level sets it: the map and the tools'
        // pick distances are measured in it, and the settings file in the working folder (or a
        // test before) may hold another.
        TrafficSettings.getInstance().setUiScale(1f);
        context = new GameContext();
        host = new GameScreen(context);
        host.resize(800, 600);
        host.showToolPanel();
        ScreenFactory.getInstance().initialize(host, context, executor);
    }

    @After
    public void forgetScreens() {
        ScreenFactory.getInstance().dispose();
        executor.dispose();
    }

    /** A tap on the actor's centre: touch down, then up, on the game's stage. */
    private void tap(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(host);
            event.setStageX(centre.x);
            event.setStageY(centre.y);
            event.setPointer(0);
            event.setButton(0);
            actor.fire(event);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private Road addRoad(float fromX, float fromY, float toX, float toY) {
        RoadType type = RoadType.TRAFFIC_LANE;
        int width = type.createSegment().getWidth();
        Vector2 from = new Vector2(fromX, fromY);
        Vector2 to = new Vector2(toX, toY);
        return CurveBuilder.createRoad(type, context,
                CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width);
    }

    /** A tap on the map at the node, as the light phaser's tool gets it. */
    private void tapNode(EffectSelectTool tool, TrafficNode node) {
        MapScreen screen = host.getToolPanel();
        tool.onTapped(screen.getProjection().toScreenX(node.x, node.y), screen.getProjection().toScreenY(node.x, node.y));
    }

    @Test
    public void phaseAddedAndMovedFirstRunsFirst() throws Exception {
        TrafficNode west = addRoad(0, 0, 200, 0).getLastNode();
        TrafficNode south = addRoad(300, -300, 300, -100).getLastNode();
        west.setSignalEnabled(true);
        south.setSignalEnabled(true);
        SignalController phaser = (SignalController) Scene.LIGHT_PHASER.createEffect(300, 0);
        context.addElement(phaser);
        context.select(phaser);
        EffectSelectTool tool = ScreenFactory.getInstance().get(EffectSelectTool.class);
        tool.onShow(null);
        ConnectionEditor editor = host.findActor(ConnectionEditor.class);
        List<SignalController.Phase> phases = phaser.getPhases();
        assertEquals(1, phases.size());
        SignalController.Phase first = phases.get(0);
        tapNode(tool, west);

        tap(field(editor, "addButton"));
        assertEquals(2, phases.size());
        SignalController.Phase added = phases.get(1);
        // The added phase is the selected one: taps and sliders edit it.
        tapNode(tool, south);
        tap(field(field(editor, "unitSlider"), "incButton"));
        assertEquals(first.getTime() + 1, added.getTime(), 0f);
        tap(field(field(editor, "positionSlider"), "decButton"));
        assertSame(added, phases.get(0));
        assertSame(first, phases.get(1));
        assertEquals(Arrays.asList(west), first.getLanes());
        assertEquals(Arrays.asList(south), added.getLanes());

        // Played, the phaser turns the lights green phase by phase, in the panel's order.
        phaser.setPlaying(true);
        assertTrue(west.getSignal().isRed() && !south.getSignal().isRed());
        phaser.update(added.getTime());
        assertTrue(!west.getSignal().isRed() && south.getSignal().isRed());
    }

    @Test
    public void speedPickedInTheRoadPanelReachesTheRoad() throws Exception {
        Road road = addRoad(0, 0, 300, 0);
        context.selectRoad(road);
        ScreenFactory.getInstance().get(EndpointDragController.class).onShow(null);

        SignalEditor editor = host.getPanel(SignalEditor.class);
        SelectionGroup<IdentifiedItem> kmh = field(editor, "kmhSelector");
        SpeedLevel eighty = SpeedLevel.standardLevels[7];
        assertEquals(80, eighty.getSpeed());
        for (IdentifiedItem item : kmh.getModel().getItems()) {
            // The panel shows the lane's own limit, 50 km/h, until a speed is picked.
            assertEquals(item.getText().equals("50"), item.isSelected());
            if (item.getId() == eighty.getId()) {
                tap(item);
            }
        }
        assertEquals(eighty.getScaledSpacing(), road.getCapacityLimit());
        assertEquals("80", ((IdentifiedItem) kmh.onClick().firstSelected()).getText());
        assertEquals("80", SignalPanelsTest.<IconTextButton>field(editor, "kmhButton").getText());
    }
}
