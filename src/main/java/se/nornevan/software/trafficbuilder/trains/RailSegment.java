/*
 * Rail road piece that draws its base in several passes depending on its layer. When the
 * overridden flag is set, it builds and caches a row of strips following its curve and draws them
 * as planks. It draws its first node only when that node's segment is this one. On state changes
 * it recomputes the pole support of its end nodes from whether neighbouring rail is overridden.
 * The speed limit starts from the road type, is changed by onIndex, is reported by
 * getCapacityLimit, and is saved and copied along with the overridden flag.
 */
package se.nornevan.software.trafficbuilder.trains;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.curves.ControlPoint;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.IndexListener;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

/**
 * Rail object
 * 
 *
 */
public class RailSegment extends IntersectionRoad implements IndexListener {
    
    /**
     * Shared scratch objects used by buildPoints for every instance. Each point is copied out of
     * scratchPoint before the next lookup overwrites it.
     */
    private final static ControlPoint scratchPoint = new ControlPoint();
    private final static Vector2 scratchVector = new Vector2();
    
    private final static VehicleType[] TRAIN_TYPES = {
        VehicleType.COMMUTER_TRAIN,
        VehicleType.FREIGHT_TRAIN
    };
    
    /**
     * Holds one strip buffer per plank section; buildPoints fills it, and later draws reuse it
     * while it is non-empty.
     */
    private final List<float[]> segmentPoints = new ArrayList<float[]>();
    
    private boolean overridden = true;
    
    private int speedLimit;
    
    /**
     * Constructor
     */
    public RailSegment(RoadType road) {
        super(road);
        speedLimit = road.getDefaultSpeedLimit();
        setWidth(36);
    }
    
    @Override
    public int getEffectiveWidth() {
        // A 36-unit rail, as set in the constructor, reports 42.
        return getWidth() + 6;
    }
    
    @Override
    public void drawMarkings(RenderContext renderContext) {
        // Only layer 0 pushes render state here. Negative layers are tinted light gray, positive
        // ones Color.GRAY.
        if (getLayerIndex() == 0) {
            renderContext.pushState();
            super.drawRoadBase(Theme.getInstance().region191, renderContext);
        } else if (getLayerIndex() < 0) {
            renderContext.setColor(Theme.lightGray);
            super.drawRoadBase(Theme.getInstance().region178, renderContext);
        } else {
            renderContext.setColor(Color.GRAY);
            super.drawRoadBase(Theme.getInstance().region178, renderContext);
        }
    }
    
    @Override
    public void drawOverlay(RenderContext renderContext) {
        // Layers above 0 draw no overlay.
        if (getLayerIndex() == 0) {
            renderContext.pushState();
            super.drawRoadBase(Theme.getInstance().region192, renderContext);
        } else if (getLayerIndex() < 0) {
            renderContext.pushState();
            super.drawRoadBase(Theme.getInstance().region192, renderContext);
        }
    }
    
    @Override
    public void drawSignals(RenderContext renderContext) {
        super.drawRoadBase(Theme.getInstance().region189, renderContext);
    }
    
    @Override
    public void drawPreview(RenderContext renderContext) {
        
        if (getListener() != null) {
            getListener().drawFront(renderContext.getBatch(), 1, renderContext);
        }
        
        // Only the segment recorded as the node's owner draws it, so a node shared by two segments
        // is drawn once.
        if (getFirstNode().getSegment() == this) {
            getFirstNode().renderLanes(renderContext, null);
        }
    }
    
    @Override
    public void drawDebug(RenderContext renderContext) {
        
        if (getListener() != null) {
            getListener().drawShadowPass(renderContext.getBatch(), 1, renderContext);
        }
        
        if (getFirstNode().getSegment() == this) {
            getFirstNode().renderArrows(renderContext, null);
        }
        
        // Layers below -1 get a plain gray base drawn 2 units down. Layer -1 and above fall
        // through to the plank strips when overridden.
        if (getLayerIndex() < -1) {
            // lower layer
            renderContext.setColor(Theme.lightGray);
            super.drawRoadAt(Theme.getInstance().region179, renderContext, 0, -2);
        } else if (overridden) {
            // Build strip
            buildPoints();
            // Uses a black tint for this pass; drawHighlight draws the same strips after popping
            // render state.
            renderContext.getBatch().setColor(Color.BLACK);
            for (int i = 0; i < segmentPoints.size(); ++i) {
                RoadRenderer.drawStrip(renderContext.getBatch(), 0, -8, segmentPoints.get(i), Theme.getInstance().region190);
            }
        }
    }
    
    @Override
    public void drawHighlight(RenderContext renderContext) {
        
        if (getListener() != null) {
            getListener().drawHighlight(renderContext.getBatch(), 1, renderContext);
        }
        
        if (getFirstNode().getSegment() == this) {
            getFirstNode().renderLabels(renderContext, null);
        }
        
        if (overridden) {
            // Build strip
            buildPoints();
            renderContext.popState();
            // Draw planks
            for (int i = 0; i < segmentPoints.size(); ++i) {
                RoadRenderer.drawStrip(renderContext.getBatch(), 0, -8, segmentPoints.get(i), Theme.getInstance().region190);
            }
        }
    }
    
    @Override
    protected void onStateChanged(int oldState, int newState) {
        // Each end node is updated only by the segment that owns it.
        if (getFirstNode().getSegment() == this) {
            removeConnection(getFirstNode());
        }
        if (getLastNode().getSegment() == this) {
            removeConnection(getLastNode());
        }
    }
    
    private void removeConnection(TrafficNode node) {
        // Becomes true when any previous or next linked node belongs to an overridden rail
        // segment.
        boolean fence = false;
        
        for (int i = 0; i < node.getPrevCount(); i++) {
            if (((RailSegment) node.getPrevLink(i).getNode().getSegment()).isVisible2()) {
                fence = true;
                break;
            }
        }
        
        // Next links are checked only when no previous link set the flag. The result, ORed with
        // the node's own signal flag, becomes the pole support's stopped state.
        if (!fence) {
            for (int i = 0; i < node.getNextCount(); i++) {
                if (((RailSegment) node.getNextLink(i).getNode().getSegment()).isVisible2()) {
                    fence = true;
                    break;
                }
            }
        }
        
        ((PoleSignal) node).setPoleSupport(fence || node.isSignalEnabled());
    }
    
    private void buildPoints() {
        // Strips are built only while the cache is empty. With fewer than 3 nodes numPlanks is 0,
        // so nothing is added and the check repeats on every draw.
        if (segmentPoints.isEmpty()) {
            // Build a new set of control points
            int numPlanks = (int) Math.floor(getNodeCount() / 3f);
            
            scratchVector.set(getFirstNode());
            float startAngle = getStartAngle();
            float endAngle;
            
            for (int i = 1; i <= numPlanks; ++i) {
                
                Vector2 vector;
                // The final section ends exactly on the last node and uses the segment's end angle
                // instead of a sampled one.
                if (i == numPlanks) {
                    vector = getLastNode();
                    endAngle = getEndAngle();
                } else {
                    // Intermediate ends sit at fractions of the length; with 3 sections they fall
                    // at 1/3 and 2/3.
                    float prop = (float) i / (float) numPlanks;
                    
                    CurveBuilder.locatePointOnSegment(this, getLength() * prop, -1, scratchPoint);
                    vector = scratchPoint.position;
                    // The located point's distance value is read as degrees and converted to
                    // radians for the strip.
                    endAngle = (float) Math.toRadians(scratchPoint.distance);
                }
                
                float[] segment = RoadRenderer.createStripBuffer();
                RoadRenderer.buildStrip(Color.GREEN, scratchVector, vector,
                        startAngle, endAngle, getEffectiveWidth(),
                        Theme.getInstance().region190, 0, segment, 0, 0, 1, true);
                
                segmentPoints.add(segment);
                
                // The end point and angle become the next section's start, so consecutive strips
                // join.
                scratchVector.set(vector);
                startAngle = endAngle;
            }
        }
    }
    
    @Override
    public VehicleType[] getLaneTypes() {
        return TRAIN_TYPES;
    }
    
    @Override
    public void saveState(PropertyMap instance) {
        super.saveState(instance);
        
        // The short keys s and ow must match those read in loadState.
        instance.putLogged("s", speedLimit);
        instance.putLogged("ow", overridden);
    }
    
    @Override
    public void loadState(IdMap<Integer> idMap, PropertyMap instance) {
        super.loadState(idMap, instance);
        
        // Missing keys keep the current values, such as the road type's default speed limit.
        speedLimit = instance.getInt("s", speedLimit);
        overridden = instance.getBoolean("ow", overridden);
    }
    
    @Override
    public int getCapacityLimit() {
        return speedLimit;
    }
    
    @Override
    public void onIndex(int indexId) {
        // The index id replaces the speed limit outright, and getCapacityLimit then returns it.
        speedLimit = indexId;
    }
    
    /**
     * Returns the same flag as isOverridden; removeConnection uses it to test neighbours.
     */
    public boolean isVisible2() {
        return overridden;
    }
    
    public void setOverridden(boolean value) {
        overridden = value;
    }

    public boolean isOverridden() {
        return overridden;
    }
    
    @Override
    public void copyFrom(Road road) {
        super.copyFrom(road);
        
        // Only rail sources carry the speed limit and overridden flag; other roads copy just the
        // base state.
        if (road instanceof RailSegment) {
            RailSegment segment = (RailSegment) road;
            speedLimit = segment.speedLimit;
            overridden = segment.overridden;
        }
    }
    
    @Override
    public boolean hasBlocks() {
        return true;
    }
}
