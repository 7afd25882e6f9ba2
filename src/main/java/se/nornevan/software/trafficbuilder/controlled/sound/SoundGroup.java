package se.nornevan.software.trafficbuilder.controlled.sound;

import com.badlogic.gdx.audio.Sound;

/**
 * One sound slot per file name, in the same order; after dispose sets sounds to null, stop does
 * nothing until setSound fills the slots again.
 */
public abstract class SoundGroup
{
	private final String[] fileNames;
	protected Sound[]           sounds;

	public SoundGroup(String... fileNames) {
		this.fileNames = fileNames;
		this.sounds = new Sound[fileNames.length];
	}

	public String[] getFileNames() {
		return fileNames;
	}

	public void setSound(int index, Sound sound) {
		// A manager built after dispose fills the slots again.
		if (sounds == null) {
			sounds = new Sound[fileNames.length];
		}
		if (sounds != null) {
			sounds[index] = sound;
		}
	}

	public void dispose() {
		if (sounds != null) {
			for (int i = 0; i < sounds.length; i++) {
				if (sounds[i] != null) {
					sounds[i].stop();
					sounds[i].dispose();
					sounds[i] = null;
                }
			}
			sounds = null;
		}
	}

	protected void stop() {
		if (sounds != null) {
			for (int i = 0; i < sounds.length; i++) {
				sounds[i].stop();
			}
		}
	}

	/**
	 * Always below fileNames.length because Math.random() is below 1; with 7 files the result is 0
	 * to 6.
	 */
	public int randomIndex() {
		return (int)(Math.random() * fileNames.length);
	}

	protected void play(float volume) {
		playAt(volume, randomIndex());
	}

	protected void playAt(float volume, int index) {
		playSound(volume, index, 1.0f);
	}

	protected void playWithVolume(float efVolume, float musicVolume) {
		playSound(efVolume, randomIndex(), musicVolume);
	}

	protected abstract void playSound(float volume, int index, float gain);

	protected abstract void update(float elapsed);
}
