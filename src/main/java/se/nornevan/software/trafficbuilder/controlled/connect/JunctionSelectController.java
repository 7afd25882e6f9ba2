/*
 * Edit mode for a crossing sign with a toggleable linking state. In the normal state, taps and
 * touches go to EditTool. In the linked state, a tap picks the nearest road within 40 units and
 * adds it to, or removes it from, the sign's train segments. The panel's connect button flips the
 * state through setMode, which keeps the button, the map selection's start index and the selected
 * roads matched to the segment list. begin always starts in the normal state and turns connection
 * rendering on; onExit returns to the normal state and turns it off.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.scenery.CrossingSign;
import se.nornevan.software.trafficbuilder.trafficlight.panel.BlopTypePanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ElementEditor;

public class JunctionSelectController extends EditTool {
    /**
     * Taken from the target stored by EditTool in begin; may be null.
     */
    private CrossingSign junction;

    private BlopTypePanel junctionHandle;

    /**
     * Holds LinkSelectController's NORMAL or LINKED constant.
     */
    private int mode = LinkSelectController.NORMAL;

    private final BlopTypePanel.ConnectListener modeListener = new BlopTypePanel.ConnectListener() {
        @Override
        public void onConnect() {
            if (mode == LinkSelectController.LINKED) {
                setMode(LinkSelectController.NORMAL);
            } else {
                setMode(LinkSelectController.LINKED);
            }
        }
    };

    public JunctionSelectController(MapScreen screen, GameContext context) {
        super(screen, context);
    }

    @Override
    public void begin(Object target) {
        super.begin(target);

        if (junctionHandle == null) {
            junctionHandle = screen.getStage().getPanel(BlopTypePanel.class);
        }

        // Casting the stored target, so it must be a CrossingSign or null.
        junction = (CrossingSign) this.target;

        junctionHandle.setListener(modeListener);

        setMode(LinkSelectController.NORMAL);
        if (junction != null) junction.setRenderConnections(true);
    }

    @Override
    public void onExit() {
        super.onExit();

        junctionHandle.setListener((BlopTypePanel.ConnectListener) null);

        junctionHandle.setListener((ElementEditor.ElementEditorListener) null);

        // Leaving while linked first runs setMode, so the linked roads are dropped from the
        // selection.
        if (mode != LinkSelectController.NORMAL) setMode(LinkSelectController.NORMAL);
        if (junction != null) junction.setRenderConnections(false);
    }

    @Override
    public boolean onTapped(float x, float y) {
        if (mode != LinkSelectController.LINKED) return super.onTapped(x, y);

        // Nearest road to the tap within 40 world units, searched among all roads in the context.
        final Road mode = pickNearestLane(screen.getProjection().toWorldX(x, y), screen.getProjection().toWorldY(x, y), context.getRoads(), 40);

        if (mode != null) {
            // Toggle: a linked road is unlinked and deselected, any other road is linked and
            // selected, so the selected roads track the segment list.
            if (junction.getTrainSegments().contains(mode)) {
                junction.getTrainSegments().remove(mode);
                context.getSelectedRoads().remove(mode);
            } else {
                junction.getTrainSegments().add(mode);

                context.getSelectedRoads().add(mode);
            }

            // The panel's count is updated after every toggle.
            junctionHandle.setConnectedCount(junction.getTrainSegments().size());

            return true;
        } else {
            return super.onTapped(x, y);
        }
    }

    @Override
    public boolean takesTouch(InputEvent event, float x, float y, int pointer, int button) {
        if (mode != LinkSelectController.LINKED) return super.takesTouch(event, x, y, pointer, button);

        // While linking, every touch is declined, so no drag starts through EditTool.
        return false;
    }

    private void setMode(int mode) {
        this.mode = mode;

        if (this.mode != LinkSelectController.LINKED) {
            junctionHandle.getConnectButton().setSelected(false);
            screen.getMapGroup().getSelection().setStartIndex(-5);

            // Linked roads are deselected when leaving the linked state, so they show as selected
            // only while linking.
            for (int i=0;i<junction.getTrainSegments().size();i++){
                context.getSelectedRoads().remove(junction.getTrainSegments().get(i));
            }
        } else {
            junctionHandle.getConnectButton().setSelected(true);
            screen.getMapGroup().getSelection().setStartIndex(0);

            // On entering the linked state, every road already in the segment list is selected
            // again.
            for (int i=0;i<junction.getTrainSegments().size();i++) {
                final Road rd = (Road)junction.getTrainSegments().get(i);
                context.addSelection(rd);
            }

        }
    }
}
