/*
 * Retrofit interface for map comments. Public reads need no credentials, while adding, deleting
 * and reporting take the Authorization header value, for example from
 * ApiService.getAuthentication. Each call is asynchronous and reports through its Callback.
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
import retrofit.http.Path;
import retrofit.http.Query;

import se.nornevan.software.trafficbuilder.controlled.rest.model.Comment;
import se.nornevan.software.trafficbuilder.controlled.rest.model.CommentData;

public interface CommentHandler {

    @GET("/comment/public/{mapId}")
    void getComments(@Path("mapId") long mapId, @Query(value = "limit") int limit, Callback<List<Comment>> response);

    /**
     * Same path as the call above, with one extra before query carrying a timestamp.
     */
    @GET("/comment/public/{mapId}")
    void getComments(@Path("mapId") long mapId, @Query(value = "before") long timestamp, @Query(value = "limit") int limit, Callback<List<Comment>> response);

    @POST("/comment/private/{mapId}")
    void addComment(@Header(value = "Authorization") String authentication, @Path("mapId") long mapId, @Body CommentData commentData, Callback<Comment> response);

    @DELETE("/comment/private/{commentId}")
    void deleteComment(@Header(value = "Authorization") String authentication, @Path("commentId") long commentId, Callback<Response> response);

    /**
     * The body object is sent through Retrofit's converter as given.
     */
    @POST("/comment/private/report/{commentId}")
    void reportComment(@Header(value = "Authorization") String authentication, @Path("commentId") long commentId, @Body Object szlak, Callback<Response> response);
}
