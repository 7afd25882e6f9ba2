/*
 * Combines a fixed number of SignalActor children into one SignalActor. Builder fills one slot per
 * factory, in order; after that, update, setEnabled and reset are passed on to every child, and
 * draw paints the group and then each child in slot order.
 */
package se.nornevan.software.trafficbuilder.world.vehicle.extras.actors;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ActorGroup extends SignalActor {

    /**
     * The slot count is fixed at construction. Every slot must be filled through setChild before
     * update, draw, setEnabled or reset, because the loops call each slot without a null check.
     */
    private final SignalActor[] children;


    public ActorGroup(int size) {
        this.children = new SignalActor[size];
    }

    public void setChild(int index, SignalActor actor) {
        // The index must be below the size given to the constructor, or the array store throws.
        children[index] = actor;
        addActor(actor);
    }

    @Override
    public void update(float delta) {
        for (int i = 0; i < children.length; i++) {
            children[i].update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        for (int i = 0; i < children.length; i++) {
            children[i].draw(batch, parentAlpha);
        }
    }

    @Override
    public void setEnabled(boolean en) {
        for (int i = 0; i < children.length; i++) {
            children[i].setEnabled(en);
        }
    }

    @Override
    public void reset() {
        for (int i = 0; i < children.length; i++) {
            children[i].reset();
        }
    }


    public static class Builder extends Factory {

        private final Factory[] factories;


        public Builder(Factory... factories) {
            this.factories = factories;
        }

        @Override
        public SignalActor create() {
            // With no factories the group has zero slots, and every forwarded call does nothing.
            ActorGroup group = new ActorGroup(factories.length);
            for (int i = 0; i < factories.length; i++) {
                group.setChild(i, factories[i].create());
            }
            return group;
        }
    }
}
