package se.nornevan.software.trafficbuilder.controlled.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import se.nornevan.software.trafficbuilder.GameDriver;
import se.nornevan.software.trafficbuilder.TrafficBuilderGame;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.ResetLightsPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.SettingsPanel;
import se.nornevan.software.trafficbuilder.controlled.simulation.LoginScreen;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.screens.GameplayPanel;
import se.nornevan.software.trafficbuilder.screens.MainMenuPanel;
import se.nornevan.software.trafficbuilder.screens.SettingsMenu;
import se.nornevan.software.trafficbuilder.ui.overlay.DiscordJoinPanel;
import se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.selector.ItemPicker;
import se.nornevan.software.trafficbuilder.widget.LabeledButton;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;

/**
 * Job 2: from the desktop start (offline), main menu, settings: the UI size, the language, and in
 * the gameplay settings the light touch zone and the speed unit are changed with the panels' own
 * controls; back to the main menu. A second start on the same storage folder lays its menus out
 * at the chosen size and shows the chosen settings. strings.txt holds English alone, so the only
 * language to choose is English, which the next start reads back from the settings.
 * Under Robolectric, as retrofit looks for Android's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsFlowTest {

    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    private GameDriver driver;

    @After
    public void stop() throws Exception {
        if (driver != null) {
            driver.dispose();
        }
    }

    /**
     * The game as the desktop starts it: created, then sized to the desktop launcher's 1280x720
     * window, whose graphics report that size and an ordinary density (the headless backend
     * reports 0x0).
     */
    private void startGame() throws Exception {
        driver = new GameDriver(storage.getRoot());
        final Graphics headless = Gdx.graphics;
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
                new Class<?>[] {Graphics.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWidth":
                        case "getBackBufferWidth":
                            return 1280;
                        case "getHeight":
                        case "getBackBufferHeight":
                            return 720;
                        case "getPpcX":
                        case "getPpcY":
                            return 40f;
                        default:
                            return method.invoke(headless, args);
                    }
                });
        GameDriver.onGdx(() -> {
            driver.game.resize(1280, 720);
            return null;
        });
        // Offline, the start stops at the network message; its OK goes on to the main menu.
        LoginScreen login = screen(LoginScreen.class);
        until(login::isActive);
        GameDriver.onGdx(() -> {
            GameDriver.<MessageDialog.DismissListener>field(login, LoginScreen.class, "dialogListener").onDismiss();
            return null;
        });
        until(screen(MainMenuState.class)::isActive);
    }

    private static <T extends BaseScreen> T screen(Class<T> type) {
        return ScreenFactory.getInstance().get(type);
    }

    /** The innermost screen open, as the game's screen chain holds it. */
    private BaseScreen active() throws Exception {
        BaseScreen screen = GameDriver.field(driver.game, TrafficBuilderGame.class, "gameLoop");
        while (screen.getActiveChild() != null) {
            screen = screen.getActiveChild();
        }
        return screen;
    }

    /** The game's stage, which takes the input on the desktop. */
    private GameScreen stage() throws Exception {
        return GameDriver.field(driver.game, TrafficBuilderGame.class, "controller");
    }

    private void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !GameDriver.onGdx(condition); i++) {
            driver.frames(1);
        }
        assertTrue(GameDriver.onGdx(condition));
    }

    /** A tap on the middle of the widget, delivered as the stage delivers it: to the actor hit there. */
    private void tap(Actor widget) throws Exception {
        // Panels fade in when shown.
        until(() -> {
            for (Actor a = widget; a != null; a = a.getParent()) {
                if (!a.isVisible()) {
                    return false;
                }
            }
            return widget.getStage() != null;
        });
        GameDriver.onGdx(() -> {
            // A widget further down a panel's list is scrolled to first.
            for (Actor a = widget.getParent(); a != null; a = a.getParent()) {
                if (a instanceof ScrollPane) {
                    ScrollPane list = (ScrollPane) a;
                    Vector2 in = widget.localToActorCoordinates(list.getActor(), new Vector2());
                    list.scrollTo(in.x, in.y, widget.getWidth(), widget.getHeight());
                    list.updateVisualScroll();
                    list.layout();
                }
            }
            Vector2 at = widget.localToStageCoordinates(new Vector2(widget.getWidth() / 2, widget.getHeight() / 2));
            Actor target = stage().hit(at.x, at.y, true);
            assertNotNull("nothing at " + at, target);
            assertTrue(target + " over " + widget, target == widget || target.isDescendantOf(widget));
            for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setType(type);
                event.setStage(stage());
                event.setStageX(at.x);
                event.setStageY(at.y);
                // The release goes to the same actor, as the stage's touch focus would send it.
                event.setTouchFocus(false);
                target.fire(event);
            }
            return null;
        });
        driver.frames(2);
    }

    /** Back, as the desktop takes it: the left arrow key (Android's back button comes through reloadLevel). */
    private void back() throws Exception {
        GameDriver.onGdx(() -> stage().keyUp(Input.Keys.LEFT));
        driver.frames(2);
    }

    private static <T> T get(Object owner, String name) throws Exception {
        return GameDriver.field(owner, owner.getClass(), name);
    }

    private static String text(Object owner, String name) throws Exception {
        return GameDriver.<Label>field(get(owner, name), LabeledButton.class, "label").getText().toString();
    }

    private MainMenuPanel menu() throws Exception {
        DiscordJoinPanel view = GameDriver.field(screen(MainMenuState.class), MainMenuState.class, "mainMenuView");
        return view.getDescriptionLabel();
    }

    @Test
    public void settingsChosenInTheMenusHoldAtTheNextStart() throws Exception {
        startGame();
        // The first start sized the UI for the screen's density.
        assertEquals(1.0f, GameDriver.onGdx(TrafficSettings.getInstance()::getUiScale), 0.001f);

        tap(get(menu(), "settingsButton"));
        assertTrue(active() instanceof SettingsPanel);
        SettingsMenu settings = get(active(), "settingsView");
        assertTrue(settings.hasParent());

        // Two steps up: 120%, and the menus are laid out at it at once.
        StepperControl size = get(settings, "uiScaleStepper");
        tap(get(size, "incButton"));
        tap(get(size, "incButton"));
        assertEquals(1.2f, GameDriver.onGdx(TrafficSettings.getInstance()::getUiScale), 0.001f);
        assertEquals(1.2f, settings.getParent().getScaleX(), 0.001f);

        // The language picker opens its list; English is picked from it.
        ItemPicker<Strings.Language> languages = get(settings, "languageList");
        tap(languages);
        BaseScreen before = active();
        tap(GameDriver.<Actor[]>field(languages, ItemPicker.class, "itemsWidget")[0]);
        assertSame(Strings.Language.ENGLISH, Strings.getInstance().getLanguage());
        // A new language rebuilds the UI and reopens the settings over the main menu.
        until(() -> active() instanceof SettingsPanel && active() != before);
        settings = get(active(), "settingsView");
        assertEquals(1.2f, settings.getParent().getScaleX(), 0.001f);

        // Gameplay: the light touch zone on, and the speed unit to mph.
        tap(get(settings, "gameplayButton"));
        assertTrue(active() instanceof ResetLightsPanel);
        GameplayPanel gameplay = get(active(), "lightsView");
        assertEquals(0, selectedUnit(gameplay));
        tap(get(gameplay, "lightZoneToggle"));
        tap(get(gameplay, "unitButton"));
        Actor[] units = GameDriver.field(GameDriver.field(gameplay, GameplayPanel.class, "unitGroup"), SelectionGroup.class, "items");
        tap(units[1]);
        // The unit items, and the unit button once one is chosen, name their unit.
        assertEquals("km/h", ((IconTextButton) units[0]).getText());
        assertEquals("mph", GameDriver.<IconTextButton>field(gameplay, GameplayPanel.class, "unitButton").getText());
        assertFalse(TrafficSettings.getInstance().isKmh());
        assertTrue(TrafficSettings.getInstance().isShowLightTouchZone());

        // Back to the settings, back to the main menu, and the game ends.
        back();
        assertTrue(active() instanceof SettingsPanel);
        back();
        assertTrue(active() instanceof MainMenuState);
        driver.dispose();
        driver = null;

        // The next start on the same storage.
        startGame();
        TrafficSettings settingsNow = TrafficSettings.getInstance();
        assertEquals(1.2f, GameDriver.onGdx(settingsNow::getUiScale), 0.001f);
        assertEquals(1.2f, menu().getParent().getScaleX(), 0.001f);
        // The language is read back from the settings, where the server is told of it too.
        assertEquals("en", settingsNow.getPreferences().getString("language", null));
        assertSame(Strings.Language.ENGLISH, Strings.getInstance().getLanguage());
        assertEquals("Settings", text(menu(), "settingsButton"));
        assertFalse(settingsNow.isKmh());
        assertTrue(settingsNow.isShowLightTouchZone());

        tap(get(menu(), "settingsButton"));
        tap(get(get(active(), "settingsView"), "gameplayButton"));
        gameplay = get(active(), "lightsView");
        assertEquals(1, selectedUnit(gameplay));
        assertTrue(GameDriver.<IconTextButton>field(gameplay, GameplayPanel.class, "lightZoneToggle").isSelected());
    }

    /** The id of the speed unit the gameplay panel shows as chosen: 0 km/h, 1 mph. */
    private static int selectedUnit(GameplayPanel gameplay) throws Exception {
        SelectionGroup<IdentifiedItem> units = GameDriver.field(gameplay, GameplayPanel.class, "unitGroup");
        return GameDriver.onGdx(() -> ((IdentifiedItem) units.onClick().firstSelected()).getId());
    }
}
