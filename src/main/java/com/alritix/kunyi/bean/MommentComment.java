/*
 * Data holder for one comment under a moment: the writer's id, nickname, head picture and type,
 * the text, a time and, for a reply, the comment it answers and that writer's nickname. A reply
 * points to its parent only through commentId, so building a thread means matching ids across a
 * list of these.
 */
package com.alritix.kunyi.bean;

/**
 * A comment on a moment.
 */
public class MommentComment {
    /**
     * This comment's own id; a reply to it carries this value in its commentId.
     */
    private int id;
    /** 被回复的评论id, 0 表示直接评论 */
    private int commentId;
    private int userId;
    private String userNickName;
    private String userHeadPic;
    private int userType;
    /**
     * Text tag shown for the writer; nothing here keeps it in step with userType.
     */
    private String userTypeTag;
    /** 被回复人昵称 */
    private String toUserNickName;
    private String content;
    /**
     * Time as a long; this class does no formatting or unit conversion.
     */
    private long addTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserTypeTag() {
        return userTypeTag;
    }

    public void setUserTypeTag(String userTypeTag) {
        this.userTypeTag = userTypeTag;
    }

    public String getToUserNickName() {
        return toUserNickName;
    }

    public void setToUserNickName(String toUserNickName) {
        this.toUserNickName = toUserNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
