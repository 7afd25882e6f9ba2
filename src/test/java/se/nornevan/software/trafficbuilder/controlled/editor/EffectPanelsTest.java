package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;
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
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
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
            return null;
        });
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

    /** A tap on the map at the map point. */
    private static void tapMap(Level level, float x, float y) {
        MapScreen screen = level.host.getToolPanel();
        Vector2 at = screen.localToStageCoordinates(new Vector2(screen.getProjection().toScreenX(x, y), screen.getProjection().toScreenY(x, y)));
        tap(level, at.x, at.y);
        level.step();
    }

    /** A tap at the stage point, delivered as the stage delivers it: to the actor hit there. */
    private static void tap(Level level, float x, float y) {
        Actor target = level.host.hit(x, y, true);
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(level.host);
            event.setStageX(x);
            event.setStageY(y);
            (target != null ? target : level.host.getRoot()).fire(event);
        }
    }
}
