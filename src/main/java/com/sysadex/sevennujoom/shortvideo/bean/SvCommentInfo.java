/*
 * Getter/setter bean holding who wrote a comment (userId, nickName, userPic), its text,
 * backNickName and a local isAdd flag.
 */
package com.sysadex.sevennujoom.shortvideo.bean;

/**
 * One comment of a video. isAdd marks a comment just written here, whose userPic is already a full
 * url.
 */
public class SvCommentInfo {
    private int commentId;
    private int userId;
    private String nickName;
    private String userPic;
    private String comment;
    private String backNickName;
    /**
     * This defaults to false, so a comment counts as added here only after setAdd(true).
     */
    private boolean isAdd;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getBackNickName() {
        return backNickName;
    }

    public void setBackNickName(String backNickName) {
        this.backNickName = backNickName;
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * The accessors are isAdd and setAdd, the bean convention for a boolean field named isAdd.
     */
    public void setAdd(boolean add) {
        isAdd = add;
    }
}
