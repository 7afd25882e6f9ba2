/*
 * Input mode for choosing a merge node or a crossing-signal road to edit in the right-of-way
 * panel. begin saves the current segment selection and the map selection's index and enabled flag.
 * It then fills the selected segments with the first nodes of qualifying merge roads and collects
 * merging CrossingSignal roads as candidates. A tap tries those nodes within 50 units first, then
 * the candidates, and opens the panel for whichever it finds. onExit hides the panel, unpresses
 * the button that started the mode and restores the saved selection and map selection state, so
 * begin and onExit must run in pairs.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.actors.CrossingSignal;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.trafficlight.panel.RightOfWayPanel;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

public class RoadPickController extends InputHandler {
    private PressableButton editor;
    private RightOfWayPanel pathHandle;

    /**
     * Map selection index saved in begin and written back as the start index in onExit.
     */
    private int savedSpeed;

    private boolean handleActive = false;
    /**
     * Merging roads that are CrossingSignals, searched by onTapped when no node is hit.
     */
    private List<IntersectionRoad> candidates = new ArrayList<IntersectionRoad>();
    /**
     * The map selection's enabled flag from before begin, restored in onExit.
     */
    private boolean savedFlag = true;
    /**
     * The segment selection from before the mode started.
     */
    private final List<Segment> savedSelection = new ArrayList<Segment>();

    public RoadPickController (MapView screen, GameContext editor) {
        super(screen, editor);
    }

    @Override
    public void begin (Object target) {

        if (pathHandle == null) {
            pathHandle = screen.getStage().getPanel(RightOfWayPanel.class);
        }

        // A button passed as target is kept and shown pressed until exit; any other target keeps
        // the previously stored button.
        if (target instanceof PressableButton) {
            editor = (PressableButton)target;
        }

        if (editor != null) editor.setSelected(true);

        candidates.clear();

        savedSelection.clear();
        // Copied before clearing, because getSelectedSegments is reused below to hold the pickable
        // nodes.
        savedSelection.addAll(context.getSelectedSegments());

        context.getSelectedSegments().clear();

        savedSpeed = screen.getMapGroup().getSelection().getIndex();
        screen.getMapGroup().getSelection().setStartIndex(1);
        savedFlag = screen.getMapGroup().getSelection().isEnabled();
        screen.getMapGroup().getSelection().setEnabled(false);

        for (int i=0;i<context.getRoads().size();i++){
            // Each road in the context is cast to IntersectionRoad, so all of them must be of that
            // type.
            IntersectionRoad rd = (IntersectionRoad)context.getRoads().get(i);

            // Offer the first node of merging roads that carry blocks, arrows or signals
            if (rd.getFirstNode().getSegment() == rd && rd.isMerge() && !rd.getFirstNode().isEntryPoint() &&
                    (rd.hasBlocks() || rd.hasArrows() || rd.hasSignals())){
                // Besides the listed content, the node must name this road as its segment and must
                // not be an entry point, so each qualifying node is added once.
                TrafficNode n = rd.getFirstNode();

                context.getSelectedSegments().add(n);
            }

            // Merging crossing-signal roads become candidates whether or not their first node
            // qualified above.
            if (rd.isMerge() && rd instanceof CrossingSignal) {
                candidates.add(rd);
            }
        }
    }

    @Override
    public void onExit () {
        if (editor != null) editor.setSelected(false);

        if (handleActive){
            screen.getStage().removeActor(pathHandle);
            handleActive = false;
        }

        candidates.clear();

        // Clears the selection, then puts the saved segments back in place of the pickable nodes.
        context.clearSelection();
        context.getSelectedSegments().clear();
        context.getSelectedSegments().addAll(savedSelection);
        savedSelection.clear();

        screen.getMapGroup().getSelection().setStartIndex(savedSpeed);
        screen.getMapGroup().getSelection().setEnabled(savedFlag);
    }

    @Override
    protected void enter (Object target) { refresh(target); }

    @Override
    public boolean onTapped (float x, float y) {
        // Each tap starts from an empty selection and a hidden panel, so a miss leaves nothing
        // selected and returns false.
        context.clearSelection();

        screen.getStage().removeActor(pathHandle);
        handleActive = false;

        final float wx = screen.getProjection().toWorldX(x, y);
        final float wy = screen.getProjection().toWorldY(x, y);

        // Searches only the pickable nodes gathered in begin, within 50 world units, passing the
        // map selection as the filter.
        final Segment mode = pickNearestTyped(wx, wy, context.getSelectedSegments(), 50, screen.getMapGroup().getSelection());

        // Segments that are not TrafficNodes fall through to the crossing-signal search.
        if (mode != null  && mode instanceof TrafficNode) {
            context.addSelection(mode);

            pathHandle.setNode((TrafficNode)mode);
            screen.getStage().addPanel(pathHandle);
            handleActive = true;
            return true;
        }

        // A signal road is considered only when no node was found within 50 units, so nodes take
        // priority.
        final CrossingSignal sign = (CrossingSignal) pickNearestLane(wx, wy, candidates, 50);

        if (sign != null) {
            context.addSelection((Road) sign);

            pathHandle.setSign(sign);
            screen.getStage().addPanel(pathHandle);
            handleActive = true;
            return true;

        } else {
            return false;
        }
    }
}
