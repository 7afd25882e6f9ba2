package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.ui.callout.Callout;
import se.nornevan.software.trafficbuilder.ui.callout.CalloutLayer;
import se.nornevan.software.trafficbuilder.overlay.CoordinateMapper;
import se.nornevan.software.trafficbuilder.overlay.GameScreen;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.Layoutable;

/**
 * Base view holding a MapRenderer. When interactive and the map has bounds, it limits zoom and
 * panning to those bounds.
 */
public abstract class MapView extends LayoutGroup implements Layoutable
{
  protected final GameContext game;
  protected final MapRenderer mapGroup;

  /**
   * Minimum zoom and bounds clamping apply only while this is true. The default of false leaves
   * the map free.
   */
  private boolean interactive = false;
  private CalloutLayer trafficEvents;

  public MapView(GameContext game)
  {
    setLayoutEnabled(false);

    this.game = game;
    mapGroup = new MapRenderer(game);
    addActor(mapGroup);
  }

  @Override
  public void layoutChildren()
  {
    super.layoutChildren();

    // The excess is measured before mapGroup.setSize(...), so the offset below uses the sizes from
    // before that call.
    float excessWidthX = mapGroup.getWidth()-getWidth();
    float excessHeightY = mapGroup.getHeight()-getHeight();

    mapGroup.setSize(getWidth(), getHeight());
    mapGroup.moveBy(-excessWidthX/2, -excessHeightY/2);
  }

  public void fitToMap(boolean landscape)
  {
    // The offset is reset first, so cx and cy are projected without the previous pan.
    getMapGroup().setPosition(0, 0);

    // A negative zoom scale selects the map's fallback scale instead of one derived from getWidth() and
    // getHeight().
    if(game.getMapSettings().getZoomScale() < 0)
    {
      getMapGroup().setScale(game.getMapSettings().getFallbackScale());
    }
    else
    {
      // For example, with getWidth()=800, getHeight()=480 and zoom scale 400, landscape gives 800/400 = 2 and
      // portrait gives 480/400 = 1.2.
      final float scale = landscape ? Math.max(getWidth(), getHeight()) : Math.min(getWidth(), getHeight());
      getMapGroup().setScale(scale/game.getMapSettings().getZoomScale());
    }

    float cx = getProjection().worldToScreenX(game.getMapSettings().getCenterX(), game.getMapSettings().getCenterY());
    float cy = getProjection().worldToScreenY(game.getMapSettings().getCenterX(), game.getMapSettings().getCenterY());

    // This moves the projected map centre to (getWidth()/2, getHeight()/2).
    getMapGroup().setPosition(-cx + getWidth() / 2f, -cy + getHeight() / 2f);

    // Zoom is limited before clamping, because clamping projects the bounds at the current scale.
    enforceMinimumZoom();
    clampToBounds();
  }

  public void clampToBounds()
  {
    // With no bounds or when not interactive, nothing moves, but applyCamera still runs.
    if( game.getMapSettings().hasBounds() && interactive)
    {
      enforceMinimumZoom();
      com.badlogic.gdx.math.Vector2 min = game.getMapSettings().getMin();
      com.badlogic.gdx.math.Vector2 max = game.getMapSettings().getMax();


      final float minX = getProjection().worldToScreenX(min.x, min.y);
      final float minY = getProjection().worldToScreenY(min.x, min.y);
      final float maxX = getProjection().worldToScreenX(max.x, max.y);
      final float maxY = getProjection().worldToScreenY(max.x, max.y);
      final float endWidth = maxX-minX;
      final float endHeight = maxY-minY;

      // X
      if( minX > 0 ) // Then we lock to west
      {
        // Because we will still see blank to the right, we also have to center on x if the width is less than k
        if(endWidth < getWidth())
        {
          getMapGroup().setX( getMapGroup().getX()-minX + ((getWidth()-endWidth)/2f));
        }
        else
        {
          getMapGroup().setX( getMapGroup().getX()-minX);
        }
      }
      else if( maxX < getWidth() ) // Then we lock to the east
      {
        if(endWidth < getWidth())
        {
          getMapGroup().setX( getMapGroup().getX()-minX + ((getWidth()-endWidth)/2f));
        }
        else
        {
          getMapGroup().setX( getMapGroup().getX()- (maxX-getWidth()));
        }
      }

      // Y
      if( minY > 0 ) // Then we lock to south
      {
        // Again, when zoomed out (not covering whole screen) we still see blank on north even if south ends up > 0.
        if(endHeight < getHeight())
        {
          getMapGroup().setY( getMapGroup().getY()-minY + ((getHeight()-endHeight)/2f));
        }
        else
        {
          getMapGroup().setY( getMapGroup().getY()-minY);
        }
      }
      else if( maxY < getHeight() ) // Then we lock to north
      {
        // Again, when zoomed out (not covering whole screen) we still see blank on south even if north ends up < 0.
        if(endHeight < getHeight())
        {
          getMapGroup().setY( getMapGroup().getY()-minY + ((getHeight()-endHeight)/2f));
        }
        else
        {
          getMapGroup().setY( getMapGroup().getY()-(maxY-getHeight()));
        }
      }
    }

    applyCamera();
  }

  public void enforceMinimumZoom()
  {
    if( game.getMapSettings().hasBounds() && interactive)
    {
      final com.badlogic.gdx.math.Vector2 min = game.getMapSettings().getMin();
      final com.badlogic.gdx.math.Vector2 max = game.getMapSettings().getMax();
 
      float x1 = min.x;
      float y1 = min.y;
      float x2 = max.x;
      float y2 = max.y;

      // Example: bounds of 2000 by 1000 with getWidth()=getHeight()=500 give diffX 4 and diffY 2, so scale is
      // 0.25. This only ever raises getScaleX() and never lowers it.
      float diffX = (x2-x1)/getWidth();
      float diffY = (y2-y1)/getHeight();
      float scale = 1f/Math.max(diffX, diffY);

      if(getMapGroup().getScaleX() < scale)
      {
        getMapGroup().setScale(scale);
      }
    }
  }

  public void applyCamera()
  {
    // The view rectangle is the offset and size divided by getScaleX(). An offset of -200 at getScaleX()=2 gives
    // viewX 100.
    final float viewX   = -getMapGroup().getX()/getMapGroup().getScaleX();
    final float viewY   = -getMapGroup().getY()/getMapGroup().getScaleX();
    final float viewW   = getMapGroup().getWidth()/getMapGroup().getScaleX();
    final float viewH   = getMapGroup().getHeight()/getMapGroup().getScaleX();

    // Order: update intersection bounds, then refresh, then element visibility, then
    // endElementUpdate, then layers, then callouts.
    for(int i = 0; i < game.getIntersectionRoads().size(); i++)
    {
      game.getIntersectionRoads().get(i).updateBounds(viewX, viewY, viewW, viewH);
    }
    game.refreshIntersections();

    for( int i = 0; i < game.getElements().size(); i++ )
    {
      game.getElements().get(i).updateVisibility(viewX, viewY, viewW, viewH);
    }
    game.endElementUpdate();
    mapGroup.refreshLayers();
    sortAndUpdate();
  }

  public void sortAndUpdate()
  {
    // single swap pass ordering the callouts by their origin y
    for(int i = 0; i < game.getCallouts().size()-1; i++)
    {
      Callout current = game.getCallouts().get(i);
      Callout next = game.getCallouts().get(i+1);
      if(current.getOriginY() > next.getOriginY())
      {
        game.getCallouts().set(i, next);
        game.getCallouts().set(i+1, current);
      }
    }
    // The layer is looked up lazily and cached once found. If it is absent, the lookup is retried
    // on the next call.
    if( trafficEvents == null )
    {
      trafficEvents = getMap().getOrCreate(CalloutLayer.class);
    }
    if( trafficEvents != null )
    {
      trafficEvents.layoutCallouts(getMapGroup(), getProjection());
    }
  }

  public void setInteractive(boolean interactive)
  {
    this.interactive = interactive;
  }

  /**
   * A disabled view takes no touch input (a blocked device); its children are still drawn.
   */
  public void setEnabled(boolean enabled)
  {
    setTouchable(enabled ? com.badlogic.gdx.scenes.scene2d.Touchable.enabled : com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
  }

  public MapRenderer getMapGroup()
  {
    return mapGroup;
  }

  public CoordinateMapper getProjection()
  {
    return mapGroup.getProjector();
  }

  /** The map view, as the layer that the grid draws over. */
  public MapRenderer getMapLayer()
  {
    return mapGroup;
  }

  /** The projection of the map view, which the shades follow. */
  public CoordinateMapper getViewport()
  {
    return getProjection();
  }

  /** The map view whose position and scale place the map: the debug view draws in its frame. */
  public MapRenderer getSelection()
  {
    return mapGroup;
  }

  /** The game's speed selector (pause and speeds), which every play mode's panel shows. */
  public LaneSelector getToolbar()
  {
    return getMap().getOrCreate(LaneSelector.class);
  }

  /** The map view, whose input a loading level turns off. */
  public MapRenderer getInputGroup()
  {
    return mapGroup;
  }

  /** The map view, which draws the levels of the compiled map. */
  public MapRenderer getLayerRenderer()
  {
    return mapGroup;
  }

  /** After the map changed: the view is brought up to date with it. */
  public void refresh()
  {
    applyCamera();
  }

  /** After a pinch zoom: the zoom is limited and the view kept inside the bounds. */
  public void onZoomChanged()
  {
    clampToBounds();
  }

  public float getViewWidth()
  {
    return getWidth();
  }

  public float getViewHeight()
  {
    return getHeight();
  }

  /** The stage this view is shown on: the game screen, which hosts the panels of the tools. */
  @Override
  public GameScreen getStage()
  {
    return (GameScreen) super.getStage();
  }

  /** The map screen: this view. */
  public MapScreen getMapScreen()
  {
    return (MapScreen) this;
  }

  /** The panel registry: the same as {@link #getMap}. */
  public ActorContainer getPanels()
  {
    return getMap();
  }

  /**
   * The panel registry that shows this view's panels and dialogs.
   */
  public abstract ActorContainer getMap();

  @Override
  public ActorContainer getContainer()
  {
    return getMap();
  }
}
