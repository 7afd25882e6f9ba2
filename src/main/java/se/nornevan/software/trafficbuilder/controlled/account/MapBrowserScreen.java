/*
 * Browses maps one page at a time from three sources (the user's own maps, built-in catalog
 * groups, or maps shared online) and runs actions on a selected local map. Listeners on the shared
 * UI panels drive everything: picking a source or page calls loadPage, which fills mapItems and
 * calls refreshGrid to start thumbnail loading, and update applies the loaded thumbnails frame by
 * frame. The state field drives back navigation: canLeave unwinds one step per call. Sharing
 * chains three asynchronous requests (metadata, map file, thumbnail) before switching the view to
 * the shared maps.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.download.DownloadQueue;
import se.nornevan.software.trafficbuilder.controlled.download.DownloadTask;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ProgressTypedFile;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.screens.IconRingLayout;
import se.nornevan.software.trafficbuilder.screens.OkDialog;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.mapui.EditMenu;
import se.nornevan.software.trafficbuilder.mapui.MapEntryCard;
import se.nornevan.software.trafficbuilder.mapui.MapList;
import se.nornevan.software.trafficbuilder.mapui.MapMenu;

/**
 * Displays one page of maps at a time (local, catalog or shared) and performs operations on
 * the selected map: build, delete, rename, edit description and share.
 */
public class MapBrowserScreen extends NetworkScreen {

	/**
	 * One of the STATE_* constants; canLeave reads it to decide which panel a back step returns
	 * to.
	 */
	private int state;
	private MapMenu mapGrid;
	private EditMenu actionBar;
	private YesNoDialog optionsMenu;
	private OkDialog dialog;
	private IconRingLayout progressScreen;
	/**
	 * Zero-based page index within the current mode; it is kept across exits, so re-entering
	 * reloads the same page.
	 */
	private int page;
	private MapInfo selectedMap;
	private MapEntryCard selectedTile;
	/**
	 * Asset path of the current catalog page's thumbnail, taken from the snapshot title in
	 * refreshGrid and polled in update.
	 */
	private String downloadUrl;

	/**
	 * MODE_INIT only lasts until the first onEnter, which switches it to MODE_LOCAL.
	 */
	private int mode = MODE_INIT;
	private static final int MODE_INIT = 0;
	private static final int MODE_LOCAL = 1;
	private static final int MODE_CATALOG = 2;
	private static final int MODE_SHARED = 3;

	/**
	 * Maps on the page currently shown; each show* method rebuilds it before handing it to the map
	 * list.
	 */
	private final List<MapInfo> mapItems = new ArrayList<MapInfo>();
	/**
	 * Local mode uses this as a queue of maps whose thumbnails are still loading; catalog mode
	 * uses it as a one-entry marker that the page thumbnail is pending.
	 */
	private final List<MapInfo> pendingItems = new ArrayList<MapInfo>();
	/**
	 * Thumbnails delivered by the download queue; resetStack2 disposes them because no asset
	 * manager owns them.
	 */
	private final List<Texture> textures = new ArrayList<Texture>();
	/**
	 * True while a shared-maps request is in flight; loadPage and the source and page buttons do
	 * nothing until the response or failure clears it.
	 */
	private boolean loading = false;

	//
    //  Constructor
    //------------------------------------------------------------------------------

	public MapBrowserScreen(BackdropPane backdrop, GameContext context) {
		super(backdrop, context);
		retainScreen(OnlineMapScreen.class);
		// Resolves thumbnail paths against local storage, where the user's own map thumbnails
		// live.
		localTextures = new AssetManager(new FileHandleResolver() {
			@Override
			public FileHandle resolve(String s) {
				return Gdx.files.local(s);
			}
		});

		localTextures.setErrorListener(new AssetErrorListener() {
			@Override
			public void error(AssetDescriptor imageAsset, Throwable throwable) {
				// Items are added at index 0 and loaded in that order, so the last entry is the
				// earliest queued; dropping it on an error stops update from waiting forever on a
				// thumbnail that will never load.
				pendingItems.remove(pendingItems.size() - 1);
			}
		});

		// Resolves paths as internal files; it only loads the catalog page thumbnail named by
		// downloadUrl.
		remoteTextures = new AssetManager(new FileHandleResolver() {
			@Override
			public FileHandle resolve(String s) {
				return Gdx.files.internal(s);
			}
		});

		// Shared-map thumbnails are queued here by refreshGrid, started by update through
		// startNext, and delivered to textureListener.
		textureCache = new DownloadQueue(3, textureListener);
	}

	//
	//  onEnter
	//------------------------------------------------------------------------------

	@Override
	public void onEnter(Object arg) {
		// Entering always starts at STATE_NORMAL with nothing selected.
		state = 0;

		// Panels are fetched from the panel manager once and reused on later entries.
		if(mapGrid == null) {
			mapGrid = location.getPanelManager().getPanel(MapMenu.class);
		}

		if(actionBar == null) {
			actionBar = location.getPanelManager().getPanel(EditMenu.class);
		}

		if(optionsMenu == null) {
			optionsMenu = location.getPanelManager().getPanel(YesNoDialog.class);
		}

		if(progressScreen == null) {
			progressScreen = location.getPanelManager().getPanel(IconRingLayout.class);
		}

		if(dialog == null) {
			dialog = location.getPanelManager().getPanel(OkDialog.class);
		}

		// These listeners are detached again in onExit, so panel events never reach this screen
		// while it is inactive.
		actionBar.setListener(actionListener);
		optionsMenu.setListener(optionsListener);
		dialog.setListener(dialogListener);
		mapGrid.getMapList().setListener(selectionListener);
		mapGrid.setListener(gridListener);
		location.getPanelManager().show(mapGrid);

		mapGrid.setSharedVisible(ApiService.getInstance().isInternetAvailable());

		// With a child screen still open, the grid stays disabled; switchTo enables it once the
		// child closes.
		if(getActiveChild() == null) {
			mapGrid.enableControls();
		}

		mapGrid.setSharedVisible(ApiService.getInstance().isInternetAvailable());

		if(mode == MODE_INIT) {
			mode = MODE_LOCAL;
		}

		// Reloads the remembered page in the remembered mode, which also restarts thumbnail
		// loading cleared by onExit.
		loadPage(page);
	}

	@Override
	public void onExit() {
		// The casts pick the listener type among overloaded setListener methods.
		actionBar.setListener((EditMenu.EditMenuListener)null);
		optionsMenu.setListener((YesNoDialog.YesNoListener)null);
		dialog.setListener((OkDialog.OkDialogListener)null);
		mapGrid.getMapList().setListener((MapList.MapListListener)null);
		mapGrid.setListener((MapMenu.MapMenuListener)null);
		mapGrid.disableControls();
		location.getPanelManager().hide((WidgetGroup)mapGrid);
		location.getPanelManager().hide((WidgetGroup)actionBar);

		// Releases queued downloads and thumbnail textures so nothing loads or stays in memory
		// while the screen is hidden.
		resetStack2();
	}

	@Override
	public boolean canLeave() {
		// Handles a back step: each case except STATE_NORMAL without a child undoes one level
		// (closes a dialog, or drops the selection) and returns false so the screen stays.
		switch(state) {
			case STATE_DELETING:
			case STATE_SHARING:
				state = STATE_SELECTED;
				location.getPanelManager().show(actionBar);
				location.getPanelManager().hide((WidgetGroup)optionsMenu);
				return false;

			case STATE_VERSION_DIALOG:
			case STATE_LIMIT_DIALOG:
				state = STATE_SELECTED;
				location.getPanelManager().show(actionBar);
				location.getPanelManager().hide((WidgetGroup)dialog);
				return false;

			case STATE_PROGRESS:
				// No escape while uploading
				return false;

			case STATE_NORMAL:
				// An open child screen is asked first; only if it agrees is it closed, and the
				// browser itself still stays.
				if(getActiveChild() != null) {
					if(super.canLeave()) {
						switchTo((BaseScreen) null, null, false);
					}

					return false;
				}

				return true;

			// Drops the selection: the action bar is replaced by the grid again and the tile is
			// deselected.
			case STATE_SELECTED:
				state = STATE_NORMAL;
				location.getPanelManager().show(mapGrid);
				mapGrid.setSharedVisible(ApiService.getInstance().isInternetAvailable());
				selectedTile.deselect();
				mapGrid.enableControls();
				location.getPanelManager().hide((WidgetGroup)actionBar);
				return false;

			default:
				return true;
		}
	}

	//
	//  update
	//------------------------------------------------------------------------------

	@Override
	public void update(float delta) {
		super.update(delta);

		// Thumbnails are applied on the render thread here rather than in the loaders' callbacks.
		if(!pendingItems.isEmpty()) {
			if(mode == MODE_LOCAL) {
				localTextures.update();

				// Takes items from the end, which is the earliest queued, and stops at the first
				// not yet loaded, so thumbnails appear in load order; with three queued and only
				// the first ready, one is applied and the loop waits for the next frame.
				while(!pendingItems.isEmpty()) {
					MapInfo item = pendingItems.get(pendingItems.size() - 1);
					String s = item.getThumbnail().path();

					if(!localTextures.isLoaded(s)) {
						break;
					}

					Texture texture = localTextures.get(s, Texture.class);
					mapGrid.getMapList().setThumbnail(item, texture);
					pendingItems.remove(pendingItems.size() - 1);
				}
			}
			else if(mode == MODE_CATALOG) {
				// In catalog mode the pending list only holds the marker from refreshGrid;
				// clearing it stops further polling once the single page thumbnail is set.
				remoteTextures.update();

				if(remoteTextures.isLoaded(downloadUrl)) {
					Texture texture = remoteTextures.get(downloadUrl, Texture.class);
					mapGrid.getMapList().setPageThumbnail(texture);
					pendingItems.clear();
				}
			}
		}

		// Lets the download queue start further shared-map thumbnail downloads each frame.
		textureCache.startNext();
	}

	//
	//  onMessage
	//------------------------------------------------------------------------------

	@Override
	protected void onMessage(String key, Object message) {
		// A downloaded online map shows the local list from its first page; an updated shared map
		// shows the shared list from its first page; a deletion reloads the current page.
		if(key.equals("downloadedonlinemap")) {
			mode = MODE_LOCAL;
			loadPage(0);
		}
		else if(key.equals("mapdeleted")) {
			loadPage(page);
		}
		else if(key.equals("mapupdated")) {
			mode = MODE_SHARED;
			loadPage(0);
		}
		else {
			super.onMessage(key, message);
		}
	}

	//
	//  switchTo
	//------------------------------------------------------------------------------

	@Override
	protected BaseScreen switchTo(BaseScreen screen, Object data, boolean newInstance) {
		// Opening a child screen disables the grid; closing it (a null screen) enables it again.
		if(screen != null) {
			mapGrid.disableControls();
		}
		else {
			mapGrid.enableControls();
		}

		BaseScreen s = super.switchTo(screen, data, newInstance);

		// Restores this screen's listeners on the shared dialog panels once the child screen has
		// been closed.
		if(screen == null) {
			optionsMenu.setListener(optionsListener);
			dialog.setListener(dialogListener);
		}

		return s;
	}

	//
	//  resetStack2
	//------------------------------------------------------------------------------

	/**
	 * Clears the queued thumbnail downloads and both asset managers, and disposes the
	 * downloaded thumbnail textures.
	 */
	private void resetStack2() {
		textureCache.clear();
		localTextures.clear();
		remoteTextures.clear();
		pendingItems.clear();

		// Only textures from the download queue are disposed here; the two asset managers release
		// their own textures in clear.
		for(int i = 0; i < textures.size(); i++) {
			textures.get(i).dispose();
		}

		textures.clear();
	}

	//
	//  loadPage
	//------------------------------------------------------------------------------

	private void loadPage(int p) {
		// While a shared-maps request is pending, any page change is ignored instead of racing
		// with the response.
		if(loading) {
			return;
		}

		mapGrid.getMapList().hidePlaceholder();
		// The page is stored before the request, so the shared-maps callback reads the new value.
		page = p;

		if(mode == MODE_LOCAL) {
			showLocalMaps(p);
		}
		else if(mode == MODE_CATALOG) {
			showCatalogPage(p);
		}
		else if(mode == MODE_SHARED) {
			showSharedMaps(p);
		}
	}

	//
	//  showCatalogPage
	//------------------------------------------------------------------------------

	private void showCatalogPage(int p) {
		// Each catalog group is one page, so p indexes the group list directly.
		MapSnapshot page = (MapSnapshot)MapManager.getInstance().getAllGroups().get(p);
		MapEntry[] collection = page.getChain();
		mapItems.clear();

		for(int i = 0; i < collection.length; i++) {
			mapItems.add(collection[i]);
		}

		mapGrid.getMapList().setMaps(mapItems, 1.0F);
		boolean prev = p > 0;
		// Next is enabled only before the last group: with 4 groups, pages 0 to 2 enable it and
		// page 3 does not.
		boolean next = p < MapManager.getInstance().getAllGroups().size() - 1;
		mapGrid.setPageButtonsEnabled(prev, next);
		mapGrid.setSourcesEnabled(mode == MODE_LOCAL, mode == MODE_CATALOG, mode == MODE_SHARED);
		refreshGrid();
	}

	//
	//  showLocalMaps
	//------------------------------------------------------------------------------

	private void showLocalMaps(int p) {
		List<LocalMap> userMaps = MapManager.getInstance().getUserMaps();
		mapItems.clear();

		// Slices the user's maps by slot count: with 6 slots and 14 maps, page 2 covers indices 12
		// and 13.
		int start = mapGrid.getMapList().getSlotCount() * p;
		int end = Math.min(mapGrid.getMapList().getSlotCount() * (p + 1), userMaps.size());

		for(int i = start; i < end; i++) {
			mapItems.add(userMaps.get(i));
		}

		mapGrid.getMapList().setMaps(mapItems, 1.0F);
		boolean prev = p > 0;
		// With 6 slots and 14 maps, page 1 gives 12 < 14, so next is enabled; page 2 gives 18 <
		// 14, so it is not.
		boolean next = ((p + 1) * mapGrid.getMapList().getSlotCount()) < userMaps.size();
		mapGrid.setPageButtonsEnabled(prev, next);
		mapGrid.setSourcesEnabled(mode == MODE_LOCAL, mode == MODE_CATALOG, mode == MODE_SHARED);
		refreshGrid();
	}

	//
	//  showSharedMaps
	//------------------------------------------------------------------------------

	private void showSharedMaps(int p) {
		// The placeholder and disabled page buttons stand in until the callback fills the grid.
		loading = true;
		mapGrid.getMapList().showPlaceholder();

		mapGrid.setPageButtonsEnabled(false, false);
		mapGrid.setSourcesEnabled(mode == MODE_LOCAL, mode == MODE_CATALOG, mode == MODE_SHARED);

		// The server pages by slot count, so one response holds at most one grid page.
		ApiService.getInstance().getMapHandler().getUserMaps(
			AccountManager.getInstance().getUserId(), mapGrid.getMapList().getSlotCount(), page, new Callback<List<BrowseMapData>>() {
			@Override
			public void success(List<BrowseMapData> items, Response response) {
				onMapsLoaded(items, response);
			}

			public void onMapsLoaded(final List<BrowseMapData> items, Response response) {
				// The list and grid are changed on the render thread through postRunnable, not on
				// the thread delivering the response.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// When TrafficSettings.flagK is set, the render thread is held for
						// sleepMillis before the page is filled.
						if(TrafficSettings.flagK) {
							long end = System.currentTimeMillis() + TrafficSettings.sleepMillis;

							while(System.currentTimeMillis() < end) {
								// busy-wait for the configured delay
							}
						}

						mapItems.clear();

						for(int i = 0; i < items.size(); i++) {
							mapItems.add(new BrowseMapEntry(items.get(i)));
						}

						mapGrid.getMapList().setMaps(mapItems, 1.0F);
						refreshGrid();

						boolean prev = page > 0;
						// The total count is unknown, so a full page enables next; with 6 slots, 6
						// items enable it and 5 do not.
						boolean next = mapItems.size() == mapGrid.getMapList().getSlotCount();
						mapGrid.setPageButtonsEnabled(prev, next);

						loading = false;
					}
				});
			}

			@Override
			public void failure(RetrofitError error) {
				// On failure the grid keeps its previous items; only the placeholder and the
				// loading flag are reset.
				handleError(error, "shared maps");
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						mapGrid.getMapList().hidePlaceholder();
						loading = false;
					}
				});
			}
		});
	}

	//
	//  refreshGrid
	//------------------------------------------------------------------------------

	private void refreshGrid() {
		// Clears previous thumbnail work first, so loading for an earlier page cannot land on this
		// one.
		resetStack2();

		if(mode == MODE_LOCAL) {
			for(int i = 0; i < mapItems.size(); i++) {
				MapInfo item = mapItems.get(i);

				// Only maps with a local thumbnail get it loaded here.
				if(item.getThumbnail() != null && item.getThumbnail().exists()) {
					// Inserting at the front keeps the earliest queued item at the end, where
					// update and the error listener take it from.
					pendingItems.add(0, item);
					String s = item.getThumbnail().path();
					localTextures.load(s, Texture.class);
				}
			}
		}
		else if(mode == MODE_CATALOG) {
			// Catalog pages have one shared thumbnail, so a single null entry only marks that
			// loading is pending.
			pendingItems.add(null);
			MapSnapshot snapshot = (MapSnapshot)MapManager.getInstance().getAllGroups().get(page);
			downloadUrl = snapshot.getTitle();
			remoteTextures.load(downloadUrl, Texture.class);
		}
		else if(mode == MODE_SHARED) {
			for(int i = 0; i < mapItems.size(); i++) {
				// Shared maps have remote thumbnails, fetched by the download queue rather than an
				// asset manager.
				textureCache.enqueue(mapItems.get(i).getThumbnailPath());
			}
		}
	}

    //
    //  restoreAfterError
    //------------------------------------------------------------------------------

	private void restoreAfterError() {
		// Only an upload in progress is undone: the progress panel gives way to the action bar and
		// the selection stays.
		if(state == STATE_PROGRESS) {
			state = STATE_SELECTED;
			location.getPanelManager().hide((WidgetGroup)progressScreen);
			location.getPanelManager().show(actionBar);
		}
	}

	//
	//  uploadMap
	//------------------------------------------------------------------------------

	private void uploadMap(final MapInfo map) {
		// Step one of sharing: the metadata is sent first, because the returned map id is needed
		// for the file and thumbnail uploads.
		UploadMapData toUpload = new UploadMapData();
		toUpload.constructUploadMapData((LocalMap)selectedMap);

		ApiService.getInstance().getMapHandler().addMap(
			ApiService.getInstance().getAuthentication(), toUpload, new Callback<Long>() {

			@Override
			public void success(Long mapId, Response response) {
				onMapAdded(mapId, response);
			}

			public void onMapAdded(Long mapId, Response response) {
				TrafficSettings.sleepIfFlagged();

				// The local count of the user's maps is raised so the limit check in onShare
				// counts this upload.
				AccountManager.getInstance().getUser().setMaps(AccountManager.getInstance().getUser().getMaps() + 1);
				uploadFile2(map, mapId.longValue());
			}

			@Override
			public void failure(RetrofitError error) {
				restoreAfterError();
				handleError(error, "meta");
			}
		});
	}

	//
	//  uploadFile2
	//------------------------------------------------------------------------------

	private void uploadFile2(final MapInfo map, final long mapId) {
		// Step two uploads the map's texture file under the new id, passing the file's extension.
		ApiService.getInstance().getMapHandler().uploadFile(
			ApiService.getInstance().getAuthentication(), mapId, map.getTexture().extension(),
			new ProgressTypedFile("application/octet-stream", map.getTexture().file(),
				progressListener), new Callback<Response>() {

			@Override
			public void success(Response r, Response response) {
				onFileUploaded(r, response);
			}

			public void onFileUploaded(Response serverResponse, Response response) {
				TrafficSettings.sleepIfFlagged();

				// The thumbnail is uploaded last; only its success ends the sharing flow.
				uploadThumb2(map, mapId);
			}

			@Override
			public void failure(RetrofitError error) {
				restoreAfterError();
				handleError(error, "upload file");
			}
		});
	}

	//
	//  uploadThumb2
	//------------------------------------------------------------------------------

	private void uploadThumb2(final MapInfo map, final long mapId) {
		ApiService.getInstance().getMapHandler().uploadThumb(
			ApiService.getInstance().getAuthentication(), mapId,
			new ProgressTypedFile("application/octet-stream", map.getThumbnail().file(), progressListener),
			new Callback<Response>() {

			@Override
			public void success(Response response, Response r) {
				onThumbUploaded(response, r);
			}

			public void onThumbUploaded(Response serverResponse, Response response) {
				TrafficSettings.sleepIfFlagged();

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// If the screen was left during the upload, the result is not shown.
						if(isActive()) {
							// After a complete share, the shared list is shown from its first page
							// so the new map appears.
							state = MapBrowserScreen.STATE_NORMAL;
							mode = MODE_SHARED;
							loadPage(0);
							location.getPanelManager().show(mapGrid);
							mapGrid.setSharedVisible(ApiService.getInstance().isInternetAvailable());
							location.getPanelManager().hide((WidgetGroup)progressScreen);
							mapGrid.enableControls();
						}
					}
				});
			}

			@Override
			public void failure(RetrofitError error) {
				restoreAfterError();
				handleError(error, "upload thumb");
			}
		});
	}

	//
	//  Event Listeners
	//    1. grid listener - handles user actions on a page of maps
	//    2. selection listener - handles map tile selection
	//    3. action listener - selected map actions (build, delete, share, rename...)
	//    4. name / description listeners - text input for the selected map
	//    5. options listener - confirmation dialog for remove and share
	//    6. dialog listener - informational dialogs
	//    7. texture listener - asynchronous loading of shared map thumbnails
	//------------------------------------------------------------------------------

	private final MapMenu.MapMenuListener gridListener = new MapMenu.MapMenuListener() {
		@Override
		public void onUserMapsSelected() {
			// Each source switch is ignored while loading or when that source is already shown,
			// and always starts at page 0.
			if(loading == false && mode != MODE_LOCAL) {
				mode = MODE_LOCAL;
				loadPage(0);
			}
		}

		@Override
		public void onDefinedMapsSelected() {
			if(loading == false && mode != MODE_CATALOG) {
				mode = MODE_CATALOG;
				loadPage(0);
			}
		}

		@Override
		public void onSharedMapsSelected() {
			if(loading == false && mode != MODE_SHARED) {
				mode = MODE_SHARED;
				loadPage(0);
			}
		}

		@Override
		public void onPreviousPage() {
			if(loading == false) {
				loadPage(page - 1);
			}
		}

		@Override
		public void onNextPage() {
			if(loading == false) {
				loadPage(page + 1);
			}
		}

		@Override
		public void onNewMap() {
			// Sends a newly created map to be loaded, the same path used for building an existing
			// map.
			postMessage("loadmap", MapSerializer.newMap());
		}
	};

	private final MapList.MapListListener selectionListener = new MapList.MapListListener() {
		@Override
		public void onSlotMapChanged(MapEntryCard tile, MapInfo item) {
			// Only local maps can be selected for actions; the grid is swapped for the action bar
			// showing the map.
			if(mode == MODE_LOCAL) {
				selectedMap = item;
				selectedTile = tile;
				state = MapBrowserScreen.STATE_SELECTED;
				location.getPanelManager().hide((WidgetGroup)mapGrid);
				mapGrid.disableControls();
				actionBar.showEntry(item);
				location.getPanelManager().show(actionBar);
				// Sharing is offered only without internet-independent blockers: maps with
				// waypoints enabled cannot be shared, and a connection and a saved thumbnail are
				// required, since the upload ends with the thumbnail.
				boolean canEnable = item instanceof LocalMap && ((LocalMap)item).isWaypointsEnabled();
				actionBar.setShareEnabled(!canEnable && ApiService.getInstance().isInternetAvailable()
					&& item.getThumbnail() != null && item.getThumbnail().exists());
			}
			else if(mode == MODE_SHARED) {
				// A shared map opens in the online map screen instead of the action bar.
				replaceScreen(OnlineMapScreen.class, item, false);
			}
			else {
				// MODE_CATALOG
				postMessage("loadmap", item);
			}
		}

		@Override
		public void onMapSelected(MapInfo map) {
		}
	};

	private final EditMenu.EditMenuListener actionListener = new EditMenu.EditMenuListener() {
		@Override
		public void onBuild() {
			// Building sends the selected map out with the same message used for new and catalog
			// maps.
			postMessage("loadmap", selectedMap);
		}

		@Override
		public void onDelete() {
			// Deleting only asks for confirmation here; the removal happens in
			// optionsListener.onYes.
			state = STATE_DELETING;
			location.getPanelManager().hide((WidgetGroup)actionBar);
			mapGrid.disableControls();
			optionsMenu.setMessageKey("Remove");
			location.getPanelManager().show(optionsMenu);
		}

		@Override
		public void onShare() {
			// A user at or above the server's map limit gets an informational dialog and no
			// upload.
			if(AccountManager.getInstance().getUser().getMaps() >= ApiService.getInstance().getServerCapacity().getMaxMaps()) {
				state = STATE_LIMIT_DIALOG;
				dialog.setContent(Strings.get("qUploadLimitT"), String.format(Strings.get("qUploadLimit"),
					ApiService.getInstance().getServerCapacity().getMaxMaps()), Strings.get("qOk"));
				location.getPanelManager().hide((WidgetGroup)actionBar);
				location.getPanelManager().show(dialog);
			}
			else {
				// A map saved with a different version than the current settings cannot be shared
				// and gets a version dialog instead.
				int f = ((LocalMap)selectedMap).getVersion();
				// the instance is obtained before reading the static version
				TrafficSettings.getInstance();

				if(f != TrafficSettings.getVersion()) {
					state = STATE_VERSION_DIALOG;
					dialog.setMessageKey("ShareVersion");
					location.getPanelManager().hide((WidgetGroup)actionBar);
					location.getPanelManager().show(dialog);
				}
				else {
					state = STATE_SHARING;
					location.getPanelManager().hide((WidgetGroup)actionBar);
					optionsMenu.setMessageKey("Share");
					location.getPanelManager().show(optionsMenu);
				}
			}
		}

		@Override
		public void onEditName() {
			ErrorReporter.getInstance().getView().showTextInput(nameListener,
				Strings.get("im_mapname"), selectedMap.getName(), "", 256);
		}

		@Override
		public void onEditDescription() {
			ErrorReporter.getInstance().getView().showTextAreaInput(descriptionListener,
				Strings.get("im_mapdesc"), selectedMap.getDescription(), "", 1024);
		}
	};

	private final Input.TextInputListener nameListener = new Input.TextInputListener() {
		@Override
		public void input(String s) {
			// Edits apply only to local maps: the name is set, the action bar redrawn, and
			// MapManager told of the change.
			if(selectedMap instanceof LocalMap) {
				LocalMap localMap = (LocalMap)selectedMap;
				localMap.setName(s);
				actionBar.showEntry(localMap);
				MapManager.getInstance().onUserMapChanged(localMap);
			}
		}

		@Override
		public void canceled() {
			// Ignore this
		}
	};

	private final Input.TextInputListener descriptionListener = new Input.TextInputListener() {
		@Override
		public void input(String s) {
			// Same flow as the name edit, applied to the description.
			if(selectedMap instanceof LocalMap) {
				LocalMap localMap = (LocalMap)selectedMap;
				localMap.setDescription(s);
				actionBar.showEntry(localMap);
				MapManager.getInstance().onUserMapChanged(localMap);
			}
		}

		@Override
		public void canceled() {
			// Ignore this
		}
	};

	private final YesNoDialog.YesNoListener optionsListener = new YesNoDialog.YesNoListener() {
		@Override
		public void onYes() {
			// Yes confirms whichever action opened the dialog, which the state records as sharing
			// or deleting.
			switch(state) {
				case STATE_SHARING:
					// The progress panel replaces the dialog, and canLeave refuses back steps
					// until the upload ends or fails.
					state = STATE_PROGRESS;
					location.getPanelManager().hide((WidgetGroup)optionsMenu);
					location.getPanelManager().show(progressScreen);
					uploadMap(selectedMap);
					break;

				case STATE_DELETING:
					MapSerializer.release(selectedMap);
					loadPage(page);
					selectedMap = null;
					// The first call returns from deleting to the selected state, the second from
					// selected to normal, which shows the grid again.
					canLeave();
                    canLeave();
					break;
			}
		}
		@Override
		public void onNo() {
			// No is the same as a back step: the dialog closes and the selection stays.
			canLeave();
		}
	};

	private final OkDialog.OkDialogListener dialogListener = new OkDialog.OkDialogListener() {
		@Override
		public void onOk() {
			canLeave();
		}
	};

	private final ProgressTypedFile.ProgressListener progressListener = new ProgressTypedFile.ProgressListener() {
		@Override
		public void progress(double percentage) {
		}
	};

	private final DownloadTask.DownloadListener textureListener = new DownloadTask.DownloadListener() {
		@Override
		public void onLoaded(String path, Texture map, Pixmap unused) {
			// The texture is kept for disposal in resetStack2 and shown on the tile whose
			// thumbnail path matches.
			textures.add(map);
			mapGrid.getMapList().setThumbnailByName(path, map);
		}

		@Override
		public void onFailed(String key) {
			// A missing thumbnail is ignored
		}
	};

	private final AssetManager localTextures;
	private final AssetManager remoteTextures;
	private final DownloadQueue textureCache;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_SELECTED = 1;
	private static final int STATE_DELETING = 2;
	private static final int STATE_SHARING = 3;
	private static final int STATE_PROGRESS = 4;
	private static final int STATE_VERSION_DIALOG = 5;
	private static final int STATE_LIMIT_DIALOG = 13;
}
