package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Draws the snap grid, square or diagonal, only when snapping is enabled and map.getScaleX() is positive.
 */
public class GridDrawable extends com.badlogic.gdx.scenes.scene2d.ui.Table
{
  private final MapRenderer map;

  public GridDrawable(MapRenderer map)
  {
    this.map = map;
  }

  @Override
  public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha)
  {
    if(map.isSnapEnabled())
    {
      // The loops below end only when a coordinate passes getWidth() or getHeight(). A step of zero would never
      // reach it, so getScaleX() must be positive.
      if(map.getScaleX() > 0)
      {
        batch.setColor(0f, 0f, 0f, 0.14f);

        // Square
        if(map.isGridAligned())
        {
          // Bottom left
          float currentX = map.snapX(map.getProjector().screenXToWorld(0));
          float currentY = map.snapY(map.getProjector().screenYToWorld(0));
          float bottomLeftX = Math.round(map.getProjector().worldXToScreen(currentX));
          float bottomLeftY = Math.round(map.getProjector().worldYToScreen(currentY));

          // Vertical lines are drawn until x passes getWidth(). The nested loop then draws horizontal
          // lines, stepping with getScaleY() instead of getScaleX().
          for(int i = 0; true; i++)
          {
            float x = Math.round( (i*map.getGridSpacing()*map.getScaleX()) + bottomLeftX);
            if(x > getWidth())
            {
              for(int j = 0; true; j++)
              {
                float y = Math.round( ((j*map.getGridSpacing()*map.getScaleY())+ bottomLeftY));
                if(y > getHeight())
                {
                  break;
                }
                batch.draw(Theme.getInstance().gridLine, 0, y, getWidth(), 1);
              }
              break;
            }
            batch.draw(Theme.getInstance().gridLine, x, 0, 1, getHeight());
          }
        }
        // Diagonal
        else
        {

          // Bottom left
          float currentX = map.snapX(map.getProjector().screenXToWorld( -map.getDiagonalSpacing()*map.getScaleX()));
          float currentY = map.snapY(map.getProjector().screenYToWorld( -map.getDiagonalSpacing()*map.getScaleX()));
          float bottomLeftX = Math.round(map.getProjector().worldXToScreen(currentX));
          float bottomLeftY = Math.round(map.getProjector().worldYToScreen(currentY));
          // Every diagonal stroke is max(getWidth(), getHeight()) long so it can cross the whole area from any
          // start point.
          float length = Math.max(getWidth(), getHeight());

          // Lines rising from the bottom edge are drawn first, then lines rising from the left
          // edge, then falling lines from the left edge, then falling lines from the top row.
          for(int i = 0; true; i++)
          {
            float x = Math.round( (i*map.getDiagonalSpacing()*map.getScaleX()) + bottomLeftX);
            if(x >= getWidth())
            {
              // j starts at 1 because j = 0 would redraw the corner line already drawn at i = 0.
              for(int j = 1; true; j++)
              {
                float y = Math.round( (j*map.getDiagonalSpacing()*map.getScaleY()) + bottomLeftY);
                if(y >= getHeight())
                {
                  for(int q = 1; true; q++)
                  {
                    y = Math.round( (q*map.getDiagonalSpacing()*map.getScaleY()) + bottomLeftY);
                    // y is left at the first value at or above getHeight(), and the k loop uses it as the
                    // top row.
                    if(y >= getHeight())
                    {
                      for(int k = 0; true; k++)
                      {
                        x = Math.round( (k*map.getDiagonalSpacing()*map.getScaleX()) + bottomLeftX);
                        if(x >= getWidth())
                        {
                          break;
                        }

                        RoadRenderer.createQuadBuffer(batch,
                            Math.round(x),
                            Math.round(y),
                            Math.round(x+length),
                            Math.round(y-length), 1, Theme.getInstance().gridLine);
                      }
                      break;
                    }
                    RoadRenderer.createQuadBuffer(batch,
                        Math.round(bottomLeftX),
                        Math.round(y),
                        Math.round(bottomLeftX+length),
                        Math.round(y-length), 1, Theme.getInstance().gridLine);
                  }
                  break;
                }
                RoadRenderer.createQuadBuffer(batch,
                    Math.round(bottomLeftX),
                    Math.round(y),
                    Math.round(bottomLeftX+length),
                    Math.round(y+length), 1, Theme.getInstance().gridLine);
              }
              break;
            }

            RoadRenderer.createQuadBuffer(batch,
                Math.round(x),
                Math.round(bottomLeftY),
                Math.round(x+length),
                Math.round(bottomLeftY+length), 1, Theme.getInstance().gridLine);
          }
        }
      }
    }
  }
}
