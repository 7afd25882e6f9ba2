/*
 * Builds a 300-wide menu of seven labelled buttons and turns each click into a call on one
 * MenuListener method, so the panel only reports which entry was chosen. The listener is optional:
 * clicks made before setListener, or after it is set to null, are ignored. All buttons are created
 * in the constructor and added in one row between two spacers.
 */
package se.nornevan.software.trafficbuilder.screens;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LabeledButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * The main menu panel
 */
public class MainMenuPanel extends ListPanel {

    /**
     * One method per button; each is called only from that button's click listener.
     */
    public interface MenuListener {
        void onPlay();
        void onSimulator();
        void onBuild();
        void onSettings();
        void onAbout();
        void onReportBug();
        void onRateGame();
    }

    /**
     * Read at click time, so setting a new listener later takes effect for every button at once.
     */
    private MenuListener listener;

    private final LabeledButton playButton;
    private final LabeledButton simulatorButton;
    private final LabeledButton buildButton;
    private final LabeledButton settingsButton;
    private final LabeledButton aboutButton;
    private final LabeledButton reportBugButton;
    private final LabeledButton rateGameButton;

    public MainMenuPanel() {
        setWidth(300);

        this.playButton = new LabeledButton(Theme.getInstance().playIcon, Strings.get("mm_play"));
        // Each button is 10 narrower than the panel, 290 by 50, because setWidth ran first.
        this.playButton.setSize(getWidth() - 10, 50);
        this.playButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // The null check drops the click instead of failing when no listener is set.
                if (listener != null) {
                    listener.onPlay();
                }
            }
        });

        // Uses the play icon like the play button, with its own string key.
        this.simulatorButton = new LabeledButton(Theme.getInstance().playIcon, Strings.get("gm_simulator"));
        this.simulatorButton.setSize(getWidth() - 10, 50);
        this.simulatorButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onSimulator();
                }
            }
        });

        this.buildButton = new LabeledButton(Theme.getInstance().buildIcon, Strings.get("mm_build"));
        this.buildButton.setSize(getWidth() - 10, 50);
        this.buildButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onBuild();
                }
            }
        });

        this.settingsButton = new LabeledButton(Theme.getInstance().settingsIcon, Strings.get("mm_settings"));
        this.settingsButton.setSize(getWidth() - 10, 50);
        this.settingsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onSettings();
                }
            }
        });

        this.aboutButton = new LabeledButton(Theme.getInstance().aboutIcon, Strings.get("mm_about"));
        this.aboutButton.setSize(getWidth() - 10, 50);
        this.aboutButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onAbout();
                }
            }
        });

        this.reportBugButton = new LabeledButton(Theme.getInstance().reportBugIcon, Strings.get("mm_reportBug"));
        this.reportBugButton.setSize(getWidth() - 10, 50);
        this.reportBugButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onReportBug();
                }
            }
        });

        this.rateGameButton = new LabeledButton(Theme.getInstance().rateGameIcon, Strings.get("mm_rateGame"));
        this.rateGameButton.setSize(getWidth() - 10, 50);
        this.rateGameButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onRateGame();
                }
            }
        });

        // -- add row
        addDefaultSpacer();
        // Passed to a single addRow call in the order play, simulator, build, settings, about,
        // report bug, rate.
        addRow(playButton, simulatorButton, buildButton, settingsButton, aboutButton, reportBugButton, rateGameButton);
        addDefaultSpacer();

        // Runs after all rows and spacers are added so the layout covers them.
        updateLayout();
    }

    public void setListener(MenuListener listener) {
        // Only one listener is kept; a second call replaces the first.
        this.listener = listener;
    }
}
