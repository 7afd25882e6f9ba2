/*
 * Builds a narrow side panel of light tools whose phaser, connected and red buttons forward clicks
 * to a single LightPanelListener. The visibility button instead writes its own state straight into
 * TrafficSettings and saves it. The constructor lays out one row holding only the phaser and
 * connected buttons, and rebuildButtons later refills that same row with the full set, leaving out
 * the phaser when asked. beforeLayout resyncs the visibility toggle from the stored setting each
 * time the panel is laid out.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.a.a.a.ReusableArrayList;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Panel with the light tools: phaser, connected button, visibility toggle and red button.
 */
public class LightPanel extends ListPanel {

    /**
     * Null until setListener is called; while it is null, clicks on the forwarding buttons are
     * dropped.
     */
    private LightPanelListener listener;

    /**
     * Reused list that rebuildButtons clears and refills on every call, so the row is rebuilt
     * without building a new list each time.
     */
    private final ReusableArrayList<com.badlogic.gdx.scenes.scene2d.Actor> buttonArrayPool = new ReusableArrayList<com.badlogic.gdx.scenes.scene2d.Actor>() {
        @Override
        protected com.badlogic.gdx.scenes.scene2d.Actor[] createArray (int length) {
            return createActorArray(length);
        }

        protected com.badlogic.gdx.scenes.scene2d.Actor[] createActorArray (int length) {
            return new com.badlogic.gdx.scenes.scene2d.Actor[length];
        }
    };
    private final IconTextButton phaserButton;
    private final IconTextButton connectedButton;
    private final IconTextButton visibilityButton;
    private final IconTextButton redButton;
    /**
     * Thin divider placed between the connected button and the visibility button in the rebuilt
     * row.
     */
    private final com.badlogic.gdx.scenes.scene2d.Actor barIcon;
    private final FlowRow buttonGroup;

    public LightPanel() {
        setWidth(80.0f);

        phaserButton = createIconButton(Scene.LIGHT_PHASER.getIcon(), Scene.LIGHT_PHASER.getName(), true, false);
        phaserButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onPhaserClicked();
                }
            }
        });

        connectedButton = createIconButton(Scene.LIGHT_CONNECTED_BUTTON.getIcon(),
                Scene.LIGHT_CONNECTED_BUTTON.getName(), true, false);
        connectedButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onConnectedClicked();
                }
            }
        });

        visibilityButton = createIconButton(Theme.getInstance().visibilityIcon, Strings.get("plbp_consvis"), true, false);
        visibilityButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Toggles the selection itself rather than notifying the listener, then stores and
                // saves the new value at once, so this button works even with no listener set.
                visibilityButton.setSelected(!visibilityButton.isSelected());
                TrafficSettings.getInstance().setVisibilityEnabled(visibilityButton.isSelected());
                TrafficSettings.getInstance().save();
            }
        });

        redButton = createIconButton(Theme.getInstance().redIcon, Strings.get("plbp_red"), true, false);
        redButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onRedClicked();
                }
            }
        });

        barIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().whiteRegion);
        // With the panel width of 80 set above, the divider is 70 wide and 2 high, drawn as
        // half-transparent white.
        barIcon.setSize(getWidth() - 10, 2);
        barIcon.setColor(1.0f, 1.0f, 1.0f, 0.5f);

        // Top row
        buttonGroup = addRow(new com.badlogic.gdx.scenes.scene2d.Actor[]{phaserButton, connectedButton});
        updateLayout();
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
        // Runs after the superclass step so the toggle shows the saved setting even if that
        // setting was changed without a click on this button.
        visibilityButton.setSelected(TrafficSettings.getInstance().isVisibilityEnabled());
    }

    /**
     * Rebuilds the button row
     *
     * @param allowPhaser If we add the phaser button
     */
    public void rebuildButtons(boolean allowPhaser) {
        // Clearing first makes each call build the row from scratch, so calling twice gives the
        // same row rather than a doubled one.
        buttonArrayPool.clear();

        // With allowPhaser true the row is phaser, connected, divider, visibility, red; with false
        // it starts at connected.
        if (allowPhaser) {
            buttonArrayPool.add(phaserButton);
        }

        buttonArrayPool.add(connectedButton);
        buttonArrayPool.add(barIcon);
        buttonArrayPool.add(visibilityButton);
        buttonArrayPool.add(redButton);

        // Swaps the contents of the row created in the constructor instead of adding another row.
        buttonGroup.replaceItems(buttonArrayPool.getCachedArray());
    }

    public void setListener(LightPanelListener listener) {
        this.listener = listener;
    }

    public IconTextButton getPhaserButton() {
        return phaserButton;
    }

    public IconTextButton getConnectedButton() {
        return connectedButton;
    }

    /* Listeners */

    public interface LightPanelListener {

        /**
         * The visibility button has no callback here; its state is kept in TrafficSettings
         * instead.
         */
        void onPhaserClicked();

        void onConnectedClicked();

        void onRedClicked();
    }
}
