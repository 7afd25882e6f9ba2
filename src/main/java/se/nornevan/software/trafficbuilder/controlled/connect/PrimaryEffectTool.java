/*
 * An EffectToolBase wired to the DecorationEditor panel and the LayerPanel's decoration button;
 * the LayerPanel must already be on the stage at construction.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.ui.editor.DecorationEditor;

public class PrimaryEffectTool extends EffectToolBase {

    public PrimaryEffectTool(MapScreen screen, GameContext context) {
        super(screen, context, DecorationEditor.class, screen.getStage().findActor(LayerPanel.class).getDecorationButton());
    }
}
