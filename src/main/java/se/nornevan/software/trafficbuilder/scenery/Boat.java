/*
 * Places an optional boat in the scene. In editor mode it shows a red rotatable marker, and in
 * play it may build a layered, tinted boat image. setPlaying(true) rolls against the configured
 * chance, picks a RoadPiece through the chosen RoadType, and builds the lower, middle and over
 * layers, the shadow and any roof actor inside one group. The draw and animate methods only act on
 * what that call built, so it must run before them. The marker's rotation is the shared heading
 * that every layer copies. loadState, saveState and attach carry the chance, heading, chosen
 * vehicle and bobbing flag.
 */
package se.nornevan.software.trafficbuilder.scenery;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadType;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.geometry.VehicleActor;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.SignalActor;

/**
 * Puts a boat on the map with the configured probability.
 */
public class Boat extends Element
{
    // Common members
    private float mChance = 0.30f;
    /**
     * True between setPlaying(true) and setPlaying(false); it switches drawing from the editor
     * marker to the built boat layers.
     */
    private boolean mPlay = false;
    /**
     * Refilled by roadPiece.applyTint on each setPlaying(true) and then copied onto every layer
     * except the shadow.
     */
    private final com.badlogic.gdx.graphics.Color mColor = new com.badlogic.gdx.graphics.Color();
    /**
     * Editor marker, an 80x30 image pivoting on its centre. Its rotation in degrees is the boat
     * heading, which is saved as "a" and copied to every layer.
     */
    private final com.badlogic.gdx.scenes.scene2d.ui.Image mLogicEffect;
    /**
     * Editor handle for the heading. Its angle changes rotate the marker relative to its current
     * rotation.
     */
    private final Pointer mAngleVector;
    /**
     * Decides whether "sc" is saved. It becomes true when loadState reads an "sc" of 0 or more, or
     * when setSpecificVehicle gets a non-null value.
     */
    private boolean mUsesSpecificVehicle = false;

    // Playing members
    private boolean mHasVehicle;
    /**
     * When play starts with this still null, it is set to frames03[0], so getSpecificVehicle is
     * non-null from then on.
     */
    private RoadType mSpecificVehicle;
    /**
     * Each layer is set to null when the current piece lacks it, so drawOverlay skips it.
     */
    private ScalingImage mLowerBack, mMiddleBack, mOverBack;
    private ScalingImage mShadow;
    private SignalActor mRoofDetail;
    /**
     * Set to the piece height minus one; drawShadow scales it by the camera zoom.
     */
    private int shadowFactor;
    private boolean simulateBobbing = true;

    // Layout members
    private final com.badlogic.gdx.scenes.scene2d.Group imageGroup = new VehicleActor();
    /**
     * Each instance draws its own bob periods and starting phases, so separate boats move out of
     * step.
     */
    private final float waveMaxX = GameUtils.nextFirstSample() + 2.0f;
    private float waveTickX = GameUtils.nextFirstSample() * waveMaxX;
    private final float waveMaxY = GameUtils.nextFirstSample() + 2.0f;
    private float waveTickY = GameUtils.nextFirstSample() * waveMaxY;
    private boolean hasSail = false;

    /**
     * Static and shared by all boats; only setPlaying uses it, and only for the length of one
     * call.
     */
    private static final com.badlogic.gdx.math.Vector2 scratchVector = new com.badlogic.gdx.math.Vector2();

    public Boat(Scene scene)
    {
        super(scene);
        
        mLogicEffect = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().logicRegion);
        mLogicEffect.setSize(80.0f, 30.0f);
        mLogicEffect.setOrigin(mLogicEffect.getWidth()/ 2.0f, mLogicEffect.getHeight() / 2.0f);
        mLogicEffect.setColor(com.badlogic.gdx.graphics.Color.RED);
        // The angle arrives in radians and is added to the marker rotation in degrees, not set as
        // an absolute value.
        mAngleVector = new Pointer(this)
        {
            @Override
            protected void onAngleChanged(float angle)
            {
                mLogicEffect.rotateBy((float) Math.toDegrees(angle));
            }
        };
        // The editor can drag both the boat position and the heading handle.
        setEditorPoints(new Segment[]{this, mAngleVector});
        setRenderMask(6);
    }

    @Override
    public void update()
    {
        super.update();
        mAngleVector.updatePosition();
        // Subtracting the origin centres the marker on the boat position.
        mLogicEffect.setPosition(getX() - mLogicEffect.getOriginX(), getY() - mLogicEffect.getOriginY());
        // A 160x160 box centred on the position; getBounds returns this same object.
        mBoundingBox.setBounds(getX() - 80.0f, getY() - 80.0f, 160.0f, 160.0f);
    }

    @Override
    public Bounds getBounds()
    {
        return mBoundingBox;
    }

    @Override
    public void animate(float delta)
    {
        if (mPlay)
        {
            if (mRoofDetail != null) mRoofDetail.update(delta);
            if (simulateBobbing)
            {
                waveTickX += delta;
                // Subtracting the period instead of zeroing keeps any overshoot. With a period of
                // 2.5, a tick of 2.4 and a delta of 0.2, the tick becomes 0.1.
                if (waveTickX >= waveMaxX) waveTickX -= waveMaxX;
                waveTickY += delta;
                if (waveTickY >= waveMaxY) waveTickY -= waveMaxY;
                // Maps the tick onto one full cycle. A tick of 0.1 in a 2.5 period gives a phase
                // of about 0.25 radians.
                final float waveOffsetX = GameUtils.approxCos((waveTickX / waveMaxX) * 2 * (float) Math.PI);
                final float waveOffsetY = GameUtils.approxCos((waveTickY / waveMaxY) * 2 * (float) Math.PI);
                imageGroup.setPosition(x + waveOffsetX, y + waveOffsetY);
            }
        }
    }

    @Override
    public void drawShadow(RenderContext context)
    {
        // The shadow is drawn only in the shadow pass, and only when play actually placed a
        // vehicle.
        if (mPlay && mHasVehicle && context.isShadowPass())
        {
            context.save();
            context.restore();

            // Shifts the shadow by zoom times shadowFactor. With a group x of 100, zoom 1,
            // shadowFactor 3 and a scaled width of 20, x becomes 83.
            mShadow.setX(imageGroup.getX() + context.getCamera().getZoom() * shadowFactor - mShadow.getScaledWidth());

            mShadow.draw(context.getBatch(), 1.0f);
        }
    }

    @Override
    public void drawOverlay(RenderContext context)
    {
        if (mPlay)
        {
            // If no vehicles are placed, skip
            if (mHasVehicle)
            {
                context.save();

                // The lower layer is drawn only at high detail.
                if (mLowerBack != null && context.isHighDetail())
                {
                    mLowerBack.draw(context.getBatch(), 1.0f);
                    // Each layer is flushed before the next one, which keeps the lower-to-upper
                    // order.
                    context.flush();
                }

                if (mMiddleBack != null)
                {
                    mMiddleBack.draw(context.getBatch(), 1.0f);
                    context.flush();
                }

                if (mOverBack != null)
                {
                    mOverBack.draw(context.getBatch(), 1.0f);
                    context.flush();
                }
                if (mRoofDetail != null)
                {
                    mRoofDetail.draw(context.getBatch(), 1.0f);
                    context.flush();
                }
                if (hasSail)
                {
                    // Draws the lane-marker region just above and left of the group, offset by its
                    // own region height.
                    context.getBatch().draw(Theme.getInstance().roadLaneMarker,
                            imageGroup.getX() - 1.0f, imageGroup.getY() - 2.0f - Theme.getInstance().roadLaneMarker.getRegionHeight());
                }
                else
                {
                    context.restore();
                }
            }
        }
        else
        {
            // Outside play only the heading marker is drawn.
            mLogicEffect.draw(context.getBatch(), 1.0f);
        }
    }
    
    @Override
    public void drawDebug(final RenderContext context) {
    	if (mPlay) {
    		if (mHasVehicle && hasSail) {
                context.restore();
                // Draw the sail
                context.getBatch().draw(Theme.getInstance().roadLaneMarker,
                        imageGroup.getX(),
                        imageGroup.getY() - 3.0f,
                        Theme.getInstance().roadLaneMarker.getRegionHeight() * context.getCamera().getZoom(),
                        2.0f);
            }
    	}
    }
    
    @Override
    public void setPlaying(boolean playing)
    {
        mPlay = playing;

        if (mPlay)
        {
            // Clearing first keeps actors from an earlier play run from piling up in the group.
            imageGroup.clear();
            imageGroup.setPosition(x, y);
            // Create boats if matching probability
            if (mChance >= 1.0f || GameUtils.nextFirstSample() < mChance)
            {
                // Initialize the specific vehicle here in the case that this is a new object
                if (mSpecificVehicle == null) mSpecificVehicle = Theme.getInstance().frames03[0];
                final RoadPiece roadPiece = getSpecificVehicle().getPiece();
                // Only pieces identical to button88 get the extra lane-marker drawing.
                hasSail = (roadPiece == Theme.getInstance().button88);
                int frame = getSpecificVehicle().getRotation();
                // A negative rotation picks a random over-back frame. For example, 4 frames and a
                // sample of 0.6 give index 2.
                if (frame < 0 && roadPiece.getOverBackFrames() != null)
                {
                    frame = (int) (GameUtils.nextFirstSample() * roadPiece.getOverBackFrames().length);
                }
                roadPiece.applyTint(mColor);
                shadowFactor = roadPiece.getHeight() - 1;
                final int spacing = roadPiece.getSpacing();
                final int height = roadPiece.getHeight();
                if (roadPiece.hasLowerBack())
                {
                    if (mLowerBack == null) mLowerBack = new ScalingImage();
                    mLowerBack.setDrawable(roadPiece.getLowerBack());
                    mLowerBack.setSize(roadPiece.getLowerBack().getRegion().getRegionWidth(), roadPiece.getLowerBack().getRegion().getRegionHeight());
                    // Every layer pivots at the marker's half width, so all layers turn about the
                    // same x.
                    mLowerBack.setOrigin(mLogicEffect.getWidth() / 2.0f, mLowerBack.getHeight() / 2.0f);
                    mLowerBack.setRotation(mLogicEffect.getRotation());
                    // The bottom layer sits one scaled size below and left of the group origin.
                    // The middle layer sits a further spacing lower, and the over layer a further
                    // height lower.
                    mLowerBack.setPosition(-mLowerBack.getScaledWidth(), -mLowerBack.getScaledHeight());
                    mLowerBack.setColor(mColor);
                    imageGroup.addActor(mLowerBack);
                }
                else
                {
                    mLowerBack = null;
                }
                if (roadPiece.hasMiddleBack())
                {
                    if (mMiddleBack == null) mMiddleBack = new ScalingImage();
                    mMiddleBack.setDrawable(roadPiece.getMiddleBack());
                    mMiddleBack.setSize(roadPiece.getMiddleBack().getRegion().getRegionWidth(), roadPiece.getMiddleBack().getRegion().getRegionHeight());
                    mMiddleBack.setOrigin(mLogicEffect.getWidth() / 2.0f, mMiddleBack.getHeight() / 2.0f);
                    mMiddleBack.setRotation(mLogicEffect.getRotation());
                    mMiddleBack.setPosition(-mMiddleBack.getScaledWidth(), -mMiddleBack.getScaledHeight() - spacing);
                    mMiddleBack.setColor(mColor);
                    imageGroup.addActor(mMiddleBack);
                }
                else
                {
                    mMiddleBack = null;
                }
                if (roadPiece.hasOverBack())
                {
                    if (mOverBack == null) mOverBack = new ScalingImage();
                    // The frame chosen above is used only when the piece has over-back frames;
                    // otherwise the single over-back drawable is used.
                    if (roadPiece.getOverBackFrames() != null) mOverBack.setDrawable(roadPiece.getOverBackFrames()[frame]);
                    else mOverBack.setDrawable(roadPiece.getOverBack());
                    mOverBack.setSize(roadPiece.getOverBack().getRegion().getRegionWidth(), roadPiece.getOverBack().getRegion().getRegionHeight());
                    mOverBack.setOrigin(mLogicEffect.getWidth() / 2.0f, mOverBack.getHeight() / 2.0f);
                    mOverBack.setRotation(mLogicEffect.getRotation());
                    mOverBack.setPosition(-mOverBack.getScaledWidth(), -mOverBack.getScaledHeight() - height);
                    mOverBack.setColor(mColor);
                    imageGroup.addActor(mOverBack);
                }
                else
                {
                    mOverBack = null;
                }
                // The shadow is rebuilt on every successful roll, whatever the piece provides.
                if (mShadow == null) mShadow = new ScalingImage();
                mShadow.setDrawable(roadPiece.getShadow());
                mShadow.setSize(roadPiece.getShadow().getRegion().getRegionWidth(), roadPiece.getShadow().getRegion().getRegionHeight());
                mShadow.setOrigin(mLogicEffect.getWidth() / 2.0f, mShadow.getHeight() / 2.0f);
                mShadow.setRotation(mLogicEffect.getRotation());
                mShadow.setPosition(-mShadow.getScaledWidth(), -mShadow.getScaledHeight());
                imageGroup.addActor(mShadow);

                if (roadPiece.hasRoof())
                {
                    final SignalActor.Factory factory = roadPiece.getRoof();
                    final com.badlogic.gdx.math.Vector2 roofOffset = scratchVector;
                    // The over-back width is cast to int before halving. A width of 41, an offset
                    // of 5 and a padding of 3 give 20 - 5 - 3 = 12.
                    roofOffset.set((int) mOverBack.getWidth() / 2 - roadPiece.getRoofOffset() - roadPiece.getRoofPadding(), 0.0f);
                    // Turns that offset by the heading, so at 90 degrees (12, 0) becomes about (0,
                    // 12).
                    roofOffset.rotate(mLogicEffect.getRotation());
                    mRoofDetail = factory.create();
                    mRoofDetail.setOrigin(roofOffset.x, roofOffset.y);
                    mRoofDetail.setRotation(mLogicEffect.getRotation());
                    mRoofDetail.setPosition(-mRoofDetail.getWidth(), -mRoofDetail.getHeight() - height);
                    // The roof actor is enabled only when the chosen vehicle reports it is
                    // passable.
                    mRoofDetail.setEnabled(mSpecificVehicle.isPassable());
                    imageGroup.addActor(mRoofDetail);
                }
                else
                {
                    mRoofDetail = null;
                }

                mHasVehicle = true;
            }
            else
            {
                // A failed roll leaves the layer fields from earlier runs in place, but
                // mHasVehicle = false keeps every draw method away from them.
                mHasVehicle = false;
            }
        }
        else
        {
            mHasVehicle = false;
        }
    }

    @Override
    public void loadState(IdMap<Integer> idMap, PropertyMap props)
    {
        super.loadState(idMap, props);
        // A missing key keeps the current value, so the default of 0.30 survives older data.
        mChance = props.getFloat("c", mChance);
        mLogicEffect.setRotation(props.getFloat("a", 0.0f));
        // -1 marks "no specific vehicle" and clears mUsesSpecificVehicle.
        int specificVehicle = props.getInt("sc", -1);
        mUsesSpecificVehicle = (specificVehicle >= 0);
        if (mUsesSpecificVehicle) mSpecificVehicle = RoadType.find(Theme.getInstance().frames03, specificVehicle);
        simulateBobbing = props.getBoolean("b", simulateBobbing);
        // Positions are refreshed before the handle is rotated, so the handle turns from its
        // current place.
        update();
        // Converts the stored degrees to radians for the handle.
        mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.getRotation()));
    }

    @Override
    public void saveState(PropertyMap props)
    {
        super.saveState(props);
        props.putLogged("a", mLogicEffect.getRotation());
        props.putLogged("c", mChance);
        // "sc" is written only for a chosen vehicle; on load its absence falls back to -1.
        if (mUsesSpecificVehicle) props.putLogged("sc", mSpecificVehicle.getId());
        props.putLogged("b", simulateBobbing);
    }

    public float getChance()
    {
        return mChance;
    }

    public void setChance(float chance)
    {
        // Values of 1 or more skip the random draw in setPlaying and always place a boat.
        mChance = chance;
    }

    public void setSpecificVehicle(RoadType vehicle)
    {
        mSpecificVehicle = vehicle;
        // Passing null clears the choice, and setPlaying then falls back to frames03[0].
        mUsesSpecificVehicle = (mSpecificVehicle != null);
    }

    public RoadType getSpecificVehicle()
    {
        return mSpecificVehicle;
    }

    public boolean getSimulateBobbing()
    {
        return simulateBobbing;
    }

    public void setSimulateBobbing(boolean simulateBobbing)
    {
        this.simulateBobbing = simulateBobbing;
    }

    @Override
    public void attach(Element element)
    {
        super.attach(element);
        // Settings are copied only from another Boat; other elements get just the base attach.
        if (element instanceof Boat)
        {
            Boat s = (Boat) element;
            setChance(s.getChance());
            mLogicEffect.setRotation(s.mLogicEffect.getRotation());
            // The handle is turned by the copied heading, relative to its current angle.
            mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.getRotation()));
            mUsesSpecificVehicle = s.mUsesSpecificVehicle;
            mSpecificVehicle = s.mSpecificVehicle;
            simulateBobbing = s.simulateBobbing;
        }
    }
}
