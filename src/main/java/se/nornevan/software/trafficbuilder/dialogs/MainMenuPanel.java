/*
 * Builds a centered menu panel whose five buttons each forward a click to one MainMenuListener,
 * ignoring clicks while no listener is set. The constructor stacks a titled header row with no
 * actors, a spacer, a row holding the settings button, and a row of exit, continue and restart
 * followed by another spacer. The build button is created but only shown once updateButtons puts
 * it in place of the exit button in that last row. onResize keeps the panel centered in the size
 * it is given.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class MainMenuPanel extends ListPanel {

    /**
     * Set through setListener; every button handler checks it for null before calling it.
     */
    private MainMenuListener listener;
    private final IconTextButton exitButton;
    private final IconTextButton continueButton;
    private final IconTextButton restartButton;
    private final IconTextButton buildButton;
    private final IconTextButton settingsButton;
    private final FlowRow buttonGroup;

    public MainMenuPanel() {
        exitButton = createIconButton(Theme.getInstance().exitIcon, Strings.get("im_exit"), true, false);
        exitButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });

        continueButton = createIconButton(Theme.getInstance().continueIcon, Strings.get("im_continue"), true, false);
        continueButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });

        restartButton = createIconButton(Theme.getInstance().restartIcon, Strings.get("im_restart"), true, false);
        restartButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onRestart();
                }
            }
        });

        // Not placed in any row by the constructor; it only appears through updateButtons.
        buildButton = createIconButton(Theme.getInstance().buildIcon, Strings.get("im_build"), true, false);
        buildButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onBuild();
                }
            }
        });

        settingsButton = createIconButton(Theme.getInstance().settingsIcon, Strings.get("mm_settings"), true, false);
        settingsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onSettings();
                }
            }
        });

        // First row
        addTitledRow(Strings.get("im_options"), new com.badlogic.gdx.scenes.scene2d.Actor[0]);
        addDefaultSpacer();

        // Settings button
        addRow(new com.badlogic.gdx.scenes.scene2d.Actor[]{settingsButton});

        // Kept so updateButtons can replace this row's contents later.
        buttonGroup = addRow(new com.badlogic.gdx.scenes.scene2d.Actor[]{exitButton, continueButton, restartButton});
        addDefaultSpacer();
        updateLayout();
    }

    public void updateButtons(boolean allowBuild) {
        // Only the first slot switches, between build and exit, while continue and restart stay:
        // updateButtons(true) gives build, continue, restart and updateButtons(false) restores the
        // constructor's order.
        buttonGroup.replaceItems(allowBuild ? buildButton : exitButton, continueButton, restartButton);
    }

    @Override
    public void onResize(float width, float height, float scale) {
        // Recenters on each resize using the new size and scale.
        centerIn(width, height, scale);
    }

    public void setListener(MainMenuListener listener) {
        this.listener = listener;
    }

    /* Listeners */

    public static interface MainMenuListener {

        public void onExit();

        public void onContinue();

        public void onRestart();

        public void onBuild();

        public void onSettings();
    }
}
