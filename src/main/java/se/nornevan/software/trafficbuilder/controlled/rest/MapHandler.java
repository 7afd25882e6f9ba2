/*
 * Retrofit interface for map upload, browsing, voting and favourites on the REST backend. Paths
 * under /map/private take the Authorization header value, while /map/public calls send none. Every
 * call is asynchronous and reports through its Callback. Uploading is staged: addMap posts the
 * metadata and returns the new map id, which updateMap, uploadFile and uploadThumb then take as
 * their mapid path value.
 */
package se.nornevan.software.trafficbuilder.controlled.rest;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;

public interface MapHandler {

    /**
     * The Long callback carries the id the server gives the new map; every later call about that
     * map needs it.
     */
    @POST("/map/private/new/meta")
    void addMap(@Header(value = "Authorization") String hash, @Body UploadMapData mapData, Callback<Long> mapIdCallback);

    @PUT("/map/private/{mapid}/meta")
    void updateMap(@Header(value = "Authorization") String hash, @Path("mapid") long mapId, @Body UploadMapData mapData, Callback<Response> responseCallback);

    /**
     * The extension becomes a path segment, so one endpoint serves several file types for the same
     * map.
     */
    @PUT("/map/private/{mapid}/file/{extension}")
    void uploadFile(@Header(value = "Authorization") String hash, @Path("mapid") long mapId, @Path("extension") String extension
            , @Body TypedFile body, Callback<Response> mapIdCallback);

    @PUT("/map/private/{mapid}/thumb")
    void uploadThumb(@Header(value = "Authorization") String hash, @Path("mapid") long mapId, @Body TypedFile body, Callback<Response> mapIdCallback);

    /**
     * In the browse calls, result is the page size and page the page index. maxversion is sent as
     * a query and gameModeGroup as a path segment.
     */
    @GET("/map/public/top/{gameModeGroup}/alltime")
    void getTopRatedAllTime(@Query("maxversion") int maxversion, @Path("gameModeGroup") int gameModeGroup, @Query("result") int noPerPage ,@Query("page") int pageIndex, Callback<List<BrowseMapData>> responseCallback);

    /**
     * The month, week and day listings add the trendsystem and offset queries, which the all-time
     * listing does not send.
     */
    @GET("/map/public/top/{gameModeGroup}/month")
    void getTopRatedMonth(@Query("trendsystem") int trendSystem, @Query("offset") int trendsystemoffset, @Query("maxversion") int maxversion, @Path("gameModeGroup") int gameModeGroup, @Query("result") int noPerPage, @Query("page") int pageIndex, Callback<List<BrowseMapData>> responseCallback);

    @GET("/map/public/top/{gameModeGroup}/week")
    void getTopRatedWeek(@Query("trendsystem") int trendSystem, @Query("offset") int trendsystemoffset, @Query("maxversion") int maxversion, @Path("gameModeGroup") int gameModeGroup, @Query("result") int noPerPage, @Query("page") int pageIndex, Callback<List<BrowseMapData>> responseCallback);

    @GET("/map/public/top/{gameModeGroup}/day")
    void getTopRatedDay(@Query("trendsystem") int trendSystem, @Query("offset") int trendsystemoffset, @Query("maxversion") int maxversion, @Path("gameModeGroup") int gameModeGroup, @Query("result") int noPerPage, @Query("page") int pageIndex, Callback<List<BrowseMapData>> responseCallback);

    @GET("/map/public/top/{gameModeGroup}/search")
    void getSearch(@Query("query") String query, @Query("maxversion") int maxversion, @Path("gameModeGroup") int gameModeGroup, @Query("result") int noPerPage, @Query("page") int pageIndex, Callback<List<BrowseMapData>> responseCallback);

    @GET("/map/public/new/{gameModeGroup}")
    void getNewMaps(@Query("maxversion") int maxversion, @Path("gameModeGroup") int gameModeGroup, @Query("result") int noPerPage, @Query("page") int pageIndex, Callback<List<BrowseMapData>> responseCallback);

    /**
     * Two overloads share one path; this one sends maxversion, and the next leaves it out of the
     * query entirely.
     */
    @GET("/map/public/user/{author}")
    void getUserMaps(@Path("author") long author, @Query("maxversion") int maxversion, @Query("result") int noPerPage, @Query("page") int pageIndex, Callback<List<BrowseMapData>> responseCallback);

    @GET("/map/public/user/{author}")
    void getUserMaps(@Path("author") long author, @Query("result") int noPerPage, @Query("page") int pageIndex, Callback<List<BrowseMapData>> responseCallback);

    @GET("/map/private/favorites/{gameModeGroup}")
    void getFavorites(@Header(value = "Authorization") String hash, @Query("maxversion") int maxversion, @Path("gameModeGroup") int gameModeGroup, @Query("result") int noPerPage, @Query("page") int pageIndex, Callback<List<BrowseMapData>> responseCallback);

    /**
     * Returns the raw Response, so the caller reads the map body itself rather than a converted
     * model; getThumb below works the same way.
     */
    @GET("/map/public/{mapid}")
    void getMap(@Path("mapid") long mapId, Callback<Response> responseCallback);

    @GET("/map/public/{mapid}/meta")
    void getMetaData(@Path("mapid") long mapId, Callback<BrowseMapData> responseCallback);

    @GET("/map/public/{mapid}/thumb")
    void getThumb(@Path("mapid") long mapId, Callback<Response> responseCallback);

    /**
     * The game mode group goes into the path before information, and getMapVoting puts the fixed
     * value -1 there instead.
     */
    @GET("/map/private/{mapid}/{gameModeGroup}/information")
    void getMapScoreInfo(@Header(value = "Authorization") String hash, @Path(value = "gameModeGroup") int type, @Path("mapid") long mapId, Callback<MapScoreInfo> responseCallback);

    @GET("/map/private/{mapid}/-1/information")
    void getMapVoting(@Header(value = "Authorization") String hash, @Path("mapid") long mapId, Callback<MapScoreInfo> responseCallback);

    /**
     * The boolean path values here and in favoriteMap appear as true or false in the URL. The
     * score and userId parameters travel as the hash and key queries.
     */
    @PUT("/map/private/{mapid}/vote/{vote}")
    void voteOnMap(@Header(value = "Authorization") String hash, @Path("mapid") long mapId, @Path("vote") boolean vote, @Query("hash") String score, @Query("key") String userId, Callback<Response> responseCallback);

    @DELETE("/map/private/{mapid}")
    void deleteMap(@Header(value = "Authorization") String hash, @Path("mapid") long mapId, Callback<Response> responseCallback);

    @PUT("/map/private/{mapid}/favorite/{favorite}")
    void favoriteMap(@Header(value = "Authorization") String hash, @Path("mapid") long mapId, @Path("favorite") boolean favorite, Callback<Response> responseCallback);


}
