/*
 * Asks the player to confirm leaving the game through a yes/no dialog that is fetched from the
 * tool panel's dialogs on the first show and then reused. show stores its argument as the
 * ExitListener and the dialog's answers are passed on to it. A No answer also steps back from this
 * screen, and onExit hides the dialog again.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;

/**
 * Shows the exit confirmation dialog and reports the answer to the listener passed to {@link #show(Object)}.
 */
public class ExitGameScreen extends BaseScreen {

	private final GameScreen context2;
	private YesNoDialog exitButton;

	private ExitListener listener;

	public ExitGameScreen(GameScreen context2, GameContext context) {
		super(context);
		this.context2 = context2;
	}

	@Override
	public void show(Object arg) {
		// The lookup runs only on the first show; later shows reuse the same dialog.
		if (exitButton == null) {
			exitButton = context2.getToolPanel().getDialogs().getDialog(YesNoDialog.class);
		}

		exitButton.setMessageKey("ExitGame");

		context2.getToolPanel().getDialogs().showDialog(exitButton);

		exitButton.setListener(exitListener);

		// The argument must be an ExitListener, or the cast fails.
		listener = (ExitListener) arg;
	}

	@Override
	public void onExit() {
		context2.getToolPanel().getDialogs().hideDialog((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) exitButton);
	}

	private final YesNoDialog.YesNoListener exitListener = new YesNoDialog.YesNoListener() {
		@Override
		public void onYes() {
			listener.onDone();
		}

		@Override
		public void onNo() {
			listener.onCancel();
			// Only No navigates back here; after Yes, what happens next is left to the listener.
			goBack();
		}
	};

	@Override
	public boolean isStackable() {
		return false;
	}
}
