/*
 * Chooses the game mode for the current level before loading it. A level with exactly one mode
 * takes that mode directly, without showing any UI. Otherwise a GameModeSelector lists the level's
 * modes, and the listener stores the pick in the context. The move to LoadingState happens in the
 * next update, not inside the selector callback.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.dialogs.GameModeSelector;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;

/**
 * Game mode select screen. Player can decide which game mode to play.
 */

public class GameModeSelectScreen extends BaseScreen {

    private final MapScreen stage;

    private GameModeSelector modeSelect;

    /**
     * This is cleared on each show and set by exit. update opens the loading screen on every tick
     * while it is true.
     */
    private boolean modeChosen = false;

    private final GameModeSelector.GameModeListener modeSelectListener = new GameModeSelector.GameModeListener() {
        @Override
        public void onGameModeSelected(GameMode mode) {
            exit(mode);
        }
    };

    public GameModeSelectScreen(MapScreen stage, GameContext context) {
        super(context);

        this.stage = stage;
    }

    @Override
    public void onShow(Object data) {
        modeChosen = false;

        if(context.getLevel().getModeSet().getGameModes().length == 1) {
            // With a single mode the selector is never obtained, which is why onExit checks
            // modeSelect for null.
            exit(context.getLevel().getModeSet().getGameModes()[0]);
        }
        else {
            if (modeSelect == null)
                modeSelect = stage.getMap().obtain(GameModeSelector.class);

            modeSelect.showModes(context.getLevel().getModeSet());
            modeSelect.setListener(modeSelectListener);
            stage.getMap().addActor(modeSelect);
        }
    }

    @Override
    public void onExit() {
        if(modeSelect != null) {
            modeSelect.setListener(null);
            stage.getMap().removeActor(modeSelect);
        }
    }

    /**
     * A private helper, separate from onExit. It records the mode in the shared context and leaves
     * the screen change to update.
     */
    private void exit(GameMode mode) {
        context.setGameMode(mode);
        modeChosen = true;
    }

    @Override
    public void update(float dt) {
        if(modeChosen) {
            openScreenWithData(LoadingState.class, true);
        }
    }
}
