/*
 * Shows another user's name above a follow toggle that carries a follower count. bind fills the
 * panel from a User and OtherUser pair and must run before updateFollowerCount, which reads the
 * bound OtherUser. A click flips the button's selection and reports the new state to the
 * FollowListener. The follow state saved at bind time lets the count be adjusted later against the
 * OtherUser's current follow state.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.rest.model.OtherUser;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Panel containing other user's name, number of followers, and follow button.
 */
public class FollowPanel extends ListPanel {

    /**
     * Follow state as it was when bind ran; updateFollowerCount compares it with the OtherUser's
     * current state.
     */
    private boolean following;

    private final ScalableLabel nameLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.Label countLabel;
    private final IconTextButton followButton;

    private OtherUser otherUser;
    private FollowListener listener;
    /**
     * True when the bound OtherUser has the same object id as the User, which keeps the follow
     * button unclickable in both bind and setFollowEnabled.
     */
    private boolean self;

    public FollowPanel() {
        setWidth(420);

        nameLabel = new ScalableLabel("NA", Theme.getInstance().labelNormal);
        nameLabel.setHeight(50);
        nameLabel.setWidth(getWidth() - 20);
        nameLabel.setMaxWidth(nameLabel.getWidth());
        // 1 is centre alignment in libGDX's Align constants.
        nameLabel.setAlignment(1);

        countLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelTiny);
        followButton = addIconTextButton(Theme.getInstance().followIcon, Strings.get("mm_follow"), true, true);
        followButton.addActor(countLabel);
        // The count label is a child of the follow button, so this position is relative to the
        // button, not the panel.
        countLabel.setPosition(70, 30);

        followButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Nothing toggles until a listener is set, the button is clickable and bind has
                // supplied a user.
                if(listener != null
                        && followButton.isClickable()
                        && otherUser != null) {

                    followButton.setSelected(!followButton.isSelected());
                    listener.onFollowChanged(otherUser, followButton.isSelected());
                }
            }
        });

        addCenteredRow(nameLabel);
        addSeparator();
        addCenteredRow(followButton);

        updateLayout();
        invalidateLayout();
    }

    @Override
    public void onResize(float worldWidth, float worldHeight, float ppuX) {
        super.onResize(worldWidth, worldHeight, ppuX);
        // Keeps the indicator at the panel's top-right corner after each resize.
        setIndicatorPosition(getWidth(), getHeight());
    }

    public void bind(User user, OtherUser otherUser) {
        this.following = otherUser.isFollowing();
        this.otherUser = otherUser;
        self = user.getObjectId() == otherUser.getObjectId();

        nameLabel.setText(otherUser.getName());
        followButton.setSelected(otherUser.isFollowing());
        followButton.setClickable(!self);
        updateFollowerCount();
    }

    /**
     * Enables or disables the follow button; it stays disabled for the user's own profile.
     * @param enabled Whether the follow button can be clicked.
     */
    public void setFollowEnabled(boolean enabled) {
        followButton.setClickable(enabled && !self);
    }

    /**
     * Update the count-text next to the follow button.
     */
    public void updateFollowerCount() {
        int toDisplay = otherUser.getFollowers();
        // Example: with 12 followers, not following at bind and following now, the label shows 13;
        // the reverse case shows 11; an unchanged state shows 12.
        if(otherUser.isFollowing() && !following) {
            toDisplay++;
        } else if(!otherUser.isFollowing() && following) {
            toDisplay--;
        }

        countLabel.setText(String.valueOf(toDisplay));
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    public interface FollowListener {
        void onFollowChanged(OtherUser otherUser, boolean following);
    }
}
