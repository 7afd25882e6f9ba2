/*
 * Owns all game audio as a lazily built singleton: the constructor queues every effect file on one
 * AssetManager, blocks until they load, and fills each group's slots in file order. Effects play
 * only while sound is enabled, and updateEffects must run each frame so interval timers advance
 * and loops fade. Music plays one random track at a time and chains to another when a track
 * completes. Both enable flags are read from and saved to TrafficSettings preferences.
 */
package se.nornevan.software.trafficbuilder.controlled.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Gdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;

public class SoundManager
{
	private static SoundManager instance;

	/**
	 * Every car shares this group, so the 0.35 threshold limits honks across the whole game, not
	 * per car.
	 */
	public final static IntervalSound   carHonk = new IntervalSound(0.35f, 1f,
			"sound/sfx/car3_honk.ogg", "sound/sfx/car4_honk.ogg", "sound/sfx/car5_honk.ogg", "sound/sfx/car6_honk.ogg", "sound/sfx/car7_honk.ogg", "sound/sfx/car8_honk.ogg",
			"sound/sfx/car_new_honk_1.ogg");
	public final static IntervalSound   truckHonk = new IntervalSound(0.35f, 1.00f, "sound/sfx/truck1_honk.ogg", "sound/sfx/truck2_honk.ogg");
	public final static IntervalSound   trainHorn = new IntervalSound(0.35f, 1.00f, "sound/sfx/train1_horn.ogg");
	/**
	 * A zero threshold lets every request play, cutting off the previous one in the group.
	 */
	public final static IntervalSound   crashHeavy = new IntervalSound(0.0f, 1.00f, "sound/sfx/crash_heavy.ogg", "sound/sfx/crash_heavy_3.ogg", "sound/sfx/crash_heavy_short1.ogg", "sound/sfx/crash_heavy_short2.ogg");
	public final static IntervalSound   crashLight = new IntervalSound(0.0f, 1.00f, "sound/sfx/crash_light.ogg", "sound/sfx/crash_light_2.ogg", "sound/sfx/crash_heavy_medium1.ogg");
	public final static IntervalSound   thunder = new IntervalSound(0.0f, 1.00f, "sound/sfx/thunder1.ogg", "sound/sfx/thunder2.ogg", "sound/sfx/thunder3.ogg", "sound/sfx/thunder4.ogg");
	public final static IntervalSound   score = new IntervalSound(0.0f, 1.00f, "sound/sfx/score.ogg");
	public final static IntervalSound   scoreSilent = new IntervalSound(0.0f, 1.00f, "sound/sfx/score_silent.ogg");
	/**
	 * This is the same object as scoreSilent, so both names share one timer and one set of slots.
	 */
	public final static IntervalSound   scoreSilentAlias = scoreSilent;
	public final static IntervalSound   unscore = new IntervalSound(0.0f, 1.00f, "sound/sfx/unscore.ogg");
	public final static IntervalSound   star1 = new IntervalSound(0.0f, 1.00f, "sound/sfx/star1.ogg");
	public final static IntervalSound   star2 = new IntervalSound(0.0f, 1.00f, "sound/sfx/star2.ogg");
	public final static IntervalSound   star3 = new IntervalSound(0.0f, 1.00f, "sound/sfx/star3.ogg");
	public final static IntervalSound   click = new IntervalSound(0.0f, 1.00f, "sound/sfx/click.ogg");
	public final static IntervalSound   plop = new IntervalSound(0.0f, 1.00f, "sound/sfx/plop.ogg");
	public final static IntervalSound   unplop = new IntervalSound(0.0f, 1.00f, "sound/sfx/unplop.ogg");

	public final static ContinuousSound siren = new ContinuousSound(1.0f, "sound/sfx/siren.ogg");
	public final static ContinuousSound trainCrossing = new ContinuousSound(1.0f, "sound/sfx/train_crossing.ogg");
	public final static ContinuousSound train = new ContinuousSound(1.0f, "sound/sfx/train.ogg");
	public final static ContinuousSound traffic = new ContinuousSound(1.0f, "sound/sfx/traffic.ogg");
	public final static ContinuousSound rain = new ContinuousSound(1.0f, "sound/sfx/rain.ogg");

	/**
	 * Each group declared above appears here once; only listed groups get their files loaded,
	 * stopped by stopEffects and updated each frame.
	 */
	private static final SoundGroup[] effects = {
			carHonk, truckHonk, crashHeavy, crashLight, score, scoreSilent,
			star1, star2, star3, siren, train, traffic, click, plop, unplop,
			trainCrossing, thunder, rain, unscore, trainHorn
	};

	/**
	 * stopAll stops only these, leaving interval sounds already started to finish.
	 */
	private static final ContinuousSound[] loopingEffects = {
			siren, train, traffic, trainCrossing, rain
	};

	private static final String[] musicTracks = {
			"sound/music/airport_lounge.ogg",
			"sound/music/awesome_call.ogg",
			"sound/music/dispersion_relation.ogg",
			"sound/music/george_street_shuffle.ogg",
			"sound/music/hep_cats.ogg",
			"sound/music/intractable.ogg",
			"sound/music/local_forecast.ogg",
			"sound/music/long_stroll.ogg",
			"sound/music/mining_by_moonlight.ogg",
			"sound/music/no_good_layabout.ogg",
			"sound/music/opportunity_walks.ogg",
			"sound/music/shades_of_spring.ogg",
			"sound/music/sidewalk_shade.ogg"
	};

	private Music music;
	private String currentTrack;
	private boolean soundEnabled = true;
	private boolean musicEnabled = true;
	/**
	 * Set on the first run of playMusic; setMusicEnabled(true) starts music only if playback was
	 * requested once before.
	 */
	private boolean musicStarted = false;
	/**
	 * Passed to loops as the gain argument, which ContinuousSound applies as pitch.
	 */
	private float volume = 1.0f;

	/**
	 * Releases the finished track and unloads its asset before playMusic picks a new one;
	 * currentTrack stays set so the next pick differs.
	 */
	private Music.OnCompletionListener musicListener = new Music.OnCompletionListener()
	{
		@Override
		public void onCompletion(Music music) {
			SoundManager.this.music.stop();
			SoundManager.this.music.dispose();
			SoundManager.this.music = null;
			assets.unload(currentTrack);
			playMusic();
		}
	};

	private final AssetManager assets = new AssetManager();

	private SoundManager() {
		soundEnabled = TrafficSettings.getInstance().getPreferences().getBoolean("sound", true);
		musicEnabled = TrafficSettings.getInstance().getPreferences().getBoolean("music", true);
		String[] names;
		for (int i = 0; i < effects.length; i++) {
			names = effects[i].getFileNames();
			for (int j = 0; j < names.length; j++) {
				assets.load(names[j], Sound.class);
			}
		}
		// Keep this order: every name is passed to assets.load before this single call, and assets.get
		// fetches them only afterwards.
		assets.finishLoading();
		for (int i = 0; i < effects.length; i++) {
			names = effects[i].getFileNames();
			for (int j = 0; j < names.length; j++) {
				effects[i].setSound(j, assets.get(names[j], Sound.class));
			}
		}
	}

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public void playMusic() {
		// The work runs later on the rendering thread, so musicStarted and any track change take
		// effect after this call returns.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				musicStarted = true;
				if (musicEnabled) {
					if (music == null) {
						// Pick a song.
						String track;
						// On the first pick currentTrack is null, so any track passes; later picks
						// repeat until they differ from the last track.
						do {
							track = musicTracks[(int)(Math.random() * musicTracks.length)];
						} while(track.equals(currentTrack));
						currentTrack = track;
						assets.load(currentTrack, Music.class);
						// Blocks until this track is loaded so assets.get can return it.
						assets.finishLoading();
						music = assets.get(currentTrack, Music.class);
						// Looping stays off so the completion listener fires and moves on to
						// another track.
						music.setLooping(false);
						music.setOnCompletionListener(musicListener);
						music.play();
					}
					else {
						// A track paused by stopAll or by disabling music resumes where it
						// stopped.
						music.play();
					}
				}
			}
		});
	}

	public void stopAll() {
		if (music != null) {
			music.pause();
		}
		for (int i = 0; i < loopingEffects.length; i++) {
			loopingEffects[i].stop();
		}
	}

	public void restartMusic() {
		if (music != null && musicEnabled) {
			music.pause();
			music.play();
		}
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
		if (!enabled) {
			// Disabling also stops every effect group, including running loops.
			stopEffects();
		}
		TrafficSettings.getInstance().getPreferences().put("sound", Boolean.valueOf(soundEnabled));
		TrafficSettings.getInstance().save();
	}

	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!musicEnabled) {
			if (music != null) {
				music.pause();
			}
		}
		else {
			// Enabling resumes music only if playMusic already ran once; otherwise playback waits
			// for the first playMusic call.
			if (musicStarted) {
				playMusic();
			}
		}
		TrafficSettings.getInstance().getPreferences().put("music", Boolean.valueOf(musicEnabled));
		TrafficSettings.getInstance().save();
	}

	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	public void playEffect(IntervalSound effect) {
		playGroup(effect, 1.0f);
	}

	public void playGroup(SoundGroup SoundGroup, float volume) {
		// A null group is ignored, and requests made while sound is disabled are dropped, not
		// queued.
		if (soundEnabled && SoundGroup != null) {
			SoundGroup.play(volume);
		}
	}

	public void playLoop(SoundGroup group, float volume) {
		if (soundEnabled) {
			// The manager volume goes along as the gain argument, while the requested volume
			// passes through the group's own clamping.
			group.playWithVolume(volume, this.volume);
		}
	}

	/** A loop, at the game's pitch: {@link #playLoop}. */
	public void play(ContinuousSound sound, float volume) {
		playLoop(sound, volume);
	}

	/** A single sound: {@link #playGroup}. */
	public void play(IntervalSound sound, float volume) {
		playGroup(sound, volume);
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void stopEffects() {
		// ContinuousSound.stop also resets its level and loop id, so a stopped loop starts again
		// on its next request.
		for (int i = 0; i < effects.length; i++) {
			effects[i].stop();
		}
	}

	public void updateEffects(float elapsed) {
		// While sound is disabled no group updates, so interval timers stay where they were.
		if (soundEnabled) {
			for (int i = 0; i < effects.length; i++) {
				effects[i].update(elapsed);
			}
		}
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void dispose() {
		if (music != null) {
			music.stop();
			music.dispose();
			music = null;
		}
		assets.clear();
		for (int i = 0; i < effects.length; i++) {
			effects[i].dispose();
		}
		assets.dispose();

		// Clearing the singleton lets the next getInstance build a new manager, which reloads the
		// files and refills the groups' slots through setSound.
		instance = null;
	}
}
