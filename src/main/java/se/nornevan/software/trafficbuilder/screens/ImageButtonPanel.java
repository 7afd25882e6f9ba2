/*
 * Builds a panel 125 wide that holds one clickable logo image between two 7-unit spacers. A click
 * anywhere on the image holder calls the listener's onClick, if a listener is set.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.ColorFrame;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ImageButtonPanel extends ListPanel {
  private ImageButtonListener listener;
  private final ImageHolder imageHolder;

  public ImageButtonPanel() {
    // Set first because ImageHolder reads the outer panel's width to size and centre itself.
    setWidth(125f);

    imageHolder = new ImageHolder();
    imageHolder.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (listener != null)
          listener.onClick();
      }
    });

    addSpacer(7f);
    addRow(imageHolder);
    addSpacer(7f);

    updateLayout();
  }

  public void setListener(ImageButtonListener listener) {
    this.listener = listener;
  }

  public static abstract interface ImageButtonListener {
    public abstract void onClick();
  }

  private class ImageHolder extends ColorFrame {
    public ImageHolder() {
      setTransform(false);

      final Image image =
          new Image(Theme.getInstance().logoRegion);

      // A white tint keeps the logo's colours and takes only the alpha of blackSoft.
      image.setColor(1f, 1f, 1f, Theme.blackSoft.a);
      // Scaled to 66% and cut down to whole units; for example, a 100 by 60 image becomes 66 by
      // 39.
      image.setSize((int) (image.getWidth() * 0.66f), (int) (image.getHeight() * 0.66f));
      // Centred horizontally on whole units; for example, (125 - 66) / 2 = 29.5, which becomes 29.
      image.setX(
          (int) ((ImageButtonPanel.this.getWidth() - image.getWidth()) / 2f));
      addActor(image);

      // The holder is as wide as the panel and as tall as the scaled image, so the click area
      // spans the row.
      setSize(ImageButtonPanel.this.getWidth(), image.getHeight());
    }
  }

}
