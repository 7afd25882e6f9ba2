package se.nornevan.software.trafficbuilder.controlled.connect;

import se.nornevan.software.trafficbuilder.controlled.maps.MapSerializer;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.editor.InputHandler;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.LoadingState;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.dialogs.ProgressPanel2;

public class LayoutLoadTool extends InputHandler {
	private final com.badlogic.gdx.utils.async.AsyncExecutor executor;
	
	private MapInfo layout;
	private GameMode mode;
	/**
	 * This starts as true, so canLeave allows leaving before any activation.
	 */
	private volatile boolean loaded = true;
	private volatile Throwable t;
	
	public LayoutLoadTool(MapScreen mapScreen, GameContext model, com.badlogic.gdx.utils.async.AsyncExecutor anExecutor) {
		super(mapScreen, model);
		this.executor = anExecutor;
	}
	
	@Override
	public void activate(Object aParam) {
		// Both values are reset so that update does not act on the result of an earlier load.
		loaded = false;
		t = null;
		
		screen.getMapGroup().setInteractive(false);
		
		// A null parameter leaves the screen without loading. loaded stays false, and layout keeps
		// its previous value.
		if (aParam == null) {
			replaceScreen(null);
			return;
		}

		// A parameter that is not a MapInfo must be an Object[] holding a MapInfo and a GameMode.
		// A bare MapInfo gives a null mode, which is passed to setMode.
		if (aParam instanceof MapInfo == false) {
			Object[] args = (Object[]) aParam;
			layout = (MapInfo) args[0];

			this.mode = (GameMode) args[1];
		} else {
			layout = (MapInfo) aParam;
			mode = null;
		}

		// There may not be a layout to load
		// 
		if (layout != null) {
			// Show a progress indicator
			//
			screen.getPanels().open(ProgressPanel2.class);
			
			// So to load the layout
			//
			executor.submit(loadTask);
		}
	}
	
	@Override
	public void onExit() {
		screen.getMapGroup().setInteractive(true);
		screen.getPanels().close(ProgressPanel2.class);
	}

	// This task will execute in the executor thread.
	// 
	private final com.badlogic.gdx.utils.async.AsyncTask<Void> loadTask = new com.badlogic.gdx.utils.async.AsyncTask<Void>() {
		@Override
		public Void call() throws Exception {
			try {
				// loaded is set only after both steps succeed. On failure, t is set and loaded
				// stays false.
				MapSerializer.loadMap(context, layout);
				context.setMode(mode);
				
				loaded = true;
			} catch (Throwable t) {
				LayoutLoadTool.this.t = t;
			}
			
			return null;
		}
	};
	
	@Override
	public void update(float aDelta) {
		super.update(aDelta);
		
		// After a failure, t is non-null: it is reported and the tool goes back, as MapLoadScreen
		// does.
		if (t == null) {
			if (loaded) {
				
				// The layout is loaded, so continue to the loading state
				//
				openScreen(LoadingState.class, true);
			}
		} else {
			ErrorReporter.getInstance().report(t);
			t = null;
			layout = null;
			goBack();
		}
	}
	
	@Override
	public boolean canLeave() {
		// Leaving is blocked while a load is running, because loaded is false. A reported failure
		// clears layout.
		if (layout == null) return true;
		if (loaded) return true;
		return false;
	}
}
