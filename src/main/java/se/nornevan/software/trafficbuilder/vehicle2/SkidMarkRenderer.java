package se.nornevan.software.trafficbuilder.vehicle2;

import java.util.Arrays;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Renders skid marks for all vehicles
 */
public class SkidMarkRenderer {

	/**
	 * A ring of 60 slots; once all are used, addSegment overwrites the oldest one.
	 */
	private final float[][] segments = new float[60][];
	private final int[] types = new int[segments.length];
	private final float[] alphas = new float[segments.length];
	private int nextIndex = 0;
	private float timer = 0f;

	public SkidMarkRenderer () {
		for (int i = 0; i < segments.length; i++) {
			segments[i] = RoadRenderer.createQuadBuffer();
		}
	}

	public void clear () {
		// -100 marks a free slot, so no trail id may be -100. Until this runs, every slot holds id
		// 0.
		Arrays.fill(types, -100);
	}

	/**
	 * Adds one trail segment
	 *
	 * @param rearX rear x
	 * @param rearY rear y
	 * @param frontX front x
	 * @param frontY front y
	 * @param vehicleId trail id
	 */
	public void addSegment (float rearX, float rearY, float frontX, float frontY, int vehicleId) {
		RoadRenderer.createQuadBuffer(com.badlogic.gdx.graphics.Color.BLACK, rearX, rearY, frontX, frontY, 2f, Theme.getInstance().textureRegion15, segments[nextIndex]);
		types[nextIndex] = vehicleId;
		// Fades by 0.5 every 0.5 time units, so a mark lasts 80 steps, which is 40 time units.
		alphas[nextIndex] = 40f;
		nextIndex = (nextIndex + 1) % types.length;
	}

	public void update (float delta) {
		timer += delta;
		if (timer >= 0.5f) {
			timer = 0f;
			for (int i = 0; i < types.length; i++) {
				if (types[i] != -100) {
					alphas[i] -= 0.5f;
					if (alphas[i] <= 0) {
						// Freed slots keep their old quad, but render never reaches them again.
						types[i] = -100;
					}
				}
			}
		}
	}

	/**
	 * Draws all skid marks for the supplied trail id
	 *
	 * @param context render context
	 * @param vehicleId trail id
	 */
	public void render (RenderContext context, int vehicleId) {
		for (int i = 0; i < types.length; i++) {
			if (types[i] == vehicleId) {
				// Opacity is alpha / 40 * 0.6: 0.6 for a fresh mark and 0.3 at alpha 20.
				context.getBatch().setColor(0, 0, 0, (alphas[i] / 40f) * 0.6f);
				RoadRenderer.drawQuad(context.getBatch(), 0, 0, segments[i], Theme.getInstance().textureRegion15);
			}
		}
	}

	/**
	 * Draws the skid marks on one row of the map: a trail's id is the lane the vehicle was in.
	 *
	 * @param context render context
	 * @param row render row
	 */
	public void drawRow (RenderContext context, int row) {
		render(context, row);
	}
}
