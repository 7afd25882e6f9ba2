package se.nornevan.software.trafficbuilder.controlled.connect;

import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

// Let the user select a button on the side panel and then
// click on a vehicle on the map to switch its braking state. 
// 
public class SignalToggleTool extends InputHandler {
	private PressableButton selectedControl;

	public SignalToggleTool(MapView screen, GameContext mode) {
		super(screen, mode);
	}

	@Override
	public void activate(Object aParam) {
		super.screen.getMapGroup().setNightMode(true);
		super.screen.getMapGroup().setHighContrast(true);
		
		// A parameter that is not a button keeps the button from an earlier activation.
		if (aParam instanceof PressableButton) {
			this.selectedControl = (PressableButton) aParam;
		}
		
		// Toggle the selection of the calling button
		// 
		if (this.selectedControl != null) {
			this.selectedControl.setSelected(true);
		}
	}

	@Override
	public void onExit() {
		// No longer the night mode
		//
		super.screen.getMapGroup().setNightMode(false);
		super.screen.getMapGroup().setHighContrast(false);
		
		// deToggle the currently selected button
		//
		if (this.selectedControl != null) {
			this.selectedControl.setSelected(false);
		}
	}

	@Override
	public boolean onTapped(float x, float y) {
		// Only vehicles within 50 map units of the point count as a hit.
		Vehicle vehicle = pickNearestSelectable(screen.getProjection().toMapX(x, y), screen.getProjection().toMapY(x, y),
				context.getVehicles(), 50.0F);

		if (vehicle != null) {
			// A braking vehicle has its braking cleared, and any other vehicle has its blocker
			// cleared. Either way the tap is consumed.
			if (vehicle.isBraking()) {
				vehicle.clearBraking();
			} else {
				vehicle.clearBlocker();
			}
			
			return true;
		}

		// A miss is passed on as an ordinary tap.
		return handleTap(x, y, 1);
	}
}
