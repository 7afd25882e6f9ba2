/*
 * Builds a rotatable parking lot with one or two rows of bays from a tiling texture, and fills its
 * bays with parked vehicles during play. rebuild splits the bay count into full texture copies
 * plus one cropped copy, lays them end to end along the lot's angle, and recomputes the bounding
 * box from the lot's four rotated corners. The angle changes through an editor handle whose
 * callback adds to mAngle and rebuilds; loadState and attach turn that handle by the angle after
 * setting it. setPlaying(true) sizes the vehicle list to one per bay and places each vehicle at
 * its bay centre with a small random turn.
 */
package se.nornevan.software.trafficbuilder.scenery;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.ObjectCatalog;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.lists.Identified;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class ParkingLot extends Element {

	/**
	 * Static scratch vector shared by every instance; its value only holds within a single method
	 * call.
	 */
	private static final Vector2 tmpVector = new Vector2();

	public static final RenderContext.ColorSignal[] COLORS = new RenderContext.ColorSignal[] { RenderContext.COLOR_A, RenderContext.COLOR_B };

	public static class Variant implements Identified {

		private final int id;
		private final Image sprite;
		private final TextureRegion texture;
		private final int gap;
		private final int margin;
		private final int baysPerTexture;
		private final int bayWidth;
		private final int bayLength;

		public Variant(int id, TextureRegion sprite, TextureRegion texture, int gap, int margin, int bays, int bayWidth, int bayLength) {
			this.id = id;
			this.sprite = new Image(sprite);
			this.sprite.setScale(0.5f);
			this.texture = texture;
			this.gap = gap;
			this.margin = margin;
			this.baysPerTexture = bays;
			this.bayWidth = bayWidth;
			this.bayLength = bayLength;
		}

		@Override
		public int getId() {
			return id;
		}

		public Image getSprite() {
			return sprite;
		}

	}

	private float mChance = 0.3f;
	private int mBays = 4;
	private boolean mDoubleBays = true;
	private Variant mVariant = ObjectCatalog.getInstance().carTypes[0];

	private float mAngle = 0;

	/**
	 * Five reusable regions, so the full copies plus one for any remainder must stay within five.
	 */
	private final TextureRegion[] mTextures = new TextureRegion[3 + 2];
	private final Vector2[] mPositions = new Vector2[mTextures.length];
	private int mTexturesInUse = 0;
	private boolean mVisible = true;
	private boolean mPlay = false;
	private final List<ParkedVehicle> mCarSpawners = new ArrayList<>();
	private RenderContext.ColorSignal mColor = COLORS[0];

	private final Pointer mAngleVector;

	public ParkingLot(Scene model) {
		super(model);

		for (int i = 0; i < mTextures.length; i++) {
			// Regions start on the theme's parking texture; rebuild reassigns them to the
			// variant's texture.
			mTextures[i] = new TextureRegion(Theme.getInstance().parkingLotTexture.getTexture());
			mPositions[i] = new Vector2();
		}

		mAngleVector = new Pointer(this) {
			@Override
			protected void onAngleChanged(float angle) {
				// Adds the handle's angle, given in radians, to mAngle in degrees.
				ParkingLot.this.mAngle += Math.toDegrees(angle);
				ParkingLot.this.rebuild();
			}
		};

		setEditorPoints(new Segment[] { this, mAngleVector });

		setRenderMask(6);
	}

	@Override
	public void rebuild() {
		super.rebuild();
		mAngleVector.updatePosition();

		// For example, 4 bays with 3 per texture gives 1 full copy and 1 leftover bay, so 2
		// regions are used.
		int fullTextures = mBays / mVariant.baysPerTexture;
		int trimmedBays = mBays % mVariant.baysPerTexture;

		mTexturesInUse = fullTextures;

		for (int i = 0; i < mTextures.length; i++) {
			// Every region is reset to the variant's texture first, because fitTexture only sets
			// UV coordinates and those must refer to that texture.
			mTextures[i].setRegion(mVariant.texture);
		}

		for (int i = 0; i < fullTextures; i++) {
			fitTexture(mTextures[i], mVariant.baysPerTexture, mDoubleBays);
		}

		if (trimmedBays > 0) {
			fitTexture(mTextures[fullTextures], trimmedBays, mDoubleBays);
			mTexturesInUse++;
		}

		tmpVector.set(1f, 0f).rotate(mAngle);
		float xPosition = 0;
		for (int i = 0; i < mTexturesInUse; i++) {
			if (i == 0) {
				mPositions[i].set(this);
			} else {
				tmpVector.set(1f, 0f).rotate(mAngle).scl(xPosition);
				mPositions[i].set(this).add(tmpVector);
			}
			// Each copy starts one gap before the previous one ends, so neighbours share a
			// divider: a width of 100 and a gap of 4 put the second copy 96 units along the
			// rotated x axis.
			xPosition += mTextures[i].getRegionWidth() - mVariant.gap;
		}

		GeometryUtils.TEMP_CORNERS[0].set(0, 0).rotate(mAngle).add(getX(), getY());
		// The width covers each bay plus a gap on both sides of it: 4 bays of 20 with a gap of 2
		// give 80 + 10 = 90. The height adds a second bay row when double.
		GeometryUtils.TEMP_CORNERS[1].set(mVariant.bayWidth * mBays + mVariant.gap * (mBays + 1), 0).rotate(mAngle).add(getX(), getY());
		GeometryUtils.TEMP_CORNERS[2].set(mVariant.bayWidth * mBays + mVariant.gap * (mBays + 1),
				mVariant.bayLength + mVariant.margin + (isDoubleBays() ? mVariant.bayLength : 0)).rotate(mAngle).add(getX(), getY());
		GeometryUtils.TEMP_CORNERS[3].set(0, mVariant.bayLength + mVariant.margin + (isDoubleBays() ? mVariant.bayLength : 0)).rotate(mAngle).add(getX(), getY());

		GeometryUtils.computeBounds(GeometryUtils.TEMP_CORNERS, mBoundingBox);

	}

	@Override
	public Bounds getBounds() {
		return mBoundingBox;
	}

	// Crops the variant's texture region so it covers the given number of bays.
	private void fitTexture(TextureRegion target, int bays, boolean doubleRow) {
		TextureRegion texture = mVariant.texture;
		// With 3 bays of 20 and a gap of 2 the width is 60 + 8 = 68; against a region 136 wide,
		// ratioU is 0.5, so u2 falls halfway across the region's u range.
		int width = mVariant.bayWidth * bays + (bays + 1) * mVariant.gap;
		int height = mVariant.bayLength + mVariant.margin + (doubleRow ? mVariant.bayLength : 0);
		float ratioU = width / (float) texture.getRegionWidth();
		float ratioV = height / (float) texture.getRegionHeight();
		target.setRegion(texture.getU(), texture.getV(), texture.getU() + (texture.getU2() - texture.getU()) * ratioU,
				texture.getV() + (texture.getV2() - texture.getV()) * ratioV);
	}

	@Override
	public void drawTop(RenderContext renderContext) {
		// Hidden lots are still drawn while editing, faded to 0.4 alpha; during play they are
		// skipped, but their vehicles still draw.
		if (isVisible() || !mPlay) {
			renderContext.begin();

			if (!mPlay && !isVisible()) {
				renderContext.getBatch().setColor(1, 1, 1, 0.4f);
			} else {
				renderContext.setColor(mColor);
			}

			for (int i = 0; i < mTexturesInUse; i++) {
				renderContext.getBatch().draw(mTextures[i], mPositions[i].x, mPositions[i].y, 0, 0, mTextures[i].getRegionWidth(), mTextures[i].getRegionHeight(),
						1f, 1f, mAngle);
			}

		}

		if (mPlay) {
			for (int i = 0; i < mCarSpawners.size(); i++) {
				if (mCarSpawners.get(i).hasVehicle()) {
					// Sends the pending batched drawing before each vehicle draws itself.
					renderContext.flush();
					mCarSpawners.get(i).drawTop(renderContext);
				}
			}
		}
	}

	@Override
	public void drawOverlay(RenderContext renderContext) {
		if (mPlay) {
			renderContext.begin();
			for (int i = 0; i < mCarSpawners.size(); i++) {
				if (mCarSpawners.get(i).hasVehicle()) {
					renderContext.flush();
					mCarSpawners.get(i).drawOverlay(renderContext);
				}
			}
		}
	}

	@Override
	public void setPlaying(boolean play) {
		this.mPlay = play;

		if (play) {

			// One vehicle per bay, and two per column when double: 4 double bays need 8.
			int requiredSpawners = mBays;
			if (mDoubleBays) {
				requiredSpawners += mBays;
			}

			int missing = requiredSpawners - mCarSpawners.size();

			// Spawn more if required
			for (int i = 0; i < missing; i++) {
				mCarSpawners.add(new ParkedVehicle(Scene.PARKED_CAR));
			}

			// Surplus vehicles are dropped from the end, so those already made for the first bays
			// are kept.
			while (mCarSpawners.size() > requiredSpawners) {
				mCarSpawners.remove(mCarSpawners.size() - 1);
			}

			// In the double layout the first mBays vehicles fill the near row facing 90 degrees;
			// the rest fill the far row, past the first row and the margin, facing -90.
			if (mDoubleBays) {
				for (int i = 0; i < mBays; i++) {
					ParkedVehicle vehicle = mCarSpawners.get(i);
					// Bay centre x for i = 1, a width of 20 and a gap of 2 is 20 + 10 + 4 = 34;
					// bayWidth / 2 and bayLength / 2 are integer divisions.
					tmpVector.set(mVariant.bayWidth * i + mVariant.bayWidth / 2 + (i + 1) * mVariant.gap, mVariant.bayLength / 2).rotate(mAngle);
					placeCar(vehicle, tmpVector, 90f);
				}

				for (int i = 0; i < mBays; i++) {
					ParkedVehicle vehicle = mCarSpawners.get(mBays + i);
					tmpVector.set(mVariant.bayWidth * i + mVariant.bayWidth / 2 + (i + 1) * mVariant.gap,
							mVariant.bayLength + mVariant.margin + mVariant.bayLength / 2).rotate(mAngle);
					placeCar(vehicle, tmpVector, -90f);
				}
			} else {
				for (int i = 0; i < mBays; i++) {
					ParkedVehicle vehicle = mCarSpawners.get(i);
					tmpVector.set(mVariant.bayWidth * i + mVariant.bayWidth / 2 + (i + 1) * mVariant.gap, mVariant.bayLength / 2).rotate(mAngle);
					placeCar(vehicle, tmpVector, -90f);
				}
			}
		}

	}

	private void placeCar(ParkedVehicle vehicle, Vector2 position, float angleAddition) {
		vehicle.setChance(mChance);
		// The offset is already rotated, so adding it to the lot origin puts the vehicle inside
		// its rotated bay.
		vehicle.set(this).add(position);

		float rotationAddition = angleAddition;
		// One vehicle in five is turned the other way, and each gets a jitter from -3 up to but
		// not including 3 degrees.
		if (Math.random() < 0.2f) {
			rotationAddition = -rotationAddition;
		}

		float err = -3 + (float) (Math.random() * 2 * 3);

		vehicle.setRotation(mAngle + rotationAddition + err);


		vehicle.setPlaying(mPlay);
	}

	@Override
	public void loadState(IdMap<Integer> ids, PropertyMap map) {

		super.loadState(ids, map);
		// Each key falls back to the field's current value, so missing keys keep the defaults.
		mAngle = map.getFloat("a", mAngle);
		mChance = map.getFloat("c", mChance);
		mDoubleBays = map.getBoolean("d", mDoubleBays);
		mBays = map.getInt("b", mBays);
		mVisible = map.getBoolean("w", mVisible);
		mColor = ColorOption.findById(RenderContext.COLOR_SIGNALS, map.getInt("mc", this.mColor.getId()));
		mVariant = GameUtils.findInArrayById(ObjectCatalog.getInstance().carTypes, map.getInt("v", mVariant.getId()));

		// rebuild needs the loaded variant and bay count; the handle is then turned by the loaded
		// angle in radians.
		rebuild();
		mAngleVector.rotateBy((float) Math.toRadians(mAngle));
	}

	@Override
	public void saveState(PropertyMap map) {
		super.saveState(map);
		map.putLogged("a", mAngle);
		map.putLogged("c", mChance);
		map.putLogged("d", mDoubleBays);
		map.putLogged("b", mBays);
		map.putLogged("w", mVisible);
		map.putLogged("mc", mColor.getId());
		map.putLogged("v", mVariant.getId());
	}

	public void setBays(int bays) {
		this.mBays = bays;
		rebuild();
	}

	public int getBays() {
		return mBays;
	}

	public void setDoubleBays(boolean active) {
		this.mDoubleBays = active;
		rebuild();
	}

	public boolean isDoubleBays() {
		return mDoubleBays;
	}

	public float getChance() {
		return mChance;
	}

	public void setChance(float chance) {
		// Only affects vehicles when setPlaying(true) places them again.
		this.mChance = chance;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		this.mVisible = visible;
	}

	public void setColor(RenderContext.ColorSignal color) {
		this.mColor = color;
	}

	public RenderContext.ColorSignal getColor() {
		return this.mColor;
	}

	public void setVariant(int variant) {
		// Takes effect on the next rebuild, as in attach, where setBays follows.
		this.mVariant = GameUtils.findInArrayById(ObjectCatalog.getInstance().carTypes, variant);
	}

	public int getVariantId() {
		return mVariant.getId();
	}

	@Override
	public void attach(Element element) {
		super.attach(element);
		// Copies another lot's settings. The variant is set before setBays so that setBays'
		// rebuild uses it, and the handle is turned by the copied angle.
		if (element instanceof ParkingLot) {
			ParkingLot source = (ParkingLot) element;
			setChance(source.getChance());
			mAngle = source.mAngle;
			mAngleVector.rotateBy((float) Math.toRadians(mAngle));
			setVariant(source.getVariantId());
			setBays(source.getBays());
			mVisible = source.mVisible;
			setDoubleBays(source.isDoubleBays());
			setColor(source.getColor());
		}
	}

	@Override
	public void update(float delta) {

	}

}
