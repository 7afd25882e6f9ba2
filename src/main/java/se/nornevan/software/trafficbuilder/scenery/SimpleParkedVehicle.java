/*
 * Marks a spot where a parked truck may appear, configured inline without trailers, over-back
 * variants or roof details. The editor marker is a red icon forced to 100 units wide and rotated
 * through a Pointer handle; its rotation is the angle every layer copies. setPlaying(true) rolls
 * against mChance, picks a specific or random truck piece and sets up the lower, middle, over and
 * shadow sprites directly. It stores the shadow shift in shadowFactor for drawTop. Chance, angle
 * and specific vehicle persist through saveState and loadState and are copied by attach.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;

import se.a.a.a.PropertyMap;
import se.a.a.a.IdMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadType;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.model.Bounds;

public class SimpleParkedVehicle extends Element {

    /**
     * A value at or above 1 places a truck without drawing a random sample.
     */
    private float mChance = 0.3f; // in [0,1]
    private boolean mPlay = false;
    private ScalingImage mLowerBack;
    private ScalingImage mMiddleBack;
    private ScalingImage mShadow;
    private boolean mHasVehicle;
    /**
     * Holds overHeight - 1 of the last placed truck, which drawTop multiplies by the lighting
     * shadow offset. For example, overHeight 5 with offset 2 shifts the shadow 8 units.
     */
    private int shadowFactor;
    private ScalingImage mOverBack;
    /**
     * Per-instance colour filled by fillColor. Every layer is tinted with it, with no per-layer
     * tint flags.
     */
    private final Color mColor = new Color();
    private final Pointer mAngleVector;

    /** Marker shown in the editor */
    private final com.badlogic.gdx.scenes.scene2d.ui.Image mLogicEffect;

    /**
     * Set together with mSpecificVehicle; when true, that piece is used instead of a random truck.
     */
    private boolean mUsesSpecificVehicle;
    private RoadType mSpecificVehicle;

    public SimpleParkedVehicle(Scene parent) {
        super(parent);

        mUsesSpecificVehicle = false; // Don't save since it's default
        mLogicEffect = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().parkedVehicleIcon);
        // Width forced to 100, so every layer origin below has x 50 whatever the icon size.
        mLogicEffect.setWidth(100);
        mLogicEffect.setOrigin(mLogicEffect.getWidth() / 2f, mLogicEffect.getHeight() / 2f);
        mLogicEffect.setColor(Color.RED);

        mAngleVector = new Pointer(this) {
            @Override
            protected void onAngleChanged(float newAngle) {
                mLogicEffect.rotateBy((float) Math.toDegrees(newAngle));
            }
        };

        this.setEditorPoints(new Segment[]{this, mAngleVector});
        setRenderMask(6);
    }

    @Override
    public void update() {
        super.update();
        mAngleVector.updatePosition();
        mLogicEffect.setPosition(this.getX() - mLogicEffect.getOriginX(), this.getY() - mLogicEffect.getOriginY());
        // Fixed 160x160 square centred on the position.
        mBoundingBox.setBounds(this.getX() - 80, this.getY() - 80, 160, 160);
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    /**
     * No animated parts, so each step is ignored.
     */
    @Override
    public void animate(float step) {
    }

    @Override
    public void drawTop(RenderContext context) {
        if (mPlay && mHasVehicle && context.isShadowsEnabled()) {
            context.prepareBatch();
            context.enableShadowMode();
            // Only x is recomputed each frame; y and rotation stay as setPlaying left them.
            mShadow.setX(this.getX()
                    + (context.getLighting().getShadowOffset() * shadowFactor) - mShadow.getOriginX());
            mShadow.draw(context.getBatch(), 1.0f);
        }
    }

    @Override
    public void drawOverlay(RenderContext context) {
        if (mPlay) {
            if (mHasVehicle) {
                context.prepareBatch();

                // Each layer is skipped when null, and the lower layer also at low detail. There
                // is no alternate middle drawable or extras hook.
                if (mLowerBack != null && context.isHighDetail()) {
                    mLowerBack.draw(context.getBatch(), 1.0f);
                    context.afterDraw();
                }

                if (mMiddleBack != null) {
                    mMiddleBack.draw(context.getBatch(), 1.0f);
                    context.afterDraw();
                }

                if (mOverBack != null) {
                    mOverBack.draw(context.getBatch(), 1.0f);
                    context.afterDraw();
                }
            }
        } else {
            // Scene building mode
            mLogicEffect.draw(context.getBatch(), 1.0f);
        }
    }

    @Override
    public void setPlaying(boolean play) {
        mPlay = play;

        // Each setPlaying(true) rolls again, and the sprites persist between rolls.
        if (mPlay) {
            // Game live
            if (mChance >= 1.0f || GameUtils.nextFirstSample() < mChance) {
                // Yeah, a vehicle here then.
                int spriteIndex = -1;
                RoadPiece vehicleToUse;

                if (usesSpecificVehicle()) {
                    vehicleToUse = getSpecificVehicle().getPiece();
                    spriteIndex = getSpecificVehicle().getRotation();
                } else {
                    vehicleToUse = VehicleSpawner.randomTruckSprite();
                }

                if (spriteIndex < 0) {
                    if (vehicleToUse.getOverBackVariants() != null) {
                        // Consumes a random sample; no variant is picked from it
                        GameUtils.nextFirstSample();
                        int length = vehicleToUse.getOverBackVariants().length;
                    }
                }

                vehicleToUse.fillColor(mColor);

                shadowFactor = vehicleToUse.getOverHeight() - 1;

                int topHeight = vehicleToUse.getMiddleHeight();
                int overHeight = vehicleToUse.getOverHeight();

                if (mLowerBack == null) {
                    mLowerBack = new ScalingImage();
                }
                mLowerBack.setDrawable(vehicleToUse.getLowerBack());
                mLowerBack.setSize(vehicleToUse.getLowerBack().getRegion().getRegionWidth(),
                        vehicleToUse.getLowerBack().getRegion().getRegionHeight());
                // Layers rotate about a point 50 units from their left edge, at half their own
                // height. With the element at (300, 400) and a 30-high layer, the origin (50, 15)
                // puts the sprite at (250, 385).
                mLowerBack.setOrigin(
                        mLogicEffect.getWidth() / 2f,
                        mLowerBack.getHeight() / 2f
                );
                mLowerBack.setRotation(mLogicEffect.getRotation());
                mLowerBack.setPosition(x - mLowerBack.getOriginX(),
                        y - mLowerBack.getOriginY());
                mLowerBack.setColor(mColor);

                if (vehicleToUse.hasMiddleBack()) {
                    if (mMiddleBack == null) {
                        mMiddleBack = new ScalingImage();
                    }
                    mMiddleBack.setDrawable(vehicleToUse.getMiddleBack());
                    mMiddleBack.setSize(vehicleToUse.getMiddleBack().getRegion().getRegionWidth(),
                            vehicleToUse.getMiddleBack().getRegion().getRegionHeight());
                    mMiddleBack.setOrigin(
                            mLogicEffect.getWidth() / 2f,
                            mMiddleBack.getHeight() / 2f
                    );
                    mMiddleBack.setRotation(mLogicEffect.getRotation());
                    // The middle sprite is shifted by -topHeight and the over sprite by
                    // -overHeight, stacking them on the lower layer.
                    mMiddleBack.setPosition(x - mMiddleBack.getOriginX(),
                            y - mMiddleBack.getOriginY() - topHeight);
                    mMiddleBack.setColor(mColor);
                } else {
                    // Cleared so drawOverlay skips the layer for trucks without one; the over back
                    // below works the same way.
                    mMiddleBack = null;
                }

                if (vehicleToUse.hasOverBack()) {
                    if (mOverBack == null) {
                        mOverBack = new ScalingImage();
                    }
                    mOverBack.setDrawable(vehicleToUse.getSimpleOverBack());
                    mOverBack.setSize(vehicleToUse.getOverBack().getRegion().getRegionWidth(),
                            vehicleToUse.getOverBack().getRegion().getRegionHeight());
                    mOverBack.setOrigin(
                            mLogicEffect.getWidth() / 2f,
                            mOverBack.getHeight() / 2f
                    );
                    mOverBack.setRotation(mLogicEffect.getRotation());
                    mOverBack.setPosition(x - mOverBack.getOriginX(),
                            y - mOverBack.getOriginY() - overHeight);
                    mOverBack.setColor(mColor);
                } else {
                    mOverBack = null;
                }

                if (mShadow == null) {
                    mShadow = new ScalingImage();
                }
                mShadow.setDrawable(vehicleToUse.getShadow());
                mShadow.setSize(vehicleToUse.getShadow().getRegion().getRegionWidth(),
                        vehicleToUse.getShadow().getRegion().getRegionHeight());
                mShadow.setOrigin(
                        mLogicEffect.getWidth() / 2f,
                        mShadow.getHeight() / 2f
                );
                mShadow.setRotation(mLogicEffect.getRotation());
                // Same centring as the body; drawTop replaces the shadow's x every frame.
                mShadow.setPosition(x - mShadow.getOriginX(),
                        y - mShadow.getOriginY());

                // Set only after every sprite has been configured for this roll.
                mHasVehicle = true;
            } else {
                mHasVehicle = false;
            }
        } else {
            // Editor mode
            mHasVehicle = false;
        }
    }

    @Override
    public void loadState(IdMap<Integer> dependents, PropertyMap from) {
        super.loadState(dependents, from);
        mChance = from.getFloat("c", mChance);
        // Missing keys keep the current chance and reset the angle to 0.
        mLogicEffect.setRotation(from.getFloat("a", 0.0f));

        // Custom specific vehicle
        int spriteId = from.getInt("sc", -1);
        mUsesSpecificVehicle = spriteId >= 0;
        if (mUsesSpecificVehicle) {
            // Looked up in frames02 and assigned directly, so the marker size never changes here.
            mSpecificVehicle = RoadType.find(Theme.getInstance().frames02, spriteId);
        }

        update();
        // update() refreshes the handle position before it is turned to the loaded angle in
        // radians.
        mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.getRotation()));
    }

    @Override
    public void saveState(PropertyMap into) {
        super.saveState(into);
        into.putLogged("a", mLogicEffect.getRotation());
        into.putLogged("c", mChance);

        if (mUsesSpecificVehicle) {
            // Written only for a specific vehicle; loadState reads an absent key as -1.
            into.putLogged("sc", mSpecificVehicle.getId());
        }
    }

    public float getChance() {
        return mChance;
    }

    public void setChance(float value) {
        mChance = value;
    }

    /** True if this one uses a specific vehicle instead of generic trucks */
    public boolean usesSpecificVehicle() {
        return mUsesSpecificVehicle;
    }

    /** Sets the specific vehicle to use */
    public void setSpecificVehicle(RoadType vehicle) {
        mSpecificVehicle = vehicle;
        // Passing null switches back to random trucks, and the marker keeps its width of 100.
        mUsesSpecificVehicle = mSpecificVehicle != null;
    }

    public RoadType getSpecificVehicle() {
        return mSpecificVehicle;
    }

    @Override
    public void attach(Element element) {
        super.attach(element);

        // Copies chance, angle and specific vehicle from another SimpleParkedVehicle by assigning
        // the fields directly, and turns the handle to the copied angle.
        if (element instanceof SimpleParkedVehicle) {
            SimpleParkedVehicle parkedVehicle = (SimpleParkedVehicle) element;
            this.setChance(parkedVehicle.getChance());
            mLogicEffect.setRotation(parkedVehicle.mLogicEffect.getRotation());
            mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.getRotation()));
            mUsesSpecificVehicle = parkedVehicle.mUsesSpecificVehicle;
            mSpecificVehicle = parkedVehicle.mSpecificVehicle;
        }
    }
}
