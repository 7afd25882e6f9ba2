/*
 * Arranges five panels fetched from an ActorContainer by class, and records two rectangles that
 * they cover. The constructor looks up each panel once and allocates the rectangles. onResize
 * places the panels in the order their positions depend on, then rewrites the rectangles in place.
 * getBounds hands out that same list. addToStage and addToStageLib register the group and its
 * panels with the container, and unregister them.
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
import se.nornevan.software.trafficbuilder.dialogs.StatsPanel;
import se.nornevan.software.trafficbuilder.dialogs.VehiclePanel;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;

/**
 * Lays out the panels taken from the stage and keeps the screen areas they cover
 */
public class LaneArrowGroup extends ListPanel implements BoundsProvider {

    /**
     * Holds two entries, made in the constructor and mutated by onResize: index 0 covers toggle,
     * and index 1 covers base and lampA together.
     */
    private final List<Rectangle> bounds = new ArrayList<Rectangle>();
    private final ActorContainer stage;

    private final VehiclePanel base;
    private final MainMenu2 toggle;
    private final LaneSelector lampA;
    private final LightPanel switchBox;
    private final StatsPanel label;

    public LaneArrowGroup(ActorContainer stage) {
        setIndicatorVisible(false);

        this.stage = stage;
        base = this.stage.get(VehiclePanel.class);
        toggle = this.stage.get(MainMenu2.class);
        lampA = this.stage.get(LaneSelector.class);
        switchBox = this.stage.get(LightPanel.class);
        label = this.stage.get(StatsPanel.class);

        bounds.add(new Rectangle());
        bounds.add(new Rectangle());
    }

    @Override
    public void onResize(float width, float height, float screenRatio) {
        super.onResize(width, height, screenRatio);
        setSize(width, height);

        // These calls come before any place call, because placing switchBox below reads its width
        // and height.
        lampA.setExpanded(true);
        switchBox.rebuildButtons(true);

        // toggle is placed first because switchBox and bounds read its position and size.
        toggle.place(getWidth() - toggle.getWidth(), getHeight() - toggle.getHeight(), width);

        base.place(0, 0, width);
        // lampA sits right of base with a gap of 5, level with base.
        lampA.place(base.getWidth() + 5, base.getY(), width);
        // switchBox ends 5 left of toggle. Its y is the lower of the traffic light button's
        // absolute y and the y that keeps switchBox's top within the group's height.
        switchBox.place(getWidth() - switchBox.getWidth() - 5 - toggle.getWidth(), Math.min(GameUtils.absoluteY(toggle.getTrafficLightButton()), getHeight() - switchBox.getHeight()), width);
        label.place(0, base.getHeight() + 5, width);

        bounds.get(0).set(toggle.getX(), toggle.getY(), toggle.getWidth(), toggle.getHeight());
        // Example: base at x 0 with width 200, and lampA with width 150 at y 0 with height 120,
        // give x 0, y 0, width 355 and height 120.
        bounds.get(1).set(Math.min(base.getX(), lampA.getX()), 0, base.getWidth() + 5 + lampA.getWidth(), lampA.getY() + lampA.getHeight());
    }

    @Override
    public List<Rectangle> getBounds() {
        return bounds;
    }

    /**
     * Leaves switchBox out. addToStageLib unregisters it too.
     */
    public void addToStage() {
        stage.register(this, false);
        stage.register(base);
        stage.register(toggle);
        stage.register(lampA);
        stage.register(label);
    }

    public void addToStageLib() {
        stage.unregister(this, false);
        stage.unregister(base);
        stage.unregister(toggle);
        stage.unregister(lampA);
        stage.unregister(switchBox);
        stage.unregister(label);
    }

    public VehiclePanel getBase() {
        return base;
    }

    public MainMenu2 getToggle() {
        return toggle;
    }

    public LaneSelector getLampA() {
        return lampA;
    }

    public StatsPanel getLabel() {
        return label;
    }
}
