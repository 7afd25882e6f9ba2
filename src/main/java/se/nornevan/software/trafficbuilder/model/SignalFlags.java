package se.nornevan.software.trafficbuilder.model;

/**
 * Open and flashing flags for a signal, each with a setter and a getter.
 */
public interface SignalFlags {
	void setOpen(boolean o);

	boolean isOpen();

	void setFlashing(boolean f);

	boolean isFlashing();

	/** A road's flags as a vehicle reads them: open for a left turn, flashing for a right turn. */
	default boolean isLeftTurn() {
		return isOpen();
	}

	default boolean isRightTurn() {
		return isFlashing();
	}
}
