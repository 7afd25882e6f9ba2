/*
 * Edits any Element with the common controls its type builds, shown in a single flow row. Each
 * type's control set is built once and cached, and later elements of that type reuse it after
 * setOwner rebinds it. A DragController and a SelectorPanel, made in buildContent, are handed to
 * those controls, follow screen resizes and are detached before each layout.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.ElementPart;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.selector.SelectorPanel;

public class SimpleElementEditor extends ElementEditor<Element> {
    private FlowRow form;
    private DragController rangeEditor;
    private SelectorPanel positionEditor;

    private final GameContext config;
    /**
     * Keyed by element type. A null result from createCommonEditElements is stored too, and since
     * get then returns null again, the next setElement tries to build it anew.
     */
    private final Map<Scene,ElementPart> editElementCache = new HashMap<Scene,ElementPart>();

    public SimpleElementEditor(GameContext config) {
        // buildContent has already run from the super constructor by now; it assigns only fields
        // without initializers, so those values are kept.
        this.config = config;
    }

    @Override
    protected void buildContent() {
        rangeEditor = new DragController(this);
        positionEditor = new SelectorPanel(this);
        form = createFlowRow();
    }

    @Override
    public void onResize(float screenWidth, float screenHeight, float deltaTime) {
        super.onResize(screenWidth, screenHeight, deltaTime);
        if(rangeEditor != null) rangeEditor.placeAt(screenWidth, screenHeight, deltaTime);
        if(positionEditor != null) positionEditor.updatePosition(screenWidth, screenHeight, deltaTime);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        // Detaches both helpers from whatever they were bound to before the base lays the panel
        // out again.
        if(rangeEditor != null) rangeEditor.setTarget(null);
        if(positionEditor != null) positionEditor.detachPanel(null);
    }

    @Override
    public void setElement(Element element) {
        ElementPart part = editElementCache.get(element.getType());

        if(part == null) {
            part = element.getType().createCommonEditElements((int) getWidth(), rangeEditor, positionEditor);
            editElementCache.put(element.getType(), part);
        }

        if(part != null) {
            // Rebinds the shared part to this element and config before its actors are shown.
            part.setOwner(element, config);
            form.replaceItems(part.getActors());
        } else {
            // A type with no common controls leaves the row empty.
            form.replaceItems();
        }

        super.setElement(element);
    }
}
