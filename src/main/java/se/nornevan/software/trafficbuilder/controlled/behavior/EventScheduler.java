package se.nornevan.software.trafficbuilder.controlled.behavior;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.BreakdownScenario;
import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.EmergencyDispatch;
import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.FireDispatch;
import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.FireHydrantBreakdown;
import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.StreetLampBreakdown;
import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.SurfaceWorkController;
import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.TaxiDropOffBehaviour;
import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.TrafficLightBreakdown;
import se.nornevan.software.trafficbuilder.controlled.behavior.breakdown.TramSweeperBehaviour;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;

// Registers all possible events and determine how to to efficiently schedule and run them.

public class EventScheduler {
	
	private boolean enabled;
	private final EventContext context = new EventContext();
	
	// Leads are lightweight events that can happen regardless of any other active events.
	private final TimedEvent[] leadEvents;
	
	// Events cannot start at the same time.
	private final TimedEvent[] mainEvents;
	
	// Follows are events that only start while no main or follow event is running.
	private final TimedEvent[] followEvents;
	
	/**
	 * With events disabled, all three arrays are empty, so update(), start(), restart() and stop()
	 * do nothing.
	 */
	public EventScheduler(GameContext network) {
		if (TrafficSettings.eventsEnabled) {
			this.leadEvents = new TimedEvent[] {
				new EmergencyDispatch(60, 120, network),
				new TaxiDropOffBehaviour(10, 20, context, network),
				new BreakdownScenario(20f, 200f, context, network, false),
				new FireHydrantBreakdown(100f, 300f, context, network),
				new TramSweeperBehaviour(80f, 200f, network),
			};
			
			this.mainEvents = new TimedEvent[] {
				new StreetLampBreakdown(100f, 400f, context, network),
				new BreakdownScenario(100f, 300, context, network, true),
				new FireDispatch(300, 600, context, network),
			};
			
			this.followEvents = new TimedEvent[] {
				new TrafficLightBreakdown(100f, 300f, context, network),
				new SurfaceWorkController(100f, 500f, context, network),
			};
		}
		else {
			leadEvents = new TimedEvent[0];
			mainEvents = new TimedEvent[0];
			followEvents = new TimedEvent[0];
		}
	}
	
	public void update(float delta) {
		if (!enabled) {
			return;
		}
		
		int i;
		TimedEvent event;
		
		// Advance and fire leads every frame; they are independent of everything else.
		for (i = 0; i < leadEvents.length; i++) {
			event = leadEvents[i];
			if (event.isComplete()) {
				if (event.advance(delta)) {
					// The scheduler sets no limit across leads, so several of them may start in
					// the same frame.
					startEvent(event);
				}
			}
			else{
				event.onUpdate(delta);
			}
		}

		// A ready event has elapsed at or past its end time, so its overdue value is at least 0
		// and beats -1 unless skipDelays is set. -1 therefore means no candidate.
		float bestFollowRemaining = -1;
		boolean mainRunning = false;
		float bestMainRemaining = -1;
		TimedEvent nextFollow = null;
		TimedEvent nextMain = null;
		boolean followRunning = false;
		
		// Advance main events and pick the most overdue one that is ready.
		for (i = 0; i < mainEvents.length; i++) {
			event = mainEvents[i];
			if (event.isComplete()) {
				// A ready main that is not picked or is blocked keeps its timer, so it stays ready
				// and grows more overdue each frame.
				if (event.advance(delta)) {
					float remaining = event.getRemaining();
					if (bestMainRemaining < remaining) {
						bestMainRemaining = remaining;
						nextMain = event;
					}
				}
			}
			else{
				mainRunning = true;
				event.onUpdate(delta);
			}
		}
		
		// Advance follow events and pick the most overdue one that is ready.
		for (i = 0; i < followEvents.length; i++) {
			event = followEvents[i];
			if (event.isComplete()) {
				if (event.advance(delta)) {
					float remaining = event.getRemaining();
					if (bestFollowRemaining < remaining) {
						bestFollowRemaining = remaining;
						nextFollow = event;
					}
				}
			}
			else {
				followRunning = true;
				event.onUpdate(delta);
			}
		}
		
		// Start the more overdue of the two candidates: a main only while no follow is running, a follow only while neither a main
		// nor a follow is running.
		if (bestMainRemaining > bestFollowRemaining) {
			if (!followRunning && nextMain != null) {
				startEvent(nextMain);
			}
		}
		else {
			if (!followRunning && !mainRunning && nextFollow != null) {
				startEvent(nextFollow);
			}
		}
	}
	
	/**
	 * Starting only re-samples the delay and logs it; onStart() is called only from restart().
	 */
	private void startEvent(TimedEvent event) {
		if (event != null) {
			event.reset();
			System.out.println(">>> Starting event : " + event.getClass().getSimpleName());
		}
	}
	
	public void enable() {
		enabled = true;
	}
	
	/**
	 * Without this call, end times stay 0 and every event counts as ready on the first update().
	 */
	public void start() {
		startAll(leadEvents);
		startAll(mainEvents);
		startAll(followEvents);
	}
	
	private void startAll(TimedEvent[] list) {
		for (int i = 0; i < list.length; ++i) {
			list[i].start();
		}
	}
	
	public void restart() {
		restartAll(leadEvents);
		restartAll(mainEvents);
		restartAll(followEvents);
		// The context is cleared after onStart(), so items an event activates inside onStart() are
		// dropped.
		context.clear();
	}
	
	private void restartAll(TimedEvent[] list) {
		for (int i = 0; i < list.length; ++i) {
			list[i].onStart();
		}
	}
	
	public void setEnabled(boolean value) {
		this.enabled = value;
	}
	
	public void stop() {
		stopAll(leadEvents);
		stopAll(mainEvents);
		stopAll(followEvents);
	}
	
	private void stopAll(TimedEvent[] list) {
		for (int i = 0; i < list.length; ++i) {
			list[i].onStop();
		}
	}
	
}
