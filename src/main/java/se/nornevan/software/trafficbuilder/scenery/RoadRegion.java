/*
 * Represents a four-cornered editable region drawn as a textured quad, with an optional pair of
 * water layers and an optional closed fill layer. Each corner is an editor handle. When a handle
 * changes, the region recentres its own position on the extent of the corners and then rebuilds
 * its vertex buffers. When the element itself moves, update shifts every corner by the difference
 * from the last recorded position. rebuildVerts is the one place that refills every buffer and
 * recomputes mBoundingBox, and loadState resyncs the recorded position so that stale offsets never
 * move the corners.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * General purpose closed shape region
 */
public class RoadRegion extends Element
{
    private static final long serialVersionUID = -5620941371872365554L;

    /**
     * These three buffers stay null until setWater or setClosedRegion enables their layer and
     * rebuildVerts runs; drawBody3 reads them only under the same flags.
     */
    private float[] mVertsWater1;
    private float[] mVertsWater2;
    private float[] mVertsClosed;

    private final CornerPoint mCorner1 = new CornerPoint();
    private final CornerPoint mCorner2 = new CornerPoint();
    private final CornerPoint mCorner3 = new CornerPoint();
    private final CornerPoint mCorner4 = new CornerPoint();
    /**
     * The order is (x1,y1), (x2,y1), (x2,y2), (x1,y2), which runs around the rectangle. fillQuad
     * and setUvs depend on this order.
     */
    private final Segment[] mCorners =  new CornerPoint[] { mCorner1, mCorner2, mCorner3, mCorner4 };
    private final float[] mVerts = RoadRenderer.createQuadBuffer();
    private boolean mWater = false;
    private boolean mClosedRegion = false;

    /**
     * These hold the position at the last sync; update derives the corner translation from them.
     */
    private float mOldX;
    private float mOldY;

    /**
     * Starts as a 100 by 100 square centred on the origin, and registers the four corners and the
     * element itself as editor points.
     */
    public RoadRegion( final Scene scene )
    {
        super( scene );
        setEditorPoints( mCorner1, mCorner2, mCorner3, mCorner4, this );
        setCorners( -50, -50, 50, 50 );
        rebuildVerts();
    }

    /**
     * setCorners(0,0,10,20), for example, yields the corners (0,0), (10,0), (10,20) and (0,20). It
     * does not recentre the element's own position.
     */
    public void setCorners( final float x1, final float y1, final float x2, final float y2 )
    {
        mCorner1.set( x1, y1 );
        mCorner2.set( x2, y1 );
        mCorner3.set( x2, y2 );
        mCorner4.set( x1, y2 );
        rebuildVerts();
    }

    @Override
    public void update()
    {
        super.update();
        // If the old position was (0,0) and the element is now at (5,-3), every corner moves by
        // (5,-3). Recording the new position afterwards makes a repeated call with no movement
        // translate by zero.
        final float dx =  this.x - mOldX;
        final float dy =  this.y - mOldY;

        for( int i = 0; i < mCorners.length; i++ )
        {
            mCorners[ i ].translate( dx, dy );
        }

        mOldX = this.x;
        mOldY = this.y;
        rebuildVerts();
    }

    /**
     * The base quad is always drawn. The two water layers are added only when water is enabled and
     * the context reports a water pass, at half alpha. The closed fill is drawn under the
     * blend-mode signal.
     */
    protected void drawBody3( final RenderContext context )
    {
        context.resetState();
        context.setSignal( getRenderMode() );

        RoadRenderer.drawQuad( context.getBatch(), 0, 0, mVerts, Theme.getInstance().regionBase  );

        if( mWater && context.isWaterPass() )
        {
            context.setAlpha( 0.5f );
            RoadRenderer.drawQuad( context.getBatch(), 0, 0, mVertsWater1, Theme.getInstance().water1, true );
            RoadRenderer.drawQuad( context.getBatch(), 0, 0, mVertsWater2, Theme.getInstance().water2, true );
        }

        if( mClosedRegion )
        {
            context.setSignal( getBlendMode() );
            RoadRenderer.drawQuad( context.getBatch(), 0, 0, mVertsClosed, getFillTexture(), false );
        }
    }

    /**
     * This is an overridable hook. rebuildVerts also takes this texture's U range for the fill
     * coordinates, so an override changes both the texture and its mapping.
     */
    protected TextureRegion getFillTexture()
    {
        return Theme.getInstance().closedFill;
    }

    public RenderContext.ColorSignal getBlendMode()
    {
        return RenderContext.DEFAULT_SIGNAL;
    }

    @Override
    public void loadState( final IdMap<Integer> ids, final PropertyMap pool )
    {
        super.loadState( ids, pool );
        readCorner( 1, mCorner1, pool );
        readCorner( 2, mCorner2, pool );
        readCorner( 3, mCorner3, pool );
        readCorner( 4, mCorner4, pool );

        // The buffers are rebuilt from the loaded corners. The old position is then synced to the
        // loaded x and y, so the first update does not shift the corners by an outdated delta.
        rebuildVerts();

        mOldX = this.x;
        mOldY = this.y;
    }

    private void readCorner( final int id, final Vector2 corner, final PropertyMap pool )
    {
        corner.x = pool.getFloat( "" + id + "", 0 );
        corner.y = pool.getFloat( "" + id + "", 0 );
    }

    @Override
    public void setPool( final PropertyMap pool )
    {
        super.setPool( pool );

        writeCorner( 1, mCorner1, pool );
        writeCorner( 2, mCorner2, pool );
        writeCorner( 3, mCorner3, pool );
        writeCorner( 4, mCorner4, pool );
    }

    private void writeCorner( final int id, final Vector2 corner, final PropertyMap pool )
    {
        pool.putLogged( "" + id + "", corner.x );
        pool.putLogged( "" + id + "", corner.y );
    }

    /**
     * This finds the corners with the extreme x and y values and moves the element to the middle
     * of their extent. With x running from -50 to 50 and y from -20 to 80, for example, the centre
     * is (0,30).
     */
    private void centerOnCorners()
    {
        Vector2 west = mCorner1;
        Vector2 east = mCorner1;
        Vector2 south = mCorner1;
        Vector2 north = mCorner1;

        for( int i = 0; i < mCorners.length; i++ )
        {
            if( mCorners[i].x < west.x )
            {
                west = mCorners[i];
            }

            if( mCorners[i].x > east.x )
            {
                east = mCorners[i];
            }

            if( mCorners[i].y < south.y )
            {
                south = mCorners[i];
            }

            if( mCorners[i].y > north.y )
            {
                north = mCorners[i];
            }
        }

        final float centerX = ( ( (east.x - west.x) / 2f) + west.x);
        final float centerY = ( ( (north.y - south.y) / 2f) + south.y);
        set( centerX, centerY );

        // Recording the centre as the old position stops the next update from translating the
        // corners by the move just made with set.
        mOldX = centerX;
        mOldY = centerY;
    }

    public RenderContext.ColorSignal getRenderMode()
    {
        return RenderContext.DEFAULT_SIGNAL;
    }

    protected void setWater( final boolean water )
    {
        mWater = water;
        rebuildVerts();
    }

    protected void setClosedRegion( final boolean enabled )
    {
        mClosedRegion = enabled;
        rebuildVerts();
    }

    /**
     * Each water buffer is first filled like the base quad. setUvs then replaces its texture
     * coordinates with world coordinates divided by 64 and by 90, so the two water layers tile at
     * different scales.
     */
    private void rebuildVerts()
    {
        RoadRenderer.fillQuad( getRenderMode().getColor(), Theme.getInstance().regionBase, mVerts,
                mCorner1.x, mCorner1.y,
                mCorner2.x, mCorner2.y,
                mCorner3.x, mCorner3.y,
                mCorner4.x, mCorner4.y
        );

        if( mWater )
        {
            if( mVertsWater1 == null )
            {
                mVertsWater1 = RoadRenderer.createQuadBuffer();
            }

            RoadRenderer.fillQuad( getRenderMode().getColor(), Theme.getInstance().regionBase, mVertsWater1,
                    mCorner1.x, mCorner1.y,
                    mCorner2.x, mCorner2.y,
                    mCorner3.x, mCorner3.y,
                    mCorner4.x, mCorner4.y
            );

            setUvs( mVertsWater1, 64 );

            if( mVertsWater2 == null )
            {
                mVertsWater2 = RoadRenderer.createQuadBuffer();
            }

            RoadRenderer.fillQuad( getRenderMode().getColor(), Theme.getInstance().regionBase, mVertsWater2,
                    mCorner1.x, mCorner1.y,
                    mCorner2.x, mCorner2.y,
                    mCorner3.x, mCorner3.y,
                    mCorner4.x, mCorner4.y
            );

            setUvs( mVertsWater2, 90 );
        }

        if( mClosedRegion )
        {
            if( mVertsClosed == null )
            {
                mVertsClosed = RoadRenderer.createQuadBuffer();
            }

            final TextureRegion fillTexture = getFillTexture();
            // For the closed fill, u spans the fill texture's U to U2. v runs from 0 to the side
            // length divided by 32, so the texture repeats once per 32 units; a 96-unit side
            // between corners 2 and 3 ends at v = 3.
            RoadRenderer.fillQuad( getRenderMode().getColor(), fillTexture, mVertsClosed,
                    mCorner1.x, mCorner1.y,
                    mCorner2.x, mCorner2.y,
                    mCorner3.x, mCorner3.y,
                    mCorner4.x, mCorner4.y,
                    fillTexture.getU(), 0f,
                    fillTexture.getU2(), 0f,
                    fillTexture.getU2(), mCorner2.dst( mCorner3 ) / 32f,
                    fillTexture.getU(), mCorner4.dst( mCorner1 ) / 32f
            );
        }

        // The bounds are recomputed last, from the corners, whichever layers are enabled.
        GeometryUtils.computeBounds( mCorners, mBoundingBox );
    }

    @Override
    public Bounds getBounds()
    {
        return mBoundingBox;
    }

    @Override
    public void tick( final float dt )
    {

    }

    @Override
    public void setPlaying( final boolean playing )
    {

    }

    /**
     * This writes u and v into positions 3 and 4 of each five-float group, one group per corner. A
     * corner at (128,64) with divisor 64 gets (2,1).
     */
    private void setUvs( float[] verts, int divisor )
    {
        verts[ 3 ] = mCorner1.x / divisor;
        verts[ 4 ] = mCorner1.y / divisor;

        verts[ 8 ] = mCorner2.x / divisor;
        verts[ 9 ] = mCorner2.y / divisor;

        verts[ 13 ] = mCorner3.x / divisor;
        verts[ 14 ] = mCorner3.y / divisor;

        verts[ 18 ] = mCorner4.x / divisor;
        verts[ 19 ] = mCorner4.y / divisor;
    }

    /**
     * This is the editor handle for one corner. Each change recentres the region first and then
     * rebuilds its buffers and bounds.
     */
    private class CornerPoint extends Wrapper
    {
        @Override
        public void onChanged()
        {
            RoadRegion.this.centerOnCorners();
            RoadRegion.this.rebuildVerts();
        }

        @Override
        public Element getTarget()
        {
            return RoadRegion.this;
        }
    }
}
