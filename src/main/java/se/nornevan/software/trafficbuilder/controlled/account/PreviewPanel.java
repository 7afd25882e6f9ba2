/*
 * Lists maps for one controller mode and loads that mode's preview image in the background. The
 * mode arrives as enter's data and selects an image path, which is queued on this screen's own
 * AssetManager; update then polls the manager each frame until the texture is ready and hands it
 * to the panel once. Picking a locked map opens the map browser for the mode, and any other map
 * opens its detail screen.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.selection.ControllerPanel;

public class PreviewPanel extends NetworkScreen {

    private ControllerPanel previewLoader;
    /**
     * Kept across entries: if enter gets data that is not a ControllerMode, the previously chosen
     * mode is reused.
     */
    private ControllerMode selectedType;
    /**
     * Only the simulator and traffic controller modes have a path here; get returns null for any
     * other mode.
     */
    private final Map<ControllerMode, String> previewPaths = new HashMap<>();
    private final AssetManager assetManager = new AssetManager();
    /**
     * True from enter until the texture has been handed to the panel or the screen is left, so it
     * marks a pending load.
     */
    private boolean previewLoaded = false;

    private final ControllerPanel.ControllerPanelListener viewListener = new ControllerPanel.ControllerPanelListener() {
        @Override
        public void onSelect(MapSnapshot entry) {
            if (entry.isLocked()) {
                // A locked map sends the user to the browser for the current mode rather than to
                // the map itself.
                openScreen(MapBrowseState.class, selectedType, true);
            } else {
                openScreen(MapDetailScreen.class, entry, true);
            }
        }
    };

    public PreviewPanel(BackdropPane backdrop, GameContext context) {
        super(backdrop, context);

        previewPaths.put(ControllerMode.SIMULATOR, "images/preview0b.png");
        previewPaths.put(ControllerMode.TRAFFIC_CONTROLLER, "images/preview0.png");
    }

    @Override
    public void enter(Object data) {
        if (data instanceof ControllerMode) {
            selectedType = (ControllerMode) data;
        }

        if (previewLoader == null) {
            previewLoader = location.getBackdrop().getOrCreate(ControllerPanel.class);
        }

        previewLoader.setMode(selectedType);
        previewLoader.setListener(viewListener);
        location.getBackdrop().add(previewLoader);

        // The path is queued here but loaded step by step in update.
        assetManager.load(previewPaths.get(selectedType), Texture.class);
        previewLoaded = true;
    }

    @Override
    public void onExit() {
        previewLoader.setListener(null);
        location.getBackdrop().remove(previewLoader);

        // Clearing unloads and disposes everything this manager loaded, including the texture
        // given to the panel.
        assetManager.clear();
        previewLoaded = false;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Poll the asset manager until the preview image for the selected mode has loaded
        if (previewLoaded) {
            // Each update call advances loading by one step, so the texture usually appears some
            // frames after enter.
            assetManager.update();

            final String path = previewPaths.get(selectedType);
            if (assetManager.isLoaded(path)) {
                final Texture image = assetManager.get(path, Texture.class);

                previewLoader.createIconButton(image);

                // Resetting the flag stops further polling, so the icon button is created only
                // once per entry.
                previewLoaded = false;
            }
        }
    }

}
