/*
 * An EffectToolBase wired to the LogicEffectsPanel and the LayerPanel's logic button; the
 * LayerPanel must already be on the stage at construction.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.ui.editor.LogicEffectsPanel;

public class SecondaryEffectTool extends EffectToolBase {

    public SecondaryEffectTool(MapScreen screen, GameContext context) {
        super(screen, context, LogicEffectsPanel.class, screen.getStage().findActor(LayerPanel.class).getLogicButton());
    }
}
