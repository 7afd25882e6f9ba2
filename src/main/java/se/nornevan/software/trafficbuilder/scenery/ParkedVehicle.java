package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.graphics.Color;

import se.common.serial.data.DataNode;
import se.common.serial.data.Registry;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadType;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalingImage;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.editor.EditPoint;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.SignalActor;

/**
 * Editor element that, each time play starts, rolls whether a parked car appears here and builds
 * its layered sprites. In the editor it only draws the marker made from parkedVehicleIcon.
 */
public class ParkedVehicle extends Element {

    private static final long serialVersionUID = 1L;

    /** Chance of a vehicle in [0,1] */
    private float mChance = 0.3f;

    /** When game is playing, we randomized having a vehicle */
    private boolean mPlay = false;

    /** True if there is a vehicle in this location */
    private boolean mHasVehicle;

    /**
     * Static scratch point shared by every instance. setupVehicle fills it and reads it straight
     * away, so its value means nothing outside that call.
     */
    private static final com.badlogic.gdx.math.l tempPoint = new com.badlogic.gdx.math.l();

    /**
     * Shared by all instances. fillColor refills it at the start of each setupVehicle, before any
     * layer is tinted with it.
     */
    private static final Color accentColor = new Color();
    private RoadPiece mCurrentVehicle;
    private ScalingImage mLowerBack;
    private ScalingImage mMiddleBack;
    private ScalingImage mLowerBackB;
    private ScalingImage mMiddleBackB;
    private ScalingImage mShadow;
    private SignalActor mRoofDetail;

    protected final com.badlogic.gdx.f.a.a.b mLogicEffect;

    private final Pointer mAngleVector;

    /** Specific vehicle option */
    private boolean mUsesSpecificVehicle;
    private RoadType mSpecificVehicle;
    private ScalingImage mOverBack;
    private ScalingImage mOverBackB;

    public ParkedVehicle(Scene scene) {
        super(scene);

        mUsesSpecificVehicle = false; // Don't save since it's default
        mLogicEffect = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().parkedVehicleIcon);
        // setSpecificVehicle repeats this same halving after changing the marker, so both places
        // must stay in step.
        mLogicEffect.d(mLogicEffect.k() / 2f, mLogicEffect.l() / 2f);
        mLogicEffect.a(Color.z);

        // Editor angle handle. It reports angles in radians, and the marker is given them
        // converted to degrees.
        mAngleVector = new Pointer(this) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onAngleChanged(float newAngle) {
                mLogicEffect.h((float) Math.toDegrees(newAngle));
            }
        };

        this.setEditorPoints(new EditPoint[]{this, mAngleVector});
        setRenderMask(6);
    }

    public void setRotation(float rotationInDegrees) {
        mLogicEffect.g(rotationInDegrees);
    }

    @Override
    public void update() {
        super.update();
        mAngleVector.updatePosition();
        mLogicEffect.a(this.getX() - mLogicEffect.p(), this.getY() - mLogicEffect.q());
        // Fixed 100x100 box centred on the element, whatever the vehicle size or angle. For
        // example, at (200, 300) it spans 150..250 and 250..350.
        mBoundingBox.set(this.getX() - 50, this.getY() - 50, 100, 100);
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void animate(float step) {
        // The roof detail is not cleared when play stops, so mPlay has to guard it here.
        if (mPlay && mRoofDetail != null) {
            mRoofDetail.update(step);
        }
    }

    @Override
    public void drawTop(RenderContext context) {
        // mShadow and mCurrentVehicle are only sure to be set for the current roll while
        // mHasVehicle is true.
        if (mPlay && mHasVehicle && context.isShadowsEnabled()) {
            context.prepareBatch();
            context.enableShadowMode();
            // The offset term grows with the vehicle's over height. Shadow offset 2 and over
            // height 4 add 6; over height 1 adds nothing.
            mShadow.b(this.getX()
                    + (context.getLighting().getShadowOffset() * (mCurrentVehicle.getOverHeight() - 1)) - mShadow.p());
            mShadow.a(context.getBatch(), 1.0f);
        }
    }

    /**
     * Layers are drawn in a fixed order: lower, extras, middle, over, roof detail. Each trailer
     * layer follows its matching cab layer, so later layers cover earlier ones.
     */
    @Override
    public void drawOverlay(RenderContext context) {
        if (mPlay) {
            // Game live mode
            if (mHasVehicle) {
                context.prepareBatch();

                // Draw lower back
                if (context.isHighDetail()) {
                    mLowerBack.a(context.getBatch(), 1.0f);
                    context.afterDraw();

                    // Trailer part
                    if (mCurrentVehicle.hasTrailer()) {
                        mLowerBackB.a(context.getBatch(), 1.0f);
                        context.afterDraw();
                    }
                }

                // Draw effect enhancers
                drawExtras(context);
                context.afterDraw();

                // Middle back
                mMiddleBack.a(context.isHighDetail() ? mCurrentVehicle.getMiddleBack() : mCurrentVehicle.getMiddleBackAlternate());
                mMiddleBack.a(context.getBatch(), 1.0f);
                context.afterDraw();

                if (mCurrentVehicle.hasTrailer()) {
                    mMiddleBackB.a(context.getBatch(), 1.0f);
                    context.afterDraw();
                }

                // Overback
                mOverBack.a(context.getBatch(), 1.0f);
                context.afterDraw();

                if (mCurrentVehicle.hasTrailer()) {
                    mOverBackB.a(context.getBatch(), 1.0f);
                    context.afterDraw();
                }

                // Null when the current vehicle has no roof detail.
                if (mRoofDetail != null) {
                    mRoofDetail.a(context.getBatch(), 1.0f);
                }
            }
        } else {
            // Scene building mode
            mLogicEffect.a(context.getBatch(), 1.0f);
        }
    }

    @Override
    public void setPlaying(boolean play) {
        mPlay = play;

        if (mPlay) {
            // Game live
            if (mChance >= 1.0f || GameUtils.nextFirstSample() < mChance) {
                // Yeah, a vehicle here then.
                int spriteIndex = -1;
                boolean isHonking = false;
                // A specific vehicle supplies the variant index (its getRotation value) and the
                // roof-detail state (its isPassable value). Random cars start with index -1 and a
                // disabled detail.
                if (usesSpecificVehicle()) {
                    mCurrentVehicle = getSpecificVehicle().getPiece();
                    spriteIndex = getSpecificVehicle().getRotation();
                    isHonking = getSpecificVehicle().isPassable();
                } else {
                    mCurrentVehicle = VehicleSpawner.randomCarSprite();
                }

                // Take a random over back variant as visual variation
                if (spriteIndex < 0) {
                    // If variation support exists, use it
                    if (mCurrentVehicle.getOverBackVariants() != null) {
                        // For a sample in [0,1), truncation gives an index below the length. For
                        // example, 0.74 with 4 variants gives 2. With no variants the index stays
                        // -1.
                        spriteIndex = (int) (GameUtils.nextFirstSample()
                                * mCurrentVehicle.getOverBackVariants().length);
                    }
                }

                setupVehicle(mCurrentVehicle, spriteIndex, isHonking);

                mHasVehicle = true;
            } else {
                mHasVehicle = false;
            }
        } else {
            // Levelbuilder mode
            mHasVehicle = false;
        }
    }

    /**
     * Reads mCurrentVehicle throughout, so setPlaying sets it before calling this.
     */
    protected void setupVehicle(RoadPiece vehicle, int spriteIndex, boolean isHonking) {

        mCurrentVehicle.fillColor(accentColor);

        // Sprite origin: center of the vehicle plus its offset
        int centerX = mCurrentVehicle.getWidth() / 2;
        int centerY = mCurrentVehicle.getHeight() / 2;

        int placeX = centerX + mCurrentVehicle.getOffsetX();
        int placeY = centerY + mCurrentVehicle.getOffsetY();

        int topHeight = mCurrentVehicle.getMiddleHeight();
        int overHeight = mCurrentVehicle.getOverHeight();

        // Lower back
        mLowerBack = placeSprite(
                mLowerBack,
                placeX, placeY, 0,
                mCurrentVehicle.getLowerBack(),
                mCurrentVehicle.isLowerBackTinted() ? accentColor : Color.c
        );
        // Same anchor as the lower back, with its y shifted by -topHeight.
        mMiddleBack = placeSprite(
                mMiddleBack,
                placeX, placeY, -topHeight,
                mCurrentVehicle.getMiddleBack(),
                mCurrentVehicle.isMiddleBackTinted() ? accentColor : Color.c
        );

        // Over back
        if (mOverBack == null) {
            mOverBack = new ScalingImage();
        }

        if (spriteIndex >= 0) {
            mOverBack = placeSprite(
                    mOverBack,
                    placeX, placeY, -overHeight,
                    mCurrentVehicle.getOverBackVariants()[spriteIndex],
                    mCurrentVehicle.isOverBackTinted() ? accentColor : Color.c
            );
        } else {
            mOverBack.b(0,0,0,0);
        }

        if (mShadow == null) {
            mShadow = new ScalingImage();
        }
        mShadow.a(mCurrentVehicle.getShadow());
        mShadow.c(mCurrentVehicle.getShadow().h().r(),
                mCurrentVehicle.getShadow().h().s());
        mShadow.d(placeX, placeY);
        mShadow.g(mLogicEffect.t());
        mShadow.a(x - mShadow.p(),
                y - mShadow.q());

        // Trailer part
        if (mCurrentVehicle.hasTrailer()) {
            mCurrentVehicle.fillTrailerColor(accentColor);

            // Trailer layers reuse the cab's placeY and heights; only x moves. For example, placeX
            // 23 with trailer offset 30 gives -7.
            int bSpriteX = placeX - mCurrentVehicle.getTrailerOffset();

            mLowerBackB = placeSprite(
                    mLowerBackB,
                    bSpriteX, placeY, 0,
                    mCurrentVehicle.getLowerBackB(),
                    mCurrentVehicle.isLowerBackTinted() ? accentColor : Color.c
            );
            mMiddleBackB = placeSprite(
                    mMiddleBackB,
                    bSpriteX, placeY, -topHeight,
                    mCurrentVehicle.getMiddleBackB(),
                    mCurrentVehicle.isMiddleBackTinted() ? accentColor : Color.c
            );
            mOverBackB = placeSprite(
                    mOverBackB,
                    bSpriteX, placeY, -overHeight,
                    mCurrentVehicle.getOverBackB(),
                    mCurrentVehicle.isOverBackTinted() ? accentColor : Color.c
            );
        }

        // Add roof detail if any
        if (mCurrentVehicle.hasRoofDetail()) {
            SignalActor.Factory detail = mCurrentVehicle.getRoofDetailFactory();
            com.badlogic.gdx.math.l subPoint = tempPoint;
            // tempPoint is shared, so subPoint is used straight after it is filled here.
            subPoint.a(
                    (int) mOverBack.k() / 2 - mCurrentVehicle.getOffsetX() - mCurrentVehicle.getRoofOffsetX(),
                    0
            );
            subPoint.f(mLogicEffect.t());

            // A new detail actor is created on every play start that places a vehicle with a roof
            // detail.
            mRoofDetail = detail.create();
            mRoofDetail.d(subPoint.x, subPoint.y);
            mRoofDetail.g(mLogicEffect.t());
            mRoofDetail.a(
                    x - mRoofDetail.p(),
                    y - mRoofDetail.q() - overHeight
            );
            // Enabled only for a specific vehicle whose isPassable is true.
            mRoofDetail.setEnabled(isHonking);
        } else {
            // Cleared so that animate and drawOverlay skip it.
            mRoofDetail = null;
        }
    }

    protected com.badlogic.gdx.f.a.a.b placeLayer(
            com.badlogic.gdx.f.a.a.b sprite,
            com.badlogic.gdx.f.a.b.l source
    ) {
        if (sprite == null) {
            sprite = new com.badlogic.gdx.f.a.a.b();
        }
        sprite.a(source);
        sprite.c(source.h().r(),
                source.h().s());
        return sprite;
    }

    protected com.badlogic.gdx.f.a.a.b placeLayerAt(
            com.badlogic.gdx.f.a.a.b sprite,
            float x, float y, float yOffset,
            com.badlogic.gdx.f.a.b.l source,
            Color color
    ) {
        if (sprite == null) {
            sprite = new com.badlogic.gdx.f.a.a.b();
        }
        sprite.a(source);
        sprite.c(source.h().r(),
                source.h().s());
        sprite.d(x, y);
        sprite.g(mLogicEffect.t());
        sprite.a(this.x - sprite.p(),
                this.y - sprite.q() + yOffset);
        sprite.a(color);
        return sprite;
    }

    /**
     * Reuses sprite, or creates one when it is null. Callers must store the returned value.
     * yOffset is added after q() is subtracted from this.y.
     */
    protected ScalingImage placeSprite(
            ScalingImage sprite,
            float x, float y, float yOffset,
            com.badlogic.gdx.f.a.b.l source,
            Color color
    ) {
        if (sprite == null) {
            sprite = new ScalingImage();
        }
        sprite.a(source);
        sprite.c(source.h().r(),
                source.h().s());
        sprite.d(x, y);
        sprite.g(mLogicEffect.t());
        sprite.a(this.x - sprite.p(),
                this.y - sprite.q() + yOffset);
        sprite.a(color);
        return sprite;
    }

    /**
     * Hook for subclasses. drawOverlay calls it after the lower layers and before the middle back,
     * and at low detail right after prepareBatch.
     */
    protected void drawExtras(RenderContext context) {
        // Default: empty
    }

    @Override
    public void loadState(Registry<Integer> dependents, DataNode from) {
        super.loadState(dependents, from);
        // A missing "c" keeps the current chance, which is 0.3 for a new element.
        mChance = from.getFloat("c", mChance);
        mLogicEffect.g(from.getFloat("a", 0.0f));

        // Custom specific vehicle
        int spriteId = from.getInt("sc", -1);
        mUsesSpecificVehicle = spriteId >= 0;
        if (mUsesSpecificVehicle) {
            setSpecificVehicle(RoadType.find(Theme.getInstance().frames01, spriteId));
        }

        update();
        // The marker stores the angle in degrees; the handle takes radians.
        mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.t()));
    }

    @Override
    public void saveState(DataNode into) {
        super.saveState(into);
        into.putLogged("a", mLogicEffect.t());
        into.putLogged("c", mChance);

        // "sc" is written only here, so loading falls back to -1 and random cars. The flag is only
        // true while mSpecificVehicle is non-null.
        if (mUsesSpecificVehicle) {
            into.putLogged("sc", mSpecificVehicle.getId());
        }
    }

    /**
     * Always false in editor mode.
     */
    public boolean hasVehicle() {
        // Check whether we have a vehicle.
        // Only in play mode
        return mHasVehicle;
    }

    public float getChance() {
        return mChance;
    }

    /**
     * Not clamped. A value of 1 or more always places a vehicle.
     */
    public void setChance(float value) {
        mChance = value;
    }

    /** True if this one uses a specific vehicle instead of generic cars */
    public boolean usesSpecificVehicle() {
        return mUsesSpecificVehicle;
    }

    /** Sets the specific vehicle to use */
    public void setSpecificVehicle(RoadType vehicle) {
        mSpecificVehicle = vehicle;
        mUsesSpecificVehicle = mSpecificVehicle != null;

        // Without a vehicle the marker gets the icon's r() and s() values. With one it gets the
        // vehicle size plus 2 on each axis, so 40x20 gives 42x22. The halving below follows these
        // new values.
        if (vehicle == null) {
            mLogicEffect.c(
                    Theme.getInstance().parkedVehicleIcon.r(),
                    Theme.getInstance().parkedVehicleIcon.s()
            );
        } else {
            mLogicEffect.c(
                    vehicle.getPiece().getWidth() + 2,
                    vehicle.getPiece().getHeight() + 2
            );
        }
        mLogicEffect.d(
                mLogicEffect.k() / 2f,
                mLogicEffect.l() / 2f
        );
        update();
    }

    public RoadType getSpecificVehicle() {
        return mSpecificVehicle;
    }

    @Override
    public void attach(Element element) {
        super.attach(element);

        // Other element types get only the base attach.
        if (element instanceof ParkedVehicle) {
            ParkedVehicle parkedVehicle = (ParkedVehicle) element;
            this.setChance(parkedVehicle.getChance());
            mLogicEffect.g(parkedVehicle.mLogicEffect.t());
            // The angle is copied first, then handed to the handle in radians, as in loadState.
            mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.t()));
            this.setSpecificVehicle(parkedVehicle.getSpecificVehicle());
        }
    }
}
