/*
 * Runs the whole game through GameDriver on a fresh storage folder per test. It walks two paths by
 * calling the screens' private listeners directly on the Gdx thread, not by tapping widgets. Each
 * path first waits past the offline login message to the main menu. One path plays the first map
 * of the first built-in world in reach-goal mode and checks the mode and roads of the game's
 * context. The other saves a simulator map, finds it in the map browser, builds it in the sandbox
 * and plays it.
 */
package se.nornevan.software.trafficbuilder.controlled.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.TrafficBuilderGame;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowserScreen;
import se.nornevan.software.trafficbuilder.controlled.account.MapDetailScreen;
import se.nornevan.software.trafficbuilder.controlled.account.OnlineMapScreen;
import se.nornevan.software.trafficbuilder.controlled.account.PreviewPanel;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SandboxLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ScoreState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TransitionScreen;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.mapui.EditMenu;
import se.nornevan.software.trafficbuilder.mapui.MapList;
import se.nornevan.software.trafficbuilder.mapui.MapMenu;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.selection.ControllerPanel;
import se.nornevan.software.trafficbuilder.selection.ModelGridPanel;
import se.nornevan.software.trafficbuilder.ui.comments.MapDetailPanel;
import se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog;

/**
 * Job 5 from the game's start (offline): main menu, play, a built-in world, one of its maps, a
 * game mode, and the level runs in that mode; or main menu, build, an own map from the map
 * browser, and the sandbox runs it.
 * Under Robolectric, as retrofit looks for Android's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChooseMapTest {

    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    private GameDriver driver;

    @Before
    public void start() throws Exception {
        // A new game per test on that test's own folder, so saved maps and settings never cross
        // tests.
        driver = new GameDriver(storage.getRoot());
    }

    @After
    public void stop() throws Exception {
        // Disposing ends the game started in start.
        driver.dispose();
    }

    /**
     * Screens come from the singleton factory, one instance per class.
     */
    private static <T extends BaseScreen> T screen(Class<T> type) {
        return ScreenFactory.getInstance().get(type);
    }

    /**
     * The condition is checked on the Gdx thread, with one frame advanced after each failed check,
     * up to 600 frames. The final assertTrue turns a timeout into a failure.
     */
    private void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !GameDriver.onGdx(condition); i++) {
            driver.frames(1);
        }
        assertTrue(GameDriver.onGdx(condition));
    }

    /** The main menu's listener, once the start (offline: past the network message's OK) shows it. */
    private MainMenuPanel.MenuListener mainMenu() throws Exception {
        // Offline, the start stops at the login screen's message.
        until(() -> screen(LoginScreen.class).isActive());
        GameDriver.onGdx(() -> {
            // Dismissing through the stored listener does what the message's OK would.
            GameDriver.<MessageDialog.DismissListener>field(screen(LoginScreen.class), LoginScreen.class, "dialogListener").onDismiss();
            return null;
        });
        until(() -> screen(MainMenuState.class).isActive());
        // The listener the main menu's buttons call, so the tests can choose play or build
        // directly.
        return GameDriver.field(screen(MainMenuState.class), MainMenuState.class, "menuListener");
    }

    @Test
    public void builtInMapOpensInTheChosenMode() throws Exception {
        MainMenuPanel.MenuListener menu = mainMenu();
        GameDriver.onGdx(() -> {
            // Play opens the preview panel listing the map groups.
            menu.onPlay();
            return null;
        });
        until(() -> screen(PreviewPanel.class).isActive());

        // The three built-in worlds and the own maps are listed for the traffic controller.
        MapSnapshot world1 = MapManager.getInstance().getWorld1Group();
        assertEquals(4, MapManager.getInstance().getWorldGroups().size());
        assertSame(world1, MapManager.getInstance().getWorldGroups().get(0));
        // The first world chains 12 maps.
        assertEquals(12, world1.getChain().length);
        GameDriver.onGdx(() -> {
            // Selecting the world opens its map detail screen.
            GameDriver.<ControllerPanel.ControllerPanelListener>field(
                    screen(PreviewPanel.class), PreviewPanel.class, "viewListener").onSelect(world1);
            return null;
        });
        until(() -> screen(MapDetailScreen.class).isActive());

        MapEntry first = world1.getChain()[0];
        // The first map belongs to the traffic controller, whose modes include reach-goal.
        assertEquals(ControllerMode.TRAFFIC_CONTROLLER, first.getGameMode());
        GameDriver.onGdx(() -> {
            GameDriver.<ModelGridPanel.SelectionListener>field(
                    screen(MapDetailScreen.class), MapDetailScreen.class, "viewListener").onSelect(first);
            return null;
        });
        until(() -> screen(OnlineMapScreen.class).isActive());

        GameDriver.onGdx(() -> {
            // Choosing reach-goal on the map's info is expected to open the score state.
            GameDriver.<MapDetailPanel.MapDetailListener>field(
                    screen(OnlineMapScreen.class), OnlineMapScreen.class, "infoListener").onPlayMode(GameMode.REACH_GOAL);
            return null;
        });
        // The level opens with the roads of its map file in the assets.
        until(() -> screen(ScoreState.class).isActive());
        // The game's context field is named model.
        assertEquals(GameMode.REACH_GOAL, GameDriver.<GameContext>field(driver.game, TrafficBuilderGame.class, "model").getGameMode());
        assertFalse(GameDriver.<GameContext>field(driver.game, TrafficBuilderGame.class, "model").getRoads().isEmpty());
    }

    @Test
    public void ownMapIsListedBuiltAndRun() throws Exception {
        MainMenuPanel.MenuListener menu = mainMenu();
        // An own map, saved as the sandbox's save menu saves one.
        LocalMap own = GameDriver.onGdx(() -> {
            GameContext built = new GameContext();
            built.getMapSettings().setMapDetails(ControllerMode.SIMULATOR, "Own map", "");
            LocalMap map = MapSerializer.newMap();
            MapSerializer.saveMap(built, map, false);
            menu.onBuild();
            return map;
        });
        until(() -> screen(MapBrowserScreen.class).isActive());

        MapBrowserScreen browser = screen(MapBrowserScreen.class);
        List<MapInfo> listed = GameDriver.field(browser, MapBrowserScreen.class, "mapItems");
        // listed is the browser's own list object. The check after onDefinedMapsSelected below
        // shows that the list is refilled in place when the source changes.
        assertEquals(Arrays.asList(own), listed);
        GameDriver.onGdx(() -> {
            MapMenu.MapMenuListener sources = GameDriver.field(browser, MapBrowserScreen.class, "gridListener");
            sources.onDefinedMapsSelected();
            assertEquals(Arrays.asList(MapManager.getInstance().getWorld1Group().getChain()), listed);
            sources.onUserMapsSelected();
            // Back to the own maps, select the saved map, then build it.
            GameDriver.<MapList.MapListListener>field(browser, MapBrowserScreen.class, "selectionListener").onSlotMapChanged(null, own);
            GameDriver.<EditMenu.EditMenuListener>field(browser, MapBrowserScreen.class, "actionListener").onBuild();
            return null;
        });
        // A simulator map opens in the sandbox; its play button runs it in the simulator's mode.
        SandboxLevelScreen sandbox = screen(SandboxLevelScreen.class);
        until(sandbox::isActive);
        GameDriver.onGdx(() -> {
            // The sandbox's play is expected to move to the transition screen.
            GameDriver.<MainMenu.Listener>field(sandbox, SandboxLevelScreen.class, "cameraListener").onPlay();
            return null;
        });
        until(() -> screen(TransitionScreen.class).isActive());
        GameContext context = GameDriver.field(driver.game, TrafficBuilderGame.class, "model");
        // The context now holds the own map and the simulator mode it was saved with.
        assertEquals(own, context.getCurrentMap());
        assertEquals(GameMode.SIMULATOR, context.getGameMode());
    }
}
