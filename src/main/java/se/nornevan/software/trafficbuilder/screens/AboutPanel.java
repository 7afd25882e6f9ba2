/*
 * Shows a fixed-width panel whose single row is a banner: a tinted background image with the app's
 * version name drawn over it, sized from the panel's width when the banner is built.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Basic panel with a version banner
 */
public class AboutPanel extends ListPanel {

    private final BannerBox banner;

    /** Banner with the version text */
    private class BannerBox extends com.badlogic.gdx.scenes.scene2d.ui.Table {

        private final Label versionLabel;

        public BannerBox() {

            setLayoutEnabled(false);
            // Reads the outer panel's width, which is 300 only because AboutPanel sets it before
            // creating the banner; swap those steps and the banner takes whatever width the panel
            // had before.
            setSize(AboutPanel.this.getWidth(), 90);

            // -- background
            com.badlogic.gdx.graphics.g2d.TextureRegion bannerTexture = Theme.getInstance().bannerTexture;
            com.badlogic.gdx.scenes.scene2d.ui.Image bannerImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(bannerTexture);
            // Only the alpha comes from the theme colour, so the texture keeps its own colours but
            // is faded.
            bannerImage.setColor(1, 1, 1, Theme.blackSoft.a);
            bannerImage.setSize(getWidth(), getHeight());
            add(bannerImage);

            // -- version label
            String tag = TrafficSettings.getInstance().getVersionName();
            Label.LabelStyle style = Theme.getInstance().labelTiny;

            versionLabel = new Label(tag, style);
            versionLabel.setAlignment(20);
            versionLabel.setSize(getWidth(), getHeight());
            // Nudges the full-size label 20 left and 3 up; layout is disabled, so these manual
            // positions are kept.
            versionLabel.setPosition(-20.0F, 3.0F);
            add(versionLabel);
        }
    }

    public AboutPanel() {
        setWidth(300);
        setFillParent(false);

        banner = new BannerBox();

        addRow(banner);

        // -- finalize
        updateLayout();
    }
}
