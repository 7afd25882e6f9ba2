/*
 * Draws a wire node: an upright body with one or two crossbars, plus the overhead wires to
 * connected nodes, all lifted by axleOffset above its ground position. Connections live in the
 * Junction this element owns, which also handles connecting, saving, loading and linking
 * references. notifyChanged derives the state: it sets the crossbar angle from the first two
 * connections and assigns each wire to a crossbar with offsetAxle. It then rebuilds each wire's
 * vertex buffer and recomputes the bounding box. drawShadow draws the raised geometry, and
 * drawOverlay draws a ground projection shifted by the light's shadow offset; both draw only
 * connections whose from end is this node, so each shared wire is drawn once.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Junction;
import se.nornevan.software.trafficbuilder.model.entity.Node;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Trolleybus extends Element implements Node {

    private static final long serialVersionUID = 4969563310190222170L;

    /**
     * Scratch vector shared by all instances; notifyChanged uses it first for direction vectors
     * and then for crossbar offsets.
     */
    private static final Vector2 tempVector = new Vector2();

    /**
     * The body height comes from the texture; the wire height axleOffset is 98 percent of it,
     * truncated to an int.
     */
    private static final int bodyLength = Theme.getInstance().region038.getRegionHeight();
    private static final int axleOffset = (int) (bodyLength * 0.98f);

    /**
     * How many connections offsetAxle put on each crossbar; a crossbar is drawn only when its
     * count is above zero.
     */
    private int mAxle1, mAxle2;
    /**
     * Rotation of the first crossbar in degrees; the second is always drawn 90 degrees from it.
     */
    private float mAxleAngle1;

    private final Junction mWireSupport = new Junction(this);

    public Trolleybus(Scene owner) {
        super(owner);
        setRenderMask(20);
    }

    @Override
    public void refresh() {
        super.refresh();

        // Position changes must reach the connected nodes, so the junction passes them on.
        mWireSupport.propagateChange();
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void update(float delta) {
        // No current updates are needed
    }

    @Override
    public void drawOverlay(RenderContext context) {
        if (context.isOverlayEnabled()) {

            // Draw body
            context.prepareShadows();

            context.resetColor();

            // Line between the axles
            if (mAxle1 > 0) {
                final TextureRegion right = Theme.getInstance().region039;
                final Batch batch = context.getBatch();
                // The projected crossbar uses the same sprite, moved sideways by the wire height
                // times the shadow offset, to where the raised crossbar's shadow falls.
                float ax = getX() - right.getRegionWidth() / 2f;

                batch.draw(right, ax + axleOffset * context.getLight().getShadowOffset(), getY() - right.getRegionHeight() / 2f,
                        right.getRegionWidth() / 2f, right.getRegionHeight() / 2f, right.getRegionWidth(), right.getRegionHeight(), 1, 1,
                        mAxleAngle1);
            }

            // Line between the axles 2
            if (mAxle2 > 0) {
                final TextureRegion right = Theme.getInstance().region039;
                final Batch batch = context.getBatch();
                float ax = getX() - right.getRegionWidth() / 2f;

                batch.draw(right, ax + axleOffset * context.getLight().getShadowOffset(), getY() - right.getRegionHeight() / 2f,
                        right.getRegionWidth() / 2f, right.getRegionHeight() / 2f, right.getRegionWidth(), right.getRegionHeight(), 1, 1,
                        mAxleAngle1 + 90);
            }

            // Main Body
            final TextureRegion main = Theme.getInstance().region038;
            Batch batch = context.getBatch();
            // The body is projected along the ground: its length is bodyLength times the shadow
            // offset and its thickness is the texture width.
            batch.draw(main, getX() - 1, getY() - 1, bodyLength * context.getLight().getShadowOffset(),
                    main.getRegionWidth());

            for (int i = 0; i < getConnections().size(); i++) {
			    Connection connection = getConnections().get(i);

			    // Only draw outgoing wires to avoid drawing twice
			    if (connection.from == this) {
                    // Reuses the wire vertices built in notifyChanged, passing the shadow shift
                    // and the wire height as offsets.
                    RoadRenderer.drawOffsetVertices(context.getBatch(),
                            axleOffset * context.getLight().getShadowOffset(),
                            axleOffset,
                            connection.points, Theme.getInstance().region040);
                }
            }
        }
    }

    @Override
    public void drawShadow(RenderContext context) {
        // The raised geometry is drawn only when wires are enabled in the context.
        if (context.isWireEnabled()) {
            context.resetColor();

            // Line between the axles
            if (mAxle1 > 0) {
                final TextureRegion right = Theme.getInstance().region039;
                // The crossbar is centred on the node, lifted by axleOffset and rotated to
                // mAxleAngle1.
                context.getBatch().draw(right, getX() - right.getRegionWidth() / 2f, getY() - right.getRegionHeight() / 2f - axleOffset,
                        right.getRegionWidth() / 2f, right.getRegionHeight() / 2f, right.getRegionWidth(), right.getRegionHeight(), 1, 1,
                        mAxleAngle1);
            }

            // Line between the axles 2
            if (mAxle2 > 0) {
                final TextureRegion right = Theme.getInstance().region039;
			    context.getBatch().draw(right, getX() - right.getRegionWidth() / 2f, getY() - right.getRegionHeight() / 2f - axleOffset,
                        right.getRegionWidth() / 2f, right.getRegionHeight() / 2f, right.getRegionWidth(), right.getRegionHeight(), 1, 1,
                        mAxleAngle1 + 90);
            }

            // Main Body
            final TextureRegion main = Theme.getInstance().region038;
            // The body spans from bodyLength below the node position to one unit past it, so it
            // reaches the crossbars lifted by axleOffset, which is a little less than bodyLength.
            context.getBatch().draw(main, getX() - 1, getY() - bodyLength, main.getRegionWidth(), bodyLength + 1);

            for (int i = 0; i < getConnections().size(); i++) {
                Connection connection = getConnections().get(i);

                // Only draw outgoing wires to avoid drawing twice
                if (connection.from == this)
                    RoadRenderer.drawVertices(context.getBatch(),
                            connection.points, Theme.getInstance().region040);
            }
        }
    }

    @Override
    public void setPlaying(boolean state) {
        // Any change of play state flushes the junction's pending changes.
        mWireSupport.flushChanges();
    }

    @Override
    public void setPool(PropertyMap map) {
        super.setPool(map);

        // Wire connections are stored through the junction, next to the base element state.
        mWireSupport.save(map);
    }

    @Override
    public void loadState(IdMap<Integer> ids, PropertyMap map) {
        super.loadState(ids, map);

        mWireSupport.load(ids, map);
    }

    @Override
    public void linkReferences(IdMap<Integer> ids) {
        super.linkReferences(ids);

        // Connection ids saved by loadState can be resolved only here, after all elements exist.
        mWireSupport.link(ids);
    }

    @Override
    public void attach(Element element) {
        super.attach(element);

        if (element instanceof Trolleybus) {
        }
    }

    @Override
    public int getRenderLevel() {
        // OR-ing in the priority of 16 sets that bit on top of the base render level.
        return super.getRenderLevel() | getPriority();
    }

    /**
     * Main information update to refresh wire rendering bounds etc.
     */
    @Override
    public void notifyChanged() {
        // The counts are rebuilt from zero on every call because offsetAxle only increments them.
        mAxle1 = 0; mAxle2 = 0;

        // Initial size estimate
        float minX = getX() - 90;
        // The starting box of 180 by 70 around the node covers the body and crossbars even with no
        // wires.
        float maxX = getX() + 90;
        float minY = getY() - 35;
        float maxY = getY() + 35;

        if (getConnections().size() == 1) {
            // With exactly one connection, the crossbar faces that neighbour, using Vector2.angle
            // in degrees. With none, the previous angle is kept.
            mAxleAngle1 = tempVector.set((Vector2) getConnections().get(0).getOther(this)).sub(this).angle();
        } else if (getConnections().size() >= 2) {
            final float angle1 = tempVector.set((Vector2) getConnections().get(0).getOther(this)).sub(this).angle();
            final float angle2 = tempVector.set((Vector2) getConnections().get(1).getOther(this)).sub(this).angle();

            // With two or more connections, the crossbar is set at 90 degrees to the bisector of
            // the first two wires: angle1 plus half the signed difference, plus 90. Any further
            // connections do not change it.
            mAxleAngle1 = (angle1 + AngleMath.angleDiffDegrees(angle1, angle2) / 2 + 90) % 360f;
        }

        for (int i = 0; i < getConnections().size(); i++) {
            Connection connection = getConnections().get(i);

            // The angle is read from tempVector before offsetAxle overwrites it with the crossbar
            // offset used below.
            offsetAxle(tempVector.set((Vector2) connection.getOther(this)).sub(this).angle(), tempVector);

            // Only create vertices on outgoing
            if (connection.from == this) {
                // Outgoing wire: a quad buffer from the lifted point on one side of the crossbar
                // to the mirrored point on the other side.
                RoadRenderer.createQuadBuffer(Color.WHITE, Theme.getInstance().region040,
                        connection.points,
                        getX() + tempVector.x, getY() + tempVector.y - axleOffset,
                        getX() - tempVector.x, getY() - tempVector.y - axleOffset);

                // The bounds grow to reach the far node, with the minimum sides pushed out by
                // axleOffset like the lifted wire endpoints.
                minX = Math.min(minX, ((Vector2) connection.to).x - axleOffset);
                minY = Math.min(minY, ((Vector2) connection.to).y - axleOffset);
                maxX = Math.max(maxX, ((Vector2) connection.to).x);
                maxY = Math.max(maxY, ((Vector2) connection.to).y);
            } else { // Update rendering of incoming ones, possible bounds compensation
                // Incoming wires are still rebuilt here, as a strip buffer with the endpoint order
                // reversed, but they add nothing to this node's bounds.
                RoadRenderer.createStripBuffer(Color.WHITE, Theme.getInstance().region040,
                        connection.points,
                        getX() - tempVector.x, getY() - tempVector.y - axleOffset,
                        getX() + tempVector.x, getY() + tempVector.y - axleOffset);
            }

        }

        mBoundingBox.setBounds(minX, minY, maxX - minX, maxY - minY);
    }

    private void offsetAxle(float angle, Vector2 out) {
        // Sorts a wire by its angle to the crossbar. Within 45 degrees it goes to crossbar 1 with
        // offset (0,7) rotated by the crossbar angle; from 45 to 135 it goes to crossbar 2, turned
        // a quarter toward the wire's side; past 135 it goes to crossbar 1 with (0,-7). So 20
        // picks crossbar 1, 100 crossbar 2, and 170 crossbar 1 with the offset flipped. The ends
        // sit at plus and minus this offset, so the two lines of a wire are 14 units apart.
        float diff = AngleMath.angleDiffDegrees(angle, mAxleAngle1);
        float absDiff = Math.abs(diff);

        if (absDiff <= 45) {
            ++mAxle1;
            out.set(0, 7).rotate(mAxleAngle1);
        } else if (absDiff < 135) {
            ++mAxle2;
            if (diff > 0) out.set(0, 7).rotate(mAxleAngle1 - 90);
            else out.set(0, 7).rotate(mAxleAngle1 + 90);
        } else {
            ++mAxle1;
            out.set(0, -7).rotate(mAxleAngle1);
        }
    }

    @Override
    public void connect(Node node) {
        // Connections are made by the junction; notifyChanged then rebuilds the geometry.
        mWireSupport.connect(node);
    }

    @Override
    public void reset() {
        super.reset();
        // A reset also drops every wire connection.
        mWireSupport.disconnectAll();
    }

    @Override
    public List<Connection> getConnections() {
        // The list belongs to the junction, so changes to it go through connect and reset.
        return mWireSupport.getConnections();
    }

    @Override
    public int getPriority() {
        return 16;
    }
}
