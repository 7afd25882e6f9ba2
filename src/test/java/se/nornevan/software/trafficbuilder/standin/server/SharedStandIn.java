package se.nornevan.software.trafficbuilder.standin.server;

import java.io.IOException;

/**
 * GameStandIn for tests in other packages: the one stand-in of the test JVM that the game's
 * ApiService reaches, started before ApiService first loads.
 */
public final class SharedStandIn {

    private SharedStandIn() {
    }

    public static void start() throws IOException {
        GameStandIn.start();
    }

    /** The server stops answering, as when it is down. */
    public static void down() {
        GameStandIn.down();
    }

    /** The server answers again on the same port. */
    public static void up() throws IOException {
        GameStandIn.up();
    }
}
