package se.nornevan.software.trafficbuilder.model.entity;

import java.util.List;

import se.nornevan.software.trafficbuilder.geometry.Observable;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;

public interface Node extends Observable {

	class Connection {
		public int index;
		public Node from;
		public Node to;
		public float points[] = RoadRenderer.createQuadBuffer();

		/**
		 * Returns `to` when ref is `from`, otherwise `from`, so a node that is neither endpoint
		 * gets `from` back.
		 */
		public Node getOther(Node ref) {
			return from == ref ? to : from;
		}
	}

	void connect(Node other);
	int getPriority();

	List<Connection> getConnections();

	void notifyChanged();

	/** Writes the connections this node owns into the record. A node that owns none writes nothing. */
	default void save(se.a.a.a.PropertyMap properties) {
	}

	/** Reads the connections this node owns; their ends are resolved by link. */
	default void load(se.a.a.a.IdMap<Integer> ids, se.a.a.a.PropertyMap properties) {
	}

	/** Resolves the ends of the connections read by load. */
	default void link(se.a.a.a.IdMap<Integer> ids) {
	}

}
