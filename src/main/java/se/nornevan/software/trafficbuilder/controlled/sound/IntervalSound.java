/*
 * Plays one sound of a group at a time, ignoring requests until threshold units of elapsed time
 * have passed since the last play; update advances that timer.
 */
package se.nornevan.software.trafficbuilder.controlled.sound;

public class IntervalSound extends SoundGroup
{
	private       float elapsed   = 0.0f;
	private final float scale;
	private final float threshold;

	public IntervalSound(float threshold, float scale, String ... fileNames) {
		super(fileNames);
		this.scale     = scale;
		this.threshold = threshold;
		// Starting at the threshold lets the very first request play at once.
		this.elapsed = threshold;
	}

	@Override
	protected void playSound(float volume, int index, float gain) {
		// Requests are ignored until the threshold time has passed since the last play.
		if (elapsed >= threshold) {
			if (volume > 1.0f) {
				volume = 1.0f;
			}

			// Stopping every slot first keeps plays of this group from overlapping.
			stop();
			if (sounds != null && sounds[index] != null) {
				sounds[index].play(volume * scale, gain, 0.0f);
				elapsed = 0.0f;
			}
		}
	}

	@Override
	protected void update(float elapsed) {
		if (this.elapsed < threshold) {
			this.elapsed += elapsed;
		}
	}
}
