/*
 * Draws an element as an icon: a tinted background tile under a texture, both scaled to keep a
 * fixed on-screen size. A 40-unit box centred on the position serves as bounds and is rebuilt on
 * each update, including right after loading. While playing, draw and drawHighlighted skip the
 * inherited drawing; the highlight flag they set picks the background tint.
 */
package se.nornevan.software.trafficbuilder.model.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.overlay.HighlightEffects;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.Bounds;

/**
 * Element drawn with a single texture.
 */
public abstract class TexturedElement extends Element {

	private static final long serialVersionUID = 6875467796626421207L;
	private boolean mIsPlay = false;
	private boolean mHighlighted = false;

	public abstract TextureRegion getTexture();

	public TexturedElement(final Scene type) {
		super(type);
	}

	@Override
	public void setPlaying(final boolean isPlay) {
		mIsPlay = isPlay;
	}

	/**
	 * Draw texture.
	 */
	protected void drawTexture(final RenderContext context) {
		final TextureRegion texture = getTexture();
		if (texture != null) {
			context.push();
			// Dividing by the view scale keeps zoom from changing the screen size: UI scale 2 at
			// view scale 4 draws a 64-pixel region 32 units wide.
			final float scale = TrafficSettings.getInstance().getUiScale() / context.getScale();
			final float width = texture.getRegionWidth() * scale;
			final float height = texture.getRegionHeight() * scale;
			float x = this.x - width / 2f;
			float y = this.y - height / 2f;
			if (mHighlighted && isPlaying()) {
				context.getBatch().setColor(IconTextButton.ACCENT_COLOR);
			} else {
				context.getBatch().setColor(0f, 0f, 0f, 0.35f);
			}
			context.getBatch().draw(Theme.getInstance().iconBackground, x, y, width, height);
			// Resets the tint to opaque white so the texture is drawn unmodified.
			context.getBatch().setColor(1f, 1f, 1f, 1f);
			context.getBatch().draw(texture, x, y, width, height);
		}
	}

	@Override
	public void draw(final RenderContext context) {
		mHighlighted = false;
		if (!isPlaying()) {
			super.draw(context);
		}
	}

	@Override
	public void drawHighlighted(final RenderContext context) {
		mHighlighted = true;
		if (!isPlaying()) {
			super.drawHighlighted(context);
		}
	}

	public void setPosition(final float x, final float y) {
		// Only starts a highlight pulse at the point; the element's coordinates are not changed.
		HighlightEffects.startPulse(x, y);
	}

	@Override
	public void loadState(final IdMap<Integer> objects, final PropertyMap ref) {
		super.loadState(objects, ref);
		update();
	}

	public boolean isPlaying() {
		return mIsPlay;
	}

	@Override
	public void update() {
		super.update();
		// Centred on the position: at (100, 50) the box spans 80..120 by 30..70.
		mBoundingBox.setBounds(getX() - 20f, getY() - 20f, 40f, 40f);
	}

	@Override
	public Bounds getBounds() {
		return mBoundingBox;
	}
}
