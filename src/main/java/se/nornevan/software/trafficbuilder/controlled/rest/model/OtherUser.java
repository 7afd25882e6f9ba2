package se.nornevan.software.trafficbuilder.controlled.rest.model;

/**
 * Another user as seen by the current one: name, follower count and whether the current user
 * follows them.
 */
public class OtherUser {

    private long objectId;
    private String name;
    private int followers;
    private boolean following;

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
