package se.nornevan.software.trafficbuilder.ui.menu;

import com.badlogic.gdx.f.a.a.g;
import com.badlogic.gdx.math.k;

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

    private final List<k> bounds = new ArrayList<k>();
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

        // Index 0 holds the toggle's area and index 1 the combined area of the lamps and sign
        // base. Both are created once and updated in place on every resize.
        bounds.add(new k());
        bounds.add(new k());
    }

    @Override
    public void onResize(float width, float height, float screenRatio) {
        super.onResize(width, height, screenRatio);
        c(width, height);

        lampRight.setExpanded(false);
        switchLabel.rebuildButtons(false);

        // toggle is placed before switchLabel, whose position is computed from the toggle.
        toggle.place(k() - toggle.k(), l() - toggle.l(), width);

        // signBase goes first because lampLeft stacks 5 above it and lampRight sits 5 to its right
        // at the same y.
        signBase.place(0, 0, width);
        lampLeft.place(0, signBase.j() + signBase.l() + 5, width);
        lampRight.place(signBase.k() + 5, signBase.j(), width);
        // switchLabel sits 5 left of the toggle. Its y is the lower of the traffic light button's
        // absolute y and the highest y that keeps it inside the group.
        switchLabel.place(k() - switchLabel.k() - 5 - toggle.k(), Math.min(GameUtils.absoluteY(toggle.getTrafficLightButton()), l() - switchLabel.l()), width);

        bounds.get(0).a(toggle.i(), toggle.j(), toggle.k(), toggle.l());

        // The second area runs from the lower of lampLeft and signBase up to the higher of their
        // tops. Its width is both lamps plus the 5 gap.
        final float y = Math.min(lampLeft.j(), signBase.j());
        bounds.get(1).a(
            Math.min(lampLeft.i(), lampRight.i()),
            y,
            lampLeft.k() + lampRight.k() + 5,
            Math.max(lampLeft.j() + lampLeft.l(), signBase.j() + signBase.l()) - y
        );
    }

    @Override
    public List<k> getBounds() {
        return bounds;
    }

    /**
     * Leaves switchLabel out. addToStageLib registers it too, through the g overload.
     */
    public void addToStage() {
        stage.register(this, false);
        stage.register(signBase);
        stage.register(toggle);
        stage.register(lampLeft);
        stage.register(lampRight);
    }

    public void addToStageLib() {
        stage.register((g)this, false);
        stage.register((g)signBase);
        stage.register((g)toggle);
        stage.register((g)lampLeft);
        stage.register((g)lampRight);
        stage.register((g)switchLabel);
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
