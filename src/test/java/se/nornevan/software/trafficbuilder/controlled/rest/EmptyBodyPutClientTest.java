/*
 * Checks EmptyBodyPutClient against a wrapped client lambda that records each request it receives
 * and answers 200: a PUT sent with a null body must arrive with an empty body and the same method
 * and URL, while a GET must arrive as the very same object with its null body.
 */
package se.nornevan.software.trafficbuilder.controlled.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * A PUT without a body (followAuthor, voteOnMap, favoriteMap) reaches the wrapped client with an
 * empty body; other requests pass as they are.
 */
public class EmptyBodyPutClientTest {

    /**
     * Set by the wrapped client on each execute, so it always holds the latest forwarded request.
     */
    private Request sent;

    /**
     * The inner client answers 200 with no body, so the test checks only what EmptyBodyPutClient
     * passed on.
     */
    private final EmptyBodyPutClient client = new EmptyBodyPutClient(request -> {
        sent = request;
        return new Response(request.getUrl(), 200, "OK", Collections.<Header>emptyList(), null);
    });

    @Test
    public void bodylessPutGetsAnEmptyBodyAndOtherRequestsPassUnchanged() throws Exception {
        Request put = new Request("PUT", "http://127.0.0.1/rest/user/private/follow/5/true",
                new ArrayList<Header>(), null);
        client.execute(put);
        assertEquals("PUT", sent.getMethod());
        assertEquals(put.getUrl(), sent.getUrl());
        // Length zero rather than null: the body was added on the way.
        assertEquals(0, sent.getBody().length());

        Request get = new Request("GET", "http://127.0.0.1/rest/map/public/new/0", new ArrayList<Header>(), null);
        client.execute(get);
        // Same object, not a copy: requests other than a bodyless PUT are forwarded untouched.
        assertSame(get, sent);
        assertNull(sent.getBody());
    }
}
