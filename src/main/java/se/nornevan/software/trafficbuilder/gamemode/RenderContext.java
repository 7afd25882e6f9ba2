package se.nornevan.software.trafficbuilder.gamemode;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.vehicle.TickState;

/**
 * What every render method draws with: the batch, the camera scale, the light that casts the
 * shadows and the detail flags of the current frame. It draws nothing itself; it only sets the
 * colour, blending and state of the batch that MapRenderer hands it.
 */
public class RenderContext {

  /**
   * A named colour with a persisted id. Saves store the id, so an id must keep meaning the same
   * signal.
   */
  public static class ColorSignal extends ColorOption {

    public ColorSignal(Color color, int id) {
      super(color, id);
    }

    /**
     * The position of the signal in its state order, which is its id.
     */
    public int getIndex() {
      return getId();
    }
  }

  /**
   * What the context reads from the world's clock: whether it is day.
   */
  public interface Lighting {
    boolean isDaytime();
  }

  /**
   * What the context reads from the map's selection: whether it is active.
   */
  public interface Selection {
    boolean isEnabled();
  }

  /**
   * The render levels shown while playing: an element whose level shares a bit with the mask is
   * drawn. Tools set the mask to show their own elements and restore it when done.
   */
  public static class LayerFilter implements se.nornevan.software.trafficbuilder.view.map.SelectionFilter.Selection {

    private int mask = 0;

    /*
     * As the filter of the editor's pickers: a segment is picked while its mask shares a bit
     * with this mask, on any level and of any type.
     */

    @Override
    public boolean isEnabled() {
      return false;
    }

    @Override
    public int getIndex() {
      return mask;
    }

    @Override
    public int getEndIndex() {
      return 0;
    }

    @Override
    public Object getCar() {
      return null;
    }

    public int getMask() {
      return mask;
    }

    public void setMask(int mask) {
      this.mask = mask;
    }

    public int getLevelMask() {
      return mask;
    }
  }

  /**
   * The light of the current frame, read from the shadow state: the multiplier is the signed
   * shadow length per unit of height (its sign follows the sun), the threshold the shadow
   * strength, and the count changes whenever the light moves.
   */
  public static class Light {

    private final RenderContext context;

    private Light(RenderContext context) {
      this.context = context;
    }

    /** Signed shadow offset per unit of height. */
    public float getShadowOffset() {
      return context.getTickState().getMultiplier();
    }

    /** Signed shadow length per unit of height. */
    public float getShadowLength() {
      return context.getTickState().getMultiplier();
    }

    public float getLength() {
      return getShadowLength();
    }

    public float getScale() {
      return getShadowLength();
    }

    public float getZoom() {
      return getShadowLength();
    }

    /** Opacity of the black that shadows are drawn in. */
    public float getAlpha() {
      return context.getTickState().getThreshold();
    }

    /** Changes whenever the light moves; compare it with a saved value. */
    public int getFrameId() {
      return context.getTickState().getCount();
    }
  }

  /* Colour signals of the road markings. Lane line overrides need positive ids. */
  public static final ColorSignal NONE = new ColorSignal(new Color(0f, 0f, 0f, 0f), 0);
  public static final ColorSignal WHITE = new ColorSignal(new Color(Color.WHITE), 1);
  public static final ColorSignal YELLOW = new ColorSignal(new Color(Color.YELLOW), 2);
  public static final ColorSignal PINK = new ColorSignal(new Color(Color.PINK), 3);
  public static final ColorSignal ORANGE = new ColorSignal(new Color(Color.ORANGE), 4);
  public static final ColorSignal GRAY = new ColorSignal(new Color(Color.GRAY), 5);
  public static final ColorSignal GREEN = new ColorSignal(new Color(Color.GREEN), 6);
  public static final ColorSignal RED = new ColorSignal(new Color(Color.RED), 7);
  public static final ColorSignal BLUE = new ColorSignal(new Color(Color.BLUE), 8);

  /** Parking lot markings: white or yellow. */
  public static final ColorSignal COLOR_A = WHITE;
  public static final ColorSignal COLOR_B = YELLOW;

  /** Every marking colour, for looking up saved ids. */
  public static final ColorSignal[] COLOR_SIGNALS = new ColorSignal[] {
      NONE, WHITE, YELLOW, PINK, ORANGE, GRAY, GREEN, RED, BLUE
  };

  /* Signal states in primary, secondary, tertiary order, and the two hatch bar colours. */
  public static final ColorSignal PRIMARY_SIGNAL = new ColorSignal(new Color(Color.GREEN), 0);
  public static final ColorSignal SECONDARY_SIGNAL = new ColorSignal(new Color(Color.YELLOW), 1);
  public static final ColorSignal TERTIARY_SIGNAL = new ColorSignal(new Color(Color.RED), 2);
  public static final ColorSignal DEFAULT_SIGNAL = new ColorSignal(new Color(Color.WHITE), 3);
  public static final ColorSignal ALT_SIGNAL = new ColorSignal(new Color(Color.YELLOW), 4);

  /** The two lamp colours of a signal. */
  public static final ColorSignal PRIMARY = PRIMARY_SIGNAL;
  public static final ColorSignal SECONDARY = SECONDARY_SIGNAL;

  /** Every signal colour that a picker may show, for looking up saved ids. */
  public static final ColorSignal[] SIGNALS = new ColorSignal[] {
      PRIMARY_SIGNAL, SECONDARY_SIGNAL, TERTIARY_SIGNAL, DEFAULT_SIGNAL, ALT_SIGNAL
  };

  /* States of lane signs and markers. The signal states keep their ids here too. */
  public static final ColorSignal OFF = new ColorSignal(new Color(Color.GRAY), 3);
  public static final ColorSignal ON = new ColorSignal(new Color(Color.WHITE), 4);
  public static final ColorSignal IDLE = new ColorSignal(new Color(Color.LIGHT_GRAY), 5);
  public static final ColorSignal ACTIVE = new ColorSignal(new Color(Color.GREEN), 6);
  public static final ColorSignal BLINK_LEFT = new ColorSignal(new Color(Color.ORANGE), 7);
  public static final ColorSignal BLINK_RIGHT = new ColorSignal(new Color(Color.ORANGE), 8);

  /** Every state value, for looking up saved ids. */
  public static final ColorSignal[] VALUES = new ColorSignal[] {
      PRIMARY_SIGNAL, SECONDARY_SIGNAL, TERTIARY_SIGNAL, OFF, ON, IDLE, ACTIVE, BLINK_LEFT, BLINK_RIGHT
  };

  /* Shades of the faces of a box, and of its two layers. */
  public static final ColorSignal SIDE_FRONT = new ColorSignal(new Color(1f, 1f, 1f, 1f), 0);
  public static final ColorSignal SIDE_CENTER = new ColorSignal(new Color(0.95f, 0.95f, 0.95f, 1f), 1);
  public static final ColorSignal SIDE_LEFT = new ColorSignal(new Color(0.85f, 0.85f, 0.85f, 1f), 2);
  public static final ColorSignal SIDE_RIGHT = new ColorSignal(new Color(0.7f, 0.7f, 0.7f, 1f), 3);
  public static final ColorSignal SIDE_BACK = new ColorSignal(new Color(0.55f, 0.55f, 0.55f, 1f), 4);
  public static final ColorSignal LAYER_DEFAULT = new ColorSignal(new Color(Color.WHITE), 5);
  public static final ColorSignal LAYER_ALT = new ColorSignal(new Color(Color.YELLOW), 6);

  /* Fill colours of hatched regions; 4 is water. */
  public static final ColorSignal FILL_SIGNAL_0 = new ColorSignal(new Color(0.42f, 0.62f, 0.30f, 1f), 0);
  public static final ColorSignal FILL_SIGNAL_1 = new ColorSignal(new Color(0.25f, 0.45f, 0.22f, 1f), 1);
  public static final ColorSignal FILL_SIGNAL_2 = new ColorSignal(new Color(0.45f, 0.45f, 0.47f, 1f), 2);
  public static final ColorSignal FILL_SIGNAL_3 = new ColorSignal(new Color(0.70f, 0.70f, 0.68f, 1f), 3);
  public static final ColorSignal FILL_SIGNAL_4 = new ColorSignal(new Color(0.25f, 0.50f, 0.80f, 1f), 4);
  public static final ColorSignal FILL_SIGNAL_5 = new ColorSignal(new Color(0.87f, 0.80f, 0.58f, 1f), 5);
  public static final ColorSignal FILL_SIGNAL_6 = new ColorSignal(new Color(0.50f, 0.38f, 0.25f, 1f), 6);
  public static final ColorSignal FILL_SIGNAL_7 = new ColorSignal(new Color(0.66f, 0.30f, 0.24f, 1f), 7);
  public static final ColorSignal FILL_SIGNAL_8 = new ColorSignal(new Color(Color.WHITE), 8);

  /** Destination factor of normal alpha blending, for setBlendMode. */
  public static final int BLEND_MODE = GL20.GL_ONE_MINUS_SRC_ALPHA;

  /** Highlight colour; MapRenderer pulses it every update. */
  public static final ColorSignal brush = new ColorSignal(new Color(0f, 124f / 255f, 1f, 0.7f), -1);

  /* Colours of crossings: the base, its stripes, and everything else. */
  public static final Color baseColor = new Color(0.3f, 0.3f, 0.32f, 1f);
  public static final Color stripeColor = new Color(Color.WHITE);
  public static final Color defaultColor = new Color(Color.WHITE);

  private Batch batch;
  private OrthographicCamera camera;
  private Lighting lighting;
  private TickState shadowState = new TickState();
  private final Light light = new Light(this);
  private final LayerFilter layers = new LayerFilter();
  private Selection selection;

  /** The colour of the frame; the batch goes back to it on every reset. */
  private final Color color = new Color(Color.WHITE);
  private final Color scratch = new Color();
  private final List<Color> stateStack = new ArrayList<Color>();

  private float fade = 1f;
  private float pulseScale = 1f;
  private boolean labelsVisible;
  private boolean showSurfaces = true;
  private boolean showMarkings = true;
  private boolean showDetails = true;
  private boolean showCars = true;
  private boolean showOverlays = true;
  private boolean showSignals = true;
  private boolean showVehicles = true;
  private boolean showTrafficLights = true;
  private boolean showBlockers = true;

  /* Frame set-up, called by MapRenderer before it draws. */

  public void setBatch(Batch batch) {
    this.batch = batch;
  }

  public void setCamera(OrthographicCamera camera) {
    this.camera = camera;
  }

  public void setLighting(Lighting lighting) {
    this.lighting = lighting;
  }

  /** The shadow state that the light of the day updates. */
  public void setShadowState(TickState shadowState) {
    this.shadowState = shadowState;
  }

  public void setSelection(Selection selection) {
    this.selection = selection;
  }

  public void setFade(float fade) {
    this.fade = fade;
  }

  public void setPulseScale(float pulseScale) {
    this.pulseScale = pulseScale;
  }

  public void setLabelsVisible(boolean labelsVisible) {
    this.labelsVisible = labelsVisible;
  }

  public void setShowSurfaces(boolean show) {
    showSurfaces = show;
  }

  public void setShowMarkings(boolean show) {
    showMarkings = show;
  }

  public void setShowDetails(boolean show) {
    showDetails = show;
  }

  public void setShowCars(boolean show) {
    showCars = show;
  }

  public void setShowOverlays(boolean show) {
    showOverlays = show;
  }

  public void setShowSignals(boolean show) {
    showSignals = show;
  }

  public void setShowVehicles(boolean show) {
    showVehicles = show;
  }

  public void setShowTrafficLights(boolean show) {
    showTrafficLights = show;
  }

  public void setShowBlockers(boolean show) {
    showBlockers = show;
  }

  /* What render methods read. */

  public Batch getBatch() {
    return batch;
  }

  /** The batch, for callers that set its colour directly. */
  public Batch getRenderer() {
    return batch;
  }

  /** The light that casts the shadows. */
  public Light getLight() {
    return light;
  }

  public Light getLighting() {
    return light;
  }

  public Light getCamera() {
    return light;
  }

  public Light getView() {
    return light;
  }

  public Light getFade() {
    return light;
  }

  public Light getShadow() {
    return light;
  }

  public Light getShadowStyle() {
    return light;
  }

  public Light getTextStyle() {
    return light;
  }

  /** The render levels shown while playing. */
  public LayerFilter getLayerFilter() {
    return layers;
  }

  public LayerFilter getRenderPass() {
    return layers;
  }

  /** The shadow state; its count tells cached shadows to be rebuilt. */
  public TickState getTickState() {
    return shadowState;
  }

  public TickState getTick() {
    return shadowState;
  }

  public TickState getShadowCache() {
    return shadowState;
  }

  public TickState getShadows() {
    return shadowState;
  }

  /**
   * Screen pixels per world unit. Dividing a size by it keeps that size fixed on screen.
   */
  public float getScale() {
    return camera == null ? 1f : 1f / camera.zoom;
  }

  public float getZoom() {
    return getScale();
  }

  /** The pulse of highlighted handles. */
  public float getHoverScale() {
    return pulseScale;
  }

  public Color getColor() {
    return color;
  }

  /**
   * Whether a value lies beyond the detail that the view shows: the fade of MapRenderer grows
   * from 0 to 1 as the view comes closer.
   */
  public boolean isOutside(float value) {
    return value > fade;
  }

  public boolean isDetailed() {
    return showDetails;
  }

  public boolean isHighDetail() {
    return showCars;
  }

  public boolean isDetailVisible() {
    return showSignals;
  }

  public boolean hasLayer() {
    return showSurfaces;
  }

  public boolean isWaterPass() {
    return showSurfaces;
  }

  public boolean isWireEnabled() {
    return showMarkings;
  }

  public boolean isOverlay() {
    return showOverlays;
  }

  public boolean isOverlayEnabled() {
    return showOverlays;
  }

  public boolean isVisible() {
    return showTrafficLights;
  }

  public boolean isSolidPass() {
    return showBlockers;
  }

  public boolean isDebug() {
    return labelsVisible;
  }

  public boolean isDebugView() {
    return labelsVisible;
  }

  public boolean isSelected() {
    return selection != null && selection.isEnabled();
  }

  public boolean isHighlighted() {
    return isSelected();
  }

  public boolean isEditMode() {
    return isSelected();
  }

  /** True by day; without a clock it is always day. */
  public boolean isDaytime() {
    return lighting == null || lighting.isDaytime();
  }

  public boolean isDaylight() {
    return isDaytime();
  }

  /** Lamps and headlights are lit when it is not day. */
  public boolean isLit() {
    return !isDaytime();
  }

  public boolean isHeadlightPass() {
    return !isDaytime();
  }

  public boolean isLightPass() {
    return !isDaytime();
  }

  /** Shadows are drawn while the light casts any. */
  public boolean isShadowEnabled() {
    return showDetails && shadowState.getThreshold() > 0f;
  }

  public boolean isShadowsEnabled() {
    return isShadowEnabled();
  }

  public boolean shadowsEnabled() {
    return isShadowEnabled();
  }

  public boolean castsShadows() {
    return isShadowEnabled();
  }

  public boolean isShadowPass() {
    return isShadowEnabled();
  }

  /* Colour of the batch. */

  /** Sets the colour of the frame and of the batch. */
  public void setColor(Color c) {
    color.set(c);
    apply(color);
  }

  public void setColor(float r, float g, float b, float a) {
    color.set(r, g, b, a);
    apply(color);
  }

  public void setColor(ColorSignal signal) {
    setColor(signal.getColor());
  }

  /** Tints the batch by the colour of the frame times the tint. */
  public void setTint(Color tint) {
    apply(scratch.set(color).mul(tint));
  }

  /**
   * Draws in the colour of the signal, lit as the frame. NONE adds no colour of its own: the
   * texture is drawn as it is, as a lane's plain surface is.
   */
  public void setColorSignal(ColorSignal signal) {
    setTint(signal == NONE ? Color.WHITE : signal.getColor());
  }

  public void setSignalColor(ColorSignal signal) {
    setColorSignal(signal);
  }

  public void setSignal(ColorSignal signal) {
    setColorSignal(signal);
  }

  public void setBrush(ColorSignal signal) {
    setColorSignal(signal);
  }

  /** The colour of the frame at the given opacity. */
  public void setAlpha(float alpha) {
    apply(scratch.set(color.r, color.g, color.b, color.a * alpha));
  }

  public void setOpacity(float alpha) {
    setAlpha(alpha);
  }

  /** Back to the colour of the frame. */
  public void resetColor() {
    apply(color);
  }

  /** Black at the shadow strength. */
  public void applyShadowColor() {
    apply(scratch.set(0f, 0f, 0f, light.getAlpha()));
  }

  public void useShadowColor() {
    applyShadowColor();
  }

  public void enableShadowMode() {
    applyShadowColor();
  }

  public void prepareShadows() {
    applyShadowColor();
  }

  public void prepareShadowPass() {
    applyShadowColor();
  }

  public void beginShadowPass() {
    applyShadowColor();
  }

  public void beginShadows() {
    applyShadowColor();
  }

  /** Shadows are the same black inside a building as outside it. */
  public void setShadow(boolean insideBuilding) {
    applyShadowColor();
  }

  public void endShadowPass() {
    resetColor();
  }

  /** Lamps give their own light: they are drawn untinted by the colour of the frame. */
  public void prepareLight() {
    normalBlend();
    apply(Color.WHITE);
  }

  /** Sprites are drawn with normal blending in the colour of the frame. */
  public void prepareSprites() {
    normalBlend();
    resetColor();
  }

  public void prepareBatch() {
    prepareSprites();
  }

  public void beginBatch() {
    prepareSprites();
  }

  public void begin() {
    prepareSprites();
  }

  public void beginDrawing() {
    prepareSprites();
  }

  public void beginOverlay() {
    prepareSprites();
  }

  public void beginLayer() {
    prepareSprites();
  }

  /** After a layer the colour goes back to that of the frame. */
  public void afterDraw() {
    resetColor();
  }

  public void enableBlend() {
    if (batch != null) {
      batch.enableBlending();
    }
  }

  /** Glows add their light to what lies under them. */
  public void setAdditiveBlend() {
    if (batch != null) {
      batch.enableBlending();
      batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
    }
  }

  /** Source alpha blended with the given destination factor. */
  public void setBlendMode(int destinationFactor) {
    if (batch != null) {
      batch.enableBlending();
      batch.setBlendFunction(GL20.GL_SRC_ALPHA, destinationFactor);
    }
  }

  /** Draws what is pending. */
  public void flush() {
    if (batch != null) {
      batch.flush();
    }
  }

  public void end() {
    flush();
    normalBlend();
  }

  /**
   * Sprites and vertex arrays go through the same batch; switching between them flushes what
   * the other kind left.
   */
  public void useSpriteBatch() {
    flush();
  }

  public void usePolygonBatch() {
    flush();
  }

  /** Draw mode of sprites, tinted by the frame's colour. */
  public static final int SPRITES = 0;
  /** Draw mode of vertex buffers (lines, strips) that carry their own colours. */
  public static final int LINES = 1;

  private int drawMode = SPRITES;

  /** Changes the draw mode, flushing what was batched in the other one. */
  public void setDrawMode(int mode) {
    if (mode != drawMode) {
      flush();
      drawMode = mode;
    }
    prepareSprites();
  }

  public int getDrawMode() {
    return drawMode;
  }

  /* Saved states. */

  /** Saves the colour of the frame. */
  public void pushState() {
    stateStack.add(new Color(color));
  }

  public void save() {
    pushState();
  }

  /**
   * Puts the state of the frame on the batch before a draw: normal blending in the colour of the
   * frame. Nothing is saved, so there is nothing to pop.
   */
  public void push() {
    normalBlend();
    resetColor();
  }

  public void pushMatrix() {
    push();
  }

  public void pushOffset() {
    push();
  }

  /** Restores the colour saved last, if any. */
  public void popState() {
    if (!stateStack.isEmpty()) {
      color.set(stateStack.remove(stateStack.size() - 1));
    }
    resetColor();
  }

  public void restore() {
    popState();
  }

  /** Drops the saved states, and the batch draws normally in the colour of the frame. */
  public void resetState() {
    stateStack.clear();
    normalBlend();
    resetColor();
  }

  public void reset() {
    resetState();
  }

  /** Before each element the batch is back to normal blending in the colour of the frame. */
  public void nextStep() {
    normalBlend();
    resetColor();
  }

  private void normalBlend() {
    if (batch != null) {
      batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }
  }

  private void apply(Color c) {
    if (batch != null) {
      batch.setColor(c);
    }
  }
}
