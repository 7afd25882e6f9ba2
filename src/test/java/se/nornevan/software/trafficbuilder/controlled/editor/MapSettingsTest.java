/*
 * Robolectric tests that drive the sandbox's map settings through their own widgets and check that
 * each value reaches the level's TrafficSettings, survives a save and a reload, and changes how
 * the level plays. Each test builds a Level, opens a panel through mapSettings, and finds widgets
 * by field name with GameDriver.field. It then fires touches at them with Level.click or slideTo,
 * saves with save and reloads with open. The singletons MapManager, ErrorReporter, ScreenFactory
 * and the app-wide TrafficSettings are shared state, so start and stop reset or restore them
 * around every test.
 */
package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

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
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.CompleteState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.GameModeSelectScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.MenuState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ObjectiveState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.OverlayState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SaveState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ScoreState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SelectionState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TransitionScreen;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.dialogs.GameModePanel;
import se.nornevan.software.trafficbuilder.dialogs.GameModeSelector;
import se.nornevan.software.trafficbuilder.dialogs.GeneralSettingsPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapSettingsPanel;
import se.nornevan.software.trafficbuilder.dialogs.PauseMenu;
import se.nornevan.software.trafficbuilder.dialogs.VehicleEditor;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.ItemWidget;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.trafficlight.panel.NodePropertiesPanel;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.vehicle2.IndicatorVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.ServiceVehicle;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;

/**
 * Job 14, the map settings as the sandbox opens them (the vehicle colours and accidents are in
 * VehicleSettingsTest): the game mode panel, the name, description and general panel, the map's
 * area dragged on the map, and the service vehicle shares of the vehicle settings. What is set
 * with their own controls reaches the map's settings, is kept when the map is saved from the
 * sandbox's menu and opened again from the list of own maps, and is what the level plays with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MapSettingsTest {

    /**
     * A fresh folder for each test; start hands it to HeadlessGdx.keepLocalFilesIn, so the map
     * that save writes and open lists lives only there.
     */
    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    private HeadlessApplication app;
    /**
     * Returned by keepLocalFilesIn and put back into Gdx.files in stop, before the application
     * exits.
     */
    private Files files;
    /**
     * The tutorial flag as it was before the test, so stop can restore it.
     */
    private boolean tutorials;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(storage.getRoot());
        // Resets the own-maps list, so open's check for exactly one user map counts only the map
        // this test saved.
        MapManager.getInstance().reset();
        // Written out in full because the simple name TrafficSettings is imported from maps2 and
        // means the per-level settings in this class.
        tutorials = se.nornevan.software.trafficbuilder.TrafficSettings.getInstance().isTutsEnabled();
        // Tutorials are switched off so none of them holds the game while the test steps it.
        se.nornevan.software.trafficbuilder.TrafficSettings.getInstance().setTutsEnabled(false);
    }

    @After
    public void stop() {
        se.nornevan.software.trafficbuilder.TrafficSettings.getInstance().setTutsEnabled(tutorials);
        // Drops the proxy view that typing installs, so no later code gets its canned answers.
        ErrorReporter.getInstance().setView(null);
        ScreenFactory.getInstance().dispose();
        MapManager.getInstance().reset();
        // Restores the files object captured in start; app.exit comes last so the disposals above
        // still run against a live application.
        Gdx.files = files;
        app.exit();
    }

    /** The platform's text entry dialogs, in which the player types the text. */
    private static void typing(String text) {
        // Every text dialog opened through ErrorReporter's view is answered at once: the listener
        // passed as the first argument receives the text. The answer is fixed when the proxy is
        // built, so typing has to be called before the click that opens the dialog.
        ErrorReporter.getInstance().setView((MainView) Proxy.newProxyInstance(MainView.class.getClassLoader(),
                new Class<?>[] {MainView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showTextInput") || method.getName().equals("showMultiLineInput")) {
                        ((Input.TextInputListener) args[0]).input(text);
                    }
                    // Any other view method returns false for a boolean result, 0 for an int
                    // result and null otherwise, so callers that unbox the boolean and int results
                    // get a usable value.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                }));
    }

    /** Opens the map settings from the sandbox's menu bar; returns their panel. */
    private static MapSettingsPanel mapSettings(Level level) throws Exception {
        // Asks for the map settings through the sandbox menu's callback rather than a touch, then
        // steps the level until the MenuState screen is active.
        level.sandboxMenu().onMapSettings();
        MenuState menu = Level.screen(MenuState.class);
        level.until(menu::isActive);
        // The panel is the one held in MenuState's "menu" field, so the caller's clicks reach the
        // live widgets.
        return GameDriver.field(menu, MenuState.class, "menu");
    }

    /** Saves the map from the sandbox's menu, and leaves the sandbox. */
    private static void save(Level level) throws Exception {
        // Opens the pause menu, which shows as SaveState, and waits until it is active before
        // taking its listener.
        level.sandboxMenu().onMenu();
        SaveState save = Level.screen(SaveState.class);
        level.until(save::isActive);
        PauseMenu.PauseMenuListener menu = GameDriver.field(save, SaveState.class, "saveListener");
        // onSave runs before onExit so that the map is written before the sandbox is left.
        menu.onSave();
        menu.onExit();
    }

    /** The own map, read again from the list of own maps, opened as the map browser opens it. */
    private static LocalMap open(Level level) throws Exception {
        // Reset first so the list is read again from what save wrote, rather than from the map
        // still in memory.
        MapManager.getInstance().reset();
        // Exactly one own map is expected; a test that saved twice, or a leftover file, would fail
        // here.
        assertEquals(1, MapManager.getInstance().getUserMaps().size());
        LocalMap map = MapManager.getInstance().getUserMaps().get(0);
        try {
            // loadMap writes the stored values into the level's context. The Throwable is wrapped
            // so that a load error fails the test with its cause attached.
            assertTrue(MapSerializer.loadMap(level.context, map));
        } catch (Throwable t) {
            throw new AssertionError(t);
        }
        // onShow and then enter, both with null, open the loaded map as the map browser would. The
        // level is then stepped until the sandbox is active again.
        level.game.onShow(null);
        level.game.enter(null);
        level.until(level.sandbox::isActive);
        return map;
    }

    /** The slider's knob dragged to the fraction of its track, and let go. */
    private static void slideTo(Level level, ValueSlider slider, float fraction) {
        // Keeps an inset of 15 at each end of the track. For example, a slider 230 wide at
        // fraction 0.25 gives x = 15 + 0.25 × 200 = 65.
        float x = 15 + fraction * (slider.getWidth() - 30);
        // Events carry stage coordinates, so the point at half the slider's height is converted
        // from the slider's own coordinates.
        Vector2 at = slider.localToStageCoordinates(new Vector2(x, slider.getHeight() / 2));
        // Down, drag and up all land on the same point, so the slider takes the value and also
        // gets the release it may commit on.
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchDragged, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(level.host);
            event.setStageX(at.x);
            event.setStageY(at.y);
            // Fired straight at the slider rather than hit-tested through the stage, so an
            // overlapping actor cannot take the touch.
            slider.fire(event);
        }
    }

    @Test
    public void aTrafficControllerMapIsPlayedWithItsTargetScoreAndTimes() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            // Captured once and read again after open, so the later checks pass only if loading
            // writes into this same settings object.
            TrafficSettings settings = level.context.getCurrentLevel();

            // The game mode panel, from the map settings' button.
            Level.click(GameDriver.field(mapSettings(level), MapSettingsPanel.class, "gameModeButton"));
            OverlayState overlay = Level.screen(OverlayState.class);
            level.until(overlay::isActive);
            GameModePanel panel = GameDriver.field(overlay, OverlayState.class, "overlay");
            FlowRow scoreRow = GameDriver.field(panel, GameModePanel.class, "scoreRow");
            // In simulator mode the score row is hidden; it is checked again after the mode
            // changes.
            assertFalse(scoreRow.isVisible());

            // The mode steps on to the traffic controller, whose target score and play time
            // show; the score is stepped up twice, start and play time are slid to 12:00 and 0:30.
            StepperControl mode = GameDriver.field(panel, GameModePanel.class, "typeSlider");
            // One step up from the simulator lands on the traffic controller.
            Level.click(GameDriver.field(mode, StepperControl.class, "incButton"));
            assertEquals(ControllerMode.TRAFFIC_CONTROLLER, settings.getGameMode());
            assertTrue(scoreRow.isVisible());
            StepperControl score = GameDriver.field(panel, GameModePanel.class, "scoreSlider");
            // Taken before the two clicks; each click on the score stepper adds 1.
            int target = settings.getTargetScore() + 2;
            Level.click(GameDriver.field(score, StepperControl.class, "incButton"));
            Level.click(GameDriver.field(score, StepperControl.class, "incButton"));
            // The time sliders span 1440 minutes, so 0.5 gives 720 (12:00) and 30/1440 gives 30
            // minutes of play.
            slideTo(level, GameDriver.field(panel, GameModePanel.class, "startTimeField"), 0.5f);
            slideTo(level, GameDriver.field(panel, GameModePanel.class, "playTimeField"), 30 / 1440f);
            assertEquals(target, settings.getTargetScore());
            assertEquals(12 * 60, settings.getStartTime());
            assertEquals(30, settings.getPlayTime());

            // canLeave stays false while the overlay and then the menu are showing. The level is
            // stepped until the menu and then the sandbox are active, because save starts from the
            // sandbox's own menu.
            assertFalse(level.game.canLeave());
            level.until(Level.screen(MenuState.class)::isActive);
            assertFalse(level.game.canLeave());
            level.until(level.sandbox::isActive);
            save(level);

            // Opened again, the map is a traffic controller map with the score and times.
            LocalMap map = open(level);
            // The map entry in the list carries the mode itself; the settings object is checked
            // separately below.
            assertEquals(ControllerMode.TRAFFIC_CONTROLLER, map.getGameMode());
            assertEquals(ControllerMode.TRAFFIC_CONTROLLER, settings.getGameMode());
            assertEquals(target, settings.getTargetScore());
            assertEquals(12 * 60, settings.getStartTime());
            assertEquals(30, settings.getPlayTime());
            // The Node tool's priority list offers the stop by tap on its nodes.
            NodePropertiesPanel node = level.host.findActor(NodePropertiesPanel.class);
            // The last node of the first road is given to the Node tool's panel, whose stop-by-tap
            // option must come up selected in this mode.
            node.setNode(level.context.getRoads().get(0).getLastNode());
            assertTrue(GameDriver.<IdentifiedItem>field(node, NodePropertiesPanel.class, "userStopOption").isSelected2());

            // Its play button offers the traffic controller's modes; played to reach the goal,
            // the level starts at 12:00 with the target score and is complete at 12:30.
            level.sandboxMenu().onPlay();
            GameModeSelectScreen select = Level.screen(GameModeSelectScreen.class);
            level.until(select::isActive);
            GameModeSelector modes = GameDriver.field(select, GameModeSelectScreen.class, "modeSelect");
            Actor[] buttons = GameDriver.field(GameDriver.field(modes, GameModeSelector.class, "buttonGroup"), FlowRow.class, "items");
            // The selector shows one button for each of the traffic controller's modes, and the
            // first button starts REACH_GOAL.
            assertEquals(ControllerMode.TRAFFIC_CONTROLLER.getGameModes().length, buttons.length);
            Level.click(buttons[0]);
            ScoreState play = Level.screen(ScoreState.class);
            level.until(play::isActive);
            assertEquals(GameMode.REACH_GOAL, level.context.getGameMode());
            // A tolerance of 1 allows for the clock having run a little before the check.
            assertEquals(12 * 60, level.context.getClock().getTime(), 1);
            // At 12:29 the score screen must still be playing. Completion is then expected at
            // exactly start plus play time, 720 + 30.
            level.until(() -> level.context.getClock().getTime() >= 12 * 60 + 29);
            assertTrue(play.isActive());
            level.until(Level.screen(CompleteState.class)::isActive);
            assertEquals(12 * 60 + 30, level.context.getClock().getTime());
            return null;
        });
    }

    @Test
    public void theGeneralSettingsAndTheNameAreKeptWithTheMap() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            TrafficSettings settings = level.context.getCurrentLevel();
            // Right-hand traffic is the default, so the left-hand choice below is a real change.
            assertTrue(settings.isRightHandTraffic());

            // The name and the description, typed in the dialogs their buttons open.
            MapSettingsPanel panel = mapSettings(level);
            // The colon, semicolon, digit and the newline in the description check that these
            // characters survive saving and loading unchanged.
            typing("Ring road: north; 2");
            Level.click(GameDriver.field(panel, MapSettingsPanel.class, "nameField"));
            typing("Two lanes\nno lights");
            Level.click(GameDriver.field(panel, MapSettingsPanel.class, "descriptionField"));
            assertEquals("Ring road: north; 2", settings.getMapName());
            assertEquals("Two lanes\nno lights", settings.getMapDescription());

            // The general panel: left-hand traffic, the first random event off, the third
            // background, and the rain slid to a quarter of its range.
            Level.click(GameDriver.field(panel, MapSettingsPanel.class, "generalButton"));
            SelectionState general = Level.screen(SelectionState.class);
            level.until(general::isActive);
            GeneralSettingsPanel generalPanel = GameDriver.field(general, SelectionState.class, "selection");
            SelectionGroup<IdentifiedItem> direction = GameDriver.field(generalPanel, GeneralSettingsPanel.class, "trafficModeList");
            SelectionGroup<IdentifiedItem> events = GameDriver.field(generalPanel, GeneralSettingsPanel.class, "eventList");
            SelectionGroup<ItemWidget> background = GameDriver.field(generalPanel, GeneralSettingsPanel.class, "backgroundSelector");
            // The first item of the direction list is the one that turns right-hand traffic off;
            // after reloading, the selected item is expected to have id 1.
            Level.click(direction.onClick().getItems()[0]);
            Level.click(events.onClick().getItems()[0]);
            Level.click(background.onClick().getItems()[2]);
            slideTo(level, GameDriver.field(generalPanel, GeneralSettingsPanel.class, "rainSlider"), 0.25f);
            // Read from the clicked item rather than written as a constant, so the checks follow
            // whatever ids the background list gives.
            int backgroundId = background.onClick().getItems()[2].getId();
            assertFalse(settings.isRightHandTraffic());
            // TrafficSettings.buttons is a static array; which of its entries is visible follows
            // the chosen settings, and is checked again after reloading.
            assertFalse(TrafficSettings.buttons[0].isVisible());
            assertTrue(TrafficSettings.buttons[1].isVisible());
            assertEquals(backgroundId, settings.getVehicleSet().getId());
            // A quarter of the rain slider reads back as 0.5 from getReplaySpeed.
            assertEquals(0.5f, settings.getReplaySpeed(), 0.001f);

            assertFalse(level.game.canLeave());
            level.until(Level.screen(MenuState.class)::isActive);
            assertFalse(level.game.canLeave());
            level.until(level.sandbox::isActive);
            save(level);

            // Opened again from the list of own maps, the map has them all, and the panels show
            // them.
            LocalMap map = open(level);
            assertEquals("Ring road: north; 2", map.getName());
            assertEquals("Two lanes\nno lights", map.getDescription());
            assertEquals("Ring road: north; 2", settings.getMapName());
            assertEquals("Two lanes\nno lights", settings.getMapDescription());
            assertFalse(settings.isRightHandTraffic());
            assertFalse(TrafficSettings.buttons[0].isVisible());
            assertTrue(TrafficSettings.buttons[1].isVisible());
            assertEquals(backgroundId, settings.getVehicleSet().getId());
            assertEquals(0.5f, settings.getReplaySpeed(), 0.001f);
            mapSettings(level);
            // The general panel is reopened through the menu's listener rather than a click. The
            // selection groups captured before the save are read again, so the test expects the
            // same panel objects to be reused.
            GameDriver.<MapSettingsPanel.MapSettingsActions>field(Level.screen(MenuState.class), MenuState.class, "menuListener").onGeneral();
            level.until(general::isActive);
            assertEquals(1, direction.onClick().firstSelected().getId());
            // The first random event must still be off after reloading.
            assertFalse(events.onClick().getSelectionFlags()[0]);
            assertEquals(backgroundId, background.onClick().firstSelected().getId());
            return null;
        });
    }

    @Test
    public void theMapsAreaDraggedInTheSandboxBoundsTheViewOfThePlayedMap() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            TrafficSettings settings = level.context.getCurrentLevel();
            // The tool panel's projection turns map points into screen points for the touches
            // below.
            MapScreen screen = level.host.getToolPanel();

            // The area's corner handle dragged, as the map's input router hands the touches on
            // (a press, then the drag): its right edge goes from 300 to 1500.
            Vector2 corner = new Vector2(settings.getAreaBottomRight());
            // The area's bottom-right corner starts at x = 300.
            assertEquals(300, corner.x, 0.01f);
            float fromX = screen.getProjection().toScreenX(corner.x, corner.y);
            float fromY = screen.getProjection().toScreenY(corner.x, corner.y);
            float toX = screen.getProjection().toScreenX(1500, corner.y);
            // The touches follow the input router's order: press, takesTouch, drag, then release,
            // all at the corner's height so only x changes.
            level.sandbox.onTouchDown(null, fromX, fromY, 0, 0);
            level.sandbox.takesTouch(null, fromX, fromY, 0, 0);
            level.sandbox.onTouchDragged(null, toX, fromY, 0);
            level.sandbox.onTouchUp(null, toX, fromY, 0, 0);
            // Allows 0.5 for the rounding of the map-to-screen-to-map conversion.
            assertEquals(1500, settings.getAreaBottomRight().x, 0.5f);
            save(level);

            // Opened again and run in the simulator, the view pans no further than the area.
            open(level);
            assertEquals(1500, settings.getAreaBottomRight().x, 0.5f);
            level.sandboxMenu().onPlay();
            TransitionScreen run = Level.screen(TransitionScreen.class);
            level.until(run::isActive);
            // A pan of -100000 pushes the view as far as it may go. The area's right edge at x =
            // 1500 must then sit at the screen's right edge, within one pixel.
            run.onPan(0, 0, -100000, 0);
            assertEquals(screen.getWidth(), screen.getProjection().toScreenX(1500, corner.y), 1f);
            return null;
        });
    }

    @Test
    public void theServiceVehicleSharesOfTheVehicleEditorPickTheServiceVehiclesThatCome() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Level level = new Level(GameMode.SIMULATOR);
            TrafficSettings settings = level.context.getCurrentLevel();

            // In the vehicle settings, no taxis and all emergency vehicles.
            Level.click(GameDriver.field(mapSettings(level), MapSettingsPanel.class, "vehicleButton"));
            ObjectiveState vehicles = Level.screen(ObjectiveState.class);
            level.until(vehicles::isActive);
            VehicleEditor editor = GameDriver.field(vehicles, ObjectiveState.class, "objective");
            // Both sliders are driven to their ends, so the shares read back as exactly 0 and 1.
            slideTo(level, GameDriver.field(editor, VehicleEditor.class, "taxiSlider"), 0);
            slideTo(level, GameDriver.field(editor, VehicleEditor.class, "emergencySlider"), 1);
            assertEquals(0, settings.getTaxiChance(), 0.001f);
            assertEquals(1, settings.getEmergencyChance(), 0.001f);
            assertFalse(level.game.canLeave());
            level.until(Level.screen(MenuState.class)::isActive);
            assertFalse(level.game.canLeave());
            level.until(level.sandbox::isActive);
            save(level);

            // Opened again and run in the simulator: the service vehicles that come are police,
            // ambulances and fire engines, and never a taxi.
            open(level);
            level.sandboxMenu().onPlay();
            level.until(Level.screen(TransitionScreen.class)::isActive);
            Set<Vehicle> emergency = new HashSet<Vehicle>();
            // Runs for at most 5400 steps and stops early once three vehicles are collected. The
            // set holds vehicle objects, so it reaches 3 at the third distinct emergency vehicle
            // seen, whatever their kinds.
            for (int f = 0; f < 300 * 18 && emergency.size() < 3; f++) {
                level.step();
                for (Vehicle vehicle : level.context.getVehicles()) {
                    // Checked on every step for every vehicle: a SERVICE_VEHICLES vehicle that is
                    // an IndicatorVehicle is the kind that a zero taxi share must keep out.
                    assertFalse(vehicle.getType() == VehicleType.SERVICE_VEHICLES && vehicle instanceof IndicatorVehicle);
                    // ServiceVehicle instances, ambulances and fire engines are the vehicles that
                    // count towards the three.
                    if (vehicle instanceof ServiceVehicle || vehicle.getType() == VehicleType.AMBULANCE
                            || vehicle.getType() == VehicleType.FIRE_ENGINE) {
                        emergency.add(vehicle);
                    }
                }
            }
            // Fails if fewer than three emergency vehicles came within the step limit.
            assertEquals(3, emergency.size());
            return null;
        });
    }
}
