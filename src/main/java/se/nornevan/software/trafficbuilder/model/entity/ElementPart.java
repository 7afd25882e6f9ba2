package se.nornevan.software.trafficbuilder.model.entity;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;

/**
 * Element part
 */
public abstract class ElementPart {

	/** Contained direct children. */
	private final Actor[] actors;

	public ElementPart() {
		// Called from the constructor, before subclass fields are initialised. Overrides must not
		// read their own fields.
		this.actors = createActors();
	}

	/**
	 * Get direct children to this part.
	 *
	 * @return None, one or more actors
	 */
	public Actor[] getActors() {
		return actors;
	}

	private Element owner;

	/**
	 * Set parent element.
	 * @param owner Parent
	 */
	public void setOwner(final Element owner, final GameContext context) {
		this.owner = owner;
	}

	/**
	 * Get parent element, if any.
	 *
	 * @return Parent, or null
	 */
	public Element getOwner() {
		// Stays null until setOwner has been called.
		return owner;
	}

	/**
	 * Initialize and return owned elements.
	 * @return None, one or more actors.
	 */
	protected abstract Actor[] createActors();

}
