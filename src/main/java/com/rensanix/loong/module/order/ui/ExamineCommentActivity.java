/*
 * Lists the user's own comments in pages of 10, with pull-to-refresh, load-more, delete with
 * confirmation, and an empty view that leads to writing a review. currentPage, totalPages and
 * refreshing are state shared by the callbacks: refreshComments resets to page 1 with refreshing
 * true, load-more sets refreshing false and advances the page, and loadComments' callbacks read
 * refreshing to choose between replacing and appending and how to report a failure. Deleting a
 * comment reloads from page 1 rather than removing one row.
 */
package com.rensanix.loong.module.order.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.Constants;
import com.rensanix.loong.R;
import com.rensanix.loong.adapter.order.NineGridAdapter;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.MyComment;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.RecyclerViewEmptySupport;
import com.rensanix.loong.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class ExamineCommentActivity extends BaseToolbarActivity {



    private RecyclerViewEmptySupport recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private NineGridAdapter adapter;
    private TextView evaluateView;
    /**
     * 1-based page requested next; totalPages is updated from each successful response.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    View emptyView;
    List<MyComment.UserCommentListBean> comments = new ArrayList<>();
    /**
     * True means the next response replaces the list and ends pull-refresh; false means it is
     * appended. Starts true so the first load replaces.
     */
    boolean refreshing = true;
    CustomDialog confirmDialog;

    private void showDeleteConfirm(final String commentId, final int position) {
        confirmDialog = new CustomDialog(this);
        confirmDialog.show();
        confirmDialog.setHint(getString(R.string.tips));
        confirmDialog.setContent(getString(R.string.are_you_sure_delete_comment));
        confirmDialog.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setRightButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes first, then dismisses; the list reloads only when the delete succeeds.
                deleteComment(commentId, position);
                confirmDialog.dismiss();
            }
        });
    }

    private void loadComments(final boolean isDelay) {
        // Page size "10" matches the size < 10 end-of-list test in fillComments.
        MineApiClient.getInstance().getUserComments("" + currentPage, "10")
                .subscribe(new HttpCallback<BaseResponse<MyComment>>(this, 1, isDelay, "is_delayed") {

                    @Override
                    public void onSuccess(BaseResponse<MyComment> response) {

                        totalPages = response.data.getTotalPage();
                        fillComments(refreshing, response.data.getUserCommentList());
                        finishRefreshIfNeeded();
                    }

                    @Override
                    public void onFail(int errorType, String errorMessage) {
                        super.onFail(errorType, errorMessage);

                        // A failed load-more rolls the page back, e.g. page 3 failing leaves
                        // currentPage at 2, so the next load-more asks for page 3 again.
                        if (!refreshing) {
                            currentPage--;
                            adapter.loadMoreFail();
                            return;
                        }

                        // errorType 0 shows the no-network image and message; any other type shows
                        // the server-error one.
                        if (errorType == 0) {

                         setErrorIsShow(R.mipmap.icon_no_network,getResources().getString(R.string.order_not_newwork));
                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error,getResources().getString(R.string.status_error));
                        }

                        // Ends the pull-refresh indicator on a failed refresh too, so it does not
                        // keep spinning.
                        finishRefreshIfNeeded();
                    }

                });


    }

    private void fillComments(boolean clear, List<MyComment.UserCommentListBean> comments) {
        // A null list counts as 0 items.
        int size = comments == null ? 0 : comments.size();

        adapter.removeAllFooterView();

        if (clear) {
            adapter.setNewData(comments);
            // The empty view is set only when a refresh returns no comments; an empty appended
            // page changes nothing.
            if (size == 0) {
                adapter.setEmptyView(emptyView);
            }
        } else if (size > 0) {
            adapter.addData(comments);
        }

        // Fewer than 10 items marks the last page, e.g. 7 items ends load-more; a full page of 10
        // lets the next scroll request more.
        if (size < 10) {
            adapter.loadMoreEnd(clear);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void initLoadMore() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                refreshing = false;

                // Example: with totalPages 3 and currentPage 3, no request is sent and load-more
                // ends.
                if (currentPage < totalPages) {
                    currentPage++;
                    loadComments(false);
                } else {
                    adapter.loadMoreEnd(false);
                }
            }
        }, recyclerView);
    }

    private void deleteComment(String commentId, final int position) {
        MineApiClient.getInstance().deleteComment(commentId)
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(ExamineCommentActivity.this, response.message);
                        // Reloads from page 1 so rows and paging stay consistent after the
                        // removal.
                        refreshComments();
                    }

                });
    }

    private void refreshComments() {
        currentPage = 1;
        // Load-more is switched off while page 1 reloads.
        adapter.setEnableLoadMore(false);
        refreshing = true;
        loadComments(false);
    }

    /**
     * Only the refresh path ends the pull-refresh indicator; load-more results leave it alone.
     */
    public void finishRefreshIfNeeded() {
        if (refreshing) {
            finishRefresh();
        }
    }




    @Override
    protected int getLayout() {
        return R.layout.activity_examine_comment;
    }


    @Override
    public void initData() {
        // The first load passes isDelay true, as the error-retry path does.
        loadComments(true);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(getString(R.string.my_rating));
        recyclerView = findViewById(R.id.examine_comment_rv);
        setRefreshEnable(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NineGridAdapter(comments, new NineGridAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(String commentId, int position) {
                showDeleteConfirm(commentId, position);
            }
        });
        recyclerView.setAdapter(adapter);

        // Inflated without a parent and shown only when fillComments sets it on an empty refresh.
        emptyView = LayoutInflater.from(this).inflate(R.layout.comment_empty, null);
        evaluateView = emptyView.findViewById(R.id.comment_tv_evaluate);
        evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the evaluate event for another screen to handle, then closes this one.
                RxBus.getInstance().post(new UserInfoEvent(Constants.GO_TO_EVALUATE));
                ExamineCommentActivity.this.finish();
            }
        });

        initLoadMore();

    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);

        // The error view is hidden only when the network is available, but a reload is attempted
        // either way.
        if (NetworkUtils.isNetworkAvailable(App.getContext())) {
            setHideError();
        }

        // Retries with currentPage and refreshing as they currently stand.
        loadComments(true);
    }

    @Override
    protected void onRefreshData() {
        super.onRefreshData();

        refreshComments();
    }
}
