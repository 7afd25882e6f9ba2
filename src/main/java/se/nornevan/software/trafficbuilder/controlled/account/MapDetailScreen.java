/*
 * Shows one map snapshot in a grid panel and loads its thumbnail texture, named by the snapshot
 * title, while the screen is open. The snapshot arrives as the onEnter argument; update polls the
 * asset manager each frame and passes the loaded texture to the grid tiles. onExit waits for
 * pending loads, unloads the thumbnail and clears the manager. Choosing a map in the grid opens it
 * in the online map screen.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.graphics.Texture;

import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.selection.ModelGridPanel;

/**
 * Shows a map snapshot with its thumbnail; selecting a map opens it in the online map screen.
 */
public class MapDetailScreen extends NetworkScreen {

	private ModelGridPanel detailView;
	private MapSnapshot map;
	/**
	 * Set once a thumbnail load has been queued, so update only polls when there is something to
	 * wait for.
	 */
	private boolean loaded = false;

	//
    //  Constructor
    //------------------------------------------------------------------------------

	public MapDetailScreen(BackdropPane backdrop, GameContext context) {
		super(backdrop, context);
	}

	//
	//  onEnter
	//------------------------------------------------------------------------------

	@Override
	public void onEnter(Object arg) {
		if(detailView == null) {
			detailView = location.getPanelManager().getPanel(ModelGridPanel.class);
		}

		// Any other argument keeps the snapshot from an earlier entry, which is shown again.
		if(arg instanceof MapSnapshot) {
			map = (MapSnapshot)arg;
			detailView.setSnapshot(map);
		}

		detailView.resetGrid();
		detailView.setListener(viewListener);
		location.getPanelManager().show(detailView);

		if(map != null) {
			// The snapshot title serves as the thumbnail's asset path.
			textures.load(map.getTitle(), Texture.class);
			loaded = true;
		}
	}

	@Override
	public void onExit() {
		detailView.setListener((ModelGridPanel.SelectionListener)null);
		location.getPanelManager().hide((WidgetGroup)detailView);

		if(map != null) {
			// Pending loads are finished before unloading, so the unload acts on a completed
			// asset.
			textures.finishLoading();

			if(textures.isLoaded(map.getTitle())) {
				textures.unload(map.getTitle());
			}

			textures.finishLoading();
			textures.clear();
			loaded = false;
		}
	}

	//
	//  update
	//------------------------------------------------------------------------------

	@Override
	public void update(float delta) {
		super.update(delta);

		// Polls the load each frame and, once the title asset is ready, hands its texture to the
		// tiles.
		if(loaded && map != null) {
			textures.update();

			if(textures.isLoaded(map.getTitle())) {
				Texture texture = textures.get(map.getTitle(), Texture.class);
				detailView.updateTiles(map.getTitle(), texture);
				loaded = true;
			}
		}
	}

	private final ModelGridPanel.SelectionListener viewListener = new ModelGridPanel.SelectionListener() {
		@Override
		public void onSelect(MapInfo item) {
			openScreen(OnlineMapScreen.class, item);
		}
	};

	/**
	 * The default AssetManager resolves paths as internal files.
	 */
	private final AssetManager textures = new AssetManager();
}
