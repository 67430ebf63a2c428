/*
 * Plain holder for one discussion and its author, filled by setters and read by getters. Text
 * fields start as "", so a getter returns null only after a setter was given null. The author id
 * is an int that starts at -1 until set.
 */
package com.sytelix.pes;

import java.io.Serializable;

/**
 * A discussion. Serializable so it travels in the argument "discussion"; fields start as "",
 * and postDate is kept as text in "yyyy-MM-dd HH:mm:ss" form.
 */
public class Post implements Serializable {
    /**
     * The id is kept as text, so it is compared and passed on as a String and never parsed here.
     */
    private String postId = "";
    private String postCategory = "";
    private String postTitle = "";
    private String postContent = "";
    /**
     * Four picture slots, A to D, each holding text for one picture and "" when that slot is
     * empty.
     */
    private String postPicA = "";
    private String postPicB = "";
    private String postPicC = "";
    private String postPicD = "";
    /**
     * The author's name and picture are copied into the post so it can be shown without looking up
     * the author.
     */
    private String postByName = "";
    private String postByPic = "";
    private String postBySpeciality = "";
    /**
     * -1 stands for no author set, since it is the value before setPostById is called.
     */
    private int postById = -1;
    private String postDate = "";
    /**
     * The comment count is held as text, so any arithmetic on it needs parsing first.
     */
    private String postCommentCount = "";

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPost_category(String postCategory) {
        this.postCategory = postCategory;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getPostPicA() {
        return postPicA;
    }

    public void setPostPicA(String postPicA) {
        this.postPicA = postPicA;
    }

    public String getPostPicB() {
        return postPicB;
    }

    public void setPostPicB(String postPicB) {
        this.postPicB = postPicB;
    }

    public String getPostPicC() {
        return postPicC;
    }

    public void setPostPicC(String postPicC) {
        this.postPicC = postPicC;
    }

    public String getPostPicD() {
        return postPicD;
    }

    public void setPostPicD(String postPicD) {
        this.postPicD = postPicD;
    }

    public String getPostByName() {
        return postByName;
    }

    public void setPostByName(String postByName) {
        this.postByName = postByName;
    }

    public String getPostByPic() {
        return postByPic;
    }

    public void setPostByPic(String postByPic) {
        this.postByPic = postByPic;
    }

    public void setPostBySpeciality(String postBySpeciality) {
        this.postBySpeciality = postBySpeciality;
    }

    public int getPostById() {
        return postById;
    }

    public void setPostById(int postById) {
        this.postById = postById;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getPostCommentCount() {
        return postCommentCount;
    }

    public void setPostCommentCount(String postCommentCount) {
        this.postCommentCount = postCommentCount;
    }
}
