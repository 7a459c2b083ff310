/*
 * Section holder that lists the stored search history as wrapping chips and offers a button that
 * clears it after confirmation. History is read from the "searchLocal" preferences key
 * "searchLocalJson", a comma-joined string in which HotSearchView appends the newest keyword last,
 * so the newest entry shows last. Tapping an entry opens SearchResultActivity with that keyword,
 * the coordinates and the hosting activity's catId, then finishes the hosting activity. refresh
 * reloads the list in place and hands it to the adapter again.
 */
package com.rensanix.loong.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanix.loong.R;
import com.rensanix.loong.adapter.AutoLineFeedLayoutManager;
import com.rensanix.loong.adapter.SearchHistoryAdapter;
import com.rensanix.loong.module.home.ui.SearchResultActivity;
import com.rensanix.loong.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;

public class SearchHistoryView extends RecyclerView.ViewHolder implements View.OnClickListener{

    private Activity activity;
    private SearchHistoryAdapter adapter;
    private SharedPreferences preferences;
    private View emptyView;
    private RecyclerView recyclerView;
    private ImageView clearButton;
    /**
     * Cleared and refilled in place by loadHistory, so the adapter keeps working on the same list
     * object.
     */
    ArrayList<String> historyList = new ArrayList<>();
    private double latitude;
    private double longitude;

    public SearchHistoryView(Activity a, View view, double lat, double lon) {
        super(view);
        this.activity = a;
        this.latitude = lat;
        this.longitude = lon;
        recyclerView = view.findViewById(R.id.recycler_history);
        clearButton = view.findViewById(R.id.iv_clear_his);
        clearButton.setOnClickListener(this);
        preferences = a.getSharedPreferences("searchLocal", Context.MODE_PRIVATE);
        // Must run after clearButton is assigned, because loadHistory sets its visibility.
        loadHistory();
        emptyView = activity.getLayoutInflater().inflate(R.layout.common_no_data_view,(ViewGroup) recyclerView.getParent(),false);
        recyclerView.setLayoutManager(new AutoLineFeedLayoutManager());
        adapter = new SearchHistoryAdapter(historyList);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(historyList);
        if (historyList.size() > 0){
        }
            // The listener is set whether or not any history exists.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(activity, SearchResultActivity.class);
                    intent.putExtra("searchKey",historyList.get(position));
                    intent.putExtra("lat",latitude);
                    intent.putExtra("lon",longitude);
                    intent.putExtra("catId", activity.getIntent().getStringExtra("catId"));
                    // The hosting activity is finished right after starting the results screen, so
                    // back navigation skips it.
                    activity.startActivity(intent);
                    activity.finish();
                }
            });


    }

    private void loadHistory() {
        historyList.clear();
        String localHistory = preferences.getString("searchLocalJson","");
        // An empty stored string splits into one empty entry, which the loop below removes; for
        // example "" leaves an empty list and "a,b" leaves [a, b].
        String[] arrayHistory = localHistory.split(",");
        Collections.addAll(historyList, arrayHistory);
        for (int i = 0; i < historyList.size(); i++) {
            if (TextUtils.isEmpty(historyList.get(i))){
                historyList.remove(i);
            }
        }
        // The clear button is hidden when no history remains and shown otherwise.
        if (historyList.size()<=0){
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        showClearDialog();
    }

    /**
     * Asks for confirmation; only the positive button changes the list or the stored string.
     */
    private void showClearDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        dialog.initViews();
        dialog.setMessage(activity.getString(R.string.search_history_clear));
        dialog.setPositiveButton(activity.getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clears memory and storage, then refresh reloads the now-empty string, which
                // hides the clear button and rebinds the empty list.
                historyList.clear();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("searchLocalJson", "");
                editor.apply();
                refresh();
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rereads storage into historyList and rebinds it, so changes saved elsewhere become visible.
     */
    public void refresh(){
            loadHistory();
            adapter.setNewData(historyList);
            if (historyList.size() > 0){
            }
    }

}
