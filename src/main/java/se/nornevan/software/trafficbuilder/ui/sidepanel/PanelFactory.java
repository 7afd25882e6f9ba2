/*
 * Holds one lazily built instance that owns one of each kind of side panel and reuses it. Each
 * show method loads the given controller and model object into the stored panel and returns that
 * same panel. Callers therefore share one panel per kind, and each call replaces the data the
 * previous call loaded.
 */
package se.nornevan.software.trafficbuilder.ui.sidepanel;

import com.badlogic.gdx.utils.Disposable;

import se.nornevan.software.trafficbuilder.ui.sidepanel.selectors.ColorPanel;
import se.nornevan.software.trafficbuilder.ui.sidepanel.selectors.LaneChangePanel;
import se.nornevan.software.trafficbuilder.ui.sidepanel.selectors.RestrictPanel;
import se.nornevan.software.trafficbuilder.ui.sidepanel.selectors.SignPanel;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.model.DisplayFlags;
import se.nornevan.software.trafficbuilder.model.NodeHolder;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;

public class PanelFactory implements Disposable {

    private SignPanel signPanel;
    private ColorPanel colorPanel;
    private RestrictPanel restrictPanel;
    private LaneChangePanel laneChangePanel;

    /**
     * Private, so getInstance is the only way to build a factory. The panels are created here.
     */
    private PanelFactory() {
        initPanels();
    }

    /**
     * Public, so calling it again replaces all four panels. Panels returned earlier are then no
     * longer the ones that later show calls load.
     */
    public void initPanels() {
        signPanel = new SignPanel();
        colorPanel = new ColorPanel();
        restrictPanel = new RestrictPanel();
        laneChangePanel = new LaneChangePanel();
    }

    /**
     * Returns the same SignPanel on every call, now bound to group and item.
     */
    public SignPanel showSign(DragController group, Lane item) {
        signPanel.load(group, item);
        return signPanel;
    }

    public ColorPanel showColor(DragController group, NodeHolder nodeHolder) {
        colorPanel.load(group, nodeHolder);
        return colorPanel;
    }

    /** Same as {@link #showColor}. */
    public ColorPanel showNode(DragController group, NodeHolder nodeHolder) {
        return showColor(group, nodeHolder);
    }

    public RestrictPanel showRestrict(DragController group, Road road) {
        restrictPanel.load(group, road);
        return restrictPanel;
    }

    public LaneChangePanel showLaneChange(DragController group, DisplayFlags flags) {
        laneChangePanel.load(group, flags);
        return laneChangePanel;
    }

    private static PanelFactory instance;

    /**
     * Builds the instance on first use. After dispose() clears it, the next call builds a fresh factory
     * with new panels.
     */
    public static PanelFactory getInstance() {
        if(instance == null) {
            instance = new PanelFactory();
        }

        return instance;
    }

    @Override
    public void dispose() {
        instance = null;
    }
}
