package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.a.e;
import com.badlogic.gdx.graphics.m;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.selection.ControllerPanel;

/**
 * Shows the preview image for the selected controller mode above a ControllerPanel, and routes map
 * selections to either the browse screen or the detail screen.
 */
public class PreviewPanel extends NetworkScreen {

    private ControllerPanel previewLoader;
    private ControllerMode selectedType;
    private final Map<ControllerMode, String> previewPaths = new HashMap<>();
    private final e assetManager = new e();
    private boolean previewLoaded = false;

    private final ControllerPanel.ControllerPanelListener viewListener = new ControllerPanel.ControllerPanelListener() {
        @Override
        public void onSelect(MapSnapshot entry) {
            // Locked maps open the browse list for the current mode instead of their details.
            if (entry.isLocked()) {
                openScreen(MapBrowseState.class, selectedType, true);
            } else {
                openScreen(MapDetailScreen.class, entry, true);
            }
        }
    };

    public PreviewPanel(BackdropPane backdrop, GameContext context) {
        super(backdrop, context);

        // Only these two modes have a preview path; any other mode gives a null path.
        previewPaths.put(ControllerMode.SIMULATOR, "images/preview0b.png");
        previewPaths.put(ControllerMode.TRAFFIC_CONTROLLER, "images/preview0.png");
    }

    @Override
    public void enter(Object data) {
        // Other data leaves the previous mode in place, so re-entering without a mode reuses the
        // last one.
        if (data instanceof ControllerMode) {
            selectedType = (ControllerMode) data;
        }

        // The panel is looked up once and reused on later entries.
        if (previewLoader == null) {
            previewLoader = location.getStage().find(ControllerPanel.class);
        }

        previewLoader.setMode(selectedType);
        previewLoader.setListener(viewListener);
        location.getStage().addActor(previewLoader);

        assetManager.b(previewPaths.get(selectedType), m.class);
        // Turns on polling in update until this image has been handed over.
        previewLoaded = true;
    }

    @Override
    public void onExit() {
        // The listener is cleared so the detached panel can no longer open screens.
        previewLoader.setListener(null);
        location.getStage().removeActor(previewLoader);

        assetManager.d();
        // Stops update from polling after the screen has been left.
        previewLoaded = false;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Poll the asset manager until the preview image for the selected mode has loaded
        if (previewLoaded) {
            assetManager.a();

            final String path = previewPaths.get(selectedType);
            if (assetManager.c(path)) {
                final m image = assetManager.a(path, m.class);

                previewLoader.createIconButton(image);

                // Cleared so the image is given to the panel only once per entry.
                previewLoaded = false;
            }
        }
    }

}
