package se.nornevan.software.trafficbuilder.controlled.rest;

import retrofit.Callback;
import retrofit.http.GET;

import se.nornevan.software.trafficbuilder.controlled.rest.model.Capacity;

/**
 * Retrofit interface for the server capacity. Public, so no Authorization header is sent.
 */
public interface CapacityHandler {

    @GET("/capacity")
    void getCapacity(Callback<Capacity> callback);
}
