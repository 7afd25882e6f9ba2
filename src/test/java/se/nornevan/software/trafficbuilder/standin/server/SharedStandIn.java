package se.nornevan.software.trafficbuilder.standin.server;

import java.io.IOException;

/**
 * GameStandIn for tests in other packages: the one stand-in of the test JVM that the game's
 * ApiService reaches, started before ApiService first loads.
 */
public final class SharedStandIn {

    /**
     * For @Config(sdk = 35, instrumentedPackages = SharedStandIn.SANDBOX): a Robolectric sandbox
     * where ApiService first loads after start(), as GameStandIn.SANDBOX tells.
     */
    public static final String SANDBOX = GameStandIn.SANDBOX;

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
