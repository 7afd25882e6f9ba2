/*
 * Button drawn as one texture centred in its bounds. While isSelected() reports true it shows the
 * pressed texture, and while disabled it is dimmed to half grey. When enabled, press, release and
 * click trigger overlay effects at the button's on-screen centre plus the offsets, passing the
 * sound region along.
 */
package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.overlay.HighlightEffects;

/**
 * Pressable button that is a texture and will adjust color when disabled.
 */
public class TextureButton extends PressableButton {
	private boolean enabled = true;
	private final TextureRegion normalTexture;
	private final TextureRegion pressedTexture;
	private final TextureRegion sound;
	/**
	 * Shift the effect origin from absoluteX/absoluteY plus half of getWidth() and getHeight(). They do not move
	 * the drawn texture.
	 */
	private final float offsetX;
	private final float offsetY;

	public TextureButton(TextureRegion normalTexture, TextureRegion pressedTexture, TextureRegion sound,
			float offsetX, float offsetY) {
		this.normalTexture = normalTexture;
		this.pressedTexture = pressedTexture;
		this.sound = sound;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		// The size starts at the normal texture's region, so the centring offset in draw is 0
		// until the button is resized.
		setSize(this.normalTexture.getRegionWidth(), this.normalTexture.getRegionHeight());

		/* Accept touches */
		setTouchable(Touchable.enabled);
	}

	public TextureButton(TextureRegion normalTexture, TextureRegion pressedTexture, TextureRegion sound) {
		this(normalTexture, pressedTexture, sound, 0, 0);
	}

	public void setEnabled(boolean enabled) {
		// Only the flag read by draw and the effect hooks changes here. Touchability is left as it
		// is.
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The superclass draws first, so the texture lands on top of it.
		super.draw(batch, parentAlpha);

		if (isEnabled()) {
			batch.setColor(1, 1, 1, 1); /* Full color */
			// Both textures are centred using the normal texture's region size. With getWidth() 64
			// and a region 48 wide, the x offset is 8.
			batch.draw(isSelected() ? pressedTexture : normalTexture,
					getX() + (getWidth() - normalTexture.getRegionWidth()) / 2.0f,
					getY() + (getHeight() - normalTexture.getRegionHeight()) / 2.0f);
		} else {
			batch.setColor(.5f, .5f, .5f, 1); /* Dimmed */
			batch.draw(isSelected() ? pressedTexture : normalTexture,
					getX() + (getWidth() - normalTexture.getRegionWidth()) / 2.0f,
					getY() + (getHeight() - normalTexture.getRegionHeight()) / 2.0f);
		}
	}

	@Override
	protected void showPressed() {
		/* Nothing to tint */
	}

	@Override
	protected void showReleased() {
		/* Nothing to tint */
	}

	@Override
	protected void onClick() {
		super.onClick();
		if (isEnabled()) {
			// With absoluteX 100, getWidth() 40 and offsetX 5, the effect is centred at x 125.
			HighlightEffects.showEcho(sound,
									   GameUtils.absoluteX(this) + getWidth() / 2.0f + offsetX,
									   GameUtils.absoluteY(this) + getHeight() / 2.0f + offsetY);
		}
	}

	@Override
	protected void onPress() {
		super.onPress();
		if (isEnabled()) {
			HighlightEffects.showFlash(sound,
										GameUtils.absoluteX(this) + getWidth() / 2.0f + offsetX,
										GameUtils.absoluteY(this) + getHeight() / 2.0f + offsetY);
		}
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		if (isEnabled()) {
			// Pairs with showFlash from onPress.
			HighlightEffects.hideFlash();
		}
	}
}
