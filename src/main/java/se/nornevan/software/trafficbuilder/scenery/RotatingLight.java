/*
 * Places a rotating light fixture: a bar, a housing turned by mAngle degrees, and a colored glow
 * at the lamp's tip, with a second glow through the position when two-sided. Dragging the editor
 * pointer mAngleVector adds to mAngle and moves the tip through updateLightPosition, which the
 * draw methods read. drawOverlay draws the fixture and a small glow, and drawDebug draws a scaled
 * fixture and a wide translucent spread in lit contexts. Angle, sidedness and color id are saved
 * under "a", "s" and "c".
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class RotatingLight extends Element {

    /**
     * Each option carries an id from 1 to 4. The id is what saveState writes and what loadState
     * resolves through ColorOption.findById.
     */
    public static final ColorOption LIGHT_COLORS[] = new ColorOption[] {
            new ColorOption(new Color(1.0f, 1.0f, 0.8f, 1.0f), 1),
            new ColorOption(new Color(0.9f, 0.9f, 1.0f, 1.0f), 2),
            new ColorOption(new Color(1.0f, 1.0f, 1.0f, 1.0f), 3),
            new ColorOption(ColorUtils.fromBytes(246, 255, 79, 255), 4),
    };

    /**
     * Read once when the class is initialized, so the Theme instance and its lightBar region must
     * already exist by then.
     */
    private static final int LIGHT_HEIGHT = Theme.getInstance().lightBar.getRegionHeight();

    private float mAngle;
    private ColorOption mColor = LIGHT_COLORS[0];

    // Rotation origin of the light housing:
    private final float mOriginX = Theme.getInstance().lightHousing.getRegionWidth() / 2.0f;
    /**
     * The pivot is centered horizontally and sits half the housing width below its top edge. For
     * example, a 20 by 50 housing pivots at (10, 40).
     */
    private final float mOriginY = Theme.getInstance().lightHousing.getRegionHeight() - mOriginX;
    private final Vector2 mLightPos = new Vector2();
    private boolean mTwoSided = false;

    /**
     * The pointer reports changes in radians, which are turned into degrees and added, so mAngle
     * builds up in degrees across drags.
     */
    private final Pointer mAngleVector = new Pointer(this) {
        @Override
        protected void onAngleChanged(float angle) {
            mAngle += Math.toDegrees(angle);

            updateLightPosition();
        }
    };

    public RotatingLight(Scene scene) {
        super(scene);

        setEditorPoints(new Segment[] {this, mAngleVector });

        // Both editor handles, the light itself and the angle pointer, are registered before the
        // mask is set.
        setRenderMask(12);
    }

    @Override
    public void updateBounds() {
        super.updateBounds();

        updateLightPosition();

        // The box is 180 by 70 and centered on the position. For example, a light at (100, 50)
        // covers x 10 to 190 and y 15 to 85.
        mBoundingBox.setBounds(getX() - 90, getY() - 35, 180, 70);
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    private void updateLightPosition() {
        mAngleVector.updatePosition();

        // The tip lies three units short of the housing height along the angle. For example, a
        // housing 23 high at mAngle 90 gives a tip offset of (0, 20).
        mLightPos.set(Theme.getInstance().lightHousing.getRegionHeight() - 3, 0);
        mLightPos.rotate(mAngle);
    }

    @Override
    public void drawOverlay(RenderContext context) {
        // No glow is drawn in a shadow pass. Every draw lies between pushState and popState,
        // because the method has no early return.
        boolean drawGlow = !context.isShadowPass();

        context.pushState();

        if (context.isVisible()) {
            TextureRegion bar = Theme.getInstance().lightBar;
            // The bar is drawn one unit taller than LIGHT_HEIGHT, upward from the position, and
            // the housing sits on its top end.
            context.getBatch().draw(bar, getX() - mOriginX, getY() - LIGHT_HEIGHT, bar.getRegionWidth(), LIGHT_HEIGHT + 1);

            TextureRegion lightTex = mTwoSided ? Theme.getInstance().lightHousingTwoSided
                    : Theme.getInstance().lightHousing;

            // The extra 90 degrees lines up the housing texture with mLightPos, which is measured
            // from the x axis.
            context.getBatch().draw(lightTex, getX() - mOriginX, getY() - LIGHT_HEIGHT - mOriginY,
                    mOriginX, mOriginY,
                    lightTex.getRegionWidth(), lightTex.getRegionHeight(),
                    1.0f, 1.0f, 90.0f + mAngle);
        }

        if (drawGlow) {
            context.getBatch().setColor(mColor.getColor());

            TextureRegion lightGlow = Theme.getInstance().lightGlow;
            // The 40 by 40 glow is centered on the tip, raised by LIGHT_HEIGHT. The two-sided copy
            // mirrors the tip through the position.
            context.getBatch().draw(lightGlow, getX() + mLightPos.x - 20, getY() + mLightPos.y - 20 - LIGHT_HEIGHT, 40, 40);

            if (mTwoSided) {
                context.getBatch().draw(lightGlow, getX() - mLightPos.x - 20, getY() - mLightPos.y - 20 - LIGHT_HEIGHT, 40, 40);
            }
        }

        context.popState();
    }

    @Override
    public void drawDebug(RenderContext context) {
        boolean drawGlow = !context.isShadowPass();

        context.pushState();

        if (context.isLit()) {
            TextureRegion bar = Theme.getInstance().lightBar;
            // The bar's length and the housing offset both scale with the camera scale, so in this
            // view the fixture lies along x.
            context.getBatch().draw(bar, getX() - mOriginX, getY() - 1, LIGHT_HEIGHT * context.getCamera().getScale(), bar.getRegionWidth());

            TextureRegion lightTex = mTwoSided ? Theme.getInstance().lightHousingTwoSided
                    : Theme.getInstance().lightHousing;

            context.getBatch().draw(lightTex, getX() - mOriginX + LIGHT_HEIGHT * context.getCamera().getScale(), getY() - mOriginY,
                    mOriginX, mOriginY,
                    lightTex.getRegionWidth(), lightTex.getRegionHeight(),
                    1.0f, 1.0f, 90.0f + mAngle);
        }

        if (drawGlow) {
            if (context.isLit()) {
                // Blend the light overlay
                context.getBatch().setColor(mColor.getColor().r, mColor.getColor().g, mColor.getColor().b, 0.2f);

                if (mTwoSided) {
                    TextureRegion spread = Theme.getInstance().lightSpreadTwoSided;
                    // The two-sided spread is 176 by 140 and centered on the position. The
                    // one-sided one is 140 by 140 and centered on the tip, and both turn by mAngle
                    // plus 180 degrees.
                    context.getBatch().draw(spread, getX() - 88, getY() - 70,
                            88, 70,
                            176, 140, 1.0f, 1.0f,
                            mAngle + 180.0f);
                } else {
                    TextureRegion spread = Theme.getInstance().lightSpread;
                    context.getBatch().draw(spread, getX() + mLightPos.x - 70,
                            getY() + mLightPos.y - 70,
                            70, 70,
                            140, 140, 1.0f, 1.0f,
                            mAngle + 180.0f);
                }
            }
        }

        context.popState();
    }

    @Override
    public void saveState(PropertyMap map) {
        super.saveState(map);

        map.putLogged("a", mAngle);
        map.putLogged("s", mTwoSided);
        map.putLogged("c", mColor.getId());
    }

    @Override
    public void loadState(IdMap<Integer> idMap, PropertyMap map) {
        super.loadState(idMap, map);
        // Each key falls back to the current value when it is missing. The color is resolved by id
        // against LIGHT_COLORS.
        mAngle = map.getFloat("a", mAngle);
        mTwoSided = map.getBoolean("s", mTwoSided);
        mColor = ColorOption.findById(LIGHT_COLORS, map.getInt("c", mColor.getId()));
        updateBounds();

        // The pointer is turned to the loaded angle and the tip is recomputed, so the first draw
        // uses the restored orientation.
        mAngleVector.rotateBy((float)Math.toRadians(mAngle));
        updateLightPosition();
    }

    public boolean isTwoSided() {
        return mTwoSided;
    }

    /**
     * Neither setter recomputes anything, because both draw methods read these fields directly.
     */
    public void setTwoSided(boolean twoSided) {
        mTwoSided = twoSided;
    }

    public ColorOption getColor() {
        return mColor;
    }

    public void setColor(ColorOption mColor) {
        this.mColor = mColor;
    }

    @Override
    public void attach(Element element) {
        super.attach(element);

        if (element instanceof RotatingLight) {
            RotatingLight light = (RotatingLight) element;
            setTwoSided(light.isTwoSided());
            mColor = light.getColor();

            // Transfer the angle:
            mAngle = light.mAngle;
            mAngleVector.rotateBy((float)Math.toRadians(mAngle));
            updateLightPosition();
        }
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void setPlaying(boolean paused) {

    }
}
