package se.nornevan.software.trafficbuilder.geometry;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;

/**
 * An object that a map file stores as one record: an id, its own properties, and references to
 * other records by id that are resolved after every record was loaded.
 * <p>
 * Implementers name some of these members differently (getId or getId2, saveState or writeState,
 * loadState or readState, resolveReferences or linkReferences). Each pair is one member: the
 * default of one name calls the other, so an implementer overrides one name of each pair.
 */
public interface Observable {

	void setId(int id);

	default int getId() {
		return getId2();
	}

	default int getId2() {
		return getId();
	}

	/** Writes the object's state into the record. */
	default void saveState(PropertyMap properties) {
		writeState(properties);
	}

	default void writeState(PropertyMap properties) {
		saveState(properties);
	}

	default void fillProperties(PropertyMap properties) {
		saveState(properties);
	}

	/** Reads the object's own state; references are only stored until resolveReferences. */
	default void loadState(IdMap<Integer> idMap, PropertyMap properties) {
		readState(idMap, properties);
	}

	default void readState(IdMap<Integer> idMap, PropertyMap properties) {
		loadState(idMap, properties);
	}

	/** Resolves the ids stored by loadState into objects, once every record is loaded. */
	default void linkReferences(IdMap<Integer> idMap) {
		resolveReferences(idMap);
	}

	default void resolveReferences(IdMap<Integer> idMap) {
	}
}
