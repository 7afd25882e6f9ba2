/*
 * Shows the top-level map settings menu as a column of five buttons. The name and description
 * buttons open text input dialogs prefilled from the current TrafficSettings target. The two
 * TextInputListener fields write the confirmed text back, and cancelling changes nothing. The
 * other three buttons only forward the click to the MapSettingsActions given to setActions, so the
 * caller decides what follows. setTarget must have supplied a non-null target before the name or
 * description button is used, since those paths dereference it without a check.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widget.StyledButton;

/**
 * Map settings panel
 */
public class MapSettingsPanel extends ListPanel {

    /**
     * Null until setActions is called, and clicks on the three navigation buttons are ignored
     * while it is null.
     */
    private MapSettingsPanel.MapSettingsActions actions;
    private TrafficSettings target;

    /**
     * Every callback has an empty default body, so a subclass overrides only the callbacks it
     * needs.
     */
    public abstract static class MapSettingsActions {
        public void onVehicle() {}

        public void onGeneral() {}

        public void onGameMode() {}
    }

    // --- Input listeners
    private final com.badlogic.gdx.Input.TextInputListener descriptionInput = new com.badlogic.gdx.Input.TextInputListener() {
        @Override
        public void input(String result) {
            // Receives the text the user confirmed and stores it as the map description unchanged.
            target.setMapDescription(result);
        }
        @Override
        public void canceled() {}
    };

    private final com.badlogic.gdx.Input.TextInputListener nameInput = new com.badlogic.gdx.Input.TextInputListener() {
        @Override
        public void input(String result) {
            // target is read when the user confirms rather than when the dialog opens, so the name
            // goes to whichever settings object is current at that moment.
            target.setMapName(result);
        }
        @Override
        public void canceled() {}
    };

    // --- Controls --
    private final StyledButton nameField;
    private final StyledButton descriptionField;
    private final StyledButton vehicleButton;
    private final StyledButton generalButton;
    private final StyledButton gameModeButton;

    public MapSettingsPanel() {
        // Buttons
        nameField = new StyledButton(Strings.get("im_mapname"));
        // Each button is sized from the panel's width at construction minus 50, with a fixed
        // height of 50.
        nameField.setSize(getWidth() - 50, 50);
        nameField.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Prefills the dialog with the current name and passes nameInput as the receiver
                // of the result.
                ErrorReporter.getInstance().getView().showTextInput(nameInput, Strings.get("im_mapname"),
                        target.getMapName(), "", 256);
            }
        });

        descriptionField = new StyledButton(Strings.get("im_mapdesc"));
        descriptionField.setSize(getWidth() - 50, 50);
        descriptionField.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Multi-line variant for the description, with descriptionInput receiving the
                // result.
                ErrorReporter.getInstance().getView().showMultiLineInput(descriptionInput, Strings.get("im_mapdesc"),
                        target.getMapDescription(), "", 1024);
            }
        });

        vehicleButton = new StyledButton(Strings.get("im_vehicle"));
        vehicleButton.setSize(getWidth() - 50, 50);
        vehicleButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // The click is only forwarded, and the actions object decides what happens next.
                if (actions != null) actions.onVehicle();
            }
        });

        generalButton = new StyledButton(Strings.get("im_general"));
        generalButton.setSize(getWidth() - 50, 50);
        generalButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (actions != null) actions.onGeneral();
            }
        });

        // Reuses the game mode selection label as the button caption.
        gameModeButton = new StyledButton(Strings.get("gm_selectgamemode"));
        gameModeButton.setSize(getWidth() - 50, 50);
        gameModeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (actions != null) actions.onGameMode();
            }
        });

        // Panel layout
        addLabeledRow(Strings.get("im_mapsettings"));
        // A default spacer follows the heading and each of the five buttons, including the last.
        addDefaultSpacer();
        addCenteredRow(nameField);
        addDefaultSpacer();
        addCenteredRow(descriptionField);
        addDefaultSpacer();
        addCenteredRow(vehicleButton);
        addDefaultSpacer();
        addCenteredRow(generalButton);
        addDefaultSpacer();
        addCenteredRow(gameModeButton);
        addDefaultSpacer();
        updateLayout();
    }

    @Override
    public void onResize(float width, float height, float margin) {
        // Only centres the panel in the new size.
        centerIn(width, height, margin);
    }

    public void setTarget(TrafficSettings target) {
        // The input listeners read this field when a dialog is confirmed, so replacing it sends
        // later edits to the new settings.
        this.target = target;
    }

    public void setActions(MapSettingsActions actions) {
        // Replaces any previous actions, and null makes the three navigation buttons do nothing.
        this.actions = actions;
    }

}
