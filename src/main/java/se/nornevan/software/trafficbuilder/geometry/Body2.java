package se.nornevan.software.trafficbuilder.geometry;

import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.trafficlight.LightSignal;

/**
 * The traffic light of a node, or the shared timer of the two lights of a crossing. It is red
 * (closed) or green (open); toggle switches it. A broken light is overridden: vehicles ignore it
 * and it shows no light. Vehicles that approach it report their distance and speed, which makes
 * its queue.
 */
public class Body2 {

	public static final Color RED = new Color(Color.RED);
	public static final Color AMBER = new Color(Color.ORANGE);
	public static final Color GREEN = new Color(Color.GREEN);

	/** The lamp pictures for each state; state 2 also rings the lit lamp. */
	private static final LightSignal RED_LIGHT = new LightSignal(1, 0, 0);
	private static final LightSignal GREEN_LIGHT = new LightSignal(0, 0, 1);
	private static final LightSignal DARK_LIGHT = new LightSignal(0, 0, 0);
	private static final LightSignal RED_RING = new LightSignal(2, 0, 0);
	private static final LightSignal GREEN_RING = new LightSignal(0, 0, 2);

	private static final int STATE_RED = 0;
	private static final int STATE_GREEN = 1;

	private int state = STATE_RED;
	private boolean enabled = true;
	private boolean broken;
	private boolean selected;
	/** Set when the light was rebound or moved, so what is derived from it is made again. */
	private boolean changed;

	/** The node the light belongs to, or the first light of a crossing. */
	private TrafficNode fromNode;
	/** The second light of a crossing. */
	private TrafficNode toNode;

	/** The nearest vehicle that approached since the last switch or reset. */
	private Vehicle queueHead;
	private float queueLength;
	private float approachSpeed;

	/**
	 * How many lights a list holds, each node counted once.
	 */
	public static int countOf(final List<TrafficNode> lights) {
		int count = 0;
		for (int i = 0; i < lights.size(); i++) {
			if (lights.indexOf(lights.get(i)) == i) {
				count++;
			}
		}
		return count;
	}

	// ------------------------------------------------------------------------
	// Binding
	// ------------------------------------------------------------------------

	public void setNode(final TrafficNode node) {
		fromNode = node;
		changed = true;
	}

	public void setFirstLight(final TrafficNode light) {
		fromNode = light;
	}

	public void setSecondLight(final TrafficNode light) {
		toNode = light;
	}

	public TrafficNode getFromNode() {
		return fromNode;
	}

	public TrafficNode getToNode() {
		return toNode;
	}

	public void setChanged(final boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	/** Switches the light, as a press of a connected button that holds it does. */
	public void refresh() {
		toggle();
	}

	// ------------------------------------------------------------------------
	// State
	// ------------------------------------------------------------------------

	/**
	 * Switches between red and green. The queue starts anew: the vehicles still approaching
	 * report again.
	 */
	public void toggle() {
		state = state == STATE_RED ? STATE_GREEN : STATE_RED;
		clearQueue();
		changed = true;
	}

	/** 0 for red, 1 for green. */
	public int getState() {
		return state;
	}

	public boolean isRed() {
		return state == STATE_RED;
	}

	public boolean isGreen() {
		return state == STATE_GREEN;
	}

	/**
	 * The light holds traffic: it shows red and is not broken. TrafficNode.canPass holds vehicles
	 * at the node while this is true.
	 */
	public boolean isOpen() {
		return isOn();
	}

	/** The crossing or road behind the light is closed: the light is red. */
	public boolean isBlocked() {
		return isRed();
	}

	/** The light shows red, which a broken light does not. */
	public boolean isOn() {
		return isRed() && !broken;
	}

	public boolean isLit() {
		return isOn();
	}

	/** A broken light is overridden: vehicles do not stop for it. */
	public boolean isOverridden() {
		return broken;
	}

	public void setBroken(final boolean broken) {
		this.broken = broken;
		changed = true;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Same as {@link #setEnabled}. */
	public void setActive(final boolean active) {
		setEnabled(active);
	}

	public boolean isVisible() {
		return enabled;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isHighlighted() {
		return selected;
	}

	/**
	 * Back to the start of a simulation: red, not broken, no queue.
	 */
	public void reset() {
		state = STATE_RED;
		broken = false;
		clearQueue();
		changed = true;
	}

	// ------------------------------------------------------------------------
	// Queue
	// ------------------------------------------------------------------------

	/**
	 * A vehicle approaching the light reports its distance to it and its speed. The nearest
	 * vehicle makes the queue; the same vehicle updates it as it comes closer.
	 */
	public void approach(final float distance, final float speed, final Vehicle vehicle) {
		if (queueHead == null || queueHead == vehicle || distance < queueLength) {
			queueHead = vehicle;
			queueLength = distance;
			approachSpeed = speed;
		}
	}

	public boolean hasQueue() {
		return queueHead != null;
	}

	/** Distance of the nearest approaching vehicle to the light. */
	public float getQueueLength() {
		return queueLength;
	}

	public float getApproachSpeed() {
		return approachSpeed;
	}

	private void clearQueue() {
		queueHead = null;
		queueLength = 0f;
		approachSpeed = 0f;
	}

	// ------------------------------------------------------------------------
	// Waiting
	// ------------------------------------------------------------------------

	/** How long the head of the queue has waited at the red light, in seconds. */
	private float waitTime;
	/** The step update has recorded and apply has not yet counted. */
	private float pendingDelta;

	/**
	 * Records the step. A crossing's two lights share this timer, so update may run twice in a
	 * step; the step is counted once, in apply.
	 */
	public void update(final float delta) {
		pendingDelta = delta;
	}

	/**
	 * Counts the recorded step as waiting while a vehicle queues at the red light that is not
	 * broken; otherwise no vehicle waits.
	 */
	public void apply() {
		if (hasQueue() && isRed() && !broken) {
			waitTime += pendingDelta;
		} else {
			waitTime = 0f;
		}
		pendingDelta = 0f;
	}

	public float getWaitTime() {
		return waitTime;
	}

	/**
	 * Sets the time waited, as the level screens do after a penalty for a too long wait: the
	 * wait then counts on from there, so the penalty does not come again at once.
	 */
	public void setLinearDamping(final float waitTime) {
		this.waitTime = waitTime;
	}

	/** The vehicle at the head of the queue, or null. */
	public Vehicle getWaitingVehicle() {
		return queueHead;
	}

	/** A red light is halted: vehicles stop at it. */
	public boolean isHalted() {
		return isRed();
	}

	/** Turns the light red, as after a crash. */
	public void halt() {
		if (!isRed()) {
			toggle();
		}
	}

	// ------------------------------------------------------------------------
	// Drawing
	// ------------------------------------------------------------------------

	private LightSignal picture() {
		if (broken) {
			return DARK_LIGHT;
		}
		return isRed() ? RED_LIGHT : GREEN_LIGHT;
	}

	/** Draws the signal head with its lit lamp, its lower left corner at (x, y). */
	public void draw(final float x, final float y, final RenderContext ctx) {
		picture().draw(ctx.getBatch(), x, y);
	}

	public void drawSignal(final float x, final float y, final RenderContext ctx) {
		draw(x, y, ctx);
	}

	public void renderBody(final float x, final float y, final RenderContext ctx) {
		draw(x, y, ctx);
	}

	public void drawIcon(final float x, final float y, final RenderContext ctx) {
		draw(x, y, ctx);
	}

	/** The housing without a lit lamp. */
	public void drawBase(final float x, final float y, final RenderContext ctx) {
		DARK_LIGHT.draw(ctx.getBatch(), x, y);
	}

	/** The signal head with a ring around its lit lamp. */
	public void drawHighlight(final float x, final float y, final RenderContext ctx) {
		if (broken) {
			DARK_LIGHT.draw(ctx.getBatch(), x, y);
		} else {
			(isRed() ? RED_RING : GREEN_RING).draw(ctx.getBatch(), x, y);
		}
	}

	public void renderLight(final float x, final float y, final RenderContext ctx) {
		drawHighlight(x, y, ctx);
	}

	/** The housing of the signal head in black, moved by the light's shadow offset. */
	public void drawShadow(final float x, final float y, final RenderContext ctx) {
		final Batch batch = ctx.getBatch();
		batch.setColor(0f, 0f, 0f, ctx.getLight().getAlpha());
		batch.draw(Theme.getInstance().signalBackground, x + ctx.getLight().getShadowOffset(), y);
	}

	/** The state as a small square in the light's colour, centred on (x, y). */
	public void renderLabel(final float x, final float y, final RenderContext ctx) {
		final Batch batch = ctx.getBatch();
		batch.setColor(broken ? Color.DARK_GRAY : isRed() ? RED : GREEN);
		batch.draw(Theme.getInstance().whitePixel, x - 2f, y - 2f, 4f, 4f);
	}

	public void drawLabel(final float x, final float y, final RenderContext ctx) {
		renderLabel(x, y, ctx);
	}

	/**
	 * The queue: a line from (x, y) down to where the nearest approaching vehicle is.
	 */
	public void drawDebug(final float x, final float y, final RenderContext ctx) {
		if (hasQueue()) {
			final Batch batch = ctx.getBatch();
			batch.setColor(AMBER);
			batch.draw(Theme.getInstance().whitePixel, x - 0.5f, y - queueLength, 1f, queueLength);
		}
	}

	public void renderRange(final float x, final float y, final RenderContext ctx) {
		drawDebug(x, y, ctx);
	}
}
