/*
 * Shared base for the level screens that carry tutorials and a fitted camera. The constructor
 * retains every tutorial screen class, so openOverlay can resolve them later. On a stack reset the
 * map zooms to the level bounds through an ActorTween. updateOverlay steps that tween, and a
 * manual pan ends it at once. On show, the editor point list is rebuilt from elements on layer
 * mask 64. Opening a navigable screen pauses the game speed, and closing such a child sets it back
 * to 1. The in-game ad banner is hidden while the screen is shown and restored on exit, when the
 * server data asks for that.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.controlled.tutorial.CrashTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.HighScoreRulesTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.HighScoreTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.LightControlsTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.MapControlsTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.SimulationTimeTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.SimulatorGameTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.StopVehicleTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TimeControlTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficFlowTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficInfoTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficLightButtonTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficLightControlTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficLightHighlightTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficRulesTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.UnlimitedTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.VehicleDispatchTutorial;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.scenery.SignalGroup;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.overlay.ActorTween;

public abstract class BaseModeScreen extends TrafficLevelScreen {

    /**
     * One tween object is reused for every camera fit. resetStack2 starts it, updateOverlay
     * advances it each frame, and panCamera finishes it.
     */
    private final ActorTween tween = new ActorTween();

    public BaseModeScreen(MapView stage, GameContext context) {
        super(stage, context);

        // Every tutorial that this class or a subclass opens by class through openOverlay is
        // retained here, so resolveScreen fetches it from ScreenFactory.
        retainScreen(SimulatorGameTutorial.class);
        retainScreen(TrafficRulesTutorial.class);
        retainScreen(UnlimitedTutorial.class);
        retainScreen(HighScoreRulesTutorial.class);
        retainScreen(TrafficFlowTutorial.class);
        retainScreen(TrafficInfoTutorial.class);
        retainScreen(TrafficLightHighlightTutorial.class);
        retainScreen(TrafficLightControlTutorial.class);
        retainScreen(TrafficLightButtonTutorial.class);
        retainScreen(SimulationTimeTutorial.class);
        retainScreen(TimeControlTutorial.class);
        retainScreen(VehicleDispatchTutorial.class);
        retainScreen(StopVehicleTutorial.class);
        retainScreen(HighScoreTutorial.class);
        retainScreen(CrashTutorial.class);
        retainScreen(MapControlsTutorial.class);
        retainScreen(LightControlsTutorial.class);
    }

    /**
     * Zooms the map, animated, so that the level bounds fill the view.
     */

    @Override
    public void resetStack2() {
        super.resetStack2();

        if(TrafficSettings.disableCameraFit == false) {
            // The scale is read before any change, so the tween starts from the zoom the player
            // currently sees.
            float currentScale = mapView.getMapGroup().getScale();

            float minX = mapView.getProjection().toScreenX(context.getLevel().getBoundsMin().x);
            float maxX = mapView.getProjection().toScreenX(context.getLevel().getBoundsMax().x);

            float newScaleX = 1f;

            // An axis gets a factor only when the projected bounds leave space inside the view.
            // The factor is then view size divided by projected span. For example, view width 800
            // with minX 100 and maxX 500 gives 800 / 400 = 2. Bounds that cover the whole view
            // keep 1.
            if (minX > 0 || maxX < mapView.getViewWidth()) {
                newScaleX = mapView.getViewWidth() / Math.abs(maxX - minX);
            }

            float minY = mapView.getProjection().toScreenY(context.getLevel().getBoundsMin().y);
            float maxY = mapView.getProjection().toScreenY(context.getLevel().getBoundsMax().y);

            float newScaleY = 1f;

            if (minY > 0 || maxY < mapView.getViewHeight()) {
                newScaleY = mapView.getViewHeight() / Math.abs(maxY - minY);
            }

            // The larger axis factor wins, and it is multiplied by the current scale to give an
            // absolute target. For example, factors 2 and 1.5 at scale 1.2 give 2 * 1.2 = 2.4.
            // From here on newScaleX holds that target.
            newScaleX = Math.max(newScaleX, newScaleY) * mapView.getMapGroup().getScale();

            // The view centre is converted to world coordinates before any scale is applied.
            float tweenAnchorX = mapView.getProjection().toWorldX(mapView.getViewWidth() / 2f);
            float tweenAnchorY = mapView.getProjection().toWorldY(mapView.getViewHeight() / 2f);

            // Setup animation
            mapView.getMapGroup().setScale(newScaleX);

            // Only the change in scale matters for the start offsets. The group scale is set back
            // to currentScale right after, so the tween begins from the unchanged zoom.
            float myScale = newScaleX - currentScale;

            mapView.getMapGroup().setScale(currentScale);

            // Each offset is the anchor times the scale change, negated. For example, anchor (400,
            // 300) with a change of 1.2 gives (-480, -360).
            float startX = -(tweenAnchorX * myScale);
            float startY = -(tweenAnchorY * myScale);

            tween.start(mapView.getMapGroup(), newScaleX, startX, startY, 1.4f);
        }
    }

    @Override
    protected void updateOverlay(float dt) {
        super.updateOverlay(dt);

        // The tween is stepped only while it runs, so an idle tween costs nothing per frame.
        if(tween.isFinished() == false) {
            tween.update(dt);
        }
    }

    @Override
    public void onShow(Object data) {
        // The server data is null-checked first, because it may not have been loaded. onExit shows
        // the banner again under the same condition.
        if(ApiService.getInstance().getServerData() != null
                && ApiService.getInstance().getServerData().isHideAdsIngame())
            ErrorReporter.getInstance().getView().hideBanner();

        super.onShow(data);

        mapView.getMapGroup().setGridVisible(true);
        // The list is cleared before it is refilled, so showing the screen again does not
        // duplicate points.
        context.getPoints().clear();

        mapView.getMapGroup().getLayers().setMask(64);

        for(int i=0; i<context.getElements().size(); ++i) {
            Element e = (Element) context.getElements().get(i);

            // An element passes when its render level shares a bit with the mask. For example,
            // level 65 & 64 = 64 passes, while level 1 & 64 = 0 is skipped.
            if((e.getRenderLevel() & mapView.getMapGroup().getLayers().getMask()) != 0) {

                Segment[] tmp = ((Element) context.getElements().get(i)).getEditorPoints();

                for(int k=0; k<tmp.length; ++k)
                    context.getPoints().add(tmp[k]);
            }
        }
    }

    @Override
    public void onExit() {
        if(ApiService.getInstance().getServerData() != null
                && ApiService.getInstance().getServerData().isHideAdsIngame())
            ErrorReporter.getInstance().getView().showBanner();

        super.onExit();
    }

    /**
     * Nothing opens while the settings are disabled. The retained instance is resolved, and if it
     * cannot open now, its parent screen is tried in the same way. The walk stops when
     * resolveScreen returns null.
     */
    public void openOverlay(Class<? extends NavigableScreen> screen) {
        if(TrafficSettings.getInstance().isEnabled()) {
            NavigableScreen state = resolveScreen(screen);
            if (state != null) {
                // Open it if it can be opened, otherwise try its parent
                if (state.canOpen()) {
                    openChild(screen);
                } else {
                    openOverlay(state.getParentScreen());
                }
            }
        }
    }

    @Override
    public boolean onTapped(float x, float y) {
        // A tap is first tried on objects alone. The normal tap handling runs only if that is
        // not handled.
        return handleTap(x, y, 1) || super.onTapped(x, y);
    }

    @Override
    protected boolean selectObject(float x, float y, Segment obj) {
        // A tap on a signal group presses it, which switches its lights, and counts as handled.
        // Other objects fall through to the base selection.
        if(obj instanceof SignalGroup) {
            SignalGroup newPoint = (SignalGroup)obj;
            newPoint.setPosition(x, y);

            return true;
        }

        return super.selectObject(x, y, obj);
    }

    @Override
    protected BaseScreen replaceScreen(Class<? extends BaseScreen> screen, Object data, boolean mirror) {
        // Closing a navigable child (null target) resumes at speed 1, not at the speed used
        // before. Opening any NavigableScreen subclass pauses at 0. Other replacements leave the
        // speed alone.
        if(screen == null && getActiveChild() instanceof NavigableScreen)
            gameSpeed = 1;
        else if(screen != null && NavigableScreen.class.isAssignableFrom(screen))
            gameSpeed = 0;

        return super.replaceScreen(screen, data, mirror);
    }

    @Override
    protected void spawnEntity(Vehicle e) {
        super.spawnEntity(e);

        // Show the crash tutorial unless it is already active
        if(!(getActiveChild() instanceof CrashTutorial)) {
            // The tutorial goes through openOverlay, so the settings flag and the canOpen fallback
            // to a parent still apply.
            openOverlay(CrashTutorial.class);
        }
    }

    @Override
    protected void panCamera(float x, float y, float px, float py) {
        // The camera animation is completed before the pan, so the tween does not keep moving the
        // map against the player's drag.
        tween.finish();
        super.panCamera(x, y, px, py);
    }
}
