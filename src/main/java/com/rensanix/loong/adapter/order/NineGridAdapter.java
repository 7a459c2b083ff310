/*
 * Binds each of the user's ratings to item_my_comment: shop name, score, text and time to the
 * minute, a picture grid filled from a comma-separated path string, and the shop's reply, which is
 * hidden when empty. Deleting is left to the listener given at construction, which receives the
 * rating id and the row's current position; the adapter removes nothing itself.
 */
package com.rensanix.loong.adapter.order;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.MyComment;
import com.rensanix.loong.utils.DateUtil;

import java.util.Arrays;
import java.util.List;

/**
 * My ratings: shop, score, text, pictures, the shop's reply, and a delete button.
 */
public class NineGridAdapter extends BaseQuickAdapter<MyComment.UserCommentListBean, BaseViewHolder> {

    public interface OnDeleteClickListener {
        void onDeleteClick(String commentId, int position);
    }

    /**
     * Must not be null, or a tap on delete throws NullPointerException.
     */
    private final OnDeleteClickListener deleteClickListener;

    public NineGridAdapter(List<MyComment.UserCommentListBean> data, OnDeleteClickListener deleteClickListener) {
        super(R.layout.item_my_comment, data);
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyComment.UserCommentListBean item) {
        helper.setText(R.id.tv_my_comment_seller_name, item.getSellerName());
        helper.setText(R.id.tv_my_comment_score, String.valueOf(item.getOrderScore()));
        helper.setText(R.id.tv_my_comment_content, item.getUserDesc());
        helper.setText(R.id.tv_my_comment_time, DateUtil.formatDateMinute(item.getCreateTime()));
        NineGridTestLayout pictures = helper.getView(R.id.layout_my_comment_pictures);
        // A null or empty path hides the grid; "a.jpg,b.jpg" shows it with two pictures.
        boolean hasPictures = !TextUtils.isEmpty(item.getPicturePath());
        pictures.setVisibility(hasPictures ? View.VISIBLE : View.GONE);
        if (hasPictures) {
            // split drops trailing empty pieces, but an empty piece between two commas stays in
            // the list as a URL.
            pictures.setUrlList(Arrays.asList(item.getPicturePath().split(",")));
        }
        helper.setText(R.id.tv_my_comment_reply, item.getReply());
        // Visibility is set on every bind because recycled rows keep the previous row's state.
        helper.getView(R.id.tv_my_comment_reply).setVisibility(TextUtils.isEmpty(item.getReply()) ? View.GONE : View.VISIBLE);
        helper.getView(R.id.tv_my_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so it follows moves since
                // binding and is -1 if the row is gone.
                deleteClickListener.onDeleteClick(item.getId(), helper.getAdapterPosition());
            }
        });
    }
}
