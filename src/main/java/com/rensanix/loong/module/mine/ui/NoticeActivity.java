package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.ui.activity.ErrandOrderDetailActivity;
import com.rensanix.loong.module.mine.adapter.NoticeNewActivityAdapter;
import com.rensanix.loong.module.mine.adapter.NotifyAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.MsgInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.order.ui.OrderDetailActivity3;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseToolbarActivity {

    private RecyclerView recyclerView;
    private int pageIndex = 1;
    private final int pageSize = 20;
    private boolean isRefresh = true;
    private View emptyView;
    private BaseQuickAdapter adapter;
    private String type = "1";
    private CustomDialog dialog;
    private List<MsgInfo> messages = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.activity_notice;
    }

    @Override
    public void initData() {
        loadData(true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showForwardView(getString(R.string.clear_all), true);
        showForwardViewIconLeft(R.drawable.icon_trash_white, true);
        setRefreshEnable(true);
        recyclerView = findViewById(R.id.rv_notice);
        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        emptyView = View.inflate(this, R.layout.empty_no_msg_layout, null);
        String pageType = getIntent().getStringExtra("data");
        if (pageType != null && pageType.equals("1001")) {
            type = "2";
            setTitle(getResources().getString(R.string.notify_activity_notify));
            adapter = new NoticeNewActivityAdapter(R.layout.adapter_notice_new_activity_layout, messages);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            showRightView(false);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MsgInfo item = (MsgInfo) adapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "4");
                    bundle.putString("title", item.getTitle());
                    bundle.putString("content", item.getText());
                    IntentUtil.startActivityWithBundle(NoticeActivity.this, ProtocolActivity.class, bundle);
                }
            });
            emptyView.findViewById(R.id.msg_choose_tv).setVisibility(View.GONE);
        } else {
            type = "1";
            setTitle(getResources().getString(R.string.notify_system_notify));
            adapter = new NotifyAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            showRightView(false);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MsgInfo item = (MsgInfo) adapter.getItem(position);
                    if (item.getIsRead() == 0 && item.getUserId() != 0) {//未读 通知发给个人

                         markRead(position, item.getTaskId());

                    }
                    switch (item.getNotifyType()) {
                        case 3:
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", item);
                            IntentUtil.startActivityWithBundle(NoticeActivity.this, NoticeDetailActivity.class, bundle);
                            break;
                        case 1:// 订单
                            if (TextUtils.isEmpty(item.getParams())) return;
                            try {
                                JSONObject jsonObject = new JSONObject(item.getParams());
                                String type = jsonObject.optString("orderType");
                                if (TextUtils.equals("2", type)) {
                                    Bundle b = new Bundle();
                                    b.putString("id", jsonObject.optString("id"));
                                    IntentUtil.startActivityWithBundle(NoticeActivity.this, ErrandOrderDetailActivity.class, b);
                                } else {
                                    IntentUtil.startActivityWithData(NoticeActivity.this, OrderDetailActivity3.class, jsonObject.optString("id"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4: // 邀请消息
                            IntentUtil.startActivity(NoticeActivity.this, InvitationActivity.class);
                            break;
                        case 11:
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("couponType", 1);
                            IntentUtil.startActivityWithBundle(NoticeActivity.this, CashCouponListActivity.class, bundle1);
                            break;
                        case 12: // 优惠券
                            IntentUtil.startActivity(NoticeActivity.this, CashCouponListActivity.class);
                            break;
                        case 13: //余额
                            MsgInfo msgInfo1 = (MsgInfo) adapter.getItem(position);
                            if (msgInfo1 != null && !TextUtils.isEmpty(msgInfo1.getParams())) {
                                try {
                                    Bundle b = new Bundle();
                                    JSONObject jsonObject = new JSONObject(item.getParams());
                                    b.putString("id", jsonObject.optString("balanceId"));
                                    IntentUtil.startActivityWithBundle(NoticeActivity.this, BalanceDetailActivity.class, b);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
            });
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    pageIndex++;
                    isRefresh = false;
                    loadData(false);
                }
            }, recyclerView);
            emptyView.findViewById(R.id.msg_choose_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    startActivity(new Intent(NoticeActivity.this, MainActivity.class).putExtra("index", 0));
                }
            });
        }


    }


    @Override
    protected void onRefreshData() {
        super.onRefreshData();
        pageIndex = 1;
        isRefresh = true;
        loadData(false);
    }

    private void markRead(final int position, String id) {
        MineApiClient.getInstance().readMessage(id).subscribe(
                new HttpCallback<BaseResponse<String>>(this, false, false) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ((MsgInfo) adapter.getData().get(position)).setIsRead(1);
                        adapter.notifyDataSetChanged();
                        int i = PreferenceUtils.getIntPreference("badge") - 1;
                        ShortcutBadger.applyCount(NoticeActivity.this, i);
                        PreferenceUtils.savePreference(NoticeActivity.this, "badge", i);
                        RxBus.getInstance().post(new UserInfoEvent(43));
                    }
                });
    }

    private void loadData(boolean isShowLoading) {
        if (isShowLoading)
            adapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
        MineApiClient.getInstance().getMessages(pageIndex + "", pageSize + "", type)
                .compose(this.<BaseArrayResponse<MsgInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<MsgInfo>>(this, "is_delayed") {

                    @Override
                    public void onSuccess(BaseArrayResponse<MsgInfo> response) {
                        if (response.data != null && response.data.size() > 0)
                            showMessages(isRefresh, response.data);
                        else {
                            if (adapter != null && (isRefresh || adapter.getData().size() == 0)) {
                                adapter.setNewData(new ArrayList<MsgInfo>());
                                showEmptyView();
                            } else {
                                adapter.loadMoreEnd();
                            }

                        }
                        mSmartRefresh.finishRefresh();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        if (!isRefresh) {
                            pageIndex--;
                            adapter.loadMoreFail();
                        }
                        mSmartRefresh.finishRefresh();
                        if (code == 0) {
                            setErrorIsShow(R.mipmap.icon_no_network,
                                    getResources().getString(R.string.order_not_newwork));
                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error,
                                    getResources().getString(R.string.status_error));
                        }
                    }
                });
    }


    private void showMessages(boolean isRefresh, List<MsgInfo> messages) {
        int messageCount = messages == null ? 0 : messages.size();
        if (isRefresh) {
            adapter.setNewData(messages);
            finishRefresh();
        } else if (messageCount > 0)
            adapter.addData(messages);

        if (messageCount < pageSize)
            adapter.loadMoreEnd();
        else adapter.loadMoreComplete();
    }

    private void showDeleteDialog() {
        dialog = new CustomDialog(this);
        dialog.show();
        dialog.setHint(getResources().getString(R.string.notice_delete_tip));
        dialog.setContent(getResources().getString(R.string.sure_delete_history_msg));
        dialog.setLeftButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAll();
                dialog.dismiss();
            }
        });
    }

    private void deleteAll() {
        MineApiClient.getInstance().deleteMessage("").compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this,  true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        showEmptyView();
                        ToastUtil.show(NoticeActivity.this, response.message);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        showEmptyView();
                    }
                });

    }

    public void showEmptyView() {
        adapter.setEmptyView(emptyView);
    }

}
