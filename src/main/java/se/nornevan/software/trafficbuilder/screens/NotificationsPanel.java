/*
 * Shows two notification toggles, for comments and for maps, that write their state straight into
 * TrafficSettings on each click, and reads the stored values back into them before every layout so
 * the panel opens showing the saved settings. It centres itself in the space given on resize.
 */
package se.nornevan.software.trafficbuilder.screens;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Notification settings panel
 */
public class NotificationsPanel extends ListPanel {

    /**
     * Created by the field initializer, which runs after super(true) and before the constructor
     * body adds its click listener.
     */
    private final IconTextButton commentsToggle = this.addIconToggle(Theme.getInstance().toggleIcon, Strings.get("set_comment_notif"), true, false);
    private final IconTextButton mapToggle;

    public NotificationsPanel() {
        super(true);

        // -- comment notifications toggle
        commentsToggle.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Flips the toggle by hand, then saves its new state, so setting and display agree
                // after every click.
                commentsToggle.setSelected(!commentsToggle.isSelected());
                TrafficSettings.getInstance().setCommentNotifications(commentsToggle.isSelected());
            }
        });

        // -- map notifications toggle
        mapToggle = this.addIconToggle(Theme.getInstance().toggleIcon, Strings.get("set_map_notif"), true, false);
        mapToggle.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                mapToggle.setSelected(!mapToggle.isSelected());
                TrafficSettings.getInstance().setMapNotifications(mapToggle.isSelected());
            }
        });

        // A heading row with no actors, then both toggles on one row; updateLayout runs once both
        // rows exist.
        this.addLabeledRow(Strings.get("set_notifications"), new com.badlogic.gdx.scenes.scene2d.Actor[0]);
        this.addRow(commentsToggle, mapToggle);
        this.updateLayout();
    }

    @Override
    public void onResize(float width, float height, float minWidth) {
        super.onResize(width, height, minWidth);
        centerIn(width, height, minWidth);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        // -- update toggles
        commentsToggle.setSelected(TrafficSettings.getInstance().isCommentNotifications());
        mapToggle.setSelected(TrafficSettings.getInstance().isMapNotifications());
    }
}
