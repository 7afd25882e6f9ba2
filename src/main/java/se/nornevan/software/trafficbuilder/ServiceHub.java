/*
 * Gathers the app's singleton services into one lazily created holder. The private constructor
 * fetches each service's shared instance once. dispose shuts them down in a fixed order, then
 * clears the holder so the next getInstance builds a new one. A reference kept across dispose
 * still points at the services it closed.
 */
package se.nornevan.software.trafficbuilder;

import se.nornevan.software.trafficbuilder.model.entity.TemplateCache;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;

public class ServiceHub {
	
	/**
	 * The single shared holder: null before the first getInstance and again after dispose.
	 */
	private static ServiceHub instance;

	private ApiService apiService;
	private se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder physicsWorldHolder;
	private se.nornevan.software.trafficbuilder.controlled.sound.SoundManager soundManager;
	private se.nornevan.software.trafficbuilder.assets.atlas.Theme theme;
	private AccountManager accountManager;
	private se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter errorReporter;
	private se.nornevan.software.trafficbuilder.controlled.maps.MapManager mapManager;
	private Strings strings;
	private se.nornevan.software.trafficbuilder.engine.pool.PoolManager poolManager;
	private TemplateCache templateCache;
	private se.nornevan.software.trafficbuilder.controlled.sound.ProximityVolume proximityVolume;
	private ObjectCatalog objectCatalog;
	private se.nornevan.software.trafficbuilder.ui.sidepanel.PanelFactory panelFactory;
	private se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory screenFactory;
	
	/**
	 * Each field keeps whatever instance that service returns at construction time, so a service
	 * that later swaps its instance is not seen here.
	 */
	private ServiceHub() {
		apiService = ApiService.getInstance();
		physicsWorldHolder = se.nornevan.software.trafficbuilder.engine.physics.PhysicsWorldHolder.getInstance();
		soundManager = se.nornevan.software.trafficbuilder.controlled.sound.SoundManager.getInstance();
		theme = se.nornevan.software.trafficbuilder.assets.atlas.Theme.getInstance();
		accountManager = AccountManager.getInstance();
		errorReporter = se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter.getInstance();
		mapManager = se.nornevan.software.trafficbuilder.controlled.maps.MapManager.getInstance();
		strings = Strings.getInstance();
		poolManager = se.nornevan.software.trafficbuilder.engine.pool.PoolManager.getInstance();
		templateCache = TemplateCache.getInstance();
		proximityVolume = se.nornevan.software.trafficbuilder.controlled.sound.ProximityVolume.getInstance();
		objectCatalog = ObjectCatalog.getInstance();
		panelFactory = se.nornevan.software.trafficbuilder.ui.sidepanel.PanelFactory.getInstance();
		screenFactory = se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory.getInstance();
	}
	
	public static ServiceHub getInstance() {
		// The check and the assignment are not synchronized; the first call builds the holder, and
		// with it every service listed in the constructor.
		if (instance == null) instance = new ServiceHub();
		return instance;
	}
	
	/**
	 * Physics is closed first and screens last. Accounts are logged out, maps and templates are
	 * reset, and the catalog instance is cleared instead of disposed.
	 */
	public void dispose() {
		physicsWorldHolder.dispose();
		soundManager.dispose();
		theme.dispose();
		apiService.dispose();
		accountManager.logout();
		mapManager.reset();
		strings.dispose();
		poolManager.dispose();
		templateCache.reset();
		proximityVolume.release();
		objectCatalog.clearInstance();
		panelFactory.dispose();
		screenFactory.dispose();
		// Clearing the static reference makes a later getInstance run the constructor again and
		// fetch every service anew.
		instance = null;
	}

}
