/*
 * Places a colored light. While playing, it draws a flash icon whose alpha follows an absolute
 * cosine, or stays opaque when flashing is off; outside play it draws its plain texture. The flash
 * rate is stored as an angular speed derived from a period in seconds. Color, flashing and speed
 * are saved, loaded and copied on attach.
 */
package se.nornevan.software.trafficbuilder.scenery;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.TexturedElement;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.options.Selector;
import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;

public class FlashingLight extends TexturedElement {

    public static final ColorOption[] PALETTE = new ColorOption[] {
            new ColorOption(com.badlogic.gdx.graphics.Color.RED, 1),
            new ColorOption(com.badlogic.gdx.graphics.Color.GREEN, 2),
            new ColorOption(com.badlogic.gdx.graphics.Color.BLUE, 3),
            new ColorOption(com.badlogic.gdx.graphics.Color.YELLOW, 4),
            new ColorOption(com.badlogic.gdx.graphics.Color.WHITE, 5)
    };
    /**
     * Colors a light can take; loadState resolves saved color ids against these options.
     */
    public static final Selector<ColorOption> CYCLE_PALETTE = new Selector<ColorOption>(new ColorOption[] {
            new ColorOption(com.badlogic.gdx.graphics.Color.RED, 1),
            new ColorOption(com.badlogic.gdx.graphics.Color.GREEN, 2),
            new ColorOption(com.badlogic.gdx.graphics.Color.BLUE, 3),
            new ColorOption(com.badlogic.gdx.graphics.Color.YELLOW, 4),
            new ColorOption(com.badlogic.gdx.graphics.Color.WHITE, 5)
    }, 1);

    private ColorOption mColor = CYCLE_PALETTE.getSelected();

    /**
     * Radians per second fed to the cosine; the constructor sets it from a 1.5-second period.
     */
    private float mTickSpeed = 0;
    private float mTick = 0;
    private float mAlpha = 0;
    private boolean mFlashing = false;

    public FlashingLight(Scene scene) {
        super(scene);
        setPeriod(1.5f);
        setRenderMask(4);
    }

    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);
        // Restarting the phase at 0 makes each play begin at full brightness, since |cos 0| is 1.
        mTick = 0;
    }

    @Override
    public void update(float delta) {
        if (mFlashing) {
            mTick += delta * mTickSpeed;
            // |cos| repeats every π, so one bright-dark-bright cycle lasts π / mTickSpeed seconds.
            mAlpha = GameUtils.approxAbsCos(mTick);
        } else {
            mAlpha = 1f;
        }
    }

    @Override
    public com.badlogic.gdx.graphics.g2d.TextureRegion getTexture() {
        return Theme.getInstance().textureRegion117;
    }

    @Override
    public void drawOverlay(RenderContext context) {
        if (isPlaying()) {
            context.begin();
            com.badlogic.gdx.graphics.Color color = mColor.getColor();
            // The alpha comes from update, so a non-flashing light draws opaque.
            context.getBatch().setColor(color.r, color.g, color.b, mAlpha);

            com.badlogic.gdx.graphics.g2d.TextureRegion icon = Theme.getInstance().flashIcon;

            // The 26 by 26 icon is centred on the element.
            context.getBatch().draw(icon,
                    getX() - 13,
                    getY() - 13,
                    26,
                    26);
        } else {
            drawTexture(context);
        }
    }

    @Override
    protected int defaultLayer(PropertyMap props) {
        return 1;
    }

    public float getPeriod() {
        // Inverse of setPeriod: a period of 1.5 s gives a speed of about 2.09, which converts back
        // to 1.5.
        return (float)Math.PI / mTickSpeed;
    }

    public void setPeriod(float seconds) {
        mTickSpeed = (float)Math.PI / seconds;
    }

    public ColorOption getColor() {
        return mColor;
    }

    public void setColor(ColorOption color) {
        this.mColor = color;
    }

    public boolean isFlashing() {
        return mFlashing;
    }

    public void setFlashing(boolean flashing) {
        this.mFlashing = flashing;
    }

    @Override
    public void loadState(IdMap<Integer> idMap, PropertyMap props) {
        super.loadState(idMap, props);
        // Each key falls back to the current value when absent.
        mColor = ColorOption.findById(CYCLE_PALETTE.getOptions(), props.getInt("c", mColor.getId()));
        mFlashing = props.getBoolean("f", mFlashing);
        mTickSpeed = props.getFloat("ti", mTickSpeed);

        // Support legacy
        if (!props.containsKey("f") && props.containsKey("c")) {
            // Saves with a color but no flashing flag are treated as flashing.
            mFlashing = true;
        }
    }

    @Override
    public void saveState(PropertyMap props) {
        super.saveState(props);
        props.putLogged("c", mColor.getId());
        props.putLogged("f", mFlashing);
        // The speed is stored, not the period, so loading restores it without conversion.
        props.putLogged("ti", mTickSpeed);
    }

    @Override
    public void attach(Element object) {
        super.attach(object);
        // Attaching another light copies its flashing state, color and period.
        if (object instanceof FlashingLight) {
            FlashingLight other = (FlashingLight)object;
            setFlashing(other.isFlashing());
            setColor(other.getColor());
            setPeriod(other.getPeriod());
        }
    }
}
