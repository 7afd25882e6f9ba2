/*
 * Runs level compilation on a background executor behind a progress panel, then routes to the next
 * screen. onShow starts the task, choosing start when playing and restart otherwise, and disables
 * map input. update polls the task each frame and, once it is done, hides the panel and either
 * reports an error, opens the play state, or opens the sandbox screen. Cancel and exit both go
 * through onLoadFinished, which marks the load finished and cancels the compiler; update then
 * decides what that means.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.LevelCompiler;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.dialogs.ProgressPanel2;

public class LoadingState extends InputHandler {
    private final LevelCompiler compiler;
    private final AsyncExecutor executor;
    private AsyncResult<Void> loadTask;
    private boolean playing;
    /**
     * Written on the executor thread and read in update after isDone; any Throwable from the
     * compiler lands here instead of escaping the task.
     */
    private Throwable loadError;
    private ProgressPanel2 progressPanel;
    private boolean finished;
    /**
     * Set by exit, then called once after the sandbox screen opens or finishLoading runs, and
     * cleared.
     */
    private BaseScreen.ExitListener onDone;

    private final AsyncTask<Void> loadCallable = new AsyncTask<Void>() {
        @Override
        public Void call() throws Exception {
            try {
                if (playing) {
                    compiler.start();
                } else {
                    compiler.restart();
                }
            } catch (Throwable e) {
                loadError = e;
                e.printStackTrace();
            }
            return null;
        }
    };

    private final ProgressPanel2.ProgressPanelListener viewListener = new ProgressPanel2.ProgressPanelListener() {
        @Override public void onCancel() {
            onLoadFinished();
        }
    };

    public LoadingState(MapScreen mapScreen, GameContext context, AsyncExecutor executor, LevelCompiler compiler) {
        super(mapScreen, context);
        this.executor = executor;
        this.compiler = compiler;
    }

    @Override public void onShow(Object input) {
        // A null input skips everything, leaving any running load and the panel as they are.
        if (input != null) {
            this.loadError = null;
            this.playing = (Boolean) input;
            finished = false;
            if (progressPanel == null) {
                progressPanel = screen.getMap().getPanel(ProgressPanel2.class);
            }
            progressPanel.setListener(viewListener);
            screen.getMap().show(progressPanel);
            progressPanel.setCancelVisible(playing);
            context.resetGame();
            loadTask = executor.submit(loadCallable);
            screen.getInputGroup().setInputEnabled(false);
            if (playing) {
                // The progress source is attached only in play mode, where the cancel button is
                // also shown.
                progressPanel.setProgressSource(compiler.getProgress());
            }
        }
    }

    @Override public void onExit() {
        screen.getInputGroup().setInputEnabled(true);
    }

    @Override public void update(float delta) {
        super.update(delta);

        // Detect load finished
        if (loadTask != null && loadTask.isDone()) {
            loadTask = null;
            progressPanel.setListener((ProgressPanel2.ProgressPanelListener) null);
            screen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) progressPanel);
            if (loadError != null) {
                ErrorReporter.getInstance().report(loadError);
                finishLoading();
            } else if (playing) {
                // finished here means the load was cancelled or exited during play, so the play
                // state is not opened.
                if (finished) {
                    finishLoading();
                } else {
                    ((GameplayScreen) openScreen(context.getLevelState().getPlayState())).resetStack2();
                }
            } else {
                openScreen(SandboxLevelScreen.class);
                if (onDone != null) {
                    onDone.onDone();
                    onDone = null;
                }
            }
        }
    }

    private void finishLoading() {
        // Example: a cancelled play load with retry allowed re-enters this screen with false,
        // which runs restart instead of start; otherwise the game stops.
        if (context.isRetryAllowed() && playing) {
            onExit();
            onShow(Boolean.valueOf(false));
        } else {
            postMessage("stopplaying");
        }
        if (onDone != null) {
            onDone.onDone();
            onDone = null;
        }
    }

    @Override public void exit(BaseScreen.ExitListener onDone) {
        this.onDone = onDone;
        onLoadFinished();
    }

    private void onLoadFinished() {
        if (!finished) {
            finished = true;
            compiler.cancel();
        }
    }

    @Override public boolean canLeave() {
        return false;
    }
}
