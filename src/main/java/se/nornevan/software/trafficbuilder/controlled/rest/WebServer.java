package se.nornevan.software.trafficbuilder.controlled.rest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import se.nornevan.software.trafficbuilder.controlled.rest.model.ClientCode;
import se.nornevan.software.trafficbuilder.controlled.rest.model.DeviceBlock;
import se.nornevan.software.trafficbuilder.controlled.rest.model.DiagnosticMsg;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerData;

/**
 * Retrofit interface to the website (WEB_LOCATION): server settings, the server-down reason,
 * client codes and device blocks. None of these paths takes the Authorization header.
 */
public interface WebServer {

    @GET("/api/serverdata")
    void getServerData(Callback<ServerData> callback);

    @GET("/api/diagnostic")
    void getServerDownReason(Callback<DiagnosticMsg> callback);

    /**
     * The callback receives the server's acknowledgement as a string.
     */
    @POST("/api/code")
    void sendCode(@Body ClientCode clientCode, Callback<String> callback);

    /**
     * Blocking variant: runs on the calling thread and throws a RetrofitError when no answer
     * comes. A returned block for another device id means this device is not blocked.
     */
    @GET("/api/blocked")
    DeviceBlock getIsBlockedDevice(@Query("deviceid") String deviceId);

    @GET("/api/blocked")
    void getIsBlockedDevice(@Query("deviceid") String deviceId, Callback<DeviceBlock> callback);
}
