package se.nornevan.software.trafficbuilder.controlled.maps;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;

/**
 * Holds a map's file name, title, lock flag, source mode and its ordered chain of entries.
 */
public class MapSnapshot {

	private final boolean locked;
	private final ControllerMode source;
	private final String fileName;
	private final MapEntry[] chain;
	private final String title;

	public MapSnapshot(boolean locked, ControllerMode source, String fileName, String title, MapEntry[] chain) {
		this.locked = locked;
		this.source = source;
		this.fileName = fileName;
		this.chain = chain;
		this.title = title;
		// Each entry is linked to the one after it in array order. The last entry gets no next
		// from here, null slots are skipped, and an entry just before a null slot is linked to
		// null.
		if (chain != null) {
			// Link each entry to the one after it
			for (int i = 0; i < chain.length - 1; i++) {
				if (chain[i] != null) {
					chain[i].setNext(chain[i + 1]);
				}
			}
		}
	}

	public MapEntry[] getChain() {
		return chain;
	}

	/**
	 * The group's maps in order, as getChain.
	 */
	public MapEntry[] getMaps() {
		return chain;
	}
	public String getFileName() {
		return fileName;
	}

	/**
	 * Name looked up in Strings for the file name
	 */
	public String getDisplayName() {
		return Strings.get(fileName);
	}
	public String getTitle() {
		return title;
	}

	/**
	 * Flag true if source is locked
	 */
	public boolean isLocked() {
		return locked;
	}
}
