/*
 * Draws a horizontal slider 40 units high. It has a dark track across the given width, a 30-unit,
 * semi-transparent orange knob, a value label centred over the track and a name label near its top
 * edge. The value is held in the model's internal form: setValue converts into that form and
 * places the knob, and getValue converts back out. Dragging moves the knob, and
 * updateValueFromKnob maps the knob's position back to a snapped value, updates the label and
 * tells the listener. On release, setValue moves the knob onto the exact spot of the snapped
 * value.
 */
package se.nornevan.software.trafficbuilder.spinners;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;

public class ValueSlider extends Table {
    private final Actor track;
    private final Image knob;
    private final Label nameLabel;
    private final Label valueLabel;
    /**
     * Held in the model's internal form, so convert it with toExternal before handing it out.
     */
    private float value;
    private StepperControl.Unit model;
    private ValueListener listener;

    public ValueSlider(int w, StepperControl.Unit model) {
        this.model = model;

        setSize(w, 40);
        // Layout is off, so the children keep the positions and sizes set by hand here and in
        // setValue.
        setLayoutEnabled(false);

        // Background track
        track = new Image(Theme.getInstance().textureRegion15);
        track.setColor(Theme.blackSoft);
        track.setPosition(0, 0);
        track.setSize(w, getHeight());
        addActor(track);

        // Draggable knob
        knob = new Image(Theme.getInstance().textureRegion15);
        knob.setColor(Theme.colorOrange.r, Theme.colorOrange.g, Theme.colorOrange.b, 0.8f);
        knob.setY(track.getY());
        knob.setSize(30,getHeight());
        addActor(knob);

        valueLabel = new Label("000", Theme.getInstance().buttonStyleSmall);
        valueLabel.setPosition(track.getX(), track.getY());
        valueLabel.setSize(track.getWidth(), track.getHeight());
        // Alignment 1 is libGDX's Align.center.
        valueLabel.setAlignment(1);
        addActor(valueLabel);

        nameLabel = new Label("NA", Theme.getInstance().labelSmall);
        // Puts the top of the name label 2 units above the slider's top edge.
        nameLabel.setPosition(valueLabel.getX(), getHeight() - nameLabel.getHeight() + 2);
        nameLabel.setWidth(track.getWidth());
        nameLabel.setAlignment(1);
        addActor(nameLabel);

        // Initialize value
        setValue(this.model.getDefaultValue());

        addListener(new ClickListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Center the knob on touch position
                float newX = x - knob.getWidth() / 2f;

                // Clamp knob so it stays fully inside the track
                if (newX < track.getX()) {
                    // A touch left of the track pins the knob at the track's left end; for
                    // example, x = 10 with a 30-wide knob gives -5, which becomes 0.
                    newX = track.getX();
                } else if (newX > track.getX() + track.getWidth() - knob.getWidth()) {
                    // The right limit is track width minus knob width, which is 170 for a 200-wide
                    // track, so the knob never overhangs.
                    newX = track.getX() + track.getWidth() - knob.getWidth();
                }

                knob.setX(newX);

                // This runs on every drag event, so the listener fires many times during one drag.
                updateValueFromKnob();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                updateValueFromKnob();
                // updateValueFromKnob fires the listener once more, then the round trip through
                // getValue and setValue moves the knob from where the finger left it to the exact
                // spot of the snapped value.
                setValue(getValue());
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true; // Must return true to start receiving drag
            }
        });
    }

    public void setLabel(String label) {
        nameLabel.setText(label);

        // A non-empty name drops the value label 8 units, which keeps it off the name; a null or
        // empty name puts it back level with the track.
        if (label != null && label.length() > 0) {
            valueLabel.setY(-8);
        } else {
            // Center value label
            valueLabel.setY(track.getY());
        }
    }

    public void setValue(float newValue) {
        value = model.toInternal(newValue);
        valueLabel.setText(model.format(value));

        // Update knob position from value
        float percent = (value - model.getMin()) / (model.getMax() - model.getMin());
        // The knob travels over the track width minus the knob width; for example, min 0, max 100
        // and value 50 on a 200-wide track give percent 0.5 and x = 0.5 × 170 = 85.
        knob.setX(track.getX() + percent * (track.getWidth() - knob.getWidth()));
    }

    public float getValue() {
        return model.toExternal(value);
    }

    private void updateValueFromKnob() {
        float sliderWidth = track.getWidth();
        float knobWidth = knob.getWidth();
        // This is the inverse of setValue's placement: a knob at x 85 on a 200-wide track with a
        // 30-wide knob gives 85 / 170 = 0.5.
        float percent = (knob.getX() - track.getX()) / (sliderWidth - knobWidth);

        // Map to min/max
        value = model.getMin() + percent * (model.getMax() - model.getMin());

        // Snap to step
        value = Math.round(value / model.getStep()) * model.getStep();

        // By this point the value has been snapped to the nearest whole multiple of step, counted
        // from zero rather than from min; for example, 47.3 with step 5 gives round(9.46) × 5 =
        // 45, and the listener receives it in external form.
        if (listener != null) {
            listener.onChanged(model.toExternal(value));
        }

        // Unlike touchUp, this leaves the knob where it was dragged rather than on the snapped
        // value.
        valueLabel.setText(model.format(value));
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Subclass it and override onChanged; the default does nothing.
     */
    public static abstract class ValueListener {
        public void onChanged(float value) {
            // no-op
        }
    }

}
