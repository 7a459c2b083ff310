/*
 * Shows a list of question entries passed in at creation and opens a detail screen for a tapped
 * entry. newInstance stores an index string and the list in the arguments bundle, and onCreate
 * reads them back into fields. initView then hands the list to a QuestionAdapter and wires item
 * clicks. This fragment makes no network request of its own, and the swipe layout is disabled.
 */
package com.rensanix.loong.module.mine.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.module.mine.adapter.QuestionAdapter;
import com.rensanix.loong.module.mine.model.bean.QuestInfo;
import com.rensanix.loong.module.mine.ui.FrequentllyAskedDetailActivity;
import com.rensanix.loong.utils.IntentUtil;

import java.util.ArrayList;

public class CustomerServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private String index;
    private ArrayList<QuestInfo.ContextBean> items;

    /**
     * The list goes into the bundle as a Serializable, so its QuestInfo.ContextBean elements must
     * be serializable too when the bundle is saved.
     */
    public static CustomerServiceFragment newInstance(String index, ArrayList<QuestInfo.ContextBean> list) {
        Bundle bundle = new Bundle();
        bundle.putString("index", index);
        bundle.putSerializable("list", list);
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_customer_service;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        recyclerView = rootView.findViewById(R.id.common_recycler_view);
        refreshLayout = rootView.findViewById(R.id.common_swipe);
        // The swipe gesture is disabled, and this layout is not used to reload data.
        refreshLayout.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // items is the same list the click handler indexes, so an adapter position maps directly
        // onto it; it stays null if no arguments were set.
        QuestionAdapter adapter = new QuestionAdapter(R.layout.item_helper_center, items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The numeric id is sent as a string extra, the same form
                // FrequentlyAskedQuestionFragment sends to this detail activity.
                bundle.putString("id", items.get(position).getId() + "");
                bundle.putString("name", items.get(position).getName());
                IntentUtil.startActivityWithBundle(getActivity(), FrequentllyAskedDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onRefresh() {
        reloadData();
    }

    private void reloadData() {
        // used for refresh
    }

    @Override
    protected void lazyFetchData() {
        super.lazyFetchData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment.onCreate runs before the view is created, so items is already set when initView
        // builds the adapter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getString("index");
            // The cast is unchecked; the stored object is the ArrayList that newInstance put under
            // "list".
            items = (ArrayList<QuestInfo.ContextBean>) bundle.getSerializable("list");
        }
    }
}
