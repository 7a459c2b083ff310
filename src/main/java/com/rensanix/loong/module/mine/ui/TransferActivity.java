/*
 * First step of a balance transfer: the user types a recipient key, the server is searched for
 * matching accounts, and the chosen account's userId is passed on to TransferMoneyActivity. The
 * caller's "balance" extra goes along with it. A single match moves straight ahead, several
 * matches open a chooser dialog, and an empty result leaves the user on this screen. The toolbar's
 * forward action opens the transfer record list instead.
 */
package com.rensanix.loong.module.mine.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.TransforSearchBean;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.widget.dialog.AlertDialogBuilder;

import java.util.List;

public class TransferActivity extends BaseToolbarActivity {

    private Button transferButton;
    private EditText amountInput;
    /**
     * Kept as text and never parsed here, only forwarded as-is to TransferMoneyActivity.
     */
    private String balance;

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer;
    }

    @Override
    public void initData() {
        super.initData();
        // getExtras() is used directly, so this screen must be started with a Bundle carrying
        // "balance".
        balance = getIntent().getExtras().getString("balance");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.recharge_transfer_accounts));
        showForwardView(getString(R.string.transfer_record),true);
        amountInput = findViewById(R.id.et_transfer);
        transferButton = findViewById(R.id.btn_transfer);
        transferButton.setOnClickListener(this);
        // Starts disabled because the field is empty; the watcher below is the only place that
        // enables it again.
        transferButton.setEnabled(false);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button once six or more characters are typed: "12345" keeps it off
                // and "123456" turns it on. No other check is made on the text.
                transferButton.setEnabled(s.length() >= 6);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_transfer:
                // The field's text is sent unchanged as the search key for recipient accounts.
                String content = amountInput.getText().toString();
                MineApiClient.getInstance().searchUsers(content)
                        .subscribe(new HttpCallback<BaseResponse<List<TransforSearchBean>>>(this, true) {
                            @Override
                            public void onSuccess(BaseResponse<List<TransforSearchBean>> listBaseResponse) {
                                // Only code 1 counts as a usable answer. Any other code, or a null
                                // or empty list, ends here with nothing opened.
                                if (listBaseResponse.code == 1) {
                                    List<TransforSearchBean> searchData = listBaseResponse.data;
                                    if (searchData != null && !searchData.isEmpty()) {
                                        // Exactly one match needs no choice, so its userId goes
                                        // straight to the next screen together with the balance.
                                        if (searchData.size() == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("userId", listBaseResponse.data.get(0).userId);
                                            bundle.putString("balance", balance);

                                            IntentUtil.startActivityWithBundle(TransferActivity.this, TransferMoneyActivity.class, bundle);
                                        } else {
                                            showAccountChooser(searchData);
                                        }
                                    }
                                }
                            }
                        });
                break;
        }
    }

    @Override
    protected void onForward(View view) {
        IntentUtil.startActivity(TransferActivity.this,TransferRecordActivity.class);
    }

    /**
     * Builds a dialog listing every matched account with its name and "+<globalCode> <tel>".
     * Tapping a row dismisses the dialog and opens TransferMoneyActivity for that account.
     * accounts is final so the adapter and the click listener can both read it.
     */
    private void showAccountChooser(final List<TransforSearchBean> accounts) {
        new AlertDialogBuilder(this)
                .setViewListener(new AlertDialogBuilder.OnViewReadyListener() {
                    @Override
                    public void onViewReady(View view, final Dialog dialog) {
                        RecyclerView recyclerView = view.findViewById(R.id.dialog_translate_rcv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(TransferActivity.this));
                        BaseQuickAdapter adapter = new BaseQuickAdapter<TransforSearchBean, BaseViewHolder>(R.layout.item_more_transfer_user, accounts) {
                            @Override
                            protected void convert(BaseViewHolder helper, final TransforSearchBean item) {
                                bindUser(helper, item);
                            }

                            protected void bindUser(BaseViewHolder helper, TransforSearchBean item) {
                                helper.setText(R.id.transfer_more_user_name, item.userName);
                                helper.setText(R.id.transfer_more_user_tel,
                                        TextFormatUtil.concatObjects("+", item.globalCode, " ", item.tel));
                                // Hides the divider only on the last row; with three accounts, row
                                // index 2 has no line. Rows are recycled, so the else branch must
                                // switch the line back on for every other row.
                                if (helper.getLayoutPosition() == accounts.size() - 1) {
                                    helper.setVisible(R.id.transfer_more_user_line, false);
                                } else {
                                    helper.setVisible(R.id.transfer_more_user_line, true);
                                }
                            }
                        };
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                // position indexes the same list the adapter was built from, so it
                                // maps straight to the tapped account.
                                bundle.putString("userId", accounts.get(position).userId);
                                bundle.putString("balance", balance);
                                IntentUtil.startActivityWithBundle(TransferActivity.this,
                                        TransferMoneyActivity.class, bundle);
                            }
                        });
                    }
                }).showCustomView(R.layout.dialog_translate_account_check);
    }
}
