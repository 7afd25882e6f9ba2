/*
 * Builds a detail panel, 420 wide, for one map. It holds a name row, a rating bar, owner-only
 * update, delete and download buttons, and mode buttons that a subclass adds through
 * addModeButtons. Below those come an info block, a description, an editable description box and a
 * comment list. The constructor creates every widget and adds the rows in display order, keeping
 * the returned row handles so that showMap can switch them on and off for browse or local maps and
 * then relayout once. Every click is forwarded to the single MapDetailListener and is dropped
 * while none is set.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.Comment;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.AutoSizeLabel;
import se.nornevan.software.trafficbuilder.widget.IndicatorRow;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public abstract class MapDetailPanel extends ListPanel {

    private final com.badlogic.gdx.scenes.scene2d.ui.Label descriptionLabel;
    private final CommentBox descriptionText;
    private final AuthorRow authorRow;

    private final ScalableLabel versionLabel;
    private final ScalableLabel gameVersionLabel;
    private final ScalableLabel editedLabel;
    private final ScalableLabel createdLabel;

    private final LabeledEntry nameLabel;
    private final RatingBar ratingBar;
    private final CommentList commentList;
    /**
     * Protected so that subclass mode buttons can forward onPlayMode through it. It is read at
     * click time, so it may be set after construction and stays null until setListener is called.
     */
    protected MapDetailListener listener;
    /**
     * Either null (blank input) or at most 500 characters, as enforced by setDescription.
     */
    private String description;
    private final IconTextButton deleteButton;
    private final IconTextButton updateButton;
    private final IconTextButton downloadButton;
    /**
     * The map passed to the last showMap call. The author click handler and onResize check it for
     * BrowseMapEntry.
     */
    private MapInfo map;
    private final IndicatorRow commentsContainer;

    private final FlowRow ratingRow;

    private final ListEntry ratingSpacer;
    private final FlowRow buttonRow;
    private final ListEntry ownerSpacer;
    private final ListEntry infoTable;
    private final FlowRow descriptionTable;
    private final ListEntry descriptionSpacer;
    private final FlowRow descriptionTextTable;
    private final FlowRow commentsTable;
    private final FlowRow commentsContainerTable;
    /**
     * Turns rating bar events into onRate and onToggle calls on the panel listener.
     */
    private final RatingBar.RatingListener ratingListener = new RatingBar.RatingListener() {
        @Override
        public void onVote(final boolean up) {
            if (listener != null) {
                listener.onRate(up);
            }
        }

        @Override
        public void onPlayToggle(final boolean play) {
            if (listener != null) {
                listener.onToggle(play);
            }
        }
    };

    /**
     * The width is set before anything else because ratingBar, descriptionText and commentList
     * take their size from getWidth(). With 420, the two comment widgets are 380 wide.
     */
    public MapDetailPanel() {
        super(true);
        setWidth(420);
        ratingBar = new RatingBar(getWidth());
        ratingBar.setListener(ratingListener);
        descriptionLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelSmall);
        GameUtils.flag(descriptionLabel);
        descriptionLabel.setWrap(true);
        descriptionText = new CommentBox(getWidth() - 40);
        descriptionText.setListener(new CommentBox.CommentBoxListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onEditDescription();
                }
            }
        });

        authorRow = new AuthorRow(Strings.get("mm_author") + ": ", "NA");
        authorRow.setHeight(24);
        authorRow.setWidth(380);
        // Author clicks are reported only for BrowseMapEntry maps, because only that type supplies
        // the author id passed to onUserClicked.
        authorRow.icon.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
                if (listener != null && map instanceof BrowseMapEntry) {
                    listener.onUserClicked(((BrowseMapEntry)map).getAuthor());
                }
            }
        });

        // The four info labels are each 380 wide and capped at that width by setMaxWidth, which is
        // the panel's 420 minus 40.
        versionLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
        versionLabel.setHeight(24);
        GameUtils.flag(versionLabel);
        versionLabel.setWidth(380);
        versionLabel.setMaxWidth(versionLabel.getWidth());
        gameVersionLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
        gameVersionLabel.setHeight(24);
        GameUtils.flag(gameVersionLabel);
        gameVersionLabel.setWidth(380);
        gameVersionLabel.setMaxWidth(gameVersionLabel.getWidth());
        editedLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
        editedLabel.setHeight(24);
        GameUtils.flag(editedLabel);
        editedLabel.setWidth(380);
        editedLabel.setMaxWidth(editedLabel.getWidth());
        createdLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
        createdLabel.setHeight(24);
        GameUtils.flag(createdLabel);
        createdLabel.setWidth(380);
        createdLabel.setMaxWidth(createdLabel.getWidth());

        commentList = new CommentList(getWidth() - 40);

        deleteButton = createTextButton(Theme.getInstance().deleteRegion, Strings.get("mm_delete"), true, false);
        deleteButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        updateButton = createTextButton(Theme.getInstance().updateRegion, Strings.get("mm_update"), true, false);
        updateButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });
        downloadButton = createTextButton(Theme.getInstance().downloadRegion,
                Strings.get("mm_download"), true, false);
        downloadButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onDownload();
                }
            }
        });

        commentsContainer = new IndicatorRow();

        // Rows are added top to bottom in display order. The FlowRow and ListEntry handles are
        // kept so that showMap can hide or refill them per map.
        nameLabel = addLabeledRow("NA", new Actor[0]);
        ratingRow = addCenteredRow(ratingBar);
        ratingSpacer = addEntrySpacer();
        buttonRow = addRow(new Actor[]{updateButton, deleteButton, downloadButton});
        ownerSpacer = addEntrySpacer();

        // Subclass hook, called while this constructor is still running, so getWidth() is already
        // 420. Any subclass field it assigns must not have an initializer, because Java runs
        // subclass initializers after this constructor returns and would overwrite the value.
        addModeButtons();

        addEntrySpacer();

        addSpacer(10);
        infoTable = addEntry(versionLabel, gameVersionLabel, authorRow, createdLabel, editedLabel);
        descriptionTable = addRow(new Actor[]{descriptionLabel});
        descriptionSpacer = addEntrySpacer();

        addDefaultSpacer();
        descriptionTextTable = addCenteredRow(descriptionText);

        commentsTable = addCenteredRow(commentList);
        commentsContainerTable = addCenteredRow(commentsContainer);

        updateLayout();
    }

    @Override
    public void onResize(final float width, final float height, final float margin) {
        // For browse maps the panel is pinned 20 below the available height (a height of 600 gives
        // 580). Other maps pass -1 instead of a height.
        if (map instanceof BrowseMapEntry) {
            setFixedHeight(height - 20);
        }
        else {
            setFixedHeight(-1);
        }
        super.onResize(width, height, margin);
        centerIn(width, height, margin);
    }

    public void setListener(final MapDetailListener listener) {
        this.listener = listener;
        // The same listener also receives comment events, since MapDetailListener extends
        // CommentRow.CommentListener.
        commentList.setListener(listener);
    }

    public void setVotingVisible(final boolean visible) {
        ratingBar.setArrowsVisible(visible);
    }
    public void setPlayVisible(final boolean visible) {
        ratingBar.setPlayVisible(visible);
    }

    /**
     * The map must be non-null because its name is read. A map that is not a BrowseMapEntry is
     * cast to MapEntry for the version label.
     */
    public void showMap(final MapInfo map, final User user) {

        // Disable layouting while the entries are updated
        setRelayoutEnabled(false);
        this.map = map;

        boolean browse = map instanceof BrowseMapEntry;
        boolean owner = false;
        if (browse) {
            if (user != null) {
                // Owner status needs a browse map, a non-null user, and an author id equal to the
                // user's object id. Local maps and anonymous users never see the update, delete
                // and download row.
                owner = ((BrowseMapEntry)map).getAuthor() == user.getObjectId();
            }
        }

        buttonRow.setVisible(owner);
        ownerSpacer.setVisible(owner);

        // A null, empty or whitespace-only name falls back to the localized no-name text.
        nameLabel.setLabel(map.getName() == null || map.getName().trim().length() == 0 ? Strings.get("mm_noname") : map.getName());

        infoTable.setVisible(browse);
        authorRow.icon.setVisible(browse);
        if (browse) {
            // The author name gets the width to the right of the title label, which is the row
            // width minus the name label's x.
            authorRow.icon.setText(((BrowseMapEntry)map).getAuthorName(), authorRow.getWidth() - authorRow.icon.getX());
        }
        // The "map version" line shows the map version for browse maps, but shows the game-mode
        // group of a local MapEntry.
        versionLabel.setText(String.format(Strings.getLabelFormat(), Strings.get("mm_map_version"), browse ? ((BrowseMapEntry)map).getMapVersion() : ((MapEntry)map).getGameModeGroup()));
        // The game version, dates and scores are refreshed only for browse maps. Local maps keep
        // the previous values, but their info table and rating row are hidden anyway.
        if (browse) {
            final BrowseMapEntry e = (BrowseMapEntry)map;
            gameVersionLabel.setText(String.format(Strings.getLabelFormat(), Strings.get("mm_game_version"), Strings.format(e.getGameVersion())));
            editedLabel.setText(Strings.get("mm_edited") + ": " + Strings.format(e.getUpdated()));
            createdLabel.setText(Strings.get("mm_created") + ": " + Strings.format(e.getCreated()));
            ratingBar.setScores(e);
        }

        final boolean hasDescription = map.getDescription() != null && map.getDescription().trim().length() > 0;
        descriptionLabel.setText(hasDescription ? map.getDescription() : Strings.get("nodesc"));
        // The label is laid out at width 380 so that getPrefHeight reflects the wrapped text. Its
        // height is that value plus 10, and the label is offset 5 up inside the row.
        descriptionLabel.setWidth(380);
        descriptionLabel.layout();
        descriptionLabel.setY(5);
        descriptionLabel.setHeight(descriptionLabel.getPrefHeight() + 10);
        descriptionTable.replaceItems(new Actor[]{descriptionLabel});
        // Browse maps always show this row, using the "nodesc" text when there is no description.
        // Local maps show it only when they have one.
        descriptionTable.setVisible(browse || hasDescription);

        // Remove all comments
        commentList.clearComments();
        commentsTable.replaceItems(new Actor[]{commentList});

        // Clears the editable description box so that text from the previous map does not carry
        // over.
        setDescription(null);


        ratingRow.setVisible(browse);
        ratingSpacer.setVisible(browse);

        commentsTable.setVisible(browse);
        commentsContainerTable.setVisible(browse);
        descriptionTextTable.setVisible(browse);
        descriptionSpacer.setVisible(browse);

        // Undoes any earlier setCommentsVisible(false) when a new browse map is shown.
        if (browse) {
            setCommentsVisible(true);
        }

        // Layout was switched off at the start, so the many visibility and text changes above cost
        // one relayout instead of one per change.
        setRelayoutEnabled(true);
        relayout();
    }

    public void setCommentsVisible(final boolean visible) {
        commentsContainerTable.setVisible(visible);
    }

    public void setVoteCounts(final boolean voted, final int voteUp, final int voteDown) {
        ratingBar.setVoteCounts(voted, voteUp, voteDown);
    }

    public void setPlayCount(final boolean playable, final int count) {
        ratingBar.setPlayCount(playable, count);
    }

    /**
     * Adds the comment at the top of the list through prependComment. The row is then refilled
     * with the list, as after every comment change here.
     */
    public void replaceComment(final Comment commentInfo) {
        commentList.prependComment(commentInfo);
        commentsTable.replaceItems(new Actor[]{commentList});
    }

    /**
     * Appends to the existing comments rather than replacing them. Only showMap clears the list,
     * so two calls show both batches.
     */
    public void setComments(final List<Comment> commentInfo, final User user) {
        commentList.addComments(commentInfo, user);
        commentsTable.replaceItems(new Actor[]{commentList});
    }

    /**
     * Takes the given comment out of the list through removeComment, then refills the row.
     */
    public void addComment(final Comment commentInfo) {
        commentList.removeComment(commentInfo);
        commentsTable.replaceItems(new Actor[]{commentList});
    }

    /**
     * Null, empty or whitespace-only input is stored as null. Longer text is cut to its first 500
     * characters, so a 620-character text keeps indices 0 to 499. The stored value, null included,
     * is then shown in the box.
     */
    public void setDescription(final String description) {
        if (description == null || description.trim().length() == 0) {
            this.description = null;
        }
        else {
            this.description = description;
            if (this.description.length() > 500) {
                this.description = this.description.substring(0, 500);
            }
        }

        descriptionText.setText(this.description);
        descriptionTextTable.replaceItems(new Actor[]{descriptionText});
    }

    public String getDescription() {
        return description;
    }

    public float getCommentsHeight() {
        return commentsContainer.getHeight();
    }

    /**
     * Called once from the constructor, between the owner spacer and the info block.
     * Implementations add their own rows there.
     */
    protected abstract void addModeButtons();

    /**
     * Because this extends CommentRow.CommentListener, a single object handles both panel actions
     * and comment-row actions.
     */
    public interface MapDetailListener extends CommentRow.CommentListener {
        void onDelete();
        void onPlayMode(final GameMode gameMode);
        void onRate(final boolean up);
        void onUpdate();
        void onToggle(final boolean toggle);
        void onDownload();
        void onEditDescription();
    }

    /**
     * No-op here. ScoreMapPanel overrides it to fill its high-score list.
     */
    public void setScoreInfo(final MapScoreInfo scoreInfo) {
    }

    /**
     * A title label with a clickable name label beside it, placed by hand with table layout off.
     * The name label starts 4 left of the title's right edge, at y -7.
     */
    private class AuthorRow extends com.badlogic.gdx.scenes.scene2d.ui.Table {
        private final ScalableLabel label;
        private final AutoSizeLabel icon;

        public AuthorRow(final String title, final String text) {
            setLayoutEnabled(false);
            label = new ScalableLabel(title, Theme.getInstance().labelSmall);
            label.setY(5);
            GameUtils.flag(label);
            addActor(label);

            setHeight(label.getHeight());

            icon = new AutoSizeLabel("NA", Theme.getInstance().labelSmall);
            icon.setX(label.getWidth() - 4f);
            icon.setY(-7f);
            addActor(icon);
        }
    }

}
