/*
 * Shows the user's delivery addresses, fetched through AddressListPresenter, and lets the user
 * add, edit or delete them; when the type is 1 or 2, tapping a row returns that address to the
 * caller. initView creates the presenter and wires the RecyclerView, adapter and row listener.
 * initData reads type, id, lon and lat from the launching intent and asks the presenter for the
 * list. The presenter answers through showAddressList, showError or showTip. The add and edit
 * screens both open with request code 11, and any result for that code reloads the list.
 */
package com.rensanix.loong.module.errand.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.errand.adapter.ErrandsShoppingAddressAdapter;
import com.rensanix.loong.module.errand.contract.AddressListContract;
import com.rensanix.loong.module.errand.model.bean.RecAddressInfo;
import com.rensanix.loong.module.errand.presenter.AddressListPresenter;
import com.rensanix.loong.module.home.ui.AddReceiveAddressActivity;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.widget.SwipeItemLayout;
import com.rensanix.loong.widget.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseToolbarActivity implements AddressListContract.AddressListView {


    RecyclerView addressRecyclerView;

    private ErrandsShoppingAddressAdapter adapter;
    AddressListPresenter presenter;

    /**
     * initData overwrites this default with the intent's "type" extra, which is 0 when absent;
     * only 1 and 2 make a row tap return a result.
     */
    private int addressType = 3;
    private View emptyView;
    /**
     * getStringExtra may set this to null, and requestAddressList sends null to the presenter for
     * both null and empty.
     */
    private String targetId ="";
    private String lon;
    private String lat;
    List<RecAddressInfo.ListMapBean> addressList = new ArrayList<>();
    /**
     * The row last confirmed for deletion, kept so showError can drop it from the adapter's list.
     */
    private RecAddressInfo.ListMapBean toDelete;


    /**
     * Asks for confirmation; only a submit click sends the id, turned into a string by
     * concatenation, to the presenter and then closes the dialog.
     */
    private void confirmDelete(RecAddressInfo.ListMapBean bean) {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setTitleText(getResources().getString(R.string.add_address_sure_delete));
        dialog.setSubmitTextColor(getResources().getColor(R.color.blue));
        dialog.show();
        dialog.setOnSubmitListener(new NoticeDialog.OnSubmitListener() {
            @Override
            public void onSubmitClick() {
                presenter.deleteAddress(bean.getId() + "");
                dialog.dismiss();
            }
        });
    }

    /**
     * Missing coordinates are sent as "0.0", e.g. lon null and lat "31.2" give "0.0" and "31.2".
     * The parameters shadow the fields, so the fields keep their original values for later
     * reloads.
     */
    private void requestAddressList(boolean isRegisterRefresh, int loadMoreType, String lon, String lat) {
        lon = TextUtils.isEmpty(lon) ? "0.0" : lon;
        lat = TextUtils.isEmpty(lat) ? "0.0" : lat;
        if (TextUtils.isEmpty(targetId)) {
            presenter.loadAddressList(addressType, null, lon, lat, isRegisterRefresh, loadMoreType);
        } else {
            presenter.loadAddressList(addressType, targetId, lon, lat, isRegisterRefresh, loadMoreType);
        }
    }

    private void initViews() {
        setTitle(getString(R.string.address_list_shipping_address));
        showForwardView(getString(R.string.address_list_add_address), true);

        addressRecyclerView = findViewById(R.id.address_list_recyclerview);
        // Inflated with the list's parent so its layout params resolve, but not attached;
        // showAddressList hands it to the adapter only when the list comes back empty.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) addressRecyclerView.getParent(), false);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText(getString(R.string.errand_empty_address));
        tvEmpty.setBackground(null);
        tvEmpty.setTextColor(getResources().getColor(R.color.black666));
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(R.mipmap.icon_empty_address);

        // Starts with no data; showAddressList fills it.
        adapter = new ErrandsShoppingAddressAdapter(R.layout.item_address_list, null);

        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this) );
        addressRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Lets rows be swiped open.
        addressRecyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(this));
        addressRecyclerView.setAdapter(adapter);
        adapter.setListener(new ErrandsShoppingAddressAdapter.OnAddressOperateListener() {
            @Override
            public void onEditAddress(RecAddressInfo.ListMapBean bean) {
                // Copies the row into the type the edit screen expects; the distance is taken from
                // getDistanceAdditional, and the copy travels under "list" with request code 11.
                ReceiveAddressInfo listBean = new ReceiveAddressInfo();
                listBean.setKm(bean.getKm());
                listBean.setAddress(bean.getAddress());
                listBean.setHouseNumber(bean.getHouseNumber());
                listBean.setDistance(bean.getDistanceAdditional());
                listBean.setSex(bean.getSex());
                listBean.setLogistics(bean.getLogistics());
                listBean.setLon(bean.getLon());
                listBean.setPhone(bean.getPhone());
                listBean.setName(bean.getName());
                listBean.setTel(bean.getTel());
                listBean.setId(bean.getId());
                listBean.setLat(bean.getLat());
                listBean.setStatus(bean.getStatus());
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", listBean);
                IntentUtil.startActivityForResultWithBundle(AddressListActivity.this, AddReceiveAddressActivity.class, bundle, 11);
            }

            @Override
            public void onDeleteAddress(RecAddressInfo.ListMapBean bean) {
                // addresses with status 3 may not be deleted
                if (3 != bean.getStatus()) {
                    toDelete = bean;
                    confirmDelete(bean);
                } else {
                    ToastUtil.show(AddressListActivity.this,getString(R.string.errand_choose_address_no_delete));
                }
            }

            @Override
            public void onClick(RecAddressInfo.ListMapBean bean) {
                // types 1 and 2 open the list for picking an address
                if (addressType == 1 || addressType == 2) {
                    // Status 0 returns the row under "info" with RESULT_OK and closes the screen;
                    // status 1 only shows an out-of-range toast, and any other status does
                    // nothing.
                    if (bean.getStatus() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("info", bean);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (1 == bean.getStatus()) {
                        ToastUtil.show(AddressListActivity.this, getString(R.string.add_address_out_of_range));
                    }
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Turns off the loading indicator and turns on the common error view.
        setLoadingShow(false);
        setComErrorView(true);
    }

    @Override
    public void showAddressList(RecAddressInfo ratecardInfo) {
        setLoadingShow(false);
        setComErrorView(false);
        // A null response leaves the current rows untouched.
        if (ratecardInfo != null) {

            // addressList is cleared before refilling and is passed as the adapter's data, so
            // repeated loads never stack duplicate rows.
            if (ratecardInfo.getListMap().size() == 0) {
                addressList.clear();
                adapter.setNewData(addressList);
                adapter.setEmptyView(emptyView);
            } else {
                addressList.clear();
                addressList.addAll(ratecardInfo.getListMap());
                adapter.setNewData(addressList);
            }
        }
    }

    @Override
    public void showError(String error) {
            // Shows the error, then removes the row held in toDelete and redraws the list.
            ToastUtil.show(this, error);
        adapter.getData().remove(toDelete);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTip(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_address_list;
    }

    @Override
    public void initData() {
        // Every extra is optional: type falls back to 0, and id, lon and lat fall back to null.
        addressType = getIntent().getIntExtra("type", 0);
        targetId = getIntent().getStringExtra("id");
        lon = getIntent().getStringExtra("lon");
        lat = getIntent().getStringExtra("lat");

        setLoadingShow(true);
        // The first load passes false and 0 for the refresh flag and load-more type; the presenter
        // must already exist, which initView ensures.
        requestAddressList(false, 0, lon, lat);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Pull-to-refresh is switched off, which is why onRefreshData is empty.
        setRefreshEnable(false);

        presenter = new AddressListPresenter(this, this);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 triggers a reload whatever the result code, so backing out of the add or edit
        // screen also refreshes. This reload passes true as the refresh flag.
        switch (requestCode) {
            case 11:
                requestAddressList(true, 0, lon, lat);
                break;
        }
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onErrorOnClick(View v) {
        super.onErrorOnClick(v);
        // Retry from the error view repeats the first load with the loading indicator shown.
        setLoadingShow(true);
        requestAddressList(false, 0, lon, lat);
    }

    @Override
    protected void onForward(View v) {
        super.onForward(v);
        // Adding uses request code 11 with no bundle, so the new address appears after the reload
        // in onActivityResult.
        IntentUtil.startActivityForResultWithCode(this, AddReceiveAddressActivity.class, 11);
    }
}
