/*
 * Starts the game offline on the headless backend with QuietView as its platform view, then drives
 * it to the main menu and checks the menu's layout. A separate case checks a map's slow pan
 * without the game. start and stop run around each test: start sets offline mode and clears the
 * shared screens and maps before the game is created, and stop undoes that and puts Gdx.files
 * back. The until helper renders frames on the libGDX thread until a screen is active, and the
 * test then reaches widgets through their private fields.
 */
package se.nornevan.software.trafficbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.controlled.server.Listener;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.controlled.server.ServerConfig;
import se.nornevan.software.trafficbuilder.controlled.simulation.LoginScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapGroup;
import se.nornevan.software.trafficbuilder.screens.AboutPanel;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.ui.overlay.DiscordJoinPanel;
import se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog;
import se.nornevan.software.trafficbuilder.widget.LabeledButton;

/**
 * Job 1: the game starts as TrafficBuilderGame.create does, offline, and reaches the main menu,
 * whose buttons are laid out to the size the menu gives them. Under Robolectric, as retrofit
 * looks for Android's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameStartTest {

    /** The platform's part, as a host without dialogs, ads or push would do it. */
    private static class QuietView implements MainView {
        @Override public void pause() {}
        /**
         * Each text-entry request is answered with canceled() at once, so nothing waits for input.
         */
        @Override public void addEntry(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) { listener.canceled(); }
        @Override public void showMessage(String url) {}
        @Override public void reset() {}
        @Override public void removeEntry(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) { listener.canceled(); }
        @Override public void showError(String errorMessage) {}
        @Override public int getSelectedIndex() { return 0; }
        @Override public boolean hasItem(String bugReport) { return false; }
        @Override public void updateEntry(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) { listener.canceled(); }
        @Override public void start() {}
        @Override public void refresh() {}
        @Override public BrowseMapEntry getStats() { return null; }
        /**
         * Calls onComplete() at once, so anything waiting for ads goes on without them.
         */
        @Override public void loadAds(ServerConfig adsData, Listener listener) { listener.onComplete(); }
        @Override public void showServerConfig(int rev, ServerConfig adsData) {}
        @Override public void resume() {}
        @Override public String getUserKey() { return "GAMESTARTTEST"; }
        /**
         * Answers at once with a null token.
         */
        @Override public void fetchPushToken(StringCallback callback) { callback.onCalled(null); }
        @Override public void closeDialog() {}
    }

    /**
     * A fresh folder for each test, so local files written by one test are not read by the next.
     */
    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    private HeadlessApplication app;
    /**
     * Gdx.files as it was before the redirect, put back in stop.
     */
    private Files files;
    private TrafficBuilderGame game;

    @Before
    public void start() throws Exception {
        // The application has to exist first, because keepLocalFilesIn wraps the Gdx.files it
        // sets.
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(storage.getRoot());
        TrafficSettings.offlineMode = true;
        // Cleared before create, so screens or maps left by an earlier test are not reused.
        MapManager.getInstance().reset();
        ScreenFactory.getInstance().dispose();
        GameDriver.onGdx(() -> {
            game = new TrafficBuilderGame(new QuietView());
            game.create();
            // 1280 by 720 is the screen size the menu lays itself out to.
            game.resize(1280, 720);
            return null;
        });
    }

    @After
    public void stop() throws Exception {
        // The game is disposed on the libGDX thread before the shared state is reset and the
        // backend exits.
        GameDriver.onGdx(() -> {
            game.dispose();
            return null;
        });
        TrafficSettings.offlineMode = false;
        ScreenFactory.getInstance().dispose();
        MapManager.getInstance().reset();
        // Restored before exit, so later tests see the backend's own files again.
        Gdx.files = files;
        app.exit();
    }

    /**
     * Checks the condition and, while it is false, renders a frame and sleeps 5 ms, for at most
     * 600 rounds. The final assertion turns a timeout into a failure instead of a hang. If the
     * condition already holds, no frame is rendered.
     */
    private void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !GameDriver.onGdx(condition); i++) {
            GameDriver.onGdx(() -> {
                game.render();
                return null;
            });
            Thread.sleep(5);
        }
        assertTrue(GameDriver.onGdx(condition));
    }

    @Test
    public void startReachesTheMainMenuWithItsButtonsLaidOut() throws Exception {
        // Offline, the start stops at the network message; its OK goes on to the main menu.
        LoginScreen login = ScreenFactory.getInstance().get(LoginScreen.class);
        until(login::isActive);
        GameDriver.onGdx(() -> {
            // The dialog's listener is called directly on the libGDX thread, as pressing its OK
            // would call it.
            GameDriver.<MessageDialog.DismissListener>field(login, LoginScreen.class, "dialogListener").onDismiss();
            return null;
        });
        MainMenuState menu = ScreenFactory.getInstance().get(MainMenuState.class);
        until(menu::isActive);

        // The widgets are reached through private fields, and the getter is used under the name it
        // has.
        DiscordJoinPanel view = GameDriver.field(menu, MainMenuState.class, "mainMenuView");
        MainMenuPanel panel = view.getDescriptionLabel();
        LabeledButton play = GameDriver.field(panel, MainMenuPanel.class, "playButton");
        Label text = GameDriver.field(play, LabeledButton.class, "label");
        // The button got the menu's width, and its text the width right of the icon.
        assertEquals(panel.getWidth() - 10, play.getWidth(), 0.01f);
        assertEquals(play.getWidth() - 45, text.getWidth(), 0.01f);
        // The label fills the button's full height.
        assertEquals(play.getHeight(), text.getHeight(), 0.01f);
        // The about panel above the menu shows the version banner.
        AboutPanel about = GameDriver.field(view, DiscordJoinPanel.class, "titleLabel");
        assertTrue(GameDriver.<Actor>field(about, AboutPanel.class, "banner").isDescendantOf(about));
    }

    @Test
    public void mapBehindTheMenusPansThoughLocked() {
        // A MapGroup on its own, outside the game, with no stage or screen.
        MapGroup map = new MapGroup();
        map.setBackgroundMode(true);
        map.getScroller().start();
        // act(1f) advances a whole second, so the expected x is the pan rate times one.
        map.act(1f);
        // The player's pan is locked; the slow pan goes on at 12 units a second.
        assertEquals(-12f, map.getX(), 0.001f);
    }
}
