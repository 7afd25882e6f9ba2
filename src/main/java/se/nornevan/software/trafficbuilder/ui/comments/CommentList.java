package se.nornevan.software.trafficbuilder.ui.comments;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.controlled.rest.model.Comment;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

/**
 * Contains multiple comments.
 */
public class CommentList extends LayoutGroup {

    /**
     * Rows copy this listener when they are created. Calling setListener later does not reach rows
     * that already exist.
     */
    private CommentRow.CommentListener listener;

    private final List<CommentRow> comments = new ArrayList<CommentRow>();

    public CommentList(float width) {
        setSize(width, 5);
    }

    public void clearComments() {

        for(int i = 0; i < comments.size(); i++) {
            removeActor(comments.get(i));
        }

        comments.clear();
        // This restores the same 5 that the constructor passes, leaving an empty list.
        setHeight(5);
    }

    public void removeComment(Comment toRemove) {

        boolean add = false;
        float yOffset = 0;
        // Only the first row with a matching id is handled. The rows after it get an offset of
        // minus that row's getHeight() and the 5 gap, e.g. -65 for a row of 60. If nothing matches,
        // nothing moves.
        for(int i = 0; i < comments.size(); i++) {

            if(add) {
                comments.get(i).moveBy(0, yOffset);
            } else if(comments.get(i).getComment().getObjectId() == toRemove.getObjectId()) {
                add = true;

                yOffset = -comments.get(i).getHeight() - 5;
                removeActor(comments.get(i));
                comments.remove(i--);
            }
        }

        updateHeight();
    }

    public void addComments(List<Comment> comments, User user) {

        for(int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);

            // A comment counts as the current user's own when its user id equals the user's object
            // id.
            addComment(comment, comment.getUser() == user.getObjectId());
        }
    }

    public void prependComment(Comment comment) {
        CommentRow row = new CommentRow(getWidth());
        row.setListener(listener);
        // Prepended comments are always marked as own.
        row.setComment(comment, true);
        row.setY(5);
        addActor(row);

        for(int i = 0; i < comments.size(); i++) {
            // Every existing row gets the new row's getHeight() plus the 5 gap.
            comments.get(i).moveBy(0, row.getHeight() + 5);
        }

        comments.add(0, row);
        updateHeight();
    }

    public void addComment(Comment comment, boolean own) {

        CommentRow row = new CommentRow(getWidth());
        row.setListener(listener);
        row.setComment(comment, own);
        // A new row starts at the current getHeight(), which updateHeight keeps at the last row's getY() +
        // getHeight() + 5.
        row.setY(getHeight());
        addActor(row);

        comments.add(row);
        updateHeight();
    }

    private void updateHeight() {
        // An empty list, its last row removed, keeps the 5 that the constructor gives it.
        if (comments.isEmpty()) {
            setHeight(5);
            return;
        }
        CommentRow row = comments.get(comments.size() - 1);
        setHeight(row.getY() + row.getHeight() + 5);
    }

    public void setListener(CommentRow.CommentListener listener) {
        this.listener = listener;
    }
}
