package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.account.AccountPanel;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowseState;
import se.nornevan.software.trafficbuilder.controlled.account.MapDetailScreen;
import se.nornevan.software.trafficbuilder.controlled.account.OnlineMapScreen;
import se.nornevan.software.trafficbuilder.controlled.account.PreviewPanel;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.CommentHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.Comment;
import se.nornevan.software.trafficbuilder.controlled.rest.model.CommentData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.mapui.MapList;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.screens.WelcomeMenu;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.selection.ControllerPanel;
import se.nornevan.software.trafficbuilder.selection.ModelGridPanel;
import se.nornevan.software.trafficbuilder.ui.comments.CommentBox;
import se.nornevan.software.trafficbuilder.ui.comments.CommentList;
import se.nornevan.software.trafficbuilder.ui.comments.CommentRow;
import se.nornevan.software.trafficbuilder.ui.comments.MapDetailPanel;

/**
 * Job 20 through the game's own screens, online from the game's start: a map page's comments paged
 * back as the list is scrolled to its end, another player's comment reported, an own one written and
 * deleted; and the comments a page of one of the game's own maps loads. Through the server alone:
 * OnlineGameTest.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (GameStandIn.SANDBOX), where ApiService first loads after GameStandIn.start.
@Config(sdk = 35, instrumentedPackages = GameStandIn.SANDBOX)
public class OnlineCommentsTest extends OnlineGame {

    private PrintStream out;
    private Graphics graphics;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Override
    @Before
    public void start() throws Exception {
        super.start();
        // A window's size, as the desktop has one: headless graphics are 0 by 0, which leaves the
        // user interface's scale at 0 and its panels endlessly high, so no list would scroll.
        graphics = Gdx.graphics;
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
                (proxy, method, args) -> method.getName().equals("getWidth") ? 1280
                        : method.getName().equals("getHeight") ? 720 : method.invoke(graphics, args));
        onGdx(() -> driver.game.resize(1280, 720));
        out = System.out;
        // The page tells a report's answer only on the console.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true));
    }

    @Override
    @After
    public void stop() throws Exception {
        System.setOut(out);
        Gdx.graphics = graphics;
        super.stop();
    }

    /** Another player's account, registered apart from this device's; its Authorization. */
    private static String otherPlayer() {
        User user = StandIn.call(cb -> ApiService.getInstance().getUserHandler().registerUser(new User(), cb));
        return BasicAuth.encodeBasicAuth(String.valueOf(user.getObjectId()), user.getKey());
    }

    private static void comment(String auth, long mapId, String text) {
        CommentData data = new CommentData();
        data.setContent(text);
        StandIn.<Comment>call(cb -> ApiService.getInstance().getCommentHandler().addComment(auth, mapId, data, cb));
    }

    /** The texts of the comments the page's list shows, top down. */
    private static List<String> shown(MapDetailPanel page) throws Exception {
        CommentList list = GameDriver.field(page, MapDetailPanel.class, "commentList");
        List<String> texts = new ArrayList<>();
        for (CommentRow row : GameDriver.<List<CommentRow>>field(list, CommentList.class, "comments")) {
            if (row.hasParent()) {
                texts.add(row.getComment().getComment());
            }
        }
        return texts;
    }

    /**
     * A finger pressed near the page's bottom on the screen, dragged up to near its top and let go,
     * through the game's input (its stage). The game's camera is flipped: an actor's y runs down.
     */
    private static void dragUp(Actor page) {
        Stage stage = page.getStage();
        Vector2 from = stage.stageToScreenCoordinates(page.localToStageCoordinates(new Vector2(page.getWidth() / 2, page.getHeight() - 20)));
        Vector2 to = stage.stageToScreenCoordinates(page.localToStageCoordinates(new Vector2(page.getWidth() / 2, 20)));
        stage.touchDown((int) from.x, (int) from.y, 0, 0);
        for (int i = 1; i <= 10; i++) {
            stage.touchDragged((int) (from.x + (to.x - from.x) * i / 10), (int) (from.y + (to.y - from.y) * i / 10), 0);
        }
        stage.touchUp((int) to.x, (int) to.y, 0, 0);
    }

    private static boolean onInfo(OnlineMapScreen pageScreen) throws Exception {
        return pageScreen.isActive() && GameDriver.<Integer>field(pageScreen, OnlineMapScreen.class, "state") == 1;
    }

    @Test
    public void commentsArePagedBackReportedWrittenAndDeleted() throws Exception {
        // Another player's shared map with twenty comments of theirs.
        String author = otherPlayer();
        UploadMapData data = new UploadMapData();
        data.setName("Busy square");
        data.setDesc("");
        data.setGameModeGroup(ControllerMode.SIMULATOR.getTypeId());
        long mapId = StandIn.<Long>call(cb -> ApiService.getInstance().getMapHandler().addMap(author, data, cb));
        for (int i = 0; i < 20; i++) {
            comment(author, mapId, "comment " + i);
        }

        // The start registers this device; past the greeting, the simulator's shared maps, the map's page.
        until(() -> screen(AccountPanel.class).isActive());
        onGdx(() -> GameDriver.<WelcomeMenu.WelcomeListener>field(screen(AccountPanel.class), AccountPanel.class, "accountListener").onOk());
        until(() -> screen(MainMenuState.class).isActive());
        onGdx(() -> GameDriver.<MainMenuPanel.MenuListener>field(screen(MainMenuState.class), MainMenuState.class, "menuListener").onSimulator());
        until(() -> screen(PreviewPanel.class).isActive());
        MapSnapshot shared = MapManager.getInstance().getWorldGroups().get(MapManager.getInstance().getWorldGroups().size() - 1);
        onGdx(() -> GameDriver.<ControllerPanel.ControllerPanelListener>field(screen(PreviewPanel.class), PreviewPanel.class, "viewListener").onSelect(shared));
        MapBrowseState browse = screen(MapBrowseState.class);
        List<BrowseMapEntry> listed = GameDriver.field(browse, MapBrowseState.class, "mapItems");
        until(() -> browse.isActive() && listed.size() == 1);
        OnlineMapScreen pageScreen = screen(OnlineMapScreen.class);
        onGdx(() -> GameDriver.<MapList.MapListListener>field(browse, MapBrowseState.class, "mapListener").onSlotMapChanged(null, listed.get(0)));
        MapDetailPanel page = GameDriver.field(pageScreen, OnlineMapScreen.class, "infoPanel");

        // The newest fourteen first; no more while the list is not scrolled to its end.
        until(() -> onInfo(pageScreen) && shown(page).size() == 14);
        driver.frames(30);
        ShadowLooper.idleMainLooper();
        driver.frames(30);
        assertEquals(14, GameDriver.onGdx(() -> shown(page)).size());
        assertEquals("comment 19", GameDriver.onGdx(() -> shown(page)).get(0));

        // Dragged up by the player's finger to the list's end: the fourteen before the last one
        // shown, of which there are six.
        for (int i = 0; i < 20 && GameDriver.onGdx(() -> shown(page)).size() < 20; i++) {
            onGdx(() -> dragUp(page));
            driver.frames(10);
            ShadowLooper.idleMainLooper();
        }
        until(() -> shown(page).size() == 20);
        List<String> all = GameDriver.onGdx(() -> shown(page));
        assertEquals("comment 6", all.get(13));
        assertEquals("comment 5", all.get(14));
        assertEquals("comment 0", all.get(19));

        // Another player's comment reported, confirmed; the page is back, the server took it.
        CommentList list = GameDriver.field(page, MapDetailPanel.class, "commentList");
        CommentRow row = GameDriver.<List<CommentRow>>field(list, CommentList.class, "comments").get(3);
        assertFalse(GameDriver.<Actor>field(row, CommentRow.class, "deleteButton").isVisible());
        onGdx(() -> click(GameDriver.field(row, CommentRow.class, "reportButton")));
        YesNoDialog confirm = GameDriver.field(pageScreen, OnlineMapScreen.class, "confirmDialog");
        assertTrue(GameDriver.onGdx(() -> confirm.hasParent()));
        onGdx(() -> click(GameDriver.field(confirm, YesNoDialog.class, "yesButton")));
        until(() -> onInfo(pageScreen) && printed.toString().contains(">>>>>>>> JAPP"));
        assertFalse(printed.toString().contains(">>>>>>>> NOPE"));

        // The player writes a comment in the page's box: on top of the list, kept by the server.
        MainView view = ErrorReporter.getInstance().getView();
        ErrorReporter.getInstance().setView((MainView) Proxy.newProxyInstance(MainView.class.getClassLoader(),
                new Class<?>[] {MainView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showTextInput")) {
                        Input.TextInputListener listener = (Input.TextInputListener) args[0];
                        Gdx.app.postRunnable(() -> listener.input("Mine"));
                        return null;
                    }
                    return method.invoke(view, args);
                }));
        CommentBox box = GameDriver.field(page, MapDetailPanel.class, "descriptionText");
        onGdx(() -> click(GameDriver.field(box, CommentBox.class, "textBox")));
        until(() -> shown(page).size() == 21 && shown(page).get(0).equals("Mine"));
        CommentHandler comments = ApiService.getInstance().getCommentHandler();
        assertEquals("Mine", StandIn.<List<Comment>>call(cb -> comments.getComments(mapId, 1, cb)).get(0).getComment());

        // Its delete, confirmed: gone from the list and from the server.
        CommentRow mine = GameDriver.<List<CommentRow>>field(list, CommentList.class, "comments").get(0);
        onGdx(() -> click(GameDriver.field(mine, CommentRow.class, "deleteButton")));
        onGdx(() -> click(GameDriver.field(confirm, YesNoDialog.class, "yesButton")));
        until(() -> onInfo(pageScreen) && shown(page).size() == 20 && shown(page).get(0).equals("comment 19"));
        // The page does not wait for the server's answer to the delete.
        for (int i = 0; i < 100 && StandIn.<List<Comment>>call(cb -> comments.getComments(mapId, 30, cb)).size() != 20; i++) {
            Thread.sleep(20);
        }
        assertEquals(20, StandIn.<List<Comment>>call(cb -> comments.getComments(mapId, 30, cb)).size());
    }

    @Test
    public void builtInMapPageLoadsItsComments() throws Exception {
        // A comment of another player's on the second map of the first world, whose id is -2.
        MapEntry second = MapManager.getInstance().getWorld1Group().getChain()[1];
        assertEquals(-2, second.getId());
        comment(otherPlayer(), second.getId(), "Hard one");

        // Past the greeting: play, the first world, the map's page, which asks for its comments.
        until(() -> screen(AccountPanel.class).isActive());
        onGdx(() -> GameDriver.<WelcomeMenu.WelcomeListener>field(screen(AccountPanel.class), AccountPanel.class, "accountListener").onOk());
        until(() -> screen(MainMenuState.class).isActive());
        onGdx(() -> GameDriver.<MainMenuPanel.MenuListener>field(screen(MainMenuState.class), MainMenuState.class, "menuListener").onPlay());
        until(() -> screen(PreviewPanel.class).isActive());
        onGdx(() -> GameDriver.<ControllerPanel.ControllerPanelListener>field(screen(PreviewPanel.class), PreviewPanel.class, "viewListener")
                .onSelect(MapManager.getInstance().getWorld1Group()));
        until(() -> screen(MapDetailScreen.class).isActive());
        onGdx(() -> GameDriver.<ModelGridPanel.SelectionListener>field(screen(MapDetailScreen.class), MapDetailScreen.class, "viewListener").onSelect(second));
        OnlineMapScreen pageScreen = screen(OnlineMapScreen.class);
        until(() -> onInfo(pageScreen));
        MapDetailPanel page = GameDriver.field(pageScreen, OnlineMapScreen.class, "infoPanel");
        until(() -> shown(page).equals(List.of("Hard one")));
    }
}
