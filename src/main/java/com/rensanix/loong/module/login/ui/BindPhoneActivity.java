/*
 * Collects a country code, phone number and SMS code, logs in with them, then loads the profile
 * and uploads the locally stored cart. To get a code, checkPhoneAndSendCode asks the server
 * whether a captcha is required. If it is, CheckCodeDialog opens and its save button calls
 * sendVerCode with the typed captcha. If not, sendVerCode is called with an empty captcha. A
 * successful send starts a 60-second countdown. bindPhone sends the login with the SMS code, the
 * intent's key and flag, and the dialogCode captured from the dialog. Success then runs
 * loadUserInfo and syncShopCart in turn, and the latter closes the screen.
 */
package com.rensanix.loong.module.login.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.google.gson.Gson;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.login.model.bean.LoginInfo;
import com.rensanix.loong.module.login.model.bean.UpdateCartBean;
import com.rensanix.loong.module.login.model.event.LoginEvent;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.CountdownTimerHelper;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方登陆绑定手机号码
 */

public class BindPhoneActivity extends BaseToolbarActivity {
    private EditText phoneEt, verCodeEt;
    private TextView verCodeTv;
    private TextView countryCodeTv;
    /**
     * Overwritten in initData from the "key" extra and sent unchanged to the login call. It
     * becomes null when the intent lacks that extra.
     */
    private String loginKey = "";
    /**
     * Latitude and longitude stay 0 until syncShopCart first needs them. A latitude of exactly 0
     * is treated as "not loaded yet".
     */
    private double latitude;//后台购物车加入需要此参数
    private double longitude;//后台购物车加入需要此参数
    /**
     * Dialing code without the leading plus sign. The default "63" matches the "+63" label set in
     * initView. onActivityResult replaces it with the chosen number minus its first character.
     */
    private String countryCode="63";
    private String flag="";
    /**
     * Created only when the server says a captcha is required, so it may stay null. Every use
     * checks for null first.
     */
    private CheckCodeDialog codeDialog = null;
    /**
     * Captcha text last typed in the dialog. It stays null until the dialog's save button is
     * pressed, and it is passed as-is to the login request.
     */
    private String dialogCode;
    /**
     * Taken from the login response and saved to preferences before the profile request starts.
     */
    private String token;
    private String message;

    /**
     * A 60 s countdown that drives the resend button. It is cancelled and set to null in
     * onDestroy.
     */
    private CountdownTimerHelper countDownTimer;
    private DaoSession daoSession;

    @Override
    protected int getLayout() {
        return R.layout.activity_bind_phone;
    }

    /**
     * Reads the extras that bindPhone later sends with the login request. A missing extra leaves
     * the field null, not empty.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            loginKey = intent.getStringExtra("key");
            flag =  intent.getStringExtra("flag");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.phone_bind));
        findViewById(R.id.bind_phone_login_tv).setOnClickListener(this);
        verCodeTv = findViewById(R.id.bind_phone_vervode_tv);
        verCodeTv.setOnClickListener(this);
        countryCodeTv = findViewById(R.id.bind_phone_phone_address);
        countryCodeTv.setOnClickListener(this);

        verCodeEt = findViewById(R.id.bind_phone_vercode_et);
        phoneEt = findViewById(R.id.bind_phone_phone_tv);

        daoSession = App.getInstance().getDaoSession();
        // 60 000 ms in total with a tick every 1000 ms, so the button label counts down from about
        // 60.
        countDownTimer = new CountdownTimerHelper(1000 * 60, 1000);
        // 设置倒计时监听器
        countDownTimer.setListener(new CountdownTimerHelper.CountdownListener() {

            @Override
            public void onTick(long millisUntilFinished) {
                // 更新剩余时间到 TextView
                verCodeTv.setClickable(false);
                // Clicks are blocked while ticking so no second code can be requested. Integer
                // division drops the remainder: 42 300 ms shows 42 followed by the get-again text.
                verCodeTv.setText(millisUntilFinished / 1000 + "" + getString(R.string.get_again));
                setVerCodeStyle(getResources().getColor(R.color.black666), getResources().getDrawable(R.drawable.gray_background));
            }

            @Override
            public void onFinished() {
                // 更新 TextView
                verCodeTv.setText(getString(R.string.get_again));
                // Re-enables the button and switches it back to the red style so the user can ask
                // for a new code.
                verCodeTv.setClickable(true);
                setVerCodeStyle(getResources().getColor(R.color.a1), getResources().getDrawable(R.drawable.red_background));
            }
        });

        // Keeps the visible label in line with the default countryCode field.
        countryCodeTv.setText("+63");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 14 is the request code used when CountryActivity is launched from onClick. Any other
        // request code or result is only passed to super.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // 当前选中城市名字
                String countryName = extras.getString("countryName");
                // The guard below tests the name, and the number then loses its first character:
                // "+86" becomes "86".
                String countryNumber = extras.getString("countryNumber");
                if (!TextUtils.isEmpty(countryName)) {
                    countryCode = countryNumber.substring(1);
                }
                // The label changes only when both name and number are present, so a partial
                // result keeps the old text.
                if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryNumber)) {
                    countryCodeTv.setText(countryName + " " + countryNumber);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bind_phone_login_tv:
                bindPhone();
                break;

            case R.id.bind_phone_vervode_tv:    // 获取验证码
                checkPhoneAndSendCode();
                break;
            case R.id.bind_phone_phone_address:
                // Request code 14 must match the one checked in onActivityResult.
                startActivityForResult(new Intent(this, CountryActivity.class), 14);
                break;
        }
    }

    private void setVerCodeStyle(int color, Drawable id) {
        verCodeTv.setTextColor(color);
        verCodeTv.setBackground(id);
    }

    /**
     * Requests an SMS code for countryCode and the typed phone. It sends the captcha text (empty
     * when none is needed) and the device id. On success it closes the captcha dialog if one
     * exists and starts the countdown. On failure it shows the server message and asks the dialog
     * to refresh its captcha, so the user can retry from the same dialog.
     */
    private void sendVerCode(String dialogCode) {
        final String phoneStr = phoneEt.getText().toString();
        // The dialog's save button calls this method directly, so the minimum length of 3 is
        // checked here as well.
        if (phoneStr.length() < 3 ) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
            return;
        }

        // bindUntilEvent(DESTROY) stops results from being delivered once the activity is
        // destroyed. The same wrapping is used on every request in this class.
        LoginApiImpl.getInstance().getPhoneVcode("3", "1", countryCode, phoneStr, dialogCode,
                DeviceUtils.getDeviceId(this))
                .compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {

                    public void sendCodeResult(BaseResponse<String> baseResponse) {
                        /**
                         * 修改倒计时相关UI
                         */
                        ToastUtil.show(BindPhoneActivity.this, getString(R.string.code_send_success));
                        if (codeDialog != null) {
                            codeDialog.dismiss();
                        }
                        // The countdown starts only after the server accepts the send. A failed
                        // send leaves the button clickable.
                        countDownTimer.start();
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        super.onFail(errCode, message);
                        ToastUtil.show(BindPhoneActivity.this, message);
                        if (codeDialog != null) {
                            codeDialog.refreshCaptcha();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        sendCodeResult(response);
                    }
                });

    }

    /**
     * 校验手机号，如果手机号有问题则提示，否则继续下一步
     */
    private void checkPhoneAndSendCode() {
        // Checks run in order: first a country code must be set, then the phone must have at least
        // 3 characters. The first failing check shows a toast and stops.
        final String phoneStr = phoneEt.getText().toString();

        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.show(this, getString(R.string.choose_phone_address_tips));
            return;
        }

        if (phoneStr.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
            return;
        }

        // Asks whether this phone number needs a captcha. true opens the dialog, false sends the
        // SMS code at once with an empty captcha.
        LoginApiImpl.getInstance().isCaptchaRequired("3", phoneStr, countryCode, "1")
                .compose(this.<BaseResponse<Boolean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<Boolean>>(this, true, false) {
                    public void checkResult(BaseResponse<Boolean> baseResponse) {
                        if (baseResponse.data.booleanValue()) {
                            showCodeDialog();
                        } else {
                            sendVerCode("");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        super.onFail(errCode, message);
                        // Shows a fixed "failed" text here, unlike sendVerCode, which shows the
                        // server's message.
                        ToastUtil.show(BindPhoneActivity.this, getString(R.string.get_msg_code_failed));
                    }

                    @Override
                    public void onSuccess(BaseResponse<Boolean> response) {
                        checkResult(response);
                    }
                });

    }

    /**
     * Only the save button id is handled. It stores the typed captcha in dialogCode, so the later
     * login can reuse it, and sends the SMS code with it.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save_pop:
                    dialogCode = codeDialog.getCodeInput().getText().toString();
                    sendVerCode(dialogCode);
                    break;
            }
        }
    };

    private void showCodeDialog() {
        // Each call builds a new dialog and replaces the stored reference.
        codeDialog = new CheckCodeDialog(this, dialogClickListener);
        codeDialog.show();
    }

    private void bindPhone() {
        // Validation order: a country code must be set, then phone and code must both be
        // non-empty, then the phone must have at least 3 characters. Each failure shows a toast
        // and returns before any request.
        final String phoneStr = phoneEt.getText().toString();
        final String verCodeStr = verCodeEt.getText().toString();
        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.show(this, getString(R.string.choose_phone_address_tips));
            return;
        }
        if (TextUtils.isEmpty(phoneEt.getText().toString()) || TextUtils.isEmpty(verCodeEt.getText().toString())) {
            ToastUtil.show(this, getString(R.string.phone_or_vercode_not_null));
            return;
        }

        if (phoneStr.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
            return;
        }

        // Login request carrying the SMS code, the captcha in dialogCode (null if the dialog was
        // never used), and the loginKey and flag from the intent. The fifth argument is passed as
        // null.
        LoginApiImpl.getInstance().login("2", "3", countryCode, phoneStr, null, dialogCode, verCodeStr, loginKey, flag,
                DeviceUtils.getDeviceId(this))
                .compose(this.<BaseResponse<LoginInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<LoginInfo>>(this, true) {
                    public void loginResult(BaseResponse<LoginInfo> baseResponse) {

                        // The token is stored in preferences before loadUserInfo starts the next
                        // request.
                        token = baseResponse.data.getToken();

                        PreferenceUtils.putPreference("token", token);
                        message = baseResponse.data.message;
                        loadUserInfo();
                        MobclickAgent.onEvent(BindPhoneActivity.this, "Mobile_Phone");
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        // Only HttpCallback's default failure handling runs here. The screen stays
                        // open so the user can retry.
                        super.onFail(errCode, message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<LoginInfo> response) {
                        loginResult(response);
                    }
                });

    }

    /**
     * Fetches the profile after login. Non-null data is saved as "user_info", login_status in file
     * login_status_sp is set to 1, four RxBus events are posted, and then the cart is synced. Null
     * data or a failed request only refreshes the captcha when a dialog exists, and the activity
     * stays open.
     */
    public void loadUserInfo() {
        MineApiClient.getInstance().getUserInfo()
                .compose(this.<BaseResponse<UserInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<UserInfo>>(BindPhoneActivity.this) {

                    public void userInfoResult(BaseResponse<UserInfo> baseResponse) {
                        UserInfo userInfo = baseResponse.data;
                        if (userInfo != null) {
                            PreferenceUtils.saveSerializable("user_info", userInfo);

                            PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 1);
                            // The events are posted in this order, all before the cart sync
                            // starts.
                            RxBus.getInstance().post(new UserInfoEvent(AppConstants.EVENT_CODE_4));
                            RxBus.getInstance().post(new OrderRefresh(AppConstants.EVENT_CODE_7));
                            RxBus.getInstance().post(new UserInfoEvent(AppConstants.EVENT_CODE_5));
                            RxBus.getInstance().post(new LoginEvent(AppConstants.EVENT_CODE_12, ""));

                            // Must come last: every path through syncShopCart that reaches the
                            // server result or finds an empty cart finishes the activity.
                            syncShopCart();
                        } else if (codeDialog != null) {
                            codeDialog.refreshCaptcha();
                        }

                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        super.onFail(errCode, message);
                        if (codeDialog != null) {
                            codeDialog.refreshCaptcha();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<UserInfo> response) {
                        userInfoResult(response);
                    }
                });

    }

    /**
     * Uploads every locally stored cart item, then replaces the local table with the cart the
     * server returns. With a null or empty local cart it only shows the success toast and
     * finishes.
     */
    public void syncShopCart() {
        List<ShopCarGoodsInfo> shopCarGoodsInfoList = daoSession.getShopCarGoodsInfoDao().loadAll();
        if (shopCarGoodsInfoList != null && shopCarGoodsInfoList.size() > 0) {
            UpdateCartBean updateCartBean = new UpdateCartBean();
            List<UpdateCartBean.GoodsCartBean> goodsCart = new ArrayList<>();
            for (int i = 0; i < shopCarGoodsInfoList.size(); i++) {
                UpdateCartBean.GoodsCartBean bean = new UpdateCartBean.GoodsCartBean();

                // Nullable ids are copied only when present. Otherwise the row's int field stays
                // 0.
                if (shopCarGoodsInfoList.get(i).getAttributeId() != null)
                    bean.setAttributeId(shopCarGoodsInfoList.get(i).getAttributeId());
                if (shopCarGoodsInfoList.get(i).getLabelId() != null)
                    bean.setLabelId(shopCarGoodsInfoList.get(i).getLabelId());
                if (shopCarGoodsInfoList.get(i).getSpecsId() != null)
                    bean.setSpecsId(shopCarGoodsInfoList.get(i).getSpecsId());
                bean.setGoodsId(shopCarGoodsInfoList.get(i).getGoodId());
                bean.setGoodsNumber(shopCarGoodsInfoList.get(i).getNum());
                bean.setSellerId(shopCarGoodsInfoList.get(i).getSellerId());
                bean.setOriginalNumber(shopCarGoodsInfoList.get(i).getOriginalNumber());

                goodsCart.add(bean);
            }

            updateCartBean.setGoodsCart(goodsCart);
            Gson gson = new Gson();

            // The list is serialized directly, so the request body is a JSON array of row objects.
            String goodCartJson = gson.toJson(goodsCart);
            // A latitude of 0 means the coordinates aren't loaded yet, so they are read from
            // AppPrefs. If the stored latitude is empty, a location-failure toast ends the sync,
            // and the screen and local cart stay as they were.
            if (latitude == 0) {
                if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                    ToastUtil.show(this, getString(R.string.store_detail_location_fail));
                    return;
                }
                latitude = Double.parseDouble(AppPrefs.getLatitude());
                longitude = Double.parseDouble(AppPrefs.getLongitude());
            }
            HomeApiImpl.getInstance().batchAddGoodsCart(goodCartJson, AppConstants.EVENT_CODE_1,
                    latitude, longitude)
                    .compose(this.<BaseArrayResponse<ShopCartBean>>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(this) {
                        public void syncResult(BaseArrayResponse<ShopCartBean> baseArrayResponse) {
                            // Converts the server cart back into local rows.
                            List<ShopCarGoodsInfo> goodsInfoList = ShopCartHelper.convertToCartItems(baseArrayResponse.data);
                            /**
                             * 保存离线购物车到本地
                             */
                            daoSession.getShopCarGoodsInfoDao().deleteAll();
                            // Inserted right after the deleteAll above, so the local table ends up
                            // holding only what the server returned.
                            daoSession.getShopCarGoodsInfoDao().insertInTx(goodsInfoList);
                            // Tells cart listeners to reload before the success toast and finish.
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.EVENT_CODE_40));
                            ToastUtil.show(BindPhoneActivity.this, getString(R.string.login_success));
                            finish();


                        }

                        // There is no onFail override, so a failed upload gets only HttpCallback's
                        // default handling and this code does not finish the screen.
                        @Override
                        public void onSuccess(BaseArrayResponse<ShopCartBean> response) {
                            syncResult(response);
                        }
                    });
        } else {
            ToastUtil.show(this, getString(R.string.login_success));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codeDialog != null) {
            codeDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


}
