package se.nornevan.software.trafficbuilder.routing.graph;

import java.util.List;

/**
 * As the {@link PairMatrix} but additionally holds a value for each entry.
 */
public class IndexedPairMatrix <T,E> extends PairMatrix<T> {
	
	private Object[] values;

	
	@Override
	public void fill(List<T> set1, List<T> set2, boolean value) {
		super.fill(set1, set2, value);
		// One value slot per pair; each fill discards the earlier values.
		values = new Object[size()];
	}

}
