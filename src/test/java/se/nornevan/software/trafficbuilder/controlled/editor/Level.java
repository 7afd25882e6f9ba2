package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SandboxLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * A new map with one straight road, run by the game's EditController as ScreenFactory builds it
 * (the in-game screen the start screen opens on "play"). Use on the libGDX thread only.
 */
final class Level {

    static final float DT = 1 / 18f;

    final GameContext context;
    final GameScreen host;
    final EditController game;
    final SandboxLevelScreen sandbox;

    /** Opens the map in the mode: the level screen of a played mode, the sandbox for the simulator. */
    Level(GameMode mode) {
        ScreenFactory.getInstance().dispose();
        // The UI scale TrafficBuilderGame.autoScaleUi gives a screen of ordinary density; the
        // map tools measure their pick distances in it.
        TrafficSettings.getInstance().setUiScale(1f);
        context = new GameContext();
        host = new GameScreen(context);
        host.resize(800, 600);
        host.showToolPanel();
        ScreenFactory.getInstance().initialize(host, context, new AsyncExecutor(1));
        // A new map, loaded as MapLoadScreen loads the map browser's "new map".
        try {
            MapSerializer.loadMap(context, MapSerializer.newMap());
        } catch (Throwable t) {
            throw new AssertionError(t);
        }
        RoadType type = RoadType.TRAFFIC_LANE;
        int width = type.createSegment().getWidth();
        Vector2 from = new Vector2(0, 0);
        Vector2 to = new Vector2(600, 0);
        CurveBuilder.createRoad(type, context, CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width).updateState(true);
        context.setGameMode(mode);

        game = screen(EditController.class);
        sandbox = screen(SandboxLevelScreen.class);
        game.onShow(null);
        game.enter(null);
        until(() -> screen(mode.getPlayState()).isActive() || sandbox.isActive());
    }

    static <T extends BaseScreen> T screen(Class<T> type) {
        return ScreenFactory.getInstance().get(type);
    }

    /** One frame as the game steps it. */
    void step() {
        host.act(DT);
        game.update(DT);
        game.draw(DT);
    }

    void until(BooleanSupplier condition) {
        for (int f = 0; f < 3000 && !condition.getAsBoolean(); f++) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            step();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The sandbox's own menu bar (play, map settings, save menu). */
    MainMenu.Listener sandboxMenu() throws Exception {
        return GameDriver.field(sandbox, SandboxLevelScreen.class, "cameraListener");
    }

    /** A tap on the map at the map point, as the active tool gets it. */
    boolean tapAt(BaseScreen tool, float x, float y) {
        MapScreen screen = host.getToolPanel();
        return tool.onTapped(screen.getProjection().toScreenX(x, y), screen.getProjection().toScreenY(x, y));
    }

    /** A tap on the actor, as scene2d delivers it to the actor's click listeners. */
    static void click(Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStageX(at.x);
            event.setStageY(at.y);
            event.setTouchFocus(false);
            actor.fire(event);
        }
    }

    /** The actors of the panel's first row: an element panel's buttons, as its constructor adds them. */
    static Actor[] firstRow(ListPanel panel) throws Exception {
        return GameDriver.field(GameDriver.<List<?>>field(panel, ListPanel.class, "entries").get(0), LabeledEntry.class, "items");
    }
}
