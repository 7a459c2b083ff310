/*
 * One page of comments: currentPage and totalPage give the paging position, and orderCommentList
 * holds one CommentInfo per comment. All fields are public and set directly, and the list is null
 * until assigned.
 */
package com.rensanix.loong.module.home.model.bean;

import java.util.List;

public class SellerCommentInfoList
{

    public int currentPage;
    public int totalPage;
    public List<CommentInfo> orderCommentList;

    /**
     * Flat comment record. createTime is a long, while time, replyTime and lastUpdateTime are
     * strings, as are the closed, delete and disable flags. Each is stored exactly as given, with
     * no parsing, and the two scores read 0.0 when unset.
     */
    public static class CommentInfo
    {
        public int id;
        public String goodsId;
        public String recommendGoodsName;
        public String orderId;
        public String userId;
        public String sellerId;
        public String deliveryId;
        public String userName;
        public String sellerName;
        public String sellerLogo;
        public String time;
        public double orderScore;
        public double deliveryScore;
        public String picturePath;
        public String profilePhotoPath;
        public String remark;
        public String deliveryDesc;
        public String userDesc;
        public String reply;
        public String replyTime;
        public long createTime;
        public String createIp;
        public String creator;
        public String lastUpdateTime;
        public String lastUpdateUser;
        public String closed;
        public String deleteStatus;
        public String disableStatus;
    }
}
