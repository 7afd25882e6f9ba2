// Stand-in for the game's server (its settings side): the ad settings (ServerData), the capacity,
// the status message and the device blocks that the real server hands out. Not the real server.
package se.nornevan.software.trafficbuilder.standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * What the stand-in answers for server settings. It starts from the values below; a properties
 * file may set any ServerData key (adUnit1, gameVersion, serverDown, ...), maxMaps,
 * statusMessage, and block.DEVICEID=reason for blocked devices.
 */
public class StandInSettings {

    private final JsonObject serverData = new JsonObject();
    private final Map<String, String> blocks = new HashMap<>();
    private int maxMaps = 20;
    private String statusMessage = "The server is running";

    public StandInSettings() {
        // The same placeholder ad unit the client falls back to, and every ad platform at 0.
        serverData.addProperty("maxAdFailures", 10);
        serverData.addProperty("adUnit1", "ca-app-pub-0000000000000000/0000000000");
        serverData.addProperty("fallbackAdUnit1", "ca-app-pub-0000000000000000/0000000000");
        serverData.addProperty("platform0chance", 1f);
        serverData.addProperty("platform1chance", 0f);
        serverData.addProperty("gameVersion", 0);
        serverData.addProperty("serverDown", false);
        serverData.addProperty("hideAdsIngameV101", false);
        serverData.addProperty("epomInterEnabledV101", false);
        serverData.addProperty("joinDiscord", false);
    }

    /**
     * Numbers and true/false go into ServerData as such, anything else as a string.
     */
    public void load(Path file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        }
        for (String name : properties.stringPropertyNames()) {
            set(name, properties.getProperty(name).trim());
        }
    }

    public synchronized void set(String name, String value) {
        if (name.startsWith("block.")) {
            blocks.put(name.substring("block.".length()), value);
        } else if (name.equals("maxMaps")) {
            maxMaps = Integer.parseInt(value);
        } else if (name.equals("statusMessage")) {
            statusMessage = value;
        } else if (value.equals("true") || value.equals("false")) {
            serverData.addProperty(name, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d+")) {
            serverData.addProperty(name, Long.parseLong(value));
        } else if (value.matches("-?\\d*\\.\\d+")) {
            serverData.add(name, new JsonPrimitive(Double.parseDouble(value)));
        } else {
            serverData.addProperty(name, value);
        }
    }

    public synchronized JsonObject getServerData() {
        return serverData.deepCopy();
    }

    public synchronized boolean isServerDown() {
        return serverData.has("serverDown") && serverData.get("serverDown").getAsBoolean();
    }

    public synchronized int getMaxMaps() {
        return maxMaps;
    }

    public synchronized String getStatusMessage() {
        return statusMessage;
    }

    public synchronized String getBlockReason(String deviceId) {
        return blocks.get(deviceId);
    }
}
