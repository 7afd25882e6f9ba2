package se.nornevan.software.trafficbuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;

/**
 * The game as the desktop starts it (TrafficBuilderGame with the desktop's MainView), on libGDX's
 * headless backend, in the game's offline mode so no server is asked. Local files are kept in a
 * folder of the test's own. Everything that touches the game runs on the libGDX thread through
 * {@link #onGdx}; {@link #frames} renders frames as the backend would.
 */
public final class GameDriver {

    private final HeadlessApplication app;
    private final Files files;
    public TrafficBuilderGame game;

    public GameDriver(File folder) throws Exception {
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(folder);
        TrafficSettings.offlineMode = true;
        MapManager.getInstance().reset();
        ScreenFactory.getInstance().dispose();
        onGdx(() -> {
            game = new TrafficBuilderGame(new DesktopLauncher());
            game.create();
            game.resize(800, 600);
            return null;
        });
    }

    public void dispose() throws Exception {
        onGdx(() -> {
            game.dispose();
            return null;
        });
        TrafficSettings.offlineMode = false;
        ScreenFactory.getInstance().dispose();
        MapManager.getInstance().reset();
        Gdx.files = files;
        app.exit();
    }

    /** Runs the call on the libGDX thread and waits for its result. */
    public static <T> T onGdx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Gdx.app.postRunnable(task);
        return task.get(60, TimeUnit.SECONDS);
    }

    /** Renders n frames, each after the game's background work of the frame before. */
    public void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            onGdx(() -> {
                game.render();
                return null;
            });
            Thread.sleep(5);
        }
    }

    /** The value of a private field, as a listener the game's widgets call. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** A platform view that keeps each error the game shows in the list and does nothing else. */
    public static MainView errorRecorder(List<String> errors) {
        return (MainView) Proxy.newProxyInstance(MainView.class.getClassLoader(), new Class<?>[] {MainView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showError")) {
                        errors.add((String) args[0]);
                    }
                    return null;
                });
    }
}
