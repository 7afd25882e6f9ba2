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

}
