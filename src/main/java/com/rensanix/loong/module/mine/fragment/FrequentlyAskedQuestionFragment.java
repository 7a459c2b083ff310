/*
 * Shows help categories fetched from the server, each with its own entries, plus a row that opens
 * staff service. initView wires the staff-service row, starts loadQuestions and builds a
 * QuestListAdapter with two click paths. A category opens QuestInfoListActivity, and an entry
 * opens FrequentllyAskedDetailActivity; each passes an id and a name in a bundle. loadQuestions
 * adds the response to the adapter when it arrives, and the request is bound to the fragment's
 * DESTROY event.
 */
package com.rensanix.loong.module.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.adapter.QuestListAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.QuestInfo;
import com.rensanix.loong.module.mine.ui.FrequentllyAskedDetailActivity;
import com.rensanix.loong.module.mine.ui.QuestInfoListActivity;
import com.rensanix.loong.module.mine.ui.StaffServiceActivity;
import com.rensanix.loong.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class FrequentlyAskedQuestionFragment extends BaseFragment  {

    private RecyclerView recyclerView;
    List<QuestInfo> questions = new ArrayList<>();
    QuestListAdapter adapter;
    private RelativeLayout onlineServiceLayout;

    @Override
    protected int getLayout() {
        return R.layout.fragment_frequently_asked_question;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        onlineServiceLayout = rootView.findViewById(R.id.question_rl_on_line_service);
        // The listener is a field set when the fragment is constructed, so it already exists when
        // initView assigns it.
        onlineServiceLayout.setOnClickListener(onlineServiceClickListener);
        recyclerView = rootView.findViewById(R.id.question_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadQuestions();
        adapter = new QuestListAdapter(R.layout.adapter_frequently,questions);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new QuestListAdapter.OnQuestClickListener() {
            @Override
            public void onClick(QuestInfo q) {
                // go to question list
                Bundle bundle = new Bundle();
                // A category passes its lookup item code and name under the keys id and name, the
                // keys an entry click also uses.
                bundle.putString("id",q.getLookup_item_code());
                bundle.putString("name",q.getLookup_item_name());
                IntentUtil.startActivityWithBundle(getActivity(),QuestInfoListActivity.class,bundle);
            }
        });

        adapter.setContextClickListener(new QuestListAdapter.OnContextClickListener() {
            @Override
            public void onClick(QuestInfo.ContextBean context) {
                // go to detail
                Bundle bundle = new Bundle();
                // The entry id goes as a string, matching the extras CustomerServiceFragment sends
                // to the same detail activity.
                bundle.putString("id",context.getId()+"");
                bundle.putString("name",context.getName());
                IntentUtil.startActivityWithBundle(getActivity(),FrequentllyAskedDetailActivity.class,bundle);
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    private void loadQuestions(){
        MineApiClient.getInstance().getHelpList().compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<QuestInfo>>(getActivity()){
                    @Override
                    public void onSuccess(BaseArrayResponse<QuestInfo> response) {
                        // The field is replaced with the response list, which is then passed to
                        // the adapter's addData.
                        questions = response.data;
                        adapter.addData(questions);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private View.OnClickListener onlineServiceClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int id=v.getId();
            switch(id){
                // Only the staff-service row is registered with this listener, so this is the case
                // reached.
                case R.id.question_rl_on_line_service:
                    IntentUtil.startActivity(getActivity(), StaffServiceActivity.class);
                    break;
            }
        }
    };
}
