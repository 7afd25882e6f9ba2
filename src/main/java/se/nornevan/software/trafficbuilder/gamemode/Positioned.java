package se.nornevan.software.trafficbuilder.gamemode;

/**
 * Anything with a position on the map that moves on with the game's steps. The editor tools pick
 * the nearest one to a touch.
 * <p>
 * Implementers name the position getX/getY or getPosX/getPosY, and the step update or tick. The
 * position pairs are one member each: the default of one name calls the other, so an implementer
 * overrides one name of each pair.
 */
public interface Positioned {

	default float getX() {
		return getPosX();
	}

	default float getY() {
		return getPosY();
	}

	default float getPosX() {
		return getX();
	}

	default float getPosY() {
		return getY();
	}

	/**
	 * Moves the object on by delta seconds. Does nothing unless the object moves.
	 */
	default void update(float delta) {
	}

	/**
	 * One step of the game: the same as update, for objects that override this name.
	 */
	default void tick(float delta) {
		update(delta);
	}
}
