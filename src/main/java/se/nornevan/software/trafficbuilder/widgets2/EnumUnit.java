/*
 * Steps through the ControllerMode values in declaration order, wrapping at both ends. Internal
 * values are indexes into values(); external values are the modes' type ids, and the shown text is
 * the mode name.
 */
package se.nornevan.software.trafficbuilder.widgets2;

import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;

/**
 * Steps through the {@link ControllerMode} values, wrapping around at both ends.
 */
public class EnumUnit extends StepperControl.Unit {

    private final ControllerMode[] types;

    public EnumUnit() {
        types = ControllerMode.values();
    }

    @Override
    public float toExternal(float internal) {
        // Rounds first because the stepper holds the index as a float.
        return types[Math.round(internal)].getTypeId();
    }

    @Override
    public float toInternal(float external) {
        return indexOfTypeId(Math.round(external));
    }

    /**
     * Linear search for the first mode with this id; returns -1 when none has it.
     */
    private int indexOfTypeId(int typeId) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].getTypeId() == typeId) {
                return i;
            }
        }

        return -1;
    }
    @Override
    public float getMax() {
        return types.length;
    }

    @Override
    public float increment(float value) {
        float next = super.increment(value);
        // With 3 modes, index 2 steps to 3, which wraps to 0.
        if (next < types.length) {
            return next;
        }

        return next - types.length;
    }

    @Override
    public float decrement(float value) {
        float prev = super.decrement(value);
        // Index 0 steps to -1, which wraps to the last index, 2 for 3 modes.
        if (prev < 0) {
            return prev + types.length;
        }

        return prev;
    }

    @Override
    public String format(float value) {
        return types[Math.round(value)].getName();
    }

    @Override
    public String getUnitLabel() {
        return null;
    }

    @Override
    public float getMin() {
        return 0f;
    }

    @Override
    public float getStep() {
        return 1f;
    }
}
