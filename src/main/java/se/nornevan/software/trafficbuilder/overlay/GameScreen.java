/*
 * An input layer that adds the road backdrop, the map, a loading cover, a frames-per-second
 * readout and a highlight layer, and attaches one screen at a time to the backdrop. resize stores
 * the raw window size; updateLayout derives the usable height by subtracting the view's top inset,
 * then sizes the camera, the attached screen and backdrop, and the static vehicle origin and
 * scale. keyUp turns key releases into a back callback or forwards them to the key listener. The
 * panel methods at the end go through the current map, so they need toolPanel set, which
 * releaseToolPanel undoes until reloadToolPanel rebuilds it.
 */
package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.vehicle.AbstractVehicle;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.ui.sidepanel.PanelFactory;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.widget.LoadingPanel;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Input layer holding the map, the current screen and the overlays on top of them.
 */
public class GameScreen extends InputLayer {

  private BackListener backListener;
  private KeyListener keyListener;

  /**
   * The screen last attached by attachRoad; null before any screen is shown and after
   * releaseToolPanel.
   */
  private com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup dialogActor;
  /**
   * screenHeightRaw minus the view's top inset, or equal to it when the inset cannot be read.
   */
  private int screenHeight;
  private int screenHeightRaw;

  private GameContext gameContext;

  private MapScreen toolPanel;
  private BackdropPane toolBar;
  private LoadingPanel navBar;
  private Label speedLabel;

  private final OrthographicCamera camera;

  private int screenWidth;
  private Backdrop roadRenderer;
  private HighlightEffects extraPanel;

  /**
   * Creates the game screen.
   *
   * @param gameContext the game engine context, with objects to operate on
   */
  public GameScreen(GameContext gameContext) {
    this.gameContext = gameContext;

    toolPanel = new MapScreen(gameContext);
    // The backdrop pane is built over the same map object the tool panel owns.
    toolBar = new BackdropPane(gameContext, toolPanel.getMap());

    toolPanel.getMap().clampToBounds();

    navBar = new LoadingPanel();
    speedLabel = new Label("00", Theme.getInstance().buttonStyle) {
      @Override
      public void act(float delta) {
        super.act(delta);

        // Only reformats while isVisible() holds, the same flag toggleSpeedLabel flips.
        if (isVisible()) {
          // The fps is multiplied by ten and rounded, then split into whole and tenth digits:
          // 59.96 gives 600, shown as 60.0; 42.34 gives 423, shown as 42.3.
          int v = Math.round(TrafficSettings.getInstance().getPerformanceStats().getFps() * 10);
          setText(v / 10 + "." + v % 10);
        }
      }
    };
    speedLabel.setAlignment(8);
    speedLabel.setSize(40, 40);
    speedLabel.setColor(Color.GREEN);
    // Starts hidden; toggleSpeedLabel shows it.
    speedLabel.setVisible(false);

    this.camera = new OrthographicCamera();
    getViewport().setCamera(camera);

    // screenWidth and screenHeight are still 0 here, so the camera gets a real size only on the
    // first resize.
    layoutCamera(screenWidth, screenHeight);

    // An argument whose static type is a ListPanel reaches the addActor overload near the end of
    // this class, which adds it to the map's registry, so the map must exist before these calls.
    roadRenderer = new Backdrop();
    addActor(roadRenderer);

    addActor(toolPanel.getMap());
    addActor(navBar);
    addActor(speedLabel);
    extraPanel = new HighlightEffects();
    // Touches pass through the highlight layer to the actors beneath it.
    extraPanel.setTouchable(Touchable.disabled);
    addActor(extraPanel);
  }

  @Override
  public boolean keyDown(int keycode) {
    return super.keyDown(keycode);
  }

  @Override
  public boolean keyTyped(char character) {
    return super.keyTyped(character);
  }

  /**
   * Does nothing when no back listener is set.
   */
  public void onBack() {
    if (backListener != null) {
      backListener.onBackPressed();
    }
  }

  @Override
  public boolean keyUp(int keyCode) {
    boolean handled = false;

    // 4 is the back key, 21 the left direction key
    if (keyCode == 4 || keyCode == 21) {
      // Both codes are consumed and never reach the key listener, but only 21 calls onBack; 4 is
      // swallowed with no action.
      if (keyCode == 21) {
        onBack();
      }
      handled = true;
    } else {
      if (keyListener != null) {
        keyListener.onKey(keyCode);
      }
    }

    // The || short-circuits, so super.keyUp runs only for keys not consumed above.
    return (handled || super.keyUp(keyCode)) ? true : false;
  }

  @Override
  public boolean mouseMoved(int amount, int amount2) {
    return super.mouseMoved(amount, amount2);
  }

  @Override
  public boolean scrolled(float amountX, float amountY) {
    return super.scrolled(amountX, amountY);
  }

  @Override
  public boolean touchDown(int screenX, int screenY, int pointer, int button) {
    return super.touchDown(screenX, screenY, pointer, button);
  }

  @Override
  public boolean touchUp(int screenX, int screenY, int pointer, int button) {
    return super.touchUp(screenX, screenY, pointer, button);
  }

  @Override
  public boolean touchDragged(int screenX, int screenY, int pointer) {
    return super.touchDragged(screenX, screenY, pointer);
  }

  public void setKeyListener(KeyListener keyListener) {
    this.keyListener = keyListener;
  }

  public void setBackListener(BackListener backListener) {
    this.backListener = backListener;
  }

  public interface BackListener {
    public void onBackPressed();
  }

  public interface KeyListener {
    void onKey(int keycode);
  }

  /**
   * Sets the size of the screen and updates the layout.
   */
  public void resize(int width, int height) {
    // The raw height is stored because updateLayout recomputes screenHeight from it.
    this.screenHeightRaw = height;
    this.screenWidth = width;

    // Any exception while reading the inset falls back to the full height.
    try {
      screenHeight = height - ErrorReporter.getInstance().getView().getTopInset();
    } catch (Exception e) {
      screenHeight = height;
    }

    updateLayout();
  }

  /**
   * Recalculates the layout, leaving out the top inset of the view when it is known.
   */
  public void updateLayout() {
    try {
      screenHeight = screenHeightRaw - ErrorReporter.getInstance().getView().getTopInset();
    } catch (Exception e) {
      screenHeight = screenHeightRaw;
    }

    // The camera gets the raw height, while the attached screen and backdrop get the inset-reduced
    // height.
    layoutCamera(screenWidth, screenHeightRaw);

    // Before showMagnifier or showToolPanel attaches a screen, the backdrop keeps its earlier
    // size.
    if (dialogActor != null) {
      dialogActor.setSize(screenWidth, screenHeight);
      roadRenderer.resize(screenWidth, screenHeight);
      roadRenderer.setMaxWidth(screenHeightRaw);
    }

    // Static values shared by every vehicle: origin at the centre of the usable area, maxDistance
    // 1.3 times the larger half-size, scale maxDistance per 500. For 800 by 600 with no inset:
    // originX 400, originY 300, maxDistance 520, scale 1.04. Halving uses integer division, so an
    // odd height of 601 gives 300.
    AbstractVehicle.originY = screenHeight / 2;
    AbstractVehicle.originX = screenWidth / 2;

    AbstractVehicle.maxDistance = (int) (Math.max(AbstractVehicle.originY, AbstractVehicle.originX) * 1.3f);
    AbstractVehicle.scale = AbstractVehicle.maxDistance / 500f;

    speedLabel.setPosition(0, screenHeight - speedLabel.getHeight());
    // The nav bar is placed with the layer's own width and height, not screenWidth and
    // screenHeight.
    navBar.place(getWidth(), getHeight());
  }

  // -----------------------------------------------------------------------------------------------------------//
  // Screens
  // -----------------------------------------------------------------------------------------------------------//

  public void showMagnifier() {
    // Both screens go through attachRoad and then hide the loading cover, so showing either one
    // also ends a transition.
    attachRoad(toolBar);
    disableNav();
  }

  public void showToolPanel() {
    attachRoad(toolPanel);
    disableNav();
  }

  /** Shows the map screen, as showToolPanel. */
  public void show() {
    showToolPanel();
  }

  public void enableNav() {
    navBar.setVisible(true);
  }

  public void disableNav() {
    navBar.setVisible(false);
  }

  /** A map is to be opened: the loading cover shows until the screen opening it takes over. */
  public void startTransition() {
    enableNav();
  }

  public void finishTransition() {
    disableNav();
  }

  public void releaseToolPanel() {

    // Only the map leaves the root; the registry methods below have no map to reach until
    // reloadToolPanel.
    if (toolPanel != null)
      getRoot().removeActor(toolPanel.getMap());

    // roadRenderer is disposed but not replaced, so later attachRoad calls reuse the same object.
    dialogActor = null;
    roadRenderer.dispose();
    toolPanel = null;
    toolBar = null;
  }

  public void reloadToolPanel() {
    releaseToolPanel();

    toolPanel = new MapScreen(gameContext);
    toolBar = new BackdropPane(gameContext, toolPanel.getMap());

    // initPanels runs once the new map screen exists and before its map joins the layer.
    PanelFactory.getInstance().initPanels();

    // and add a new map
    toolPanel.getMap().clampToBounds();
    addActor(toolPanel.getMap());

    getRoot().removeActor(navBar);// re-add it on top
    addActor(navBar);
  }

  private void attachRoad(com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup actor) {
    // dispose runs before every attach, the same call releaseToolPanel makes.
    roadRenderer.dispose();
    this.dialogActor = actor;
    dialogActor.setSize(screenWidth, screenHeight);
    roadRenderer.resize(screenWidth, screenHeight);
    roadRenderer.setMaxWidth(screenHeightRaw);
    roadRenderer.attach(actor);
  }

  public MapScreen getToolPanel() {
    return toolPanel;
  }

  /** The backdrop layer the screens draw their panels on. */
  public BackdropPane getBackdrop() {
    return toolBar;
  }

  public BackdropPane getToolBar() {
    // Returns the same object as getBackdrop.
    return toolBar;
  }

  /**
   * Turns on or off the speed display overlay.
   */
  public void toggleSpeedLabel() {
    speedLabel.setVisible(!speedLabel.isVisible());
  }

  private void layoutCamera(int width, int height) {
    // The viewport takes the window's pixel size from Gdx.graphics, while the camera takes the
    // passed size, so the two can differ; setToOrtho with true makes y grow downward.
    getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    camera.setToOrtho(true, width, height);
  }

  // -----------------------------------------------------------------------------------------------------------//
  // Panels: the map's tools reach the panel registry of the tool panel through its stage
  // -----------------------------------------------------------------------------------------------------------//

  private ActorContainer getPanelRegistry() {
    // Needs toolPanel set; between releaseToolPanel and reloadToolPanel there is no map to return.
    return toolPanel.getMap();
  }

  public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T getPanel(Class<T> type) {
    return getPanelRegistry().getOrCreate(type);
  }

  public <T extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup> T findActor(Class<T> type) {
    // Same call as getPanel: both go to getOrCreate with the given type.
    return getPanelRegistry().getOrCreate(type);
  }

  /** Shows the panel in the registry, animated where it has an animator. */
  public void addPanel(LayoutGroup panel) {
    getPanelRegistry().add(panel);
  }

  /** Adds the panel to the registry as a plain child. */
  public void addActor(ListPanel panel) {
    // Overloads the inherited addActor, so a call whose argument is typed ListPanel goes to the
    // map's registry rather than the layer's root.
    getPanelRegistry().addActor(panel);
  }

  public boolean removeActor(Actor actor) {
    // Removes from the map's registry, not from the root.
    return getPanelRegistry().removeActor(actor);
  }

}
