package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.f.a.e;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class StatsPanel extends ListPanel {

    private float elapsed;
    private int cars;
    private int peds;

    private final e table = new e();

    private final ScalableLabel carsLabel;
    private final ScalableLabel pedsLabel;
    private final IconTextButton resetButton;

    /**
     * Cars and pedestrians are counted only once elapsed reaches this value, in the units passed
     * to advance.
     */
    private float threshold;

    public StatsPanel() {
        d(255);

        carsLabel = new ScalableLabel(Strings.get("NA"), Theme.getInstance().labelSmall);
        carsLabel.d(k() - 10 - 50);
        carsLabel.k(k() - 10 - 50);
        carsLabel.e(30);
        carsLabel.a(16);


        pedsLabel = new ScalableLabel(Strings.get("NA"), Theme.getInstance().labelSmall);
        pedsLabel.d(k() - 10 - 50);
        pedsLabel.k(k() - 10 - 50);
        pedsLabel.e(25);
        pedsLabel.a(16);

        resetButton = addIconTextButton(Theme.getInstance().resetIcon, null, true, false);
        resetButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
                StatsPanel.this.E();
            }
        });

        carsLabel.a(5, 0);
        pedsLabel.a(5, 25);

        resetButton.a(k() - 65, -10);

        table.c(k(), 50);

        table.b(carsLabel);
        table.b(pedsLabel);
        table.b(resetButton);

        addCenteredRow(table);
        updateLayout();

        // Set before the E() call below, which redraws the labels.
        threshold = 20;

        E();
    }

    /**
     * Clears the counts and elapsed, then redraws the labels. The reset button calls this too.
     */
    @Override
    public void E() {
        elapsed = 0;
        cars = 0;
        peds = 0;

        refresh();
    }

    public void countCar() {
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

        // Below 0.1 minutes (6 units of elapsed) both rates show 0. Otherwise the counts are
        // divided by all of elapsed: 30 cars after 90 elapsed gives 30 / 1.5 = 20 per minute.
        float minutes = elapsed / 60;
        float carPerMin = 0;
        float pedsPerMin;

        if (minutes < 0.1f) {
            pedsPerMin = 0;
        } else {
            carPerMin = cars / minutes;
            pedsPerMin = peds / minutes;
        }
        carsLabel.a(String.format(Strings.get("gm_cars_per_min"), carPerMin));
        pedsLabel.a(String.format(Strings.get("gm_peds_per_min"), pedsPerMin));
    }

}
