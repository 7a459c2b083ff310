/*
 * Lists the non-empty prompt lines of a CODInfo.PromptInfo in a vertical RecyclerView, one text
 * row each, with a single button that closes the dialog. All setup happens in the constructor
 * rather than onCreate, so the content view and list exist as soon as the object is built. The
 * window is sized to 80 percent of the display width and cannot be cancelled by the back key or an
 * outside touch.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.order.bean.CODInfo;

import java.util.ArrayList;
import java.util.List;

public class CodTipDialog extends Dialog {
    private Activity activity;
    private RecyclerView recyclerView;
    private CodTipAdapter adapter;

    /**
     * Must be non-null, because fillItems reads its fields during construction.
     */
    private CODInfo.PromptInfo info;

    public CodTipDialog(Activity activity, CODInfo.PromptInfo info) {
        super(activity, R.style.CustomDialogStyle);
        this.activity = activity;
        this.info = info;
        setCancelable(false);
        // Runs before the helper calls because they look up views in this layout.
        setContentView(R.layout.dialog_cod_tip);
        initRecyclerView();
        bindCloseButton();
        fillItems();

        Window window = getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(lp);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_cod);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void bindCloseButton() {
        View viewById = findViewById(R.id.tv_know);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodTipDialog.this.dismiss();
            }
        });
    }

    /**
     * Adds the six fields in a fixed order, skipping any that are null or empty. For example, with
     * only single_limit and notice set, the list holds two rows with single_limit first. If every
     * field is empty the adapter gets an empty list and no rows appear.
     */
    private void fillItems() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(info.single_limit)) {
            list.add(info.single_limit);
        }
        if (!TextUtils.isEmpty(info.sellerCatInfo)) {
            list.add(info.sellerCatInfo);
        }
        if (!TextUtils.isEmpty(info.settlement_number)) {
            list.add(info.settlement_number);
        }
        if (!TextUtils.isEmpty(info.accumulative_limit)) {
            list.add(info.accumulative_limit);
        }
        if (!TextUtils.isEmpty(info.status)) {
            list.add(info.status);
        }
        if (!TextUtils.isEmpty(info.notice)) {
            list.add(info.notice);
        }
        adapter = new CodTipAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds each string to the row layout's text view, with convert delegating to setItemText.
     */
    class CodTipAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public CodTipAdapter(List<String> data) {
            super(R.layout.item_cod, data);
        }

        protected void setItemText(BaseViewHolder helper, String info) {
            helper.setText(R.id.tv_content, info);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            setItemText(helper, item);
        }
    }
}
