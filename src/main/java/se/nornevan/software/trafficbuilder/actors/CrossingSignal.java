/*
 * A road piece that carries only pedestrians and, while turning is on, owns two signal lights at
 * its ends that share one Body2 timer. drawMarkings, drawOverlay and the debug, preview and
 * highlight passes pick their textures by comparing the layer index or node cycle offsets with the
 * zoom level from TrafficSettings. onPathChanged recomputes the end-cap flags and the onLane flag
 * that those draw calls read. setTurning(true) creates the timer that handleUpdate and loadState
 * hand to the lights. handleUpdate then places the lights and adds them to the context's entities
 * each update, and removes them once turning is off.
 */
package se.nornevan.software.trafficbuilder.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.model.DummyLightNode;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;

/**
 * Pedestrian crossing with a signal light at each end.
 */
public class CrossingSignal extends IntersectionRoad {

	/**
	 * getLaneTypes returns this one static array for every instance.
	 */
	private static final VehicleType[] modes = new VehicleType[] { VehicleType.PEDESTRAIN };

	/**
	 * Set by onPathChanged; an end whose flag is true gets an end cap in drawMarkings and
	 * drawOverlay.
	 */
	private boolean leftClear;
	private boolean rightClear;

	/**
	 * Chosen by setVariant and drawn only by drawSignals, and only while onLane is true.
	 */
	private TextureRegion icon;
	/**
	 * True when any connection leads to a road whose map is TRAFFIC_LANE, as computed at the end
	 * of onPathChanged.
	 */
	private boolean onLane;

	/**
	 * Stays null until setTurning(true) first runs; after that both lights receive it through
	 * setSignal, and getTerminalInfo and getPairedSignal return it.
	 */
	private Body2 timer;

	private DummyLightNode lightLeft;
	private DummyLightNode lightRight;
	/**
	 * The default 2 selects region207, which is also the fallback that setVariant uses for unknown
	 * values.
	 */
	private int variant = 2;
	/**
	 * Built from a copy of the default colour darkened by 0.1; it tints the layer at the zoom
	 * level and the end caps just below it.
	 */
	private final static com.badlogic.gdx.graphics.Color shadowColor = ColorUtils.adjustBrightness(RenderContext.defaultColor.cpy(), -0.1f);

	/**
	 * Used as the id of both lights, saved under "t1" while turning, and restored in loadState,
	 * where the left light is registered under it.
	 */
	private int colorIndex = MapSerializer.allocateId();


	/**
	 * The width must be set before setVariant because the drawing code sizes every sprite from
	 * getWidth().
	 */
	public CrossingSignal(RoadType type) {
		super(type);
		setWidth(36);
		setVariant(variant);
	}


	/**
	 * Layers below the zoom level report 2 extra width. For example, at width 36, zoom 3 and layer
	 * 1 the result is 38; at layer 3 it is 36.
	 */
	@Override
	public int getEffectiveWidth() {
		return getLayerIndex() < TrafficSettings.getInstance().getZoomLevel()
				? getWidth() + 2
						: getWidth();
	}


	/**
	 * Three cases. A layer equal to the zoom level gets a shadow-tinted base, a lower layer gets a
	 * light-grey base, and a higher layer gets the full base plus stripes offset 1.5 down. End
	 * caps follow only at ends flagged clear.
	 */
	@Override
	public void drawMarkings(RenderContext rc) {
		final int map = TrafficSettings.getInstance().getZoomLevel();

		if (getLayerIndex() == map) {
			rc.setTint( shadowColor );
			drawRoadBase(Theme.getInstance().region188, rc);
		} else
		if (getLayerIndex() < map) {
			rc.setTint( Theme.lightGray );
			drawRoadBase(Theme.getInstance().region188, rc);
		} else {
			rc.setColor( RenderContext.baseColor );
			drawRoadBase( Theme.getInstance().region202, rc);
			rc.setColor( RenderContext.stripeColor );
			drawRoadAt( Theme.getInstance().region200, rc, 0, -1.5f);
		}

		if (leftClear)
			drawStatus(getFirstNode(), rc);

		if (rightClear)
			drawStatus(getLastNode(), rc);	
	}


	/**
	 * Centres a width-by-width sprite on the node. With zoom 4, a cycle offset of 5 or more draws
	 * the full cap plus its stripes, offsets 2 to 4 draw only the shadow, and 1 or less draws
	 * nothing.
	 */
	private void drawStatus(TrafficNode node, RenderContext gc) {
		final int map = TrafficSettings.getInstance().getZoomLevel();
		final float halfTile = getWidth() / 2;

		if (node.getCycleOffset() > map) {
			gc.setColor( RenderContext.baseColor );
			gc.getBatch().draw( Theme.getInstance().endCap, node.x - halfTile, node.y - halfTile, getWidth(), getWidth());
			gc.setColor( RenderContext.stripeColor );
			gc.getBatch().draw( Theme.getInstance().endCapStripes, node.x - halfTile, node.y - halfTile - 1.5f, getWidth(), getWidth());
		} else 
			if (node.getCycleOffset() >= map - 2) {
				gc.setTint( shadowColor );
				gc.getBatch().draw( Theme.getInstance().endCapShadow, node.x - halfTile, node.y - halfTile, getWidth(), getWidth());
			}

	}


	/**
	 * Drawn only while isOpen2 holds. Caps use the same "within two of zoom" threshold as the
	 * shadow in drawStatus, and the base texture alternates with layer parity.
	 */
	@Override
	public void drawOverlay(RenderContext rc) {

		if (isOpen2()) {
			rc.setColor( RenderContext.defaultColor );
			final int map = TrafficSettings.getInstance().getZoomLevel();
			final float halfTile = getWidth() / 2;

			rc.setColor( RenderContext.defaultColor );

			final TrafficNode left = getFirstNode();

			if (leftClear && left.getCycleOffset() >= map - 2) {
				rc.getBatch().draw( Theme.getInstance().endCapOverlay, left.x - halfTile, left.y - halfTile, getWidth(), getWidth());
			}

			final TrafficNode right = getLastNode();

			if (rightClear && right.getCycleOffset() >= map - 2) {
				rc.getBatch().draw( Theme.getInstance().endCapOverlay, right.x - halfTile, right.y - halfTile, getWidth(), getWidth());
			}

			// alternate overlay on even and odd layers
			if (getLayerIndex() % 2 == 0)
				drawRoadBase(Theme.getInstance().region184, rc);
			else
				drawRoadBase(Theme.getInstance().region211, rc);	
		}
	}


	@Override
	public void drawSignals(RenderContext rc) {
		// The crossing icon appears only when the crossing is open and touches a traffic lane.
		if (isOpen2() && onLane) {
			rc.setColor( RenderContext.defaultColor );
			drawRoadBase(icon, rc);
		}
	}


	/**
	 * Layers more than one below the zoom level get a grey marker shifted 2 down; otherwise both
	 * lights draw their arrows while turning.
	 */
	@Override
	public void drawDebug(RenderContext rc) {
		super.drawDebug(rc);
		if (getLayerIndex() < TrafficSettings.getInstance().getZoomLevel() - 1) {
			rc.setTint( Theme.lightGray );
			drawRoadAt(Theme.getInstance().region179, rc, 0, -2);
		} else
			if (isTurning()) {
				lightLeft.renderArrows(rc, null);
				lightRight.renderArrows(rc, null);
			}
	}
	
	@Override
	public void drawPreview(RenderContext rc) {
		super.drawPreview(rc);
		
		// Uses the complement of drawDebug's threshold, so lanes are shown only on layers at most
		// one below the zoom level.
		if (getLayerIndex() >= TrafficSettings.getInstance().getZoomLevel() - 1)
			if (isTurning()) {
				lightLeft.renderLanes(rc, null);
				lightRight.renderLanes(rc, null);
			}
	}
	
	@Override
	public void drawHighlight(RenderContext rc) {
		super.drawHighlight(rc);
		
		// Applies the same layer threshold as drawPreview, this time for the lights' labels.
		if (getLayerIndex() >= TrafficSettings.getInstance().getZoomLevel() - 1)
			if (isTurning()) {
				lightLeft.renderLabels(rc, null);
				lightRight.renderLabels(rc, null);
			}
	}

	/**
	 * Intentionally empty: the crossing draws no vehicles of its own.
	 */
	@Override
	public void drawCars(RenderContext rc) {}

	@Override
	public VehicleType[] getLaneTypes() {
		return modes;
	}





	/**
	 * Recomputes leftClear, rightClear and onLane from the current links, so it must run again
	 * after any change to the neighbouring segments.
	 */
	@Override
	public void onPathChanged() {
		super.onPathChanged();

		// An end can only be clear when its node's segment is this crossing itself.
		Road sidewalk = getFirstNode().getSegment();
		leftClear = sidewalk == this;
		if (leftClear) {
			// Incoming links are compared by their end angle against this crossing's start angle.
			// An alignment within 0.1 of 0 or of pi clears the flag, as the condition is written.
			for (int i=0,len=getFirstNode().getPrevCount(); i<len; i++) {
				Road avenue = getFirstNode().getPrevLink(i).getNode().getSegment();
				float alignment = Math.abs( AngleMath.difference(avenue.getEndAngle(), getStartAngle() ));
				if (avenue != this && AngleMath.approxEquals(alignment, 0.0f, 0.1f) || AngleMath.approxEquals(alignment, (float) Math.PI, 0.1f)) { // tolerence
					leftClear = false;
					break;
				}
			}

			// Outgoing links at the first node are compared by their start angle instead.
			if (leftClear)
				for (int i=0,len=getFirstNode().getNextCount(); i<len; i++) {
					Road avenue = getFirstNode().getNextLink(i).getNode().getSegment();
					float alignment = Math.abs( AngleMath.difference(avenue.getStartAngle(), getStartAngle() ));
					if (avenue != this && AngleMath.approxEquals(alignment, 0.0f, 0.1f) || AngleMath.approxEquals(alignment, (float) Math.PI, 0.1f)) { // tolerence
						leftClear = false;
						break;
					}
				}
		}

		// The last node repeats the same two loops, measured against this crossing's end angle.
		sidewalk = getLastNode().getSegment();
		rightClear = sidewalk == this;

		if (rightClear) {
			for (int i=0,len=getLastNode().getPrevCount(); i<len; i++) {
				Road avenue = getLastNode().getPrevLink(i).getNode().getSegment();
				float alignment = Math.abs( AngleMath.difference(avenue.getEndAngle(), getEndAngle() ));
				if (avenue != this && AngleMath.approxEquals(alignment, 0.0f, 0.1f) || AngleMath.approxEquals(alignment, (float) Math.PI, 0.1f)) { // tolerence
					rightClear = false;
					break;
				}
			}

			if (rightClear)
				for (int i=0,len=getLastNode().getNextCount(); i<len; i++) {
					Road avenue = getLastNode().getNextLink(i).getNode().getSegment();
					float alignment = Math.abs( AngleMath.difference(avenue.getStartAngle(), getEndAngle() ));
					if (avenue != this && AngleMath.approxEquals(alignment, 0.0f, 0.1f) || AngleMath.approxEquals(alignment, (float) Math.PI, 0.1f)) { // tolerence
						rightClear = false;
						break;
					}
				}
		}

		// Each connection is cast to Intersection, so every entry of getConnections() must be one.
		onLane = false;
		for (int i=0; i<getConnections().size(); i++)
			if (((Intersection) getConnections().get(i)).getOpposite(this).getMap() == RoadType.TRAFFIC_LANE) {
				onLane = true;
				break;
			}
	}


	/**
	 * The timer is never reset to null, so turning the lights off and on again reuses the same
	 * timer.
	 */
	@Override
	public void setTurning(boolean b) {
		super.setTurning(b);
		if (b && timer == null)
			timer = new Body2();
	}


	@Override
	public void handleUpdate(GameContext context) {
		super.handleUpdate(context);

		// While turning, both lights are re-placed and added to the entities every update. They
		// are created on first use unless loadState already made them.
		if (isTurning()) {
			// Get/create left side signal  
			if (lightLeft == null) {
				lightLeft = new DummyLightNode();
				lightLeft.setMajorNode(true);
				lightLeft.setId(colorIndex);
			}

			// The cycle offset is half the layer rounded up: layers 3 and 4 both give 2.
			lightLeft.setCycleOffset( (int) Math.ceil( (float)getLayerIndex() / 2 ) );
			lightLeft.setCenter( getWidth() / 2, getWidth() / 2 );
			// directionBetween writes into the shared AngleMath.scratch, so the angle must be read
			// before the next call overwrites it. The left light faces from node 0 toward node 1.
			AngleMath.directionBetween(getNode(0), getNode(1), AngleMath.scratch);
			lightLeft.setLightAngle( AngleMath.scratch.angleRad() );
			lightLeft.setReferenceNode(getNode(0));
			lightLeft.setSignal(true, timer);

			context.getEntities().add(lightLeft);

			// Get/create right side signal  
			if (lightRight == null) {
				lightRight = new DummyLightNode();
				lightRight.setMajorNode(true);
				lightRight.setId(colorIndex);
			}

			lightRight.setCycleOffset( (int) Math.ceil( (float)getLayerIndex() / 2 ) );
			lightRight.setCenter( getWidth() / 2, getWidth() / 2 );
			
			// The right light faces from the last node toward the one before it, which needs at
			// least two nodes.
			AngleMath.directionBetween(getNode(getNodeCount() - 1), getNode( getNodeCount() - 2),  AngleMath.scratch);
			lightRight.setLightAngle( AngleMath.scratch.angleRad() );
			lightRight.setReferenceNode( getNode(getNodeCount() - 1) );
			lightRight.setSignal(true, timer);

			context.getEntities().add(lightRight);

			// This runs after both lights exist, so the timer always links the current pair.
			timer.setFirstLight(lightLeft);
			timer.setSecondLight(lightRight);

		} else {
			// The lights are kept as objects after removal, so a later turn-on reuses them with
			// their ids.
			if (lightLeft != null){
				lightLeft.setSpawnersEnabled(false);
				context.getEntities().remove(lightLeft);
			}

			if (lightRight != null) {
				lightRight.setSpawnersEnabled(false);
				context.getEntities().remove(lightRight);
			}
		}
	}


	/**
	 * Null until turning has been enabled once.
	 */
	@Override
	public Body2 getTerminalInfo() {
		return timer;
	}


	/**
	 * "t1" is written only while turning and "cv" only when isMerge holds; loadState falls back to
	 * the current values when either key is absent.
	 */
	@Override
	public void saveState(PropertyMap props) {
		super.saveState(props);

		if (isTurning())
			props.putLogged("t1", colorIndex);

		// Write variant
		if (isMerge())
			props.putLogged("cv", variant);
	}


	@Override
	public void loadState(IdMap<Integer> ids, PropertyMap props) {
		super.loadState(ids, props);

		colorIndex = props.getInt("t1", colorIndex);
		// Ensures that a crossing loaded as turning has its timer before the lights below receive
		// it.
		setTurning(isTurning());

		setVariant(props.getInt("cv", variant));

		// Only the left light is registered in ids under colorIndex. Positions and angles are left
		// for the next handleUpdate.
		if (isTurning()) {
			lightLeft = new DummyLightNode();
			lightLeft.setId(colorIndex);
			lightLeft.setMajorNode(true);
			lightLeft.setSignal(true, timer);
			ids.put(colorIndex, lightLeft);

			lightRight = new DummyLightNode();
			lightRight.setId(colorIndex);
			lightRight.setMajorNode(true);
			lightRight.setSignal(true, timer);
		}
	}


	/** The light the crossing's two lights share. */
	public Body2 getPairedSignal() {
		return timer;
	}


	/** Same as {@link #setTurning}: a crossing has lights while turning. */
	public void setLightEnabled(boolean enabled) {
		setTurning(enabled);
	}


	public boolean isLightEnabled() {
		return isTurning();
	}


	/** Same as {@link #handleUpdate}. */
	public void update(GameContext context) {
		handleUpdate(context);
	}


	/** The crossing's first node. */
	public TrafficNode getNode() {
		return getFirstNode();
	}


	public int getVariant() {
		return variant;
	}


	/**
	 * Variants 0 to 4 map to their own icons; any other value keeps the number but shows the same
	 * icon as variant 2.
	 */
	public void setVariant(int variant) {
		this.variant = variant;

		switch (this.variant) {
		case 0:
			icon = Theme.getInstance().region210;
			break;
		case 1:
			icon = Theme.getInstance().region206;
			break;
		case 2:
			icon = Theme.getInstance().region207;
			break;
		case 3:
			icon = Theme.getInstance().region208;
			break;
		case 4:
			icon = Theme.getInstance().region209;
			break;

		default:
			icon = Theme.getInstance().region207;
		}
	}


	/**
	 * Copies icon and variant directly without calling setVariant, and leaves the lights, timer
	 * and colorIndex as they are.
	 */
	@Override
	public void copyFrom(Road original) {
		super.copyFrom(original);
		if (original instanceof CrossingSignal) {
			CrossingSignal sign = (CrossingSignal) original;
			icon = sign.icon;
			variant = sign.variant;
		}
	}
}
