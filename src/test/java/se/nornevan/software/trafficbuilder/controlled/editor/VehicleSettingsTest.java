/*
 * Drives the sandbox under Robolectric from its map settings into the vehicle editor, picks a
 * colour and an accident level there, and goes back through the map settings to the sandbox. It
 * then saves through the sandbox menu and loads the saved file into a fresh GameContext to check
 * that both settings survived. start moves local files into a temporary folder and resets the map
 * manager. stop disposes the screens, resets the manager again and puts Gdx.files back. The
 * scenario runs inside MapEditorFixture.onGdx, which hands the saved map out for the checks made
 * after it.
 */
package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.MenuState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ObjectiveState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SaveState;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.dialogs.MapSettingsPanel;
import se.nornevan.software.trafficbuilder.dialogs.PauseMenu;
import se.nornevan.software.trafficbuilder.dialogs.VehicleEditor;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.ItemWidget;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;

/**
 * Job 14: in the sandbox, map settings, vehicles: a vehicle colour added and the accident level picked
 * on the VehicleEditor reach the map's TrafficSettings, and the map saved from the sandbox's menu
 * loads with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VehicleSettingsTest {

    /**
     * A new folder for each test, which keepLocalFilesIn makes the home of local files, so the
     * saved map is written there.
     */
    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    private HeadlessApplication app;
    /**
     * The Files that keepLocalFilesIn returned, assigned back to Gdx.files in stop.
     */
    private Files files;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(storage.getRoot());
        // Starts from the manager's reset state, so that getUserMaps().get(0) at the end is
        // expected to be the map saved here.
        MapManager.getInstance().reset();
    }

    @After
    public void stop() {
        // Screens are disposed before the manager is reset and the application exits.
        ScreenFactory.getInstance().dispose();
        MapManager.getInstance().reset();
        Gdx.files = files;
        app.exit();
    }

    @Test
    public void vehicleSettingsAreKeptWithTheSavedMap() throws Exception {
        LocalMap saved = MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            level.sandboxMenu().onMapSettings();
            level.until(Level.screen(MenuState.class)::isActive);
            // The menu's private listener is read by its field name, and onVehicle is called as
            // the menu's vehicle button would call it.
            GameDriver.<MapSettingsPanel.MapSettingsActions>field(Level.screen(MenuState.class), MenuState.class, "menuListener").onVehicle();
            level.until(Level.screen(ObjectiveState.class)::isActive);

            VehicleEditor editor = GameDriver.field(Level.screen(ObjectiveState.class), ObjectiveState.class, "objective");
            SelectionGroup<ItemWidget> colours = GameDriver.field(editor, VehicleEditor.class, "lanesGroup1");
            SelectionGroup<IdentifiedItem> accidents = GameDriver.field(editor, VehicleEditor.class, "logicGroup");
            // Index 3 of each group: the colour checked below as colorOptions[3], and the accident
            // item whose pick gives an accident count of 3.
            Level.click(colours.onClick().getItems()[3]);
            Level.click(accidents.onClick().getItems()[3]);
            TrafficSettings settings = level.context.getCurrentLevel();
            assertEquals(3, settings.getAccidentCount());

            // Back to the map settings: the colours (the first one and the one added) are written
            // as the editor closes.
            assertTrue(!level.game.canLeave());
            level.until(Level.screen(MenuState.class)::isActive);
            // Order matters: the first colour comes first, then the added one.
            assertEquals(Arrays.asList(TrafficSettings.colorOptions[0].getId(), TrafficSettings.colorOptions[3].getId()), settings.getBottomCarTypes());

            // canLeave returns false, so the game handles this back itself and leaves the map
            // settings for the sandbox.
            assertTrue(!level.game.canLeave());
            level.until(level.sandbox::isActive);
            level.sandboxMenu().onMenu();
            level.until(Level.screen(SaveState.class)::isActive);
            // Calls Save on the save screen's private listener, as its button would.
            GameDriver.<PauseMenu.PauseMenuListener>field(Level.screen(SaveState.class), SaveState.class, "saveListener").onSave();
            return (LocalMap) level.context.getCurrentMap();
        });

        // A fresh context, so the settings checked below can only come from the file.
        GameContext loaded = new GameContext();
        try {
            assertTrue(MapSerializer.loadMap(loaded, MapManager.getInstance().getUserMaps().get(0)));
        } catch (Throwable t) {
            // Any failure while loading, including an Error, fails the test and keeps its cause.
            throw new AssertionError(t);
        }
        assertEquals(saved, MapManager.getInstance().getUserMaps().get(0));
        assertEquals(3, loaded.getCurrentLevel().getAccidentCount());
        assertEquals(Arrays.asList(TrafficSettings.colorOptions[0].getId(), TrafficSettings.colorOptions[3].getId()), loaded.getCurrentLevel().getBottomCarTypes());
    }
}
