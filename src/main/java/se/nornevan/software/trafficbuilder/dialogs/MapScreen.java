package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.f.a.a.b;
import com.badlogic.gdx.f.a.a.c;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.graphics.g2d.a_2;

import se.nornevan.software.trafficbuilder.AppState;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.PerformanceStats;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.ui.ActorRegistry;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.callout.OriginPanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;

/**
 * Map view that stacks a grid, a background panel, two shades, a backdrop and a debug label. It
 * also owns the actor registry.
 */
public class MapScreen extends MapView {

// ------------------------------ FIELDS ------------------------------

    private ScreenListener listener;

    /**
     * The grid is created from the map layer and is the first child added.
     */
    private final GridDrawable grid = new GridDrawable(getMapLayer());

    private final OriginPanel background;
    private final MapShade lightView;
    private final b_2 backdrop;
    private final MapShade fullView;
    private final c debugLabel;
    private final ActorContainer map;

// --------------------------- CONSTRUCTORS ---------------------------

    public MapScreen(GameContext game) {
        super(game);

        d(grid);

        this.background = new OriginPanel();
        d(background);

        // The two shades use factors of 0.3 and 1.0. Their starting flags, false and true, are the
        // same state setAdvancedView(true) produces.
        lightView = new MapShade(game, getViewport(), 0.3f);
        d(lightView);
        lightView.d_(false);

        backdrop = new b();
        d(backdrop);

        fullView = new MapShade(game, getViewport(), 1.0f);
        d(fullView);
        fullView.d_(true);

        debugLabel = new c(null, Theme.getInstance().labelMicro);
        debugLabel.a(com.badlogic.gdx.graphics.b.b);
        d(debugLabel);

        // The registry is given this screen rather than being added as a child here.
        map = new ActorRegistry(this, game);

        // Layout runs once, after every child exists, so all sizes are set together.
        invalidate();
        layoutChildren();
    }

// --------------------------- DRAWABLE METHODS ---------------------------

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        debugLabel.a(0, l() / 2);

        backdrop.c(k(), l());
        // The map is sized in unscaled units and then scaled. For example, a width of 1200 at
        // scale 2 gives 600, and scaling by 2 fills 1200 again.
        map.c(k() / AppState.getInstance().getScale(), l() / AppState.getInstance().getScale());
        map.f(AppState.getInstance().getScale());
        fullView.c(k(), l());
        lightView.c(k(), l());
        grid.c(k(), l());

        // Clamping runs after the sizes change, so it uses the new bounds.
        clampToBounds();
    }

    @Override
    public void a(a_2 gl, float dt) {

        PerformanceStats stats = AppState.getInstance().getPerformanceStats();

        // The debug text is rebuilt only in debug mode. Otherwise the label keeps whatever text it
        // already had.
        if (AppState.debug) {

            // The cursor is converted into map coordinates through the current projection.
            float x = mapGroup.getProjection().toMapX(AppState.getInstance().getCursor().x, AppState.getInstance().getCursor().y);
            float y = mapGroup.getProjection().toMapY(AppState.getInstance().getCursor().x, AppState.getInstance().getCursor().y);

            debugLabel.a(
                    "Version: " + AppState.getInstance().getVersionCode() + " (" + AppState.getInstance().getVersionName() + ")\r\n" +
                            "World: " + stats.getFps() + " t/s\r\n" +
                            "Device FPS: " + stats.getInputRate() + "\r\n" +
                            "Update time: " + stats.getStartTime() + " ms, dyn: " + stats.getEndTime() + " ms\r\n" +
                            "Render time: " + stats.getPauseTime() + " ms\r\n" +
                            "Cursor: " + AppState.getInstance().getCursor() + " (" + x + "," + y + ")\r\n" +
                            "Screen (cm): " + AppState.getInstance().getScreenWidthCm() + " x " + AppState.getInstance().getScreenHeightCm() + "\r\n" +
                            "GDX FPS: " + f_2.b.g() + "\r\n" +
                            "Vehicles: " + game.getVehicles().size() + " (" + game.getParkedVehicles().size() + ")\r\n" +
                            "Effects: " + game.getEffects().size() + " (" + GameUtils.escapeValue(game.getEffectsSummary()) + ")\r\n" +
                            "Segments: " + game.getSegments().size() + " (" + GameUtils.escapeValue(game.getSegmentsSummary()) + ")\r\n" +
                            "Update vehicle time: " + stats.getResumeTime());

        }

        // The base class draws after the label text is updated, so this frame shows the fresh
        // values.
        super.a(gl, dt);
    }

// --------------------- GETTER / SETTER METHODS ---------------------

    public b_2 getBackdrop() {
        return backdrop;
    }

// -------------------------- PUBLIC METHODS --------------------------

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public ActorContainer getMap() {
        return map;
    }

    public void setAdvancedView(boolean advanced) {
        // Exactly one of the two shades is on at any time.
        fullView.d_(advanced);
        lightView.d_(!advanced);
    }

// -------------------------- INNER CLASSES --------------------------

    public interface ScreenListener {
    }
}
