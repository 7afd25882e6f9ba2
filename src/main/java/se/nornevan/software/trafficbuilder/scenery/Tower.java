/*
 * Placeable light tower made of a stem whose height grows with the floor count, a rotatable top
 * and bottom, a coloured light at night and, in detailed rendering, a glow and a ground shadow.
 * The rotation comes from an editor pointer whose angle changes are added to mAngle in degrees,
 * and refreshHeight turns mFloors into the drawn height. Angle, colour id and floors are written
 * by setPool and read back by loadState, and attach copies them from another tower.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.model.Bounds;

public class Tower extends Element {

    /**
     * Selectable light colours; the ints are the ids saved under key c and looked up again by
     * findById when loading.
     */
    public static final ColorOption[] palette = {
            new ColorOption(new Color(1, 1, 0.8f, 1), 1),
            new ColorOption(new Color(0.9f, 0.9f, 1, 1), 2),
            new ColorOption(new Color(1, 1, 1, 1), 3),
            new ColorOption(ColorUtils.fromBytes(246, 255, 79, 255), 4)
    };


    private ColorOption mColor = palette[0];

    private float mAngle;

    /**
     * Drawn stem height, set only by refreshHeight as mFloors * 5; the default of 7 floors gives
     * 35.
     */
    private int mHeight;

    /**
     * Half of towerBottom's getRegionWidth(). It is read once from the Theme when the tower is built, and it is
     * the pivot for the rotated top and bottom pieces.
     */
    private final float mOrigin = Theme.getInstance().towerBottom.getRegionWidth() / 2f;
    private int mFloors = 7;

    /**
     * Editor handle that rotates the tower; each change arrives in radians, so a quarter turn of
     * Math.PI / 2 adds 90 to mAngle.
     */
    private final Pointer mAngleVector = new Pointer(this) {
        @Override
        protected void onAngleChanged(float realAngle) {
            mAngle += Math.toDegrees(realAngle);
            refreshHeight();
        }
    };

    @Override
    public void update() {
        super.update();
        refreshHeight();

        // A 600 by 400 box centred on the tower, wide enough for the 400 by 400 glow drawn around
        // the same point.
        mBoundingBox.setBounds(getX() - 300, getY() - 200, 600, 400);
    }

    @Override
    public void animate(float time) {
    }

    public Tower(Scene scene) {
        super(scene);

        setEditorPoints(new Segment[]{this, mAngleVector});
        setRenderMask(12);
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void setPlaying(boolean playing) {

    }

    private void refreshHeight() {
        mAngleVector.updatePosition();
        mHeight = mFloors * 5;
    }


    @Override
    public void drawShadow(RenderContext context) {

        // The light and glow are drawn only when the context is not in daytime.
        boolean shadowPass = !context.isDaytime();

        context.prepareSprites();

        if (context.isSolidPass()) {

            // Body
            TextureRegion region = Theme.getInstance().towerStem;

            // The stem is 4 units wide and centred on x; with 7 floors it starts at getY() - 35
            // and is 36 tall, so it reaches one unit past the base point.
            context.getBatch().draw(region,
                    getX() - 2,
                    getY() - mHeight,
                    4,
                    mHeight + 1);

            // Top
            region = Theme.getInstance().towerTop;

            // Top and bottom share the pivot mOrigin, the 1.6 scale and the rotation mAngle + 90,
            // and the top's y is one greater than the bottom's.
            context.getBatch().draw(region,
                            getX() - mOrigin,
                            getY() - mHeight - mOrigin + 1,
                            mOrigin,
                            mOrigin,
                            region.getRegionWidth(),
                            region.getRegionHeight(),
                            1.6f,
                            1.6f,
                            mAngle + 90);


            // Bottom

            region = Theme.getInstance().towerBottom;

            context.getBatch().draw(region,
                    getX() - mOrigin,
                    getY() - mHeight - mOrigin,
                    mOrigin,
                    mOrigin,
                    region.getRegionWidth(),
                    region.getRegionHeight(),
                    1.6f,
                    1.6f,
                    mAngle + 90);
        }

        if (shadowPass) {

            // The light is tinted with the chosen colour, and its draw uses a fixed offset and
            // pivot of 15 rather than mOrigin.
            context.getBatch().setColor(mColor.getColor());

            TextureRegion region = Theme.getInstance().towerLight;
            context.getBatch().draw(region,
                    getX() - 15,
                    getY() - mHeight - 15,
                    15,
                    15,
                    region.getRegionWidth(),
                    region.getRegionHeight(),
                    1.6f,
                    1.6f,
                    mAngle + 90);
        }

        if (shadowPass && context.isDetailed()) {
            // The glow reuses the colour's RGB at alpha 0.25 and is added only when the context is
            // also detailed.
            context.getBatch().setColor(mColor.getColor().r, mColor.getColor().g, mColor.getColor().b, 0.25f);

            TextureRegion region = Theme.getInstance().towerGlow;
            context.getBatch().draw(region,
                    getX() - 200,
                    getY() - 200,
                    400,
                    400);

        }


    }

    @Override
    public void drawDebug(RenderContext context) {

        context.prepareSprites();

        if (context.isDetailed()) {

            context.applyShadowColor();

            // Body
            TextureRegion region = Theme.getInstance().towerStem;

            // The shadow stem is laid out along x, and its length is scaled by the lighting, so a
            // shadow length of 0.5 with 7 floors gives 17.5.
            context.getBatch().draw(region,
                    getX() - 2,
                    getY() - 2,
                    context.getLighting().getShadowLength() * mHeight,
                    4);

            region = Theme.getInstance().towerBottom;

            // The bottom piece is moved along x by the same amount, so it lands at the tip of the
            // shadow stem.
            context.getBatch().draw(region,
                    getX() - mOrigin + (context.getLighting().getShadowLength() * mHeight),
                    getY() - mOrigin,
                    mOrigin,
                    mOrigin,
                    region.getRegionWidth(),
                    region.getRegionHeight(),
                    1.6f,
                    1.6f,
                    mAngle + 90);
        }
    }

    @Override
    public void setPool(PropertyMap poolWriter) {
        super.setPool(poolWriter);

        poolWriter.putLogged("a", mAngle);
        poolWriter.putLogged("c", mColor.getId());
        poolWriter.putLogged("h", mFloors);
    }

    @Override
    public void loadState(IdMap<Integer> fields, PropertyMap state) {
        super.loadState(fields, state);

        // Each value falls back to the current field when its key is absent, so missing data keeps
        // the defaults.
        mAngle = state.getFloat("a", mAngle);
        mColor = ColorOption.findById(palette, state.getInt("c", mColor.getId()));

        mFloors = state.getInt("h", mFloors);

        // After the fields are set, update refreshes bounds and height, and the pointer is then
        // turned to the loaded angle, converted from degrees back to radians.
        update();

        mAngleVector.rotateBy((float) Math.toRadians(mAngle));
        refreshHeight();
    }

    public ColorOption getColor() {
        return mColor;
    }

    public void setColor(ColorOption color) {
        mColor = color;
    }

    public int getFloors() {
        return mFloors;
    }

    /**
     * The height is recomputed at once, so drawing reflects the new floor count without waiting
     * for update.
     */
    public void setFloors(int floors) {
        mFloors = floors;
        refreshHeight();
    }

    @Override
    public void attach(Element source) {
        super.attach(source);

        // Only another tower carries these fields; its angle, colour and floors are copied, and
        // the pointer is turned to the copied angle.
        if (source instanceof Tower) {
            Tower other = (Tower) source;
            mColor = other.getColor();
            mAngle = other.mAngle;
            mAngleVector.rotateBy((float) Math.toRadians(mAngle));
            mFloors = other.mFloors;
            refreshHeight();
        }
    }
}
