package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.f.a.a.c;

import se.nornevan.software.trafficbuilder.controlled.StageProgress;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.IndicatorRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Progress screen: a background, a bar with a percentage label over it, a status line and a cancel
 * button.
 */
public class ProgressPanel2 extends ListPanel {

    private ProgressPanelListener listener;
    private StageProgress progressSource;
    private final com.badlogic.gdx.f.a.b_2 background;
    private final IndicatorRow bar;
    private final c percentLabel;
    private final c statusLabel;
    private final IconTextButton cancelButton;

    public ProgressPanel2() {
        setIndicatorVisible(false);

        background = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().whiteRegion);
        background.a(com.badlogic.gdx.graphics.b.b);
        b(background);

        bar = new IndicatorRow();
        b(bar);

        percentLabel = new c("0%", Theme.getInstance().labelSmall) {
            @Override
            public void a (float delta) {
                // Updates only while h() holds and a source is set. The int cast truncates, so 0.5
                // shows "50%" and 0.999 shows "99%".
                if (h() && progressSource != null) {
                    a(((int) (progressSource.getProgress() * 100)) + "%");
                }
                super.a(delta);
            }
        };

        percentLabel.c(bar.k(), bar.l());
        percentLabel.a(1);
        percentLabel.d_(false);
        b(percentLabel);

        statusLabel = new c("NA", Theme.getInstance().labelSmall);
        statusLabel.d(bar.k());
        statusLabel.a(1);
        statusLabel.d_(false);
        b(statusLabel);

        cancelButton = createIconButton(Theme.getInstance().cancelIcon, Strings.get("mm_cancel"), true, false);
        cancelButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b (com.badlogic.gdx.f.a.f event, float x, float y) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        b(cancelButton);

        updateLayout();
    }

    @Override
    public void onResize(float width, float height, float scale) {
        c(width, height);
        setIndicatorPosition(k(), l());
        background.c(k(), l());

        // Centred with (panel extent - bar extent) / 2 on each axis, e.g. 400 and 200 give 100.
        bar.a((k() - bar.k()) / 2, (l() - bar.l()) / 2);
        // Cancel and status are placed from the same bar edge, cancel at +20 and status at +5, so
        // status sits closer to the bar.
        cancelButton.a((k() - cancelButton.k()) / 2, bar.j() + bar.l() + 20);
        percentLabel.a(bar.i(), bar.j());
        statusLabel.a(bar.i(), bar.j() + bar.l() + 5);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        // Every layout resets the panel: cancel and status hidden, background back to the constant
        // colour, source cleared. Callers must set these again after each layout.
        cancelButton.d_(false);
        background.a(com.badlogic.gdx.graphics.b.b);
        statusLabel.d_(false);
        setProgressSource(null);
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        background.b(red, green, blue, alpha);
    }

    public void setProgressSource(StageProgress progressSource) {
        // A null source hides the percentage and stops its updates.
        this.progressSource = progressSource;
        percentLabel.d_(progressSource != null);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.d_(visible);
    }

    public void setStatusText(String text) {
        statusLabel.a(text);
        // Setting text also shows the label. It stays visible until the next beforeLayout.
        statusLabel.d_(true);
    }

    public void setListener(ProgressPanelListener listener) {
        this.listener = listener;
    }

    /* Listeners */

    public static abstract class ProgressPanelListener {

        /**
         * An empty default, so subclasses override only what they need.
         */
        public void onCancel() {
        }
    }
}
