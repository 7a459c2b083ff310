package com.rensanix.loong.module.mine.model.bean;

import java.util.List;

/**
 * One page of the user's own ratings (userComment), listed by ExamineCommentActivity.
 */
public class MyComment {
    private int totalPage;
    private List<UserCommentListBean> userCommentList;

    public int getTotalPage() {
        return totalPage;
    }

    public List<UserCommentListBean> getUserCommentList() {
        return userCommentList;
    }

    /**
     * One rating of an order: the shop, the stars, the text, the photos (comma-separated paths)
     * and the shop's reply. createTime is epoch milliseconds.
     */
    public static class UserCommentListBean {
        private String id;
        private String sellerName;
        private double orderScore;
        private String userDesc;
        private String picturePath;
        private String reply;
        private long createTime;

        public String getId() {
            return id;
        }

        public String getSellerName() {
            return sellerName;
        }

        public double getOrderScore() {
            return orderScore;
        }

        public String getUserDesc() {
            return userDesc;
        }

        public String getPicturePath() {
            return picturePath;
        }

        public String getReply() {
            return reply;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
