/*
 * Positions five panels looked up from an ActorContainer by class, and keeps two rectangles that
 * describe where they lie. onResize first puts lampRight and switchLabel in their non-expanded
 * mode. It then places toggle, signBase at the origin, lampLeft stacked above signBase, lampRight
 * beside signBase and switchLabel beside toggle, and finally rewrites both rectangles. addToStage
 * and addToStageLib register the pieces with the container and unregister them.
 */
package se.nornevan.software.trafficbuilder.ui.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.dialogs.CountdownPanel;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.LightPanel;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.ProgressPanel;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;

/**
 * Lays out the panels taken from the stage and keeps the screen areas they cover
 */
public class LaneGroup extends ListPanel implements BoundsProvider {

    /**
     * Holds two rectangles reused across resizes: index 0 is toggle, and index 1 spans signBase,
     * lampLeft and lampRight.
     */
    private final List<Rectangle> bounds = new ArrayList<Rectangle>();
    private final ActorContainer stage;

    private final ProgressPanel signBase;
    private final MainMenu2 toggle;
    private final CountdownPanel lampLeft;
    private final LaneSelector lampRight;
    private final LightPanel switchLabel;

    public LaneGroup(ActorContainer stage) {
        setIndicatorVisible(false);

        this.stage = stage;
        signBase = this.stage.get(ProgressPanel.class);
        toggle = this.stage.get(MainMenu2.class);
        lampLeft = this.stage.get(CountdownPanel.class);
        lampRight = this.stage.get(LaneSelector.class);
        switchLabel = this.stage.get(LightPanel.class);

        bounds.add(new Rectangle());
        bounds.add(new Rectangle());
    }

    @Override
    public void onResize(float width, float height, float screenRatio) {
        super.onResize(width, height, screenRatio);
        setSize(width, height);

        // These calls run before the place calls, which read switchLabel's width and height.
        lampRight.setExpanded(false);
        switchLabel.rebuildButtons(false);

        toggle.place(getWidth() - toggle.getWidth(), getHeight() - toggle.getHeight(), width);

        signBase.place(0, 0, width);
        // lampLeft stacks above signBase with a gap of 5.
        lampLeft.place(0, signBase.getY() + signBase.getHeight() + 5, width);
        // lampRight sits right of signBase with a gap of 5, at signBase's y.
        lampRight.place(signBase.getWidth() + 5, signBase.getY(), width);
        // switchLabel ends 5 left of toggle. Its y is no higher than the traffic light button's
        // absolute y, and low enough to keep its top within the group's height.
        switchLabel.place(getWidth() - switchLabel.getWidth() - 5 - toggle.getWidth(), Math.min(GameUtils.absoluteY(toggle.getTrafficLightButton()), getHeight() - switchLabel.getHeight()), width);

        bounds.get(0).set(toggle.getX(), toggle.getY(), toggle.getWidth(), toggle.getHeight());

        // The bottom of the combined rectangle is the lower of the two stacked panels.
        final float y = Math.min(lampLeft.getY(), signBase.getY());
        // Example: signBase at y 0 with height 80 and width 200, lampLeft at y 85 with height 60
        // and width 200, and lampRight with width 150 give x 0, y 0, width 355 and height max(145,
        // 80) - 0 = 145.
        bounds.get(1).set(
            Math.min(lampLeft.getX(), lampRight.getX()),
            y,
            lampLeft.getWidth() + lampRight.getWidth() + 5,
            Math.max(lampLeft.getY() + lampLeft.getHeight(), signBase.getY() + signBase.getHeight()) - y
        );
    }

    @Override
    public List<Rectangle> getBounds() {
        // Returns the live list, so readers see the values from the latest onResize.
        return bounds;
    }

    /**
     * Leaves switchLabel out. addToStageLib unregisters it too.
     */
    public void addToStage() {
        stage.register(this, false);
        stage.register(signBase);
        stage.register(toggle);
        stage.register(lampLeft);
        stage.register(lampRight);
    }

    public void addToStageLib() {
        stage.unregister(this, false);
        stage.unregister(signBase);
        stage.unregister(toggle);
        stage.unregister(lampLeft);
        stage.unregister(lampRight);
        stage.unregister(switchLabel);
    }

    public MainMenu2 getToggle() {
        return toggle;
    }

    public CountdownPanel getLampLeft() {
        return lampLeft;
    }

    public LaneSelector getLampRight() {
        return lampRight;
    }

}
