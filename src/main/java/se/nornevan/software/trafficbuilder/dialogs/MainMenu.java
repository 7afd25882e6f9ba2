/*
 * An 80-wide column of four icon-and-text buttons: menu, play, recenter and map settings, top to
 * bottom. Each click calls the matching Listener method if a listener is set, and clicks before
 * setListener are dropped. On resize the panel slides in from the right.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class MainMenu extends ListPanel {

    /**
     * Null until setListener; each click handler checks for null before the call.
     */
    private Listener listener;

    private final IconTextButton recenterButton;
    private final IconTextButton menuButton;
    private final IconTextButton playButton;
    private final IconTextButton mapSettingsButton;

    public MainMenu() {
        setWidth(80);

        // The buttons are created in a different order from the rows below; the addCenteredRow
        // calls alone set the order on screen.
        recenterButton = addIconTextButton(Theme.getInstance().recenterIcon, Strings.get("im_recenter"), true, false);
        recenterButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) listener.onRecenter();
            }
        });

        menuButton = addIconTextButton(Theme.getInstance().menuIcon, Strings.get("im_menu"), true, false);
        menuButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) listener.onMenu();
            }
        });

        playButton = addIconTextButton(Theme.getInstance().playIcon, Strings.get("im_play"), true, false);
        playButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) listener.onPlay();
            }
        });

        mapSettingsButton = addIconTextButton(Theme.getInstance().mapSettingsIcon, Strings.get("im_mapsettings"), true, false);
        mapSettingsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) listener.onMapSettings();
            }
        });

        // Each button gets its own centred row, which stacks them in one column.
        addCenteredRow(menuButton);
        addCenteredRow(playButton);
        addCenteredRow(recenterButton);
        addCenteredRow(mapSettingsButton);

        updateLayout();
    }

    @Override
    public void onResize(float beforeWidth, float afterWidth, float screenHeight) {
        // Slides in from the right edge, unlike FollowPanel, which slides in from the left.
        slideFromRight(beforeWidth, afterWidth, screenHeight);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the abstract listener classes in this package, this is an interface, so an
     * implementation must supply all four methods.
     */
    public interface Listener {
        void onMenu();

        void onPlay();

        void onMapSettings();

        void onRecenter();
    }

}
