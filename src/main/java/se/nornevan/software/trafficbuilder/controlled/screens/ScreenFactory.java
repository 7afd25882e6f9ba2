/*
 * Builds the game's screens, panels, tools and tutorials on demand, keeping at most one instance
 * per class. A nested enum holds one constant per screen class, and each constant's create method
 * forwards to its own build method. That build method takes what its constructor needs from the
 * host (the host itself, its tool bar or its tool panel), the shared GameContext and the
 * AsyncExecutor. Callers reach the single factory through getInstance, call initialize with those
 * three values, and then ask get for a screen class. get finds the matching constant, builds the
 * screen the first time, and stores it in an array slot that follows the enum's declaration order.
 * clearCache and dispose empty those slots.
 */
package se.nornevan.software.trafficbuilder.controlled.screens;

import com.badlogic.gdx.utils.Disposable;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.LevelCompiler;
import se.nornevan.software.trafficbuilder.controlled.connect.LinkSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.PrimaryEffectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SecondaryEffectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.ConnectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SegmentChainTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EditTool;
import se.nornevan.software.trafficbuilder.controlled.connect.ElementDragTool;
import se.nornevan.software.trafficbuilder.controlled.connect.RoadPickController;
import se.nornevan.software.trafficbuilder.controlled.connect.EndpointDragController;
import se.nornevan.software.trafficbuilder.controlled.connect.LaneSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.JunctionSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.SignalTool;
import se.nornevan.software.trafficbuilder.controlled.connect.LayoutLoadTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SignalToggleTool;
import se.nornevan.software.trafficbuilder.controlled.connect.SelectionTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EffectSelectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EffectDeleteController;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TimeControlTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficRulesTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.VehicleDispatchTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.CrashTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.HighScoreTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.HighScoreRulesTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.LightControlsTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.MapControlsTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.SimulationTimeTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.SimulatorGameTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.StopVehicleTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficFlowTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficInfoTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficLightButtonTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficLightHighlightTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficLightControlTutorial;
import se.nornevan.software.trafficbuilder.controlled.tutorial.UnlimitedTutorial;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ExitGameScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SandboxLevelScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.OverlayState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SelectionState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.MenuState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.SaveState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ObjectiveState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.CompleteState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.HighscoreState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ScoreState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TimeTrialScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.PauseScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TargetScoreScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TransitionScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ClassicScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.GameModeSelectScreen;
import se.nornevan.software.trafficbuilder.controlled.startup.StartupScreen;
import se.nornevan.software.trafficbuilder.controlled.editor.EditController;
import se.nornevan.software.trafficbuilder.controlled.simulation.SimulatorScreen;
import se.nornevan.software.trafficbuilder.controlled.simulation.LoginScreen;
import se.nornevan.software.trafficbuilder.controlled.simulation.MapLoadScreen;
import se.nornevan.software.trafficbuilder.controlled.simulation.DiagnosisScreen;
import se.nornevan.software.trafficbuilder.controlled.account.ProgressState;
import se.nornevan.software.trafficbuilder.controlled.account.LoginState;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowseState;
import se.nornevan.software.trafficbuilder.controlled.account.LoginState2;
import se.nornevan.software.trafficbuilder.controlled.account.MainMenuState;
import se.nornevan.software.trafficbuilder.controlled.account.OnlineMapScreen;
import se.nornevan.software.trafficbuilder.controlled.account.MapBrowserScreen;
import se.nornevan.software.trafficbuilder.controlled.account.MapDetailScreen;
import se.nornevan.software.trafficbuilder.controlled.account.PreviewPanel;
import se.nornevan.software.trafficbuilder.controlled.account.UpdatePanel;
import se.nornevan.software.trafficbuilder.controlled.account.AccountPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.ResetLightsPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.SettingsPanel;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.DebugOverlayPanel;

/**
 * Implements the libGDX Disposable interface. Here dispose only drops the cached screen references
 * and the singleton reference, so a later getInstance starts from an empty factory.
 */
public class ScreenFactory implements Disposable {

    /**
     * Set lazily by getInstance and reset to null by dispose. While it is non-null, every
     * getInstance call returns this same object.
     */
    private static ScreenFactory instance;

    /**
     * Registry of every screen class the factory can build. The declaration order fixes each
     * class's index in both types and instances. get scans the constants in that order and stops
     * at the first match, so if a class were listed twice only the earlier constant would ever
     * serve it.
     */
    private enum ScreenType {

        /**
         * One of the few entries whose screen receives the host object, the assets and the
         * executor directly, with no tool bar or tool panel taken from the host. The other entries
         * with this shape are the startup screen and the in-game edit controller.
         */
        FAC_MAINSTATE(LoadingScreen.class) { //@formatter:off

            // get only ever calls create. It forwards its arguments unchanged to build, whose
            // return type is narrowed to the concrete class, so each constant's body shows exactly
            // what it produces.
            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // Nothing is dereferenced here. If initialize was never called, the nulls reach the
            // LoadingScreen constructor unchanged instead of failing inside the factory.
            LoadingScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new LoadingScreen(host, assets, services);
            }
        },

        /**
         * StartupScreen takes the same three arguments, in the same order, as the loading screen
         * above.
         */
        FAC_MENU(StartupScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // The factory never submits work to the executor itself; it only forwards it to
            // constructors such as this one.
            StartupScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new StartupScreen(host, assets, services);
            }
        },

        /**
         * This is the third declared constant, so get(LoginScreen.class) matches at index 2 and
         * the screen is cached in instances[2].
         */
        FAC_LOGIN(LoginScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // Passes both the host and the tool bar the host returns at this moment. getToolBar is
            // called only on this first build; later get calls return the cached screen without
            // touching the host again.
            LoginScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new LoginScreen(host, host.getToolBar(), assets);
            }
        },

        /**
         * The constant's name and the built class differ. Lookups go by class only, so
         * get(SimulatorScreen.class) is what reaches this entry.
         */
        FAC_BROWSEMENU(SimulatorScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // This is the widest argument list in the table: host, tool bar, assets and executor,
            // in that order.
            SimulatorScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SimulatorScreen(host, host.getToolBar(), assets, services);
            }
        },

        /**
         * MapLoadScreen gets the tool bar and the executor but not the host object; here the host
         * is only dereferenced, never handed over.
         */
        FAC_LOADINGMAP(MapLoadScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // Calling getToolBar on a null host throws NullPointerException at this point. That is
            // why initialize has to run before the first get of this class.
            MapLoadScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new MapLoadScreen(host.getToolBar(), assets, services);
            }
        },

        /**
         * DiagnosisScreen needs no executor; only the tool bar and the assets reach its
         * constructor.
         */
        FAC_NETWORKDIAGNOS(DiagnosisScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // Like every build method, it accepts the executor parameter so that create keeps one
            // signature across all constants, and here simply leaves it unused.
            DiagnosisScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new DiagnosisScreen(host.getToolBar(), assets);
            }
        },

        /**
         * Lookups reach this entry through ProgressState.class, not through the constant's name.
         * It uses the common two-argument shape of tool bar first, then assets.
         */
        FAC_ABOUT(ProgressState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // The tool bar is read from the host each time a fresh instance is built, for example
            // after clearCache has emptied this slot.
            ProgressState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new ProgressState(host.getToolBar(), assets);
            }
        },

        /**
         * LoginState and LoginState2 are separate classes with separate constants, so each keeps
         * its own cached instance in its own slot.
         */
        FAC_ACCOUNTSSETTINGS(LoginState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            LoginState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new LoginState(host.getToolBar(), assets);
            }
        },

        /**
         * Like the login and settings entries, this one passes the host itself ahead of the tool
         * bar, so MapBrowseState holds both.
         */
        FAC_BROWSEONLINEMAPS(MapBrowseState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // Argument order is host, tool bar, assets; the executor is not passed.
            MapBrowseState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new MapBrowseState(host, host.getToolBar(), assets);
            }
        },

        /**
         * Reached only through get(LoginState2.class); asking for LoginState.class lands on the
         * earlier constant instead, because types are compared by identity.
         */
        FAC_EDITACCOUNT(LoginState2.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            LoginState2 build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new LoginState2(host.getToolBar(), assets);
            }
        },

        /**
         * The built class is ResetLightsPanel whatever the constant's name suggests, and callers
         * must ask for that class.
         */
        FAC_EDITGAMEPLAYSETTINGS(ResetLightsPanel.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            ResetLightsPanel build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new ResetLightsPanel(host.getToolBar(), assets);
            }
        },

        /**
         * SettingsPanel receives the host along with the tool bar, in the same three-argument
         * shape as MapBrowseState.
         */
        FAC_EDITSETTINGS(SettingsPanel.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SettingsPanel build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SettingsPanel(host, host.getToolBar(), assets);
            }
        },

        /**
         * MainMenuState is built with the tool bar and assets only, like most entries in this
         * account and menu group.
         */
        FAC_MAINMENU(MainMenuState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            MainMenuState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new MainMenuState(host.getToolBar(), assets);
            }
        },

        /**
         * The constant's name and its class differ; OnlineMapScreen.class is the lookup key.
         */
        FAC_SEEMAPDETAILS(OnlineMapScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            OnlineMapScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new OnlineMapScreen(host.getToolBar(), assets);
            }
        },

        /**
         * MapBrowserScreen is a different class from MapBrowseState above. Each has its own
         * constant and slot, and get tells them apart by Class identity, not by name.
         */
        FAC_SELECTEDITORMAP(MapBrowserScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            MapBrowserScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new MapBrowserScreen(host.getToolBar(), assets);
            }
        },

        /**
         * MapDetailScreen, PreviewPanel, UpdatePanel and AccountPanel all follow the two-argument
         * tool bar and assets shape.
         */
        FAC_SELECTMAP(MapDetailScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            MapDetailScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new MapDetailScreen(host.getToolBar(), assets);
            }
        },

        FAC_SELECTWORLD(PreviewPanel.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            PreviewPanel build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new PreviewPanel(host.getToolBar(), assets);
            }
        },

        FAC_UPDATEAVAILABLE(UpdatePanel.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            UpdatePanel build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new UpdatePanel(host.getToolBar(), assets);
            }
        },

        /**
         * This is the last entry of the tool bar group before the in-game entries.
         */
        FAC_WELCOMESETUP(AccountPanel.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            AccountPanel build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new AccountPanel(host.getToolBar(), assets);
            }
        },

        /**
         * The edit controller gets the host object rather than one of its panels, and it is the
         * last constant to be given the executor alongside the host.
         */
        FAC_INGAME(EditController.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            EditController build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new EditController(host, assets, services);
            }
        },

        /**
         * ExitGameScreen receives the host and assets only; the executor is not passed to it.
         */
        FAC_ABANDONGAME(ExitGameScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            ExitGameScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new ExitGameScreen(host, assets);
            }
        },

        /**
         * First entry that reads the tool panel instead of the tool bar. Every constant from here
         * through the tutorials calls getToolPanel, and only the final entry goes back to
         * getToolBar.
         */
        FAC_BUILDING(SandboxLevelScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // The sandbox level screen is one of the few tool-panel screens that also gets the
            // executor.
            SandboxLevelScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SandboxLevelScreen(host.getToolPanel(), assets, services);
            }
        },

        /**
         * From here to the game mode selection screen, each level-screen entry builds its class
         * from the tool panel and the assets.
         */
        FAC_EDITGAMEMODE(OverlayState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // A null host from a missing initialize call fails here on getToolPanel, just as the
            // tool bar entries fail on getToolBar.
            OverlayState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new OverlayState(host.getToolPanel(), assets);
            }
        },

        FAC_EDITGENERALMAPSETTINGS(SelectionState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SelectionState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SelectionState(host.getToolPanel(), assets);
            }
        },

        /**
         * The constant's name and its class differ; MenuState.class is the key get matches.
         */
        FAC_EDITMAPSETTINGS(MenuState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            MenuState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new MenuState(host.getToolPanel(), assets);
            }
        },

        FAC_EDITMENU(SaveState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SaveState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SaveState(host.getToolPanel(), assets);
            }
        },

        FAC_EDITVEHICLESETTINGS(ObjectiveState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            ObjectiveState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new ObjectiveState(host.getToolPanel(), assets);
            }
        },

        /**
         * CompleteState and HighscoreState are distinct classes, so each is cached on its own.
         */
        FAC_GAMEOVERCLASSIC(CompleteState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            CompleteState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new CompleteState(host.getToolPanel(), assets);
            }
        },

        FAC_GAMEOVERHIGHSCORE(HighscoreState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            HighscoreState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new HighscoreState(host.getToolPanel(), assets);
            }
        },

        /**
         * ScoreState follows the same two-argument tool panel shape as its neighbours.
         */
        FAC_PLAYCLASSIC(ScoreState.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            ScoreState build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new ScoreState(host.getToolPanel(), assets);
            }
        },

        FAC_PLAYHIGHSCORE(TimeTrialScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            TimeTrialScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TimeTrialScreen(host.getToolPanel(), assets);
            }
        },

        /**
         * Callers reach this entry through PauseScreen.class.
         */
        FAC_PLAYMENU(PauseScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            PauseScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new PauseScreen(host.getToolPanel(), assets);
            }
        },

        FAC_PLAYSCORECOUNTER(TargetScoreScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            TargetScoreScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TargetScoreScreen(host.getToolPanel(), assets);
            }
        },

        /**
         * Built from the tool panel and the assets only; the constant's name and its class differ.
         */
        FAC_PLAYSIMULATOR(TransitionScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            TransitionScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TransitionScreen(host.getToolPanel(), assets);
            }
        },

        FAC_PLAYUNLIMITED(ClassicScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            ClassicScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new ClassicScreen(host.getToolPanel(), assets);
            }
        },

        /**
         * This is the last of the level-screen entries; the constants after it build the editing
         * tools.
         */
        FAC_SELECTGAMEMODE(GameModeSelectScreen.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            GameModeSelectScreen build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new GameModeSelectScreen(host.getToolPanel(), assets);
            }
        },

        /**
         * Tool entries begin here. Each is built from the tool panel and the assets, except the
         * connect tool and the layout load tool, which also take the executor.
         */
        FAC_BUILDDECORATION(PrimaryEffectTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            PrimaryEffectTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new PrimaryEffectTool(host.getToolPanel(), assets);
            }
        },

        FAC_BUILDLOGIC(SecondaryEffectTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SecondaryEffectTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SecondaryEffectTool(host.getToolPanel(), assets);
            }
        },

        /**
         * ConnectTool is one of the two tool entries that are handed the executor.
         */
        FAC_BUILDSEGMENT(ConnectTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // The argument order is tool panel, assets, executor, which matches the sandbox level
            // screen entry.
            ConnectTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new ConnectTool(host.getToolPanel(), assets, services);
            }
        },

        /**
         * From here to the last tool entry, lookups go by the built class, and none of these
         * constant names matches its class.
         */
        FAC_EDITENDNODEFLOW(SegmentChainTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SegmentChainTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SegmentChainTool(host.getToolPanel(), assets);
            }
        },

        FAC_EDITEXTRAEFFECT(EditTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            EditTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new EditTool(host.getToolPanel(), assets);
            }
        },

        FAC_EDITNODESETTINGS(ElementDragTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            ElementDragTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new ElementDragTool(host.getToolPanel(), assets);
            }
        },

        /**
         * RoadPickController is built like the tools around it: tool panel first, then assets.
         */
        FAC_EDITPRIORITY(RoadPickController.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            RoadPickController build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new RoadPickController(host.getToolPanel(), assets);
            }
        },

        FAC_EDITSEGMENTSETTINGS(EndpointDragController.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            EndpointDragController build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new EndpointDragController(host.getToolPanel(), assets);
            }
        },

        /**
         * The class it builds, LaneSelectController, is the only key that reaches this entry.
         */
        FAC_EDITTRAINCROSSINGSIGNAL(LaneSelectController.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            LaneSelectController build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new LaneSelectController(host.getToolPanel(), assets);
            }
        },

        FAC_EDITWARNINGICON(JunctionSelectController.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            JunctionSelectController build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new JunctionSelectController(host.getToolPanel(), assets);
            }
        },

        FAC_EDITWIREDPOLE(LinkSelectController.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            LinkSelectController build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new LinkSelectController(host.getToolPanel(), assets);
            }
        },

        /**
         * SignalTool and SignalToggleTool are distinct classes with their own slots.
         */
        FAC_ONLYTAPLIGHTS(SignalTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SignalTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SignalTool(host.getToolPanel(), assets);
            }
        },

        /**
         * The second tool entry that forwards the executor, in the same position as the connect
         * tool.
         */
        FAC_SIMPLELOADINGMAP(LayoutLoadTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // The tool panel is read once, on the first build; later get calls return the stored
            // LayoutLoadTool.
            LayoutLoadTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new LayoutLoadTool(host.getToolPanel(), assets, services);
            }
        },

        FAC_STOPVEHICLE(SignalToggleTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SignalToggleTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SignalToggleTool(host.getToolPanel(), assets);
            }
        },

        /**
         * SelectionTool is built from the tool panel and the assets only.
         */
        FAC_VEHICLEINFORMATION(SelectionTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SelectionTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SelectionTool(host.getToolPanel(), assets);
            }
        },

        FAC_EDITLIGHTPHASER(EffectSelectTool.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            EffectSelectTool build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new EffectSelectTool(host.getToolPanel(), assets);
            }
        },

        /**
         * This is the last tool-panel entry before the tutorials; it builds
         * EffectDeleteController.
         */
        FAC_EDITTRAFFICLIGHTCONNECTEDBUTTON(EffectDeleteController.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            EffectDeleteController build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new EffectDeleteController(host.getToolPanel(), assets);
            }
        },

        /**
         * Tutorial entries begin here. Their constructors take the assets first and the tool panel
         * second, the reverse of every entry above, so copying an earlier build line here would
         * swap the arguments.
         */
        FAC_CLASSICTIMETUTORIAL(TimeControlTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            // Keeps the assets-then-panel order shared by every tutorial entry through the
            // unlimited tutorial.
            TimeControlTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TimeControlTutorial(assets, host.getToolPanel());
            }
        },

        FAC_CLASSICTUTORIAL(TrafficRulesTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            TrafficRulesTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TrafficRulesTutorial(assets, host.getToolPanel());
            }
        },

        /**
         * CrashTutorial is cached like every other entry, so repeated get calls return the same
         * tutorial object until clearCache runs.
         */
        FAC_CRASHTUTORIAL(CrashTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            CrashTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new CrashTutorial(assets, host.getToolPanel());
            }
        },

        FAC_CLASSICVEHICLESCORETUTORIAL(VehicleDispatchTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            VehicleDispatchTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new VehicleDispatchTutorial(assets, host.getToolPanel());
            }
        },

        /**
         * HighScoreTutorial and HighScoreRulesTutorial are separate classes, each matched only by
         * its exact Class object.
         */
        FAC_HIGHSCOREPANELTUTORIAL(HighScoreTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            HighScoreTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new HighScoreTutorial(assets, host.getToolPanel());
            }
        },

        FAC_HIGHSCORETUTORIAL(HighScoreRulesTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            HighScoreRulesTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new HighScoreRulesTutorial(assets, host.getToolPanel());
            }
        },

        FAC_LIGHTCONTROLSTUTORIAL(LightControlsTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            LightControlsTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new LightControlsTutorial(assets, host.getToolPanel());
            }
        },

        FAC_MAPCONTROLSTUTORIAL(MapControlsTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            MapControlsTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new MapControlsTutorial(assets, host.getToolPanel());
            }
        },

        /**
         * SimulationTimeTutorial and SimulatorGameTutorial are built in the same way, from the
         * assets and the tool panel.
         */
        FAC_SIMULATIONTIMETUTORIAL(SimulationTimeTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SimulationTimeTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SimulationTimeTutorial(assets, host.getToolPanel());
            }
        },

        FAC_SIMULATIONTUTORIAL(SimulatorGameTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            SimulatorGameTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new SimulatorGameTutorial(assets, host.getToolPanel());
            }
        },

        FAC_STOPVEHICLETUTORIAL(StopVehicleTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            StopVehicleTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new StopVehicleTutorial(assets, host.getToolPanel());
            }
        },

        FAC_TRAFFICFLOWTUTORIAL(TrafficFlowTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            TrafficFlowTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TrafficFlowTutorial(assets, host.getToolPanel());
            }
        },

        FAC_TRAFFICINFOTUTORIAL(TrafficInfoTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            TrafficInfoTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TrafficInfoTutorial(assets, host.getToolPanel());
            }
        },

        /**
         * The traffic light button, highlight and control tutorials each have their own constant
         * and slot.
         */
        FAC_TRAFFICLIGHTBUTTONTUTORIAL(TrafficLightButtonTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            TrafficLightButtonTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TrafficLightButtonTutorial(assets, host.getToolPanel());
            }
        },

        FAC_TRAFFICLIGHTHIGHLIGHTTUTORIAL(TrafficLightHighlightTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            TrafficLightHighlightTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TrafficLightHighlightTutorial(assets, host.getToolPanel());
            }
        },

        FAC_TRAFFICLIGHTPHASERTUTORIAL(TrafficLightControlTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            TrafficLightControlTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new TrafficLightControlTutorial(assets, host.getToolPanel());
            }
        },

        /**
         * This is the last tutorial entry; it uses the same argument order as the other tutorials.
         */
        FAC_UNLIMITEDTUTORIAL(UnlimitedTutorial.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            UnlimitedTutorial build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new UnlimitedTutorial(assets, host.getToolPanel());
            }
        },

        /**
         * The only entry after the tutorials, and the only one past the tool-panel group that goes
         * back to getToolBar. Being last, it is found only after get has compared every other
         * constant.
         */
        FAC_EDITNOTIFICATIONSETTINGS(DebugOverlayPanel.class) {

            @Override
            BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return build(host, assets, services);
            }

            DebugOverlayPanel build(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
                return new DebugOverlayPanel(host.getToolBar(), assets);
            }
        };//@formatter:on

        /**
         * get compares this by reference, so only the exact class matches. Asking for a superclass
         * such as BaseScreen, or for a subclass of a listed screen, finds nothing and returns
         * null.
         */
        private final Class<? extends BaseScreen> type;
        /**
         * Decides whether get stores the screen it builds. Every constant here uses the
         * one-argument constructor, so every constant is cached.
         */
        private final boolean cache;

        /**
         * Lets a constant opt out of caching by passing false. Its slot would then stay null, and
         * each get would build a new instance.
         */
        ScreenType(final Class<? extends BaseScreen> type, final boolean cache) {
            this.type = type;
            this.cache = cache;
        }

        /**
         * Defaults cache to true.
         */
        ScreenType(final Class<? extends BaseScreen> type) {
            this(type, true);
        }

        /**
         * Each constant body must supply this method. The return type is the shared base type so
         * that get can keep every result in one BaseScreen array.
         */
        abstract BaseScreen create(GameScreen host, GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services);

    }

    /**
     * Null until initialize runs. These three fields are read only when a screen is first built,
     * so changing them later affects only screens that are not cached yet.
     */
    private GameScreen host;
    private GameContext assets;
    private com.badlogic.gdx.utils.async.AsyncExecutor services;

    /**
     * values() returns a fresh array on each call, so the factory keeps one copy. Its indexes line
     * up with instances, and this field initializer has already run when the constructor body
     * starts.
     */
    private final ScreenType[] types = ScreenType.values();
    /**
     * Slot i holds the cached screen for types[i]; null means the screen was never built or has
     * been cleared.
     */
    private final BaseScreen[] instances;

    /**
     * Private, so the only way to get a factory is through getInstance.
     */
    private ScreenFactory() {
        for (final ScreenType screenType : types) {
            // Writes each registered class's simple name to standard output, in declaration order,
            // once per factory creation.
            System.out.println("Registering factory for " + screenType.type.getSimpleName());
        }
        // One slot per constant, all starting at null, so nothing is built until get asks for it.
        instances = new BaseScreen[types.length];
    }

    /**
     * Must run before the first get. create reads these fields, and entries that call
     * host.getToolBar or host.getToolPanel throw NullPointerException on a null host. Calling it
     * again does not rebuild cached screens; call clearCache if later gets should use the new
     * values.
     */
    public void initialize(final GameScreen host, final GameContext assets, com.badlogic.gdx.utils.async.AsyncExecutor services) {
        this.host = host;
        this.assets = assets;
        this.services = services;
    }

    /**
     * Creates the factory on the first call. After dispose the field is null again, so the next
     * call builds a new factory whose host, assets and executor must be set again with initialize.
     */
    public static ScreenFactory getInstance() {
        if (instance == null) {
            instance = new ScreenFactory();
        }
        return instance;
    }

    /**
     * Returns the single screen registered for exactly this class, building it on demand. For
     * example, the first get(LoginScreen.class) finds types[2], sees that instances[2] is null,
     * logs, builds through create and stores the result; a second call returns that same object.
     * get(BaseScreen.class) matches no constant and returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseScreen> T get(final Class<T> screen) {
        // A linear scan that stops at the first match, so classes declared further down cost more
        // comparisons.
        for (int i = 0; i < types.length; i++) {
            if (types[i].type == screen) {
                final ScreenType type = types[i];
                final T instance;
                // A null slot means the screen was never built or was cleared by clearCache.
                if (instances[i] == null) {
                    System.out.println("Creating a new instance of " + type.type.getSimpleName());
                    // The cast is unchecked and erased at run time, so it cannot fail here. It
                    // holds because each constant's build returns an instance of the class in its
                    // type field; a mismatch would appear as a ClassCastException where the caller
                    // assigns the result.
                    instance = (T) type.create(host, assets, services);
                    // True for every constant here; if it were false, the new screen would be
                    // returned but not stored.
                    if (type.cache) {
                        instances[i] = instance;
                    }
                } else {
                    // Returns the stored object as it is, without consulting the host, assets and
                    // executor the factory holds now.
                    instance = (T) instances[i];
                }
                return instance;
            }
        }
        // Reached only when no constant lists exactly this class; the caller gets null rather than
        // an exception.
        return null;
    }

    /**
     * Sets every slot to null, so each class is rebuilt on its next get from whatever host, assets
     * and executor the factory holds then. Only the references are dropped; nothing is called on
     * the screens.
     */
    public void clearCache() {
        for (int i = 0; i < instances.length; i++) {
            instances[i] = null;
        }
    }

    /**
     * Empties the cache and then forgets the singleton. A caller that still holds this factory can
     * keep using it, but getInstance will hand out a new one with no host, assets or executor set.
     */
    @Override
    public void dispose() {
        clearCache();
        // Without this line, getInstance would keep returning this emptied factory after dispose.
        instance = null;
    }

}
