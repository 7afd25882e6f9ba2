package se.nornevan.software.trafficbuilder.mapui;

import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.f;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Panel of back, delete, update and download actions for a map. Clicks are dropped while no
 * listener is set.
 */
public class MapOptionsMenu extends ListPanel {

    protected Listener listener;

    private final IconTextButton backButton;
    private final IconTextButton deleteButton;
    private final IconTextButton updateButton;
    private final IconTextButton downloadButton;
    private final MapOptionsHeader header;
    private final LabeledEntry titleLabel;

    public MapOptionsMenu() {
        d(300f);

        backButton = addIconTextButton(Theme.getInstance().backIcon, Strings.get("mm_back"), true, false);
        backButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        deleteButton = addIconTextButton(Theme.getInstance().deleteIcon, Strings.get("mm_delete"), true, false);
        deleteButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });

        updateButton = addIconTextButton(Theme.getInstance().uploadIcon, Strings.get("mm_update"), true, false);
        updateButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });

        downloadButton = addIconTextButton(Theme.getInstance().downloadIcon, Strings.get("mm_download"), true, false);
        downloadButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                if (listener != null) {
                    listener.onDownload();
                }
            }
        });

        // Built after the d(300f) call because the header sizes itself from
        // MapOptionsMenu.this.k() minus 30, with 90 as the second value.
        header = new MapOptionsHeader();
        titleLabel = addLabeledRow("NA", new b_2[0]);
        addRow(new b_2[]{header});
        addSpacer();

        // Rows: title, header, spacer, update/delete/download, spacer, then back alone.
        addRow(new b_2[]{updateButton, deleteButton, downloadButton});
        addSpacer();

        addRow(new b_2[]{backButton});

        updateLayout();
    }

    @Override
    public void onResize(float screenWidth, float screenHeight, float scale) {
        // Half of what remains after k() and l() on each axis. For example, an 800 screen with k()
        // of 300 gives 250.
        a( (screenWidth - k()) / 2f, (screenHeight - l()) / 2f);
    }

    private class MapOptionsHeader extends LayoutGroup {

        private final com.badlogic.gdx.f.a.a.d titleLabel;
        private final com.badlogic.gdx.f.a.e group;
        private final com.badlogic.gdx.f.a.a.e scrollPane;

        public MapOptionsHeader() {
            f(false);

            titleLabel = new com.badlogic.gdx.f.a.a.d("NA", Theme.getInstance().labelSmall);
            titleLabel.c(true);
            titleLabel.a(1);
            group = new com.badlogic.gdx.f.a.e();
            group.b(titleLabel);

            scrollPane = new com.badlogic.gdx.f.a.a.e(group);
            scrollPane.b(true, false);
            scrollPane.d(false);
            b(scrollPane);
            invalidate();
            // The same structure as EditMenu's header, but 90 is passed where that one passes 300.
            c(MapOptionsMenu.this.k() - 30f, 90f);
        }

        @Override
        public void layoutChildren() {
            // Order matters: group is derived from the label's k() and l() plus 5 only after the
            // label is recomputed, and scrollPane is set last.
            super.layoutChildren();
            titleLabel.d(k());
            titleLabel.x();

            titleLabel.c(5f);
            titleLabel.e(titleLabel.d_() + 10f);

            group.c(titleLabel.k(), titleLabel.l() + 5f);

            scrollPane.c(k(), l());
            scrollPane.H();
            scrollPane.p(1f);
            scrollPane.K();
        }
    }

    /**
     * Callbacks fired by the menu's four buttons. None fire without a listener.
     */
    public interface Listener {
        void onBack ();
        void onDelete ();
        void onUpdate ();
        void onDownload ();
    }

}
