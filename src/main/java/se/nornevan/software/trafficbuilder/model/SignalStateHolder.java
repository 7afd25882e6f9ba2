/*
 * Declares access to a current and a next colour signal, and to a state index.
 */
package se.nornevan.software.trafficbuilder.model;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;

public interface SignalStateHolder {

	/**
	 * Both indices are read from the RenderContext signal constants at class load.
	 */
	int FIRST_STATE = RenderContext.PRIMARY_SIGNAL.getIndex();
	int SECOND_STATE = RenderContext.SECONDARY_SIGNAL.getIndex();

	/**
	 * Signals are listed in the order primary, secondary, tertiary.
	 */
	RenderContext.ColorSignal[] STATES = { RenderContext.PRIMARY_SIGNAL, RenderContext.SECONDARY_SIGNAL, RenderContext.TERTIARY_SIGNAL };

	void setStateIndex(int stateIndex);

	void setState(RenderContext.ColorSignal sigState);

	void setNextState(RenderContext.ColorSignal nextState);

	RenderContext.ColorSignal getState();

	RenderContext.ColorSignal getNextState();

	int getStateIndex();
}
