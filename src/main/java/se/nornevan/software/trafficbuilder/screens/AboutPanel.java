package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.f.a.a.c;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Basic panel with a version banner
 */
public class AboutPanel extends ListPanel {

    private final BannerBox banner;

    /** Banner with the version text */
    private class BannerBox extends com.badlogic.gdx.f.a.a.g {

        private final c versionLabel;

        public BannerBox() {

            f(false);
            c(AboutPanel.this.k(), 90);

            // -- background
            com.badlogic.gdx.graphics.g2d.m bannerTexture = Theme.getInstance().bannerTexture;
            com.badlogic.gdx.f.a.a.b bannerImage = new com.badlogic.gdx.f.a.a.b(bannerTexture);
            bannerImage.b(1, 1, 1, Theme.blackSoft.L);
            bannerImage.c(k(), l());
            d(bannerImage);

            // -- version label
            String tag = TrafficSettings.getInstance().getVersionName();
            c.a_2 style = Theme.getInstance().labelTiny;

            versionLabel = new c(tag, style);
            versionLabel.a(20);
            versionLabel.c(k(), l());
            versionLabel.a(-20.0F, 3.0F);
            d(versionLabel);
        }
    }

    public AboutPanel() {
        d(300);
        d(false);

        banner = new BannerBox();

        addRow(new com.badlogic.gdx.f.a.b_2[0]);

        // -- finalize
        updateLayout();
    }
}
