/*
 * A pressable button painted as one flat tinted rectangle that fills its bounds, switching between
 * an up color and a down color. On top of the base button behavior, a click starts a ripple and a
 * press starts a glow over its absolute screen rectangle, and a release stops the glow.
 */
package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.overlay.HighlightEffects;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

public class ColorFrame extends PressableButton {

    private final com.badlogic.gdx.graphics.Color upColor, downColor;
    private final Actor background;

    public ColorFrame() {
        this(Theme.whiteFaint15, Theme.whiteFaint25);
    }

    public ColorFrame(com.badlogic.gdx.graphics.Color healthy, com.badlogic.gdx.graphics.Color pressed) {
        setLayoutEnabled(false);
        upColor = healthy;
        downColor = pressed;

        background = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().textureRegion15);
        // The first color is the up color and is shown at start; with no arguments, the two theme
        // faint whites are used.
        background.setColor(healthy);
        addActor(background);

    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        // Resized on every layout, so the tint always covers the whole button.
        background.setSize(getWidth(), getHeight());
    }

    @Override
    protected void showPressed() {
        background.setColor(downColor);
    }

    @Override
    protected void showReleased() {
        background.setColor(upColor);
    }

    @Override
    protected void onClick() {
        // The superclass handling runs before each effect starts or stops.
        super.onClick();

        HighlightEffects.startRipple(
                GameUtils.absoluteX(this),
                GameUtils.absoluteY(this),
                getWidth(),
                getHeight());
    }

    @Override
    protected void onPress() {
        super.onPress();

        HighlightEffects.startGlow(
                GameUtils.absoluteX(this),
                GameUtils.absoluteY(this),
                getWidth(),
                getHeight());
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        HighlightEffects.stopGlow();
    }
}
