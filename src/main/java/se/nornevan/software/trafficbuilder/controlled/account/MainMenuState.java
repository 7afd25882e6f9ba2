/*
 * Runs the main menu: it routes menu choices to other screens, sends bug reports, and opens the
 * store page or an external link. Back actions go through canLeave, which uses the stage field to
 * close an open dialog first. When no dialog is open, the first back action shows a confirmation
 * toast and a second one lets the app exit. The menu is detached while a dialog covers it and
 * attached again when the dialog closes.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerData;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.SettingsPanel;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.screens.ImageButtonPanel;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.screens.OkDialog;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.ui.overlay.DiscordJoinPanel;

public class MainMenuState extends NetworkScreen {
    /**
     * 1 is the menu at rest, 2 means the exit toast has been shown, 3 means the bug-report error
     * dialog is open, 4 means the outdated-game dialog is open.
     */
    private int stage;
    private DiscordJoinPanel mainMenuView;
    private OkDialog errorDialog;
    private YesNoDialog optionDialog;

    public MainMenuState(BackdropPane backdrop, GameContext context) {
        super(backdrop, context);
    }

    @Override
    public void enter(Object arg) {
        // Lazy loaded state assets
        if (mainMenuView == null) {
            mainMenuView = location.getLayer().getWidget(DiscordJoinPanel.class);
        }
        if (errorDialog == null) {
            errorDialog = location.getLayer().getWidget(OkDialog.class);
        }
        if (optionDialog == null) {
            optionDialog = location.getLayer().getWidget(YesNoDialog.class);
        }
        // The listeners are attached on every entry because onExit clears them.
        location.getLayer().show(mainMenuView);
        mainMenuView.getDescriptionLabel().setListener(menuListener);
        mainMenuView.getDiscordButton().setListener(linkListener);
        mainMenuView.attach();

        // Enter state
        stage = 1;
    }

    @Override
    public void onExit() {
        // All four listeners are cleared, including those of the two shared dialogs, so another
        // screen using these widgets does not call back into this one.
        mainMenuView.detach();
        location.getLayer().hide(mainMenuView);

        // Clear listeners
        mainMenuView.getDescriptionLabel().setListener(null);
        mainMenuView.getDiscordButton().setListener(null);
        errorDialog.setListener(null);
        optionDialog.setListener(null);
    }

    @Override
    public boolean canLeave() {
        // Stages 3 and 4 consume the back action to close their dialog, reattach the menu and
        // return to stage 1.
        if (stage == 3) {
            stage = 1;

            // Issue reported
            location.getLayer().hide(errorDialog);
            mainMenuView.attach();
            return false;
        } else if (stage == 4) {
            stage = 1;

            // Outdated game notice closed
            location.getLayer().hide(optionDialog);
            mainMenuView.attach();
            return false;
        } else {
            // Trace when the base screen allows leaving: stage 1 shows the toast, moves to 2 and
            // returns false; a later call in stage 2 returns true. The stage stays 2 until a
            // dialog path or a new entry resets it.
            if (super.canLeave()) {
                if (stage == 1) {
                    stage = 2;
                    ErrorReporter.getInstance().getView().showToast(Strings.get("mm_exitConfirm"));
                } else if (stage == 2) {
                    // Exit the app
                    return true;
                }
            }
            return false;
        }
    }

    //--- Main menu listener

    private final MainMenuPanel.MenuListener menuListener = new MainMenuPanel.MenuListener() {
        @Override
        public void onPlay() {
            // Play and simulator open the same panel and differ only in the controller mode passed
            // with it.
            openScreen(PreviewPanel.class, ControllerMode.TRAFFIC_CONTROLLER, true);
        }

        @Override
        public void onSimulator() {
            openScreen(PreviewPanel.class, ControllerMode.SIMULATOR, true);
        }

        @Override
        public void onBuild() {
            openScreen(MapBrowserScreen.class, null, true);
        }

        @Override
        public void onSettings() {
            openScreen(SettingsPanel.class, null, true);
        }

        @Override
        public void onAbout() {
            openScreen(ProgressState.class, null, true);
        }

        @Override
        public void onReportBug() {
            final ServerData serverData = ApiService.getInstance().getServerData();
            // The update notice needs server data to be present and a higher server version; for
            // example, server 12 against local 11 opens the dialog, while equal versions or
            // missing data go straight to the report prompt.
            if (serverData != null && serverData.getGameVersion() > TrafficSettings.getGameVersion()) {
                // Server tells us to update the game
                optionDialog.setMessageKey("OldGame");
                optionDialog.setListener(optionListener);
                location.getLayer().show(optionDialog);
                // The menu is detached while the dialog is up and reattached by canLeave when it
                // closes.
                mainMenuView.detach();
                stage = 4;
            } else {
                ErrorReporter.getInstance().getView().showTextInput(new com.badlogic.gdx.Input.TextInputListener() {
                    @Override
                    public void input(String text) {
                        // Text that is empty after trimming sends nothing and shows nothing.
                        if (text.trim().length() > 0) {
                            // The error dialog appears only when sendBugReport returns false; a
                            // successful send gives no confirmation here.
                            if (!ErrorReporter.getInstance().getView().sendBugReport(text)) {
                                errorDialog.setContent(Strings.get("mm_reportBug"), Strings.get("mm_reportBugErr"), Strings.get("mm_ok"));
                                errorDialog.setListener(errorListener);
                                location.getLayer().show(errorDialog);
                                mainMenuView.detach();
                                stage = 3;
                            }
                        }
                    }

                    @Override
                    public void canceled() {
                        // Ignore
                    }
                }, Strings.get("mm_reportBug"), "", Strings.get("mm_reportBugHint"), -1);
            }
        }

        @Override
        public void onRateGame() {
            ErrorReporter.getInstance().getView().openStorePage();
        }
    };


    //--- Error listener

    private final OkDialog.OkDialogListener errorListener = new OkDialog.OkDialogListener() {
        @Override
        public void onOk() {
            // With stage 3 this closes the error dialog and reattaches the menu.
            canLeave();
        }
    };

    //--- YES/NO Listener

    private final YesNoDialog.YesNoListener optionListener = new YesNoDialog.YesNoListener() {
        @Override
        public void onYes() {
            ErrorReporter.getInstance().getView().openStorePage();
            // The store page opens first, then canLeave in stage 4 closes the notice; "No" only
            // closes it.
            canLeave();
        }

        @Override
        public void onNo() {
            canLeave();
        }
    };


    //--- Discord button listener

    private final ImageButtonPanel.ImageButtonListener linkListener = new ImageButtonPanel.ImageButtonListener() {
        @Override
        public void onClick() {
            // The link comes from the server data held by ApiService at the time of the click.
            ErrorReporter.getInstance().getView().openUrl(ApiService.getInstance().getServerData().getDiscordUrl());
        }
    };

}
