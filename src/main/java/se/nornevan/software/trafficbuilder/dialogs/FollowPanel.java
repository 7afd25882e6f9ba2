/*
 * Shows the followed vehicle's speed next to a follow button, with a colour button in a row of its
 * own below. On each frame, act rewrites the speed text from the vehicle's speed, converted to
 * km/h or mph by the current settings. It reads the vehicle without a null check, so setVehicle
 * must be called before the panel first acts. No click handlers are attached here; callers reach
 * the two buttons through the getters.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class FollowPanel extends ListPanel {

    private final IconTextButton followButton;
    private final IconTextButton colorButton;
    private final ScalableLabel speedLabel;

    private Vehicle vehicle;

    public FollowPanel() {
        setWidth(200);

        followButton = addIconTextButton(Theme.getInstance().followIcon, Strings.get("im_follow"), true, false);

        colorButton = addIconTextButton(Theme.getInstance().followColorIcon, Strings.get("im_follow_color"), true, true);
        // 200 - 4 gives a 196-wide button, almost the full panel width.
        colorButton.setWidth(getWidth() - 4);

        speedLabel = new ScalableLabel("0 NA", Theme.getInstance().labelSmall);
        speedLabel.setWidth(getWidth() - 10);
        speedLabel.setHeight(26);
        speedLabel.setAlignment(4);
        // Capping the maximum width at the label's own 190 keeps long text within the row.
        speedLabel.setMaxWidth(speedLabel.getWidth());

        addRow(speedLabel, followButton);
        addCenteredRow(colorButton);
        updateLayout();
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        // Each layout pass clears the follow button's selection.
        followButton.setSelected(false);
    }

    @Override
    public void onResize(float beforeWidth, float afterWidth, float screenHeight) {
        slideFromLeft(beforeWidth, afterWidth, screenHeight);
    }

    @Override
    public void act(float delta) {

        // The setting is checked every frame, so a unit change shows on the next frame.
        if (TrafficSettings.getInstance().isMetric()) {
            // Math.round drops the fraction, so 49.6 km/h shows as 50.
            speedLabel.setText(Math.round(GameUtils.internalToKph(vehicle.getSpeed())) + " " + Strings.get("aa_kmh"));

        } else {
            speedLabel.setText(Math.round(GameUtils.internalToMph(vehicle.getSpeed())) + " " + Strings.get("aa_mph"));
        }

        super.act(delta);
    }

    public IconTextButton getFollowButton() {
        return followButton;
    }

    public IconTextButton getColorButton() {
        return colorButton;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }
}
