/*
 * Lets the user step a number up or down with held minus and plus buttons on either side of a text
 * box, following the rules of a Unit. The control stores its value in the unit's internal form;
 * each repeat from a button asks the unit for the next value, clamps it to the unit's min and max,
 * reports its toExternal form to the ChangeListener and shows its format text. setPosition takes
 * an external value from code and only updates the stored value and text, without clamping or
 * notifying.
 */
package se.nornevan.software.trafficbuilder.widgets2;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.HoldButton;
import se.nornevan.software.trafficbuilder.widget.RepeatButton;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;

/**
 * Common composite widget that can be used to set an external numeric value. It displays the value
 * currently set along with increase and decrease buttons.
 */
public class StepperControl extends Table {

    /**
     * Defines a value's range, step and text, and how the value held by the control (internal)
     * maps to the one callers see (external). min, max and step are in internal terms, since
     * applyValue compares internal values against them.
     */
    public abstract static class Unit {
        public abstract String getUnitLabel();
        public abstract float toExternal(float value);
        public abstract float toInternal(float value);

        public abstract float getMin();
        public abstract float getMax();
        public abstract float getStep();

        /**
         * Wrapping units override increment and decrement so the result is already in range before
         * applyValue clamps it.
         */
        public float increment(float value) {
            return value + getStep();
        }

        public float decrement(float value) {
            return value - getStep();
        }

        public abstract String format(float value);

        /** The external value a new slider starts at: the low end of the range. */
        public float getDefaultValue() {
            return toExternal(getMin());
        }
    }


    /**
     * valueChanged does nothing unless overridden.
     */
    public abstract static class ChangeListener {

        public void valueChanged(float newValue) {

        }
    }


    private Unit unit;
    private float value;
    private ChangeListener listener;
    private final ScalableLabel valueLabel;
    private final ScalableLabel noteLabel;
    private final RepeatButton incButton;
    private final RepeatButton decButton;

    public StepperControl(int width, int height, int stepperWidth, Unit unit) {
        this.unit = unit;

        setLayoutEnabled(false);

        decButton = new HoldButton("-", Theme.whiteFaint, Theme.brightOrange);
        decButton.setSize(width, height);
        decButton.setPosition(0, 0);
        addActor(decButton);
        decButton.setRepeatListener(new RepeatButton.RepeatListener() {
            @Override
            public void onRepeat(RepeatButton button) {
                applyValue(StepperControl.this.unit.decrement(value));
            }
        });

        // Left to right: minus button at 0, value box at width, plus button at width +
        // stepperWidth. Width 40 and stepperWidth 100 put the plus button at x 140 and make the
        // control 180 wide.
        int xPos = (int)(0 + decButton.getWidth());

        Image v = new Image(Theme.getInstance().solidFill);
        v.setColor(Theme.blackSoft);
        v.setPosition(xPos, 0);
        v.setSize(stepperWidth, height);
        addActor(v);

        valueLabel = new ScalableLabel("000", Theme.getInstance().buttonStyleSmall);
        valueLabel.setPosition(xPos, 0);
        valueLabel.setSize(v.getWidth(), v.getHeight());
        valueLabel.setAlignment(1); // 1 = centered
        addActor(valueLabel);

        xPos = (int)(xPos + valueLabel.getWidth());

        noteLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
        // The note sits at the top edge of the value box, over the value text.
        noteLabel.setPosition(valueLabel.getX(), height - noteLabel.getHeight());
        noteLabel.setWidth(v.getWidth());
        noteLabel.setAlignment(1);
        addActor(noteLabel);


        // Must run after valueLabel exists, because setNote moves it.
        setNote(unit.getUnitLabel());

        incButton = new HoldButton("+", Theme.whiteFaint, Theme.brightOrange);
        incButton.setSize(width, height);
        incButton.setPosition(xPos, 0);
        addActor(incButton);

        incButton.setRepeatListener(new RepeatButton.RepeatListener() {
            @Override
            public void onRepeat(RepeatButton button) {
                applyValue(StepperControl.this.unit.increment(value));
            }
        });

        float actualWidth = xPos + incButton.getWidth();
        setSize((int)actualWidth, height);

        // Limits both labels to the width of the value box.
        noteLabel.setMaxWidth(stepperWidth);
        valueLabel.setMaxWidth(stepperWidth);
    }


    public void setNote(String note) {
        noteLabel.setText(note);
        // A non-empty note moves the value text down 7 so both fit; null or empty puts it back at
        // 0.
        if (note != null && note.length() > 0) {
            valueLabel.setY(-7f);
        } else {
            valueLabel.setY(0f);
        }
    }


    /**
     * Takes an external value, stores its internal form and shows it, without clamping and without
     * calling the listener.
     */
    public void setPosition(float newValue) {
        value = unit.toInternal(newValue);
        valueLabel.setText(unit.format(value));
    }


    /**
     * Clamps in internal terms: for a 1 to 10 unit at 10, increment gives 11, which is stored as
     * 10; the listener then gets toExternal(10) and the label shows format(10).
     */
    private void applyValue(float newValue) {
        if (newValue > unit.getMax()) {
            newValue = unit.getMax();
        } else if (newValue < unit.getMin()) {
            newValue = unit.getMin();
        }

        value = newValue;

        if (listener != null) {
            listener.valueChanged(unit.toExternal(value));
        }

        valueLabel.setText(unit.format(value));
    }

    /**
     * Set a listener that is called whenever the value of the stepper control is changed by the user.
     * @param listener the listener to use.
     */
    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }
}
