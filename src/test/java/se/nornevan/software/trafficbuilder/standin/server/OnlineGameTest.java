package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.download.DownloadTask;
import se.nornevan.software.trafficbuilder.controlled.maps.HighscoreSubmitter;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.CommentHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.MapHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.UserHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.Comment;
import se.nornevan.software.trafficbuilder.controlled.rest.model.CommentData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.HighscoreUploadData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.OtherUser;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ProgressTypedFile;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerHighscore;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.ui.comments.CommentList;
import se.nornevan.software.trafficbuilder.ui.comments.CommentRow;
import se.nornevan.software.trafficbuilder.ui.comments.HighscoreList;

/**
 * The game's own online code against the one stand-in of the test JVM, reached through
 * ApiService as the screens reach it: a map shared as MapBrowserScreen uploads it,
 * downloaded as OnlineMapScreen stores it or played as MapLoadScreen opens it, comments, votes,
 * favourites and follows, and the errors NetworkScreen handles. The start: OnlineStartTest.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (GameStandIn.SANDBOX), where ApiService first loads after GameStandIn.start.
@Config(sdk = 35, instrumentedPackages = GameStandIn.SANDBOX)
public class OnlineGameTest {

    /**
     * A fresh folder for each test; keepLocalFilesIn points the game's local files into it, so
     * maps and thumbnails saved by one test are not read by the next.
     */
    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    /**
     * Gdx.files as it was before keepLocalFilesIn, put back in stop so the shared headless
     * application is left as the test found it.
     */
    private Files previousFiles;
    /**
     * The first argument of every showError the proxied view receives, in order; the error tests
     * expect none for a network failure and exactly one for a rejected account.
     */
    private final List<String> shownErrors = new ArrayList<>();
    /**
     * Fetched in start, after GameStandIn.start has run.
     */
    private MapHandler maps;

    /**
     * Static so one headless application serves every test in the class; it is started once before
     * the first test and exited after the last.
     */
    private static HeadlessApplication app;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    @Before
    public void start() throws Exception {
        GameStandIn.start();
        previousFiles = HeadlessGdx.keepLocalFilesIn(storage.getRoot());
        // MapManager is a singleton shared by all tests; it is reset here and again in stop.
        MapManager.getInstance().reset();
        // Every MainView call is swallowed: showError only records its message, String-returning
        // methods answer an empty string and the rest answer null, so no real window is needed.
        ErrorReporter.getInstance().setView((MainView) Proxy.newProxyInstance(MainView.class.getClassLoader(),
                new Class<?>[] {MainView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showError")) {
                        shownErrors.add((String) args[0]);
                    }
                    return method.getReturnType() == String.class ? "" : null;
                }));
        // Fails fast if ApiService points anywhere other than the address given in the
        // trafficbuilder.rest system property.
        assertEquals(System.getProperty("trafficbuilder.rest"), ApiService.REST_LOCATION);
        maps = ApiService.getInstance().getMapHandler();
    }

    @After
    public void stop() {
        // Teardown in reverse of what the test set up: account, preferences, maps, error view,
        // then the file system.
        AccountManager.getInstance().logout();
        TrafficSettings.getInstance().clearPreferences();
        MapManager.getInstance().reset();
        ErrorReporter.getInstance().setView(null);
        Gdx.files = previousFiles;
    }

    /** A new account as LoginScreen registers it: AccountManager keeps it and ApiService signs with it. */
    private User register() {
        // The server fills in the new account from an empty User; its id and key come back on the
        // returned object.
        User user = StandIn.call(cb -> ApiService.getInstance().getUserHandler().registerUser(new User(), cb));
        // From here on getAuthentication signs with this account, so calling register a second
        // time switches the signed-in player to the newer account.
        AccountManager.getInstance().login(user);
        return user;
    }

    /** A saved map shared as MapBrowserScreen.uploadMap does; its id. */
    private long share(String name) throws Exception {
        // One straight traffic lane from (0,0) to (400,0), built into a fresh context; the
        // download and play tests later expect exactly one road and this name.
        GameContext context = new GameContext();
        context.getMapSettings().setMapDetails(ControllerMode.SIMULATOR, name, "A map to share");
        Vector2 from = new Vector2(0, 0);
        Vector2 to = new Vector2(400, 0);
        int width = RoadType.TRAFFIC_LANE.createSegment().getWidth();
        CurveBuilder.createRoad(RoadType.TRAFFIC_LANE, context, CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0),
                from, to, width).updateState(true);
        // The map is saved first so it has a texture file and a thumbnail path to upload.
        LocalMap map = MapSerializer.newMap();
        MapSerializer.saveMap(context, map, false);
        // A blank 4 by 4 picture is written as the thumbnail, since the upload below reads that
        // file; the pixmap is disposed once written.
        Pixmap thumbnail = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        PixmapIO.writePNG(map.getThumbnail(), thumbnail);
        thumbnail.dispose();

        // The metadata is sent first because addMap returns the id that both file uploads need.
        UploadMapData data = new UploadMapData();
        data.constructUploadMapData(map);
        String auth = ApiService.getInstance().getAuthentication();
        long mapId = StandIn.<Long>call(cb -> maps.addMap(auth, data, cb));
        // The map file goes up with its own extension, then the thumbnail; each call waits for its
        // answer before the next starts.
        StandIn.<Response>call(cb -> maps.uploadFile(auth, mapId, map.getTexture().extension(),
                new ProgressTypedFile("application/octet-stream", map.getTexture().file(), null), cb));
        StandIn.<Response>call(cb -> maps.uploadThumb(auth, mapId,
                new ProgressTypedFile("application/octet-stream", map.getThumbnail().file(), null), cb));
        return mapId;
    }

    @Test
    public void sharedMapIsListedFoundDownloadedAndOpened() throws Throwable {
        register();
        String name = "Roundabout " + System.nanoTime();
        long mapId = share(name);

        // The map just shared is the newest of the simulator's maps, so it is expected first.
        List<BrowseMapData> newest = StandIn.call(cb -> maps.getNewMaps(TrafficSettings.getVersionFilter(), ControllerMode.SIMULATOR.getTypeId(), 10, 0, cb));
        assertEquals(mapId, newest.get(0).getObjectId());
        List<BrowseMapData> found = StandIn.call(cb -> maps.getSearch(name, TrafficSettings.getVersionFilter(), ControllerMode.SIMULATOR.getTypeId(), 10, 0, cb));
        assertEquals(1, found.size());

        // As OnlineMapScreen's download: the file is stored as a new local map, then its thumbnail.
        BrowseMapEntry entry = new BrowseMapEntry(found.get(0));
        // New maps are named by the millisecond: the copy must not take the shared map's name.
        Thread.sleep(2);
        // newMap creates and registers a fresh local map, which is why getUserMaps later contains
        // it.
        LocalMap local = MapSerializer.newMap();
        local.setName(entry.getName());
        local.setDescription(entry.getDescription());
        Response file = StandIn.call(cb -> maps.getMap(entry.getObjectId(), cb));
        try (InputStream in = file.getBody().in()) {
            // The downloaded body is read as gzip lines here, while the play test below reads the
            // same endpoint with readLines.
            MapSerializer.saveLines(MapSerializer.readGzipLines(in), local);
        }
        DownloadTask task = new DownloadTask();
        // The listener writes the fetched picture to the local map's thumbnail path and disposes
        // the pixmap.
        task.start(entry.getThumbnailPath(), new DownloadTask.DownloadListener() {
            @Override
            public void onLoaded(String url, Texture texture, Pixmap pixmap) {
                PixmapIO.writePNG(Gdx.files.local(local.getThumbnailPath()), pixmap);
                pixmap.dispose();
            }
        });
        // run is called directly on the test thread; the loop below then polls isFinished every 10
        // ms, giving up after 500 tries, about 5 seconds.
        task.run();
        for (int i = 0; i < 500 && !task.isFinished(); i++) {
            Thread.sleep(10);
        }
        assertTrue(MapManager.getInstance().getUserMaps().contains(local));
        assertTrue(local.getThumbnail().exists());

        GameContext opened = new GameContext();
        // loadMap returns true on success; the name and single road must match what share built.
        assertTrue(MapSerializer.loadMap(opened, local));
        assertEquals(name, opened.getMapSettings().getMapName());
        assertEquals(1, opened.getRoads().size());
    }

    @Test
    public void sharedMapIsPlayedStraightFromTheServer() throws Throwable {
        register();
        long mapId = share("Played");
        // As MapLoadScreen opens a map of the online lists without storing it.
        BrowseMapEntry entry = new BrowseMapEntry(StandIn.<BrowseMapData>call(cb -> maps.getMetaData(mapId, cb)));
        Response file = StandIn.call(cb -> maps.getMap(entry.getObjectId(), cb));
        GameContext playing = new GameContext();
        try (InputStream in = file.getBody().in()) {
            // loadMapFromLines takes the entry and the streamed lines, so the map is opened
            // without being written to disk.
            assertTrue(MapSerializer.loadMapFromLines(playing, entry, MapSerializer.readLines(in)));
        }
        assertEquals(1, playing.getRoads().size());
        assertEquals("Played", playing.getMapSettings().getMapName());
    }

    @Test
    public void commentIsAddedListedAndDeleted() throws Exception {
        register();
        long mapId = share("Commented");
        CommentHandler comments = ApiService.getInstance().getCommentHandler();
        CommentData data = new CommentData();
        data.setContent("Nice map");
        Comment added = StandIn.call(cb -> comments.addComment(ApiService.getInstance().getAuthentication(), mapId, data, cb));

        // The first page, as OnlineMapScreen's comment loader asks for it, into the map page's list.
        List<Comment> listed = StandIn.call(cb -> comments.getComments(mapId, -1, 14, cb));
        // The list is 400 wide; addComments is given the signed-in user, which lets a row tell own
        // comments from others'.
        CommentList list = new CommentList(400);
        list.addComments(listed, AccountManager.getInstance().getUser());
        assertEquals(1, list.getChildren().size);
        // The row holds the comment the server returned from addComment, matched by object id.
        assertEquals(added.getObjectId(), ((CommentRow) list.getChildren().get(0)).getComment().getObjectId());
        assertEquals("Nice map", listed.get(0).getComment());

        // The server copy is deleted first, then the row; the final query confirms the server no
        // longer lists it.
        StandIn.<Response>call(cb -> comments.deleteComment(ApiService.getInstance().getAuthentication(), added.getObjectId(), cb));
        list.removeComment(added);
        assertEquals(0, list.getChildren().size);
        // The removed row's space goes with it.
        assertEquals(5, list.getHeight(), 0);
        assertTrue(StandIn.<List<Comment>>call(cb -> comments.getComments(mapId, -1, 14, cb)).isEmpty());
    }

    @Test
    public void voteAndFavouriteAreCounted() throws Exception {
        // The first account shares the map; the second register signs in a different player, so
        // the vote and favourite below come from someone other than the author.
        register();
        long mapId = share("Voted");
        register();
        String auth = ApiService.getInstance().getAuthentication();
        StandIn.<Response>call(cb -> maps.voteOnMap(auth, mapId, true, "", "", cb));
        StandIn.<Response>call(cb -> maps.favoriteMap(auth, mapId, true, cb));

        // Counts are read back from fresh metadata, so they reflect what the server stored: one
        // up-vote and one favourite.
        BrowseMapEntry entry = new BrowseMapEntry(StandIn.<BrowseMapData>call(cb -> maps.getMetaData(mapId, cb)));
        assertEquals(1, entry.getVotesUp());
        assertEquals(1, entry.getFavorites());
    }

    @Test
    public void followingAnAuthorIsCounted() {
        // Only the author's id is kept; after the second register, every call signs as the
        // follower.
        long author = register().getObjectId();
        register();
        UserHandler users = ApiService.getInstance().getUserHandler();
        StandIn.<Response>call(cb -> users.followAuthor(ApiService.getInstance().getAuthentication(), author, true, cb));

        // Asked as the follower, so isFollowing reflects this account's follow.
        OtherUser seen = StandIn.call(cb -> users.getUserInfo(ApiService.getInstance().getAuthentication(), author, cb));
        assertTrue(seen.isFollowing());
        assertEquals(1, seen.getFollowers());
    }

    /** A screen that makes server calls (MapBrowserScreen, MapBrowseState), with the messages it posts. */
    private static final class CallingScreen extends NetworkScreen {
        /**
         * Each message the screen sends through its navigator, in order.
         */
        final List<String> messages = new ArrayList<>();

        CallingScreen() {
            super(null, null);
            // Only onMessage records anything; switchTo and resolveScreen return null and goBack
            // does nothing, so the screen cannot leave.
            setNavigator(new BaseScreen.ScreenNavigator() {
                @Override
                public void onMessage(String message, Object data) {
                    messages.add(message);
                }

                @Override
                public BaseScreen switchTo(
                        Class<? extends BaseScreen> screenClass,
                        Object args, boolean addToStackIfStackable) {
                    return null;
                }

                @Override
                public <T extends BaseScreen> T resolveScreen(Class<T> screenClass) {
                    return null;
                }

                @Override
                public void goBack() {
                }
            });
        }

        /**
         * Left empty so exiting the screen has no effect on the test.
         */
        @Override
        public void onExit() {
        }
    }

    @Test
    public void serverDownOnABrowseScreenLeadsToTheNetworkDiagnosis() throws Exception {
        CallingScreen screen = new CallingScreen();
        GameStandIn.down();
        RetrofitError error;
        try {
            // StandIn.error hands back the RetrofitError the callback received instead of a
            // result.
            error = StandIn.<List<BrowseMapData>>error(cb -> maps.getNewMaps(TrafficSettings.getVersionFilter(), ControllerMode.SIMULATOR.getTypeId(), 10, 0, cb));
        } finally {
            GameStandIn.up();
        }
        // handleError posts nothing at once; the diagnosis message appears only after the next
        // update, which is why messages is checked on both sides of update(0).
        screen.handleError(error, "shared maps");
        assertTrue(screen.messages.isEmpty());
        screen.update(0);
        assertEquals(List.of("networkdiagnos"), screen.messages);
        // A network failure leads to the diagnosis screen, not to an error dialog.
        assertTrue(shownErrors.isEmpty());
    }

    @Test
    public void unknownAccountOnABrowseScreenIsShownAsAnError() {
        CallingScreen screen = new CallingScreen();
        User unknown = new User();
        // An id and key the server never issued, so every signed call is refused.
        unknown.setObjectId(987654);
        unknown.setKey("not-a-key");
        AccountManager.getInstance().login(unknown);
        // MapBrowseState's favourites, signed with an account the server does not know.
        RetrofitError error = StandIn.<List<BrowseMapData>>error(cb -> maps.getFavorites(ApiService.getInstance().getAuthentication(),
                TrafficSettings.getVersionFilter(), ControllerMode.SIMULATOR.getTypeId(), 10, 0, cb));
        // The server refuses the signature with 401, unlike the network failure above.
        assertEquals(401, error.getResponse().getStatus());
        // For this error the screen asks for no other screen and instead shows exactly one error
        // through the view.
        screen.handleError(error, "favorites");
        screen.update(0);
        assertTrue(screen.messages.isEmpty());
        assertEquals(1, shownErrors.size());
    }

    @Test
    public void scoreOfAGameMapReachesItsHighscoreList() throws Exception {
        User user = register();
        // A map of the game's own worlds, whose ids are negative; its score sent as
        // HighscoreSubmitter sends it at the end of a high score run.
        MapEntry map = MapManager.getInstance().getWorld1Group().getChain()[0];
        // The score's map version is the map's game mode group, and its id comes from
        // HighscoreSubmitter.getMapId, as a finished run would send it.
        HighscoreUploadData score = new HighscoreUploadData();
        score.setMapVersion(map.getGameModeGroup());
        score.setScore(42);
        String auth = ApiService.getInstance().getAuthentication();
        StandIn.<MapScoreInfo>call(cb -> ApiService.getInstance().getHighscoreHandler().registerScore(auth, HighscoreSubmitter.getMapId(map), score, cb));

        // As OnlineMapScreen asks for the map page's score info, into the page's list.
        MapScoreInfo info = StandIn.call(cb -> maps.getMapScoreInfo(auth, map.getGameMode().getTypeId(), map.getId(), cb));
        HighscoreList list = new HighscoreList(10, 400, false);
        // One entry on the server, which is also the player's own, gives one row.
        list.setHighscores(info.getTop(), info.getMine());
        assertEquals(1, list.getChildren().size);
        assertEquals(42, info.getTop().get(0).getScore());
        assertEquals(user.getObjectId(), info.getMine().getUserId());
    }

    @Test
    public void ownScoreIsListedOnceWithTheTopTen() throws Exception {
        // Ten entries ranked from row 1, as the server sends MapScoreInfo.getTop().
        List<ServerHighscore> top = new ArrayList<>();
        // Row r has user id r and score 100 - r, so the ten scores run from 99 down to 90.
        for (int row = 1; row <= 10; row++) {
            ServerHighscore entry = new ServerHighscore();
            entry.setUserId(row);
            entry.setScore(100 - row);
            entry.setRow(row);
            top.add(entry);
        }
        // The player's own score is the tenth: GameOverDialog's list shows it once, in its row.
        HighscoreList list = new HighscoreList(10, 400, false);
        // The player's entry is the tenth of the ten, so it is not added again: ten rows, not
        // eleven.
        list.setHighscores(top, top.get(9));
        assertEquals(10, list.getChildren().size);
        // Eleventh: the map page's list (ScoreMapPanel, blank rows filled) shows it under the ten.
        ServerHighscore mine = new ServerHighscore();
        mine.setUserId(11);
        mine.setScore(80);
        mine.setRow(11);
        // The third argument is true here, unlike the list above; with the player eleventh, one
        // row is added under the ten, making eleven.
        HighscoreList page = new HighscoreList(10, 400, true);
        page.setHighscores(top, mine);
        assertEquals(11, page.getChildren().size);
    }
}
