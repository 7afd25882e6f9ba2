package se.nornevan.software.trafficbuilder.ui.comments;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.rest.model.Comment;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.AutoSizeLabel;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.PressableButton;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;

/**
 * Displays a single comment.
 */
public class CommentRow extends LayoutGroup {

    private final Actor background;

    private final AutoSizeLabel userLabel;

    private final ScalableLabel dateLabel;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label bodyLabel;

    private final PressableButton replyButton;

    private final PressableButton reportButton;

    private final PressableButton deleteButton;

    /**
     * This stays null until setComment is called. A click on the user label before that throws,
     * and reply, report and delete would pass null.
     */
    private Comment comment;

    private CommentListener listener;

    /**
     * Create a comment row.
     * @param width The width to use for this comment row.
     */
    public CommentRow(float width) {

        setWidth(width);

        background = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().whitePixel);
        background.setColor(Theme.whiteFaint15);
        addActor(background);

        userLabel = new AutoSizeLabel("NA");
        userLabel.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if(listener != null) {
                    listener.onUserClicked(comment.getUser());
                }
            }
        });
        addActor(userLabel);

        dateLabel = new ScalableLabel(Theme.getInstance().labelTiny);
        dateLabel.setPosition(5, 12);
        addActor(dateLabel);

        bodyLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelSmall);
        bodyLabel.setPosition(5, 36);
        addActor(bodyLabel);

        replyButton = new AutoSizeLabel(Strings.get("mm_reply"));
        replyButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if(listener != null) {
                    listener.onReply(comment);
                }
            }
        });
        addActor(replyButton);

        reportButton = new AutoSizeLabel(Strings.get("mm_report"));
        reportButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if(listener != null) {
                    listener.onReport(comment);
                }
            }
        });
        addActor(reportButton);

        deleteButton = new AutoSizeLabel(Strings.get("mm_delete"));
        deleteButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if(listener != null) {
                    listener.onDelete(comment);
                }
            }
        });
        addActor(deleteButton);

        invalidateLayout();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // The background is resized on every layout so it follows the row's current getWidth() and getHeight().
        background.setSize(getWidth(), getHeight());

    }

    public void setComment(Comment comment, boolean own) {
        final float margin = 5;

        dateLabel.setText(Strings.formatDate(comment.getDatePosted()));

        // Flags are applied before the text is set. Only RTL comments go through Strings.toRtl.
        GameUtils.applyFlags(bodyLabel, comment.isRtl());

        String body = formatBody(comment);

        bodyLabel.setText(comment.isRtl() ? Strings.toRtl(body) : body);
        bodyLabel.setWidth(getWidth() - 10);
        // Text, width and the setWrap(true) call are all set before layout(), so the measured size reflects
        // the final text.
        bodyLabel.setWrap(true);
        bodyLabel.layout();
        bodyLabel.setHeight(bodyLabel.getPrefHeight() + 10);
        // The row's own setHeight() comes from the body's getY() and getHeight() plus the reply button's getHeight(). The
        // button placement below runs after this.
        setHeight(bodyLabel.getY() + bodyLabel.getHeight() + replyButton.getHeight());

        dateLabel.layout();
        // dateLabel must be placed before userLabel, because the user name's available width is
        // measured up to dateLabel.getX() minus the 5 margin.
        dateLabel.setX(getWidth() - dateLabel.getPrefWidth() - 5);

        userLabel.setText(comment.getUsername(), dateLabel.getX() - margin - userLabel.getX());
        // Each button is placed from the previous one: first report, then reply from report, then
        // delete from reply. The order of these lines matters.
        reportButton.setPosition(getWidth() - reportButton.getWidth(), getHeight() - reportButton.getHeight());
        replyButton.setPosition(reportButton.getX() - replyButton.getWidth(), reportButton.getY());

        // delete gets the own flag but is positioned either way.
        deleteButton.setVisible(own);
        deleteButton.setPosition(replyButton.getX() - deleteButton.getWidth(), reportButton.getY());

        // This is stored last; the click listeners read this field when they fire.
        this.comment = comment;
    }

    private String formatBody(Comment comment) {

        // collapse runs of blank lines and trim surrounding whitespace
        String body = comment.getComment().replaceAll("\n\n+", "\n\n").trim();

        // Replies are prefixed as ">>" + reply username + " - " + body. For example, a body of
        // "Hi\n\n\n\nthere " becomes "Hi\n\nthere" before the prefix is added.
        if(comment.getReplyToUserId() != null) {
            return ">>" + comment.getReplyUsername() + " - " + body;

        }

        return body;
    }

    public Comment getComment() {
        return comment;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public interface CommentListener {

        /**
         * Called when the user wants to delete his/her comment.
         * @param comment The comment to delete.
         */
        void onDelete(Comment comment);

        /**
         * Called when the user want to report a comment.
         * @param comment The comment to report.
         */
        void onReport(Comment comment);

        /**
         * Called when the user want to reply to a comment.
         * @param comment The comment to reply to.
         */
        void onReply(Comment comment);

        /**
         * Called when the user clicked the commenter's user name.
         * @param userId The id of the user.
         */
        void onUserClicked(long userId);
    }
}
