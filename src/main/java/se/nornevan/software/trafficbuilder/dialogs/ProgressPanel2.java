/*
 * Shows a full-screen progress overlay made of a tinted background, a centered indicator bar, a
 * percentage label laid over the bar, an optional status line and an optional cancel button. The
 * percentage label polls the attached StageProgress on each act call instead of receiving updates.
 * beforeLayout returns the overlay to its default state, with a black background, no status, no
 * cancel button and no progress source, so callers set these after it runs. onResize fills the
 * given size and places the other actors relative to the bar.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.controlled.StageProgress;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.IndicatorRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ProgressPanel2 extends ListPanel {

    /**
     * Receives the cancel click; while null, the click is ignored.
     */
    private ProgressPanelListener listener;
    /**
     * Polled by the percent label; null hides that label.
     */
    private StageProgress progressSource;
    private final com.badlogic.gdx.scenes.scene2d.Actor background;
    private final IndicatorRow bar;
    private final Label percentLabel;
    private final Label statusLabel;
    private final IconTextButton cancelButton;

    public ProgressPanel2() {
        setIndicatorVisible(false);

        background = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().whiteRegion);
        background.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        // Added first so it is drawn behind the bar and the labels.
        addActor(background);

        bar = new IndicatorRow();
        addActor(bar);

        percentLabel = new Label("0%", Theme.getInstance().labelSmall) {
            @Override
            public void act (float delta) {
                // Updates only while isVisible() holds and a source is set. The int cast truncates, so 0.5
                // shows "50%" and 0.999 shows "99%".
                if (isVisible() && progressSource != null) {
                    setText(((int) (progressSource.getProgress() * 100)) + "%");
                }
                super.act(delta);
            }
        };

        // Sized and later positioned exactly over the bar, and center-aligned (alignment 1), so
        // the percentage sits in the middle of the bar.
        percentLabel.setSize(bar.getWidth(), bar.getHeight());
        percentLabel.setAlignment(1);
        // Hidden until setProgressSource gives it a source.
        percentLabel.setVisible(false);
        addActor(percentLabel);

        statusLabel = new Label("NA", Theme.getInstance().labelSmall);
        statusLabel.setWidth(bar.getWidth());
        statusLabel.setAlignment(1);
        statusLabel.setVisible(false);
        addActor(statusLabel);

        cancelButton = createIconButton(Theme.getInstance().cancelIcon, Strings.get("mm_cancel"), true, false);
        cancelButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Added as a plain actor rather than as a row, so onResize places it by hand.
        addActor(cancelButton);

        updateLayout();
    }

    @Override
    public void onResize(float width, float height, float scale) {
        // Fills the whole area given, so the background covers all of it.
        setSize(width, height);
        setIndicatorPosition(getWidth(), getHeight());
        background.setSize(getWidth(), getHeight());

        // Centers the bar: in an area 800 wide with a bar 300 wide, the bar's x is (800 - 300) / 2
        // = 250.
        bar.setPosition((getWidth() - bar.getWidth()) / 2, (getHeight() - bar.getHeight()) / 2);
        cancelButton.setPosition((getWidth() - cancelButton.getWidth()) / 2, bar.getY() + bar.getHeight() + 20);
        percentLabel.setPosition(bar.getX(), bar.getY());
        statusLabel.setPosition(bar.getX(), bar.getY() + bar.getHeight() + 5);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        cancelButton.setVisible(false);
        background.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        statusLabel.setVisible(false);
        // Clearing the source also hides the percent label.
        setProgressSource(null);
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        // Replaces the black set by the constructor until the next beforeLayout sets black again.
        background.setColor(red, green, blue, alpha);
    }

    public void setProgressSource(StageProgress progressSource) {
        this.progressSource = progressSource;
        percentLabel.setVisible(progressSource != null);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisible(visible);
    }

    public void setStatusText(String text) {
        statusLabel.setText(text);
        // Any call shows the label, whatever the text; only beforeLayout hides it again.
        statusLabel.setVisible(true);
    }

    public void setListener(ProgressPanelListener listener) {
        this.listener = listener;
    }

    /* Listeners */

    public static abstract class ProgressPanelListener {

        /**
         * Empty so subclasses override only the callbacks they use.
         */
        public void onCancel() {
        }
    }
}
