package se.nornevan.software.trafficbuilder.ui.callout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.engine.pool.Pool;
import se.nornevan.software.trafficbuilder.engine.pool.Poolable;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

/**
 * A renderable item that points out something on the screen
 */
public class Callout extends LayoutGroup implements Poolable<Callout> {

    /**
     * Fixed tint for both the shadow quad and the pointer triangle, set in draw and passed to both
     * fill calls in rebuildVertices.
     */
    private static final Color shadowColor = new Color(0, 0, 0, 0.1f);
    private static final Color highlightColor = new Color(1, 1, 1, 0.2f);
    /**
     * Shared scratch vector for every callout; rebuildVertices overwrites it on each call, so it
     * carries no state between calls.
     */
    private static final Vector2 tmpVector = new Vector2();

    private TextureRegion region;
    private TextureRegion maskRegion;

    private final float [] shadowVertices;
    private final float [] highlightVertices;

    private float targetX, targetY;
    private float originX, originY;

    private Pool<Callout> listener;

    private final TextureRegion regionSprite;
    private final TextureRegion maskSprite;

    private Color currentColor;

    private boolean highlighted = false;
    /**
     * Always held in [0, 1] by setProgress; beforeLayout resets it to 0.
     */
    private float progress = 0.6f;

    public Callout() {
        setLayoutEnabled(false);
        this.regionSprite = new TextureRegion();
        this.maskSprite = new TextureRegion();
        this.shadowVertices = RoadRenderer.createQuadBuffer();
        this.highlightVertices = RoadRenderer.createQuadBuffer();
        this.currentColor = highlightColor;
        invalidateLayout();
    }

    /**
     * Resets progress to 0 without recutting the mask sprite; the mask only changes on the next
     * setProgress or setRegion call.
     */
    @Override
    public void beforeLayout() {
        super.beforeLayout();
        setVisible(true);
        progress = 0;
    }

    /**
     * The first pair is stored as the origin returned by getCalloutOriginX/Y, and the second is the point
     * the triangle aims at. rebuildVertices reads the current position, so set the position first.
     */
    public void setTargetBounds(float x0, float y0, float x1, float y1) {
        this.originX = x0;
        this.originY = y0;
        this.targetX = x1;
        this.targetY = y1;
        rebuildVertices();
    }

    /**
     * Position is applied before the rebuild because the vertices are built around it. By the
     * code, targetx/targety end up as the origin and originx/originy as the aimed-at point.
     */
    public void setBoundsAndTarget(float x, float y, float targetx, float targety, float originx, float originy) {
        setPosition(x, y);
        setTargetBounds(targetx, targety, originx, originy);
        rebuildVertices();
    }

    public float getCalloutOriginX() {
        return originX;
    }

    public float getCalloutOriginY() {
        return originY;
    }

    /**
     * Builds a quad from tmpVector and its perpendicular (-y, x), then a triangle whose base is
     * the quad's first edge. The highlight therefore joins the shadow and tapers to (targetX,
     * targetY).
     */
    private void rebuildVertices() {
        Color color = shadowColor;
        TextureRegion r = Theme.getInstance().calloutShadow;

        tmpVector.set(-(targetX - getX()), -(targetY - getY()));
        tmpVector.setLength(44);

        // The quad starts half of tmpVector back from the callout position.
        float xp = getX() - tmpVector.x/2;
        float yp = getY() - tmpVector.y/2;

        // build the shadow vertices
        RoadRenderer.fillQuad(color, r, shadowVertices,
                xp + -tmpVector.y/2, yp + tmpVector.x/2,
                xp + tmpVector.y/2,  yp + -tmpVector.x/2,
                xp + tmpVector.y/2 + tmpVector.x, yp + -tmpVector.x/2 + tmpVector.y,
                xp + tmpVector.y/2 + tmpVector.x-tmpVector.y, yp + -tmpVector.x/2 + tmpVector.y + tmpVector.x);

        // build the highlight vertices, pointing at the target
        RoadRenderer.fillTriangle(color, xp + tmpVector.y/2, yp + -tmpVector.x/2,
                xp + -tmpVector.y/2, yp + tmpVector.x/2,
                targetX, targetY, Theme.getInstance().whitePixel, highlightVertices);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // An invisible callout draws nothing: no shadow, no pointer, no sprites.
        if (!isVisible()) { return; }

        batch.setColor(shadowColor);
        RoadRenderer.drawVertices(batch, shadowVertices, Theme.getInstance().calloutShadow);

        RoadRenderer.drawVertices(batch, highlightVertices, Theme.getInstance().whitePixel);

        batch.setColor(currentColor);
        // Mask, region and overlay all share the -20 offset so they stay aligned. The mask is
        // shifted further by the difference of the two sprites' getRegionHeight() values.
        batch.draw(maskSprite, getX() - 20, getY() - 20 + regionSprite.getRegionHeight()-maskSprite.getRegionHeight());
        // The region is drawn at a fixed 0.35 alpha whatever currentColor is.
        batch.setColor(1, 1, 1, 0.35f);
        batch.draw(regionSprite, getX() - 20, getY() - 20);

        if (highlighted) {
            // draw overlay
            batch.draw(Theme.getInstance().calloutOverlay, getX() - 20, getY() - 20);
        }
    }

    /**
     * Called when the pool hands out this callout. It resets the layout state and the tint so a
     * reused callout does not keep the previous one's color.
     */
    @Override
    public void setPool(Pool<Callout> p) {
        this.listener = p;
        beforeLayout();
        currentColor = highlightColor;
    }

    /**
     * Only valid after setPool; before that listener is null and this throws a
     * NullPointerException.
     */
    public void release() {
        this.listener.recycle(this);
    }

    public void setRegion(TextureRegion region) {
        setRegionWithColor(region, currentColor);
    }

    public void setRegionWithColor(TextureRegion region, Color color) {
        setRegionWithColorAndHighlight(region, color, false);
    }

    public void setRegionWithColorAndHighlight(TextureRegion region, Color color, boolean highlighted) {
        this.highlighted = highlighted;
        this.currentColor = color;
        this.region = region;

        // The mask always comes from the theme; only the region varies per call.
        this.maskRegion = Theme.getInstance().calloutMask;

        this.regionSprite.setRegion(region);
        this.maskSprite.setRegion(maskRegion);
        // Reapplies the stored progress so the mask is recut against the new region.
        setProgress(progress);
    }

    /** The point the callout aims at on the screen, as the last layout set it. */
    public float getTargetX() {
        return targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    /** The level screens' name for {@link #getProgress}. */
    public float getFill() {
        return getProgress();
    }

    /** The level screens' name for {@link #setProgress}. */
    public void setFill(float p) {
        setProgress(p);
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Needs region and maskRegion set first, since both are read here. Worked example: p = 0.25
     * and region.getRegionHeight() = 40 give (int)(0.75 * 40) = 30 hidden, so visible = maskRegion.getRegionHeight() - 30.
     */
    public void setProgress(float p) {
        if (p>1) {
            this.progress = 1;
        } else if (p<0)   {
            this.progress = 0;
        } else {
            this.progress = p;
        }
        // This local shadows the field and holds the hidden amount, truncated toward zero.
        int progress = (int)((1-this.progress)*region.getRegionHeight());

        int visible = (maskRegion.getRegionHeight() -  progress);

        maskSprite.setRegion(maskRegion.getRegionX(), maskRegion.getRegionY(), maskRegion.getRegionWidth(), -visible);
    }
}
