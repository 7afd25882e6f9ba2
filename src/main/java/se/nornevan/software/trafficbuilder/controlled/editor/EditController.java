/*
 * Screen that loads and plays a level around a GameScreen model. The constructor builds a
 * LevelCompiler from the model's tool panel, registers a LoadingState that shares it, retains the
 * classes of the play, menu and panel screens, and installs an InputRouter around the model as the
 * screen host. On enter the stack is reset and LoadingState takes over. Showing and exiting switch
 * the router on and off, and exiting also finishes every non-null vehicle. The "restart" and
 * "stopplaying" messages reset the compiler or go back, and leaving waits for the active child
 * before ExitGameScreen replaces it.
 */
package se.nornevan.software.trafficbuilder.controlled.editor;

import se.nornevan.software.trafficbuilder.controlled.InputRouter;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.LevelCompiler;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ClassicScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.CompleteState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ExitGameScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.GameModeSelectScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.HighscoreState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.LoadingState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.MenuState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ObjectiveState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.OverlayState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.PauseScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SandboxLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SaveState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ScoreState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SelectionState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TargetScoreScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TimeTrialScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TransitionScreen;
import se.nornevan.software.trafficbuilder.controlled.connect.LayoutLoadTool;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.DebugOverlayPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.ResetLightsPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.SettingsPanel;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;

public class EditController extends BaseScreen {

    /**
     * Shared with LoadingState and reset when a "restart" message arrives.
     */
    private final LevelCompiler simulation;
    /**
     * Installed as the screen host in the constructor; enabled in onShow and disabled in onExit.
     */
    private final InputRouter overlay;
    private final GameScreen model;

    public EditController(GameScreen model, GameContext context, com.badlogic.gdx.utils.async.AsyncExecutor loadCallable) {
        super(context);

        this.model = model;
        this.simulation = new LevelCompiler(model.getToolPanel(), context);

        // LoadingState is the only child built here, because it takes the async executor and the
        // shared compiler; every other screen is handed to retainScreen by class alone.
        registerScreen(new LoadingState(model.getToolPanel(), context, loadCallable, simulation));

        retainScreen(ScoreState.class);

        retainScreen(TransitionScreen.class);

        retainScreen(TimeTrialScreen.class);
        retainScreen(ClassicScreen.class);
        retainScreen(TargetScoreScreen.class);
        retainScreen(SandboxLevelScreen.class);

        retainScreen(MenuState.class);
        retainScreen(SaveState.class);
        retainScreen(ObjectiveState.class);
        retainScreen(SelectionState.class);
        retainScreen(OverlayState.class);
        retainScreen(CompleteState.class);
        retainScreen(HighscoreState.class);

        retainScreen(GameModeSelectScreen.class);
        retainScreen(PauseScreen.class);
        retainScreen(LayoutLoadTool.class);
        retainScreen(SettingsPanel.class);

        retainScreen(ExitGameScreen.class);
        retainScreen(ResetLightsPanel.class);
        retainScreen(DebugOverlayPanel.class);

        this.overlay = new InputRouter(model);
        // The call goes to super directly because this class overrides setScreenHost with a no-op.
        // This router therefore stays the host whatever calls setScreenHost later.
        super.setScreenHost(overlay);
    }

    @Override
    public <T extends BaseScreen> T resolveScreen(Class<T> clazz) {
        // Any SettingsPanel resolved through this screen is marked as opened from the game before
        // it is returned; the cast to T is unchecked.
        BaseScreen screen = super.resolveScreen(clazz);
        if (screen instanceof SettingsPanel) {
            ((SettingsPanel) screen).setFromGame(true);
        }
        return (T) screen;
    }

    @Override
    protected void setScreenHost(InputRouter host) {
        // Ignored; the host is set through super in the constructor
    }

    @Override
    protected void enter(Object args) {
        // The stack is emptied first, so each entry starts from an empty stack before LoadingState
        // is placed.
        resetStack();

        // A null level file marks the level as new; any set level file marks it as not new.
        context.setNewLevel(context.getLevelFile() == null);

        // The flag passed along is true only while the context is not yet prepared.
        replaceScreen(LoadingState.class, !context.isPrepared());
    }

    @Override
    public void onShow(Object args) {
        model.show();
        overlay.setEnabled(true);
        // The tool panel is taken out of edit mode for as long as this screen shows.
        model.getToolPanel().setEditMode(false);
    }

    @Override
    public void onExit() {
        overlay.setEnabled(false);

        // The vehicle list is read again on each step. Null slots are skipped, and each remaining
        // entry is cast to Vehicle and finished.
        for (int i = 0; i < context.getVehicles().size(); i++) {
            if (context.getVehicles().get(i) != null) {
                ((Vehicle) context.getVehicles().get(i)).finish();
            }
        }

    }

    @Override
    protected void onMessage(String stage, Object args) {
        // Base handling runs first, and stage names other than these two only reach super. A null
        // stage would throw a NullPointerException at equals.
        super.onMessage(stage, args);

        if (stage.equals("restart")) {
            simulation.reset();
        } else if (stage.equals("stopplaying")) {
            goBack();
        }
    }

    @Override
    public void exit(final ExitListener listener) {
        // The active child exits first. When it finishes, ExitGameScreen replaces it and receives
        // the caller's listener. A cancel goes straight to the caller's onCancel and nothing else
        // happens.
        getActiveChild().exit(new ExitListener() {
            @Override
            public void onDone() {
                replaceScreen(ExitGameScreen.class, listener);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

}
