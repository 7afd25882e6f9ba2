package se.nornevan.software.trafficbuilder;

/**
 * Static switches of the level compiler; never persisted.
 */
public class Config {
	/**
	 * When false, LevelCompiler adds no lane-switch sections, so vehicles keep their lanes.
	 */
	public static boolean laneChangesEnabled = true;
}
