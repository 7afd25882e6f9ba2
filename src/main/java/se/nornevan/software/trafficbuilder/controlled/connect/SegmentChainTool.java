/*
 * Edits the path state in a FlowEditor for the chain of nodes around a node passed in as params.
 * onEnter builds the chain by running forwardSearch twice from the anchor, once with the flag true
 * and once with it false. It selects each visited node and gives the chain's last node to the
 * editor. Without a TrafficNode param, update leaves the tool. Tapping a chain end of the anchor's
 * class makes the start of that end's chain the selection's node, or clears it when that chain is
 * already chosen. refreshChain redraws the selection and the overlay polyline after each change,
 * pan or zoom.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.curves.EndNeighbourWalker;
import se.nornevan.software.trafficbuilder.controlled.curves.NeighbourWalker;
import se.nornevan.software.trafficbuilder.controlled.curves.StartNeighbourWalker;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Polyline;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.model.PathState;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.trafficlight.panel.FlowEditor;

public class SegmentChainTool extends InputHandler {

    private FlowEditor selectionService;

    /**
     * Node the chain was built from; null when entered without one, which makes update leave the
     * tool.
     */
    private TrafficNode anchorRoad;
    /**
     * Last node of the chain; its targets flag decides whether refreshChain draws anything.
     */
    private TrafficNode pathEnd;
    private PathState pathSelection;
    /**
     * Walkers are reused: each start call begins a new walk, and next returns null at its end.
     */
    private final NeighbourWalker forwardSearch = new EndNeighbourWalker();
    private final NeighbourWalker backwardSearch = new StartNeighbourWalker();
    /**
     * Order: nodes from the first walk, then the anchor, then nodes from the second walk.
     */
    private final List<TrafficNode> chain = new ArrayList<TrafficNode>();

    private final FlowEditor.FlowEditorListener pathListener = new FlowEditor.FlowEditorListener() {

        @Override
        public void onItemSelected(PathState selection) {
            pathSelection = selection;
            refreshChain();
        }

        @Override
        public void onChanged() {
            refreshChain();
        }
    };

    /**
     * Overlay built with the screen's projection; added to the context overlays on entry and
     * removed on exit.
     */
    private final Polyline chainLayer;

    public SegmentChainTool(MapView screen, GameContext context) {
        super(screen, context);
        this.chainLayer = new Polyline(screen.getProjection());
    }

    @Override
    public void onEnter(Object params) {
        if(selectionService == null) {
            selectionService = screen.getStage().findActor(FlowEditor.class);
        }
        context.getOverlays().add(chainLayer);

        selectionService.setListener(pathListener);
        screen.getStage().addActor(selectionService);
        // The chain is rebuilt on every entry, so nothing from an earlier visit remains.
        chain.clear();

        if(params instanceof TrafficNode) {
            anchorRoad = (TrafficNode) params;
            forwardSearch.start(anchorRoad, true, true);
            TrafficNode visit;
            while((visit = forwardSearch.next()) != null) {
                chain.add(visit);
                context.addSegment(visit);
            }
            chain.add(anchorRoad);
            forwardSearch.start(anchorRoad, false, true);
            while((visit = forwardSearch.next()) != null) {
                chain.add(visit);
                context.addSegment(visit);
            }
            pathEnd = CurveBuilder.lastNodeOfChain(anchorRoad);
            selectionService.setModel(pathEnd);
        } else {
            anchorRoad = null;
        }
    }

    @Override
    public void onExit() {
        selectionService.setListener(null);
        screen.getStage().removeActor(selectionService);
        chainLayer.clear();
        context.getOverlays().remove(chainLayer);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if(anchorRoad == null) {
            openScreen(null, null, false);
        }
    }

    @Override
    public boolean onTapped(float screenX, float screenY) {
        float ex = screen.getProjection().toWorldX(screenX, screenY);
        float ey = screen.getProjection().toWorldY(screenX, screenY);
        TrafficNode hit = pickNearestTyped(ex, ey, context.getTrafficNodes(), 40, screen.getMapGroup().getController());
        boolean ok = false;
        // Only nodes with no next links count as chain ends; any other tap goes to the base
        // handler.
        if(hit != null && hit.getNextCount() == 0) {
            // end of chain
            if(hit.getClass() == anchorRoad.getClass()) {
                TrafficNode start = hit;
                backwardSearch.start(hit, false, true);
                TrafficNode visit;
                // The last node visited becomes the chain start; a walk that visits nothing leaves
                // start as hit itself.
                while((visit = backwardSearch.next()) != null) {
                    start = visit;
                }

                TrafficNode thisStart = pathSelection.getNode();
                backwardSearch.start(pathSelection.getNode(), false, true);
                while((visit = backwardSearch.next()) != null) {
                    thisStart = visit;
                }
                // The starts of the tapped chain and the chosen chain are compared, so tapping any
                // end of the chosen chain clears it.
                if(thisStart == start) {
                    // was toggled, reset
                    pathSelection.setNode(null);
                } else {
                    pathSelection.setNode(start);
                }
                refreshChain();
                ok = true;
            }
        }

        if(!ok) {
            if(!super.onTapped(screenX, screenY)) {
                openScreen(null, null, false);
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void panCamera(float mouseX, float mouseY, float screenX, float screenY) {
        super.panCamera(mouseX, mouseY, screenX, screenY);
        // The overlay is rebuilt after each pan, as it is after each zoom.
        refreshChain();
    }

    @Override
    public boolean zoomBy(float startDist, float curDist) {
        boolean hit = super.zoomBy(startDist, curDist);
        refreshChain();
        return hit;
    }

    /**
     * Rebuilds the selection and the overlay from scratch: it clears both, reselects the chain,
     * and then draws only when a node is chosen and pathEnd's flag is set.
     */
    private void refreshChain() {
        chainLayer.clear();
        context.clearSelection();
        for(int i = 0; i < chain.size(); ++i) {
            context.addSegment(chain.get(i));
        }
        // show chain
        if(pathSelection.getNode() != null && pathEnd.isTargetsActiveFlag()) {
            // Every segment is drawn relative to the midpoint between the chain's middle node and
            // the chosen node. For a chain of 5 that middle node is chain.get(2).
            Vector2 origin = AngleMath.getMidpoint(chain.get(chain.size()/2), pathSelection.getNode());
            for(int i = 0; i < chain.size(); ++i) {
                chainLayer.addSegment(chain.get(i), origin);
            }
            context.addSegment(pathSelection.getNode());
            chainLayer.addSegment(pathSelection.getNode(), origin);
            // Both walks from the chosen node add its whole chain to the selection and the
            // overlay.
            backwardSearch.start(pathSelection.getNode(), true, true);
            TrafficNode visit;
            while((visit = backwardSearch.next()) != null) {
                context.addSegment(visit);
                chainLayer.addSegment(visit, origin);
            }

            backwardSearch.start(pathSelection.getNode(), false, true);
            while((visit = backwardSearch.next()) != null) {
                context.addSegment(visit);
                chainLayer.addSegment(visit, origin);
            }
        }
    }
}
