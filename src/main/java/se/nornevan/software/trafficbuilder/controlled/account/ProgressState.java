package se.nornevan.software.trafficbuilder.controlled.account;

import se.nornevan.software.trafficbuilder.controlled.state.startup.BaseState;
import se.nornevan.software.trafficbuilder.core.StateContext;
import se.nornevan.software.trafficbuilder.ui.views.ProgressView;
import se.nornevan.software.trafficbuilder.ui.views.ViewLocation;

/**
 * Shows the progress view on entry and hides it on exit. The view is looked up on the first show
 * only and reused on later entries.
 */
public class ProgressState extends BaseState {
    private ProgressView target;

    public ProgressState(ViewLocation location, StateContext mystate) {
        super(location, mystate);
    }

    @Override
    public void show(Object stateData) {
        if (target == null) {
            target = location.getViewManager().lookup(ProgressView.class);
        }

        location.getViewManager().showView(target);
    }

    @Override
    public void onExit() {
        location.getViewManager().hideView((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) target);
    }
}
