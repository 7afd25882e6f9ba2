package se.nornevan.software.trafficbuilder.selection;

import com.badlogic.gdx.f.a.b.l;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.graphics.g2d.m;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.overlay.HighlightEffects;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widget.PressableButton;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;

/**
 * Panel containing a preview of a map or a level in a map collection
 */
public class ControllerCard extends ListPanel
{
  private MapSnapshot controller;
  private final CardContent content3;
  private CardListener listener;
  /**
   * Changed only through setPreview. It gates the highlight effects, not selection: clicks reach
   * the listener either way, and ControllerPanel decides whether to pass them on.
   */
  private boolean enabled = true;

  public ControllerCard()
  {
    d(160f);
    content3 = new CardContent();
    content3.c(k(), 200f);

    addRow(content3);
    updateLayout();
  }

  public void setPreview( m texture, boolean enabled )
  {
    this.enabled = enabled;

    // A null texture keeps the previous drawable and only calls d_(false).
    if( texture == null )
    {
      content3.background.d_(false);
    }
    else
    {
      content3.background.a(new l(texture));
    }

    // Disabled cards draw at alpha 0.3. This tint is applied for a null texture too.
    content3.background.b(1f, 1f, 1f, this.enabled ? 1f : 0.3f);
  }

  public void setController( MapSnapshot controller )
  {
    this.controller = controller;

    content3.label.a(this.controller.getDisplayName());
  }

  public MapSnapshot getController()
  {
    return controller;
  }

  public void setListener( CardListener listener )
  {
    this.listener = listener;
  }

  public static abstract class CardListener
  {
    public void onSelect( MapSnapshot collection )
    {
    }
  }

  private class CardContent extends PressableButton
  {
    private final com.badlogic.gdx.f.a.a.b background = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().cardBackground);
    private final ScalableLabel label;
    private final b_2 frame;

    public CardContent()
    {
      b(background);

      label = new ScalableLabel(Theme.getInstance().labelSmall);
      label.a(1);
      b(label);

      frame = new com.badlogic.gdx.f.a.a.b();
      b(frame);

      a(new com.badlogic.gdx.f.a.b.d()
      {
        @Override
        public void b( com.badlogic.gdx.f.a.f event,float x,float y )
        {
          // controller is whatever setController last gave, and null before the first call.
          if( listener != null )
          {
            listener.onSelect(controller);
          }
        }
      });

      J();
    }

    @Override
    public void layoutChildren()
    {
      super.layoutChildren();

      if( K() )
      {
        frame.c(k(), l());

        background.c(k(),k());

        label.d(k()-10f);
        label.setMaxWidth(label.k());
        label.a(5f,background.j()+background.l()+(l()-background.l()-label.l())/2f);
      }
    }

    @Override
    protected void showPressed()
    {
    }

    @Override
    protected void showReleased()
    {
    }

    @Override
    protected void onClick()
    {
      super.onClick();

      if( enabled )
      {
        HighlightEffects.startRipple(GameUtils.absoluteX(this), GameUtils.absoluteY(this), k(), l());
      }
    }

    @Override
    protected void onPress()
    {
      super.onPress();

      if( enabled )
      {
        HighlightEffects.startGlow(GameUtils.absoluteX(this), GameUtils.absoluteY(this), k(), l());
      }
    }

    @Override
    protected void onRelease()
    {
      super.onRelease();

      // enabled is read again at release, so changing it while the card is held decides whether
      // stopGlow runs.
      if( enabled )
      {
        HighlightEffects.stopGlow();
      }
    }
  }
}
