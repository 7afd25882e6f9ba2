package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.f.a.i;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.math.l;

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
  private static final l tmpPoint = new l();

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
    a(i.enabled);

    this.registry = registry;
    // Fetched once. From then on, register and unregister decide whether it is shown.
    this.dialog = registry.getActor(ConfirmDialog.class);
  }

  @Override
  public void onResize(float oldWidth, float oldHeight, float old) {
    super.onResize(oldWidth, oldHeight, old);

    c(oldWidth, oldHeight);

    // A resize counts as closing the dialog.
    if (this.listener != null)
      listener.onDialogClose();
  }

  @Override
  public void a(a_2 b, float alpha) {
    // The panel is filled at 30% alpha before the line is drawn over it.
    b.a(1, 1, 1, 0.3f);
    b.a(Theme.getInstance().textureRegion15, 0, 0, k(), l());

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
    tmpPoint.a(xs, ys).b(xm, ym);
    // With the rule above: a selected point 300 away puts the end at 240 and the start at 160.
    // Closer than 221, the end stays at 161, so the line is never shorter than 1.
    final float dist = tmpPoint.k_();
    tmpPoint.d(Math.max(161, dist - 60));
    renderer.tmpTo.a(tmpPoint).c(xm, ym);

    // and the line starts 160px from the dialog's position towards the selected point
    tmpPoint.d(160);
    renderer.tmpFrom.a(tmpPoint).c(xm, ym);

    return dialog;
  }

  public ConfirmDialog positionDialog(float xm, float ym) {
    // center the dialog on the position, but keep it inside the panel
    final float x = Math.min(Math.max(0, (xm - dialog.k() / 2.0f)), k() - dialog.k());
    final float y = Math.min(Math.max(0, (ym - dialog.l() / 2.0f)), l() - dialog.l());

    // Truncated to whole pixels.
    dialog.a((int) x, (int) y);
    return dialog;
  }

  /**
   * Draws a line from tmpFrom towards tmpTo and an icon at tmpTo, both with a dark outline.
   */
  private static class MagnifierRenderer {

    private boolean enabled = false;

    /**
     * showAt writes these directly through the outer class.
     */
    private final l tmpFrom = new l();
    private final l tmpTo = new l();

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    public void draw(a_2 b) {

      if (enabled) {
        // the line and the icon are both rotated along the line's angle
        tmpPoint.a(tmpTo).b(tmpFrom);
        // One angle rotates both the line and the icon.
        final float angle = tmpPoint.d();
        final float x = Theme.getInstance().textureRegion19.r() / 2;
        final float y = Theme.getInstance().textureRegion19.s() / 2;

        // The dark pass is wider (10 against 6) and its icon is scaled 1.3, so the orange pass
        // drawn after it leaves a dark outline. Reversing the order would hide the orange.
        b.a(0, 0, 0, 0.7f);
        b.a(Theme.getInstance().textureRegion15, tmpFrom.x_2 - 5, tmpFrom.y_2 - 5, 5, 5, tmpPoint.k_(), 10, 1, 1, angle);
        b.a(Theme.getInstance().textureRegion19, tmpTo.x_2 - x + 1, tmpTo.y_2 - y, x - 1, y, Theme.getInstance().textureRegion19.r(), Theme.getInstance().textureRegion19.s(), 1.3f, 1.3f, angle);

        b.a(Theme.colorOrange);
        b.a(Theme.getInstance().textureRegion15, tmpFrom.x_2 - 3, tmpFrom.y_2 - 3, 3, 3, tmpPoint.k_(), 6, 1, 1, angle);
        b.a(Theme.getInstance().textureRegion19, tmpTo.x_2 - x, tmpTo.y_2 - y, x, y, Theme.getInstance().textureRegion19.r(), Theme.getInstance().textureRegion19.s(), 1, 1, angle);
      }
    }
  }

  public static interface MagnifierListener {
    void onDialogConfirm();

    void onDialogClose();
  }

}
