/*
 * Reply that carries the refreshed comments together with the new total.
 */
package com.alritix.kunyi.bean;

import java.util.List;

/**
 * Reply to committing or deleting a comment.
 */
public class CommentResult extends BaseResponse {
    /** 最新的评论第一页 */
    private List<MommentComment> commentList;
    /**
     * The full number of comments, which may be larger than the size of commentList.
     */
    private int commentCount;

    public List<MommentComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<MommentComment> commentList) {
        this.commentList = commentList;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
