/*
 * Base panel for choosing an action subtype (build or filter) and an element type from a Scene
 * array, with per-type settings widgets in a collapsible row. The two selection groups report
 * choices through the nested Listener. setElementType looks up or builds an ElementPart for each
 * Scene, caches it, and puts its actors in the settings row. selectedSubtype, currentElementType
 * and currentEditElements together decide whether the settings rows show. The constructor calls
 * setElementTypes before the rows exist; later calls swap the rebuilt type selector into the
 * content row.
 */
package se.nornevan.software.trafficbuilder.ui.editor;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.ElementPart;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.TemplateCache;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.ui.widget.selector.SelectorPanel;

/**
 * Base for element container panels
 */

public abstract class ElementEditor extends ListPanel {

    /**
     * Replaced, along with typeSelector, on every setElementTypes call.
     */
    private IconTextButton typeButtons;

    private SelectionGroup<IdentifiedItem> typeSelector;

    private ElementPart currentEditElements;
    private Scene currentElementType;
    private Scene [] elementTypes;

    private Listener listener;

    /**
     * One ElementPart per Scene, built on first use in build mode and reused after that. Nothing
     * in this class removes entries.
     */
    private final Map<Scene, ElementPart> editElementsCache = new HashMap<Scene, ElementPart>();
    /**
     * Makes setListener announce the first element type only once, to the first non-null listener.
     */
    private boolean firstUpdate = true;

    /**
     * Holds the id of the chosen subtype item: 0x0 for build, 0x1 for filter.
     */
    private int selectedSubtype = 0;

    private final GameContext gameContext;
    /**
     * Also passed to the edit parts this panel creates. The selection listeners clear its active
     * panel whenever a choice changes.
     */
    private DragController selectionHandler;
    private SelectorPanel hoverHandler;

    /*
    |-----------------------------------------------------------
    | UI ELEMENTS
    |-----------------------------------------------------------
     */

    private final IconTextButton typeButton;
    private final SelectionGroup<IdentifiedItem> subtypeButton;
    /**
     * Shows the open or closed state of settingsToggle. It is not touchable, so clicks fall
     * through to the settingsTable background listener.
     */
    private final com.badlogic.gdx.scenes.scene2d.ui.Image settingsButton;
    private final FlowRow contentTable;
    private final LabeledEntry settingsTable;
    /**
     * Row that holds the current ElementPart's actors; the settings label row toggles its
     * visibility.
     */
    private final FlowRow settingsToggle;

    public ElementEditor(Scene [] elementTypes, String caption, GameContext gameContext) {
        this.gameContext = gameContext;
        this.selectionHandler = new DragController(this);
        // Both handlers are created before setElementTypes runs, because that call already gives
        // selectionHandler to the new type selector.
        this.hoverHandler = new SelectorPanel(this);

        setPanelWidth(200);

        setElementTypes(elementTypes);

        // Create the action type selector
        typeButton = addIconButton(Theme.getInstance().iconBuild, Strings.get("blop_action"), true, false);

        subtypeButton = new SelectionGroup<IdentifiedItem>(typeButton, 300);
        subtypeButton.setDragController(this.selectionHandler);

        // Create the selector model
        IdentifiedItem[] subtypes = new IdentifiedItem[]{
                new IdentifiedItem(0x0, Theme.getInstance().iconBuild, Strings.get("blop_build")),
                new IdentifiedItem(0x1, Theme.getInstance().iconFilter, Strings.get("blop_filter")),
        };

        for (int i = 0; i < subtypes.length; i++) {
            IdentifiedItem item = subtypes[i];
            // Labels that wrap onto a second line get a taller item: 70 wide and 84 high, instead
            // of 70 by 70.
            item.setSize(70, item.getLabel().contains("\n") ? 84 : 70);
        }

        // Set the selection model
        subtypeButton.setModel(new SelectionModel(subtypes, 0x0));

        subtypeButton.onClick().setActive(true);
        // Active plus exclusive means at most one subtype is chosen at a time.
        subtypeButton.onClick().setExclusive(true);

        subtypeButton.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            // Only runs its logic once a listener is set. Before that, a selection change only
            // clears the active panel, and selectedSubtype is left as it is.
            @Override public void onSelectionChanged(IdentifiedItem selected, boolean selection) {
                if (listener != null) {
                    selectedSubtype = selected.getId();
                    // On deselection the default index is used as the id. This works because the
                    // items sit at positions 0 and 1 with ids 0x0 and 0x1.
                    if (!selection) {
                        // Default back to builder
                        selectedSubtype = subtypeButton.onClick().getDefaultIndex();
                    }
                    listener.onSubtypeSelected(selectedSubtype);
                    // The collapsed action button takes the icon of whichever subtype is now
                    // selected.
                    typeButton.setIcon(((IdentifiedItem) subtypeButton.onClick().firstSelected()).getIcon());
                    // Build mode needs exactly one element type, so selection is made exclusive
                    // and forced, then the listener is told which type it is. Filter mode lets the
                    // type selection be empty.
                    if (selectedSubtype == 0x0) {
                        // The type selector restriction
                        typeSelector.onClick().setExclusive(true);
                        typeSelector.onClick().ensureSelection();
                        // notify the listener of the current type
                        listener.onTypeSelected(Scene.resolve(typeSelector.onClick().getSelectedId(), ElementEditor.this.elementTypes));
                    } else {
                        // We allow for no particular element type to be selected
                        typeSelector.onClick().setExclusive(false);
                    }
                }
                // Remove any option panels
                selectionHandler.setActivePanel(null);
            }
        });

        // With the listener still null here, any callback this triggers just clears the active
        // panel.
        subtypeButton.onClick().ensureSelection();

        settingsButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().iconSettingsOpen);
        settingsButton.setTouchable(Touchable.disabled);

        // Rows are added in display order: caption, then the selector row, then the settings
        // label, then the settings content.
        addLabeledRow(caption, new Actor[0]);
        contentTable = addRow(new Actor[]{subtypeButton, typeSelector});
        settingsTable = addLabeledRow(Strings.get("mop_settings"), new Actor[]{settingsButton});

        settingsToggle = addEmptyRow();

        this.updateLayout();

        // Clicking the settings label row shows or hides the settings content and swaps the gear
        // icon to match.
        settingsTable.addBackgroundListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                settingsToggle.setVisible(!settingsToggle.isVisible());
                updateSettingsIcon();
            }
        });

    }

    /**
     * Rebuilds the type selector from the given array, with the first entry selected. It reads
     * elementTypes[0], so the array needs at least one element.
     */
    public void setElementTypes(Scene[] elementTypes) {
        this.elementTypes = elementTypes;

        typeButtons = addIconButton(Theme.getInstance().iconType, Strings.get("blop_type"), true, false);

        typeSelector = new SelectionGroup<IdentifiedItem>(typeButtons, 300);
        typeSelector.setDragController(this.selectionHandler);

        // Create the selector model
        IdentifiedItem[] elementTypeItems = new IdentifiedItem[this.elementTypes.length];
        for (int i = 0; i < elementTypeItems.length; i++) {
            Scene elementType = this.elementTypes[i];
            elementTypeItems[i] = new IdentifiedItem(elementType.getTypeId(), elementType.getIcon(), elementType.getName());
        }
        for (int i = 0; i < elementTypeItems.length; i++) {
            IdentifiedItem item = elementTypeItems[i];
            // Type items are 90 wide, and the height rule is the same as for subtype items.
            item.setSize(90, item.getLabel().contains("\n") ? 84 : 70);
        }

        // Set the selection model
        typeSelector.setModel(new SelectionModel(elementTypeItems, this.elementTypes[0].getTypeId()));
        // Set up the listener
        typeSelector.onClick().setActive(true);
        typeSelector.onClick().setExclusive(true);
        typeSelector.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override public void onSelectionChanged(IdentifiedItem selected, boolean selection) {
                if (listener != null) {
                    // The selected id is resolved against the current array, so it follows
                    // whatever setElementTypes last stored.
                    listener.onTypeSelected(Scene.resolve(typeSelector.onClick().getSelectedId(), ElementEditor.this.elementTypes));
                }
                // Remove any option panels
                selectionHandler.setActivePanel(null);
            }
        });
        // True only after construction. It swaps the freshly built selector in next to the subtype
        // selector.
        if (contentTable != null) {
            contentTable.replaceItems(subtypeButton, typeSelector);
        }
    }

    @Override
    public void onResize(float availableWidth, float availableHeight, float availableShift) {
        // The same size is passed on to both helper handlers, so their panels track this panel's
        // area.
        resizePanel(availableWidth, availableHeight, availableShift);
        selectionHandler.onResize(availableWidth, availableHeight, availableShift);
        hoverHandler.onResize(availableWidth, availableHeight, availableShift);
    }

    @Override public void beforeLayout() {
        super.beforeLayout();
        // Remove any option panels
        selectionHandler.setActivePanel(null);
        this.hoverHandler.setActivePanel(null);
        // The settings label appears only in build mode, with a type chosen and its edit part
        // available.
        this.settingsTable.setVisible(selectedSubtype == 0x0 && currentElementType != null && currentEditElements != null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        // Later listeners are not told about the current type; only the first non-null one gets
        // elementTypes[0].
        if (this.listener != null && firstUpdate) {
            firstUpdate = false;
            this.listener.onTypeSelected(elementTypes[0]);
        }
    }

    /**
     * null clears the choice and hides the settings rows. In filter mode a type can be chosen, but
     * its settings stay hidden.
     */
    public void setElementType(Scene action) {
        this.currentElementType = action;
        boolean modified = false;
        if (action != null) {
            typeSelector.onClick().setSelectedId(action.getTypeId(), true);
            typeButtons.setIcon(action.getIcon());

            if (selectedSubtype == 0x0) {

                currentEditElements = editElementsCache.get(action);

                if (currentEditElements == null) {
                    // The panel width is truncated to int. If the factory returns null, null is
                    // cached and creation is tried again on the next call.
                    this.currentEditElements = action.createCommonEditElements((int)getWidth(), selectionHandler, hoverHandler);
                    editElementsCache.put(action, currentEditElements);
                }

                if (currentEditElements != null) {
                    // The edit parts start out bound to the type's template effect, before any
                    // particular element is given.
                    currentEditElements.setOwner(TemplateCache.getInstance().getTemplateEffect(action), gameContext);
                    settingsToggle.replaceItems(currentEditElements.getActors());
                }
                settingsTable.setVisible(currentEditElements != null);
                // modified is false at this point, so the settings content is visible exactly when
                // an edit part exists.
                settingsToggle.setVisible(currentEditElements != null ? true : modified);
                updateSettingsIcon();
            } else {
                this.settingsTable.setVisible(false);
                this.settingsToggle.setVisible(false);
            }
        } else {
            typeButtons.setIcon(Theme.getInstance().iconType);
            this.settingsTable.setVisible(false);
            this.settingsToggle.setVisible(false);
        }
    }

    public void onElementChanged(Element action) {
        if (currentEditElements != null) {
            // Compared by reference. Only a change to an element of the type being edited rebinds
            // the widgets, and they bind to that element instead of the template.
            if (currentElementType == action.getType()) {
                currentEditElements.setOwner(action, this.gameContext);
            }
        }
    }

    private void updateSettingsIcon() {
        // An Image built from a TextureRegion wraps it in a TextureRegionDrawable, so the cast
        // holds and the icon can be swapped in place.
        if (settingsToggle.isVisible()) {
            ((TextureRegionDrawable)settingsButton.getDrawable()).setRegion(Theme.getInstance().iconSettingsOpen);
        } else {
            ((TextureRegionDrawable)settingsButton.getDrawable()).setRegion(Theme.getInstance().iconSettingsClosed);
        }
    }


    /*
    |-----------------------------------------------------------
    | LISTENER
    |-----------------------------------------------------------
    */

    public static abstract class Listener {
        /**
         * Both callbacks are empty by default, so a subclass overrides only the events it needs.
         */
        public void onTypeSelected(Scene type) { }
        public void onSubtypeSelected(int selectedSubtype) { }
    }

}
