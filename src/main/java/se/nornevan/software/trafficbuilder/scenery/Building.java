/*
 * Models a rectangular building footprint centred on the element position, with a floor count that
 * sets how tall it is drawn. Two editor handles sit on the right and top edges, and dragging
 * either one rewrites the size and calls refresh. Refresh moves the handles back onto the edges,
 * picks a texture pair by size and recomputes the bounding box. drawShadow paints the walls and
 * roof, and drawEffects paints a cast shadow whose side follows the light's shadow offset.
 * loadState and setPool use the same seven keys, so a saved building loads back unchanged.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.options.TintedOption;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * An simple abstract building model
 */
public class Building extends Element {

    /**
     * Defaults are the first entries of the House palettes; loadState and attach replace them with
     * entries found by id or copied from another building.
     */
    private TintedOption mRoofColor = House.roofColors[0];
    private TintedOption mSideColor = House.wallColors[0];

    /**
     * Full extents of the footprint in world units, centred on x/y; the editor handles never set
     * either below 8.
     */
    private float mWidth = 50f;
    private float mHeight = 50f;
    private int mFloors = 1;
    private boolean mDetail = false;
    private boolean mCastShadows = true;
    /**
     * Texture pair for large buildings; refresh switches to region043/044 when both sides are
     * under 40.
     */
    private TextureRegion mTexture = Theme.getInstance().region041;
    private TextureRegion mTextureH = Theme.getInstance().region042;

    public Building(Scene owner) {
        super(owner);
        // The handle wrappers are field initialisers, which Java runs before this constructor
        // body, so they already exist here even though they are declared below.
        setEditorPoints(mWidthVector, mHeightVector, this);
        setRenderMask(24);
    }

    private final Wrapper mWidthVector = new Wrapper() {
        @Override
        public void onChanged() {
            // The handle sits half a width from the centre, so doubling its offset gives the full
            // width: a handle dragged 30 units right gives 60, and dragging it left of the centre
            // gives a negative value that the clamp turns into 8.
            mWidth = Math.max(8, (x - Building.this.x) * 2);
            Building.this.refresh();
        }
        @Override
        public Element getTarget() {
            return Building.this;
        }
    };

    private final Wrapper mHeightVector = new Wrapper() {
        @Override
        public void onChanged() {
            // Same rule on the vertical axis: the handle offset from the centre times two, never
            // below 8.
            mHeight = Math.max(8, (y - Building.this.y) * 2);
            Building.this.refresh();
        }
        @Override
        public Element getTarget() {
            return Building.this;
        }
    };

    @Override
    public void refresh() {
        super.refresh();

        // Puts the handles back on the current edge midpoints, so they follow size changes made by
        // loadState, attach or the other handle.
        mWidthVector.set(this).add(mWidth/2, 0);
        mHeightVector.set(this).add(0, mHeight/2);

        // The small variant is used only when both sides are below 40; a 30 by 50 building keeps
        // the large textures.
        if (Math.max(mWidth, mHeight) < 40) {
            mTexture = Theme.getInstance().region043;
            mTextureH = Theme.getInstance().region044;
        } else {
            mTexture = Theme.getInstance().region041;
            mTextureH = Theme.getInstance().region042;
        }

        // The padding covers the drawn height: five floor heights on each horizontal side and one
        // on each vertical side. With the defaults (50 by 50, one plain floor of height 7) the box
        // runs from x-85 to x+85 and from y-57 to y+57.
        mBoundingBox.setBounds(x - mWidth - getFloorHeight()*5,
                y - mHeight - getFloorHeight(),
                (mWidth + getFloorHeight()*5) * 2,
                (mHeight + getFloorHeight()) * 2);
    }

    @Override
    public void drawShadow(RenderContext context) {
        float h = getFloorHeight();

        // Base
        context.resetColor();
        // The walls use the shaded variant of the side colour, while the roof below uses the
        // roof's base colour.
        context.setColor(mSideColor.getShadedColor());

        context.getBatch().draw(mTexture,
                getX() - mWidth/2, getY() - mHeight/2,
                mWidth, mHeight);

        // Side
        context.getBatch().draw(Theme.getInstance().solidRegion, getX() - mWidth/2, getY() - h,
                mWidth, h);

        // Top
        context.setColor(mRoofColor.getBaseColor());
        // The roof is the footprint shifted by one floor height. The wall strip drawn just before
        // fills the band between the footprint and the roof, which gives the extruded look.
        context.getBatch().draw(mTexture,
                getX() - mWidth/2, getY() - mHeight/2 - h,
                mWidth, mHeight);
    }

    @Override
    public void drawEffects(RenderContext context) {
        // Nothing is drawn when shadows are off in the context or for this building.
        if (context.isShadowEnabled() && mCastShadows) {
            float h = getFloorHeight();

            // Base
            context.prepareShadows();

            // The rectangle below starts h times the shadow offset from the centre and has the
            // negated width, so it always reaches back to the centre column whatever the sign of
            // the offset; with h = 7 and offset 2 it covers x to x+14.
            context.useShadowColor();

            // Darkness
			context.getBatch().draw(Theme.getInstance().solidRegion,
                    getX() + h * context.getLight().getShadowOffset(),
                    getY() - mHeight / 2, -h * context.getLight().getShadowOffset(), mHeight);

            // The sign of the offset picks the side. Either way a half-width piece of the texture
            // is joined to the far end of the dark rectangle: mirrored, covering [end, end + w/2]
            // for positive offsets, or covering [end - w/2, end] for negative ones.
            if (context.getLight().getShadowOffset() > 0)
                context.getBatch().draw(mTextureH,
                        getX() + h * context.getLight().getShadowOffset() + mWidth/2,
                        getY() - mHeight/2, -mWidth/2, mHeight);
            else context.getBatch().draw(mTextureH,
                    getX() + h * context.getLight().getShadowOffset() - mWidth/2,
                    getY() - mHeight/2, mWidth/2, mHeight);
        }
    }

    @Override
    public void update(float deltaTime) {
    }

    @Override
    public void setPlaying(boolean value) {
    }

    @Override
    public void loadState(IdMap<Integer> ids, PropertyMap map) {
        super.loadState(ids, map);

        // Each key falls back to the current field value, so a map that lacks a key leaves that
        // property as it was.
        mWidth = map.getFloat("w", mWidth);

        mFloors = map.getInt("f", mFloors);

        mHeight = map.getFloat("h", mHeight);

        mDetail = map.getBoolean("d", mDetail);

        // Colours are stored as palette ids and looked up again in the House palettes.
        mRoofColor = TintedOption.findById(House.roofColors, map.getInt("rc", mRoofColor.getId()));
        mSideColor = TintedOption.findById(House.wallColors, map.getInt("wc", mSideColor.getId()));

        mCastShadows = map.getBoolean("s", mCastShadows);

        // Refresh runs after every field is set, so the handles, texture and bounds match the
        // loaded size and floor height.
        refresh();
    }

    @Override
    protected int defaultLayer(PropertyMap map) {
        // Reads the detail flag straight from the map: detailed buildings default to layer 1, all
        // others to layer 0.
        return map.getBoolean("d", false) ? 1 : 0;
    }


    @Override
    public void setPool(PropertyMap map) {
        super.setPool(map);

        // These keys mirror loadState exactly, so a change to one side must be made on the other
        // as well.
        map.putLogged("w", mWidth);

        map.putLogged("f", mFloors);

        map.putLogged("h", mHeight);

        map.putLogged("d", mDetail);

        map.putLogged("rc", mRoofColor.getId());
        map.putLogged("wc", mSideColor.getId());

        map.putLogged("s", mCastShadows);
    }

    public float getFloorHeight() {
        // Three floors give 21 units, or 10.2 when detailed.
        return mFloors * (mDetail ? 3.4f : 7f);
    }

    public int getFloors() {
        return mFloors;
    }

    public void setFloors(int f) {
        mFloors = f;
        // The bounds depend on the floor height, so changing the floor count refreshes.
        refresh();
    }

    public boolean isDetail() {
        return mDetail;
    }

    public void setDetail(boolean value) {
        mDetail = value;
    }

    public void setSideColor(TintedOption tint) {
        mSideColor = tint;
    }

    public TintedOption getSideColor() {
        return mSideColor;
    }

    public void setRoofColor(TintedOption tint) {
        mRoofColor = tint;
    }

    public TintedOption getRoofColor() {
        return mRoofColor;
    }

    public void setCastShadows(boolean value) {
        mCastShadows = value;
    }

    public boolean isCastShadows() {
        return mCastShadows;
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void attach(Element element) {
        super.attach(element);

        if (element instanceof Building) {
            Building brb = (Building)element;

            // Detail is copied before floors, so the refresh inside setFloors already uses the new
            // floor height.
            setDetail(brb.isDetail());
            setFloors(brb.getFloors());
            setSideColor(brb.getSideColor());
            setRoofColor(brb.getRoofColor());
            setCastShadows(brb.isCastShadows());

            // Size is written directly, not through the handles; refresh then moves the handles
            // and recomputes texture and bounds.
            mWidth = brb.mWidth;
            mHeight = brb.mHeight;
            refresh();
        }
    }
}
