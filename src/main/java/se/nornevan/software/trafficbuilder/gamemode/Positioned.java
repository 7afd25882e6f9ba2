package se.nornevan.software.trafficbuilder.gamemode;

/**
 * Anything with a position on the map. The editor tools pick the nearest one to a touch.
 */
public interface Positioned {

	float getX();

	float getY();
}
