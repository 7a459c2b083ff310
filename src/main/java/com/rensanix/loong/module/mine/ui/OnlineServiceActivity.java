package com.rensanix.loong.module.mine.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.adapter.OnlineServiceAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.HelpServiceBean;
import com.rensanix.loong.module.mine.model.bean.HelpServiceInfo;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineServiceActivity extends BaseToolbarActivity {

    private RecyclerView cnRecyclerView;
    private RecyclerView enRecyclerView;

    private OnlineServiceAdapter cnAdapter;
    private OnlineServiceAdapter enAdapter;

    private List<HelpServiceInfo> cnServices = new ArrayList<>();//中文客服
    private List<HelpServiceInfo> enServices = new ArrayList<>();//英文客服

    @Override
    protected int getLayout() {
        return R.layout.activity_online_service;
    }

    @Override
    public void initData() {
        super.initData();
        setLoadingShow(true);
        loadServices();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getResources().getString(R.string.help_center_online_service));
        setRefreshEnable(false);
        cnRecyclerView = findViewById(R.id.online_service_recyclerview_cn);
        enRecyclerView = findViewById(R.id.online_service_recyclerview_en);
        cnAdapter = new OnlineServiceAdapter(cnServices);
        enAdapter = new OnlineServiceAdapter(enServices);
        cnRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        enRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        cnRecyclerView.setAdapter(cnAdapter);
        enRecyclerView.setAdapter(enAdapter);
        cnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HelpServiceInfo item = (HelpServiceInfo) adapter.getItem(position);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.getChineseCustomerUrl() + buildChatParams());
                    IntentUtil.startActivityWithBundle(OnlineServiceActivity.this, StaffServiceActivity.class, bundle);
                }
            }
        });
        enAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HelpServiceInfo item = (HelpServiceInfo) adapter.getItem(position);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.getEnglishCustomerUrl() + buildChatParams());
                    IntentUtil.startActivityWithBundle(OnlineServiceActivity.this, StaffServiceActivity.class, bundle);
                }

            }
        });
    }

    private void loadServices() {
        MineApiClient.getInstance().getOnlineCustomerService("2").subscribe(new HttpCallback<BaseResponse<HelpServiceBean>>(this) {

            @Override
            public void onSuccess(BaseResponse<HelpServiceBean> response) {
                setLoadingShow(false);
                setComErrorView(false);
                if (response.data.getChineseCustomerList() != null && response.data.getChineseCustomerList().size() > 0) {
                    cnServices.addAll(response.data.getChineseCustomerList());
                    cnAdapter.notifyDataSetChanged();
                }
                if (response.data.getEnglishCustomerList() != null && response.data.getEnglishCustomerList().size() > 0) {
                    enServices.addAll(response.data.getEnglishCustomerList());
                    enAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                setLoadingShow(false);
                setComErrorView(true);
            }
        });
    }

    public String buildChatParams() {
        String cust_info = "";
        if (AppPrefs.isLoggedIn()) {
            UserInfo userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
            cust_info = "?u_cust_id=" + Uri.encode(userInfo.getTel()) + "&u_cust_name=" + Uri.encode(userInfo.getTel() + "_" + userInfo.getUserName());
        }
        return cust_info;
    }


    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        setComErrorView(false);
        setLoadingShow(true);
        loadServices();
    }
}
