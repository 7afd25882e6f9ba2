/*
 * Settings screen that passes the menu's choices on to global settings, the language, the layout
 * and other screens, and handles a text command box. Entered text is matched without regard to
 * case against a table of cheat names that flip static flags or weather overrides, and every
 * non-blank entry is also sent to the data server with the device and user ids. On enter the menu
 * is filled and locked depending on whether it was opened from a game. On exit any dialog is
 * closed, the menu is detached and the settings are saved, and leaving also refreshes the
 * notification token.
 */
package se.nornevan.software.trafficbuilder.controlled.screens.menu;

import com.badlogic.gdx.Input;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account.LoginState;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.behavior.TimedEvent;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.RestHelp;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ClientCode;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.dialogs.MapRenderer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.options.Settings2;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.screens.SettingsMenu;
import se.nornevan.software.trafficbuilder.ui.editor.DecorationEditor;
import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle;
import se.nornevan.software.trafficbuilder.widget.Layoutable;

public class SettingsPanel extends BaseScreen {

    private final Layoutable sceneManager;
    private SettingsMenu settingsView;
    private final GameScreen viewRegistry;
    /**
     * Set through setFromGame before enter and kept across entries until it is set again.
     */
    private boolean fromGame;
    private final SettingsMenu.SettingsListener settingsListener = new SettingsMenu.SettingsListener() {

        @Override
        public void onScale(float scale) {
            // The scale is stored first so that layoutChildren lays the scene out with the new
            // value.
            TrafficSettings.getInstance().setUiScale(scale);

            sceneManager.layoutChildren();
        }

        @Override
        public void onLanguage(final Strings.Language language) {
            Strings.getInstance().setLanguage(language);

            // The view is given the language directly before the reload message is posted.
            settingsView.setLanguage(language);
            postMessage("reloadui", null);
        }

        @Override
        public void onCommand() {
            // The command text goes to commandListener, which handles both the cheats and the
            // server report.
            ErrorReporter.getInstance().getView().showTextInput(commandListener, Strings.get("set_command"), "", "", -1);
        }

        @Override
        public void onLeftHanded(boolean leftHanded) {
            TrafficSettings.getInstance().setLeftHanded(leftHanded);

            // The handedness change reaches the UI only through the reload message.
            postMessage("reloadui", null);
        }

        @Override
        public void onAccounts() {
            openScreen(LoginState.class);
        }

        @Override
        public void onGameplay() {
            openScreen(ResetLightsPanel.class);
        }

        @Override
        public void onNotifications() {
            openScreen(DebugOverlayPanel.class);
        }
    };

    private final Input.TextInputListener commandListener = new Input.TextInputListener() {
        @Override
        public void input(String entry) {
            // The trim is used only for this blank check; the untrimmed text is what is matched
            // and sent, so " Fps" with a leading space matches no cheat.
            if (entry.trim().length() > 0) {
                // Every cheat is tried, and each one applies at most once per entry.
                for (int i = 0; i < cheats.length; i++) {
                    cheats[i].tryApply(entry);
                }

                final ClientCode code = new ClientCode();
                code.setCode(entry);
                code.setDeviceid(ErrorReporter.getInstance().getView().getDeviceId());
                // The numeric user id is sent as its string form.
                code.setClientid(String.valueOf(AccountManager.getInstance().getUserId()));

                // Every non-blank entry is sent, whether or not it matched a cheat.
                ApiService.getInstance().getDataServer().sendCode(code, codeCallback);
            }
        }

        @Override
        public void canceled() {

        }
    };

    /**
     * Neither outcome does anything, so the user sees no result from the server.
     */
    private final Callback<String> codeCallback = new Callback<String>() {
        @Override
        public void success(String o, Response response) {

        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    /**
     * Each entry lists the names that trigger it. The weather entries set their weather, or clear
     * the override if that weather is already forced: entering "TorsVrede" twice gives THUNDER,
     * then null.
     */
    private final CheatEntry[] cheats = new CheatEntry[] {
            new CheatEntry("Vaderlek", "Vaderlek") {
                @Override
                public void apply() {
                    // Drops any forced weather, whichever one was set.
                    WeatherCycle.overrideWeather = null;
                }
            },
            new CheatEntry("Regnardet?") {
                @Override
                public void apply() {
                    if (WeatherCycle.overrideWeather == WeatherCycle.Weather.RAIN) {
                        WeatherCycle.overrideWeather = null;
                    } else {
                        WeatherCycle.overrideWeather = WeatherCycle.Weather.RAIN;
                    }
                }
            },
            new CheatEntry("TorsVrede") {
                @Override
                public void apply() {
                    if (WeatherCycle.overrideWeather == WeatherCycle.Weather.THUNDER) {
                        WeatherCycle.overrideWeather = null;
                    } else {
                        WeatherCycle.overrideWeather = WeatherCycle.Weather.THUNDER;
                    }
                }
            },
            new CheatEntry("Solkatt") {
                @Override
                public void apply() {
                    if (WeatherCycle.overrideWeather == WeatherCycle.Weather.CLEAR) {
                        WeatherCycle.overrideWeather = null;
                    } else {
                        WeatherCycle.overrideWeather = WeatherCycle.Weather.CLEAR;
                    }
                }
            },
            new CheatEntry("Dimfilt") {
                @Override
                public void apply() {
                    if (WeatherCycle.overrideWeather == WeatherCycle.Weather.FOG) {
                        WeatherCycle.overrideWeather = null;
                    } else {
                        WeatherCycle.overrideWeather = WeatherCycle.Weather.FOG;
                    }
                }
            },
            new CheatEntry("Handelser", "Handelser") {
                @Override
                public void apply() {
                    // Flips a static flag shared by every TimedEvent.
                    TimedEvent.skipDelays = !TimedEvent.skipDelays;
                }
            },
            new CheatEntry("Fps") {
                @Override
                public void apply() {
                    viewRegistry.toggleSpeedLabel();
                }
            },
            new CheatEntry("Ogonsten", "\u00d6gonsten") {
                @Override
                public void apply() {
                    MapRenderer.showAll = !MapRenderer.showAll;
                }
            },
            new CheatEntry ("GomdaSaker", "G\u00f6mdaSaker") {
                @Override
                public void apply() {
                    // The decoration editor is then given the scene's decorations again so the
                    // flipped visibility takes effect at once.
                    TrafficSettings.getInstance().decorationsVisible = !TrafficSettings.getInstance().decorationsVisible;

                    viewRegistry.getToolPanel().getMap().getOrCreate(DecorationEditor.class).setDecorations(Scene.getDecorations());
                }
            },
            new CheatEntry ("Uppdatera") {
                @Override
                public void apply() {
                    ErrorReporter.getInstance().getView().openDownloadPage();
                }
            },
            new CheatEntry ("Blindstyre") {
                @Override
                public void apply() {
                    Settings2.defaultEnabled = !Settings2.defaultEnabled;
                }
            }
    };

    public SettingsPanel(GameScreen viewRegistry, Layoutable sceneManager, GameContext context) {
        super(context);

        this.sceneManager = sceneManager;
        this.viewRegistry = viewRegistry;
    }

    /**
     * Takes effect only at the next enter.
     */
    public void setFromGame(boolean fromGame) {
        this.fromGame = fromGame;
    }

    @Override
    public void enter(Object data) {
        if (settingsView == null) {
            settingsView = sceneManager.getContainer().getOrCreate(SettingsMenu.class);
        }

        // When opened from a game, the language and handedness controls are not refreshed, and the
        // menu is locked.
        if (!fromGame) {
            settingsView.setLanguage(Strings.getInstance().getLanguage());
            settingsView.setLeftHanded(TrafficSettings.getInstance().isLeftHanded());
        }

        settingsView.setLocked(fromGame);
        sceneManager.getContainer().add(settingsView);

        // Checked on every enter, so the accounts entry follows the current connection state.
        settingsView.setAccountsEnabled(ApiService.getInstance().isInternetAvailable());
        // The listener is attached last, after the view is in the container and filled.
        settingsView.setListener(settingsListener);
    }

    @Override
    public void onExit() {
        // Closes any platform dialog still open, such as the command input.
        ErrorReporter.getInstance().getView().closeDialog();
        sceneManager.getContainer().remove(settingsView);
        settingsView.setListener(null);

        // Settings are saved once when leaving rather than after each change.
        TrafficSettings.getInstance().save();
    }

    @Override
    public boolean canLeave() {
        // The token refresh runs before the base class decides, so it happens even if leaving is
        // refused.
        RestHelp.updateServerNotificationToken();

        return super.canLeave();
    }

    /**
     * One cheat: a list of accepted names plus the action that runs when any of them matches.
     */
    private static abstract class CheatEntry {
        private final String[] names;

        public CheatEntry(String ...names) {
            this.names = names;
        }

        /**
         * Returns after the first matching name, so an entry listing the same name twice, such as
         * "Vaderlek", still applies once; the message is shown before apply runs.
         */
        public void tryApply(String entry) {
            for (int i = 0; i < names.length; i++) {
                if (entry.equalsIgnoreCase(names[i])) {
                    ErrorReporter.getInstance().getView().showMessage("Cheat applied!");

                    apply();
                    return;
                }
            }
        }

        public abstract void apply();
    }
}
