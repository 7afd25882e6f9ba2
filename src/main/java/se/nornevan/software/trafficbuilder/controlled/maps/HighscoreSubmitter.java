/*
 * Records a finished game's score against the current map and, when allowed, uploads it. The
 * callback-taking submitHighscore first rejects any game not in HIGH_SCORE mode. It then raises
 * the map's stored score and progress, and persists scores through MapManager only for MapEntry
 * maps. If canSubmit passes, it builds a HighscoreUploadData, fills its extra fields through
 * fillUploadStats and sends it with getMapId's identifier through ApiService's highscore handler.
 */
package se.nornevan.software.trafficbuilder.controlled.maps;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.codec.KeyTable;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.HighscoreUploadData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

/**
 * Submits high scores for the current map.
 */
public class HighscoreSubmitter {

    /**
     * Convenience overload whose callback ignores both the server's reply and any failure, so the
     * local score update still happens but upload errors go unseen.
     */
    public static void submitHighscore(final GameContext context) {
        submitHighscore(context,  new Callback<MapScoreInfo>() {

            @Override
            public void success(MapScoreInfo unused, Response response) {
                handleSuccess(unused,response);
            }

            public void handleSuccess(MapScoreInfo unused, Response response) {

            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    public static void submitHighscore(GameContext context, Callback<MapScoreInfo> callback) {
        System.out.println("Submitting high score : " + context.getScoring().getSummary());

        final MapInfo mapEntry = context.getMapInfo();
        // The mode check comes before any change, so games in other modes leave the map's score
        // and progress untouched.
        if (context.getGameMode() != GameMode.HIGH_SCORE) {
            System.out.println("Skipping submit due to game mode being " + context.getGameMode());
            return; // Not allowed to store highscore
        }

        final boolean save = canSubmit(mapEntry);
        final int score = context.getScoring().getScore();

        // Score and progress are only ever raised: with a stored score of 120, a new score of 90
        // changes nothing, while 150 replaces it.
        if (mapEntry.getScore() < score) {
            mapEntry.setScore(score);
            if (mapEntry instanceof MapEntry) {
                MapManager.getInstance().saveScores();
            }
        }
        if (mapEntry.getProgress() < score) {
            mapEntry.setProgress(score);
        }

        if (save) {
            final HighscoreUploadData updateInfo = new HighscoreUploadData();
            // save is true only for a BrowseMapEntry or a MapEntry, so when the map is not a
            // BrowseMapEntry the cast to MapEntry meets the other type canSubmit accepts.
            updateInfo.setMapVersion(mapEntry instanceof BrowseMapEntry ? ((BrowseMapEntry)mapEntry).getMapVersion() : ((MapEntry)mapEntry).getGameModeGroup());
            updateInfo.setScore(score);
            // Must run after setScore, because the vehicle info string is built from the score
            // already stored in updateInfo.
            fillUploadStats(updateInfo);

            final long mapIdentifier = getMapId(mapEntry);
            ApiService.getInstance().getHighscoreHandler().registerScore(
                    ApiService.getInstance().getAuthentication(),
                    mapIdentifier,
                    updateInfo, callback);

            System.out.println("Submitted score " + score + " for map ID " + mapIdentifier);
        }
    }

    public static boolean canSubmit(MapInfo mapEntry) {
        // Can submit browsed maps regardless of connectivity status
        return mapEntry instanceof BrowseMapEntry || (mapEntry instanceof MapEntry && ApiService.getInstance().isInternetAvailable());
    }

    private static void fillUploadStats(HighscoreUploadData updateInfo) {
        updateInfo.setTimer(KeyTable.randomLowerIndex());
        int restIndex = KeyTable.randomUpperIndex();
        updateInfo.setOverhead(restIndex);
        updateInfo.setVehicleInfo(KeyTable.buildKeyString(updateInfo.getScore(), updateInfo.getTimer(), restIndex));
    }

    public static long getMapId(MapInfo mapEntry) {
        // Fetch map id
        return mapEntry instanceof BrowseMapEntry ? ((BrowseMapEntry)mapEntry).getObjectId()
                : ((MapEntry)mapEntry).getId();
    }
}
