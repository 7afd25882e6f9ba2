/*
 * Provides a road work overlay tied to a road segment. It draws cracked asphalt over the segment's
 * base, strips of fresh asphalt on top, and a list of traffic cone effects that it ticks itself.
 * The alphas are set directly through setAlphas, or animated by startFadeOut, which lowers the
 * asphalt alpha to zero and then detaches the segment. clipToLength fills one strip buffer per
 * node-to-node link up to a given distance. setSegment must come first, because it allocates those
 * buffers.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.controlled.curves.ControlPoint;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Drawable;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.SegmentAttachment;
import se.nornevan.software.trafficbuilder.model.entity.TexturedElement;
import se.nornevan.software.trafficbuilder.roadside.Beacon;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Road work zone area object
 */
public class RoadWorkZone extends TexturedElement implements Drawable
{
    private static final Color ASPHALT_COLOR = ColorUtils.fromBytes( 70, 70, 70 , 255 );
    private static final Vector2 TEMP_VECTOR = new Vector2();
    private static final ControlPoint TEMP_HIT = new ControlPoint();

    /**
     * There is one slot per link between consecutive nodes. A slot stays null until clipToLength
     * reaches it, and drawBack skips null slots.
     */
    private float[][] mRenderData;
    private float mAsphaltAlpha;
    private float mCrackedAlpha;
    private final SegmentAttachment mSegmentEffectHelper = new SegmentAttachment( this );
    /**
     * mFadeOutMax above zero means a fade is running; -1 means there is none.
     */
    private float mFadeOutTick;
    private float mFadeOutMax;
    private final List<Beacon> mCones = new ArrayList<Beacon>();

    public RoadWorkZone( final Scene scene )
    {
        super( scene );
    }

    @Override
    public void tick( final float dt )
    {
        for( int i = 0; i < mCones.size(); i++ )
        {
            mCones.get( i ).tick( dt );
        }

        // After startFadeOut(1000), for example, an accumulated 250 gives an asphalt alpha of
        // 0.75. dt must be in the same unit as the duration passed to startFadeOut.
        if( mFadeOutMax > 0 )
        {
            mFadeOutTick += dt;
            // On overrun the tick is clamped and the fade is marked finished. The segment's
            // listener is then cleared and the segment detached.
            if( mFadeOutTick > mFadeOutMax )
            {
                mFadeOutTick = mFadeOutMax;
                mFadeOutMax = -1;

                if( getSegment() != null )
                {
                    getSegment().setListener( null);
                    setSegment( null );
                }
            }

            // Once mFadeOutMax is set to -1 the alpha falls to 0, which stops the asphalt strips
            // from being drawn.
            mAsphaltAlpha = mFadeOutMax > 0 ? 1f - ( mFadeOutTick / mFadeOutMax ) : 0f;
        }
    }

    @Override
    public void drawBack( final Batch batch, final float parentAlpha, final RenderContext context )
    {
        // A positive cracked alpha requires an attached segment, because getSegment() is
        // dereferenced here.
        if( mCrackedAlpha > 0 )
        {
            context.setAlpha( mCrackedAlpha );
            getSegment().drawRoadBase( Theme.getInstance().crackedAsphalt, context );
        }

        // Drawing the strips requires mRenderData, which is allocated only when a non-null segment
        // has been set.
        if( mAsphaltAlpha > 0 )
        {
            context.setColor( ASPHALT_COLOR );
            context.setAlpha( mAsphaltAlpha );

            final TextureRegion region = Theme.getInstance().asphalt;
            for( int i = 0; i < mRenderData.length; i++ )
            {
                final float[] data = mRenderData[i];
                if( data != null )
                {
                    RoadRenderer.drawStrip( context.getBatch(), data, region );
                }
            }
        }
    }

    /**
     * Cone glows are drawn in the front pass, and cone lamps in the shadow pass.
     */
    @Override
    public void drawFront( final Batch batch, final float parentAlpha, final RenderContext context )
    {
        for( int i = 0; i < mCones.size(); i++ )
        {
            mCones.get( i ).drawGlow( context );
        }
    }

    @Override
    public void drawShadowPass( final Batch batch, final float parentAlpha, final RenderContext context )
    {
        for( int i = 0; i < mCones.size(); i++ )
        {
            mCones.get( i ).drawLamp( context );
        }
    }

    @Override
    public void update()
    {
        super.update();
        mSegmentEffectHelper.getPosition( this );
    }

    public Road getSegment()
    {
        return mSegmentEffectHelper.getSegment();
    }

    @Override
    public void setSegment( final Road segment )
    {
        mSegmentEffectHelper.setSegment( segment );

        // A road with 5 nodes, for example, gets 4 slots. A new segment discards any existing
        // strips, while a null segment keeps the old data.
        if( segment != null )
        {
            mRenderData = new float[ segment.getNodeCount() - 1 ][ ];
        }
    }

    @Override
    public void reset()
    {
        super.reset();
        mSegmentEffectHelper.detach();
    }

    public void setAlphas( final float crackedAlpha, final float asphaltAlpha )
    {
        mFadeOutMax = -1f;
        mCrackedAlpha = crackedAlpha;
        mAsphaltAlpha = asphaltAlpha;
    }

    /**
     * A length of zero or less leaves everything unchanged.
     */
    public void clipToLength( final float length )
    {
        if( length <= 0 )
        {
            return;
        }

        // The distance builds up as the straight-line distance between consecutive nodes. With
        // links of 40 and a length of 100, links 0 and 1 are copied whole and link 2 is trimmed.
        float accum = 0;
        for( int i = 0; i < getSegment().getNodeCount() - 1; i++ )
        {
            final TrafficNode startNode = getSegment().getNode( i );
            final TrafficNode endNode = getSegment().getNode( i + 1 );

            accum += startNode.dst( endNode );
            // This is the first link whose cumulative end passes the length. It is copied only if
            // its slot is empty; otherwise only its end vertices are rewritten.
            if( accum > length )
            {
                // set up vertex data if not set
                if( mRenderData[i] == null )
                {
                    mRenderData[i] = RoadRenderer.createStripBuffer();
                    copyValues( startNode.getNextLink(0).getPoints(), mRenderData[i] );
                }

                final ControlPoint point = CurveBuilder.locatePointOnSegment( getSegment(), length, -1f, TEMP_HIT );
                if( point != null )
                {
                    // The half-width offset is added to and subtracted from the located point.
                    // This gives the two end vertices of the strip, at positions 6-7 and 9-10.
                    TEMP_VECTOR.set( 0, getSegment().getEffectiveWidth() / 2 ).rotate( point.distance );

                    mRenderData[i][ 6 ] = point.position.x + TEMP_VECTOR.x;
                    mRenderData[i][ 7 ] = point.position.y + TEMP_VECTOR.y;

                    mRenderData[i][ 9 ] = point.position.x - TEMP_VECTOR.x;
                    mRenderData[i][ 10 ] = point.position.y - TEMP_VECTOR.y;
                }

                // Later links are left untouched. If the length exceeds the total, every link is
                // copied and none is trimmed.
                return;
            }
            else if( mRenderData[i] == null )
            {
                mRenderData[i] = RoadRenderer.createStripBuffer();
            }

            copyValues( startNode.getNextLink(0).getPoints(), mRenderData[i] );
        }
    }

    /**
     * The target must hold at least as many floats as the source, or indexing throws.
     */
    private void copyValues( final float[] source, final float[] target )
    {
        for( int dl = 0; dl < source.length; dl++ )
        {
            target[dl] = source[dl];
        }
    }

    /**
     * The cone is created at the node's position and starts playing immediately.
     */
    public void addCone( final TrafficNode node )
    {
        final Beacon cone = (Beacon)Scene.TRAFFIC_CONE.createEffect( node.x, node.y );
        cone.setPlaying( true );
        mCones.add( cone );
    }

    /**
     * This does nothing when there are no cones.
     */
    public void removeLastCone()
    {
        if( !mCones.isEmpty() )
        {
            mCones.remove( mCones.size() - 1 );
        }
    }

    public void clearCones()
    {
        mCones.clear();
    }

    /**
     * Restarts the fade from zero, even while another fade is running. setAlphas cancels the fade.
     */
    public void startFadeOut( final float millis )
    {
        mFadeOutMax = millis;
        mFadeOutTick = 0;
    }

    @Override
    public void drawHighlight( Batch batch, float parentAlpha, RenderContext context )
    {

    }

    @Override
    public TextureRegion getTexture()
    {
        return null;
    }

    @Override
    public void dispose()
    {

    }
}
