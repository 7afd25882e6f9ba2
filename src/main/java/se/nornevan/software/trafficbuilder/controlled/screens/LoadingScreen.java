/*
 * Root screen that registers its child screens on an AsyncExecutor, polls the result in update,
 * and once loading is done switches to the screen chosen when loading began. Reload messages
 * restart loading with a different argument for the startup screen. exit(entry) closes the active
 * chain and fetches map metadata over REST. On success or failure it posts a switch back to the
 * startup screen carrying the entry.
 */
package se.nornevan.software.trafficbuilder.controlled.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.controlled.editor.EditController;
import se.nornevan.software.trafficbuilder.controlled.startup.StartupScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;

/**
 * Root level screen that handles loading its sub screens
 */
public class LoadingScreen extends BaseScreen {

    private final GameScreen services;
    private final GameContext config;
    private final AsyncExecutor executor;

    /**
     * False until the first load finishes; it decides whether onShow starts loading or reopens the
     * startup screen.
     */
    private boolean loaded = false;
    /**
     * Non-null only while a load is pending. A second startLoading before it finishes replaces it,
     * so only the latest target is opened.
     */
    private AsyncResult<Void> loadFuture;
    private String pendingArg;
    private Class<? extends BaseScreen> pendingScreen;

    /**
     * Errors are printed and swallowed, so the future still completes and update still switches; a
     * missing screen is then logged by replaceScreen.
     */
    private final AsyncTask<Void> loadTask = new AsyncTask<Void>() {
        @Override
        public Void call() {
            try {
                registerScreens();
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return null;
        }
    };

    public LoadingScreen(GameScreen services, GameContext context, AsyncExecutor executor) {
        super(context);
        this.services = services;
        this.config = context;
        this.executor = executor;
    }

    private void registerScreens() {
        retainScreen(StartupScreen.class);
        retainScreen(EditController.class);
    }

    @Override
    public void onShow(Object arg) {
        // Does not call super, so onEnter, show and refresh are not reached from here; with a
        // child already active nothing happens.
        if (!loaded) {
            startLoading(StartupScreen.class, null);
        } else if (getActiveChild() == null) {
            // re-enter the startup screen
            replaceScreen(StartupScreen.class);
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    protected void onMessage(String message, Object data) {
        // super forwards the message upward first. The two reload messages then reset the panel,
        // clear the factory cache and reload, and differ only in the startup argument.
        super.onMessage(message, data);

        if (message.equals("reloadui")) {
            services.reloadToolPanel();
            ScreenFactory.getInstance().clearCache();
            startLoading(StartupScreen.class, "settings");
        } else if (message.equals("reloaduiwelcome")) {
            services.reloadToolPanel();
            ScreenFactory.getInstance().clearCache();
            startLoading(StartupScreen.class, "welcome");
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Polled each frame; clearing loadFuture makes the switch run once. resetStack left no
        // child, so replaceScreen pushes nothing.
        if (loadFuture != null && loadFuture.isDone()) {
            loaded = true;
            loadFuture = null;
            replaceScreen(pendingScreen, pendingArg);
        }

    }

    private void startLoading(Class<? extends BaseScreen> screenClass, String arg) {
        // Drops the current child and history before loading, without calling the old child's
        // onExit.
        resetStack();
        services.enableNav();

        pendingScreen = screenClass;
        pendingArg = arg;
        loadFuture = executor.submit(loadTask);
    }

    public void exit(final BrowseMapEntry entry) {
        // postRunnable defers the work to the libGDX render thread; a cancelled child exit leaves
        // everything unchanged.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (getActiveChild() != null) {
                    getActiveChild().exit(new ExitListener() {
                        @Override
                        public void onDone() {
                            fetchMapMetadata(entry);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    fetchMapMetadata(entry);
                }
            }
        });
    }

    private void fetchMapMetadata(final BrowseMapEntry entry) {
        // Clears the history, closes the remaining child without pushing it and gives input back
        // to this screen before the request.
        getHistory().clear();
        switchTo(null, null, false);
        services.enableNav();

        ApiService.getInstance().getMapHandler().getMetaData(entry.getMapId(), new Callback<BrowseMapData>() {
            @Override
            public void success(BrowseMapData browseMapData, Response response) {
                // Example: map version 5 against game version 4 calls finish; an equal or lower
                // version stores the metadata.
                if (browseMapData.getGameVersion() > TrafficSettings.getGameVersion()) {
                    entry.finish();
                } else {
                    entry.setMapData(browseMapData);
                }
                // postRunnable makes the switch run on the render thread; the startup screen gets
                // the entry and nothing is pushed.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        replaceScreen(StartupScreen.class, entry, false);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the entry is started without metadata, then the same switch follows.
                entry.start();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        replaceScreen(StartupScreen.class, entry, false);
                    }
                });
            }

        });
    }
}
