/*
 * Shows the level-complete panel over the map and turns its buttons into screen changes: next map,
 * play again, exit or build. The panel is fetched from the map on first show and reused; onShow
 * attaches the listener and onExit removes it. Leaving is allowed only after the next-map choice
 * has been made.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.connect.LayoutLoadTool;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.GameOverScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;

public class CompleteState extends BaseScreen {
    private final MapScreen mapScreen;
    private GameOverScreen completion;
    /**
     * Set only by the next-map action and cleared on every show; canLeave returns it.
     */
    private boolean completed;

    private final GameOverScreen.GameOverListener completionListener = new GameOverScreen.GameOverListener() {
        @Override public void onNextMap() {
            completed = true;
            // The next map is the parent of the current one; it becomes current before the loader
            // screen opens with it and the level state.
            MapInfo info = context.getCurrentMap().getParent();
            context.setCurrentMap(info);
            openScreen(LayoutLoadTool.class, new Object[]{info, context.getLevelState()});
        }

        @Override public void onPlayAgain() {
            postMessage("restart");
            goBack();
        }

        @Override public void onExit() {
            postMessage("stopplaying");
        }

        @Override public void onBuild() {
            openScreen(LoadingState.class, Boolean.FALSE);
        }
    };

    public CompleteState(MapScreen mapScreen, GameContext context) {
        super(context);
        this.mapScreen = mapScreen;
    }

    @Override public void onShow(Object input) {
        completed = false;
        if (completion == null) {
            completion = mapScreen.getMap().getPanel(GameOverScreen.class);
        }
        completion.showResult(context);
        completion.setListener(completionListener);
        mapScreen.getMap().show(completion);
    }

    @Override public void onExit() {
        // Removing the listener before hiding keeps panel buttons from reaching this state after
        // it exits.
        completion.setListener((GameOverScreen.GameOverListener) null);
        mapScreen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) completion);
    }

    @Override public boolean canLeave() {
        return completed;
    }
}
