/*
 * Keeps a game clock in minutes and turns it into a sky colour from the season's ring of colour
 * keyframes. It also runs one active weather that tints that colour, plays sounds and spawns
 * pooled particles. reset sets the static season, finds the current keyframe again, starts the
 * weather and drops live particles. update then ticks the clock, the weather and the particles
 * each frame, and render draws the particles before the weather's overlay. The season, the
 * listener and the state held inside the Weather and Season constants are static or enum-held, so
 * every WeatherCycle instance shares them.
 */
package se.nornevan.software.trafficbuilder.vehicle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;

public class WeatherCycle implements RenderContext.Lighting {

	public interface WeatherListener {

		/**
		 * DYNAMIC calls this each time it picks its next weather, passing that pick, which is
		 * CLEAR whenever a non-clear spell is about to end.
		 */
		void onWeatherChanged(Weather currentWeather);
	}

	/**
	 * Static and shared by every instance: reset uses it in place of any requested weather except
	 * CLEAR.
	 */
	public static Weather             overrideWeather;
	/**
	 * Static, so a reset on one instance changes the season, and its dawn and dusk hours, for
	 * every instance.
	 */
	private static Season               season;
	private static WeatherListener      listener;

	/**
	 * Keyframe whose span holds the current hour; setTime walks to it and getSkyColor steps it
	 * forward.
	 */
	private ColorKeyframe currentState;
	/**
	 * The season's entry keyframe, its last one of the day, from which setTime starts each walk.
	 */
	private ColorKeyframe startState;

	private Weather                     weather;

	/**
	 * Seconds gathered toward the next spawn; each whole getTimeMax interval yields one particle.
	 */
	private float                       spawnAccumulator;
	/**
	 * Live particles in draw order; each also sits in the pool of the weather that made it, and is
	 * reused from there once finished.
	 */
	private final List<AbstractVehicle> particles;
	/**
	 * Total minutes, never wrapped; hour, minute and day are derived from it.
	 */
	private long                        minutes;
	/**
	 * Real seconds since the last clock tick; one game minute passes per third of a second.
	 */
	private float                       secondAccumulator;

	/**
	 * Stops only the clock; weather and particles keep updating.
	 */
	private boolean                     frozen;

	private Color skyColor;

	private final TrafficSettings       mapSettings;

	public WeatherCycle(long timeInMinutes, TrafficSettings mapSettings) {
		this.particles = new ArrayList<>();
		this.secondAccumulator = 0f;
		this.spawnAccumulator = 0f;
		this.skyColor = new Color(0f, 0f, 0f, 1f);
		this.mapSettings = mapSettings;
		this.frozen = false;

		// The list and mapSettings are assigned above because reset clears the list and passes
		// mapSettings to weather.start.
		reset(timeInMinutes, false, Weather.CLEAR, Season.SUMMER);
	}

	/** Same as {@link #reset}. */
	public void configure(long timeInMinutes, boolean freeze, Weather w, Season season) {
		reset(timeInMinutes, freeze, w, season);
	}

	/** Starts the given weather anew, keeping the time, the freeze and the season. */
	public void setWeather(Weather w) {
		reset(minutes, frozen, w, season);
	}

	public void reset(long timeInMinutes, boolean freeze, Weather w, Season season) {
		WeatherCycle.season = season;

		// startState has to be set before setTime, which walks the ring from it.
		startState = WeatherCycle.season.getLastTimeState();
		setTime(timeInMinutes);

		this.frozen = freeze;

		// CLEAR is always kept; any other request gives way to overrideWeather when set, so RAIN
		// with overrideWeather SNOW starts SNOW.
		weather = (w== Weather.CLEAR || overrideWeather == null) ? w : overrideWeather;
		// Weather constants are enum singletons, so the state that start resets in THUNDER and
		// DYNAMIC is shared by all instances.
		weather.start(this, mapSettings);

		// Live particles are taken out of every pool as well as the list, so they are dropped
		// rather than handed out again; finished particles left in a pool stay for reuse.
		for (Weather pooled : Weather.values()) {
			pooled.mPool.removeAll(particles);
		}
		particles.clear();
		spawnAccumulator = 0f;
	}

	/**
	 * Rain and thunder play their own loops in update, so the traffic loop is set here only for
	 * other weathers, scaled by getIntensity: under DYNAMIC, 0.3 of the way into rain, it plays at
	 * 0.7 times scale.
	 */
	public void playAmbience(float scale) {
		// Any exception from the sound system is swallowed, so a sound failure never reaches the
		// caller.
		try {
			if (weather != Weather.RAIN && weather != Weather.THUNDER) {
				SoundManager.getInstance().playLoop(SoundManager.traffic, scale * weather.getIntensity(1f));
			}
		} catch (Exception e) {
			// sound failures are ignored
		}
	}

	/** The level screens' name for {@link #playAmbience}: the traffic sound at this volume. */
	public void setVolume(float scale) {
		playAmbience(scale);
	}

	public Season getSeason() {
		return season;
	}

	/**
	 * At most one minute is added per call: a 1 s frame adds one minute and leaves 2/3 s, which
	 * later frames work off one minute each.
	 */
	public void update(float delta) {
		if (!frozen) {
			secondAccumulator += delta;
			if (secondAccumulator > 1 / 3f) {
				secondAccumulator -= 1 / 3f;
				advanceTime(1);
			}
		}
		weather.update(delta, 1.f, this);

		// A non-positive interval, as for CLEAR and FOG, turns spawning off. With RAIN's 0.02 s, a
		// 0.05 s frame spawns two particles and carries 0.01 s over.
		if (weather.getTimeMax() > 0) {
			spawnAccumulator += delta;

			int spawnedThisFrame = 0;
			while (spawnAccumulator >= weather.getTimeMax()) {
				spawnAccumulator -= weather.getTimeMax();
				particles.add(weather.acquireParticle());
				// Cap the number of particles spawned in a single frame
				if (++spawnedThisFrame > 30) {
					// The increment comes before the test, so up to 31 particles spawn per frame;
					// unspent time stays in the accumulator for later frames.
					break;
				}
			}
		}

		// The index only advances when nothing is removed, so the element shifted into slot i is
		// also updated.
		for (int i = 0; i < particles.size();) {
			particles.get(i).update(delta);
			if (particles.get(i).isFinished()) {
				particles.remove(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * The fraction handed to the weather's render is its own getBrightnessFactor(1): 1 for CLEAR
	 * and FOG, 0 at full RAIN, THUNDER or SNOW.
	 */
	public void render(Batch shapeRenderer, float brightnessFactor, RenderContext context, int width, int height, int offsetX, int offsetY) {
		float alphaFactor = weather.getBrightnessFactor(1.f);
		// Both tints are reset before the particles draw, because FOG's render leaves the context
		// colour at its fog alpha.
		shapeRenderer.setColor(Color.WHITE);
		context.resetColor();
		for (int i = 0; i < particles.size(); i++) {
			particles.get(i).draw(context);
		}
		// Drawn after the particles so an overlay such as fog covers them.
		weather.render(shapeRenderer, alphaFactor, context, width, height, offsetX, offsetY);
	}

	/**
	 * One node of a season's circular list of sky colours: getSkyColor blends from this colour at
	 * hour to next's colour over duration hours.
	 */
	private static class ColorKeyframe {

		private Color  color;
		private byte            blend;
		private int             hour;
		private int             duration;
		private ColorKeyframe   next;

		public ColorKeyframe(Color color, int hour, byte blend) {
			this.color = color;
			this.hour = hour;
			// blend is capped at 16, so 20 is stored as 16; smaller values, negatives included,
			// are kept.
			if (blend > 16) {
				this.blend = 16;
			} else {
				this.blend = blend;
			}
		}

		/**
		 * duration wraps past midnight: linking 18 to 6 gives 6 + 24 - 18 = 12. getSkyColor
		 * divides by it, so every node must be linked before use.
		 */
		public void linkTo(ColorKeyframe next) {
			this.next = next;
			if (next.hour < hour) {
				duration = next.hour + 24 - hour;
			} else {
				duration = next.hour - hour;
			}
		}
	}

	/**
	 * Only moves the clock; getSkyColor moves currentState forward one keyframe per call once the
	 * hour reaches the next keyframe's hour.
	 */
	public void advanceTime(long minutes) {
		this.minutes += minutes;
	}

	public long getTime() {
		return minutes;
	}

	public void setTime(long timeInMinutes) {
		this.minutes = timeInMinutes;
		currentState = startState;
		// h is the hour of the last keyframe passed; once next's hour is not above it, the walk
		// has wrapped past midnight. Summer at 10:00 visits 18, 6, 7 and 8, then stops because 15
		// >= 10. At exactly 6:00 it stops on 18, and getSkyColor then steps to 6.
		int h = 0;
		// Walk the keyframe ring up to the keyframe active at the current hour
		while (!(currentState.next.hour >= getHour() || currentState.next.hour <= h)) {
			h = currentState.next.hour;
			currentState = currentState.next;
		}
	}

	public int getMinute() {
		return minuteOf(minutes);
	}

	/**
	 * secondAccumulator times 3 adds the part of the current minute already elapsed, since a
	 * minute lasts 1/3 s: 0.1 s adds 0.3.
	 */
	public float getFractionalMinute() {
		return (minutes % 60) + secondAccumulator * 3f;
	}

	public int getHour() {
		return hourOf(minutes);
	}

	public float getHourOfDay() {
		return ((minutes / 60f) % 24);
	}

	/**
	 * 1530 minutes give 25 % 24 = 1. Java's remainder keeps the sign, so negative minutes give
	 * negative hours.
	 */
	public static int hourOf(long minutes) {
		return ((int) (minutes / 60 % 24));
	}

	public static int minuteOf(long minutes) {
		return ((int) (minutes % 60));
	}

	public static int dayOf(long minutes) {
		return ((int)(minutes / 1440));
	}

	public Color getSkyColor() {
		// The keyframe moves at most one step per call, and only when the whole hour equals the
		// next keyframe's hour.
		if (getHour() == currentState.next.hour) {
			currentState = currentState.next;
		}

		Color from = currentState.color;
		Color toColor = currentState.next.color;
		int dur = currentState.duration;

		// Summer at 17:30 blends the warm (1, 0.9, 0.73) of 17 toward night (0.3, 0.5, 0.7) at 18
		// with frac 0.5, giving (0.65, 0.7, 0.715). The overnight span runs from night colour to
		// night colour, so its result stays the night colour on both sides of midnight.
		float frac = (getHourOfDay() - currentState.hour) / dur;
		skyColor.r = from.r + (toColor.r - from.r) * frac;
		skyColor.g = from.g + (toColor.g - from.g) * frac;
		skyColor.b = from.b + (toColor.b - from.b) * frac;

		// The weather edits the colour in place; CLEAR and FOG leave it as it is.
		weather.applyTint(skyColor, 1.f);

		// The same Color object is overwritten and returned on every call; only r, g and b change.
		return skyColor;
	}

	/* The names the map view uses: the clock in minutes, the ambient light, and the drawing of the weather. */

	public long getTimer() {
		return getTime();
	}

	public void setTimer(long timeInMinutes) {
		setTime(timeInMinutes);
	}

	public Color getAmbientColor() {
		return getSkyColor();
	}

	public void renderLighting(Batch shapeRenderer, float brightnessFactor, RenderContext context, int width, int height, int offsetX, int offsetY) {
		render(shapeRenderer, brightnessFactor, context, width, height, offsetX, offsetY);
	}

	/**
	 * Strict bounds: summer is daytime only after 6.0 and before 18.0.
	 */
	public boolean isDaytime() {
		float hourOfDay = getHourOfDay();
		WeatherCycle.Season s = getSeason();
		return hourOfDay > s.getDawn() && hourOfDay < s.getDusk();
	}

	/**
	 * Within one hour either side of dawn, exclusive: 5.0 to 7.0 in summer.
	 */
	public boolean isDawn() {
		float hourOfDay = getHourOfDay();
		WeatherCycle.Season s = getSeason();
		return (hourOfDay > s.getDawn() - 1) && (hourOfDay < s.getDawn() + 1);
	}

	public boolean isDusk() {
		float hourOfDay = getHourOfDay();
		WeatherCycle.Season s = getSeason();
		return (hourOfDay > s.getDusk() - 1) && (hourOfDay < s.getDusk() + 1);
	}

	public static long toMinutes(int hours, int minutes) {
		// Computed in int, then widened: (7, 30) gives 450.
		return hours * 60 + minutes * 1;
	}

	/**
	 * Weather types, their sky tint, sounds and the particles they spawn.
	 */
	public enum Weather {

		/**
		 * Its -1 interval means no particles. The 80 s maximum makes DYNAMIC clear spells last 20
		 * to 100 s before replay-speed scaling.
		 */
		CLEAR(-1) {
			@Override
			AbstractVehicle createParticle() {
				return null;
			}

			@Override
			float getMaxDuration() {
				return 80f;
			}
		},
		/**
		 * Spawns every 0.02 s and runs a flash cycle: mThunderTick counts up to mThunderMax, and
		 * mCurrentThunder tells whether a flash is running.
		 */
		THUNDER(0.02f) {
			private boolean mCurrentThunder = true;
			private float   mThunderTick;
			private float   mThunderMax;

			{
				mThunderTick = 0f;
				mThunderMax = 0f;
			}

			@Override
			AbstractVehicle createParticle() {
				return new CarVehicle();
			}

			@Override
			void applyTint(Color c, float part) {
				// During the first 0.2 s of a flash, each channel moves toward white by part, so
				// part 0.5 lifts r from 0.4 to 0.7.
				if (mCurrentThunder && mThunderTick < 0.2f) {
					c.r += (1f - c.r) * part;
					c.g += (1f - c.g) * part;
					c.b += (1f - c.b) * part;
				} else {
					// At part 1, each of r, g and b moves halfway toward 0.16, 0.4 and 0.6. For
					// example, r = 1 becomes 0.58.
					float f = 1f - 0.5f * part;
					c.r = 0.16f + (c.r - 0.16f) * f;
					c.g = 0.4f + (c.g - 0.4f) * f;
					c.b = 0.6f + (c.b - 0.6f) * f;
				}
			}

			@Override
			void start(WeatherCycle cycle, TrafficSettings tramLines) {
				// Ends any flash and waits 3 to 23 s for the next one; the settings argument is
				// not read, which is why update passes null.
				mCurrentThunder = false;
				mThunderMax = 3f + ((float) Math.random() * 20f);
			}

			@Override
			void update(float delta, float part, WeatherCycle cycle) {
				mThunderTick += delta;
				// After a flash of 0.5 to 3 s, start picks a new wait and thunder plays; after a
				// wait, a flash begins. The tick restarts either way.
				if (mThunderTick > mThunderMax) {
					if (mCurrentThunder) {
						start(cycle, null);
						SoundManager.getInstance().playLoop(SoundManager.thunder, part);
					} else {
						mThunderMax = 0.5f + ((float) Math.random() * 2.5f);
						mCurrentThunder = true;
					}
					mThunderTick = 0;
				}
				SoundManager.getInstance().playLoop(SoundManager.rain, part);
			}

			@Override
			float getMaxDuration() {
				// Half the 60 s default, so DYNAMIC thunder spells last 20 to 50 s.
				return super.getMaxDuration() / 2f;
			}

			@Override
			float getIntensity(float delta) {
				return 1f - delta;
			}

			@Override
			float getBrightnessFactor(float part) {
				return 1f - part;
			}

			@Override
			public float getUmbrellaProbability() {
				return 0.75f;
			}
		},
		RAIN(0.02f) {
			@Override
			AbstractVehicle createParticle() {
				return new CarVehicle();
			}

			@Override
			void applyTint(Color c, float part) {
				// f falls from 1 to 0.5 as part grows; at part 0.5, f is 0.75 and r = 1 becomes
				// 0.16 + 0.84 * 0.75 = 0.79.
				float f = 1f - 0.5f * part;
				c.r = 0.16f + (c.r - 0.16f) * f;
				c.g = 0.4f + (c.g - 0.4f) * f;
				c.b = 0.6f + (c.b - 0.6f) * f;
			}

			@Override
			void update(float delta, float part, WeatherCycle cycle) {
				SoundManager.getInstance().playLoop(SoundManager.rain, part);
			}

			@Override
			float getIntensity(float delta) {
				// Traffic fades out as rain fades in: 0.25 of the way in leaves 0.75.
				return 1f - delta;
			}

			@Override
			float getBrightnessFactor(float part) {
				return 1f - part;
			}

			@Override
			public float getUmbrellaProbability() {
				return 0.4f;
			}
		},
		/**
		 * One particle every 0.07 s, with RAIN's tint and brightness, but no sound and full
		 * traffic intensity.
		 */
		SNOW(0.07f) {
			@Override
			AbstractVehicle createParticle() {
				return new MarkerVehicle();
			}

			@Override
			void applyTint(Color c, float part) {
				float f = 1f - 0.5f * part;
				c.r = 0.16f + (c.r - 0.16f) * f;
				c.g = 0.4f + (c.g - 0.4f) * f;
				c.b = 0.6f + (c.b - 0.6f) * f;
			}

			@Override
			float getBrightnessFactor(float delta) {
				return 1f - delta;
			}
		},
		FOG(-1) {
			TextureRegion mTr = new TextureRegion();

			@Override
			void render(Batch shapeRenderer, float fraction, RenderContext context, int width, int height, int offsetX, int offsetY) {
				// Java's % keeps the sign, so negative offsets are moved into 0 to 1: offsetX -100
				// on a 400 wide view gives -0.25, then 0.75.
				float blockU = (offsetX % width) / ((float) width);
				if (blockU < 0)
					blockU += 1f;

				float blockV = (offsetY % height) / ((float) height);
				if (blockV < 0)
					blockV += 1f;

				// Sets the texture, then a window one region wide, shifted by blockU and blockV of
				// the region's size, so the fog scrolls with the offset.
				mTr.setRegion(Theme.getInstance().fogRegion.getTexture());

				float wU = Theme.getInstance().fogRegion.getU2() - Theme.getInstance().fogRegion.getU();
				float wV = Theme.getInstance().fogRegion.getV2() - Theme.getInstance().fogRegion.getV();

				float centerU = Theme.getInstance().fogRegion.getU() + (wU * blockU);
				float centerV = Theme.getInstance().fogRegion.getV() + (wV * blockV);
				float hwU = Theme.getInstance().fogRegion.getU2() + (wU * blockU);
				float hwV = Theme.getInstance().fogRegion.getV2() + (wV * blockV);
				mTr.setRegion(centerU, centerV, hwU, hwV);
				context.setColor(1f, 1f, 1f, fraction);
				shapeRenderer.draw(mTr, 0, 0, width, height);
			}

			@Override
			AbstractVehicle createParticle() {
				return null;
			}
		},
		/**
		 * mNextWeather is null during a steady spell of mCurrentWeather. Otherwise a fade of
		 * mWeatherMax seconds is running, either into a non-clear mNextWeather or out of
		 * mCurrentWeather toward CLEAR.
		 */
		DYNAMIC(-1) {
			private Weather     mCurrentWeather;
			private Weather     mNextWeather;
			// The weather whose update, intensity and brightness are used this frame, at strength
			// mRainPercentage.
			private Weather     mRain;
			private float       mRainPercentage;
			private TrafficSettings mMapSettings;
			private float       mWeatherTick    = 0f;
			private float       mWeatherMax     = 0f;

			@Override
			void start(WeatherCycle cycle, TrafficSettings settings) {
				// Starts clear with a forced roll; the settings are kept to scale later spells by
				// replay speed.
				mMapSettings = settings;
				mCurrentWeather = CLEAR;
				mRain = CLEAR;
				mRainPercentage = 1f;
				rollNext(true, cycle);
				mWeatherTick = 0f;
			}

			@Override
			AbstractVehicle acquireParticle() {
				// Takes particles from the weather fading in, or else from mCurrentWeather.
				if (mNextWeather != null) {
					if (mNextWeather == CLEAR) {
						return mCurrentWeather.acquireParticle();
					} else {
						return mNextWeather.acquireParticle();
					}
				} else {
					return mCurrentWeather.acquireParticle();
				}
			}

			// Fading out, the interval grows by tick/100, so RAIN at tick 5 spawns every 0.07 s.
			// Fading in, it shrinks to the target's own interval: from 0.12 to 0.02 s for RAIN
			// over 10 s.
			@Override
			float getTimeMax() {
				if (mNextWeather != null) {
					if (mNextWeather == CLEAR) {
						return mCurrentWeather.getTimeMax() + mWeatherTick / 100f;
					} else {
						return mNextWeather.getTimeMax() + (mWeatherMax - mWeatherTick) / 100f;
					}
				} else {
					return mCurrentWeather.getTimeMax();
				}
			}

			// Tint strength follows the fade: it falls from 1 to 0 going out, rises from 0 to 1
			// coming in, and is 1 during a steady spell.
			@Override
			void applyTint(Color color, float part) {
				if (mNextWeather != null) {
					if (mNextWeather == CLEAR) {
						float f = 1f - (mWeatherTick / mWeatherMax);
						mCurrentWeather.applyTint(color, f);
					} else {
						float f = (mWeatherTick / mWeatherMax);
						mNextWeather.applyTint(color, f);
					}
				} else {
					mCurrentWeather.applyTint(color, 1f);
				}
			}

			// Same ratios, clamped to 0..1; a steady spell passes the caller's fraction through.
			@Override
			void render(Batch shapeRenderer, float fraction, RenderContext context, int width, int height, int offsetX, int offsetY) {
				if (mNextWeather != null) {
					if (mNextWeather == CLEAR) {
						float f = Math.max(1f - (mWeatherTick / mWeatherMax), 0f);
						mCurrentWeather.render(shapeRenderer, f, context, width, height, offsetX, offsetY);
					} else {
						float f = Math.min(mWeatherTick / mWeatherMax, 1f);
						mNextWeather.render(shapeRenderer, f, context, width, height, offsetX, offsetY);
					}
				} else {
					mCurrentWeather.render(shapeRenderer, fraction, context, width, height, offsetX, offsetY);
				}
			}

			@Override
			void update(float delta, float part, WeatherCycle cycle) {
				// Clamping keeps the fade ratios at most 1.
				mWeatherTick += delta;
				if (mWeatherTick > mWeatherMax) {
					mWeatherTick = mWeatherMax;
				}
				// Fading into RAIN over 8 s, at tick 2 mRainPercentage is 0.25, so the rain loop
				// plays at 0.25 and intensity and brightness are 0.75.
				if (mNextWeather != null) {
					if (mNextWeather == CLEAR) {
						mRain = mCurrentWeather;
						mRainPercentage = 1f - (mWeatherTick / mWeatherMax);
					} else {
						mRain = mNextWeather;
						mRainPercentage = (mWeatherTick / mWeatherMax);
					}
				} else {
					mRain = mCurrentWeather;
					mRainPercentage = part;
				}

				mRain.update(delta, mRainPercentage, cycle);
				if (mWeatherTick >= mWeatherMax) {

					// When a steady spell ends, a fade is rolled. When a fade ends, mNextWeather
					// becomes current for 20 s plus up to getMaxDuration seconds.
					if (mNextWeather == null) {
						rollNext(false, cycle);
					} else {
						mCurrentWeather = mNextWeather;
						mNextWeather = null;
						mWeatherMax = (float) (20 + Math.random() * mCurrentWeather.getMaxDuration());
						// At or below 0.01, rain and thunder end on the next update and clear
						// lasts forever; at or above 1.99 it is the reverse. In between, rain and
						// thunder scale by the speed and clear by 2 minus it: at 1.5, 50 s becomes
						// 75 s and 25 s. SNOW and FOG are not scaled.
						if (mMapSettings.getReplaySpeed() <= 0.01f) {
							if (mCurrentWeather == RAIN || mCurrentWeather == THUNDER) {
								mWeatherMax = 0f;
							} else if (mCurrentWeather == CLEAR) {
								mWeatherMax = Float.MAX_VALUE;
							}
						} else if (mMapSettings.getReplaySpeed() >= 1.99f) {
							if (mCurrentWeather == RAIN || mCurrentWeather == THUNDER) {
								mWeatherMax = Float.MAX_VALUE;
							} else if (mCurrentWeather == CLEAR) {
								mWeatherMax = 0f;
							}
						} else {
							if (mCurrentWeather == RAIN || mCurrentWeather == THUNDER) {
								mWeatherMax *= mMapSettings.getReplaySpeed();
							} else if (mCurrentWeather == CLEAR) {
								mWeatherMax *= (2f - mMapSettings.getReplaySpeed());
							}
						}
					}
					mWeatherTick = 0f;
				}
			}

			private void rollNext(boolean forceNext, WeatherCycle cycle) {
				// Reads as (forced and a 35% draw) or (not forced and currently CLEAR): clear is
				// always followed by a non-clear pick, and anything else is followed by CLEAR.
				if ((forceNext && Math.random() > 0.65) || !forceNext && mCurrentWeather == Weather.CLEAR) {
					// Winter always brings snow. Otherwise FOG takes a wider range of the sample
					// near dawn or dusk (above 0.6) than at other hours (above 0.9).
					if (WeatherCycle.season == Season.WINTER) {
						mNextWeather = SNOW;
					} else {
						float f = GameUtils.nextFirstSample();
						if (cycle.isDusk() || cycle.isDawn()) {
							if (f > 0.6f) {
								mNextWeather = Weather.FOG;
							} else if (f > 0.4f) {
								mNextWeather = Weather.THUNDER;
							} else {
								mNextWeather = Weather.RAIN;
							}
						} else {
							if (f > 0.9f) {
								mNextWeather = Weather.FOG;
							} else if (f > 0.6f) {
								mNextWeather = Weather.THUNDER;
							} else {
								mNextWeather = Weather.RAIN;
							}
						}
					}
				} else {
					mNextWeather = Weather.CLEAR;
				}
				if (listener != null) {
					listener.onWeatherChanged(mNextWeather);
				}
				// Every fade lasts 6 to 12 s.
				mWeatherMax = (float) (6 + Math.random() * 6);
			}

			@Override
			float getIntensity(float delta) {
				return mRain.getIntensity(mRainPercentage);
			}

			@Override
			public float getUmbrellaProbability() {
				if (mNextWeather != null) {
					return mNextWeather.getUmbrellaProbability();
				} else {
					return mCurrentWeather.getUmbrellaProbability();
				}
			}

			@Override
			float getBrightnessFactor(float delta) {
				return mRain.getBrightnessFactor(mRainPercentage);
			}

			@Override
			AbstractVehicle createParticle() {
				return null;
			}
		};

		/**
		 * Every particle this weather has created, live or finished.
		 */
		protected List<AbstractVehicle> mPool;
		/**
		 * Slot last handed out; the next search starts after it.
		 */
		protected int                 mPoolP;
		protected float               mTimeMax;

		Weather(float timeMax) {
			mPool = new ArrayList<>();
			mTimeMax = timeMax;
			mPoolP = 0;
		}

		float getTimeMax() {
			return mTimeMax;
		}

		AbstractVehicle acquireParticle() {
			AbstractVehicle p = null;
			// One lap round the pool from the slot after mPoolP, taking the first finished
			// particle. With an empty pool the loop never runs, so there is no modulo by zero.
			for (int i = 1; i < mPool.size() + 1; i++) {
				int q = (mPoolP + i) % mPool.size();
				if (mPool.get(q).isFinished()) {
					mPoolP = q;
					p = mPool.get(q);
					break;
				}
			}
			if (p == null) {
				p = createParticle();
				mPool.add(p);
			}
			// A random direction, passed as degrees plus its cosine and sine: pi/2 gives 90, 0, 1.
			float angle = (float)(Math.random() * 2 * (float) Math.PI);
			p.setup((float) (angle * 180f / Math.PI), (float) Math.cos(angle), (float) Math.sin(angle));
			return p;
		}

		public void clearPool() {
			mPool.clear();
		}

		abstract AbstractVehicle createParticle();

		float getIntensity(float delta) {
			return 1f;
		}

		void update(float delta, float part, WeatherCycle cycle) {
		}

		void applyTint(Color color, float part) {
		}

		void render(Batch shapeRenderer, float fraction, RenderContext context, int width, int height, int offsetX, int offsetY) {
		}

		void start(WeatherCycle cycle, TrafficSettings tramLines) {
		}

		float getBrightnessFactor(float part) {
			return part;
		}

		float getMaxDuration() {
			return 60f;
		}

		public float getUmbrellaProbability() {
			return 0.f;
		}
	}
	/**
	 * Seasons with their dawn and dusk hours and sky colour keyframes.
	 */
	public enum Season {

		/**
		 * Dawn 6, dusk 18. The sky is night colour until 6, white from 7 to 16, warm at 17, and
		 * night again at 18.
		 */
		SUMMER(6, 18) {
			@Override
			ColorKeyframe buildTimeStates() {
				ColorKeyframe k1 = new ColorKeyframe(nightColor, 6, (byte) 4);
				ColorKeyframe k2 = new ColorKeyframe(skyColor, 7, (byte) 10);
				ColorKeyframe k3 = new ColorKeyframe(skyColor, 8, (byte) 16);
				ColorKeyframe k4 = new ColorKeyframe(skyColor, 15, (byte) 16);
				ColorKeyframe k5 = new ColorKeyframe(skyColor, 16, (byte) 11);
				ColorKeyframe k6 = new ColorKeyframe(new Color(1f, 0.9f, 0.73f, 1f), 17, (byte) 7);
				ColorKeyframe k7 = new ColorKeyframe(nightColor, 18, (byte) 4);
				k1.linkTo(k2);
				k2.linkTo(k3);
				k3.linkTo(k4);
				k4.linkTo(k5);
				k5.linkTo(k6);
				k6.linkTo(k7);
				k7.linkTo(k1);
				return k7;
			}
		},
		/**
		 * Dawn 7, dusk 19. The sky is night colour until 6, white from 8 to 17, warm at 18, and
		 * night from 20.
		 */
		WINTER(7, 19) {

			@Override
			ColorKeyframe buildTimeStates() {
				ColorKeyframe k1 = new ColorKeyframe(nightColor, 6, (byte) 4);
				ColorKeyframe k2 = new ColorKeyframe(skyColor, 8, (byte) 10);
				ColorKeyframe k3 = new ColorKeyframe(skyColor, 9, (byte) 16);
				ColorKeyframe k4 = new ColorKeyframe(skyColor, 16, (byte) 16);
				ColorKeyframe k5 = new ColorKeyframe(skyColor, 17, (byte) 11);
				ColorKeyframe k6 = new ColorKeyframe(new Color(1f, 0.9f, 0.73f, 1f), 18, (byte) 7);
				ColorKeyframe k7 = new ColorKeyframe(nightColor, 20, (byte) 4);
				k1.linkTo(k2);
				k2.linkTo(k3);
				k3.linkTo(k4);
				k4.linkTo(k5);
				k5.linkTo(k6);
				k6.linkTo(k7);
				k7.linkTo(k1);
				return k7;
			}
		};

		private static final Color  skyColor       = new Color(1f, 1f, 1f, 1f);
		private static final Color  nightColor     = new Color(0.3f, 0.5f, 0.7f, 1f);

		/**
		 * Built once per season and shared by every WeatherCycle.
		 */
		private              ColorKeyframe mLastState;
		private              int           mDawn;
		private              int           mDusk;

		Season(int dawn, int dusk) {
			mDawn = dawn;
			mDusk = dusk;
		}

		public ColorKeyframe getLastTimeState() {
			// Built lazily because enum constants are created before the enum's static colours are
			// set, so building in the constructor would see them as null.
			if (mLastState == null) {
				mLastState = buildTimeStates();
			}
			return mLastState;
		}

		abstract ColorKeyframe buildTimeStates();

		public int getDawn() {
			return mDawn;
		}

		public int getDusk() {
			return mDusk;
		}
	}
}
