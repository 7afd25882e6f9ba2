/*
 * Utility pole that carries wires to other nodes. Connection bookkeeping, saving, loading, linking
 * and change propagation are handed to a Junction, while this class draws the pole walls, two
 * wires per outgoing connection and their shadows. notifyChanged rebuilds each wire's geometry
 * from the pole's position and angle and grows the bounding box to cover wires leaving this pole.
 * update, setPlaying and reset forward to the junction's propagate, flush and disconnect calls.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Junction;
import se.nornevan.software.trafficbuilder.model.entity.Node;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.Vehicle;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.model.Bounds;

/**
 * Wired Pole
 */
public class WiredPole extends Vehicle implements Node {

    private static final long serialVersionUID = 1;

    /**
     * Scratch vector reused by notifyChanged and computeWireOffset; it first holds the direction
     * to the other end and is then overwritten with the wire offset.
     */
    private static final Vector2 tmpVector = new Vector2();

    private final Junction mWiredPoleSupport;

    public WiredPole(Scene scene) {
        super(scene);

        setSides(new Side[]{
                new Side(Theme.getInstance().poleLongSide, Theme.getInstance().poleLongSideShade, -29, 4.5f, 29, 4.5f, 63),
                new Side(Theme.getInstance().poleShortSide, Theme.getInstance().poleShortSideShade,
                        7, 4.5f, 7, -4.5f, 63),
                new Side(Theme.getInstance().poleLongSide, Theme.getInstance().poleLongSideShade, 29, -4.5f, -29, -4.5f, 63),
                new Side(Theme.getInstance().poleShortSide, Theme.getInstance().poleShortSideShade, -7, -4.5f, -7, 4.5f, 63)
        });

        setShadows(new Shadow[]{new Shadow(), new Shadow(), new Shadow(), new Shadow()});

        // The junction is created with this pole as its owner and also backs getConnections.
        mWiredPoleSupport = new Junction(this);

        setRenderMask(24);
    }

    @Override
    public void setPlaying(boolean playing) {
        mWiredPoleSupport.flushChanges();
    }

    @Override
    public void animate(final float time) {

    }

    @Override
    public void update() {
        super.update();
        mWiredPoleSupport.propagateChange();
    }

    @Override
    public void drawShadow(RenderContext context) {
        context.prepareSprites();

        for (int i = 0; i < getConnections().size(); i++) {
            Connection conn = getConnections().get(i);

            // A wire is drawn only by the pole at its from end, and the to end skips it, so each
            // connection is drawn once per pass.
            if (conn.from == this) {
                // Each connection gets two wires from the same points, with offsets of 0,-41 and
                // 0,-55.
                RoadRenderer.createQuadBuffer(context.getBatch(), 0, -41,
                        conn.points, Theme.getInstance().wire);
                RoadRenderer.createQuadBuffer(context.getBatch(), 0, -55,
                        conn.points, Theme.getInstance().wire);
            }
        }

        drawSides(context);
    }

    @Override
    public void drawEffects(RenderContext context) {
        context.prepareShadows();

        drawShadows(context);

        if (context.castsShadows()) {

            context.prepareSprites();
            context.applyShadowColor();

            // The shadows of the two wires are shifted along x in proportion to their offsets, so
            // a shadow length of 0.5 gives 20.5 and 27.5.
            final float glowDown = 41 * context.getLighting().getShadowLength();
            final float glowUp = 55 * context.getLighting().getShadowLength();


            for (int i = 0; i < getConnections().size(); i++) {
                Connection conn = getConnections().get(i);

                if (conn.from == this) {
                    RoadRenderer.createQuadBuffer(context.getBatch(), glowDown, 0,
                            conn.points, Theme.getInstance().wire);

                    RoadRenderer.createQuadBuffer(context.getBatch(), glowUp, 0,
                            conn.points, Theme.getInstance().wire);
                }
            }
        }
    }

    @Override
    public void setPool(PropertyMap poolWriter) {
        super.setPool(poolWriter);

        mWiredPoleSupport.save(poolWriter);
    }

    @Override
    public void loadState(IdMap<Integer> fields, PropertyMap state) {
        super.loadState(fields, state);

        mWiredPoleSupport.load(fields, state);
    }

    @Override
    public void linkReferences(IdMap<Integer> fields) {
        super.linkReferences(fields);

        mWiredPoleSupport.link(fields);
    }

    @Override
    public void reset() {
        super.reset();
        mWiredPoleSupport.disconnectAll();
    }

    @Override
    public int getRenderLevel() {
        // ORs in the fixed priority 32, so that bit is always set in the pole's render level.
        return super.getRenderLevel() | getPriority();
    }


		/* Wired Pole */

    @Override
    public void connect(Node to) {
        mWiredPoleSupport.connect(to);
    }

    @Override
    public void notifyChanged() {

        // The bounds start as a box around the pole from x-250 to x+250 and from y-100 to y+10,
        // then grow for each outgoing wire.
        float minX = getX() - 250;
        float maxX = getX() + 250;

        float minY = getY() - 100;
        float maxY = getY() + 10;

        for (int i = 0; i < getConnections().size(); i++) {
            Connection conn = getConnections().get(i);

            // The direction to the other end is taken in degrees before tmpVector is overwritten
            // by the offset below, so these two steps must stay in this order.
            final float otherAngle = tmpVector.set((Vector2) conn.getOther(this)).sub(this).angle();

            computeWireOffset(otherAngle, tmpVector);

            // Outgoing wires use a quad buffer between the ends pole+offset and pole-offset, while
            // incoming ones use a strip buffer with the two ends swapped.
            if (conn.from == this) {
                // When facing out from pole.

                RoadRenderer.createQuadBuffer(Color.WHITE, Theme.getInstance().wire,
                        conn.points, getX() + tmpVector.x, getY() + tmpVector.y,
                        getX() - tmpVector.x, getY() - tmpVector.y);


                // For example, a pole at (0,0) with one wire to (400,50) gets x from -250 to 430
                // and y from -100 to 70, which is a 680 by 170 box.
                minX = Math.min(minX, ((Vector2) conn.to).x - 30);
                maxX = Math.max(maxX, ((Vector2) conn.to).x + 30);

                minY = Math.min(minY, ((Vector2) conn.to).y - 70);
                maxY = Math.max(maxY, ((Vector2) conn.to).y + 20);

            } else {
                // Facing into Pole
                RoadRenderer.createStripBuffer(Color.WHITE, Theme.getInstance().wire,
                        conn.points, getX() - tmpVector.x, getY() - tmpVector.y, getX() + tmpVector.x, getY() + tmpVector.y);

            }
        }

        mBoundingBox.setBounds(minX, minY, maxX - minX, maxY - minY);
    }

    // Offset of the wire ends from the pole, flipped to the side facing the other end
    private void computeWireOffset(float relAngle, Vector2 out) {
        // relAngle is in degrees, as Vector2.angle() returns them, while getAngle() goes to
        // rotateRad as radians. The 18 unit offset points one way when the other end lies within
        // 90 degrees of heading + 90, and the opposite way otherwise.
        if (Math.abs(AngleMath.angleDiffDegrees(relAngle, getHeading() + 90)) < 90) {
            out.set(18, 0).rotateRad(getAngle());
        } else {
            out.set(18, 0).rotateRad(getAngle() + (float) Math.PI);
        }
    }

    @Override
    public List<Connection> getConnections() {
        return mWiredPoleSupport.getConnections();
    }


    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public int getPriority() {
        return 32;
    }

}
