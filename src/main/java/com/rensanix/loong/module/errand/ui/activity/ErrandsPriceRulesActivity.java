/*
 * Shows the errand pricing rules carried in the "ErrandInfo" intent extra. initData parses the
 * time-based costs from a JSON string into list rows. It then adds a header with distance pricing
 * and a footer with weight and collection pricing. Only after that does it call bindRules, which
 * reads views from both. Refresh is turned off, and onRefreshData does nothing.
 */
package com.rensanix.loong.module.errand.ui.activity;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.errand.adapter.ErrandPriceRulesAdapter;
import com.rensanix.loong.module.errand.model.bean.ErrandInfo;
import com.rensanix.loong.module.errand.model.bean.TimeCostBean;
import com.rensanix.loong.utils.TextFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrandsPriceRulesActivity extends BaseToolbarActivity {

    private RecyclerView recyclerView;
    private ErrandPriceRulesAdapter adapter;
    private View footerView;
    private View headerView;
    /**
     * bindRules reads every price from this object.
     */
    private ErrandInfo errandInfo;

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void bindRules() {

        TextView mErrandBaseKm = headerView.findViewById(R.id.id_errand_base_km);
        TextView mErrandBaseP = headerView.findViewById(R.id.id_errand_base_p);
        TextView mErrandValuationKm = headerView.findViewById(R.id.id_errand_valuation_km);
        TextView mErrandPrice = headerView.findViewById(R.id.id_errand_price);
        TextView mSpecialTime = headerView.findViewById(R.id.id_special_time);
        TextView mErrandWeightKg = footerView.findViewById(R.id.id_errand_weight_kg);
        TextView mErrandWeightKgP = footerView.findViewById(R.id.id_errand_weight_kg_p);
        TextView mErrandCollectionDes = footerView.findViewById(R.id.id_errand_collection_des);
        TextView mErrandCollectionP = footerView.findViewById(R.id.id_errand_collection_p);

        // The adapter counts the header and footer. A count of 2 means no time slots were parsed,
        // so the special-time label is hidden; one slot gives 3 and shows it.
        mSpecialTime.setVisibility(adapter.getItemCount() == 2 ? View.GONE : View.VISIBLE);

        mErrandBaseKm.setText(String.format(getResources().getString(R.string.errand_within), TextFormatUtil.formatAmount(errandInfo.getBaseRadius())));
        mErrandBaseP.setText(TextFormatUtil.formatAmount(errandInfo.getBaseCost()) + getString(R.string.price_unit));

        // The format string receives the base radius and the literal 1 as its arguments; the
        // weight line below uses the same pattern.
        mErrandValuationKm.setText(String.format(getResources().getString(R.string.errand_valuation_distance_km), TextFormatUtil.formatAmount(errandInfo.getBaseRadius()),1));
        mErrandPrice.setText(TextFormatUtil.formatAmount(errandInfo.getCost()) + getString(R.string.price_unit));

        mErrandWeightKg.setText(String.format(getResources().getString(R.string.errand_valuation_weight_kg), TextFormatUtil.formatDecimal(errandInfo.getWeightInfo().getBaseWeight()),1));
        mErrandWeightKgP.setText(TextFormatUtil.formatDecimal(errandInfo.getWeightInfo().getKgMoney()) + getString(R.string.price_unit));

        // The collection charge uses formatRoundDown, while the weight values use formatDecimal
        // and the distance values use formatAmount.
        mErrandCollectionP.setText(TextFormatUtil.formatRoundDown(errandInfo.getCollectionInfo().getAddMoney()) + getString(R.string.price_unit));


    }

    @Override
    protected int getLayout() {
        return R.layout.activity_errands_price_rules;
    }

    @Override
    public void initData() {
        setTitle(getString(R.string.errand_valuation_rules));
        setRefreshEnable(false);
        errandInfo = (ErrandInfo) getIntent().getSerializableExtra("ErrandInfo");

        recyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ErrandPriceRulesAdapter();
        recyclerView.setAdapter(adapter);

        try {
            List<TimeCostBean> timeCostBeans = new ArrayList<>();
            // getTimeCost is a JSON array string. Each object needs "cost", "stime" and "etime"
            // keys, and objects with an empty cost are left out.
            JSONArray jsonArray = new JSONArray(errandInfo.getTimeCost());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (!TextUtils.isEmpty(jsonObject.getString("cost"))) {
                    TimeCostBean timeCostBean = new TimeCostBean();
                    timeCostBean.setCost(jsonObject.getString("cost"));
                    timeCostBean.setStime(jsonObject.getString("stime"));
                    timeCostBean.setEtime(jsonObject.getString("etime"));
                    timeCostBeans.add(timeCostBean);
                }
            }
            // This is inside the try, so any JSONException, including a missing key, adds no rows
            // at all; the error is only printed.
            adapter.addData(timeCostBeans);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The header and footer are added after the rows, and they must exist before bindRules
        // looks up their views and counts items.
        headerView = getLayoutInflater().inflate(R.layout.layout_errands_price_rules_header, (ViewGroup) recyclerView.getParent(), false);
        footerView = getLayoutInflater().inflate(R.layout.layout_errands_price_rules_footer, (ViewGroup) recyclerView.getParent(), false);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);

        bindRules();
    }

    @Override
    protected void onRefreshData() {

    }
}
