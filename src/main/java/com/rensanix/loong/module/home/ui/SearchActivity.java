/*
 * Shows the saved search keywords and opens SearchResultActivity with either a typed keyword or a
 * tapped one. Keywords are kept in the "searchLocal" preferences under "searchLocalJson" as one
 * comma-joined string. loadHistory reads that string in initView and again in onResume.
 * saveHistory writes the string but leaves the in-memory list unchanged, so a new keyword appears
 * only after onResume reloads it when the user comes back.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.R;
import com.rensanix.loong.adapter.AutoLineFeedLayoutManager;
import com.rensanix.loong.adapter.SearchHistoryAdapter;
import com.rensanix.loong.base.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc 搜索页面
 */

public class SearchActivity extends BaseToolbarActivity {

    private RecyclerView historyRecycler;
    private SearchHistoryAdapter historyAdapter;
    private String searchKeyword;
    private SharedPreferences preferences;
    /**
     * Replaced on each load rather than edited, because the loaded list can be fixed-size.
     */
    List<String> searchHistory = new ArrayList<>();
    private EditText searchEditText;
    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        historyRecycler=findViewById(R.id.recycler_history);
        searchEditText=findViewById(R.id.et_search);
        // Same file and key as saveHistory; both sides must agree on them.
        preferences = getSharedPreferences("searchLocal", MODE_PRIVATE);
        loadHistory();
        setTitle("search");
        historyRecycler.setLayoutManager(new AutoLineFeedLayoutManager());
        // The adapter starts with the list loaded above; onResume gives it each newly loaded list
        // through setNewData.
        historyAdapter = new SearchHistoryAdapter(searchHistory);
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped entry is searched directly and not saved again, so its place in the
                // history does not change.
                searchEditText.setText(searchHistory.get(position));
                Intent intent=new Intent(SearchActivity.this,SearchResultActivity.class);
                intent.putExtra("searchKey",searchHistory.get(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so a keyword made only of spaces passes the empty
                // check.
                searchKeyword = searchEditText.getText().toString();
                if (TextUtils.isEmpty(searchKeyword)) {
                    ToastUtil.show(SearchActivity.this, getString(R.string.search_keyword));
                }else {
                    // Saved before leaving the screen so that onResume shows it on return.
                    saveHistory(searchKeyword);
                    Intent intent=new Intent(SearchActivity.this,SearchResultActivity.class);
                    intent.putExtra("searchKey",searchKeyword);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * History is one comma-joined string. An empty stored value gives an empty list,
     * a keyword with a comma becomes two entries, and Arrays.asList gives a fixed-size list.
     */
    private void loadHistory() {
        String searchLocalJson = preferences.getString("searchLocalJson", "");
        String[] history = searchLocalJson.split(",");
        List<String> strings = Arrays.asList(history);
        // The empty check is needed because splitting "" on a comma yields one empty element, not
        // zero.
        searchHistory = searchLocalJson.isEmpty() ? new ArrayList<String>() : strings;
    }
    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
        historyAdapter.setNewData(searchHistory);
        historyAdapter.notifyDataSetChanged();
    }
    /**
     * Rebuilds the whole string, leaving out empty entries and any earlier copy of the keyword,
     * then appends the keyword last. For example, history [a, b] with "a" saved becomes "b,a". The
     * list has no length cap.
     */
    private void saveHistory(String searchLocal) {
        if (TextUtils.isEmpty(searchLocal)) return;
        StringBuilder builder = new StringBuilder();
        for (String local : searchHistory) {
            if (local.isEmpty() || local.equals(searchLocal)) continue;
            builder.append(local).append(",");
        }
        builder.append(searchLocal);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("searchLocalJson", builder.toString());
        editor.apply();
    }
}
