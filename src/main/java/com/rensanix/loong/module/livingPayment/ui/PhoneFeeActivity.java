/*
 * Runs the phone top-up screen on top of PayActivity. The user enters or picks a number starting
 * with 0, and each valid 11-character number triggers a checkPhone request. The reply is split
 * into recharge (type "1") and messaging (type "2") amounts, each shown in its own three-column
 * grid. Picking an amount copies its supplier, type and prices into the shared mBean, pushes the
 * prices into the pay-way list, and may re-apply the promo code. The pay button runs checkInputs
 * before showPay, and the confirm dialog's OK runs onPrePay. mBean survives recreation through
 * onSaveInstanceState and is re-applied by refreshOrderState.
 */
package com.rensanix.loong.module.livingPayment.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.tbruyelle.rxpermissions.Permission;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.api.LivingPaymentApiImpl;
import com.rensanix.loong.module.livingPayment.adapter.PhoneFeeAmountAdapter;
import com.rensanix.loong.module.livingPayment.model.bean.CheckPhoneBean;
import com.rensanix.loong.module.livingPayment.model.bean.OrderParamsBean;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.KeyboardAdjuster;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.TextFormatUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone fee recharge screen.
 */
public class PhoneFeeActivity extends PayActivity {

    private RecyclerView headAmountRecycler;
    private RecyclerView msgAmountRecycler;
    /**
     * Last checkPhone reply split by type: "1" entries feed the first grid, "2" entries the
     * second. Both are rebuilt on every successful reply.
     */
    private List<CheckPhoneBean.CheckPhoneList> typeOneAmounts;
    private List<CheckPhoneBean.CheckPhoneList> typeTwoAmounts;
    private PhoneFeeAmountAdapter typeOneAmountAdapter;
    private PhoneFeeAmountAdapter typeTwoAmountAdapter;
    private ImageView phoneChooseIcon;
    private EditText phoneInput;
    private TextView phoneRegHint;
    private TextView countryCodeView;
    private UserInfo userInfo;
    /**
     * Operator name from the last checkPhone reply. The literal "FALSE" marks an unusable number,
     * and checkInputs refuses to pay while it holds that value.
     */
    private String supplierName;
    /**
     * Request code passed to the app-settings screen; onActivityResult compares against it.
     */
    private int permissionRequestCode = 100;
    /**
     * Holds the value returned by openSetting; -1 means no settings round trip is pending.
     * onActivityResult and onResume reset it to -1.
     */
    private int permissionSettingResult = -1;
    /**
     * Defaults to "63" and is replaced only by the country-picker result (request code 14).
     */
    private String countryCode = "63";

    /**
     * Makes one amount the selection. amountType 1 uses the recharge grid and any other value the
     * messaging grid. position indexes into that grid's current data, so mBean.amountPosition is
     * only meaningful together with mBean.phoneType.
     */
    private void applyAmountSelection(int position, int amountType) {
        // Remember currently selected amount information
        if (amountType == 1) {
            // With no loaded amounts nothing is stored or selected, so a tap or restore before the
            // first checkPhone reply leaves mBean untouched.
            if (!typeOneAmountAdapter.getData().isEmpty()) {
                mBean.amountPosition = position;
                // A real index copies the item's tag, type, supplier and formatted prices into the
                // order. -1 clears orderMoney and supplierId instead, which later makes
                // checkInputs report a missing operator.
                if (position > -1) {
                    mBean.extTag = typeOneAmountAdapter.getData().get(position).getExt_tag();
                    mBean.phoneType = typeOneAmountAdapter.getData().get(position).getType();
                    mBean.supplierId = typeOneAmountAdapter.getData().get(position).getSupplier();
                    mBean.orderMoney = DoubleUtil.formatNumber(
                        typeOneAmountAdapter.getData().get(position).getTop_up_money());
                    mBean.preferentialPrice = DoubleUtil.formatNumberRoundUp(
                        typeOneAmountAdapter.getData().get(position).getDiscount_amount());
                } else {
                    mBean.orderMoney = "";
                    mBean.supplierId = "";
                }
                // Selection is exclusive across the two grids: choosing here clears the highlight
                // in the other grid.
                typeOneAmountAdapter.setSelectedPosition(position);
                typeTwoAmountAdapter.setSelectedPosition(-1);
                // Each amount field is a string that Double.valueOf parses. The pay-way adapter
                // gets the discounted price, the CNY price, the exchange rate and the promo
                // deductions already stored in mBean, so promo amounts must be set before this
                // call.
                mPayWayAdapter.updateAmounts(
                    Double.valueOf(typeOneAmountAdapter.getData().get(position).getDiscount_amount()),
                    Double.valueOf(typeOneAmountAdapter.getData().get(position).getMoneyCNY()),
                    Double.valueOf(mExchangeRate),
                    mBean.promoCodeMoney,
                    mBean.promoCodeMoneyCNY);
                // Every pay way carries the same discounted order amount. The list can still be
                // null before the base class loads pay ways.
                if (mPayWayList != null) {
                    for (int i = 0; i < mPayWayList.size(); i++) {
                        mPayWayList.get(i).orderMoney = typeOneAmountAdapter.getData().get(position).getDiscount_amount();
                    }
                }
                setPayTypeValue();
            }
        } else {
            // Mirrors the branch above for the messaging grid.
            if (!typeTwoAmountAdapter.getData().isEmpty()) {
                mBean.amountPosition = position;
                if (position > -1) {
                    mBean.extTag = typeTwoAmountAdapter.getData().get(position).getExt_tag();
                    mBean.phoneType = typeTwoAmountAdapter.getData().get(position).getType();
                    mBean.supplierId = typeTwoAmountAdapter.getData().get(position).getSupplier();
                    mBean.orderMoney = DoubleUtil.formatNumber(
                        typeTwoAmountAdapter.getData().get(position).getTop_up_money());
                    mBean.preferentialPrice = DoubleUtil.formatNumberRoundUp(
                        typeTwoAmountAdapter.getData().get(position).getDiscount_amount());
                } else {
                    mBean.orderMoney = "";
                    mBean.supplierId = "";
                }
                typeTwoAmountAdapter.setSelectedPosition(position);
                typeOneAmountAdapter.setSelectedPosition(-1);
                mPayWayAdapter.updateAmounts(
                    Double.valueOf(typeTwoAmountAdapter.getData().get(position).getDiscount_amount()),
                    Double.valueOf(typeTwoAmountAdapter.getData().get(position).getMoneyCNY()),
                    Double.valueOf(mExchangeRate),
                    mBean.promoCodeMoney,
                    mBean.promoCodeMoneyCNY);
                if (mPayWayList != null) {
                    for (int i = 0; i < mPayWayList.size(); i++) {
                        mPayWayList.get(i).orderMoney = typeTwoAmountAdapter.getData().get(position).getDiscount_amount();
                    }
                }
                setPayTypeValue();
            }
        }
        // Runs whether or not a grid had data.
        payWayRecyclerView.setFocusableInTouchMode(false);
    }

    /**
     * Queries operator and amounts for a number. It is called from the text watcher for valid
     * numbers and from prefillPhone with the literal "GLOBE".
     */
    private void loadPayWayInfo(String phoneNumber) {
        // Binding to DESTROY drops the reply if the screen is gone, so the callbacks never touch
        // views of a destroyed activity.
        LivingPaymentApiImpl.getInstance().checkPhone(phoneNumber)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<CheckPhoneBean>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<CheckPhoneBean> baseResponse) {
                        CheckPhoneBean checkPhoneBean = baseResponse.data;
                        if (checkPhoneBean != null) {
                            typeOneAmounts = new ArrayList<>();
                            typeTwoAmounts = new ArrayList<>();
                            for (CheckPhoneBean.CheckPhoneList checkPhoneList : checkPhoneBean.getList()) {
                                //1-phone recharge 2-phone messaging
                                if (TextUtils.equals(checkPhoneList.getType(), "1")) {
                                    typeOneAmounts.add(checkPhoneList);
                                } else if (TextUtils.equals(checkPhoneList.getType(), "2")) {
                                    typeTwoAmounts.add(checkPhoneList);
                                }
                            }

                            // The hint is chosen from the live input text, not from phoneNumber.
                            // After the "GLOBE" request, an input that is not yet a full number
                            // gets the neutral prompt.
                            supplierName = checkPhoneBean.getSupplier();
                            if (phoneInput.getText().toString().startsWith("0")
                                    && phoneInput.getText().toString().length() == 11) {
                                // A full-length number with a real operator shows that operator's
                                // name. The "FALSE" sentinel shows the wrong-number message
                                // instead.
                                if (!TextUtils.equals(supplierName, "FALSE")) {
                                    phoneRegHint.setTextColor(getResources().getColor(R.color.blackddd));
                                    phoneRegHint.setText(getResources().getString(R.string.phone_fee_own_supplier)
                                            + checkPhoneBean.getSupplier());
                                } else {
                                    phoneRegHint.setTextColor(getResources().getColor(R.color.bg_ff3633));
                                    phoneRegHint.setText(getResources().getString(R.string.input_right_phone));
                                }
                            } else {
                                phoneRegHint.setTextColor(getResources().getColor(R.color.blackddd));
                                phoneRegHint.setText(getResources().getString(R.string.phone_fee_phone_reg_input_hint));
                            }
                        }
                        // Runs even when data is null; the lists from the previous reply, if any,
                        // are then reused.
                        applyLoadedData();
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        super.onFail(errorCode, message);
                        // A failed lookup marks the number as unusable, so paying stays blocked
                        // until a later lookup succeeds.
                        supplierName = "FALSE";
                        phoneRegHint.setTextColor(getResources().getColor(R.color.bg_ff3633));
                        phoneRegHint.setText(getResources().getString(R.string.input_right_phone));
                    }
                });
    }

    /**
     * Accepts an empty string or exactly 11 characters starting with "0". "0" plus ten digits
     * passes, "0917" fails. As a side effect it resets or sets the red error hint, which is why
     * initHeader finds phoneRegHint before any text is set.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone) || (phone.startsWith("0") && phone.length() == 11)) {
            phoneRegHint.setTextColor(getResources().getColor(R.color.blackddd));
            phoneRegHint.setText(getResources().getString(R.string.phone_fee_phone_reg_input_hint));
            return true;
        } else {
            phoneRegHint.setTextColor(getResources().getColor(R.color.bg_ff3633));
            phoneRegHint.setText(getResources().getString(R.string.phone_fee_phone_reg_error_hint));
            return false;
        }
    }

    /**
     * Refreshes the profile cached under "user_info", the key prefillPhone reads. The reply
     * arrives asynchronously, so the prefill in the same initView uses the copy stored earlier, if
     * any.
     */
    private void fetchUserInfo() {
        MineApiClient.getInstance().getUserInfo()
                .subscribe(new HttpCallback<BaseResponse<UserInfo>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<UserInfo> baseResponse) {
                        UserInfo userInfo = baseResponse.data;
                        if (userInfo != null) {
                            PreferenceUtils.saveSerializable("user_info", userInfo);
                        }
                    }
                });
    }

    /**
     * Apply the status information of the order selected amount and payment method.
     */
    private void refreshOrderState() {
        // Re-applies a saved or reset order. The payment id is taken from the current pay type. A
        // phoneType of "2" selects in the messaging grid; any other value, empty included, selects
        // position 0 in the recharge grid.
        mBean.paymentId = mPayType;
        // setText fires the text watcher, which writes mBean.phone back, revalidates, and starts a
        // new lookup when the number is complete.
        phoneInput.setText(mBean.phone);
        int pos = 0;
        int amountType = 1;
        if (TextUtils.equals(mBean.phoneType, "1")) {
            pos = mBean.amountPosition;
            amountType = 1;
        } else if (TextUtils.equals(mBean.phoneType, "2")) {
            pos = mBean.amountPosition;
            amountType = 2;
        }
        applyAmountSelection(pos, amountType);
    }

    private void requestContactsPermission() {
        // Asks for READ_CONTACTS and reacts to each result. Granted opens the phone-number picker.
        // Denied with rationale does nothing. Denied permanently shows a dialog that leads to the
        // app settings.
        com.tbruyelle.rxpermissions.RxPermissions rxPermissions = initCheckPermission();
        rxPermissions.requestEach(Manifest.permission.READ_CONTACTS)
                .subscribe(new rx.functions.Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (permission.granted) {
                            if (permission.name.equals(Manifest.permission.READ_CONTACTS)) {
                                Intent contactIntent = new Intent(Intent.ACTION_PICK,
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                                // Request code 3 is handled in onActivityResult, which reads the
                                // picked number.
                                startActivityForResult(contactIntent, 3);
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied without "Never ask again"; the request can be shown again later
                        } else {
                            // Deny the permission and select "Never ask again"
                            showPermissionDialog();
                        }
                    }
                });
    }

    /**
     * Dialog shown after a permanent denial of contacts access. Cancel only closes it; confirm
     * closes it and opens the system settings for this app.
     */
    private void showPermissionDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(com.othershe.nicedialog.ViewHolder holder, BaseNiceDialog dialog) {
                        Button leftButton = holder.getView(R.id.dialog_confirm_btn_cancel);
                        leftButton.setTextColor(getResources().getColor(R.color.black666));
                        Button rightButton = holder.getView(R.id.dialog_confirm_btn_sure);
                        rightButton.setTextColor(getResources().getColor(R.color.dialog_custom_text));

                        TextView tv = holder.getView(R.id.dialog_confirm_tv_content);
                        tv.setText(getResources().getString(R.string.phone_fee_dialog_permission_content));
                        tv.setTextColor(getResources().getColor(R.color.black666));

                        leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The result of openSetting is kept so onActivityResult and
                                // onResume can clear it once the user returns.
                                permissionSettingResult = cn.hx.permissionsetting.PermissionSettingUtil.openSetting(
                                        PhoneFeeActivity.this, permissionRequestCode);
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(false)
                .setMargin((int) getResources().getDimension(R.dimen.x12))
                .setOutCancel(true)
                .show(getSupportFragmentManager());

    }

    @Override
    protected int getLayout() {
        // Shared layout holding a single recycler; the header and footer built below carry the
        // page content.
        return R.layout.common_recyclerview_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Build order matters: the recycler must exist before header and footer are inflated
        // against its parent, and the amount adapters must exist before initHeader attaches them
        // to the grids.
        super.initView(savedInstanceState);
        KeyboardAdjuster.attach(this);
        // An activity that has already set mBean keeps it; otherwise a blank order is created.
        if (mBean == null) {
            mBean = new OrderParamsBean();
        }

        fetchUserInfo();

        rootLayout = findViewById(R.id.rl_common_view);
        initTitle();
        initCommonRecycler();
        initAmountAdapters();
        initHeader();
        initFooter();
        initPayWayAdapter();
        createPayFailView(payWayRecyclerView);
        // After recreation the parcelled order replaces the bean just created and is re-applied to
        // the views.
        if (savedInstanceState != null) {
            // Restore the saved order parameters and the related state
            mBean = savedInstanceState.getParcelable("orderParamsBean");
            refreshOrderState();
        }
        initPermission();
        // Subscribe to order refresh events
        subscribeOrderRefresh();
    }

    /**
     * Bind the header view
     */
    private void initHeader() {
        // Inflated with the recycler's parent only for layout params, not attached there.
        headerView = getLayoutInflater().inflate(R.layout.header_phone_fee, (ViewGroup) payWayRecyclerView.getParent(), false);
        promoCodeView = headerView.findViewById(R.id.phone_fee_head_promo_code);
        promoCodeView.setOnPromoListener(this);
        phoneInput = headerView.findViewById(R.id.phone_fee_head_phone);
        phoneInput.setSelection(phoneInput.getText().length());
        // A touch brings back the cursor that a contact pick hides.
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    phoneInput.setCursorVisible(true);
                }
                // Returning false leaves normal EditText touch handling (focus, keyboard, caret)
                // in place.
                return false;
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including programmatic setText, updates the order's phone.
                mBean.phone = s.toString();
                if (s.toString().isEmpty()) {
                    // An emptied field is refilled with "0", which re-enters this watcher with
                    // "0", so the leading zero can't be deleted.
                    phoneInput.setText("0");
                    phoneInput.setSelection(1);
                }
                validatePhone(s.toString());
                // A lookup starts only when the number reaches the full 11 characters, for example
                // "0" plus ten digits. Shorter input only updates the hint.
                if (s.toString().startsWith("0") && s.length() == 11) {
                    loadPayWayInfo(s.toString());
                }
            }
        });
        phoneRegHint = headerView.findViewById(R.id.phone_fee_head_phone_reg_hint);
        // Must follow the phoneRegHint lookup: prefilling calls setText, and the watcher then
        // calls validatePhone, which writes to the hint view.
        prefillPhone();

        mExTv = headerView.findViewById(R.id.phone_msg_fee_head_ex);
        phoneChooseIcon = headerView.findViewById(R.id.phone_fee_head_phone_choose);
        phoneChooseIcon.setOnClickListener(this);
        headAmountRecycler = headerView.findViewById(R.id.phone_fee_head_rcv);
        // Both amount grids use three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        headAmountRecycler.setLayoutManager(layoutManager);
        headAmountRecycler.setAdapter(typeOneAmountAdapter);
        msgAmountRecycler = headerView.findViewById(R.id.phone_msg_fee_head_rcv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        msgAmountRecycler.setLayoutManager(gridLayoutManager);
        msgAmountRecycler.setAdapter(typeTwoAmountAdapter);
    }

    /**
     * Adapters are created once and reused, so a second call only replaces the click listeners.
     */
    private void initAmountAdapters() {
        if (typeOneAmountAdapter == null) {
            typeOneAmountAdapter = new PhoneFeeAmountAdapter(1);
        }
        typeOneAmountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap fixes type and position and clears any promo deduction before the
                // selection is applied, so the pay-way amounts start without a discount.
                mBean.amountPosition = position;
                mBean.phoneType = "1";
                mBean.promoCodeMoney = 0.0;
                mBean.promoCodeMoneyCNY = 0.0;
                applyAmountSelection(position, 1);
                // When promoState is 1 the promo code is left alone. Otherwise it is re-applied to
                // the newly chosen amount.
                if (promoCodeView.promoState == 1) return;
                applyPromoCode(0, promoCode);
            }
        });

        if (typeTwoAmountAdapter == null) {
            typeTwoAmountAdapter = new PhoneFeeAmountAdapter(2);
        }
        typeTwoAmountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mBean.amountPosition = position;
                mBean.phoneType = "2";
                mBean.promoCodeMoney = 0.0;
                mBean.promoCodeMoneyCNY = 0.0;
                applyAmountSelection(position, 2);
                if (promoCodeView.promoState == 1) return;
                applyPromoCode(0, promoCode);
            }
        });
    }

    private void initTitle() {
        setTitle(getResources().getString(R.string.phone_fee_title));
        showForwardView(getResources().getString(R.string.phone_fee_menu), true);
    }

    /**
     * Fills the number from the cached profile. It is used only when the stored global code
     * contains "63" and a phone is present. A profile without both requests the default "GLOBE"
     * listing, and no cached profile does nothing.
     */
    private void prefillPhone() {
        userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
        if (userInfo != null) {
            String globalCode = userInfo.getGlobalCode();
            String tel = userInfo.getTel();
            if (!TextUtils.isEmpty(globalCode) && globalCode.contains("63")
                    && !TextUtils.isEmpty(tel)) {
                if (tel.startsWith("0")) {
                    phoneInput.setText(tel);
                } else {
                    // A stored number without the leading zero gets one, so "9xxxxxxxxx" becomes
                    // "09xxxxxxxxx" and passes the 11-character check.
                    phoneInput.setText(TextFormatUtil.concatObjects("0", tel));
                }
                phoneInput.setSelection(phoneInput.getText().length());
            } else {
                loadPayWayInfo("GLOBE");
            }
        }
    }

    private void initCommonRecycler() {
        payWayRecyclerView = findViewById(R.id.common_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payWayRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The footer's hint text is hidden and its button becomes the pay button handled in onClick.
     */
    private void initFooter() {
        footerView = getLayoutInflater().inflate(R.layout.foot_living_payment_layout, (ViewGroup) payWayRecyclerView.getParent(), false);
        TextView tvHint = footerView.findViewById(R.id.btn_living_pay_bottom_hint);
        tvHint.setVisibility(View.GONE);
        TextView tvPayExpand = footerView.findViewById(R.id.btn_living_pay);
        tvPayExpand.setText(getResources().getString(R.string.phone_fee_foot_pay_btn));
        tvPayExpand.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: empty phone, bad
     * format, rejected operator, no supplier id, no amount or type, no pay way. Only a full pass
     * lets onClick continue to showPay.
     */
    private boolean checkInputs() {
        mBean.phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mBean.phone)) {
            ToastUtil.show(PhoneFeeActivity.this, getResources().getString(R.string.phone_fee_phone_input_hint_tip));
            return false;
        }
        if (!validatePhone(mBean.phone)) {
            ToastUtil.show(PhoneFeeActivity.this, getResources().getString(R.string.phone_fee_phone_reg_error_hint));
            return false;
        }
        if (TextUtils.equals(supplierName, "FALSE")) {
            ToastUtil.show(PhoneFeeActivity.this, getResources().getString(R.string.input_right_phone));
            return false;
        }
        if (TextUtils.isEmpty(mBean.supplierId)) {
            ToastUtil.show(PhoneFeeActivity.this,
                    getResources().getString(R.string.phone_fee_ts_no_choose_operator));
            return false;
        }
        // amountPosition of -1 or a missing phoneType means no grid item is selected.
        if (mBean.amountPosition == -1 || TextUtils.isEmpty(mBean.phoneType)) {
            ToastUtil.show(PhoneFeeActivity.this,
                    getResources().getString(R.string.phone_fee_ts_no_choose_amount));
            return false;
        }
        if (TextUtils.isEmpty(mPayWay)) {
            ToastUtil.show(PhoneFeeActivity.this,
                    getResources().getString(R.string.phone_fee_ts_no_choose_pay_way));
            return false;
        }
        return true;
    }

    @Override
    public void showCheckDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_fee_pay_check)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(com.othershe.nicedialog.ViewHolder holder, BaseNiceDialog dialog) {
                        TextView dialogTitle = holder.getView(R.id.fee_check_dialog_title);
                        TextView dialogContent = holder.getView(R.id.fee_check_dialog_content);
                        TextView leftBtn = holder.getView(R.id.fee_check_dialog_btn_left);
                        TextView rightBtn = holder.getView(R.id.fee_check_dialog_btn_right);
                        dialogTitle.setText(getResources().getString(R.string.phone_fee_dialog_check_title));
                        dialogContent.setText(TextFormatUtil.concatObjects(
                                getResources().getString(R.string.phone_fee_dialog_check_phone),
                                ": ", mBean.phone, "\n",
                                getResources().getString(R.string.phone_fee_dialog_check_own_carrier),
                                ": ", mBean.supplierId, "\n",
                                getResources().getString(R.string.phone_fee_head_hint),
                                ": ", mBean.orderMoney + getResources().getString(R.string.price_unit)));
                        leftBtn.setText(getResources().getString(R.string.cancel));
                        rightBtn.setText(getResources().getString(R.string.sure));
                        leftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                onPrePay();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(false)
                .setMargin((int) getResources().getDimension(R.dimen.x12))
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onPrePay() {
        setPayParams();
        submitPayment();
    }

    /**
     * Marks requests from this screen with device 1 and order type "3"; both payment and
     * promo-code checks carry these values.
     */
    private void setPayParams() {
        mBean.device = 1;
        mBean.payOrderType = "3";
    }

    @Override
    protected void applyPromoCode(int promoCodeType, String promoCode) {
        // The order fields are set before the base class applies the promo code.
        setPayParams();
        super.applyPromoCode(promoCodeType, promoCode);
    }

    @Override
    protected void onPromoChanged() {
        // Without a phone type no amount is selected, so there is nothing to apply. Any other
        // value than 1 takes the messaging branch.
        if (TextUtils.isEmpty(mBean.phoneType)) return;
        applyAmountSelection(mBean.amountPosition, Integer.valueOf(mBean.phoneType));
    }

    /**
     * Loads the last reply into the grids. A category with no entries keeps its previous data
     * instead of being cleared.
     */
    private void applyLoadedData() {
        if (typeOneAmounts != null && !typeOneAmounts.isEmpty()) {
            typeOneAmountAdapter.setNewData(typeOneAmounts);
        }

        if (typeTwoAmounts != null && !typeTwoAmounts.isEmpty()) {
            typeTwoAmountAdapter.setNewData(typeTwoAmounts);
        }

        // Promo deductions are reset and the first recharge amount is selected by default. If the
        // recharge grid has no data, applyAmountSelection does nothing.
        mBean.promoCodeMoney = 0.0;
        mBean.promoCodeMoneyCNY = 0.0;
        applyAmountSelection(0, 1);
        typeOneAmountAdapter.notifyDataSetChanged();
        typeTwoAmountAdapter.notifyDataSetChanged();
        // With promoState 0 nothing more is done; any other state re-applies the promo code to the
        // new selection.
        if (promoCodeView.promoState == 0) return;
        applyPromoCode(0, promoCode);
    }

    /**
     * Listens for order refresh events on the shared bus. The subscription is added to the base
     * class's composite disposable.
     */
    protected void subscribeOrderRefresh() {
        Disposable s = RxBus.getInstance().observe(OrderRefresh.class).subscribe(new Consumer<OrderRefresh>() {
            @Override
            public void accept(OrderRefresh orderRefresh) throws Exception {
                if (orderRefresh.type == AppConstants.eventCodeSeven) {
                    // eventCodeSeven resets the promo view and replaces the order with a blank
                    // one, then re-applies it. That clears the phone field, which the watcher
                    // turns back into "0". eventCodeTwentyOne only resets the promo view.
                    promoCodeView.setPromoState(0, null, null);
                    mBean = new OrderParamsBean(); // clear selected order information
                    refreshOrderState();
                } else if (orderRefresh.type == AppConstants.eventCodeTwentyOne) {
                    promoCodeView.setPromoState(0, null, null);
                }
            }
        });
        mCompositeDisposable.add(s);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first; these cases add this screen's pay button and
        // contact picker.
        switch (v.getId()) {
            case R.id.btn_living_pay:
                // Payment only proceeds when every input check passes.
                if (!checkInputs()) break;
                showPay();
                break;

            case R.id.phone_fee_head_phone_choose:
                requestContactsPermission();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onForward(View v) {
        // Opens the payment records with cost type 3 and the current exchange rate.
        Intent intent = new Intent(this, LifePayRecordActivity.class);
        intent.putExtra("payCostType", 3);
        intent.putExtra("exchangeRate", mExchangeRate);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns here, so none of the branches below run and
        // neither does the superclass handler.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // On return from the settings screen the pending result is cleared, unless it is 2 or 3;
        // onResume clears those.
        if (permissionRequestCode == requestCode
                && permissionSettingResult != 2
                && permissionSettingResult != 3) {
            permissionSettingResult = -1;
        } else if (3 == requestCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    ContentResolver contentResolver = getContentResolver();
                    Cursor cursor = contentResolver.query(uri,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                    // Each returned row overwrites the field, so the last row wins. A number
                    // without a leading zero gets one, and the caret stays hidden until the next
                    // touch.
                    while (cursor.moveToNext()) {
                        String number = cursor.getString(0);
                        if (number.startsWith("0")) {
                            phoneInput.setText(number);
                        } else {
                            phoneInput.setText(TextFormatUtil.concatObjects("0", number));
                        }
                        phoneInput.setCursorVisible(false);
                        // setText has already fired the watcher, which validates and may start a
                        // lookup; this call refreshes the hint again for the final text.
                        validatePhone(phoneInput.getText().toString());
                    }
                    cursor.close();
                }
            }
        } else if (requestCode == 14) {
            Bundle bundle = data.getExtras();
            String country = bundle.getString("countryName");
            String calling_code = bundle.getString("countryNumber");
            if (!TextUtils.isEmpty(country)) {
                // The first character of the calling code is dropped, so "+63" is stored as "63".
                countryCode = calling_code.substring(1);
            }
            if (!TextUtils.isEmpty(calling_code)) {
                countryCodeView.setText(calling_code);
            }
        }
        // Reached only for RESULT_OK, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Values 2 and 3 are left untouched by onActivityResult and are cleared here once the
        // screen is visible again.
        if (permissionSettingResult == 2 || permissionSettingResult == 3) {
            permissionSettingResult = -1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            // The current field text is copied into the order before it is parcelled, because
            // initView restores the order from this key.
            mBean.phone = phoneInput.getText().toString();
            outState.putParcelable("orderParamsBean", mBean);
        }
    }
}
