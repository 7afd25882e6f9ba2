/*
 * Drives the pause menu during play: continue goes back, settings opens the settings screen, save
 * and clone make a local map current, and exit either stops the game or first asks to exit without
 * saving. Two flags carry state between calls: saving records that a save or clone happened since
 * the menu was shown, and saveStep marks that the exit confirmation replaced the menu. Both are
 * reset on every show.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.SettingsPanel;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.dialogs.PauseMenu;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;

public class SaveState extends BaseScreen {
    private final MapScreen mapScreen;
    /**
     * 0 while the pause menu is shown, 1 while the exit-without-saving dialog is up.
     */
    private int saveStep;
    private PauseMenu pauseMenu;
    private YesNoDialog exitDialog;
    private boolean saving;

    private final PauseMenu.PauseMenuListener saveListener = new PauseMenu.PauseMenuListener() {
        @Override public void onExit() {
            if (saving) {
                postMessage("stopplaying");
            } else {
                mapScreen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) pauseMenu);
                // The menu is hidden and the confirmation shown in its place; canLeave undoes this
                // when saveStep is 1.
                saveStep = 1;
                exitDialog.setMessageKey("ExitNoSave");
                mapScreen.getMap().show(exitDialog);
                exitDialog.setListener(exitListener);
            }
        }

        @Override public void onSave() {
            pauseMenu.enableSaveAndClone();
            // Save keeps using the current map when it already is a LocalMap; any other map gets a
            // fresh one, as clone always does.
            persistMap((context.getCurrentMap() instanceof LocalMap)
                    ? (LocalMap) context.getCurrentMap()
                    : createNewMap(), "im_saveindicator");
        }

        @Override public void onClone() {
            LocalMap map = createNewMap();
            pauseMenu.enableSaveAndClone();
            persistMap(map, "im_cloneindicator");
        }

        private LocalMap createNewMap() {
            LocalMap map = MapSerializer.newMap();
            // Waypoints are carried over when the source is a MapEntry or a LocalMap that has them
            // enabled.
            if (context.getCurrentMap() instanceof MapEntry || (context.getCurrentMap() instanceof LocalMap && ((LocalMap) context.getCurrentMap()).isWaypointsEnabled())) {
                map.enableWaypoints();
            }
            return map;
        }

        private void persistMap(LocalMap map, String indicator) {
            // The map becomes current, the camera is focused on it and the menu title shows the
            // indicator; saving then lets exit stop the game without asking.
            context.setCurrentMap(map);
            MapSerializer.focusCamera(mapScreen, context, map, false);
            pauseMenu.setTitle(indicator);
            saving = true;
        }

        @Override public void onContinue() {
            goBack();
        }

        @Override public void onSettings() {
            openScreen(SettingsPanel.class);
        }
    };

    private final YesNoDialog.YesNoListener exitListener = new YesNoDialog.YesNoListener() {
        @Override public void onYes() {
            postMessage("stopplaying");
        }

        @Override public void onNo() {
            // Answering no reuses canLeave, which with saveStep 1 restores the pause menu and
            // hides the dialog.
            canLeave();
        }
    };

    public SaveState(MapScreen mapScreen, GameContext context) {
        super(context);
        this.mapScreen = mapScreen;
    }

    @Override public void onShow(Object input) {
        if (pauseMenu == null) {
            pauseMenu = mapScreen.getMap().getPanel(PauseMenu.class);
        }
        if (exitDialog == null) {
            exitDialog = mapScreen.getMap().getPanel(YesNoDialog.class);
        }
        mapScreen.getMap().show(pauseMenu);
        saving = false;
        saveStep = 0;
        pauseMenu.setListener(saveListener);
    }

    @Override public void onExit() {
        mapScreen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) pauseMenu);
        mapScreen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) exitDialog);
        exitDialog.setListener((YesNoDialog.YesNoListener) null);
        pauseMenu.setListener((PauseMenu.PauseMenuListener) null);
    }

    @Override public boolean canLeave() {
        // A leave request while the dialog is up is turned into closing the dialog and is refused;
        // otherwise the base rule applies.
        if (saveStep == 1) {
            saveStep = 0;
            mapScreen.getMap().show(pauseMenu);
            mapScreen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) exitDialog);
            return false;
        }
        return super.canLeave();
    }
}
