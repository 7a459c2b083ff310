/*
 * Binds one seller comment per row: reviewer name, avatar, formatted time, two star ratings, the
 * comment text, an optional seller reply, an optional recommended goods line and a three-column
 * grid of comment pictures. convert casts each item to SellerCommentInfoList.CommentInfo and
 * passes it to convertComment. convertComment sets each optional view's visibility on every bind
 * and builds a new SellerAptitudeGridAdapter in preview mode from the comment's comma-separated
 * picture paths.
 */
package com.rensanix.loong.module.home.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerCommentInfoList;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SellerCommentAdapter extends BaseQuickAdapter {

    public SellerCommentAdapter(List data) {
        super(R.layout.item_seller_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data entry must be a CommentInfo, otherwise this cast throws ClassCastException.
        convertComment(helper, (SellerCommentInfoList.CommentInfo) item);
    }

    protected void convertComment(BaseViewHolder helper, SellerCommentInfoList.CommentInfo commentInfo) {
        /* set comment item including user icon, name, time, reply, comment picture */
        // user icon
        ImageView ivIcon = helper.getView(R.id.item_comment_iv_user);
        TextView tvRecommend = helper.getView(R.id.tv_recommend);

        helper.setText(R.id.item_comment_tv_name, commentInfo.userName); // set nickname
        helper.setText(R.id.item_comment_tv_time, DateUtil.formatDate(commentInfo.createTime)); // set comment time
        // orderScore feeds both the seller rating bar and the score label. The label text comes
        // from string concatenation, so it shows Java's default text form of the number.
        helper.setRating(R.id.item_comment_rb_seller, (float) commentInfo.orderScore);
        helper.setText(R.id.item_comment_tv_seller_score, "" + commentInfo.orderScore);
        helper.setRating(R.id.item_comment_rb_driver, (float) commentInfo.deliveryScore);
        helper.setText(R.id.tv_seller_comment_content, commentInfo.userDesc); // set user comment
        helper.setText(R.id.item_comment_tv_content, commentInfo.userDesc); // set content
        // set business reply
        TextView tvReply = helper.getView(R.id.business_reply);
        // The reply shows only when both reply and replyTime are non-null. Both branches set
        // visibility because rows are recycled and would otherwise keep the previous comment's
        // state.
        if (commentInfo.reply != null && commentInfo.replyTime != null) {
            tvReply.setVisibility(View.VISIBLE);
            // The business_reply string resource is put in front of the reply text, and a space is
            // added after it.
            helper.setText(R.id.business_reply, mContext.getResources().getString(R.string.business_reply) + commentInfo.reply + " ");
        } else {
            tvReply.setVisibility(View.GONE);
        }
        // check userDesc text
        TextView tvSellerComment = helper.getView(R.id.tv_seller_comment_content);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the comment text view.
        if (TextUtils.isEmpty(commentInfo.userDesc)) {
            tvSellerComment.setVisibility(View.GONE);
        } else {
            tvSellerComment.setVisibility(View.VISIBLE);
        }

        // set user icon
        GlideUtils.loadImageObject(mContext, commentInfo.profilePhotoPath, R.mipmap.icon_default_head, R.mipmap.icon_default_head, ivIcon);

        // recommend goods
        if (TextUtils.isEmpty(commentInfo.recommendGoodsName)) {
            // A null or empty recommendGoodsName hides the line. Setting visibility in both
            // branches again covers recycled rows.
            tvRecommend.setVisibility(View.GONE);
        } else {
            tvRecommend.setVisibility(View.VISIBLE);
            // The localized label from store_detail_recommend_goods is put in front of the goods
            // name.
            tvRecommend.setText(mContext.getString(R.string.store_detail_recommend_goods) + commentInfo.recommendGoodsName);
        }

        // comment picture
        RecyclerView recyclerViewPicture = helper.getView(R.id.rv_comment_picture);
        // Three columns, matching the aptitude grids.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerViewPicture.setLayoutManager(gridLayoutManager);
        recyclerViewPicture.setLayoutManager(gridLayoutManager);
        List<String> pictureList = new ArrayList<>();
        // Paths are split on commas. For example, "a.jpg,b.jpg" gives two cells. A null or empty
        // picturePath leaves the list empty, so the grid shows no cells.
        if (!TextUtils.isEmpty(commentInfo.picturePath)) {
            pictureList.addAll(Arrays.asList(commentInfo.picturePath.split(",")));
        }
        // Mode 0, so tapping one of this comment's pictures opens the preview over all of its
        // pictures at that position.
        SellerAptitudeGridAdapter gridAdapter = new SellerAptitudeGridAdapter(pictureList, 0);
        recyclerViewPicture.setAdapter(gridAdapter);
        // As in the aptitude rows, the inner grid must not scroll on its own or take focus inside
        // the outer list.
        recyclerViewPicture.setNestedScrollingEnabled(false);
        recyclerViewPicture.setFocusableInTouchMode(false);
    }
}
