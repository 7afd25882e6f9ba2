/*
 * Keeps the connection list for an owner node and passes every change notice on to that owner.
 * Each Connection is put both in this list and in the list of the node at its other end, so
 * connect, disconnect and disconnectAll change both sides. Loading takes two passes. load rebuilds
 * the owned connections, each holding only a stored id. link then turns those ids into nodes,
 * registers each connection on its far end and marks the junction dirty, so the next flushChanges
 * sends a single notice.
 */
package se.nornevan.software.trafficbuilder.model.entity;

import java.util.ArrayList;
import java.util.List;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;

public class Junction implements Node {

	private final Node owner;
	private final List<Connection> connections = new ArrayList<>();
	private boolean dirty = false;

	public Junction(Node owner) {
		this.owner = owner;
	}

	public void flushChanges() {

		if (dirty) {
			dirty = false;
			notifyChanged();
		}

	}

	/**
	 * Notifies the owner, then the far end of every connection in the list, whichever side owns
	 * it.
	 */
	public void propagateChange() {
		notifyChanged();
		for (int i = 0; i < connections.size(); i++) {
			connections.get(i).getOther(owner).notifyChanged();
		}
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public void save(PropertyMap reference) {
		// Only connections owned by this junction are stored
		int count = 0;
		for (int i = 0; i < connections.size(); i++) {
			Connection connection = connections.get(i);
			// Connections made by the node at the other end also sit in this list; they are
			// skipped here and left to that node's own save.
			if (connection.from == owner) {
				reference.putLogged("ci" + count, connection.index);
				count++;
			}
		}
		reference.putLogged("cc", count);
	}

	@Override
	public void load(IdMap<Integer> map, PropertyMap store) {
		int count = store.getInt("cc", 0);
		connections.clear();
		for (int i = 0; i < count; i++) {
			Connection connection = new Connection();
			connection.from = owner;
			connection.index = store.getInt("ci" + i, -1);
			// Entries missing from the record read as -1 and are dropped.
			if (connection.index != -1) {
				connections.add(connection);
			}
		}
	}

	@Override
	public void link(IdMap<Integer> map) {
		for (int i = 0; i < connections.size(); i++) {
			Connection connection = connections.get(i);
			// Only connections read by load lack a far end; those added by another node's connect
			// or link already have one.
			if (connection.to == null) {
				connection.to = map.getIfInstanceOf(connection.index, Node.class);
				connection.to.getConnections().add(connection);
			}
		}

		dirty = true;
	}

	@Override
	public void connect(Node node) {

		if (node == owner) {
			return;
		}

		// Lets see if already connected
		if (disconnect(node)) {
			return;
		}

		Connection connection = new Connection();
		connection.from = owner;
		connection.to = node;
		connection.index = node.getId();

		connections.add(connection);

		node.getConnections().add(connection);
		node.notifyChanged();
		notifyChanged();

	}

	public boolean disconnect(Node other) {

		for (int i = 0; i < connections.size(); i++) {
			Connection connection = connections.get(i);
			Node connectedNode = connection.getOther(owner);
			if (connectedNode == other) {
				connectedNode.getConnections().remove(connection);
				connectedNode.notifyChanged();

				connections.remove(i);
				notifyChanged();
				return true;
			}
		}

		return false;
	}

	@Override
	public List<Connection> getConnections() {
		return connections;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void setId(int Id) {
	}

	public void disconnectAll() {
		for (int i = 0; i < connections.size(); i++) {
			Connection connection = connections.get(i);
			Node connectedNode = connection.getOther(owner);
			connectedNode.getConnections().remove(connection);
			connectedNode.notifyChanged();
		}
		connections.clear();
	}

	@Override
	public void notifyChanged() {
		owner.notifyChanged();
	}

}
