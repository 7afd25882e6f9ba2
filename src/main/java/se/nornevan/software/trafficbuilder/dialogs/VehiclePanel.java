/*
 * Shows only a speedometer on the context's clock. The row is sized to the speedometer plus 5
 * pixels on each side, and the panel takes its width from the row.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.Speedometer;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class VehiclePanel extends ListPanel {

    private final VehicleRow row;

    private final GameContext map;

    public VehiclePanel(GameContext context) {
        map = context;

        row = new VehicleRow();

        setWidth(row.getWidth());

        addRow(row);

        updateLayout();
    }

    private class VehicleRow extends LayoutGroup {

        public VehicleRow() {
            setNeedsLayout(false);

            final Speedometer speedometer = new Speedometer(map.getClock());
            speedometer.setPosition(5, 5);
            addActor(speedometer);

            // Adds 10 to each dimension so the 5-pixel offset is matched on the far side.
            setSize(speedometer.getWidth() + 10, speedometer.getHeight() + 10);
        }

    }

}
