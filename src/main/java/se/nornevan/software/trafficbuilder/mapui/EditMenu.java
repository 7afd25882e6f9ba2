package se.nornevan.software.trafficbuilder.mapui;

import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.f;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Panel of actions for one map. Every button forwards to the listener, and clicks are dropped
 * while no listener is set.
 */
public class EditMenu extends ListPanel {

    protected EditMenuListener listener;

    private final IconTextButton buildButton;
    private final IconTextButton deleteButton;
    private final IconTextButton shareButton;
    private final IconTextButton mapDescButton;
    private final IconTextButton mapNameButton;
    private final EditHeader header;
    private final LabeledEntry titleLabel;

    public EditMenu() {
        d(300f);

        buildButton = addIconTextButton(Theme.getInstance().buildIcon, Strings.get("im_build"), true, false);
        buildButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                if (listener != null) {
                    listener.onBuild();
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
        shareButton = addIconTextButton(Theme.getInstance().uploadIcon, Strings.get("mm_share"), true, false);
        shareButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                // Share forwards only while isSelected2() holds. setShareEnabled sets that flag,
                // so with share disabled the button stays in its row but clicks do nothing.
                if (listener != null && shareButton.isSelected2()) {
                    listener.onShare();
                }
            }
        });
        mapDescButton = addIconTextButton(Theme.getInstance().mapIcon, Strings.get("im_mapdesc"), true, false);
        mapDescButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                if (listener != null) {
                    listener.onEditDescription();
                }
            }
        });
        mapNameButton = addIconTextButton(Theme.getInstance().mapIcon, Strings.get("im_mapname"), true, false);
        mapNameButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                if (listener != null) {
                    listener.onEditName();
                }
            }
        });
        // The header is built after the d(300f) call above because its constructor sizes itself
        // from EditMenu.this.k() minus 30. The rows come out in this order: title, header, spacer,
        // share/delete/build, then name/description.
        header = new EditHeader();
        titleLabel = addLabeledRow("NA", new b_2[0]);
        addRow(new b_2[]{header});
        addSpacer();

        addRow(new b_2[]{shareButton, deleteButton, buildButton});

        addRow(new b_2[]{mapNameButton, mapDescButton});

        updateLayout();
    }

    @Override
    public void onResize(float screenWidth, float screenHeight, float scale) {
        // Passes half of what remains after k() and l() on each axis. For example, a screen 800
        // wide with k() of 300 gives 250.
        a( (screenWidth - k()) / 2f, (screenHeight - l()) / 2f);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
    }

    public void showEntry(MapInfo entry) {
        // A null or blank name falls back to "mm_noname". A non-blank name is shown untrimmed.
        titleLabel.a(entry.getName() != null && entry.getName().trim().length() != 0 ? entry.getName() : Strings.get("mm_noname"));
        GameUtils.applyDefaultFlags(header.titleLabel);
        // getDescription() must not be null here, because unlike the name it is trimmed without a
        // check. A blank description shows "nodesc".
        header.titleLabel.a(entry.getDescription().trim().length() == 0 ? Strings.get("nodesc") : entry.getDescription());
        // Re-run the header layout so the scroll content is derived again from the new text.
        header.layoutChildren();
    }

    public void setShareEnabled(boolean enabled) {
        shareButton.setSelected2(enabled);
    }

    public void setListener(EditMenuListener listener) {
        this.listener = listener;
    }

    /**
     * The header of this menu
     */
    private class EditHeader extends LayoutGroup {

        private final com.badlogic.gdx.f.a.a.d titleLabel;
        private final com.badlogic.gdx.f.a.e group;
        private final com.badlogic.gdx.f.a.a.e scrollPane;

        public EditHeader() {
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
            c(EditMenu.this.k() - 30f, 300f);
        }

        @Override
        public void layoutChildren() {
            // Order matters: the label is recomputed first, then group reads the label's k() and
            // l(), then scrollPane is set. With a label l() of 40, group gets 45.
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
    }// end private class EditHeader

    /**
     * Callbacks fired by the menu's buttons. onShare fires only while share is enabled.
     */
    public interface EditMenuListener {

        void onBuild ();
        void onDelete ();
        void onShare ();

        void onEditName ();
        void onEditDescription ();
    }

}
