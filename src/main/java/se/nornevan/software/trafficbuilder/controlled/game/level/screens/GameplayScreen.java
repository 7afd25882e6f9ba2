/*
 * Runs the shared per-frame simulation for game modes. update checks and resets intersections
 * every 0.33 s, updates then applies the signals, steps each vehicle and mixes traffic sound from
 * vehicles near the view. It then ticks elements and particles, refreshes wait callouts every 0.25
 * s, re-sorts the map each second, and rebuilds the visible-vehicle list. draw advances positions,
 * drops finished vehicles and steps physics. Subclasses call checkCollisions, updateFadingObjects
 * and updateFloatingTexts; a collision turns vehicles into crash fades whose callouts follow them
 * until they are removed.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.controlled.sound.IntervalSound;
import se.nornevan.software.trafficbuilder.controlled.sound.ProximityVolume;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.widgets.CountdownLabel;
import se.nornevan.software.trafficbuilder.engine.particle.BaseParticle;
import se.nornevan.software.trafficbuilder.engine.pool.PoolManager;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.actors.Pedestrian2;
import se.nornevan.software.trafficbuilder.model.MutableBounds;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.trains.Consist;
import se.nornevan.software.trafficbuilder.vehicle2.DirectionalSmokingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.StoppableVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleActor;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleVisitor;
import se.nornevan.software.trafficbuilder.roadtype.TrafficSignal;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.ui.callout.Callout;
import se.nornevan.software.trafficbuilder.ui.callout.CalloutLayer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Base screen for game modes: steps vehicles, signals, particles and labels,
 * shows warning callouts for waiting traffic and handles crashes.
 */
public abstract class GameplayScreen extends InputHandler {

	/**
	 * Red at 20% alpha, tinting the warning callouts for waiting signals and stopped vehicles;
	 * crash callouts are set without it.
	 */
	private static final com.badlogic.gdx.graphics.Color HIGHLIGHT_COLOR = new com.badlogic.gdx.graphics.Color(1.0f, 0.0f, 0.0f, 0.2f);

	/**
	 * May stay null; each layout call checks it first, so callouts are still created and filled,
	 * but not laid out, until a subclass sets it.
	 */
	protected CalloutLayer calloutLayer;
	/** The map view and the game this screen plays, under the names the level screens use. */
	protected final MapView mapView;
	protected final GameContext world;

	/**
	 * Accumulators for the three update rates (0.33 s scanning, 0.25 s wait callouts, 1 s map
	 * sorting); each resets to zero rather than subtracting its period, so leftover time is
	 * dropped.
	 */
	private float tickTimer = 0f;
	private float slowTimer = 0f;
	private float secondTimer = 0f;

	/**
	 * Reused for every vehicle in updateVisibleEntities instead of allocating bounds per vehicle
	 * per frame.
	 */
	private final MutableBounds visibleBounds = new MutableBounds();

	/**
	 * If true, the traffic sounds follow how close moving vehicles are to the view.
	 */
	protected boolean scoringEnabled = true;

	/**
	 * Passes both arguments to the InputHandler parent and also keeps them as mapView and world.
	 */
	public GameplayScreen(MapView context, GameContext context2) {
		super(context, context2);
		this.mapView = context;
		this.world = context2;
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// The proximity volume gets this frame's projection and is reset before vehicles feed it;
		// it is applied at the end only when scoringEnabled is set.
		ProximityVolume.getInstance().setView(screen.getProjection());
		ProximityVolume.getInstance().resetVolume();

		tickTimer += delta;
		if (tickTimer >= 0.33f) {
			tickTimer = 0f;

			// Intersections are reset before vehicles scan ahead, so each scan starts from cleared
			// intersection state; removed vehicles don't scan.
			for (int i = 0; i < world.getIntersections().size(); i++) {
				Intersection inters = (Intersection) world.getIntersections().get(i);
				inters.reset();
			}

			for (int i = 0; i < world.getVehicles().size(); i++) {
				Vehicle v = (Vehicle) world.getVehicles().get(i);
				if (!v.isRemoved()) {
					v.scanAhead();
				}
			}
		}

		// Every signal is updated before any is applied, so the apply step sees all signals' new
		// state from the same frame.
		for (int i = 0; i < world.getSignalNodes().size(); i++) {
			TrafficNode n = (TrafficNode) world.getSignalNodes().get(i);
			Body2 sig = n.getSignal();
			sig.update(delta);
		}

		for (int i = 0; i < world.getSignalNodes().size(); i++) {
			TrafficNode n = (TrafficNode) world.getSignalNodes().get(i);
			Body2 sig = n.getSignal();
			sig.apply();
		}

		// Only the vehicle loop and the sound volumes are timed for the profiler.
		long start = System.currentTimeMillis();

		// Sound levels built up over the loop: v2Score sets the ambient volume, v3Score the train
		// sound, and longestWaitingTime the siren, where it holds the highest proximity of any
		// stoppable vehicle whose computeLaneRange returns true.
		float v2Score = 0f;
		float v3Score = 0f;
		float longestWaitingTime = 0f;

		for (int i = 0; i < world.getVehicles().size(); i++) {
			Vehicle v = (Vehicle) world.getVehicles().get(i);

			if (!v.isRemoved()) {
				v.updateVelocity();

				v.decide(delta);
				v.updateYield(delta);

				if (scoringEnabled) {
					// The type checks are ordered, so a vehicle matching several is scored by the
					// first branch only. Example: a VehicleActor at speed 100, proximity 0.5, zoom
					// 2 adds 100/200 × 0.5 × 0.05 × 2 = 0.05 to v2Score; a Consist at speed 200,
					// proximity 1, zoom 1 adds 1 to v3Score.
					if (v instanceof StoppableVehicle && ((StoppableVehicle) v).computeLaneRange()) {
						float relativeSpeed = computeProximity(v.getX(), v.getY());
						if (relativeSpeed > longestWaitingTime) {
							longestWaitingTime = relativeSpeed;
						}
					} else if (v instanceof Consist) {
						float speedFactor = v.getSpeed() / 200f;
						speedFactor *= computeProximity(v.getX(), v.getY());

						if (speedFactor > 0f) {
							v3Score += speedFactor * this.screen.getMapGroup().getZoom();
						}
					} else if (v instanceof VehicleActor) {
						float speedFactor = v.getSpeed() / 200f;
						speedFactor *= computeProximity(v.getX(), v.getY());

						if (speedFactor > 0f) {
							v2Score += speedFactor * 0.05f * this.screen.getMapGroup().getZoom();
						}
					}
				}
			}

			// tick runs for each vehicle, removed or not; the removed check guards only the
			// decision and scoring steps.
			v.tick(delta);
		}

		if (scoringEnabled) {
			this.world.getAmbientSound().setVolume(v2Score);

			SoundManager.getInstance().play(SoundManager.train, v3Score);
			SoundManager.getInstance().play(SoundManager.siren, longestWaitingTime);
		}

		long end = System.currentTimeMillis();

		TrafficSettings.getInstance().getProfiler().addUpdateTime(end - start);

		for (int i = 0; i < this.world.getElements().size(); i++) {
			Element el = (Element) this.world.getElements().get(i);
			el.tick(delta);
		}

		for (int i = 0; i < this.world.getParticles().size(); i++) {
			BaseParticle particle = (BaseParticle) this.world.getParticles().get(i);

			particle.tick(delta);

			// Dead particles are freed and removed in place; i is decremented so the element
			// shifted into slot i is not skipped.
			if (particle.isDead()) {
				particle.free();
				this.world.getParticles().remove(i);
				i--;
			}
		}

		this.slowTimer += delta;
		// every 0.25 of a second...
		if (slowTimer >= 0.25f) {
			this.slowTimer = 0f;

			// Passing 1 rather than the elapsed time keeps the thresholds in toWorldDistance fixed
			// at 18 and 33, whatever the frame rate.
			this.toWorldDistance(1f);
		}

		// every second, or when the world asks for it
		this.secondTimer += delta;
		// A dirty world forces an immediate sort, and the one-second timer restarts either way.
		if (this.secondTimer >= 1f || this.world.isDirty()) {
			this.secondTimer = 0f;

			this.screen.sortAndUpdate();
		}

		this.world.getScheduler().update(delta);

		// update theme effects
		Theme.getInstance().scroll(delta);

		if (scoringEnabled) {
			ProximityVolume.getInstance().apply();
		}

		// The visible list is rebuilt last, from positions after this frame's ticks.
		updateVisibleEntities();
	}

	/**
	 * The 80 is added to the world coordinates before projection and twice to the view size; the
	 * projected point is then tested against the padded width and height. Example: with a padded
	 * 960×760 view, a projection at (480, 380) gives 1, one at (720, 380) gives (1 − 240/480) × 1
	 * = 0.5, and one outside 0..960 or 0..760 gives 0.
	 */
	private float computeProximity(float x, float y) {
		// 1 at the centre of the padded view, falling to 0 at its edges and outside it.
		float offset = 80f;
		x += offset;
		y += offset;

		float width = this.screen.getViewWidth() + offset * 2f;
		float height = this.screen.getViewHeight() + offset * 2f;

		float rw = (width / 2f);
		float rh = (height / 2f);

		float x1 = this.screen.getProjection().toScreenX(x, y);
		float y1 = this.screen.getProjection().toScreenY(x, y);

		if (x1 < 0f || x1 > width || y1 < 0f || y1 > height) {
			return 0f;
		}

		float prox = (1f - (Math.abs(x1 - rw)) / rw)
				* (1f - (Math.abs(y1 - rh)) / rh);
		return prox;
	}

	/**
	 * Called from update with 1, giving a warning threshold of 18 and a full-warning span of 33 in
	 * the units of the wait and stopped times. Below 18 any callout is released; from 18 the
	 * callout fill is (time − 18)/33, e.g. 34.5 gives 0.5; above 51 the crash hook is called on
	 * every pass while the time stays there, and the fill keeps growing past 1.
	 */
	protected void toWorldDistance(float delta) {
		float roadWarn = 33f * delta;
		float vehicleWarn = 18f * delta;

		for (int i = 0; i < this.world.getSignalNodes().size(); i++) {
			TrafficNode node = (TrafficNode) this.world.getSignalNodes().get(i);

			Body2 b = node.getSignal();
			// Callouts are keyed by owner (signal body, vehicle or crash fade) in the world's map
			// and also held in its callout list; adding or releasing one must update both.
			Callout c = (Callout) this.world.getCalloutsByOwner().get(b);

			if (b.getWaitTime() > roadWarn + vehicleWarn) {
				onRoadCollision(node, b);
			}

			if (b.getWaitTime() >= vehicleWarn) {
				if (c == null) {
					com.badlogic.gdx.graphics.g2d.TextureRegion region;
					// Pedestrian waits get their own icon, chosen only when the callout is
					// created.
					if (b.getWaitingVehicle() instanceof Pedestrian2) {
						region = Theme.getInstance().pedestrianWarningIcon;
					} else {
						region = Theme.getInstance().warningIcon;
					}

					c = (Callout) PoolManager.getInstance().getEffectPool().obtain();
					c.setRegionWithColor(region, HIGHLIGHT_COLOR);
					c.setTargetBounds(node.x, node.y, 0f, 0f);

					this.world.addCallout(c);
					this.world.getCalloutsByOwner().put(b, c);

					// Signal callouts are laid out only when created, while vehicle callouts below
					// are retargeted and laid out on every pass.
					if (this.calloutLayer != null) {
						calloutLayer.layoutCallout(c, screen.getMapGroup(), screen.getProjection());
					}
				}

				float prev = c.getFill();
				float next = (b.getWaitTime() - vehicleWarn) / (roadWarn);

				// prev is read before setFill so the sound check can see which fill levels this
				// step crossed.
				maybePlayEffect(c.getX(), c.getY(), prev, next, effectTypeOfBody(b));

				c.setFill(next);
			} else {
				if (c != null) {
					this.world.getCalloutsByOwner().remove(b);
					this.world.getCallouts().remove(c);
					c.release();
				}
			}
		}

		// Braking vehicles out of view have their braking cleared only while no crash fade is
		// running.
		boolean allowedMovement = this.world.getCrashFades().isEmpty();

		for (int i = 0; i < this.world.getVehicles().size(); i++) {
			Vehicle v = (Vehicle) this.world.getVehicles().get(i);
			Callout c = (Callout) this.world.getCalloutsByOwner().get(v);
			// A vehicle builds a warning, or can reach onEntityCrashed, only while braking and
			// within the view with a margin of 30; otherwise its callout is released.
			boolean fullyInView = this.screen.getMapGroup().isInView(v, 30);

			if (v.isBraking() && fullyInView) {
				if (v.getStoppedTime() > roadWarn + vehicleWarn) {
					onEntityCrashed(v);
				}

				if (v.getStoppedTime() >= vehicleWarn) {
					if (c == null) {
						c = (Callout) PoolManager.getInstance().getEffectPool().obtain();
						c.setRegionWithColor(Theme.getInstance().warningIcon, HIGHLIGHT_COLOR);
						c.setTargetBounds(v.getPosition().x, v.getPosition().y, 0f, 0f);

						this.world.addCallout(c);
						this.world.getCalloutsByOwner().put(v, c);
					}

					float prev = c.getFill();
					float next = (v.getStoppedTime() - vehicleWarn) / roadWarn;

					maybePlayEffect(c.getX(), c.getY(), prev, next, effectTypeOf(v));

					c.setTargetBounds(v.getX(), v.getY(), 0f, 0f);
					c.setFill(next);

					if (this.calloutLayer != null) {
						calloutLayer.layoutCallout(c, screen.getMapGroup(), screen.getProjection());
					}
				} else {
					if (c != null) {
						this.world.getCalloutsByOwner().remove(v);
						this.world.getCallouts().remove(c);
						c.release();
					}
				}
			} else {
				if (c != null) {
					this.world.getCalloutsByOwner().remove(v);
					this.world.getCallouts().remove(c);
					c.release();
				}
			}

			if (v.isBraking() && allowedMovement) {
				if (!fullyInView) {
					v.clearBraking();
				}
			}
		}
	}

	private IntervalSound effectTypeOfBody(Body2 b) {
		return effectTypeOf(b.getWaitingVehicle());
	}

	/**
	 * The order decides the sound for types matching more than one check; anything else, including
	 * a null waiting vehicle, gets null and plays nothing.
	 */
	private IntervalSound effectTypeOf(Vehicle shape) {
		if (shape instanceof Consist) {
			return SoundManager.trainHorn;
		} else if (shape instanceof VehicleVisitor) {
			return SoundManager.truckHonk;
		} else if (shape instanceof DirectionalSmokingVehicle) {
			return SoundManager.carHonk;
		} else {
			return null;
		}
	}

	/**
	 * Plays the sound when the fill passes 0.4, 0.6 or 0.8 between prev and next, e.g. 0.35 to
	 * 0.45 passes 0.4. The early return means a single step passing several of these plays only
	 * one sound.
	 */
	private void maybePlayEffect(float x, float y, float prev, float next, IntervalSound resource) {
		if (resource != null) {
			if ((0.4f >= prev && 0.4f < next) ||
					(0.6f >= prev && 0.6f < next)) {
				SoundManager.getInstance().play(resource, computeProximity(x, y));
				return;
			}

			if (0.8f >= prev && 0.8f < next) {
				SoundManager.getInstance().play(resource, computeProximity(x, y));
			}
		}
	}

	/**
	 * Advances each crash fade. When its cycle completes, the crashed vehicle is finished and
	 * removed from the world's vehicles along with the fade and its callout, with i stepped back
	 * after the removal; until then the crash callout drains as 1 − progress and follows the
	 * vehicle.
	 */
	protected void updateFadingObjects(float delta) {
		for (int i = 0; i < this.world.getCrashFades().size(); i++) {
			TrafficSignal sig = (TrafficSignal) this.world.getCrashFades().get(i);
			sig.advance(delta);

			Callout c = (Callout) this.world.getCalloutsByOwner().get(sig);

			if (sig.isCycleComplete()) {
				if (c != null) {
					this.world.getCalloutsByOwner().remove(sig);
					this.world.getCallouts().remove(c);
					c.release();
				}

				sig.getLight().finish();
				this.world.getVehicles().remove(sig.getLight());
				this.world.getCrashFades().remove(i);
				i--;
			} else if (c != null) {
				c.setFill(1f - sig.getProgress());

				c.setTargetBounds(
						sig.getLight().getX(),
						sig.getLight().getY(),
						0f, 0f);

				if (this.calloutLayer != null) {
					calloutLayer.layoutCallout(c, this.screen.getMapGroup(), this.screen.getProjection());
				}
			}
		}
	}

	protected void updateFloatingTexts(float delta) {
		for (int i = 0; i < this.world.getLabels().size(); i++) {
			CountdownLabel label = (CountdownLabel) this.world.getLabels().get(i);
			label.tick(delta);

			if (label.isFinished()) {
				// The label is removed before its listener is notified, so the listener sees it
				// already gone from the world's labels.
				this.world.getLabels().remove(i);
				i--;

				label.notifyListener();
			}
		}
	}

	@Override
	public void draw(float delta) {
		super.draw(delta);

		for (int i = 0; i < this.world.getVehicles().size(); i++) {
			Vehicle v = (Vehicle) this.world.getVehicles().get(i);

			// Null entries are dropped here; finished vehicles reach onEntityRemoved while still
			// in the list, and are removed just after.
			if (v == null) {
				this.world.getVehicles().remove(i);
				i--;
				continue;
			}

			v.updatePosition(delta);

			if (v.isFinished()) {
				this.onEntityRemoved(v);
				this.world.getVehicles().remove(i);
				i--;
			}
		}

		// Physics steps after all vehicle positions for this frame are updated.
		PhysicsWorldHolder.getInstance().step(delta);
	}

	protected void updateVisibleEntities() {
		// Left and bottom edges are the map offsets turned into world units minus a 100 margin;
		// right and top are map size over zoom plus 200. Example: offset −400 at zoom 2 gives a
		// left edge of 200 − 100 = 100.
		float camXLeft = -this.screen.getMapGroup().getOffsetX() / this.screen.getMapGroup().getZoom() - 100f;
		float camYBottom = -this.screen.getMapGroup().getOffsetY() / this.screen.getMapGroup().getZoom() - 100f;

		float camXRight = this.screen.getMapGroup().getWidth() / this.screen.getMapGroup().getZoom() + 200f;
		float camYTop = this.screen.getMapGroup().getHeight() / this.screen.getMapGroup().getZoom() + 200f;

		this.world.getVisibleVehicles().clear();

		for (int i = 0; i < this.world.getVehicles().size(); i++) {
			Vehicle v = (Vehicle) this.world.getVehicles().get(i);
			// The bounds span the vehicle's rear and front positions.
			visibleBounds.setBoundsFromPoints(v.getPosition(), v.getFrontPosition());

			if (visibleBounds.overlaps(camXLeft, camYBottom, camXRight, camYTop)) {
				this.world.getVisibleVehicles().add(v);
			}
		}
	}

	/**
	 * Does nothing unless crashes are enabled in the AI package. It first tests every car in one
	 * queue of each collision intersection against every car in the other queue, skipping nulls,
	 * unready, removed and identical pairs. It then tests each ready vehicle against later
	 * vehicles in the list, so each pair is checked once.
	 */
	protected void checkCollisions(float delta) {
		if (this.world.getConfig().getAiPackage().isCrashEnabled()) {
			for (int i = 0; i < this.world.getCollisionIntersections().size(); i++) {
				Intersection inter = (Intersection) this.world.getCollisionIntersections().get(i);

				Vehicle[] cars = inter.getLinked(inter.getSecondDirection()).getSecondQueue();
				Vehicle[] cars2 = inter.getLinked(inter.getFirstDirection()).getFirstQueue();

				if (cars != null && cars2 != null) {
					for (int i2 = 0; i2 < cars.length; i2++) {
						for (int i3 = 0; i3 < cars2.length; i3++) {
							Vehicle v1 = cars[i2];
							Vehicle v2 = cars2[i3];

							if (v1 == null || !v1.isReady() || v1.isRemoved()) {
								continue;
							}

							if (v2 == null || !v2.isReady() || v2.isRemoved()) {
								continue;
							}

							if (v1 == v2) {
								continue;
							}

							if (v1.createSprite(false).overlaps(v2.createSprite(false))) {
								this.onCollision(v1, v2);
							}
						}
					}
				}
			}

			for (int i = 0; i < this.world.getVehicles().size(); i++) {
				Vehicle v = (Vehicle) this.world.getVehicles().get(i);

				if (v.isReady()) {
					for (int i2 = i + 1; i2 < this.world.getVehicles().size(); i2++) {
						Vehicle v2 = (Vehicle) this.world.getVehicles().get(i2);

						if (!v2.isReady()) {
							continue;
						}

						if (!v2.getRoute().canCollide(v.getRoute())) {
							continue;
						}

						// This pair test runs only when exactly one of the two vehicles is
						// removed; a lane difference under 2 means the same or an adjacent lane.
						if (v.isRemoved() ^ v2.isRemoved()) {
							if (Math.abs(v.getLane() - v2.getLane()) < 2) {
								if (v.createSprite(false).overlaps(v2.createSprite(false))) {
									this.onCollision(v, v2);
								}
							}
						}
					}

					// Followers are tested only on segments that report follower collisions, and
					// only when neither vehicle is removed.
					if (v.getCurrentSegment().hasFollowerCollisions()) {
						for (int i2 = 0; i2 < v.getFollowers().size(); i2++) {
							Vehicle v2 = (Vehicle) v.getFollowers().get(i2);

							if (!v2.isReady()) {
								continue;
							}

							if (!v2.getRoute().canCollide(v.getRoute())) {
								continue;
							}

							if (!v.isRemoved() && !v2.isRemoved()) {
								if (Math.abs(v.getLane() - v2.getLane()) < 2) {
									if (v.createSprite(false).overlaps(v2.createSprite(false))) {
										this.onCollision(v, v2);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	protected void onRoadCollision(TrafficNode node, Body2 shape) {
		// override
	}

	protected void onEntityCrashed(Vehicle v) {
		// override
	}

	protected void onEntityRemoved(Vehicle v) {
		// override
	}

	/**
	 * A combined speed above 40 in internalToKph units picks the heavy crash sound; the volume
	 * comes from the first vehicle's proximity. Both vehicles then become crash fades and are told
	 * about each other through onFollowerChange.
	 */
	protected void onCollision(Vehicle v, Vehicle v2) {
		if (GameUtils.internalToKph(v.getSpeed() + v2.getSpeed()) > 40d) {
			SoundManager.getInstance().play(SoundManager.crashHeavy, computeProximity(v.getX(), v.getY()));
		} else {
			SoundManager.getInstance().play(SoundManager.crashLight, computeProximity(v.getX(), v.getY()));
		}

		spawnEntity(v);
		spawnEntity(v2);

		v.onFollowerChange(v2);
		v2.onFollowerChange(v);
	}

	/**
	 * Does nothing for a vehicle that reports isRemoved. Otherwise it detaches the vehicle, wraps
	 * it in a pooled crash fade that updateFadingObjects later finishes, and, for routes that
	 * affect the score, keys a full crash callout to the fade rather than to the vehicle.
	 */
	protected void spawnEntity(Vehicle v) {
		if (!v.isRemoved()) {
			v.detach(this.world);

			TrafficSignal signal = (TrafficSignal) PoolManager.getInstance().getPrimaryPool().obtain();
			signal.setLight(v);
			this.world.getCrashFades().add(signal);

			if (v.getRoute().affectsScore()) {
				Callout flag = (Callout) PoolManager.getInstance().getEffectPool().obtain();
				flag.setRegion(Theme.getInstance().crashIcon);
				flag.setFill(1.0f);
				flag.setTargetBounds(v.getX(), v.getY(), 0f, 0f);

				this.world.getCalloutsByOwner().put(signal, flag);
				this.world.addCallout(flag);

				if (this.calloutLayer != null) {
					calloutLayer.layoutCallout(flag, this.screen.getMapGroup(), this.screen.getProjection());
				}
			}

			// With crash halt enabled, each signal not already halted is halted.
			if (TrafficSettings.getInstance().isCrashHaltEnabled()) {
				for (int i = 0; i < this.world.getSignalNodes().size(); i++) {
					Body2 sig = ((TrafficNode) this.world.getSignalNodes().get(i)).getSignal();

					if (!sig.isHalted()) {
						sig.halt();
					}
				}
			}
		}
	}

	/**
	 * Places the label at the vehicle's position rather than its front.
	 */
	protected void showLabelOn(Vehicle v, String text, com.badlogic.gdx.graphics.Color color, boolean signalsNotScore) {
		showLabel(v.getPosition().x, v.getPosition().y, text, color,
				signalsNotScore);
	}

	/**
	 * Takes a label from the body pool and adds it to the world's labels, where
	 * updateFloatingTexts ticks it; signalsNotScore picks which of the two sounds plays, at the
	 * label's proximity.
	 */
	protected void showLabel(float x, float y, String title,
			com.badlogic.gdx.graphics.Color textColor,
			boolean signalsNotScore) {
		CountdownLabel label = (CountdownLabel) PoolManager.getInstance()
				.getBodyPool().obtain();
		label.setText(title);
		label.setPosition(x, y);
		label.setLabelColor(textColor);

		SoundManager.getInstance().play(
				signalsNotScore ? SoundManager.scoreSilentAlias : SoundManager.unscore,
				computeProximity(x, y));

		this.world.getLabels().add(label);
	}

	@Override
	public boolean onTapped(float screenX, float screenY) {
		// Returning false reports taps as not handled by this screen.
		return false;
	}

	@Override
	public void onPan(float x, float y, float deltaX, float deltaY) {
		// override
	}

	public void resetStack2() {
		// for override
	}

}
