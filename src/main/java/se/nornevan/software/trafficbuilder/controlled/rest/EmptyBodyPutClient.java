package se.nornevan.software.trafficbuilder.controlled.rest;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Passes requests to the wrapped client, giving a PUT without a body (followAuthor, voteOnMap,
 * favoriteMap) an empty one: OkHttp refuses a PUT that has no request body.
 */
public class EmptyBodyPutClient implements Client {

    private final Client client;

    public EmptyBodyPutClient(Client client) {
        this.client = client;
    }

    @Override
    public Response execute(Request request) throws IOException {
        if ("PUT".equals(request.getMethod()) && request.getBody() == null) {
            request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(), new TypedByteArray(null, new byte[0]));
        }
        return client.execute(request);
    }
}
