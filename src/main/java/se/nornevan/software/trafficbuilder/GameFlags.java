package se.nornevan.software.trafficbuilder;

/**
 * Static flags read while a map loads; never persisted.
 */
public class GameFlags {
	/**
	 * When set, a loaded map's stored zoom level is replaced by the highest level, 2.
	 */
	public static boolean forceMaxZoom = false;
}
