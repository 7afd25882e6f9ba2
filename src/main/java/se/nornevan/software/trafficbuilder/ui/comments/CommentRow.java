package se.nornevan.software.trafficbuilder.ui.comments;

import com.badlogic.gdx.f.a.b_2;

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

    private final b_2 background;

    private final AutoSizeLabel userLabel;

    private final ScalableLabel dateLabel;

    private final com.badlogic.gdx.f.a.a.d bodyLabel;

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

        d(width);

        background = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().whitePixel);
        background.a(Theme.whiteFaint15);
        b(background);

        userLabel = new AutoSizeLabel("NA");
        userLabel.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
                if(listener != null) {
                    listener.onUserClicked(comment.getUser());
                }
            }
        });
        b(userLabel);

        dateLabel = new ScalableLabel(Theme.getInstance().labelTiny);
        dateLabel.a(5, 12);
        b(dateLabel);

        bodyLabel = new com.badlogic.gdx.f.a.a.d("NA", Theme.getInstance().labelSmall);
        bodyLabel.a(5, 36);
        b(bodyLabel);

        replyButton = new AutoSizeLabel(Strings.get("mm_reply"));
        replyButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
                if(listener != null) {
                    listener.onReply(comment);
                }
            }
        });
        b(replyButton);

        reportButton = new AutoSizeLabel(Strings.get("mm_report"));
        reportButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
                if(listener != null) {
                    listener.onReport(comment);
                }
            }
        });
        b(reportButton);

        deleteButton = new AutoSizeLabel(Strings.get("mm_delete"));
        deleteButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
                if(listener != null) {
                    listener.onDelete(comment);
                }
            }
        });
        b(deleteButton);

        invalidate();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // The background is resized on every layout so it follows the row's current k() and l().
        background.c(k(), l());

    }

    public void setComment(Comment comment, boolean own) {
        final float margin = 5;

        dateLabel.a(Strings.formatDate(comment.getDatePosted()));

        // Flags are applied before the text is set. Only RTL comments go through Strings.toRtl.
        GameUtils.applyFlags(bodyLabel, comment.isRtl());

        String body = formatBody(comment);

        bodyLabel.a(comment.isRtl() ? Strings.toRtl(body) : body);
        bodyLabel.d(k() - 10);
        // Text, width and the c(true) call are all set before x(), so the measured size reflects
        // the final text.
        bodyLabel.c(true);
        bodyLabel.x();
        bodyLabel.e(bodyLabel.d_() + 10);
        // The row's own e() comes from the body's j() and l() plus the reply button's l(). The
        // button placement below runs after this.
        e(bodyLabel.j() + bodyLabel.l() + replyButton.l());

        dateLabel.x();
        // dateLabel must be placed before userLabel, because the user name's available width is
        // measured up to dateLabel.i() minus the 5 margin.
        dateLabel.b(k() - dateLabel.B() - 5);

        userLabel.setText(comment.getUsername(), dateLabel.i() - margin - userLabel.i());
        // Each button is placed from the previous one: first report, then reply from report, then
        // delete from reply. The order of these lines matters.
        reportButton.a(k() - reportButton.k(), l() - reportButton.l());
        replyButton.a(reportButton.i() - replyButton.k(), reportButton.j());

        // delete gets the own flag but is positioned either way.
        deleteButton.d_(own);
        deleteButton.a(replyButton.i() - deleteButton.k(), reportButton.j());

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
