package se.nornevan.software.trafficbuilder.selection;

import com.badlogic.gdx.f.a.b.l;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.graphics.g2d.m;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.overlay.HighlightEffects;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widget.PressableButton;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;

/**
 * UI element containing a preview of a map/level/slot
 */
public class ControllerSlot extends ListPanel
{
  /**
   * Set by setController; a click before that passes null to the listener.
   */
  private MapEntry controller;
  private final SlotContent content2;
  private SlotListener listener;

  public ControllerSlot()
  {
    d(100f);
    content2 = new SlotContent();
    content2.c(k(), 130f);

    addRow(content2);
    updateLayout();
  }

  public void setPreview( m texture )
  {
    // A null texture keeps the previous drawable and only calls d_(false).
    if( texture == null )
    {
      content2.background.d_(false);
    }
    else
    {
      content2.background.a(new l(texture));
    }
  }

  public void setController( MapEntry controller )
  {
    this.controller = controller;

    // Only SIMULATOR entries get the slot text. It is one-based, so slot 0 reads "1".
    if( controller.getGameMode() == ControllerMode.SIMULATOR )
    {
      content2.label.a(String.valueOf(this.controller.getSlot() + 1));
      content2.label.d_(true);
    }
    else
    {
      content2.label.d_(false);
    }
  }


  public void setListener( SlotListener listener )
  {
    this.listener = listener;
  }

  public static abstract class SlotListener
  {
    public void onSelect( MapInfo map )
    {
    }
  }

  private class SlotContent extends PressableButton
  {
    private final com.badlogic.gdx.f.a.a.b background = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().cardBackground);
    private final ScalableLabel label;
    private final b_2 frame;

    public SlotContent()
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
          // The listener is read at click time, so setListener may come after construction. With
          // none set, the click is dropped.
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
    public void a( com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha )
    {
      super.a(batch, parentAlpha);

      // three stars below the preview, dimmed when not earned
      if( !label.h() )
      {
        // Stars are 26 units square, centred 30 apart, which leaves 4 between them. With 2 stars
        // the first two use starFilled at alpha 1 and the third uses starEmpty at 0.4. They start
        // 2 units past background.j()+background.l(), the same base the label position uses.
        batch.a(1f, 1f, 1f, controller.getStars() >= 1 ? 1f : 0.4f);
        batch.a(controller.getStars() >= 1 ? Theme.getInstance().starFilled : Theme.getInstance().starEmpty, (k() - 26f)/2f - 30f, background.j()+background.l()+2f, 26f, 26f);
        batch.a(1f, 1f, 1f, controller.getStars() >= 2 ? 1f : 0.4f);
        batch.a(controller.getStars() >= 2 ? Theme.getInstance().starFilled : Theme.getInstance().starEmpty, (k() - 26f)/2f, background.j()+background.l()+2f, 26f, 26f);
        batch.a(1f, 1f, 1f, controller.getStars() >= 3 ? 1f : 0.4f);
        batch.a(controller.getStars() >= 3 ? Theme.getInstance().starFilled : Theme.getInstance().starEmpty, (k() - 26f)/2f + 30f, background.j()+background.l()+2f, 26f, 26f);
      }
    }

    @Override
    protected void onClick()
    {
      super.onClick();

      // Unlike ControllerCard, the ripple and glow here run on every click and press, with no
      // enabled flag to gate them.
      HighlightEffects.startRipple(GameUtils.absoluteX(this), GameUtils.absoluteY(this), k(), l());
    }

    @Override
    protected void onPress()
    {
      super.onPress();

      HighlightEffects.startGlow(GameUtils.absoluteX(this), GameUtils.absoluteY(this), k(), l());
    }

    @Override
    protected void onRelease()
    {
      super.onRelease();

      HighlightEffects.stopGlow();
    }
  }
}
