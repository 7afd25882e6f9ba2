/*
 * Drives the traffic level's simulation and input. update advances the world according to
 * gameSpeed: one step per frame at speed 1, several stretched sub-steps at higher speeds, each of
 * which also renders the city, and at speed 0 only the active child is ticked. draw renders the
 * city itself only at speed 1. Each world step spawns or releases vehicles at entry nodes, updates
 * the signal planner and vehicle tracker, runs the subclass extras hook and checks collisions
 * last. Taps are tried in a fixed order (edge callouts, braking vehicles, signals, other
 * vehicles), and HUD buttons toggle the tool screens retained in the constructor.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.connect.RoadPickController;
import se.nornevan.software.trafficbuilder.controlled.connect.SelectionTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SignalTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SignalToggleTool;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.ui.callout.Callout;

/**
 * Shared game-level logic: vehicle spawning, the HUD menu, game-speed
 * dispatch, and the tool-selection/replacement wiring from the HUD buttons.
 * Subclasses hook in through the protected {@code update*}/{@code on*} methods
 * and the spawn helpers.
 */
public abstract class TrafficLevelScreen extends GameplayScreen {

    /**
     * Scratch vector reused for every callout distance check so no vector is allocated per
     * callout; static, so shared by all instances.
     */
    private final static Vector2 tmpVector2 = new Vector2();

    /**
     * Reused buffer of braking vehicles, cleared and refilled on each trySelectVehicle call.
     */
    private final List<Vehicle> selectableVehicles = new ArrayList<Vehicle>();
    /**
     * Attached to each spawned or released vehicle so that every road transition reaches the
     * onVehicleEvent hook.
     */
    private final Vehicle.MoveListener itemListener  = new Vehicle.MoveListener() {
        @Override
        public void onTransition(Vehicle item, Road prev, Road road) {
            onVehicleEvent(item, prev, road);
        }
    };
    /**
     * HUD callbacks. Each tool button toggles: if it is already selected the active child is
     * cleared, otherwise its tool replaces the active child with the button passed as argument.
     */
    private final MainMenu2.MenuListener hudListener = new MainMenu2.MenuListener() {
        @Override
        public void onMenu() {
            openScreen(PauseScreen.class);
        }

        @Override
        public void onBuild() {
            openScreenWith(LoadingState.class, Boolean.FALSE);
        }

        @Override
        public void onTrafficLight() {
            if (hud.getTrafficLightButton().isSelected()) {
                switchTo((BaseScreen) null, null, false);
            } else {
                replaceScreen(SignalTool.class, hud.getTrafficLightButton(), false);
            }
        }

        @Override
        public void onStop() {
            if (hud.getStopButton().isSelected()) {
                switchTo((BaseScreen) null, null, false);
            } else {
                replaceScreen(SignalToggleTool.class, hud.getStopButton(), false);
            }
        }

        @Override
        public void onInfo() {
            if (hud.getInfoButton().isSelected()) {
                switchTo((BaseScreen) null, null, false);
            } else {
                replaceScreen(SelectionTool.class, hud.getInfoButton(), false);
            }
        }

        @Override
        public void onTrafficScale() {
            // Traffic-scale has no behaviour here beyond the onBack hook.
            onBack();
        }

        @Override
        public void onPriority() {
            if (hud.getPriorityButton().isSelected()) {
                switchTo((BaseScreen) null, null, false);
            } else {
                replaceScreen(RoadPickController.class, hud.getPriorityButton(), false);
            }
        }
    };
    /**
     * SignalTool resolved once in the constructor and kept. Pans, zooms, taps and touches are
     * routed to it directly, regardless of which child is active.
     */
    private final SignalTool inputHandler;

    private MainMenu2 hud;
    /**
     * Simulation speed: at 0 no world step runs, 1 is one step per frame, and higher values run
     * sub-steps. resetStack2 resets it to 1.
     */
    protected int     gameSpeed;

    /**
     * SignalTool is retained along with the other three tools before it is resolved into
     * inputHandler.
     */
    public TrafficLevelScreen(MapView screen, GameContext context) {
        super(screen, context);

        retainScreen(SignalToggleTool.class);
        retainScreen(SignalTool.class);
        retainScreen(SelectionTool.class);
        retainScreen(RoadPickController.class);
        inputHandler = resolveScreen(SignalTool.class);
    }

    // -------------------------------------------------------------------------
    // Lifecycle template
    // -------------------------------------------------------------------------

    @Override
    public void resetStack2() {
        super.resetStack2();

        // Every reset restarts at normal speed. The camera fits the map only when the context is
        // not loaded, and every entry node's spawners are reset.
        gameSpeed = 1;

        if (!context.isLoaded()) {
            screen.fitToMap(false);
        }

        for (int i = 0; i < context.getEntryNodes().size(); i++) {
            TrafficNode node = context.getEntryNodes().get(i);
            node.resetSpawners();
        }
    }

    @Override
    public void onEnter(Object previousChild_) {
        // Interaction is enabled and the view clamped each time the level becomes current.
        screen.setInteractive(true);
        screen.clampToBounds();
    }

    @Override
    public void onExit() {
        // hud may still be null if setHud was never called.
        if (hud != null) {
            hud.setListener(null);
        }

        screen.setInteractive(false);
    }

    protected void setHud(MainMenu2 hud_) {
        // Storing a null hud is allowed; the listener is only attached to a non-null one.
        hud = hud_;
        if (hud != null) {
            hud.setListener(hudListener);
        }
    }

    /** Same as {@link #setHud}. */
    protected void bindSelector(MainMenu2 hud_) {
        setHud(hud_);
    }

    /** Opens a tutorial as the active child: {@link #replaceScreen(Class)}. */
    protected BaseScreen openChild(Class<? extends BaseScreen> screen_) {
        return replaceScreen(screen_);
    }

    /** The vehicle nearest the touch: {@link #pickNearestRoad}. */
    protected Vehicle pickNearestVehicle(float touchX, float touchY, List<Vehicle> source, float threshold) {
        return pickNearestRoad(touchX, touchY, source, threshold);
    }

    // -------------------------------------------------------------------------
    // Main loop
    // -------------------------------------------------------------------------

    @Override
    public final void update(float delta_) {
        // At speed 1 only updateWorld runs here and draw renders the city. At higher speeds each
        // iteration makes three world/city pairs, all inside update.
        if (gameSpeed != 0) {
            if (gameSpeed == 1) {
                updateWorld(delta_);
            } else {
                // Each sub-step is lengthened by 20% of delta per extra speed level. For gameSpeed
                // 3 and delta 0.016, dt = 0.016 + 2 × 0.016 × 0.2 = 0.0224, and 3 iterations × 3
                // steps give 9 steps, about 0.2 simulated seconds per frame.
                float dt = delta_ + (gameSpeed - 1) * delta_ * 0.2f;
                for (int i = 0; i < gameSpeed; i++) {
                    updateWorld(dt);
                    updateCity(dt);
                    updateWorld(dt);
                    updateCity(dt);
                    updateWorld(dt);
                    updateCity(dt);
                }
            }

            // scoringEnabled is inherited. The value sent to setVolume grows by 0.5 per extra
            // speed level, giving 1.0 at speed 1 and 2.0 at speed 3.
            if (scoringEnabled) {
                float pitch = 1.0f + 0.5f * (gameSpeed - 1) * 1;
                SoundManager.getInstance().setVolume(pitch);
            }
        } else if (getActiveChild() != null) {
            // At speed 0 the world is frozen, but the active child still gets its update.
            getActiveChild().update(delta_);
        }
    }

    /**
     * Collision checking runs after every other part of the step, including the subclass extras
     * hook, so it sees this step's final state.
     */
    private void updateWorld(float delta_) {
        super.update(delta_);
        updateVehicles(delta_);
        updateFadingObjects(delta_);
        updateFloatingTexts(delta_);
        context.getSignalPlanner().update(delta_);
        context.getVehicleTracker().update(delta_);

        updateExtras(delta_);

        checkCollisions(delta_);
    }

    /**
     * Each entry node's selectLane is called every step, even when the node releases a held
     * vehicle instead. A node that is not passable and has a vehicle found for it registers,
     * listens to and advances that vehicle. Otherwise a selected type spawns and the node's
     * spawners are disabled, even if trySpawn finds no lane and creates nothing.
     */
    protected void updateVehicles(float delta_) {
        for (int i = 0; i < context.getEntryNodes().size(); i++) {
            TrafficNode node = context.getEntryNodes().get(i);
            VehicleType select = node.selectLane(delta_);
            Vehicle existing;
            if (!node.isPassable() && (existing = context.findVehicle(node)) != null) {
                context.registerVehicle(existing);
                existing.setListener(itemListener);
                existing.advance();
            } else if (select != null) {
                spawnOfType(select, node);
                node.setSpawnersEnabled(false);
            }
        }
    }

    protected void spawnOfType(VehicleSpawner.VehicleType select, TrafficNode node) {
        // SERVICE_VEHICLES is not spawned as such but resolved into a random taxi or emergency
        // vehicle; any other type is both spawned and checked against the segment.
        if (select == VehicleType.SERVICE_VEHICLES) {
            spawnRandomVehicle(node);
        } else {
            trySpawn(select, select, node);
        }
    }

    private void trySpawn(VehicleSpawner.VehicleType spawn, VehicleSpawner.VehicleType select, TrafficNode node) {
        // spawn is the type actually created; select is the type the node's segment must accept
        // and the lane selector picks a sequence for. A rejected type or a null sequence spawns
        // nothing.
        if (!node.getSegment().accepts(select)) {
            return;
        }

        LaneSequence spawnSpec = pickSpawnSpec(select, node);
        if (spawnSpec != null) {
            spawnOnLane(spawn, spawnSpec);
        }
    }

    /** Spawns a vehicle of the type on the lane sequence, as spawnOnLane. */
    protected void spawnVehicle(VehicleType spawn, LaneSequence spawnSpec) {
        spawnOnLane(spawn, spawnSpec);
    }

    protected void spawnOnLane(VehicleType spawn, LaneSequence spawnSpec) {
        // When the spawner returns null nothing is registered. Otherwise the listener is set
        // before the vehicle is registered and advanced.
        final Vehicle vehicle = context.getSpawner().spawnVehicle(spawn, spawnSpec);
        if (vehicle != null) {
            vehicle.setListener(itemListener);
            context.registerVehicle(vehicle);
            vehicle.advance();
        }
    }

    private void spawnRandomVehicle(TrafficNode node) {
        // Half of the calls try a taxi and half an emergency vehicle, each then gated by its own
        // chance; with a taxi chance of 0.2, a taxi is attempted on about 0.1 of calls. Taxis are
        // checked as SERVICE_VEHICLES and emergency vehicles as NORMAL_TRAFFIC.
        boolean pick50 = GameUtils.nextFirstSample() < 0.5f;
        if (pick50) {
            boolean spawnTaxi = GameUtils.nextFirstSample() < context.getSpawnSettings().getTaxiChance();
            if (spawnTaxi) {
                trySpawn(VehicleType.TAXI, VehicleType.SERVICE_VEHICLES, node);
            }
        } else {
            boolean spawnEmergency = GameUtils.nextFirstSample() < context.getSpawnSettings().getEmergencyChance();
            if (spawnEmergency) {
                trySpawn(VehicleType.EMERGENCY_VEHICLE, VehicleType.NORMAL_TRAFFIC, node);
            }
        }
    }

    private LaneSequence pickSpawnSpec(VehicleType which, TrafficNode node) {
        // Lane choice is delegated to the context's lane selector; trySpawn treats a null result
        // as no spawn.
        return context.getLaneSelector().select(which, node);
    }

    private void updateCity(float delta_) {
        // Renders through the base draw and then the markers hook; called from draw at speed 1 and
        // from each sub-step of update at higher speeds.
        super.draw(delta_);
        updateMarkers(delta_);
    }

    @Override
    public final void draw(float delta_) {
        // At speeds above 1 the city was already rendered during update, so only the overlay hook
        // runs here; at speed 0 only visible entities are refreshed.
        if (gameSpeed == 1) {
            updateCity(delta_);
        } else if (gameSpeed == 0) {
            updateVisibleEntities();
        }

        updateOverlay(delta_);
    }

    // -------------------------------------------------------------------------
    // Input dispatch
    // -------------------------------------------------------------------------

    @Override
    public void onPan(float stageX, float stageY, float deltaX, float deltaY) {
        // While SignalTool is dragging it takes the pan; otherwise the camera pans.
        if (inputHandler.isDragging()) {
            inputHandler.onPan(stageX, stageY, deltaX, deltaY);
        } else {
            panCamera(stageX, stageY, deltaX, deltaY);
        }
    }

    @Override
    public boolean zoomBy(float amount, float delta) {
        // Zoom is refused while SignalTool is dragging and reported as not handled.
        if (!inputHandler.isDragging()) {
            return super.zoomBy(amount, delta);
        }
        return false;
    }

    @Override
    public boolean onTapped(float screenX_, float screenY_) {
        // Handlers are tried in order, and the first that returns true ends the tap: edge
        // callouts, braking vehicles (with braking cleared), signals, then a non-braking vehicle.
        return computeProximity(screenX_, screenY_) ||
                trySelectVehicle(screenX_, screenY_, true) ||
                tryCameraButton(screenX_, screenY_) ||
                tryTogglePick(screenX_, screenY_);
    }

    private boolean computeProximity(float screenX_, float screenY_) {
        // The tap is divided by the UI scale while the catch radius is multiplied by it. With
        // scale 2, a tap at (400, 300) becomes (200, 150) and matches within 48 of a callout
        // target. Callouts are scanned from last to first, and the first match moves the map so
        // that callout's origin lands at the screen centre, then clamps.
        float scale = 24 * TrafficSettings.getInstance().getScale();

        final float w = screenX_ / TrafficSettings.getInstance().getScale();
        final float h = screenY_ / TrafficSettings.getInstance().getScale();
        for (int i = context.getCallouts().size() - 1; i >= 0; i--) {
            Callout callout = context.getCallouts().get(i);
            float localX = screen.getProjection().toScreenX(callout.getCalloutOriginX(), callout.getCalloutOriginY());
            float localY = screen.getProjection().toScreenY(callout.getCalloutOriginX(), callout.getCalloutOriginY());

            // Only callouts near the screen edge are considered
            if (localX >= 50 && localY >= 50 && localX <= screen.getWidth() - 50 && localY <= screen.getHeight() - 50) {
                continue;
            }

            float toTarget = tmpVector2.set(callout.getTargetX(), callout.getTargetY()).dst(w, h);
            if (toTarget < scale) {
                screen.getMapGroup().translate((screen.getWidth() / 2.0f) - localX, (screen.getHeight() / 2.0f) - localY);
                screen.clampToBounds();
                return true;
            }
        }

        return false;
    }

    private boolean trySelectVehicle(float screenX_, float screenY_, boolean pProximity_) {
        // Only braking vehicles are candidates, picked with a threshold of 50. Taps pass true and
        // clear the picked vehicle's braking; onTouchDown passes false and just consumes the
        // touch.
        float px = screen.getProjection().toWorldX(screenX_, screenY_);
        float py = screen.getProjection().toWorldY(screenX_, screenY_);
        selectableVehicles.clear();
        for (int i = 0; i < context.getVehicles().size(); i++) {
            if (context.getVehicles().get(i).isBraking()) {
                selectableVehicles.add(context.getVehicles().get(i));
            }
        }

        Vehicle select;
        if ((select = pickNearestVehicle(px, py, selectableVehicles, 50)) != null) {
            if (pProximity_) {
                select.clearBraking();
            }
            return true;
        }

        return false;
    }

    /**
     * Delegates the hit test to the retained SignalTool.
     */
    private boolean tryCameraButton(float screenX_, float screenY_) {
        return inputHandler.hitSignalAt(screenX_, screenY_);
    }

    private boolean tryTogglePick(float screenX_, float screenY_) {
        // The nearest vehicle among all vehicles is picked; if that one is braking, the tap falls
        // through unhandled rather than trying the next nearest.
        Vehicle selected = pickNearestVehicle(screen.getProjection().toWorldX(screenX_, screenY_), screen.getProjection().toWorldY(screenX_, screenY_), context.getVehicles(), 50);
        if (selected != null && !selected.isBraking()) {
            selected.clearBlocker();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchDown(InputEvent actor_, float localX, float localY, int pointer, int button) {
        // A touch on a braking vehicle is consumed first, then a single-pointer touch may hit a
        // signal; anything else goes to the base handler.
        if (trySelectVehicle(localX, localY, false)) {
            return true;
        }

        if (countPressedButtons() == 1 && inputHandler.tryHitSignal(localX, localY, pointer, button)) {
            return true;
        }

        return super.onTouchDown(actor_, localX, localY, pointer, button);
    }

    @Override
    public void onTouchDragged(InputEvent actor_, float localX, float localY, int pointer) {
        // Signal dragging follows only single-pointer drags, but the base handler always sees the
        // drag.
        if (countPressedButtons() == 1) {
            inputHandler.dragSignal(localX, localY, pointer);
        }
        super.onTouchDragged(actor_, localX, localY, pointer);
    }

    @Override
    public void onTouchUp(InputEvent actor_, float localX, float localY, int pointer, int button) {
        // Release goes to SignalTool whatever the pointer count, before the base handler.
        inputHandler.releaseHits(localX, localY, pointer, button);
        super.onTouchUp(actor_, localX, localY, pointer, button);
    }

    // Counts the pointers currently touching
    private int countPressedButtons() {
        // Only pointer indices 0 to 4 are checked, so touches beyond the fifth are not counted.
        int count = 0;
        for (int i = 0; i < 5; i++) {
            if (Gdx.input.isTouched(i)) {
                count++;
            }
        }
        return count;
    }

    // -------------------------------------------------------------------------
    // Back handling
    // -------------------------------------------------------------------------

    @Override
    public boolean canLeave() {
        // Always returns false; PauseScreen opens when there is no active child or the child
        // agrees to leave.
        if (getActiveChild() == null || getActiveChild().canLeave()) {
            openScreen(PauseScreen.class);
        }
        return false;
    }

    // -------------------------------------------------------------------------
    // Hooks for subclasses
    // -------------------------------------------------------------------------

    protected void updateExtras(float delta) {
    }

    /**
     * Called from draw every frame, at any speed, after any city rendering there.
     */
    protected void updateOverlay(float delta) {
    }

    /**
     * Called after each city render.
     */
    protected void updateMarkers(float delta) {
    }

    /**
     * Called for every road transition of a vehicle that this class attached its listener to.
     */
    protected void onVehicleEvent(Vehicle vehicle, Road prev, Road road) {

    }

    /**
     * Called when the HUD traffic-scale button is pressed.
     */
    protected void onBack() {
    }
}
