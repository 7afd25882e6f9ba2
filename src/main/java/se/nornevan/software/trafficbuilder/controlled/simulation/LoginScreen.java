/*
 * Runs the startup sequence behind a waiting dialog: it loads server configuration, checks server
 * capacity, then registers or logs in this device's user and opens SimulatorScreen. enter starts
 * two independent chains. The first goes fetchServerData, applyServerData, fetchCapacity,
 * checkUserAndLogin, then registerNewUser or loginExistingUser, with applyLoggedInUser after a
 * login. The second, checkDeviceBlock, may disable the game controls. Each failure along the first
 * chain ends in showServerDownReason, which puts the server's explanation in the dialog, or a
 * generic network error if that request also fails. The dialog is the state shared by all
 * callbacks, and dismissing it opens SimulatorScreen.
 */
package se.nornevan.software.trafficbuilder.controlled.simulation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.RestHelp;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.Capacity;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ClientCode;
import se.nornevan.software.trafficbuilder.controlled.rest.model.DeviceBlock;
import se.nornevan.software.trafficbuilder.controlled.rest.model.DiagnosticMsg;
import se.nornevan.software.trafficbuilder.controlled.rest.model.LoginData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.ServerConfig;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog;

public class LoginScreen extends NetworkScreen {


    /**
     * Used only by blockDevice, to disable the toolbar and tool panel.
     */
    private final GameScreen controls;
    /**
     * Shared by every callback below to show progress and results; obtained lazily in enter and
     * reused across entries.
     */
    private MessageDialog dialog;


    public LoginScreen(final GameScreen controls, BackdropPane pane, GameContext context) {
        super(pane, context);
        this.controls = controls;
    }

    @Override
    public boolean canLeave() {
        return false;
    }

    @Override
    public boolean isStackable() {
        return false;
    }

    @Override
    public void enter(Object o) {

        // Taken from the pool only on the first entry; later entries show the same instance again.
        if (dialog == null) {
            dialog = location.getDialogs().obtain(MessageDialog.class);
        }
        location.getDialogs().show(dialog);
        dialog.setDismissListener(dialogListener);
        dialog.setSpinnerVisible(true);

        // In offline mode no request is made, and the device-block check is skipped as well. The
        // dialog goes straight to the start-up network error with OK visible. Passing null skips
        // the error log line.
        if (TrafficSettings.offlineMode) {
            showNetworkError(null);
            return;
        }

        // Both calls only start work. The server-data chain continues in callbacks, so
        // checkDeviceBlock runs right after its request is queued. When the blocked flag is set,
        // checkDeviceBlock makes a synchronous request on this thread.
        fetchServerData();
        checkDeviceBlock();
    }



    @Override
    public void onExit() {
        // Hiding the dialog and removing the listener means a later dismissal cannot open
        // SimulatorScreen a second time.
        location.getDialogs().hide((WidgetGroup) dialog);
        dialog.setDismissListener(null);
    }


    /**
     * Requests server data asynchronously. A successful reply with no body and a failed request
     * both fall back to the cached copy from an earlier run.
     */
    private void fetchServerData() {

        ApiService.getInstance().getDataServer().getServerData(new Callback<ServerData>() {

            @Override
            public void success(ServerData serverData, Response response) {
                handleServerData(serverData, response);
            }

            public void handleServerData(ServerData serverData, Response response) {

                try {

                    TrafficSettings.sleepIfFlagged();
                    if (serverData == null) {
                        useCachedServerData();
                        return;
                    }
                    applyServerData(serverData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // getResponse is null for a failure without an HTTP reply, so the status line can
                // throw. The catch keeps logging from preventing the fallback below.
                try {
                    System.out.println(">> getServerInfo error msg: " + error.getLocalizedMessage());
                    System.out.println(">> getServerInfo error status: " + error.getResponse().getStatus());

                } catch (Exception e) {
                    // just log, nothing else need to be done
                }

                useCachedServerData();
            }


            // A cached copy counts as usable only if its first ad unit is non-blank. Otherwise the
            // server-down reason is shown, and ads on platform 0 are configured with the stored
            // fallback unit, or with a built-in default when none is stored, using 10 as the
            // second setting.
            private void useCachedServerData() {

                ServerData data = TrafficSettings.getInstance().getCachedServerData();
                if (data == null || data.getAdUnit1() == null || data.getAdUnit1().trim().length() <= 0) {
                    showServerDownReason();
                    if (TrafficSettings.getInstance().getFallbackAdUnit().length() > 0)
                        ErrorReporter.getInstance().getView().setAdConfig(0, new ServerConfig(TrafficSettings.getInstance().getFallbackAdUnit(), 10));
                    else
                        ErrorReporter.getInstance().getView().setAdConfig(0, new ServerConfig("ca-app-pub-0000000000000000/0000000000",10));
                    return;
                }

                System.out.println("Trying to login using cached server data");

                applyServerData(TrafficSettings.getInstance().getCachedServerData());
            }
        });
    }

    /**
     * Pushes the server data into ApiService and the ad view, then stores it and the fallback ad
     * unit in the settings and saves them. That saved copy is what useCachedServerData reads on a
     * later start. The chain continues to the capacity check unless the server reports itself
     * down.
     */
    private void applyServerData(ServerData serverData) {

        // Pick the ad platform by the chances the server hands out
        double random = Math.random();
        // Picks the platform by cumulative chance. With chances of 0.3 and 0.5, a random value of
        // 0.2 gives 0, 0.6 gives 1, and 0.9 is past the 0.8 sum and also gives 0.
        int platform = random < serverData.getPlatform0chance() ? 0 : (
                random < serverData.getPlatform0chance()+serverData.getPlatform1chance()  ? 1 : 0);

        System.out.println("Default " + serverData.getAdUnit1() + " .. Version " + serverData.getGameVersion() +
            " .. Fallback " + serverData.getFallbackAdUnit1() + " .. MaxFail " + serverData.getMaxAdFailures());

        ServerConfig config = new ServerConfig(serverData);
        ApiService.getInstance().setServerInfo(serverData);
        ApiService.getInstance().setAdsData(config);
        ErrorReporter.getInstance().getView().setAdConfig(platform, config);

        TrafficSettings.getInstance().setFallbackAdUnit(serverData.getFallbackAdUnit1());
        // Caching happens before the down check, so a reply that marks the server down is still
        // stored and saved.
        TrafficSettings.getInstance().setCachedServerData(serverData);
        TrafficSettings.getInstance().save();

        // A server marked down stops the chain here, before capacity and login.
        if (serverData.isServerDown()) {
            showServerDownReason();
            return;
        }

        fetchCapacity();
    }


    /**
     * Stores the server's capacity in ApiService and then moves on to login. Any failure shows the
     * server-down reason.
     */
    private void fetchCapacity() {

        ApiService.getInstance().getCapacityHandler().getCapacity(new Callback<Capacity>() {

            @Override
            public void success(Capacity capacity, Response response) {
                handleCapacity(capacity, response);
            }

            public void handleCapacity(Capacity capacity, Response response) {

                TrafficSettings.sleepIfFlagged();

                System.out.println("Capacity: " + capacity.getMaxMaps());
                ApiService.getInstance().setServerCapacity(capacity);
                checkUserAndLogin();

            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    System.out.println(">> getServerCapacity error msg: " + error.getLocalizedMessage());
                    System.out.println(">> getServerCapacity error status: " + error.getResponse().getStatus());

                } catch (Exception e) {
                    // just log, nothing else need to be done
                }

                showServerDownReason();
            }
        });
    }


    /**
     * Final fallback, reached in offline mode and when even the down-reason request fails. It
     * marks the internet unavailable and enables OK, which leads to SimulatorScreen.
     */
    private void showNetworkError(RetrofitError error) {

        dialog.setSpinnerVisible(false);
        dialog.setMessage(Strings.get("mm_network_start_err"));
        dialog.setOkVisible(true);
        ApiService.getInstance().setInternetAvailable(false);
        if (error != null) System.out.println(">>>>>>>> LOGIN NETWORK ERROR ::: " + error.getLocalizedMessage());
    }


    private void checkUserAndLogin() {

        // When AccountManager has no stored authentication, a new user is registered for this
        // device; otherwise the existing user logs in.
        if (AccountManager.getInstance().isAuthMissing()) {
            registerNewUser();
            return;
        }

        loginExistingUser();
    }


    /**
     * Registers a user identified by device id and game version. On success the user is logged in
     * locally and the internet is marked available. SimulatorScreen is then opened on the render
     * thread; this path does not look at a pending browse entry.
     */
    private void registerNewUser() {

        User user = new User();
        user.setRegisteredDevice(ErrorReporter.getInstance().getView().getDeviceId());
        user.setGameVersion(TrafficSettings.getGameVersion());

        ApiService.getInstance().getUserHandler().registerUser(user, new Callback<User>() {

            @Override
            public void success(User user, Response response) {
                handleNewUser(user, response);
            }

            public void handleNewUser(User user, Response response) {

                TrafficSettings.sleepIfFlagged();
                System.out.println("New user: " + user.getObjectId());
                AccountManager.getInstance().login(user);
                ApiService.getInstance().setInternetAvailable(true);
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        openScreen(SimulatorScreen.class);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    System.out.println(">> registerUser error msg: " + error.getLocalizedMessage());
                    System.out.println(">> registerUser error status: " + error.getResponse().getStatus());

                } catch (Exception e) {
                    // just log, nothing else need to be done
                }

                showServerDownReason();
            }
        });
    }


    /**
     * First logs in with ApiService's current authentication. If that fails, it retries once with
     * the default account entry's authentication, reusing the same LoginData, which is why data is
     * final. A second failure shows the server-down reason.
     */
    private void loginExistingUser() {

        final LoginData data = new LoginData();
        data.setRegisteredDevice(ErrorReporter.getInstance().getView().getDeviceId());
        data.setGameVersion(TrafficSettings.getGameVersion());

        ApiService.getInstance().getUserHandler().loginUser(ApiService.getInstance().getAuthentication(), data, new Callback<User>() {

            @Override
            public void success(User user, Response response) {
                handleLogin(user, response);
            }

            public void handleLogin(User user, Response response) {
                applyLoggedInUser(user);
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    System.out.println(">> login error msg: " + error.getLocalizedMessage());
                    System.out.println(">> login error status: " + error.getResponse().getStatus());

                } catch (Exception e) {
                    // just log, nothing else need to be done
                }

                // Retry the login with the stored account entry's authentication

                ApiService.getInstance().getUserHandler().loginUser(AccountManager.getInstance().getDefaultEntry().getAuthentication(), data, new Callback<User>() {

                    @Override
                    public void success(User user, Response response) {
                        handleLogin(user, response);
                    }

                    public void handleLogin(User user, Response response) {
                        applyLoggedInUser(user);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        System.out.println(">>>>>> Login failure :: " + error.getLocalizedMessage());
                        showServerDownReason();
                    }
                });
            }
        });
    }

    /**
     * Selects the user, refreshes the notification token and marks the internet available on the
     * render thread. It then opens SimulatorScreen directly, or, when a browse entry is pending,
     * fetches that map's metadata first so the entry can be passed along.
     */
    private void applyLoggedInUser(final User user) {

        // Continue on the render thread
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {

                TrafficSettings.sleepIfFlagged();
                AccountManager.getInstance().selectUser(user);
                System.out.println("Login user: " + user.getObjectId());
                RestHelp.updateServerNotificationToken();
                ApiService.getInstance().setInternetAvailable(true);
                final BrowseMapEntry browseEntry = ErrorReporter.getInstance().getView().getPendingBrowseEntry();
                if (browseEntry == null) {
                    openScreen(SimulatorScreen.class);
                    return;
                }
                ApiService.getInstance().getMapHandler().getMetaData(browseEntry.getMapId(), new Callback<BrowseMapData>() {

                    @Override
                    public void success(BrowseMapData browseMap, Response response) {
                        handleMetaData(browseMap, response);
                    }

                    public void handleMetaData(BrowseMapData browseMap, Response response) {
                        // A map made with a newer game version than this client's is marked
                        // outdated instead of receiving the data. For example, map version 12 with
                        // client version 11 is outdated, and version 11 with client 11 is loaded.
                        if (browseMap.getGameVersion() > TrafficSettings.getGameVersion()) {
                            browseEntry.markOutdated();
                        } else {
                            browseEntry.setData(browseMap);
                        }
                        // The screen change is posted to the render thread, as on the other paths
                        // that open SimulatorScreen.
                        Gdx.app.postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                openScreen(SimulatorScreen.class, browseEntry);
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // A 404 means the map no longer exists: the entry is marked removed and
                        // the simulator still opens with it. Any other error, including one with
                        // no HTTP reply, shows the server-down reason.
                        if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                            browseEntry.markRemoved();
                            Gdx.app.postRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    openScreen(SimulatorScreen.class, browseEntry);
                                }
                            });
                            return;
                        }
                        showServerDownReason();
                    }
                });
            }
        });
    }


    /**
     * Shared end point of every failure in the main chain. It asks the server for a diagnostic
     * message and puts it into the localized mm_network_resp template. If that request also fails,
     * it falls back to showNetworkError.
     */
    private void showServerDownReason() {

        ApiService.getInstance().getDataServer().getServerDownReason(new Callback<DiagnosticMsg>() {

            @Override
            public void success(DiagnosticMsg diagnosticMsg, Response response) {
                handleDownReason(diagnosticMsg, response);
            }

            public void handleDownReason(DiagnosticMsg diagnosticMsg, Response response) {
                TrafficSettings.sleepIfFlagged();
                dialog.setSpinnerVisible(false);
                dialog.setMessage(String.format(Strings.get("mm_network_resp"), diagnosticMsg.getMsg()));
                dialog.setOkVisible(true);
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    System.out.println(">> diagnosNetworkError error msg: " + error.getLocalizedMessage());
                    System.out.println(">> diagnosNetworkError error status: " + error.getResponse().getStatus());

                } catch (Exception e) {
                    // just log, nothing else need to be done
                }

                showNetworkError(error);
            }
        });
    }




    /**
     * Optionally reports the client language as a fire-and-forget code, ignoring both its reply
     * and any exception. It then checks whether this device is blocked. If an earlier run marked
     * the device blocked, the check is synchronous: no reply or a matching entry keeps the block,
     * and anything else clears it. Otherwise the check is asynchronous, and a failed request
     * clears the flag.
     */
    private void checkDeviceBlock() {


        if (TrafficSettings.reportLanguage) {
            try {
                System.out.println("Client uses language " + Strings.getInstance().getLanguage().getCode());

                ClientCode clientCode = new ClientCode();
                // The reported code is the current language code with "lang" in front of it, tied
                // to this device and the default entry's client id.
                clientCode.setCode("lang"+Strings.getInstance().getLanguage().getCode());
                clientCode.setDeviceid(ErrorReporter.getInstance().getView().getDeviceId());
                clientCode.setClientid(String.valueOf(AccountManager.getInstance().getDefaultEntry().getClientId()));

                ApiService.getInstance().getDataServer().sendCode(clientCode, new Callback<String>() {

                    @Override
                    public void success(String data, Response response) {
                        handleCodeSent(data, response);
                    }

                    public void handleCodeSent(String data, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });

            } catch (Exception e) {}
        }

        final String deviceId = ErrorReporter.getInstance().getView().getDeviceId();
        // The flag survives restarts because blockDevice saves the settings, so a device once
        // blocked goes through the stricter synchronous path.
        if (TrafficSettings.getInstance().getProperties().getBoolean("blockeddevice", false)) {

            DeviceBlock block;
            try {
                block = ApiService.getInstance().getDataServer().getIsBlockedDevice(deviceId);
            } catch (RetrofitError e) {
                block = null;
            }
            // A failed request here is treated as a block, unlike the asynchronous path below,
            // where failure clears it.
            if (block == null) {
                blockDevice("Connection error");
                return;
            }

            // The server signals a block by returning an entry whose device id equals this one;
            // any other id means the device is not blocked.
            if (block.getDeviceid().equals(deviceId)) {
                blockDevice(block.getMsg());
                return;
            }

            clearDeviceBlock();
            return;
        }

        ApiService.getInstance().getDataServer().getIsBlockedDevice(deviceId, new Callback<DeviceBlock>() {

            @Override
            public void success(DeviceBlock deviceBlock, Response response) {
                handleDeviceBlock(deviceBlock, response);
            }

            public void handleDeviceBlock(DeviceBlock deviceBlock, Response response) {

                if (deviceBlock.getDeviceid().equals(deviceId)) {
                    blockDevice(deviceBlock.getMsg());
                    return;
                }

                clearDeviceBlock();
            }

            @Override
            public void failure(RetrofitError error) {
                clearDeviceBlock();
            }
        });
    }


    /**
     * Persists the blocked flag and saves it, so the next start uses the synchronous check. It
     * shows the server's reason and disables the toolbar and tool panel.
     */
    private void blockDevice(String reason) {

        TrafficSettings.getInstance().getProperties().put("blockeddevice", Boolean.valueOf(true));
        TrafficSettings.getInstance().save();
        ErrorReporter.getInstance().getView().showBlockedMessage("Blocked due to: " + reason);

        controls.getToolBar().setEnabled(false);
        controls.getToolPanel().setEnabled(false);
    }


    private void clearDeviceBlock() {
        // Only changes the in-memory properties; the value reaches storage the next time the
        // settings are saved, as applyServerData does.
        TrafficSettings.getInstance().getProperties().put("blockeddevice", Boolean.valueOf(false));
    }


    /**
     * Dismissal opens SimulatorScreen whatever message the dialog showed, so the user moves on
     * after errors and in offline mode as well.
     */
    private final MessageDialog.DismissListener dialogListener = new MessageDialog.DismissListener() {

        @Override
        public void onDismiss() {
            // Just leave
            openScreen(SimulatorScreen.class);
        }
    };

}
