/*
 * Runs a sandbox editing mode over the map screen. onEnter replaces a MapEntry current map with a
 * new LocalMap that has waypoints enabled, or resolves an auto LocalMap through MapManager. It
 * then unlocks the map group, hooks three listeners onto the signal group's widgets and rebuilds
 * the focus-point list from major junction nodes, element editor points and the spawn-area
 * rectangle. Those listeners switch to tool screens registered in the constructor, recenter the
 * camera on the focus points, copy rectangle corners into the spawn settings and turn grid choices
 * into pan and rotation flags. onExit unhooks everything and stores the zoom level and pan flag
 * that the next onEnter reapplies, while an autosave helper is scheduled on entry and ticked from
 * update.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.controlled.connect.ConnectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EditTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EffectDeleteController;
import se.nornevan.software.trafficbuilder.controlled.connect.EffectSelectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.ElementDragTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EndpointDragController;
import se.nornevan.software.trafficbuilder.controlled.connect.JunctionSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.LaneSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.LinkSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.PrimaryEffectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SecondaryEffectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SegmentChainTool;
import se.nornevan.software.trafficbuilder.controlled.screens.editor.helpers.tasks.AutoSaver;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.widgets.CornerRect;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.dialogs.GridPanel;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.ui.menu.SignalGroup;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

/**
 * Sandbox editing mode, shown with its own menu and its layer and grid panels.
 */
public class SandboxLevelScreen extends InputHandler {

    /**
     * Spawn-area rectangle overlay: positioned from the spawn settings and added to the overlays
     * on each entry, then removed on exit. Its editor points join the focus points used by
     * recenter.
     */
    private final CornerRect cornerRect = new CornerRect();
    /**
     * Autosave helper sharing this mode's screen, context and executor; scheduled in onEnter,
     * ticked in update, and while it reports saving canLeave does nothing.
     */
    private final AutoSaver sandboxHelper;

    /**
     * Pan flag captured in onExit just before panning is switched off, and reapplied in onEnter;
     * false on the first entry.
     */
    private boolean    wasPanEnabled = false;
    /**
     * Looked up from the map on the first onEnter and kept; onExit and setRouteSpeed dereference
     * it, so both assume onEnter has already run once.
     */
    private SignalGroup signalGroup;
    /**
     * Zoom level saved in onExit and handed to restoreZoomLevel in onEnter; 0 before the first
     * exit.
     */
    private int        savedZoomLevel = 0;
    /**
     * Each of the three layer buttons acts as a toggle: if the button is already selected the
     * active child is closed, otherwise the active child is replaced by that layer's tool screen
     * with no arguments.
     */
    private final LayerPanel.LayerListener  routeListener  = new LayerPanel.LayerListener() {
        @Override
        public void laneSelected(PressableButton button_) {
            if (button_.isSelected()) {
                closeActiveChild(null);
            } else {
                replaceScreen(ConnectTool.class, null, false);
            }
        }

        @Override
        public void logicSelected(PressableButton button_) {
            if (button_.isSelected()) {
                closeActiveChild(null);
            } else {
                replaceScreen(SecondaryEffectTool.class, null, false);
            }
        }

        @Override
        public void decorationSelected(PressableButton button_) {
            if (button_.isSelected()) {
                closeActiveChild(null);
            } else {
                replaceScreen(PrimaryEffectTool.class, null, false);
            }
        }
    };
    /**
     * Main menu actions: the first three open screens. Recenter resets the map scale to 1 and
     * moves the map group so the centre of the focus points' bounding box sits at the group's
     * centre.
     */
    private final MainMenu.Listener cameraListener  = new MainMenu.Listener() {
        @Override
        public void onMenu() {
            openScreen(SaveState.class);
        }

        @Override
        public void onPlay() {
            openScreen(GameModeSelectScreen.class);
        }

        @Override
        public void onMapSettings() {
            openScreen(MenuState.class);
        }

        @Override
        public void onRecenter() {
            screen.getMapGroup().setScale(1.0f);

            // With no focus points there is nothing to frame, so the map returns to the origin
            // without clamping.
            if (context.getFocusPoints().isEmpty()) {
                screen.getMapGroup().setPosition(0.0f, 0.0f);
            } else {
                // Each extreme is kept as the point that holds it; the first point seeds all four,
                // so a single point yields a zero-size box centred on it.
                Vector2 minX = null, maxX = null, minY = null, maxY = null;
                for (int i = 0; i < context.getFocusPoints().size(); i++) {
                    Vector2 pos = context.getFocusPoints().get(i);

                    if (i == 0) {
                        minX = pos;
                        maxX = minX;
                        minY = maxX;
                        maxY = minY;
                    } else {
                        if (pos.x < minX.x) {
                            minX = pos;
                        }
                        if (pos.x > maxX.x) {
                            maxX = pos;
                        }
                        if (pos.y < minY.y) {
                            minY = pos;
                        }
                        if (pos.y > maxY.y) {
                            maxY = pos;
                        }
                    }
                }

                // Bounding-box midpoint. For example, x spanning -100 to 300 gives x = 100, and
                // with a group width of 800 the group moves to x = -100 + 400 = 300 before
                // clampToBounds keeps it in range.
                final float x = minX.x + (maxX.x - minX.x) / 2.0f;
                final float y = minY.y + (maxY.y - minY.y) / 2.0f;
                screen.getMapGroup().setPosition(-x + screen.getMapGroup().getWidth() / 2.0f, -y + screen.getMapGroup().getHeight() / 2.0f);
                screen.clampToBounds();
            }
        }
    };
    /**
     * Every rectangle change writes both corners back, so the spawn settings follow the edited
     * area while this listener is attached.
     */
    private final CornerRect.Listener       plannerListener = new CornerRect.Listener() {
        @Override
        public void onChanged() {
            context.getSpawnSettings().setAreaTopLeft(cornerRect.getTopLeftCorner());
            context.getSpawnSettings().setAreaBottomRight(cornerRect.getBottomRightCorner());
        }
    };
    /**
     * Grid panel callbacks: size goes straight to the map group, the toggle level picks pan and
     * rotation flags, and the layer value goes through setRouteSpeed.
     */
    private final GridPanel.GridListener    zoomListener    = new GridPanel.GridListener() {
        @Override
        public void gridSizeChanged(int pLevel_) {
            screen.getMapGroup().setGridSize(pLevel_);
        }

        @Override
        public void gridToggled(int level_) {
            // Level 0 only turns panning off and leaves rotation as it was. Level 1 enables pan
            // and rotation, level 2 enables pan without rotation, and any other level changes
            // nothing.
            switch (level_) {
                case 0:
                    screen.getMapGroup().setPanEnabled(false);
                    break;
                case 1:
                    screen.getMapGroup().setPanEnabled(true);
                    screen.getMapGroup().setRotationEnabled(true);
                    break;
                case 2:
                    screen.getMapGroup().setPanEnabled(true);
                    screen.getMapGroup().setRotationEnabled(false);
                    break;
            }
        }

        @Override
        public void layerChanged(int layer_) {
            setRouteSpeed(layer_);
        }
    };

    /**
     * Every tool screen class this mode switches to is passed to retainScreen before any listener
     * or tool can ask for it.
     */
    public SandboxLevelScreen(MapScreen mapScreen_, GameContext context_, AsyncExecutor modeController) {
        super(mapScreen_, context_);

        sandboxHelper = new AutoSaver(mapScreen_, context_, modeController);

        retainScreen(PrimaryEffectTool.class);
        retainScreen(SecondaryEffectTool.class);
        retainScreen(ConnectTool.class);
        retainScreen(EditTool.class);
        retainScreen(EffectSelectTool.class);
        retainScreen(ElementDragTool.class);
        retainScreen(EndpointDragController.class);
        retainScreen(LaneSelectController.class);
        retainScreen(LinkSelectController.class);
        retainScreen(SegmentChainTool.class);
        retainScreen(JunctionSelectController.class);
        retainScreen(EffectDeleteController.class);
    }

    /**
     * Each time an EffectSelectTool or EffectDeleteController is resolved through this mode, it is
     * put into segment mode or locked mode, so those settings hold however the tool was reached.
     * The cast back to T is unchecked.
     */
    @Override
    public <T extends BaseScreen> T resolveScreen(Class<T> screenClass_) {
        BaseScreen view = super.resolveScreen(screenClass_);
        if (view instanceof EffectSelectTool) {
            ((EffectSelectTool) view).setSegmentMode(true);
        } else if (view instanceof EffectDeleteController) {
            ((EffectDeleteController) view).setLockedMode(true);
        }
        return (T) view;
    }

    /**
     * Entering always starts from an empty stack; the arguments are ignored.
     */
    @Override
    protected void enter(Object args_) {
        resetStack();
    }

    @Override
    public void onEnter(Object previousChild_) {
        ((MapScreen) screen).setAdvancedView(false);

        // A MapEntry is not edited directly: it is replaced by a new LocalMap with waypoints
        // enabled. An auto LocalMap is swapped for whatever MapManager resolves for it.
        if (context.getCurrentMap() instanceof MapEntry) {
            final LocalMap newMap = MapSerializer.newMap();
            newMap.enableWaypoints();
            context.setCurrentMap(newMap);
        } else if (context.getCurrentMap() instanceof LocalMap && ((LocalMap) context.getCurrentMap()).isAuto()) {
            context.setCurrentMap(MapManager.getInstance().resolveMap((LocalMap) context.getCurrentMap()));
        }

        screen.getMapGroup().setLocked(false);
        screen.getMapGroup().setFrozen(false);
        screen.getMapGroup().getZoomControl().setZoomLevel(-5);

        if (signalGroup == null) {
            // first time
            signalGroup = screen.getMap().findChild(SignalGroup.class);
        }
        // Listeners are attached on every entry because onExit clears all three.
        signalGroup.getLightBox().setListener(cameraListener);
        signalGroup.getHeadLight().setListener(routeListener);
        signalGroup.getSignLabel().setListener(zoomListener);
        signalGroup.addToStage();

        // Focus points are rebuilt from scratch on each entry. Only major junction nodes are
        // added, but every junction node is marked draw-hidden, which onExit reverses.
        context.getFocusPoints().clear();

        for (int i = 0; i < context.getJunctionNodes().size(); i++) {
            if (context.getJunctionNodes().get(i).isMajorNode()) {
                context.getFocusPoints().add(context.getJunctionNodes().get(i));
            }
            context.getJunctionNodes().get(i).setDrawHidden(true);
        }

        // The rectangle starts at the saved spawn-area corners; its listener is attached only
        // after it is positioned and added to the overlays.
        cornerRect.setCornerPositions(context.getSpawnSettings().getAreaTopLeft(), context.getSpawnSettings().getAreaBottomRight());
        context.getOverlays().add(cornerRect);
        cornerRect.setListener(plannerListener);

        // Every editor point of every element becomes a focus point, followed by the rectangle's
        // own editor points.
        for (int i = 0; i < context.getElements().size(); i++) {
            Segment[] entries = context.getElements().get(i).getEditorPoints();
            for (int j = 0; j < entries.length; j++) {
                context.getFocusPoints().add(entries[j]);
            }
        }

        for (int i = 0; i < cornerRect.getEditorPoints().length; i++) {
            context.getFocusPoints().add(cornerRect.getEditorPoints()[i]);
        }

        screen.getMapGroup().setSelectionEnabled(true);
        // Pan flag and zoom come from the previous exit; setRouteSpeed then reapplies the current
        // zoom level and shows it on the sign label.
        screen.getMapGroup().setPanEnabled(this.wasPanEnabled);
        screen.getMapGroup().getZoomControl().restoreZoomLevel(this.savedZoomLevel);
        setRouteSpeed(screen.getMapGroup().getZoomControl().getZoomLevel());

        sandboxHelper.scheduleAutosave();
    }

    @Override
    public void onExit() {
        // The zoom level must be read before setZoomLevel(0) below, or the next entry would
        // restore 0.
        this.savedZoomLevel = screen.getMapGroup().getZoomControl().getZoomLevel();

        ((MapScreen) screen).setAdvancedView(true);
        screen.getMapGroup().getZoomControl().setZoomLevel(0);
        signalGroup.addToStageLib();
        signalGroup.getLightBox().setListener(null);
        signalGroup.getHeadLight().setListener(null);
        signalGroup.getSignLabel().setListener(null);

        for (int i = 0; i < context.getJunctionNodes().size(); i++) {
            context.getJunctionNodes().get(i).setDrawHidden(false);
        }

        cornerRect.setListener(null);
        context.getOverlays().remove(cornerRect);

        screen.getMapGroup().setSelectionEnabled(false);

        // Read before panning is forced off, so the stored flag reflects the last setting made
        // while in this mode.
        wasPanEnabled = screen.getMapGroup().isPanEnabled();
        screen.getMapGroup().setPanEnabled(false);
        context.getFocusPoints().clear();

        screen.getMapGroup().getZoomControl().restoreZoomLevel(0);
    }

    /**
     * Always returns false, so the mode is never left through this call. While an autosave runs
     * the request is ignored; with no active child SaveState opens; otherwise the child is cleared
     * and the level is finished.
     */
    @Override
    public boolean canLeave() {
        if (sandboxHelper.isSaving()) {
            return false;
        }
        if (getActiveChild() == null) {
            openScreen(SaveState.class);
            return false;
        }
        switchTo((BaseScreen) null, null, false);
        context.finishLevel();

        return false;
    }

    /**
     * Uses the value as a zoom level and mirrors it on the sign label; called from onEnter and
     * from the grid panel's layer change.
     */
    private void setRouteSpeed(int gridSize_) {
        screen.getMapGroup().getZoomControl().restoreZoomLevel(gridSize_);
        signalGroup.getSignLabel().setValue(gridSize_);
    }

    /**
     * Base update first, then the autosave helper advances by the same delta.
     */
    @Override
    public void update(float delta_) {
        super.update(delta_);
        sandboxHelper.update(delta_);
    }
}
