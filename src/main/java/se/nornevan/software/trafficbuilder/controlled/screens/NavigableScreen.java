/*
 * Tutorial step screen. While its tutorial is triggered it registers a MagnifierPanel with the
 * container. On confirm it moves to its parent tutorial, skipping parents that should not show and
 * closing everything when none is left. Leaving a still-triggered step marks its tutorial
 * completed and saves the settings.
 */
package se.nornevan.software.trafficbuilder.controlled.screens;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.TrafficSettings.TutorialFlag;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.MagnifierPanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;

public abstract class NavigableScreen extends BaseScreen implements MagnifierPanel.MagnifierListener {

	private final TutorialFlag tutorial;

	protected final ActorContainer screenManager;
	protected final MagnifierPanel content;
	/** The tutorials' names for screenManager. */
	protected final ActorContainer overlay;
	protected final ActorContainer stage;
	
	public NavigableScreen(TutorialFlag tutorial, GameContext context, ActorContainer screenManager) {
		super(context);
		this.tutorial = tutorial;
		this.screenManager = screenManager;
		this.content = screenManager.get(MagnifierPanel.class);
		// overlay and stage hold the same container as screenManager.
		this.overlay = screenManager;
		this.stage = screenManager;
	}

	public boolean shouldShow() {
		// shouldShow, canOpen and resetStack2 all end in isTriggered, so a subclass changes all
		// three by overriding it.
		return resetStack2();
	}
	
	public abstract Class<? extends NavigableScreen> getParentScreen();

	@Override
	public void onShow(Object arg) {
		// Does not call super; when the step is not triggered, navigateBack runs instead of
		// registering content.
		if (shouldShow()) {
			screenManager.register(content);
		} else {
			navigateBack();
		}
	}

	
	@Override
	public void onExit() {
		content.hide();
		screenManager.unregister((WidgetGroup) content);
		
		// Checked again at exit. After setCompleted(true), isMenuAvailable turns false, so
		// navigateTo later skips this step.
		if (shouldShow() && tutorial != null) {
			tutorial.setCompleted(true);
			TrafficSettings.getInstance().save();
		}
	}
	
	@Override
	public boolean canLeave() {
		return false;
	}

	/**
	 * Whether this tutorial's message is shown; subclasses add their own conditions.
	 */
	public boolean isTriggered() {
		return isMenuAvailable();
	}

	/** Whether the level screen may open this tutorial now: {@link #resetStack2}. */
	public boolean canOpen() {
		return resetStack2();
	}

	/** Same as {@link #isTriggered}. */
	public boolean resetStack2() {
		// Not an override, since BaseScreen's resetStack2 is private; BaseScreen's own calls still
		// reach its own method.
		return isTriggered();
	}

	/**
	 * Points the message at what the tutorial explains. Also called when the panel is resized.
	 */
	public abstract void highlightTarget();

	/** Confirming the message moves on to the parent tutorial. */
	@Override
	public void onDialogConfirm() {
		navigateBack();
	}

	@Override
	public void onDialogClose() {
		highlightTarget();
	}

	public boolean isMenuAvailable() {
		return TrafficSettings.getInstance().isTutorialEnabled() && !tutorial.isCompleted();
	}
	
	public void closeAll() {
		content.hide();
		// Reaches the parent's switchTo with no screen, so this step's onExit runs, input returns
		// to the parent, and nothing is pushed.
		openScreen(null, null, false);
	}
	
	public void navigateBack() {
		Class<? extends NavigableScreen> parentScreenClass = getParentScreen();

		if (parentScreenClass != null) {
			navigateTo(parentScreenClass);
		} else {
			closeAll();
		}
	}
	
	public void navigateTo(Class<? extends NavigableScreen> screenClass) {
		// Example: B is completed and its parent A is triggered. C.navigateTo(B) finds
		// B.shouldShow false, and B.navigateBack opens A through the shared parent, which pushes
		// the active C if stackable.
		NavigableScreen screen = findScreen(screenClass);
		if (screen != null) {
			if (screen.shouldShow()) {
				openScreen(screenClass);
			} else {
				screen.navigateBack();
			}
		} else {
			closeAll();
		}
	}

}
