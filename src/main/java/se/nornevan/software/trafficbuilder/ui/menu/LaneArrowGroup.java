package se.nornevan.software.trafficbuilder.ui.menu;

import com.badlogic.gdx.f.a.a.g;
import com.badlogic.gdx.math.k;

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

    private final List<k> bounds = new ArrayList<k>();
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

        bounds.add(new k());
        bounds.add(new k());
    }

    @Override
    public void onResize(float width, float height, float screenRatio) {
        super.onResize(width, height, screenRatio);
        c(width, height);

        // This layout uses the expanded selector and rebuildButtons(true). LaneGroup and
        // OnlineGroup set both to false on resize.
        lampA.setExpanded(true);
        switchBox.rebuildButtons(true);

        toggle.place(k() - toggle.k(), l() - toggle.l(), width);

        // base goes first, since lampA sits 5 to its right at the same y. label's y uses base's
        // size alone, which works only while base stays at y 0.
        base.place(0, 0, width);
        lampA.place(base.k() + 5, base.j(), width);
        switchBox.place(k() - switchBox.k() - 5 - toggle.k(), Math.min(GameUtils.absoluteY(toggle.getTrafficLightButton()), l() - switchBox.l()), width);
        label.place(0, base.l() + 5, width);

        bounds.get(0).a(toggle.i(), toggle.j(), toggle.k(), toggle.l());
        // The second area starts at y 0 and reaches lampA's top. Its width is base plus the 5 gap
        // plus lampA.
        bounds.get(1).a(Math.min(base.i(), lampA.i()), 0, base.k() + 5 + lampA.k(), lampA.j() + lampA.l());
    }

    @Override
    public List<k> getBounds() {
        return bounds;
    }

    /**
     * Leaves switchBox out. addToStageLib registers it too, through the g overload.
     */
    public void addToStage() {
        stage.register(this, false);
        stage.register(base);
        stage.register(toggle);
        stage.register(lampA);
        stage.register(label);
    }

    public void addToStageLib() {
        stage.register((g)this, false);
        stage.register((g)base);
        stage.register((g)toggle);
        stage.register((g)lampA);
        stage.register((g)switchBox);
        stage.register((g)label);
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
