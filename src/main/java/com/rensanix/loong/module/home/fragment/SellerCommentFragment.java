/*
 * Shows a seller's score summary, with the rating, total comment count and delivery score, and a
 * paged comment list inside a SmartRefreshLayout whose pull-to-refresh is off. On the lazy fetch,
 * loadScore fills the summary, posts an EvaluateEvent with the comment count and then loads page
 * one. After that, the adapter's load-more listener raises pageNum and loads the next page. Both
 * requests are bound until the fragment's DESTROY event. A page shorter than pageSize ends
 * loading, and a failed later page rolls pageNum back so it can be requested again.
 */
package com.rensanix.loong.module.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.SellerCommentAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.SellerCommentInfo;
import com.rensanix.loong.module.home.model.bean.SellerCommentInfoList;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.event.EvaluateEvent;
import com.rensanix.loong.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

public class SellerCommentFragment extends BaseFragment {

    // 店铺综合评分
    private TextView scoreText;

    // 店铺评分 ratingBar
    RatingBar ratingBar;

    //  累计评价
    TextView commentCountText;

    // 配送评分
    TextView deliscoreText;

    // 下拉刷新
    private SmartRefreshLayout refreshLayout;

    // 评论列表
    private RecyclerView commentList;
    private SellerCommentAdapter commentAdapter;

    // 店铺信息
    private SellerInfo.SellerInfoList sellerInfoList;

    // 评论空
    private View emptyView;
    private TextView emptyText;

    private LinearLayout commentLayout;

    // 评论
    private List<SellerCommentInfoList.CommentInfo> comments = new ArrayList<>();

    /**
     * pageNum is one-based; pageSize 10 doubles as the last-page threshold in showComments.
     */
    private int pageNum = 1, pageSize = 10;

    @Override
    protected int getLayout() {
        return R.layout.fragment_seller_comment;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        scoreText = getViewById(R.id.score_text);
        commentLayout = getViewById(R.id.ll_comment);
        ratingBar = getViewById(R.id.evaluate_ratingBar);
        commentCountText = getViewById(R.id.comment_count_text);

        deliscoreText = getViewById(R.id.deliscore_text);
        commentList = getViewById(R.id.rv_seller_comment);

        refreshLayout = getViewById(R.id.refresh);
        // Pull-to-refresh is off, so new pages come only from the adapter's load-more.
        refreshLayout.setEnableRefresh(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutManager);

        // Both requests use this seller's id, so the host activity must supply it under "list".
        sellerInfoList = (SellerInfo.SellerInfoList) getActivity().getIntent().getSerializableExtra("list");

        commentAdapter = new SellerCommentAdapter(comments);
        commentList.setAdapter(commentAdapter);
        commentList.setNestedScrollingEnabled(false);
        commentList.setFocusableInTouchMode(false);

        // 空的评论
        emptyView = getLayoutInflater().inflate(R.layout.view_comment_empty,null, false);
        // Inflated with no parent, so the XML root's layout params are not applied; the adapter
        // shows it when page one is empty.
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyText.setText(getString(R.string.store_detail_no_evaluation_information));

        emptyText.setBackground(null);
        emptyText.setTextColor(getResources().getColor(R.color.dull_black));


        // Advances the page before requesting it; loadComments steps it back if that request
        // fails.
        commentAdapter.setOnLoadMoreListener(() -> {
            pageNum++;
            loadComments();
        }, commentList);
    }


    /**
     * The comment list is requested only from this success callback, after the summary views are
     * filled.
     */
    private void loadScore() {
        HomeApiImpl.getInstance().getOrderCommentInfo(sellerInfoList.id)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<SellerCommentInfo>>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse<SellerCommentInfo> response) {
                        // A null average is shown as an empty string rather than the text "null",
                        // and the stars are left unchanged.
                        scoreText.setText(response.data.orderScoreAvg == null ? "" : "" + response.data.orderScoreAvg);
                        // 没有评分时不设置星级
                        if (response.data.orderScoreAvg != null) {
                            ratingBar.setRating(Float.parseFloat(response.data.orderScoreAvg.toString()));
                        }
                        // Built as the total label, then the count, then the comment label, all
                        // from string resources.
                        commentCountText.setText(mContext.getString(R.string.store_detail_total)
                                + response.data.orderCommentNum +
                                mContext.getString(R.string.store_detail_comment));
                        deliscoreText.setText(response.data.deliveryScoreAvg == null ? "" : "" + response.data.deliveryScoreAvg);
                        // Publishes the comment count to EvaluateEvent subscribers before page one
                        // is requested.
                        RxBus.getInstance().post(new EvaluateEvent(response.data.orderCommentNum));
                        loadComments();
                    }
                });
    }

    /**
     * Page 1 replaces the data. If it is empty, the adapter shows emptyView and the summary block
     * becomes INVISIBLE, so it keeps its space. A later non-empty page appends and makes the block
     * VISIBLE again. With pageSize 10, 10 items call loadMoreComplete and 3 items call
     * loadMoreEnd.
     */
    private void showComments(int pageNum, List<SellerCommentInfoList.CommentInfo> orderCommentList) {
        int itemSize = orderCommentList == null ? 0 : orderCommentList.size();
        commentAdapter.removeAllFooterView();
        if (pageNum == 1) {
            commentAdapter.setNewData(orderCommentList);
            if (itemSize == 0) {
                commentAdapter.setEmptyView(emptyView);
                commentLayout.setVisibility(View.INVISIBLE);
            }
        }else {
            if (itemSize > 0) {
                commentAdapter.addData(orderCommentList);
                commentLayout.setVisibility(View.VISIBLE);
            }
        }
        if (itemSize < pageSize) {
            commentAdapter.loadMoreEnd(false);
        } else {
            commentAdapter.loadMoreComplete();
        }
    }

    /**
     * Every page, whether first or load-more, is requested with the same callback arguments,
     * including true for its third argument.
     */
    private void loadComments() {
        HomeApiImpl.getInstance().getOrderCommentListPage(pageNum, pageSize, sellerInfoList.id)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<SellerCommentInfoList>>(mContext, 1, true, "is_delayed") {
                    @Override
                    public void onSuccess(BaseResponse<SellerCommentInfoList> response) {
                        // Overwrites the field with this page only; the adapter holds the
                        // accumulated items.
                        comments = response.data.orderCommentList;
                        showComments(pageNum, comments);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // pageNum above 1 means the failed request was a load-more, so the page is
                        // rolled back; a failed page one leaves pageNum at 1.
                        if (pageNum > 1) {
                            pageNum--;
                            commentAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected void lazyFetchData() {
        // Loading starts only here, and always with the score request.
        super.lazyFetchData();
        loadScore();
    }
}
