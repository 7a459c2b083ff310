/*
 * Shows a search entry screen whose list has two fixed rows, a hot-search block and a history
 * block, and turns a typed keyword into a launch of the result screen. The keyword is first saved
 * to a comma-separated history string in private shared preferences. If the keyword is already
 * there, it is moved to the end. It is then sent on with the caller's latitude, longitude and
 * category id. initView must run before initData, because initData reaches the preferences through
 * the activity field that initView assigns.
 */
package com.rensanix.loong.module.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.R;
import com.rensanix.loong.adapter.search.HotSearchView;
import com.rensanix.loong.adapter.search.SearchHistoryView;
import com.rensanix.loong.base.BaseActivity;
import com.rensanix.loong.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchNewActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private Activity activity;
    private EditText keywordEdit;
    private SearchHistoryView historyView;
    private SearchPageAdapter pageAdapter;
    private SharedPreferences prefs;
    private double latitude, longitude;
    /**
     * Rebuilt from preferences by each loadHistory call; after a non-empty load it is a fixed-size
     * list backed by the split array.
     */
    private List<String> historyList = new ArrayList<>();

    @Override
    public void initData() {
        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("lon", 0);
        // Goes through the activity field, which stays null until initView sets it, so initView
        // must have run first; missing lat/lon extras give 0.
        prefs = activity.getSharedPreferences("searchLocal", activity.MODE_PRIVATE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_search_new);
        setTitleBarColor(R.id.ll_search);

        activity = this;
        recyclerView = findViewById(R.id.rv_search);
        keywordEdit = findViewById(R.id.et_search_key);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        pageAdapter = new SearchPageAdapter();
        recyclerView.setAdapter(pageAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 0) {
            historyView.refresh();
        }
    }

    /**
     * Reports exactly two rows and binds nothing, so each row's content comes entirely from the
     * holder built for it.
     */
    class SearchPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Position 1 maps to the history type 1 and every other position to type 0, the
            // hot-search type.
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Inflates both row layouts on every call but keeps only the one matching viewType; an
         * unknown type returns null.
         */
        private RecyclerView.ViewHolder createHolder (ViewGroup parent, int viewType) {
            View recommendShopsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search, parent, false);
            View hotView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search_hot, parent, false);
            switch (viewType) {
                case 0:
                    return new HotSearchView(activity, hotView, latitude, longitude);
                case 1:
                    historyView = new SearchHistoryView(activity, recommendShopsView, latitude, longitude);
                    return historyView;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back and search branches reach finish(); an empty keyword or any other view id
        // returns early and keeps the screen open.
        switch (v.getId()) {
            case R.id.iv_back:
                KeyboardUtils.hideKeyboard(activity);
                break;
            case R.id.btn_search:
                // 搜索
                String key = keywordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    ToastUtil.show(activity, activity.getString(R.string.search_keyword));
                    return;
                }
                //保存历史记录
                saveHistory(key);
                Intent intent = new Intent(activity, SearchResultActivity.class);
                intent.putExtra("searchKey", key);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                // The category id is passed through unchanged from the intent that opened this
                // screen, so it is null if none was given.
                intent.putExtra("catId", getIntent().getStringExtra("catId"));
                startActivity(intent);
                break;
            default:
                return;
        }
        finish();
    }

    private void loadHistory() {
        String json = prefs.getString("searchLocalJson", "");
        // An absent or empty value gives an empty list; otherwise the string is split on commas,
        // so "pizza,noodles" becomes [pizza, noodles], and a keyword that itself holds a comma
        // reads back as two entries.
        historyList = TextUtils.isEmpty(json) ? new ArrayList<String>() : Arrays.asList(json.split(","));
    }

    private void saveHistory(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        loadHistory();
        StringBuilder sb = new StringBuilder();
        for (String str : historyList) {
            if (str.equals(key)) {
                continue;
            }
            sb.append(str).append(",");
        }
        // Every stored copy of key is skipped and key is appended last: stored "pizza,noodles"
        // with key "pizza" becomes "noodles,pizza", and an empty history with "tea" becomes "tea".
        key = sb.append(key).toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("searchLocalJson", key);
        editor.apply();
    }
}
