package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * A Widget for drawing {@link Drawable} objects, scaled, with a limited set
 * of scaling-alignments.
 */
public class ScalingImage extends Widget {
    private Drawable drawable;
    private Scaling scaling;
    /**
     * Bits as read in layout(): 8 is left, 0x10 right, 2 top and 4 bottom. Any other value, such as the
     * default 1, centres.
     */
    private int alignment = 1;
    private float offsetX, offsetY, scaledWidth, scaledHeight;
    private boolean tintWithParent = true;

    public ScalingImage(Drawable drawable, Scaling scaling, int alignment) {
        setDrawable(drawable);
        this.scaling = scaling;
        this.alignment = alignment;
        // Starts at the drawable's own size, or 0 by 0 when there is none.
        setSize(getPrefWidth(), getPrefHeight());
    }


    /** Creates an image without a drawable. Use {@link #setDrawable(Drawable)} to set the drawable before using. */
    public ScalingImage () {
        // The cast picks the Drawable constructor over the TextureRegion one.
        this((Drawable)null);
    }

    public ScalingImage(TextureRegion region) {
        this(new TextureRegionDrawable(region), Scaling.stretch, 1);
    }

    public ScalingImage(Drawable drawable) {
        this(drawable, Scaling.stretch, 1);
    }

    @Override
    public void layout() {
        if (drawable == null) return;

        float regionWidth = drawable.getMinWidth();
        float regionHeight = drawable.getMinHeight();
        float width = getWidth();
        float height = getHeight();

        // With Scaling.stretch the result is the widget size itself.
        Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
        scaledWidth = size.x;
        scaledHeight = size.y;

        // Left wins over right and top wins over bottom when both bits are set. Offsets are cast
        // to int. For example, centring 50 in 101 gives 25, not 25.5.
        if ((alignment & 8) != 0)
            offsetX = 0;
        else if ((alignment & 0x10) != 0)
            offsetX = (int)(width - scaledWidth);
        else
            offsetX = (int)(width / 2 - scaledWidth / 2);

        if ((alignment & 2) != 0)
            offsetY = (int)(height - scaledHeight);
        else if ((alignment & 4) != 0)
            offsetY = 0;
        else
            offsetY = (int)(height / 2 - scaledHeight / 2);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        // Tinting multiplies the widget color by the batch color and parentAlpha. Otherwise the
        // batch color is replaced and parentAlpha is ignored.
        if (tintWithParent) {
            Color color = getColor();
            Color parentColor = batch.getColor();
            batch.setColor(color.r * parentColor.r, color.g * parentColor.g, color.b * parentColor.b,
                    color.a * parentColor.a * parentAlpha);
        } else
            batch.setColor(getColor());

        float x = getX(), y = getY();
        float scaleX = getScaleX(), scaleY = getScaleY();
        if (drawable instanceof TransformDrawable) {
            float rotation = getRotation();
            // The transform path is used only when scaled or rotated. The origin is passed
            // relative to the drawn offset.
            if (scaleX != 1 || scaleY != 1 || rotation != 0) {
                ((TransformDrawable)drawable).draw(batch, x + offsetX, y + offsetY, getOriginX() - offsetX, getOriginY() - offsetY, scaledWidth, scaledHeight,
                        scaleX, scaleY, rotation);
                return;
            }
        }
        // With no drawable nothing is drawn, though the batch color has already been changed.
        if (drawable != null)
            drawable.draw(batch, x + offsetX, y + offsetY, scaledWidth * scaleX, scaledHeight * scaleY);
    }

    public void setDrawable(Drawable newDrawable) {
        // invalidateHierarchy() runs only when the new drawable's size differs from the current preferred size, or
        // when the drawable is cleared.
        if (this.drawable == newDrawable) {
            return;
        }
        if (newDrawable != null) {
            if (getPrefWidth() != newDrawable.getMinWidth()
                    || getPrefHeight() != newDrawable.getMinHeight()) {
                invalidateHierarchy();
            }
        } else {
            invalidateHierarchy();
        }
        drawable = newDrawable;
    }

    @Override
    public float getPrefWidth() {
        if (drawable != null) {
            return drawable.getMinWidth();
        }
        return 0;
    }

    @Override
    public float getPrefHeight() {
        if (drawable != null) {
            return drawable.getMinHeight();
        }
        return 0;
    }

    public void setTintWithParent(boolean tintWithParent) {
        this.tintWithParent = tintWithParent;
    }

    @Override
    public float getMaxWidth() {
        return 0;
    }

    @Override
    public float getMaxHeight() {
        return 0;
    }

    /** The drawn width of the drawable after scaling, as of the last layout. */
    public float getScaledWidth() {
        return scaledWidth;
    }

    /** The drawn height of the drawable after scaling, as of the last layout. */
    public float getScaledHeight() {
        return scaledHeight;
    }
}
