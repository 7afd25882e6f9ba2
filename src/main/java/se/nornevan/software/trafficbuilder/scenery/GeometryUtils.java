/*
 * Computes the axis-aligned bounding rectangle of a set of points. The two extreme finders scan
 * for the point with the smallest or largest x or y, and computeBounds combines four such scans
 * into a position and a size on a MutableBounds. TEMP_CORNERS is a single static array of four
 * vectors that every caller shares.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.model.MutableBounds;

/**
 * Geometry computing utilities
 */
public class GeometryUtils
{
    public static final Vector2[] TEMP_CORNERS
            = new Vector2[] { new Vector2(), new Vector2(), new Vector2(), new Vector2() };

    /**
     * Find corner extremes, minimum or maximum component
     */
    public static Vector2 findExtremeY( final Vector2[] points, final boolean minimum )
    {
        // The array must hold at least one point, or indexing the first one throws. Because the
        // comparison is strict, a tie keeps the earlier point.
        Vector2 point = points[0];
        for( int i = 1; i < points.length; i++ )
        {
            if( minimum ? points[i].y < point.y : points[i].y > point.y )
            {
                point = points[i];
            }
        }
        return point;
    }

    /**
     * Works like findExtremeY on the x component, with the same non-empty precondition and the
     * same rule that a tie keeps the earlier point.
     */
    public static Vector2 findExtremeX( final Vector2[] points, final boolean minimum )
    {
        Vector2 point = points[0];
        for( int i = 1; i < points.length; i++ )
        {
            if( minimum ? points[i].x < point.x : points[i].x > point.x )
            {
                point = points[i];
            }
        }
        return point;
    }

    /**
     * The position must be set first, because the size is measured from target.getX() and
     * target.getY(). For the corners (-50,-50), (50,-50), (50,50) and (-50,50) this gives position
     * (-50,-50) and size 100 by 100.
     */
    public static void computeBounds( final Vector2[] corners, final MutableBounds target )
    {
        target.setPosition( findExtremeX( corners, true ).x, findExtremeY( corners, true).y );
        target.setSize( findExtremeX( corners, false ).x - target.getX(),
                        findExtremeY( corners, false ).y - target.getY() );
    }
}
