package se.nornevan.software.trafficbuilder.controlled.rest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.PUT;
import retrofit.http.Path;

import se.nornevan.software.trafficbuilder.controlled.rest.model.HighscoreUploadData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;

/**
 * Retrofit interface for highscores. The callback receives the map's score info as it stands after
 * the score was registered.
 */
public interface HighscoreHandler {

    @PUT("/highscore/private/{mapid}")
    void registerScore(@Header(value = "Authorization") String hash, @Path("mapid") long mapId, @Body HighscoreUploadData scoreData, Callback<MapScoreInfo> responseCallback);
}
