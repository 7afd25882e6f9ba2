/*
 * Lays out the main menu's components inside a ListPanel and exposes two screen rectangles through
 * BoundsProvider. The constructor looks up the vehicle panel, main menu, lane selector and light
 * panel from the ActorContainer host. onResize resizes this panel, collapses the lane selector,
 * rebuilds the light panel's buttons, moves each component into place over the given duration and
 * recomputes both rectangles. registerComponents and registerAllComponents add components to and
 * remove them from the host.
 */
package se.nornevan.software.trafficbuilder.ui.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.LightPanel;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.VehiclePanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class MenuPanel extends ListPanel implements BoundsProvider {

    /**
     * Holds exactly two entries, created in the constructor and updated in place by onResize.
     * getBounds returns this same list, so holders of it see later updates.
     */
    private final List<Rectangle> rectangles = new ArrayList<>();
    private final ActorContainer host;
    private final VehiclePanel frame;
    private final MainMenu2 mainPanel;
    private final LaneSelector sideButton;
    private final LightPanel infoBar;

    public MenuPanel(ActorContainer host) {
        setIndicatorVisible(false);

        this.host = host;

        frame = host.getComponent(VehiclePanel.class);
        mainPanel = host.getComponent(MainMenu2.class);
        sideButton = host.getComponent(LaneSelector.class);
        infoBar = host.getComponent(LightPanel.class);

        // Both entries must exist before onResize, which updates them by index 0 and 1.
        rectangles.add(new Rectangle());
        rectangles.add(new Rectangle());

    }

    @Override
    public void onResize(float width, float height, float duration) {
        super.onResize(width, height, duration);

        setSize(width, height);
        // These run before the moves below, which read the components' widths and heights.
        sideButton.setExpanded(false);
        infoBar.rebuildButtons(false);

        // Pins the main menu to the top-right corner: a 800 by 600 panel with a 200 by 100 menu
        // gives the target 600, 500.
        mainPanel.moveTo(getWidth() - mainPanel.getWidth(), getHeight() - mainPanel.getHeight(), duration);
        frame.moveTo(0, 0, duration);
        // Places the lane selector 5 units to the right of the vehicle panel, at the panel's
        // current Y.
        sideButton.moveTo(frame.getWidth() + 5, frame.getY(), duration);

        // The second value is capped at getHeight() - infoBar.getHeight(), using the traffic light button's
        // absolute Y when that is smaller.
        infoBar.moveTo(getWidth() - infoBar.getWidth() - 5 - mainPanel.getWidth(), Math.min(GameUtils.absoluteY(mainPanel.getTrafficLightButton()), getHeight() - infoBar.getHeight()), duration);

        // Both rectangles are read from the positions the components report immediately after the
        // moveTo calls.
        rectangles.get(0).set(mainPanel.getX(), mainPanel.getY(), mainPanel.getWidth(), mainPanel.getHeight());
        // The span starts at the smaller of frame.getX() and sideButton.getX() and ends at the larger of
        // the two plus sideButton.getWidth().
        rectangles.get(1).set(Math.min(frame.getX(), sideButton.getX()), 0, Math.max(sideButton.getX(), frame.getX()) + sideButton.getWidth(), frame.getY() + frame.getHeight());

    }

    @Override
    public void layoutChildren() {
        // Adds nothing beyond ListPanel's own layout.
        super.layoutChildren();
    }

    @Override
    public List<Rectangle> getBounds() {
        return rectangles;
    }

    public void registerComponents() {
        // This panel is registered with the flag false, while the child panels use the
        // one-argument form. infoBar is not registered here.
        host.register(this, false);
        host.register(frame);
        host.register(mainPanel);
        host.register(sideButton);
    }

    /**
     * Unregisters the components; unlike registerComponents, this also covers infoBar.
     */
    public void registerAllComponents() {
        host.unregister(this, false);
        host.unregister(frame);
        host.unregister(mainPanel);
        host.unregister(sideButton);
        host.unregister(infoBar);
    }

    public MainMenu2 getMainPanel() {
        return mainPanel;
    }

    public LaneSelector getSideButton() {
        return sideButton;
    }

}
