/*
 * Shows the refund approval flow for one order as a fixed four-step list. It fetches refund
 * details for the intent's order id, rebuilds the steps from the server's status entries and order
 * map, and shows the order map's remark as the pay type. initView creates statusList and hands
 * that same list to the adapter, so buildRefundSteps appends to the list the adapter shows, and
 * setNewData then refreshes it.
 */
package com.rensanix.loong.module.order.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.order.adapter.OrderReviewAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.DetailsOfRefundInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderReviewTheDetailsActivity extends BaseToolbarActivity {

    private RecyclerView recyclerView;
    private OrderReviewAdapter adapter;
    private List<DetailsOfRefundInfo.ListStatusBean> statusList;
    private DetailsOfRefundInfo.OrderMapBean orderMap;
    private TextView payTypeView;

    @Override
    protected int getLayout() {
        return R.layout.activity_order_review_the_details;
    }

    @Override
    public void initData() {
        super.initData();
        String orderId = getIntent().getStringExtra("orderId");
        OrderApiClient.getInstance()
                .getRefundDetails(orderId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<DetailsOfRefundInfo>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<DetailsOfRefundInfo> response) {
                        DetailsOfRefundInfo data = response.data;
                        List<DetailsOfRefundInfo.ListStatusBean> list = data.getListStatus();
                        orderMap = data.getOrderMap();
                        // Steps are built only when there is at least one status entry, which
                        // buildRefundSteps needs. The remark below is set either way.
                        if (list != null && list.size() > 0) {
                            buildRefundSteps(list);
                            adapter.setNewData(statusList);
                        }
                        // The order map is read again here and must be non-null.
                        payTypeView.setText(data.getOrderMap().getRemark());
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBackColor("#FF3633");
        setTitleBackImageWhite();
        setTitleBarWhiteColor();
        setTitle(getResources().getString(R.string.approval_flow));
        HideLine();

        recyclerView = findViewById(R.id.rv_order_review);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated without a parent and added as the adapter's header.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_order_review, null);

        // The adapter holds this same list instance, so later appends are what it displays.
        statusList = new ArrayList<>();
        adapter = new OrderReviewAdapter(statusList);
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);

        payTypeView = findViewById(R.id.tv_order_detail_pay_type);
    }


    /**
     * 封装进度集合
     */
    private void buildRefundSteps(List<DetailsOfRefundInfo.ListStatusBean> list) {
        // Builds steps with statuses 1 to 4. More than two server entries switch steps 2 to 4 to
        // their "agreed" and "success" texts. For example, 3 entries give step 2 "merchant has
        // agreed to a refund" and step 4 the success text.
        for (int i = 0; i < 4; i++) {
            DetailsOfRefundInfo.ListStatusBean statusBean = new DetailsOfRefundInfo.ListStatusBean();
            // 取消订单并退款
            if (i == 0) {
                statusBean.setRerundStatus(i + 1);
                statusBean.setRemark(getStringRes(R.string.merchant_cancel_the_order_and_refund));
                statusBean.setFlag(true);
                statusList.add(statusBean);
            }
            // 商家处理
            if (i == 1) {
                statusBean.setRerundStatus(i + 1);
                statusBean.setRemark(getStringRes(R.string.please_be_patient_when_dealing_with_business));
                statusBean.setFlag(true);
                statusList.add(statusBean);
                if (list.size() > 2) {
                    statusBean.setRemark(getStringRes(R.string.merchant_has_agreed_to_a_refund));
                }
            }
            // 平台审核
            if (i == 2) {
                statusBean.setRerundStatus(i + 1);
                statusBean.setRemark(getStringRes(R.string.please_be_patient_in_the_platform_audit));

                // A refund way of 4 marks this step as reached even with two or fewer entries.
                if (orderMap.getRerundWay() == 4) {
                    statusBean.setFlag(true);
                } else {
                    statusBean.setFlag(list.size() > 2);
                }

                if (list.size() > 2) {
                    statusBean.setRemark(getStringRes(R.string.platform_has_agreed_to_refund));
                }
                statusList.add(statusBean);
            }
            // 退款成功
            if (i == 3) {
                statusBean.setRerundStatus(i + 1);
                // The last step has no text until more than two entries exist.
                statusBean.setRemark("");
                if (list.size() > 2) {
                    statusBean.setRemark(getResources().getString(R.string.refund_successfully_account));
                }

                if (orderMap.getRerundWay() == 4 || list.size() > 2) {
                    statusBean.setFlag(true);
                } else {
                    statusBean.setFlag(false);
                }

                statusList.add(statusBean);
            }

        }
        // Only one step ends up flagged: the one at index list.size(), which is the first step
        // without a server entry, or the last step once every step has an entry. Example: two
        // entries give steps 0 and 1 their timestamps and flag step 2. The caller guarantees at
        // least one entry.
        for (int i = 0; i < statusList.size(); i++) {
            statusList.get(i).setFlag(false);
        }

        statusList.get(Math.min(list.size(), statusList.size() - 1)).setFlag(true);
        // Timestamps are copied one-to-one from the server entries, so list must not hold more
        // than four entries.
        for (int i = 0; i < list.size(); i++) {
            statusList.get(i).setCreateTime(list.get(i).getCreateTime());
        }
    }

    /**
     * Shortcut for reading a string resource, used when filling the steps.
     */
    public String getStringRes(int id) {
        return getResources().getString(id);
    }

}
