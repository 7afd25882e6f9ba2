/*
 * Hosts the main menu screens over a live traffic simulation of a map picked at random from
 * MapManager. show submits loadTask, which loads the map, warms it up with WarmupSimulator and
 * sets mapLoaded; update then turns drawing on and steps the warmup every frame. A one-permit
 * semaphore and the volatile active2 flag coordinate that background task with canLeave, which
 * takes the permit to clear active2. A "loadmap" message is held in pendingMap until the
 * background load has finished or failed, then passed to MapLoadScreen. Dialogs raised in enter
 * set errorShown so the next canLeave closes them and resets to MainMenuState.
 */
package se.nornevan.software.trafficbuilder.controlled.simulation;

import java.util.concurrent.Semaphore;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.screens.OkDialog;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.OnlineMapScreen;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowserScreen;
import se.nornevan.software.trafficbuilder.controlled.account.MapDetailScreen;
import se.nornevan.software.trafficbuilder.controlled.account.UpdatePanel;
import se.nornevan.software.trafficbuilder.controlled.account.AccountPanel;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowseState;
import se.nornevan.software.trafficbuilder.controlled.account.LoginState;
import se.nornevan.software.trafficbuilder.controlled.account.LoginState2;
import se.nornevan.software.trafficbuilder.controlled.account.PreviewPanel;
import se.nornevan.software.trafficbuilder.controlled.account.ProgressState;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.SettingsPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.ResetLightsPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.DebugOverlayPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.LevelCompiler;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TrafficLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerData;

/**
 * Start screen that runs a randomly picked map as an animated background behind the menus.
 */
public class SimulatorScreen extends NetworkScreen {

	private final GameScreen screenSwitcher;
	private final AsyncExecutor executor;

	/**
	 * True from show until onExit or a successful canLeave; loadTask checks it again at each step
	 * so a load that starts after leaving skips the map and the warmup.
	 */
	private volatile boolean active2;

	private final LevelCompiler trafficRunner;
	private WarmupSimulator warmup;

	private MapEntry selectedMap;
	private volatile boolean mapLoaded;
	private volatile Throwable loadError;
	private volatile boolean loadFailed;
	private OkDialog errorDialog;
	private YesNoDialog newerMapDialog;
    private Object pendingMap;

	/**
	 * Level screen that runs the background simulation with scoring disabled.
	 */
	private static class WarmupSimulator extends TrafficLevelScreen {

		public WarmupSimulator(MapView gameRendererView, GameContext context) {
			super(gameRendererView, context);
			// Scoring starts off; countPressedButtons later sets it back to true once the warmup
			// frames have run.
			scoringEnabled = false;
		}

		@Override
		public void resetStack2() {
			super.resetStack2();
		}

		@Override
		protected void spawnVehicle(VehicleType type, LaneSequence routeDef) {
			super.spawnVehicle(type, routeDef);
		}

		@Override
		protected void spawnOfType(VehicleType type, TrafficNode node) {
			super.spawnOfType(type, node);
		}

		/**
		 * Warms the map up: seeds vehicles at some entry nodes, turns all spawners off, then runs
		 * 40 update steps of about 1/30 s each (about 1.33 s of deltas) with gameSpeed at 3.
		 */
		public void countPressedButtons() {
			scoringEnabled = false;
			//
			// 1. Spawn traffic at a random part of the nodes
			//
			for(int i = 0; i < context.getEntryNodes().size(); i++) {
				// Only nodes whose sample exceeds 0.6 get a vehicle.
				if (GameUtils.nextFirstSample() > 0.6f) {
					TrafficNode node = (TrafficNode) context.getEntryNodes().get(i);
					spawnOfType(VehicleType.NORMAL_TRAFFIC, node);
				}
			}

			//
			// 2. Stop the nodes from spawning more
			//
			for(int i = 0; i < context.getEntryNodes().size(); i++) {
				((TrafficNode) context.getEntryNodes().get(i)).setSpawnersEnabled(false);
			}

			//
			// 3. Run the simulation ahead at triple speed
			//
			final int numFrames = 40;
			final float stepTime = 0.0333333333f;
			gameSpeed = 3;
			for(int i = 0; i < numFrames; i++) {
				update(stepTime);
			}
			// Speed and scoring are restored after the warmup, so the background scene then runs
			// at normal speed.
			gameSpeed = 1;
			scoringEnabled = true;
		}
	}

	/**
	 * One permit: loadTask holds it for the whole load, and canLeave takes it to clear active2, so
	 * leaving waits for a running load to finish.
	 */
	private final Semaphore lock = new Semaphore(1);
	private boolean errorShown = false;

	private final AsyncTask<Void> loadTask = new AsyncTask<Void>() {

		@Override
		public Void call() throws Exception {
			try {
				// Checked before taking the permit, so a task that starts after the screen was
				// left does nothing and mapLoaded stays false.
				if (active2) {
					lock.acquire();

					// Load map
					if (active2) {
						MapSerializer.loadMap(context, selectedMap);
					}

					// Warm up the simulation
					context.setGameMode(GameMode.SIMULATOR);
					// Checked again after loading, so leaving during loadMap skips starting the
					// runner and the warmup.
					if (active2) {
						context.getWeatherControl().setWeather(WeatherCycle.Weather.CLEAR);
						trafficRunner.start();
						context.getStatistics().reset();
						context.getStatistics().setEnabled(false);
						warmup.countPressedButtons();
					}
					// The environment is set to clear weather and summer even when active2 was
					// cleared, before mapLoaded is published.
					context.getEnvironment().configure(WeatherCycle.toMinutes(4, 0), true, WeatherCycle.Weather.CLEAR, WeatherCycle.Season.SUMMER);

					// Set even if active2 went false; update checks active2 as well before it
					// turns drawing on.
					mapLoaded = true;

					lock.release();
				}
			} catch (Throwable e) {
				// loadFailed lets a pending "loadmap" go ahead; the permit is released here
				// because the release in the try block is skipped when anything throws.
				loadError = e;
				loadFailed = true;
				lock.release();
			}
			return null;
		}
	};

	public SimulatorScreen(GameScreen screenSwitcher, BackdropPane backdrop, GameContext context, AsyncExecutor executor) {
		super(backdrop, context);

		this.screenSwitcher = screenSwitcher;
		this.executor = executor;

		// The runner and the warmup share the backdrop and the context that loadTask fills.
		trafficRunner = new LevelCompiler(backdrop, context);
		warmup = new WarmupSimulator(backdrop, context);

		retainScreen(ProgressState.class);
		retainScreen(MainMenuState.class);
		retainScreen(PreviewPanel.class);
		retainScreen(SettingsPanel.class);
		retainScreen(UpdatePanel.class);
		retainScreen(MapBrowserScreen.class);
		retainScreen(MapDetailScreen.class);
		retainScreen(MapBrowseState.class);
		retainScreen(LoginState.class);
		retainScreen(LoginState2.class);
		retainScreen(OnlineMapScreen.class);
		retainScreen(AccountPanel.class);
		retainScreen(ResetLightsPanel.class);
		retainScreen(DebugOverlayPanel.class);
	}

	@Override
	public <T extends BaseScreen> T resolveScreen(Class<T> clz) {
		// A SettingsPanel resolved through this screen is marked as not opened from a game.
		BaseScreen screen = super.resolveScreen(clz);
		if (screen instanceof SettingsPanel) {
			((SettingsPanel) screen).setFromGame(false);
		}
		return (T) screen;
	}

	@Override
	protected void enter(Object parameter) {
		// Parameters are matched in order: "settings", "welcome", logged in or forced welcome, a
		// browse entry, then anything else as the random-map start.
		if (parameter != null && parameter instanceof String && ((String) parameter).equals("settings")) {
			openChain(new Class[]{MainMenuState.class, SettingsPanel.class});
		}
		else if (parameter != null && parameter instanceof String && ((String) parameter).equals("welcome")) {
			openChain(new Class[]{MainMenuState.class, AccountPanel.class});
		}
		else if (AccountManager.getInstance().isLoggedIn() || TrafficSettings.forceWelcome) {
			openChain(new Class[]{MainMenuState.class, AccountPanel.class});
		}
		else if (parameter instanceof BrowseMapEntry) { // Start specific map
			final BrowseMapEntry mapEntry = (BrowseMapEntry) parameter;
			// A started entry shows the map-deleted dialog and returns before super.enter;
			// errorShown makes the next canLeave close it.
			if (mapEntry.isStarted()) {
				if (errorDialog == null) {
					errorDialog = location.getOverlay().obtain(OkDialog.class);
				}
				errorDialog.setContent(Strings.get("err_error"), Strings.get("err_map_deleted"), Strings.get("qOk"));
				errorDialog.setListener(dialogListener);
				location.getOverlay().show(errorDialog);
				errorShown = true;
				return;
			}
			else if (!mapEntry.isFinished()) {
				openChain(new Class[]{MainMenuState.class, OnlineMapScreen.class});
				// An unfinished entry is rewrapped as a maps2 BrowseMapEntry from its map data and
				// passed to enterActive, again skipping super.enter.
				super.enterActive(parameter, new se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry(mapEntry.getMapData()));
				return;
			}
			else {
				// A finished entry asks whether to update; errorShown routes both answers through
				// canLeave.
				if (newerMapDialog == null) {
					newerMapDialog = location.getOverlay().obtain(YesNoDialog.class);
				}
				newerMapDialog.setListener(newerMapListener);
				newerMapDialog.setMessageKey("NewerMap");
				location.getOverlay().show(newerMapDialog);
				errorShown = true;
			}
		}
		else { // Start random map
			// Only when no child screen is open: the update panel opens if the server reports a
			// higher game version or forceUpdate is set, else the main menu.
			if (getActiveChild() == null) {
				final ServerData serverData = ApiService.getInstance().getServerData();
				if ((serverData != null
						&& serverData.getGameVersion() > TrafficSettings.getGameVersion())
						|| TrafficSettings.forceUpdate)
				{
					openChain(new Class[]{MainMenuState.class, UpdatePanel.class});
				}
				else {
					jumpTo(MainMenuState.class);
				}
			}
		}
		super.enter(parameter);
	}

	@Override
	public void show(Object parameters) {
		active2 = true;

		context.clearMap();
		location.setMenuActive(true);
		location.getRenderer().setDrawing(false);
		location.getCamera().stop();
		location.getRenderer().setBackgroundMode(true);

		// Select map
		int pickedMap = (int) (GameUtils.nextFirstSample() * MapManager.getInstance().getAllMapRecords().size());
		// The sample scaled by the record count and truncated gives the index, e.g. 0.5 with 10
		// records picks index 5; this needs a non-empty list and a sample below 1.
		selectedMap = (MapEntry) MapManager.getInstance().getAllMapRecords().get(pickedMap);

		// Load map
		mapLoaded = false;
		// Flags are reset before submit so update waits for this load, not a previous one.
		loadError = null;
		loadFailed = false;
        executor.submit(loadTask);

		location.getRenderer().getScroller().setOffset(0);

		SoundManager.getInstance().playMusic();
	}

	@Override
	public void onExit() {
		// Clearing active2 makes a running loadTask skip its remaining steps; the runner is
		// cancelled only if the load had not finished.
		active2 = false;
		location.getRenderer().setDrawing(false);
		location.getCamera().stop();
		if (!mapLoaded) { // Map load & compile still in progress
			trafficRunner.cancel();
		}
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);

        // A requested map opens only after the background load has ended, so the two loads do not
        // fill the shared context at once; returning skips the warmup this frame.
        if (pendingMap != null && (mapLoaded || loadFailed)) {
            screenSwitcher.finishTransition();
            openScreen(MapLoadScreen.class, pendingMap);
            pendingMap = null;
            return;
        }
        // Runs once per load: turning drawing on makes the isDrawing check fail on later frames.
        if (mapLoaded && !location.getRenderer().isDrawing() && active2) {
            warmup.show(null);
            warmup.resetStack2();
            location.setSimulationActive(true);
            location.getRenderer().setDrawing(true);
            location.getCamera().start();
        }

		// The warmup keeps simulating every frame after the load, even before drawing is on.
		if (mapLoaded) {
			warmup.update(deltaTime);
		}
	}

	@Override
	public void draw(float deltaTime) {
		super.draw(deltaTime);

		// The load error is printed once and then cleared; loadFailed stays set.
		if (loadError != null) {
			System.out.println(">> Failed to load background map");
			loadError.printStackTrace();
			loadError = null;
		} else if (mapLoaded) {
			warmup.draw(deltaTime);
		}
	}

	@Override
	protected void onMessage(String type, Object message) {
		if (type.equals("loadmap")) {
			// The map is not opened here; update opens MapLoadScreen once the background load has
			// ended.
			screenSwitcher.startTransition();
			pendingMap = message;
		}
		else if (type.equals("seeauthor")) {
            canLeave();
			canLeave();
			// Replaces this screen with the map browser, passing the message on.
			replaceScreen(MapBrowseState.class, message);
		}
		else {
			super.onMessage(type, message);
		}
	}

	@Override
	public boolean canLeave() {
		// While a dialog raised in enter is up, leaving closes both dialogs, detaches their
		// listeners, clears the history and shows the main menu, but reports false.
		if (errorShown) {
			errorShown = false;
			location.getOverlay().remove(errorDialog);
			location.getOverlay().remove(newerMapDialog);
			if (errorDialog != null) {
				errorDialog.setListener(null);
			}
			if (newerMapDialog != null) {
				newerMapDialog.setListener(null);
			}
			if (getHistory() != null) {
				getHistory().clear();
			}
			replaceScreen(MainMenuState.class, null, false);
			return false;
		}
		else {
			if (super.canLeave()) {
				try {
					// Blocks until a running loadTask releases the permit, so active2 cannot
					// change in the middle of a load; an interrupt leads to the false return.
					lock.acquire();
					active2 = false;
					lock.release();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	/**
	 * Confirming the error dialog goes through canLeave, which closes it because errorShown is
	 * set.
	 */
	private final OkDialog.OkDialogListener dialogListener = new OkDialog.OkDialogListener() {
		@Override
		public void onOk() {
			canLeave();
		}
	};

	private final YesNoDialog.YesNoListener newerMapListener = new YesNoDialog.YesNoListener() {

		@Override
		public void onYes() {
			// Opens the update view and then closes the dialog through canLeave, as onNo does
			// without opening it.
			ErrorReporter.getInstance().getView().openUpdate();
			canLeave();
		}

		@Override
		public void onNo() {
			canLeave();
		}
	};
}
