package se.nornevan.software.trafficbuilder.geometry;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;

public class VehicleActor extends Group {

	public VehicleActor() {
		setTransform(false);
	}

	@Override
	public void setRotation(float delta) {
		SnapshotArray children = getChildren();
		// Each child gets the new value minus the current getRotation() before super stores the new value,
		// so children shift by the same change.
		for (int i = 0; i < children.size; i++) {
			((Actor) children.get(i)).rotateBy(delta - getRotation());
		}
		super.setRotation(delta);
	}

	@Override
	public void rotateBy(float deltaTime) {
		// Goes through setRotation so the children are shifted too.
		setRotation(getRotation() + deltaTime);
	}

	@Override
	public void moveBy(float x, float y) {
		setPosition(getX() + x, getY() + y);
	}

	@Override
	public void setPosition(float x, float y) {
		SnapshotArray children = getChildren();
		// The children must move before super.setPosition, which changes getX() and getY().
		for (int i = 0; i < children.size; i++) {
			((Actor) children.get(i)).moveBy(x - getX(), y - getY());
		}
		super.setPosition(x, y);
	}

	@Override
	public void setX(float x) {
		SnapshotArray children = getChildren();
		for (int i = 0; i < children.size; i++) {
			((Actor) children.get(i)).moveBy(x - getX(), 0);
		}
		super.setX(x);
	}

	@Override
	public void setY(float y) {
		SnapshotArray children = getChildren();
		for (int i = 0; i < children.size; i++) {
			((Actor) children.get(i)).moveBy(0, y - getY());
		}
		super.setY(y);
	}

	@Override
	public void addActor(Actor actor) {
		// Re-adding the current parent's child is ignored. A new child is offset by getX() and getY()
		// and given rotateBy(getRotation()).
		if (actor.getParent() != this) {
			super.addActor(actor);
			actor.moveBy(getX(), getY());
			actor.rotateBy(getRotation());
		}
	}
}
