package se.nornevan.software.trafficbuilder.ui.callout;

import com.badlogic.gdx.f.a.a.c;
import com.badlogic.gdx.math.l;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Draws length labels and layer numbers for a route. mCalc picks what is drawn: 0 nothing, 1 the
 * straight label, 2 the two curved labels.
 */
public class RouteLabelsPanel extends Element {

    private static final long serialVersionUID = -6907222317308674395L;

    /**
     * Shared by all instances. Each midpoint result overwrites the previous one, so it must be
     * used before the next midpoint call.
     */
    private static final l tempVector = new l();

    private int mCalc = 0;

    private final c mStraightLabel;
    private final c mCurvedLabelA;
    private final c mCurvedLabelB;
    private final c mLayerStartLabel;
    private final c mLayerEndLabel;

    public RouteLabelsPanel() {
        super(null);

        mStraightLabel = new c("0", Theme.getInstance().buttonStyle);
        mStraightLabel.c(50, 50);
        mStraightLabel.a(1);

        mCurvedLabelA = new c("0", Theme.getInstance().buttonStyle);
        mCurvedLabelA.c(50, 50);
        mCurvedLabelA.a(1);

        mCurvedLabelB = new c("0", Theme.getInstance().buttonStyle);
        mCurvedLabelB.c(50, 50);
        mCurvedLabelB.a(1);

        mLayerStartLabel = new c("0", Theme.getInstance().buttonStyle);
        mLayerStartLabel.c(50, 1);
        mLayerStartLabel.a(8);

        mLayerEndLabel = new c("0", Theme.getInstance().buttonStyle);
        mLayerEndLabel.c(50, 1);
        mLayerEndLabel.a(8);
    }

    /**
     * The caller supplies the label position. Elsewhere the position is the midpoint of the two
     * points.
     */
    public void showStraightLabels(l focusPoint, l target, float x, float y, int lsl, int llsl) {
        mCalc = 1;

        float dist = AngleMath.distance(focusPoint, target);
        // Internal units / 100, rounded half up, e.g. 1250 gives "13m".
        mStraightLabel.a(Math.round(GameUtils.toInternalUnits(dist) / 100.0) + "m");
        mStraightLabel.a(x - mStraightLabel.k() / 2, y - mStraightLabel.l() / 2);
        showLayerLabels(focusPoint, target, lsl, llsl);
    }

    public void showCurvedLabels(l start, l midPoint, l end, int lsl, int llsl) {
        mCalc = 2;

        final l distA = AngleMath.midpoint(start, midPoint, tempVector);
        final float lengthA = AngleMath.distance(start, midPoint);
        mCurvedLabelA.a(Math.round(GameUtils.toInternalUnits(lengthA) / 100.0) + "m");
        mCurvedLabelA.a(distA.x_2 - mCurvedLabelA.k() / 2, distA.y_2 - mCurvedLabelA.l() / 2);

        // Reuses tempVector, so distA is no longer valid from here on. It was already used just
        // above.
        final l distB = AngleMath.midpoint(midPoint, end, tempVector);
        final float lengthB = AngleMath.distance(midPoint, end);
        mCurvedLabelB.a(Math.round(GameUtils.toInternalUnits(lengthB) / 100.0) + "m");
        mCurvedLabelB.a(distB.x_2 - mCurvedLabelB.k() / 2, distB.y_2 - mCurvedLabelB.l() / 2);

        showLayerLabels(start, end, lsl, llsl);
    }

    public void showStraightLabelsFromLength(l focusPoint, l target, int lsl, int llsl, Road road) {
        mCalc = 1;

        final l dist = AngleMath.midpoint(focusPoint, target, tempVector);
        // Shows the road's own length, not the straight distance between the points, though the
        // label still sits at their midpoint.
        final float length = road.getLength();
        mStraightLabel.a(Math.round(GameUtils.toInternalUnits(length) / 100.0) + "m");
        mStraightLabel.a(dist.x_2 - mStraightLabel.k() / 2, dist.y_2 - mStraightLabel.l() / 2);

        showLayerLabels(focusPoint, target, lsl, llsl);
    }

    private void showLayerLabels(l focusPoint, l target, int lsl, int llsl) {
        mLayerStartLabel.a(String.valueOf(lsl));
        // Each layer number sits 7 along x from its endpoint.
        mLayerStartLabel.a(focusPoint.x_2 + 7, focusPoint.y_2);

        mLayerEndLabel.a(String.valueOf(llsl));
        mLayerEndLabel.a(target.x_2 + 7, target.y_2);
    }

    public void clearLabels() {
        // Only stops drawing. The label texts and positions are kept.
        mCalc = 0;
    }

    @Override
    public void drawShadow(RenderContext rc) {
        switch (mCalc) {
            case 1:
                mStraightLabel.a(rc.getBatch(), 1f);
                // Checked on every draw, so changing the setting takes effect immediately.
                if (TrafficSettings.showLayerLabels) {
                    mLayerStartLabel.a(rc.getBatch(), 1f);
                    mLayerEndLabel.a(rc.getBatch(), 1f);
                }
                break;
            case 2:
                mCurvedLabelA.a(rc.getBatch(), 1f);
                mCurvedLabelB.a(rc.getBatch(), 1f);
                if (TrafficSettings.showLayerLabels) {
                    mLayerStartLabel.a(rc.getBatch(), 1f);
                    mLayerEndLabel.a(rc.getBatch(), 1f);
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
