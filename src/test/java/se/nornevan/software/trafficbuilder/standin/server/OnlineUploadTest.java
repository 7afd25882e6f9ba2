/*
 * Drives the running game from registration to a shared map and then to an update of that map.
 * GameDriver.field reads each screen's listeners by name, and onGdx calls them on the game thread.
 * After each step, until polls until the expected screen or list has settled. roadBuiltAndSaved
 * runs twice on the same local map, first at height 0 and then at 200, so the file bytes differ
 * between the upload and the update. After each phase the server is checked through ApiService's
 * own MapHandler and StandIn.call. The order of steps matters because each listener acts on
 * whatever screen is active when it is called.
 */
package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;

import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.TrafficBuilderGame;
import se.nornevan.software.trafficbuilder.controlled.account.AccountPanel;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowserScreen;
import se.nornevan.software.trafficbuilder.controlled.account.OnlineMapScreen;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SandboxLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SaveState;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.MapHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu;
import se.nornevan.software.trafficbuilder.dialogs.PauseMenu;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.mapui.EditMenu;
import se.nornevan.software.trafficbuilder.mapui.MapEntryCard;
import se.nornevan.software.trafficbuilder.mapui.MapList;
import se.nornevan.software.trafficbuilder.mapui.MapMenu;
import se.nornevan.software.trafficbuilder.mapui.ReplaceSelect;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.screens.WelcomeMenu;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.ui.comments.MapDetailPanel;

/**
 * Job 21 through the game's own screens, online from the game's start: an own map built and saved
 * in the sandbox, shared from the map browser (meta data, file, thumbnail), built on and renamed,
 * and updated from its online page. The server's side: StandInMapTest.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (GameStandIn.SANDBOX), where ApiService first loads after GameStandIn.start.
@Config(sdk = 35, instrumentedPackages = GameStandIn.SANDBOX)
public class OnlineUploadTest extends OnlineGame {

    /**
     * The type T is taken from the assignment at the call site. Callers keep the returned mapItems
     * list and poll it afterwards, so they depend on the browser filling that same list object.
     */
    private static <T> T browser(String listener) throws Exception {
        return GameDriver.field(screen(MapBrowserScreen.class), MapBrowserScreen.class, listener);
    }

    /**
     * In the sandbox the map browser opened: a road laid at the height, then the map saved from
     * the sandbox's menu (its thumbnail the next frame) and the sandbox left for the browser.
     */
    private void roadBuiltAndSaved(float y) throws Exception {
        SandboxLevelScreen sandbox = screen(SandboxLevelScreen.class);
        // The road and the menu call act on the sandbox's state, so they wait until it is active.
        until(sandbox::isActive);
        onGdx(() -> {
            // The game's model is the GameContext that the road is added to and that later reports
            // the current map.
            GameContext context = GameDriver.field(driver.game, TrafficBuilderGame.class, "model");
            Vector2 from = new Vector2(0, y);
            Vector2 to = new Vector2(400, y);
            // The width comes from a new traffic-lane segment, so the curve and the road are built
            // with the same width.
            int width = RoadType.TRAFFIC_LANE.createSegment().getWidth();
            // A straight road from x 0 to x 400 at the given height; a second call at another
            // height adds a road that does not overlap the first.
            CurveBuilder.createRoad(RoadType.TRAFFIC_LANE, context, CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0),
                    from, to, width).updateState(true);
            // Opening the menu through the sandbox's camera listener leads to SaveState, which the
            // next wait depends on.
            GameDriver.<MainMenu.Listener>field(sandbox, SandboxLevelScreen.class, "cameraListener").onMenu();
        });
        until(() -> screen(SaveState.class).isActive());
        PauseMenu.PauseMenuListener save = GameDriver.field(screen(SaveState.class), SaveState.class, "saveListener");
        onGdx(save::onSave);
        // The current map is read after onSave and cast to LocalMap; the cast throws if the model
        // holds another kind of map.
        LocalMap saved = (LocalMap) GameDriver.<GameContext>field(driver.game, TrafficBuilderGame.class, "model").getCurrentMap();
        // The thumbnail of an earlier save goes, so the one this save writes is waited for.
        saved.getThumbnail().delete();
        until(() -> saved.getThumbnail().exists());
        // Exiting only after the thumbnail exists means the browser is reached with both saved
        // files on disk.
        onGdx(save::onExit);
        until(() -> screen(MapBrowserScreen.class).isActive());
    }

    /** A tap on the map's card in the map browser's list. */
    private static void tap(MapInfo map) throws Exception {
        // The map list sits inside the browser's grid, and every slot card in it is checked.
        MapList list = GameDriver.<MapMenu>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "mapGrid").getMapList();
        for (MapEntryCard card : GameDriver.<MapEntryCard[]>field(list, MapList.class, "slots")) {
            // Cards are matched by identity, so the entry must be the very object the list holds.
            // A map with no slot gets no tap, and nothing is raised.
            if (card.getEntry() == map) {
                click(GameDriver.field(card, MapEntryCard.class, "clickArea"));
            }
        }
    }

    private static byte[] read(String url) throws Exception {
        // The stream is opened with plain java.net and closed by try-with-resources, even when
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void ownMapIsSharedWithFileAndThumbnailAndUpdated() throws Exception {
        // The start registers this device; from the main menu, build a new map in the sandbox.
        until(() -> screen(AccountPanel.class).isActive());
        // Confirming the account panel moves the game on to the main menu.
        onGdx(() -> GameDriver.<WelcomeMenu.WelcomeListener>field(screen(AccountPanel.class), AccountPanel.class, "accountListener").onOk());
        until(() -> screen(MainMenuState.class).isActive());
        onGdx(() -> GameDriver.<MainMenuPanel.MenuListener>field(screen(MainMenuState.class), MainMenuState.class, "menuListener").onBuild());
        until(() -> screen(MapBrowserScreen.class).isActive());
        // A new map opens the sandbox, where the first road is laid at height 0.
        onGdx(() -> GameDriver.<MapMenu.MapMenuListener>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "gridListener").onNewMap());
        roadBuiltAndSaved(0);
        // The built map is taken as the first of the user maps; this holds only while it is the
        // only one or the first listed.
        LocalMap own = MapManager.getInstance().getUserMaps().get(0);

        // Named in the map browser, then shared from it.
        onGdx(() -> {
            // Tapping the card selects this map, so the name, share and yes listeners that follow
            // act on it.
            tap(own);
            GameDriver.<Input.TextInputListener>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "nameListener").input("Ring road");
            GameDriver.<EditMenu.EditMenuListener>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "actionListener").onShare();
            GameDriver.<YesNoDialog.YesNoListener>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "optionsListener").onYes();
        });
        List<MapInfo> listed = browser("mapItems");
        // Waiting for exactly one BrowseMapEntry with loading false means the list has been
        // refilled with server entries rather than the local map.
        until(() -> listed.size() == 1 && listed.get(0) instanceof BrowseMapEntry && !GameDriver.<Boolean>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "loading"));
        BrowseMapEntry shared = (BrowseMapEntry) listed.get(0);

        // The server holds the map, its file and its thumbnail as saved.
        MapHandler maps = ApiService.getInstance().getMapHandler();
        // The listed entry's object id names the map on the server for every later request.
        BrowseMapData meta = StandIn.call(cb -> maps.getMetaData(shared.getObjectId(), cb));
        assertEquals("Ring road", meta.getName());
        assertEquals(AccountManager.getInstance().getUserId(), meta.getAuthor());
        // A first share is version 1, and the update later must raise it to 2.
        assertEquals(1, meta.getMapVersion());
        Response file = StandIn.call(cb -> maps.getMap(shared.getObjectId(), cb));
        try (InputStream in = file.getBody().in()) {
            // The server copy must match the local file byte for byte.
            assertArrayEquals(own.getFile().readBytes(), in.readAllBytes());
        }
        // The thumbnail is fetched from the entry's thumbnail path and must equal the saved one.
        assertArrayEquals(own.getThumbnail().readBytes(), read(shared.getThumbnailPath()));
        // The logged-in user's map count rises to 1 with this share.
        assertEquals(1, AccountManager.getInstance().getUser().getMaps());

        // Built on in the sandbox and renamed among the own maps, then the shared map updated
        // from its page with it.
        byte[] first = own.getFile().readBytes();
        // This grid listener is kept so the test can switch between own and shared maps on the
        // same browser.
        MapMenu.MapMenuListener sources = browser("gridListener");
        onGdx(() -> {
            sources.onUserMapsSelected();
            tap(own);
            // Building from the selected own map opens the sandbox with this map loaded.
            GameDriver.<EditMenu.EditMenuListener>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "actionListener").onBuild();
        });
        roadBuiltAndSaved(200);
        // Still exactly one own map, so building on it saved in place instead of adding a copy.
        assertEquals(List.of(own), MapManager.getInstance().getUserMaps());
        // The file differs from the one first shared, so the later byte check proves the new file
        // was sent.
        assertFalse(Arrays.equals(first, own.getFile().readBytes()));
        onGdx(() -> {
            tap(own);
            // The rename is local only; the server learns the new name through the update.
            GameDriver.<Input.TextInputListener>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "nameListener").input("Ring road 2");
            screen(MapBrowserScreen.class).canLeave();
            sources.onSharedMapsSelected();
        });
        until(() -> listed.size() == 1 && listed.get(0) instanceof BrowseMapEntry && !GameDriver.<Boolean>field(screen(MapBrowserScreen.class), MapBrowserScreen.class, "loading"));
        // Tapping the shared entry opens its online page.
        onGdx(() -> tap(listed.get(0)));
        OnlineMapScreen page = screen(OnlineMapScreen.class);
        // The page's listeners are used only once it is active and its state field reads 1.
        until(() -> page.isActive() && GameDriver.<Integer>field(page, OnlineMapScreen.class, "state") == 1);
        onGdx(() -> {
            GameDriver.<MapDetailPanel.MapDetailListener>field(page, OnlineMapScreen.class, "infoListener").onUpdate();
            // The own map is the one offered first; Replace takes it.
            click(GameDriver.field(GameDriver.field(page, OnlineMapScreen.class, "mapListPanel"), ReplaceSelect.class, "replaceButton"));
            GameDriver.<YesNoDialog.YesNoListener>field(page, OnlineMapScreen.class, "confirmListener").onYes();
        });
        // The page closing and the browser listing the new name shows that the update went through
        // the game's own flow.
        until(() -> !page.isActive() && screen(MapBrowserScreen.class).isActive()
                && listed.size() == 1 && "Ring road 2".equals(listed.get(0).getName()));

        BrowseMapData updated = StandIn.call(cb -> maps.getMetaData(shared.getObjectId(), cb));
        assertEquals("Ring road 2", updated.getName());
        // Updating the metadata raises the version from 1 to 2.
        assertEquals(2, updated.getMapVersion());
        Response updatedFile = StandIn.call(cb -> maps.getMap(shared.getObjectId(), cb));
        try (InputStream in = updatedFile.getBody().in()) {
            // The server now holds the file built on in the sandbox.
            assertArrayEquals(own.getFile().readBytes(), in.readAllBytes());
        }
        // The author still has one map online, so the update replaced the map rather than adding a
        // second one.
        assertEquals(1, StandIn.<List<BrowseMapData>>call(cb -> maps.getUserMaps(AccountManager.getInstance().getUserId(), 10, 0, cb)).size());
    }
}
