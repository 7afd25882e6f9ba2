package se.nornevan.software.trafficbuilder.controlled.connect;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.dialogs.LightPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

// Tool for placing traffic light effects on the map and for
// switching the signals.
//
public class SignalTool extends InputHandler {
	/**
	 * The panel is obtained once, on the first activation, and then reused by every later
	 * activation.
	 */
	private LightPanel toggleButtons;
	private PressableButton selectedControl;
	private int saved;
	
	/**
	 * 0 means no placement mode, 1 means place a phaser and 2 means place a connected button. The
	 * next tap places the effect and sets this back to 0.
	 */
	private int phaserCode = 0;	

	// Signals switched during the current touch
	//
	private final List<TrafficNode> hitSignals = new ArrayList<>();
	private final List<Segment> savedEditorSegments = new ArrayList<>();

	// Handles the buttons of the light panel
	//
	private final LightPanel.LightPanelListener panelListener = new LightPanel.LightPanelListener() {

		@Override
		public void onConnectedClicked() {
			// Pressing the active mode's button again cancels it, and pressing it from the other
			// mode switches straight over, so only one placement mode is ever active.
			if (phaserCode == 2) {
				phaserCode=0;
			} else {
				phaserCode=2;
			}
			
			// Both toggle handlers need toggleButtons, which activate sets before it installs this
			// listener.
			updateSignalButtons();
		}
		
		@Override
		public void onPhaserClicked() {
			if (phaserCode == 1) {
				phaserCode=0;
			} else {
				phaserCode=1;
			}
			
			updateSignalButtons();
		}

		@Override
		public void onRedClicked() {
			// Every entry of the signal node list is taken to be a TrafficNode. Signals are only
			// enabled here, and the placement mode is left unchanged.
			for (int i=0; i<context.getSignalNodes().size(); i++) {
				TrafficNode signal = (TrafficNode) context.getSignalNodes().get(i);
				signal.getSignal().setEnabled(true);
			}
		}
	};
	
	public SignalTool(MapView screen, GameContext mode) {
		super(screen, mode);
		
		super.retainScreen(EffectSelectTool.class);
		super.retainScreen(EffectDeleteController.class);
	}

	// Turn off the special modes of the retained screens
	// when they are resolved
	//
	@SuppressWarnings("unchecked")
	@Override
	public <T extends BaseScreen> T resolveScreen(Class<T> aScreenClass) {
		
		// A null result matches neither branch and is returned as it is.
		T baseScreen = super.resolveScreen(aScreenClass);
		
		if (baseScreen instanceof EffectSelectTool) {
			EffectSelectTool controller = (EffectSelectTool) baseScreen;
			controller.setSegmentMode(false);
		} else if (baseScreen instanceof EffectDeleteController) {
			EffectDeleteController controller = (EffectDeleteController) baseScreen;
			controller.setLockedMode(false);
		}
		
		return baseScreen;
	}

	// When activating the tool the calling button may be 
	// passed as the parameter. This button will be
	// used to show if the tool is selected or not. 
	//
	@Override
	public void activate(Object aParam) {
		// Starting without a placement mode means the first tap switches signals instead of
		// placing an effect.
		phaserCode = 0;
		
		super.screen.getMapGroup().setNightMode(true);
		super.screen.getMapGroup().setNightOverlay(true);
		
		// A parameter that is not a button keeps the button from an earlier activation.
		if (aParam instanceof PressableButton) {
			this.selectedControl = (PressableButton) aParam;
		}
		
		// Toggle the selection of the calling button
		// 
		if (this.selectedControl != null) {
			this.selectedControl.setSelected(true);
		}

		if (this.toggleButtons == null) {
			this.toggleButtons = screen.getPanels().obtain(LightPanel.class);    
		} 

		screen.getPanels().show(toggleButtons);
		// onExit clears this listener again, so a hidden panel no longer drives this tool.
		toggleButtons.setListener(panelListener);
		toggleButtons.rebuildButtons(context.getMode() == GameMode.SIMULATOR);

		updateSignalButtons();

		// remember the current editor segments
		//
		this.savedEditorSegments.clear();
		// The copy must be taken before the list is cleared below, because onExit restores the
		// editor segments from it.
		this.savedEditorSegments.addAll(super.context.getEditorSegments());
		
		// clear the segments in the editor but add the segments that the 
		// signals use
		//
		context.getEditorSegments().clear();

		// Save the currently active renderer flags
		// 
		this.saved = screen.getMapGroup().getRenderFlags().getMask();
		
		// Activate the rendering for the signals in 
		// the map
		//
		int editorFlags = 64;
		if (context.getMode() == GameMode.SIMULATOR) {
			editorFlags = 72;
		}
		
		// This replaces the mask rather than adding to it. It must come after the old mask is
		// saved, and before the loop below, which reads the mask back.
		screen.getMapGroup().getRenderFlags().setMask(editorFlags);
		
		// Only add the points of the effects that match the
		// render flags
		// 
		for (int i=0; i<context.getEffects().size(); i++) {
			Element effect = (Element) context.getEffects().get(i);
			// An effect is kept if any of its layer bits overlaps the mask. For example, a layer
			// mask of 8 gives 8 & 72 = 8, so it is shown, but 8 & 64 = 0, so it is hidden.
			if ((effect.getLayerMask() & screen.getMapGroup().getRenderFlags().getMask()) != 0) {
				Segment[] aList = ((Element) context.getEffects().get(i)).getEditorPoints();
				for (int j=0; j<aList.length; j++) {
					context.getEditorSegments().add(aList[j]);
				}
			}
		}
	}

	@Override
	public void onExit() {
		// No longer the night mode
		//
		super.screen.getMapGroup().setNightMode(false);
		super.screen.getMapGroup().setNightOverlay(false);
		
		// deToggle the currently selected button
		//
		if (this.selectedControl != null) {
			this.selectedControl.setSelected(false);
		}

		screen.getPanels().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) toggleButtons);
		toggleButtons.setListener((LightPanel.LightPanelListener) null);
		
		context.refreshEffects();
		
		context.getEditorSegments().clear();
		// This also restores the points of connected buttons placed during this session, so they
		// stay in the editor after exit. Phaser points are dropped.
		context.getEditorSegments().addAll(savedEditorSegments);
		savedEditorSegments.clear();
		
		// Put back the previous renderer flags
		// 
		screen.getMapGroup().getRenderFlags().setMask(saved);
	}

	@Override
	protected void enter(Object aParam) {
		resetStack();
	}
	
	@Override
	public boolean onTapped(float x, float y) {
		// In a placement mode, the tap only places the effect and never switches signals.
		if (phaserCode == 1) {
			return placeEffect(x, y, Scene.LIGHT_PHASER, false);
		}

		if (phaserCode == 2) {
			return placeEffect(x, y, Scene.LIGHT_CONNECTED_BUTTON, true);
		}

		// hitSignalAt only reports whether a signal is near. It switches nothing.
		if (onTap(x, y) || hitSignalAt(x, y)) return true;
		return false;
	}

	private boolean placeEffect(float x, float y, Scene aType, boolean aShowInEditor) {
		// Resetting first makes each placement happen once. The next tap goes back to normal
		// handling.
		phaserCode = 0;

		// deselect the button that is used for placing phasers
		//
		updateSignalButtons();

		// create a new effect of the selected type and place it on the map
		//
		Element e = aType.createEffect(screen.getProjection().toMapX(x, y), screen.getProjection().toMapY(x, y));

		e.setPlaying(true);
		context.addEffect(e);

		context.refreshEffects();
		
		// Add the effect points to the list of editor points
		// 
		Segment[] list = e.getEditorPoints();
		
		for (int i=0; i<list.length; i++) {
			context.getEditorSegments().add(list[i]); 
			
			if (aShowInEditor) {
				// Only segments added here survive onExit, because onExit restores the editor
				// segments from this list.
				savedEditorSegments.add(list[i]);
			}
		}
		
		e.onMoved();
		
		// Play a sound to indicate that the effect was added
		//
		SoundManager.getInstance().playEffect(SoundManager.plop);
		
		// The result of handleTap is returned, not a plain true.
		return handleTap(x, y, 1);
	}


	// Update the button list based on the current selected button
	// 
	private void updateSignalButtons() {
		toggleButtons.getConnectedButton().setSelected(phaserCode == 2);
		toggleButtons.getPhaserButton().setSelected(phaserCode == 1);
	}

	// Checks whether a signal is near the given screen point
	// 
	public boolean hitSignalAt(float x, float y) {
		float sx = screen.getProjection().toMapX(x, y);
		float sy = screen.getProjection().toMapY(x, y);
		// The radius of 70 in map coordinates is the same one used by tryHitSignal and dragSignal.
		TrafficNode hit = pickNearest(sx, sy, super.context.getSignalNodes(), 70);
		
		return hit != null;
	}
	
	@Override
	public boolean onTouchDown(com.badlogic.gdx.scenes.scene2d.InputEvent aEvent, float x, float y, int aPointer, int aButton) {
		// The signal is tried first, and a switched signal means no pan starts.
		if (tryHitSignal(x, y, aPointer, aButton)) return true;
		if (onPanStart(aEvent, x, y, aPointer, aButton)) return true;
		
		return false;
	}
	
	// Switches the signal under the pointer and starts a new list
	// of hit signals
	//
	public boolean tryHitSignal(float x, float y, int aPointer, int aButton) {
		float sx = screen.getProjection().toMapX(x, y);
		float sy = screen.getProjection().toMapY(x, y);
		
		// If the pointer was on an effect, then let's not deal with 
		// signals
		//
		Segment hitEffect = pickNearestTyped(sx, sy, context.getEditorSegments(), 50, super.screen.getMapGroup().getRenderFlags());
		// Effect points within 50 take precedence over signals within 70, and the touch then falls
		// through to panning.
		if (hitEffect != null) {
			return false;
		}		

		TrafficNode initial = pickNearest(sx, sy, super.context.getSignalNodes(), 70);
		// A miss clears hasHit, so dragging after a missed touch switches nothing.
		hasHit = initial != null;
		
		if (hasHit) {
			// The first signal sits at index 0. dragSignal copies the state it has after the
			// toggle below.
			hitSignals.clear();
			
			if (initial != null) {
				hitSignals.add(initial);
				initial.getSignal().toggle();
				
				// The signal was switched, so don't let the touch
				// translate the map
				//
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void onTouchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent aEvent, float x, float y, int aPointer) {
		dragSignal(x, y, aPointer);
	}
	
	// Signals passed while dragging are switched to the state
	// of the first hit signal
	//
	public void dragSignal(float x, float y, int aPointer) {
		if (hasHit && !hitSignals.isEmpty()) {
			float sx = screen.getProjection().toMapX(x, y);
			float sy = screen.getProjection().toMapY(x, y);

			TrafficNode hit = pickNearest(sx, sy, context.getSignalNodes(), 70);
			
			if (hit != null) {
				
				// Each signal changes at most once per touch, so dragging back over it does not
				// switch it again.
				if (!hitSignals.contains(hit)) {

					// A passed signal is toggled only when its state differs from the first
					// signal's state.
					if (hitSignals.get(0).getSignal().getState() != hit.getSignal().getState()) {
						hit.getSignal().toggle();
					}
				
					hitSignals.add(hit);
				}
			}
		}
	}
	
	@Override
	public void onTouchUp(com.badlogic.gdx.scenes.scene2d.InputEvent aEvent, float x, float y, int aPointer, int aButton) {
		releaseHits(x, y, aPointer, aButton);
	}

	private boolean hasHit;
	
	public void releaseHits(float x, float y, int aPointer, int aButton) {
		hitSignals.clear();
		hasHit = false;
	}

	public boolean isHoldingSignal() {
		// Either flag counts as holding, and onPan relies on this to stop panning.
		if (hasHit || !hitSignals.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	/** Same as {@link #isHoldingSignal}: a signal is being dragged. */
	public boolean isDragging() {
		return isHoldingSignal();
	}

	// If the pointer hit a signal then there will be 
	// no panning 
	// 
	@Override
	public void onPan(float x, float y, float deltaX, float deltaY) {
		if (!isHoldingSignal()) {
			super.onPan(x, y, deltaX, deltaY);
		}
	}

	// Forget the saved points of deleted effects
	//
	@Override
	protected void onMessage(String aProtocol, Object aParam) {
		// This removes the points of the deleted effect, so onExit does not restore them. A null
		// protocol would throw here.
		if (aProtocol.equals("deletedEffect")) {
			Element effect = (Element) aParam;
			
			Segment[] list = effect.getEditorPoints();
			
			for (int i=0; i<list.length; i++) {
				savedEditorSegments.remove(list[i]);
			}
		} else {
			super.onMessage(aProtocol, aParam);
		}
	}
}
