/*
 * Shows one help-center question, chosen by the "id" extra, and records whether it helped the
 * reader. The question id read in initView is used both for the detail request and for the
 * feedback submission. The detail loads through MineApiClient and fills the title and a plain-text
 * body. Tapping yes or no sends status "0" or "1". A logged-out user gets a login toast instead,
 * and after a successful submit the yes/no group is hidden and a tips view is shown.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.QuestDetailInfo;

import com.easytools.util.ToastUtil;

public class FrequentllyAskedDetailActivity extends BaseToolbarActivity implements View.OnClickListener {


    TextView titleView;
    TextView contentView;
    TextView yesView;
    TextView noView;
    LinearLayout feedbackGroup;
    TextView tipsView;
    /**
     * Taken from the "id" extra; it stays null when the intent is missing.
     */
    String questId;

    @Override
    protected int getLayout() {
        return R.layout.activity_frequentlly_asked_detail;
    }

    @Override
    public void initData() {
        // Loads the question identified by questId, which initView sets.
        loadQuestDetail();
    }

    private void loadQuestDetail() {
        MineApiClient.getInstance().getHelpQuestion(questId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<QuestDetailInfo>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<QuestDetailInfo> response) {
                        titleView.setText(response.data.getName());
                        // The content arrives as HTML. Converting it with Html.fromHtml and then
                        // toString keeps only the text, so links and styling are lost.
                        contentView.setText(Html.fromHtml(response.data.getQuestionContent()).toString());
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.help_center_title));

        Intent intent = getIntent();
        if (intent != null) {
            questId = intent.getStringExtra("id");
        }

        titleView = findViewById(R.id.quest_info_detail_tv_title);
        contentView = findViewById(R.id.quest_info_detail_tv_content);
        yesView = findViewById(R.id.quest_info_detail_rb_yes);
        noView = findViewById(R.id.quest_info_detail_rb_no);
        feedbackGroup = findViewById(R.id.quest_info_detail_radiogroup);
        tipsView = findViewById(R.id.quest_info_detail_tv_tips);

        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    /**
     * Not logged in means a toast and no request. On success the yes/no group is hidden, so the
     * user cannot answer again from the same screen.
     */
    private void submitFeedback(String id, String status) {

        if (!AppPrefs.isLoggedIn()) {
            ToastUtil.show(this, getString(R.string.go_to_login));
            return;
        }

        MineApiClient.getInstance().resolveHelpQuestion(id, status)
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        feedbackGroup.setVisibility(View.GONE);
                        tipsView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; after that, only the yes and no ids are acted on
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.quest_info_detail_rb_yes:
                // "0" records a yes answer and "1" records a no.
                submitFeedback(questId, "0");
                break;
            case R.id.quest_info_detail_rb_no:
                submitFeedback(questId, "1");
                break;
        }
    }
}
