/*
 * Supplies the single mode choice for simulator maps: one play button, added as a row during the
 * parent constructor, that sends GameMode.SIMULATOR to the panel listener when one is set.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;

public class SimulatorMapPanel extends MapDetailPanel {

    /**
     * Assigned inside addModeButtons while the parent constructor runs, so it has no initializer.
     */
    private IconTextButton simulatorButton;

    @Override
    protected void addModeButtons() {
        simulatorButton = createTextButton(Theme.getInstance().playRegion, Strings.get("mm_play"), true, false);
        simulatorButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
                if (listener != null) {
                    listener.onPlayMode(GameMode.SIMULATOR);
                }
            }
        });
        addRow(new Actor[]{simulatorButton});
    }

}
