/*
 * Drives the online map browser: tab, sub-filter, category, search and author choices become paged
 * requests of twelve maps, shown in the shared profile panel with thumbnails downloaded per card.
 * Every request goes through loadPage, which sets the loading guard and pageIndex before a
 * BrowseMapLoader or the user-maps call reads them. Network callbacks post their UI work to the
 * render thread, where the guard is released. Opening a map saves the browse state as a snapshot
 * on a capped history stack fed from a static pool of three entries. Returning from the map screen
 * restores the newest snapshot or the root entry, while update advances the thumbnail queue and
 * clearMaps disposes the textures it produced.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.common.util.collections.SimpleList;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.download.DownloadQueue;
import se.nornevan.software.trafficbuilder.controlled.download.DownloadTask;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.OtherUser;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.options.BrowseMapLoader;
import se.nornevan.software.trafficbuilder.options.DisplayName;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.ui.comments.FollowPanel;
import se.nornevan.software.trafficbuilder.ui.comments.ProfileScreen;
import se.nornevan.software.trafficbuilder.mapui.MapEntryCard;
import se.nornevan.software.trafficbuilder.mapui.MapList;

public class MapBrowseState extends NetworkScreen {
  /**
   * Snapshot of everything loadPage and the panel need to rebuild one browse view; instances are
   * recycled through entryPool rather than created for each map opened.
   */
  private static class HistoryEntry {
    private Long userId;
    private BrowseMapLoader filter;
    private DisplayName tag;
    private ControllerMode category;
    private int page;
    private String searchText;
    private OtherUser user;
    private float zoom;

    /**
     * Defaults match the fields set in the MapBrowseState constructor, so a fresh entry,
     * ROOT_ENTRY included, holds the traffic-controller category, empty search text and zoom 1.
     */
    public HistoryEntry() {
      super();
      category = ControllerMode.TRAFFIC_CONTROLLER;
      searchText = "";
      zoom = 1.0f;
    }
  }

  /**
   * Page size for every request; handleMaps also uses it to decide whether a next page is offered.
   */
  private static final int ITEMS_PER_PAGE = 12;

  /**
   * Tabs are matched by reference in selectFilterTab, so these must be the objects handed to
   * setTabs.
   */
  private final DisplayName topNewFilter;
  private final DisplayName trendingFilter;
  private final DisplayName newestFilter;
  private final DisplayName searchFilter;
  private final DisplayName favoritesFilter;

  private ControllerMode category;

  private final GameScreen loadingOverlay;
  private final DownloadQueue thumbCache;
  private ProfileScreen mapPanel;
  private YesNoDialog dialogHandler;
  private BrowseMapEntry selectedEntry;

  private MapEntryCard selectedCard;
  /**
   * 0 in normal browsing, 1 while the YesNoDialog opened by onMapSelected is shown; goBack checks
   * it before anything else.
   */
  private int mode;

  private int pageIndex;
  private BrowseMapLoader currentFilter;
  private DisplayName currentTag;
  private String searchText;
  private Long userId;
  private OtherUser user;
  private final List<BrowseMapEntry> mapItems;
  private final List<Texture> textures;

  private float zoom;
  /**
   * Set by loadPage and cleared only in mapCallback, so at most one page request runs at a time
   * and the panel listener ignores input meanwhile.
   */
  private boolean loading;
  /**
   * Makes onEnter fetch page 0 instead of reusing mapItems; starts true and is set again by a
   * category change or by popOrBack(false).
   */
  private boolean reload;

  /**
   * Newest snapshot on top, capped at three entries by onSlotMapChanged.
   */
  private final Stack<HistoryEntry> history2;
  /**
   * Static, so shared by every instance; with one instance, pool size plus history size stays at
   * three.
   */
  private static final List<HistoryEntry> entryPool;
  /**
   * Bottom of the history; exit treats it specially and fills its user fields from the signed-in
   * account.
   */
  private static final HistoryEntry ROOT_ENTRY;

  // -------------------------------------------------------------------------

  private final Callback<List<BrowseMapEntry>> mapCallback = new Callback<List<BrowseMapEntry>>() {
    @Override
    public void success(final List<BrowseMapEntry> maps, Response response) {
      // Runs on the network callback thread, before any UI work is posted.
      TrafficSettings.sleepIfFlagged();

      Gdx.app.postRunnable(new Runnable() {
        @Override
        public void run() {
          // Deferred to the render thread because it touches panel widgets and starts texture
          // downloads.
          handleMaps(maps, response);
        }
      });
    }

    public void handleMaps(final List<BrowseMapEntry> maps, Response response) {

      // mapItems survives onExit, so refreshMaps can re-queue thumbnails on re-entry without a new
      // request.
      mapItems.clear();
      mapItems.addAll(maps);

      mapPanel.getContentPanel().setMaps(mapItems, zoom);
      refreshMaps();

      // Previous is offered above page 0 and next only after a full page: 12 results enable next,
      // 7 disable it.
      boolean prevEnabled = (pageIndex > 0);
      boolean nextEnabled = (mapItems.size() == ITEMS_PER_PAGE);
      mapPanel.setPageButtonsEnabled(prevEnabled, nextEnabled);
      // Released last so paging and filter input stay ignored until the new list is in place.
      loading = false;
    }

    @Override
    public void failure(final RetrofitError retrofitError) {

      Gdx.app.postRunnable(new Runnable() {
        @Override
        public void run() {
          // Removes the placeholder shown by loadPage; mapItems still holds the previous results.
          mapPanel.getContentPanel().hidePlaceholder();
          loading = false;
          handleError(retrofitError, "map loader");
        }
      });
    }
  };

  // -------------------------------------------------------------------------

  private final MapList.MapListListener mapListener = new MapList.MapListListener() {

    @Override
    public void onSlotMapChanged(MapEntryCard card, MapInfo mapInfo) {
      // The cast relies on the panel's maps coming from mapItems, which holds only BrowseMapEntry
      // objects.
      selectedEntry = (BrowseMapEntry) mapInfo;
      selectedCard = card;

      // With three snapshots stored, the oldest, at index 0 of the Stack, goes back to the pool so
      // one can be drawn: history 3 and pool 0 become 2 and 1, then 3 and 0 after the push.
      if (history2.size() >= 3) {
        entryPool.add(history2.remove(0));
      }

      HistoryEntry entry = entryPool.remove(0);
      entry.userId = userId;
      entry.filter = currentFilter;
      entry.tag = currentTag;
      entry.category = category;
      entry.page = pageIndex;
      entry.searchText = searchText;
      entry.user = user;
      // The zoom slot stores the content panel's scroll value, which exit later hands back to
      // setMaps through the zoom field.
      entry.zoom = mapPanel.getContentPanel().getScrollPosition2();
      history2.add(entry);

      // The snapshot is pushed before leaving because popOrBack restores from it on return.
      replaceScreen(OnlineMapScreen.class, selectedEntry, false);
      ErrorReporter.getInstance().getView().hideKeyboard();
    }

    @Override
    public void onMapSelected(MapInfo mapInfo) {
      // Marks the dialog as open so a back press closes it through goBack instead of leaving.
      mode = 1;
      mapPanel.detachChildren();

      dialogHandler.setListener(pagingListener);
      dialogHandler.setMessageKey("NewerMap");
      location.getViewManager().show(dialogHandler);
    }
  };

  // -------------------------------------------------------------------------

  private final YesNoDialog.YesNoListener pagingListener = new YesNoDialog.YesNoListener() {

    @Override
    public void onYes() {
      // Both buttons end in canLeave; with mode 1 that resets the mode, refreshes the panel, hides
      // the dialog and returns false, so the screen stays.
      ErrorReporter.getInstance().getView().openUpdatePage();
      canLeave();
    }

    @Override
    public void onNo() {
      canLeave();
    }
  };

  // -------------------------------------------------------------------------

  private final ProfileScreen.ProfileListener panelListener = new ProfileScreen.ProfileListener() {

    @Override
    public void onRegionSelected(ControllerMode category) {
      // Input during a request is dropped, not queued; the filter, search and tab handlers below
      // do the same.
      if (!loading) {
        if (MapBrowseState.this.category != category) {
          MapBrowseState.this.category = category;
          // Any category switch restarts at page 0 with zoom reset to 1.
          loadPage(0, true);
        }
      }
    }

    @Override
    public void onVehicleSelected(BrowseMapLoader loader) {
      if (!loading) {
        if (currentFilter != loader) {
          currentFilter = loader;
          loadPage(0, true);
        }
      }
    }

    @Override
    public void onSearch(String terms) {
      if (!loading) {
        // Submitting the same terms again sends no request.
        if (!searchText.equals(terms)) {
          ErrorReporter.getInstance().getView().hideKeyboard();
          searchText = terms;
          loadPage(0, true);
        }
      }
    }

    @Override
    public void onRoadSelected(final DisplayName tag) {
      if (!loading) {
        // Unlike the other handlers, a tab choice reloads even when it is already the current tab,
        // and selectFilter resets the sub-filter to that tab's first loader.
        currentTag = tag;
        selectFilter(tag);

        loadPage(0, true);
      }
    }

    @Override
    public void onPrevPage() {
      // No loading check here, but loadPage returns at once while a request runs; handleMaps
      // enables previous only when pageIndex is above 0.
      loadPage(pageIndex - 1, true);
    }

    @Override
    public void onNextPage() {
      loadPage(pageIndex + 1, true);
    }
  };

  // -------------------------------------------------------------------------

  private final DownloadTask.DownloadListener thumbListener = new DownloadTask.DownloadListener() {

    @Override
    public void onLoaded(String path, Texture texture, Pixmap pixmap) {
      // Kept so clearMaps can dispose it when the list is replaced or the screen exits.
      textures.add(texture);

      // The path given to enqueue in refreshMaps picks the card that receives this texture.
      mapPanel.getContentPanel().setThumbnailByName(path, texture);
    }

    // A failed thumbnail leaves its card without an image, and nothing is queued again.
    @Override
    public void onFailed(String path) {
      // Do Nothing Here
    }
  };

  // -------------------------------------------------------------------------

  private final BrowseMapLoader[] topTodayFilters = {

          new BrowseMapLoader("mm_top_today") {

            // Each loader reads category and pageIndex when it fetches, not when it is built, so
            // loadPage must set pageIndex first.
            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              // These three pass 0 as the first argument; the topRangeFilters versions of the same
              // calls pass 1.
              ApiService.getInstance().getMapHandler().getTopRatedDay(0, 0, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          },

          new BrowseMapLoader("mm_top_week") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              ApiService.getInstance().getMapHandler().getTopRatedWeek(0, 0, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          },

          new BrowseMapLoader("mm_top_month") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              ApiService.getInstance().getMapHandler().getTopRatedMonth(0, 0, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          }
  };

  // -------------------------------------------------------------------------

  private final BrowseMapLoader[] topRangeFilters = {

          new BrowseMapLoader("mm_top_today") {

            // Trending set: the entries labelled yesterday, last week and last month pass -1 as
            // the second argument where their counterparts pass 0.
            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {
              ApiService.getInstance().getMapHandler().getTopRatedDay(1, 0, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          },

          new BrowseMapLoader("mm_top_yesterday") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              ApiService.getInstance().getMapHandler().getTopRatedDay(1, -1, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          },

          new BrowseMapLoader("mm_top_week") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              ApiService.getInstance().getMapHandler().getTopRatedWeek(1, 0, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          },

          new BrowseMapLoader("mm_top_last_week") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              ApiService.getInstance().getMapHandler().getTopRatedWeek(1, -1, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          },

          new BrowseMapLoader("mm_top_month") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              ApiService.getInstance().getMapHandler().getTopRatedMonth(1, 0, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          },

          new BrowseMapLoader("mm_top_last_month") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              ApiService.getInstance().getMapHandler().getTopRatedMonth(1, -1, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          }
  };

  // -------------------------------------------------------------------------

  private final BrowseMapLoader[] newestFilters = {

          new BrowseMapLoader("mm_newest") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              ApiService.getInstance().getMapHandler().getNewMaps(TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          }
  };

  // -------------------------------------------------------------------------

  private final BrowseMapLoader[] searchFilters = {

          new BrowseMapLoader("mm_search") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {

              // Sends whatever text onSearch set or exit restored.
              ApiService.getInstance().getMapHandler().getSearch(searchText, TrafficSettings.getInstance().getVersionFilter(),

                      category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }
          }
  };

  // -------------------------------------------------------------------------

  private final BrowseMapLoader[] favoriteFilters = {

          new BrowseMapLoader("mm_favorites") {

            @Override
            public void fetch(Callback<List<BrowseMapData>> callback) {
              // The only list here that sends the session's authentication.
              ApiService.getInstance().getMapHandler().getFavorites(ApiService.getInstance().getAuthentication(),

                      TrafficSettings.getInstance().getVersionFilter(), category.getTypeId(), ITEMS_PER_PAGE, pageIndex, callback);
            }

            // Overridden so favourite counts are adjusted before the entries are built and the
            // favourite flag is set after.
            @Override
            protected List<BrowseMapEntry> toEntries(List<BrowseMapData> maps) {
              for (int mapIndex = 0; mapIndex < maps.size(); mapIndex++) {
                BrowseMapData browseData = maps.get(mapIndex);
                // Each count is lowered by one before conversion, e.g. a map reported with 5
                // favourites becomes an entry built from 4.
                browseData.setFavorites(browseData.getFavorites() - 1);
              }

              List<BrowseMapEntry> entries = super.toEntries(maps);

              for (int mapIndex = 0; mapIndex < entries.size(); mapIndex++) {
                BrowseMapEntry mapEntry = entries.get(mapIndex);
                // Every map returned by this request is flagged as a favourite.
                mapEntry.setFavorite(true);
              }

              return entries;
            }
          }
  };

  // -------------------------------------------------------------------------

  static {
    // Built once per class, not per screen, so all instances draw from the same entries.
    entryPool = new SimpleList<>();

    // Three entries match the history cap in onSlotMapChanged, which draws one from the pool on
    // every map opened.
    for (int h = 0; h < 3; h++) {
      entryPool.add(new HistoryEntry());
    }

    ROOT_ENTRY = new HistoryEntry();
  }

  // =========================================================================

  public MapBrowseState(GameScreen loadScreen, BackdropPane backdropPane, GameContext gameContext) {
    super(backdropPane, gameContext);

    topNewFilter = new DisplayName("mm_top_new");
    trendingFilter = new DisplayName("mm_trending");
    newestFilter = new DisplayName("mm_newest");
    searchFilter = new DisplayName("mm_search");
    favoritesFilter = new DisplayName("mm_favorites");

    mapItems = new ArrayList<>();
    textures = new ArrayList<>();

    // Same defaults as HistoryEntry, so the initial state and ROOT_ENTRY agree.
    category = ControllerMode.TRAFFIC_CONTROLLER;
    searchText = "";

    zoom = 1.0f;
    // The first onEnter therefore loads page 0.
    reload = true;

    history2 = new Stack<>();

    loadingOverlay = loadScreen;

    // Its listener collects textures for disposal; the queue advances only in update.
    thumbCache = new DownloadQueue(3, thumbListener);

    retainScreen(OnlineMapScreen.class);
  }

  @Override
  public void onEnter(Object parameter) {
    // Any dialog mode left from before is dropped on entry.
    mode = 0;

    // A Long opens that user's maps: userInfoCallback loads the user into the panel and then asks
    // for page 0, and reload is left unchanged.
    if (parameter instanceof Long) {
      userId = (Long) parameter;
      loadingOverlay.enableNav();
      ApiService.getInstance().getUserHandler().getUserInfo(ApiService.getInstance().getAuthentication(),

              userId, userInfoCallback);
    }
    else if (parameter instanceof ControllerMode) {
      ControllerMode newCategory = (ControllerMode) parameter;

      // Switching category, or coming back from an author's maps, forces a fresh page 0; the same
      // category without an author keeps the old list.
      if ((newCategory != category) || (userId != null)) {
        userId = null;
        reload = true;
      }

      category = newCategory;
    }

    // The panel and its tabs are set up once; later entries reuse them in the state the last visit
    // left.
    if (mapPanel == null) {
      mapPanel = location.getViewManager().getView(ProfileScreen.class);
      // Newest is the starting tab, with the top-range loaders as the initial sub-filter list.
      currentFilter = newestFilters[0];

      mapPanel.getFilter().setLoaders(topRangeFilters);

      mapPanel.getFilter().setTabs(newestFilter, topNewFilter, trendingFilter, searchFilter, favoritesFilter);

      mapPanel.getFilter().setLoaderListVisible(false);
      mapPanel.getFilter().setSearchVisible(false);
    }

    // Attached on every entry because onExit clears all three listeners.
    mapPanel.getContentPanel().setListener(mapListener);
    mapPanel.setListener(panelListener);
    mapPanel.getUserList().setListener(followListener);

    if (dialogHandler == null) {
      dialogHandler = location.getViewManager().getView(YesNoDialog.class);
    }

    location.getViewManager().show(mapPanel);

    // Only when no child screen is active; switchTo sets it again when a child closes.
    if (getActiveChild() == null) {
      mapPanel.setFilterMode(userId == null);
    }

    // After a Long parameter userId is already set, so this loads that user's maps; the later
    // loadPage from userInfoCallback is ignored while this request still runs.
    if (reload) {
      if (currentFilter == null) {
        selectFilter(newestFilter);
      }

      loadPage(0, true);
      reload = false;
    }
    else {
      // Only thumbnails are fetched again, since onExit disposed the textures but kept mapItems.
      refreshMaps();
    }
  }

  @Override
  public void onExit() {
    // Undoes onEnter: listeners are cleared so panel events stop reaching this screen, both views
    // are hidden, and queued downloads and loaded textures are released, while mapItems and the
    // browse fields remain for the next visit.
    ErrorReporter.getInstance().getView().hideKeyboard();
    mapPanel.getContentPanel().setListener((MapList.MapListListener) null);
    mapPanel.setListener((ProfileScreen.ProfileListener) null);
    mapPanel.getUserList().setListener((FollowPanel.FollowListener) null);
    mapPanel.detachChildren();

    dialogHandler.setListener((YesNoDialog.YesNoListener) null);
    location.getViewManager().hide(dialogHandler);

    location.getViewManager().hide(mapPanel);

    clearMaps();
  }

  private void exit(final HistoryEntry entry) {

    // The root view must show the signed-in account's own maps; when ROOT_ENTRY holds no user or
    // another one, the account is fetched and exit runs again, then passing this check.
    if (entry == ROOT_ENTRY) {
      long accountId = AccountManager.getInstance().getUserId();

      // The null test comes first because comparing with the long accountId unboxes
      // ROOT_ENTRY.userId.
      if ((ROOT_ENTRY.userId == null) || (accountId != ROOT_ENTRY.userId)) {
        loadingOverlay.enableNav();
        ApiService.getInstance().getUserHandler().getUserInfo(ApiService.getInstance().getAuthentication(),

                accountId, new Callback<OtherUser>() {

          @Override
          public void success(final OtherUser otherUser, Response response) {
            onUserLoaded(otherUser, response);
          }

          public void onUserLoaded(final OtherUser otherUser, Response response) {
            Gdx.app.postRunnable(new Runnable() {

              @Override
              public void run() {
                // Stored in the static ROOT_ENTRY, so later returns to the root skip the request
                // while the same account is signed in.
                ROOT_ENTRY.userId = otherUser.getObjectId();
                ROOT_ENTRY.user = otherUser;
                loadingOverlay.disableNav();
                exit(ROOT_ENTRY);
              }
            });
          }

          @Override
          public void failure(RetrofitError retrofitError) {
            Gdx.app.postRunnable(new Runnable() {

              @Override
              public void run() {
                loadingOverlay.disableNav();
                // Without the account's details there is no root view to show, so the main menu
                // opens instead.
                openScreen(MainMenuState.class, null, false);
              }
            });
          }
        });

        return;
      }
    }

    // Restores every field saved in onSlotMapChanged, zoom included, which loadPage below keeps
    // because store is false.
    userId = entry.userId;
    currentFilter = entry.filter;
    currentTag = entry.tag;
    category = entry.category;
    pageIndex = entry.page;
    searchText = entry.searchText;
    user = entry.user;
    zoom = entry.zoom;

    mapPanel.setFilterMode(userId == null);

    // A snapshot without a user returns to its tab and sub-filter; one with a user shows that
    // profile, and loadPage then requests the user's maps since userId is set.
    if (user == null) {
      selectFilterTab(currentTag, currentFilter);
    }
    else {
      mapPanel.loadUser(user);
    }

    loadPage(pageIndex, false);
  }

  // -------------------------------------------------------------------------

  private void loadPage(int page, boolean store) {
    // Calls made during a running request, including paging and message reloads, are dropped
    // rather than stacked.
    if (loading) {
      return;
    }

    loading = true;

    // Fresh loads start at zoom 1; restores and reloads pass false to keep the saved value.
    if (store) {
      zoom = 1.0f;
    }

    // Disable the paging buttons
    mapPanel.setPageButtonsEnabled(false, false);
    // Keeps the panel's category selection in step with the field, which exit may have just
    // changed.
    mapPanel.selectRegion(category);

    mapPanel.getContentPanel().showPlaceholder();
    // Old textures are disposed now, while mapItems is replaced only when the response arrives.
    clearMaps();

    // Set before the fetch because the loaders read pageIndex when they build the request.
    pageIndex = page;

    if (userId == null) {
      currentFilter.load(mapCallback);
    }
    else {
      // Author lists skip the filters and category and send TrafficSettings.getVersionCode instead
      // of the version filter; the raw data goes through userMapsCallback.
      ApiService.getInstance().getMapHandler().getUserMaps(userId, TrafficSettings.getVersionCode(),

              ITEMS_PER_PAGE, pageIndex, userMapsCallback);
    }
  }

  private void refreshMaps() {
    clearMaps();

    // Textures arrive later through thumbListener, matched to cards by the same path.
    for (int mapIndex = 0; mapIndex < mapItems.size(); mapIndex++) {
      BrowseMapEntry mapEntry = mapItems.get(mapIndex);

      thumbCache.enqueue(mapEntry.getThumbnailPath());
    }
  }

  /**
   * The queue is cleared first so that no pending download adds a texture to a list that is being
   * emptied. Each texture gathered by thumbListener goes through dispose() and is then dropped.
   */
  private void clearMaps() {
    thumbCache.clear();

    for (int k = 0; k < textures.size(); k++) {
      textures.get(k).dispose();
    }

    textures.clear();
  }

  @Override
  public void update(float delta) {
    super.update(delta);

    // The thumbnail queue moves forward only through this per-frame call.
    thumbCache.startNext();
  }

  @Override
  protected void onMessage(String command, Object parameter) {
    // Deleting or updating a map reloads the same page and keeps the current zoom.
    if (command.equals("mapdeleted")) {
      loadPage(pageIndex, false);
    }
    else if (command.equals("mapupdated")) {
      loadPage(pageIndex, false);
    }
    else if (command.equals("seeauthor")) {
      // The parameter must be a Long author id for this cast.
      userId = (Long) parameter;
      loadingOverlay.enableNav();

      // When a child screen is open and agrees to leave, this closes it without popping history
      // and sets reload; userInfoCallback then shows the author and loads page 0.
      goBack(false);

      ApiService.getInstance().getUserHandler().getUserInfo(ApiService.getInstance().getAuthentication(),

              userId, userInfoCallback);
    }
    else {
      super.onMessage(command, parameter);
    }
  }

  @Override
  protected BaseScreen switchTo(BaseScreen screen, Object parameter, boolean result) {
    // A non-null screen means a child is opening, so the panel's children are detached; null means
    // returning to the list, so the opened card's labels are refreshed and the filter mode follows
    // userId.
    if (screen != null) {
      mapPanel.detachChildren();
    }
    else {
      if (selectedCard != null) {
        selectedCard.refreshLabels();
        selectedCard.layoutChildren();
      }

      mapPanel.setFilterMode(userId == null);
    }

    return super.switchTo(screen, parameter, result);
  }

  @Override
  public boolean canLeave() {
    // Answers a back request; true means this screen itself may be left.
    return goBack(true);
  }

  private boolean goBack(boolean pop) {
    // An open dialog takes the back press first and keeps the screen.
    switch (mode) {
      case 1: {
        mode = 0;
        mapPanel.refreshMode();
        location.getViewManager().hide(dialogHandler);
        return false;
      }
    }

    return popOrBack(pop);
  }

  /**
   * Three outcomes: a child screen is closed and history restored (false), a pending
   * OnlineMapScreen history entry is reopened (false), or true lets the caller leave.
   */
  private boolean popOrBack(boolean pop) {
    if (getActiveChild() != null) {
      if (super.canLeave()) {
        switchTo(null, null, false);

        // pop is true for back presses and false for seeauthor, which keeps the history and marks
        // the list for reload.
        if (pop) {
          if (!history2.isEmpty()) {
            mapPanel.detachChildren();
            HistoryEntry entry = history2.pop();
            // Returned to the pool before exit reads it; exit copies its fields straight away,
            // before onSlotMapChanged can draw it again.
            entryPool.add(entry);

            exit(entry);
          }
          else {
            // With no snapshots left, the root view is shown.
            exit(ROOT_ENTRY);
          }
        }
        else {
          reload = true;
        }
      }

      return false;
    }

    OnlineMapScreen onlineMapState = resolveScreen(OnlineMapScreen.class);

    // With no child open, a map left in OnlineMapScreen's history is reopened and removed from
    // that history before this screen may be left.
    if (onlineMapState.peekHistory() != null) {
      replaceScreen(OnlineMapScreen.class, onlineMapState.peekHistory(), false);
      onlineMapState.popHistory();

      return false;
    }

    return true;
  }

  private void selectFilter(DisplayName tag) {
    selectFilterTab(tag, null);
  }

  /**
   * Tags are compared by reference with the five tab fields; a null loader picks the tab's first
   * loader, while exit passes its saved one. A tag matching none leaves currentFilter and the
   * controls unchanged but still re-selects and re-lays out.
   */
  private void selectFilterTab(DisplayName tag, BrowseMapLoader loader) {
    if (tag == topNewFilter) {
      currentFilter = (loader == null) ? topTodayFilters[0] : loader;

      // Only this tab and the trending tab show a loader list, each swapping in its own array.
      mapPanel.getFilter().setLoaders(topTodayFilters);

      mapPanel.getFilter().setLoaderListVisible(true);
      mapPanel.getFilter().setSearchVisible(false);
    }
    else if (tag == newestFilter) {
      currentFilter = (loader == null) ? newestFilters[0] : loader;

      mapPanel.getFilter().setLoaderListVisible(false);
      mapPanel.getFilter().setSearchVisible(false);
    }
    else if (tag == searchFilter) {
      currentFilter = (loader == null) ? searchFilters[0] : loader;

      mapPanel.getFilter().setLoaderListVisible(false);
      mapPanel.getFilter().setSearchVisible(true);
    }
    else if (tag == favoritesFilter) {
      currentFilter = (loader == null) ? favoriteFilters[0] : loader;

      mapPanel.getFilter().setLoaderListVisible(false);
      mapPanel.getFilter().setSearchVisible(false);
    }
    else if (tag == trendingFilter) {
        currentFilter = (loader == null) ? topRangeFilters[0] : loader;
      mapPanel.getFilter().setLoaders(topRangeFilters);

      mapPanel.getFilter().setLoaderListVisible(true);
      mapPanel.getFilter().setSearchVisible(false);
    }

    mapPanel.getFilter().selectLoader(currentFilter);
    // Laid out again because the loader list and search box may have changed visibility.
    mapPanel.onResize(mapPanel.getWidth(), mapPanel.getHeight(), 1f);
  }

  // -------------------------------------------------------------------------
  // Load User Maps
  // -------------------------------------------------------------------------

  private final Callback<List<BrowseMapData>> userMapsCallback = new Callback<List<BrowseMapData>>() {

    @Override
    public void success(List<BrowseMapData> userMaps, Response response) {
      handleUserMaps(userMaps, response);
    }

    // Wraps each record in a BrowseMapEntry without the favourites adjustment, then reuses
    // mapCallback so the sleep, thread posting, paging buttons and loading flag are handled in one
    // place.
    public void handleUserMaps(final List<BrowseMapData> userMaps, Response response) {
      List<BrowseMapEntry> entries = new ArrayList<>();

      for (int mapIndex = 0; mapIndex < userMaps.size(); mapIndex++) {
        BrowseMapData mapData = userMaps.get(mapIndex);

        BrowseMapEntry browseMap = new BrowseMapEntry(mapData);
        entries.add(browseMap);
      }

      mapCallback.success(entries, response);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
      // Forwarded so the placeholder is hidden and loading cleared the same way as for filter
      // lists.
      mapCallback.failure(retrofitError);
    }
  };

  // -------------------------------------------------------------------------
  // Load User Information
  // -------------------------------------------------------------------------

  private final Callback<OtherUser> userInfoCallback = new Callback<OtherUser>() {

    @Override
    public void success(OtherUser otherUser, Response response) {
      onUserLoaded(otherUser, response);
    }

    public void onUserLoaded(final OtherUser otherUser, Response response) {
      // user and the overlay are updated on the callback thread; only the panel work is posted.
      user = otherUser;
      loadingOverlay.disableNav();

      Gdx.app.postRunnable(new Runnable() {

        @Override
        public void run() {
          mapPanel.loadUser(otherUser);
          // Ignored if a page request is still running, since loadPage returns early.
          loadPage(0, true);
        }
      });
    }

    @Override
    public void failure(RetrofitError retrofitError) {
      loadingOverlay.disableNav();
      // Uses the map error path, which also clears loading and hides the placeholder.
      mapCallback.failure(retrofitError);
    }
  };

  // -------------------------------------------------------------------------
  // Follow / Unfollow User
  // -------------------------------------------------------------------------

  private final FollowPanel.FollowListener followListener = new FollowPanel.FollowListener() {

    @Override
    public void onFollowChanged(final OtherUser otherUser, final boolean follow) {
      // Stays disabled until the request ends, so repeated taps cannot send overlapping follow
      // calls.
      mapPanel.getUserList().setFollowEnabled(false);
      ApiService.getInstance().getUserHandler().followAuthor(ApiService.getInstance().getAuthentication(),

              otherUser.getObjectId(), follow, new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
          onFollowSuccess(response, response2);
        }

        public void onFollowSuccess(Response response, Response response2) {
          Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
              // The local flag changes only after the server accepts, then the count is redrawn.
              otherUser.setFollowing(follow);
              mapPanel.getUserList().updateFollowerCount();
              mapPanel.getUserList().setFollowEnabled(true);
            }
          });
        }

        @Override
        public void failure(final RetrofitError retrofitError) {
          Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
              handleError(retrofitError, "follow");
              // Re-enabled after the error is reported; the following flag keeps its old value.
              mapPanel.getUserList().setFollowEnabled(true);
            }
          });
        }
      });
    }
  };
}
