/*
 * Text button built from a background image, a ScalableLabel fitted to its width, and four thin
 * ridge images that form an inset frame. PressableButton's press and release states only tint the
 * background. LayoutGroup reruns layoutChildren on every size change once the layout has been
 * invalidated, which the constructor does. When the button is enabled, a press shows a glow and a
 * click shows a ripple; a release hides the glow only if the press showed one. setEnabled changes
 * the text and frame colour and whether the button takes touches.
 */
package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.overlay.HighlightEffects;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class StyledButton extends PressableButton {
    private boolean enabled = true;
    /**
     * Set on press and cleared on release; PressableButton calls onRelease from touchUp, exit and
     * clicked alike, so hideGlow runs only after a glow was actually shown.
     */
    private boolean glowShown = false;

    private final Color normalColor;
    private final Color pressedColor;

    /**
     * The default released colour is fully transparent, hiding the background; the default pressed
     * colour is white at 40% alpha.
     */
    private static final Color transparent = new Color(0, 0, 0, 0);
    private static final Color dimmed = new Color(1, 1, 1, 0.4f);

    private final Actor background;
    private final ScalableLabel label;
    private final Actor ridgeA;
    private final Actor ridgeB;
    private final Actor ridgeC;
    private final Actor ridgeD;

    public StyledButton(String buttonLabel) {
        this(buttonLabel, Theme.getInstance().buttonStyleSmall);
    }

    public StyledButton(String buttonLabel, Label.LabelStyle labelStyle) {
        this(buttonLabel, labelStyle, transparent, dimmed);
    }

    public StyledButton(String buttonLabel, Label.LabelStyle labelStyle, Color normalColor, Color pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;

        // Turns off automatic layout so that only layoutChildren sizes and places the children.
        setLayoutEnabled(false);

        background = new Image(Theme.getInstance().textureRegion15);
        addActor(background);

        label = new ScalableLabel(buttonLabel, labelStyle);
        label.setPosition(0, 3);
        label.setAlignment(1);
        addActor(label);

        ridgeA = new Image(Theme.getInstance().textureRegion15);
        addActor(ridgeA);

        ridgeB = new Image(Theme.getInstance().textureRegion15);
        addActor(ridgeB);

        ridgeC = new Image(Theme.getInstance().textureRegion15);
        addActor(ridgeC);

        ridgeD = new Image(Theme.getInstance().textureRegion15);
        addActor(ridgeD);

        // Sets the initial background. invalidateLayout() makes later size changes re-run
        // layoutChildren(), and the explicit call lays out at the current size.
        showReleased();
        invalidateLayout();
        layoutChildren();
    }

    @Override
    public void layoutChildren() {
        background.setSize(getWidth(), getHeight());
        // The x works out to 0, since width minus the background's own width is 0 after setSize.
        background.setPosition(getWidth() - background.getWidth(), 0);

        label.setSize(getWidth(), getHeight());
        // Leaves 4 + 10 = 14 units of margin: at width 100 the text is scaled down to fit 86.
        label.setMaxWidth(label.getWidth() - 4 - 10);

        // ridgeA is the left strip, 2 wide and inset 2 from the edges; ridgeB mirrors it on the
        // right, at x = 100 - 2 - 2 = 96 for width 100.
        ridgeA.setSize(2, getHeight() - 4);
        ridgeA.setPosition(2, 2);

        ridgeB.setSize(ridgeA.getWidth(), ridgeA.getHeight());
        ridgeB.setPosition(getWidth() - 2 - ridgeB.getWidth(), 2);

        // ridgeC runs along the bottom and ridgeD along the top, at y = height - 4; a height of 40
        // puts it at 36.
        ridgeC.setSize(getWidth() - 4, 2);
        ridgeC.setPosition(2, 2);

        ridgeD.setSize(ridgeC.getWidth(), ridgeC.getHeight());
        ridgeD.setPosition(ridgeC.getX(), getHeight() - 2 - 2);
    }

    @Override
    protected void showPressed() {
        setBackgroundColor(pressedColor);
    }

    @Override
    protected void showReleased() {
        setBackgroundColor(normalColor);
    }

    private void setBackgroundColor(Color color) {
        background.setColor(color);
    }

    public void setEnabled (boolean value) {
        enabled = value;

        // White when enabled and Theme.gray70 when disabled; it applies to the label and all four
        // ridges, not the background.
        Color fontColor = (value)
                ? Color.WHITE
                : Theme.gray70;

        label.setColor(fontColor);
        ridgeA.setColor(fontColor);
        ridgeB.setColor(fontColor);
        ridgeD.setColor(fontColor);
        ridgeC.setColor(fontColor);

        // A disabled button takes no touches, so none of PressableButton's listeners fire and no
        // sound plays.
        setTouchable((enabled) ? Touchable.enabled : Touchable.disabled);
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    protected void onClick() {
        super.onClick();

        // The ripple covers the button's size at its absolute position, so it lines up regardless
        // of parent groups.
        if (getEnabled())
            HighlightEffects.showRipple(
                    GameUtils.absoluteX(this), GameUtils.absoluteY(this),
                    getWidth(), getHeight());

    }

    @Override protected void onPress() {
        super.onPress();

        // Recorded before the glow is shown, so onRelease can tell whether this press showed one.
        glowShown = getEnabled();
        if (getEnabled())
            HighlightEffects.showGlow(
                    GameUtils.absoluteX(this), GameUtils.absoluteY(this),
                    getWidth(), getHeight());
    }

    @Override protected void onRelease() {
        super.onRelease();

        // The glow is stopped only if it was shown on press.
        if (glowShown)
            HighlightEffects.hideGlow();
        glowShown = false;
    }

}
