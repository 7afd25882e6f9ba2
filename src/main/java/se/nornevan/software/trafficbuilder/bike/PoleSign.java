/*
 * PoleSign is a bicycle signal node that keeps a rotation angle and a pole position, derived from
 * its road segment. Every state setter, plus update and reset, calls the parent first and then
 * recomputes those values, so rendering uses the current state. The render hooks draw a lane
 * marking, lane graphics, a green or stop image rotated by the angle, and, while the signal is
 * enabled, the pole, the lamp, the signal base and the label at the pole position.
 */
package se.nornevan.software.trafficbuilder.bike;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.LightNode;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class PoleSign extends LightNode {

    private static final long serialVersionUID = -2774141644767320577L;

    /**
     * The direction of the curve at this node, in degrees, plus 90; it is used as the rotation for
     * the green and stop images and for the pole offset.
     */
    private float mAngleDegree;

    /**
     * Stays null until the signal is first enabled while the node has a road.
     */
    private Vector2 mPolePosition;

    public PoleSign( RoadType redType ) {
        super( redType );
    }


    /**
     * The angle is refreshed whenever a road exists, but the pole is moved only when the signal is
     * also enabled. The pole is placed half the road width from the node along the angle; for a
     * width of 20 and a curve angle of 0, the angle becomes 90 and the offset (10,0) rotates to
     * (0,10).
     */
    private void updatePole() {
        Road road = getSegment();

        // Degrees math from radians
        if ( road != null ) {
            mAngleDegree = (float) Math.toDegrees( CurveBuilder.getAngle( this ) ) + 90f;
        }
        if ( isSignalEnabled() ) {
            if ( road != null ) {
                if ( mPolePosition == null ) {
                    mPolePosition = new Vector2();
                }
                mPolePosition.set( road.getWidth() / 2,
                        0.0f).rotate( mAngleDegree );
                // Adds the node's own coordinates, making the offset an absolute position.
                mPolePosition.add( this );
            }
        }
    }

    @Override
    public void update() {
        super.update();

        updatePole();
    }

    @Override
    public void setGreenFlag( boolean flag ) {
        super.setGreenFlag( flag );
        updatePole();
    }

    @Override
    public void setStopping( boolean flag ) {
        super.setStopping( flag );
        updatePole();
    }

    @Override
    public void reset() {
        super.reset();
        updatePole();
    }

    @Override
    public void setSignalEnabled( boolean flag ) {
        super.setSignalEnabled( flag );
        updatePole();
    }

    @Override
    public void renderVehicles( RenderContext ctx, Road polyline ) {
        render( Theme.getInstance().bikeSignalMarking, ctx, polyline );
    }

    @Override
    public void renderSignals( RenderContext ctx, Road polyline ) {
        drawLanes( Theme.getInstance().bikeSignalLane, ctx, polyline, true );
    }

    @Override
    public void renderDecorations( RenderContext ctx, Road polyline ) {
        // Green takes priority; otherwise the stop image is drawn while stopping or while the
        // signal is enabled.
        if ( isGreen() ) {
            ctx.begin();
            TextureRegion actorOff = Theme.getInstance().bikeSignalGreen;
            // Integer division: a region 15 wide gives a pivot of 7, which also centres the image
            // on the node.
            final float paintX = actorOff.getRegionWidth() / 2;
            final float paintY = actorOff.getRegionHeight() / 2;
            ctx.getBatch().draw( actorOff, getX() - paintX, getY() - paintY,
                    paintX, paintY, actorOff.getRegionWidth(), actorOff.getRegionHeight(), 1f, 1f, mAngleDegree);
        } else if ( isStopping() || isSignalEnabled() ) {
            ctx.begin();
            TextureRegion actorOn = Theme.getInstance().bikeSignalStop;
            final float paintX = actorOn.getRegionWidth() / 2;
            final float paintY = actorOn.getRegionHeight() / 2;
            ctx.getBatch().draw( actorOn, getX() - paintX, getY() - paintY,
                    paintX, paintY, actorOn.getRegionWidth(), actorOn.getRegionHeight(), 1f, 1f, mAngleDegree );
        }
    }

    @Override
    public void renderArrows( RenderContext ctx, Road polyline ) {
        if ( isSignalEnabled() ) {
            if ( ctx.isDetailed() ) {
                if ( mPolePosition != null ) {
                    ctx.begin();
                    TextureRegion moo = Theme.getInstance().signalPole;
                    final float paintX = mPolePosition.x - moo.getRegionWidth() / 2;
                    // The pole is 8.5 tall and its bottom edge is 8.5 below the pole position.
                    final float paintY = mPolePosition.y - 8.0f - 0.5f;
                    ctx.getBatch().draw( moo, paintX, paintY,
                            moo.getRegionWidth(), 8.5f );
                    float bayX = mPolePosition.x;
                    float bayY = mPolePosition.y - 8.0f;
                    TextureRegion mooo = Theme.getInstance().signalLamp;
                    // The lamp is drawn as a black 2 by 4 box centred horizontally on the pole,
                    // just below y minus 8.
                    ctx.getBatch().setColor( 0, 0, 0, 1 );
                    ctx.getBatch().draw( mooo, bayX - 1, bayY - 2.0f,
                            2f, 4f );
                }
            }
        }
    }

    @Override
    public void renderLanes( RenderContext ctx, Road polyline ) {
        if ( isSignalEnabled() ) {
            final float signalRadius = 10.0f;
            if ( mPolePosition != null ) {

                float bayX = mPolePosition.x;
                float bayY = mPolePosition.y - 8.0f;

                // The base is offset by the signal radius, 10, from the point 8 below the pole
                // position.
                getSignal().drawBase( bayX - signalRadius,
                        bayY - signalRadius, ctx );

                if ( ctx.isHighlighted() ) {
                    if ( TrafficSettings.debug ) {
                        // The debug overlay is drawn at 0.2 alpha, only when the context is
                        // highlighted and debug settings are on.
                        ctx.setAlpha( 0.2f );
                        getSignal().drawDebug( this.x, y, ctx );
                    }
                }

                if ( getSignal().isVisible() ) {
                    getSignal().draw( bayX, bayY, ctx );
                }
            }
        }
    }

    @Override
    public void renderLabels( RenderContext ctx, Road polyline ) {
        if ( isSignalEnabled() ) {
            if ( mPolePosition != null ) {
                // The batch is tinted black, using the view's alpha.
                ctx.getBatch().setColor( 0.0f, 0.0f, 0.0f, ctx.getView().getAlpha() );
                TextureRegion mooo = Theme.getInstance().signalPole;
                // The pole region is drawn at the pole position, with width 8 times the view scale
                // and height equal to the region width.
                ctx.getBatch().draw( mooo,
                        mPolePosition.x, mPolePosition.y - 1.5f,
                        ctx.getView().getScale() * 8.0f, mooo.getRegionWidth() );
                getSignal().drawLabel( getX(), getY(), ctx );
            }
        }
    }

}
