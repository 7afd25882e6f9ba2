/*
 * Shows one map's detail panel and runs its online actions: votes, favourites, scores, paged
 * comments, download, and deleting or replacing an online map with a local one. A single int state
 * decides which panel is up and how canLeave steps back, and every dialog listener routes its
 * close through canLeave. Entry shows the loading panel and fires score and voting requests;
 * onScoreInfoLoaded ends loading, shows the panel and points the comment loader at the map, which
 * update then polls each frame. Network replies that touch the UI are moved to the render thread
 * with Gdx.app.postRunnable.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.codec.KeyTable;
import se.nornevan.software.trafficbuilder.controlled.RsaEncryptor;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.download.DownloadTask;
import se.nornevan.software.trafficbuilder.controlled.download.DownloadTask.DownloadListener;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.Comment;
import se.nornevan.software.trafficbuilder.controlled.rest.model.CommentData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ProgressTypedFile;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerHighscore;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen.ExitListener;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.screens.IconRingLayout;
import se.nornevan.software.trafficbuilder.screens.OkDialog;
import se.nornevan.software.trafficbuilder.screens.OkDialog.OkDialogListener;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog.YesNoListener;
import se.nornevan.software.trafficbuilder.ui.comments.MapDetailPanel;
import se.nornevan.software.trafficbuilder.ui.comments.MapDetailPanel.MapDetailListener;
import se.nornevan.software.trafficbuilder.mapui.ReplaceSelect;
import se.nornevan.software.trafficbuilder.mapui.ReplaceSelect.ReplaceSelectListener;

public class OnlineMapScreen extends NetworkScreen {
	
	/**
	 * Values of state; each one fixes which panel is up and what canLeave does on back, and
	 * STATE_INFO is the resting state with the detail panel shown.
	 */
	private static final int STATE_INFO = 1;
	private static final int STATE_CONFIRM_DELETE = 7;
	private static final int STATE_CONFIRM_DELETE_PENDING = 8;
	private static final int STATE_CHOOSE_REPLACE = 9;
	private static final int STATE_CONFIRM_REPLACE = 10;
	private static final int STATE_CONFIRM_UPDATE_PENDING = 11;
	private static final int STATE_CANNOT_USE = 12;
	private static final int STATE_LOADING_MAP = 14;
	private static final int STATE_LOADING = 15;
	private static final int STATE_REPORT_COMMENT = 16;
	private static final int STATE_DELETE_COMMENT = 18;
	
	private MapDetailPanel infoPanel;
	private YesNoDialog confirmDialog;
	private OkDialog messageDialog;
	private ReplaceSelect mapListPanel;
	
	private IconRingLayout loadingPanel;

	/**
	 * Map being shown; it is kept across enter calls when no MapInfo is passed, and
	 * ScoreInfoCallback compares it by identity to drop stale replies.
	 */
	private MapInfo currentMap;
	/**
	 * Comment that the next text input replies to, or that a report or delete confirmation acts
	 * on; null makes the next input a top-level comment.
	 */
	private Comment replyTarget;
	
	private int state = STATE_INFO;

	/**
	 * Reused list of local maps that may replace the online one, rebuilt on each onUpdate.
	 */
	private final List<LocalMap> mapChoices = new ArrayList<>();
	/**
	 * Maps left by clicking an author, at most three, with the oldest dropped first.
	 */
	private final Stack<MapInfo> mapHistory = new Stack<>();
	/**
	 * Local map picked in the replace list, read when the replace is confirmed.
	 */
	private LocalMap replacementMap;

	/**
	 * Exit callback held while the screen is still loading, run once from onScoreInfoLoaded.
	 */
	private ExitListener pendingCallback;

	public OnlineMapScreen(BackdropPane backdrop, GameContext context) {
		super(backdrop, context);
	}

	/**
	 * The panel registry of the backdrop, reached here as navigator.getStage().
	 */
	private final PanelHost navigator = new PanelHost();

	/**
	 * Looks the backdrop up through location on every call instead of holding it.
	 */
	private class PanelHost {
		se.nornevan.software.trafficbuilder.widget.ActorContainer getStage() {
			return location.getBackdrop();
		}
	}

	/**
	 * Tells the parent screens (the map browsers reload their page on it).
	 */
	private void showMessage(String message) {
		postMessage(message);
	}

	@Override
	public void enter(Object param) {
		
		// STATE_LOADING makes canLeave refuse and exit defer until onScoreInfoLoaded runs.
		state = STATE_LOADING;
		// A param that is not a MapInfo keeps the previous currentMap, so the first call must pass
		// a MapInfo.
		if (param instanceof MapInfo) {
			currentMap = (MapInfo)param;
		}
		
		// The detail panel class depends on the map's game mode, so it is looked up on every
		// entry, while the other panels are fetched only once.
		infoPanel = navigator.getStage().getPanel(currentMap.getGameMode().getOnlineMapInfoPanel());
		// Listeners are set again on each entry because onExit clears them.
		infoPanel.setListener(infoListener);
		if (confirmDialog == null) {
			confirmDialog = navigator.getStage().getPanel(YesNoDialog.class);
		}
		confirmDialog.setListener(confirmListener);
		if (messageDialog == null) {
			messageDialog = navigator.getStage().getPanel(OkDialog.class);
		}
		messageDialog.setListener(messageListener);
		if (mapListPanel == null) {
			mapListPanel = navigator.getStage().getPanel(ReplaceSelect.class);
		}
		mapListPanel.setListener(mapListListener);
		if (loadingPanel == null) {
			loadingPanel = navigator.getStage().getPanel(IconRingLayout.class);
		}
		navigator.getStage().show(loadingPanel);
		
		if (ApiService.getInstance().isInternetAvailable()) {

			if (currentMap.getGameMode() == ControllerMode.TRAFFIC_CONTROLLER) {
				if (currentMap instanceof BrowseMapEntry || currentMap instanceof MapEntry) {

					// An empty MapScoreInfo fills the score area before the request returns.
					applyScoreInfo(new MapScoreInfo());

					// Browsed maps are keyed by their object id, own map entries by getId.
					long mapId = (currentMap instanceof BrowseMapEntry) ? ((BrowseMapEntry) currentMap).getObjectId() : ((MapEntry) currentMap).getId();
					// The reply is tagged with this map so a late answer for an earlier map is
					// ignored.
					ApiService.getInstance().getMapHandler().getMapScoreInfo(
							ApiService.getInstance().getAuthentication(),
							currentMap.getGameMode().getTypeId(),
							mapId,
							new ScoreInfoCallback(currentMap));
				}
			}
		}

		// Only browsed maps have votes and favourites; without internet or for any other map type
		// onScoreInfoLoaded runs at once, ending loading synchronously.
		if (ApiService.getInstance().isInternetAvailable() && currentMap instanceof BrowseMapEntry) {
			ApiService.getInstance().getMapHandler().getMapVoting(
					ApiService.getInstance().getAuthentication(),
					((BrowseMapEntry) currentMap).getObjectId(),
					scoreCallback);
		}
		else {
			onScoreInfoLoaded(null);
		}
	}
	
	@Override
	public void onExit() {
		// Cleared listeners keep panel events from reaching this screen after it leaves; mapId -1
		// marks the comment loader done so update stops requesting.
		infoPanel.setListener(null);
		navigator.getStage().hide(infoPanel);
		messageDialog.setListener(null);
		confirmDialog.setListener(null);
		mapListPanel.setListener(null);
		commentLoader.setMapId(-1);
	}
	
	@Override
	public boolean canLeave() {
		// Serves as the back step: loading and pending states block leaving, dialog states step
		// back one panel and return false, and only STATE_INFO reaches the base screen.
		switch(state) {
		case STATE_LOADING:
		case STATE_LOADING_MAP:
			return false;
		case STATE_CONFIRM_DELETE:
			state = STATE_INFO;
			navigator.getStage().show(infoPanel);
			navigator.getStage().hide(confirmDialog);
			return false;
		case STATE_CHOOSE_REPLACE:
			state = STATE_INFO;
			navigator.getStage().show(infoPanel);
			navigator.getStage().hide(mapListPanel);
			return false;
		// From the replace confirmation, back returns to the map list rather than the detail
		// panel, so another map can be picked.
		case STATE_CONFIRM_REPLACE:
			state = STATE_CHOOSE_REPLACE;
			navigator.getStage().show(mapListPanel);
			navigator.getStage().hide(confirmDialog);
			return false;
		// Pending requests cannot be backed out of; cancelPending or the success handlers end
		// these states.
		case STATE_CONFIRM_DELETE_PENDING:
		case STATE_CONFIRM_UPDATE_PENDING:
			return false;
		case STATE_REPORT_COMMENT:
			state = STATE_INFO;
			navigator.getStage().hide(confirmDialog);
			navigator.getStage().show(infoPanel);
			return false;
		case STATE_CANNOT_USE:
			state = STATE_INFO;
			navigator.getStage().show(infoPanel);
			navigator.getStage().hide(messageDialog);
			return false;
		case STATE_DELETE_COMMENT:
			state = STATE_INFO;
			navigator.getStage().hide(confirmDialog);
			navigator.getStage().show(infoPanel);
			return false;
		default:
			return super.canLeave();
		}
	}
	
	private final CommentLoader commentLoader = new CommentLoader();

	@Override
	public void update(float delta) {
		super.update(delta);
		// Runs every frame; the loader itself decides whether a page request is due.
		commentLoader.load();
	}

	/**
	 * Only undoes the two pending states, so a failure arriving in any other state leaves the
	 * screen as it is.
	 */
	private void cancelPending() {
		if (state == STATE_CONFIRM_UPDATE_PENDING || state == STATE_CONFIRM_DELETE_PENDING) {
			state = STATE_INFO;
			navigator.getStage().hide(loadingPanel);
			navigator.getStage().show(infoPanel);
		}
	}
	
	private final MapDetailListener infoListener = new MapDetailListener() {
		
		// Set while a comment is in flight so a second submit is dropped; cleared on success on
		// the render thread, or on failure.
		private boolean sending = false;
		private final TextInputListener commentInput = new TextInputListener() {
			
			@Override
			public void input(String text) {
				float scroll = infoPanel.getScrollPosition();
				infoPanel.scrollTo(scroll);

				final BrowseMapEntry entry = (BrowseMapEntry) currentMap;
				// Null, empty or blank input sends nothing.
				if (!sending && text != null && text.trim().length() > 0) {
					sending = true;
					CommentData data = new CommentData();
					// A reply carries the user of the target comment; a top-level comment leaves
					// it unset.
					if (replyTarget != null) {
						data.setReplyToUserId(replyTarget.getUser());
					}
					data.setContent(text);
					data.setRtl(Strings.isRtl());
					ApiService.getInstance().getCommentHandler().addComment(
							ApiService.getInstance().getAuthentication(), entry.getObjectId(), data, new Callback<Comment>() {
								@Override
								public void success(Comment comment, Response response) {
									// The panel update runs on the render thread; the scroll
									// position is saved and restored around the comment swap so
									// the view does not jump.
									Gdx.app.postRunnable(new Runnable() {
										@Override
										public void run() {
											float scroll = infoPanel.getScrollPosition();
											infoPanel.setDescription((String) null);
											infoPanel.replaceComment(comment);
											infoPanel.scrollTo(scroll);
											sending = false;
										}
									});
								}

								@Override
								public void failure(RetrofitError error) {
									sending = false;
								}
							});

				}
			}

			@Override
			public void canceled() {
			}
			
		};
		
		@Override
		public void onEditDescription() {
			// Clearing replyTarget makes this a new top-level comment, not a reply to the last
			// target.
			replyTarget = null;
			ErrorReporter.getInstance().getView().showTextInput(
					commentInput,
					Strings.get("mm_write_comment"),
					infoPanel.getDescription(),
					"",
					512);
		}
		
		@Override
		public void onToggle(final boolean in) {
			final BrowseMapEntry entry = (BrowseMapEntry) currentMap;
			// The control stays hidden until the request returns, so repeated taps cannot send
			// overlapping requests.
			infoPanel.setPlayVisible(false);
			ApiService.getInstance().getMapHandler().favoriteMap(
					ApiService.getInstance().getAuthentication(),
					entry.getObjectId(), in, new Callback<Response>() {
						@Override
						public void success(Response result, Response response) {
							// Local favourite state changes only after the server accepted the
							// toggle.
							entry.setFavorited(in);
							infoPanel.setPlayCount(in, entry.getFavorites());
							infoPanel.setPlayVisible(true);
						}

						@Override
						public void failure(RetrofitError error) {
							handleError(error, "vote");
							infoPanel.setPlayVisible(true);
						}
					});
		}
		
		@Override
		public void onRate(final boolean t) {
			final BrowseMapEntry entry = (BrowseMapEntry) currentMap;

			// The vote carries a signed string: the user id, a KeyTable string built from the
			// int-cast sum of user and map ids, the map id and the view key are joined, then
			// encrypted together with the uid and key.
			final String key = ErrorReporter.getInstance().getView().getKey();
			long id = AccountManager.getInstance().getUser().getObjectId();
			String message = "" + id + KeyTable.buildKeyString((int) (id+entry.getObjectId()), 0, 2)+entry.getObjectId()+key;

			String uid = AccountManager.getInstance().getOrCreateUid(key);
			String signed;
			try {
				signed = RsaEncryptor.encrypt(uid + "#" + key + "|" + message);
			} catch (Exception e) {
				e.printStackTrace();
				signed = "";
			}

			// Hidden during the request, as with the favourite control.
			infoPanel.setVotingVisible(false);
			ApiService.getInstance().getMapHandler().voteOnMap(
					ApiService.getInstance().getAuthentication(),
					entry.getObjectId(),
					t,
					key,
					signed,
					new Callback<Response>() {
						@Override
						public void success(Response result, Response response) {
							entry.setVote(t);
							infoPanel.setVoteCounts(t, entry.getVotesUp(), entry.getVotesDown());
							infoPanel.setVotingVisible(true);
						}

						@Override
						public void failure(RetrofitError error) {
							handleError(error, "vote");
							infoPanel.setVotingVisible(true);
						}
					});
		}

		@Override
		public void onUpdate() {
			
			// Only maps saved at the current settings version and without waypoints are offered as
			// replacements.
			mapChoices.clear();
			List<LocalMap> maps = MapManager.getInstance().getUserMaps();
			for (int i = 0; i < maps.size(); i++) {
				LocalMap m = maps.get(i);
				if (m.getVersion() == TrafficSettings.getCurrentVersion() && !m.isWaypointsEnabled()) {
					mapChoices.add(m);
				}
			}
			
			// With no eligible map a message is shown instead; its OK goes through canLeave back
			// to the detail panel.
			if (mapChoices.isEmpty()) {
				state = STATE_CANNOT_USE;
				navigator.getStage().hide(infoPanel);
				messageDialog.setMessageKey("NoMaps");
				navigator.getStage().show(messageDialog);
			}
			else {
				state = STATE_CHOOSE_REPLACE;
				navigator.getStage().hide(infoPanel);
				mapListPanel.setMaps(mapChoices);
				navigator.getStage().show(mapListPanel);
			}
		}

		@Override
		public void onDelete(Comment comment) {
			// Stores the comment so onYes can delete it once confirmed.
			replyTarget = comment;
			confirmDialog.setMessageKey("Remove");
			confirmDialog.setListener(confirmListener);
			navigator.getStage().hide(infoPanel);
			navigator.getStage().show(confirmDialog);
			state = STATE_DELETE_COMMENT;
		}

		@Override
		public void onReply(Comment comment) {
			// Stored as replyTarget so commentInput attaches the target's user to the new comment.
			replyTarget = comment;
			ErrorReporter.getInstance().getView().showTextInput(
					commentInput,
					Strings.get("mm_reply"),
					infoPanel.getDescription(),
					"",
					512);
		}

		@Override
		public void onReport(Comment comment) {
			// The confirmation dialog is shared, and the state set here decides in onYes whether
			// it reports or deletes.
			replyTarget = comment;
			confirmDialog.setMessageKey("Confirm");
			confirmDialog.setListener(confirmListener);
			navigator.getStage().hide(infoPanel);
			navigator.getStage().show(confirmDialog);
			state = STATE_REPORT_COMMENT;
		}
		
		@Override
		public void onPlayMode(GameMode mode) {
			// Hands the map and chosen mode on as a loadmap message.
			postMessage("loadmap", new Object[]{currentMap, mode});
		}
		
		@Override
		public void onDownload() {
			// STATE_LOADING_MAP blocks canLeave until restoreInfo or finishLoad runs.
			state = STATE_LOADING_MAP;
			navigator.getStage().hide(infoPanel);
			navigator.getStage().show(loadingPanel);

			final BrowseMapEntry entry = (BrowseMapEntry) currentMap;
			// The new local map takes name and description from the online entry and the current
			// time as its timestamp; its content comes from the downloaded body.
			final LocalMap localMap = MapSerializer.newMap();
			localMap.setDescription(entry.getDescription());
			localMap.setTimestamp(System.currentTimeMillis());
			localMap.setName(entry.getName());
			ApiService.getInstance().getMapHandler().getMap(entry.getObjectId(), new Callback<Response>() {
						@Override
						public void success(Response response, Response response2) {
							InputStream is = null;
							try {
								is = response2.getBody().in();
								// On a parse or read error the info panel is restored and no
								// thumbnail is fetched.
								MapSerializer.saveLines(MapSerializer.readGzipLines(is), localMap);
							} catch (Exception e) {
								System.out.println("Loading error : " + e.getMessage());
								restoreInfo();
								return;
							}
							finally {
								if (is != null) {
									try {
										is.close();
									} catch (Exception e) {
										// Do not care
									}
								}
							}

							// The thumbnail is fetched only after the map body was saved; a failed
							// thumbnail still completes the download, leaving the map without one.
							DownloadTask task = new DownloadTask();
							task.start(entry.getThumbnailPath(), new DownloadListener() {
								@Override
								public void onLoaded(String id, Texture texture, Pixmap pixmap) {
									PixmapIO.writePNG(Gdx.files.local(localMap.getThumbnailPath()), pixmap);
									// Disposed right after writing; nothing else in this listener
									// keeps the pixmap.
									pixmap.dispose();
									finishLoad();
								}

								@Override
								public void onFailed(String id) {
									finishLoad();
								}
							});
							task.run();
						}

						@Override
						public void failure(RetrofitError e) {
							System.out.println("Loading error : " + e.getLocalizedMessage());
							restoreInfo();
						}

						// Both helpers move UI changes to the render thread; finishLoad also
						// announces the download and leaves this screen with openScreen(null).
						private void restoreInfo() {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									state = STATE_INFO;
									navigator.getStage().show(infoPanel);
									navigator.getStage().hide(loadingPanel);
								}
							});
						}

						private void finishLoad() {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									state = STATE_INFO;
									navigator.getStage().show(infoPanel);
									navigator.getStage().hide(loadingPanel);
									showMessage("downloadedonlinemap");
									openScreen(null);
								}
							});
						}

					});
		}
		
		@Override
		public void onDelete() {
			// Deletes the whole online map, and only once onYes confirms it.
			state = STATE_CONFIRM_DELETE;
			navigator.getStage().hide(infoPanel);
			confirmDialog.setMessageKey("Remove");
			navigator.getStage().show(confirmDialog);
		}
		
		@Override
		public void onUserClicked(long userObjectId) {
			// Keeps at most three maps: at size 3 the bottom, oldest entry is removed before the
			// current map is pushed, so a fourth author click drops the first map.
			if (mapHistory.size() >= 3) {
				mapHistory.remove(0);
			}
			mapHistory.add(currentMap);
			postMessage("seeauthor", userObjectId);
		}
	};
	
	private final YesNoListener confirmListener = new YesNoListener() {
		
		@Override
		public void onYes() {
			// Acts on the state set when the dialog was opened.
			switch(state) {
			case STATE_CONFIRM_DELETE:
				// Delete and replace move to a pending state behind the loading panel; deleteMap
				// or updateMap ends it.
				state = STATE_CONFIRM_DELETE_PENDING;
				navigator.getStage().hide(confirmDialog);

				navigator.getStage().show(loadingPanel);
				deleteMap((BrowseMapEntry)currentMap);
				break;
			case STATE_CONFIRM_REPLACE:
				state = STATE_CONFIRM_UPDATE_PENDING;
				navigator.getStage().hide(confirmDialog);

				navigator.getStage().show(loadingPanel);
				updateMap((BrowseMapEntry)currentMap, replacementMap);
				break;
			case STATE_REPORT_COMMENT:
				// Report sends the request and returns at once without waiting for the reply.
				ApiService.getInstance().getCommentHandler().reportComment(
						ApiService.getInstance().getAuthentication(),
						replyTarget.getObjectId(),
						true, new Callback<Response>() {
							@Override
							public void success(Response result, Response response) {
								System.out.println(">>>>>>>> JAPP");
							}

							@Override
							public void failure(RetrofitError error) {
								System.out.println(">>>>>>>> NOPE");
							}
						});
				// Here canLeave closes the dialog, going from STATE_REPORT_COMMENT back to
				// STATE_INFO.
				canLeave();
				break;
			case STATE_DELETE_COMMENT:
				// Delete likewise returns at once; the reply is not acted on.
				ApiService.getInstance().getCommentHandler().deleteComment(
						ApiService.getInstance().getAuthentication(),
						replyTarget.getObjectId(), new Callback<Response>() {
							@Override
							public void success(Response result, Response response) {
							}

							@Override
							public void failure(RetrofitError error) {
							}
						});
				infoPanel.addComment(replyTarget);
				canLeave();
				break;
			}
		}
		
		@Override
		public void onNo() {
			// No leaves the dialog the same way back would, restoring the panel that fits the
			// current state.
			canLeave();
		}
	};
	
	private final OkDialogListener messageListener = new OkDialogListener() {
		
		@Override
		public void onOk() {
			// OK closes the STATE_CANNOT_USE message the same way.
			canLeave();
		}
	};
	
	/**
	 * Ends loading; info is null when the map is not a browsed one, there is no internet, or the
	 * voting request failed, and then only the panel is shown.
	 */
	private void onScoreInfoLoaded(MapScoreInfo info) {

		if (info != null && currentMap instanceof BrowseMapEntry) {
			BrowseMapEntry entry = (BrowseMapEntry)currentMap;
			// The vote is signed: positive casts up, negative casts down, zero leaves the entry
			// untouched; for example -1 casts false.
			if (info.getVote() != 0) {
				entry.castVote(info.getVote() > 0);
			}
			if (info.isFav()) {
				entry.markFavorite();
			}
		}

		infoPanel.showMap(currentMap, AccountManager.getInstance().getUser());
		state = STATE_INFO;
		navigator.getStage().show(infoPanel);
		navigator.getStage().hide(loadingPanel);

		// Setting the id resets the comment cursor, so comments page in from the start for this
		// map.
		if (currentMap instanceof BrowseMapEntry) {
			commentLoader.setMapId(((BrowseMapEntry) currentMap).getObjectId());
		}
		else if (currentMap instanceof MapEntry) {
			commentLoader.setMapId(((MapEntry) currentMap).getId());
		}

		// Runs an exit requested during loading, now that the screen is in STATE_INFO.
		if (pendingCallback != null) {
			pendingCallback.onDone();
			pendingCallback = null;
		}
	}
	
	@Override
	public void exit(ExitListener callback) {
		// During loading the base exit is skipped; the callback is held and later run directly
		// from onScoreInfoLoaded.
		if (state == STATE_LOADING) {
			pendingCallback = callback;
		}
		else {
			super.exit(callback);
		}
	}
	
	/**
	 * Most recently pushed map, or null when the history is empty.
	 */
	public MapInfo peekHistory() {
		if (mapHistory.isEmpty()) {
			return null;
		}
		else {
			return mapHistory.peek();
		}
	}
	
	public void popHistory() {
		// Stack.pop throws EmptyStackException on an empty history, so callers check peekHistory
		// first.
		mapHistory.pop();
	}

	/**
	 * Receives score info for one map, comparing it with currentMap both before posting and again
	 * on the render thread, since the screen may move on between the two; failures keep the
	 * placeholder set in enter.
	 */
	private class ScoreInfoCallback implements Callback<MapScoreInfo> {
		private final MapInfo map;

		public ScoreInfoCallback(MapInfo map) {
			this.map = map;
		}

		@Override
		public void success(final MapScoreInfo info, Response response) {
			if (map == currentMap) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (map == currentMap) {
							applyScoreInfo(info);
						}
					}
				});
			}
		}

		@Override
		public void failure(RetrofitError error) {
		}
	}

	private final Callback<MapScoreInfo> scoreCallback = new Callback<MapScoreInfo>() {
		@Override
		public void success(MapScoreInfo mapScoreInfo, Response response) {
			TrafficSettings.sleepIfFlagged();
			postInfo(mapScoreInfo);
		}

		@Override
		public void failure(RetrofitError error) {
			// A failed voting request still posts null so the screen leaves STATE_LOADING.
			postInfo(null);
		}

		private void postInfo(final MapScoreInfo info) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					onScoreInfoLoaded(info);
				}
			});
		}
	};

	private void applyScoreInfo(MapScoreInfo info) {
		// Own score goes to setScore and the first top entry's score to setProgress; a missing or
		// empty part leaves that value as it was.
		if (info.getMine() != null) {
			currentMap.setScore(info.getMine().getScore());
		}
		if (info.getTop() != null && !info.getTop().isEmpty()) {
			currentMap.setProgress(((ServerHighscore) info.getTop().get(0)).getScore());
		}
		infoPanel.setScoreInfo(info);
	}

	private void deleteMap(final BrowseMapEntry entry) {
		ApiService.getInstance().getMapHandler().deleteMap(
				ApiService.getInstance().getAuthentication(),
				entry.getObjectId(), new Callback<Response>() {
					@Override
					public void success(Response result, Response response) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								navigator.getStage().hide(loadingPanel);
								// The user's map count drops by one to match the removed map.
								AccountManager.getInstance().getUser().setMaps(AccountManager.getInstance().getUser().getMaps() - 1);
								OnlineMapScreen.this.showMessage("mapdeleted");
								// openScreen(null) leaves this screen after the message.
								OnlineMapScreen.this.openScreen(null);
							}
						});
					}
					
					@Override
					public void failure(RetrofitError error) {
						// Failure first returns to the detail panel, then reports with a label
						// naming the failed step.
						cancelPending();
						handleError(error, "delete");
					}
				});
	}

	private void updateMap(final BrowseMapEntry entry, final LocalMap localMap) {
		// Replacing takes three chained requests, metadata, then the map file, then the thumbnail;
		// each starts only after the previous succeeded, and any failure returns to the detail
		// panel.
		UploadMapData data = new UploadMapData();
		data.constructUploadMapData(localMap);
		ApiService.getInstance().getMapHandler().updateMap(
				ApiService.getInstance().getAuthentication(),
				entry.getObjectId(),
				data,
				new Callback<Response>() {
					@Override
					public void success(Response result, Response response) {
						TrafficSettings.sleepIfFlagged();
						// The map file is uploaded to the same online id.
						uploadMapFile(localMap, entry.getObjectId());
					}

					@Override
					public void failure(RetrofitError error) {
						cancelPending();
						handleError(error, "update meta");
					}
				});
	}

	private void uploadMapFile(final MapInfo map, final long mapId) {
		ApiService.getInstance().getMapHandler().uploadFile(
				ApiService.getInstance().getAuthentication(),
				mapId,
				map.getTexture().extension(),
				new ProgressTypedFile("application/octet-stream", map.getTexture().file(), null), new Callback<Response>() {
					@Override
					public void success(Response result, Response response) {
						TrafficSettings.sleepIfFlagged();
						uploadMapThumb(map, mapId);
					}

					@Override
					public void failure(RetrofitError error) {
						cancelPending();
						handleError(error, "upload file");
					}
				});
	}

	private void uploadMapThumb(final MapInfo map, final long mapId) {
		ApiService.getInstance().getMapHandler().uploadThumb(
				ApiService.getInstance().getAuthentication(),
				mapId, new ProgressTypedFile("application/octet-stream", map.getThumbnail().file(), null), new Callback<Response>() {
					@Override
					public void success(Response result, Response response) {
						TrafficSettings.sleepIfFlagged();
						// The result is shown only if this screen is still active and still
						// showing the map that was updated; otherwise the reply is dropped.
						if (isActive() && currentMap instanceof BrowseMapEntry) {
							if (((BrowseMapEntry) currentMap).getObjectId() == mapId) {
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										navigator.getStage().hide(loadingPanel);
										OnlineMapScreen.this.showMessage("mapupdated");
										OnlineMapScreen.this.openScreen(null);
									}
								});
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						cancelPending();
						handleError(error, "upload thumb");
					}
				});
	}

	private final ReplaceSelectListener mapListListener = new ReplaceSelectListener() {
		@Override
		public void onReplace(LocalMap map) {
			// Null or blank names show as mm_noname; the question names the online map first and
			// the local one second.
			String itsName = (currentMap.getName() == null || currentMap.getName().trim().length() == 0) ? Strings.get("mm_noname") : currentMap.getName();
			String stimName = (map.getName() == null || map.getName().trim().length() == 0) ? Strings.get("mm_noname") : map.getName();

			// Kept for onYes, which passes it to updateMap.
			replacementMap = map;
			state = STATE_CONFIRM_REPLACE;
			navigator.getStage().hide(mapListPanel);
			confirmDialog.setContent(Strings.get("qReplaceT"), String.format(Strings.get("qReplace"), itsName, stimName));
			navigator.getStage().show(confirmDialog);
		}

		@Override
		public void onBack() {
			// Back from the list returns to the detail panel via canLeave.
			canLeave();
		}
	};

	/**
	 * Pages comments for one map in blocks of 14, polled by update each frame; for example a reply
	 * of 14 comments keeps paging from the last one's id, while a reply of 9 marks it done and
	 * hides the comments control.
	 */
	private final class CommentLoader {

		/**
		 * -1 means no map, and setMapId(-1) also marks the loader done.
		 */
		private long mapId = -1L;
		private boolean loading = false;
		private boolean done;
		private long lastCommentId;
		/**
		 * Map id the in-flight request was sent for, compared on reply to drop pages for a map no
		 * longer shown.
		 */
		private long requestedMapId;

		public void setMapId(long mapId) {
			this.mapId = mapId;
			this.done = mapId == -1L;
			// -1 asks for the first page; later pages pass the last loaded comment id.
			this.lastCommentId = -1;
		}

		private final Callback<List<Comment>> listener = new Callback<List<Comment>>() {
			@Override
			public void success(List<Comment> comments, Response response) {
				TrafficSettings.sleepIfFlagged();
				postLoadedComments(comments);
			}

			@Override
			public void failure(RetrofitError error) {
				System.out.println(">>>> Comment loader failure " + error.getLocalizedMessage());
				// Failure clears loading, so a later frame's load may retry.
				loading = false;
			}

			private void postLoadedComments(final List<Comment> comments) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// Only replies for the current map are applied, but loading is cleared
						// either way.
						if (requestedMapId == mapId) {
							float scroll = infoPanel.getScrollPosition();

							infoPanel.setComments(comments, AccountManager.getInstance().getUser());
							infoPanel.scrollTo(scroll);

							// Fewer than 14 comments means the last page was reached.
							done = comments.isEmpty() || comments.size() < 14;
							if (done) {
								infoPanel.setCommentsVisible(false);
								infoPanel.scrollTo(scroll);
							}
							else {
								// The last comment's id is the cursor for the next page.
								lastCommentId = comments.get(comments.size() - 1).getObjectId();
							}
						}
						loading = false;
					}
				});
			}
		};

		public void load() {
			// Requests only when nothing is in flight, more pages remain, a map id is set and the
			// panel's hidden height is below its comments height.
			if (!loading && !done && mapId != -1L && infoPanel.getHiddenHeight() < infoPanel.getCommentsHeight()) {
				loading = true;
				requestedMapId = mapId;
				// Asks for up to 14 comments after lastCommentId.
				ApiService.getInstance().getCommentHandler().getComments(mapId, lastCommentId, 14, listener);
			}
		}
	}

}
