/*
 * Defines fixed speed levels that each pair an id, a speed and a spacing, and converts the spacing
 * to internal units with GameUtils.mphToInternal once at construction. Two tables are provided, a
 * standard one and an extended one. Both lookup methods return the level whose internal spacing is
 * nearest to the value given.
 */
package se.nornevan.software.trafficbuilder.model;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.lists.Identified;

public class SpeedLevel implements Identified {
	
	public static final SpeedLevel [] standardLevels = {
		
		new SpeedLevel(1, 10, 5),
		new SpeedLevel(2, 20, 10),
		new SpeedLevel(3, 30, 20),
		new SpeedLevel(4, 40, 25),
		new SpeedLevel(5, 50, 30),
		new SpeedLevel(6, 60, 35),
		new SpeedLevel(7, 70, 45),
		new SpeedLevel(8, 80, 50),
		new SpeedLevel(9, 90, 55),
		new SpeedLevel(10, 100, 60),
		new SpeedLevel(11, 110, 70),
		new SpeedLevel(12, 120, 75)
	};

	/**
	 * The extended table adds ids 20, 21 and 22 between the standard levels, so ids are not in
	 * array order; lookups go by spacing.
	 */
	public static final SpeedLevel [] extendedLevels = {
		
		new SpeedLevel(1, 10, 5),
		new SpeedLevel(2, 20, 10),
		new SpeedLevel(3, 30, 15),
		new SpeedLevel(20, 30, 20),
		new SpeedLevel(4, 40, 25),
		new SpeedLevel(5, 50, 30),
		new SpeedLevel(6, 60, 35),
		new SpeedLevel(7, 70, 40),
		new SpeedLevel(21, 70, 45),
		new SpeedLevel(8, 80, 50),
		new SpeedLevel(9, 90, 55),
		new SpeedLevel(10, 100, 60),
		new SpeedLevel(22, 100, 65),
		new SpeedLevel(11, 110, 70),
		new SpeedLevel(12, 120, 75)
	};

	private final int level, scaledSpacing, speed, spacing;
	
	public SpeedLevel(final int level, final int speed, final int spacing) {
		this.level = level;
		// The converted spacing is rounded to the nearest int and is what the lookups compare
		// against.
		this.scaledSpacing = (int)Math.round(GameUtils.mphToInternal(spacing));
		this.speed = speed;
		this.spacing = spacing;
	}
	
	@Override
	public int getId() {
		return level;
	}
	
	public int getSpeed() {
		return speed;
	}
	
	public int getSpacing() {
		return spacing;
	}
	
	public int getScaledSpacing() {
		return scaledSpacing;
	}
	
	public static SpeedLevel findStandardLevel(final int scaledSpacing) {
		return findClosest(standardLevels, scaledSpacing);
	}

	public static SpeedLevel findExtendedLevel(final int scaledSpacing) {
		return findClosest(extendedLevels, scaledSpacing);
	}

	private static SpeedLevel findClosest(final SpeedLevel [] levels, final int scaledSpacing) {
		
		SpeedLevel closest = null;
		int delta = -1;
		
		// -1 means no spacing was given, and the lookup returns null.
		if (scaledSpacing == -1) {
			return null;
		}
		
		for (int i = 0; i < levels.length; i++) {
			
			int d2 = Math.abs(levels[i].scaledSpacing - scaledSpacing);
			
			// A strictly smaller distance is needed to replace the current pick, so on a tie the
			// earlier level in the array wins.
			if (closest == null || (d2 < delta)) {
				
				closest = levels[i];
				delta = d2;
			}
		}
		
		return closest;
	}
}
