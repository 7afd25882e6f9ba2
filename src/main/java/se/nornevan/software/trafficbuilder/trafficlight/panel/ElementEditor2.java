/*
 * Edits one Element by showing a row of editor actors that the element's type builds. Parts are
 * cached per type in editorCache, so setElement reuses one ElementPart and only rebinds it with
 * setOwner before swapping its actors into the flow row. The drag and selector helpers made in
 * buildContent are handed to each new part, repositioned on resize and detached before layout.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.ElementPart;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.selector.SelectorPanel;

public class ElementEditor2 extends ElementEditor<Element> {
   private FlowRow elementList;		// List for the elements.
   private DragController sizeEditor;
   private SelectorPanel extraEditor;
   /**
    * Keyed by the value of getType(); two elements of the same type share one part, which is
    * rebound to whichever element was set last.
    */
   private final Map<Scene, ElementPart> editorCache = new HashMap<Scene, ElementPart>();

   private final GameContext context;

   public ElementEditor2(GameContext theContext) {
      super(false, false);
      context = theContext;
   }

   @Override
   protected void buildContent() {
      sizeEditor = new DragController(this);
      extraEditor = new SelectorPanel(this);

      elementList = addFlowRow();
   }

   @Override
   public void onResize(float theWidth, float theHeight, float theDuration) {
      super.onResize(theWidth, theHeight, theDuration);

      if (sizeEditor != null) sizeEditor.placeAt(theWidth, theHeight, theDuration);
      if (extraEditor != null) extraEditor.updatePosition(theWidth, theHeight, theDuration);
   }

   @Override
   public void beforeLayout() {
      super.beforeLayout();

      if (sizeEditor != null) sizeEditor.setTarget(null);
      if (extraEditor != null) extraEditor.detachPanel(null);
   }

   @Override
   public void setElement(Element theElement) {
      // Edit parts are created once per element type and reused.
      ElementPart part = editorCache.get(theElement.getType());
      if (part == null) {
         // The panel width, truncated to int, is read only when a type is first seen; later calls
         // reuse the part without passing a new width.
         part = theElement.getType().createCommonEditElements((int) getWidth(), sizeEditor, extraEditor);
         editorCache.put(theElement.getType(), part);
      }
      if (part != null) {
         part.setOwner(theElement, context);
         elementList.replaceItems(part.getActors());
      } else {
         // With no part, the row is emptied so the previous element's actors do not stay visible.
         elementList.replaceItems(new Actor[0]);
      }

      super.setElement(theElement);
   }
}
