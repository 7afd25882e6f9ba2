/*
 * Drives a head vehicle followed by an array of child segments that move, tick, render and detach
 * along with it. linkSegments must be called first, since every override indexes the segment
 * array; it anchors each segment to the next and gathers all hitboxes into one shape group. enter
 * lines the segments up behind the spawn point along the first road and works out the chain's
 * length. Every later update goes to the head and then to each segment. Segments take their
 * leader, finished state, lights and spawn velocity from the head, and on detach their physics
 * bodies are joined by wheel joints.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry2.Hitboxes;
import se.nornevan.software.trafficbuilder.geometry2.RoadGroup;
import se.nornevan.software.trafficbuilder.geometry2.Shape;
import se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.game.traffic.control.VehicleController;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * A segmented vehicle that maintains proper inter-segment spacing
 * throughout the journey.
 */
public class SegmentChain extends VehicleActor {

    // Temporary vector used for calcuations
    private static final Vector2 scratchVector = new Vector2();

    /**
     * Tint given to the segments instead of this vehicle's own, if set.
     */
    protected Color overrideTint;

    /**
     * The child segments.
     */
    private ChainSegment[] segments;

    /**
     * Length to the front segment from the spawn point.
     */
    private float segmentOffset;

    /**
     * Shape of the whole vehicle
     */
    private RoadGroup compositeShape;

    public SegmentChain( VehicleType vehicleType, RoadPiece texture, TickState tickState, VehicleController road ) {
        super( vehicleType, texture, tickState, road );
    }

    /**
     * Links with the last segment reversed, so its lane test follows the segment before it.
     */
    public void setSegments( ChainSegment[] segments ) {
        linkSegments( segments, true );
    }

    public void linkSegments( ChainSegment[] segments,
                              boolean reversed ) {
        this.segments = segments;

        // Slot 0 holds the head's shape and slot i + 1 holds segment i's shape.
        Shape[] shapes = new Shape[ this.segments.length + 1 ];

        shapes[ 0 ] = super.createSprite( true );

        for ( int i = 0; i < this.segments.length; ++i ) {

            if ( i < this.segments.length - 1 ) {
                // Every segment but the last is anchored to the position of the segment behind it.
                this.segments[ i ].setAnchor( this.segments[ i + 1 ].getPosition() );
            }

            shapes[ i + 1 ] = this.segments[ i ].createSprite( true );
        }

        this.compositeShape = new RoadGroup( shapes );

        // Only the last segment carries the flag; passing false leaves it doing its own lane test.
        this.segments[ this.segments.length - 1 ].reversed = reversed;
    }

    @Override public void enter ( LaneSequence path ) {
        super.enter( path );

        Road currentSegment = getCurrentSegment();

        TrafficNode a = currentSegment.getNode( 0 );
        TrafficNode b = currentSegment.getNode( 1 );

        // Direction of the first road from node 0 to node 1. setLength below only rescales it, so
        // each segment is placed on the line running back from node a.
        scratchVector.set( b.x - a.x, b.y - a.y );

        // Position first segment at the spawn head
        setAnchor( this.segments[ 0 ].getPosition() );

        // Remember total length to front segment
        float rearDistance = super.getBodyLength() - super.getLength();

        // Process the children
        for ( int i = 0; i < this.segments.length; ++i ) {

            // A segment whose texture takes a primary tint gets overrideTint when that is set, and
            // otherwise the head's tint.
            if ( this.segments[ i ].piece.hasPrimaryTint() ) {
                this.segments[ i ].tintPrimary.set( overrideTint == null ? this.tintPrimary : this.overrideTint );
            }

            this.segments[ i ].enter( path );
            // rearDistance starts as the head's body length minus its length. For example, a head
            // with body length 40 and length 30 puts segment 0 10 units back from node a, plus the
            // head's offset. With spacing 2, body 20 and length 5, the next segment goes 10 + 2 +
            // 20 - 5 = 27 back.
            scratchVector.setLength( rearDistance );
            this.segments[ i ].getPosition().set( a.x -  scratchVector.x + getOffsetX(), a.y - scratchVector.y + getOffsetY() );

            // Increase queued up length for current segment
            rearDistance += this.segments[ i ].getSpacing() + this.segments[ i ].getBodyLength() - this.segments[ i ].getLength();

            if ( i == this.segments.length - 1 ) {
                // The last segment has nothing behind it to point at, so its front is set along
                // the road by its length minus body length minus spacing from its own position.
                scratchVector.setLength( this.segments[ i ].getLength() - this.segments[ i ].getBodyLength() - this.segments[ i ].getSpacing() );
                this.segments[ i ].getFrontPosition().set( this.segments[ i ].getPosition().x - scratchVector.x,
                        this.segments[ i ].getPosition().y - scratchVector.y );
            }
            else {
                this.segments[ i ].setAnchor( this.segments[ i + 1 ].getPosition() );
            }
        }

        // The length from the head to the front segment
        this.segmentOffset = -rearDistance + this.segments[ this.segments.length - 1 ].getBodyLength() + super.getSpacing();

        // The head's front becomes the first segment's position, and each segment's front becomes
        // the position of the segment behind it.
        super.getFrontPosition().set( this.segments[ 0 ].getPosition() );

        for ( int i = 0; i < this.segments.length; ++i ) {

            if (i < this.segments.length - 1) {
                this.segments[ i ].getFrontPosition().set( this.segments[ i + 1 ].getPosition() );
            }
        }
    }

    @Override public void advance () {

        // Head first, then each segment in array order; updateVelocity, scheduleNext, tick and
        // finish use the same order.
        super.advance();

        for ( int i = 0; i < this.segments.length; ++i ) {
            this.segments[ i ].advance();
        }
    }

    /**
     * The segmentOffset worked out in enter, so the value only holds after enter.
     */
    @Override public float getLength () {
        return this.segmentOffset;
    }

    /**
     * The chain's body length and front position are those of its last segment.
     */
    @Override public float getBodyLength () {
        return this.segments[ this.segments.length - 1 ].getBodyLength();
    }

    @Override public Vector2 getFrontPosition () {
        return this.segments[ this.segments.length - 1 ].getFrontPosition();
    }

    @Override public void updatePosition( float dt ) {

        // Segments report the head's finished state, so nothing moves once the head is finished.
        if ( !isFinished() ) {

            // Segments update from last to first with the head's current speed, and the head moves
            // after them.
            for ( int i = this.segments.length - 1; i >= 0; --i ) {

                if ( !this.segments[ i ].isFinished() ) {
                    this.segments[ i ].setSpeed( getSpeed() );
                    this.segments[ i ].updatePosition( dt );
                }
            }

            super.updatePosition( dt );
        }
    }

    @Override public void updateVelocity () {

        super.updateVelocity();

        for ( int i = 0; i < this.segments.length; ++i ) {
            this.segments[ i ].updateVelocity();
        }
    }

    @Override protected void scheduleNext () {

        super.scheduleNext();

        for ( int i = 0; i < this.segments.length; ++i ) {
            this.segments[ i ].scheduleNext();
        }
    }

    @Override
    public void tick( float dt ) {

        super.tick( dt );

        for ( int i = 0; i < this.segments.length; ++i ) {
            this.segments[ i ].tick( dt );
        }
    }

    @Override public void onRelease( int lc, RenderContext renderContext ) {

        // isInLane is overridden to return true, so ensureLinks asks the head's own lane test.
        // Each segment is then drawn only in the lanes it passes, with a flush before it.
        if ( ensureLinks( lc ) ) {
            super.onRelease( lc, renderContext );
        }

        for ( int i = 0; i < this.segments.length; ++i ) {

            if ( this.segments[ i ].isInLane( lc ) ) {
                renderContext.flush();
                this.segments[ i ].onRelease( lc, renderContext );
            }
        }
    }

    @Override public void onSignal( int lc, RenderContext renderContext ) {

        // Same per-lane rule as onRelease.
        if ( ensureLinks( lc ) ) {
            super.onSignal( lc, renderContext );
        }

        for ( int i = 0; i < this.segments.length; ++i ) {

            if ( this.segments[ i ].isInLane( lc ) ) {
                renderContext.flush();
                this.segments[ i ].onSignal( lc, renderContext );
            }
        }
    }

    @Override public void detach ( GameContext gameContext ) {
        // Read before super.detach, so the segment and joint work only runs when the chain was not
        // removed on entry.
        boolean removed = isRemoved();

        super.detach( gameContext );

        if ( !removed ) {

            for ( int i = 0; i < segments.length; ++i ) {
                segments[ i ].detach( gameContext );
            }

            Body previousBody = this.body;
            // distance collects each segment's share, its length minus body length minus spacing,
            // since the last body; a segment without a body passes its share on. For example,
            // shares 10 and 8, where only the second segment has a body, give one joint to the
            // head with anchor x = 18 × 0.05 = 0.9.
            float distance = 0f;

            // Join each segment that has a body to the previous body
            for ( int i = 0; i < segments.length; ++i ) {
                VehicleActor segment = this.segments[ i ];
                distance += segment.getLength() - segment.getBodyLength() - segment.getSpacing();

                if ( segments[ i ].body != null ) {

                    WheelJointDef wheelJoint = new WheelJointDef();
                    wheelJoint.bodyA = previousBody;
                    wheelJoint.bodyB = segment.body;
                    // Box2D then skips collisions between the two joined bodies. Each joined body
                    // becomes bodyA for the next joint.
                    wheelJoint.collideConnected = false;
                    wheelJoint.localAnchorB.set( distance * 0.05f, 0f );
                    PhysicsWorldHolder.getInstance().getWorld().createJoint( wheelJoint );

                    previousBody = segment.body;
                    distance = 0f;
                }
            }
        }
    }

    /**
     * Refreshes the head's sprite and every segment's sprite with the flag, but returns the group
     * built in linkSegments.
     */
    @Override public Shape createSprite ( boolean set ) {

        super.createSprite( set );

        for ( int i = 0; i < this.segments.length; ++i ) {
            this.segments[ i ].createSprite( set );
        }

        return this.compositeShape;
    }

    @Override public void finish () {
        super.finish();

        for ( int i = 0; i < this.segments.length; ++i ) {
            this.segments[ i ].finish();
        }
    }

    /**
     * Whether the head itself takes part in the given lane; the segments are checked on their own.
     */
    protected boolean ensureLinks( int index ) {
        return super.isInLane( index );
    }

    /**
     * Always true, so that the segments get their own check.
     */
    @Override public boolean isInLane( int index ) {
        return true;
    }

    public class ChainSegment extends VehicleActor {

        private boolean reversed = false;

        public ChainSegment( RoadPiece texture, TickState tickStateResource ) {
            // Segments share the chain's route and rules and need an enclosing chain instance to
            // be built.
            super( SegmentChain.this.getRoute(), texture, tickStateResource, SegmentChain.this.rules );
        }

        public ChainSegment( RoadPiece texture, TickState tickStateResource, int length ) {
            super( SegmentChain.this.getRoute(), texture, tickStateResource, SegmentChain.this.rules, length );
        }

        /**
         * Leader, finished state, indicators, brake light and spawn velocity all come from the
         * enclosing chain's head.
         */
        @Override public Vehicle getLeader() {
            return SegmentChain.this;
        }

        @Override public boolean isFinished () {
            return getLeader().isFinished();
        }

        @Override protected boolean isBlinkingLeft () {
            return SegmentChain.this.isBlinkingLeft();
        }

        @Override protected boolean isBlinkingRight () {
            return SegmentChain.this.isBlinkingRight();
        }

        @Override protected boolean isBrakeLit () {
            return SegmentChain.this.isBrakeLit();
        }

        @Override public float getSpawnVelocityX () {
            return SegmentChain.this.getSpawnVelocityX();
        }

        @Override public float getSpawnVelocityY () {
            return SegmentChain.this.getSpawnVelocityY();
        }

        @Override public boolean isInLane( int index ) {

            // When it is the only segment, a reversed segment uses the head's own lane test;
            // otherwise it uses the test of the segment before it. Only linkSegments sets the
            // flag, and only on the last segment, so the segment asked is not itself reversed.
            if ( this.reversed ) {
                if ( SegmentChain.this.segments.length == 1 ) {
                    return SegmentChain.this.ensureLinks( index );
                }
                else {
                    // Follow the segment before this one
                    return SegmentChain.this.segments[ SegmentChain.this.segments.length - 2 ].isInLane( index );
                }
            }
            else {
                return super.isInLane( index );
            }
        }
    }

    public class FixedLengthSegment extends ChainSegment {

        private final int length2;

        public FixedLengthSegment( int length ) {
            this( length, Theme.getInstance().buttonTitle );
        }

        public FixedLengthSegment( int length, RoadPiece texture ) {
            // Passes a null tick state; the given length is returned unchanged by getLength.
            super( texture, null, length );

            this.length2 = length;
        }

        @Override public float getLength () {
            return this.length2;
        }

        @Override public Shape createSprite ( boolean set ) {
            // Returns Hitboxes.empty() whatever the flag.
            Shape shape = Hitboxes.empty();
            return shape;
        }

        @Override public boolean isAllowed () {
            // Never allowed once removed, whatever the parent reports.
            return !isRemoved() && super.isAllowed();
        }
    }
}
