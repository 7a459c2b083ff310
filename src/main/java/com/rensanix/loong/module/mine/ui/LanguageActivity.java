/*
 * Lets the user pick the app language from a list and applies it only after the server accepts the
 * change. initView sets up the list and a confirm action in the toolbar. initData then fills the
 * list, pairing each entry of the language string array with a locale by position and marking the
 * one that matches the saved "language" preference. Tapping a row only moves the highlight and
 * records the choice in selectedInfo. The confirm action sends that language to the server, and on
 * success the locale and preferences are saved and the app restarts at MainActivity with the other
 * activities finished.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.adapter.LanguageAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.LanguageInfo;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.LocaleUtils;
import com.rensanix.loong.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends BaseToolbarActivity {

    LanguageAdapter adapter;
    RecyclerView recyclerView;
    List<LanguageInfo> languageInfos = new ArrayList<>();
    /**
     * Locales kept in step with the language string array by index: index 0 is Chinese and index 1
     * is English.
     */
    List<Locale> locales = new ArrayList<>();
    /**
     * The row to apply on confirm. It stays null until the saved preference matches a row or the
     * user taps one, and onForward does nothing while it is null.
     */
    LanguageInfo selectedInfo;
    /**
     * Language code of the row that matches the saved preference, given to the adapter for the
     * first highlight. Taps do not update it.
     */
    private String selectedLanguage;
    @Override
    protected int getLayout() {
        return R.layout.activity_language;
    }

    @Override
    public void initData() {
        // Entry i of this array is paired with locales.get(i), so the array must hold no more
        // entries than the two locales added below.
        String[] strings = getResources().getStringArray(R.array.language);
        locales.add(LocaleUtils.CHINESE_LOCALE);
        locales.add(LocaleUtils.ENGLISH_LOCALE);
        // Saved language code, compared with Locale.getLanguage(). For example, "en" selects the
        // English row. If nothing matches, no row starts highlighted.
        String language = PreferenceUtils.getStringPreference("language");
        for(int i = 0; i < strings.length; i++) {
            LanguageInfo languageInfo = new LanguageInfo();
            languageInfo.setLanguage(strings[i]);
            languageInfo.setLocale(locales.get(i));
            languageInfos.add(languageInfo);
            if (TextUtils.equals(locales.get(i).getLanguage(), language)){
                selectedInfo = languageInfo;
                selectedLanguage = locales.get(i).getLanguage();
            }
        }
        // Uses recyclerView, which initView sets, so this relies on initView having run first.
        adapter = new LanguageAdapter(R.layout.activity_language_item, languageInfos);
        recyclerView.setAdapter(adapter);
        adapter.setSelectedLanguage(selectedLanguage);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the highlight and the pending choice change here. Nothing is saved until
                // the confirm action succeeds.
                selectedInfo = (LanguageInfo) adapter.getItem(position);
                refreshSelection(selectedInfo.getLocale().getLanguage());
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.change_langueage));
        recyclerView = findViewById(R.id.language_recycview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        showForwardView(getResources().getString(R.string.sure), true);
    }

    private void requestLanguageChange(String languageCode){
        // The subscription is bound to the DESTROY event, so a reply that arrives after the screen
        // is destroyed does not trigger the restart.
        MineApiClient.getInstance().changeLanguage(languageCode).compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        saveLanguageAndRestart();
                    }
                });
    }

    private void refreshSelection(String language){
        adapter.setSelectedLanguage(language);
        adapter.notifyDataSetChanged();
    }

    /**
     * The locale and both preferences are written before all activities are finished and
     * MainActivity is started, so they are in place for the restarted app.
     */
    public void saveLanguageAndRestart(){
        LocaleUtils.saveLocale(this, selectedInfo.getLocale());
        PreferenceUtils.putPreference("language", selectedInfo.getLocale().getLanguage());
        PreferenceUtils.putPreference("first", 1);
        App.finishAllActivities();
        IntentUtil.startActivity(this,MainActivity.class);
        finish();
    }

    @Override
    protected void onForward(View view) {
        super.onForward(view);
        if (selectedInfo == null) {
            return;
        }
        requestLanguageChange(selectedInfo.getLocale().getLanguage());
        // The analytics event is logged as soon as the request is sent, whether or not the server
        // later accepts it. Any code other than "zh" is logged as English.
        MobclickAgent.onEvent(this, TextUtils.equals("zh", selectedInfo.getLocale().getLanguage()) ? "language_selection_Chinese":"language_selection_English");
    }
}
