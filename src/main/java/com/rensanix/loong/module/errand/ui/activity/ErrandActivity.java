/*
 * Runs an errand order form: the user picks a pickup and a delivery address, goods type and
 * weight, a tip and whether cash is collected on delivery, and the form keeps a running total
 * before the order is submitted through the presenter. The presenter answers through the view
 * callbacks. Each callback stores its part of the price and then calls updateTotalPrice, which
 * adds logisticsFee, collectionFee, goodsWeightPrice and gratuityPrice. Address choices come back
 * through onActivityResult, keyed by request code. When the intent's "activity" extra is "1", the
 * previous order is fetched once the errand info arrives, and showOrderAgain refills every field
 * from it.
 */
package com.rensanix.loong.module.errand.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.errand.contract.ErrandContract;
import com.rensanix.loong.module.errand.model.bean.ErrandInfo;
import com.rensanix.loong.module.errand.model.bean.OrderAgainBean;
import com.rensanix.loong.module.errand.model.bean.RecAddressInfo;
import com.rensanix.loong.module.errand.presenter.ErrandPresenter;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.utils.KeyboardAdjuster;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.utils.MoneyRangeFilter;
import com.rensanix.loong.widget.TextInputFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 跑腿下单
 */

public class ErrandActivity extends BaseToolbarActivity implements ErrandContract.ErrandView {
    private ImageView ivErrandTop;
    private ImageView ivErrandGet;
    private ImageView ivErrandSend;
    private TextView tvGetAddress;
    private TextView tvGetNameAndPhone;
    private TextView tvCollectAddress;
    private TextView tvCollectNameAndPhone;
    private TextView tvGoodsInformation;
    private TextView tvLittleFee;
    private TextView tvDistance;
    private TextView tvLogistics;
    private EditText etCollection;
    private EditText etRemark;

    /**
     * Set from the seller default (id 0) in showErrandInfo, from the address list (request 0x08),
     * or from a repeated order; the delivery picker stays closed while its id is 0.
     */
    private RecAddressInfo.ListMapBean pickupAddress;//收货地址信息
    /**
     * Carries the km and logistics fee chosen in the address list; it is cleared whenever the
     * pickup changes or its text matches the pickup text.
     */
    private RecAddressInfo.ListMapBean deliveryAddress;//配送地址信息

    private RelativeLayout bottomLayout;

    private List<String> collectionOptions;

    private ErrandInfo errandInfo;

    /**
     * These four fees are the only terms summed into totalPrice.
     */
    private double logisticsFee;//配送费
    private double gratuityPrice;//小费
    private double collectionFee;//代收款附加费
    private double goodsWeightPrice;//货物重量扩展价格

    /**
     * The last type given to showFailure, handed back to the collection picker as its current
     * choice.
     */
    private int collectionType = 0;

    /**
     * Request codes for the two address pickers; onActivityResult also handles 0, the code
     * onForward uses for the order list.
     */
    private final int getAddressRequestCode = 0x08;
    private final int sendAddressRequestCode = 0x09;

    private double totalPrice = 0;//总价
    private int collectionState = 0;//0 否  1 是
    /**
     * -1 means no goods type is chosen yet, and placeOrder refuses to submit until
     * showOrderCategory or a repeated order sets it.
     */
    private int goodsTypeId = -1;
    private int goodsWeight = 0;

    ErrandPresenter presenter;

    /**
     * Sent to the pickup address list; initData replaces these with the intent's "lon" and "lat"
     * extras, and a repeated order replaces them with its pickup coordinates.
     */
    private String longitude = "0.0";
    private String latitude = "0.0";

    /**
     * Read from the "activity" extra in initData and checked in showErrandInfo.
     */
    private String type;//1 为再来一单

    //重量扩展计算
    private void calcWeightPrice(int weight) {
        // Charge above the base weight, e.g. weight 8, base 5, 2 per kg gives (8 - 5) * 2 = 6.
        goodsWeightPrice = (weight - errandInfo.getWeightInfo().getBaseWeight()) * errandInfo.getWeightInfo().getKgMoney();
    }

    //下单
    private void placeOrder() {
        // Checks run in this order (pickup, delivery, goods, collection choice, zero amount) and
        // each one stops at the first failure with a toast.
        if (pickupAddress == null) {
            ToastUtil.showToast(ErrandActivity.this, getResources().getString(R.string.choose_errand_address));
            return;
        }

        if (deliveryAddress == null) {
            ToastUtil.showToast(ErrandActivity.this, getResources().getString(R.string.errand_choose_receive_address));
            return;
        }

        if (goodsTypeId == -1 || goodsWeight == -1) {
            ToastUtil.showToast(ErrandActivity.this, getResources().getString(R.string.errand_choose_weight));
            return;
        }

        if (collectionState == -1) {
            ToastUtil.showToast(ErrandActivity.this, getString(R.string.errand_please_choose_is_need_collection));

            return;
        }

        // Only the literal text "0" is refused here, and this check runs whatever collectionState
        // is.
        if (TextUtils.equals(etCollection.getText().toString(), "0")) {
            ToastUtil.showToast(ErrandActivity.this, getString(R.string.errand_collection_not_zero));
            return;
        }

        // Stays "0" unless collection is on, so an order without collection never sends the typed
        // text.
        String cashCollection = "0";

        if (collectionState == -1) {
            ToastUtil.showToast(ErrandActivity.this, getString(R.string.errand_need_receive));
            return;
        } else if (collectionState == 1) {
            cashCollection = etCollection.getText().toString();

            if (TextUtils.isEmpty(cashCollection)) {
                ToastUtil.showToast(ErrandActivity.this, getResources().getString(R.string.errand_is_it_collected_tip2) + TextFormatUtil.formatDecimal(errandInfo.getCollectionInfo() == null ? 0 : errandInfo.getCollectionInfo().getMaxMoney()) + getResources().getString(R.string.price_unit));
                return;
            }

        }

        String remark = etRemark.getText().toString();

        // The delivery address id comes before the pickup id, and the formatted total is passed
        // twice.
        presenter.createOrder(1, goodsTypeId, goodsWeight + "",
                collectionState, cashCollection + "",
                gratuityPrice + "", logisticsFee + "", TextFormatUtil.formatDecimal(totalPrice),
                TextFormatUtil.formatDecimal(totalPrice), deliveryAddress.getId() + "", pickupAddress.getId() + "", remark);
    }

    //更新总价
    private void updateTotalPrice() {
        // E.g. logistics 10 + collection 2 + weight 6 + tip 3 = 21, shown as the formatted total
        // plus the price unit.
        totalPrice = logisticsFee + collectionFee + goodsWeightPrice + gratuityPrice;
        tvLogistics.setText(TextFormatUtil.formatDecimal(totalPrice) + getResources().getString(R.string.price_unit));
    }

    @Override
    public void showResult(String order_id) {

    }

    /**
     * Hides the spinner and shows the shared error view; onErrorOnClick below reloads the errand
     * info from there.
     */
    @Override
    public void showLoading() {
        setLoadingShow(false);
        setComErrorView(true);
    }

    @Override
    public void showPrice(double littlePrice) {
        if (littlePrice <= 0) {
            gratuityPrice = 0;
            tvLittleFee.setText("");
        } else {
            // The tip is stored as the parsed formatted text, so the stored value matches the
            // amount on screen and in the total.
            gratuityPrice = Double.parseDouble(TextFormatUtil.formatDecimal(littlePrice));
            tvLittleFee.setText(TextFormatUtil.formatDecimal(littlePrice) + getResources().getString(R.string.price_unit));
        }
        updateTotalPrice();
    }

    //是否收款
    @Override
    public void showFailure(int type, String message) {
        // Type 1 means no collection: fee and state reset and the typed amount is cleared. Any
        // other type charges the add-on fee from the collection info, or 0 when none is configured.
        collectionType = type;

        if (type == 1) {
            collectionFee = 0;
            collectionState = 0;
            etCollection.setText("");

            // With the amount row hidden and etCollection cleared, placeOrder sends "0" as the
            // cash amount.
            com.jakewharton.rxbinding.view.RxView.visibility(findViewById(R.id.ll_is_it_collection_show)).call(false);
        } else {
            collectionFee = errandInfo.getCollectionInfo() == null ? 0 : errandInfo.getCollectionInfo().getAddMoney();
            collectionState = 1;

            com.jakewharton.rxbinding.view.RxView.visibility(findViewById(R.id.ll_is_it_collection_show)).call(true);
        }

        // The picker's label for the chosen option is shown as given.
        com.jakewharton.rxbinding.widget.RxTextView.text((TextView) findViewById(R.id.tv_is_it_collected)).call(message);

        updateTotalPrice();
    }

    //选择货品类型
    @Override
    public void showOrderCategory(ErrandInfo.OrderCatListBean item, int weight) {
        this.goodsTypeId = item.getId();
        this.goodsWeight = weight;

        // The whole label is empty when the category has no name, so the weight is not shown
        // alone.
        tvGoodsInformation.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName() + " " + getString(R.string.less) + weight + "kg");

        calcWeightPrice(weight);
        updateTotalPrice();
    }

    @Override
    public void showErrandInfo(ErrandInfo errandInfo) {

        //如果再来一单 调用上一单的数据
        if (TextUtils.equals("1", type)) {
            // The repeat fetch is requested before errandInfo is stored, and its result arrives
            // later through showOrderAgain.
            presenter.loadOrderAgain(getIntent().getStringExtra("id"));
        }

        this.errandInfo = errandInfo;

        if (this.errandInfo.getSellerAddress() != null) {
            // The seller address becomes a default pickup with id 0; it fills the labels but does
            // not unlock the delivery picker.
            pickupAddress = new RecAddressInfo.ListMapBean();

            pickupAddress.setAddress(this.errandInfo.getSellerAddress().getAddress());
            pickupAddress.setPhone(this.errandInfo.getSellerAddress().getPhone());
            pickupAddress.setTel(this.errandInfo.getSellerAddress().getTel());
            pickupAddress.setName(this.errandInfo.getSellerAddress().getName());
            pickupAddress.setLat(this.errandInfo.getSellerAddress().getLat() + "");
            pickupAddress.setLon(this.errandInfo.getSellerAddress().getLon() + "");
            pickupAddress.setId(0);

            tvGetAddress.setText(this.errandInfo.getSellerAddress().getAddress());
            tvGetNameAndPhone.setText(this.errandInfo.getSellerAddress().getName() + " " + this.errandInfo.getSellerAddress().getPhone());

        }

        if (errandInfo.getCollectionInfo() != null) {
            // Limits the typed collection amount to the range 0 to the configured maximum, and the
            // hint shows that maximum.
            etCollection.setFilters(new InputFilter[]{new MoneyRangeFilter(this, 0, errandInfo.getCollectionInfo().getMaxMoney())});

            etCollection.setHint(getResources().getString(R.string.errand_is_it_collected_tip2) + TextFormatUtil.formatDecimal(errandInfo.getCollectionInfo().getMaxMoney()) + getResources().getString(R.string.price_unit));
        }

        // Clears both the spinner and the error view once the info has loaded.
        setLoadingShow(false);
        setComErrorView(false);
    }

    @Override
    public void showOrderAgain(OrderAgainBean orderAgainBean) {
        OrderAgainBean.OrderRunningInfoEntity orderRunningInfoBean = orderAgainBean.getOrderRunningInfo();
        OrderAgainBean.LogisticsInfoEntity logisticsInfoBean = orderAgainBean.getLogisticsInfo();

        // When the configuration has changed, the form fields are cleared and the method returns
        // without restoring the previous order.
        if (orderAgainBean.getAgainStatus() == 0) {//表示配置有变化
            tvGetAddress.setText("");

            tvGetNameAndPhone.setText("");
            tvGetNameAndPhone.setVisibility(View.GONE);

            tvCollectAddress.setText("");
            tvCollectNameAndPhone.setText("");
            tvCollectNameAndPhone.setVisibility(View.GONE);

            goodsTypeId = -1;
            goodsWeight = 0;
            goodsWeightPrice = 0;
            tvGoodsInformation.setText("");

            gratuityPrice = 0;
            tvLittleFee.setText("");

            tvDistance.setText("0");

            logisticsFee = 0;
            deliveryAddress = null;

            tvLogistics.setText(0 + getResources().getString(R.string.price_unit));

            ToastUtil.showToast(ErrandActivity.this, getString(R.string.errand_order_message_change));
            return;
        }

        tvGetAddress.setText(orderRunningInfoBean.getTakeAddress());
        tvGetNameAndPhone.setText(orderRunningInfoBean.getTakeName() + " " + orderRunningInfoBean.getTakePhone());

        tvCollectAddress.setText(orderRunningInfoBean.getSendHouseNumber() + "，" + orderRunningInfoBean.getSendAddress());
        tvCollectNameAndPhone.setText(orderRunningInfoBean.getSendName() + " " + orderRunningInfoBean.getSendPhone());

        // The pickup is rebuilt from the old order's take id and coordinates, so its non-zero id
        // unlocks the delivery picker.
        pickupAddress = new RecAddressInfo.ListMapBean();
        pickupAddress.setId(orderRunningInfoBean.getTakeId());
        pickupAddress.setLat(orderRunningInfoBean.getTakeLat());
        pickupAddress.setLon(orderRunningInfoBean.getTakeLon());

        // An empty coordinate falls back to "0.0", the same as the field defaults.
        latitude = TextUtils.isEmpty(orderRunningInfoBean.getTakeLat()) ? "0.0" : orderRunningInfoBean.getTakeLat();
        longitude = TextUtils.isEmpty(orderRunningInfoBean.getTakeLon()) ? "0.0" : orderRunningInfoBean.getTakeLon();

        // An empty entity stands in for missing logistics info, so the getter calls below have an
        // object to run on.
        if (logisticsInfoBean == null) {
            logisticsInfoBean = new OrderAgainBean.LogisticsInfoEntity();
        }

        deliveryAddress = new RecAddressInfo.ListMapBean();
        deliveryAddress.setId(orderRunningInfoBean.getSendId());

        deliveryAddress.setBaseCost(logisticsInfoBean.getBaseCost());
        deliveryAddress.setDistanceAdditional(logisticsInfoBean.getDistanceAdditional());
        deliveryAddress.setDistanceAdditionalCost(logisticsInfoBean.getDistanceAdditionalCost());
        deliveryAddress.setTimeAdditionalCost(logisticsInfoBean.getTimeAdditionalCost());
        deliveryAddress.setStime(logisticsInfoBean.getStime());
        deliveryAddress.setEtime(logisticsInfoBean.getEtime());

        // The old order's multiplier entity is copied field by field into the address bean's own
        // multiplier type; a missing one is copied from an empty entity.
        OrderAgainBean.LogisticsInfoEntity.MultiplyingPowerInfoMapEntity multiplyingPowerInfoMapBean = logisticsInfoBean.getMultiplyingPowerInfoMap();

        if (multiplyingPowerInfoMapBean == null) {
            multiplyingPowerInfoMapBean = new OrderAgainBean.LogisticsInfoEntity.MultiplyingPowerInfoMapEntity();
        }

        RecAddressInfo.ListMapBean.MultiplyingPowerInfoMapBean newMultiplyingPowerInfoBean = new RecAddressInfo.ListMapBean.MultiplyingPowerInfoMapBean();
        newMultiplyingPowerInfoBean.setPeaktimeMultiplyingPower(multiplyingPowerInfoMapBean.getPeaktimeMultiplyingPower());
        newMultiplyingPowerInfoBean.setWeatherMultiplyingPower(multiplyingPowerInfoMapBean.getWeatherMultiplyingPower());
        newMultiplyingPowerInfoBean.setStime(multiplyingPowerInfoMapBean.getStime());
        newMultiplyingPowerInfoBean.setEtime(multiplyingPowerInfoMapBean.getEtime());

        deliveryAddress.setAdditionalLogistics(logisticsInfoBean.getAdditionalLogistics());
        deliveryAddress.setMultiplyingPowerInfoMap(newMultiplyingPowerInfoBean);


        goodsTypeId = orderRunningInfoBean.getGoodsTypeId();
        // parseInt needs the formatted weight text to be a whole number, otherwise it throws
        // NumberFormatException.
        goodsWeight = Integer.parseInt(TextFormatUtil.formatRoundDown(orderRunningInfoBean.getGoodsWeight()));
        goodsWeightPrice = orderRunningInfoBean.getGoodsWeightPrice();

        String goodsType = "";

        // The goods name follows the app language: "zh" takes the Chinese field, and any other
        // language takes the English one.
        if (TextUtils.equals("zh", AppPrefs.getLanguage())) {
            goodsType = orderRunningInfoBean.getGoodsType();
        } else {
            goodsType = orderRunningInfoBean.getGoodsTypeEn();
        }

        tvGoodsInformation.setText(TextUtils.isEmpty(goodsType) ? "" : goodsType + " " + getString(R.string.less) + TextFormatUtil.formatDecimal(orderRunningInfoBean.getGoodsWeight()) + getString(R.string.weight_kg));

        gratuityPrice = orderRunningInfoBean.getTipPrice();
        // showPrice rounds the tip and updates the total, but logisticsFee is not yet set at this
        // point.
        this.showPrice(gratuityPrice);

        logisticsFee = logisticsInfoBean.getLogistics();
        tvDistance.setText(TextFormatUtil.formatDecimal(logisticsInfoBean.getKm()));

        collectionFee = 0;

        etRemark.setText(orderRunningInfoBean.getRemark());
        String codText = "";

        if (1 == orderRunningInfoBean.getIsCollecting()) {
            codText = getString(R.string.errand_is_it_collected_need) + TextFormatUtil.formatRoundDown(orderRunningInfoBean.getCollectingPrice()) + getString(R.string.price_unit) + ")";
        } else {
            codText = getString(R.string.errand_is_it_collected_not_need);
        }

        etCollection.setText("");
        // Called last so its updateTotalPrice includes the restored logistics fee; type 1 resets
        // collection to none and shows the old order's choice as the label.
        this.showFailure(1, codText);

        new ErrandInfo.CollectionInfoBean().setAddMoney(collectionFee);

    }

    //成功下单
    @Override
    public void showToast(String priceId) {
        // Despite the name, this opens payment. The money is the total rounded as it was sent
        // with the order, in the double text the other callers give, e.g. 21.0.
        Bundle bundle = new Bundle();
        bundle.putString("id", priceId);
        bundle.putString("money", String.valueOf(Double.parseDouble(TextFormatUtil.formatDecimal(totalPrice))));
        IntentUtil.startActivityWithBundle(ErrandActivity.this, ErrandPayActivity.class, bundle);
    }

    @Override
    public void hideLoading() {
        // Opens the price rules page with the loaded errand info, and does nothing until that info
        // has arrived.
        if (errandInfo != null) {
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("ErrandInfo", errandInfo);
            IntentUtil.startActivityWithBundle(ErrandActivity.this, ErrandsPriceRulesActivity.class, bundle1);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_errand;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // getStringExtra gives null when an extra is missing, and that null replaces the "0.0"
        // default.
        longitude = intent.getStringExtra("lon");
        latitude = intent.getStringExtra("lat");

        type = intent.getStringExtra("activity");

        if (TextUtils.equals("zh", AppPrefs.getLanguage())) {
            ivErrandSend.setBackgroundResource(R.mipmap.icon_errand_send);
            ivErrandGet.setBackgroundResource(R.mipmap.icon_errand_get);
            ivErrandTop.setBackgroundResource(R.mipmap.bg_errand_top);
        } else {
            ivErrandSend.setBackgroundResource(R.mipmap.icon_errand_send_en);
            ivErrandGet.setBackgroundResource(R.mipmap.icon_errand_get_en);
            ivErrandTop.setBackgroundResource(R.mipmap.bg_errand_top_en);
        }

        collectionOptions = new ArrayList<>();

        // initData needs the views and presenter that initView creates.
        presenter.loadErrandInfo(true);
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.errand_take_delivery));

        showForwardView(getString(R.string.errand_order), true);

        setRefreshEnable(false);

        KeyboardAdjuster.attach(this);

        // Every presenter call in this class goes through this instance, so it must exist before
        // initData or any click runs.
        presenter = new ErrandPresenter(ErrandActivity.this, this);

        findViewById(R.id.id_errand_gratuity).setOnClickListener(ErrandActivity.this);
        findViewById(R.id.rl_is_it_collected).setOnClickListener(ErrandActivity.this);
        findViewById(R.id.rl_goods_information).setOnClickListener(ErrandActivity.this);
        findViewById(R.id.tv_help_agreement).setOnClickListener(ErrandActivity.this);
        Button btnPlaceOrder = findViewById(R.id.btn_place_order);
        btnPlaceOrder.setOnClickListener(ErrandActivity.this);
        findViewById(R.id.rl_get_address).setOnClickListener(ErrandActivity.this);
        findViewById(R.id.rl_send_address).setOnClickListener(ErrandActivity.this);

        ivErrandTop = findViewById(R.id.iv_errand_top);
        ivErrandGet = findViewById(R.id.iv_errand_get);
        ivErrandSend = findViewById(R.id.iv_errand_send);
        tvGetAddress = findViewById(R.id.tv_get_address);
        tvGetNameAndPhone = findViewById(R.id.tv_get_name_and_phone);
        tvCollectAddress = findViewById(R.id.tv_collect_address);
        tvCollectNameAndPhone = findViewById(R.id.tv_collect_name_and_phone);
        tvGoodsInformation = findViewById(R.id.tv_goods_information);
        tvLittleFee = findViewById(R.id.tv_little_fei);
        etCollection = findViewById(R.id.id_errand_et_collection);
        tvDistance = findViewById(R.id.tv_distance);
        tvLogistics = findViewById(R.id.tv_logistics);
        etRemark = findViewById(R.id.et_remark);

        tvLogistics.setOnClickListener(ErrandActivity.this);

        bottomLayout = findViewById(R.id.rl_errand_bottom);

        // Remarks are capped at 100 characters and also pass through TextInputFilter.
        etRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), new TextInputFilter(ErrandActivity.this)});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A closed picker that returns no data leaves the form unchanged.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case getAddressRequestCode:
                pickupAddress = (RecAddressInfo.ListMapBean) data.getSerializableExtra("info");

                if (pickupAddress != null) {
                    tvGetNameAndPhone.setVisibility(View.VISIBLE);

                    tvGetAddress.setText(TextUtils.isEmpty(pickupAddress.getHouseNumber()) ? pickupAddress.getAddress() : pickupAddress.getHouseNumber() + "," + pickupAddress.getAddress());
                    tvGetNameAndPhone.setText(pickupAddress.getName() + " " + pickupAddress.getPhone());
                }

                // The delivery fee was worked out for the old pickup, so the delivery address and
                // its fee are dropped and must be chosen again.
                if (deliveryAddress != null) {
                    deliveryAddress = null;
                    logisticsFee = 0;
                    tvCollectAddress.setText("");
                    tvCollectNameAndPhone.setText("");
                    tvCollectNameAndPhone.setVisibility(View.GONE);
                    ToastUtil.showToast(ErrandActivity.this, getString(R.string.errand_choose_address_again));
                }
                // Recomputes the total without a logistics fee, e.g. 2 + 6 + 3 = 11.
                totalPrice = collectionFee + goodsWeightPrice + gratuityPrice;
                tvLogistics.setText(TextFormatUtil.formatDecimal(totalPrice) + getResources().getString(R.string.price_unit));
                tvDistance.setText("0");
                break;
            case sendAddressRequestCode:
                deliveryAddress = (RecAddressInfo.ListMapBean) data.getSerializableExtra("info");

                if (deliveryAddress == null) {
                    return;
                }

                tvCollectAddress.setText(TextUtils.isEmpty(deliveryAddress.getHouseNumber()) ? deliveryAddress.getAddress() : deliveryAddress.getHouseNumber() + "," + deliveryAddress.getAddress());
                tvCollectNameAndPhone.setVisibility(View.VISIBLE);
                tvCollectNameAndPhone.setText(deliveryAddress.getName() + " " + deliveryAddress.getPhone());

                tvDistance.setText("" + TextFormatUtil.formatDecimal(deliveryAddress.getKm()));
                logisticsFee = deliveryAddress.getLogistics();

                updateTotalPrice();

                // Compares the trimmed text on screen, and when the delivery address equals the
                // pickup, the choice is undone after the total was already updated.
                if (TextUtils.equals(tvGetAddress.getText().toString().trim(), tvCollectAddress.getText().toString().trim())) {
                    deliveryAddress = null;
                    logisticsFee = 0;
                    tvCollectAddress.setText("");
                    tvCollectNameAndPhone.setText("");
                    tvDistance.setText("");
                    tvLogistics.setText("");

                    ToastUtil.showToast(App.getInstance(), getResources().getString(R.string.recipient_address));
                }

                break;
            // The order list opened by onForward returns an order id, which is loaded as a
            // repeated order.
            case 0:

                String id = data.getStringExtra("id");
                presenter.loadOrderAgain(id);

                break;
        }
    }

    @Override
    protected void onBackward(View v) {
        presenter.showDismissOrderDialog();
    }

    @Override
    protected void onErrorOnClick(View v) {
        super.onErrorOnClick(v);
        setLoadingShow(true);
        // Unlike initData, this reload passes false.
        presenter.loadErrandInfo(false);
    }

    @Override
    protected void onForward(View v) {
        super.onForward(v);
        IntentUtil.startActivityForResult(ErrandActivity.this, ErrandOrderActivity.class, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press asks the presenter for the dismiss dialog, and
        // the key still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            presenter.showDismissOrderDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Bundle bundle;
        switch (view.getId()) {
            case R.id.id_errand_gratuity:
                if (errandInfo == null) {
                    return;
                }

                presenter.showGratuityDialog(errandInfo, gratuityPrice);

                break;
            case R.id.rl_is_it_collected:
                if (errandInfo == null) {
                    return;
                }

                collectionOptions.clear();
                // Option order is "needed (with the add-on fee)" then "not needed"; the fee shows
                // 0 when no collection info is configured.
                collectionOptions.add(getString(R.string.errand_is_it_collected_need) + TextFormatUtil.formatDecimal(errandInfo.getCollectionInfo() == null ? 0 : errandInfo.getCollectionInfo().getAddMoney()) + getString(R.string.price_unit) + ")");
                collectionOptions.add(getString(R.string.errand_is_it_collected_not_need));
                presenter.showPicker(collectionOptions, collectionType);
                break;
            case R.id.rl_goods_information:
                // The goods dialog needs the category list and the weight info, so it opens only
                // once both have loaded.
                if (errandInfo == null || errandInfo.getOrderCatList() == null || errandInfo.getWeightInfo() == null) {
                    return;
                }

                presenter.showGoodsDesDialog(errandInfo, goodsTypeId, goodsWeight);
                break;
            case R.id.btn_place_order:
                placeOrder();
                break;
            case R.id.tv_logistics:
                // The map view gets the fee parts other than logistics, so the total can be worked
                // out with a new delivery choice.
                presenter.showAddressOnMap(deliveryAddress, bottomLayout, goodsWeight, goodsWeightPrice, collectionFee, gratuityPrice);
                break;
            case R.id.rl_get_address:
                bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("lon", longitude);
                bundle.putString("lat", latitude);
                IntentUtil.startActivityForResultWithBundle(ErrandActivity.this, AddressListActivity.class, bundle, getAddressRequestCode);
                break;
            case R.id.rl_send_address:
                // A seller default pickup (id 0) or an empty pickup label blocks the delivery
                // picker, because the picker needs a real pickup id and its coordinates.
                if (pickupAddress == null || pickupAddress.getId() == 0 || TextUtils.isEmpty(tvGetAddress.getText().toString().trim())) {
                    ToastUtil.showToast(ErrandActivity.this, getResources().getString(R.string.choose_errand_address));
                    return;
                }

                bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("id", pickupAddress.getId() + "");
                bundle.putString("lon", pickupAddress.getLon());
                bundle.putString("lat", pickupAddress.getLat());

                IntentUtil.startActivityForResultWithBundle(ErrandActivity.this, AddressListActivity.class, bundle, sendAddressRequestCode);
                break;
            case R.id.tv_help_agreement:
                bundle = new Bundle();
                // The agreement page is opened with type "7" as text.
                bundle.putString("type", 7 + "");
                IntentUtil.startActivityWithBundle(ErrandActivity.this, ProtocolActivity.class, bundle);
                break;
        }
    }
}
