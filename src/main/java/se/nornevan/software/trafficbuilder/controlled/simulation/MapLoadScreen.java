/*
 * Loads a chosen map behind an ad and then hands control back through a message or a pending exit
 * listener. A map that is a BrowseMapEntry is downloaded through the API and parsed from its text
 * lines; any other map is loaded by a task on the shared executor. Both loaders report only
 * through volatile flags (ready, failed, loadError), which update reads on the render loop once
 * the ad listener has set adsFinished. show must run first, because it resets those flags and sets
 * mapData and returnTo before either loader starts.
 */
package se.nornevan.software.trafficbuilder.controlled.simulation;

import java.io.InputStream;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.widget.Layoutable;
import se.nornevan.software.trafficbuilder.screens.IconRingLayout;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.Listener;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;

public class MapLoadScreen extends BaseScreen {

	private MapInfo mapData;
	private GameMode returnTo;
	private final Layoutable screenManager;
	private final AsyncExecutor executor;
	/**
	 * Written by the executor task, the HTTP callback or the ad listener, and read in update, so
	 * they are volatile; ready starts true but show sets it to false before each load.
	 */
	private volatile boolean ready = true;
	private volatile boolean adsFinished;
	private volatile boolean failed;
	private volatile Throwable loadError;
	private ExitListener completion;

	/**
	 * Reads mapData and returnTo, which show assigns before submitting this task.
	 */
	private final AsyncTask<Void> loadTask = new AsyncTask<Void>() {
		@Override
		public Void call() throws Exception {
			try {
				MapSerializer.loadMap(context, mapData);
				// The game mode switches only after loadMap returns without throwing; returnTo is
				// null when show received a bare MapInfo.
				context.setGameMode(returnTo);
				ready = true;
			}
			catch (Throwable t) {
				// The error is only stored here; update clears the map and reports it after the ad
				// completes.
				loadError = t;
			}
			return null;
		}
	};

	public MapLoadScreen(Layoutable screenManager, GameContext context, AsyncExecutor executor) {
		super(context);
		this.screenManager = screenManager;
		this.executor = executor;
	}

	@Override
	public void show(Object parameters) {
		// Cleared before the ad and the load start, so no outcome from an earlier show can end
		// this one.
		ready = false;
		adsFinished = false;
		loadError = null;
		failed = false;

		// The ad is requested even when parameters is null, so adsFinished can still be set and
		// update can still finish.
		ErrorReporter.getInstance().getView().showAd(ApiService.getInstance().getAdsData(), adsListener);

		if (parameters == null) {
			goBack();
			return;
		}

		if (parameters instanceof MapInfo) {
			mapData = (MapInfo) parameters;
			returnTo = null;
		}
		else {
			// Any parameter that is not a MapInfo must be an Object[] holding the map at index 0
			// and the mode to switch to at index 1; any other type throws ClassCastException here.
			Object[] args = (Object[]) parameters;
			mapData = (MapInfo) args[0];
			returnTo = (GameMode) args[1];
		}

		if (mapData != null) {
			screenManager.getContainer().showPanel(IconRingLayout.class);
			if (mapData instanceof BrowseMapEntry) {
				BrowseMapEntry mapEntry = (BrowseMapEntry) mapData;
				// The body is parsed inside the success callback, and loadMapFromLines fills the
				// shared context just as the executor path does.
				ApiService.getInstance().getMapHandler().getMap(mapEntry.getObjectId(), new Callback<Response>() {
					@Override
					public void success(Response o, Response response) {
						InputStream in = null;
						try {
							in = response.getBody().in();

							String[] lines = MapSerializer.readLines(in);

							MapSerializer.loadMapFromLines(context, mapData, lines);
							context.setGameMode(returnTo);
							ready = true;
						}
						catch (Throwable t) {
							System.out.println("Loading error : " + t.getMessage());
							loadError = t;
						}
						finally {
							// The stream is closed in finally whether parsing worked or threw;
							// close errors are ignored.
							if (in != null) {
								try {
									in.close();
								} catch (Exception ignored) {
								}
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						System.out.println("Loading error : " + error.getLocalizedMessage());
						if (error != null) {
							ErrorReporter.getInstance().getView().showError(error.getLocalizedMessage());
						}
						// Unlike loadError, a failed request leads update to go back without
						// clearing the map or reporting, since the error text was already shown.
						failed = true;
					}

				});
			}
			else {
				executor.submit(loadTask);
			}
		}
	}

	@Override
	public void onExit() {
		screenManager.getContainer().hidePanel(IconRingLayout.class);
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);

		// No outcome is acted on until the ad listener fires; checks run in order failed,
		// loadError, ready, so an error wins over a ready flag.
		if (adsFinished) {
			if (failed) {
				mapData = null;
				if (completion != null) {
					completion.onDone();
					completion = null;
				}
				else {
					goBack();
				}
			}
			else if (loadError != null) {
				// Drops whatever the failed load left in the shared context before leaving.
				context.clearMap();
				mapData = null;
				if (completion != null) {
					completion.onDone();
					completion = null;
				} else {
					ErrorReporter.getInstance().report(loadError);
					goBack();
				}
			}
			else if (ready) {
				if (completion != null) {
					completion.onDone();
					completion = null;
				}
				else {
					// With no pending exit listener, a finished load posts "play" to the parent.
					postMessage("play");
				}
			}
		}
	}

	@Override
	public boolean canLeave() {
		// Leaving is only allowed once a failure path has set mapData to null; after a successful
		// load mapData stays set.
		return mapData == null;
	}

	@Override
	public void exit(ExitListener onExit) {
		// Stored rather than run; the next update that reaches an outcome calls it once and nulls
		// it.
		completion = onExit;
	}

	@Override
	public boolean isStackable() {
		return false;
	}

	private final Listener adsListener = new Listener() {
		@Override
		public void onComplete() {
			adsFinished = true;
		}
	};
}
