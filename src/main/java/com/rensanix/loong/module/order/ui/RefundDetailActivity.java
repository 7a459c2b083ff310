/*
 * Shows a refund's progress and details for the order id in the "orderId" extra. initView builds
 * an adapter over statusList with a header view, and initData then starts the load. When the
 * response arrives, orderMap is stored first, then statusList is filled as four progress nodes and
 * handed to the adapter, and finally the header text is filled. buildStatusList reads orderMap, so
 * the store must stay ahead of it. inviteType, read from the intent, picks both the adapter mode
 * and which set of reason texts is used.
 */
package com.rensanix.loong.module.order.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.order.adapter.RefundDetailAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.DetailsOfRefundInfo;
import com.rensanix.loong.module.order.bean.DetailsOfRefundInfo.ListStatusBean;
import com.rensanix.loong.module.order.bean.DetailsOfRefundInfo.OrderMapBean;
import com.rensanix.loong.utils.DoubleUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundDetailActivity extends BaseToolbarActivity {
    private View headerView;
    private TextView causeText;//退款原因
    private TextView descText;//描述
    private RecyclerView recyclerView;
    private TextView remarkText;//描述这个点换行显示
    private TextView moneyText;//退款金额
    private TextView moneyTypeText;//退款详情,状态显示
    /**
     * The adapter gets this same list in its constructor, and buildStatusList appends the four
     * nodes to it.
     */
    private List<ListStatusBean> statusList;
    private TextView orderNumberText;//交易编号
    private TextView totalMoneyText;//退款金额
    /**
     * Stored in onSuccess before buildStatusList, which reads its refund way.
     */
    private OrderMapBean orderMap;
    /**
     * From the "is_invite" extra, defaulting to 0; a value of 1 picks the invite set of reason
     * texts.
     */
    private int inviteType;
    /**
     * Filled in showDetail; a numeric remark from the server is a 1-based index into it.
     */
    private String [] reasons;

    public String getResText(int  id){
        return getResources().getString(id);
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_refund_detail;
    }

    @Override
    public void initData() {

        loadDetail(getIntent().getStringExtra("orderId"));
    }

    private RefundDetailAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getResText(R.string.details_of_the_refund));
        setTitleBackImageWhite();
        setTitleBarWhiteColor();
        setBackColor("#FF3633");
        HideLine();
        statusList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyleview_refund_detail);
        inviteType = getIntent().getIntExtra("is_invite",0);
        adapter = new RefundDetailAdapter(R.layout.adapter_refund_detail, statusList,inviteType);
        // Inflated against the list's parent for layout params but not attached, since
        // addHeaderView attaches it.
        headerView = getLayoutInflater().inflate(R.layout.head_refund_detail, (ViewGroup) recyclerView.getParent(), false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        bindViews();
    }

    /**
     * 生成四个退款进度节点,最后只高亮当前进度
     */
    private void buildStatusList(List<DetailsOfRefundInfo.ListStatusBean> statuses) {
        // Always builds four nodes, whatever the number of statuses; the caller only passes a
        // non-empty list, because node 1 always reads statuses.get(0).
        for (int w = 0; w < 4; w++) {
            DetailsOfRefundInfo.ListStatusBean statusBean = new DetailsOfRefundInfo.ListStatusBean();
            if (w == 0) {
                statusBean.setRerundStatus(w + 1);
                statusBean.setRemark(getResText(R.string.merchant_cancel_the_order_and_refund));
                statusBean.setCreateTime(statuses.get(w).getCreateTime());
                statusBean.setFlag(true);
                statusList.add(statusBean);
            }
            if (w == 1) {
                statusBean.setRerundStatus(w + 1);
                statusBean.setRemark(getResText(R.string.please_be_patient_when_dealing_with_business));
                // With three statuses, node 2 takes the time of statuses[1]; with one or two
                // statuses it takes the time of statuses[0].
                statusBean.setCreateTime(statuses.size() > 2 ? statuses.get(1).getCreateTime() : statuses.get(0).getCreateTime());
                statusBean.setFlag(true);
                statusList.add(statusBean);
                // The node is already in the list, so changing its remark after add still shows
                // up.
                if (statuses.size() > 2) {
                    statusBean.setRemark(getResText(R.string.merchant_has_agreed_to_a_refund));
                }

            }
            if (w == 2) {
                statusBean.setRerundStatus(w + 1);
                statusBean.setRemark(getResText(R.string.please_be_patient_in_the_platform_audit));
                // A time of 0 is used when there is only one status.
                statusBean.setCreateTime(statuses.size() > 1 ? statuses.get(1).getCreateTime() : 0);
                if(orderMap.getRerundWay() == 4){
                    statusBean.setFlag(true);
                }else{
                    statusBean.setFlag(statuses.size() > 2);
                }

                if (statuses.size() > 2) {
                    statusBean.setRemark(getResText(R.string.platform_has_agreed_to_refund));
                }
                statusList.add(statusBean);
            }
            if (w == 3) {
                statusBean.setRerundStatus(w + 1);
                statusBean.setRemark("");
                // Node 4 gets the success text and the time of statuses[2] only once there are
                // more than two statuses; otherwise its remark is empty and its time is 0.
                if (statuses.size() > 2) {
                    statusBean.setRemark(getResources().getString(R.string.refund_successfully_account));
                    statusBean.setCreateTime(statuses.get(2).getCreateTime());
                }else {
                    statusBean.setCreateTime(0);
                }
                if(orderMap.getRerundWay() == 4){
                    statusBean.setFlag(true);
                }else{
                    statusBean.setFlag(statuses.size() > 2);
                }
                statusList.add(statusBean);
            }
        }
        // Every flag set in the loop is cleared here, so the highlight depends only on how many
        // statuses came back.
        for (int i = 0; i < statusList.size(); i++) {
            statusList.get(i).setFlag(false);
        }
        // The highlighted index equals the status count: one status highlights node 2, and three
        // highlight node 4.
        statusList.get(statuses.size()).setFlag(true);
    }

    /**
     * 判断是否数字
     */
    public static boolean isNumeric(String str) {
        // Returns true for an empty string, because the loop never runs; showDetail checks for
        // emptiness first. For example, "3" gives true, while "3a" gives false at the second
        // character. Each character checked is printed to standard output.
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private void loadDetail(String id) {
        // bindUntilEvent(DESTROY) drops the response if the activity is destroyed first.
        OrderApiClient.getInstance().getRefundDetails(id)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<DetailsOfRefundInfo>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<DetailsOfRefundInfo> payload) {
                        DetailsOfRefundInfo data = payload.data;
                        List<ListStatusBean> statuses = data.getListStatus();
                        orderMap = data.getOrderMap();
                        // A null or empty status list skips the progress nodes, but the header
                        // details are still shown.
                        if (statuses != null && statuses.size() > 0) {
                            buildStatusList(statuses);
                            adapter.setNewData(statusList);
                        }
                        showDetail(orderMap, statuses);

                    }

                });
    }

    public void bindViews() {
        causeText = findViewById(R.id.refund_cause);
        descText = findViewById(R.id.tv_refund_desc);
        remarkText = findViewById(R.id.tv_refund_dese_remark);
        moneyText = findViewById(R.id.refund_money_text);
        moneyTypeText = findViewById(R.id.refund_money_type);
        orderNumberText = findViewById(R.id.tv_refund_foot_order_number);
        totalMoneyText = findViewById(R.id.tv_refund_foot_totl_money);
    }

    public void showDetail(OrderMapBean orderMap, List<ListStatusBean> statuses) {
        // Both arrays hold six texts and differ only in the fourth and fifth entries.
        reasons = inviteType == 1 ? new String[]{getResources().getString(R.string.refund_greens_wrong),
                getResources().getString(R.string.refund_change_of_the_plan),
                getResources().getString(R.string.refund_no_discount),
                getResources().getString(R.string.wrong_recipient_info), getResources().getString(R.string.refund_footed), getResources().getString(R.string.refund_else)} : new String[]{getResources().getString(R.string.refund_greens_wrong),
                getResources().getString(R.string.refund_change_of_the_plan),
                getResources().getString(R.string.refund_no_discount),
                getResources().getString(R.string.refund_address_error), getResources().getString(R.string.refund_slow_footed), getResources().getString(R.string.refund_else)};

        // A numeric remark is shown as a reason text, so "2" shows reasons[1]; any other remark is
        // shown as it is.
        if (!TextUtils.isEmpty(orderMap.getRemark()) && isNumeric(orderMap.getRemark())) {
            Integer index = Integer.parseInt(orderMap.getRemark());
            causeText.setText(reasons[index - 1]);
        } else {
            causeText.setText(orderMap.getRemark());
        }

        // An empty second remark hides both its label and its text.
        if (TextUtils.isEmpty(orderMap.getRemarkEn())) {
            remarkText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(orderMap.getRemarkEn());
            descText.setVisibility(View.VISIBLE);
            remarkText.setVisibility(View.VISIBLE);
        }

        String identifyString = getResources().getString(R.string.unit);
        // The unit text comes before the formatted actual price.
        moneyText.setText(identifyString + DoubleUtil.formatNumber(orderMap.getActualPrice()));
        moneyTypeText.setText(orderMap.getNewOrderStatus());
        // The last status is the current one. A null or empty list counts as step 1.
        int index = statuses == null || statuses.isEmpty() ? 1 : statuses.get(statuses.size() - 1).getRerundStatus();
        // 进度文字只被读取,没有显示
        if (index == 1 || index == 2) {
            getResText(R.string.merchant_processing);
        } else {
            getResText(index == 3 ? R.string.platform_audit : R.string.refund_to_complete);
        }

        orderNumberText.setText(orderMap.getOrderId());
        String moneyString = getResText(R.string.unit) + DoubleUtil.formatNumber(orderMap.getActualPrice());
        // The footer total repeats the same actual price with the unit prefix.
        totalMoneyText.setText(moneyString);
    }
}
