/*
 * Draws a house as an extruded four-cornered footprint: two visible wall faces plus a roof
 * floating above the footprint by a height derived from the floor count. Wall and roof behaviour
 * is pluggable through the WallType and RoofType enums. Each type allocates per-house buffers when
 * assigned, fills them in buildGeometry during refresh, tints them in drawShadow during setPool,
 * and emits them in draw. A type must be assigned before its hooks run, because the buffers,
 * colour arrays and face flags each hook indexes are sized by that type. State round-trips through
 * loadState and saveState under short property keys, and attach(Element) copies another house's
 * settings, size and rotation.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.options.TintedOption;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * The four footprint corners (mCorner1 to mCorner4), the bounding box, the rotation vector and the
 * shade values read below are inherited from ShadowedQuad.
 */
public class House extends ShadowedQuad {

    private static final Vector2 tempVector = new Vector2();

    /**
     * Selectable wall colours. Only the id of the chosen entry is saved, under "wc", and loading
     * looks it up again with TintedOption.findById. The array order can change without affecting
     * saved scenes, but changing an id does affect them. Index 9 is the default for new houses.
     */
    public static final TintedOption[] wallColors = new TintedOption[] {
            new TintedOption(9, ColorUtils.fromBytes(112, 113,  84, 255)),
            new TintedOption(10, ColorUtils.fromBytes(201, 199, 165, 255)),
            new TintedOption(11, ColorUtils.fromBytes(97, 93, 68, 255)),
            new TintedOption(2, ColorUtils.fromBytes(190, 174, 155, 255)),
            new TintedOption(13, ColorUtils.fromBytes(121, 114, 125, 255)),
            new TintedOption(14, ColorUtils.fromBytes(221, 196, 199, 255)),
            new TintedOption(8, ColorUtils.fromBytes(171, 166, 170, 255)),
            new TintedOption(16, ColorUtils.fromBytes(233, 191, 141, 255)),
            new TintedOption(17, ColorUtils.fromBytes(176, 138, 110, 255)),
            new TintedOption(1, ColorUtils.fromBytes(216, 200, 185, 255)),
            new TintedOption(19, ColorUtils.fromBytes(61, 63, 66, 255)),
            new TintedOption(7, ColorUtils.fromBytes(178, 184, 196, 255)),
            new TintedOption(21, ColorUtils.fromBytes(201, 172, 143, 255)),
            new TintedOption(22, ColorUtils.fromBytes(48, 94, 83, 255)),
            new TintedOption(23, ColorUtils.fromBytes(175, 150, 147, 255)),
            new TintedOption(24, ColorUtils.fromBytes(176, 99, 108, 255)),
            new TintedOption(25, ColorUtils.fromBytes(204, 205, 194, 255)),
            new TintedOption(26, ColorUtils.fromBytes(219, 209, 179, 255)),
            new TintedOption(6, ColorUtils.fromBytes(156, 101, 106, 255)),
            new TintedOption(5, ColorUtils.fromBytes(152, 165, 159, 255)),
            new TintedOption(29, ColorUtils.fromBytes(226, 181, 132, 255)),
            new TintedOption(30, ColorUtils.fromBytes(197, 162, 171, 255)),
            new TintedOption(31, ColorUtils.fromBytes(190, 164, 116, 255)),
            new TintedOption(4, ColorUtils.fromBytes(250, 250, 250, 255)),
            new TintedOption(32, ColorUtils.fromBytes(91, 77, 58, 255)),
            new TintedOption(33, ColorUtils.fromBytes(111, 119, 137, 255)),
            new TintedOption(34, ColorUtils.fromBytes(200, 133, 106, 255)),
            new TintedOption(35, ColorUtils.fromBytes(139, 193, 168, 255)),
    };

    /**
     * Selectable roof colours, saved by id under "rc" and resolved only against this array. Ids
     * here are looked up independently of the wall ids, even where the base colours match. Index 6
     * is the default for new houses.
     */
    public static final TintedOption[] roofColors = new TintedOption[] {
            new TintedOption(32, ColorUtils.fromBytes(112, 113,  84, 255)),
            new TintedOption(10, ColorUtils.fromBytes(201, 199, 165, 255)),
            new TintedOption(11, ColorUtils.fromBytes(97, 93, 68, 255)),
            new TintedOption(12, ColorUtils.fromBytes(190, 174, 155, 255)),
            new TintedOption(8, ColorUtils.fromBytes(121, 114, 125, 255)),
            new TintedOption(14, ColorUtils.fromBytes(221, 196, 199, 255)),
            new TintedOption(9, ColorUtils.fromBytes(171, 166, 170, 255)),
            new TintedOption(16, ColorUtils.fromBytes(233, 191, 141, 255)),
            new TintedOption(17, ColorUtils.fromBytes(176, 138, 110, 255)),
            new TintedOption(1, ColorUtils.fromBytes(216, 200, 185, 255)),
            new TintedOption(3, ColorUtils.fromBytes(61, 63, 66, 255)),
            new TintedOption(20, ColorUtils.fromBytes(178, 184, 196, 255)),
            new TintedOption(21, ColorUtils.fromBytes(201, 172, 143, 255)),
            new TintedOption(22, ColorUtils.fromBytes(48, 94, 83, 255)),
            new TintedOption(23, ColorUtils.fromBytes(175, 150, 147, 255)),
            new TintedOption(24, ColorUtils.fromBytes(176, 99, 108, 255)),
            new TintedOption(25, ColorUtils.fromBytes(204, 205, 194, 255)),
            new TintedOption(26, ColorUtils.fromBytes(219, 209, 179, 255)),
            new TintedOption(6, ColorUtils.fromBytes(156, 101, 106, 255)),
            new TintedOption(28, ColorUtils.fromBytes(152, 165, 159, 255)),
            new TintedOption(29, ColorUtils.fromBytes(226, 181, 132, 255)),
            new TintedOption(30, ColorUtils.fromBytes(197, 162, 171, 255)),
            new TintedOption(31, ColorUtils.fromBytes(190, 164, 116, 255)),
            new TintedOption(4, ColorUtils.fromBytes(250, 250, 250, 255)),
            new TintedOption(5, ColorUtils.fromBytes(91, 77, 58, 255)),
            new TintedOption(7, ColorUtils.fromBytes(111, 119, 137, 255)),
            new TintedOption(34, ColorUtils.fromBytes(200, 133, 106, 255)),
            new TintedOption(35, ColorUtils.fromBytes(139, 193, 168, 255)),
    };

    /**
     * Multiplies the per-floor height in getAngle and is saved under "f". It is not range-checked,
     * so 0 gives a flat footprint with no wall height.
     */
    private int mFloors = 1;
    /**
     * Selects the smaller per-floor height in getAngle (3.4 instead of 7.0), and, through the same
     * "d" property, layer 1 in defaultLayer.
     */
    private boolean mDetail = false;
    /**
     * Only gates renderShadow. It is independent of hasShadow, which depends solely on the wall
     * type.
     */
    private boolean mShadows = true;
    /**
     * Both types are null until the constructor assigns them. updateBounds skips its work while
     * either is null.
     */
    private RoofType mRoofType;
    private WallType mWallType;

    /**
     * Defaults are picked by array position, so reordering the palettes changes the colour of new
     * houses and of loaded data that lacks "rc" or "wc".
     */
    private TintedOption mRoofColor = roofColors[6];
    private TintedOption mSideColor = wallColors[9];

    /**
     * Per-house data created by the current wall type's createSideData. Among the wall types, only
     * OFFICE returns an array: its own copy of the office texture region at index 0.
     */
    private Object[] mSideData;
    /**
     * Wall face tints written by WallType.drawShadow and read by the wall draw methods. The hipped
     * roof types also use them to paint roof faces that are switched off.
     */
    private Color mSide1Color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    private Color mSide2Color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    /**
     * Vertex buffers for the two wall faces that meet at the corner with the largest y. They are
     * refilled by the wall type's buildGeometry.
     */
    private float[] mSide1Verts = RoadRenderer.createQuadBuffer();
    private float[] mSide2Verts = RoadRenderer.createQuadBuffer();

    /**
     * Roof buffers are reallocated only when the roof type changes. For the hipped types,
     * mRoofData holds four Booleans (face on or off), mRoofVerts holds four quads and mRoofColors
     * holds four tints, all indexed by the same TOP_n constant.
     */
    private Object[] mRoofData;
    private float[][] mRoofVerts;
    private Color[] mRoofColors;

    /**
     * The roof type is set before the wall type, so the first updateShadow runs with mWallType
     * still null. That is the case updateBounds is written to skip.
     */
    public House(Scene scene) {
        super(scene);
        setRoofType(RoofType.FLAT);
        attach(WallType.FLAT);
        setRenderMask(24);
    }

    /**
     * Overload taking a wall type: it assigns the type and then rebuilds the shading. It is
     * unrelated to attach(Element) below, which calls it.
     */
    public void attach(WallType wallType) {
        assignWallType(wallType);
        updateShadow();
    }

    /**
     * The side data is reallocated only on an actual change, so re-assigning the same type keeps
     * OFFICE's texture copy. No updateShadow is called here, which lets loadState assign several
     * values and refresh once.
     */
    public void assignWallType(WallType type) {
        if (mWallType != type) {
            mWallType = type;
            mSideData = type.createSideData();
        }
    }

    /**
     * Returns the current wall type. attach(Element) uses it to copy walls from another house.
     */
    public WallType centerCorners() {
        return mWallType;
    }

    public void setRoofType(RoofType roofType) {
        assignRoofType(roofType);
        updateShadow();
    }

    /**
     * A type change replaces all three roof arrays. For HIPPED and HIPPED_2 the fresh mRoofData
     * turns every face back on, so face flags survive only when the same type is assigned again.
     * Callers that copy flags must therefore set them after the type.
     */
    public void assignRoofType(RoofType type) {
        if (mRoofType != type) {
            mRoofType = type;
            mRoofColors = type.createColors();
            mRoofVerts = type.createVerts();
            mRoofData = type.createData();
        }
    }

    public RoofType getRoofType() {
        return mRoofType;
    }

    /**
     * Calls no updateShadow, because the flag is consulted only when renderShadow runs.
     */
    public void setShadows(boolean shadows) {
        mShadows = shadows;
    }

    public boolean hasShadows() {
        return mShadows;
    }

    @Override
    public void updateBounds() {
        if (mRoofType != null && mWallType != null) {
            super.updateBounds();
        }
    }

    /**
     * The order matters. Colours and types are read first, then the roof type's own keys are read
     * into the mRoofData that assignRoofType has just allocated, and updateShadow runs once at the
     * end. Each missing key keeps the current field value.
     */
    @Override
    public void loadState(IdMap<Integer> mapping, PropertyMap properties) {
        super.loadState(mapping, properties);

        mDetail = properties.getBoolean("d", mDetail);
        mFloors = properties.getInt("f", mFloors);

        // A missing "rc" reuses the current colour's id, so the lookup returns the same entry.
        mRoofColor = TintedOption.findById(roofColors, properties.getInt("rc", mRoofColor.getId()));
        // A missing "rt" passes -1, which RoofType.resolve maps to FLAT.
        assignRoofType(RoofType.resolve(properties.getInt("rt", -1)));

        mSideColor = TintedOption.findById(wallColors, properties.getInt("wc", mSideColor.getId()));
        // A missing "wt" likewise resolves to FLAT here before the block below settles the final
        // wall type.
        assignWallType(WallType.resolve(properties.getInt("wt", -1)));

        // Without a stored wall type the "w" flag decides between flat walls and none
        if (!properties.containsKey("wt")) {
            // For example, data with "w" = false and no "wt" ends up with WallType.NONE, so
            // hasShadow returns false for that house.
            if (properties.getBoolean("w", true)) {
                assignWallType(WallType.FLAT);
            } else {
                assignWallType(WallType.NONE);
            }
        }

        mShadows = properties.getBoolean("s", mShadows);

        // This must follow assignRoofType. For a hipped roof it fills "rp0" to "rp3" into the new
        // face flags, with each face defaulting to on. For FLAT it does nothing.
        mRoofType.readProperties(this, properties);

        updateShadow();
    }

    /**
     * Reads the raw "d" property rather than mDetail, defaulting to false: detail houses go to
     * layer 1 and others to layer 0.
     */
    @Override
    protected int defaultLayer(PropertyMap properties) {
        if (properties.getBoolean("d", false)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Every key read by loadState except "w" is written back. The roof type adds its own face keys
     * at the end.
     */
    @Override
    public void saveState(PropertyMap properties) {
        super.saveState(properties);

        properties.putLogged("f", mFloors);

        properties.putLogged("rc", mRoofColor.getId());
        properties.putLogged("rt", mRoofType.getId());

        properties.putLogged("wc", mSideColor.getId());
        // "wt" is always written, so the "w" fallback in loadState applies only to data saved
        // without a wall type.
        properties.putLogged("wt", mWallType.getId());

        properties.putLogged("d", mDetail);
        properties.putLogged("s", mShadows);

        mRoofType.writeProperties(this, properties);
    }

    /**
     * The shadow is refreshed on every call. The two-argument drawShadow with the debug flag is
     * called only when the context is in debug mode.
     */
    @Override
    public void drawDebug(RenderContext context) {
        refreshShadow(context);

        if (context.isDebug()) {
            drawShadow(context, true);
        }
    }

    @Override
    protected void renderShadow(RenderContext context, boolean debug) {
        // Drawing of this house's cast shadow is skipped entirely when shadows are switched off.
        // The refresh in drawDebug still runs.
        if (mShadows) {
            super.renderShadow(context, debug);
        }
    }

    @Override
    public void drawShadow(RenderContext context) {
        // Delegates straight to render.
        render(context);
    }

    @Override
    protected void drawBody2(RenderContext context) {
        // Wall faces, using the current wall type. With NONE this draws nothing.
        mWallType.draw(context, this);
    }

    @Override
    protected void drawFront(RenderContext context) {
        // Roof faces, using the current roof type.
        mRoofType.draw(context, this);
    }

    @Override
    public float getAngle() {
        // Used throughout as the height of the walls and as the upward offset of the roof. For
        // example, 3 floors give 3 × 7.0 = 21.0, or 3 × 3.4 = 10.2 in detail mode. Every geometry
        // builder subtracts it from y to lift the roof and the wall tops.
        return mFloors * (mDetail ? 3.4f : 7.0f);
    }

    public int getFloors() {
        return mFloors;
    }

    /**
     * Calls refresh rather than updateShadow, so the wall quads, roof quads and bounding box are
     * rebuilt for the new height.
     */
    public void setFloors(int floors) {
        this.mFloors = floors;
        refresh();
    }

    @Override
    protected boolean hasShadow() {
        // Only houses without walls report no shadow.
        return mWallType != WallType.NONE;
    }

    public boolean isDetail() {
        return mDetail;
    }

    public void setDetail(boolean detail) {
        this.mDetail = detail;
        updateShadow();
    }

    @Override
    protected void refresh() {
        // Bounds go first so the corners are current before the wall type and then the roof type
        // build their quads from them.
        super.refreshBounds(false);
        mWallType.buildGeometry(this);
        mRoofType.buildGeometry(this);

        // HIPPED_2 roofs get extra margin of the longer of the first two sides
        float roofOffset = mRoofType == RoofType.HIPPED_2 ? Math.max(AngleMath.distance(mCorner1, mCorner2), AngleMath.distance(mCorner2, mCorner3)) : 0.0f;

        // The box starts at the corner extremes picked with true, moved by 5 × height plus half
        // the roof offset in x and by height plus the full offset in y. Its size is measured from
        // that start to the extremes picked with false, plus 5 × height and the offset again. With
        // height 7 and no roof offset, the width exceeds the corners' x span by 70 and the height
        // exceeds their y span by 7.
        mBoundingBox.setPosition(
                GeometryUtils.findExtremeX(mCorners, true).x - (getAngle() * 5.0f) - (roofOffset / 2.0f),
                GeometryUtils.findExtremeY(mCorners, true).y - getAngle() - roofOffset);
        mBoundingBox.setSize(
                GeometryUtils.findExtremeX(mCorners, false).x - mBoundingBox.getX() + (getAngle() * 5.0f) + roofOffset,
                GeometryUtils.findExtremeY(mCorners, false).y - mBoundingBox.getY() + roofOffset);
    }

    @Override
    protected void setPool(TickState context) {
        // The type hooks run after the base step. They read the shade values the base keeps
        // (mSide1Shadow, mSide2Shadow, mVertShadows) and turn them into the tints used by draw.
        super.setPool(context);
        mWallType.drawShadow(context, this);
        mRoofType.drawShadow(context, this);
    }

    @Override
    protected void computeSideShadows(float shadowScale) {
        // Only SLOPED walls get their own shadow shape here. Every other wall type uses the base
        // computation.
        if (mWallType == WallType.SLOPED) {
            // The sign of shadowScale sets the direction. For example, height 7 and scale -0.5
            // give length -3.5, so the shadow reaches 3.5 to the left.
            float length = getAngle() * shadowScale;
            float pivotLift = 0.0f;

            final Segment pivot;

            // The shadow starts at the leftmost corner when cast to the left, else at the rightmost one
            if (shadowScale < 0) {
                // The comparisons are strict, so on equal x the earlier corner in the order 1, 2,
                // 3, 4 stays the pivot.
                Segment p = this.mCorner1;

                if (mCorner2.x < p.x) p = mCorner2;
                if (mCorner3.x < p.x) p = mCorner3;
                if (mCorner4.x < p.x) p = mCorner4;

                pivot = p;
            } else {
                Segment p = this.mCorner1;

                if (mCorner2.x > p.x) p = mCorner2;
                if (mCorner3.x > p.x) p = mCorner3;
                if (mCorner4.x > p.x) p = mCorner4;

                pivot = p;
            }

            // These are the corners on either side of the pivot, as returned by getNeighbor.
            final Segment neighbour1 = getNeighbor(pivot, -1);
            final Segment neighbour2 = getNeighbor(pivot, 1);

            final float height = getAngle();

            // Corners 2 and 3 do not extend sideways, while every other corner is pushed by
            // length. For example, with pivot corner 1, neighbour corner 4 and length -3.5, the
            // quad edge at corner 4 runs from x to x - 3.5.
            final float offset1 = (neighbour1 != mCorner3 && neighbour1 != mCorner2) ? length : 0.0f;
            final float offset2 = (neighbour2 != mCorner3 && neighbour2 != mCorner2) ? length : 0.0f;
            if (pivot == mCorner3 || pivot == mCorner2) {
                length = 0.0f;
            }

            // Corners 2 and 3 are shifted by the full height in y instead, matching the SLOPED
            // wall, whose tops at those corners sit at the base. For example, with height 7, a
            // neighbour that is corner 2 gets lift1 = -7 and offset1 = 0.
            final float lift1 = (neighbour1 != mCorner3 && neighbour1 != mCorner2) ? 0.0f : -height;
            final float lift2 = (neighbour2 != mCorner3 && neighbour2 != mCorner2) ? 0.0f : -height;
            if (pivot == mCorner3 || pivot == mCorner2) {
                pivotLift = -height;
            }

            // The first shadow quad runs from the pivot to neighbour1 and out along the shadow
            // direction. The second mirrors it on the neighbour2 side, so the two quads share the
            // pivot edge.
            RoadRenderer.fillQuadVerts(
                    Color.WHITE,
                    getSide1Texture(),
                    mVertsShadow1,
                    pivot.x, pivot.y + pivotLift,
                    neighbour1.x, neighbour1.y + lift1,
                    neighbour1.x + offset1, neighbour1.y + lift1,
                    pivot.x + length, pivot.y + pivotLift);

            RoadRenderer.fillQuadVerts(
                    Color.WHITE,
                    getSide2Texture(),
                    mVertsShadow2,
                    neighbour2.x, neighbour2.y + lift2,
                    pivot.x, pivot.y + pivotLift,
                    pivot.x + length, pivot.y + pivotLift,
                    neighbour2.x + offset2, neighbour2.y + lift2);

        } else {
            super.computeSideShadows(shadowScale);
        }
    }

    public void setTopFlags(
            boolean top1, boolean top2, boolean top3, boolean top4) {
        // For FLAT roofs the type ignores the flags. updateShadow still runs.
        mRoofType.setTopFlags(top1, top2, top3, top4, this);
        updateShadow();
    }

    /**
     * Face flags come from the roof type, so all four getters report false for FLAT.
     */
    public boolean isTop1() {
        return mRoofType.hasTop1(this);
    }

    public boolean isTop2() {
        return mRoofType.hasTop2(this);
    }

    public boolean isTop3() {
        return mRoofType.hasTop3(this);
    }

    public boolean isTop4() {
        return mRoofType.hasTop4(this);
    }

    /**
     * Only updateShadow runs here. The wall tints are recomputed from this colour in the next
     * setPool.
     */
    public void setSideColor(TintedOption color) {
        this.mSideColor = color;
        updateShadow();
    }

    public TintedOption getSideColor() {
        return mSideColor;
    }

    public void setRoofColor(TintedOption color) {
        this.mRoofColor = color;
        updateShadow();
    }

    public TintedOption getRoofColor() {
        return mRoofColor;
    }

    /**
     * Copies another house's look, size and rotation onto this one. Non-house elements get only
     * the base behaviour.
     */
    @Override
    public void attach(Element element) {
        super.attach(element);

        if (element instanceof House) {
            final House house = (House) element;

            // This is the WallType overload, not a recursive call to this method.
            attach(house.centerCorners());
            setRoofType(house.getRoofType());
            setSideColor(house.getSideColor());
            setRoofColor(house.getRoofColor());

            setDetail(house.isDetail());
            // setFloors refreshes geometry, so the later calls work from the copied height.
            setFloors(house.getFloors());
            // The flags are copied after setRoofType, because a type change reallocates mRoofData
            // with every face switched on.
            setTopFlags(house.isTop1(), house.isTop2(), house.isTop3(), house.isTop4());
            setShadows(house.hasShadows());

            // This element's own angle is negated before the difference below is taken from it.
            mAngleRotationVector.setAbsoluteAngle(-mAngleRotationVector.getAngle());

            // The source's side lengths, corner 1 to 2 and corner 2 to 3, become this element's
            // width and height at its current position.
            final float w = house.mCorner1.dst(house.mCorner2);
            final float h = house.mCorner2.dst(house.mCorner3);

            setRect(getX(), getY(), w, h);

            // Both angles go through Math.toRadians before AngleMath.angleDiffRadians, and that
            // difference is both stored and applied to the corners.
            float angle = (float) Math.toRadians(house.mAngleRotationVector.getAngle());
            angle = AngleMath.angleDiffRadians((float) Math.toRadians(this.mAngleRotationVector.getAngle()), angle);

            mAngleRotationVector.setAbsoluteAngle(angle);
            mAngleRotationVector.update();

            rotateCorners(angle);
        }
    }

    /**
     * Each constant supplies four hooks: createSideData when assigned, buildGeometry during
     * refresh, drawShadow during setPool, and draw for the body. The ids are what "wt" stores.
     */
    public enum WallType {
        FLAT(0, "TODO") {
            @Override
            void draw(RenderContext context, House house) {
                // Both faces are drawn with the tints computed in drawShadow.
                context.setColor(house.mSide1Color);
                RoadRenderer.fillVerts(context.getBatch(), 0.0f, 0.0f, house.mSide1Verts, Theme.getInstance().plainRegion);

                context.setColor(house.mSide2Color);
                RoadRenderer.fillVerts(context.getBatch(), 0.0f, 0.0f, house.mSide2Verts, Theme.getInstance().plainRegion);
            }

            @Override
            void buildGeometry(House house) {
                // Both wall quads hang from the corner with the largest y. The checks run from
                // corner 4 to corner 1 with a strict comparison, so on equal y the higher-numbered
                // corner stays.
                final float height = house.getAngle();

                Segment top = house.mCorner4;
                if (house.mCorner3.y > top.y) top = house.mCorner3;
                if (house.mCorner2.y > top.y) top = house.mCorner2;
                if (house.mCorner1.y > top.y) top = house.mCorner1;

                final Segment neighbour1 = house.getNeighbor(top, -1);
                final Segment neighbour2 = house.getNeighbor(top, 1);

                // Each face runs from the top corner to one neighbour and is lifted by height. For
                // example, top (10,20), neighbour (30,15) and height 7 give the quad (10,20),
                // (30,15), (30,8), (10,13).
                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mSide1Verts,
                        top.x, top.y,
                        neighbour1.x, neighbour1.y,
                        neighbour1.x, neighbour1.y - height,
                        top.x, top.y - height);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mSide2Verts,
                        top.x, top.y,
                        neighbour2.x, neighbour2.y,
                        neighbour2.x, neighbour2.y - height,
                        top.x, top.y - height);
            }

            @Override
            void drawShadow(TickState context, House house) {
                // The side shade is reduced by 0.05 before brightening. For example, a shade of
                // 0.2 passes 0.15 to brightenInto. SLOPED and OFFICE reuse this.
                ColorUtils.brightenInto(house.mSideColor.getBaseColor(), house.mSide1Shadow - 0.05f, house.mSide1Color);
                ColorUtils.brightenInto(house.mSideColor.getBaseColor(), house.mSide2Shadow - 0.05f, house.mSide2Color);
            }

            @Override
            Object[] createSideData() {
                return null;
            }
        },

        OFFICE(1, "TODO") {
            // Index of the texture copy in mSideData.
            int TEXTURE = 0;

            @Override
            Object[] createSideData() {
                // A copy of the theme's office region is made for each house, because
                // buildGeometry rewrites its V2 per floor count. Writing to the shared theme
                // region would change it for every house.
                return new Object[] {
                        new TextureRegion(Theme.getInstance().officeRegion)
                };
            }

            @Override
            void draw(RenderContext context, House house) {
                // Uses FLAT's tints and the wall buffers filled below.
                FLAT.draw(context, house);
            }

            @Override
            void buildGeometry(House house) {
                final TextureRegion texture = (TextureRegion) house.mSideData[TEXTURE];

                // Repeat the office texture once per floor
                texture.setV2(Theme.getInstance().officeRegion.getV() - (Theme.getInstance().officeRegion.getV() - Theme.getInstance().officeRegion.getV2()) * house.mFloors);

                final float height = house.getAngle();

                Segment top = house.mCorner4;
                if (house.mCorner3.y > top.y) top = house.mCorner3;
                if (house.mCorner2.y > top.y) top = house.mCorner2;
                if (house.mCorner1.y > top.y) top = house.mCorner1;

                final Segment neighbour1 = house.getNeighbor(top, -1);
                final Segment neighbour2 = house.getNeighbor(top, 1);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        texture,
                        house.mSide1Verts,
                        top.x, top.y,
                        neighbour1.x, neighbour1.y,
                        neighbour1.x, neighbour1.y - height,
                        top.x, top.y - height);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        texture,
                        house.mSide2Verts,
                        top.x, top.y,
                        neighbour2.x, neighbour2.y,
                        neighbour2.x, neighbour2.y - height,
                        top.x, top.y - height);
            }

            @Override
            void drawShadow(TickState context, House house) {
                FLAT.drawShadow(context, house);
            }
        },

        /**
         * Same draw and shading as FLAT, but the wall height falls to zero at corners 2 and 3.
         */
        SLOPED(3, "TODO") {
            @Override
            void draw(RenderContext context, House house) {
                context.setColor(house.mSide1Color);
                RoadRenderer.fillVerts(context.getBatch(), 0.0f, 0.0f, house.mSide1Verts, Theme.getInstance().plainRegion);

                context.setColor(house.mSide2Color);
                RoadRenderer.fillVerts(context.getBatch(), 0.0f, 0.0f, house.mSide2Verts, Theme.getInstance().plainRegion);
            }

            @Override
            void buildGeometry(House house) {
                final float height = house.getAngle();

                Segment top = house.mCorner4;
                if (house.mCorner3.y > top.y) top = house.mCorner3;
                if (house.mCorner2.y > top.y) top = house.mCorner2;
                if (house.mCorner1.y > top.y) top = house.mCorner1;

                final Segment neighbour1 = house.getNeighbor(top, -1);
                final Segment neighbour2 = house.getNeighbor(top, 1);

                // Corners 2 and 3 are the low end of the slope
                final float s1 = (neighbour1 == house.mCorner3 || neighbour1 == house.mCorner2) ? height : 0.0f;
                final float s2 = (neighbour2 == house.mCorner3 || neighbour2 == house.mCorner2) ? height : 0.0f;
                // For example, with top corner 1, neighbour1 corner 4 and neighbour2 corner 2: s3
                // = s1 = 0 and s2 = height. The side-2 quad's two points at corner 2 then coincide
                // and it becomes a triangle, while side 1 stays a full wall.
                final float s3 = (top == house.mCorner3 || top == house.mCorner2) ? height : 0.0f;

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mSide1Verts,
                        top.x, top.y - s3,
                        neighbour1.x, neighbour1.y - s1,
                        neighbour1.x, neighbour1.y - height,
                        top.x, top.y - height);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mSide2Verts,
                        top.x, top.y - s3,
                        neighbour2.x, neighbour2.y - s2,
                        neighbour2.x, neighbour2.y - height,
                        top.x, top.y - height);
            }

            @Override
            void drawShadow(TickState context, House house) {
                FLAT.drawShadow(context, house);
            }

            @Override
            Object[] createSideData() {
                return null;
            }
        },

        /**
         * Every hook is empty, so no walls are built, tinted or drawn, and hasShadow in House
         * reports false for this type.
         */
        NONE(2, "TODO") {
            @Override
            void drawShadow(TickState context, House house) {}

            @Override
            void buildGeometry(House house) {}

            @Override
            void draw(RenderContext context, House house) {}

            @Override
            Object[] createSideData() {
                return null;
            }
        };

        /**
         * Persisted under "wt". Ids need not follow declaration order.
         */
        private final int mId;

        /**
         * Looked up through Strings.get in getName.
         */
        private final String mNameKey;

        WallType(int id, String nameKey) {
            mId = id;
            mNameKey = nameKey;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return Strings.get(mNameKey);
        }

        /**
         * Unknown ids fall back to FLAT, and so does -1, which loadState passes when "wt" is
         * absent.
         */
        public static WallType resolve(int id) {
            if (id == FLAT.getId()) return FLAT;
            if (id == OFFICE.getId()) return OFFICE;
            if (id == NONE.getId()) return NONE;
            if (id == SLOPED.getId()) return SLOPED;

            return FLAT;
        }

        abstract void drawShadow(TickState context, House house);

        abstract void buildGeometry(House house);

        abstract void draw(RenderContext context, House house);

        abstract Object[] createSideData();
    }

    /**
     * Each constant allocates its own data, vertex and colour arrays in assignRoofType. The sizes
     * of those arrays must match the indexes its hooks use. The ids are stored under "rt".
     */
    public enum RoofType {
        FLAT(0, "TODO!") {
            // Index into both mRoofColors and mRoofVerts, which hold one entry each for this type.
            int COLOR = 0;

            int VERT = 0;

            @Override
            float[][] createVerts() {
                return new float[][] {
                        RoadRenderer.createQuadBuffer()
                };
            }

            @Override
            Color[] createColors() {
                return new Color[] {
                        new Color()
                };
            }

            @Override
            void draw(RenderContext context, House house) {
                context.setColor(house.mRoofColors[COLOR]);

                RoadRenderer.fillVerts(
                        context.getBatch(),
                        0.0f, 0.0f,
                        house.mRoofVerts[VERT],
                        Theme.getInstance().plainRegion);
            }

            @Override
            void buildGeometry(House house) {
                // The tint is set at geometry time rather than in drawShadow, so it changes with
                // the floor count but not with shading. For example, 5 floors brighten the roof
                // colour by 0.03.
                ColorUtils.brightenInto(house.mRoofColor.getBaseColor(),
                        (0.006f * house.mFloors),
                        house.mRoofColors[COLOR]);

                float height = house.getAngle();

                // The roof is the footprint moved up by the wall height.
                RoadRenderer.fillQuadVerts(house.mRoofColors[COLOR],
                        Theme.getInstance().plainRegion,
                        house.mRoofVerts[VERT],
                        house.mCorner1.x, house.mCorner1.y - height,
                        house.mCorner2.x, house.mCorner2.y - height,
                        house.mCorner3.x, house.mCorner3.y - height,
                        house.mCorner4.x, house.mCorner4.y - height);
            }

            @Override
            void drawShadow(TickState context, House house) {
            }

            @Override
            Object[] createData() {
                return null;
            }
        },
        HIPPED(1, "TODO!") {
            // These scratch vectors are held by the enum constant and shared by every house with
            // this roof. Each buildGeometry call overwrites them before use, so no value carries
            // over between calls.
            Vector2 POS_A = new Vector2();
            Vector2 POS_B = new Vector2();
            Vector2 POS_TMP = new Vector2();

            // Face indexes into mRoofData, mRoofVerts and mRoofColors. They are also the suffixes
            // of the "rp0" to "rp3" property keys.
            int TOP_1 = 0;
            int TOP_2 = 1;
            int TOP_3 = 2;
            int TOP_4 = 3;

            @Override
            float[][] createVerts() {
                return new float[][] {
                        RoadRenderer.createQuadBuffer(),
                        RoadRenderer.createQuadBuffer(),
                        RoadRenderer.createQuadBuffer(),
                        RoadRenderer.createQuadBuffer()
                };
            }

            @Override
            Color[] createColors() {
                return new Color[] {
                        new Color(1.0f, 1.0f, 1.0f, 1.0f),
                        new Color(1.0f, 1.0f, 1.0f, 1.0f),
                        new Color(1.0f, 1.0f, 1.0f, 1.0f),
                        new Color(1.0f, 1.0f, 1.0f, 1.0f)
                };
            }

            @Override
            Object[] createData() {
                // New hipped roofs start with all four faces on.
                return new Object[] {true, true, true, true};
            }

            @Override
            void draw(RenderContext context, House house) {
                // A face that is switched off is filled with the wall tint of the matching side,
                // using the side indexes from the base class. It is drawn before the enabled
                // faces, which are painted over it in roof tints.
                if (!((Boolean) house.mRoofData[house.mSide1ShadowIndex])) {
                    context.setColor(house.mSide1Color);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[house.mSide1ShadowIndex],
                            Theme.getInstance().plainRegion);
                }

                if (!((Boolean) house.mRoofData[house.mSide2ShadowIndex])) {
                    context.setColor(house.mSide2Color);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[house.mSide2ShadowIndex],
                            Theme.getInstance().plainRegion);
                }

                if (hasTop1(house)) {
                    context.setColor(house.mRoofColors[TOP_1]);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[TOP_1],
                            Theme.getInstance().plainRegion);
                }

                if (hasTop2(house)) {
                    context.setColor(house.mRoofColors[TOP_2]);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[TOP_2],
                            Theme.getInstance().plainRegion);
                }

                if (hasTop3(house)) {
                    context.setColor(house.mRoofColors[TOP_3]);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[TOP_3],
                            Theme.getInstance().plainRegion);
                }

                if (hasTop4(house)) {
                    context.setColor(house.mRoofColors[TOP_4]);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[TOP_4],
                            Theme.getInstance().plainRegion);
                }
            }

            @Override
            void drawShadow(TickState context, House house) {
                // Each face tint is the roof base colour brightened by the shade value at the same
                // index.
                ColorUtils.brightenInto(house.mRoofColor.getBaseColor(),
                        house.mVertShadows[0],
                        house.mRoofColors[TOP_1]);

                ColorUtils.brightenInto(house.mRoofColor.getBaseColor(),
                        house.mVertShadows[1],
                        house.mRoofColors[TOP_2]);

                ColorUtils.brightenInto(house.mRoofColor.getBaseColor(),
                        house.mVertShadows[2],
                        house.mRoofColors[TOP_3]);

                ColorUtils.brightenInto(house.mRoofColor.getBaseColor(),
                        house.mVertShadows[3],
                        house.mRoofColors[TOP_4]);
            }

            @Override
            void buildGeometry(House house) {
                float angle = house.getAngle();

                boolean top1 = hasTop1(house);
                boolean top2 = hasTop2(house);
                boolean top3 = hasTop3(house);
                boolean top4 = hasTop4(house);

                // distA is the side from corner 1 to corner 4 and distB the side from corner 4 to
                // corner 3. POS_A and POS_B become the two ends of the ridge.
                float distA = AngleMath.distance(house.mCorner1, house.mCorner4);
                float distB = AngleMath.distance(house.mCorner4, house.mCorner3);

                // The ridge runs along the longer side unless the sloped faces on that side are both off
                boolean op = distB > distA;

                // For example, if distB > distA but faces 1 and 3 are both off, op flips to false
                // and the ridge runs the other way.
                if (op ? !top1 && !top3 : !top2 && !top4) {
                    op = !op;
                }

                if (op) {
                    // POS_TMP is half of distA, pointing from corner 4 toward corner 3. It pulls
                    // each ridge end inward so the end faces slope at the same run as the sides.
                    POS_TMP.set(house.mCorner3).sub(house.mCorner4).setLength(distA / 2.0f);

                    // With both long faces on, the ridge end sits midway across the short side.
                    // With only face 1 on it sits on corner 4, and otherwise on corner 1, so the
                    // missing face collapses to that edge.
                    if (top1 && top3) {
                        POS_A.set(house.mCorner1)
                                .sub(house.mCorner4)
                                .scl(0.5f)
                                .add(house.mCorner4);
                    } else if (top1) {
                        POS_A.set(house.mCorner4);
                    } else {
                        POS_A.set(house.mCorner1);
                    }

                    // Vector2.Zero is read only by add, so a disabled face leaves POS_A where it
                    // is.
                    POS_A.add(top4 ? POS_TMP : Vector2.Zero);

                    if (top1 && top3) {
                        POS_B.set(house.mCorner2)
                                .sub(house.mCorner3)
                                .scl(0.5f)
                                .add(house.mCorner3);
                    } else if (top1) {
                        POS_B.set(house.mCorner3);
                    } else {
                        POS_B.set(house.mCorner2);
                    }

                    POS_B.sub(top2 ? POS_TMP : Vector2.Zero);

                    // Both ridge ends are raised by a tenth of the short side. For corners 1
                    // (0,0), 2 (40,0), 3 (40,20) and 4 (0,20) with all faces on, distA = 20, distB
                    // = 40 and op is true. POS_TMP is (10,0), and the ridge runs from (10,8) to
                    // (30,8).
                    POS_A.add(0.0f, -distA * 0.1f);
                    POS_B.add(0.0f, -distA * 0.1f);
                } else {
                    // This branch mirrors the one above with the axes swapped: POS_TMP is half of
                    // distB, pointing from corner 1 toward corner 4, and faces 2 and 4 decide
                    // where the ridge ends sit.
                    POS_TMP.set(house.mCorner4).sub(house.mCorner1).setLength(distB / 2.0f);

                    if (top2 && top4) {
                        POS_A.set(house.mCorner2)
                                .sub(house.mCorner1)
                                .scl(0.5f)
                                .add(house.mCorner1);
                    } else if (top2) {
                        POS_A.set(house.mCorner1);
                    } else {
                        POS_A.set(house.mCorner2);
                    }

                    POS_A.add(top1 ? POS_TMP : Vector2.Zero);

                    if (top2 && top4) {
                        POS_B.set(house.mCorner3)
                                .sub(house.mCorner4)
                                .scl(0.5f)
                                .add(house.mCorner4);
                    } else if (top2) {
                        POS_B.set(house.mCorner4);
                    } else {
                        POS_B.set(house.mCorner3);
                    }

                    POS_B.sub(top3 ? POS_TMP : Vector2.Zero);

                    POS_A.add(0.0f, -distB * 0.1f);
                    POS_B.add(0.0f, -distB * 0.1f);
                }

                // Every face is a quad lifted by the wall height. When op is true, faces 1 and 3
                // are trapezoids along the ridge and faces 2 and 4 repeat one ridge point to form
                // end triangles. In the example above, face 1 is (0,0), (40,0), (30,8), (10,8) and
                // face 2 is (40,0), (40,20), (30,8), (30,8), each minus height.
                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mRoofVerts[TOP_1],
                        house.mCorner1.x, house.mCorner1.y - angle,
                        house.mCorner2.x, house.mCorner2.y - angle,
                        (op ? POS_B : POS_A).x, (op ? POS_B : POS_A).y - angle,
                        POS_A.x, POS_A.y - angle);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mRoofVerts[TOP_2],
                        house.mCorner2.x, house.mCorner2.y - angle,
                        house.mCorner3.x, house.mCorner3.y - angle,
                        POS_B.x, POS_B.y - angle,
                        (op ? POS_B : POS_A).x, (op ? POS_B : POS_A).y - angle);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mRoofVerts[TOP_3],
                        house.mCorner4.x, house.mCorner4.y - angle,
                        (op ? POS_A : POS_B).x, (op ? POS_A : POS_B).y - angle,
                        POS_B.x, POS_B.y - angle,
                        house.mCorner3.x, house.mCorner3.y - angle);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mRoofVerts[TOP_4],
                        house.mCorner4.x, house.mCorner4.y - angle,
                        house.mCorner1.x, house.mCorner1.y - angle,
                        POS_A.x, POS_A.y - angle,
                        (op ? POS_A : POS_B).x, (op ? POS_A : POS_B).y - angle);
            }

            // Here, the House parameter is the house whose flags are stored. Its mRoofData must
            // have been created by this type.
            @Override
            void setTopFlags(boolean top1, boolean top2, boolean top3, boolean top4, House type) {
                type.mRoofData[TOP_1] = top1;
                type.mRoofData[TOP_2] = top2;
                type.mRoofData[TOP_3] = top3;
                type.mRoofData[TOP_4] = top4;
            }

            @Override
            boolean hasTop1(House type) {
                // The cast relies on createData having filled every slot with a Boolean.
                return (Boolean) type.mRoofData[TOP_1];
            }

            @Override
            boolean hasTop2(House type) {
                return (Boolean) type.mRoofData[TOP_2];
            }

            @Override
            boolean hasTop3(House type) {
                return (Boolean) type.mRoofData[TOP_3];
            }

            @Override
            boolean hasTop4(House type) {
                return (Boolean) type.mRoofData[TOP_4];
            }

            @Override
            void readProperties(House type, PropertyMap properties) {
                // Missing "rp" keys turn the face on.
                setTopFlags(
                        properties.getBoolean("rp" + TOP_1, true),
                        properties.getBoolean("rp" + TOP_2, true),
                        properties.getBoolean("rp" + TOP_3, true),
                        properties.getBoolean("rp" + TOP_4, true),
                        type);
            }

            @Override
            void writeProperties(House type, PropertyMap properties) {
                properties.putLogged("rp" + TOP_1, hasTop1(type));
                properties.putLogged("rp" + TOP_2, hasTop2(type));
                properties.putLogged("rp" + TOP_3, hasTop3(type));
                properties.putLogged("rp" + TOP_4, hasTop4(type));
            }
        },
        HIPPED_2(2, "TODO!") {
            // These are separate scratch vectors, held by this constant and shared by every house
            // with this roof.
            Vector2 POS_A = new Vector2();
            Vector2 POS_B = new Vector2();
            Vector2 POS_TMP = new Vector2();

            int TOP_1 = 0;
            int TOP_2 = 1;
            int TOP_3 = 2;
            int TOP_4 = 3;

            @Override
            float[][] createVerts() {
                return new float[][] {
                        RoadRenderer.createQuadBuffer(),
                        RoadRenderer.createQuadBuffer(),
                        RoadRenderer.createQuadBuffer(),
                        RoadRenderer.createQuadBuffer()
                };
            }

            @Override
            Color[] createColors() {
                return new Color[] {
                        new Color(1.0f, 1.0f, 1.0f, 1.0f),
                        new Color(1.0f, 1.0f, 1.0f, 1.0f),
                        new Color(1.0f, 1.0f, 1.0f, 1.0f),
                        new Color(1.0f, 1.0f, 1.0f, 1.0f)
                };
            }

            @Override
            Object[] createData() {
                return new Object[] {true, true, true, true};
            }

            @Override
            void draw(RenderContext context, House house) {
                if (!((Boolean) house.mRoofData[house.mSide1ShadowIndex])) {
                    context.setColor(house.mSide1Color);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[house.mSide1ShadowIndex],
                            Theme.getInstance().plainRegion);
                }

                if (!((Boolean) house.mRoofData[house.mSide2ShadowIndex])) {
                    context.setColor(house.mSide2Color);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[house.mSide2ShadowIndex],
                            Theme.getInstance().plainRegion);
                }

                if (hasTop1(house)) {
                    context.setColor(house.mRoofColors[TOP_1]);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[TOP_1],
                            Theme.getInstance().plainRegion);
                }

                if (hasTop2(house)) {
                    context.setColor(house.mRoofColors[TOP_2]);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[TOP_2],
                            Theme.getInstance().plainRegion);
                }

                if (hasTop3(house)) {
                    context.setColor(house.mRoofColors[TOP_3]);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[TOP_3],
                            Theme.getInstance().plainRegion);
                }

                if (hasTop4(house)) {
                    context.setColor(house.mRoofColors[TOP_4]);

                    RoadRenderer.fillVerts(
                            context.getBatch(),
                            0.0f, 0.0f,
                            house.mRoofVerts[TOP_4],
                            Theme.getInstance().plainRegion);
                }
            }

            @Override
            void drawShadow(TickState context, House house) {
                ColorUtils.brightenInto(house.mRoofColor.getBaseColor(),
                        house.mVertShadows[0],
                        house.mRoofColors[TOP_1]);

                ColorUtils.brightenInto(house.mRoofColor.getBaseColor(),
                        house.mVertShadows[1],
                        house.mRoofColors[TOP_2]);

                ColorUtils.brightenInto(house.mRoofColor.getBaseColor(),
                        house.mVertShadows[2],
                        house.mRoofColors[TOP_3]);

                ColorUtils.brightenInto(house.mRoofColor.getBaseColor(),
                        house.mVertShadows[3],
                        house.mRoofColors[TOP_4]);
            }

            @Override
            void buildGeometry(House house) {
                float angle = house.getAngle();

                boolean top1 = hasTop1(house);
                boolean top2 = hasTop2(house);
                boolean top3 = hasTop3(house);
                boolean top4 = hasTop4(house);

                float distA = AngleMath.distance(house.mCorner1, house.mCorner4);
                float distB = AngleMath.distance(house.mCorner4, house.mCorner3);

                // The ridge first leaves the longer side if either face on it is off, then flips
                // back if both faces on the chosen side are off. For example, with distB > distA
                // and only face 3 off, op goes from true to false, and it stays false while faces
                // 2 and 4 are on.
                boolean op = distB > distA;
                if (op ? !top1 || !top3 : (!top4 || !top2)) op = !op;

                if (op ? (!top1 && !top3) : (!top2 && !top4)) op = !op;

                if (op) {
                    POS_TMP.set(house.mCorner3).sub(house.mCorner4).setLength(distA / 2.0f);

                    if (top1 && top3) {
                        POS_A.set(house.mCorner1)
                                .sub(house.mCorner4)
                                .scl(0.5f)
                                .add(house.mCorner4);
                    } else if (top1) {
                        POS_A.set(house.mCorner4);
                    } else {
                        POS_A.set(house.mCorner1);
                    }

                    // Where HIPPED passes Vector2.Zero for a disabled face, this type applies POS_TMP
                    // through the other method instead.
                    if (top4) POS_A.add(POS_TMP);
                    else POS_A.sub(POS_TMP);

                    if (top1 && top3) {
                        POS_B.set(house.mCorner2)
                                .sub(house.mCorner3)
                                .scl(0.5f)
                                .add(house.mCorner3);
                    } else if (top1) {
                        POS_B.set(house.mCorner3);
                    } else {
                        POS_B.set(house.mCorner2);
                    }

                    // For example, with the rectangle from HIPPED and only face 2 off, POS_B
                    // becomes (40,10) + (10,0) = (50,10), which lies outside the corners. The
                    // HIPPED_2 margin in refresh accounts for ridge points like this.
                    if (top2) POS_B.sub(POS_TMP);
                    else POS_B.add(POS_TMP);

                    // Same lift as HIPPED: a tenth of the short side.
                    POS_A.add(0.0f, -distA * 0.1f);
                    POS_B.add(0.0f, -distA * 0.1f);
                } else {
                    // This branch mirrors the one above with the axes swapped, and it again moves
                    // a ridge end outward where HIPPED would leave it in place.
                    POS_TMP.set(house.mCorner4).sub(house.mCorner1).setLength(distB / 2.0f);

                    if (top2 && top4) {
                        POS_A.set(house.mCorner2)
                                .sub(house.mCorner1)
                                .scl(0.5f)
                                .add(house.mCorner1);
                    } else if (top2) {
                        POS_A.set(house.mCorner1);
                    } else {
                        POS_A.set(house.mCorner2);
                    }

                    if (top1) POS_A.add(POS_TMP);
                    else POS_A.sub(POS_TMP);

                    if (top2 && top4) {
                        POS_B.set(house.mCorner3)
                                .sub(house.mCorner4)
                                .scl(0.5f)
                                .add(house.mCorner4);
                    } else if (top2) {
                        POS_B.set(house.mCorner4);
                    } else {
                        POS_B.set(house.mCorner3);
                    }

                    // When face 3 is off, POS_B moves outward by POS_TMP, past corner 3 or corner
                    // 4.
                    if (top3) POS_B.sub(POS_TMP);
                    else POS_B.add(POS_TMP);

                    POS_A.add(0.0f, -distB * 0.1f);
                    POS_B.add(0.0f, -distB * 0.1f);
                }

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mRoofVerts[TOP_1],
                        house.mCorner1.x, house.mCorner1.y - angle,
                        house.mCorner2.x, house.mCorner2.y - angle,
                        (op ? POS_B : POS_A).x, (op ? POS_B : POS_A).y - angle,
                        POS_A.x, POS_A.y - angle);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mRoofVerts[TOP_2],
                        house.mCorner2.x, house.mCorner2.y - angle,
                        house.mCorner3.x, house.mCorner3.y - angle,
                        POS_B.x, POS_B.y - angle,
                        (op ? POS_B : POS_A).x, (op ? POS_B : POS_A).y - angle);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mRoofVerts[TOP_3],
                        house.mCorner4.x, house.mCorner4.y - angle,
                        (op ? POS_A : POS_B).x, (op ? POS_A : POS_B).y - angle,
                        POS_B.x, POS_B.y - angle,
                        house.mCorner3.x, house.mCorner3.y - angle);

                RoadRenderer.fillQuadVerts(
                        Color.WHITE,
                        Theme.getInstance().plainRegion,
                        house.mRoofVerts[TOP_4],
                        house.mCorner4.x, house.mCorner4.y - angle,
                        house.mCorner1.x, house.mCorner1.y - angle,
                        POS_A.x, POS_A.y - angle,
                        (op ? POS_A : POS_B).x, (op ? POS_A : POS_B).y - angle);
            }

            @Override
            void setTopFlags(boolean top1, boolean top2, boolean top3, boolean top4, House type) {
                type.mRoofData[TOP_1] = top1;
                type.mRoofData[TOP_2] = top2;
                type.mRoofData[TOP_3] = top3;
                type.mRoofData[TOP_4] = top4;
            }

            @Override
            boolean hasTop1(House type) {
                return (Boolean) type.mRoofData[TOP_1];
            }

            @Override
            boolean hasTop2(House type) {
                return (Boolean) type.mRoofData[TOP_2];
            }

            @Override
            boolean hasTop3(House type) {
                return (Boolean) type.mRoofData[TOP_3];
            }

            @Override
            boolean hasTop4(House type) {
                return (Boolean) type.mRoofData[TOP_4];
            }

            @Override
            void readProperties(House type, PropertyMap properties) {
                // Reads the same "rp0" to "rp3" keys as HIPPED, so flags saved under one hipped
                // type load into the other.
                setTopFlags(
                        properties.getBoolean("rp" + TOP_1, true),
                        properties.getBoolean("rp" + TOP_2, true),
                        properties.getBoolean("rp" + TOP_3, true),
                        properties.getBoolean("rp" + TOP_4, true),
                        type);
            }

            @Override
            void writeProperties(House type, PropertyMap properties) {
                properties.putLogged("rp" + TOP_1, hasTop1(type));
                properties.putLogged("rp" + TOP_2, hasTop2(type));
                properties.putLogged("rp" + TOP_3, hasTop3(type));
                properties.putLogged("rp" + TOP_4, hasTop4(type));
            }
        };

        /**
         * Persisted under "rt".
         */
        private final int mId;
        private final String mNameKey;

        RoofType(int id, String nameKey) {
            mId = id;
            mNameKey = nameKey;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return Strings.get(mNameKey);
        }

        /**
         * Unknown ids fall back to FLAT, and so does -1, which loadState passes when "rt" is
         * absent.
         */
        public static RoofType resolve(int id) {
            if (id == FLAT.getId()) return FLAT;
            if (id == HIPPED.getId()) return HIPPED;
            if (id == HIPPED_2.getId()) return HIPPED_2;

            return RoofType.FLAT;
        }

        /**
         * These defaults apply to FLAT: it writes and reads no face keys, reports every face as
         * off and ignores setTopFlags.
         */
        void writeProperties(House type, PropertyMap properties) {}

        void readProperties(House type, PropertyMap properties) {}

        boolean hasTop1(House type)          { return false; }
        boolean hasTop2(House type)          { return false; }
        boolean hasTop3(House type)          { return false; }
        boolean hasTop4(House type)          { return false; }

        void setTopFlags(
                boolean top1,
                boolean top2,
                boolean top3,
                boolean top4,
                House type) {}

        /**
         * The three create methods run together in assignRoofType and produce the per-house arrays
         * the remaining hooks index into.
         */
        abstract Object[] createData();
        abstract void drawShadow(TickState context, House type);
        abstract void buildGeometry(House type);
        abstract void draw(RenderContext context, House type);

        abstract float[][] createVerts();
        abstract Color[] createColors();
    }
}
