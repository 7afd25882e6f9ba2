package se.nornevan.software.trafficbuilder.ui.overlay;

import com.badlogic.gdx.f.a.f;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.IndicatorRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.controlled.Strings;

/**
 * Using all of the available space displays some text centered with and 'ok' button
 * which is intended to dismiss the dialog.
 */
public class MessageDialog extends ListPanel {

    private DismissListener dismissListener;
    private final com.badlogic.gdx.f.a.a.b background;
    private final IndicatorRow spinner;
    private final IconTextButton okButton;
    private final com.badlogic.gdx.f.a.a.d messageLabel;

    public MessageDialog() {
        setIndicatorVisible(false);

        background = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().translucentPixel);
        background.b(0f, 0f, 0f, 0.8f);
        b(background);

        // Screen content
        spinner = new IndicatorRow();
        b(spinner);

        okButton = createButton(Theme.getInstance().blueRoundedCompact, Strings.get("mm_ok"),
                true, false);
        okButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        b(okButton);

        messageLabel = new com.badlogic.gdx.f.a.a.d("NA", Theme.getInstance().labelSmall);
        messageLabel.d(60f); // replaced in onResize
        messageLabel.a(2);
        messageLabel.c(true); // wrapping
        b(messageLabel);

        updateLayout();
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        // Resets to false the same flags that setSpinnerVisible, setOkVisible and setMessage set.
        // Callers must set them again after each pass through here.
        spinner.d_(false);
        okButton.d_(false);
        messageLabel.d_(false);
    }

    @Override
    public void onResize(float screenWH, float screenHH, float screenRatioR) {
        super.onResize(screenWH, screenHH, screenRatioR);
        c(screenWH, screenHH);

        // Set from k() minus 20 before layoutChildren runs, because the placement there reads this
        // label's values.
        messageLabel.d(k() - 20f);
        layoutChildren();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        background.c(k(), l());

        // The spinner sits above the l() / 2 line and the message 20 below it.
        spinner.a((k() - spinner.k()) / 2f, (l() / 2f) - (spinner.l()));
        messageLabel.a((k() - messageLabel.k()) / 2f, (l() / 2f) + 20f);
        // The button follows the label's d_() + j(), so any new text needs layoutChildren again,
        // which setMessage does.
        okButton.a((k() - okButton.k()) / 2f,
                messageLabel.d_() + messageLabel.j());
    }

    public void setSpinnerVisible(boolean visible) {
        spinner.d_(visible);
    }

    /**
     * A null message keeps the old text and only clears the flag. Non-null text is laid out again
     * at once.
     */
    public void setMessage(String message) {
        if (message != null) {
            messageLabel.a(message);
            layoutChildren();
        }
        messageLabel.d_(message != null);
    }

    public void setOkVisible(boolean visible) {
        okButton.d_(visible);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * An abstract class with an empty default, so a subclass overrides only what it needs. With no
     * listener set, the ok click does nothing.
     */
    public static abstract class DismissListener {
        public void onDismiss() {
        }
    }

}
