package se.nornevan.software.trafficbuilder.routing.graph;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

/**
 * Represents a pair matrix of two sets of objects.
 * A matrix that represents all combinations of two different sets of objects.
 */
public class PairMatrix <T> {
	
	private Object[][] pairs;
	private boolean[] flags;

	public PairMatrix() {
		super();
	}
	
	public void fill(List<T> set1, List<T> set2, boolean value) {
	
		// One [a, b] row per combination, row-major: with 2 and 3 items, row 4 holds (set1[1],
		// set2[1]).
		pairs = (Object[][]) Array.newInstance(Object.class, set1.size()*set2.size(), 2);
		
		int n=0;
		for (int i=0; i<set1.size(); i++)
			for (int j=0; j<set2.size(); j++, n++) {
				pairs[n][0] = set1.get(i);
				pairs[n][1] = set2.get(j);
			}
		
		flags = new boolean[ set1.size()*set2.size() ];
		Arrays.fill(flags, value);
	}
	

	/**
	 * Only valid after fill; pairs is null before that.
	 */
	public int size() {
		return pairs.length;
	}
	
}
