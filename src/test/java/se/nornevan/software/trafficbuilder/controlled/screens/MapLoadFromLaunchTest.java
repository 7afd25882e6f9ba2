/*
 * Shares a one-road map through the server's REST handlers as a freshly registered user, then
 * opens MapLoadScreen inside StartupScreen with an entry built from the server's metadata for that
 * map id. A navigator that only records messages replaces screen switching, and a proxy MainView
 * finishes ads at once and records errors. The looper and startup's update are pumped until the
 * first message is posted, then the test expects exactly "play", no errors, and a context holding
 * the map's name, id, roads and nodes. Setup clears preferences and the map list before anything
 * is built; teardown disposes the factory before the executor.
 */
package se.nornevan.software.trafficbuilder.controlled.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.MapHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.Listener;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.controlled.simulation.MapLoadScreen;
import se.nornevan.software.trafficbuilder.controlled.startup.StartupScreen;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.standin.server.SharedStandIn;

/**
 * A map opened from a notification or a launch intent (job 23), the game's side: the entry for the
 * map id the launcher hands on is filled from the server's metadata as LoadingScreen does, and
 * MapLoadScreen, opened in StartupScreen, downloads the map from the server stand-in into the
 * game, then asks to play it. Under Robolectric, as retrofit answers on Android's main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = SharedStandIn.SANDBOX)
public class MapLoadFromLaunchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HeadlessApplication app;
    private Files files;
    private AsyncExecutor executor;
    /**
     * Filled by the proxy view's showError and checked to be empty once the map has loaded.
     */
    private final List<String> errors = new ArrayList<>();

    @Before
    public void start() throws Exception {
        SharedStandIn.start();
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(folder.getRoot());
        TrafficSettings.getInstance().clearPreferences();
        MapManager.getInstance().reset();
        executor = new AsyncExecutor(1);
        // The platform's view: ads end at once (none are filled here), errors are noted.
        ErrorReporter.getInstance().setView((MainView) Proxy.newProxyInstance(MainView.class.getClassLoader(),
                new Class<?>[] {MainView.class}, (proxy, method, args) -> {
                    // Ads are finished at once by calling the Listener passed as the second
                    // argument, so a flow waiting on an ad goes on.
                    if (method.getName().equals("showAd") || method.getName().equals("loadAds")) {
                        ((Listener) args[1]).onComplete();
                    } else if (method.getName().equals("showError")) {
                        errors.add((String) args[0]);
                    }
                    // Methods returning String get an empty string; every other method gets null.
                    return method.getReturnType() == String.class ? "" : null;
                }));
    }

    @After
    public void stop() {
        ScreenFactory.getInstance().dispose();
        executor.dispose();
        // Clears the proxy view so it does not reach into later tests.
        ErrorReporter.getInstance().setView(null);
        MapManager.getInstance().reset();
        TrafficSettings.getInstance().clearPreferences();
        Gdx.files = files;
        app.exit();
    }

    /**
     * Turns a retrofit callback call into a blocking one: success stores the value, failure the
     * error, and the main looper is idled for up to ten seconds until one arrives. An error
     * becomes an AssertionError with it as cause; a timeout leaves the result null, which is
     * returned as is.
     */
    private static <T> T call(Consumer<Callback<T>> request) {
        final AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T value, Response response) {
                // A null value is swapped for the Response, so a call with no body still ends the
                // wait loop; uploadFile relies on this with T as Response.
                result.set(value == null ? response : value);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        // A null result from a timeout is not a RetrofitError, so it is returned rather than
        // thrown.
        if (!(result.get() instanceof RetrofitError)) {
            @SuppressWarnings("unchecked")
            T value = (T) result.get();
            return value;
        }
        throw new AssertionError("request failed", (RetrofitError) result.get());
    }

    /** A map with one road, saved and shared by a new user as MapBrowserScreen shares it; its id. */
    private static long share(String name) throws Exception {
        // Built in its own context, apart from the one the game later loads the map into.
        GameContext built = new GameContext();
        built.getMapSettings().setMapDetails(ControllerMode.SIMULATOR, name, "From a notification");
        Vector2 from = new Vector2(0, 0);
        Vector2 to = new Vector2(400, 0);
        int width = RoadType.TRAFFIC_LANE.createSegment().getWidth();
        CurveBuilder.createRoad(RoadType.TRAFFIC_LANE, built,
                CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width).updateState(true);
        // Saving writes the map file; the file at map.getTexture() is then what gets uploaded.
        LocalMap map = MapSerializer.newMap();
        MapSerializer.saveMap(built, map, false);

        MapHandler maps = ApiService.getInstance().getMapHandler();
        // Registering an empty User gives an id and key, which become the Basic auth used for both
        // map calls.
        User user = call(cb -> ApiService.getInstance().getUserHandler().registerUser(new User(), cb));
        String auth = BasicAuth.encodeBasicAuth(String.valueOf(user.getObjectId()), user.getKey());
        UploadMapData data = new UploadMapData();
        data.constructUploadMapData(map);
        // The id the server gives the new map record is what the file upload and the return value
        // use.
        long mapId = call(cb -> maps.addMap(auth, data, cb));
        // The explicit type argument fixes T as Response, since the lambda alone gives no type to
        // infer it from.
        MapLoadFromLaunchTest.<Response>call(cb -> maps.uploadFile(auth, mapId, map.getTexture().extension(),
                new TypedFile("application/octet-stream", map.getTexture().file()), cb));
        return mapId;
    }

    @Test
    public void theMapHandedOnIsDownloadedIntoTheGameAndPlayed() throws Exception {
        long mapId = share("Harbour crossing");

        GameContext context = new GameContext();
        GameScreen host = new GameScreen(context);
        host.resize(800, 600);
        // Initialized only after sharing, so the factory's screens start from a map already on the
        // server.
        ScreenFactory.getInstance().initialize(host, context, executor);
        StartupScreen startup = ScreenFactory.getInstance().get(StartupScreen.class);
        final List<String> posted = new ArrayList<>();
        // Records each message; goBack does nothing and switchTo and resolveScreen return null, so
        // no screen really switches and "play" is only seen here.
        startup.setNavigator(new BaseScreen.ScreenNavigator() {
            @Override
            public void onMessage(String message, Object data) {
                posted.add(message);
            }

            @Override
            public void goBack() {
            }

            @Override
            public BaseScreen switchTo(Class<? extends BaseScreen> screenClass, Object args, boolean stack) {
                return null;
            }

            @Override
            public <T extends BaseScreen> T resolveScreen(Class<T> screenClass) {
                return null;
            }
        });

        // The launcher hands on the map id; LoadingScreen fetches the map's metadata for it.
        BrowseMapData meta = call(cb -> ApiService.getInstance().getMapHandler().getMetaData(mapId, cb));
        // The entry built from the metadata is handed on as the screen's argument, as the
        // launcher's map id arrives.
        BaseScreen loading = startup.replaceScreen(MapLoadScreen.class, new BrowseMapEntry(meta));
        assertSame(ScreenFactory.getInstance().get(MapLoadScreen.class), loading);
        // Each pass idles the looper to deliver download callbacks and runs a startup frame; the
        // loop ends on the first posted message or after ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (posted.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            startup.update(1 / 30f);
        }

        // Exactly one message, "play": any other or an extra one changes the string.
        assertEquals("[play]", posted.toString());
        assertEquals("[]", errors.toString());
        assertEquals("Harbour crossing", context.getMapSettings().getMapName());
        // The map info the game keeps must be a BrowseMapEntry carrying the shared map's id.
        assertEquals(mapId, ((BrowseMapEntry) context.getMapInfo()).getObjectId());
        assertFalse(context.getRoads().isEmpty());
        // The straight road has a node at each end, so the download brought at least two.
        assertTrue(context.getNodes().size() >= 2);
    }
}
