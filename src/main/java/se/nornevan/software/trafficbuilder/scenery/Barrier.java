/*
 * Builds a two-point barrier prop and turns it into textured quads. Its end points are the element
 * itself and a second editable point. Moving the second point, changing the variant or loading
 * state runs onMoved. onMoved recomputes the texture extent, the side and top vertex buffers and
 * the bounding box from the current Variant, and marks the shadow buffer stale. The shadow quad is
 * rebuilt lazily during a shadow pass when the tick changes. Variants with a side texture draw
 * side and top in the overlay and only a shadow in drawTop; variants without one draw a flat top
 * in drawTop.
 */
package se.nornevan.software.trafficbuilder.scenery;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.ObjectCatalog;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.lists.Identified;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;

public class Barrier extends Element {

    /**
     * Scratch vector shared by every Barrier; each use starts with set(...), so it carries nothing
     * between calls.
     */
    private static final com.badlogic.gdx.math.Vector2 tmpVector = new com.badlogic.gdx.math.Vector2();

    // Pre-allocations
    private float mTextureU;

    /**
     * onMoved fills the side and top buffers and setPool fills the shadow buffer; the draw methods
     * send them as they are without recomputing geometry.
     */
    private final float mSideVert[] = RoadRenderer.createQuadBuffer();
    private final float mTopVert[] = RoadRenderer.createQuadBuffer();
    private final float mShadowVert[] = RoadRenderer.createQuadBuffer();

    /**
     * Starts as the first catalog entry until setVariant, loadState or attach replaces it.
     */
    private Variant mVariant = ObjectCatalog.getInstance().propTypes[0];

    /**
     * Tick count the shadow quad was built for; -1 marks it stale so the next shadow pass rebuilds
     * it.
     */
    private int mShadowId = -1;

    /**
     * Second end point. Moving it re-runs the barrier's geometry update, and it returns the
     * barrier as its target.
     */
    private final Wrapper mOtherPoint = new Wrapper() {
        @Override
        public void onMoved() {
            Barrier.this.onMoved();
        }

        @Override
        public Element getTarget() {
            return Barrier.this;
        }

    };

    /**
     * Catalog entry describing how a barrier looks: textures, side height, width, tint, and
     * whether its texture repeats in whole tiles.
     */
    public static class Variant implements Identified {

        private final int id;
        private final com.badlogic.gdx.scenes.scene2d.ui.Image sprite;
        private final com.badlogic.gdx.graphics.g2d.TextureRegion topTexture;
        private final com.badlogic.gdx.graphics.g2d.TextureRegion sideTexture;
        private final int sideHeight;
        private final float uOffset;
        private final float width;
        private final RenderContext.ColorSignal colorSignal;
        private final boolean repeating;

        public Variant(int id, com.badlogic.gdx.graphics.g2d.TextureRegion sprite, com.badlogic.gdx.graphics.g2d.TextureRegion topTexture, com.badlogic.gdx.graphics.g2d.TextureRegion sideTexture, int sideHeight,
                       int uOffset, float width, RenderContext.ColorSignal colorSignal, boolean repeating) {
            this.id = id;
            this.sprite = new com.badlogic.gdx.scenes.scene2d.ui.Image(sprite);
            this.sprite.setScale(1.4f);
            this.topTexture = topTexture;
            this.sideTexture = sideTexture;
            this.sideHeight = sideHeight;
            // The offset arrives in texture pixels and is stored as a fraction of a 32-pixel tile,
            // so 16 becomes 0.5.
            this.uOffset = uOffset / 32f;
            this.width = width;
            this.colorSignal = colorSignal;
            this.repeating = repeating;
        }

        @Override
        public int getId() {
            return id;
        }

        public com.badlogic.gdx.scenes.scene2d.ui.Image getSprite() {
            return sprite;
        }

        public com.badlogic.gdx.graphics.Color getColor() {
            return colorSignal.getColor();
        }
    }

    public Barrier(Scene scene) {
        super(scene);
        setEditorPoints(new Segment[] {this, mOtherPoint});
        setRenderMask(6);
    }

    public void resetOtherPoint() {
        // Places the second point 50 units to the right of the first, the same default loadState
        // uses when no point was saved.
        mOtherPoint.set(this.x + 50f, this.y);
    }

    @Override
    public void onMoved() {
        super.onMoved();

        // Repeating variants round up to whole tiles: a 100-unit barrier gives (100 - 1) / 36 =
        // 2.75, rounded to 3, plus the offset. The minus one keeps an exact length such as 73 at 2
        // tiles instead of 3. Non-repeating variants stretch instead: 100 / 36 is about 2.78.
        if (mVariant.repeating) {
            mTextureU = (int)Math.ceil((tmpVector.set(mOtherPoint).sub(this).len() - 1f) / 36f) + mVariant.uOffset;
        } else {
            mTextureU = tmpVector.set(mOtherPoint).sub(this).len() / 36f;
        }

        // The side face runs from this point to the other and hangs sideHeight below both, with U
        // going from 0 to mTextureU along its length.
        if (mVariant.sideTexture != null) {
            RoadRenderer.drawQuad(com.badlogic.gdx.graphics.Color.WHITE, mVariant.sideTexture, mSideVert,
                    getX(), getY(),
                    mOtherPoint.x, mOtherPoint.y,
                    mOtherPoint.x, mOtherPoint.y - mVariant.sideHeight,
                    getX(), getY() - mVariant.sideHeight,
                    0f, mVariant.sideTexture.getV(),
                    mTextureU, mVariant.sideTexture.getV(),
                    mTextureU, mVariant.sideTexture.getV2(),
                    0f, mVariant.sideTexture.getV2());
        }

        // Half the variant width, turned 90 degrees from the barrier direction, so the top face is
        // centred on the line.
        tmpVector.set(mOtherPoint).sub(this);
        tmpVector.setLength(mVariant.width / 2f).rotate(90f);

        // The top face is raised to the top edge of the side (y minus sideHeight) and spans the
        // full width across the line.
        RoadRenderer.drawQuad(com.badlogic.gdx.graphics.Color.WHITE, mVariant.topTexture, mTopVert,
                getX() + tmpVector.x, getY() - mVariant.sideHeight + tmpVector.y,
                mOtherPoint.x + tmpVector.x, mOtherPoint.y - mVariant.sideHeight + tmpVector.y,
                mOtherPoint.x - tmpVector.x, mOtherPoint.y - mVariant.sideHeight - tmpVector.y,
                getX() - tmpVector.x, getY() - mVariant.sideHeight - tmpVector.y,
                0f, mVariant.topTexture.getV(),
                mTextureU, mVariant.topTexture.getV(),
                mTextureU, mVariant.topTexture.getV2(),
                0f, mVariant.topTexture.getV2());
        // The geometry changed, so the cached shadow no longer matches.
        mShadowId = -1;

        // Covers both points with a 20-unit margin: points (0, 0) and (100, 10) give corners (-20,
        // -20) and (120, 30).
        mBoundingBox.setCorners(Math.min(x, mOtherPoint.x) - 20, Math.min(y, mOtherPoint.y) - 20, Math.max(x, mOtherPoint.x) + 20, Math.max(y, mOtherPoint.y) + 20);
    }

    /**
     * Builds the shadow from the base line plus a copy shifted right by sideHeight times the tick
     * multiplier. It then records the tick count so drawTop skips rebuilding until the tick
     * differs.
     */
    private void setPool(TickState tick) {
        mShadowId = tick.getCount();

        if (mVariant.sideTexture != null) {
            float shadowOffset = mVariant.sideHeight * tick.getMultiplier();
            RoadRenderer.drawQuad(com.badlogic.gdx.graphics.Color.WHITE, mVariant.sideTexture, mShadowVert,
                    getX(), getY(),
                    mOtherPoint.x, mOtherPoint.y,
                    mOtherPoint.x + shadowOffset, mOtherPoint.y,
                    getX() + shadowOffset, getY(),
                    0f, mVariant.sideTexture.getV(),
                    mTextureU, mVariant.sideTexture.getV(),
                    mTextureU, mVariant.sideTexture.getV2(),
                    0f, mVariant.sideTexture.getV2());
        }
    }

    @Override
    public void drawTop(RenderContext context) {
        // With a side texture, this pass only adds the shadow, since the faces are drawn in
        // drawOverlay.
        if (mVariant.sideTexture != null) {
            if (context.isShadowPass()) {
                if (context.getTick().differsFrom(mShadowId)) {
                    setPool(context.getTick());
                }
                context.reset();
                RoadRenderer.drawQuad(context.getBatch(), 0f, 0f, mShadowVert, mVariant.sideTexture);
            }
        } else {
            // Flat variants draw just their top face here, tinted by the variant's color signal.
            context.setColorSignal(mVariant.colorSignal);
            RoadRenderer.drawQuad(context.getBatch(), 0f, 0f, mTopVert, mVariant.topTexture);
        }
    }

    @Override
    public void drawOverlay(RenderContext context) {
        if (mVariant.sideTexture != null) {
            context.setColorSignal(mVariant.colorSignal);
            // Side first, then top, so the top face covers the upper edge of the side.
            RoadRenderer.drawQuad(context.getBatch(), 0f, 0f, mSideVert, mVariant.sideTexture);
            RoadRenderer.drawQuad(context.getBatch(), 0f, 0f, mTopVert, mVariant.topTexture);
        }
    }

    public int getVariantId() {
        return mVariant.getId();
    }

    public void setVariant(int id) {
        // A new variant changes textures, height and width, so the geometry is rebuilt at once.
        this.mVariant = GameUtils.findInArrayById(ObjectCatalog.getInstance().propTypes, id);
        onMoved();
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void saveState(PropertyMap props) {
        super.saveState(props);
        // "ox" and "oy" keep the second point and "f" the variant id.
        props.putLogged("ox", mOtherPoint.x);
        props.putLogged("oy", mOtherPoint.y);
        props.putLogged("f", mVariant.getId());
    }

    @Override
    public void loadState(IdMap<Integer> idMap, PropertyMap props) {
        super.loadState(idMap, props);
        // The variant is restored before the point and before onMoved, because onMoved builds the
        // quads from the current variant. Missing keys keep the current variant and a point 50
        // units to the right.
        mVariant = GameUtils.findInArrayById(ObjectCatalog.getInstance().propTypes, props.getInt("f", mVariant.getId()));
        mOtherPoint.set(props.getFloat("ox", this.getX() + 50f), props.getFloat("oy", this.getY()));
        onMoved();
    }

    @Override
    public void attach(Element object) {
        super.attach(object);
        // Attaching another barrier copies its variant, which also rebuilds this barrier's
        // geometry.
        if (object instanceof Barrier) {
            Barrier other = (Barrier)object;
            setVariant(other.getVariantId());
        }
    }
}
