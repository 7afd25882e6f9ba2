package se.nornevan.software.trafficbuilder.screens;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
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
        d(content);

        this.backdrop = backdrop;

        // -- the containers are set, validate
        invalidate();
        layoutChildren();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        content.c(k(), l());
        backdrop.c(k() / TrafficSettings.getInstance().getScale(), l() / TrafficSettings.getInstance().getScale());
        backdrop.f(TrafficSettings.getInstance().getScale());

        fitToMap(true);
    }

    @Override
    public ActorContainer getBackdrop() {
        return backdrop;
    }

    public FadingActor getContent() {
        return content;
    }
}
