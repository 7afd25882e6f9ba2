/*
 * Cabin draws a fixed-size box building as three textured quads: a roof raised by a constant
 * height, and two walls that join base corners to their raised copies. refresh fills the vertex
 * buffers from the corners. setPool derives the wall tints from the shaded base color and the
 * per-side shadow factors. drawBody2 then paints the walls with those tints, and drawFront paints
 * the roof with the base color. Drawing the shadow pass simply reuses render.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.options.TintedOption;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * A small cabin-alike of a building
 *
 */
public class Cabin extends ShadowedQuad {
    /**
     * Base tint. Its base color tints the roof, and its shaded color is the source for both wall
     * tints computed in setPool.
     */
    private TintedOption mColor = new TintedOption(-1, ColorUtils.fromBytes(70, 70, 70, 255));
    private Color mSide1Color = new Color();
    private Color mSide2Color = new Color();

    public Cabin(Scene scene) {
        super(scene);
        // Pins the parent's shadow handling to the top face and to sides 1 and 2, instead of
        // leaving the choice to ShadowedQuad.
        mForcedTopShadow = true;
        mForcedShadowSide1 = 1;
        mForcedShadowSide2 = 2;
        /** Setup the basic corners */
        mCorner1.set(-30, -8);
        // The default footprint is 60 by 16 units, centred on the origin, with corners running
        // clockwise from the top-left.
        mCorner2.set(30, -8);
        mCorner3.set(30, 8);
        mCorner4.set(-30, 8);
        /** Setup control points for editor mode */
        setEditorPoints(new Segment[]{this, mAngleRotationVector});
        setLayer(24);
    }

    @Override
    public void drawDebug(RenderContext rc) {
        refreshShadow(rc);
        if (rc.shadowsEnabled()) {
            drawShadowBoxes(rc, false);
        }
    }

    @Override
    public void drawShadow(RenderContext rc) {
        render(rc);
    }

    @Override
    protected void drawBody2(RenderContext rc) {
        // Side 1
        rc.setColor(mSide1Color);
        RoadRenderer.drawQuad(rc.getBatch(), 0, 0, mVertsWall1,
                Theme.getInstance().cabinFront);

        // Side 2
        rc.setColor(mSide2Color);
        RoadRenderer.drawQuad(rc.getBatch(), 0, 0, mVertsWall2,
                Theme.getInstance().cabinSide);
    }

    @Override
    protected void drawFront(RenderContext rc) {
        rc.setColor(mColor.getBaseColor());
        RoadRenderer.drawQuad(rc.getBatch(), 0, 0, mVertsRoof,
                Theme.getInstance().cabinRoof);
    }

    /**
     * These buffers are allocated once, filled again on every refresh and only read by the draw
     * methods, so drawing allocates nothing.
     */
    private final float[] mVertsRoof = RoadRenderer.createQuadBuffer();
    private final float[] mVertsWall1 = RoadRenderer.createQuadBuffer();
    private final float[] mVertsWall2 = RoadRenderer.createQuadBuffer();

    @Override
    protected void refresh() {
        super.refresh();
        // hAngle is the building height (7) from getAngle. Subtracting it from y lifts a point up
        // the screen, so corner 1 at (-30, -8) becomes the roof point (-30, -15).
        float hAngle = getAngle();

        // Roof
        RoadRenderer.buildQuad(Color.WHITE, Theme.getInstance().cabinRoof,
                mVertsRoof,
                mCorner1.x, mCorner1.y - hAngle,
                mCorner2.x, mCorner2.y - hAngle,
                mCorner3.x, mCorner3.y - hAngle,
                mCorner4.x, mCorner4.y - hAngle);

        // Wall 1
        RoadRenderer.buildQuad(Color.WHITE, Theme.getInstance().cabinFront,
                mVertsWall1,
                mCorner3.x, mCorner3.y,
                mCorner4.x, mCorner4.y,
                mCorner4.x, mCorner4.y - hAngle,
                mCorner3.x, mCorner3.y - hAngle);

        // Wall 2
        RoadRenderer.buildQuad(Color.WHITE, Theme.getInstance().cabinSide,
                mVertsWall2,
                mCorner3.x, mCorner3.y,
                mCorner2.x, mCorner2.y,
                mCorner2.x, mCorner2.y - hAngle,
                mCorner3.x, mCorner3.y - hAngle);
    }

    @Override
    protected void setPool(TickState ps) {
        // The parent runs first so that any shadow factors it updates are current before the wall
        // tints are derived from them.
        super.setPool(ps);
        // Each wall tint is the shaded color brightened by that side's shadow factor, written into
        // a preallocated Color so nothing is allocated per tick.
        ColorUtils.brightenInto(mColor.getShadedColor(), mSide1Shadow, mSide1Color);
        ColorUtils.brightenInto(mColor.getShadedColor(), mSide2Shadow, mSide2Color);
    }

    @Override
    protected TextureRegion getSide1Texture() {
        // Textures handed to the parent's shadow drawing, one for each side and one for the top.
        return Theme.getInstance().cabinSide;
    }

    @Override
    protected TextureRegion getSide2Texture() {
        return Theme.getInstance().cabinFront;
    }

    @Override
    protected TextureRegion getTopTexture() {
        return Theme.getInstance().cabinRoof;
    }

    @Override
    protected boolean hasShadow() {
        return true;
    }

    @Override
    public float getAngle() {
        /** Height of the building */
        return 7;
    }

}
