package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Dims the screen and shows a confirmation dialog, optionally with a line drawn from the dialog towards a
 * magnified point.
 */
public class MagnifierPanel extends ListPanel {

  /**
   * Static, so every panel shares it with MagnifierRenderer.draw. showAt and draw must not
   * interleave.
   */
  private static final Vector2 tmpPoint = new Vector2();

  private MagnifierListener listener;

  private final MagnifierRenderer renderer = new MagnifierRenderer();

  private final ActorContainer registry;
  private final ConfirmDialog dialog;

  /**
   * Forwards to whichever listener is current, so showDialog can swap listeners without touching
   * the dialog again.
   */
  private final ConfirmDialog.ConfirmListener confirmHandler = new ConfirmDialog.ConfirmListener() {
    @Override
    public void onConfirm() {
      if (listener != null)
        listener.onDialogConfirm();
    }
  };

  public MagnifierPanel(ActorContainer registry) {
    setIndicatorVisible(false);

    // Always allow input
    setTouchable(Touchable.enabled);

    this.registry = registry;
    // Fetched once. From then on, register and unregister decide whether it is shown.
    this.dialog = registry.getActor(ConfirmDialog.class);
  }

  @Override
  public void onResize(float oldWidth, float oldHeight, float old) {
    super.onResize(oldWidth, oldHeight, old);

    setSize(oldWidth, oldHeight);

    // A resize counts as closing the dialog.
    if (this.listener != null)
      listener.onDialogClose();
  }

  @Override
  public void draw(Batch b, float alpha) {
    // The panel is filled at 30% alpha before the line is drawn over it.
    b.setColor(1, 1, 1, 0.3f);
    b.draw(Theme.getInstance().textureRegion15, 0, 0, getWidth(), getHeight());

    renderer.draw(b);
  }

  /**
   * Discards the currently shown dialog.
   */
  public void hide() {
    registry.unregister(dialog);

    renderer.setEnabled(false);
  }

  /**
   * Shows the dialog with the supplied message, centered on the given position. The listener is told when the
   * dialog is confirmed and when the panel is resized.
   */
  public ConfirmDialog showDialog(String message, float xm, float ym, MagnifierListener listener) {
    // showDialog always turns the line off; only showAt turns it on. showAt leaves the listener
    // unchanged.
    renderer.setEnabled(false);

    this.listener = listener;
    dialog.setMessage(message);
    positionDialog(xm, ym);
    dialog.setConfirmListener(confirmHandler);
    registry.register(dialog);

    return dialog;
  }

  /**
   * Shows a line with the selected (larger) point at the far end and some additional space, toward the dialog's
   * position.
   */
  public ConfirmDialog showAt(float xm, float ym, float xs, float ys) {
    positionDialog(xm, ym);

    renderer.setEnabled(true);

    // the magnified point is drawn 60px short of the selected point,
    // but at least 161px from the dialog's position
    tmpPoint.set(xs, ys).sub(xm, ym);
    // With the rule above: a selected point 300 away puts the end at 240 and the start at 160.
    // Closer than 221, the end stays at 161, so the line is never shorter than 1.
    final float dist = tmpPoint.len();
    tmpPoint.setLength(Math.max(161, dist - 60));
    renderer.tmpTo.set(tmpPoint).add(xm, ym);

    // and the line starts 160px from the dialog's position towards the selected point
    tmpPoint.setLength(160);
    renderer.tmpFrom.set(tmpPoint).add(xm, ym);

    return dialog;
  }

  public ConfirmDialog positionDialog(float xm, float ym) {
    // center the dialog on the position, but keep it inside the panel
    final float x = Math.min(Math.max(0, (xm - dialog.getWidth() / 2.0f)), getWidth() - dialog.getWidth());
    final float y = Math.min(Math.max(0, (ym - dialog.getHeight() / 2.0f)), getHeight() - dialog.getHeight());

    // Truncated to whole pixels.
    dialog.setPosition((int) x, (int) y);
    return dialog;
  }

  /** The tutorials' name for showDialog. */
  public ConfirmDialog showMessage(String message, float xm, float ym, MagnifierListener listener) {
    return showDialog(message, xm, ym, listener);
  }

  /** The tutorials' name for showAt: the line from the dialog's position to the target. */
  public ConfirmDialog pointAt(float xm, float ym, float xs, float ys) {
    return showAt(xm, ym, xs, ys);
  }

  /** The tutorials' other name for showAt. */
  public ConfirmDialog placeMessageWithArrow(float xm, float ym, float xs, float ys) {
    return showAt(xm, ym, xs, ys);
  }

  /** The tutorials' name for positionDialog. */
  public ConfirmDialog centerOn(float xm, float ym) {
    return positionDialog(xm, ym);
  }

  /** The tutorials' other name for positionDialog. */
  public ConfirmDialog placeMessage(float xm, float ym) {
    return positionDialog(xm, ym);
  }

  /**
   * Draws a line from tmpFrom towards tmpTo and an icon at tmpTo, both with a dark outline.
   */
  private static class MagnifierRenderer {

    private boolean enabled = false;

    /**
     * showAt writes these directly through the outer class.
     */
    private final Vector2 tmpFrom = new Vector2();
    private final Vector2 tmpTo = new Vector2();

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    public void draw(Batch b) {

      if (enabled) {
        // the line and the icon are both rotated along the line's angle
        tmpPoint.set(tmpTo).sub(tmpFrom);
        // One angle rotates both the line and the icon.
        final float angle = tmpPoint.angle();
        final float x = Theme.getInstance().textureRegion19.getRegionWidth() / 2;
        final float y = Theme.getInstance().textureRegion19.getRegionHeight() / 2;

        // The dark pass is wider (10 against 6) and its icon is scaled 1.3, so the orange pass
        // drawn after it leaves a dark outline. Reversing the order would hide the orange.
        b.setColor(0, 0, 0, 0.7f);
        b.draw(Theme.getInstance().textureRegion15, tmpFrom.x - 5, tmpFrom.y - 5, 5, 5, tmpPoint.len(), 10, 1, 1, angle);
        b.draw(Theme.getInstance().textureRegion19, tmpTo.x - x + 1, tmpTo.y - y, x - 1, y, Theme.getInstance().textureRegion19.getRegionWidth(), Theme.getInstance().textureRegion19.getRegionHeight(), 1.3f, 1.3f, angle);

        b.setColor(Theme.colorOrange);
        b.draw(Theme.getInstance().textureRegion15, tmpFrom.x - 3, tmpFrom.y - 3, 3, 3, tmpPoint.len(), 6, 1, 1, angle);
        b.draw(Theme.getInstance().textureRegion19, tmpTo.x - x, tmpTo.y - y, x, y, Theme.getInstance().textureRegion19.getRegionWidth(), Theme.getInstance().textureRegion19.getRegionHeight(), 1, 1, angle);
      }
    }
  }

  public static interface MagnifierListener {
    void onDialogConfirm();

    void onDialogClose();
  }

}
