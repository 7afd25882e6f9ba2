package se.nornevan.software.trafficbuilder.geometry;

import com.badlogic.gdx.f.a.b;
import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.utils.ai;

public class VehicleActor extends e {

	public VehicleActor() {
		c(false);
	}

	@Override
	public void g(float delta) {
		ai children = A();
		// Each child gets the new value minus the current t() before super stores the new value,
		// so children shift by the same change.
		for (int i = 0; i < children.b; i++) {
			((b) children.a(i)).h(delta - t());
		}
		super.g(delta);
	}

	@Override
	public void h(float deltaTime) {
		// Goes through g so the children are shifted too.
		g(t() + deltaTime);
	}

	@Override
	public void b(float x, float y) {
		a(i() + x, j() + y);
	}

	@Override
	public void a(float x, float y) {
		ai children = A();
		// The children must move before super.a, which changes i() and j().
		for (int i = 0; i < children.b; i++) {
			((b) children.a(i)).b(x - i(), y - j());
		}
		super.a(x, y);
	}

	@Override
	public void b(float x) {
		ai children = A();
		for (int i = 0; i < children.b; i++) {
			((b) children.a(i)).b(x - i(), 0);
		}
		super.b(x);
	}

	@Override
	public void c(float y) {
		ai children = A();
		for (int i = 0; i < children.b; i++) {
			((b) children.a(i)).b(0, y - j());
		}
		super.c(y);
	}

	@Override
	public void b(b actor) {
		// Re-adding the current parent's child is ignored. A new child is offset by i() and j()
		// and given h(t()).
		if (actor.f() != this) {
			super.b(actor);
			actor.b(i(), j());
			actor.h(t());
		}
	}
}
