/*
 * Shows a windmill whose base angle is edited through a Pointer handle and whose fan spins by
 * itself. The anonymous Pointer turns each angle change from radians into degrees and adds it to
 * mAngle, which rotates the base in drawOverlay. mFanAngle grows on every update and rotates the
 * fan. The pointer's angle is saved under "a", reapplied on load, and copied by attach.
 */
package se.nornevan.software.trafficbuilder.roadside;

import com.badlogic.gdx.graphics.g2d.Batch;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Windmill extends Element {

    /** Angle of the base @see mAngleVector */
    private float mAngle;
    /** Speed of the fan */
    private final float mFanSpeed = 1f + GameUtils.nextFirstSample()*4;
    /** Current angle of the fan */
    private float mFanAngle = 45;

    /** Direction indicator */
    private final Pointer mAngleVector = new Pointer(this) {
        @Override
        protected void onAngleChanged(float pAngleDelta) {
            // mAngle is kept in degrees because Batch.draw takes its rotation in degrees. The
            // handle is then moved to match the new angle.
            mAngle += Math.toDegrees(pAngleDelta);
            mAngleVector.updatePosition();
        }
    };

    public Windmill(Scene pScene) {
        super(pScene);
        // Both the element itself and the direction pointer are registered as editor handles.
        setEditorPoints(new Segment[] {
                this,
                mAngleVector
        });
        setRenderMask(2);
    }

    /**
     * The fan advances by mFanSpeed on each call, with pDelta unused, so its spin follows how
     * often update is called.
     */
    @Override
    public void update(float pDelta) {
        // Update angle
        mFanAngle += mFanSpeed;
    }

    @Override
    public void setPlaying(boolean pIsPlaying) {
    }

    @Override
    public void drawOverlay(RenderContext pRenderContext) {
        pRenderContext.resetState();
        Theme theme = Theme.getInstance();

        // o is half the base region's width. getRegionWidth is an int, so the division truncates,
        // for example 33 gives 16. Both sprites use o as their offset and rotation origin, so they
        // turn about the same point.
        float o = theme.windmillBase.getRegionWidth() / 2;
        Batch batch = pRenderContext.getBatch();

        batch.draw(theme.windmillBase, getX() - o, getY() - o, o, o,
                theme.windmillBase.getRegionWidth(), theme.windmillBase.getRegionHeight(), 1, 1, mAngle);

        pRenderContext.getBatch().draw(
                theme.windmillFan, getX() - o, getY() - o, o, o,
                theme.windmillFan.getRegionWidth(), theme.windmillFan.getRegionHeight(), 1, 1, mFanAngle);
    }

    @Override
    public void updateBounds() {
        // Repositioning the pointer here keeps the handle with the element whenever its bounds
        // change.
        super.updateBounds();

        // Update pointer position
        mAngleVector.updatePosition();

        mBoundingBox.setBounds(x - 20, y - 20, 40, 40);
    }

    @Override
    public void saveState(PropertyMap pProps) {
        super.saveState(pProps);

        pProps.putLogged("a", mAngleVector.getAngle());
    }

    @Override
    public void loadState(IdMap<Integer> pIDs, PropertyMap pProps) {
        super.loadState(pIDs, pProps);

        mAngle = pProps.getFloat("a", mAngle);
        // The loaded degrees are converted to radians because rotateBy works in radians, as the
        // toDegrees in the Pointer callback shows.
        mAngleVector.rotateBy((float)Math.toRadians(mAngle));
        updateBounds();
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void attach(Element pElement) {
        super.attach(pElement);

        // Copy properties
        if (pElement instanceof Windmill) {
            Windmill windmill = (Windmill)pElement;
            mAngle = windmill.mAngle;

            float targetAngle = (float)Math.toRadians(windmill.mAngleVector.getAngle());
            float currentAngle = (float)Math.toRadians(mAngleVector.getAngle());
            // The pointer is turned by the difference between its own angle and the source's, not
            // set directly, and is then refreshed with update.
            float rotationDelta = AngleMath.angleDiffRadians(currentAngle, targetAngle);
            mAngleVector.rotateBy(rotationDelta);

            mAngleVector.update();
        }
    }
}
