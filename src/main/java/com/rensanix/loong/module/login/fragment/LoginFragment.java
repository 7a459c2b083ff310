/*
 * Drives password login, running a chain of network calls that ends with the account's local cart
 * merged on the server and the hosting activity closed. A captcha is fetched when the screen opens
 * and again after each click on it or each failed step. A valid login stores the token, then
 * fetches the user profile, then uploads the locally stored cart. Each step is started only from
 * the previous step's success callback, so the order is fixed. The country code chosen in the
 * picker screen and the latitude loaded from preferences are kept in fields between callbacks.
 * Every request is bound to the fragment's DESTROY event so no callback runs after teardown.
 */
package com.rensanix.loong.module.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.rensanix.loong.module.login.ui.ForgetPasswordActivity;
import com.rensanix.loong.module.login.ui.MerchantsSettledActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.easytools.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText userNameEdit;
    private EditText passwordEdit;
    private Activity activity;
    private EditText verCodeEdit;
    private ImageView captchaImage;
    private TextView agreementText;
    private RelativeLayout phoneAddressLayout;
    private CheckBox showPasswordCheck;
    /**
     * Starts as the default dialling code shown as +63 in bindViews. It is replaced by the picker
     * result without its leading plus sign.
     */
    private String countryCode = "63";
    private TextView phoneAddressText;
    /**
     * Sent to login as the phone's country code. It is empty while the user name is not all digits
     * and equals countryCode once it is.
     */
    private String globalCode = "";
    private DaoSession daoSession;
    /**
     * Holds the token from the last successful login. The same value is written to preferences
     * under the key token.
     */
    private String token;
    private double longitude;
    /**
     * A value of exactly 0.0 means no location has been loaded yet, and uploadShopCart then reads
     * both coordinates from AppPrefs. longitude has no separate check and relies on being loaded
     * at the same time.
     */
    private double latitude = 0.0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // Cached so that validation toasts, screen launches and the final finish call all use the
        // same activity.
        activity = getActivity();

        // Views must be bound before loadCaptcha, because its success callback writes into
        // captchaImage.
        bindViews();

        loadCaptcha();
        // Only uploadShopCart reads daoSession, and it runs after the login chain, so assigning it
        // after the captcha request has started is in time.
        daoSession = App.getInstance().getDaoSession();
    }

    private void loadCaptcha() {
        // The device id serves as vCodeId, and doLogin sends the same id, which is how the server
        // links the entered text to this image.
        LoginApiImpl.getInstance().fetchCaptchaImage("3", DeviceUtils.getDeviceId(getActivity()))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<ResponseBody>(getActivity()) {
                    @Override
                    public void onSuccess(ResponseBody data) {
                        showCaptcha(data);
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        // The base handler runs first, and then the error text is shown as a
                        // toast. The old image stays in place until a later fetch succeeds.
                        super.onFail(errorCode, error);
                        ToastUtil.showToast(getActivity(), error);
                    }

                });
    }

    private void bindViews() {
        userNameEdit = getViewById(R.id.login_user_name_et);
        verCodeEdit = getViewById(R.id.login_ver_code_et);
        passwordEdit = getViewById(R.id.login_pwd_et);
        captchaImage = getViewById(R.id.login_pwd_iamge_code_iv);
        captchaImage.setOnClickListener(this);
        agreementText = getViewById(R.id.pwd_login_user_dsi);
        phoneAddressLayout = getViewById(R.id.login_phone_address_rl);
        phoneAddressLayout.setOnClickListener(this);
        showPasswordCheck = getViewById(R.id.login_pwd_show_hidden_cb);
        phoneAddressText = getViewById(R.id.login_pwd_login_phone_address);

        getViewById(R.id.tv_login).setOnClickListener(this);
        getViewById(R.id.login_forget_pwd_tv).setOnClickListener(this);
        getViewById(R.id.login_pwd_shop_tv).setOnClickListener(this);

        // The span starts at the first 《 in the text taken from the layout and runs to the end, so
        // only that part, normally the agreement title, is clickable.
        String agreement = agreementText.getText().toString();
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());//设置这行代码才能响应点击效果
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(agreement);
        spanBuilder.setSpan(new AgreementSpan(), agreement.indexOf("《"), agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spanBuilder);
        phoneAddressText.setText("+63");
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the box's current state instead of the isChecked argument, and both hold
                // the same value inside this listener.
                if (showPasswordCheck.isChecked()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                }
                // Swapping the transformation method resets the cursor, so the cursor is moved
                // back to the end of the text.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String userName = s.toString();
                // For example, typing 9171234567 shows the country row and sets globalCode to the
                // current countryCode, 63 by default. Typing bob hides the row and clears
                // globalCode so an account name goes out without a country code.
                if (IntentUtil.isNumeric(userName)) {
                    phoneAddressLayout.setVisibility(View.VISIBLE);
                    globalCode = countryCode;
                } else {
                    phoneAddressLayout.setVisibility(View.GONE);
                    globalCode = "";
                }
            }
        });
    }

    private void showCaptcha(ResponseBody data) {
        // Decodes the image stream straight into a bitmap. If decoding fails, decodeStream returns
        // null and the view is left blank.
        Bitmap mBmp = BitmapFactory.decodeStream(data.byteStream());
        captchaImage.setImageBitmap(mBmp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {// 选择国籍成功
            // 13 must match the request code used when the country picker is launched in onClick.
            if (requestCode == 13) {
                Bundle b = data.getExtras();
                String countryName = b.getString("countryName");
                String countryNumber = b.getString("countryNumber");
                if (!TextUtils.isEmpty(countryNumber)) {
                    // Drops the first character, for example +86 becomes 86. Both fields change
                    // together, so the chosen code applies at once even if the user name is not
                    // numeric.
                    countryCode = countryNumber.substring(1);
                    globalCode = countryNumber.substring(1);
                }

                // The label changes only when both extras are present, while a code alone still
                // updates the fields above.
                if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryNumber)) {
                    phoneAddressText.setText(countryName + " " + countryNumber);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_pwd_iamge_code_iv:
                loadCaptcha();
                break;
            case R.id.tv_login:
                MobclickAgent.onEvent(getActivity(), "USER_LOGIN");
                doLogin();
                break;
            case R.id.login_pwd_shop_tv:
                Intent intent = new Intent(getActivity(), MerchantsSettledActivity.class);
                startActivity(intent);
                break;
            case R.id.login_forget_pwd_tv:
                MobclickAgent.onEvent(getActivity(), "Forgot_password");
                IntentUtil.startActivity(activity, ForgetPasswordActivity.class);
                break;
            case R.id.login_phone_address_rl:
                Intent e = new Intent(activity, CountryActivity.class);
                startActivityForResult(e, 13);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: user name, then the
     * country code for numeric names, then password, then captcha text.
     */
    private void doLogin() {
        String userName = userNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String verCode = verCodeEdit.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(activity, getResources().getString(R.string.modify_username_ts_empty_username));
            return;
        }
        if (IntentUtil.isNumeric(userName)) {
            // countryCode is only empty if the picker returned a number with nothing after its
            // first character.
            if (TextUtils.isEmpty(countryCode)) {
                ToastUtil.showToast(activity, getString(R.string.choose_phone_address_tips));
                return;
            }
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(activity, getResources().getString(R.string.input_pwd));
            return;
        }
        if (TextUtils.isEmpty(verCode)) {
            ToastUtil.showToast(activity, getResources().getString(R.string.input_ver_code));
            return;
        }

        // mCode, authorizeToken and flag go out as empty strings, and the device id as vCodeId
        // pairs this attempt with the displayed captcha.
        LoginApiImpl.getInstance()
                .login("1", "3", globalCode, userName, password, verCode, "", "", "", DeviceUtils.getDeviceId(activity))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<LoginInfo>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseResponse<LoginInfo> data) {
                        token = data.data.getToken();
                        // The token is saved before the profile request starts, so it is already
                        // in preferences when that request is made.
                        PreferenceUtils.putPreference("token", token);
                        loadUserInfo();
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        super.onFail(errorCode, error);
                        // Any login failure fetches a new captcha, so the user always retries
                        // against a fresh image.
                        loadCaptcha();
                    }

                });
    }

    /**
     * Uploads the cart kept in the local database to the server and replaces the local copy with
     * the server's reply. It finishes the activity on success or when there was nothing to upload.
     */
    public void uploadShopCart() {
        List<ShopCarGoodsInfo> shopCarGoodsInfos = daoSession.getShopCarGoodsInfoDao().loadAll();
        if (shopCarGoodsInfos != null && shopCarGoodsInfos.size() > 0) {
            UpdateCartBean updateCartBean = new UpdateCartBean();
            List<UpdateCartBean.GoodsCartBean> goodsCart = new ArrayList<>();
            for (int i = 0; i < shopCarGoodsInfos.size(); i++) {
                UpdateCartBean.GoodsCartBean bean = new UpdateCartBean.GoodsCartBean();
                // Attribute, label and specs ids are optional, and they are copied only when
                // present so the bean's own defaults stay for missing ones.
                if (shopCarGoodsInfos.get(i).getAttributeId() != null){
                    bean.setAttributeId(shopCarGoodsInfos.get(i).getAttributeId());
                }
                if (shopCarGoodsInfos.get(i).getLabelId() != null) {
                    bean.setLabelId(shopCarGoodsInfos.get(i).getLabelId());
                }
                if (shopCarGoodsInfos.get(i).getSpecsId() != null) {
                    bean.setSpecsId(shopCarGoodsInfos.get(i).getSpecsId());
                }
                bean.setGoodsId(shopCarGoodsInfos.get(i).getGoodId());
                bean.setGoodsNumber(shopCarGoodsInfos.get(i).getNum());
                bean.setSellerId(shopCarGoodsInfos.get(i).getSellerId());
                bean.setOriginalNumber(shopCarGoodsInfos.get(i).getOriginalNumber());
                goodsCart.add(bean);
            }

            updateCartBean.setGoodsCart(goodsCart);
            Gson gson=new Gson();
            // Serializes the goodsCart list itself, a JSON array, and the batch-add call receives
            // that string.
            String goods= gson.toJson(goodsCart);

            // If no location was loaded and none is stored in preferences, a toast is shown and
            // the method returns without finishing. The user is then logged in but stays on this
            // screen.
            if (latitude == 0d){
                if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                    ToastUtil.showToast(activity, getString(R.string.store_detail_location_fail));
                    return;
                }
                latitude = Double.parseDouble(AppPrefs.getLatitude());
                longitude = Double.parseDouble(AppPrefs.getLongitude());
            }
            // If this call fails, only HttpCallback's default handling runs, so the local cart is
            // kept and the activity stays open.
            HomeApiImpl.getInstance().batchAddGoodsCart(goods, AppConstants.eventCodeOne,latitude,longitude)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new HttpCallback<BaseArrayResponse<ShopCartBean>>(getActivity()) {
                        @Override
                        public void onSuccess(BaseArrayResponse<ShopCartBean> data) {
                            List<ShopCarGoodsInfo> shopCarGoodsInfoList = ShopCartHelper.convertToCartItems(data.data);
                            // Deletes every local row before inserting the server's list in one
                            // transaction, so after success the local cart holds exactly what the
                            // server returned.
                            daoSession.getShopCarGoodsInfoDao().deleteAll();
                            daoSession.getShopCarGoodsInfoDao().insertInTx(shopCarGoodsInfoList);
                            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeForty));//更新购物车
                            ToastUtil.showToast(getActivity(), getString(R.string.login_success));
                            activity.finish();
                        }

                    });
        } else {
            // An empty or missing local cart skips the upload and closes the screen right away.
            ToastUtil.showToast(getActivity(),getString(R.string.login_success));
            activity.finish();
        }
    }

    public void loadUserInfo() {
        // Public, but it only works once a token has been saved by doLogin.
        MineApiClient.getInstance()
                .getUserInfo()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<UserInfo>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseResponse<UserInfo> data) {
                        handleUserInfo(data);
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        super.onFail(errorCode, error);
                        // A profile failure also fetches a new captcha, since the user has to log
                        // in again.
                        loadCaptcha();
                    }

                });
    }

    private void handleUserInfo(BaseResponse<UserInfo> data) {
        UserInfo userInfo = data.data;
        if (userInfo != null) {
            PreferenceUtils.saveSerializable("user_info", userInfo);
            // The user object and login status are written before the events are posted, so any
            // subscriber that reads them sees the logged-in state.
            PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 1);
            RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFour));
            RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeTen));
            RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFive));
            RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeThirteen));
            RxBus.getInstance().post(new AddressName(AppConstants.eventCodeTwenty, ""));
            //更新一下购物车
            RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeThirtyFour));
            // Called last because it finishes the activity on every path except a failure.
            uploadShopCart();
        } else {
            // A response with no user data is treated like a failed login, so the captcha is
            // refreshed and the screen stays open.
            loadCaptcha();
        }
    }

    /**
     * Makes the agreement title clickable. Clicking it opens the protocol screen with type 1.
     */
    private class AgreementSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            IntentUtil.startActivityWithBundle(getActivity(), ProtocolActivity.class, bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the colour and does not call the parent method, so the link gets no
            // underline.
            ds.setColor(getResources().getColor(R.color.royalblue));
        }
    }
}
