/*
 * A map view that stacks a grid, an origin panel, two shade layers, a backdrop image and a debug
 * label, and sizes them all to the view on every layout. Actors added later draw above earlier
 * ones, so the constructor's addActor order is the drawing order. The two shades are shown one at
 * a time through setAdvancedView. In debug mode each frame rewrites the label with timings, the
 * cursor in screen and map coordinates, and counts of vehicles, effects and segments before the
 * view is drawn.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.PerformanceStats;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.ui.ActorRegistry;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.callout.OriginPanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;

public class MapScreen extends MapView {

// ------------------------------ FIELDS ------------------------------

    private ScreenListener listener;

    /**
     * As a field initializer it runs after super(game), so the MapView can already supply its map
     * layer.
     */
    private final GridDrawable grid = new GridDrawable(getMapLayer());

    private final OriginPanel background;
    private final MapShade lightView;
    private final Actor backdrop;
    private final MapShade fullView;
    private final Label debugLabel;
    private final ActorContainer map;

// --------------------------- CONSTRUCTORS ---------------------------

    public MapScreen(GameContext game) {
        super(game);

        addActor(grid);

        this.background = new OriginPanel();
        addActor(background);

        // Takes 0.3 as its third argument and starts hidden; setAdvancedView shows it whenever the
        // full shade is hidden.
        lightView = new MapShade(game, getViewport(), 0.3f);
        addActor(lightView);
        lightView.setVisible(false);

        backdrop = new Image();
        addActor(backdrop);

        // Visible at start, so a new screen begins in the advanced view.
        fullView = new MapShade(game, getViewport(), 1.0f);
        addActor(fullView);
        fullView.setVisible(true);

        debugLabel = new Label(null, Theme.getInstance().labelMicro);
        debugLabel.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        addActor(debugLabel);

        // The registry receives this screen and the game; getMap and getDialogs both return this
        // same object.
        map = new ActorRegistry(this, game);

        // Marks the layout stale and then lays out at once, so every child has its size before the
        // first frame.
        invalidateLayout();
        layoutChildren();
    }

// --------------------------- DRAWABLE METHODS ---------------------------

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // Places the label at the left edge, halfway up the view.
        debugLabel.setPosition(0, getHeight() / 2);

        backdrop.setSize(getWidth(), getHeight());
        // The map is sized in unscaled units and then scaled up, so on screen it still covers the
        // view: at width 1200 and UI scale 1.5 it is 800 wide locally and 1200 wide when drawn.
        map.setSize(getWidth() / TrafficSettings.getInstance().getUiScale(), getHeight() / TrafficSettings.getInstance().getUiScale());
        map.setScale(TrafficSettings.getInstance().getUiScale());
        fullView.setSize(getWidth(), getHeight());
        lightView.setSize(getWidth(), getHeight());
        grid.setSize(getWidth(), getHeight());

        // Runs after every child is sized, so the clamp sees this layout's dimensions.
        clampToBounds();
    }

    @Override
    public void draw(Batch gl, float dt) {

        PerformanceStats stats = TrafficSettings.getInstance().getPerformanceStats();

        if (TrafficSettings.debug) {

            // Both projection calls take the same cursor x and y, and the pair they return is
            // shown in the label as the cursor's map position.
            float x = mapGroup.getProjection().toMapX(TrafficSettings.getInstance().getVector().x, TrafficSettings.getInstance().getVector().y);
            float y = mapGroup.getProjection().toMapY(TrafficSettings.getInstance().getVector().x, TrafficSettings.getInstance().getVector().y);

            // Lines are joined with \r\n. The text is set before super.draw, so this frame shows
            // this frame's values; outside debug mode the label keeps whatever text it last had.
            debugLabel.setText(
                    "Version: " + TrafficSettings.getInstance().getVersionCode() + " (" + TrafficSettings.getInstance().getVersionName() + ")\r\n" +
                            "World: " + stats.getFps() + " t/s\r\n" +
                            "Device FPS: " + stats.getInputRate() + "\r\n" +
                            "Update time: " + stats.getStartTime() + " ms, dyn: " + stats.getEndTime() + " ms\r\n" +
                            "Render time: " + stats.getPauseTime() + " ms\r\n" +
                            "Cursor: " + TrafficSettings.getInstance().getVector() + " (" + x + "," + y + ")\r\n" +
                            "Screen (cm): " + TrafficSettings.getInstance().getWidthRatio() + " x " + TrafficSettings.getInstance().getHeightRatio() + "\r\n" +
                            "GDX FPS: " + Gdx.graphics.getFramesPerSecond() + "\r\n" +
                            "Vehicles: " + game.getVehicles().size() + " (" + game.getParkedVehicles().size() + ")\r\n" +
                            "Effects: " + game.getEffects().size() + " (" + GameUtils.escapeValue(game.getEffectsSummary()) + ")\r\n" +
                            "Segments: " + game.getSegments().size() + " (" + GameUtils.escapeValue(game.getSegmentsSummary()) + ")\r\n" +
                            "Update vehicle time: " + stats.getResumeTime());

        }

        super.draw(gl, dt);
    }

// --------------------- GETTER / SETTER METHODS ---------------------

    public Actor getBackdrop() {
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

    /** Same as {@link #getMap}: the dialogs are panels of the registry. */
    public ActorContainer getDialogs() {
        return map;
    }

    /** The selection of the map view: the handle kinds, level and vehicle kind the tools work on. */
    public MapRenderer.Selection getTrafficPanel() {
        return mapGroup.getSelection();
    }

    /**
     * Exactly one shade is visible after this call: true shows the full shade, false the light
     * one.
     */
    public void setAdvancedView(boolean advanced) {
        fullView.setVisible(advanced);
        lightView.setVisible(!advanced);
    }

    /** The editor shows the full shade, as setAdvancedView. */
    public void setEditMode(boolean editing) {
        setAdvancedView(editing);
    }

// -------------------------- INNER CLASSES --------------------------

    public interface ScreenListener {
    }
}
