/*
 * Builds a table of factories, one per libGDX scene2d widget-group class, by handing anonymous
 * Registration subclasses to the inherited register method. Each Registration pairs a class
 * literal and a boolean flag with a create method that returns whatever its build method
 * constructs. The three private grouping methods run in a fixed order from onRegister. The
 * registry keeps the GameContext from its constructor, and factories pass either that context or
 * the registry itself into an actor when they build it. Primary entries use nothing or the
 * context, while most secondary and scene entries pass the registry.
 */
package se.nornevan.software.trafficbuilder.ui;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.dialogs.ResourcePanel;
import se.nornevan.software.trafficbuilder.dialogs.ExitDialog;
import se.nornevan.software.trafficbuilder.dialogs.GameModeSelector;
import se.nornevan.software.trafficbuilder.dialogs.CountdownPanel;
import se.nornevan.software.trafficbuilder.dialogs.VehiclePanel;
import se.nornevan.software.trafficbuilder.dialogs.ProgressPanel;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.StatsPanel;
import se.nornevan.software.trafficbuilder.dialogs.FollowPanel;
import se.nornevan.software.trafficbuilder.ui.editor.TrafficToolPanel;
import se.nornevan.software.trafficbuilder.ui.editor.LogicEffectsPanel;
import se.nornevan.software.trafficbuilder.ui.editor.DecorationEditor;
import se.nornevan.software.trafficbuilder.dialogs.PauseMenu;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ConnectionEditor;
import se.nornevan.software.trafficbuilder.trafficlight.panel.NodePropertiesPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.SignalEditor;
import se.nornevan.software.trafficbuilder.trafficlight.panel.JunctionPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ConnectButtonPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.SimpleElementEditor;
import se.nornevan.software.trafficbuilder.trafficlight.panel.LaneStylePanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.FlowEditor;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ElementEditor2;
import se.nornevan.software.trafficbuilder.trafficlight.panel.BlopTypePanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ConnectionsPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.RightOfWayPanel;
import se.nornevan.software.trafficbuilder.dialogs.TimeSettingsWidget;
import se.nornevan.software.trafficbuilder.dialogs.GameOverScreen;
import se.nornevan.software.trafficbuilder.dialogs.GlobalHighScorePanel;
import se.nornevan.software.trafficbuilder.dialogs.CurrentScorePanel;
import se.nornevan.software.trafficbuilder.dialogs.MapSettingsPanel;
import se.nornevan.software.trafficbuilder.dialogs.VehicleEditor;
import se.nornevan.software.trafficbuilder.dialogs.LayerPanel;
import se.nornevan.software.trafficbuilder.dialogs.GridPanel;
import se.nornevan.software.trafficbuilder.dialogs.GameOverDialog;
import se.nornevan.software.trafficbuilder.dialogs.ResizableArea;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.LightPanel;
import se.nornevan.software.trafficbuilder.dialogs.MainMenuPanel;
import se.nornevan.software.trafficbuilder.dialogs.ProgressPanel2;
import se.nornevan.software.trafficbuilder.dialogs.TitleBar;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu;
import se.nornevan.software.trafficbuilder.dialogs.CurrentHighScorePanel;
import se.nornevan.software.trafficbuilder.dialogs.TrafficScaleWidget;
import se.nornevan.software.trafficbuilder.dialogs.GeneralSettingsPanel;
import se.nornevan.software.trafficbuilder.dialogs.GameModePanel;
import se.nornevan.software.trafficbuilder.ui.callout.SignalPanel;
import se.nornevan.software.trafficbuilder.ui.callout.CalloutLayer;
import se.nornevan.software.trafficbuilder.ui.menu.OnlineGroup;
import se.nornevan.software.trafficbuilder.ui.menu.LaneArrowGroup;
import se.nornevan.software.trafficbuilder.ui.menu.LaneGroup;
import se.nornevan.software.trafficbuilder.ui.menu.SignalGroup;
import se.nornevan.software.trafficbuilder.ui.menu.MenuPanel;
import se.nornevan.software.trafficbuilder.overlay.ConfirmDialog;
import se.nornevan.software.trafficbuilder.overlay.MagnifierPanel;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.screens.SettingsMenu;
import se.nornevan.software.trafficbuilder.screens.GameplayPanel;
import se.nornevan.software.trafficbuilder.screens.NotificationsPanel;
import se.nornevan.software.trafficbuilder.screens.IconRingLayout;
import se.nornevan.software.trafficbuilder.screens.OkDialog;
import se.nornevan.software.trafficbuilder.screens.AboutScreen;
import se.nornevan.software.trafficbuilder.screens.AboutPanel;
import se.nornevan.software.trafficbuilder.screens.AccountsScreen;
import se.nornevan.software.trafficbuilder.screens.UserAccountScreen;
import se.nornevan.software.trafficbuilder.screens.WelcomeMenu;
import se.nornevan.software.trafficbuilder.screens.ImageButtonPanel;
import se.nornevan.software.trafficbuilder.mapui.MapList;
import se.nornevan.software.trafficbuilder.mapui.EditMenu;
import se.nornevan.software.trafficbuilder.mapui.MapOptionsMenu;
import se.nornevan.software.trafficbuilder.mapui.ReplaceSelect;
import se.nornevan.software.trafficbuilder.mapui.MapMenu;
import se.nornevan.software.trafficbuilder.ui.comments.ContentPanel;
import se.nornevan.software.trafficbuilder.ui.comments.FilterPanel;
import se.nornevan.software.trafficbuilder.ui.comments.SimulatorMapPanel;
import se.nornevan.software.trafficbuilder.ui.comments.ScoreMapPanel;
import se.nornevan.software.trafficbuilder.ui.comments.ProfileScreen;
import se.nornevan.software.trafficbuilder.selection.ControllerPanel;
import se.nornevan.software.trafficbuilder.selection.ModelGridPanel;
import se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog;
import se.nornevan.software.trafficbuilder.ui.overlay.DiscordJoinPanel;

/** Registers a factory for every UI actor type so instances can be created on demand. */
public class ActorRegistry extends ActorContainer {

    /**
     * Final and assigned once in the constructor, so every build that reads it,
     * NodePropertiesPanel's for example, gets the same GameContext the registry was made with. It
     * is read inside the anonymous classes through the enclosing instance at the moment build
     * runs, not copied when the entry is registered.
     */
    private final GameContext context;

    /**
     * Only the context argument is kept. No factory is registered here; all register calls sit in
     * the three methods that onRegister runs, so the table is empty until that hook has run.
     * Constructing the registry builds no actor.
     */
    public ActorRegistry(MapView overlay, GameContext context) {
        this.context = context;
    }

    /**
     * Overrides a method inherited through ActorContainer, so when it runs is decided outside this
     * class. It does nothing but call the three grouping methods, so an entry written into none of
     * them is never registered.
     */
    @Override
    public void onRegister() {
        // The calls run in this order, so every primary entry reaches register before the
        // secondary ones, and those before the scene ones. No class literal is used twice across
        // the three methods: the two MainMenuPanel entries and the two FollowPanel entries name
        // classes from different packages.
        registerPrimaryFactories();
        registerSecondaryFactories();
        registerSceneFactories();
    }

    /**
     * Holds most entries. All but three pass true as the Registration flag; CalloutLayer,
     * ResizableArea and IconRingLayout pass false, as does every entry in the other two methods.
     * Factories here take either no argument or the shared context, and never the registry itself.
     */
    private void registerPrimaryFactories() {
        register(new Registration(NodePropertiesPanel.class, true) {
            // create always delegates to build(), and build() always calls new, so every
            // create call returns a fresh actor. Nothing in this class caches or reuses an
            // instance. The same holds for every entry in this file.
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            // In every entry, the class literal passed to Registration names the same type that
            // build() constructs; keep the two matching when adding an entry. build() must also
            // return a subtype of the create return type, or the delegating return above
            // will not compile.
            public NodePropertiesPanel build() { return new NodePropertiesPanel(context); }
        });
        // JunctionPanel is built with its no-argument constructor. If it is changed to need the
        // context, the context must be passed here the way the NodePropertiesPanel entry does it.
        register(new Registration(JunctionPanel.class, true) {
            // @Override makes the compiler reject this method if Registration's create is renamed
            // or its signature changes, so an entry cannot quietly turn into an extra method that
            // nothing calls.
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            // create hands back the very object this method made, only widened to WidgetGroup; no
            // conversion or copy happens between the two.
            public JunctionPanel build() { return new JunctionPanel(); }
        });
        // SignalEditor is one of the trafficlight panel classes built with the context;
        // JunctionPanel, ConnectButtonPanel and FlowEditor from that package take no argument.
        register(new Registration(SignalEditor.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public SignalEditor build() { return new SignalEditor(context); }
        });
        // SignalPanel comes from the callout package, next to CalloutLayer. Unlike that entry, it
        // passes true and its constructor takes no argument.
        register(new Registration(SignalPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public SignalPanel build() { return new SignalPanel(); }
        });
        // TrafficToolPanel is the one class from the editor package built without arguments;
        // LogicEffectsPanel and DecorationEditor, registered next, both receive the context.
        register(new Registration(TrafficToolPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public TrafficToolPanel build() { return new TrafficToolPanel(); }
        });
        register(new Registration(LogicEffectsPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public LogicEffectsPanel build() { return new LogicEffectsPanel(context); }
        });
        register(new Registration(DecorationEditor.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public DecorationEditor build() { return new DecorationEditor(context); }
        });
        register(new Registration(LayerPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public LayerPanel build() { return new LayerPanel(); }
        });
        // This MainMenuPanel is the dialogs class named by the single-type import. The screens
        // class with the same simple name is registered further down under its full name.
        register(new Registration(MainMenuPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public MainMenuPanel build() { return new MainMenuPanel(); }
        });
        register(new Registration(ConnectionEditor.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ConnectionEditor build() { return new ConnectionEditor(context); }
        });
        register(new Registration(TitleBar.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public TitleBar build() { return new TitleBar(); }
        });
        // ProgressPanel and ProgressPanel2 are separate classes with separate entries. This one
        // passes true and the context; the other is in the secondary group and passes false with
        // no constructor argument.
        register(new Registration(ProgressPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ProgressPanel build() { return new ProgressPanel(context); }
        });
        register(new Registration(VehiclePanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public VehiclePanel build() { return new VehiclePanel(context); }
        });
        register(new Registration(SimpleElementEditor.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public SimpleElementEditor build() { return new SimpleElementEditor(context); }
        });
        // MainMenu and MainMenu2 each get their own entry, both passing true with no constructor
        // argument, so removing one leaves the other registered.
        register(new Registration(MainMenu.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public MainMenu build() { return new MainMenu(); }
        });
        register(new Registration(MainMenu2.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public MainMenu2 build() { return new MainMenu2(); }
        });
        register(new Registration(PauseMenu.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public PauseMenu build() { return new PauseMenu(); }
        });
        register(new Registration(CurrentScorePanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public CurrentScorePanel build() { return new CurrentScorePanel(); }
        });
        register(new Registration(CurrentHighScorePanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public CurrentHighScorePanel build() { return new CurrentHighScorePanel(); }
        });
        // GameOverDialog and GameOverScreen are different classes registered back to back. Each
        // class literal must stay matched with its own build, or create would return the other
        // type under this key.
        register(new Registration(GameOverDialog.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public GameOverDialog build() { return new GameOverDialog();  }
        });
        register(new Registration(GameOverScreen.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public GameOverScreen build() { return new GameOverScreen();  }
        });
        register(new Registration(ResourcePanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ResourcePanel build() { return new ResourcePanel();  }
        });
        register(new Registration(GameModeSelector.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public GameModeSelector build() { return new GameModeSelector();  }
        });
        register(new Registration(CountdownPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public CountdownPanel build() { return new CountdownPanel();  }
        });
        register(new Registration(MapSettingsPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public MapSettingsPanel build() { return new MapSettingsPanel();  }
        });
        register(new Registration(YesNoDialog.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public YesNoDialog build() { return new YesNoDialog();  }
        });
        register(new Registration(ExitDialog.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ExitDialog build() { return new ExitDialog();  }
        });
        // The first entry to pass false, and the only one of the three false entries in this
        // method that builds with the context.
        register(new Registration(CalloutLayer.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public CalloutLayer build() { return new CalloutLayer(context);  }
        });
        register(new Registration(TimeSettingsWidget.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public TimeSettingsWidget build() { return new TimeSettingsWidget();  }
        });
        register(new Registration(TrafficScaleWidget.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public TrafficScaleWidget build() { return new TrafficScaleWidget();  }
        });
        // Passes false like CalloutLayer, but its actor needs no constructor argument.
        register(new Registration(ResizableArea.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ResizableArea build() { return new ResizableArea();  }
        });
        register(new Registration(LaneSelector.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public LaneSelector build() { return new LaneSelector();  }
        });
        register(new Registration(GridPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public GridPanel build() { return new GridPanel();  }
        });
        register(new Registration(VehicleEditor.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public VehicleEditor build() { return new VehicleEditor();  }
        });
        // LaneStylePanel receives the context; the neighbouring LaneSelector and GridPanel entries
        // do not.
        register(new Registration(LaneStylePanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public LaneStylePanel build() { return new LaneStylePanel(context);  }
        });
        // This FollowPanel resolves to the dialogs class through its import. The ui.comments
        // FollowPanel is the last primary entry, written with its full name because two
        // single-type imports with the same simple name would not compile.
        register(new Registration(FollowPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public FollowPanel build() { return new FollowPanel();  }
        });
        register(new Registration(GeneralSettingsPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public GeneralSettingsPanel build() { return new GeneralSettingsPanel();  }
        });
        register(new Registration(GameModePanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public GameModePanel build() { return new GameModePanel();  }
        });
        register(new Registration(ConnectButtonPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ConnectButtonPanel build() { return new ConnectButtonPanel();  }
        });
        register(new Registration(GlobalHighScorePanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public GlobalHighScorePanel build() { return new GlobalHighScorePanel();  }
        });
        register(new Registration(FlowEditor.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public FlowEditor build() { return new FlowEditor();  }
        });
        // ElementEditor2 and SimpleElementEditor are distinct classes, and both are built with the
        // context.
        register(new Registration(ElementEditor2.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ElementEditor2 build() { return new ElementEditor2(context);  }
        });
        // BlopTypePanel, ConnectionsPanel and RightOfWayPanel follow the same pattern: true flag,
        // context passed to the constructor.
        register(new Registration(BlopTypePanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public BlopTypePanel build() { return new BlopTypePanel(context);  }
        });
        register(new Registration(ConnectionsPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ConnectionsPanel build() { return new ConnectionsPanel(context);  }
        });
        register(new Registration(LightPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public LightPanel build() { return new LightPanel();  }
        });
        // ConfirmDialog from the overlay package passes true. MagnifierPanel from that package is
        // registered in the secondary group with false and the registry as its argument.
        register(new Registration(ConfirmDialog.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ConfirmDialog build() { return new ConfirmDialog();  }
        });
        register(new Registration(SettingsMenu.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public SettingsMenu build() { return new SettingsMenu();  }
        });
        register(new Registration(RightOfWayPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public RightOfWayPanel build() { return new RightOfWayPanel(context);  }
        });
        register(new Registration(StatsPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public StatsPanel build() { return new StatsPanel();  }
        });
        register(new Registration(GameplayPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public GameplayPanel build() { return new GameplayPanel();  }
        });
        register(new Registration(NotificationsPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public NotificationsPanel build() { return new NotificationsPanel();  }
        });
        // Fully qualified because MainMenuPanel already names the imported dialogs class. Java
        // allows only one single-type import per simple name, so the package is spelled out in the
        // class literal, the build return type and the new expression.
        register(new Registration(se.nornevan.software.trafficbuilder.screens.MainMenuPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            // All three spellings must name the screens class. Writing the bare name in any of
            // them would make the entry construct, or declare, the dialogs panel while the class
            // literal names the screens one.
            public se.nornevan.software.trafficbuilder.screens.MainMenuPanel build() { return new se.nornevan.software.trafficbuilder.screens.MainMenuPanel();  }
        });
        register(new Registration(MapList.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public MapList build() { return new MapList();  }
        });
        register(new Registration(ContentPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ContentPanel build() { return new ContentPanel();  }
        });
        register(new Registration(FilterPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public FilterPanel build() { return new FilterPanel();  }
        });
        register(new Registration(SimulatorMapPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public SimulatorMapPanel build() { return new SimulatorMapPanel();  }
        });
        register(new Registration(ScoreMapPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ScoreMapPanel build() { return new ScoreMapPanel();  }
        });
        // The last primary entry that passes false; like ResizableArea, it is built without
        // arguments.
        register(new Registration(IconRingLayout.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public IconRingLayout build() { return new IconRingLayout();  }
        });
        // EditMenu, MapOptionsMenu and ReplaceSelect, from the mapui package, pass true with no
        // argument, while MapMenu from that package is a scene entry that receives the registry.
        register(new Registration(EditMenu.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public EditMenu build() { return new EditMenu();  }
        });
        register(new Registration(OkDialog.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public OkDialog build() { return new OkDialog();  }
        });
        register(new Registration(MapOptionsMenu.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public MapOptionsMenu build() { return new MapOptionsMenu();  }
        });
        register(new Registration(ReplaceSelect.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ReplaceSelect build() { return new ReplaceSelect();  }
        });
        register(new Registration(AboutScreen.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public AboutScreen build() { return new AboutScreen();  }
        });
        register(new Registration(AboutPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public AboutPanel build() { return new AboutPanel();  }
        });
        register(new Registration(AccountsScreen.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public AccountsScreen build() { return new AccountsScreen();  }
        });
        register(new Registration(UserAccountScreen.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public UserAccountScreen build() { return new UserAccountScreen();  }
        });
        register(new Registration(WelcomeMenu.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public WelcomeMenu build() { return new WelcomeMenu();  }
        });
        register(new Registration(ImageButtonPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ImageButtonPanel build() { return new ImageButtonPanel();  }
        });
        // Spelled out in full for the same reason as the screens MainMenuPanel. The simple name
        // FollowPanel in this file refers to the dialogs class.
        register(new Registration(se.nornevan.software.trafficbuilder.ui.comments.FollowPanel.class, true) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            // The return type and the constructed class both name the ui.comments FollowPanel,
            // matching the class literal above.
            public se.nornevan.software.trafficbuilder.ui.comments.FollowPanel build() { return new se.nornevan.software.trafficbuilder.ui.comments.FollowPanel();  }
        });
    }

    /**
     * Both entries pass false. ProgressPanel2 takes no argument, while MagnifierPanel is given the
     * registry itself.
     */
    private void registerSecondaryFactories() {
        register(new Registration(ProgressPanel2.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ProgressPanel2 build() { return new ProgressPanel2();  }
        });
        register(new Registration(MagnifierPanel.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            // ActorRegistry.this is required because a bare this inside the anonymous class is the
            // Registration object, not the registry. Every MagnifierPanel built here gets the
            // registry whose onRegister registered this entry.
            public MagnifierPanel build() { return new MagnifierPanel(ActorRegistry.this);  }
        });
    }

    /**
     * All eleven entries pass false and none uses the context. Eight factories hand the registry
     * to the new actor through ActorRegistry.this; ControllerPanel, ModelGridPanel and
     * MessageDialog are built with no argument.
     */
    private void registerSceneFactories() {
        // OnlineGroup opens the five menu-package entries, and all five pass the registry to their
        // constructor.
        register(new Registration(OnlineGroup.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public OnlineGroup build() { return new OnlineGroup(ActorRegistry.this);  }
        });
        // Same pattern as OnlineGroup: false flag, registry passed through the qualified this.
        register(new Registration(LaneArrowGroup.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public LaneArrowGroup build() { return new LaneArrowGroup(ActorRegistry.this);  }
        });
        register(new Registration(LaneGroup.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public LaneGroup build() { return new LaneGroup(ActorRegistry.this);  }
        });
        register(new Registration(SignalGroup.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public SignalGroup build() { return new SignalGroup(ActorRegistry.this);  }
        });
        // MenuPanel is the last menu-package entry; like the four groups before it, it is built
        // with the registry.
        register(new Registration(MenuPanel.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public MenuPanel build() { return new MenuPanel(ActorRegistry.this);  }
        });
        // ControllerPanel and ModelGridPanel, from the selection package, are the only scene
        // entries built with no argument apart from MessageDialog.
        register(new Registration(ControllerPanel.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ControllerPanel build() { return new ControllerPanel();  }
        });
        register(new Registration(ModelGridPanel.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ModelGridPanel build() { return new ModelGridPanel();  }
        });
        // MapMenu is the only mapui class given the registry. MapList and the other mapui entries
        // are primary, pass true and take no argument.
        register(new Registration(MapMenu.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public MapMenu build() { return new MapMenu(ActorRegistry.this);  }
        });
        // MessageDialog is built with no argument, while DiscordJoinPanel from the same ui.overlay
        // package receives the registry.
        register(new Registration(MessageDialog.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public MessageDialog build() { return new MessageDialog();  }
        });
        // ProfileScreen is the one ui.comments class registered here with the registry.
        // ContentPanel, FilterPanel, SimulatorMapPanel and ScoreMapPanel sit in the primary group
        // with true and no argument.
        register(new Registration(ProfileScreen.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            public ProfileScreen build() { return new ProfileScreen(ActorRegistry.this);  }
        });
        // Passes false and the registry, like most scene entries; DiscordJoinPanel is imported
        // from ui.overlay.
        register(new Registration(DiscordJoinPanel.class, false) {
            @Override
            public com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup create() { return build(); }
            // The last registration overall. Like the other scene factories, it is only created
            // when create is called on it.
            public DiscordJoinPanel build() { return new DiscordJoinPanel(ActorRegistry.this);  }
        });
    }
}
