/*
 * Builds the editor panel for the scene's logic effects by passing that list, the localized
 * "im_logic" title and the game context to ElementEditor.
 */
package se.nornevan.software.trafficbuilder.ui.editor;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;

public class LogicEffectsPanel extends ElementEditor {

   public LogicEffectsPanel(GameContext gc) {
      super(Scene.getLogicEffects(), Strings.get("im_logic"), gc);
   }
}
