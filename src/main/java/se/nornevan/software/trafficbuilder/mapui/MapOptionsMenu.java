/*
 * A 300-wide panel, centred on resize, with a title row and a 90-high scrollable text header.
 * Below them sit update, delete and download buttons in one row, then a back button. Each button's
 * click handler forwards to the matching Listener callback when a listener is set and drops the
 * click otherwise. The header nests its wrapped label in a Group inside a ScrollPane and resizes
 * the three in a fixed order.
 */
package se.nornevan.software.trafficbuilder.mapui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class MapOptionsMenu extends ListPanel {

    /**
     * Set directly or by a subclass; every click handler tests it for null, so clicks with no
     * listener do nothing.
     */
    protected Listener listener;

    private final IconTextButton backButton;
    private final IconTextButton deleteButton;
    private final IconTextButton updateButton;
    private final IconTextButton downloadButton;
    private final MapOptionsHeader header;
    private final LabeledEntry titleLabel;

    public MapOptionsMenu() {
        setWidth(300f);

        backButton = addIconTextButton(Theme.getInstance().backIcon, Strings.get("mm_back"), true, false);
        backButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onBack();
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

        updateButton = addIconTextButton(Theme.getInstance().uploadIcon, Strings.get("mm_update"), true, false);
        updateButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });

        downloadButton = addIconTextButton(Theme.getInstance().downloadIcon, Strings.get("mm_download"), true, false);
        downloadButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onDownload();
                }
            }
        });

        // Built after the setWidth(300f) call because the header sizes itself from
        // MapOptionsMenu.this.getWidth() minus 30, with 90 as the second value.
        header = new MapOptionsHeader();
        // Rows are added in this order: title, header, spacer, the update/delete/download row,
        // spacer, and the back button.
        titleLabel = addLabeledRow("NA", new Actor[0]);
        addRow(new Actor[]{header});
        addSpacer();

        addRow(new Actor[]{updateButton, deleteButton, downloadButton});
        addSpacer();

        addRow(new Actor[]{backButton});

        // Runs once every row exists, so the size that onResize reads to centre the panel covers
        // all rows.
        updateLayout();
    }

    @Override
    public void onResize(float screenWidth, float screenHeight, float scale) {
        // Half of what remains after getWidth() and getHeight() on each axis. For example, an 800 screen with getWidth()
        // of 300 gives 250.
        setPosition( (screenWidth - getWidth()) / 2f, (screenHeight - getHeight()) / 2f);
    }

    /**
     * A fixed 90-high box whose wrapped label scrolls vertically inside a ScrollPane with
     * horizontal scrolling turned off.
     */
    private class MapOptionsHeader extends LayoutGroup {

        private final com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel;
        private final com.badlogic.gdx.scenes.scene2d.Group group;
        private final com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scrollPane;

        public MapOptionsHeader() {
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
            setSize(MapOptionsMenu.this.getWidth() - 30f, 90f);
        }

        @Override
        public void layoutChildren() {
            // Order matters: group is derived from the label's getWidth() and getHeight() plus 5 only after the
            // label is recomputed, and scrollPane is set last.
            super.layoutChildren();
            titleLabel.setWidth(getWidth());
            titleLabel.layout();

            titleLabel.setY(5f);
            // A wrapped text height of 30 gives a 40-high label at y 5 and a 45-high group, so the
            // label fits inside the group with padding on both sides.
            titleLabel.setHeight(titleLabel.getPrefHeight() + 10f);

            group.setSize(titleLabel.getWidth(), titleLabel.getHeight() + 5f);

            scrollPane.setSize(getWidth(), getHeight());
            // The pane is laid out before the scroll percent is set so it sees the new group
            // height. updateVisualScroll then applies the position at once instead of easing to
            // it.
            scrollPane.layout();
            scrollPane.setScrollPercentY(1f);
            scrollPane.updateVisualScroll();
        }
    }

    /**
     * One callback per button, called from that button's click handler only while a listener is
     * set.
     */
    public interface Listener {
        void onBack ();
        void onDelete ();
        void onUpdate ();
        void onDownload ();
    }

}
