/*
 * Drives one looping sound whose loudness follows the loudest request since the last update.
 * playSound only records a clamped level and gain. update starts the loop from slot 0 or retunes
 * it, then lowers the level, and stops the loop once the level is not positive.
 */
package se.nornevan.software.trafficbuilder.controlled.sound;

public class ContinuousSound extends SoundGroup
{
	private long loopId    = -1;
	private float level    = 0.0f;
	private float gain     = 1.0f;
	private final float    maxLevel;

	public ContinuousSound(float maxLevel, String fileName) {
		super(fileName);
		this.maxLevel = maxLevel;
	}

	@Override
	protected void playSound(float volume, int index, float gain) {
		if (volume < 0.0f) {
			volume = 0.0f;
		}
		else if (volume > maxLevel){
			volume = maxLevel;
		}

		// Only a louder request replaces the stored one, so several callers in one frame yield the
		// maximum; for example, 0.3 then 0.7 leaves 0.7.
		if (volume > level) {
			this.level = volume;
			this.gain  = gain;
		}
	}

	@Override
	protected void update(float elapsed) {
		if (level > 0.0f && sounds != null) {
			if (loopId != -1) {
				sounds[0].setVolume(loopId, level);
				sounds[0].setPitch(loopId, gain);
			}
			else {
				if (level > 0.0f) {
					loopId = sounds[0].loop(level, gain, 0f);
				}
			}

			// Fade out unless a new request raises the level again.
			level -= 0.5 * elapsed;
		}
		else {
			if (loopId != -1) {
				stop();
			}
		}
	}

	@Override
	protected void stop() {
		super.stop();
		level = 0.0f;
		loopId = -1;
	}
}
