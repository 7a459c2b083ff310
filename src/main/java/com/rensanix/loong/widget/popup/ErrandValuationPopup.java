/*
 * Shows a bottom sheet that itemizes how an errand price is made up, one row per fee. The caller
 * builds the rows with addValuationItems from an address pricing record plus the weight,
 * collection and tip amounts. buildValuationItems turns these into three parallel lists (label,
 * amount, detail text) and then into beans for the adapter. Optional fees appear only when their
 * amount is nonzero or positive, and at most one surcharge row is added, labeled peak or weather.
 * toggle opens or closes the sheet, and the host Activity is dimmed while the sheet is up.
 */
package com.rensanix.loong.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.adapter.ErrandValuationAdapter;
import com.rensanix.loong.module.errand.model.bean.ErrandValuationBean;
import com.rensanix.loong.module.errand.model.bean.RecAddressInfo;
import com.rensanix.loong.utils.TextFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ErrandValuationPopup extends PopupWindow {

    Context context;
    View contentView;
    private RecyclerView recyclerView;
    private ErrandValuationAdapter adapter;
    private OnRulesClickListener rulesListener;

    public ErrandValuationPopup(Context context) {
        this.context = context;

        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.pop_window_recyclerview, null);
        setContentView(contentView);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // The host window is dimmed as soon as the popup is constructed, before it is shown. The
        // dismiss listener resets the alpha to 1.
        setBackgroundAlpha(0.5f);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(false);
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        ((Activity) context).getWindow().setAttributes(lp);
        // Every dismissal, including one from the close icon, restores the Activity window to full
        // alpha.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dismiss();
                setBackgroundAlpha(1f);
            }
        });

        TextView rules = contentView.findViewById(R.id.id_errands_rules);
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener given to setRulesListener, so that listener must be set
                // before the user can tap the rules text.
                rulesListener.onRulesClick();
            }
        });

        ImageView close = contentView.findViewById(R.id.id_errands_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = contentView.findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ErrandValuationAdapter();
        recyclerView.setAdapter(adapter);
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Each time the sheet opens, it re-dims the window and replaces the constructor's empty
     * background with black at about 80% opacity, then anchors the sheet to the bottom of the
     * window.
     */
    public void toggle(View v) {
        if (isShowing()) {
            dismiss();
        } else {
            setBackgroundAlpha(0.5f);
            setBackgroundDrawable(new ColorDrawable(0xCC000000));
            showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Build options
     */
    public void addValuationItems(RecAddressInfo.ListMapBean item, int weight,
                                  double weightChangeAmount,
                                  double collectionCharge,
                                  double pickupTipsAmount) {

        // Builds the fee rows, hands them to the adapter, then asks the list to redraw.
        adapter.addData(buildValuationItems(item, weight, weightChangeAmount, collectionCharge, pickupTipsAmount));

        adapter.notifyDataSetChanged();
    }

    /**
     * Build items
     */
    public List<ErrandValuationBean> buildValuationItems(RecAddressInfo.ListMapBean valuation, int weight, double weightChangeAmount,
                                                         double collectionCharge,
                                                         double pickupTipsAmount) {
        // These three lists are filled in step, with each fee adding exactly one entry to each.
        // Index i across them forms one row.
        List<String> title = new ArrayList<>();
        List<String> amount = new ArrayList<>();
        List<String> feeType = new ArrayList<>();

        // A null pricing record, or a null surcharge map, is replaced by an empty object, so the
        // getters below always have something to read.
        valuation = valuation == null ? new RecAddressInfo.ListMapBean() : valuation;

        RecAddressInfo.ListMapBean.MultiplyingPowerInfoMapBean multiP = valuation.getMultiplyingPowerInfoMap() == null ? new RecAddressInfo.ListMapBean.MultiplyingPowerInfoMapBean() : valuation.getMultiplyingPowerInfoMap();

        double peaktime = multiP.getPeaktimeMultiplyingPower();
        double weather = multiP.getWeatherMultiplyingPower();

        String mutipType;
        String mutipAmount;
        // Two exact zeros mean there is no surcharge, and the empty type skips that row later.
        // Otherwise the larger multiplier decides the label, with a tie going to peak. For
        // example, peak 1.5 against weather 1.2 gives the peak label. Both labels show the same
        // additional logistics amount.
        if (0.00 == peaktime && 0.00 == weather) {
            mutipType = "";
            mutipAmount = "0";
        } else {
            if (peaktime >= weather) {
                mutipAmount = TextFormatUtil.formatDecimal(valuation.getAdditionalLogistics());
                mutipType = context.getString(R.string.errand_valuation_peak);
            } else {
                mutipAmount = TextFormatUtil.formatDecimal(valuation.getAdditionalLogistics());
                mutipType = context.getString(R.string.errand_valuation_weather);
            }
        }

        // The base cost row is always first and has no detail text.
        title.add(context.getString(R.string.errand_valuation_local));
        amount.add(TextFormatUtil.formatDecimal(valuation.getBaseCost()));
        feeType.add("");


        // Added only when the distance cost is not exactly zero. Its detail text is the extra
        // distance followed by the km unit.
        if (0.00 != valuation.getDistanceAdditionalCost()) {
            title.add(context.getString(R.string.errand_valuation_distance));
            amount.add(TextFormatUtil.formatDecimal(valuation.getDistanceAdditionalCost()));
            String distance = TextFormatUtil.formatAmount(valuation.getDistanceAdditional()) + context.getString(R.string.km);
            feeType.add(distance);
        }

        // Uses != rather than >, so a negative weight change still gets a row. The detail text is
        // the integer weight followed by the kg unit.
        if (0.00 != weightChangeAmount) {
            title.add(context.getString(R.string.errand_valuation_weight));
            amount.add(TextFormatUtil.formatDecimal(weightChangeAmount));
            String weightStr = weight + context.getString(R.string.weight_kg);
            feeType.add(weightStr);
        }

        if (0.00 != valuation.getTimeAdditionalCost()) {
            title.add(context.getString(R.string.errand_valuation_special));
            amount.add(TextFormatUtil.formatDecimal(valuation.getTimeAdditionalCost()));
            String theatime = "";
            if (!TextUtils.isEmpty(valuation.getStime())) {
                // This branch runs only when the time cost is nonzero, so the separator is always
                // "-". A start of "22:00" with no end gives "22:00-". With no start time, the
                // detail text stays empty.
                theatime = valuation.getStime() + (0.00 == valuation.getTimeAdditionalCost() ? "" : "-") + (TextUtils.isEmpty(valuation.getEtime()) ? "" : valuation.getEtime());
            }
            feeType.add(theatime);
        }

        // Comes after the fixed fees, so the surcharge row follows the special-time row. Its
        // detail text is blank only when both the start and end times are empty.
        if (!TextUtils.isEmpty(mutipType)) {
            title.add(mutipType);
            amount.add(mutipAmount);
            feeType.add(TextUtils.isEmpty(multiP.getStime()) && TextUtils.isEmpty(multiP.getEtime()) ? "" : multiP.getStime() + "-" + multiP.getEtime());
        }

        // Collection and tip rows need a strictly positive amount, so zero or negative values are
        // left out.
        if (0.00 < collectionCharge) {
            title.add(context.getString(R.string.errand_valuation_collection));
            amount.add(TextFormatUtil.formatDecimal(collectionCharge));
            feeType.add("");
        }

        if (0.00 < pickupTipsAmount) {
            title.add(context.getString(R.string.errand_valuation_tip));
            amount.add(TextFormatUtil.formatDecimal(pickupTipsAmount));
            feeType.add("");
        }

        List<ErrandValuationBean> items = new ArrayList<>();
        // Bundles each label, amount and detail triple into one bean, keeping the order in which
        // the fees were added.
        for (int i = 0; i < title.size(); i++) {
            ErrandValuationBean item = new ErrandValuationBean();
            item.setErrandTypeName(title.get(i));
            item.setErrandPrice(amount.get(i));
            item.setErrandType(feeType.get(i));
            items.add(item);
        }

        return items;
    }

    public void setRulesListener(OnRulesClickListener rulesListener) {
        this.rulesListener = rulesListener;
    }

    public interface OnRulesClickListener {
        void onRulesClick();
    }
}
