/*
 * Works on one selected TrafficNode. A non-entrance node opens NodePropertiesPanel, and an
 * entrance opens JunctionPanel. Either panel can detach the node, which removes every road linked
 * before and after it. The properties panel can merge a node with one link each way, folding the
 * road after it into the road before it. The junction panel can open SegmentChainTool for the
 * node. Pressing within 50 units of the node and dragging more than 50 units away hands the node
 * and its road to ConnectTool. onExit removes the panels, resyncs the node in the signal node
 * list, and rebuilds the network if links changed.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.roadtype.JunctionLink;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.trafficlight.panel.JunctionPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.NodePropertiesPanel;

public class ElementDragTool extends InputHandler {

    /**
     * Static and reused for every drag, so only one drag's data is live at a time.
     */
    private static final ConnectTool.Selection dragData = new ConnectTool.Selection();
    /**
     * One-slot array holding the selected node; it is the candidate list for touch-down picks, so
     * only that node can be pressed.
     */
    private static final TrafficNode[] excludedTargets = new TrafficNode[1];

    private TrafficNode selectedSegment;
    private NodePropertiesPanel segmentDragger;
    private JunctionPanel nodeDragger;
    /**
     * Node pressed on touch-down, or null when the press missed; it decides between dragging to
     * connect and panning the camera.
     */
    private TrafficNode hitSegment;
    /**
     * Set by detach or merge; tells onExit to rebuild the network.
     */
    private boolean modified;

    private final NodePropertiesPanel.NodeListener segmentListener = new NodePropertiesPanel.NodeListener() {

        @Override
        public void onSelect(TrafficNode road) {
            detachSegment(road);
        }

        @Override
        public void onMerge(TrafficNode road) {
            // Merging needs exactly one previous and one next link; otherwise the panel only
            // closes.
            if(road.getNextCount() == 1 && road.getPrevCount() == 1) {
                modified = true;
                road.setMajorNode(false);
                context.getSegments().remove(road);
                context.clearSelection();
                Road prev = road.getPrevLink(0).getJunction().getSegment();
                Road next = road.getNextLink(0).getJunction().getSegment();
                // Every node of next except the last moves to prev, and every node except the
                // first becomes a connection of prev. With 3 nodes, nodes 0 and 1 get segment
                // prev, and nodes 1 and 2 are added to prev.
                for(int i = 0; i < next.getNodeCount(); ++i) {
                    TrafficNode node = next.getNode(i);
                    if(i < next.getNodeCount() - 1) {
                        node.setSegment(prev);
                    }
                    if(i > 0) {
                        prev.addConnection(node);
                    }
                }
                // next is dropped from both the full road list and its layer's list, so neither
                // keeps the merged road.
                context.getRoads().remove(next);
                context.getRoadsOnLayer(next.getLayerIndex()).remove(next);
                // The merged road keeps prev's start angle and takes next's end angle.
                prev.setAngles(prev.getStartAngle(), next.getEndAngle());
            }
            openScreen(null, null, false);
        }
    };

    private final JunctionPanel.JunctionListener nodeListener = new JunctionPanel.JunctionListener() {

        @Override
        public void onSelect(TrafficNode route) {
            detachSegment(route);
        }

        @Override
        public void onEditFlow(TrafficNode route) {
            openScreen(SegmentChainTool.class, route, false);
        }
    };

    public ElementDragTool(MapView mapView, GameContext context) {
        super(mapView, context);
    }

    @Override
    public void onEnter(Object params) {
        modified = false;
        if(context.getSelection().isEmpty()) {
            openScreen(null, null, false);
            return;
        }

        if(segmentDragger == null) {
            segmentDragger = screen.getStage().findActor(NodePropertiesPanel.class);
        }
        if(nodeDragger == null) {
            nodeDragger = screen.getStage().findActor(JunctionPanel.class);
        }

        if(context.getSelection().size() > 0 && context.getSelection().get(0) instanceof TrafficNode) {
            selectedSegment = (TrafficNode) context.getSelection().get(0);
            // The selected node fills the pick array before any touch can arrive.
            excludedTargets[0] = selectedSegment;
            // Entrances get the junction panel; all other nodes get the properties panel.
            if(!selectedSegment.isEntrance()) {
                segmentDragger.setListener(segmentListener);
                segmentDragger.setNode(selectedSegment);
                screen.getStage().addActor(segmentDragger);
            } else {
                nodeDragger.setListener(nodeListener);
                nodeDragger.setRoute(selectedSegment);
                screen.getStage().addActor(nodeDragger);
            }
        } else {
            selectedSegment = null;
            openScreen(null, null, false);
        }
    }

    @Override
    public void onExit() {
        if(selectedSegment != null) {
            // Both panels are removed and unbound, since the tool does not record which one was
            // shown.
            screen.getStage().removeActor(segmentDragger);
            segmentDragger.setListener(null);
            nodeDragger.setListener(null);
            screen.getStage().removeActor(nodeDragger);
            // After this, the node is in getSignalNodes exactly once if signals are enabled, and not at
            // all otherwise.
            context.getSignalNodes().remove(selectedSegment);
            if(selectedSegment.isSignalEnabled()) {
                context.getSignalNodes().add(selectedSegment);
            }
            // The network is rebuilt only after a detach or merge changed links.
            if(modified) {
                context.rebuildNetwork();
            }
        }
    }

    @Override
    public boolean onTouchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float screenX, float screenY, int pointer, int button) {
        // Presses within 50 units of the selected node are captured; other presses fall through to
        // the base handler.
        hitSegment = pickNearestArray(screen.getProjection().toWorldX(screenX, screenY), screen.getProjection().toWorldY(screenX, screenY), excludedTargets, 50);
        if(hitSegment != null) {
            return true;
        }
        return super.onTouchDown(event, screenX, screenY, pointer, button);
    }

    @Override
    public void onTouchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float screenX, float screenY, int pointer) {
        if(hitSegment != null) {
            float dist = Vector2.dst(screen.getProjection().toWorldX(screenX, screenY), screen.getProjection().toWorldY(screenX, screenY), hitSegment.x, hitSegment.y);
            // The drag must move more than 50 world units from the node before the connect tool
            // opens; smaller moves do nothing.
            if(dist > 50) {
                // trace connection
                dragData.segment = hitSegment;
                dragData.road = hitSegment.getSegment();
                openScreen(ConnectTool.class, dragData, false);
            }
        } else {
            super.onTouchDragged(event, screenX, screenY, pointer);
        }
    }

    @Override
    protected void panCamera(float mouseX, float mouseY, float screenX, float screenY) {
        // While a node is pressed the camera stays still, so the drag does not pan the map.
        if(hitSegment == null) {
            super.panCamera(mouseX, mouseY, screenX, screenY);
        }
    }

    @Override
    public boolean onTapped(float screenX, float screenY) {
        if(!super.onTapped(screenX, screenY)) {
            openScreen(null, null, false);
            return true;
        }
        return false;
    }

    private void detachSegment(TrafficNode segment) {
        modified = true;
        context.clearSelection();
        // Each pass reads link 0 again, so the loop relies on removeRoad taking that link off the
        // node.
        while(segment.getPrevCount() > 0) {
            JunctionLink link = segment.getPrevLink(0);
            CurveBuilder.removeRoad(context, link.getJunction().getSegment());
        }
        while(segment.getNextCount() > 0) {
            JunctionLink link = segment.getNextLink(0);
            CurveBuilder.removeRoad(context, link.getJunction().getSegment());
        }
        openScreen(null, null, false);
    }

    @Override
    public boolean isSingleUse() {
        return true;
    }
}
