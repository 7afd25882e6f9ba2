/*
 * Edit mode for a signal pole that adds a linking state on top of EditTool. A tap in the linked
 * state toggles the nearest road within 40 units in the pole's train segments. In the normal
 * state, input goes to EditTool. The lane style panel's connect button switches state through
 * setMode, which also sets the button, the map selection's start index and the selected roads to
 * match the segment list. begin starts in the normal state with connection rendering on, and
 * onExit returns to the normal state and turns rendering off.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.scenery.SignalPole;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ElementEditor;
import se.nornevan.software.trafficbuilder.trafficlight.panel.LaneStylePanel;

public class LaneSelectController extends EditTool {
    /**
     * Cast from the target EditTool stored in begin; may be null.
     */
    private SignalPole signal;

    private LaneStylePanel signalHandle;

    /**
     * One of LinkSelectController's NORMAL or LINKED values.
     */
    private int mode = LinkSelectController.NORMAL;

    private final LaneStylePanel.ConnectListener modeListener = new LaneStylePanel.ConnectListener() {
        @Override
        public void onConnect() {
            if (mode == LinkSelectController.LINKED) {
                setMode(LinkSelectController.NORMAL);
            } else {
                setMode(LinkSelectController.LINKED);
            }
        }
    };

    public LaneSelectController(MapScreen screen, GameContext context) {
        super(screen, context);
    }

    @Override
    public void begin(Object target) {
        super.begin(target);

        if (signalHandle == null) {
            signalHandle = screen.getStage().getPanel(LaneStylePanel.class);
        }

        // The stored target must be a SignalPole or null for this cast to succeed.
        signal = (SignalPole) this.target;

        signalHandle.setListener(modeListener);

        setMode(LinkSelectController.NORMAL);
        if (signal != null) signal.setRenderConnections(true);
    }

    @Override
    public void onExit() {
        super.onExit();

        signalHandle.setListener((LaneStylePanel.ConnectListener) null);

        signalHandle.setListener((ElementEditor.ElementEditorListener) null);

        // Exiting while linked runs setMode first, which removes the linked roads from the
        // selection.
        if (mode != LinkSelectController.NORMAL) setMode(LinkSelectController.NORMAL);
        if (signal != null) signal.setRenderConnections(false);
    }

    @Override
    public boolean onTapped(float x, float y) {
        if (mode != LinkSelectController.LINKED) return super.onTapped(x, y);

        // Searches all context roads for the one nearest the tap within 40 world units.
        final Road mode = pickNearestLane(screen.getProjection().toWorldX(x, y), screen.getProjection().toWorldY(x, y), context.getRoads(), 40);

        if (mode != null) {
            // A road already in the list is removed and deselected, otherwise it is added and
            // selected, keeping the selection equal to the list.
            if (signal.getTrainSegments().contains(mode)) {
                signal.getTrainSegments().remove(mode);
                context.getSelectedRoads().remove(mode);
            } else {
                signal.getTrainSegments().add(mode);

                context.getSelectedRoads().add(mode);
            }

            // The panel count is refreshed after each add or remove.
            signalHandle.setConnectedCount(signal.getTrainSegments().size());

            return true;
        } else {
            return super.onTapped(x, y);
        }
    }

    @Override
    public boolean takesTouch(InputEvent event, float x, float y, int pointer, int button) {
        if (mode != LinkSelectController.LINKED) return super.takesTouch(event, x, y, pointer, button);

        // No touch is taken while linking, so EditTool gets no drag.
        return false;
    }

    private void setMode(int mode) {
        this.mode = mode;

        if (this.mode != LinkSelectController.LINKED) {
            signalHandle.getConnectButton().setSelected(false);
            screen.getMapGroup().getSelection().setStartIndex(-5);

            // Going back to the normal state deselects each linked road.
            for (int i=0;i<signal.getTrainSegments().size();i++){
                context.getSelectedRoads().remove(signal.getTrainSegments().get(i));
            }
        } else {
            signalHandle.getConnectButton().setSelected(true);
            screen.getMapGroup().getSelection().setStartIndex(0);

            // Going into the linked state selects each road in the list.
            for (int i=0;i<signal.getTrainSegments().size();i++) {
                final Road rd = (Road)signal.getTrainSegments().get(i);
                context.addSelection(rd);
            }

        }
    }
}
