/*
 * StackedBuilding draws a rotatable building made of one to five boxes stacked on top of each
 * other, each box 7 units tall. refresh finds the corner with the greatest y, picks textures for
 * the two walls that meet there, and builds one pair of wall quads per level plus a roof raised by
 * the full height. setPool chooses the shadow textures from the light multiplier and then derives
 * a tint for each level's walls. Only the rotation angle ("an") and the stack height ("h") are
 * persisted; corner I/O is empty, so loadState rebuilds the corners from position and angle.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * A building where we can stack more than one box of buildings.
 *
 */
public class StackedBuilding extends ShadowedQuad {
    /**
     * Set in refresh and reused for every level in drawBody2.
     */
    private TextureRegion mTex1;
    private TextureRegion mTex2;

    /**
     * An array length of 5 caps the stack height, because setStackHeight clamps to mColor.length.
     * Entries are created lazily in updateColors.
     */
    private Color[] mColor = new Color[5];
    private Color[] mSide1Color = new Color[5];
    private Color[] mSide2Color = new Color[5];

    private final float[] mVertsRoof = RoadRenderer.createQuadBuffer();
    /**
     * Per-level wall buffers are allocated in refresh the first time a level is needed, and they
     * are kept if the stack later shrinks.
     */
    private final float[][] mVertsWall1 = new float[5][];
    private final float[][] mVertsWall2 = new float[5][];

    /** Our texture per side: front, left, back, right. */
    private final TextureRegion[] mSides = new TextureRegion[4];

    /** The corner (1-4) with the greatest y. Used to pick wall order and the
     *  side textures. */
    private int mLowestSide = -1;

    /** Textures used for the shadowed sides and top */
    private TextureRegion mTexShadow1 = Theme.getInstance().defaultShadow;
    private TextureRegion mTexShadow2 = Theme.getInstance().defaultShadow;
    private TextureRegion mTexShadowTop = Theme.getInstance().defaultShadow;

    /** Set this to "1" for non-stacked etc */
    private int mStackHeight = 1;

    /** When set, the shadow textures follow the rotated sides */
    private boolean mUseCustomShadowTextures = false;

    /**
     * Starts at 7 for the default single level; setStackHeight keeps it equal to the level count
     * times 7.
     */
    private float mHeight = mStackHeight * 7;

    protected final TextureRegion mTextureTop = Theme.getInstance().stackedTop;
    protected final TextureRegion mTextureFront = Theme.getInstance().stackedFrontBack;
    protected final TextureRegion mTextureBack = Theme.getInstance().stackedFrontBack;
    protected final TextureRegion mTextureLeft = Theme.getInstance().stackedLeftRight;
    protected final TextureRegion mTextureRight = Theme.getInstance().stackedLeftRight;


    public StackedBuilding(Scene scene) {
        super(scene);
        setRect(0, 0, 20, 77);
        // The default footprint is turned a quarter turn. loadState adds the same PI / 2 when it
        // restores the rotation vector.
        rotateCorners((float) Math.PI / 2);
        setEditorPoints(new Segment[]{this, mAngleRotationVector});
        setLayer(24);
    }

    @Override
    protected void drawBody2(RenderContext rc) {
        for (int a = 0; a < mStackHeight; a++) {
            // Side 1
            rc.setColor(mSide1Color[a]);
            RoadRenderer.drawQuad(rc.getBatch(), 0, 0, mVertsWall1[a],
                    mTex1);
            // Side 2
            rc.setColor(mSide2Color[a]);
            RoadRenderer.drawQuad(rc.getBatch(), 0, 0, mVertsWall2[a],
                    mTex2);
        }
    }

    @Override
    protected void drawFront(RenderContext rc) {
        // The roof takes the tint of the top level.
        rc.setColor(mColor[mStackHeight - 1]);
        RoadRenderer.drawQuad(rc.getBatch(), 0, 0, mVertsRoof,
                mTextureTop);
    }

    @Override
    protected void refresh() {
        super.refresh();
        float hAngle = getAngle();

        // Create a map for easier access
        mSides[0] = mTextureFront;
        mSides[1] = mTextureLeft;
        mSides[2] = mTextureBack;
        mSides[3] = mTextureRight;

        // The scan keeps the corner with the greatest y; the comparison is strict, so a tie keeps
        // the corner checked first. For y values 5, 5, 3, 1 at corners 1 to 4, the result goes 4,
        // then 3, then 2, and corner 1 does not replace corner 2.
        Segment lowest = mCorner4;
        mLowestSide = 4;
        if (mCorner3.y > lowest.y) { lowest = mCorner3; mLowestSide = 3; }
        if (mCorner2.y > lowest.y) { lowest = mCorner2; mLowestSide = 2; }
        if (mCorner1.y > lowest.y) { lowest = mCorner1; mLowestSide = 1; }

        // Pick the side textures.
        mTex1 = mSides[(mLowestSide + 2) % 4];
        mTex2 = mSides[(mLowestSide + 3) % 4];

        // The two visible walls run from the lowest corner to its neighbours on either side.
        Segment s1 = getNeighbor(lowest, -1);
        Segment s2 = getNeighbor(lowest, +1);

        // Basic walls that always appear
        for (int a = 0; a < mStackHeight; a++) {
            // Level a covers y offsets from a * 7 to (a + 1) * 7, so level 2 spans 14 to 21. The
            // step of 7 matches the per-level height in setStackHeight.
            float off = a * 7;
            float off2 = (a + 1) * 7;

            // Wall 1
            if (mVertsWall1[a] == null) {
                mVertsWall1[a] = RoadRenderer.createQuadBuffer();
            }
            RoadRenderer.buildQuad(Color.WHITE, mTex1,
                    mVertsWall1[a],
                    lowest.x, lowest.y - off,
                    s1.x, s1.y - off,
                    s1.x, s1.y - off2,
                    lowest.x, lowest.y - off2);

            // Wall 2
            if (mVertsWall2[a] == null) {
                mVertsWall2[a] = RoadRenderer.createQuadBuffer();
            }
            RoadRenderer.buildQuad(Color.WHITE, mTex2,
                    mVertsWall2[a],
                    s2.x, s2.y - off,
                    lowest.x, lowest.y - off,
                    lowest.x, lowest.y - off2,
                    s2.x, s2.y - off2);
        }

        // Roof
        RoadRenderer.buildQuad(Color.WHITE, mTextureTop,
                mVertsRoof,
                mCorner2.x, mCorner2.y - hAngle,
                mCorner1.x, mCorner1.y - hAngle,
                mCorner4.x, mCorner4.y - hAngle,
                mCorner3.x, mCorner3.y - hAngle);
    }

    @Override
    protected TextureRegion getSide1Texture() {
        return mTexShadow1;
    }

    @Override
    protected TextureRegion getSide2Texture() {
        return mTexShadow2;
    }

    @Override
    protected TextureRegion getTopTexture() {
        return mTexShadowTop;
    }

    /**
     * Change the shadow side textures - since we can rotate around the shape we're not tied to a
     * static side by side shadow placement.
     */
    protected void updateShadowTextures(float multiplier) {
        // Only when custom shadow textures are in use
        if (mUseCustomShadowTextures) {
            // The sign of the multiplier picks the shadowed pair of sides. A negative value picks
            // lowest + 1 and lowest + 2, and any other value picks lowest + 3 and lowest itself.
            // With lowest = 2 and a negative multiplier, sides 3 and 4 map to mSides[3] and
            // mSides[2].
            if (multiplier < 0) {
                mForcedShadowSide1 = mLowestSide + 1;
                mForcedShadowSide2 = mLowestSide + 2;
                mTexShadow1 = mSides[wrapSide(mForcedShadowSide1)];
                mTexShadow2 = mSides[wrapSide(mForcedShadowSide2)];
            } else {
                mForcedShadowSide1 = mLowestSide + 3;
                mForcedShadowSide2 = mLowestSide + 0;
                mTexShadow1 = mSides[wrapSide(mForcedShadowSide1)];
                mTexShadow2 = mSides[wrapSide(mForcedShadowSide2)];
            }
            mTexShadowTop = mTextureTop;
        }
    }

    /**
     * Maps a side number onto an index in mSides, swapping 0 and 2.
     *
     * @param side the side shadowed
     * @return the index into mSides
     */
    private int wrapSide(int side) {
        // Examples: side 5 maps to 1, side 4 gives 0 and returns 2, and side 6 gives 2 and returns
        // 0.
        int m = side % 4;
        if (m == 0) {
            return 2;
        } else if (m == 2) {
            return 0;
        } else {
            return m;
        }
    }

    @Override
    protected void setPool(TickState ps) {
        // The shadow sides and textures are chosen before the parent's setPool runs. The colors
        // are updated afterwards, so they read the shadow factors as they stand once the parent
        // has finished.
        updateShadowTextures(ps.getMultiplier());
        super.setPool(ps);
        updateColors();
    }

    private void updateColors() {
        // Missing entries are created for any new levels. Each level's color is a separate copy of
        // the default, and each wall tint uses the side factor reduced by 0.05.
        for (int a = 0; a < mStackHeight; a++) {
            if (mColor[a] == null) {
                mColor[a] = ColorUtils.DEFAULT_COLOR.cpy();
            }
            if (mSide1Color[a] == null) {
                mSide1Color[a] = new Color();
            }
            if (mSide2Color[a] == null) {
                mSide2Color[a] = new Color();
            }

            // The shadow colors
            ColorUtils.brightenInto(mColor[a], mSide1Shadow - .05f, mSide1Color[a]);
            ColorUtils.brightenInto(mColor[a], mSide2Shadow - .05f, mSide2Color[a]);
        }
    }


    @Override
    public float getAngle() {
        return mHeight;
    }

    @Override
    public void loadState(IdMap<Integer> cp, PropertyMap p) {
        super.loadState(cp, p);

        // "an" is stored in degrees and converted to radians here. PI / 2 is added so the rotation
        // vector matches the quarter turn applied in the constructor.
        float ang2 = (float) Math.toRadians(p.getFloat("an", 0));
        mAngleRotationVector.rotateBy((float) Math.PI / 2 + ang2);
        mAngleRotationVector.update();

        // loadCorner reads nothing, so the corners are moved to the loaded position and then
        // turned by the loaded angle here.
        for (int a = 0; a < mCorners.length; a++) {
            mCorners[a].translate(getX(), getY());
        }
        rotateCorners(ang2);

        // The stack height is set last, because setStackHeight clamps the value and calls refresh,
        // which needs the corners already in place.
        setStackHeight(p.getInt("h", mStackHeight));
    }

    @Override
    public void saveState(PropertyMap p) {
        super.saveState(p);

        p.putLogged("an", mAngleRotationVector.getAngle());
        p.putLogged("h", mStackHeight);
    }

    /**
     * Special copy logic
     *
     */
    @Override
    public void attach(Element old) {
        super.attach(old);

        if (old instanceof StackedBuilding) {
            StackedBuilding sb = (StackedBuilding) old;

            // The angle difference between the source building and this one becomes the new
            // absolute angle, and the corners are rotated by that same amount.
            float ang2 = (float) Math.toRadians(sb.mAngleRotationVector.getAngle());
            float ang1 = (float) Math.toRadians(mAngleRotationVector.getAngle());
            float ang3 = AngleMath.angleDiffRadians(ang1, ang2);
            mAngleRotationVector.setAbsoluteAngle(ang3);
            mAngleRotationVector.update();
            rotateCorners(ang3);

            setStackHeight(sb.getStackHeight());
        }
    }

    @Override
    public void drawShadow(RenderContext rc) {
        render(rc);
    }

    /**
     * Left empty on purpose: the geometry comes from the position, "an" and "h" in loadState, not
     * from stored corners.
     */
    @Override
    protected void loadCorner(int index, Vector2 corner, PropertyMap p) {

    }

    @Override
    protected void saveCorner(int index, Vector2 corner, PropertyMap p) {

    }

    @Override
    protected boolean hasShadow() {
        return true;
    }

    @Override
    public void drawDebug(RenderContext rc) {
        refreshShadow(rc);
        if (rc.shadowsEnabled()) {
            drawShadowBoxes(rc, true);
        }
    }

    public int getStackHeight() {
        return mStackHeight;
    }

    public void setStackHeight(int stackHeight) {
        // Clamps the value to the range 1 to 5. For example, 0 becomes 1, 9 becomes 5, and 3 stays
        // 3 with a height of 21.
        this.mStackHeight = Math.max(1, Math.min(stackHeight, mColor.length));

        this.mHeight = this.mStackHeight * 7;
        // refresh builds the wall buffers for the new level count, and updateColors then creates
        // the per-level colors that drawBody2 reads.
        refresh();
        updateColors();
    }
}
