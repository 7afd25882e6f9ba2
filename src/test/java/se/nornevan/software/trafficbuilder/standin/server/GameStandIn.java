package se.nornevan.software.trafficbuilder.standin.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * The one stand-in of the test JVM that the game's ApiService reaches: ApiService reads
 * trafficbuilder.rest and trafficbuilder.web once, so they are set before it first loads.
 */
final class GameStandIn {

    /**
     * Robolectric shares a sandbox, and with it the ApiService class, among the test classes of
     * one configuration; tests that use this stand-in name this package in their configuration to
     * get a sandbox where ApiService has not been loaded by a test before them.
     */
    static final String SANDBOX = "se.nornevan.software.trafficbuilder.standin.server";

    /**
     * Every sandbox loads this class anew, so the server is switched through the JVM's system
     * properties: up (true) or down (false).
     */
    private static final String SWITCH = "trafficbuilder.standin.switch";

    private GameStandIn() {
    }

    static void start() throws IOException {
        Properties properties = System.getProperties();
        synchronized (properties) {
            if (properties.get(SWITCH) != null) {
                return;
            }
            GameServerStandIn server = new GameServerStandIn(new StandInSettings());
            String rest = System.getProperty("trafficbuilder.rest");
            if (rest == null) {
                server.start(0);
                System.setProperty("trafficbuilder.rest", server.getRestLocation());
                System.setProperty("trafficbuilder.web", server.getWebLocation());
            } else {
                server.start(URI.create(rest).getPort());
            }
            int port = server.getPort();
            Consumer<Boolean> serverSwitch = up -> {
                if (!up) {
                    server.stop();
                    return;
                }
                try {
                    server.start(port);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            };
            properties.put(SWITCH, serverSwitch);
        }
    }

    @SuppressWarnings("unchecked")
    private static void turn(boolean up) {
        ((Consumer<Boolean>) System.getProperties().get(SWITCH)).accept(up);
    }

    /** The server stops answering, as when it is down. */
    static void down() {
        turn(false);
    }

    /** The server answers again on the same port, with what it held. */
    static void up() {
        turn(true);
    }
}
