/*
 * Lays out a title, a description and, when the API service's server data asks for it, a join
 * button as one vertically centered block on a full-screen panel. The three widgets are taken from
 * the shared ActorContainer, and attach and detach register and unregister them there. onResize
 * and attach check the current server data for the button, while detach goes by what attach
 * recorded.
 */
package se.nornevan.software.trafficbuilder.ui.overlay;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.nornevan.software.trafficbuilder.screens.AboutPanel;
import se.nornevan.software.trafficbuilder.screens.ImageButtonPanel;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;

/**
 * Shows a title and a description and, when the server data asks for it, a discord join button.
 */
public class DiscordJoinPanel extends ListPanel {

    private final MainMenuPanel descriptionLabel;
    private final AboutPanel titleLabel;
    private final ImageButtonPanel discordButton;

    private final ActorContainer services;
    /**
     * True only between an attach that registered the button and the next detach, so detach
     * unregisters the button exactly when attach registered it, even if the server data changed in
     * between.
     */
    private boolean joinShown = false;

    /**
     * The widgets are fetched by class, so this panel shares those instances with anything else
     * that fetches them from the container.
     */
    public DiscordJoinPanel(ActorContainer services) {
        setIndicatorVisible(false);

        this.services = services;
        this.descriptionLabel = services.get(MainMenuPanel.class);
        this.titleLabel = services.get(AboutPanel.class);
        this.discordButton = services.get(ImageButtonPanel.class);
    }

    @Override
    public void onResize(float screenWH, float screenHH, float reductionFactor) {
        super.onResize(screenWH, screenHH, reductionFactor);
        setSize(screenWH, screenHH);

        // Height of the stacked block: both labels' getHeight() plus a 10 gap, plus the button's getHeight() and a
        // 6 gap when it shows. (getHeight() - total) / 2 leaves equal space above and below.
        float total = titleLabel.getHeight() + descriptionLabel.getHeight() + 10;
        if (shouldShowDiscord()) {
            total += discordButton.getHeight() + 6;
        }

        // The title takes the block's lowest y, centered horizontally; the description starts 10
        // past the title's top edge, and the button 6 past the description's, flush with its right
        // edge.
        titleLabel.setPosition((getWidth() - titleLabel.getWidth()) / 2f, (getHeight() - total) / 2f);

        descriptionLabel.setPosition((getWidth() - descriptionLabel.getWidth()) / 2f, titleLabel.getY() + titleLabel.getHeight() + 10f);
        if (shouldShowDiscord()) {
            discordButton.setPosition(
                    descriptionLabel.getX() + descriptionLabel.getWidth() - discordButton.getWidth(),
                    descriptionLabel.getY() + descriptionLabel.getHeight() + 6f);
        }
    }

    /**
     * False when no server data has arrived yet, and also when the data says not to show the join
     * button.
     */
    private boolean shouldShowDiscord() {
        return ApiService.getInstance().getServerData() != null &&
                ApiService.getInstance().getServerData().isJoinDiscord();
    }

    public void attach() {
        services.register(this, false);
        services.register(descriptionLabel);
        services.register(titleLabel);
        if (shouldShowDiscord()) {
            services.register(discordButton);
            joinShown = true;
        }
    }

    public void detach() {
        services.unregister(this, false);
        services.unregister(descriptionLabel);
        services.unregister(titleLabel);
        if (joinShown) {
            services.unregister(discordButton);
            joinShown = false;
        }
    }

    public MainMenuPanel getDescriptionLabel() {
        return descriptionLabel;
    }

    public ImageButtonPanel getDiscordButton() {
        return discordButton;
    }
}
