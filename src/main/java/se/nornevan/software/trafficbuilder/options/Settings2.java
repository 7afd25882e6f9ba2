package se.nornevan.software.trafficbuilder.options;

public class Settings2 {

	/**
	 * This is static, so it is shared by every instance and read by isDefaultEnabled.
	 */
	public static boolean defaultEnabled = true;
	
	/**
	 * Primary and secondary start on, tertiary and quaternary start off.
	 */
	private boolean primary = true;
	private boolean secondary = true;
	private boolean tertiary = false;
	private boolean quaternary = false;

	public boolean getPrimary() {
		return primary;
	}

	/**
	 * The setters return this so calls can be chained.
	 */
	public Settings2 setPrimary(boolean primary) {
		this.primary = primary;
		return this;
	}

	public boolean getSecondary() {
		return secondary;
	}

	public Settings2 setSecondary(boolean secondary) {
		this.secondary = secondary;
		return this;
	}

	public boolean getTertiary() {
		return tertiary;
	}

	public Settings2 setTertiary(boolean tertiary) {
		this.tertiary = tertiary;
		return this;
	}

	public boolean getQuaternary() {
		return quaternary;
	}

	public Settings2 setQuaternary(boolean quaternary) {
		this.quaternary = quaternary;
		return this;
	}

	public boolean isDefaultEnabled() {
		return defaultEnabled;
	}

	/*
	 * How vehicles drive in the mode: the simulator queues vehicles by priority at crossings and
	 * lets them enter locked roads; the game modes track who blocks whom and let vehicles on
	 * locked roads roll on into each other.
	 */
	public boolean isPriorityQueueing() {
		return primary;
	}

	public boolean allowsFlaggedEntry() {
		return secondary;
	}

	public boolean tracksYielding() {
		return tertiary;
	}

	public boolean slowsOnFlagged() {
		return quaternary;
	}

	/** Vehicles crash into each other in the modes that track who blocks whom. */
	public boolean isCrashEnabled() {
		return tracksYielding();
	}

	public boolean breaksDeadlocks() {
		return isDefaultEnabled();
	}

	/**
	 * The game modes' traffic, where who blocks whom is tracked, reachable roads are flagged and
	 * crashes are checked: as tracksYielding.
	 */
	public boolean isEnabled() {
		return tracksYielding();
	}

	/** The game modes' driving, as isEnabled: a stopped repair vehicle is taken off the map. */
	public boolean isActive() {
		return tracksYielding();
	}
}
