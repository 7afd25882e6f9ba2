/*
 * Root startup screen that registers the login, simulator, map-load and diagnosis screen classes
 * through retainScreen and routes between them. On entry, a "settings" or "welcome" string or a
 * BrowseMapEntry clears the stack and replaces it with the simulator screen carrying that
 * argument. Otherwise a first entry starts at the login screen. Messages from children open the
 * editor, push the diagnosis screen after a network failure, or pop it when diagnosis finishes.
 */
package se.nornevan.software.trafficbuilder.controlled.startup;

import com.badlogic.gdx.utils.async.AsyncExecutor;

import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.editor.EditController;
import se.nornevan.software.trafficbuilder.controlled.simulation.DiagnosisScreen;
import se.nornevan.software.trafficbuilder.controlled.simulation.LoginScreen;
import se.nornevan.software.trafficbuilder.controlled.simulation.MapLoadScreen;
import se.nornevan.software.trafficbuilder.controlled.simulation.SimulatorScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;

public class StartupScreen extends NetworkScreen {

    private final GameScreen engine;

    public StartupScreen(GameScreen engine, GameContext context, AsyncExecutor config) {
        // The engine's backdrop becomes this screen's location field.
        super(engine.getBackdrop(), context);
        this.engine = engine;

        retainScreen(LoginScreen.class);
        retainScreen(SimulatorScreen.class);
        retainScreen(MapLoadScreen.class);
        retainScreen(DiagnosisScreen.class);    // Screen to check why the internets are broken
    }

    @Override
    protected void enter(Object arg) {
        if (arg != null && arg instanceof String && ((String)arg).equals("settings")) {
            resetStack();
            replaceScreen(SimulatorScreen.class, arg);
        } else if (arg != null && arg instanceof String && ((String)arg).equals("welcome")) {
            resetStack();
            replaceScreen(SimulatorScreen.class, arg);
        } else if (arg instanceof BrowseMapEntry) {
            resetStack();
            replaceScreen(SimulatorScreen.class, arg);
        } else if (getActiveChild() == null) {
            jumpTo(LoginScreen.class);
            super.enter(arg);
        } else {
            super.enter(arg);
        }
    }

    @Override
    public void refresh(Object arg) {
        // The argument is ignored; each refresh only asks the engine to show its magnifier.
        engine.showMagnifier();
    }

    @Override
    protected void onMessage(String message, Object arg) {
        // The base handler runs first, and message must be non-null because equals is called on
        // it.
        super.onMessage(message, arg);
        if (message.equals("play")) {
            openScreen(EditController.class);
        } else if (message.equals("networkdiagnos")) {
            // Posted by NetworkScreen.update after a stored network error; pushing rather than
            // replacing means the pop on "diagnosdone" returns to the screen underneath.
            pushScreen(DiagnosisScreen.class);
        } else if (message.equals("diagnosdone")) {
            popScreen();
        }
    }

    @Override
    public void onExit() {
    }

}
