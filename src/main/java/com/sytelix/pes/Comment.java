/*
 * Holds one comment as parsed from a server row. Every field starts at "" or 0, so a field that
 * was never set reads as empty rather than null.
 */
package com.sytelix.pes;

/**
 * A comment on a discussion. A comment of type 1 is a file, and its content is the file's address.
 */
public class Comment {
    /**
     * Stored as text, as the setter receives it.
     */
    private String commentId = "";
    private String commentContent = "";
    private String commentByName = "";
    private String commentByPic = "";
    private String commentDate = "";
    private String commentBYSpecialty = "";
    /**
     * CommentsDataAdapter shows the download only when this is 1; 0, the starting value, and any
     * other value are shown as plain text.
     */
    private int commentType = 0;
    /**
     * The author's numeric id; it stays 0 until it is set.
     */
    private int commentByID = 0;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentByName() {
        return commentByName;
    }

    public void setCommentByName(String commentByName) {
        this.commentByName = commentByName;
    }

    public String getCommentByPic() {
        return commentByPic;
    }

    public void setCommentByPic(String commentByPic) {
        this.commentByPic = commentByPic;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public void setCommentBYSpecialty(String commentBYSpecialty) {
        this.commentBYSpecialty = commentBYSpecialty;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setCommentByID(int commentByID) {
        this.commentByID = commentByID;
    }
}
