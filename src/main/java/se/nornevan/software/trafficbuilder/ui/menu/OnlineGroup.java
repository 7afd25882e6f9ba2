/*
 * Stacks score panels and a vehicle panel upward in y from the origin, puts toggle in the far
 * corner with switchLabel beside it, and records rectangles covering toggle and the stack.
 * internetOk is set by updateOnline and decides whether mapIcon is registered and unregistered.
 * onResize also asks ApiService whether signIcon stacks above mapIcon or shares its origin.
 * updateOnline registers the pieces and addToStage removes them, along with switchLabel.
 */
package se.nornevan.software.trafficbuilder.ui.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.dialogs.CurrentHighScorePanel;
import se.nornevan.software.trafficbuilder.dialogs.CurrentScorePanel;
import se.nornevan.software.trafficbuilder.dialogs.GlobalHighScorePanel;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.LightPanel;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.VehiclePanel;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;

/**
 * Lays out the panels taken from the stage; the global high score panel is only
 * shown when online
 */
public class OnlineGroup extends ListPanel implements BoundsProvider {

    /**
     * Set only by updateOnline and false until it runs. onResize and addToStage read it.
     */
    private boolean internetOk;
    private final List<Rectangle> bounds = new ArrayList<Rectangle>();
    private final ActorContainer stage;

    private final VehiclePanel base;
    private final MainMenu2 toggle;
    private final CurrentScorePanel lamp;
    private final CurrentHighScorePanel signIcon;
    private final GlobalHighScorePanel mapIcon;
    private final LaneSelector lampOff;
    private final LightPanel switchLabel;

    public OnlineGroup(ActorContainer stage) {
        setIndicatorVisible(false);

        this.stage = stage;
        base = this.stage.get(VehiclePanel.class);
        toggle = this.stage.get(MainMenu2.class);
        lamp = this.stage.get(CurrentScorePanel.class);
        signIcon = this.stage.get(CurrentHighScorePanel.class);
        mapIcon = this.stage.get(GlobalHighScorePanel.class);
        lampOff = this.stage.get(LaneSelector.class);
        switchLabel = this.stage.get(LightPanel.class);

        bounds.add(new Rectangle());
        bounds.add(new Rectangle());
    }

    @Override
    public void onResize(float width, float height, float screenRatio) {
        super.onResize(width, height, screenRatio);
        setSize(width, height);

        lampOff.setExpanded(false);
        switchLabel.rebuildButtons(false);

        // toggle is placed first because switchLabel and bounds read its position and size.
        toggle.place(getWidth() - toggle.getWidth(), getHeight() - toggle.getHeight(), width);

        mapIcon.place(0, 0, width);

        // signIcon shares mapIcon's origin only when neither the stored flag nor a fresh
        // ApiService check reports internet. Otherwise it stacks 5 above mapIcon. mapIcon is
        // placed either way.
        if (!internetOk && !ApiService.getInstance().isInternetAvailable()) {
            signIcon.place(0, 0, width);
        } else {
            signIcon.place(0, mapIcon.getY() + mapIcon.getHeight() + 5, width);
        }

        // Example: online, with mapIcon height 100 and signIcon height 50, signIcon gets y 105 and
        // lamp gets y 160. base then stacks on lamp, and lampOff sits beside base.
        lamp.place(0, signIcon.getY() + signIcon.getHeight() + 5, width);
        base.place(0, lamp.getY() + lamp.getHeight() + 5, width);
        lampOff.place(base.getWidth() + 5, base.getY(), width);
        switchLabel.place(getWidth() - switchLabel.getWidth() - 5 - toggle.getWidth(), Math.min(GameUtils.absoluteY(toggle.getTrafficLightButton()), getHeight() - switchLabel.getHeight()), width);

        bounds.get(0).set(toggle.getX(), toggle.getY(), toggle.getWidth(), toggle.getHeight());
        // Index 1 starts at mapIcon's origin and is as wide as signIcon. Its height is base's top
        // y, measured from 0.
        bounds.get(1).set(mapIcon.getX(), mapIcon.getY(), signIcon.getWidth(), base.getY() + base.getHeight());
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
    }

    @Override
    public List<Rectangle> getBounds() {
        return bounds;
    }

    public void updateOnline(boolean hasInternet) {
        // Becomes true when either the caller or ApiService reports a connection, and keeps that
        // value for later onResize and addToStage calls.
        internetOk = hasInternet || ApiService.getInstance().isInternetAvailable();
        stage.register(this, false);
        stage.register(base);
        stage.register(toggle);
        stage.register(lamp);
        stage.register(signIcon);
        // mapIcon is registered only when internetOk is true.
        if(internetOk) {
            stage.register(mapIcon);
        }
        stage.register(lampOff);
    }

    /**
     * Unregisters what updateOnline registers, and switchLabel. It reads internetOk as left by the
     * last updateOnline, so before that call mapIcon is left out.
     */
    public void addToStage() {
        stage.unregister(this, false);
        stage.unregister(base);
        stage.unregister(toggle);
        stage.unregister(lamp);
        stage.unregister(signIcon);
        if(internetOk) {
            stage.unregister(mapIcon);
        }
        stage.unregister(lampOff);
        stage.unregister(switchLabel);
    }

    /** The names the time-trial screen uses for the parts below. */
    public LaneSelector getSpeedSelector() {
        return lampOff;
    }

    public MainMenu2 getMenu() {
        return toggle;
    }

    public CurrentScorePanel getScoreLabel() {
        return lamp;
    }

    public CurrentHighScorePanel getScoreView() {
        return signIcon;
    }

    public GlobalHighScorePanel getProgressView() {
        return mapIcon;
    }

    public MainMenu2 getToggle() {
        return toggle;
    }

    public CurrentScorePanel getLamp() {
        return lamp;
    }

    public CurrentHighScorePanel getSignIcon() {
        return signIcon;
    }

    public GlobalHighScorePanel getMapIcon() {
        return mapIcon;
    }

    public LaneSelector getLampOff() {
        return lampOff;
    }
}
