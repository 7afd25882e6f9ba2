package se.nornevan.software.trafficbuilder.controlled.rest.model;

/**
 * Body of a new comment. replyToUserId stays null for a comment that replies to no one.
 */
public class CommentData {

    private String content;
    private boolean rtl;
    private Long replyToUserId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRtl() {
        return rtl;
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    public Long getReplyToUserId() {
        return replyToUserId;
    }

    public void setReplyToUserId(Long replyToUserId) {
        this.replyToUserId = replyToUserId;
    }
}
