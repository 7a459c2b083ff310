/*
 * Runs the login screen: a ViewPager with two tabs (password login and SMS login), a toolbar link
 * to registration, and WeChat and Facebook login buttons. Both third-party flows end in
 * loginThirdParty. If the server answers with an authorize token, it opens BindPhoneActivity;
 * otherwise it calls fetchUserInfo. fetchUserInfo saves the profile and login status and posts
 * refresh events on RxBus, then uploadCartThenFinish merges the local cart into the server cart,
 * replaces the local cart table with the server copy and closes the screen. WeChat results arrive
 * as a LoginEvent on RxBus, while Facebook results come through the CallbackManager that
 * onActivityResult feeds.
 */
package com.rensanix.loong.module.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.easytools.util.ToastUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
import com.rensanix.loong.module.login.fragment.LoginFragment;
import com.rensanix.loong.module.login.fragment.MessageLoginFragment;
import com.rensanix.loong.module.login.model.bean.LoginInfo;
import com.rensanix.loong.module.login.model.bean.UpdateCartBean;
import com.rensanix.loong.module.login.model.event.LoginEvent;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.AppSignatureUtils;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.KeyboardUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for the register, WeChat and Facebook buttons, while the back
 * button gets its own anonymous listener in initView.
 */
public class LoginMainTabActivity extends BaseToolbarActivity implements View.OnClickListener {

    private SlidingTabLayout tabLayout = null;
    private ViewPager viewPager;
    /**
     * Fixed at two pages: index 0 is password login and index 1 is SMS login. The adapter takes
     * its page count from this array's length, so adding a tab means growing both this array and
     * titles.
     */
    private Fragment[] fragments = new Fragment[2];
    /**
     * Parallel to fragments: titles[i] is the tab label for fragments[i], read by the adapter's
     * getPageTitle.
     */
    private String[] titles = new String[2];
    private DaoSession daoSession;
    private IWXAPI wxApi;
    /**
     * Holds the message field of a third-party login response that did not require phone binding,
     * or null when the response carried no data.
     */
    String loginMessage;
    /**
     * Created in registerFacebookCallback and fed by onActivityResult so the Facebook SDK can
     * deliver its login result.
     */
    private CallbackManager callbackManager;

    /**
     * A value of 0 means the location has not been loaded yet. uploadCartThenFinish fills latitude
     * and longitude from AppPrefs on first use and keeps them for later calls.
     */
    private double latitude = 0;
    private double longitude;

    @Override
    protected int getLayout() {
        return R.layout.activity_login_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Kept for uploadCartThenFinish, which reads and rewrites the local cart table through
        // this session.
        daoSession = App.getInstance().getDaoSession();

        setTitle(getResources().getString(R.string.login));


        // Both third-party clients are set up here, before the click listeners below are attached,
        // so a tap can never reach a null wxApi or an unregistered Facebook callback.
        createWxApi();
        registerFacebookCallback();
        // Shows the register label on the toolbar's forward button, which onClick routes to
        // RegisterActivity.
        showForwardView(getString(R.string.regist), true);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.tab_viewpager);
        titles[0] = getString(R.string.pwd_login);
        titles[1] = getString(R.string.msg_login);
        //添加来自上一页面的数据
        String result = getIntent().getStringExtra("data");

        Bundle bundle = new Bundle();
        // One bundle is shared by both fragments, so each receives the same "data" extra from the
        // caller, passed along unchanged even when it is null.
        bundle.putString("data", result);

        fragments[0] = new LoginFragment();
        fragments[0].setArguments(bundle);
        fragments[1] = new MessageLoginFragment();
        fragments[1].setArguments(bundle);

        LoginPagerAdapter adapter = new LoginPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Bound after the adapter is set, because the tab layout builds its tabs from the
        // adapter's page count and getPageTitle.
        tabLayout.setViewPager(viewPager);


        // Subscribed during setup so the RxBus listener is already active when a WeChat login
        // result or a close request is posted.
        subscribeLoginEvent();
        mBackwardbButton = findViewById(R.id.button_backward);
        findViewById(R.id.login_wx_login_iv).setOnClickListener(this);
        findViewById(R.id.button_forward).setOnClickListener(this);
        findViewById(R.id.login_facebook_login_iv).setOnClickListener(this);
        mBackwardbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                KeyboardUtils.hideKeyboard(LoginMainTabActivity.this);
                finish();
            }
        });
    }


    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        super.onActivityReenter(requestCode, data);
    }

    /**
     * 第三方登录,需要时跳转绑定手机号页面
     *
     * @param id        微信openid or facebook userId
     * @param loginType 登录类型,3-微信,4-facebook
     */
    private void loginThirdParty(final String id, String loginType) {
        // Sends the login type, the third-party id and this device's id. The other credential
        // fields are empty strings, and the second argument is the fixed value "3".
        LoginApiImpl.getInstance().login(loginType, "3", "", "", "", "", "", id, "", DeviceUtils.getDeviceId(this)).subscribe(new HttpCallback(this) {
            @Override
            public void onSuccess(Object data) {
                handleLoginResponse((BaseResponse<LoginInfo>) data);
            }

            @Override
            public void onFail(int httpCode, String errorMsg) {
                super.onFail(httpCode, errorMsg);
            }

            public void handleLoginResponse(BaseResponse<LoginInfo> baseLoginResponse) {
                // A non-empty authorize token means the account still needs a phone number, so the
                // token and flag go to BindPhoneActivity and this screen stays open. For example,
                // data null, or a token of "", takes the else branch and fetches the user profile
                // instead.
                if (baseLoginResponse.data != null && !TextUtils.isEmpty(baseLoginResponse.data.getAuthorizeToken())) {
                    Intent intent = new Intent(LoginMainTabActivity.this, BindPhoneActivity.class);
                    intent.putExtra("key", baseLoginResponse.data.getAuthorizeToken());
                    intent.putExtra("flag", baseLoginResponse.data.getFlag());
                    startActivity(intent);
                } else {
                    loginMessage = baseLoginResponse.data != null ? baseLoginResponse.data.message : null;
                    fetchUserInfo();
                }
            }
        });
    }

    /**
     * Compares this app's signing certificate fingerprint with one fixed value and creates the
     * WeChat API with the first app id on a match, or the second one otherwise.
     */
    private void createWxApi() {
        // 根据应用签名选择微信 AppId
        wxApi = WXAPIFactory.createWXAPI(this, TextUtils.equals(AppSignatureUtils.getSignature(this), "57:4E:6D:BD:26:3A:E0:9E:47:38:00:02:F0:C1:75:40:33:C4:35:09") ? "YOUR_WECHAT_APP_ID_1" : "YOUR_WECHAT_APP_ID_2");

    }

    private void registerFacebookCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // If the Facebook user id is empty and no user is saved, it shows a failure
                    // toast. If the id is empty but a user is saved, or a user is saved at all,
                    // nothing happens. Only an unsaved user triggers loginThirdParty with type
                    // "4".
                    public void handleLoginResult(LoginResult loginResult) {
                        String userId = loginResult.getAccessToken().getUserId();
                        UserInfo userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
                        if (TextUtils.isEmpty(userId) && userInfo == null) {
                            ToastUtil.show(LoginMainTabActivity.this, getString(R.string.login_failed));
                            return;
                        }
                        if (userInfo == null) {
                            loginThirdParty(userId, "4");
                        }
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
    }


    /**
     * 订阅登录事件
     */
    private void subscribeLoginEvent() {
        Disposable disposable = RxBus.getInstance().observe(LoginEvent.class).subscribe(new Consumer<LoginEvent>() {
            @Override
            public void accept(LoginEvent event) throws Exception {
                // WeChat branch. The guard matches the Facebook one, but here loginThirdParty with
                // type "3" runs whether or not a user is already saved; the saved-user check only
                // decides whether the log line is written.
                if (AppConstants.eventCodeFourteen == event.getType()) {
                    String id = event.getId();
                    UserInfo userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
                    if (TextUtils.isEmpty(id) && userInfo == null) {
                        ToastUtil.show(LoginMainTabActivity.this, getString(R.string.login_failed));
                        return;
                    }
                    if (userInfo == null) {
                        Log.i("LoginMainTabActivity", "accept: EVENT_TYPE_GET_WX_TOKEN");
                    }
                    loginThirdParty(id, "3");
                    return;
                } else if (AppConstants.eventCodeTwelve == event.getType()) { //关闭登录
                    finish();
                }
            }
        });

        // Added to the base activity's composite disposable so this subscription is tracked along
        // with the activity's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Runs after a login that needs no phone binding. It stores the profile, then hands off to
     * uploadCartThenFinish, which closes the screen.
     */
    public void fetchUserInfo() {
        MineApiClient.getInstance().getUserInfo().subscribe(new HttpCallback(this) {
            @Override
            public void onSuccess(Object data) {
                handleUserInfoResponse((BaseResponse<UserInfo>) data);
            }

            @Override
            public void onFail(int httpCode, String errorMsg) {
                super.onFail(httpCode, errorMsg);
            }

            public void handleUserInfoResponse(BaseResponse<UserInfo> baseResponse) {
                UserInfo userInfo = baseResponse.data;
                // A null profile stops the chain here: nothing is saved, no events are posted, and
                // the screen stays open.
                if (userInfo != null) {
                    PreferenceUtils.saveSerializable("user_info", userInfo);
                    // Sets login status 1 in the "login_status_sp" preference file alongside the
                    // saved profile.
                    PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 1);
                    //重新进行刷新订单列表
                    RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeTen));
                    // Posts three RxBus events, one order-refresh and two user-info events, so
                    // other screens reload for the new user before the cart upload starts.
                    RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFive));
                    RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeThirteen));
                    //登录后 本地购物车列表上传到服务端
                    uploadCartThenFinish();
                }

            }
        });

    }

    public void uploadCartThenFinish() {
        List<ShopCarGoodsInfo> shopCarGoodsInfos = daoSession.getShopCarGoodsInfoDao().loadAll();// 获取数据库内的所有购物车数据
        // With no local cart rows it skips the upload and goes straight to the success toast and
        // finish in the else branch.
        if (shopCarGoodsInfos != null && shopCarGoodsInfos.size() > 0) {
            //上传购物车接口
            UpdateCartBean updateCartBean = new UpdateCartBean();
            List<UpdateCartBean.GoodsCartBean> goodsCartBeanList = new ArrayList<>();
            for (int i = 0; i < shopCarGoodsInfos.size(); i++) {
                UpdateCartBean.GoodsCartBean goodsCartBean = new UpdateCartBean.GoodsCartBean();
                // Attribute, label and specs ids are copied only when present, so null ids stay
                // unset on the upload bean. Goods id, count, original count and seller id are
                // always copied.
                if (shopCarGoodsInfos.get(i).getAttributeId() != null) {
                    goodsCartBean.setAttributeId(shopCarGoodsInfos.get(i).getAttributeId());
                }
                if (shopCarGoodsInfos.get(i).getLabelId() != null) {
                    goodsCartBean.setLabelId(shopCarGoodsInfos.get(i).getLabelId());
                }
                if (shopCarGoodsInfos.get(i).getSpecsId() != null) {
                    goodsCartBean.setSpecsId(shopCarGoodsInfos.get(i).getSpecsId());
                }
                goodsCartBean.setGoodsId(shopCarGoodsInfos.get(i).getGoodId());
                goodsCartBean.setGoodsNumber(shopCarGoodsInfos.get(i).getNum());
                goodsCartBean.setOriginalNumber(shopCarGoodsInfos.get(i).getOriginalNumber());
                goodsCartBean.setSellerId(shopCarGoodsInfos.get(i).getSellerId());
                goodsCartBeanList.add(goodsCartBean);

            }
            updateCartBean.setGoodsCart(goodsCartBeanList);
            // The JSON sent is the list itself, not the UpdateCartBean wrapper.
            String goodsCartList = new Gson().toJson(goodsCartBeanList);
            /*下面的参数需要从全局文件之中进行获取*/
            if (latitude == 0.0) {
                if (TextUtils.isEmpty(AppPrefs.getLatitude())) {
                    ToastUtil.show(LoginMainTabActivity.this, getString(R.string.store_detail_location_fail));
                    return;
                }
                latitude = Double.parseDouble(AppPrefs.getLatitude());
                longitude = Double.parseDouble(AppPrefs.getLongitude());
            }
            // 上传购物车的数据
            HomeApiImpl.getInstance().batchAddGoodsCart(goodsCartList, AppConstants.eventCodeOne, latitude, longitude).subscribe(new HttpCallback(LoginMainTabActivity.this) {
                @Override
                public void onSuccess(Object data) {
                    handleCartResponse((BaseArrayResponse<ShopCartBean>) data);
                }

                public void handleCartResponse(BaseArrayResponse<ShopCartBean> shopCartBeanBaseArrayResponse) {
                    /*上传成功 之后删除本地所有的数据*/
                    List<ShopCarGoodsInfo> shopCarGoodsInfos = ShopCartHelper.convertToCartItems(shopCartBeanBaseArrayResponse.data);
                    // The local rows are cleared before the server list is inserted, so the table
                    // holds exactly the merged server cart rather than a mix of old local rows and
                    // server rows.
                    daoSession.getShopCarGoodsInfoDao().deleteAll();
                    //重新把服务端数据存回本地,便于进行全局数据操作
                    daoSession.getShopCarGoodsInfoDao().insertInTx(shopCarGoodsInfos);
                    // Tells cart views that the local table was replaced. Only after this does the
                    // success toast show and the screen close.
                    RxBus.getInstance().post(new ShopCarEvent(AppConstants.eventCodeForty));
                    ToastUtil.show(LoginMainTabActivity.this, getString(R.string.login_success));
                    finish();

                }
            });

        } else {

            ToastUtil.show(LoginMainTabActivity.this, getString(R.string.login_success));
            finish();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the Facebook callback manager so the result of the Facebook login activity
        // reaches the callback registered in registerFacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Analytics event name recorded through MobclickAgent for whichever button was tapped.
        String eventId = "";
        switch (v.getId()) {
            case R.id.button_forward:
                eventId = "Registration";
                MobclickAgent.onEvent(this, eventId);
                IntentUtil.startActivity(this, RegisterActivity.class);
                break;
            case R.id.login_wx_login_iv:
                // If the installed check fails, it shows a toast and returns, so no auth request
                // is sent and no analytics event is recorded.
                if (AppSignatureUtils.isAppInstalled(this, AppSignatureUtils.getPackageName(this))) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    // No result comes back here. The WeChat branch of subscribeLoginEvent is the
                    // path that then logs in with type "3".
                    wxApi.sendReq(req);
                    eventId = "Wechat_login";
                } else {

                    ToastUtil.show(LoginMainTabActivity.this, getString(R.string.wechat_uninstall_cannot_login));
                    return;

                }
                MobclickAgent.onEvent(this, eventId);
                break;

            case R.id.login_facebook_login_iv:
                // Requests only the public_profile permission. The outcome returns through
                // onActivityResult to the registered FacebookCallback.
                LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
                eventId = "Facebook_login";
                MobclickAgent.onEvent(LoginMainTabActivity.this, eventId);
                break;
        }
    }

    /**
     * Serves the prebuilt fragments from the array instead of creating new ones in getItem, so
     * position must be 0 or 1 to stay within fragments and titles.
     */
    final class LoginPagerAdapter extends FragmentPagerAdapter {

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

}
