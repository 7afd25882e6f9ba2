package se.nornevan.software.trafficbuilder.ui.menu;

import com.badlogic.gdx.f.a.a.g;
import com.badlogic.gdx.math.k;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.LightPanel;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.VehiclePanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Bounds are two entries in fixed slots: slot 0 follows mainPanel, slot 1 covers frame and
 * sideButton together.
 */
public class MenuPanel extends ListPanel implements BoundsProvider {

    private final List<k> rectangles = new ArrayList<>();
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

        // Both slots are created once here and rewritten in place on every resize, so callers
        // holding the getBounds list see current values.
        rectangles.add(new k());
        rectangles.add(new k());

    }

    @Override
    public void onResize(float width, float height, float duration) {
        super.onResize(width, height, duration);

        c(width, height);
        // sideButton is collapsed and infoBar's buttons are rebuilt before anything is moved.
        sideButton.setExpanded(false);
        infoBar.rebuildButtons(false);

        mainPanel.moveTo(k() - mainPanel.k(), l() - mainPanel.l(), duration);
        frame.moveTo(0, 0, duration);
        sideButton.moveTo(frame.k() + 5, frame.j(), duration);

        // The second value is capped at l() - infoBar.l(), using the traffic light button's
        // absolute Y when that is smaller.
        infoBar.moveTo(k() - infoBar.k() - 5 - mainPanel.k(), Math.min(GameUtils.absoluteY(mainPanel.getTrafficLightButton()), l() - infoBar.l()), duration);

        rectangles.get(0).a(mainPanel.i(), mainPanel.j(), mainPanel.k(), mainPanel.l());
        // The span starts at the smaller of frame.i() and sideButton.i() and ends at the larger of
        // the two plus sideButton.k().
        rectangles.get(1).a(Math.min(frame.i(), sideButton.i()), 0, Math.max(sideButton.i(), frame.i()) + sideButton.k(), frame.j() + frame.l());

    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
    }

    @Override
    public List<k> getBounds() {
        return rectangles;
    }

    public void registerComponents() {
        host.register(this, false);
        host.register(frame);
        host.register(mainPanel);
        host.register(sideButton);
    }

    /**
     * Unlike registerComponents, this also covers infoBar.
     */
    public void registerAllComponents() {
        host.attach((g) this, false);
        host.attach((g) frame);
        host.attach((g) mainPanel);
        host.attach((g) sideButton);
        host.attach((g) infoBar);
    }

    public MainMenu2 getMainPanel() {
        return mainPanel;
    }

    public LaneSelector getSideButton() {
        return sideButton;
    }

}
