/*
 * Shows each language name with a check mark on the row whose locale language code matches the
 * selected one.
 */
package com.rensanix.loong.module.mine.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.LanguageInfo;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LanguageInfo, BaseViewHolder> {

    private String selectedLanguage;

    public LanguageAdapter(int layoutResId, List<LanguageInfo> data) {
        super(layoutResId, data);
    }

    protected void bindLanguage(BaseViewHolder helper, LanguageInfo item) {
        helper.setText(R.id.language_tv, item.getLanguage());
        // Compares against item.getLocale().getLanguage(), so a selected "zh" marks any row whose
        // locale language is zh. A null selection marks no row, and both visibility states are set
        // so recycled rows stay correct.
        if (selectedLanguage != null && selectedLanguage.equals(item.getLocale().getLanguage())) {
            helper.getView(R.id.language_iv_check).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.language_iv_check).setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the code; the rows change when the list is rebound.
     */
    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageInfo item) {
        bindLanguage(helper, item);
    }

}
