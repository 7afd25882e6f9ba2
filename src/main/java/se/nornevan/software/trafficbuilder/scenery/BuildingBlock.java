/*
 * Draws a box-shaped building as three textured quads, two walls and a raised roof, on top of the
 * shadowed quad behavior inherited from ShadowedQuad. refresh finds the corner with the largest y,
 * picks the two walls that meet there and fills the vertex buffers, which drawBody2 and drawFront
 * then draw with their tints. applyTick picks shadow textures for the tick's direction and then
 * recomputes the wall tints. Corners are not stored, so saveState keeps only the rotation angle
 * and loadState rebuilds the corners from the position and that angle.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * 3D Building
 */
public class BuildingBlock extends ShadowedQuad {

    /**
     * Wall textures for the two visible walls, reselected from mSides on every refresh.
     */
    private TextureRegion mTex1;
    private TextureRegion mTex2;

    /**
     * Start as the theme's blank shadow and change only in updateShadowTextures when custom shadow
     * textures are on.
     */
    private TextureRegion mTexShadow1;
    private TextureRegion mTexShadow2;
    private TextureRegion mTexShadowTop;

    private Color mSide1Color = new Color();
    private Color mSide2Color = new Color();

    /**
     * Vertex buffers filled by refresh and drawn as they stand by drawBody2 and drawFront, so a
     * draw before the first refresh uses unfilled buffers.
     */
    private final float mVertsRoof[];
    private final float mVertsWall1[];
    private final float mVertsWall2[];

    /**
     * Side lookup filled in refresh in the order front, left, back, right, and indexed by both the
     * wall and the shadow texture choices.
     */
    private final TextureRegion mSides[] = new TextureRegion[4];

    /**
     * Stays -1 until the first refresh, then holds 1 to 4, naming which of mCorner1 to mCorner4
     * has the largest y.
     */
    private int mLowestSide = -1;
    private boolean mUseCustomShadowTextures = false;

    private Color mColor;
    private final float mHeight;

    protected final TextureRegion mTextureTop;
    protected final TextureRegion mTextureFront;
    protected final TextureRegion mTextureBack;
    protected final TextureRegion mTextureLeft;
    protected final TextureRegion mTextureRight;

    public BuildingBlock(Scene parent, TextureRegion textureTop, TextureRegion textureFront, TextureRegion textureBack, TextureRegion textureLeft, TextureRegion textureRight, float height, float width, float length, Color color) {
        super(parent);

        mVertsRoof = RoadRenderer.createQuadBuffer();
        mVertsWall1 = RoadRenderer.createQuadBuffer();
        mVertsWall2 = RoadRenderer.createQuadBuffer();

        mTexShadow1 = Theme.getInstance().blankShadow;
        mTexShadow2 = Theme.getInstance().blankShadow;
        mTexShadowTop = Theme.getInstance().blankShadow;

        mColor = color;
        mHeight = height;

        mTextureTop = textureTop;
        mTextureFront = textureFront;
        mTextureBack = textureBack;
        mTextureLeft = textureLeft;
        mTextureRight = textureRight;

        // The rectangle is laid out at the origin and then turned a quarter turn, which loadState
        // relies on when it adds the saved angle to the same quarter turn.
        setRect(0, 0, width, length);

        rotateCorners((float) (Math.PI / 2d));

        setEditorPoints(new Segment[] {this, mAngleRotationVector });
    }

    /**
     * Recomputes the wall tints at once, so the walls follow the new base color without waiting
     * for the next tick.
     */
    public void setColor(Color color) {
        mColor = color;

        centerCorners();
    }

    public void setUseCustomShadowTextures(boolean useCustomShadowTextures) {
        mUseCustomShadowTextures = useCustomShadowTextures;
    }

    @Override
    protected void drawBody2(RenderContext context) {
        // Each wall gets its own tint from centerCorners, so the two walls are shaded differently
        // from the roof, which drawFront tints with the base color.
        context.setColor(mSide1Color);
        RoadRenderer.drawQuad(context.getBatch(), 0, 0, mVertsWall1, mTex1);

        context.setColor(mSide2Color);
        RoadRenderer.drawQuad(context.getBatch(), 0, 0, mVertsWall2, mTex2);
    }

    @Override
    protected void drawFront(RenderContext context) {
        context.setColor(mColor);
        RoadRenderer.drawQuad(context.getBatch(), 0, 0, mVertsRoof, mTextureTop);
    }

    @Override
    protected void refresh() {
        super.refresh();

        // getAngle returns mHeight here, so h is the building height given to the constructor;
        // every raised vertex below is its corner's y minus h.
        float h = getAngle();

        // Order starting at front
        mSides[0] = mTextureFront;
        mSides[1] = mTextureLeft;
        mSides[2] = mTextureBack;
        mSides[3] = mTextureRight;

        // Starts from mCorner4 and replaces the candidate only on a strictly larger y, so on a tie
        // the higher-numbered corner wins.
        Segment s = mCorner4;

        mLowestSide = 4;
        if (mCorner3.y > s.y) {
            s = mCorner3;
            mLowestSide = 3;
        }

        if (mCorner2.y > s.y) {
            s = mCorner2;
            mLowestSide = 2;
        }

        if (mCorner1.y > s.y) {
            s = mCorner1;
            mLowestSide = 1;
        }

        // Wall textures relative to the lowest corner:
        mTex1 = mSides[(mLowestSide + 2) % 4];
        mTex2 = mSides[(mLowestSide + 3) % 4];

        // The two walls meet at s: wall 1 runs from s to the neighbor one step back, wall 2 from
        // the neighbor one step forward to s, both raised by h.
        Segment s1 = getNeighbor(s, -1);
        Segment s2 = getNeighbor(s, 1);

        RoadRenderer.setQuadVertices(Color.WHITE, mTex1, mVertsWall1,
                s.x, s.y,
                s1.x, s1.y,
                s1.x, s1.y  - h,
                s.x , s.y - h);

        RoadRenderer.setQuadVertices(Color.WHITE, mTex2, mVertsWall2,
                s2.x, s2.y,
                s.x , s.y,
                s.x , s.y - h,
                s2.x, s2.y - h);

        // The roof reuses all four corners in the order 2, 1, 4, 3, each shifted up by h to sit on
        // top of the walls.
        RoadRenderer.setQuadVertices(Color.WHITE, mTextureTop, mVertsRoof,
                mCorner2.x, mCorner2.y - h,
                mCorner1.x, mCorner1.y - h,
                mCorner4.x, mCorner4.y - h,
                mCorner3.x, mCorner3.y - h);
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
     * Wall shadows are chosen relative to mLowestSide: with dir below 0 the sides one and two
     * steps on are used, otherwise the sides three and zero steps on. For example, with
     * mLowestSide 1 and dir -1, wrapSide turns 2 into 0 and keeps 3, giving front and right. The
     * unwrapped offsets go into the inherited forced-side fields.
     */
    protected void updateShadowTextures(float dir) {
        if (mUseCustomShadowTextures) {
            if (dir < 0) {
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
     * Takes the index modulo 4 and then swaps 0 and 2, keeping 1 and 3. So for a non-negative
     * index, 4 becomes 2 (back) and 6 becomes 0 (front).
     */
    private int wrapSide(int index) {
        int wrapped = index % 4;
        if (wrapped == 0) {
            return 2;
        } else if (wrapped == 2) {
            return 0;
        }

        return wrapped;
    }

    /**
     * Shadow textures are set before super.applyTick, and the tints are recomputed after it, so
     * they use whatever mSide1Shadow and mSide2Shadow hold once the parent has run.
     */
    @Override
    protected void applyTick(TickState tick) {
        updateShadowTextures(tick.getMultiplier());

        super.applyTick(tick);

        centerCorners();
    }

    /**
     * Writes each wall tint as mColor brightened by that side's shade value minus 0.05, into the
     * reused mSide1Color and mSide2Color objects.
     */
    private void centerCorners() {
        ColorUtils.brightenInto(mColor, mSide1Shadow - 0.05f, mSide1Color);
        ColorUtils.brightenInto(mColor, mSide2Shadow - 0.05f, mSide2Color);
    }

    @Override
    public float getAngle()  {
        return mHeight;
    }

    @Override
    protected boolean hasShadow() {
        return true;
    }

    /* Corners follow from the saved angle */
    @Override
    protected void saveCorner(int index, Vector2 corner, PropertyMap props) {
    }

    /* Corners follow from the saved angle */
    @Override
    protected void loadCorner(int index, Vector2 pos, PropertyMap props) {
    }

    @Override
    public void loadState(IdMap<Integer> idMap, PropertyMap props) {
        super.loadState(idMap, props);

        // The angle is stored in degrees under "an" (default 0). The rotation vector gets the
        // constructor's quarter turn plus this angle, which keeps it in step with the corners.
        float angle = (float) Math.toRadians(props.getFloat("an", 0));

        mAngleRotationVector.rotateBy((float) (Math.PI / 2d) + angle);
        mAngleRotationVector.update();

        // Corners are not stored. They still lie around the origin, so they are moved around the
        // position and rotated to the saved angle.
        for (int i=0; i<mCorners.length; i++) {
            mCorners[i].translate(getX(), getY());
        }

        rotateCorners(angle);
    }

    @Override
    public void saveState(PropertyMap props) {
        super.saveState(props);

        // Only this angle is written. loadState turns it back into radians, and the empty corner
        // hooks skip the corner positions.
        props.putLogged("an", mAngleRotationVector.getAngle());
    }

    @Override
    public void attach(Element element) {
        super.attach(element);

        if (element instanceof BuildingBlock) {
            // Both vector angles are converted from degrees to radians, and the difference from
            // AngleMath.angleDiffRadians is applied to both the vector and the corners, so they
            // keep the same orientation.
            float otherAngle = (float) Math.toRadians(((BuildingBlock) element).mAngleRotationVector.getAngle());
            float combined = AngleMath.angleDiffRadians((float) Math.toRadians(mAngleRotationVector.getAngle()), otherAngle);

            mAngleRotationVector.rotateBy(combined);
            mAngleRotationVector.update();

            rotateCorners(combined);
        }
    }
}
