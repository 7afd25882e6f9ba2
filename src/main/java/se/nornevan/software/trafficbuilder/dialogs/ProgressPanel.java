/*
 * Shows a speedometer driven by the context's clock next to a bar that tracks how far that clock
 * has moved through the context's time range. The row recomputes the fraction on every act, and
 * the panel takes its width from the row.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ProgressBar;
import se.nornevan.software.trafficbuilder.widget.Speedometer;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ProgressPanel extends ListPanel {

    private final ProgressRow row;

    /**
     * The row reads both the clock and the time range from this context.
     */
    private final GameContext vehicle;

    public ProgressPanel(GameContext context) {
        vehicle = context;

        row = new ProgressRow();

        // The row is built first, so its width of 160 is known here.
        setWidth(row.getWidth());

        addRow(row);

        updateLayout();
    }

    private class ProgressRow extends LayoutGroup {

        private final ProgressBar progressBar;

        public ProgressRow() {
            setWidth(160);
            setNeedsLayout(false);

            final Speedometer speedometer = new Speedometer(vehicle.getClock());
            speedometer.setPosition(5, 5);
            addActor(speedometer);
            // Adds 5 pixels above and below the speedometer.
            setHeight(speedometer.getHeight() + 10);

            progressBar = new ProgressBar();
            // The bar fills the rest of the row minus margins: with a speedometer 40 wide, 160 -
            // 45 - 10 gives 105.
            progressBar.setSize(getWidth() - (speedometer.getX() + speedometer.getWidth()) - 10, 30);
            progressBar.setPosition(speedometer.getX() + speedometer.getWidth() + 5, (getHeight() - progressBar.getHeight()) / 2);
            addActor(progressBar);
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            long elapsed = vehicle.getClock().getTime() - vehicle.getTimeRange().getStart();
            long total = vehicle.getTimeRange().getEnd() - vehicle.getTimeRange().getStart();

            // The float cast makes the division fractional: start 1000, end 3000 and clock 1500
            // give 0.25. A clock before start gives a negative value, past end one above 1, and an
            // empty range a division by zero.
            progressBar.setProgress((float) elapsed / total);
        }

    }

}
