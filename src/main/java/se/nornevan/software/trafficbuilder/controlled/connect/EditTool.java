/*
 * Edits one selected element through the editor panel that its type names. onEnter takes the first
 * selected item, either an Element or the target of a Wrapper, and finds that type's panel on the
 * stage. It gives the panel panelListener and the element, then shows it. Any other item makes the
 * tool call openScreen(null, null, false). The listener callbacks delete the element or reorder
 * the context's element list. onExit detaches the panel and clears its listener, then hands target
 * back to its type's template effect through release.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.TemplateCache;
import se.nornevan.software.trafficbuilder.scenery.Wrapper;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ElementEditor;

public class EditTool extends InputHandler {

    /**
     * Element being edited: set in onEnter, then released and set to null in onExit, so it is
     * non-null only while the tool is entered with a valid selection.
     */
    protected Element target;
    private ElementEditor editPanel;

    private final ElementEditor.ElementEditorListener panelListener = new ElementEditor.ElementEditorListener() {

        @Override
        public void onSelect(Element element) {
            // Removes the element through CurveBuilder, then leaves the tool, since there is
            // nothing left to edit.
            CurveBuilder.removeElement(context, element);
            openScreen(null, null, false);
        }

        @Override
        public void onRemove(Element element) {
            // Removing first and then inserting at index 0 moves the element to the front of the
            // list without leaving a duplicate entry.
            context.getElements().remove(element);
            context.getElements().add(0, element);
            screen.applyCamera();
        }

        @Override
        public void onCopy(Element element) {
            // Same move as onRemove, but to the end of the list; applyCamera refreshes the view
            // after the reorder.
            context.getElements().remove(element);
            context.getElements().add(element);
            screen.applyCamera();
        }
    };

    public EditTool(MapScreen mapScreen, GameContext context) {
        super(mapScreen, context);
    }

    @Override
    public void onEnter(Object params) {
        context.clearSelectionState();

        if(context.getSelection().isEmpty()) {
            openScreen(null, null, false);
            return;
        }

        if(!context.getSelection().isEmpty()) {
            if(context.getSelection().get(0) instanceof Element) {
                target = (Element) context.getSelection().get(0);
            } else if(context.getSelection().get(0) instanceof Wrapper) {
                target = ((Wrapper)context.getSelection().get(0)).getTarget();
            } else {
                openScreen(null, null, false);
                return;
            }

            // The panel is looked up on the stage by whatever getEditPanel returns for the
            // element's type, so each type can bring its own editor.
            editPanel = screen.getStage().findActor(target.getType().getEditPanel());
            editPanel.setListener(panelListener);
            editPanel.setElement(target);
            screen.getStage().addActor(editPanel);
            // On to begin, where the tools of the linking types take their target and panel.
            super.onEnter(params);
        } else {
            target = null;
        }
    }

    @Override
    public boolean onTapped(float screenX, float screenY) {
        // The tap goes to the base handler first; a tap that hit nothing leaves the tool and
        // counts as handled, while a hit returns false.
        boolean hit = super.onTapped(screenX, screenY);
        if(!hit) {
            openScreen(null, null, false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onExit() {
        context.clearSelectionState();
        screen.getStage().removeActor(editPanel);
        if(editPanel != null) {
            editPanel.setListener(null);
        }
        if(target != null) {
            // The element is handed back to its type's template effect, and target is cleared so a
            // later exit does not release it twice.
            TemplateCache.getInstance().getTemplateEffect(target.getType()).release(target);
            target = null;
        }
    }

    @Override
    public boolean isSingleUse() {
        return true;
    }
}
