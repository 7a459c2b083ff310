/*
 * Runs the SMS-code login screen: the get-code button first asks the server whether an image
 * captcha is needed. If it is, a CheckCodeDialog collects the captcha before the SMS request; if
 * not, the SMS is requested straight away. A successful send starts a 60-second countdown that
 * locks the button. Login sends the country code, phone, SMS code and last captcha, then stores
 * the token and fetches user info. It then uploads the locally stored cart, replaces it with the
 * server's result, and finishes the activity. Every request is bound until the fragment's DESTROY
 * event.
 */
package com.rensanix.loong.module.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.google.gson.Gson;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.AddressName;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.model.bean.ShopCartBean;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.login.model.bean.LoginInfo;
import com.rensanix.loong.module.login.model.bean.UpdateCartBean;
import com.rensanix.loong.module.login.ui.CountryActivity;
import com.rensanix.loong.module.login.ui.MerchantsSettledActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.CountdownTimerHelper;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PhoneUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 验证码登录
 */
public class MessageLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initTipsAndCountdown, started only after an SMS send succeeds, and cancelled and
     * nulled in onDestroy.
     */
    private CountdownTimerHelper countDownTimer;
    private TextView getCodeButton;
    private TextView tipsText;
    private EditText phoneEdit;
    private EditText vercodeEdit;
    /**
     * Stays null until the server first asks for a captcha; each showImageCodeDialog call replaces
     * it with a new dialog.
     */
    private CheckCodeDialog imageCodeDialog = null;
    /**
     * Last captcha typed into the dialog; loginWithCode passes it along, so it is still null there
     * if no captcha was ever requested.
     */
    private String imageCode;
    private TextView phoneAddressText;
    /**
     * Digits sent as the country code to every request; the default "63" matches the label set in
     * initTipsAndCountdown, and a country picker result replaces it.
     */
    private String countryCode = "63";


    /**
     * Lets the countdown switch the button between its gray locked look and its red ready look.
     */
    private void setGetCodeButtonStyle(int color, Drawable background) {
        getCodeButton.setTextColor(color);
        getCodeButton.setBackground(background);
    }

    /**
     * 发送短信验证码
     *
     * @param code 图片验证码
     */
    private void sendVerifyCode(String code) {
        // The length check is repeated here because the dialog's confirm button reaches this
        // method without passing through checkPhoneAndSendCode.
        String phone = phoneEdit.getText().toString();
        if (phone.length() < 3) {
            ToastUtil.show(mContext, getString(R.string.input_right_phone));
            return;
        }
        // The device id goes with the request, and binding to DESTROY drops the callback if the
        // fragment is destroyed before the reply.
        LoginApiImpl.getInstance().
        getPhoneVcode("3", "1", countryCode, phone, code, DeviceUtils.getDeviceId(getActivity())).
        compose(bindUntilEvent(FragmentEvent.DESTROY)).
        subscribe(new HttpCallback<BaseResponse<String>>(getActivity()) {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                // On success any open captcha dialog is closed and the countdown begins, and its
                // first tick disables the button.
                ToastUtil.show(getActivity(), getString(R.string.code_send_success));
                if (imageCodeDialog != null) {
                    imageCodeDialog.dismiss();
                }
                countDownTimer.start();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                ToastUtil.show(getActivity(), errMsg);
                // On failure the dialog stays open with a new captcha image so the user can try
                // again without reopening it.
                if (imageCodeDialog != null) {
                    imageCodeDialog.refreshCaptcha();
                }
            }
            
        });
    }

    /**
     * Makes the protocol part of the footer text clickable. The text must contain "《", because
     * indexOf returns -1 otherwise and setSpan rejects a negative start.
     */
    private void initTipsAndCountdown() {
        //设置低栏
        String login_bottom_tips = tipsText.getText().toString();
        //设置文本指定颜色
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder(login_bottom_tips);
        int tips_protocol_start = login_bottom_tips.indexOf("《");
        int tips_protocol_end = login_bottom_tips.length();
        // The span runs from "《" to the end of the text, so everything after that mark opens the
        // protocol page.
        builder.setSpan(new ProtocolSpan(), tips_protocol_start, tips_protocol_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(builder);

        //设置倒计时
        countDownTimer = new CountdownTimerHelper(60 * 1000, 1000);
        // The timer runs 60,000 ms and ticks every 1,000 ms, so the button counts down from about
        // 60 seconds.
        countDownTimer.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onFinished() {
                getCodeButton.setText(getString(R.string.get_again));
                // Once the time is up the button becomes clickable again and turns back to the red
                // style with the "get again" text.
                getCodeButton.setClickable(true);
                setGetCodeButtonStyle(mContext.getResources().getColor(R.color.a1),
                        mContext.getResources().getDrawable(R.drawable.red_background));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setClickable(false);
                // Integer division drops the remainder: 42,500 ms left shows as "42s" followed by
                // the get-again text.
                getCodeButton.setText(String.valueOf(millisUntilFinished / 1000) + "s" + getString(R.string.get_again));
                setGetCodeButtonStyle(mContext.getResources().getColor(R.color.black666),
                        mContext.getResources().getDrawable(R.drawable.gray_background));
            }
        });

        // Shows the international form of the default "63" until the country picker returns
        // another choice.
        phoneAddressText.setText(PhoneUtils.toInternationalNumber("63"));
    }

    /**
     * 请求验证码
     */
    private void checkPhoneAndSendCode() {
        String phone = phoneEdit.getText().toString();
        // The country code is checked before the phone so the user is told to pick a region first.
        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.show(mContext, getString(R.string.choose_phone_address_tips));
            return;
        }
        if (phone.length() < 3) {
            ToastUtil.show(mContext, getString(R.string.input_right_phone));
            return;
        }
        // The reply only decides whether a captcha is needed; the SMS itself is sent later by
        // sendVerifyCode.
        LoginApiImpl.getInstance().
        isCaptchaRequired("3", phone, countryCode, "1").
                compose(bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new HttpCallback<BaseResponse<Boolean>>(getActivity(), true, false) {

            @Override
            public void onSuccess(BaseResponse<Boolean> booleanBaseResponse) {
                // true opens the captcha dialog; false sends the SMS with an empty captcha string.
                if (booleanBaseResponse.data) {//需要图形验证码
                    showImageCodeDialog();
                } else {//不需要输入验证码,直接发短信
                    sendVerifyCode("");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                // A fixed failure message is shown here, not the server's errMsg.
                ToastUtil.show(mContext, getString(R.string.get_msg_code_failed));
            }
            
        });
    }

    /**
     * 图形验证码弹窗
     */
    private void showImageCodeDialog() {
        // A new dialog is built on every call, and the field then points to it for the send
        // callbacks.
        imageCodeDialog = new CheckCodeDialog(getActivity(), imageCodeClickListener);
        imageCodeDialog.show();
    }

    private View.OnClickListener imageCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_save_pop:
                    // Kept in the field, not a local, so the login request can send the same
                    // captcha later.
                    imageCode = imageCodeDialog.getCodeInput().getText().toString();
                    if (TextUtils.isEmpty(imageCode)) {
                        ToastUtil.show(mContext, getString(R.string.input_image_ver_code));
                        return;
                    }
                    // Empty input stops above, so only non-empty captchas are sent here.
                    sendVerifyCode(imageCode);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Token from the last successful login, also written to preferences under "token".
     */
    private String token;
    
    /**
     * 使用验证码登录
     */
    private void loginWithCode() {
        String phone = phoneEdit.getText().toString();
        String code = vercodeEdit.getText().toString();
        // Checks run in order: country code, then both fields non-empty, then a phone of at least
        // three characters.
        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.show(mContext, getString(R.string.choose_phone_address_tips));
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString()) || TextUtils.isEmpty(vercodeEdit.getText().toString())) {
            ToastUtil.show(mContext, getString(R.string.phone_or_vercode_not_null));
            return;
        }
        if (phone.length() < 3) {
            ToastUtil.show(mContext, getString(R.string.input_right_phone));
            return;
        }
        LoginApiImpl.getInstance().
        login("2", "3", countryCode, phone, null, imageCode, code, "", "", DeviceUtils.getDeviceId(getActivity())).
        compose(bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new HttpCallback<BaseResponse<LoginInfo>>(getActivity(), true) {

            @Override
            public void onSuccess(BaseResponse<LoginInfo> loginInfoBaseResponse) {
                // The token is written to preferences before fetchUserInfo runs, so it is stored
                // even if the later steps fail.
                token = loginInfoBaseResponse.data.getToken();
                PreferenceUtils.putPreference("token", (Object) token);
                fetchUserInfo();

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
            }

            
        });
    }

    /**
     * Only a non-null user object moves login forward; with null data nothing is saved and the
     * screen stays open.
     */
    public void fetchUserInfo() {
        MineApiClient.getInstance().getUserInfo().
        compose(bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new HttpCallback<BaseResponse<UserInfo>>(getActivity()) {

            @Override
            public void onSuccess(BaseResponse<UserInfo> userInfoBaseResponse) {
                UserInfo userInfo = userInfoBaseResponse.data;
                if (userInfo != null) {
                    PreferenceUtils.saveSerializable("user_info", userInfo);
                    // Sets login status 1 in the "login_status_sp" file; the events that follow
                    // tell other screens to refresh orders, user info, address and cart.
                    PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 1);//用户登录状态  1登录
                    RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeTen));
                    RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFive));
                    RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeThirteen));
                    RxBus.getInstance().post(new AddressName(AppConstants.eventCodeTwenty, ""));
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThirtyFour));
                    syncShopCartAndFinish();
                }
                
            }
        });
    }

    /**
     * Zero means the location has not been loaded yet; the first sync that needs it reads both
     * values from AppPrefs.
     */
    private double latitude = 0;
    private double longitude;
    private DaoSession daoSession;

    public void syncShopCartAndFinish() {
        // An empty local cart skips the upload: the method shows the success toast and closes the
        // activity at once.
        List<ShopCarGoodsInfo> loginShopCarItemList = daoSession.getShopCarGoodsInfoDao().loadAll();
        if (loginShopCarItemList == null || loginShopCarItemList.size() <= 0) {
            ToastUtil.show(getActivity(), getString(R.string.login_success));
            getActivity().finish();
            return;
        }
        UpdateCartBean updateCartBean = new UpdateCartBean();
        UpdateCartBean.GoodsCartBean goodsCart;
        List<UpdateCartBean.GoodsCartBean> goodsCartBeanList = new ArrayList<>();
        for (int i = 0; i < loginShopCarItemList.size(); i++) {
            goodsCart = new UpdateCartBean.GoodsCartBean();
            // Attribute, label and specs ids are copied only when present, so missing ones stay at
            // the bean's defaults.
            if (loginShopCarItemList.get(i).getAttributeId() != null) {
                goodsCart.setAttributeId(loginShopCarItemList.get(i).getAttributeId());
            }

            if (loginShopCarItemList.get(i).getLabelId() != null) {
                goodsCart.setLabelId(loginShopCarItemList.get(i).getLabelId());
            }
            if (loginShopCarItemList.get(i).getSpecsId() != null) {
                goodsCart.setSpecsId(loginShopCarItemList.get(i).getSpecsId());
            }

            goodsCart.setGoodsId(loginShopCarItemList.get(i).getGoodId());
            goodsCart.setGoodsNumber(loginShopCarItemList.get(i).getNum());
            goodsCart.setOriginalNumber(loginShopCarItemList.get(i).getOriginalNumber());
            goodsCart.setSellerId(loginShopCarItemList.get(i).getSellerId());
            goodsCartBeanList.add(goodsCart);
        }
        updateCartBean.setGoodsCart(goodsCartBeanList);
        Gson gson = new Gson();
        // The request body is the JSON array of item beans, one per stored cart row.
        String json = gson.toJson(goodsCartBeanList);
        // With no saved latitude the method shows a location error and returns without closing the
        // activity, although the token and user info are already stored.
        if (latitude == 0) {
            if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                ToastUtil.show(mContext, getString(R.string.store_detail_location_fail));
                return;
            }
            // Both strings must parse as numbers, since Double.parseDouble throws on other text.
            latitude = Double.parseDouble(AppPrefs.getLatitude());
            longitude = Double.parseDouble(AppPrefs.getLongitude());
        }

       HomeApiImpl.getInstance().
        batchAddGoodsCart(json, AppConstants.eventCodeOne, latitude, longitude).
        compose(bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(getActivity()) {
            
            @Override
            public void onSuccess(BaseArrayResponse<ShopCartBean> shopCartBeanBaseArrayResponse) {
                List<ShopCarGoodsInfo> shopCartItems = ShopCartHelper.convertToCartItems(shopCartBeanBaseArrayResponse.data);
                // The local table is cleared and then filled in one transaction from the server's
                // reply, so the local cart now holds what the server returned.
                daoSession.getShopCarGoodsInfoDao().deleteAll();
                daoSession.getShopCarGoodsInfoDao().insertInTx(shopCartItems);
                // The cart event is posted after the insert so listeners read the new rows.
                RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeForty));
                ToastUtil.show(getActivity(), getString(R.string.login_success));
                getActivity().finish();
                
            }
            
        });
    }
    

    @Override
    protected int getLayout() {
        return R.layout.fragment_message_login;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // The DAO session is fetched here because syncShopCartAndFinish uses it after login.
        daoSession = App.getInstance().getDaoSession();

        tipsText = (TextView) getViewById(R.id.msg_login_tips_login);
        phoneAddressText = (TextView) getViewById(R.id.msg_login_phone_address);
        phoneAddressText.setOnClickListener(this);
        getViewById(R.id.login_phone_address_rl).setOnClickListener(this);
        vercodeEdit = (EditText) getViewById(R.id.msg_login_vercode_et);
        phoneEdit = (EditText) getViewById(R.id.msg_login_phone_tv);
        getCodeButton = (TextView) getViewById(R.id.msg_login_vervode_tv);
        getCodeButton.setOnClickListener(this);
        getViewById(R.id.msg_login_login_tv).setOnClickListener(this);
        getViewById(R.id.login_pwd_shop_tv).setOnClickListener(this);
        // Runs last because it uses tipsText, getCodeButton and phoneAddressText, which are found
        // above.
        initTipsAndCountdown();       
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 14 matches the country picker started in onClick.
        if (requestCode == 14) {//选择国家
            if (resultCode == Activity.RESULT_OK) {

                Bundle bundle = data.getExtras();
                String countryName = bundle.getString("countryName");
                String countryNumber = bundle.getString("countryNumber");
                if (!TextUtils.isEmpty(countryName)) {
                    // The first character of the number is dropped, so "+63" becomes "63"; an
                    // empty countryName leaves the old code in place.
                    countryCode = countryNumber.substring(1);
                }
                // The label changes only when both name and number came back.
                if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryNumber)) {
                    phoneAddressText.setText(countryName + " " + countryNumber);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_phone_address_rl:
            // Both the region row and its label open the country picker.
            case R.id.msg_login_phone_address://国家地址
                startActivityForResult(new Intent(mContext, CountryActivity.class), 14);
                break;
            case R.id.login_pwd_shop_tv:
                startActivity(new Intent(getActivity(), MerchantsSettledActivity.class));
                break;
            case R.id.msg_login_login_tv:
                // The analytics event is logged before loginWithCode validates, so it also counts
                // taps that fail validation.
                MobclickAgent.onEvent(getActivity(), "SMS_LOGIN");
                loginWithCode();
                break;
            case R.id.msg_login_vervode_tv:
                checkPhoneAndSendCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the timer cancelled so neither outlives the fragment; the
        // timer's callbacks touch this fragment's views.
        if (imageCodeDialog != null) {
            imageCodeDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 设置部分文字的点击事件
     */
    private class ProtocolSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            IntentUtil.startActivityWithBundle(getActivity(), ProtocolActivity.class, bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link underline is not drawn and only the royal
            // blue colour is set.
            ds.setColor(getResources().getColor(R.color.royalblue));
        }
    }

}
