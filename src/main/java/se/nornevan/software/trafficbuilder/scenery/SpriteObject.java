/*
 * Represents a scenery sprite drawn on the top render pass. Its texture, size and tint come from
 * the catalog entry chosen by its variant id, and it is rotated by mAngle degrees about its
 * centre. A Pointer handle drives the angle: each reported change in radians is added to mAngle as
 * degrees and triggers update. update repositions the handle and recomputes the bounding box.
 * Variant and angle are saved and loaded through the property pool, and attach copies them from
 * another SpriteObject.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.ObjectCatalog;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.lists.Identified;

public class SpriteObject extends Element
{
    /**
     * The angle is in degrees, as passed to the batch draw call.
     */
    private float mAngle = 0;
    private int mHalfWidth;
    private int mHalfHeight;
    private int mWidth;
    private int mHeight;
    private TextureRegion mTexture;
    private int mVariant;
    private final Color mColor = new Color();


    public SpriteObject( final Scene scene )
    {
        super( scene );
        setEditorPoints( new Segment[0] );
        setVariant( 1 );
        setRenderMask( 2 );
    }

    /**
     * The origin sits at half the size, so rotation turns about the centre. The sprite is centred
     * on x and y; a 40 by 20 sprite at (100,100), for example, is drawn from (80,90).
     */
    @Override
    public void drawTop( final RenderContext context )
    {
        context.resetState();
        context.setColor( mColor );
        context.getBatch().draw( mTexture, this.x - mHalfWidth, this.y - mHalfHeight,
                mHalfWidth, mHalfHeight,
                mWidth, mHeight,
                1f, 1f,
                mAngle );
    }

    @Override
    public void tick( final float dt )
    {

    }

    @Override
    public void update()
    {
        super.update();
        mAngleVector.updatePosition();
        // The box uses the unrotated width and height, centred on the element's position.
        mBoundingBox.setBounds( this.x - mHalfWidth, this.y - mHalfHeight, mWidth, mHeight );
    }

    @Override
    public void setPlaying( final boolean playing )
    {

    }

    @Override
    public Bounds getBounds()
    {
        return mBoundingBox;
    }

    @Override
    public void loadState( final IdMap<Integer> idMap, final PropertyMap pool )
    {
        super.loadState( idMap, pool );
        setVariant( pool.getInt( "", mVariant ) );
        mAngle = pool.getFloat( "", mAngle );

        mAngleVector.rotateBy( (float)Math.toRadians(mAngle ) );
        // update runs after the loaded variant is applied, so the bounds match the new size.
        update();
    }

    @Override
    public void setPool( final PropertyMap pool )
    {
        super.setPool( pool );
        pool.putLogged( "", mAngle );
        pool.putLogged( "", mVariant );
    }

    @Override
    public void attach( final Element element )
    {
        super.attach( element );

        if( element instanceof SpriteObject)
        {
            final SpriteObject obj = (SpriteObject)element;
            mAngle = obj.mAngle;
            mAngleVector.rotateBy( (float)Math.toRadians(mAngle) );
            setVariant( obj.mVariant );
        }
    }

    /**
     * An id with no matching catalog entry is still stored, but the previous size, texture and
     * tint stay in place.
     */
    public void setVariant( final int id )
    {
        mVariant = id;

        final SignMarker type = GameUtils.findInArrayById( ObjectCatalog.getInstance().shadowTypes, id );
        if( type != null )
        {
            mWidth = type.width;
            mHeight = type.height;
            mTexture = type.texture;
            type.tint( mColor  );

            // Integer division truncates, so a width of 41 gives a half width of 20.
            mHalfWidth = mWidth / 2;
            mHalfHeight = mHeight / 2;
        }
    }

    public int getVariant()
    {
        return mVariant;
    }

    /**
     * Holds one catalog entry, found by id. It carries a scaled label image, a colour, the sprite
     * texture, the size and the tint applied to sprites.
     */
    public static class SignMarker implements Identified
    {
        public final static Color GOLD_COLOR = new Color( 1f, 0.85f, 0, 1 );
        private final int id;
        private final Image label;
        private final Color color;
        private final TextureRegion texture;
        private final int width;
        private final int height;
        private final Color tintColor;

        public SignMarker( final int id, final TextureRegion texture, final float fontScale,
                           final Color fontColor, final TextureRegion shadowTexture, final int width, final int height,
                           final Color shadowColor )
        {
            this.id = id;
            this.label = new Image( texture );
            this.label.setScale( fontScale );
            this.color = fontColor;
            this.texture = shadowTexture;
            this.width = width;
            this.height = height;

            // The tint falls back to the font colour when no shadow colour is given.
            tintColor = shadowColor != null ? shadowColor : fontColor;
        }

        @Override
        public int getId()
        {
            return id;
        }

        public Image getLabel()
        {
            return label;
        }

        public Color getColor()
        {
            return color;
        }

        /**
         * Writes the tint into the given colour and returns that same object.
         */
        public Color tint( final Color apply )
        {
            apply.set( tintColor );
            return apply;
        }
    }

    private final Pointer mAngleVector = new Pointer( this )
    {
        @Override
        protected void onAngleChanged(final float radians)
        {
            // A change of pi/2 radians, for example, adds 90 degrees. The update call then
            // refreshes the handle and the bounds.
            mAngle += Math.toDegrees( radians );
            SpriteObject.this.update();
        }
    };
}
