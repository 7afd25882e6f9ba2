package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.editor.EditController;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

/**
 * A new map with the roads a test lays, played from the editor through the game's EditController
 * as ScreenFactory builds it, in the mode the test sets. Use on the libGDX thread.
 */
abstract class PlayedMapTest {

    static final float DT = 1 / 18f;

    GameContext context;
    EditController game;
    TrafficLevelScreen play;

    Road addRoad(Vector2 from, Vector2 to) {
        RoadType type = RoadType.TRAFFIC_LANE;
        int width = type.createSegment().getWidth();
        Road road = CurveBuilder.createRoad(type, context,
                CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width);
        road.updateState(true);
        return road;
    }

    /** A green traffic light at the end of a road from the point. */
    TrafficNode addRoadToLight(Vector2 from, Vector2 light) {
        TrafficNode node = addRoad(from, light).getLastNode();
        node.setSignalEnabled(true);
        node.getSignal().toggle();
        return node;
    }

    /** A new map, loaded as MapLoadScreen loads it, whose roads the builder adds. */
    void newMap(Runnable roads, long playTime) {
        ScreenFactory.getInstance().dispose();
        context = new GameContext();
        GameScreen host = new GameScreen(context);
        host.resize(800, 600);
        host.showToolPanel();
        ScreenFactory.getInstance().initialize(host, context, new AsyncExecutor(1));
        try {
            MapSerializer.loadMap(context, MapSerializer.newMap());
        } catch (Throwable t) {
            throw new AssertionError(t);
        }
        roads.run();
        context.getMapSettings().setPlayTime(playTime);
    }

    /** Plays the map from the editor until the screen of its mode runs. */
    void startPlaying() throws Exception {
        game = ScreenFactory.getInstance().get(EditController.class);
        game.onShow(null);
        // As its parent enters it.
        Method enter = BaseScreen.class.getDeclaredMethod("enter", Object.class);
        enter.setAccessible(true);
        enter.invoke(game, (Object) null);
        play = ScreenFactory.getInstance().get(context.getGameMode().getPlayState());
        for (int f = 0; f < 3000 && !play.isActive(); f++) {
            Thread.sleep(2);
            game.update(DT);
        }
        assertTrue(play.isActive());
    }

    Vehicle spawn(TrafficNode entry) {
        play.spawnVehicle(VehicleType.NORMAL_TRAFFIC,
                context.getLaneSelector().select(VehicleType.NORMAL_TRAFFIC, entry));
        return context.getVehicles().get(context.getVehicles().size() - 1);
    }

    void frame() {
        game.update(DT);
        game.draw(DT);
    }
}
