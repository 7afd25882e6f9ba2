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

/**
 * Truck counterpart of ParkedVehicle. It looks up specific vehicles in frames02 and has no
 * trailer, roof detail or extras hook.
 */
public class SimpleParkedVehicle extends Element {

    private float mChance = 0.3f; // in [0,1]
    private boolean mPlay = false;
    private ScalingImage mLowerBack;
    private ScalingImage mMiddleBack;
    private ScalingImage mShadow;
    private boolean mHasVehicle;
    private int shadowFactor;
    private ScalingImage mOverBack;
    private final Color mColor = new Color();
    private final Pointer mAngleVector;

    /** Marker shown in the editor */
    private final com.badlogic.gdx.f.a.a.b mLogicEffect;

    private boolean mUsesSpecificVehicle;
    private RoadType mSpecificVehicle;

    public SimpleParkedVehicle(Scene parent) {
        super(parent);

        mUsesSpecificVehicle = false; // Don't save since it's default
        mLogicEffect = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().parkedVehicleIcon);
        mLogicEffect.d(100);
        mLogicEffect.d(mLogicEffect.k() / 2f, mLogicEffect.l() / 2f);
        mLogicEffect.a(Color.z);

        mAngleVector = new Pointer(this) {
            @Override
            protected void onAngleChanged(float newAngle) {
                mLogicEffect.h((float) Math.toDegrees(newAngle));
            }
        };

        this.setEditorPoints(new EditPoint[]{this, mAngleVector});
        setRenderMask(6);
    }

    @Override
    public void update() {
        super.update();
        mAngleVector.updatePosition();
        mLogicEffect.a(this.getX() - mLogicEffect.p(), this.getY() - mLogicEffect.q());
        // 160x160 box centred on the element, larger than ParkedVehicle's. For example, at (200,
        // 300) it spans 120..280 and 220..380.
        mBoundingBox.set(this.getX() - 80, this.getY() - 80, 160, 160);
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void animate(float step) {
    }

    @Override
    public void drawTop(RenderContext context) {
        if (mPlay && mHasVehicle && context.isShadowsEnabled()) {
            context.prepareBatch();
            context.enableShadowMode();
            // shadowFactor is over height minus 1, cached in setPlaying. With offset 2 and over
            // height 4 this adds 6.
            mShadow.b(this.getX()
                    + (context.getLighting().getShadowOffset() * shadowFactor) - mShadow.p());
            mShadow.a(context.getBatch(), 1.0f);
        }
    }

    @Override
    public void drawOverlay(RenderContext context) {
        if (mPlay) {
            if (mHasVehicle) {
                context.prepareBatch();

                // Middle and over layers are nulled for vehicles without them, and mLowerBack is
                // null until the first roll.
                if (mLowerBack != null && context.isHighDetail()) {
                    mLowerBack.a(context.getBatch(), 1.0f);
                    context.afterDraw();
                }

                if (mMiddleBack != null) {
                    mMiddleBack.a(context.getBatch(), 1.0f);
                    context.afterDraw();
                }

                if (mOverBack != null) {
                    mOverBack.a(context.getBatch(), 1.0f);
                    context.afterDraw();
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
                RoadPiece vehicleToUse;

                if (usesSpecificVehicle()) {
                    vehicleToUse = getSpecificVehicle().getPiece();
                    // spriteIndex only decides whether a sample is consumed below; the over-back
                    // image does not depend on it.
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

                // mColor belongs to this instance, unlike ParkedVehicle's shared accent colour.
                vehicleToUse.fillColor(mColor);

                // Cached so drawTop needs no reference to the vehicle.
                shadowFactor = vehicleToUse.getOverHeight() - 1;

                int topHeight = vehicleToUse.getMiddleHeight();
                int overHeight = vehicleToUse.getOverHeight();

                if (mLowerBack == null) {
                    mLowerBack = new ScalingImage();
                }
                mLowerBack.a(vehicleToUse.getLowerBack());
                mLowerBack.c(vehicleToUse.getLowerBack().h().r(),
                        vehicleToUse.getLowerBack().h().s());
                mLowerBack.d(
                        mLogicEffect.k() / 2f,
                        mLowerBack.l() / 2f
                );
                mLowerBack.g(mLogicEffect.t());
                mLowerBack.a(x - mLowerBack.p(),
                        y - mLowerBack.q());
                mLowerBack.a(mColor);

                if (vehicleToUse.hasMiddleBack()) {
                    if (mMiddleBack == null) {
                        mMiddleBack = new ScalingImage();
                    }
                    mMiddleBack.a(vehicleToUse.getMiddleBack());
                    mMiddleBack.c(vehicleToUse.getMiddleBack().h().r(),
                            vehicleToUse.getMiddleBack().h().s());
                    mMiddleBack.d(
                            mLogicEffect.k() / 2f,
                            mMiddleBack.l() / 2f
                    );
                    mMiddleBack.g(mLogicEffect.t());
                    mMiddleBack.a(x - mMiddleBack.p(),
                            y - mMiddleBack.q() - topHeight);
                    mMiddleBack.a(mColor);
                } else {
                    // Nulled so that drawOverlay skips a layer left over from an earlier roll.
                    mMiddleBack = null;
                }

                if (vehicleToUse.hasOverBack()) {
                    if (mOverBack == null) {
                        mOverBack = new ScalingImage();
                    }
                    mOverBack.a(vehicleToUse.getSimpleOverBack());
                    mOverBack.c(vehicleToUse.getOverBack().h().r(),
                            vehicleToUse.getOverBack().h().s());
                    mOverBack.d(
                            mLogicEffect.k() / 2f,
                            mOverBack.l() / 2f
                    );
                    mOverBack.g(mLogicEffect.t());
                    mOverBack.a(x - mOverBack.p(),
                            y - mOverBack.q() - overHeight);
                    mOverBack.a(mColor);
                } else {
                    mOverBack = null;
                }

                if (mShadow == null) {
                    mShadow = new ScalingImage();
                }
                mShadow.a(vehicleToUse.getShadow());
                mShadow.c(vehicleToUse.getShadow().h().r(),
                        vehicleToUse.getShadow().h().s());
                mShadow.d(
                        mLogicEffect.k() / 2f,
                        mShadow.l() / 2f
                );
                mShadow.g(mLogicEffect.t());
                mShadow.a(x - mShadow.p(),
                        y - mShadow.q());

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
    public void loadState(Registry<Integer> dependents, DataNode from) {
        super.loadState(dependents, from);
        mChance = from.getFloat("c", mChance);
        mLogicEffect.g(from.getFloat("a", 0.0f));

        // Custom specific vehicle
        int spriteId = from.getInt("sc", -1);
        mUsesSpecificVehicle = spriteId >= 0;
        if (mUsesSpecificVehicle) {
            // Unlike ParkedVehicle, the value is assigned directly, so the marker is left as it
            // was.
            mSpecificVehicle = RoadType.find(Theme.getInstance().frames02, spriteId);
        }

        update();
        mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.t()));
    }

    @Override
    public void saveState(DataNode into) {
        super.saveState(into);
        into.putLogged("a", mLogicEffect.t());
        into.putLogged("c", mChance);

        // Written only when the flag is set; without it loading falls back to -1.
        if (mUsesSpecificVehicle) {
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
        // Only the fields change here; nothing is done to the marker or the bounds.
        mSpecificVehicle = vehicle;
        mUsesSpecificVehicle = mSpecificVehicle != null;
    }

    public RoadType getSpecificVehicle() {
        return mSpecificVehicle;
    }

    @Override
    public void attach(Element element) {
        super.attach(element);

        if (element instanceof SimpleParkedVehicle) {
            SimpleParkedVehicle parkedVehicle = (SimpleParkedVehicle) element;
            this.setChance(parkedVehicle.getChance());
            mLogicEffect.g(parkedVehicle.mLogicEffect.t());
            mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.t()));
            // Fields are copied directly rather than through setSpecificVehicle.
            mUsesSpecificVehicle = parkedVehicle.mUsesSpecificVehicle;
            mSpecificVehicle = parkedVehicle.mSpecificVehicle;
        }
    }
}
