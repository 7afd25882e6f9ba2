/*
 * Shows a labelled slider for the traffic scale. Every change goes to the ScaleListener set by
 * setListener and is dropped while none is set. setValue moves the slider from code.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.widget.PaddedWrapper;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.widgets2.PercentUnit;

public class TrafficScaleWidget extends ListPanel {
    /**
     * Null until setListener is called; onChanged checks it before forwarding.
     */
    private ScaleListener listener;

    /**
     * Width is the panel's getWidth() minus 10, matching the 5 + 5 horizontal padding of the wrapper
     * below.
     */
    private final ValueSlider scaleSlider = new ValueSlider((int) getWidth() - 10, new PercentUnit(0f, 4f, 0.1f));

    public TrafficScaleWidget() {
        scaleSlider.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float value) {
                if (listener != null) {
                    // The slider's float is passed on unchanged, with no rounding.
                    listener.onScaleChanged(value);
                }
            }
        });

        addLabeledRow(Strings.get("gm_trafficscale"));
        addRow(new PaddedWrapper(scaleSlider, 5, 5, 5, 5));

        updateLayout();
    }

    @Override
    public void onResize(float deltaWitdh, float newWidth, float newHeight) {
        centerIn(deltaWitdh, newWidth, newHeight);
    }

    public void setValue(float value) {
        scaleSlider.setValue(value);
    }

    public void setListener(ScaleListener listener) {
        this.listener = listener;
    }

    /**
     * onScaleChanged has an empty default body, so a listener that does not override it ignores
     * changes.
     */
    public static abstract class ScaleListener {
        public void onScaleChanged(float value) {}
    }
}
