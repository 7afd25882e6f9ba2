/*
 * Runs a scripted breakdown event on one chosen stretch of road as an integer state machine.
 * start() collects candidate nodes, reset() picks one at random and arms the event, and observers
 * attached in setState(2) detect a qualifying car, which is then slowed to a stop, left idling,
 * and either driven off or pulled onto a spawned tow truck. onUpdate advances the timed states,
 * while observer callbacks drive the rest. Reservations in the shared EventContext, the speed
 * limits, the lane signals and the observers are taken in setState(2) or the candidate callback
 * and released in setState(12).
 */
package se.nornevan.software.trafficbuilder.controlled.behavior.breakdown;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.behavior.EventContext;
import se.nornevan.software.trafficbuilder.controlled.behavior.LaneChangeEvent;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.roadtype.NullVehicleObserver;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleObserver;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.RouteCursor;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.model.road.route.RouteList;
import se.nornevan.software.trafficbuilder.routing.cache.WeightMatrix;
import se.nornevan.software.trafficbuilder.vehicle2.DirectionalSmokingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.vehicle2.SignalingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.TowingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.VehicleBase;

public class BreakdownScenario extends LaneChangeEvent {

	/**
	 * Static scratch vector shared by every instance; it is used only within one case-9 update, so
	 * nothing is carried between frames.
	 */
	private final static Vector2 tmpVector = new Vector2();
	/**
	 * Crawl speed of 20 km/h in internal units, written as the speed limit on the entry, first and
	 * second roads while the event is active.
	 */
	private final static int spacing = (int) GameUtils.kphToInternal(20);

	private final EventContext laneReservations;
	private final GameContext simulation;
	private final boolean autoRecover;
	private float duration;
	private float elapsed6;

	private VehicleBase brokenVehicle;
	private boolean towForward;
	private int savedSpeedOne, savedSpeedTwo;
	/**
	 * Starts at 12, the end state, so isComplete() is true until reset() arms the event.
	 */
	private int state = 12;

	private final List<VehicleBase> breakdownCandidates = new ArrayList<VehicleBase>();
	private final VehicleTypeWeight trafficFilter = new VehicleTypeWeight(VehicleType.NORMAL_TRAFFIC);
	/**
	 * Signals taken from the sibling roads of the entry road, in outgoing order; restoreLanes()
	 * relies on that same order to put them back.
	 */
	private List<WeightMatrix> savedLanes = new ArrayList<WeightMatrix>();

	private final VehicleTracker brokenSlot = new VehicleTracker();
	private final VehicleTracker towSlot = new VehicleTracker();

	private final VehicleObserver towListener = new NullVehicleObserver() {

		@Override
		public void enter(Vehicle vehicle) {
			// The tow truck reaching the chosen node moves the event to 8, where both vehicles are
			// held.
			if (vehicle == towSlot.getVehicle()) {
				BreakdownScenario.this.setState(8);
			}
		}

		@Override
		public boolean contains(Vehicle vehicle) {
			// While the truck is being aligned (8 or 9), every other vehicle at this node is
			// reported as contained.
			return vehicle != towSlot.getVehicle() && (BreakdownScenario.this.state == 8 || BreakdownScenario.this.state == 9);
		}

	};

	private final VehicleObserver brokenListener = new NullVehicleObserver() {

		@Override
		public void enter(Vehicle vehicle) {
			if (vehicle == brokenSlot.getVehicle()) {
				brokenSlot.getVehicle().setAlive(true);
			}
		}

		@Override
		public void exit(Vehicle vehicle) {
			// Leaving the stop node is only meaningful while slowing down (3); it starts the idle
			// phase.
			if (vehicle == brokenSlot.getVehicle() && BreakdownScenario.this.state == 3) {
				BreakdownScenario.this.setState(4);
			}
		}

		@Override
		public boolean contains(Vehicle vehicle) {
			return BreakdownScenario.this.state != 11 && BreakdownScenario.this.state != 10 && BreakdownScenario.this.state != 12;
		}

	};

	private final VehicleObserver towRoadListener = new NullVehicleObserver() {

		@Override
		public void enter(Vehicle vehicle) {
			// Reached only when no tow was used: a car that resumes driving after state 10 and
			// arrives at the end of the second road finishes the event through the tow-and-fade
			// state 11.
			if (vehicle == brokenSlot.getVehicle() && BreakdownScenario.this.state == 10) {
				BreakdownScenario.this.setState(11);
			}
		}

		@Override
		public boolean contains(Vehicle vehicle) {
			return vehicle == towSlot.getVehicle() && BreakdownScenario.this.state != 11 && BreakdownScenario.this.state != 12;
		}

		@Override
		public void exit(Vehicle vehicle) {
			// The truck leaving the second road's end while holding (8) starts the pull-in of
			// state 9.
			if (vehicle == towSlot.getVehicle() && BreakdownScenario.this.state == 8) {
				BreakdownScenario.this.setState(9);
			}
		}

	};

	private final VehicleObserver candidateListener = new NullVehicleObserver() {

		@Override
		public void enter(Vehicle vehicle) {
			// Only the first car to qualify while waiting (2) is taken; later arrivals are ignored
			// once the slot is filled.
			if (brokenSlot.getVehicle() == null && vehicle != null && BreakdownScenario.this.state == 2) {

				if (vehicle.getRoute() == VehicleType.CAR && vehicle instanceof DirectionalSmokingVehicle && (vehicle.getSegmentAt(1) == BreakdownScenario.this.getFirstRoad())) {

					LaneSequence route = vehicle.getRoad();
					if (route instanceof RouteCursor) {

						// only proceed if normal traffic can continue past the event from this lane

						boolean traffic = false;
						RouteCursor cursor = (RouteCursor) route;
						int x = cursor.getLaneIndex();
						WeightMatrix tur;

						// The check succeeds if any road after the second road's end has no signal
						// or gives normal traffic a positive weight for this car's lane index. For
						// example, lane index 1 with a weight of 0 everywhere leaves traffic
						// false, so the car is not chosen.
						for (int i = 0, incoming = BreakdownScenario.this.getSecondRoad().getEnd().getOutgoingCount(); i < incoming; i++) {
							tur = BreakdownScenario.this.getSecondRoad().getEnd().getOutgoing(i).getTarget().getParentRoad().getSignal();

							if (tur == null || tur.getWeight(x, VehicleType.NORMAL_TRAFFIC) > 0) {
								traffic = true;
								break;
							}
						}

						if (traffic) {
							// Every sibling road leaving the first road's start is closed with an
							// empty signal, so following traffic is kept on the entry road; the
							// previous signals are saved for restoreLanes().
							BreakdownScenario.this.savedLanes.clear();
							for (int i = 0; i < BreakdownScenario.this.getFirstRoad().getStart().getOutgoingCount(); i++) {
								final Road road = BreakdownScenario.this.getFirstRoad().getStart().getOutgoing(i).getTarget().getParentRoad();
								if (road != BreakdownScenario.this.getEntryRoad()) {
									BreakdownScenario.this.savedLanes.add(road.getSignal());
									road.setState(WeightMatrix.EMPTY);
								}
							}
							BreakdownScenario.this.getEntryRoad().setFilter(trafficFilter);
							BreakdownScenario.this.getExitRoad().setFilter(trafficFilter);

							// Tracking the car lets onUpdate notice when it becomes invalid, which
							// stops the event.
							brokenSlot.track(vehicle, true);
							((DirectionalSmokingVehicle) brokenSlot.getVehicle()).setSmoking(true);
							BreakdownScenario.this.setState(3);
						}
					}
				}
			}
		}

		@Override
		public void remove(Vehicle vehicle) {
			if (vehicle == brokenSlot.getVehicle()) {
				// if this car is in the process of slowing down, we need to restore lanes as well!
				BreakdownScenario.this.restoreLanes();
				// A car removed mid-event would otherwise leave the sibling lanes closed; the
				// entry road's state is cleared here as well.
				BreakdownScenario.this.getEntryRoad().setState((WeightMatrix) null);
			}
		}

	};

	public BreakdownScenario(float x, float y, EventContext laneReservations, GameContext simulation, boolean autoRecover) {
		super(x, y, simulation);
		this.laneReservations = laneReservations;
		this.simulation = simulation;
		this.autoRecover = autoRecover;
	}

	@Override
	public void start() {
		super.start();
		breakdownCandidates.clear();

		// A start node qualifies only if it is a VehicleBase, visible within 100 units, has
		// exactly one incoming and one outgoing link, its road is neither restricted nor blocked,
		// and its cycle offset is not negative.
		for (int i = 0; i < simulation.getNetwork().getRoads().size(); i++) {
			final Road r = (Road) simulation.getNetwork().getRoads().get(i);
			final TrafficNode s = r.getStart();
			final Road ir = r.getReverse();
			if (s instanceof VehicleBase && simulation.isVisible(s.x, s.y, 100.0f) && s.getIncomingCount() == 1 && s.getOutgoingCount() == 1 && !r.isRestricted() && !r.isBlocked() && s.getCycleOffset() >= 0) {

				// Skipped when the reverse road has a Lane on both sides.
				if (CurveBuilder.getPrevious(ir) instanceof Lane && CurveBuilder.getNext(ir) instanceof Lane) {
					continue;
				}

				final Road outgoing = findOutgoingRoad(s);
				if (outgoing != null) {
					if (outgoing.getStart().getOutgoingCount() == 1 && outgoing.allows(VehicleType.NORMAL_TRAFFIC)) {
						final Road incoming = findIncomingRoad(s);
						if (incoming != null) {
							// Roads that allow trams are excluded on either side of the node.
							if (outgoing.allows(VehicleType.TRAM) || incoming.allows(VehicleType.TRAM)) continue;
							if (findOutgoingRoad(incoming.getEnd()) != null) {
								breakdownCandidates.add((VehicleBase) s);
							}
						}
					}
				}
			}
		}

		System.out.println(">>>>>> Vehicle break down potential : " + breakdownCandidates.size());

	}

	@Override
	public void onStart() {
		breakdownCandidates.clear();
	}

	@Override
	public void reset() {
		super.reset();
		// With no candidates the event ends at once; otherwise one candidate is drawn at random
		// and armed through state 2.
		if (breakdownCandidates.isEmpty()) {
			// skip straight to end state, don't proceed
			setState(12);
		} else {
			brokenVehicle = GameUtils.randomListItem(breakdownCandidates);
			setState(2);
		}
	}

	@Override
	public void onUpdate(float delta) {

		// A broken vehicle that is no longer valid ends the whole event.
		if (brokenSlot.getVehicle() != null && !brokenSlot.isValid()) {
			onStop();
			return;
		}

		// A tow truck lost before hitching is dropped, and the state is set straight to 7 so that
		// a new one is requested on the next update. Because setState is bypassed, the elapsed
		// time is left as it was.
		if (towSlot.getVehicle() != null && !towSlot.isValid() && state < 11) {
			towSlot.setVehicle(null);
			state = 7;
			return;
		}

		switch (state) {

			case 2 : // checking for potential candidate for event

				// Gives a car 30 seconds (set in setState(2)) to qualify before the event gives
				// up.
				elapsed6 += delta;

				if (elapsed6 >= duration) {
					setState(12);
				}

				break;

			case 3 : // slow down to stop

				// The blend rises as the car approaches the stop position, clamped to 0..1. With
				// an entry road of 100 units and the car 25 units from the stop, the factor is
				// 0.75.
				final float factor = 1.0f - (brokenSlot.getVehicle().getPosition().dst(getStopPosition()) / getEntryRoad().getLength());

				if (factor < 0) {
					setBlend(0);
				} else if (factor > 1) {
					setBlend(1);
				} else {
					setBlend(factor);
				}

				break;

			case 4 : // idling

				elapsed6 += delta;

				if (elapsed6 >= duration) {
					setState(5);
				}

				break;

			case 5 : // restore braking

				elapsed6 += delta;

				if (elapsed6 >= duration) {
					// After the 4-second restore period the car is released to drive on by itself
					// (10).
					setState(10);
				}

				break;

			case 7 : // get tow truck

				if (towSlot.getVehicle() == null) {
					// If no route is found, nothing is spawned and the request is repeated on
					// every update while the state stays 7.
					final RouteList list = (RouteList) simulation.getRouter().findRoute(brokenVehicle);
					if (list != null) {
						// add the broken segment to the route
						list.addLane(new RouteCursor(getSecondRoad(), VehicleType.NORMAL_TRAFFIC));
						towSlot.track(simulation.getSpawner().spawnVehicle(VehicleType.TOW_TRUCK, list), true);
						simulation.addVehicle(towSlot.getVehicle(), list.firstRoad());
					}
				}

				break;

			case 9 : // pull the broken vehicle to the front of the tow truck

				((DirectionalSmokingVehicle) brokenSlot.getVehicle()).getBrakingDistance().setBlocked(false);
				tmpVector.set(towSlot.getVehicle().getFrontPosition()).sub(brokenSlot.getVehicle().getPosition());
				// The car moves at speed 10 toward the truck's front until the gap is within twice
				// the distance moved in one update. With delta 0.016 that threshold is 0.32 units,
				// and then hitching (11) begins.
				if (tmpVector.len() > 10.0f * delta * 2.0f) {
					tmpVector.setLength(10f);
					((DirectionalSmokingVehicle) brokenSlot.getVehicle()).setVelocity(tmpVector);
					brokenSlot.getVehicle().updatePosition(delta);
				} else {
					setState(11);
				}

				break;

			case 11 : // hitch and tow

				elapsed6 += delta;

				if (elapsed6 >= duration) {
					setState(12);
				} else {
					// Fades the blend out over the 1-second duration. For example, 0.25 s elapsed
					// gives 0.75.
					final float blend = 1.0f - (elapsed6 / duration);
					setBlend(blend);
				}

				break;

		}

	}

	private void setState(int state) {

		this.state = state;
		elapsed6 = 0;

		switch (state) {

			case 2 :

				// check if road segment where this vehicle is located is not already used, if so, abort

				final Road vehicleRoad = brokenVehicle.getIncoming(0).getTarget().getParentRoad();
				final Road oldLane = brokenVehicle.getOutgoing(0).getTarget().getParentRoad();
				// All three reservations must be free. If any one is held by another event, this
				// event cancels itself instead of overlapping.
				if (!laneReservations.isActive(vehicleRoad.getStart()) && !laneReservations.isActive(brokenVehicle) && !laneReservations.isActive(oldLane.getEnd())) {
					laneReservations.activate(vehicleRoad.getStart());
					laneReservations.activate(brokenVehicle);
					laneReservations.activate(oldLane.getEnd());
				} else {
					brokenVehicle = null;
					setState(12);
					cancel();
					break;
				}

				// The tow direction depends on whether the reverse road continues into a Lane; it
				// later chooses which indicator blinks in state 10.
				towForward = !(CurveBuilder.getNext(vehicleRoad.getReverse()) instanceof Lane);

				begin(vehicleRoad, brokenVehicle, oldLane, !towForward);

				((SignalingVehicle) getEntryRoad()).setSpeedLimit(spacing);

				brokenVehicle.setObserver(towListener);
				getStopNode().setObserver(brokenListener);
				getFirstRoad().getStart().setObserver(candidateListener);
				getSecondRoad().getEnd().setObserver(towRoadListener);

				// The limits are saved after the observers are set and before state 3 lowers them;
				// states 11 and 12 write these values back.
				savedSpeedOne = ((SignalingVehicle) getFirstRoad()).getSpeedLimit();
				savedSpeedTwo = ((SignalingVehicle) getSecondRoad()).getSpeedLimit();

				setDuration(30);

				break;

			case 3 :

				((SignalingVehicle) getFirstRoad()).setSpeedLimit(spacing);
				((SignalingVehicle) getSecondRoad()).setSpeedLimit(spacing);
				getFirstRoad().setFlowRate(0.0f);
				getSecondRoad().setFlowRate(0.0f);

				break;

			case 4 :

				brokenSlot.getVehicle().setAlive(false);
				((DirectionalSmokingVehicle) brokenSlot.getVehicle()).setIndicators(true, true);
				setBlend(1);
				setDuration(7);
				// With auto-recovery the idle and restore phases are skipped and a tow truck is
				// requested at once. The 7-second duration set here is not used by state 7.
				if (autoRecover) {
					setState(7);
				}
				break;

			case 5 :

				((DirectionalSmokingVehicle) brokenSlot.getVehicle()).getBrakingDistance().setBlocked(false);
				setDuration(4);
				break;

			case 8 :

				brokenSlot.getVehicle().setReady(false);

				towSlot.getVehicle().setReady(false);

				break;

			case 10 :

				// The car is released either by clearing its blocker or by marking it alive again,
				// depending on the AI package setting.
				if (simulation.getConfig().getAiPackage().isEnabled()) {
					brokenSlot.getVehicle().clearBlocker();
				} else {
					brokenSlot.getVehicle().setAlive(true);
				}
				((DirectionalSmokingVehicle) brokenSlot.getVehicle()).setSmoking(false);
				((DirectionalSmokingVehicle) brokenSlot.getVehicle()).setIndicators(towForward, !towForward);

				break;

			case 11 :

				brokenSlot.getVehicle().setReady(true);

				// Hitching happens only if a truck is present. When the car drove off by itself,
				// only the speed limits are restored before the fade.
				if (towSlot.getVehicle() != null) {
					towSlot.getVehicle().setReady(true);

					((TowingVehicle) towSlot.getVehicle()).hitch(((DirectionalSmokingVehicle) brokenSlot.getVehicle()));
					brokenSlot.getVehicle().setAlive(false);
					simulation.detachVehicle(brokenSlot.getVehicle());
					brokenSlot.getVehicle().setTowCount(brokenSlot.getVehicle().getTowCount() + 1);
				}

				((SignalingVehicle) getFirstRoad()).setSpeedLimit(savedSpeedOne);
				((SignalingVehicle) getSecondRoad()).setSpeedLimit(savedSpeedTwo);

				setDuration(1);

				break;

			case 12 : // end state: release everything

				// Each release step checks first, so entering 12 more than once, or before
				// anything was acquired, is harmless.
				if (brokenSlot.getVehicle() != null) {
					brokenSlot.setVehicle(null);
				}

				if (towSlot.getVehicle() != null) {
					towSlot.setVehicle(null);
				}

				if (!savedLanes.isEmpty()) {
					restoreLanes();
				}

				// A null candidate means the reservations were never taken, or were already
				// released.
				if (brokenVehicle != null) {
					laneReservations.deactivate(getFirstRoad().getStart());
					laneReservations.deactivate(brokenVehicle);
					laneReservations.deactivate(getSecondRoad().getEnd());
					((SignalingVehicle) getFirstRoad()).setSpeedLimit(savedSpeedOne);
					((SignalingVehicle) getSecondRoad()).setSpeedLimit(savedSpeedTwo);
					brokenVehicle.setObserver((VehicleObserver) null);
					getFirstRoad().getStart().setObserver((VehicleObserver) null);
					getSecondRoad().getEnd().setObserver((VehicleObserver) null);
					end();
					brokenVehicle = null;
				}

				break;
		}

	}

	private void setDuration(float seconds) {
		duration = seconds;
		elapsed6 = 0;
	}

	@Override
	public boolean isComplete() {
		return state == 12;
	}

	@Override
	public void onStop() {
		setState(12);
	}

	@Override
	public boolean advance(float gameWorldSeconds) {
		// The event only progresses while the settings toggle is checked.
		return TrafficSettings.buttonThree.isChecked() && super.advance(gameWorldSeconds);
	}

	// -- lane handling methods

	private void restoreLanes() {
		if (!savedLanes.isEmpty()) {
			int target = 0;
			// The same outgoing roads are walked in the same order as when they were saved,
			// skipping the entry road, so the saved index follows the walk. This relies on the
			// node's outgoing links not changing in between.
			for (int i = 0; i < getFirstRoad().getStart().getOutgoingCount(); i++) {
				final Road road = getFirstRoad().getStart().getOutgoing(i).getTarget().getParentRoad();
				if (road != getEntryRoad()) {
					road.setState(savedLanes.get(target++));
				}
			}
			savedLanes.clear();
		}
	}

}
