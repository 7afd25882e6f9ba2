package se.nornevan.software.trafficbuilder.controlled.connect;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.screens.LevelCompiler;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.ui.callout.SignalPanel;
import se.nornevan.software.trafficbuilder.ui.editor.TrafficToolPanel;

/**
 * The map editor as the sandbox screen sets it up, run on libGDX's headless backend: a game
 * screen showing the map screen, and the connect tool on it. The headless backend has no GL, so a
 * stand-in answers every GL call with "done" (shaders compile, frame buffers are complete).
 * Everything that touches the map runs on the libGDX thread through {@link #onGdx}.
 */
public class MapEditorFixture {

    private final HeadlessApplication app;
    private final AsyncExecutor executor = new AsyncExecutor(1);

    public GameContext context;
    public GameScreen host;
    public MapScreen screen;
    public ConnectTool tool;

    public MapEditorFixture() throws Exception {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        onGdx(() -> {
            Gdx.gl = Gdx.gl20 = stubGl();
            // The UI scale of a screen of ordinary density, as Level sets it: the map and the
            // tool's pick distance are measured in it, and the settings file in the working
            // folder (or a test before) may hold another.
            TrafficSettings.getInstance().setUiScale(1f);
            context = new GameContext();
            host = host(context);
            screen = host.getToolPanel();
            tool = new ConnectTool(screen, context, executor);
            return null;
        });
    }

    /** A game screen showing the map screen of the context, as the sandbox sets it up; on the libGDX thread. */
    public static GameScreen host(GameContext context) {
        GameScreen host = new GameScreen(context);
        host.resize(800, 600);
        host.showToolPanel();
        return host;
    }

    public void dispose() {
        executor.dispose();
        app.exit();
    }

    /** Runs the call on the libGDX thread and waits for its result. */
    public static <T> T onGdx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Gdx.app.postRunnable(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    /** Opens the connect tool, in straight (0) or curved (1) drawing mode. */
    public void openConnectTool(boolean curved) throws Exception {
        onGdx(() -> {
            tool.onShow(null);
            TrafficToolPanel panel = screen.getMap().findActor(TrafficToolPanel.class);
            TrafficToolPanel.ToolListener listener = (TrafficToolPanel.ToolListener) field(TrafficToolPanel.class, "listener").get(panel);
            if (curved) {
                listener.onCurved();
            } else {
                listener.onStraight();
            }
            return null;
        });
    }

    /** A tap on the map at the world point, as the connect tool gets it. */
    public void tapAt(float worldX, float worldY) throws Exception {
        onGdx(() -> tool.onTapped(screen.getProjection().toScreenX(worldX, worldY), screen.getProjection().toScreenY(worldX, worldY)));
        settle();
    }

    /** Builds the link placed so far, as the road panel's build button does. */
    public void build() throws Exception {
        settle();
        onGdx(() -> {
            SignalPanel panel = screen.getMap().findActor(SignalPanel.class);
            ((SignalPanel.SignalPanelListener) field(SignalPanel.class, "listener").get(panel)).onIncrease();
            return null;
        });
    }

    /** Compiles the map built so far for the simulation, in bounds 2000 to each side of the origin. */
    public void compileForSimulation() throws Exception {
        onGdx(() -> {
            context.getMapSettings().setTopLeft(new Vector2(-2000, -2000));
            context.getMapSettings().setBottomRight(new Vector2(2000, 2000));
            new LevelCompiler(screen, context).start();
            return null;
        });
    }

    public void closeConnectTool() throws Exception {
        onGdx(() -> {
            tool.onExit();
            return null;
        });
    }

    /** Lets the collision check of the preview finish and post its result. */
    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            onGdx(() -> {
                executor.submit(() -> null).get();
                return null;
            });
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static GL20 stubGl() {
        return (GL20) Proxy.newProxyInstance(MapEditorFixture.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
                ((IntBuffer) args[2]).put(0, 1);
                return null;
            }
            if (type == int.class) {
                if (name.equals("glGetError")) return GL20.GL_NO_ERROR;
                if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
                return 1;
            }
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            if (type == String.class) return "";
            return null;
        });
    }
}
