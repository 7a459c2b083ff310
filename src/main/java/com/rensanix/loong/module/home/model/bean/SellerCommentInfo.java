/*
 * Comment summary: nullable Double score averages, and a comment count defaulting to 0.
 */
package com.rensanix.loong.module.home.model.bean;

public class SellerCommentInfo
{
    /** 订单评分 */
    public Double orderScoreAvg;
    /** 配送员评分 */
    public Double deliveryScoreAvg;
    /** 总评论数 */
    public int orderCommentNum;
}
