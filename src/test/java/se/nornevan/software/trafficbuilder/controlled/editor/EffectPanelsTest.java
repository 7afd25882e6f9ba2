package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.controlled.connect.EditTool;
import se.nornevan.software.trafficbuilder.controlled.connect.JunctionSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.LaneSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.LinkSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.connect.PrimaryEffectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SecondaryEffectTool;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.CrossingSign;
import se.nornevan.software.trafficbuilder.scenery.SignalPole;
import se.nornevan.software.trafficbuilder.scenery.WiredPole;
import se.nornevan.software.trafficbuilder.trafficlight.panel.BlopTypePanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ConnectButtonPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.LaneStylePanel;
import se.nornevan.software.trafficbuilder.ui.editor.DecorationEditor;
import se.nornevan.software.trafficbuilder.ui.editor.ElementEditor;
import se.nornevan.software.trafficbuilder.ui.editor.LogicEffectsPanel;

/**
 * Job 12: in the sandbox, the Logic button opens the logic effects panel, and a tap on the map
 * places a parked car there; in the panel's filter mode a tap places nothing but picks that car
 * for editing. The Decorations button swaps in the decoration editor, and the type picked in it
 * is what the next tap places.
 */
public class EffectPanelsTest {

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

    @Test
    public void effectsArePlacedAndPickedAsTheirPanelsSay() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            MapScreen screen = level.host.getToolPanel();
            List<Element> elements = level.context.getElements();
            LayerPanel layers = screen.getMap().getOrCreate(LayerPanel.class);
            level.until(layers::isVisible);

            press(level, layers.getLogicButton());
            level.until(Level.screen(SecondaryEffectTool.class)::isActive);
            LogicEffectsPanel logic = screen.getStage().findActor(LogicEffectsPanel.class);
            assertNotNull(logic.getStage());
            tapMap(level, 100, 200);
            assertEquals(1, elements.size());
            Element car = elements.get(0);
            assertEquals(Scene.PARKED_CAR, car.getType());
            assertEquals(new Vector2(100, 200), new Vector2(car.x, car.y));
            assertEquals(screen.getMapGroup().getController().getLayer(), car.getLayer());
            // Drawn at once: on the layer list the map view draws.
            assertTrue(level.context.getElementsAt(car.getLayer()).contains(car));

            // Filter, from the panel's action picker: taps pick parked cars and place none.
            SelectionGroup<IdentifiedItem> actions = GameDriver.field(logic, ElementEditor.class, "subtypeButton");
            open(level, actions);
            press(level, actions.onClick().getItems()[1]);
            tapMap(level, 300, 200);
            assertEquals(1, elements.size());
            tapMap(level, 100, 200);
            assertTrue(Level.screen(EditTool.class).isActive());
            assertEquals(Collections.singletonList(car), level.context.getSelection());

            press(level, layers.getDecorationButton());
            level.until(Level.screen(PrimaryEffectTool.class)::isActive);
            DecorationEditor decorations = screen.getStage().findActor(DecorationEditor.class);
            assertNull(logic.getStage());
            assertNotNull(decorations.getStage());
            SelectionGroup<IdentifiedItem> types = GameDriver.field(decorations, ElementEditor.class, "typeSelector");
            open(level, types);
            for (IdentifiedItem item : types.onClick().getItems()) {
                if (item.getId() == Scene.PARK_BENCH.getTypeId()) {
                    press(level, item);
                }
            }
            tapMap(level, 100, -200);
            assertEquals(2, elements.size());
            assertEquals(Scene.PARK_BENCH, elements.get(1).getType());
            assertEquals(new Vector2(100, -200), new Vector2(elements.get(1).x, elements.get(1).y));

            // A placed element pressed and dragged goes where it is let go.
            tapMap(level, 100, -200, InputEvent.Type.touchDown);
            tapMap(level, 160, -170, InputEvent.Type.touchDragged, InputEvent.Type.touchUp);
            assertEquals(new Vector2(160, -170), new Vector2(elements.get(1).x, elements.get(1).y));
            return null;
        });
    }

    /**
     * Job 12: a train crossing signal, a warning icon and two wired poles placed from the logic
     * panel. Picked with the filter, each opens its own tool, whose connect button links what is
     * tapped next: the road to the signal and to the icon, the second pole to the first.
     */
    @Test
    public void crossingSignalsAndPolesLinkWhatTheirToolsTap() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            MapScreen screen = level.host.getToolPanel();
            LayerPanel layers = screen.getMap().getOrCreate(LayerPanel.class);
            level.until(layers::isVisible);
            press(level, layers.getLogicButton());
            level.until(Level.screen(SecondaryEffectTool.class)::isActive);
            LogicEffectsPanel logic = screen.getStage().findActor(LogicEffectsPanel.class);
            Road road = level.context.getRoads().get(0);

            // The filter picks elements of the type last chosen in the panel.
            SignalPole signal = (SignalPole) place(level, logic, Scene.TRAIN_CROSSING_SIGNAL, 100, 150);
            action(level, logic, 1);
            tapMap(level, 100, 150);
            assertTrue(Level.screen(LaneSelectController.class).isActive());
            press(level, screen.getStage().getPanel(LaneStylePanel.class).getConnectButton());
            tapMap(level, 450, 0);
            assertEquals(Collections.singletonList(road), signal.getTrainSegments());
            // A tap beside closes the tool, back to the sandbox; the Logic button opens the panel again.
            tapMap(level, 500, 400);
            press(level, layers.getLogicButton());
            level.until(Level.screen(SecondaryEffectTool.class)::isActive);
            action(level, logic, 0);
            CrossingSign icon = (CrossingSign) place(level, logic, Scene.WARNING_ICON, 300, 150);
            action(level, logic, 1);
            tapMap(level, 300, 150);
            assertTrue(Level.screen(JunctionSelectController.class).isActive());
            press(level, screen.getStage().getPanel(BlopTypePanel.class).getConnectButton());
            tapMap(level, 450, 0);
            assertEquals(Collections.singletonList(road), icon.getTrainSegments());
            // The icon's panel has one button, as it has no copy or remove icons; it deletes the icon.
            Actor[] row = Level.firstRow(screen.getStage().getPanel(BlopTypePanel.class));
            assertEquals(1, row.length);
            press(level, row[0]);
            assertFalse(level.context.getElements().contains(icon));
            tapMap(level, 500, 400);
            press(level, layers.getLogicButton());
            level.until(Level.screen(SecondaryEffectTool.class)::isActive);
            action(level, logic, 0);
            WiredPole pole = (WiredPole) place(level, logic, Scene.WIRED_POLE, 100, -150);
            tapMap(level, 300, -150);
            WiredPole other = (WiredPole) level.context.getElements().get(level.context.getElements().size() - 1);
            action(level, logic, 1);
            tapMap(level, 100, -150);
            assertTrue(Level.screen(LinkSelectController.class).isActive());
            press(level, screen.getStage().getPanel(ConnectButtonPanel.class).getConnectButton());
            tapMap(level, 300, -150);
            assertEquals(1, pole.getConnections().size());
            assertEquals(1, other.getConnections().size());
            return null;
        });
    }

    /** Picks the panel's action: build (0) or filter (1). */
    private static void action(Level level, ElementEditor panel, int index) throws Exception {
        SelectionGroup<IdentifiedItem> actions = GameDriver.field(panel, ElementEditor.class, "subtypeButton");
        open(level, actions);
        press(level, actions.onClick().getItems()[index]);
    }

    /** Picks the type in the panel and taps the map there: the element placed. */
    private static Element place(Level level, ElementEditor panel, Scene type, float x, float y) throws Exception {
        SelectionGroup<IdentifiedItem> types = GameDriver.field(panel, ElementEditor.class, "typeSelector");
        open(level, types);
        for (IdentifiedItem item : types.onClick().getItems()) {
            if (item.getId() == type.getTypeId()) {
                press(level, item);
            }
        }
        tapMap(level, x, y);
        List<Element> elements = level.context.getElements();
        Element placed = elements.get(elements.size() - 1);
        assertEquals(type, placed.getType());
        return placed;
    }

    /** A press of the widget where it shows on the screen. */
    private static void press(Level level, Actor widget) {
        Vector2 at = widget.localToStageCoordinates(new Vector2(widget.getWidth() / 2, widget.getHeight() / 2));
        tap(level, at.x, at.y);
        level.step();
    }

    /** Opens the picker's items, and waits until they have come up. */
    private static void open(Level level, SelectionGroup<IdentifiedItem> picker) {
        press(level, picker.getContainer());
        for (int f = 0; f < 10; f++) {
            level.step();
        }
    }

    /** A tap on the map at the map point, or the touch events given. */
    private static void tapMap(Level level, float x, float y, InputEvent.Type... types) {
        MapScreen screen = level.host.getToolPanel();
        Vector2 at = screen.localToStageCoordinates(new Vector2(screen.getProjection().toScreenX(x, y), screen.getProjection().toScreenY(x, y)));
        tap(level, at.x, at.y, types);
        level.step();
    }

    /** A tap at the stage point, or the touch events given, delivered as the stage delivers them: to the actor hit there. */
    private static void tap(Level level, float x, float y, InputEvent.Type... types) {
        Actor target = level.host.hit(x, y, true);
        for (InputEvent.Type type : types.length > 0 ? types : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(level.host);
            event.setStageX(x);
            event.setStageY(y);
            (target != null ? target : level.host.getRoot()).fire(event);
        }
    }
}
