/*
 * Fetches three panels from an ActorContainer by class, positions them on resize, and registers or
 * unregisters them together with the group. lightBox sits at the origin, signLabel stacks 5 above
 * it, and headLight is placed so that it ends at the given width and height.
 */
package se.nornevan.software.trafficbuilder.ui.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.nornevan.software.trafficbuilder.dialogs.GridPanel;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;

/**
 * Lays out three panels taken from the stage and registers them with it
 */
public class SignalGroup extends ListPanel {

    private final ActorContainer stage;

    private final LayerPanel headLight;
    private final MainMenu lightBox;
    private final GridPanel signLabel;

    public SignalGroup(ActorContainer stage) {
        setIndicatorVisible(false);

        this.stage = stage;
        headLight = stage.get(LayerPanel.class);
        lightBox = stage.get(MainMenu.class);
        signLabel = stage.get(GridPanel.class);
    }

    @Override
    public void onResize(float width, float height, float screenRatio) {
        super.onResize(width, height, screenRatio);
        setSize(width, height);

        // Each place call here gets screenRatio as its third argument.
        lightBox.place(0, 0, screenRatio);
        headLight.place(width - headLight.getWidth(), height - headLight.getHeight(), screenRatio);
        // signLabel depends on lightBox's y and height, so lightBox is placed first.
        signLabel.place(0, lightBox.getY() + lightBox.getHeight() + 5, screenRatio);
    }

    public void addToStage() {
        stage.register(this, false);
        stage.register(headLight);
        stage.register(lightBox);
        stage.register(signLabel);
    }

    /**
     * Unregisters the same four as addToStage. The group itself goes first with false.
     */
    public void addToStageLib() {
        stage.unregister(this, false);
        stage.unregister(headLight);
        stage.unregister(lightBox);
        stage.unregister(signLabel);
    }

    public MainMenu getLightBox() {
        return lightBox;
    }

    public LayerPanel getHeadLight() {
        return headLight;
    }

    public GridPanel getSignLabel() {
        return signLabel;
    }
}
