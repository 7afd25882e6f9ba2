package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.TrafficBuilderGame;
import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.account.AccountPanel;
import se.nornevan.software.trafficbuilder.controlled.account.LoginState;
import se.nornevan.software.trafficbuilder.controlled.account.LoginState2;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.UserHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.AccountInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.LoginData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.SettingsPanel;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.screens.AccountItem;
import se.nornevan.software.trafficbuilder.screens.AccountsScreen;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.screens.SettingsMenu;
import se.nornevan.software.trafficbuilder.screens.UserAccountScreen;
import se.nornevan.software.trafficbuilder.screens.WelcomeMenu;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;

/**
 * Job 17 through the game's own account screens, online from the game's start: settings,
 * accounts, a saved account added by name and password, switched to, given a new password and
 * renamed.
 * The start and the login by key: OnlineStartTest; the server's side: StandInAccountTest.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (GameStandIn.SANDBOX), where ApiService first loads after GameStandIn.start.
@Config(sdk = 35, instrumentedPackages = GameStandIn.SANDBOX)
public class OnlineAccountsTest extends OnlineGame {

    /** What the player types into the game's text entry dialogs, in turn. */
    private final Deque<String> typed = new ArrayDeque<>();

    /** The game's platform view, whose text entry dialogs get what the player types. */
    private void typeInto(MainView view) {
        ErrorReporter.getInstance().setView((MainView) Proxy.newProxyInstance(MainView.class.getClassLoader(),
                new Class<?>[] {MainView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showTextInput") || method.getName().equals("showPasswordInput")) {
                        Input.TextInputListener listener = (Input.TextInputListener) args[0];
                        String text = typed.poll();
                        Gdx.app.postRunnable(() -> listener.input(text));
                        return null;
                    }
                    return method.invoke(view, args);
                }));
    }

    @Test
    public void savedAccountIsAddedSwitchedToAndGivenAPassword() throws Exception {
        // An account made on another device, with a name and a password.
        UserHandler users = ApiService.getInstance().getUserHandler();
        User other = StandIn.call(cb -> users.registerUser(new User(), cb));
        String otherKey = BasicAuth.encodeBasicAuth(String.valueOf(other.getObjectId()), other.getKey());
        User named = new User();
        named.setName("Builder");
        StandIn.<Response>call(cb -> users.updateUser(otherKey, named, cb));
        AccountInfo password = new AccountInfo();
        password.setPassword("secret");
        password.setEnable(true);
        StandIn.<Response>call(cb -> users.assignPassword(otherKey, password, cb));

        // The start registers this device and greets; OK leads to the main menu, then settings, accounts.
        until(() -> screen(AccountPanel.class).isActive());
        typeInto(ErrorReporter.getInstance().getView());
        onGdx(() -> GameDriver.<WelcomeMenu.WelcomeListener>field(screen(AccountPanel.class), AccountPanel.class, "accountListener").onOk());
        until(() -> screen(MainMenuState.class).isActive());
        onGdx(() -> GameDriver.<MainMenuPanel.MenuListener>field(screen(MainMenuState.class), MainMenuState.class, "menuListener").onSettings());
        until(() -> screen(SettingsPanel.class).isActive());
        onGdx(() -> GameDriver.<SettingsMenu.SettingsListener>field(screen(SettingsPanel.class), SettingsPanel.class, "settingsListener").onAccounts());
        until(() -> screen(LoginState.class).isActive());

        // Add: the name and the password are typed, the server knows them, the account is listed.
        AccountsScreen accounts = GameDriver.field(screen(LoginState.class), LoginState.class, "loginForm");
        typed.addAll(Arrays.asList("Builder", "secret"));
        onGdx(() -> click(GameDriver.field(accounts, AccountsScreen.class, "addButton")));
        AccountManager manager = AccountManager.getInstance();
        until(() -> manager.getEntries().size() == 1);
        AccountEntry saved = manager.getEntries().get(0);
        assertEquals(other.getObjectId(), saved.getAccountId());

        // Select it: LoginState2 logs in with it and shows it; use it, then set a new password.
        Actor[] listed = GameDriver.field(GameDriver.field(accounts, AccountsScreen.class, "accountList"), FlowRow.class, "items");
        assertEquals(1, listed.length);
        onGdx(() -> click(GameDriver.field(listed[0], AccountItem.class, "selectButton")));
        until(() -> screen(LoginState2.class).isActive()
                && GameDriver.<Integer>field(screen(LoginState2.class), LoginState2.class, "stage") == 2);
        UserAccountScreen account = GameDriver.field(screen(LoginState2.class), LoginState2.class, "loginDialog");
        onGdx(() -> click(GameDriver.field(account, UserAccountScreen.class, "useButton")));
        assertEquals(saved, manager.getActiveEntry());
        typed.addAll(Arrays.asList("better", "better"));
        onGdx(() -> click(GameDriver.field(account, UserAccountScreen.class, "passwordButton")));
        until(() -> BasicAuth.encodeBasicAuth("Builder", "better").equals(ApiService.getInstance().getAuthentication()));
        // Edit: a new name, typed into the name field.
        typed.add("Renamed");
        onGdx(() -> click(account.getNameField()));
        String newKey = BasicAuth.encodeBasicAuth("Renamed", "better");
        until(() -> newKey.equals(ApiService.getInstance().getAuthentication()));

        User again = StandIn.call(cb -> users.loginUser(newKey, new LoginData(), cb));
        assertEquals(other.getObjectId(), again.getObjectId());
        assertEquals("Renamed", again.getName());
        // Back to the list: the switch is kept for the next start.
        onGdx(() -> GameDriver.<GameScreen>field(driver.game, TrafficBuilderGame.class, "controller").onBack());
        until(() -> screen(LoginState.class).isActive());
        manager.logout();
        assertEquals(other.getObjectId(), AccountManager.getInstance().getActiveEntry().getAccountId());
    }
}
