package se.nornevan.software.trafficbuilder.controlled.browse;

import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;

/**
 * Holds one map entry; type and mapId are fixed at construction, and mapData stays null until
 * setMapData() is called.
 */
public class BrowseMapEntry {
	
	private BrowseMapData mapData;
	private boolean started;
	private boolean finished;
	private final int type;
	private final long mapId;
	
	public BrowseMapEntry(int type, long mapId) {
		this.type = type;
		this.mapId = mapId;
	}
	
	public long getMapId() {
		return mapId;
	}
	
	public BrowseMapData getMapData() {
		return mapData;
	}
	
	public void setMapData(BrowseMapData mapData) {
		this.mapData = mapData;
	}

	/**
	 * started and finished only go from false to true; nothing here clears them, and finish() does
	 * not require start().
	 */
	public void start() {
		this.started = true;
	}
	
	public void finish() {
		this.finished = true;
	}
	
	public boolean isStarted() {
		return started;
	}
	
	public boolean isFinished() {
		return finished;
	}

	/** The map was saved by a newer game version: marked finished, its data is not kept. */
	public void markOutdated() {
		finish();
	}

	/** The server no longer has the map: marked started. */
	public void markRemoved() {
		start();
	}

	public void setData(BrowseMapData mapData) {
		setMapData(mapData);
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + " - type: " + type + ", mapId: " + mapId + ", mapData: " + mapData;
	}
}
