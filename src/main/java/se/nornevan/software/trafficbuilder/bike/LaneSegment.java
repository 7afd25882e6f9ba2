/*
 * A bike-only road segment that draws its base, overlay, end markings and node decorations
 * differently depending on how its layer index compares with the current zoom level.
 * onStateChanged looks at the shared segments before and after this one to choose the end-marking
 * textures and the marker colour, and drawSignals then paints them. A style index, set through
 * setStateIndex, selects the base sprite and its colour. saveState and loadState store the
 * priority and opposite marker types, the style index and an optional lane code, and copyFrom
 * copies the same fields from another LaneSegment.
 */
package se.nornevan.software.trafficbuilder.bike;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext.ColorSignal;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.NodeHolder;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.RoadMarker;
import se.nornevan.software.trafficbuilder.model.SignalStateHolder;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.options.ColorOption;

/**
 * Represents a bike lane segment.
 */
public class LaneSegment extends IntersectionRoad implements NodeHolder, SignalStateHolder, RoadMarker {

    /** Array of vehicle types that is allowed to drive on this road */
    private static final VehicleSpawner.VehicleType[] allowedTypes = {VehicleSpawner.VehicleType.BIKE};

    /** Texture used for the main marking */
    private TextureRegion mainTexture;

    /** Texture used for the alt marking */
    private TextureRegion altTexture;

    /** Set when the main marking is drawn in the opposite colour */
    private boolean yielding;

    /**
     * Optional lane code set through setNode. When it is non-null, onStateChanged uses it as
     * markerType instead of IDLE or ACTIVE, and it is saved under "lc".
     */
    private ColorSignal laneCode = null;

    /** Marker type and state */
    private ColorSignal markerType = RenderContext.IDLE, priorityType = RenderContext.OFF, oppositeType = RenderContext.ON;

    /** Style index, selects {@link #sprite} and {@link #signType} */
    private int blockedCount = 0;
    /**
     * These two defaults match case 0 of setStateIndex.
     */
    private TextureRegion sprite = Theme.getInstance().region179;
    private ColorSignal signType = RenderContext.OFF;

    /** Ids of the default priority and opposite marker types, as saved and loaded. */
    private static final int defaultSignalMode = RenderContext.OFF.getId();
    private static final int defaultOffsetMode = RenderContext.ON.getId();


    public LaneSegment(RoadType parent) {
        super(parent);
        // With this width, getEffectiveWidth returns 24 unless the width is changed later.
        setWidth(18);
    }

    @Override
    public void updateLayerIndex() {
        super.updateLayerIndex();
    }


    @Override
    public int getEffectiveWidth() {
        // Both branches return the same value, the width plus 6.
        if (getLayerIndex() < 0) {
            return getWidth() + 6;
        }
        return getWidth() + 6;
    }

    @Override
    public void drawMarkings(RenderContext renderContext) {
        int zoomIndex = TrafficSettings.getInstance().getZoomLevel();

        // The segment on the zoom layer draws its style sprite in signType's colour. Lower layers
        // get a plain light-gray base. Higher layers draw two regions in the blink colours, the
        // second offset by (0, -1.5).
        if (getLayerIndex() == zoomIndex) {
            renderContext.setSignalColor(signType);
            drawRoadBase(sprite, renderContext);
        } else if (getLayerIndex() < zoomIndex) {
            renderContext.setColor(Theme.lightGray);
            drawRoadBase(Theme.getInstance().region179, renderContext);
        } else {
            renderContext.setSignalColor(RenderContext.BLINK_LEFT);
            drawRoadBase(Theme.getInstance().region204, renderContext);

            renderContext.setSignalColor(RenderContext.BLINK_RIGHT);
            drawRoadAt(Theme.getInstance().region203, renderContext, 0, -1.5f);
        }
    }

    @Override
    public void drawOverlay(RenderContext renderContext) {
        renderContext.setSignalColor(markerType);

        // A negative layer index selects region195; any other index selects region205.
        if (getLayerIndex() < 0) {
            super.drawRoadBase(Theme.getInstance().region195, renderContext);
        } else {
            super.drawRoadBase(Theme.getInstance().region205, renderContext);
        }
    }

    @Override
    public void drawSignals(RenderContext renderContext) {

        // End markings are drawn only while isOpen2 is true. The main texture takes oppositeType's
        // colour when yielding and priorityType's otherwise, and the alt texture always takes
        // oppositeType's colour.
        if (isOpen2()) {
            if (mainTexture != null) {
                if (yielding) {
                    renderContext.setSignalColor(oppositeType);
                } else {
                    renderContext.setSignalColor(priorityType);
                }

                super.drawRoadBase(mainTexture, renderContext);
            }

            if (altTexture != null) {
                renderContext.setSignalColor(oppositeType);
                super.drawRoadBase(altTexture, renderContext);
            }

            // Resets the colour so that later drawing is not tinted by the last signal colour.
            renderContext.resetColor();
        }

        // The first node draws its decorations only through the segment it points back to.
        if (getFirstNode().getSegment() == this) {
            getFirstNode().renderDecorations(renderContext, this);
        }
    }

    @Override
    public void drawPreview(RenderContext renderContext) {
        // Segments below layer -1 draw no preview; drawDebug draws a gray base for them instead.
        if (getLayerIndex() < -1) {
            return;
        }

        if (getListener() != null) {
            getListener().drawFront(renderContext.getBatch(), 1f, renderContext);
        }

        if (getFirstNode().getSegment() == this) {
            getFirstNode().renderLanes(renderContext, null);
        }
    }

    @Override
    public void drawDebug(RenderContext renderContext) {

        // Listener and arrow drawing follow the same layer cut-off as drawPreview and
        // drawHighlight.
        if (getLayerIndex() >= -1) {
            if (getListener() != null) {
                getListener().drawShadowPass(renderContext.getBatch(), 1f, renderContext);
            }

            if (getFirstNode().getSegment() == this) {
                getFirstNode().renderArrows(renderContext, null);
            }
        }

        if (getLayerIndex() < -1) {
            renderContext.setColor(Theme.lightGray);
            drawRoadAt(Theme.getInstance().region179, renderContext, 0, -2f);
        }
    }

    @Override
    public void drawHighlight(RenderContext renderContext) {
        if (getLayerIndex() < -1) {
            return;
        }

        if (getListener() != null) {
            getListener().drawHighlight(renderContext.getBatch(), 1f, renderContext);
        }

        if (getFirstNode().getSegment() == this) {
            getFirstNode().renderLabels(renderContext, null);
        }
    }


    @Override
    protected void onStateChanged(int start, int end) {
        // The textures are cleared first, so a marking from an earlier state cannot outlive a
        // change in the neighbours.
        yielding = false;
        mainTexture = altTexture = null;
        Road backParent = CurveBuilder.findStartSharedSegment(this);

        // A neighbour that is not a RoadMarker counts as no neighbour, and its end code is forced
        // to 0. For example, start 2 next to a plain road becomes start 0 with a null backParent,
        // so no start texture is chosen.
        if (backParent != null && !(backParent instanceof RoadMarker)) {
            start = 0;
            backParent = null;
        }

        Road frontParent = CurveBuilder.findEndSharedSegment(this);

        if (frontParent != null && !(frontParent instanceof RoadMarker)) {
            end = 0;
            frontParent = null;
        }

        Theme theme = Theme.getInstance();

        // Merges and segments without a back neighbour fall to the else branch, where only start 1
        // gives a texture (region177).
        if (!isMerge() && backParent != null) {
            if (start == 2) {
                // For start 2, region175 is chosen only when the neighbour is exactly this class
                // and has a lower accumulated count, for example 3 against this segment's 5.
                // yielding is set either way, which switches the main colour to oppositeType.
                if (backParent.getAccumulatedCount() < getAccumulatedCount() && backParent.getClass() == this.getClass()) {
                    mainTexture = theme.region175;
                } else {
                    mainTexture = null;
                }

                yielding = true;
            } else if (start == 1) {
                mainTexture = theme.region174;
            }
        } else {
            if (start == 1) {
                mainTexture = theme.region177;
            }
        }

        // Only end code 2 is handled at the front; end code 1 leaves altTexture null.
        if (!isMerge() && frontParent != null) {
            if (end == 2) {
                if (frontParent.getAccumulatedCount() < getAccumulatedCount() && frontParent.getClass() == this.getClass()) {
                    altTexture = theme.region176;
                } else {
                    altTexture = null;
                }
            }
        }

        /** Update sign render state */
        if (laneCode != null) {
            // A set lane code wins; otherwise the marker is IDLE with no connections and ACTIVE
            // with at least one.
            markerType = laneCode;
        } else if (getConnections().isEmpty()) {
            markerType = RenderContext.IDLE;
        } else {
            markerType = RenderContext.ACTIVE;
        }
    }

    @Override
    public VehicleSpawner.VehicleType[] getLaneTypes() {
        return allowedTypes;
    }

    @Override
    public void setOpen2(boolean open2) {
        super.setOpen2(open2);

        // Every node is reset after the open flag changes.
        for (int i = 0; i < getNodeCount(); i++) {
            getNode(i).reset2();
        }
    }


    // Save and serialisation
    @Override
    public void saveState(PropertyMap stringBoolMap) {
        super.saveState(stringBoolMap);
        // Short keys: "smc" holds priorityType, "omc" holds oppositeType and "blc" holds the style
        // index.
        stringBoolMap.putIfChanged("smc", priorityType.getId(), defaultSignalMode);
        stringBoolMap.putIfChanged("omc", oppositeType.getId(), defaultOffsetMode);
        stringBoolMap.putIfChanged("blc", blockedCount, 0);

        if (laneCode != null) {
            // The lane code is written only when it is set; on load a missing key reads as -1.
            stringBoolMap.putLogged("lc", laneCode.getId());
        }
    }

    @Override
    public void loadState(IdMap<Integer> uniqueIdMap, PropertyMap stringBoolMap) {
        super.loadState(uniqueIdMap, stringBoolMap);

        int laneId = stringBoolMap.getInt("lc", -1);

        // Only positive ids restore a lane code. Zero, negative or missing ids leave laneCode as
        // it was.
        if (laneId > 0) {
            setNode((ColorOption) ColorOption.findById(Lane.signTypes, laneId));
        }

        // Both marker types are looked up by id in RenderContext.VALUES, falling back to the
        // default ids.
        priorityType = ColorOption.findById(RenderContext.VALUES, stringBoolMap.getInt("smc", defaultSignalMode));
        oppositeType = ColorOption.findById(RenderContext.VALUES, stringBoolMap.getInt("omc", defaultOffsetMode));
        // The style index goes through setStateIndex so that sprite and signType are derived
        // again, not only blockedCount.
        setStateIndex(stringBoolMap.getInt("blc", 0));
    }

    @Override
    public void resolveReferences(IdMap<Integer> uniqueIdMap) {
        super.resolveReferences(uniqueIdMap);
        // The first node is updated once the base class has resolved the saved ids into
        // references.
        getFirstNode().update();
    }

    @Override
    public void setNode(ColorOption code) {
        // The given option must be a ColorSignal, or the cast throws ClassCastException.
        laneCode = (ColorSignal) code;
    }

    @Override
    public ColorOption getNode() {
        return laneCode;
    }

    @Override
    public void copyFrom(Road other) {
        super.copyFrom(other);

        // The extra fields are copied only from another LaneSegment; other roads copy just the
        // base state.
        if (other instanceof LaneSegment) {
            LaneSegment o = (LaneSegment) other;
            oppositeType = o.oppositeType;
            priorityType = o.priorityType;
            blockedCount = o.blockedCount;
            laneCode = o.laneCode;

            signType = o.signType;
            sprite = o.sprite;
        }
    }

    /**
     * The state pair is stored in the marker types: the state is oppositeType and the next state
     * is priorityType.
     */
    @Override
    public ColorSignal getState() {
        return oppositeType;
    }

    @Override
    public void setState(ColorSignal state) {
        this.oppositeType = state;
    }

    @Override
    public ColorSignal getNextState() {
        return priorityType;
    }

    @Override
    public void setNextState(ColorSignal nextState) {
        priorityType = nextState;
    }


    @Override
    public int getStateIndex() {
        return blockedCount;
    }

    @Override
    public void setStateIndex(int blockedCount) {
        // The raw index is stored as given, so an unknown value keeps its number for saving but is
        // drawn like 0. For example, index 6 selects region183 drawn in ON's colour.
        this.blockedCount = blockedCount;

        // Case 8 sets sprite to null and leaves signType at its previous value.
        switch (blockedCount) {
            case 0:
            default:
                sprite = Theme.getInstance().region179;
                signType = RenderContext.OFF;
                break;

            case 1:
                sprite = Theme.getInstance().region179;
                signType = RenderContext.ON;
                break;

            case 2:
                sprite = Theme.getInstance().region181;
                signType = RenderContext.OFF;
                break;

            case 3:
                sprite = Theme.getInstance().region180;
                signType = RenderContext.OFF;
                break;

            case 4:
                sprite = Theme.getInstance().region183;
                signType = RenderContext.OFF;
                break;

            case 5:
                sprite = Theme.getInstance().region182;
                signType = RenderContext.OFF;
                break;

            case 6:
                sprite = Theme.getInstance().region183;
                signType = RenderContext.ON;
                break;

            case 7:
                sprite = Theme.getInstance().region182;
                signType = RenderContext.ON;
                break;

            case 8:
                // Invisible
                sprite = null;
                break;

        }
    }

    /**
     * All three capability checks return true for this segment type.
     */
    @Override
    public boolean hasArrows() {
        return true;
    }

    @Override
    public boolean hasSignals() {
        return true;
    }

    @Override
    public boolean hasBlocks() {
        return true;
    }
}
