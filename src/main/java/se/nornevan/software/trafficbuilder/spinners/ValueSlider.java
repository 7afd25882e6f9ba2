package se.nornevan.software.trafficbuilder.spinners;

import com.badlogic.gdx.f.a.a.b;
import com.badlogic.gdx.f.a.a.c;
import com.badlogic.gdx.f.a.a.g;
import com.badlogic.gdx.f.a.b.d;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.f;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;

/**
 * Slider that stores its value in the model's internal units. getValue and the listener always
 * receive model.toExternal of that value.
 */
public class ValueSlider extends g {
    private final b_2 track;
    private final b knob;
    private final c nameLabel;
    private final c valueLabel;
    private float value;
    private StepperControl.Unit model;
    private ValueListener listener;

    public ValueSlider(int w, StepperControl.Unit model) {
        this.model = model;

        c(w, 40);
        f(false);

        // Background track
        track = new b(Theme.getInstance().textureRegion15);
        track.a(Theme.blackSoft);
        track.a(0, 0);
        track.c(w, l());
        b(track);

        // Draggable knob
        knob = new b(Theme.getInstance().textureRegion15);
        knob.b(Theme.colorOrange.I, Theme.colorOrange.J, Theme.colorOrange.K, 0.8f);
        knob.c(track.j());
        knob.c(30,l());
        b(knob);

        // The "000" text is only a placeholder, because setValue replaces it before the
        // constructor returns.
        valueLabel = new c("000", Theme.getInstance().buttonStyleSmall);
        valueLabel.a(track.i(), track.j());
        valueLabel.c(track.k(), track.l());
        valueLabel.a(1);
        b(valueLabel);

        nameLabel = new c("NA", Theme.getInstance().labelSmall);
        nameLabel.a(valueLabel.i(), l() - nameLabel.l() + 2);
        nameLabel.d(track.k());
        nameLabel.a(1);
        b(nameLabel);

        // Initialize value
        setValue(this.model.getDefaultValue());

        a(new d() {
            @Override
            public void a(f event, float x, float y, int pointer) {
                // Center the knob on touch position
                float newX = x - knob.k() / 2f;

                // Clamp knob so it stays fully inside the track
                if (newX < track.i()) {
                    newX = track.i();
                } else if (newX > track.i() + track.k() - knob.k()) {
                    newX = track.i() + track.k() - knob.k();
                }

                knob.b(newX);

                updateValueFromKnob();
            }

            @Override
            public void b(f event, float x, float y, int pointer, int button) {
                updateValueFromKnob();
                // Round-trips through external units so the knob jumps to the position of the
                // snapped value. Dragging alone leaves the knob wherever the pointer put it.
                setValue(getValue());
            }

            @Override
            public boolean a(f event, float x, float y, int pointer, int button) {
                return true; // Must return true to start receiving drag
            }
        });
    }

    public void setLabel(String label) {
        nameLabel.a(label);

        if (label != null && label.length() > 0) {
            valueLabel.c(-8);
        } else {
            // Center value label
            valueLabel.c(track.j());
        }
    }

    public void setValue(float newValue) {
        // Takes external units. It does not snap to the step and does not notify the listener.
        value = model.toInternal(newValue);
        valueLabel.a(model.format(value));

        // Update knob position from value
        float percent = (value - model.getMin()) / (model.getMax() - model.getMin());
        knob.b(track.i() + percent * (track.k() - knob.k()));
    }

    public float getValue() {
        return model.toExternal(value);
    }

    private void updateValueFromKnob() {
        float sliderWidth = track.k();
        float knobWidth = knob.k();
        // Percent is 0 at the left stop and 1 at the right stop, because the knob is clamped to
        // sliderWidth - knobWidth. For example, with 200 and 30, a knob 85 past the track start
        // gives 0.5.
        float percent = (knob.i() - track.i()) / (sliderWidth - knobWidth);

        // Map to min/max
        value = model.getMin() + percent * (model.getMax() - model.getMin());

        // Snap to step
        value = Math.round(value / model.getStep()) * model.getStep();

        // Called on every drag event and again on release, always with external units.
        if (listener != null) {
            listener.onChanged(model.toExternal(value));
        }

        valueLabel.a(model.format(value));
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public static abstract class ValueListener {
        public void onChanged(float value) {
            // no-op
        }
    }

}
