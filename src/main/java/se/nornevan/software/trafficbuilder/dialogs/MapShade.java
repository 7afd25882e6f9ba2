package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.overlay.CoordinateMapper;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

/**
 * Darkens the view outside the map bounds using four strips that share one colour with alpha set
 * by shade.
 */
public class MapShade extends LayoutGroup
{
  private final GameContext game;
  private final CoordinateMapper projection;

  private final com.badlogic.gdx.f.a.a.b leftShade;
  private final com.badlogic.gdx.f.a.a.b rightShade;
  private final com.badlogic.gdx.f.a.a.b bottomShade;
  private final com.badlogic.gdx.f.a.a.b topShade;
  private final com.badlogic.gdx.graphics.b shadeColor;

  public MapShade(GameContext game, CoordinateMapper projection, float shade)
  {
    f(false);

    this.game = game;
    this.projection = projection;

    // All four strips share this one instance, so a change to it affects every strip.
    shadeColor = new com.badlogic.gdx.graphics.b( 0f, 0f, 0f, shade);

    leftShade = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().solidRegion);
    leftShade.a(shadeColor);
    b(leftShade);

    rightShade= new com.badlogic.gdx.f.a.a.b(Theme.getInstance().solidRegion);
    rightShade.a(shadeColor);
    b(rightShade);

    bottomShade= new com.badlogic.gdx.f.a.a.b(Theme.getInstance().solidRegion);
    bottomShade.a(shadeColor);
    b(bottomShade);

    topShade= new com.badlogic.gdx.f.a.a.b(Theme.getInstance().solidRegion);
    topShade.a(shadeColor);
    b(topShade);

    invalidate();
  }

  @Override
  public void a( com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha)
  {
    // Nothing is drawn unless h() is true.
    if(h())
    {
      batch.a(shadeColor);


      // Draw left, right, top, bottom
      final com.badlogic.gdx.math.l min = game.getMap().getMin();
      final com.badlogic.gdx.math.l max = game.getMap().getMax();

      final float minX = projection.c(min.x_2, min.y_2);
      // A strip is drawn only when its bounds edge falls inside the view. Every strip ends this
      // method disabled, whether drawn or not.
      if(minX > 0)
      {
        leftShade.a(0, 0);
        leftShade.c(minX, l());
        leftShade.a(batch, parentAlpha);
        leftShade.a(com.badlogic.gdx.f.a.i.disabled);
      }
      else
      {
        leftShade.a(com.badlogic.gdx.f.a.i.disabled);
      }

      final float maxX = projection.c(max.x_2, max.y_2);
      if(maxX < k())
      {
        rightShade.a(maxX, 0);
        rightShade.c(k() - maxX, l());
        rightShade.a(batch, parentAlpha);
        rightShade.a(com.badlogic.gdx.f.a.i.disabled);
      }
      else
      {
        rightShade.a(com.badlogic.gdx.f.a.i.disabled);
      }
      
      // these must encapsulate the left right
      final float minY = projection.d(min.x_2, min.y_2);
      // The top and bottom strips span only between the left and right strips, so corners are not
      // covered twice. For example, minX=-50, maxX=300 and k()=400 give innerLeft 0 and innerWidth
      // 300.
      final float innerLeft  = Math.max(0f, minX);
      final float innerWidth = Math.min(k(), maxX)-innerLeft;
      if(minY > 0)
      {
        bottomShade.a(innerLeft, 0);
        bottomShade.c(innerWidth, minY);
        bottomShade.a(batch, parentAlpha);
        bottomShade.a(com.badlogic.gdx.f.a.i.disabled);
      }
      else
      {
        bottomShade.a(com.badlogic.gdx.f.a.i.disabled);
      }


      final float maxY = projection.d(max.x_2, max.y_2);
      if(maxY < l())
      {
        topShade.a(innerLeft, maxY);
        topShade.c(innerWidth, l() - maxY);
        topShade.a(batch, parentAlpha);
        topShade.a(com.badlogic.gdx.f.a.i.disabled);
      }
      else
      {
        topShade.a(com.badlogic.gdx.f.a.i.disabled);
      }
    }
  }
}
