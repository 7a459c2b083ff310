/*
 * Lists the help items of one category. initView reads the category id and name from the intent
 * and prepares a vertical list with dividers. initData attaches the adapter, fetches the items by
 * id and opens FrequentllyAskedDetailActivity for a tapped row. initData uses recyclerView, so it
 * relies on initView having run first.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseActivity;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.adapter.QuestInfoListAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.QuestItemInfo;
import com.rensanix.loong.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestInfoListActivity extends BaseActivity {
    List<QuestItemInfo> questItems = new ArrayList<>();
    QuestInfoListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * These defaults are replaced by the extras whenever an intent exists, and an absent extra
     * becomes null, which then reaches setTitle and the request.
     */
    String categoryId ="";
    String categoryName = "";
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quest_list_info_layout);
        Intent body = getIntent();
        if (body!=null){
            categoryId = body.getStringExtra("id");
            categoryName = body.getStringExtra("name");
        }
        setTitle(categoryName);
        recyclerView = findViewById(R.id.recycview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

    }

    @Override
    public void initData() {
        // The adapter is built over the initial questItems list, which stays empty until the
        // request returns.
        adapter = new QuestInfoListAdapter(R.layout.activity_quest_info_list_item, questItems);
        recyclerView.setAdapter(adapter);
        loadQuestList();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Forwards the tapped item's id together with the category name, not a name of the
                // item itself.
                QuestItemInfo questItemInfo = (QuestItemInfo) adapter.getItem(position);
                Bundle data = new Bundle();
                data.putString("id",questItemInfo.getId());
                data.putString("name",categoryName);
                IntentUtil.startActivityWithBundle(QuestInfoListActivity.this, FrequentllyAskedDetailActivity.class,data);
            }
        });
    }

    private void loadQuestList() {
        // The request is bound to DESTROY, so a reply that arrives after the screen closes is
        // dropped.
        MineApiClient.getInstance().getHelpItemsByCode(categoryId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<QuestItemInfo>>(this) {
                    @Override
                    public void onSuccess(BaseArrayResponse<QuestItemInfo> o) {
                        handleQuestList(o);
                    }

                    private void handleQuestList(BaseArrayResponse<QuestItemInfo> o) {
                        // Reassigning questItems does not swap the adapter's backing list. addData
                        // appends the fetched items to the list the adapter already holds, so each
                        // call adds rows rather than replacing them.
                        questItems = o.data;
                        adapter.addData(questItems);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
