package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowLooper;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.rest.EmptyBodyPutClient;
import se.nornevan.software.trafficbuilder.controlled.rest.UserHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;

/**
 * The game server stand-in on a free loopback port, reached through the game's own retrofit
 * handlers, with helpers that wait for a callback.
 */
final class StandIn {

    private final GameServerStandIn server = new GameServerStandIn(new StandInSettings());
    private final ExecutorService http = Executors.newCachedThreadPool();

    StandIn() throws IOException {
        server.start(0);
    }

    <T> T rest(Class<T> handler) {
        return adapter(server.getRestLocation()).create(handler);
    }

    <T> T web(Class<T> handler) {
        return adapter(server.getWebLocation()).create(handler);
    }

    private RestAdapter adapter(String endpoint) {
        // Callbacks run on the HTTP thread, as there is no Android main looper here. The client is
        // the one ApiService gives its handlers.
        return new RestAdapter.Builder().setEndpoint(endpoint).setExecutors(http, Runnable::run)
                .setClient(new EmptyBodyPutClient(new OkClient())).build();
    }

    private boolean serverStopped;

    void stop() {
        if (!serverStopped) {
            server.stop();
        }
        http.shutdownNow();
    }

    /** The stand-in stops answering, as when the game's server is down; handlers stay usable. */
    void stopServer() {
        server.stop();
        serverStopped = true;
    }

    /** A new user, as LoginScreen registers one, and its Authorization (id and key). */
    String register() {
        User user = call(cb -> rest(UserHandler.class).registerUser(new User(), cb));
        return BasicAuth.encodeBasicAuth(String.valueOf(user.getObjectId()), user.getKey());
    }

    /** The result of a request that must succeed. */
    static <T> T call(Consumer<Callback<T>> request) {
        Result<T> result = run(request);
        if (result.error != null) {
            fail("request failed: " + result.error.getMessage());
        }
        return result.value;
    }

    /** The HTTP status of a request that must fail. */
    static <T> int status(Consumer<Callback<T>> request) {
        Result<T> result = run(request);
        if (result.error == null || result.error.getResponse() == null) {
            fail("request did not get an error status");
        }
        return result.error.getResponse().getStatus();
    }

    /** The error of a request that must fail. */
    static <T> RetrofitError error(Consumer<Callback<T>> request) {
        Result<T> result = run(request);
        if (result.error == null) {
            fail("request did not fail");
        }
        return result.error;
    }

    private static final class Result<T> {
        T value;
        RetrofitError error;
    }

    private static <T> Result<T> run(Consumer<Callback<T>> request) {
        final Result<T> result = new Result<>();
        final CountDownLatch done = new CountDownLatch(1);
        request.accept(new Callback<T>() {
            @Override
            public void success(T value, Response response) {
                result.value = value;
                done.countDown();
            }

            @Override
            public void failure(RetrofitError error) {
                result.error = error;
                done.countDown();
            }
        });
        try {
            // ApiService's handlers post their callbacks to the main looper, which is this thread.
            long end = System.currentTimeMillis() + 10_000;
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                ShadowLooper.idleMainLooper();
                if (System.currentTimeMillis() > end) {
                    fail("no answer");
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result;
    }
}
