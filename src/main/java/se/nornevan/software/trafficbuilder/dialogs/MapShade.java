/*
 * Darkens the parts of the screen that lie outside the map's bounds. Four tinted solid images act
 * as strips. On each draw, the map's min and max corners are projected to screen space, and a
 * strip is sized and drawn only for a side where the bounds end inside the view. The left and
 * right strips take the full height, while the bottom and top strips fill only the space between
 * them.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.CoordinateMapper;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

public class MapShade extends LayoutGroup
{
  private final GameContext game;
  private final CoordinateMapper projection;

  private final com.badlogic.gdx.scenes.scene2d.ui.Image leftShade;
  private final com.badlogic.gdx.scenes.scene2d.ui.Image rightShade;
  private final com.badlogic.gdx.scenes.scene2d.ui.Image bottomShade;
  private final com.badlogic.gdx.scenes.scene2d.ui.Image topShade;
  private final com.badlogic.gdx.graphics.Color shadeColor;

  /**
   * shade becomes the alpha of a black tint shared by all four strips.
   */
  public MapShade(GameContext game, CoordinateMapper projection, float shade)
  {
    // Layout is off because draw positions and sizes each strip itself.
    setLayoutEnabled(false);

    this.game = game;
    this.projection = projection;

    shadeColor = new com.badlogic.gdx.graphics.Color( 0f, 0f, 0f, shade);

    leftShade = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().solidRegion);
    leftShade.setColor(shadeColor);
    addActor(leftShade);

    rightShade= new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().solidRegion);
    rightShade.setColor(shadeColor);
    addActor(rightShade);

    bottomShade= new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().solidRegion);
    bottomShade.setColor(shadeColor);
    addActor(bottomShade);

    topShade= new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().solidRegion);
    topShade.setColor(shadeColor);
    addActor(topShade);

    invalidateLayout();
  }

  /**
   * The override never calls super.draw, so the strips, though added as children, appear only
   * through the explicit draw calls below.
   */
  @Override
  public void draw( com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha)
  {
    // Nothing is drawn unless isVisible() is true.
    if(isVisible())
    {
      batch.setColor(shadeColor);


      // Draw left, right, top, bottom
      final com.badlogic.gdx.math.Vector2 min = game.getMapSettings().getMin();
      final com.badlogic.gdx.math.Vector2 max = game.getMapSettings().getMax();

      // The left strip spans from 0 to the projected west edge; for example, minX 50 on a 400-wide
      // view gives a strip 50 wide at x 0, and a minX of 0 or less draws nothing.
      final float minX = projection.worldToScreenX(min.x, min.y);
      if(minX > 0)
      {
        leftShade.setPosition(0, 0);
        leftShade.setSize(minX, getHeight());
        leftShade.draw(batch, parentAlpha);
        // Both branches disable touch on the strip, so after a visible draw it takes no input,
        // whether it was drawn or not.
        leftShade.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      }
      else
      {
        leftShade.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      }

      final float maxX = projection.worldToScreenX(max.x, max.y);
      // With maxX 300 and getWidth() 400, the right strip starts at 300 and is 100 wide; when the
      // bounds reach past the right edge, nothing is drawn.
      if(maxX < getWidth())
      {
        rightShade.setPosition(maxX, 0);
        rightShade.setSize(getWidth() - maxX, getHeight());
        rightShade.draw(batch, parentAlpha);
        rightShade.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      }
      else
      {
        rightShade.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      }
      
      // these must encapsulate the left right
      final float minY = projection.worldToScreenY(min.x, min.y);
      // The top and bottom strips span only between the left and right strips, so corners are not
      // covered twice. For example, minX=-50, maxX=300 and getWidth()=400 give innerLeft 0 and innerWidth
      // 300.
      final float innerLeft  = Math.max(0f, minX);
      final float innerWidth = Math.min(getWidth(), maxX)-innerLeft;
      // The bottom strip rises from 0 up to the projected minY, spanning only the inner width.
      if(minY > 0)
      {
        bottomShade.setPosition(innerLeft, 0);
        bottomShade.setSize(innerWidth, minY);
        bottomShade.draw(batch, parentAlpha);
        bottomShade.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      }
      else
      {
        bottomShade.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      }


      final float maxY = projection.worldToScreenY(max.x, max.y);
      // The top strip starts at the projected maxY and reaches the view's top edge.
      if(maxY < getHeight())
      {
        topShade.setPosition(innerLeft, maxY);
        topShade.setSize(innerWidth, getHeight() - maxY);
        topShade.draw(batch, parentAlpha);
        topShade.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      }
      else
      {
        topShade.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      }
    }
  }
}
