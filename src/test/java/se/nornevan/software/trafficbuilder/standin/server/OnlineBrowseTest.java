package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.account.AccountPanel;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowseState;
import se.nornevan.software.trafficbuilder.controlled.account.PreviewPanel;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.MapHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.mapui.MapEntryCard;
import se.nornevan.software.trafficbuilder.mapui.MapList;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.screens.WelcomeMenu;
import se.nornevan.software.trafficbuilder.selection.ControllerPanel;
import se.nornevan.software.trafficbuilder.ui.comments.FilterPanel;
import se.nornevan.software.trafficbuilder.ui.comments.ProfileScreen;
import se.nornevan.software.trafficbuilder.ui.widget.selector.ItemPicker;

/**
 * Job 18 through the game's own browse screen, online from the game's start: the shared maps'
 * filter switched between newest (paged), top, trending, search and favourites and between
 * categories, each listing what the stand-in holds for it. A user's maps: OnlineProfileTest.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (GameStandIn.SANDBOX), where ApiService first loads after GameStandIn.start.
@Config(sdk = 35, instrumentedPackages = GameStandIn.SANDBOX)
public class OnlineBrowseTest extends OnlineGame {

    /** A map of an author's, shared as MapBrowserScreen shares one; its id. */
    private static long share(String auth, String name, ControllerMode category) {
        UploadMapData map = new UploadMapData();
        map.setName(name);
        map.setDesc("");
        map.setGameModeGroup(category.getTypeId());
        return StandIn.<Long>call(cb -> ApiService.getInstance().getMapHandler().addMap(auth, map, cb));
    }

    private static String register() {
        User user = StandIn.call(cb -> ApiService.getInstance().getUserHandler().registerUser(new User(), cb));
        return BasicAuth.encodeBasicAuth(String.valueOf(user.getObjectId()), user.getKey());
    }

    @Test
    public void sharedMapsAreListedByEachFilterAndCategory() throws Exception {
        // Maps of another device's author; one of them voted on by a third player today.
        MapHandler maps = ApiService.getInstance().getMapHandler();
        String author = register();
        List<Long> streets = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            streets.add(0, share(author, "Street " + i, ControllerMode.SIMULATOR));
        }
        long bridge = share(author, "Harbour bridge", ControllerMode.SIMULATOR);
        long ring = share(author, "Ring road", ControllerMode.SIMULATOR);
        long crossing = share(author, "Level crossing", ControllerMode.TRAFFIC_CONTROLLER);
        String voter = register();
        StandIn.<Response>call(cb -> maps.voteOnMap(voter, ring, true, "", "", cb));

        // The start registers this device; it keeps a favourite. Past the greeting, the simulator's shared maps.
        until(() -> screen(AccountPanel.class).isActive());
        String mine = ApiService.getInstance().getAuthentication();
        StandIn.<Response>call(cb -> maps.favoriteMap(mine, bridge, true, cb));
        onGdx(() -> GameDriver.<WelcomeMenu.WelcomeListener>field(screen(AccountPanel.class), AccountPanel.class, "accountListener").onOk());
        until(() -> screen(MainMenuState.class).isActive());
        onGdx(() -> GameDriver.<MainMenuPanel.MenuListener>field(screen(MainMenuState.class), MainMenuState.class, "menuListener").onSimulator());
        until(() -> screen(PreviewPanel.class).isActive());
        MapSnapshot shared = MapManager.getInstance().getWorldGroups().get(MapManager.getInstance().getWorldGroups().size() - 1);
        onGdx(() -> GameDriver.<ControllerPanel.ControllerPanelListener>field(screen(PreviewPanel.class), PreviewPanel.class, "viewListener").onSelect(shared));
        MapBrowseState browse = screen(MapBrowseState.class);
        ProfileScreen panel = GameDriver.field(browse, MapBrowseState.class, "mapPanel");
        // The maps of the cards the list shows, once a page has loaded.
        List<Long> shown = new ArrayList<>();
        Callable<Boolean> loaded = () -> {
            if (!browse.isActive() || GameDriver.<Boolean>field(browse, MapBrowseState.class, "loading")) {
                return false;
            }
            shown.clear();
            for (MapEntryCard card : GameDriver.<MapEntryCard[]>field(panel.getContentPanel(), MapList.class, "slots")) {
                if (card.hasParent()) {
                    shown.add(((BrowseMapEntry) card.getEntry()).getObjectId());
                }
            }
            return true;
        };
        // Newest first, twelve a page; the next page, and back.
        until(loaded);
        List<Long> newest = new ArrayList<>(Arrays.asList(ring, bridge));
        newest.addAll(streets.subList(0, 10));
        assertEquals(newest, shown);
        Object pages = GameDriver.field(panel, ProfileScreen.class, "pageButtons");
        onGdx(() -> click(GameDriver.field(pages, pages.getClass(), "nextButton")));
        until(loaded);
        assertEquals(streets.subList(10, 11), shown);
        onGdx(() -> click(GameDriver.field(pages, pages.getClass(), "prevButton")));
        until(loaded);
        assertEquals(newest, shown);

        FilterPanel filter = panel.getFilter();
        ItemPicker<?> tabs = GameDriver.field(filter, FilterPanel.class, "roadPicker");
        ItemPicker<?> loaders = GameDriver.field(filter, FilterPanel.class, "vehiclePicker");
        ItemPicker<?> categories = GameDriver.field(filter, FilterPanel.class, "modePicker");
        Actor[] tabItems = GameDriver.field(tabs, ItemPicker.class, "itemsWidget");
        // The tabs as MapBrowseState sets them: newest, top new, trending, search, favourites.
        assertEquals(5, tabItems.length);

        // Top (today, this week, this month): the maps voted on in the span.
        onGdx(() -> click(tabItems[1]));
        until(loaded);
        for (Actor span : GameDriver.<Actor[]>field(loaders, ItemPicker.class, "itemsWidget")) {
            onGdx(() -> click(span));
            until(loaded);
            assertEquals(Collections.singletonList(ring), shown);
        }
        // Trending: today, yesterday, this week, last week, this month, last month; only this day,
        // week and month hold the vote.
        onGdx(() -> click(tabItems[2]));
        until(loaded);
        Actor[] ranges = GameDriver.field(loaders, ItemPicker.class, "itemsWidget");
        assertEquals(6, ranges.length);
        for (int i = 0; i < ranges.length; i++) {
            Actor range = ranges[i];
            onGdx(() -> click(range));
            until(loaded);
            assertEquals(i % 2 == 0 ? Collections.singletonList(ring) : Collections.emptyList(), shown);
        }

        // Newest of the traffic controller's maps, then back to the simulator's.
        onGdx(() -> click(tabItems[0]));
        until(loaded);
        Actor[] categoryItems = GameDriver.field(categories, ItemPicker.class, "itemsWidget");
        onGdx(() -> click(categoryItems[ControllerMode.TRAFFIC_CONTROLLER.ordinal()]));
        until(loaded);
        assertEquals(Collections.singletonList(crossing), shown);
        onGdx(() -> click(categoryItems[ControllerMode.SIMULATOR.ordinal()]));
        until(loaded);
        assertEquals(newest, shown);

        // Search: the typed words find the map by its name.
        onGdx(() -> click(tabItems[3]));
        until(loaded);
        MainView view = ErrorReporter.getInstance().getView();
        ErrorReporter.getInstance().setView((MainView) Proxy.newProxyInstance(MainView.class.getClassLoader(),
                new Class<?>[] {MainView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showTextInput")) {
                        Input.TextInputListener listener = (Input.TextInputListener) args[0];
                        Gdx.app.postRunnable(() -> listener.input("bridge"));
                        return null;
                    }
                    return method.invoke(view, args);
                }));
        onGdx(() -> click(GameDriver.field(filter, FilterPanel.class, "searchButton")));
        until(() -> !GameDriver.<String>field(browse, MapBrowseState.class, "searchText").isEmpty() && loaded.call());
        assertEquals(Collections.singletonList(bridge), shown);

        // Favourites: this account's.
        onGdx(() -> click(tabItems[4]));
        until(loaded);
        assertEquals(Collections.singletonList(bridge), shown);
    }
}
