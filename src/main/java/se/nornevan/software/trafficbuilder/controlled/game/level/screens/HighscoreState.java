/*
 * Shows the game-over dialog and, when the current map allows it, submits the score and fills the
 * dialog with the server's answer. onShow records the map and its id and starts the request. Each
 * callback is handed to the render thread, where it is applied only if it still belongs to the
 * latest request and the current map. Map touch, pan and drag are not handled while the dialog is
 * up, and canLeave always refuses.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import com.badlogic.gdx.Gdx;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.controlled.maps.HighscoreSubmitter;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.GameOverDialog;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;

public class HighscoreState extends GameplayScreen {
    private GameOverDialog highscoreService;
    /**
     * Id of the map whose highscore request is the latest; responses carrying another id are
     * dropped.
     */
    private long requestId;
    private MapInfo currentMap;

    private final GameOverDialog.GameOverListener dialogListener = new GameOverDialog.GameOverListener() {
        @Override public void onExit() {
            postMessage("stopplaying");
        }

        @Override public void onPlayAgain() {
            postMessage("restart");
            goBack();
        }

        @Override public void onBuild() {
            openScreen(LoadingState.class, Boolean.FALSE);
        }
    };

    public HighscoreState(MapScreen mapScreen, GameContext context) {
        super(mapScreen, context);
    }

    @Override public void onShow(Object input) {
        if (highscoreService == null) {
            highscoreService = screen.getMap().getPanel(GameOverDialog.class);
        }
        currentMap = context.getCurrentMap();
        boolean canSubmit = HighscoreSubmitter.canSubmit(currentMap);
        // canSubmit is passed to the dialog and also decides below whether a request is sent.
        highscoreService.update(context, canSubmit);
        highscoreService.setListener(dialogListener);
        screen.getMap().show(highscoreService);
        if (canSubmit) {
            requestId = HighscoreSubmitter.getMapId(currentMap);
            HighscoreSubmitter.submitHighscore(context, highscoreCallback(requestId));
        }
    }

    @Override public void onExit() {
        highscoreService.setListener((GameOverDialog.GameOverListener) null);
        screen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) highscoreService);
    }

    @Override public boolean canLeave() {
        return false;
    }

    @Override public boolean onTouchDown(com.badlogic.gdx.scenes.scene2d.InputEvent gdxActor,
                                            float stX, float stY, int screenX, int screenY) {
        return false;
    }

    @Override public void onPan(float stX, float stY, float spX, float spY) {

    }

    @Override public boolean isDragAllowed(float stX, float stY) {
        return false;
    }

    /**
     * Floating texts keep advancing while the dialog is shown.
     */
    @Override public void update(float deltaTime) {
        super.update(deltaTime);
        updateFloatingTexts(deltaTime);
    }

    @Override public void draw(float delta) {
        super.draw(delta);
        checkCollisions(delta);
    }

    /**
     * Builds callbacks bound to one map id, with the work posted through Gdx.app.postRunnable so
     * it runs on the render thread. Example: a show for map 7 followed by a show for map 9 leaves
     * requestId 9, so the late map 7 answer fails the first check and is ignored.
     */
    private Callback<MapScoreInfo> highscoreCallback(final long mapId) {
        return new Callback<MapScoreInfo>() {
        @Override public void success(final MapScoreInfo info, Response response) {
            Gdx.app.postRunnable(new Runnable() {
                @Override public void run() {
                    if (mapId == requestId && HighscoreSubmitter.getMapId(currentMap) == requestId) {

                        // Update local highscore from the remote top score if it is higher
                        if (info.getTop() != null && !info.getTop().isEmpty()) {
                            int highest = info.getTop().get(0).getScore();
                            currentMap.setScore(Math.max(highest, currentMap.getProgress()));
                        }

                        highscoreService.setScoreInfo(info);
                    }
                }
            });
        }

        @Override public void failure(RetrofitError error) {
            Gdx.app.postRunnable(new Runnable() {
                @Override public void run() {
                    if (mapId == requestId && HighscoreSubmitter.getMapId(currentMap) == requestId) {
                        // A failed request clears the dialog's score info with null, under the
                        // same staleness check as success.
                        highscoreService.setScoreInfo((MapScoreInfo) null);
                    }
                }
            });
        }
        };
    }
}
