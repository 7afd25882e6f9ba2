package se.nornevan.software.trafficbuilder.ui.widget.selector;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;

/**
 * Common class used to implement the selectable interface for simple text labels.
 */
public class SelectableLabel extends ScalableLabel implements Selectable {

    private boolean highlighted;

    public SelectableLabel(CharSequence text, Label.LabelStyle style) {
        super(text, style);

        this.highlighted = false;
    }

    /**
     * other must also be a Label, or the cast throws. Only what getText() returns is copied.
     */
    @Override
    public void copyFrom(Selectable other) {
        setText(((Label)other).getText());
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawn before super.draw so the label appears over the highlight. The tint does not use
        // parentAlpha.
        if (highlighted) {
            batch.setColor(1f, 1f, 1f, 0.2f);
            batch.draw(Theme.getInstance().solidFill, getX(), getY(), getWidth(), getHeight());
        }

        super.draw(batch, parentAlpha);
    }
}
