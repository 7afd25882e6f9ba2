/*
 * Shows cars and pedestrians per minute above a reset button. advance adds frame time and
 * refreshes both labels; countCar and countPed add to the counts; E, which reset and the reset
 * button call, zeroes all three values and refreshes. Counting starts only after 20 seconds, but
 * the rates still divide by the whole elapsed time.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class StatsPanel extends ListPanel {

    private float elapsed;
    private int cars;
    private int peds;

    /**
     * A plain Group, so its children keep the absolute positions set below.
     */
    private final Group table = new Group();

    private final ScalableLabel carsLabel;
    private final ScalableLabel pedsLabel;
    private final IconTextButton resetButton;

    private float threshold;

    public StatsPanel() {
        setWidth(255);

        carsLabel = new ScalableLabel(Strings.get("NA"), Theme.getInstance().labelSmall);
        // 255 - 60 leaves 195 for the text, beside the reset button.
        carsLabel.setWidth(getWidth() - 10 - 50);
        carsLabel.setMaxWidth(getWidth() - 10 - 50);
        carsLabel.setHeight(30);
        carsLabel.setAlignment(16);


        pedsLabel = new ScalableLabel(Strings.get("NA"), Theme.getInstance().labelSmall);
        pedsLabel.setWidth(getWidth() - 10 - 50);
        pedsLabel.setMaxWidth(getWidth() - 10 - 50);
        pedsLabel.setHeight(25);
        pedsLabel.setAlignment(16);

        resetButton = addIconTextButton(Theme.getInstance().resetIcon, null, true, false);
        resetButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                StatsPanel.this.E();
            }
        });

        carsLabel.setPosition(5, 0);
        // pedsLabel sits 25 above carsLabel.
        pedsLabel.setPosition(5, 25);

        // Places the button at x 190 and 10 below the table's origin.
        resetButton.setPosition(getWidth() - 65, -10);

        table.setSize(getWidth(), 50);

        table.addActor(carsLabel);
        table.addActor(pedsLabel);
        table.addActor(resetButton);

        addCenteredRow(table);
        updateLayout();

        // E does not touch threshold, so it keeps this value across resets.
        threshold = 20;

        // Fills the labels with zero rates, replacing the initial text.
        E();
    }

    public void E() {
        elapsed = 0;
        cars = 0;
        peds = 0;

        refresh();
    }

    /** Same as {@link #E}: the level screen clears the counts on each restart. */
    public void reset() {
        E();
    }

    public void countCar() {
        // Cars passing in the first 20 seconds after a reset are not counted.
        if (elapsed >= threshold) cars++;
    }

    public void countPed() {
        if (elapsed >= threshold) peds++;
    }

    public void advance(float delta) {
        elapsed += delta;

        refresh();
    }

    private void refresh() {

        float minutes = elapsed / 60;
        float carPerMin = 0;
        float pedsPerMin;

        // Below 0.1 minutes, 6 seconds, both rates show 0 instead of dividing by a tiny time.
        if (minutes < 0.1f) {
            pedsPerMin = 0;
        } else {
            // The float divisor makes this a fractional division: 30 cars in 2 minutes gives 15.0.
            carPerMin = cars / minutes;
            pedsPerMin = peds / minutes;
        }
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        carsLabel.setText(String.format(Strings.get("gm_cars_per_min"), carPerMin));
        pedsLabel.setText(String.format(Strings.get("gm_peds_per_min"), pedsPerMin));
    }

}
