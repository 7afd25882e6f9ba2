/*
 * Shows one map snapshot as a 160-wide card: a pressable content area with a square preview image
 * and, above it, a centred label with the snapshot's display name. setController stores the
 * snapshot and sets the label. The click listener later passes that stored snapshot to the
 * CardListener. setPreview swaps the image and sets the enabled flag. That flag dims the image and
 * turns off the ripple and glow effects. It does not stop clicks from reaching the listener.
 */
package se.nornevan.software.trafficbuilder.selection;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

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
  /**
   * Null until setController runs, and the click listener passes this value straight to the card
   * listener, so setController should come before the card can be clicked.
   */
  private MapSnapshot controller;
  private final CardContent content3;
  private CardListener listener;
  /**
   * Starts true. Only setPreview changes it, and it controls the image alpha and the three
   * highlight effects below.
   */
  private boolean enabled = true;

  public ControllerCard()
  {
    setWidth(160f);
    content3 = new CardContent();
    content3.setSize(getWidth(), 200f);

    addRow(content3);
    updateLayout();
  }

  public void setPreview( TextureRegion texture, boolean enabled )
  {
    this.enabled = enabled;

    // A null texture keeps the previous drawable and only calls setVisible(false).
    if( texture == null )
    {
      content3.background.setVisible(false);
    }
    else
    {
      content3.background.setDrawable(new TextureRegionDrawable(texture));
      content3.background.setVisible(true);
    }

    // Runs on both branches, so enabled=false gives any preview alpha 0.3 and enabled=true gives
    // alpha 1.
    content3.background.setColor(1f, 1f, 1f, this.enabled ? 1f : 0.3f);
  }

  public void setController( MapSnapshot controller )
  {
    this.controller = controller;

    // getDisplayName is called on the argument, so passing null throws NullPointerException.
    content3.label.setText(this.controller.getDisplayName());
  }

  public MapSnapshot getController()
  {
    return controller;
  }

  public void setListener( CardListener listener )
  {
    this.listener = listener;
  }

  /**
   * Abstract with a no-op onSelect, so a subclass overrides only the callback it needs.
   */
  public static abstract class CardListener
  {
    public void onSelect( MapSnapshot collection )
    {
    }
  }

  private class CardContent extends PressableButton
  {
    private final com.badlogic.gdx.scenes.scene2d.ui.Image background = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().cardBackground);
    private final ScalableLabel label;
    private final Actor frame;

    public CardContent()
    {
      addActor(background);

      label = new ScalableLabel(Theme.getInstance().labelSmall);
      label.setAlignment(1);
      addActor(label);

      frame = new com.badlogic.gdx.scenes.scene2d.ui.Image();
      addActor(frame);

      addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
      {
        @Override
        public void clicked( com.badlogic.gdx.scenes.scene2d.InputEvent event,float x,float y )
        {
          if( listener != null )
          {
            listener.onSelect(controller);
          }
        }
      });

      invalidateLayout();
    }

    @Override
    public void layoutChildren()
    {
      super.layoutChildren();

      if( needsLayout() )
      {
        frame.setSize(getWidth(), getHeight());

        // Square image as wide as the content: at 160 by 200 it takes 160 by 160 and leaves a
        // 40-unit strip for the label.
        background.setSize(getWidth(),getWidth());

        label.setWidth(getWidth()-10f);
        label.setMaxWidth(label.getWidth());
        // Centres the label in the strip above the image. With the image at y 0, height 160,
        // content height 200 and label height 20, y = 160 + (200 - 160 - 20)/2 = 170.
        label.setPosition(5f,background.getY()+background.getHeight()+(getHeight()-background.getHeight()-label.getHeight())/2f);
      }
    }

    /**
     * Empty overrides: press feedback for this card comes from the HighlightEffects calls in
     * onPress, onRelease and onClick.
     */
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
        HighlightEffects.showRipple(GameUtils.absoluteX(this), GameUtils.absoluteY(this), getWidth(), getHeight());
      }
    }

    @Override
    protected void onPress()
    {
      super.onPress();

      if( enabled )
      {
        HighlightEffects.showGlow(GameUtils.absoluteX(this), GameUtils.absoluteY(this), getWidth(), getHeight());
      }
    }

    @Override
    protected void onRelease()
    {
      super.onRelease();

      if( enabled )
      {
        // The glow is hidden only when enabled, matching onPress, which shows it only when
        // enabled.
        HighlightEffects.hideGlow();
      }
    }
  }
}
