package se.nornevan.software.trafficbuilder.controlled.connect;

import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.dialogs.FollowPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

// The user can select a vehicle and follow that vehicle. 
// The side panel is then shown for the selected vehicle.
//
public class SelectionTool extends InputHandler {

	private PressableButton toggleButton;

	private FollowPanel panel;
	private final VehicleTracker selection = new VehicleTracker();

	/**
	 * This is true while the panel is shown for a tracked vehicle. update and onExit use it to
	 * decide whether to hide the panel.
	 */
	private boolean dragging;
	
	public SelectionTool(MapView screen, GameContext mode) {
		super(screen, mode);
	}
	
	@Override
	public void activate(Object aCaller) {
		super.screen.getMapGroup().setNightMode(true);
		super.screen.getMapGroup().setHighContrast(true);
		
		if (aCaller instanceof PressableButton) {
			this.toggleButton = (PressableButton) aCaller;
		}
		
		// Toggle the selection of the calling button
		// 
		if (this.toggleButton != null) {
			this.toggleButton.setSelected(true);
		}
		
		if (this.panel  == null) {
			this.panel = screen.getPanels().obtain(FollowPanel.class);
		} 
		
		// Reset the toggle button state to off by default
		//
		panel.getColorButton().setSelected(false);
		// A deselected color button matches night mode being on, because its listener sets night
		// mode to the inverse of the selection.
		panel.getColorButton().addListener(secondaryToggleListener);
		
		dragging = false;
	}
	
	@Override
	public void onExit() {
		// No longer the night mode
		//
		super.screen.getMapGroup().setNightMode(false);
		super.screen.getMapGroup().setHighContrast(false);
		
		// deselect the calling button
		//
		if (toggleButton != null) {
			this.toggleButton.setSelected(false);
		}
		
		// remove the panel (if it was active)
		//
		if (dragging && panel != null) {
			screen.getPanels().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) panel);
			screen.getMapGroup().select((Vehicle)null);

			panel.getFollowButton().removeListener(primaryToggleListener);
			panel.getColorButton().removeListener(secondaryToggleListener);
		}
		
		// The tracked vehicle is dropped on every exit, whether or not a panel was shown.
		selection.setTarget(null);
	}
	
	// Toggles following the tracked vehicle
	//
	private final com.badlogic.gdx.scenes.scene2d.utils.ClickListener primaryToggleListener = new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
		@Override
		public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent aEvent, float x, float y) {
			
			PressableButton newToggle = panel.getFollowButton();
			
			// Just continue to toggle back and forth
			//
			newToggle.setSelected(!newToggle.isSelected());
			
			// put the camera back on the vehicle
			//
			if (newToggle.isSelected()) {
				// Centering right away avoids waiting for the next draw. After that, draw keeps
				// the camera on the vehicle.
				centerOn(selection.getVehicle());
			}
		}
	};

	// Toggles the night mode of the map
	// 
	private final com.badlogic.gdx.scenes.scene2d.utils.ClickListener secondaryToggleListener = new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
		@Override
		public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent aEvent, float x, float y) {
			
			panel.getColorButton().setSelected(!panel.getColorButton().isSelected());
			
			// For example, a selected color button turns night mode off, and a deselected one
			// turns it on.
			screen.getMapGroup().setNightMode(!panel.getColorButton().isSelected());
		}
	};
	
	// Remove the panel when the tracked vehicle is no longer valid
	//
	@Override
	public void update(float aDelta) {
		super.update(aDelta);
		
		if (dragging) {
			// A vehicle that is no longer valid closes the panel and turns off following, so draw
			// stops centering on it.
			if (!selection.isValid()) {
				dragging = false;
				screen.getPanels().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) panel);
				screen.getMapGroup().select((Vehicle)null);
				panel.getFollowButton().setSelected(false);
			} 
		}
	}
	
	@Override
	public boolean onTapped(float x, float y) {

		Vehicle vehicle = pickNearestSelectable(screen.getProjection().toMapX(x, y), screen.getProjection().toMapY(x, y),
				context.getVehicles(), 50.0F);

		if (vehicle != null) {
			
			// Tapping the vehicle that is already tracked and valid only consumes the tap, without
			// tracking it again.
			if ((!this.selection.isValid()) || this.selection.getVehicle() != vehicle) {
				this.selection.track(vehicle, true);
				panel.setVehicle(vehicle);
				screen.getPanels().show(panel);
				
				panel.getFollowButton().addListener(primaryToggleListener);
				
				screen.getMapGroup().select(vehicle);
				dragging = true;
			}
			
			return true;
		}

		return handleTap(x, y, 1);
	}

	@Override
	public void draw(float delta) {
		super.draw(delta);
		
		// If the user wants to follow the vehicle then
		// center on the current vehicle
		//
		if (panel.getFollowButton().isSelected() && selection.isValid()) {
			centerOn(selection.getVehicle());
		}
	}
	
	// Put the current tracked vehicle in the middle of the 
	// game screen
	//
	private void centerOn(Vehicle vehicle) {
		if (vehicle == null) return;
		
		com.badlogic.gdx.math.Vector2 from = null;

		if (vehicle.getPosition() != null && vehicle.getFrontPosition() != null) {
			from = AngleMath.midpoint(vehicle.getPosition(), vehicle.getFrontPosition());
		} else if (vehicle.getPosition() != null) {
			from = vehicle.getPosition();
		} else {
			from = vehicle.getFrontPosition();
		}
		
		// This puts the map point at the view center. For example, x = 100 at zoom 2 in a view 800
		// wide gives an offset of -200 + 400 = 200, and 200 + 100 * 2 = 400 is the center.
		float screenX = -from.x * screen.getMapGroup().getZoomX() + screen.getViewWidth() / 2.0F;
		float screenY = -from.y * screen.getMapGroup().getZoomY() + screen.getViewHeight() / 2.0F;

		screen.getMapGroup().setOffset(screenX, screenY);
		// Clamping can move the vehicle off center near the map edges.
		screen.clampToBounds();
	}
	
	@Override
	protected void panCamera(float x, float y, float deltaX, float deltaY) {
		// A manual pan turns following off, otherwise draw would pull the camera straight back.
		panel.getFollowButton().setSelected(false);
		
		super.panCamera(x, y, deltaX, deltaY);
	}
	

}
