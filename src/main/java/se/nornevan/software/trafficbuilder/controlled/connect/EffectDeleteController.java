/*
 * Input mode for editing one selected signal group. begin opens the connections panel for the
 * group, and a tap near a selectable node toggles that node's light in the group. Choosing an
 * element in the panel deletes it and closes the mode. The panel is fetched from the stage once
 * and reused, and its listener is attached in begin and cleared in onExit. A tap that toggles no
 * light and is not consumed by the base handler closes the mode through openScreen(null, null,
 * false).
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.scenery.SignalGroup;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ConnectionsPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ElementEditor;

public class EffectDeleteController extends InputHandler {
    private boolean lockedMode;

    private SignalGroup effect;
    private ConnectionsPanel handle;

    /**
     * Panel callback: selecting an element posts it as deleted, removes it through CurveBuilder
     * and leaves the mode; copy and remove requests do nothing here.
     */
    private final ElementEditor.ElementEditorListener listener = new ElementEditor.ElementEditorListener() {
        @Override
        public void onSelect(Element element) {
            postMessage("deletedEffect", element);

            CurveBuilder.removeElement(context, element);
            openScreen(null, null, false);
        }

        @Override
        public void onCopy(Element element) {
        }

        @Override
        public void onRemove(Element element) {
        }
    };

    public EffectDeleteController(MapView screen, GameContext context) {
        super(screen, context);
    }


    public void setLockedMode(boolean lockedMode) {
        this.lockedMode = lockedMode;
    }

    @Override
    public void begin(Object target) {
        context.refreshSelection();

        // Nothing is selected, so the mode closes at once instead of showing an empty panel.
        if (context.getSelectedElements().isEmpty()) {
            openScreen(null, null, false);
            return;
        }

        if (handle == null) {
            handle = screen.getStage().getPanel(ConnectionsPanel.class);
        }

        handle.setListener(listener);

        // The panel opens only for a single selection. With two or more, effect stays null, so
        // onTapped never toggles a light and passes every tap to the base handler.
        if (context.getSelectedElements().size() == 1) {
            effect = (SignalGroup) context.getSelectedElements().get(0);
            // Dead lights are removed before the panel is given the group.
            effect.removeDeadLights();

            handle.setSignalGroup(effect);
            screen.getStage().addPanel(handle);
        } else {
            effect = null;
        }
    }

    @Override
    public void onExit() {
        context.refreshSelection();

        if (handle != null) {
            screen.getStage().removeActor(handle);
            handle.setListener((ElementEditor.ElementEditorListener) null);
        }
    }

    @Override
    public boolean onTapped(float x, float y) {
        // Takes the nearest selectable node within 40 world units of the tap. The map group's
        // selection is passed only while it is active, otherwise null.
        final TrafficNode mode = pickNearestTyped(screen.getProjection().toWorldX(x, y), screen.getProjection().toWorldY(x, y),
                                                   context.getSelectableNodes(), 40, screen.getMapGroup().isSelectionActive() ? screen.getMapGroup().getSelection() : null);

        if (mode != null && effect != null) {
            effect.toggleLight(mode);
            handle.refreshCount();

            return true;
        } else {
            // Locked mode asks the base onTapped, otherwise handleTap with a count of 1. If that
            // call does not consume the tap, the mode closes and the tap counts as handled.
            if ((lockedMode && !super.onTapped(x, y)) || (!lockedMode && !super.handleTap(x, y, 1))) {
                openScreen(null, null, false);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isSingleUse() {
        return true;
    }
}
