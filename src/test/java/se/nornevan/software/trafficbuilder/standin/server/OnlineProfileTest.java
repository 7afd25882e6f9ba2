package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.account.AccountPanel;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowseState;
import se.nornevan.software.trafficbuilder.controlled.account.OnlineMapScreen;
import se.nornevan.software.trafficbuilder.controlled.account.PreviewPanel;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.UserHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.OtherUser;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.mapui.MapList;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.screens.WelcomeMenu;
import se.nornevan.software.trafficbuilder.selection.ControllerPanel;
import se.nornevan.software.trafficbuilder.ui.comments.FollowPanel;
import se.nornevan.software.trafficbuilder.ui.comments.MapDetailPanel;
import se.nornevan.software.trafficbuilder.ui.comments.ProfileScreen;

/**
 * Job 22 through the game's own screens, online from the game's start: the shared maps, a map's
 * page, its author's profile (ProfileScreen with its FollowPanel), and follow and unfollow there.
 * The server's side: StandInAccountTest.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (GameStandIn.SANDBOX), where ApiService first loads after GameStandIn.start.
@Config(sdk = 35, instrumentedPackages = GameStandIn.SANDBOX)
public class OnlineProfileTest extends OnlineGame {

    @Test
    public void authorsProfileIsShownFollowedAndUnfollowed() throws Exception {
        // An author of another device, with a shared map.
        UserHandler users = ApiService.getInstance().getUserHandler();
        // Registering an empty User yields the author's id and key; authorKey, built from these
        // with BasicAuth, is the author's credential for the rename and the upload.
        User author = StandIn.call(cb -> users.registerUser(new User(), cb));
        String authorKey = BasicAuth.encodeBasicAuth(String.valueOf(author.getObjectId()), author.getKey());
        User named = new User();
        named.setName("Author");
        // The rename gives the name that the profile's name label must show.
        StandIn.<Response>call(cb -> users.updateUser(authorKey, named, cb));
        UploadMapData map = new UploadMapData();
        map.setName("Crossing");
        // Only metadata is shared, with an empty description and the simulator's type id as mode
        // group, so the map appears among the simulator's shared maps.
        map.setDesc("");
        map.setGameModeGroup(ControllerMode.SIMULATOR.getTypeId());
        StandIn.<Long>call(cb -> ApiService.getInstance().getMapHandler().addMap(authorKey, map, cb));

        // The start registers this device; past the greeting, the simulator's user maps.
        until(() -> screen(AccountPanel.class).isActive());
        onGdx(() -> GameDriver.<WelcomeMenu.WelcomeListener>field(screen(AccountPanel.class), AccountPanel.class, "accountListener").onOk());
        until(() -> screen(MainMenuState.class).isActive());
        onGdx(() -> GameDriver.<MainMenuPanel.MenuListener>field(screen(MainMenuState.class), MainMenuState.class, "menuListener").onSimulator());
        until(() -> screen(PreviewPanel.class).isActive());
        MapSnapshot shared = MapManager.getInstance().getWorldGroups().get(MapManager.getInstance().getWorldGroups().size() - 1);
        // The last world group, taken as the shared maps, is expected to be locked.
        assertTrue(shared.isLocked());
        onGdx(() -> GameDriver.<ControllerPanel.ControllerPanelListener>field(screen(PreviewPanel.class), PreviewPanel.class, "viewListener").onSelect(shared));
        MapBrowseState browse = screen(MapBrowseState.class);
        List<BrowseMapEntry> listed = GameDriver.field(browse, MapBrowseState.class, "mapItems");
        // At least one entry is awaited, not an exact count, and the first one is taken as the
        // author's map.
        until(() -> browse.isActive() && !listed.isEmpty());

        // The map's page, then its author's name on it.
        onGdx(() -> GameDriver.<MapList.MapListListener>field(browse, MapBrowseState.class, "mapListener").onSlotMapChanged(null, listed.get(0)));
        until(() -> screen(OnlineMapScreen.class).isActive());
        MapDetailPanel page = GameDriver.field(screen(OnlineMapScreen.class), OnlineMapScreen.class, "infoPanel");
        // The page is ready only once its panel holds the very entry that was handed in.
        until(() -> GameDriver.field(page, MapDetailPanel.class, "map") == listed.get(0));
        // The author row is held as an Object, so its runtime class is used to find its icon
        // field.
        Object authorRow = GameDriver.field(page, MapDetailPanel.class, "authorRow");
        onGdx(() -> click(GameDriver.field(authorRow, authorRow.getClass(), "icon")));

        // The profile: the author's name and followers, and the follow button.
        ProfileScreen profile = GameDriver.field(browse, MapBrowseState.class, "mapPanel");
        FollowPanel panel = profile.getUserList();
        until(() -> browse.isActive() && GameDriver.field(panel, FollowPanel.class, "otherUser") != null);
        Label name = GameDriver.field(panel, FollowPanel.class, "nameLabel");
        Label count = GameDriver.field(panel, FollowPanel.class, "countLabel");
        assertEquals("Author", name.getText().toString());
        // No one follows the author yet, so the count starts at "0".
        assertEquals("0", count.getText().toString());
        assertTrue(panel.hasParent());
        // Its maps below.
        Actor shown = GameDriver.field(profile.getContentPanel(), MapList.class, "scrollArea");
        Actor card = GameDriver.<Actor[]>field(profile.getContentPanel(), MapList.class, "slots")[0];
        // The first slot must be attached and loading finished before the listed author is
        // compared.
        until(() -> !GameDriver.<Boolean>field(browse, MapBrowseState.class, "loading") && card.hasParent());
        assertEquals(author.getObjectId(), listed.get(0).getAuthor());
        // The list takes the size the profile gives it, as on each resize of the window.
        for (float height : new float[] {720, 600}) {
            onGdx(() -> profile.onResize(480, height, 1));
            assertEquals(profile.getContentPanel().getHeight(), shown.getHeight(), 0.5f);
        }

        // The same button follows and then unfollows, so the second click reverses the first.
        Actor follow = GameDriver.field(panel, FollowPanel.class, "followButton");
        onGdx(() -> click(follow));
        until(() -> count.getText().toString().equals("1"));
        String mine = ApiService.getInstance().getAuthentication();
        // The server is asked with this device's authentication whether it follows the author.
        assertTrue(StandIn.<OtherUser>call(cb -> users.getUserInfo(mine, author.getObjectId(), cb)).isFollowing());

        onGdx(() -> click(follow));
        until(() -> count.getText().toString().equals("0"));
        // After unfollowing, the server reports neither a follow from this device nor any
        // followers left.
        OtherUser seen = StandIn.call(cb -> users.getUserInfo(mine, author.getObjectId(), cb));
        assertFalse(seen.isFollowing());
        assertEquals(0, seen.getFollowers());
    }
}
