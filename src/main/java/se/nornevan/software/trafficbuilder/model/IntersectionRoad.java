/*
 * Draws an intersection road node by node and recomputes its state when its path changes. The four
 * draw overrides all walk the nodes up to the second-to-last one and pass this road only to the
 * first node; the other nodes get null. onPathChanged looks for shared segments at each end and
 * hands the two resulting states to the onStateChanged hook. Along the way it threads a speed
 * value through the nodes, records whether the road is a dead end, and interpolates overpass
 * heights when an end's cycle offset is above the zoom level. The updating flag is raised there
 * and cleared only by updateLayerIndex.
 */
package se.nornevan.software.trafficbuilder.model;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;

public abstract class IntersectionRoad extends Road {

	
	private boolean deadEnd;
	private boolean updating = false;
	private boolean inBounds = true;
	
	public IntersectionRoad(final RoadType map) {
		super(map);
		
	}
	
	@Override
	public void updateLayerIndex() {
		super.updateLayerIndex();
		
		clearUpdating();
	}
	
	@Override
	public void drawRoadSurface(final RenderContext ctx) {
				
		// Signals are drawn only on layers above the current zoom level, in black that keeps the
		// context's alpha.
		if (getLayerIndex() > TrafficSettings.getInstance().getZoomLevel()) {
			
			ctx.getRenderer().setColor(0, 0, 0, ctx.getColor().a);
			
			// The loop stops one short, so a road of n nodes renders n-1 nodes and the last node
			// is not drawn by this road.
			for (int i = 0; i < getNodeCount() - 1; i++) {
	
				if (i == 0) {
					getNode(i).renderSignals(ctx, this);
				}
				else {
					getNode(i).renderSignals(ctx, null);
				}
			}
		}
	}
	
	@Override
	public void drawMarkings(final RenderContext ctx) {

		// Vehicles are drawn only on dead-end roads, as set by the last onPathChanged.
		if (isDeadEnd()) {
			
			for (int i = 0; i < getNodeCount() - 1; i++) {
	
				if (i == 0) {
					getNode(i).renderVehicles(ctx, this);
				}
				else {
					getNode(i).renderVehicles(ctx, null);
				}
			}
		}
	}
	
	@Override
	public void drawRoadBase(final TextureRegion sb, final RenderContext ctx) {
		
		for (int i = 0; i < getNodeCount() - 1; i++) {
			
			if (i == 0) {
				getNode(i).render(sb, ctx, this);
			}
			else {
				getNode(i).render(sb, ctx, null);
			}
		}
	}
	
	@Override
	public void drawRoadAt(final TextureRegion sb, final RenderContext ctx, final float dox,
			final float doy) {

		for (int i = 0; i < getNodeCount() - 1; i++) {
			
			if (i == 0) {
				getNode(i).renderScaled(sb, ctx, this, dox, doy);
			}
			else {
				getNode(i).renderScaled(sb, ctx, null, dox, doy);
			}
		}
	}
	
	@Override
	public void onPathChanged() {
		

		// Each state is 0 when that end has no shared segment, 1 when this road's first node's
		// left (or right) neighbour is the other road's first node, and 2 otherwise.
		int state1 = 0, state2 = 0;

		// Stays true until updateLayerIndex calls clearUpdating.
		updating = true;

		
		Road prevRoad = CurveBuilder.findStartSharedSegment(this);
		if (prevRoad != null) {
			state1 = getFirstNode().getLeftNode() == prevRoad.getFirstNode() ? 1 : 2;
		}

		Road nextRoad = CurveBuilder.findEndSharedSegment(this);
		if (nextRoad != null) {
			state2 = getFirstNode().getRightNode() == nextRoad.getFirstNode() ? 1 : 2;
		}
		else state2 = 0;

		// Each node's adjustSpeed receives the value returned by the previous node, starting from
		// the first node's speed factor.
		float speed = getFirstNode().getSpeedFactor();
		
		for (int i = 0; i < getNodeCount(); i++) {
			speed = getNode(i).adjustSpeed(speed, this);
		}

		// The road counts as a dead end when either end has no shared segment.
		deadEnd = nextRoad == null || prevRoad == null;
		
		onStateChanged(state1, state2);
		
		int ofs = TrafficSettings.getInstance().getZoomLevel();

		// Heights are interpolated only when an end lies above the zoom level.
		if (getFirstNode().getCycleOffset() > ofs || getLastNode().getCycleOffset() > ofs) {
			isVisible2();
		}
	}
	
	// Interpolates the overpass height linearly along the road between its end nodes
	private void isVisible2() {

		
		// With zoom 1, a first-node offset of 3, a last-node offset of 1 and an overpass height of
		// 10, start is 20, end is 0 and range is -20.
		int ofs = TrafficSettings.getInstance().getZoomLevel();

		float start = (getFirstNode().getCycleOffset() - ofs) * getMap().getOverpassHeight();
		float end = (getLastNode().getCycleOffset() - ofs) * getMap().getOverpassHeight();
		
		// This is the cumulative node-to-node distance from the first node to the last, as
		// computed by Road.getLengthAt(0).
		float lengthFactor = getLength();
		float traversed = 0;
		float range = end - start;
		
		for (int i = 0; i < getNodeCount() - 1; i++) {
			
			final TrafficNode n1 = getNode(i);
			final TrafficNode n2 = getNode(i + 1);
			
			final float dist = AngleMath.distance(n1, n2);
			
			// With a length of 100 and a first segment of 40, y1 = 20 and y2 = 20 + 0.4 * -20 =
			// 12, and the next segment starts at 12.
			float y1 = start + traversed / lengthFactor * range;
			
			traversed += dist;
			
			float y2 = start + traversed / lengthFactor * range;
			
			((LightNode) n1).applyOffset(y1, y2, n2);
		}
	}

	/**
	 * A no-op by default; subclasses receive the two end states computed in onPathChanged.
	 */
	protected void onStateChanged(int state1, int state2) {
		
	}
	
	public boolean isDeadEnd() {
		return deadEnd;
	}
	
	public boolean isUpdating() {
		return updating;
	}
	
	public void clearUpdating() {
		this.updating = false;
	}
	
	public boolean isInBounds() {
		return inBounds;
	}
	
	/**
	 * Recomputed against the view rectangle using the cached bounds from getBounds.
	 */
	public void updateBounds(final float viewX, final float viewY, final float width, final float height) {
		inBounds = getBounds().overlaps(viewX, viewY, width, height);
	}
}
