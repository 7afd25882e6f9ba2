/*
 * Shows one map entry as a 100-wide slot: a pressable area with a square preview image and a strip
 * above it. For simulator entries the strip holds the 1-based slot number. For every other mode
 * the label is hidden, and draw puts three star icons there from getStars. A click passes the
 * stored entry to SlotListener.onSelect, so setController should come first. Ripple and glow
 * effects run on every press and click, since there is no enabled flag.
 */
package se.nornevan.software.trafficbuilder.selection;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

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
   * Passed to onSelect(MapInfo) by the click listener, which compiles only because MapEntry is
   * assignable to MapInfo.
   */
  private MapEntry controller;
  private final SlotContent content2;
  private SlotListener listener;

  public ControllerSlot()
  {
    setWidth(100f);
    content2 = new SlotContent();
    content2.setSize(getWidth(), 130f);

    addRow(content2);
    updateLayout();
  }

  public void setPreview( TextureRegion texture )
  {
    // A null texture keeps the previous drawable and only calls setVisible(false).
    if( texture == null )
    {
      content2.background.setVisible(false);
    }
    else
    {
      // This branch does not call setVisible, so an image hidden by an earlier null texture stays
      // hidden after a new texture is set.
      content2.background.setDrawable(new TextureRegionDrawable(texture));
    }
  }

  public void setController( MapEntry controller )
  {
    this.controller = controller;

    // Slots are stored 0-based and shown 1-based: slot 0 shows "1".
    if( controller.getGameMode() == ControllerMode.SIMULATOR )
    {
      content2.label.setText(String.valueOf(this.controller.getSlot() + 1));
      content2.label.setVisible(true);
    }
    else
    {
      // Hiding the label is also what makes draw render the stars in its place.
      content2.label.setVisible(false);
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
    private final com.badlogic.gdx.scenes.scene2d.ui.Image background = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().cardBackground);
    private final ScalableLabel label;
    private final Actor frame;

    public SlotContent()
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

        // With the slot at 100 by 130, the image is 100 by 100. A 20-high label then sits at y =
        // 100 + (130 - 100 - 20)/2 = 105.
        background.setSize(getWidth(),getWidth());

        label.setWidth(getWidth()-10f);
        label.setMaxWidth(label.getWidth());
        label.setPosition(5f,background.getY()+background.getHeight()+(getHeight()-background.getHeight()-label.getHeight())/2f);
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
    public void draw( com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha )
    {
      super.draw(batch, parentAlpha);

      // three stars below the preview, dimmed when not earned
      if( !label.isVisible() )
      {
        // Stars are 26 units square, centred 30 apart, which leaves 4 between them. With 2 stars
        // the first two use starFilled at alpha 1 and the third uses starEmpty at 0.4. They start
        // 2 units past background.getY()+background.getHeight(), the same base the label position uses.
        batch.setColor(1f, 1f, 1f, controller.getStars() >= 1 ? 1f : 0.4f);
        // Star x positions come from the centred middle star at (width - 26)/2. At width 100 that
        // is 37, giving 7, 37 and 67. With the image at y 0 the stars span y 102 to 128, inside
        // the 130-high slot.
        batch.draw(controller.getStars() >= 1 ? Theme.getInstance().starFilled : Theme.getInstance().starEmpty, (getWidth() - 26f)/2f - 30f, background.getY()+background.getHeight()+2f, 26f, 26f);
        batch.setColor(1f, 1f, 1f, controller.getStars() >= 2 ? 1f : 0.4f);
        batch.draw(controller.getStars() >= 2 ? Theme.getInstance().starFilled : Theme.getInstance().starEmpty, (getWidth() - 26f)/2f, background.getY()+background.getHeight()+2f, 26f, 26f);
        batch.setColor(1f, 1f, 1f, controller.getStars() >= 3 ? 1f : 0.4f);
        batch.draw(controller.getStars() >= 3 ? Theme.getInstance().starFilled : Theme.getInstance().starEmpty, (getWidth() - 26f)/2f + 30f, background.getY()+background.getHeight()+2f, 26f, 26f);
      }
    }

    @Override
    protected void onClick()
    {
      super.onClick();

      // Runs on every click, with no check like ControllerCard's enabled flag.
      HighlightEffects.showRipple(GameUtils.absoluteX(this), GameUtils.absoluteY(this), getWidth(), getHeight());
    }

    @Override
    protected void onPress()
    {
      super.onPress();

      HighlightEffects.showGlow(GameUtils.absoluteX(this), GameUtils.absoluteY(this), getWidth(), getHeight());
    }

    @Override
    protected void onRelease()
    {
      super.onRelease();

      HighlightEffects.hideGlow();
    }
  }
}
