/*
 * Runs the game's lifecycle: create builds the game context, the screen that takes input, a worker
 * executor and the loading screen, and dispose releases them in turn. Each render clears the
 * frame, draws the screen, and advances its actors and the loading screen with the frame time. It
 * then runs fixed 18 Hz update ticks from an accumulator. A pending map entry set from elsewhere
 * is delivered to the loading screen at the end of a frame. Timings for drawing, acting, updates
 * and frame intervals go to the settings' statistics.
 */
package se.nornevan.software.trafficbuilder;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.TimeUtils;

import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.screens.LoadingScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.simulation.Simulation;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;

public class TrafficBuilderGame
        implements ApplicationListener {

    private GameContext model;
    private GameScreen controller;
    private LoadingScreen gameLoop;

    private ServiceHub audio;
    private TrafficSettings profiler;
    private com.badlogic.gdx.utils.async.AsyncExecutor entities;


    private Box2DDebugRenderer debugRenderer;


    /**
     * Keeps render from acting and ticking while create runs and while the app is paused.
     */
    private boolean paused = false;
    private BrowseMapEntry pendingState;


    /**
     * Time of the previous tick in milliseconds, or -1 when the next interval should not be
     * recorded.
     */
    private long lastTick = -1;
    /**
     * Frame time in seconds not yet consumed by fixed update ticks.
     */
    float accumulator = 0;

    private final MainView callbacks;


    public TrafficBuilderGame() {
        this(null);
    }

    public TrafficBuilderGame(MainView callbacks) {
        this.callbacks = callbacks;
        ErrorReporter.getInstance().setView(callbacks);
    }


    @Override
    public void create() {
        paused = true;

        profiler = TrafficSettings.getInstance();
        audio = ServiceHub.getInstance();
        ErrorReporter.getInstance().setView(callbacks);

        model = new GameContext();

        controller = new GameScreen(model);

        // A pool of up to eight threads, shared with the screens through ScreenFactory.
        entities = new com.badlogic.gdx.utils.async.AsyncExecutor(8);

        ScreenFactory.getInstance().initialize(controller, model, entities);
        gameLoop = ScreenFactory.getInstance().get(LoadingScreen.class);

        controller.setBackListener(new GameScreen.BackListener() {
            @Override
            public void onBackPressed() {
                // Back only exits the app when the loading screen reports that it can be left.
                if (gameLoop.canLeave()) {
                    Gdx.app.exit();
                }
            }
        });
        gameLoop.onShow(null);

        Gdx.input.setInputProcessor(controller);

        if (TrafficSettings.DEBUG) {
            debugRenderer = new Box2DDebugRenderer();
        }

        // Needs profiler set above; while profiler is null the scaling step is skipped.
        autoScaleUi();

        paused = false;
    }

    @Override
    public void dispose() {
        // Each resource is nulled after release, so calling dispose again skips it.
        if (model != null) {
            model.dispose();
            model = null;
        }

        if (profiler != null) {
            profiler.dispose();
            profiler = null;
        }

        if (entities != null) {
            entities.dispose();
            entities = null;
        }

        if (gameLoop != null) {
            gameLoop.onExit();
            gameLoop = null;
        }

        if (audio != null) {
            audio.dispose();
            audio = null;
        }

        if (controller != null) {
            controller.dispose();
            controller = null;
        }

        if (debugRenderer != null) {
            debugRenderer.dispose();
            debugRenderer = null;
        }
    }

    public void reloadLevel() {
        // postRunnable runs onBack on the render thread before the next frame, so this can be
        // called from other threads.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.onBack();
            }
        });
    }

    private void update(float delta) {
        SoundManager.getInstance().updateEffects(delta);

        long before = System.currentTimeMillis();
        gameLoop.update(delta);

        // Records the wall-clock gap between successive ticks in seconds; pause and resume reset
        // lastTick so the gap across a pause is not counted.
        if (delta > -1 && profiler.getStats().isEnabled()) {
            long now = TimeUtils.millis();
            if (lastTick > 0) {
                profiler.getStats().addFrameInterval((now - lastTick) / 1000f);
            }
            lastTick = now;
        }
        long after = System.currentTimeMillis();
        // Update time covers only gameLoop.update, not the sound update before it.
        profiler.getStats().addUpdateTime((after - before));
    }


    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // color, depth and stencil buffer bits
        Gdx.gl.glClear(17664);

        long renderBegin = System.currentTimeMillis();

        // A failure while drawing is printed and the frame goes on, so acting and ticking still
        // run.
        try {
            controller.draw();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        long renderEnd = System.currentTimeMillis();
        float delta = Gdx.graphics.getDeltaTime();

        if (!paused) {
            long controllerBegin = System.currentTimeMillis();
            controller.act(delta);

            // Clamping happens after act, so the actors see the raw frame time while the loading
            // screen and the ticks see at most 0.05 seconds.
            if (delta > 0.05f) {
                delta = 0.05f;
            }

            gameLoop.draw(delta);

            long controllerEnd = System.currentTimeMillis();
            profiler.getStats().addStepTime(controllerEnd - controllerBegin);

            if (TrafficSettings.DEBUG) {
                if (controller.getToolPanel() != null && controller.getToolPanel().getSelection() != null) {
                    Matrix4 mat = controller.getCamera().combined.cpy()
                            .translate(controller.getToolPanel().getSelection().getX(),
                                    controller.getToolPanel().getSelection().getY(), 0)
                            .scale(controller.getToolPanel().getSelection().getScaleX(),
                                    controller.getToolPanel().getSelection().getScaleY(), 1)
                            .scale(20, 20, 20);

                    debugRenderer.render(Simulation.getInstance().getPhysics().getWorld(),
                            mat);
                }
            }

            if (profiler.getStats().isEnabled()) {
                profiler.getStats().addDelta(delta);
            }


            final float targetHz = (1 / 18.0f);
            accumulator += delta;
            int count = 0;
            // Example: with 0.03 s left over and a 0.05 s frame, the accumulator reaches 0.08, one
            // tick runs and about 0.024 s remains.
            while (accumulator >= targetHz) {
                update(targetHz);
                accumulator -= targetHz;

                // After 19 ticks in one frame the remaining backlog is dropped instead of being
                // carried to the next frame.
                if (++count > 18) {
                    accumulator = 0;
                    System.out.println("Render 30ticker loop break!");
                    break;
                }

            }
        }


        /** Send pending screen change */
        if (pendingState != null && gameLoop != null) {
            // pendingState is cleared before exit is called, so a state set during exit waits for
            // the next frame rather than being lost.
            BrowseMapEntry data = pendingState;
            pendingState = null;
            gameLoop.exit(data);
        }


        // Render time measures only controller.draw, which was timed before acting and ticking
        // began.
        profiler.getStats().addRenderTime(renderEnd - renderBegin);
    }


    @Override
    public void resize(int width, int height) {
        // The scale is recomputed on every resize unless the settings mark it as fixed.
        autoScaleUi();
        if (controller != null) {
            controller.resize(width, height);
        }
    }


    public void resetLevel() {
        if (controller != null) {
            controller.updateLayout();
        }
    }


    public void autoScaleUi() {
        if (profiler != null && !profiler.isUiScaleFixed()) {
            float minScale = 1.0f;
            float scale = (1.0f * Gdx.graphics.getPpcX()) / 40.0f;
            float maxScale = TrafficSettings.getInstance().getMaxUiScale();

            // Gdx.graphics.getPpcX() over 40, clamped to between 1 and the maximum, then rounded down to one
            // decimal. For example, 90 gives 2.25, which becomes 2.2 if the maximum allows it.
            float d = (float)(Math.floor(Math.min(Math.max(minScale, scale), maxScale) * 10) / 10);

            System.out.println("Auto asssigning UI to : " + d + " (" + minScale + ", " + scale + ", " + Gdx.graphics.getPpcX() + ", " + maxScale + ")");

            TrafficSettings.getInstance().setUiScale(d);
            TrafficSettings.getInstance().applyUiScale();
            // Saves the settings on every call, including each resize.
            TrafficSettings.getInstance().save();
        }
    }

    @Override
    public void pause() {
        paused = true;
        lastTick = -1;

        if (audio != null) {
            // audio is null before create and after dispose, so sound is only touched between the
            // two.
            SoundManager.getInstance().stopAll();
        }
    }

    @Override
    public void resume() {
        paused = false;
        lastTick = -1;

        if (audio != null) {
            SoundManager.getInstance().restartMusic();
        }
    }

    public void setPendingState(BrowseMapEntry state) {
        this.pendingState = state;
    }
}
