/*
 * A pooled floating text label. update advances the elapsed time up to a 1.5-second cap. Each
 * refresh sets alpha to the remaining fraction and offsets the label's y by up to 80 units. Every
 * setter refreshes the label, so color, fade and position stay in step with the elapsed time.
 * setPool attaches the pool and restarts the countdown, and notifyListener returns the label to
 * that pool.
 */
package se.nornevan.software.trafficbuilder.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.engine.pool.Pool;
import se.nornevan.software.trafficbuilder.engine.pool.Poolable;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Label that fades out while moving away from its position over time.
 *
 */
public class CountdownLabel extends PositionedActor implements Poolable<CountdownLabel> {

	public static final Color NORMAL_COLOR = Color.WHITE;
	public static final Color HIGHLIGHT_COLOR = Color.GREEN;
	public static final Color EXPIRED_COLOR = Color.RED;

	private Pool<CountdownLabel> listener;

	private float elapsed = 0;
	private final Label label;

	private Color labelColor = NORMAL_COLOR;

	public CountdownLabel() {
		label = new Label("0", Theme.getInstance().buttonStyle);
		label.setSize(50, 50);
		label.setAlignment(1);
	}
	
	private static final float EXPANSION_TIME = 1.5f;
	private static final float EXPIRE_DISTANCE = 80;

	@Override
	public void update(float delta) {
		elapsed += delta;
		
		// Clamps the time so alpha ends at exactly 0 and the offset stops at 80. For example,
		// elapsed 0.75 gives alpha 0.5 and an offset of 40.
		if (elapsed >= EXPANSION_TIME) {
			elapsed = EXPANSION_TIME;
		}
		
		updateLabel();
	}

	public boolean isFinished() {
		// Becomes true once the time has been clamped, and stays true until setPool resets it.
		return elapsed >= EXPANSION_TIME;
	}
	
	@Override
	public void setPosition(float x, float y) {
		// The stored position is offset by half of label.getWidth() and label.getHeight() from the given point.
		super.setPosition(x - label.getWidth() / 2, y - label.getHeight() / 2);
		updateLabel();
	}

	private void updateLabel() {
		// Keeps the RGB of labelColor and replaces only the alpha with the remaining fraction of
		// the countdown.
		label.setColor(labelColor.r, labelColor.g, labelColor.b, (EXPANSION_TIME - elapsed) / EXPANSION_TIME);
		label.setPosition(getX(), getY() - elapsed / EXPANSION_TIME * EXPIRE_DISTANCE);
	}

	public void draw(RenderContext rc) {
		// Passes a parent alpha of 1, so the label's own alpha alone controls the fade.
		label.draw(rc.getBatch(), 1);
	}

	public void setText(String text) {
		label.setText(text);
		updateLabel();
	}

	@Override
	public void setPool(Pool<CountdownLabel> listener) {
		this.listener = listener;
		// Resetting elapsed restarts the fade when a recycled instance is reused.
		elapsed = 0;
	}

	public void notifyListener() {
		// Requires setPool to have been called first; until then the pool reference is null.
		listener.recycle(this);
	}

	public void setLabelColor(Color color) {
		this.labelColor = color;
		updateLabel();
	}

}
