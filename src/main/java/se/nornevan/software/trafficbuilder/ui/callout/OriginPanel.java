/*
 * Full-screen ListPanel without an indicator that, on every resize, runs the superclass step and
 * then covers the whole given area from the origin.
 */
package se.nornevan.software.trafficbuilder.ui.callout;

import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class OriginPanel extends ListPanel {

    public OriginPanel(){
        setIndicatorVisible(false);
    }

    @Override
    public void onResize(float width, float height, float scale) {
        super.onResize(width, height, scale);
        setSize(width, height);
        setPosition(0,0);
    }
}
