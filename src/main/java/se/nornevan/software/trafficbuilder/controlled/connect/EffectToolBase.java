/*
 * Places new elements of a type picked in an ElementEditor panel; subclasses supply only the panel
 * class and a toolbar button. onEnter sets the map controller to mode 2, marks the button
 * selected, binds the panel and pushes the current type to it. The panel's listener updates
 * currentEffect and mode. In segment mode it also hands the type to the map controller as its
 * active scene, and taps go to the base handler. In single mode, a tap on an editable layer
 * creates an element at the tapped world point. Segment effects are attached to the nearest road
 * and replace any drawable already linked there.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Drawable;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.TemplateCache;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.ui.editor.ElementEditor;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

public abstract class EffectToolBase extends InputHandler {

    /**
     * These values equal the panel's subtype indices, since onSubtypeSelected assigns the index
     * straight to mode.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_SEGMENT = 1;

    private LayerPanel modelLookup;
    private ElementEditor effectTool;
    private Scene currentEffect;
    /**
     * Last element placed since entry; reset on each onEnter, so the first placement after
     * entering writes nothing back to the template.
     */
    private Element placedEffect;
    private int mode = MODE_SINGLE;

    private final Class<? extends ElementEditor> effectClass;
    private final PressableButton effectSource;

    private final ElementEditor.Listener effectListener = new ElementEditor.Listener() {

        @Override
        public void onTypeSelected(Scene type) {
            currentEffect = type;
            refresh();
            // In segment mode the controller's active scene follows the newly picked type.
            if(mode == MODE_SEGMENT) {
                screen.getMapGroup().getController().setActiveScene(currentEffect);
            }
        }

        @Override
        public void onSubtypeSelected(int subtypeIndex) {
            mode = subtypeIndex;
            if(mode == MODE_SEGMENT) {
                screen.getMapGroup().getController().setActiveScene(currentEffect);
            } else {
                screen.getMapGroup().getController().setActiveScene(null);
            }
            refresh();
        }
    };

    public EffectToolBase(MapScreen screen, GameContext context, Class<? extends ElementEditor> effectClass, PressableButton effectSource) {
        super(screen, context);
        this.effectClass = effectClass;
        this.effectSource = effectSource;
    }

    @Override
    public void onEnter(Object params) {
        placedEffect = null;
        // onExit sets mode -5 and clears the active scene, undoing what onEnter and the listener
        // set on the controller.
        screen.getMapGroup().getController().setMode(2);
        context.clearSelection();

        if(modelLookup == null) {
            modelLookup = screen.getStage().findActor(LayerPanel.class);
        }
        effectSource.setSelected(true);

        if(effectTool == null) {
            effectTool = screen.getStage().findActor(effectClass);
        }
        effectTool.setListener(effectListener);
        screen.getStage().addActor(effectTool);
        if(mode == MODE_SEGMENT) {
            screen.getMapGroup().getController().setActiveScene(currentEffect);
        }
        refresh();
    }

    @Override
    public void onExit() {
        screen.getMapGroup().getController().setMode(-5);
        effectSource.setSelected(false);
        effectTool.setListener(null);
        screen.getStage().removeActor(effectTool);
        screen.getMapGroup().getController().setActiveScene(null);
    }

    @Override
    public boolean onTapped(float screenX, float screenY) {
        // With no type picked or in segment mode, the tap is handled as a plain map tap, and
        // currentEffect below is never null.
        if(isPlacementBlocked()) {
            return super.onTapped(screenX, screenY);
        }
        // Layers below MIN_EDIT_LAYER take no element, but the tap is still reported handled.
        if(screen.getMapGroup().getController().getLayer() >= TrafficSettings.MIN_EDIT_LAYER) {
            float ex = screen.getProjection().toWorldX(screenX, screenY);
            float ey = screen.getProjection().toWorldY(screenX, screenY);
            if(currentEffect.isSegmentEffect()) {
                placeEffectAt(ex, ey);
            } else {
                placeEffect(currentEffect.createEffect(ex, ey));
            }
        }
        return true;
    }

    private void placeEffectAt(float x, float y) {
        // The nearest road within 40 world units; with no road in reach, or one the type does not
        // allow, nothing is placed.
        Road road = pickNearestLane(x, y, context.getRoads(), 40.0F);
        if(road == null) {
            return;
        }
        if(!currentEffect.isAllowedSegment(road)) {
            return;
        }
        Element element = currentEffect.createEffect(x, y);
        boolean drawable = (element instanceof Drawable);
        if(drawable) {
            Drawable drawableEffect = (Drawable) element;
            Drawable previousCustomization = road.getListener();
            // A drawable already on the road is unlinked both ways, and its editor points are
            // dropped from the segments. This keeps one drawable per road.
            if(previousCustomization != null) {
                context.detachDrawable(previousCustomization);
                Segment[] toRemove = ((Element)previousCustomization).getEditorPoints();
                for(int i = 0; i < toRemove.length; ++i) {
                    context.getSegments().remove(toRemove[i]);
                }
                previousCustomization.setSegment(null);
                road.setListener(null);
            }
            // The new drawable and the road are linked to each other before the element is placed.
            drawableEffect.setSegment(road);
            road.setListener(drawableEffect);
        }
        placeEffect(element);
        if(drawable) {
            ((Drawable) element).dispose();
        }
    }

    /**
     * Adds the element on the controller's current layer, adds its editor points, and records it
     * as placedEffect, whose settings the type's template takes over when the next one is placed.
     */
    private void placeEffect(Element element) {
        // Writes the previous element's current settings into the template, which the next element
        // copies. For example, place A, change A's colour, then place B: B starts with A's colour.
        if(placedEffect != null) {
            TemplateCache.getInstance().getTemplateEffect(placedEffect.getType()).attach(placedEffect);
        }
        // The new element starts with the settings of the type's template.
        element.attach(TemplateCache.getInstance().getTemplateEffect(element.getType()));
        // The element goes on the layer the controller currently shows.
        element.setLayer(screen.getMapGroup().getController().getLayer());
        context.addElement(element);
        context.clearSelection();
        // Editor points are added to the segments and to the context as well as to the focus
        // points.
        Segment[] ds = element.getEditorPoints();
        for(int i = 0; i < ds.length; ++i) {
            context.getSegments().add(ds[i]);
            context.addSegment(ds[i]);
            // Pickable at once, as the sandbox makes the points of the elements already there.
            context.getFocusPoints().add(ds[i]);
        }
        SoundManager.getInstance().playEffect(SoundManager.plop);
        element.update();
        placedEffect = element;
        // The panel is told about the new element, so it edits the one just placed.
        effectTool.onElementChanged(placedEffect);
    }

    // No single placement without a chosen type or while in segment mode
    private boolean isPlacementBlocked() {
        return (currentEffect == null || mode == MODE_SEGMENT);
    }

    /**
     * Pushes the current type to the panel; called on entry and after each type or mode change.
     */
    private void refresh() {
        effectTool.setElementType(currentEffect);
    }
}
