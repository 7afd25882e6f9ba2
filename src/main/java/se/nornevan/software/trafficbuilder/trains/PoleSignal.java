/*
 * Signal node that draws a pole, optional arms, a coloured indicator and a selection halo around
 * its position, using a lazily created RouteFollower as the pole support. Each update recomputes
 * the heading from the curve angle once the node has any connection, then realigns the support.
 * The support's stopped, reversed and active flags drive isValid, whether a post is drawn and
 * whether arms are drawn. The arrow, lane and label passes return early while the node id is
 * negative.
 */
package se.nornevan.software.trafficbuilder.trains;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.model.LightNode;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.routing.RouteFollower;
import se.nornevan.software.trafficbuilder.routing.RoutableNode;

public class PoleSignal extends LightNode implements RoutableNode {
    
    private static final long serialVersionUID = -6391783224584861858L;
    
    /**
     * Red marks a signal that is on and green one that is off; the indicator and the halo both use
     * these colours.
     */
    private static final Color COLOR_ON = Color.RED;
    private static final Color COLOR_OFF = Color.GREEN;
    
    /**
     * Created on first need by updatePoleSupport or setPoleSupport. While it is null, every flag
     * query answers false and setReversed and setActive are ignored.
     */
    private RouteFollower mPoleSupport;
    
    /**
     * Stays 0 until an update runs on a connected node that has a segment.
     */
    private float mAngleDegree;
    
    /**
     * Constructor
     */
    public PoleSignal(RoadType segment) {
        super(segment);
    }
    
    @Override
    public void update() {
        super.update();
        updatePoleSupport();
    }
    
    private void updatePoleSupport() {
        // Nodes with no links skip the update entirely, so the heading and the support keep their
        // previous state.
        if (isConnected()) {
            
            if (getSegment() != null) {
                double angle = CurveBuilder.getAngle(this);
                // The curve angle is in radians, and adding 90 degrees turns it a quarter turn: an
                // angle of 0 gives 90, and pi/2 gives 180.
                mAngleDegree = 90 + (float) Math.toDegrees(angle);
            }
            
            if (mPoleSupport == null) {
                mPoleSupport = new RouteFollower(this);
            }
            
            mPoleSupport.align();
        }
    }
    
    @Override
    public void renderArrows(RenderContext c, Road prev) {
        if (getIndex() < 0) {
            return;
        }
        
        // A true result here implies mPoleSupport is non-null, because hasSignalPost answers false
        // otherwise.
        if (hasSignalPost()) {
            c.setColor(RenderContext.LAYER_DEFAULT);

            final TextureRegion signalPole = Theme.getInstance().poleRegion;
            final int height = signalPole.getRegionHeight();
            
            // Draw signal pole
            TextureRegion region = Theme.getInstance().poleRegion;
            Batch batch = c.getBatch();
            // The pole is centred on the support x and drawn height + 0.5 tall, with its top edge
            // at the support y.
            batch.draw(region, mPoleSupport.getPosition().x - region.getRegionWidth() / 2,
                    mPoleSupport.getPosition().y - height - 0.5f, region.getRegionWidth(), height + 0.5f);
            
            if (hasExtraLights()) {
                // Draw signal arm
                region = Theme.getInstance().armRegion;
                // The arm sprite is drawn twice along the support vertices, at y offsets -14 and
                // -height.
                RoadRenderer.drawSprite(c.getBatch(), 0, -14, mPoleSupport.getVerticesA(), region);
                RoadRenderer.drawSprite(c.getBatch(), 0, -height, mPoleSupport.getVerticesA(), region);
            }
        }
    }
    
    @Override
    public void renderLanes(RenderContext c, Road road2) {
        
        if (getIndex() < 0) {
            return;
        }
        
        if (isSignalEnabled()) {
            // Draw signal indicator
            final TextureRegion indicatorRegion = Theme.getInstance().indicatorRegion;
            
            // The sign shifts the indicator by one unit: a signal that is on draws it at y - 11,
            // one that is off at y - 9.
            float signal = 1.0f;
            if (getSignal().isOn()) {
                c.getBatch().setColor(COLOR_ON);
            } else {
                signal = -1.0f;
                c.getBatch().setColor(COLOR_OFF);
            }
            
            float x = getX();
            float y = getY() - 14;
            // Draws a 20 by 20 indicator centred on the point 14 units below the node, apart from
            // that one-unit shift.
            c.getBatch().draw(indicatorRegion, x - 10, y - 10 - signal, 20, 20);
            
            // The debug label appears only for a selected node while the debug setting is on, and
            // is drawn at alpha 0.2.
            if (c.isSelected() && TrafficSettings.debug) {
                c.setAlpha(0.2f);
                getSignal().drawLabel(x, y, c);
            }
        }
        
        if (isSignalEnabled() && getSignal().isEnabled()) {
            getSignal().drawSignal(x, y, c);
        }
    }
    
    @Override
    public void renderSignals(RenderContext c, Road road2) {
        drawLanes(Theme.getInstance().region178, c, road2, true);
    }
    
    @Override
    public void renderVehicles(RenderContext c, Road road2) {
        render(Theme.getInstance().region179, c, road2);
    }
    
    @Override
    public void renderLabels(RenderContext c, Road road2) {
        
        if (getIndex() < 0) {
            return;
        }
        
        if (isSignalEnabled()) {
            
            if (getSignal().isOn()) {
                c.getBatch().setColor(COLOR_ON);
            } else {
                c.getBatch().setColor(COLOR_OFF);
            }
            
            Batch batch = c.getBatch();
            TextureRegion selectRegion = Theme.getInstance().selectRegion;
            // Draws a 70 by 70 halo centred on the node, tinted red or green like the indicator.
            batch.draw(selectRegion, getX() - 35, getY() - 35, 70, 70);
        }
        
        if (hasSignalPost()) {
            // This pass draws the pole as a flat black shadow whose alpha and length follow the
            // fade.
            c.getBatch().setColor(0, 0, 0, c.getFade().getAlpha());
            
            final TextureRegion signalPole = Theme.getInstance().poleRegion;
            final int height = signalPole.getRegionHeight();
            
            // Draw signal pole
            TextureRegion region = Theme.getInstance().poleRegion;
            Batch batch = c.getBatch();
            // The pole lies horizontally here: height times the fade scale long and 3 units thick,
            // centred on the support y.
            batch.draw(region, mPoleSupport.getPosition().x,
                    mPoleSupport.getPosition().y - 1.5f, height * c.getFade().getScale(), 3);
            
            if (hasExtraLights()) {
                // Draw signal arm
                region = Theme.getInstance().armRegion;
                RoadRenderer.drawSprite(c.getBatch(), 14 * c.getFade().getScale(), 0, mPoleSupport.getVerticesA(),
                        region);
                RoadRenderer.drawSprite(c.getBatch(), height * c.getFade().getScale(), 0, mPoleSupport.getVerticesA(),
                        region);
            }
        }
        
        if (isSignalEnabled()) {
            
            float x = getX();
            float y = getY() - 14;
            final TextureRegion markerRegion = Theme.getInstance().markerRegion;
            
            c.getBatch().setColor(0, 0, 0, 1);
            // Draws a small 2 by 4 black marker centred on the indicator point.
            c.getBatch().draw(markerRegion, x - 1, y - 2, 2, 4);
        }
    }
    
    @Override
    public boolean isValid() {
        // The node is valid only once the support exists and reports stopped.
        if (mPoleSupport != null) {
            return mPoleSupport.isStopped();
        }
        return false;
    }
    
    public void setPoleSupport(boolean value) {
        if (mPoleSupport == null) {
            mPoleSupport = new RouteFollower(this);
        }
        
        // Sets the stopped flag, then runs the same update as update(), so a connected node is
        // aligned straight away.
        mPoleSupport.setStopped(value);
        
        updatePoleSupport();
    }
    
    public boolean hasSignalPost() {
        if (mPoleSupport != null) {
            return mPoleSupport.isReversed();
        }
        return false;
    }
    
    @Override
    public void setReversed(boolean x, boolean y) {
        if (mPoleSupport != null) {
            mPoleSupport.setReversed(x, y);
        }
    }
    
    public boolean hasExtraLights() {
        if (mPoleSupport != null) {
            return mPoleSupport.isActive();
        }
        return false;
    }
    
    @Override
    public void setActive(boolean value, Vector2 dir, Vector2 good) {
        if (mPoleSupport != null) {
            mPoleSupport.setActive(value, dir, good);
        }
    }
    
    @Override
    public float getHeading() {
        return mAngleDegree;
    }

    /**
     * Whether the node is linked to any road.
     */
    private boolean isConnected() {
        return getDegree() > 0;
    }

    /**
     * The node's map id; negative while the node is not placed.
     */
    private int getIndex() {
        return getId();
    }
}
