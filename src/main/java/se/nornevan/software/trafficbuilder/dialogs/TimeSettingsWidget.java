/*
 * Shows a labelled time-of-day slider. bindTimeData stores a WeatherCycle, a TickState and a
 * SteeringWheel, then moves the slider to the cycle's current time. After that, each slider change
 * writes the rounded value back with setTime, then calls increment and applyFrame. Before
 * bindTimeData all three are null, and a change only moves the slider.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.controlled.SteeringWheel;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle;
import se.nornevan.software.trafficbuilder.widget.PaddedWrapper;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.widgets2.TimeOfDayUnit;

public class TimeSettingsWidget extends ListPanel {
    private WeatherCycle timeSetting;
    private TickState changeListener;
    private SteeringWheel refreshListener;

    /**
     * Width is getWidth() minus 10 to leave room for the 5 px padding on each side of the wrapper.
     */
    private final ValueSlider timeSlider = new ValueSlider((int) getWidth() - 10, new TimeOfDayUnit());

    public TimeSettingsWidget() {
        timeSlider.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float value) {
                if (timeSetting != null) {
                    // Math.round turns the slider's float into a whole number before it is stored,
                    // so 612.6 becomes 613.
                    timeSetting.setTime(Math.round(value));
                }
                if (changeListener != null) {
                    // increment and applyFrame run after the new time is stored.
                    changeListener.increment();
                }
                if (refreshListener != null) {
                    refreshListener.applyFrame();
                }
            }
        });

        addLabeledRow(Strings.get("gm_time"));
        addRow(new PaddedWrapper(timeSlider, 5, 5, 5, 5));

        updateLayout();
    }

    @Override
    public void onResize(float deltaWitdh, float newWidth, float newHeight) {
        centerIn(deltaWitdh, newWidth, newHeight);
    }

    /**
     * timeSetting must not be null, because its hour and minute are read below. The two listeners
     * may be null, and those steps are then skipped.
     */
    public void bindTimeData(WeatherCycle timeSetting, TickState changeListener, SteeringWheel refreshListener) {
        this.timeSetting = timeSetting;
        this.changeListener = changeListener;
        this.refreshListener = refreshListener;

        // The fields are assigned before the slider moves, so if setValue reports a change through
        // onChanged, that change reaches the new cycle and listeners.
        timeSlider.setValue(WeatherCycle.toMinutes(timeSetting.getHour(), timeSetting.getMinute()));
    }
}
