/*
 * Draws length and layer labels for a road being placed, as an Element drawn in the shadow pass
 * rather than as stage actors. Each show method fills in label texts and positions and sets mCalc,
 * which picks what drawShadow renders: 1 for a straight road with one length label, 2 for a curved
 * road with one label per segment. Layer numbers are written at the two ends and drawn only while
 * TrafficSettings.showLayerLabels is on. clearLabels stops the drawing without clearing any text.
 */
package se.nornevan.software.trafficbuilder.ui.callout;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class RouteLabelsPanel extends Element {

    private static final long serialVersionUID = -6907222317308674395L;

    /**
     * Static scratch vector for midpoint results, shared by all instances; each midpoint is used
     * to place a label before the next one is computed.
     */
    private static final Vector2 tempVector = new Vector2();

    /**
     * Selects what drawShadow draws: 0 nothing, 1 the straight labels, 2 the curved labels; only
     * the show methods and clearLabels change it.
     */
    private int mCalc = 0;

    private final Label mStraightLabel;
    private final Label mCurvedLabelA;
    private final Label mCurvedLabelB;
    private final Label mLayerStartLabel;
    private final Label mLayerEndLabel;

    public RouteLabelsPanel() {
        super(null);

        mStraightLabel = new Label("0", Theme.getInstance().buttonStyle);
        mStraightLabel.setSize(50, 50);
        mStraightLabel.setAlignment(1);

        mCurvedLabelA = new Label("0", Theme.getInstance().buttonStyle);
        mCurvedLabelA.setSize(50, 50);
        mCurvedLabelA.setAlignment(1);

        mCurvedLabelB = new Label("0", Theme.getInstance().buttonStyle);
        mCurvedLabelB.setSize(50, 50);
        mCurvedLabelB.setAlignment(1);

        mLayerStartLabel = new Label("0", Theme.getInstance().buttonStyle);
        // Layer labels are 1 high and aligned left and vertically centered (alignment 8), so each
        // number is centered on its endpoint's height and starts where it is placed.
        mLayerStartLabel.setSize(50, 1);
        mLayerStartLabel.setAlignment(8);

        mLayerEndLabel = new Label("0", Theme.getInstance().buttonStyle);
        mLayerEndLabel.setSize(50, 1);
        mLayerEndLabel.setAlignment(8);
    }

    public void showStraightLabels(Vector2 focusPoint, Vector2 target, float x, float y, int lsl, int llsl) {
        mCalc = 1;

        float dist = AngleMath.distance(focusPoint, target);
        // The distance is converted to internal units, divided by 100 and rounded half up, so 1250
        // internal units shows as "13m" and 1249 as "12m".
        mStraightLabel.setText(Math.round(GameUtils.toInternalUnits(dist) / 100.0) + "m");
        // Unlike the other show methods, this one centers the label on the caller's x and y, not
        // on a midpoint.
        mStraightLabel.setPosition(x - mStraightLabel.getWidth() / 2, y - mStraightLabel.getHeight() / 2);
        showLayerLabels(focusPoint, target, lsl, llsl);
    }

    public void showCurvedLabels(Vector2 start, Vector2 midPoint, Vector2 end, int lsl, int llsl) {
        mCalc = 2;

        // Each segment gets its own label centered on that segment's midpoint, and each length is
        // the straight distance from start to mid or from mid to end.
        final Vector2 distA = AngleMath.midpointInto(start, midPoint, tempVector);
        final float lengthA = AngleMath.distance(start, midPoint);
        mCurvedLabelA.setText(Math.round(GameUtils.toInternalUnits(lengthA) / 100.0) + "m");
        mCurvedLabelA.setPosition(distA.x - mCurvedLabelA.getWidth() / 2, distA.y - mCurvedLabelA.getHeight() / 2);

        final Vector2 distB = AngleMath.midpointInto(midPoint, end, tempVector);
        final float lengthB = AngleMath.distance(midPoint, end);
        mCurvedLabelB.setText(Math.round(GameUtils.toInternalUnits(lengthB) / 100.0) + "m");
        mCurvedLabelB.setPosition(distB.x - mCurvedLabelB.getWidth() / 2, distB.y - mCurvedLabelB.getHeight() / 2);

        // Layer labels go at the overall start and end, not at the middle point.
        showLayerLabels(start, end, lsl, llsl);
    }

    public void showStraightLabelsFromLength(Vector2 focusPoint, Vector2 target, int lsl, int llsl, Road road) {
        mCalc = 1;

        final Vector2 dist = AngleMath.midpointInto(focusPoint, target, tempVector);
        // The text comes from the road's own length, while the position is the midpoint of the two
        // points.
        final float length = road.getLength();
        mStraightLabel.setText(Math.round(GameUtils.toInternalUnits(length) / 100.0) + "m");
        mStraightLabel.setPosition(dist.x - mStraightLabel.getWidth() / 2, dist.y - mStraightLabel.getHeight() / 2);

        showLayerLabels(focusPoint, target, lsl, llsl);
    }

    private void showLayerLabels(Vector2 focusPoint, Vector2 target, int lsl, int llsl) {
        mLayerStartLabel.setText(String.valueOf(lsl));
        // Placed 7 units right of each endpoint, so the number does not sit on the point itself.
        mLayerStartLabel.setPosition(focusPoint.x + 7, focusPoint.y);

        mLayerEndLabel.setText(String.valueOf(llsl));
        mLayerEndLabel.setPosition(target.x + 7, target.y);
    }

    public void clearLabels() {
        // Only stops the drawing; the next show call overwrites the texts and positions.
        mCalc = 0;
    }

    @Override
    public void drawShadow(RenderContext rc) {
        // Labels are drawn straight onto the render batch at full alpha, at the positions the show
        // methods took from the points passed in.
        switch (mCalc) {
            case 1:
                mStraightLabel.draw(rc.getBatch(), 1f);
                // Read on every draw, so toggling the setting takes effect without calling a show
                // method again.
                if (TrafficSettings.showLayerLabels) {
                    mLayerStartLabel.draw(rc.getBatch(), 1f);
                    mLayerEndLabel.draw(rc.getBatch(), 1f);
                }
                break;
            case 2:
                mCurvedLabelA.draw(rc.getBatch(), 1f);
                mCurvedLabelB.draw(rc.getBatch(), 1f);
                if (TrafficSettings.showLayerLabels) {
                    mLayerStartLabel.draw(rc.getBatch(), 1f);
                    mLayerEndLabel.draw(rc.getBatch(), 1f);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignored
     */
    @Override
    public void setPlaying(boolean b) {
    }

    /**
     * Ignored
     */
    @Override
    public void updateVisibility(float drawOffsetX, float drawOffsetY, float w, float h) {
    }

    /**
     * Ignored
     */
    @Override
    public void setScale(float scale) {
    }
}
