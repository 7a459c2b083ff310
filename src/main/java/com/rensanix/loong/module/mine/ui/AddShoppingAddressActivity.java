/*
 * Lists the user's receiving addresses in a swipeable RecyclerView and lets them add, edit, delete
 * or pick one. A non-zero "sellerId" extra switches loading to the order-address endpoint, which
 * is sent that seller and the "price" extra; without it the plain address list is fetched. In
 * selection mode, tapping an item with status 0 returns its details with result code 1000 and
 * finishes. Deleting, a RESULT_OK from the editor and any ReceiveAddressEvent carrying
 * eventCodeTwentyFour all trigger a reload. An empty result swaps the list for an inflated empty
 * view whose link opens the add screen.
 */
package com.rensanix.loong.module.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.model.event.ReceiveAddressEvent;
import com.rensanix.loong.module.home.ui.AddReceiveAddressActivity;
import com.rensanix.loong.module.mine.adapter.ShoppingAddressAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.SwipeItemLayout;
import com.easytools.util.ToastUtil;

import java.util.List;

import io.reactivex.functions.Consumer;

import rx.Observable;

public class AddShoppingAddressActivity extends BaseToolbarActivity implements View.OnClickListener {

    private RecyclerView addressListView;
    private Button addButton;
    private View emptyView;
    private ImageView errorIcon;
    private TextView errorTipView;
    private TextView errorLoadView;

    private final int sourceType = 0;
    private ShoppingAddressAdapter addressAdapter;
    /**
     * Read from the "data" extra; item taps return a result unless this equals "0", so a missing
     * extra (null) also enables selection.
     */
    private String selectMode = "";
    /**
     * Order total from the "price" extra, default 0; only the order-address request sends it.
     */
    private double price;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_shopping_address;
    }

    @Override
    public void initData() {
        // addressAdapter and addButton are created in initView and used by loadAddresses, so
        // initView must have run before this.
        selectMode = getIntent().getStringExtra("data");
        price = getIntent().getDoubleExtra("price", 0);
        // First load passes sourceType 1 with delay on; every later reload in this class passes 0.
        loadAddresses(1, true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.my_address));

        addressListView = findViewById(R.id.address_list_listview);
        addButton = findViewById(R.id.address_list_bt_add);
        addButton.setOnClickListener(this);

        // error
        emptyView = getLayoutInflater().inflate(R.layout.activity_home_error, (ViewGroup) addressListView.getParent(), false);
        errorIcon = emptyView.findViewById(R.id.iv_home_error);
        errorIcon.setBackgroundResource(R.mipmap.icon_empty_address);
        errorTipView = emptyView.findViewById(R.id.tv_home_error_tip);
        errorTipView.setText(getString(R.string.add_address_no_address));
        errorLoadView = emptyView.findViewById(R.id.tv_home_error_load);
        errorLoadView.setText(getString(R.string.add_address1));
        errorLoadView.setOnClickListener(this);

        // adapter
        addressAdapter = new ShoppingAddressAdapter(R.layout.item_add_shopping_address, null);

        // create layout manager
        LinearLayoutManager layout = new LinearLayoutManager(this);
        addressListView.setLayoutManager(layout);
        addressListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // add item touch listener
        addressListView.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(this));
        addressListView.setAdapter(addressAdapter);

        // set adapter listener
        addressAdapter.setDeleteListener(new ShoppingAddressAdapter.OnAddressDeleteListener() {
            @Override
            public void onDelete(ReceiveAddressInfo item) {
                deleteAddress(item);
            }
        });
        addressAdapter.setEditListener(new ShoppingAddressAdapter.OnAddressEditListener() {
            @Override
            public void onEdit(ReceiveAddressInfo item) {
                // Opens the editor for a result with request code 0; onActivityResult reloads when
                // it answers RESULT_OK.
                IntentUtil.startActivityForResultWithList(AddShoppingAddressActivity.this, AddReceiveAddressActivity.class, item, 0);
            }
        });
        addressAdapter.setItemClickListener(new ShoppingAddressAdapter.OnAddressClickListener() {
            @Override
            public void onClick(ReceiveAddressInfo item) {
                if (!TextUtils.equals("0", selectMode)) {
                    // Items whose status is not 0 ignore the tap, so the activity stays open and
                    // returns nothing.
                    if (item.getStatus() == 0) {
                        Intent intent = new Intent();
                        // House number and address are joined with a comma, e.g. "5" and "Main St"
                        // become "5,Main St".
                        intent.putExtra("address", item.getHouseNumber() + "," + item.getAddress());
                        intent.putExtra("addressId", item.getId());
                        intent.putExtra("name", item.getName());
                        intent.putExtra("phone", item.getPhone());
                        intent.putExtra("distance", item.getLogistics());
                        intent.putExtra("deliverySubsidiesType", item.getDeliverySubsidiesType());//补贴类型
                        intent.putExtra("SubsidyMoney", item.getSubsidyMoney());//补贴金额
                        // The discount is not taken from the item; it is forwarded from the
                        // launching intent's extra, default 0.
                        intent.putExtra("discountPrice", getIntent().getDoubleExtra("discountPrice", 0));
                        // The caller receives result code 1000, not RESULT_OK, and must check for
                        // that value.
                        setResult(1000, intent);
                        finish();
                    }
                }
            }
        });
        // The empty view's loading animation stays hidden; it is only an empty-state placeholder
        // here.
        emptyView.findViewById(R.id.animloading_home).setVisibility(View.GONE);
        subscribeAddressEvents();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any screen started for a result that returns RESULT_OK
        // causes a reload.
        switch (resultCode) {
            case Activity.RESULT_OK:
                loadAddresses(0, false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // No break: the add button falls through to the empty view's link, so both open the
            // same add screen.
            case R.id.address_list_bt_add:
                // 跳转添加界面
            case R.id.tv_home_error_load: {
                Intent intent = new Intent(this, AddReceiveAddressActivity.class);
                // The seller id goes to the add screen under the key "data" as an int. The screen
                // is started without a result, so onActivityResult does not reload after it.
                int sellerId = getIntent().getIntExtra("sellerId", 0);
                intent.putExtra("data", sellerId);
                startActivity(intent);
                break;
            }
        }
    }

    private void loadAddresses(final int sourceType, boolean delay) {

        Observable<BaseArrayResponse<ReceiveAddressInfo>> addresses;
        Integer sellerId = getIntent().getIntExtra("sellerId", 0);
        // The default 0 picks the plain address list; any other id fetches the order addresses for
        // that seller.
        if (sellerId != 0) {
            addresses = MineApiClient.getInstance().getOrderAddresses(sellerId, AppConstants.eventCodeOne, price);
            addresses.compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new HttpCallback<BaseArrayResponse<ReceiveAddressInfo>>(this, sourceType, delay, "is_delayed") {

                @Override
                public void onSuccess(BaseArrayResponse<ReceiveAddressInfo> response) {
                    List<ReceiveAddressInfo> data = response.data;
                    if (data == null || data.size() == 0) {
                        showEmptyView();
                        return;
                    }

                    addressAdapter.setNewData(data);
                    // Display mode 1 marks the order-address list; the plain list below sets mode
                    // 0.
                    addressAdapter.setDisplayMode(1);
                    addressAdapter.notifyDataSetChanged();
                    addButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                    // A failure code of 0 shows the no-network image and text; any other code
                    // shows the server-error state.
                    if (code == 0) {
                        setErrorIsShow(R.mipmap.icon_no_network, getResources().getString(R.string.order_not_newwork));
                    } else {
                        setErrorIsShow(R.mipmap.icon_server_error, getResources().getString(R.string.status_error));
                    }
                }
            });
        } else {
            addresses = MineApiClient.getInstance().getReceivingAddresses();
            addresses.compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new HttpCallback<BaseArrayResponse<ReceiveAddressInfo>>(this, sourceType, delay, "is_delayed") {

                @Override
                public void onSuccess(BaseArrayResponse<ReceiveAddressInfo> response) {
                    List<ReceiveAddressInfo> data = response.data;
                    if (data == null || data.size() == 0) {
                        showEmptyView();
                        return;
                    }

                    addressAdapter.setNewData(data);
                    addressAdapter.setDisplayMode(0);
                    addButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                    if (code == 0) {
                        setErrorIsShow(R.mipmap.icon_no_network, getResources().getString(R.string.order_not_newwork));
                    } else {
                        setErrorIsShow(R.mipmap.icon_server_error, getResources().getString(R.string.status_error));
                    }
                }
            });
        }
    }

    /**
     * 删除收货地址
     */
    private void deleteAddress(final ReceiveAddressInfo info) {
        MineApiClient.getInstance()
                .deleteReceivingAddress(info.getId() + "")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        //发送EVE
                        RxBus.getInstance().post(new ReceiveAddressEvent(AppConstants.eventCodeTwentyFour));
                        int size = addressAdapter.getData().size();
                        // Removal depends on the list still holding this same item object; with
                        // one row or fewer the list is cleared so it empties at once, before the
                        // reload returns.
                        if (size > 1) {
                            addressAdapter.getData().remove(info);
                        } else {
                            addressAdapter.getData().clear();
                        }
                        addressAdapter.notifyDataSetChanged();
                        // The reload brings the list back in step with the server, or shows the
                        // empty view when nothing is left.
                        loadAddresses(0, true);
                        ToastUtil.showToast(AddShoppingAddressActivity.this, response.message);
                    }

                });
    }

    /**
     * The add button is hidden because the empty view's own link opens the same add screen;
     * clearing the data makes the adapter show emptyView.
     */
    private void showEmptyView() {
        errorLoadView.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        addressAdapter.setNewData(null);
        addressAdapter.setEmptyView(emptyView);
        emptyView.findViewById(R.id.animloading_home).setVisibility(View.GONE);
        errorIcon.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        // The error overlay is hidden only when a network is available, but the retry request runs
        // either way.
        if (NetworkUtils.isNetworkAvailable(App.getContext())) {
            setHideError();
        }
        loadAddresses(1, true);
    }

    /**
     * The subscription is stored in mCompositeDisposable, which holds it for the base activity.
     */
    public void subscribeAddressEvents() {
        io.reactivex.disposables.Disposable disposable = RxBus.getInstance().observe(ReceiveAddressEvent.class)
                .subscribe(new Consumer<ReceiveAddressEvent>() {
                    @Override
                    public void accept(ReceiveAddressEvent event) throws Exception {
                        // Other event types on the same bus are ignored.
                        if (event.mType == AppConstants.eventCodeTwentyFour) {
                            loadAddresses(0, false);
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }
}
