package se.nornevan.software.trafficbuilder.controlled.rest.model;

import java.util.List;

/**
 * Per-map result for the current user: own score, top list, vote and favourite flag.
 */
public class MapScoreInfo {

    private ServerHighscore mine;
    /**
     * Null until set or filled from a response. There is no empty-list default, so check before
     * iterating.
     */
    private List<ServerHighscore> top;
    /**
     * 0 when the response carries no vote.
     */
    private int vote;
    private boolean fav;

    /**
     * @return Current user score for this map
     */
    public ServerHighscore getMine() {
        return mine;
    }

    public void setMine(ServerHighscore mine) {
        this.mine = mine;
    }

    /**
     * @return Highscore data received from server
     */
    public List<ServerHighscore> getTop() {
        return top;
    }

    public void setTop(List<ServerHighscore> top) {
        this.top = top;
    }

    /**
     * @return This users vote for the map
     */
    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    /**
     * @return A flag for if the current user has favorited the map
     */
    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
