/*
 * Declares the user-related REST endpoints as a Retrofit interface whose implementation Retrofit
 * generates. Each method sends one HTTP request and delivers its result asynchronously to the
 * given Callback instead of returning it. Every endpoint except registration takes the
 * Authorization header value from the caller. Request bodies come from the model classes, and
 * where the Callback type is a model, the response body is converted into it.
 */
package se.nornevan.software.trafficbuilder.controlled.rest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

import se.nornevan.software.trafficbuilder.controlled.rest.model.AccountInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.LoginData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.NotificationTokenData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.OtherUser;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;

public interface UserHandler {

    @POST("/user/register")
    void registerUser(@Body User user, Callback<User> callback);

    @PUT("/user/account")
    void assignPassword(@Header("Authorization") String authorization, @Body AccountInfo account_info, Callback<Response> callback);

    @PUT("/user")
    void updateUser(@Header("Authorization") String authorization, @Body User user, Callback<Response> callback);

    @PUT("/user/login")
    void loginUser(@Header("Authorization") String authorization, @Body LoginData loginData, Callback<User> callback);

    /**
     * RestHelp uses this to upload the notification token and preferences; only the raw Response
     * comes back.
     */
    @PUT("/user/notifications")
    void addNotificationToken(@Header("Authorization") String authorization, @Body NotificationTokenData tokenData, Callback<Response> callback);

    @GET("/user/info/{author}")
    void getUserInfo(@Header("Authorization") String authorization, @Path("author") long authorid, Callback<OtherUser> callback);

    /**
     * Both values are written into the URL path, so the boolean appears as text: author 42 with
     * follow true becomes /user/follow/42/true.
     */
    @PUT("/user/follow/{userid}/{follow}")
    void followAuthor(@Header("Authorization") String authorization, @Path("userid") long authorid, @Path("follow") boolean follow, Callback<Response> callback);
}
