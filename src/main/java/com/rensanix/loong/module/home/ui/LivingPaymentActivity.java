/*
 * Shows a fixed menu of four bill-payment entries (phone top-up, electricity, internet and water)
 * and opens the matching payment screen when one is tapped. initView sets the title and the list
 * layout. initData builds the four entries from string and image resources and attaches the
 * adapter, so it relies on initView having assigned recyclerView first.
 */
package com.rensanix.loong.module.home.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.home.adapter.LivingPaymentAdapter;
import com.rensanix.loong.module.home.model.bean.LivingPaymentInfo;
import com.rensanix.loong.module.livingPayment.ui.ElectricityFeeActivity;
import com.rensanix.loong.module.livingPayment.ui.NetFeeActivity;
import com.rensanix.loong.module.livingPayment.ui.PhoneFeeActivity;
import com.rensanix.loong.module.livingPayment.ui.WaterFeeActivity;
import com.rensanix.loong.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class LivingPaymentActivity extends BaseToolbarActivity {

    /**
     * These codes, 0 to 3, go into each LivingPaymentInfo and match the list positions, but the
     * click handler switches on position, not on these values.
     */
    private int telephoneFeeType=0;//电话费充值
    private int electricityFeeType=1;//电费
    private int netFeeType=2;//网络缴费
    private int waterFeeType=3;//水费

    private RecyclerView recyclerView;



    @Override
    protected int getLayout() {
        return R.layout.activity_living_payment;
    }

    @Override
    public void initData() {
        super.initData();
        List<LivingPaymentInfo> dataList=new ArrayList<>();

        // The arguments are, in order, the type code, title, description, a background image, an
        // icon and the action label; phone and electricity use the recharge label, net and water
        // the pay-the-fee label.
        LivingPaymentInfo telephoneFee=new LivingPaymentInfo(telephoneFeeType, getString(R.string.living_payment_telephone_fare),
                getString(R.string.living_payment_telephone_fare_desc),R.mipmap.icon_living_telephone_fee_bg,
                R.mipmap.icon_living_telephone_fee,getString(R.string.living_payment_recharge));
        dataList.add(telephoneFee);

        LivingPaymentInfo electricityFee=new LivingPaymentInfo(electricityFeeType, getString(R.string.living_payment_electricity),
                getString(R.string.living_payment_electricity_desc),R.mipmap.icon_living_electricity_bg,
                R.mipmap.icon_living_electricity,getString(R.string.living_payment_recharge));
        dataList.add(electricityFee);

        LivingPaymentInfo netFee=new LivingPaymentInfo(netFeeType, getString(R.string.living_payment_net_fee),
                getString(R.string.living_payment_net_desc),R.mipmap.icon_living_net_fee_bg,
                R.mipmap.icon_living_net_fee,getString(R.string.living_payment_pay_the_fee));
        dataList.add(netFee);

        LivingPaymentInfo waterFee=new LivingPaymentInfo(waterFeeType, getString(R.string.living_payment_water_fee),
                getString(R.string.living_payment_water_fee_desc),R.mipmap.icon_living_water_bg,
                R.mipmap.icon_living_water,getString(R.string.living_payment_pay_the_fee));
        dataList.add(waterFee);

        // The adapter is built from dataList, so its positions follow the order of the add calls
        // above.
        LivingPaymentAdapter adapter=new LivingPaymentAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions map by insertion order: 0 phone, 1 electricity, 2 net, 3 water.
                // Reordering the add calls means changing these cases too, and any other position
                // does nothing.
                switch (position) {
                    case 0:
                        IntentUtil.startActivity(LivingPaymentActivity.this, PhoneFeeActivity.class);
                        break;
                    case 1:
                        IntentUtil.startActivity(LivingPaymentActivity.this, ElectricityFeeActivity.class);
                        break;
                    case 2:
                        IntentUtil.startActivity(LivingPaymentActivity.this, NetFeeActivity.class);
                        break;
                    case 3:
                        IntentUtil.startActivity(LivingPaymentActivity.this, WaterFeeActivity.class);
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.living_payment_title));

        recyclerView = findViewById(R.id.rv_living_payment);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
