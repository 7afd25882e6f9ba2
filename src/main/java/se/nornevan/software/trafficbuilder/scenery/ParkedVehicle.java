/*
 * Marks a spot where a parked car may appear during play. In the editor it draws a red marker, and
 * dragging a Pointer handle rotates it. That marker's rotation is the one angle every vehicle
 * sprite copies. Calling setPlaying(true) rolls against mChance and picks a specific or random
 * vehicle. setupVehicle then builds the layered sprites (lower, middle, over, optional trailer
 * copies, shadow, roof detail) that drawTop and drawOverlay draw. Chance, angle and specific
 * vehicle persist through saveState and loadState, and attach copies them from another
 * ParkedVehicle.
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
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.SignalActor;

public class ParkedVehicle extends Element {

    private static final long serialVersionUID = 1L;

    /** Chance of a vehicle in [0,1] */
    private float mChance = 0.3f;

    /** When game is playing, we randomized having a vehicle */
    private boolean mPlay = false;

    /** True if there is a vehicle in this location */
    private boolean mHasVehicle;

    /**
     * Static scratch vector shared by every instance, used only inside setupVehicle to work out
     * the roof detail origin.
     */
    private static final com.badlogic.gdx.math.Vector2 tempPoint = new com.badlogic.gdx.math.Vector2();

    /**
     * Static scratch colour shared by every instance; setupVehicle fills it from the current
     * vehicle before handing it to the layer sprites.
     */
    private static final Color accentColor = new Color();
    /**
     * Vehicle chosen by the last successful roll; drawing reads its heights, its trailer flag and
     * its alternate middle drawable.
     */
    private RoadPiece mCurrentVehicle;
    /**
     * Layer sprites are created lazily by placeSprite and reused across rolls; the B sprites are
     * only set up when the vehicle has a trailer.
     */
    private ScalingImage mLowerBack;
    private ScalingImage mMiddleBack;
    private ScalingImage mLowerBackB;
    private ScalingImage mMiddleBackB;
    private ScalingImage mShadow;
    /**
     * Null unless the current vehicle has a roof detail; animate advances it and drawOverlay draws
     * it last.
     */
    private SignalActor mRoofDetail;

    /**
     * Editor marker. Its rotation in degrees is the angle every vehicle layer, the shadow and the
     * roof detail copy, and it is the value saved under key "a".
     */
    protected final com.badlogic.gdx.scenes.scene2d.ui.Image mLogicEffect;

    /**
     * Editor handle; each angle change is a radian delta that onAngleChanged converts to degrees
     * and adds to the marker rotation.
     */
    private final Pointer mAngleVector;

    /** Specific vehicle option */
    private boolean mUsesSpecificVehicle;
    /**
     * When in use, supplies the piece, the fixed over-back variant through getRotation(), and
     * through isPassable() whether the roof detail is enabled.
     */
    private RoadType mSpecificVehicle;
    private ScalingImage mOverBack;
    private ScalingImage mOverBackB;

    public ParkedVehicle(Scene scene) {
        super(scene);

        mUsesSpecificVehicle = false; // Don't save since it's default
        mLogicEffect = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().parkedVehicleIcon);
        // Origin at the marker centre so rotation turns it about its middle, which update() places
        // on the element position.
        mLogicEffect.setOrigin(mLogicEffect.getWidth() / 2f, mLogicEffect.getHeight() / 2f);
        mLogicEffect.setColor(Color.RED);

        mAngleVector = new Pointer(this) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onAngleChanged(float newAngle) {
                mLogicEffect.rotateBy((float) Math.toDegrees(newAngle));
            }
        };

        // The element itself and the angle handle are the two points the editor lets the user
        // move.
        this.setEditorPoints(new Segment[]{this, mAngleVector});
        setRenderMask(6);
    }

    public void setRotation(float rotationInDegrees) {
        mLogicEffect.setRotation(rotationInDegrees);
    }

    @Override
    public void update() {
        super.update();
        mAngleVector.updatePosition();
        // Subtracting the origin puts the marker centre exactly on the element position.
        mLogicEffect.setPosition(this.getX() - mLogicEffect.getOriginX(), this.getY() - mLogicEffect.getOriginY());
        // Fixed 100x100 square centred on the position, e.g. position (300, 200) covers x 250..350
        // and y 150..250.
        mBoundingBox.setBounds(this.getX() - 50, this.getY() - 50, 100, 100);
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void animate(float step) {
        if (mPlay && mRoofDetail != null) {
            mRoofDetail.update(step);
        }
    }

    @Override
    public void drawTop(RenderContext context) {
        // The shadow needs play mode, a placed vehicle and shadows switched on.
        if (mPlay && mHasVehicle && context.isShadowsEnabled()) {
            context.prepareBatch();
            context.enableShadowMode();
            // Shifts the shadow along x by the lighting offset times (overHeight - 1), so taller
            // vehicles cast it further. An offset of 2 with overHeight 4 moves it 6 units, and
            // overHeight 1 leaves it under the car.
            mShadow.setX(this.getX()
                    + (context.getLighting().getShadowOffset() * (mCurrentVehicle.getOverHeight() - 1)) - mShadow.getOriginX());
            mShadow.draw(context.getBatch(), 1.0f);
        }
    }

    @Override
    public void drawOverlay(RenderContext context) {
        if (mPlay) {
            // Game live mode
            if (mHasVehicle) {
                context.prepareBatch();

                // Draw lower back
                if (context.isHighDetail()) {
                    mLowerBack.draw(context.getBatch(), 1.0f);
                    context.afterDraw();

                    // Trailer part
                    if (mCurrentVehicle.hasTrailer()) {
                        mLowerBackB.draw(context.getBatch(), 1.0f);
                        context.afterDraw();
                    }
                }

                // Draw effect enhancers
                drawExtras(context);
                context.afterDraw();

                // Middle back
                mMiddleBack.setDrawable(context.isHighDetail() ? mCurrentVehicle.getMiddleBack() : mCurrentVehicle.getMiddleBackAlternate());
                mMiddleBack.draw(context.getBatch(), 1.0f);
                context.afterDraw();

                if (mCurrentVehicle.hasTrailer()) {
                    mMiddleBackB.draw(context.getBatch(), 1.0f);
                    context.afterDraw();
                }

                // Overback
                mOverBack.draw(context.getBatch(), 1.0f);
                context.afterDraw();

                if (mCurrentVehicle.hasTrailer()) {
                    mOverBackB.draw(context.getBatch(), 1.0f);
                    context.afterDraw();
                }

                if (mRoofDetail != null) {
                    mRoofDetail.draw(context.getBatch(), 1.0f);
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

        // Every setPlaying(true) rolls again, so the same spot may be empty or hold a different
        // vehicle on each start.
        if (mPlay) {
            // Game live
            if (mChance >= 1.0f || GameUtils.nextFirstSample() < mChance) {
                // Yeah, a vehicle here then.
                int spriteIndex = -1;
                // Random vehicles keep this false; for a specific vehicle it takes isPassable()
                // and later enables or disables the roof detail.
                boolean isHonking = false;
                if (usesSpecificVehicle()) {
                    mCurrentVehicle = getSpecificVehicle().getPiece();
                    // A specific vehicle's getRotation() is used directly as the over-back variant
                    // index; a negative value falls through to the random pick below.
                    spriteIndex = getSpecificVehicle().getRotation();
                    isHonking = getSpecificVehicle().isPassable();
                } else {
                    mCurrentVehicle = VehicleSpawner.randomCarSprite();
                }

                // Take a random over back variant as visual variation
                if (spriteIndex < 0) {
                    // If variation support exists, use it
                    if (mCurrentVehicle.getOverBackVariants() != null) {
                        // Scales the sample by the variant count and truncates, e.g. 0.6 with 4
                        // variants gives index 2. With no variants the index stays -1 and the over
                        // back is hidden.
                        spriteIndex = (int) (GameUtils.nextFirstSample()
                                * mCurrentVehicle.getOverBackVariants().length);
                    }
                }

                setupVehicle(mCurrentVehicle, spriteIndex, isHonking);

                mHasVehicle = true;
            } else {
                // No vehicle this round; sprites from an earlier round are kept but not drawn.
                mHasVehicle = false;
            }
        } else {
            // Levelbuilder mode
            mHasVehicle = false;
        }
    }

    protected void setupVehicle(RoadPiece vehicle, int spriteIndex, boolean isHonking) {

        // Fills the shared accentColor with the vehicle colour. Each layer uses it only when its
        // tint flag is set, and white otherwise.
        mCurrentVehicle.fillColor(accentColor);

        // Sprite origin: center of the vehicle plus its offset
        int centerX = mCurrentVehicle.getWidth() / 2;
        int centerY = mCurrentVehicle.getHeight() / 2;

        // The anchor is the sprite centre plus the vehicle offset, e.g. a 40x20 piece with offset
        // (3, 0) anchors at (23, 10). Every layer rotates about this point, and placeSprite puts
        // it on the element position.
        int placeX = centerX + mCurrentVehicle.getOffsetX();
        int placeY = centerY + mCurrentVehicle.getOffsetY();

        int topHeight = mCurrentVehicle.getMiddleHeight();
        int overHeight = mCurrentVehicle.getOverHeight();

        // Lower back
        mLowerBack = placeSprite(
                mLowerBack,
                placeX, placeY, 0,
                mCurrentVehicle.getLowerBack(),
                mCurrentVehicle.isLowerBackTinted() ? accentColor : Color.WHITE
        );
        // Middle and over layers are shifted by minus their heights so they stack above the lower
        // one. With the anchor above, the element at (100, 200) and middleHeight 6, this sprite
        // lands at (77, 184).
        mMiddleBack = placeSprite(
                mMiddleBack,
                placeX, placeY, -topHeight,
                mCurrentVehicle.getMiddleBack(),
                mCurrentVehicle.isMiddleBackTinted() ? accentColor : Color.WHITE
        );

        // Over back
        if (mOverBack == null) {
            // Created up front so the transparent branch below always has an instance to colour.
            mOverBack = new ScalingImage();
        }

        if (spriteIndex >= 0) {
            mOverBack = placeSprite(
                    mOverBack,
                    placeX, placeY, -overHeight,
                    mCurrentVehicle.getOverBackVariants()[spriteIndex],
                    mCurrentVehicle.isOverBackTinted() ? accentColor : Color.WHITE
            );
        } else {
            // Alpha 0 hides the over back when no variant was chosen, because drawOverlay draws it
            // unconditionally.
            mOverBack.setColor(0,0,0,0);
        }

        if (mShadow == null) {
            mShadow = new ScalingImage();
        }
        mShadow.setDrawable(mCurrentVehicle.getShadow());
        mShadow.setSize(mCurrentVehicle.getShadow().getRegion().getRegionWidth(),
                mCurrentVehicle.getShadow().getRegion().getRegionHeight());
        // Same anchor and marker rotation as the body; drawTop later overwrites only its x to add
        // the light offset.
        mShadow.setOrigin(placeX, placeY);
        mShadow.setRotation(mLogicEffect.getRotation());
        mShadow.setPosition(x - mShadow.getOriginX(),
                y - mShadow.getOriginY());

        // Trailer part
        if (mCurrentVehicle.hasTrailer()) {
            mCurrentVehicle.fillTrailerColor(accentColor);

            // Subtracting getTrailerOffset from the anchor x shifts the trailer sprites against
            // the body before rotation, e.g. anchor 23 and trailer offset 30 give -7.
            int bSpriteX = placeX - mCurrentVehicle.getTrailerOffset();

            mLowerBackB = placeSprite(
                    mLowerBackB,
                    bSpriteX, placeY, 0,
                    mCurrentVehicle.getLowerBackB(),
                    mCurrentVehicle.isLowerBackTinted() ? accentColor : Color.WHITE
            );
            mMiddleBackB = placeSprite(
                    mMiddleBackB,
                    bSpriteX, placeY, -topHeight,
                    mCurrentVehicle.getMiddleBackB(),
                    mCurrentVehicle.isMiddleBackTinted() ? accentColor : Color.WHITE
            );
            mOverBackB = placeSprite(
                    mOverBackB,
                    bSpriteX, placeY, -overHeight,
                    mCurrentVehicle.getOverBackB(),
                    mCurrentVehicle.isOverBackTinted() ? accentColor : Color.WHITE
            );
        }

        // Add roof detail if any
        if (mCurrentVehicle.hasRoofDetail()) {
            SignalActor.Factory detail = mCurrentVehicle.getRoofDetailFactory();
            com.badlogic.gdx.math.Vector2 subPoint = tempPoint;
            // Origin x is half the over-back width, with the int cast applied before the division
            // so 41.0 gives 20. The vehicle and roof x offsets are then subtracted and the result
            // is rotated by the marker angle. It reads mOverBack after that sprite was placed
            // above.
            subPoint.set(
                    (int) mOverBack.getWidth() / 2 - mCurrentVehicle.getOffsetX() - mCurrentVehicle.getRoofOffsetX(),
                    0
            );
            subPoint.rotate(mLogicEffect.getRotation());

            // A new roof detail actor is created on every successful roll.
            mRoofDetail = detail.create();
            mRoofDetail.setOrigin(subPoint.x, subPoint.y);
            mRoofDetail.setRotation(mLogicEffect.getRotation());
            // Placed like the over back: anchored on the element position and offset by
            // -overHeight in y.
            mRoofDetail.setPosition(
                    x - mRoofDetail.getOriginX(),
                    y - mRoofDetail.getOriginY() - overHeight
            );
            mRoofDetail.setEnabled(isHonking);
        } else {
            // Cleared so animate and drawOverlay skip it for vehicles without a roof detail.
            mRoofDetail = null;
        }
    }

    protected com.badlogic.gdx.scenes.scene2d.ui.Image placeLayer(
            com.badlogic.gdx.scenes.scene2d.ui.Image sprite,
            com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable source
    ) {
        // Reuses the given Image or creates one when it is null, then sizes it to the region's
        // pixel size. It sets no origin, rotation or colour, and the caller must keep the returned
        // instance.
        if (sprite == null) {
            sprite = new com.badlogic.gdx.scenes.scene2d.ui.Image();
        }
        sprite.setDrawable(source);
        sprite.setSize(source.getRegion().getRegionWidth(),
                source.getRegion().getRegionHeight());
        return sprite;
    }

    protected com.badlogic.gdx.scenes.scene2d.ui.Image placeLayerAt(
            com.badlogic.gdx.scenes.scene2d.ui.Image sprite,
            float x, float y, float yOffset,
            com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable source,
            Color color
    ) {
        if (sprite == null) {
            sprite = new com.badlogic.gdx.scenes.scene2d.ui.Image();
        }
        sprite.setDrawable(source);
        sprite.setSize(source.getRegion().getRegionWidth(),
                source.getRegion().getRegionHeight());
        // The parameters x and y shadow the element's fields, so the anchor becomes the origin
        // while this.x and this.y give the element position it lands on, plus yOffset.
        sprite.setOrigin(x, y);
        sprite.setRotation(mLogicEffect.getRotation());
        sprite.setPosition(this.x - sprite.getOriginX(),
                this.y - sprite.getOriginY() + yOffset);
        sprite.setColor(color);
        return sprite;
    }

    /** Same as {@link #placeLayer}. */
    protected com.badlogic.gdx.scenes.scene2d.ui.Image ensureSprite(
            com.badlogic.gdx.scenes.scene2d.ui.Image sprite,
            com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable source
    ) {
        return placeLayer(sprite, source);
    }

    /** Same as {@link #placeLayerAt}, for plain images. */
    protected com.badlogic.gdx.scenes.scene2d.ui.Image placeSprite(
            com.badlogic.gdx.scenes.scene2d.ui.Image sprite,
            float x, float y, float yOffset,
            com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable source,
            Color color
    ) {
        return placeLayerAt(sprite, x, y, yOffset, source, color);
    }

    /**
     * Reuses sprite, or creates one when it is null. Callers must store the returned value.
     * yOffset is added after getOriginY() is subtracted from this.y.
     */
    protected ScalingImage placeSprite(
            ScalingImage sprite,
            float x, float y, float yOffset,
            com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable source,
            Color color
    ) {
        if (sprite == null) {
            sprite = new ScalingImage();
        }
        sprite.setDrawable(source);
        sprite.setSize(source.getRegion().getRegionWidth(),
                source.getRegion().getRegionHeight());
        sprite.setOrigin(x, y);
        sprite.setRotation(mLogicEffect.getRotation());
        sprite.setPosition(this.x - sprite.getOriginX(),
                this.y - sprite.getOriginY() + yOffset);
        sprite.setColor(color);
        return sprite;
    }

    /**
     * Hook for subclasses. drawOverlay calls it each frame between the lower and middle layers,
     * followed by afterDraw.
     */
    protected void drawExtras(RenderContext context) {
        // Default: empty
    }

    @Override
    public void loadState(IdMap<Integer> dependents, PropertyMap from) {
        super.loadState(dependents, from);
        // Missing keys keep the current chance and reset the angle to 0.
        mChance = from.getFloat("c", mChance);
        mLogicEffect.setRotation(from.getFloat("a", 0.0f));

        // Custom specific vehicle
        int spriteId = from.getInt("sc", -1);
        // A missing "sc" reads as -1, so only non-negative ids select a specific vehicle. The id
        // is looked up in frames01, and setSpecificVehicle also resizes the marker.
        mUsesSpecificVehicle = spriteId >= 0;
        if (mUsesSpecificVehicle) {
            setSpecificVehicle(RoadType.find(Theme.getInstance().frames01, spriteId));
        }

        // update() refreshes the handle position first; then the handle is turned by the loaded
        // angle in radians.
        update();
        mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.getRotation()));
    }

    @Override
    public void saveState(PropertyMap into) {
        super.saveState(into);
        into.putLogged("a", mLogicEffect.getRotation());
        into.putLogged("c", mChance);

        if (mUsesSpecificVehicle) {
            // Written only when a specific vehicle is set, matching loadState's -1 default.
            into.putLogged("sc", mSpecificVehicle.getId());
        }
    }

    /**
     * False in editor mode and after a failed roll.
     */
    public boolean hasVehicle() {
        // Check whether we have a vehicle.
        // Only in play mode
        return mHasVehicle;
    }

    public float getChance() {
        return mChance;
    }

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
        // Passing null switches back to random vehicles.
        mUsesSpecificVehicle = mSpecificVehicle != null;

        // Without a vehicle the marker gets the icon's getRegionWidth() and getRegionHeight() values. With one it gets the
        // vehicle size plus 2 on each axis, so 40x20 gives 42x22. The halving below follows these
        // new values.
        if (vehicle == null) {
            mLogicEffect.setSize(
                    Theme.getInstance().parkedVehicleIcon.getRegionWidth(),
                    Theme.getInstance().parkedVehicleIcon.getRegionHeight()
            );
        } else {
            mLogicEffect.setSize(
                    vehicle.getPiece().getWidth() + 2,
                    vehicle.getPiece().getHeight() + 2
            );
        }
        // Recentred after every resize so rotation stays about the marker centre.
        mLogicEffect.setOrigin(
                mLogicEffect.getWidth() / 2f,
                mLogicEffect.getHeight() / 2f
        );
        // Repositions the marker for its new origin.
        update();
    }

    public RoadType getSpecificVehicle() {
        return mSpecificVehicle;
    }

    @Override
    public void attach(Element element) {
        super.attach(element);

        // Only another ParkedVehicle has settings to copy. Its chance, marker angle and specific
        // vehicle are taken over, and the handle is turned to the copied angle.
        if (element instanceof ParkedVehicle) {
            ParkedVehicle parkedVehicle = (ParkedVehicle) element;
            this.setChance(parkedVehicle.getChance());
            mLogicEffect.setRotation(parkedVehicle.mLogicEffect.getRotation());
            mAngleVector.rotateBy((float) Math.toRadians(mLogicEffect.getRotation()));
            this.setSpecificVehicle(parkedVehicle.getSpecificVehicle());
        }
    }
}
