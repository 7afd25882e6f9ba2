package se.nornevan.software.trafficbuilder.ui.editor;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;

/**
 * Element editor over the decoration scenes, captioned with the im_decoration string.
 */
public class DecorationEditor extends ElementEditor {

    public DecorationEditor(GameContext gameContext) {
        super(Scene.getDecorations(), Strings.get("im_decoration"), gameContext);
    }

    /** Hands the editor the decorations again, as their visibility may have changed. */
    public void setDecorations(Scene[] decorations) {
        setElementTypes(decorations);
    }


}
