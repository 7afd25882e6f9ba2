package se.nornevan.software.trafficbuilder.standin.server;

import java.io.IOException;
import java.net.URI;

/**
 * The one stand-in of the test JVM that the game's ApiService reaches: ApiService reads
 * trafficbuilder.rest and trafficbuilder.web once, so they are set before it first loads.
 */
final class GameStandIn {

    private static GameServerStandIn server;
    private static int port;

    private GameStandIn() {
    }

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new GameServerStandIn(new StandInSettings());
        String rest = System.getProperty("trafficbuilder.rest");
        if (rest == null) {
            server.start(0);
            port = server.getPort();
            System.setProperty("trafficbuilder.rest", server.getRestLocation());
            System.setProperty("trafficbuilder.web", server.getWebLocation());
        } else {
            port = URI.create(rest).getPort();
            server.start(port);
        }
    }

    /** The server stops answering, as when it is down. */
    static synchronized void down() {
        server.stop();
    }

    /** The server answers again on the same port, with what it held. */
    static synchronized void up() throws IOException {
        server.start(port);
    }
}
