package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;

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
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.ui.callout.SignalPanel;
import se.nornevan.software.trafficbuilder.ui.editor.TrafficToolPanel;

/**
 * In the sandbox, a press of a HUD button is not also a tap on the map: with the connect tool
 * open (from the Lanes button), taps on the map place a road's ends, and the road panel's apply
 * button builds it without starting another road where the button is.
 */
public class HudTapTest {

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
    public void buttonPressesAreNoMapTaps() throws Exception {
        Level level = MapEditorFixture.onGdx(() -> new Level(GameMode.SIMULATOR));
        ConnectTool tool = MapEditorFixture.onGdx(() -> {
            LayerPanel layers = level.host.getToolPanel().getMap().getOrCreate(LayerPanel.class);
            level.until(layers::isVisible);
            press(level, layers.getLaneButton());
            ConnectTool connect = Level.screen(ConnectTool.class);
            level.until(connect::isActive);
            // The Lanes button opens the tool in its selection mode; straight roads are drawn.
            TrafficToolPanel tools = level.host.getToolPanel().getMap().findActor(TrafficToolPanel.class);
            GameDriver.<TrafficToolPanel.ToolListener>field(tools, TrafficToolPanel.class, "listener").onStraight();

            tapMap(level, 0, 200);
            assertEquals(1, state(connect));
            tapMap(level, 300, 200);
            assertEquals(3, state(connect));
            return connect;
        });
        // The collision check of the preview posts its result to the next frames.
        for (int i = 0; i < 10; i++) {
            MapEditorFixture.onGdx(() -> {
                level.step();
                return null;
            });
        }
        MapEditorFixture.onGdx(() -> {
            SignalPanel panel = level.host.getToolPanel().getMap().findActor(SignalPanel.class);
            int roads = level.context.getRoads().size();
            press(level, GameDriver.field(panel, SignalPanel.class, "decreaseButton"));

            // The road is built and no new one starts where the button was.
            assertEquals(roads + 1, level.context.getRoads().size());
            assertEquals(0, state(tool));
            return null;
        });
    }

    private static int state(ConnectTool tool) throws Exception {
        return GameDriver.<Integer>field(tool, ConnectTool.class, "state");
    }

    /** A press of the widget where it shows on the screen. */
    private static void press(Level level, Actor widget) {
        Vector2 at = widget.localToStageCoordinates(new Vector2(widget.getWidth() / 2, widget.getHeight() / 2));
        tap(level, at.x, at.y);
    }

    /** A tap on the map at the map point. */
    private static void tapMap(Level level, float x, float y) {
        MapScreen screen = level.host.getToolPanel();
        Vector2 at = screen.localToStageCoordinates(new Vector2(screen.getProjection().toScreenX(x, y), screen.getProjection().toScreenY(x, y)));
        tap(level, at.x, at.y);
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
