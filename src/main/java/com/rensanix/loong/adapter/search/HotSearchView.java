/*
 * Section holder that shows search keywords as wrapping chips, using AutoLineFeedLayoutManager
 * over a SearchHistoryAdapter. The adapter shares the keywords list with this holder. Tapping a
 * keyword records it in local search history and opens SearchResultActivity with the keyword, the
 * stored coordinates and the hosting activity's catId extra. History is kept in the "searchLocal"
 * preferences under "searchLocalJson" as one comma-joined string. SearchHistoryView reads the same
 * string.
 */
package com.rensanix.loong.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanix.loong.R;
import com.rensanix.loong.adapter.AutoLineFeedLayoutManager;
import com.rensanix.loong.adapter.SearchHistoryAdapter;
import com.rensanix.loong.module.home.ui.SearchResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotSearchView extends RecyclerView.ViewHolder {

    private SearchHistoryAdapter adapter;
    private SharedPreferences preferences;
    private RecyclerView recyclerView;
    HotSearchView self;
    Activity activity;
    List<String> keywords = new ArrayList<>();
    /**
     * Reassigned by each loadHistory call; when stored history exists it is a fixed-size list
     * backed by the split array.
     */
    List<String> history = new ArrayList<>();
    private double latitude;
    private double longitude;


    public HotSearchView(Activity a, View view, double lat, double lon) {
        super(view);
        activity = a;
        self = this;
        latitude = lat;
        longitude = lon;
        recyclerView = view.findViewById(R.id.recycler_history);
        preferences = activity.getSharedPreferences("searchLocal",Context.MODE_PRIVATE);
        recyclerView.setLayoutManager(new AutoLineFeedLayoutManager());

        // The adapter and this holder share one keywords list, so click positions index straight
        // into keywords.
        adapter = new SearchHistoryAdapter(keywords);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setNewData(keywords);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, SearchResultActivity.class);
                intent.putExtra("searchKey", keywords.get(position));
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                intent.putExtra("catId", activity.getIntent().getStringExtra("catId"));
                saveHistory(keywords.get(position));
                // Request code 0; any result is delivered to the hosting activity.
                activity.startActivityForResult(intent,0);
            }
        });
    }

    /**
     * Moves the keyword to the end of the stored history, dropping earlier equal entries. For
     * example, stored "a,b,c" with keyword "b" becomes "a,c,b". An empty keyword leaves storage
     * unchanged.
     */
    private void saveHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)){
            return;
        }
        // Reloads first, so the rewrite starts from what is currently stored rather than from a
        // stale list.
        loadHistory();
        StringBuilder builder = new StringBuilder();
        for (String string : history){
            if (string.equals(keyword)){
                continue;
            }
            builder.append(string);
            builder.append(",");
        }
        // No trailing comma follows, so the string splits back into exactly the saved entries; a
        // keyword that itself contains a comma reads back as several entries.
        builder.append(keyword);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("searchLocalJson",builder.toString());
        editor.apply();
    }

    private void loadHistory() {
        String localHistory = preferences.getString("searchLocalJson","");
        // An empty stored string gives an empty list rather than a list holding one empty string.
        history= TextUtils.isEmpty(localHistory) ? new ArrayList<String>() : Arrays.asList(localHistory.split(","));
    }
}
