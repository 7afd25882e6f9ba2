/*
 * A 300-wide panel, centred on resize, that shows a map's name, a scrollable description header
 * and five buttons: share, delete and build in one row, then name and description. Each button's
 * click handler forwards to the matching EditMenuListener callback when a listener is set, and
 * drops the click otherwise. showEntry writes the name and description into the title row and
 * header. setShareEnabled sets the flag that the share handler checks before it calls onShare.
 */
package se.nornevan.software.trafficbuilder.mapui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class EditMenu extends ListPanel {

    /**
     * Set through setListener; every click handler tests it for null, so clicks made before a
     * listener is set do nothing.
     */
    protected EditMenuListener listener;

    private final IconTextButton buildButton;
    private final IconTextButton deleteButton;
    private final IconTextButton shareButton;
    private final IconTextButton mapDescButton;
    private final IconTextButton mapNameButton;
    private final EditHeader header;
    private final LabeledEntry titleLabel;

    public EditMenu() {
        setWidth(300f);

        buildButton = addIconTextButton(Theme.getInstance().buildIcon, Strings.get("im_build"), true, false);
        buildButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onBuild();
                }
            }
        });
        deleteButton = addIconTextButton(Theme.getInstance().deleteIcon, Strings.get("mm_delete"), true, false);
        deleteButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        shareButton = addIconTextButton(Theme.getInstance().uploadIcon, Strings.get("mm_share"), true, false);
        shareButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Share clicks reach the listener only while the button's second selected state is
                // on, which setShareEnabled controls; while it is off the click is dropped.
                if (listener != null && shareButton.isSelected2()) {
                    listener.onShare();
                }
            }
        });
        mapDescButton = addIconTextButton(Theme.getInstance().mapIcon, Strings.get("im_mapdesc"), true, false);
        mapDescButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onEditDescription();
                }
            }
        });
        mapNameButton = addIconTextButton(Theme.getInstance().mapIcon, Strings.get("im_mapname"), true, false);
        mapNameButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onEditName();
                }
            }
        });
        // The header is built after the setWidth(300f) call above because its constructor sizes itself
        // from EditMenu.this.getWidth() minus 30. The rows come out in this order: title, header, spacer,
        // share/delete/build, then name/description.
        header = new EditHeader();
        titleLabel = addLabeledRow("NA", new Actor[0]);
        addRow(new Actor[]{header});
        addSpacer();

        addRow(new Actor[]{shareButton, deleteButton, buildButton});

        addRow(new Actor[]{mapNameButton, mapDescButton});

        // Runs once every row has been added, so the panel's size, which onResize reads to centre
        // it, covers all rows.
        updateLayout();
    }

    @Override
    public void onResize(float screenWidth, float screenHeight, float scale) {
        // Passes half of what remains after getWidth() and getHeight() on each axis. For example, a screen 800
        // wide with getWidth() of 300 gives 250.
        setPosition( (screenWidth - getWidth()) / 2f, (screenHeight - getHeight()) / 2f);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
    }

    /**
     * The title row shows the map name, or the mm_noname string when the name is null or only
     * whitespace. The header shows the description, or the nodesc string when the trimmed
     * description is empty. header.layoutChildren is called directly so the label and its group
     * are resized to the new text at once.
     */
    public void showEntry(MapInfo entry) {
        titleLabel.setLabel(entry.getName() != null && entry.getName().trim().length() != 0 ? entry.getName() : Strings.get("mm_noname"));
        GameUtils.applyDefaultFlags(header.titleLabel);
        header.titleLabel.setText(entry.getDescription().trim().length() == 0 ? Strings.get("nodesc") : entry.getDescription());
        header.layoutChildren();
    }

    /**
     * Sets the flag that the share button's click handler checks; false makes share clicks do
     * nothing.
     */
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

        /**
         * Wrapping description label; showEntry writes its text directly through
         * header.titleLabel.
         */
        private final com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel;
        private final com.badlogic.gdx.scenes.scene2d.Group group;
        private final com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scrollPane;

        /**
         * The label sits in a plain Group inside a ScrollPane with horizontal scrolling turned
         * off. Long descriptions therefore wrap to the header width and scroll vertically inside
         * the fixed 300-high header.
         */
        public EditHeader() {
            setLayoutEnabled(false);

            titleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelSmall);
            titleLabel.setWrap(true);
            // Alignment 1 is libGDX Align.center.
            titleLabel.setAlignment(1);
            group = new com.badlogic.gdx.scenes.scene2d.Group();
            group.addActor(titleLabel);

            scrollPane = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(group);
            scrollPane.setScrollingDisabled(true, false);
            scrollPane.setFillParent(false);
            addActor(scrollPane);
            invalidateLayout();
            setSize(EditMenu.this.getWidth() - 30f, 300f);
        }

        @Override
        public void layoutChildren() {
            // Order matters: the label is recomputed first, then group reads the label's getWidth() and
            // getHeight(), then scrollPane is set. With a label getHeight() of 40, group gets 45.
            super.layoutChildren();
            titleLabel.setWidth(getWidth());
            titleLabel.layout();

            titleLabel.setY(5f);
            // The label is 10 taller than its wrapped text and starts at y 5, and the group adds
            // another 5, so the label fits inside the group with padding below and above.
            titleLabel.setHeight(titleLabel.getPrefHeight() + 10f);

            group.setSize(titleLabel.getWidth(), titleLabel.getHeight() + 5f);

            scrollPane.setSize(getWidth(), getHeight());
            // The pane is laid out before setScrollPercentY so it knows the new group height.
            // updateVisualScroll then jumps straight to that position instead of easing towards
            // it.
            scrollPane.layout();
            scrollPane.setScrollPercentY(1f);
            scrollPane.updateVisualScroll();
        }
    }// end private class EditHeader

    /**
     * One callback per button, called from that button's click handler only while a listener is
     * set.
     */
    public interface EditMenuListener {

        void onBuild ();
        void onDelete ();
        void onShare ();

        void onEditName ();
        void onEditDescription ();
    }

}
