/*
 * Edits the phases of a single selected SignalController in the ConnectionEditor. onEnter prunes
 * the controller's phases and binds the editor to it. Picking a phase in the editor stores it as
 * effectHandle and renders its connections. After that, tapping a node within 40 units toggles
 * that node's lane in the phase and refreshes the editor summary. Taps that hit no node go to the
 * base handler, and the tool is left when that handler reports nothing. onExit unbinds the editor
 * and clears the rendered connections.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.scenery.SignalController;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ConnectionEditor;

public class EffectSelectTool extends InputHandler {

    private boolean segmentMode;
    private SignalController effect;
    /**
     * Phase currently picked in the editor; reset to null on every entry, so lanes can only be
     * toggled after a new pick.
     */
    private SignalController.Phase effectHandle;
    private ConnectionEditor editorService;

    private final ConnectionEditor.ConnectionEditorListener effectListener = new ConnectionEditor.ConnectionEditorListener() {

        @Override
        public void onConnectionSelected(SignalController.Phase phase) {
            effectHandle = phase;
            effect.setRenderConnections(effectHandle);
        }

        @Override
        public void onElementChanged(SignalController element) {
            // The "deletedEffect" message is posted before CurveBuilder removes the signal; the
            // tool then leaves, since its controller is gone.
            postMessage("deletedEffect", element);
            CurveBuilder.removeSignal(context, element);
            openScreen(null, null, false);
        }
    };

    public EffectSelectTool(MapView mapView, GameContext context) {
        super(mapView, context);
    }

    /**
     * Chooses which base handler takes clicks that miss a node: onTapped in segment mode,
     * handleTap with a count of 1 otherwise.
     */
    public void setSegmentMode(boolean segmentMode) {
        this.segmentMode = segmentMode;
    }

    @Override
    public void onEnter(Object params) {
        context.resetSelection();
        effectHandle = null;

        if(context.getSelection().isEmpty()) {
            openScreen(null, null, false);
            return;
        }

        // The editor is looked up on the stage once and cached for later entries.
        if(editorService == null) {
            editorService = screen.getStage().findActor(ConnectionEditor.class);
        }

        // Only a selection of exactly one item binds the editor; with more, effect stays null and
        // no editor is shown.
        if(context.getSelection().size() == 1) {
            effect = (SignalController) context.getSelection().get(0);
            // Phases are pruned before the editor receives the controller, so the editor lists the
            // pruned phases.
            effect.pruneAllPhases();
            editorService.setListener(effectListener);
            editorService.setElement(effect);
            screen.getStage().addActor(editorService);
        } else {
            effect = null;
        }
    }

    @Override
    public void onExit() {
        context.resetSelection();
        if(editorService != null) {
            screen.getStage().removeActor(editorService);
            // The cast picks the setListener overload that takes a ConnectionEditorListener for
            // the null argument.
            editorService.setListener((ConnectionEditor.ConnectionEditorListener) null);
        }
        if(effect != null) {
            effect.setRenderConnections(null);
        }
    }

    @Override
    public boolean onTapped(float screenX, float screenY) {
        float ex = screen.getProjection().toWorldX(screenX, screenY);
        float ey = screen.getProjection().toWorldY(screenX, screenY);
        // Nearest node within 40 world units of the tap, filtered by the map controller when the
        // map group has one.
        TrafficNode hit = pickNearestTyped(ex, ey, context.getNodes(), 40, screen.getMapGroup().hasController() ? screen.getMapGroup().getController() : null);
        if(hit != null) {
            // effectHandle is set by onConnectionSelected; until then a node click changes nothing.
            if(effectHandle != null) {
                effectHandle.toggleLane(hit);
                editorService.updateSummary();
            }
        } else {
            boolean res;
            if(segmentMode) {
                res = super.onTapped(screenX, screenY);
            } else {
                res = super.handleTap(screenX, screenY, 1);
            }
            // When the base handler took nothing, the tool is left and the tap reported handled.
            if(!res) {
                openScreen(null, null, false);
                return true;
            } else {
                return false;
            }
        }
        // A tap on a node is always consumed, even when no phase is picked yet.
        return true;
    }

    @Override
    public boolean isSingleUse() {
        return true;
    }
}
