/*
 * Holds, for one road, a weight per lane type and target segment index, with a flag beside each
 * weight. A negative weight means the target is not reached, and a missing row reads as -1. Rows
 * are allocated lazily by setWeightIfBetter, which only accepts clearly lower values. setWeight
 * and updateWeight write straight into a row, so they need it allocated first.
 */
package se.nornevan.software.trafficbuilder.routing.cache;

import java.util.Arrays;

import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

/**
 * Weights from a road to each target segment, kept per lane type.
 */
public class WeightMatrix
{

	/**
	 * Shared by all matrices: each newly allocated row adds to it, and RouteBuilder.build resets
	 * it to zero.
	 */
	public static int totalBytes;

	public static final WeightMatrix EMPTY = new WeightMatrix(0, new VehicleType[0]);

	/**
	 * Indexed as [position of the lane type in junctions][target index], each row laneCount long.
	 */
	private final float[][] weights;
	private final boolean[][] flags;

	private final VehicleType[] junctions;

	/**
	 * Row length, the number of target segments; RouteBuilder passes the size of its segment list.
	 */
	private final int laneCount;

	// ------------------------------------------------------------------------

	public WeightMatrix(int laneCount, VehicleType[] junctions)
	{
		this.junctions = junctions;
		this.weights = new float[junctions.length][];
		this.flags = new boolean[junctions.length][];
		this.laneCount = laneCount;
	}

	// ------------------------------------------------------------------------

	public float getWeight(int a_sourceLane, VehicleType a_sinkLane)
	{
		int index = indexOfJunction(a_sinkLane);
		if (index != -1)
		{
			if (this.weights[index] == null)
			{
				return -1;
			}
			return this.weights[index][a_sourceLane];
		}

		return -1;
	}

	// ------------------------------------------------------------------------

	public boolean isFlagged(int a_sourceLane, VehicleType a_sinkLane)
	{
		int index = indexOfJunction(a_sinkLane);
		if (index != -1)
		{
			if (this.flags[index] == null)
			{
				return false;
			}
			return this.flags[index][a_sourceLane];
		}

		return false;
	}

	// ------------------------------------------------------------------------

	public boolean setWeight(int a_sourceLane, VehicleType a_sinkLane, float a_value, boolean a_flag)
	{
		int index = indexOfJunction(a_sinkLane);
		if (index != -1)
		{
			// Throws if setWeightIfBetter has not yet allocated the row for this lane type.
			this.weights[index][a_sourceLane] = a_value;
			this.flags[index][a_sourceLane] = a_flag;
			return true;
		}

		return false;
	}

	// ------------------------------------------------------------------------

	public boolean updateWeight(int a_sourceLane, VehicleType a_sinkLane, float a_value)
	{
		int index = indexOfJunction(a_sinkLane);
		if (index != -1)
		{
			this.weights[index][a_sourceLane] = a_value;
			return true;
		}

		return false;
	}

	// ------------------------------------------------------------------------
	
	public boolean setWeightIfBetter(int a_sourceLane, VehicleType a_sinkLane, float a_value, boolean a_flag)
	{
		// This must be fed with a better candidate 
		// than what already exists to be set.
		final int index = indexOfJunction(a_sinkLane);
		if (index != -1)
		{
			if (this.weights[index] == null)
			{
				this.weights[index] = new float[laneCount];
				this.flags[index] = new boolean[laneCount];
				// Counts one byte per boolean and four per float, so 100 targets add 500.
				totalBytes += laneCount + 4 * laneCount;
				// Every target starts unreached at -1, with its flag false.
				Arrays.fill(this.weights[index], -1);
			}

			if (this.weights[index][a_sourceLane] >= 0)
			{ 
				// A new value must be more than 10 below the stored one: stored 50 rejects 45 (40
				// <= 45) but accepts 39.
				if (this.weights[index][a_sourceLane] - 10 <= a_value) // Only replace if it is a better score
				{
					return false;
				}
			}
			// Reached directly for a negative slot, so after a clear to -1 any value is taken
			// again.
			this.weights[index][a_sourceLane] = a_value;
			this.flags[index][a_sourceLane] = a_flag;
			return true;
		}

		return false;
	}

	// ------------------------------------------------------------------------
	
	private int indexOfJunction(VehicleType a_sinkLane)
	{
		for (int i = 0; i < this.junctions.length; i++)
		{
			// Lane types are matched by reference.
			if (this.junctions[i] == a_sinkLane)
			{
				return i;
			}
		}
		return -1;
	}

	// ------------------------------------------------------------------------

	/**
	 * Returns the first index that has a weight set for the given lane type.
	 */
	public int firstFlaggedLane(VehicleType a_neighbourLane)
	{
		// Scans weights, not flags, returning the lowest target index with a weight of zero or
		// more, or -1 for an unknown type or an unallocated row.
		int index = indexOfJunction(a_neighbourLane);

		if (index != -1 && this.weights[index] != null)
		{
			for (int i = 0; i < this.weights[index].length; i++)
			{
				if (this.weights[index][i] >= 0)
				{
					return i;
				}
			}
		}

		return -1;
	}

	// ------------------------------------------------------------------------

	@Override
	public String toString()
	{
		// Rows never allocated print as null.
		return Arrays.deepToString(this.weights);
	}

}
