package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Single-line label that scales its text down horizontally when it is wider than
 * the maximum width. It never scales the text up.
 */
public class ScalableLabel extends Label {
    private float maxWidth;
    private final float baseScaleX;
    private final float baseScaleY;

    public ScalableLabel(Label.LabelStyle style) {
        this("NA", style);
    }

    public ScalableLabel(CharSequence text, Label.LabelStyle style) {
        super(text, style);
        // The base scale is read once from the style at construction.
        baseScaleX = style.font.getData().scaleX;
        baseScaleY = style.font.getData().scaleY;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        fitToWidth();
    }

    private void fitToWidth() {
        // Reset "to source state"
        setFontScale(baseScaleX, baseScaleY);

        // Update so that I can get the true size
        layout();

        // Scale down when too big - never up
        float maxScale = maxWidth / getPrefWidth();
        // A maxWidth of 0 (never set) or a zero width leaves the scale at 1. For example, maxWidth
        // 80 and width 100 give 0.8.
        if(!(maxScale > 0 && maxScale <= 1)) {
            maxScale = 1;
        }
        // Only x is scaled, so text gets narrower but not shorter.
        setFontScale(baseScaleX*maxScale, baseScaleY);
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
        // Refits after every text change, since the width depends on the text.
        fitToWidth();
    }
}
