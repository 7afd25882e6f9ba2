package se.nornevan.software.trafficbuilder.controlled.options.events;

import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;

/**
 * The settings toggles of the map events that the other events do not name through
 * TrafficSettings: the taxi drop-off on button two and the tram sweeper on button nine.
 */
public final class EventOptions {

	public static final TrafficSettings.ToolbarButton taxiDropOff = TrafficSettings.buttonTwo;
	public static final TrafficSettings.ToolbarButton tramSweeper = TrafficSettings.buttonNine;

	private EventOptions() {
	}
}
