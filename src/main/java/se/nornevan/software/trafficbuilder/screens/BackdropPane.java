package se.nornevan.software.trafficbuilder.screens;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.MapGroup;
import se.nornevan.software.trafficbuilder.dialogs.MapRenderer;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.widget.Layoutable;

/**
 * Backdrop layer
 */
public class BackdropPane extends MapView implements Layoutable {

    private final FadingActor content = new FadingActor();
    private final ActorContainer backdrop;

    public BackdropPane(GameContext gameContext, ActorContainer backdrop) {
        super(gameContext);
        addActor(content);

        this.backdrop = backdrop;

        // -- the containers are set, validate
        invalidateLayout();
        layoutChildren();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        content.setSize(getWidth(), getHeight());
        backdrop.setSize(getWidth() / TrafficSettings.getInstance().getScale(), getHeight() / TrafficSettings.getInstance().getScale());
        backdrop.setScale(TrafficSettings.getInstance().getScale());

        fitToMap(true);
    }

    public ActorContainer getBackdrop() {
        return backdrop;
    }

    /* The names the screens use for the backdrop's panel registry */

    @Override
    public ActorContainer getMap() {
        return backdrop;
    }

    public ActorContainer getPanelManager() {
        return backdrop;
    }

    public ActorContainer getLayer() {
        return backdrop;
    }

    public ActorContainer getViewManager() {
        return backdrop;
    }

    public ActorContainer getOverlay() {
        return backdrop;
    }

    public ActorContainer getDialogs() {
        return backdrop;
    }

    public FadingActor getContent() {
        return content;
    }

    /**
     * While the menus are up they show over the map; the black cover hides the map until its
     * simulation runs.
     */
    public void setMenuActive(boolean active) {
        backdrop.setVisible(active);
        if (active) {
            content.resetFade();
        }
    }

    /** Runs the simulation of the map behind the menus, and fades the cover away. */
    public void setSimulationActive(boolean active) {
        getMapGroup().setFrozen(!active);
        if (active) {
            content.startFade();
        }
    }

    /** The slow pan over the map behind the menus. */
    public MapGroup.Scroller getCamera() {
        return getMapGroup().getScroller();
    }

    /** The renderer of the map behind the menus. */
    public MapRenderer getRenderer() {
        return getMapGroup();
    }
}
