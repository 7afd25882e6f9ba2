package se.nornevan.software.trafficbuilder.controlled.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.TrafficBuilderGame;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.MapDetailScreen;
import se.nornevan.software.trafficbuilder.controlled.account.OnlineMapScreen;
import se.nornevan.software.trafficbuilder.controlled.account.PreviewPanel;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ScoreState;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.selection.ControllerPanel;
import se.nornevan.software.trafficbuilder.selection.ModelGridPanel;
import se.nornevan.software.trafficbuilder.ui.comments.MapDetailPanel;

/**
 * Job 5 from the game's start (offline): main menu, play, a built-in world, one of its maps, a
 * game mode, and the level runs in that mode.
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
        driver = new GameDriver(storage.getRoot());
    }

    @After
    public void stop() throws Exception {
        driver.dispose();
    }

    private static <T extends BaseScreen> T screen(Class<T> type) {
        return ScreenFactory.getInstance().get(type);
    }

    private void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !GameDriver.onGdx(condition); i++) {
            driver.frames(1);
        }
        assertTrue(GameDriver.onGdx(condition));
    }

    @Test
    public void builtInMapOpensInTheChosenMode() throws Exception {
        // The start in offline mode stops at the network message; its OK goes on to the menus.
        until(() -> screen(LoginScreen.class).isActive());
        GameDriver.onGdx(() -> {
            GameDriver.<se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog.DismissListener>field(
                    screen(LoginScreen.class), LoginScreen.class, "dialogListener").onDismiss();
            return null;
        });
        until(() -> screen(MainMenuState.class).isActive());

        GameDriver.onGdx(() -> {
            GameDriver.<se.nornevan.software.trafficbuilder.screens.MainMenuPanel.MenuListener>field(
                    screen(MainMenuState.class), MainMenuState.class, "menuListener").onPlay();
            return null;
        });
        until(() -> screen(PreviewPanel.class).isActive());

        // The three built-in worlds and the own maps are listed for the traffic controller.
        MapSnapshot world1 = MapManager.getInstance().getWorld1Group();
        assertEquals(4, MapManager.getInstance().getWorldGroups().size());
        assertSame(world1, MapManager.getInstance().getWorldGroups().get(0));
        assertEquals(12, world1.getChain().length);
        GameDriver.onGdx(() -> {
            GameDriver.<ControllerPanel.ControllerPanelListener>field(
                    screen(PreviewPanel.class), PreviewPanel.class, "viewListener").onSelect(world1);
            return null;
        });
        until(() -> screen(MapDetailScreen.class).isActive());

        MapEntry first = world1.getChain()[0];
        assertEquals(ControllerMode.TRAFFIC_CONTROLLER, first.getGameMode());
        GameDriver.onGdx(() -> {
            GameDriver.<ModelGridPanel.SelectionListener>field(
                    screen(MapDetailScreen.class), MapDetailScreen.class, "viewListener").onSelect(first);
            return null;
        });
        until(() -> screen(OnlineMapScreen.class).isActive());

        GameDriver.onGdx(() -> {
            GameDriver.<MapDetailPanel.MapDetailListener>field(
                    screen(OnlineMapScreen.class), OnlineMapScreen.class, "infoListener").onPlayMode(GameMode.REACH_GOAL);
            return null;
        });
        until(() -> screen(ScoreState.class).isActive());
        assertEquals(GameMode.REACH_GOAL, GameDriver.<GameContext>field(driver.game, TrafficBuilderGame.class, "model").getGameMode());
    }
}
