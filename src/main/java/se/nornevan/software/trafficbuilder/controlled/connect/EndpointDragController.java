/*
 * Input mode for one selected road. It opens the signal editor for the road, adds both end nodes
 * to the selection and lets the user grab either end to hand over to ConnectTool. takesTouch snaps
 * to an end node within 50 world units. Dragging that node more than 50 units away opens
 * ConnectTool with the node and the road, and the camera does not pan while a node is held. An
 * editor change rebuilds the road, marks it dirty and exits. onExit copies the road into the
 * template cache and commits only when dirty.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.entity.TemplateCache;
import se.nornevan.software.trafficbuilder.trafficlight.panel.SignalEditor;

public class EndpointDragController extends InputHandler {
    /**
     * Static, so every instance shares this holder, and each hand-off to ConnectTool overwrites
     * its segment and road.
     */
    private static final ConnectTool.Selection pair = new ConnectTool.Selection();

    /**
     * The road's first and last node, the only points takesTouch can snap to; they are filled only
     * when exactly one road is selected.
     */
    private static final TrafficNode[] endpoints = new TrafficNode[2];

    private SignalEditor handle;
    private Road road;

    private TrafficNode snapped;

    /**
     * Set only by the editor callback; onExit commits only when it is true.
     */
    private boolean dirty;


    private final SignalEditor.ChangeListener listener = new SignalEditor.ChangeListener() {
        @Override
        public void onChanged(Road rd) {
            dirty = true;
            CurveBuilder.rebuildRoad(context, rd);

            context.clearSelection();
            openScreen(null, null, false);
        }
    };

    public EndpointDragController(MapScreen screen, GameContext context) {
        super(screen, context);
    }

    @Override
    public void begin(Object target) {
        // Reset on each activation so that an edit from an earlier session does not cause a
        // commit.
        dirty = false;

        if (context.getSelectedRoads().isEmpty()) {
            openScreen(null, null, false);
            return;
        }

        if (handle == null) {
            handle = screen.getStage().getPanel(SignalEditor.class);
        }

        // With several roads selected, road is null: no panel is shown, and onExit skips both the
        // cache copy and the commit.
        if (context.getSelectedRoads().size() == 1) {
            road = (Road) context.getSelectedRoads().get(0);

            handle.setModel(road);
            handle.setListener(listener);
            screen.getStage().addPanel(handle);

            endpoints[0] = road.getFirstNode();
            endpoints[1] = road.getLastNode();

            // Both end nodes are added to the selection along with the road.
            context.addSelection((Segment) road.getFirstNode());
            context.addSelection((Segment) road.getLastNode());

        } else {
            road = null;
        }
    }

    @Override
    public void onExit() {
        if (road != null) {
            // The road is copied into its map's template cache segment on every exit with a road,
            // changed or not.
            TemplateCache.getInstance().getSegment(road.getMap()).copyFrom(road);

            if (dirty) {
                context.commitChanges();
            }
        }

        handle.setListener((SignalEditor.ChangeListener) null);
        screen.getStage().removeActor(handle);
    }

    @Override
    public boolean onTapped (float x, float y) {

        // A tap the base handler does not consume closes the mode.
        if(!super.onTapped(x, y)){
            openScreen(null, null ,false);
            return true;
        }

        return false;
    }

    @Override
    public boolean takesTouch(InputEvent event, float x, float y, int pointer, int button) {
        // Example: a touch 30 units from the first node snaps to it and claims the touch. A touch
        // more than 50 units from both ends leaves snapped null and falls back to the base
        // handler.
        snapped = pickNearestArray(screen.getProjection().toWorldX(x, y), screen.getProjection().toWorldY(x, y),
                                      endpoints, 50);

        if (snapped != null) {
            return true;
        }

        return super.takesTouch(event, x, y, pointer, button);
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
        if (snapped != null) {
            final float wx = screen.getProjection().toWorldX(x, y);
            final float wy = screen.getProjection().toWorldY(x, y);

            // Dragging an endpoint far enough hands over to the connect tool
            if (com.badlogic.gdx.math.Vector2.dst(wx, wy, snapped.x, snapped.y) > 50) {
                // The distance is measured from the node itself, so the 50-unit threshold matches
                // the snap radius. Example: a finger that reaches 51 units from the held node
                // starts ConnectTool.
                pair.segment = snapped;
                pair.road = road;

                openScreen(ConnectTool.class, pair, false);
            }
        } else {
            super.onTouchDragged(event, x, y, pointer);
        }
    }

    @Override
    protected void panCamera(float sx, float sy, float x, float y) {
        // While an end node is held, the drag does not also scroll the map.
        if (snapped == null) super.panCamera(sx, sy, x, y);
    }

    @Override
    public boolean isSingleUse() {
        return true;
    }
}
