/*
 * Models a lamp post as a node on the road graph, with illumination, running and signal state
 * packed into a bit mask. Each setter that changes how the lamp is drawn calls updateLayout, which
 * recomputes the heading and refreshes the RouteFollower support, creating it on first use. It
 * also caches whether any neighbouring segment is open. The render passes read that cached state:
 * renderArrows draws the pole and arms, renderLabels draws their shadows and the night halo,
 * renderLanes draws the signal icon and ground light, and renderDecorations draws a rotated status
 * marker. Beyond the base class state, persistence adds only the lamp index under key "lm".
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.CycleState;
import se.nornevan.software.trafficbuilder.model.LightNode;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.routing.RoutableNode;
import se.nornevan.software.trafficbuilder.routing.RouteFollower;

/**
 * A lamp post placed beside a road, drawn with its pole, supports and light glow.
 */
public class PoleLamp extends LightNode implements CycleState, RoutableNode
{
	private static final long serialVersionUID = -6391783224584861858L;

	/**
	 * Cached by updateLayout and true when at least one next or previous neighbour's segment is
	 * open; it gates the pole, arm and light drawing.
	 */
	private boolean mSegmentVisible = true;
	
	/**
	 * Heading in degrees: the curve angle at this node plus 90. It is recomputed only while a
	 * segment is attached; it rotates the markers and getHeading returns it.
	 */
	private float mAngleDegree;
	
	/**
	 * Bit flags: 1 is ILLUMINATED, 2 is MOTORWAY_POLE, and 4 is POLE_LENGTH_14, which setSignalEnabled
	 * drives.
	 */
	private int mPoleMask = 0; 
	
	/**
	 * Set through setIndex and persisted under "lm"; loadState restores it without calling
	 * updateLayout.
	 */
	private int mLamp = 0;
	
	/**
	 * Created lazily by updateLayout, and only for major nodes; while it is null every support
	 * query returns false, so the draw paths that dereference it are never reached.
	 */
	private RouteFollower mPoleSupport; 
	
	private static final int ILLUMINATED    = 1;
	
	private static final int MOTORWAY_POLE  = 2;

	private static final int POLE_LENGTH_14 = 4;
	
	/**
	 * When true, the ground light and halo are suppressed at night whatever the other state is.
	 */
	private boolean mLampForcedOff = false;

	/**
	 * Takes the second argument of the last setReversed call, but only when a support exists;
	 * otherwise it keeps its old value.
	 */
	private boolean mLampLeft;

	public PoleLamp(RoadType world) 
	{
		super(world);
	}	
	
	@Override
	public void update()
	{
		super.update();
		updateLayout();
	}	
	
	public boolean isIlluminated()
	{
		// True when either bit is set, so an enabled signal alone also counts as illuminated: a
		// mask of 4 gives (4 & 5) != 0, which is true.
		return hasMaskBit(ILLUMINATED | POLE_LENGTH_14);
	}
	
	/**
	 * Sets or clears only the given bits; for example, clearing 2 from a mask of 3 gives 3 & ~2 =
	 * 1.
	 */
	private void setMaskBit(int bitValue, boolean bit)
	{
		if (bit)
		{
			this.mPoleMask = (this.mPoleMask | bitValue);
		}
		else
		{
			this.mPoleMask = (this.mPoleMask & ~bitValue);
		}
	}
	
	private boolean hasMaskBit(int bitValue)
	{
		return ((this.mPoleMask & bitValue) != 0);
	}
	
	public void setIlluminated(boolean illuminated)
	{
		setMaskBit(ILLUMINATED, illuminated);
		updateLayout();
	}

	@Override
	public void setRunning(boolean partOfRoute)
	{
		// Only the mask changes here; unlike the illumination and signal setters, no layout
		// refresh follows.
		setMaskBit(MOTORWAY_POLE, partOfRoute);
	}
	
	@Override
	public boolean isRunning()
	{
		return hasMaskBit(MOTORWAY_POLE);
	}

	/** The running flag of the cycle, under the name the draw layers read it by. */
	public boolean isMotorwayPole()
	{
		return isRunning();
	}

	@Override
	public void setIndex(int lamp)
	{
		this.mLamp = lamp;
		updateLayout();
	}

	@Override
	public int getIndex()
	{
		return this.mLamp;
	}

	@Override
	public void reset()
	{
		super.reset();
		updateLayout();
	}
	
	private void updateLayout()
	{
		if (getSegment() != null)
		{
			// When there is no segment, the previous angle is kept.
			this.mAngleDegree = (float) Math.toDegrees(CurveBuilder.getAngle(this)) + 90;
		}
		
		if (isMajorNode())
		{
			if (this.mPoleSupport == null)
			{
				this.mPoleSupport = new RouteFollower(this);
			}
			// The support's stopped flag mirrors isIlluminated, and isValid later reports it back.
			this.mPoleSupport.setStopped(isIlluminated());
			this.mPoleSupport.align();
		}
		
		// The pole segment is visible only if a connected link is open
		
		this.mSegmentVisible = false;

		// Next links are checked first, and previous links only if no next segment is open.
		for (int i = 0; i < getNextCount() ; i = i + 1)
		{
			Road link = getNextLink(i).getNode().getSegment();
			
			if (link != null && link.isOpen2())
			{
				mSegmentVisible = true;
				break;
			}
		}
		if (!this.mSegmentVisible)
		{
			for (int i = 0; i < getPrevCount() ; i = i + 1)
			{
				Road link = getPrevLink(i).getNode().getSegment();
				if (link != null && link.isOpen2())
				{
					mSegmentVisible = true;
					break;
				}				
			}			
		}
	}
	
	@Override
	public void setSignalEnabled(boolean turnedOn)
	{
		super.setSignalEnabled(turnedOn);
		// The base state is set first and then the bit, so updateLayout sees both.
		setMaskBit(POLE_LENGTH_14, turnedOn);
		updateLayout();
	}
	
	@Override
	public void setGreenFlag(boolean isOpen)
	{
		super.setGreenFlag(isOpen);
		updateLayout();
	}	
	
	@Override
	public void setStopping(boolean openLane)
	{
		super.setStopping(openLane);
		updateLayout();
	}
	
	@Override
	public void renderArrows(RenderContext renderContext, Road link)
	{
		// Skips drawing when the cycle offset is below half the zoom level; with zoom 4, offsets
		// below 2 draw nothing.
		if (getCycleOffset() < TrafficSettings.getInstance().getZoomLevel() / 2)
		{
			return;
		}
		
		if (isSupportActive() && renderContext.isDetailVisible())
		{
			renderContext.prepareBatch();
			
			// Motorway poles use the full texture height
			int poleLength = isMotorwayPole()  ? Theme.getInstance().poleRegion.getRegionHeight() : 14;
			
			// A pole is drawn when a neighbour is open or the support is in its secondary mode,
			// even with every neighbour closed.
			if (mSegmentVisible || isSupportSecondary())
			{
				com.badlogic.gdx.graphics.g2d.TextureRegion region = Theme.getInstance().poleRegion;
	
				float poleX = mPoleSupport.getPosition().x - region.getRegionWidth() / 2;
				// The pole hangs from the support position, and the extra 0.5 makes it slightly
				// longer than poleLength.
				float poleY = mPoleSupport.getPosition().y - poleLength  - 0.5f;
	
				renderContext.getBatch().draw(region, poleX, poleY, region.getRegionWidth(), poleLength + 0.5f);
			}
			
			if (isSupportSecondary())
			{
				com.badlogic.gdx.graphics.g2d.TextureRegion supportRegion = Theme.getInstance().lowArmRegion;
				
				// The low arm uses the fixed 14-unit offset of the short pole.
				RoadRenderer.createQuadBuffer(renderContext.getBatch(), 0, -14, mPoleSupport.getVerticesA(), supportRegion);
			}
							
			if (isMotorwayPole() && (mSegmentVisible || isSupportSecondary()))
			{
				
				com.badlogic.gdx.graphics.g2d.TextureRegion supportRegion = Theme.getInstance().highArmRegion;
				
				// The high arm is offset by the full pole texture height, to match the motorway
				// pole length.
				RoadRenderer.createQuadBuffer(renderContext.getBatch(), 0, -Theme.getInstance().poleRegion.getRegionHeight(), mPoleSupport.getVerticesB(), supportRegion);
			}
		}
		
		if (isSignalEnabled() && renderContext.isDetailVisible())
		{
			float x = getX();
			// The signal mark sits 14 units from the node, the same offset as the short pole.
			float y = getY() - 14;	 
			com.badlogic.gdx.graphics.g2d.TextureRegion region = Theme.getInstance().signalMarkRegion;			

			renderContext.getBatch().setColor(0, 0, 0, 1.0f);			
			renderContext.getBatch().draw(region, x - 1, y - 2, 2, 4);
		}
	}
	
	@Override
	public void renderLanes(RenderContext renderContext, Road link)
	{
		if (getCycleOffset() < TrafficSettings.getInstance().getZoomLevel() / 2)
		{
			return;
		}
		
		if (isSignalEnabled())
		{
			// The icon is centred 10 units off the node and moved by the same 14-unit pole offset.
			getSignal().drawIcon(getX() - 10, getY() - 10 - 14f, renderContext);
			
			if (renderContext.isDebugView() && se.nornevan.software.trafficbuilder.TrafficSettings.debug)
			{
				renderContext.setOpacity(0.2f);
				getSignal().drawDebug(x, y, renderContext);
				renderContext.setOpacity(1f);
			}

			if (getSignal().isHighlighted())
			{
				getSignal().drawHighlight(x, y, renderContext);
			}
		}
		
		if (isSupportActive())		
		{
			// Show light under the lamp when it is on

			if ((mSegmentVisible || isSupportSecondary()) && !renderContext.isDaylight() && isMotorwayPole() && !this.mLampForcedOff)
			{			
				renderContext.getBatch().setColor(1.0f, 1.0f, 0.8f, 1.0f);			
				com.badlogic.gdx.graphics.g2d.TextureRegion region = Theme.getInstance().lampLightRegion;
				renderContext.getBatch().draw(region, getX() - 20, getY() - 20 - Theme.getInstance().poleRegion.getRegionHeight(), 40, 40);
			}
		}
	}	
	
	@Override
	public void renderLabels(RenderContext renderContext, Road link)
	{
		if (getCycleOffset() < TrafficSettings.getInstance().getZoomLevel() / 2)
		{
			return;
		}
		
		if (isSupportActive())
		{
			// Shadow pass: everything below is tinted black at the shadow's alpha.
			renderContext.getBatch().setColor(0.0f, 0.0f, 0.0f,renderContext.getShadow().getAlpha());
			
			int poleLength = isMotorwayPole()  ? Theme.getInstance().poleRegion.getRegionHeight() : 14;
			
			if (mSegmentVisible || isSupportSecondary())
			{
				com.badlogic.gdx.graphics.g2d.TextureRegion region = Theme.getInstance().poleRegion;
	
				// Width and height are swapped compared with the upright pole, so the shadow lies
				// along x with its length scaled by the shadow length.
				renderContext.getBatch().draw(region, mPoleSupport.getPosition().x, mPoleSupport.getPosition().y - 1.5f, poleLength * renderContext.getShadow().getLength(), region.getRegionWidth());
			}
			
			if (isSupportSecondary())
			{
				com.badlogic.gdx.graphics.g2d.TextureRegion supportRegion = Theme.getInstance().lowArmRegion;
				
				// Arm shadows are shifted along x by pole length times shadow length; for example,
				// a shadow length of 0.5 gives 14 × 0.5 = 7 for the low arm.
				RoadRenderer.createQuadBuffer(renderContext.getBatch(), 14 * renderContext.getShadow().getLength(), 0, mPoleSupport.getVerticesA(), supportRegion);
			}
							
			if (isMotorwayPole() && (mSegmentVisible || isSupportSecondary()))
			{
				com.badlogic.gdx.graphics.g2d.TextureRegion supportRegion = Theme.getInstance().highArmRegion;
				
				RoadRenderer.createQuadBuffer(renderContext.getBatch(), Theme.getInstance().poleRegion.getRegionHeight() * renderContext.getShadow().getLength(), 0, mPoleSupport.getVerticesB(), supportRegion);
			}

		}
		
		if (isSignalEnabled())
		{
			getSignal().drawShadow(getX(), getY(), renderContext);
		}
		
		if (isSupportActive())
		{
			if ((mSegmentVisible || isSupportSecondary()) && !renderContext.isDaylight() && isMotorwayPole() && !this.mLampForcedOff)
			{		
				// A 140×140 halo at 20% alpha, centred on the node and rotated by the support's
				// heading.
				renderContext.getBatch().setColor(1.0f, 1.0f, .8f, 0.2f);	
				com.badlogic.gdx.graphics.g2d.TextureRegion haloText = Theme.getInstance().lampHaloRegion;
				renderContext.getBatch().draw(haloText, getX() - 70, getY() - 70, 70, 70,  140, 140,  1.0f, 1.0f, mPoleSupport.getHeading() );
			}
		}
	}	
	
	@Override
	public void renderVehicles(RenderContext renderContext, Road link)
	{
	}
	
	@Override
	public void renderSignals(RenderContext renderContext, Road link)
	{
		// Delegates to drawLanes with the theme region and true as the last argument.
		drawLanes(Theme.getInstance().region179, renderContext, link, true);			
	}
	
	@Override
	public void renderDecorations(RenderContext renderContext, Road link)
	{
		// Green takes precedence; the stop marker appears only when not green and either stopping
		// or signalled, and otherwise nothing is drawn.
		if (isGreen())
		{
			renderContext.prepareBatch();
			
			com.badlogic.gdx.graphics.g2d.TextureRegion region = Theme.getInstance().greenMarkerRegion;
		
			// Using the centre as origin makes the rotation by mAngleDegree pivot around the node.
			float originX = region.getRegionWidth() / 2;
			float originY = region.getRegionHeight() / 2;
			
			renderContext.getBatch().draw(region, getX() - originX, getY() - originY, originX, originY, region.getRegionWidth(), region.getRegionHeight(), 1.0f, 1.0f, mAngleDegree);
		}
		else if (isStopping() || isSignalEnabled())
		{
			renderContext.prepareBatch();
			
			com.badlogic.gdx.graphics.g2d.TextureRegion region = Theme.getInstance().stopMarkerRegion;
			
			float originX = region.getRegionWidth() / 2;
			float originY = region.getRegionHeight() / 2;

			renderContext.getBatch().draw(region, getX() - originX, getY() - originY, originX, originY, region.getRegionWidth(), region.getRegionHeight(), 1.0f, 1.0f, mAngleDegree);
		}
	}
	
	@Override
	public boolean isValid()
	{
		// Without a support the lamp is never valid.
		if (this.mPoleSupport != null)
		{
			return this.mPoleSupport.isStopped();
		}
		return false;
	}
	
	public boolean isSupportActive() 
	{
		if (this.mPoleSupport != null)
		{
			return this.mPoleSupport.isReversed();
		}
		return false;
	}
	
	/**
	 * Forwarded only when a support exists, so calls made before updateLayout creates one are
	 * ignored.
	 */
	@Override
	public void setReversed(boolean isWestLeaningCurved, boolean isWestMajorRoad)
	{
		if (this.mPoleSupport != null)
		{
			this.mPoleSupport.setReversed(isWestLeaningCurved, isWestMajorRoad);
			this.mLampLeft = isWestMajorRoad;
		}
	}
	
	public boolean isSupportSecondary() 
	{
		if (this.mPoleSupport != null)
		{
			return this.mPoleSupport.isActive();
		}

		return false;
	}
	
	@Override
	public void setActive(boolean active, com.badlogic.gdx.math.Vector2 leading, com.badlogic.gdx.math.Vector2 terminating) 
	{
		if (this.mPoleSupport != null)
		{
			this.mPoleSupport.setActive(active, leading, terminating);
		}
	}

	@Override
	public float getHeading() 
	{
		return this.mAngleDegree;
	}
	
	@Override
	protected float getCurveFactor()
	{
		// Tiers by capacity: above the high limit gives 3, above the low limit gives 2, and
		// anything else 1. getSegment is dereferenced, so a segment must be attached.
		double capacity = (float) getSegment().getCapacityLimit();
		
		if (capacity > Lane.highSpeedLimit)
		{
			return 3;
		}
		else if (capacity > Lane.lowSpeedLimit)
		{
			return 2;
		}
		else
		{
			return 1;
		}	
	}

	public void setLampForcedOff(boolean lampForcedOff)
	{
		this.mLampForcedOff = lampForcedOff;
	}
	
	public boolean isLampForcedOff()
	{
		return this.mLampForcedOff;
	}
	
	public boolean isLampLeft()
	{
		return mLampLeft;
	}


	@Override
	public void loadState(IdMap<Integer> idMap, PropertyMap values)
	{
		super.loadState(idMap, values);
		// Falls back to 0 when the key is absent.
		this.mLamp = values.getInt("lm", 0);
	}

	@Override
	public void saveState(PropertyMap values)
	{
		super.saveState(values);
		values.putLogged("lm", this.mLamp);
	}

	/** A lamp can break while it is illuminated. */
	public boolean isBreakable()
	{
		// Because it follows isIlluminated, an enabled signal also makes the lamp breakable.
		return isIlluminated();
	}
}
