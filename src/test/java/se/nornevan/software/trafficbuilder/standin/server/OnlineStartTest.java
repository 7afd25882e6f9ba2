package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.LoginData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.controlled.simulation.LoginScreen;
import se.nornevan.software.trafficbuilder.controlled.simulation.SimulatorScreen;
import se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog;

/**
 * The game's start online: LoginScreen against the one stand-in of the test JVM,
 * reached through ApiService, with a new device, an unknown account and the server down.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (GameStandIn.SANDBOX), where ApiService first loads after GameStandIn.start.
@Config(sdk = 35, instrumentedPackages = GameStandIn.SANDBOX)
public class OnlineStartTest {

    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    private GameDriver driver;

    @Before
    public void start() throws Exception {
        GameStandIn.start();
    }

    @After
    public void stop() throws Exception {
        if (driver != null) {
            AccountManager.getInstance().logout();
            TrafficSettings.getInstance().clearPreferences();
            driver.dispose();
        }
    }

    /** The game started, online, with nothing stored yet but what the test stores. */
    private void startGame() throws Exception {
        driver = new GameDriver(storage.getRoot());
        TrafficSettings.offlineMode = false;
    }

    /** Frames, with the server's answers handed on as the Android main thread does. */
    private void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !GameDriver.onGdx(condition); i++) {
            driver.frames(1);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(GameDriver.onGdx(condition));
    }

    private static String loginMessage() throws Exception {
        MessageDialog dialog = GameDriver.field(ScreenFactory.getInstance().get(LoginScreen.class), LoginScreen.class, "dialog");
        if (dialog == null) {
            return "";
        }
        return GameDriver.<Label>field(dialog, MessageDialog.class, "messageLabel").getText().toString();
    }

    @Test
    public void newDeviceRegistersAnAccountAndOpensTheSimulator() throws Exception {
        startGame();
        // Until its map has loaded in the background too, so that the game is not disposed mid-load.
        until(() -> {
            SimulatorScreen simulator = ScreenFactory.getInstance().get(SimulatorScreen.class);
            return simulator.isActive() && GameDriver.<Boolean>field(simulator, SimulatorScreen.class, "mapLoaded");
        });

        // The key the server handed out is kept, and the server knows the account by it.
        AccountManager accounts = AccountManager.getInstance();
        assertFalse(accounts.isAuthMissing());
        assertTrue(ApiService.getInstance().isInternetAvailable());
        assertTrue(new File(storage.getRoot(), "trafficlanesauth").exists());
        User again = StandIn.call(cb -> ApiService.getInstance().getUserHandler().loginUser(
                accounts.getDefaultEntry().getAuthentication(), new LoginData(), cb));
        assertEquals(accounts.getUser().getObjectId(), again.getObjectId());
    }

    @Test
    public void unknownAccountGetsTheServersMessage() throws Exception {
        startGame();
        User unknown = new User();
        unknown.setObjectId(987654);
        unknown.setKey("not-a-key");
        GameDriver.onGdx(() -> {
            AccountManager.getInstance().login(unknown);
            return null;
        });
        String expected = String.format(Strings.get("mm_network_resp"), "The server is running");
        until(() -> loginMessage().equals(expected));
        assertFalse(ScreenFactory.getInstance().get(SimulatorScreen.class).isActive());
    }

    @Test
    public void serverDownShowsTheNetworkMessage() throws Exception {
        GameStandIn.down();
        try {
            startGame();
            until(() -> loginMessage().equals(Strings.get("mm_network_start_err")));
        } finally {
            GameStandIn.up();
        }
        assertFalse(ApiService.getInstance().isInternetAvailable());
    }
}
