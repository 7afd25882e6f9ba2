/*
 * A fixed-width list panel with one message line and one ok button; clicking the button calls the
 * registered ConfirmListener's onConfirm. The constructor creates the button first so its click
 * listener is attached before it is put in a row, then adds a spacer, the message entry holding
 * the placeholder "NA", another spacer and the button row, and ends with updateLayout. setMessage
 * replaces the placeholder.
 */
package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.CaptionedBar;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ConfirmDialog extends ListPanel {

  private ConfirmListener confirmListener;

  private final IconTextButton okButton;
  private final CaptionedBar titleLabel;

  /**
   * Creates a dialog with basic 'ok' functionality.
   */
  public ConfirmDialog() {
    setWidth(300);

    this.okButton = addIconButton(Theme.getInstance().textureRegion63, Strings.get("mm_ok"), true, false);
    okButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
        // The listener is read at click time, so setConfirmListener may be called before or after
        // construction; with none set a click does nothing.
        if (confirmListener != null)
          confirmListener.onConfirm();
      }
    });

    addDefaultSpacer();
    this.titleLabel = addTextEntry("NA", Theme.getInstance().labelSmall);
    addDefaultSpacer();

    addRow(new Actor[]{okButton});

    updateLayout();
  }

  public void setConfirmListener(ConfirmListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  public void setMessage(String message) {
    GameUtils.applyDefaultFlags(titleLabel.getLabel());
    titleLabel.setCaption(message);
  }

  /**
   * onConfirm has an empty body, so a subclass overrides it only when it needs the callback.
   */
  public static abstract class ConfirmListener {
    public void onConfirm() {
    }
  }
}
