package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.controlled.account.AccountPanel;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowseState;
import se.nornevan.software.trafficbuilder.controlled.account.OnlineMapScreen;
import se.nornevan.software.trafficbuilder.controlled.account.PreviewPanel;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.MapHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ProgressTypedFile;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.mapui.MapList;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.screens.WelcomeMenu;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.selection.ControllerPanel;
import se.nornevan.software.trafficbuilder.ui.comments.MapDetailPanel;
import se.nornevan.software.trafficbuilder.ui.comments.RatingBar;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;

/**
 * Job 19 through the game's own screens, online from the game's start: the page of a map of one's
 * own (OnlineMapScreen) with its details and thumbnail, voted on, made a favourite, downloaded and
 * deleted. The server's side of the votes and downloads: OnlineGameTest.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (GameStandIn.SANDBOX), where ApiService first loads after GameStandIn.start.
@Config(sdk = 35, instrumentedPackages = GameStandIn.SANDBOX)
public class OnlineMapPageTest extends OnlineGame {

    @Test
    public void ownMapsPageVotesFavouritesDownloadsAndDeletes() throws Exception {
        // The start registers this device, which shares a map with its file and thumbnail.
        until(() -> screen(AccountPanel.class).isActive());
        // Every server call below shares this handler and the device's authentication string,
        // which makes this device the map's owner.
        MapHandler maps = ApiService.getInstance().getMapHandler();
        String mine = ApiService.getInstance().getAuthentication();
        // GameDriver.onGdx runs the build on the game thread and hands the saved LocalMap back to
        // the test; the pixmap is disposed once written, as a libGDX Pixmap holds native memory.
        LocalMap saved = GameDriver.onGdx(() -> {
            GameContext built = new GameContext();
            built.getMapSettings().setMapDetails(ControllerMode.SIMULATOR, "My junction", "Two roads");
            LocalMap map = MapSerializer.newMap();
            MapSerializer.saveMap(built, map, false);
            Pixmap thumbnail = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
            PixmapIO.writePNG(map.getThumbnail(), thumbnail);
            thumbnail.dispose();
            return map;
        });
        // The upload data is filled from the saved map; addMap yields the new id that both uploads
        // and the later assertions use, so it must succeed before either upload.
        UploadMapData data = new UploadMapData();
        data.constructUploadMapData(saved);
        long mapId = StandIn.<Long>call(cb -> maps.addMap(mine, data, cb));
        // The map file goes up with its texture file's own extension, then the thumbnail, each as
        // an octet stream with no progress listener.
        StandIn.<Response>call(cb -> maps.uploadFile(mine, mapId, saved.getTexture().extension(),
                new ProgressTypedFile("application/octet-stream", saved.getTexture().file(), null), cb));
        StandIn.<Response>call(cb -> maps.uploadThumb(mine, mapId,
                new ProgressTypedFile("application/octet-stream", saved.getThumbnail().file(), null), cb));

        // Past the greeting, the simulator's shared maps: this one, with its thumbnail.
        onGdx(() -> GameDriver.<WelcomeMenu.WelcomeListener>field(screen(AccountPanel.class), AccountPanel.class, "accountListener").onOk());
        until(() -> screen(MainMenuState.class).isActive());
        onGdx(() -> GameDriver.<MainMenuPanel.MenuListener>field(screen(MainMenuState.class), MainMenuState.class, "menuListener").onSimulator());
        until(() -> screen(PreviewPanel.class).isActive());
        // The last entry of getWorldGroups is taken as the group of shared maps.
        MapSnapshot shared = MapManager.getInstance().getWorldGroups().get(MapManager.getInstance().getWorldGroups().size() - 1);
        onGdx(() -> GameDriver.<ControllerPanel.ControllerPanelListener>field(screen(PreviewPanel.class), PreviewPanel.class, "viewListener").onSelect(shared));
        MapBrowseState browse = screen(MapBrowseState.class);
        // These are the browse state's own lists, read once; until sees them fill as the server
        // answers.
        List<BrowseMapEntry> listed = GameDriver.field(browse, MapBrowseState.class, "mapItems");
        List<Texture> thumbnails = GameDriver.field(browse, MapBrowseState.class, "textures");
        // Exactly one entry and one texture shows both that the listing holds only this map and
        // that its uploaded thumbnail was fetched.
        until(() -> browse.isActive() && listed.size() == 1 && thumbnails.size() == 1);
        BrowseMapEntry entry = listed.get(0);
        assertEquals(mapId, entry.getObjectId());

        // Its page: the details, with the owner's buttons.
        OnlineMapScreen pageScreen = screen(OnlineMapScreen.class);
        // The page opens by handing the entry to the list listener, with null as its first
        // argument.
        onGdx(() -> GameDriver.<MapList.MapListListener>field(browse, MapBrowseState.class, "mapListener").onSlotMapChanged(null, entry));
        MapDetailPanel page = GameDriver.field(pageScreen, OnlineMapScreen.class, "infoPanel");
        // The panel must hold this very entry object, and the screen's state must reach 1, the
        // value awaited again before the delete.
        until(() -> pageScreen.isActive() && GameDriver.field(page, MapDetailPanel.class, "map") == entry
                && GameDriver.<Integer>field(pageScreen, OnlineMapScreen.class, "state") == 1);
        // The button row with download and delete is checked as shown, since this device owns the
        // map.
        assertTrue(GameDriver.<FlowRow>field(page, MapDetailPanel.class, "buttonRow").isVisible());
        assertEquals("My junction", entry.getName());

        // Vote up and favourite: the counts shown and kept by the server.
        RatingBar rating = GameDriver.field(page, MapDetailPanel.class, "ratingBar");
        // Favourites are counted on playCountLabel and set by playButton; a new map starts from
        // zero, so each click is awaited as the label reading "1".
        Label up = GameDriver.field(rating, RatingBar.class, "positiveCountLabel");
        Label favourites = GameDriver.field(rating, RatingBar.class, "playCountLabel");
        onGdx(() -> click(GameDriver.field(rating, RatingBar.class, "upButton")));
        until(() -> up.getText().toString().equals("1"));
        onGdx(() -> click(GameDriver.field(rating, RatingBar.class, "playButton")));
        until(() -> favourites.getText().toString().equals("1"));
        // The server's metadata must agree with the labels: one vote up and one favourite.
        BrowseMapData held = StandIn.call(cb -> maps.getMetaData(mapId, cb));
        assertEquals(1, held.getVotesUp());
        assertEquals(1, held.getFavorites());

        // Download: a new own map with the shared one's name and thumbnail; the page closes.
        int ownMaps = MapManager.getInstance().getUserMaps().size();
        onGdx(() -> click(GameDriver.field(page, MapDetailPanel.class, "downloadButton")));
        until(() -> MapManager.getInstance().getUserMaps().size() == ownMaps + 1 && !pageScreen.isActive());
        // The copy is read from the end of the user maps, so the download is taken to append
        // rather than insert.
        LocalMap copy = MapManager.getInstance().getUserMaps().get(ownMaps);
        assertEquals("My junction", copy.getName());
        assertTrue(copy.getThumbnail().exists());

        // Opened again and deleted, confirmed: gone from the server and from the list.
        onGdx(() -> GameDriver.<MapList.MapListListener>field(browse, MapBrowseState.class, "mapListener").onSlotMapChanged(null, entry));
        until(() -> pageScreen.isActive() && GameDriver.<Integer>field(pageScreen, OnlineMapScreen.class, "state") == 1);
        onGdx(() -> click(GameDriver.field(page, MapDetailPanel.class, "deleteButton")));
        // The confirmation dialog is read from the screen after the delete click, and only its yes
        // button removes the map.
        YesNoDialog confirm = GameDriver.field(pageScreen, OnlineMapScreen.class, "confirmDialog");
        onGdx(() -> click(GameDriver.field(confirm, YesNoDialog.class, "yesButton")));
        // Waiting for loading to be false as well as the list to be empty means the reload after
        // deletion has finished, not just started.
        until(() -> !pageScreen.isActive() && browse.isActive() && listed.isEmpty()
                && !GameDriver.<Boolean>field(browse, MapBrowseState.class, "loading"));
        // A 404 from the metadata call shows the server no longer holds the map.
        assertEquals(404, StandIn.<BrowseMapData>status(cb -> maps.getMetaData(mapId, cb)));
    }
}
