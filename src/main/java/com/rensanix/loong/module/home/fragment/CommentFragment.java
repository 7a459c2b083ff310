/*
 * Shows a seller's rating summary and a paged list of its order comments, with the seller read
 * from the host activity's intent extra "list" in initView. On the lazy fetch, loadScore requests
 * the score summary, fills the score views and posts an EvaluateEvent carrying the comment count.
 * Only after that does it start loadComments for page one. Later pages come from the adapter's
 * load-more listener, and showComments either replaces or appends the data. Whether the comment
 * block or the empty block is visible depends on scoreAvg, so that choice reflects a score only
 * after loadScore has succeeded.
 */
package com.rensanix.loong.module.home.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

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

public class CommentFragment extends BaseFragment {

    // 店铺综合评分
    private TextView scoreText;

    // 店铺评分 ratingBar
    RatingBar ratingBar;

    //  累计评价
    TextView commentCountText;

    // 配送评分
    TextView deliscoreText;

    // 评论列表
    private RecyclerView commentList;
    private SellerCommentAdapter commentAdapter;

    // 店铺信息
    private SellerInfo.SellerInfoList sellerInfoList;

    // 评论空
    private View emptyView;
    private TextView emptyText;

    private LinearLayout commentLayout;

    private LinearLayout emptyCommentLayout;
    /**
     * Average order score from the last score response; null makes updateVisibility show the empty
     * block instead of the comment block.
     */
    private Double scoreAvg;

    // 评论
    private List<SellerCommentInfoList.CommentInfo> comments = new ArrayList<>();

    /**
     * pageNum is the one-based page being requested; pageSize 10 is also the threshold
     * showComments uses to detect the last page.
     */
    private int pageNum = 1, pageSize = 10;

    private ImageView bgCommentLine;

    NestedScrollView nestedScrollView;

    /**
     * Comments are requested only from this success callback, so if the score request fails no
     * comment page is loaded.
     */
    private void loadScore() {
        HomeApiImpl.getInstance().getOrderCommentInfo(sellerInfoList.id)
                .subscribe(new HttpCallback<BaseResponse<SellerCommentInfo>>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse<SellerCommentInfo> response) {
                        scoreAvg = response.data.orderScoreAvg;
                        scoreText.setText("" + response.data.orderScoreAvg);
                        if (scoreAvg != null) {
                            // The rating comes from the average's string form, so an average of
                            // 4.5 becomes 4.5 stars; the null check keeps toString from being
                            // called on null.
                            ratingBar.setRating(Float.parseFloat(response.data.orderScoreAvg.toString()));
                        }
                        deliscoreText.setText("" + response.data.deliveryScoreAvg);
                        // Publishes the comment count to EvaluateEvent subscribers before the
                        // comment list starts loading.
                        RxBus.getInstance().post(new EvaluateEvent(response.data.orderCommentNum));
                        // Passes true, so page one is loaded with isShowLoading set and uses the
                        // failure path that does not roll pageNum back.
                        loadComments(true);
                    }
                });
    }

    /**
     * Page 1 replaces the adapter data and later pages append, then the size check decides whether
     * more pages exist. With pageSize 10, a page of 7 items calls loadMoreEnd, while a page of
     * exactly 10 calls loadMoreComplete so the next scroll requests another page, even if that
     * page turns out empty.
     */
    private void showComments(int pageNum, List<SellerCommentInfoList.CommentInfo> orderCommentList) {
        // A null list counts as zero items, so the branches below need no separate null check.
        int itemSize = orderCommentList == null ? 0 : orderCommentList.size();
        commentAdapter.removeAllFooterView();
        if (pageNum == 1) {
            commentAdapter.setNewData(orderCommentList);
            // An empty first page hides the comment block and the divider line and shows the empty
            // block, whatever scoreAvg holds.
            if (itemSize == 0) {
                commentAdapter.setEmptyView(emptyView);
                commentLayout.setVisibility(View.GONE);
                emptyCommentLayout.setVisibility(View.VISIBLE);
                bgCommentLine.setVisibility(View.GONE);
            } else {
                updateVisibility();
            }
        } else {
            // An empty later page appends nothing but still reaches the last-page check below.
            if (itemSize > 0) {
                commentAdapter.addData(orderCommentList);
                bgCommentLine.setVisibility(View.VISIBLE);
            }
            updateVisibility();
        }
        if (itemSize < pageSize) {
            commentAdapter.loadMoreEnd(false);
        } else {
            commentAdapter.loadMoreComplete();
        }
    }

    /**
     * isShowLoading is true for page one and false for load-more calls. It is passed to the
     * callback and also selects the failure handling: only a failed load-more steps pageNum back,
     * so the same page is asked for again, and marks load-more as failed.
     */
    private void loadComments(boolean isShowLoading) {
        // Applies the score-based layout before the request, so it is set while the response is
        // pending.
        updateVisibility();
        HomeApiImpl.getInstance().getOrderCommentListPage(pageNum, pageSize, sellerInfoList.id)
                .subscribe(new HttpCallback<BaseResponse<SellerCommentInfoList>>(mContext, 1, isShowLoading, "is_delayed") {
                    @Override
                    public void onSuccess(BaseResponse<SellerCommentInfoList> response) {
                        // The field is overwritten with just this page; the adapter holds the
                        // accumulated items.
                        comments = response.data.orderCommentList;
                        showComments(pageNum, comments);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        if (!isShowLoading) {
                            pageNum--;
                            commentAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Chooses between the comment block and the empty block only by whether scoreAvg is non-null.
     */
    private void updateVisibility() {
        if (scoreAvg != null) {
            commentLayout.setVisibility(View.VISIBLE);
            emptyCommentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.GONE);
            emptyCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        nestedScrollView.setNestedScrollingEnabled(false);

        scoreText = getViewById(R.id.score_text);
        commentLayout = getViewById(R.id.ll_comment);
        emptyCommentLayout = getViewById(R.id.ll_empty_comment);
        ratingBar = getViewById(R.id.evaluate_ratingBar);
        commentCountText = getViewById(R.id.comment_count_text);

        deliscoreText = getViewById(R.id.deliscore_text);
        commentList = getViewById(R.id.rv_seller_comment);
        bgCommentLine = getViewById(R.id.bg_comment_line);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutManager);

        // Every request uses this seller's id, so the host activity must put a
        // SellerInfo.SellerInfoList under "list".
        sellerInfoList = (SellerInfo.SellerInfoList) getActivity().getIntent().getSerializableExtra("list");

        // The adapter starts on the empty initial list; later data arrives through setNewData and
        // addData.
        commentAdapter = new SellerCommentAdapter(comments);
        commentList.setAdapter(commentAdapter);
        commentList.setNestedScrollingEnabled(false);
        commentList.setFocusableInTouchMode(false);

        // 空的评论
        emptyView = getLayoutInflater().inflate(R.layout.view_comment_empty, (ViewGroup) commentList.getParent(), false);
        // The empty view is inflated against the list's parent for layout params without being
        // attached, and is given to the adapter only when page one comes back empty.
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyText.setText(getString(R.string.store_detail_no_evaluation_information));
        emptyText.setBackground(null);
        emptyText.setTextColor(getResources().getColor(R.color.dull_black));

        // The page number is advanced before the request; a failed load-more steps it back in
        // loadComments.
        commentAdapter.setOnLoadMoreListener(() -> {
            pageNum++;
            loadComments(false);
        }, commentList);
    }

    @Override
    protected void lazyFetchData() {
        // Data loading starts only here, and always with the score request.
        super.lazyFetchData();
        loadScore();
    }
}
