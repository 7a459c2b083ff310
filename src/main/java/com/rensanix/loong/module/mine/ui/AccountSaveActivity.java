/*
 * Account management screen that shows the cached user profile and lets the user change the
 * avatar, nickname, phone, email, login and payment passwords, and the WeChat or Facebook
 * bindings. initView finds the views, routes every row click to onClick, starts a server refresh,
 * subscribes to bus events and prepares the WeChat and Facebook SDKs. Each successful refresh
 * saves the profile under "user_info" and then calls initData, which redraws the views from that
 * cache. An avatar change runs as a chain: permission request, image picker, upload token, file
 * upload, then a profile update, with uploadDialog open across those steps. Bind and unbind calls
 * go to the server and end with another refresh so the labels follow the server state.
 */
package com.rensanix.loong.module.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easytools.util.ToastUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.model.event.LoginEvent;
import com.rensanix.loong.module.login.ui.ModifyPasswordActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.MobileBindStatusInfo;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.utils.AppSignatureUtils;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CustomDialog;
import com.rensanix.loong.widget.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 *
 * 账户管理页面
 */
public class AccountSaveActivity extends BaseToolbarActivity {

    private ImageView headImage;

    private TextView phoneText;

    private TextView nicknameText;

    private TextView emailText;

    private TextView wechatText;

    private TextView facebookText;

    /**
     * Visible only while getModifyThe() is "0", the same condition onClick uses to allow opening
     * the rename screen.
     */
    private ImageView arrowImage;

    /**
     * Created in initWechatApi with an app id chosen by the signing certificate; used to send the
     * auth request and to unregister after unbinding.
     */
    private IWXAPI wxApi;

    /**
     * Profile read from the cache by initData; while it is null the nickname, WeChat, email and
     * Facebook rows ignore clicks.
     */
    private UserInfo userInfo;

    /**
     * Set to this in initView and passed as the launching context for the rename screen.
     */
    private Activity activity;

    /**
     * One dialog reused for the WeChat and Facebook unbind prompts and the phone-change notice;
     * each use sets its hint and content again.
     */
    private CustomDialog confirmDialog;

    // 选了图片，等待上传
    private ArrayList<String> selectedPaths = new ArrayList<>();

    // 上传成功后返回的图片key
    private String uploadedKey = "";

    // 图片选择
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Receives Facebook login results; onActivityResult hands every result to it before checking
     * its own request codes.
     */
    private CallbackManager callbackManager;

    /**
     * Replaced by a new dialog on every upload and hidden by whichever step ends the upload chain.
     */
    private LoadingDialog uploadDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_changephoto;
    }
    /**
     * 初始化用户信息
     */
    @Override
    public void initData() {
        // Reads the cache, not the server; refreshUserInfo writes the server copy here first and
        // then calls this method.
        userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
        if (userInfo != null) {
            nicknameText.setText(userInfo.getUserName());
            // Any value other than "0" hides the arrow, matching the toast-only branch in onClick.
            arrowImage.setVisibility(TextUtils.equals(userInfo.getModifyThe(), "0") ? View.VISIBLE : View.GONE);
            phoneText.setText(userInfo.getTel());

            // The default head icon is used both while loading and when the photo cannot be
            // loaded.
            GlideUtils.loadImage((Activity) this, (Object) userInfo.getMemberObj().getProfilePhoto(),
                    R.mipmap.icon_default_head, R.mipmap.icon_default_head, headImage);

            // Binding flags are compared with the string "true"; any other value, null included,
            // shows the unbound label.
            emailText.setText(TextUtils.equals(userInfo.getMailBind(), "true") ? userInfo.getMail() : getString(R.string.un_bind));
            wechatText.setText(TextUtils.equals(userInfo.getWechatBind(), "true") ? getString(R.string.binded) : getString(R.string.un_bind));
            facebookText.setText(TextUtils.equals(userInfo.getFacebookBind(), "true") ? getString(R.string.binded) : getString(R.string.un_bind));
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.account_save));
        confirmDialog = new CustomDialog(this);
        activity = this;
        headImage = findViewById(R.id.account_save_iv_head);
        phoneText = findViewById(R.id.account_save_tv_phone);
        nicknameText = findViewById(R.id.account_save_tv_nickname);
        emailText = findViewById(R.id.account_save_tv_email);
        wechatText = findViewById(R.id.account_save_tv_wx);
        facebookText = findViewById(R.id.account_save_tv_fackbook);
        arrowImage = findViewById(R.id.account_save_iv_arrow_gray);

        // All of these rows are handled by the onClick switch of this activity.
        findViewById(R.id.account_save_iv_head).setOnClickListener(this);
        findViewById(R.id.account_save_rl_nickname).setOnClickListener(this);
        findViewById(R.id.account_save_ll_phobe).setOnClickListener(this);
        findViewById(R.id.account_save_ll_wx).setOnClickListener(this);
        findViewById(R.id.account_save_ll_email).setOnClickListener(this);
        findViewById(R.id.account_save_ll_fackbook).setOnClickListener(this);
        findViewById(R.id.account_save_rl_login_pwd).setOnClickListener(this);
        findViewById(R.id.account_save_rl_pwy_pwd).setOnClickListener(this);

        // Fetches the profile from the server; on success the cache is updated and the views are
        // redrawn through initData.
        refreshUserInfo();
        // The bus subscriptions go into mCompositeDisposable from the base class.
        subscribeUserEvents();
        initWechatApi();
        // The callback must be registered before the Facebook row can start a login, because
        // onActivityResult forwards results to callbackManager.
        setupFacebookLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results return through this method, so forwarding them first lets the
        // registered callback call bindFacebook.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result of the rename screen started with request code 2 in onClick; a missing
                // intent is caught and only logged.
                case 2: // 修改昵称结果
                    try {
                        String name = data.getStringExtra("name");
                        nicknameText.setText(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 188 is the request code that openImagePicker passes to forResult.
                case 188: // 图片选择结果回调
                    selectedMedia.clear();
                    // The picker allows one image, so only the first entry is used below.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        // 只上传本次选择的图片
                        selectedPaths.clear();
                        // The compressed file is used when the picker made one; otherwise the
                        // original path is uploaded.
                        if (selectedMedia.get(0).isCompressed()) {
                            selectedPaths.add(selectedMedia.get(0).getCompressPath());
                            // Logs the byte length of the path string, not of the file.
                            Log.d("length",
                                    selectedMedia.get(0).getCompressPath().getBytes().length + "");
                        } else {
                            selectedPaths.add(selectedMedia.get(0).getPath());
                        }
                        // At this point selectedPaths holds exactly one path.
                        uploadSelectedImages();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Bundle bundle;
        switch (view.getId()) {
            //头像
            case R.id.account_save_iv_head:
                // The picker opens only from the permission callback, once storage access is
                // granted.
                requestStoragePermission();
                break;
            //昵称
            case R.id.account_save_rl_nickname:
                if (userInfo == null) {
                    return;
                }

                if (TextUtils.equals(userInfo.getModifyThe(), "0")) {
                    // Passes the current nickname as data; request code 2 brings the new name back
                    // to onActivityResult.
                    IntentUtil.startActivityForResultWithData(activity, ModifyusernameActivity.class,
                            nicknameText.getText().toString(), 2);
                } else {
                    // Not "0": the rename screen is not opened and only a toast is shown.
                    ToastUtil.show(this, getString(R.string.username_change_once));
                }
                break;
            //修改绑定的手机号
            case R.id.account_save_ll_phobe:
                // The server decides first whether the phone number may be changed.
                checkPhoneBind();
                break;
            //点击微信
            case R.id.account_save_ll_wx:
                if (userInfo == null) {
                    return;
                }

                // Bound: the shared dialog gets the unbind texts, and its right button calls
                // unbindWechat and then dismisses it.
                if (TextUtils.equals(userInfo.getWechatBind(), "true")) {
                    confirmDialog.show();
                    confirmDialog.setHint(getString(R.string.relieve_wx));
                    confirmDialog.setLeftVisible(false);
                    confirmDialog.setContent(getString(R.string.sure_relieve_wx));
                    confirmDialog.setLeftButton(getString(R.string.un_relieve), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });

                    confirmDialog.setRightButton(getString(R.string.relieve_bind), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unbindWechat();
                            confirmDialog.dismiss();
                        }
                    });
                } else {
                    // Same id choice as initWechatApi: the signed id is used only when the
                    // certificate SHA-1 equals the listed fingerprint.
                    String appId = "WECHAT_APP_ID_DEFAULT";
                    if (TextUtils.equals(AppSignatureUtils.getSignatureSha1(this), "57:4E:6D:BD:26:3A:E0:9E:47:38:00:02:F0:C1:75:40:33:C4:35:09")) {
                        appId = "WECHAT_APP_ID_SIGNED";
                    }

                    // Without WeChat for that id a toast is shown and no auth request is sent.
                    if (!AppSignatureUtils.isWeChatInstalled(this, appId)) {
                        ToastUtil.show(this, getString(R.string.wechat_uninstall));
                        return;
                    }

                    // No result is read here; subscribeUserEvents binds the account when a
                    // LoginEvent with eventCodeFourteen brings a non-empty id.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    wxApi.sendReq(req);
                }
                break;

            case R.id.account_save_ll_email:
                bundle = new Bundle();
                if (userInfo == null) {
                    return;
                }

                // When an email is bound, MailBindActivity gets index 2 and the bound address;
                // otherwise it gets index 1 only.
                if (TextUtils.equals(userInfo.getMailBind(), "true")) {
                    bundle.putInt("index", 2);
                    bundle.putString("mailbox", userInfo.getMail());
                } else {
                    bundle.putInt("index", 1);
                }

                IntentUtil.startActivityWithBundle(this, MailBindActivity.class, bundle);
                break;

            case R.id.account_save_ll_fackbook:
                if (userInfo == null) {
                    return;
                }
                // Bound: same dialog flow as WeChat, with the right button calling unbindFacebook.
                if (TextUtils.equals(userInfo.getFacebookBind(), "true")) {
                    confirmDialog.show();
                    confirmDialog.setHint(getString(R.string.relieve_fb));
                    confirmDialog.setLeftVisible(false);
                    confirmDialog.setContent(getString(R.string.sure_relieve_fb));
                    confirmDialog.setLeftButton(getString(R.string.un_relieve), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });

                    confirmDialog.setRightButton(getString(R.string.relieve_bind), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unbindFacebook();
                            confirmDialog.dismiss();
                        }
                    });
                } else {
                    // 登录Facebook
                    LoginManager.getInstance().logInWithReadPermissions(this,
                            Collections.singletonList("public_profile"));
                }
                break;

            case R.id.account_save_rl_login_pwd:
                //修改登录密码
                IntentUtil.startActivity(this, ModifyPasswordActivity.class);
                break;

            case R.id.account_save_rl_pwy_pwd:
                //修改支付密码
                UserInfo user = (UserInfo) PreferenceUtils.loadSerializable("user_info");
                if (user == null) {
                    return;
                }
                // A payment password flag of 0 opens ForgetPayPasswordActivity with data "0"; any
                // other value opens ModifyPayPwdActivity.
                if (user.getMemberObj().getPaymentpwdFlag() == 0) {
                    IntentUtil.startActivityWithData(this, ForgetPayPasswordActivity.class, "0");
                }else{
                    IntentUtil.startActivity(this, ModifyPayPwdActivity.class);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 绑定微信
     * @param id 微信唯一id
     */
    private void bindWechat(final String id) {
        // On success the server message is shown, the profile is reloaded so the WeChat label
        // changes, and an analytics event is logged.
        MineApiClient.getInstance().bindWeChat(id)
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(AccountSaveActivity.this, response.message);
                        // 刷新用户信息
                        refreshUserInfo();
                        MobclickAgent.onEvent(AccountSaveActivity.this, "Wechat");
                    }
                });
    }

    /**
     * 绑定Facebook
     * @param id 唯一id
     */
    private void bindFacebook(final String id) {
        // This request is disposed when the activity reaches DESTROY, so no callback runs after
        // the screen is gone.
        MineApiClient.getInstance().bindFacebook(id)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(AccountSaveActivity.this, response.message);
                        MobclickAgent.onEvent(AccountSaveActivity.this, "Facebook");
                        refreshUserInfo();
                    }
                });
    }

    /**
     * 设置Fackbook登陆
     */
    private void setupFacebookLogin() {
        // Registers on the shared LoginManager; cancel and error do nothing, so only a successful
        // login leads to binding.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override public void onSuccess(LoginResult loginResult) {
                        // The Facebook user id from the access token is the id sent to the server.
                        String id = loginResult.getAccessToken().getUserId();
                        bindFacebook(id);
                    }

                    @Override public void onCancel() {

                    }

                    @Override public void onError(FacebookException error) {

                    }
                });
    }

    /**
     * 上传头像
     * @param key 七牛返回的图片key
     */
    private void updateAvatar(final String key) {
        // Sends the uploaded key as the new photo, with null as the second argument; the server
        // returns the photo URL in data.
        MineApiClient.getInstance().updateProfile(key, null)
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(AccountSaveActivity.this, response.message);

                        // Closes the dialog opened by uploadSelectedImages, ending the upload
                        // chain.
                        uploadDialog.hide();

                        String url = response.data;

                        // With a URL, the head image, the cached profile and UserInfoEvent
                        // listeners are all updated; an empty URL changes none of them.
                        if (!TextUtils.isEmpty(url)) {
                            Glide.with(AccountSaveActivity.this)
                                    .load(url)
                                    .into(headImage);
                            // The cache is rewritten so later initData calls show the new photo
                            // instead of the old one.
                            UserInfo info = (UserInfo) PreferenceUtils.loadSerializable("user_info");
                            info.getMemberObj().setProfilePhoto(url);

                            PreferenceUtils.saveSerializable("user_info", info);

                            RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFive));
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the server message is shown and the dialog closed, leaving
                        // the old photo in place.
                        super.onFail(errorCode, errorMsg);

                        ToastUtil.show(AccountSaveActivity.this, errorMsg);

                        uploadDialog.hide();
                    }
                });
    }

    /**
     * 检测手机号码是否可以修改
     */
    private void checkPhoneBind() {
        // Bound status true shows the notice dialog, false opens ChangePhoneActivity; a response
        // without success does nothing.
        MineApiClient.getInstance().getMobileBindStatus()
                .subscribe(new HttpCallback<BaseResponse<MobileBindStatusInfo>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<MobileBindStatusInfo> response) {
                        if (response.success) {
                            if (response.data.isBindStatus()) {
                                showChangePhoneDialog();
                            } else {
                                IntentUtil.startActivity(AccountSaveActivity.this, ChangePhoneActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        super.onFail(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 显示修改手机号码dialog
     */
    private void showChangePhoneDialog() {
        // Notice only: the right button just dismisses and nothing is sent to the server.
        confirmDialog.show();
        confirmDialog.setHint(getString(R.string.hint));
        confirmDialog.setContent(getString(R.string.every_month_change_one));
        confirmDialog.setLeftVisible(true);
        confirmDialog.setRightButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    private void unbindWechat() {
        // After the server unbinds, the app is unregistered from the WeChat SDK and the profile
        // reloaded to update the label.
        MineApiClient.getInstance().unbindWeChat()
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(AccountSaveActivity.this, response.message);
                        wxApi.unregisterApp();
                        refreshUserInfo();
                    }
                });
    }

    private void unbindFacebook() {
        // Reloads the profile so the Facebook label shows the unbound text.
        MineApiClient.getInstance().unbindFacebook()
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(AccountSaveActivity.this, response.message);
                        refreshUserInfo();
                    }
                });
    }

    private void requestStoragePermission() {
        RxPermissions permissions = new RxPermissions(this);
        // One Permission is emitted for the requested permission; a denial opens nothing.
        permissions.requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (permission.granted) {
                            try {
                                // A SecurityException from opening the picker is caught and only
                                // logged.
                                openImagePicker();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {

                        }
                    }
                });
    }

    private void openImagePicker() {
        // Single-image gallery pick with a camera button and compression; the choice returns to
        // onActivityResult with request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩图片
                .synOrAsy(true)//同步true或异步false 压缩
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);
    }

    private void initWechatApi() {
        // The default id is replaced by the signed id when the certificate SHA-1 equals the listed
        // fingerprint; onClick repeats this choice for its installation check.
        String appId = "WECHAT_APP_ID_DEFAULT";
        if (TextUtils.equals(AppSignatureUtils.getSignatureSha1(this), "57:4E:6D:BD:26:3A:E0:9E:47:38:00:02:F0:C1:75:40:33:C4:35:09")) {
            appId = "WECHAT_APP_ID_SIGNED";
        }
        wxApi = WXAPIFactory.createWXAPI(this, appId);
    }

    private void subscribeUserEvents() {
        // Only UserInfoEvent with eventCodeFour starts a server refresh here; other codes are
        // ignored.
        Disposable userInfoDisposable =  RxBus.getInstance().observe(UserInfoEvent.class)
                .subscribe(new Consumer<UserInfoEvent>() {
                    @Override
                    public void accept(UserInfoEvent event) throws Exception {
                        if (AppConstants.eventCodeFour == event.getType()) {
                            refreshUserInfo();
                        }
                    }
                });

        // 微信绑定
        Disposable loginDisposable = RxBus.getInstance().observe(LoginEvent.class)
                .subscribe(new Consumer<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent event) throws Exception {
                        // An empty id shows the login-failed toast instead of calling the server;
                        // a non-empty one is bound through bindWechat.
                        if (AppConstants.eventCodeFourteen == event.getType()) {
                            String id = event.getId();

                            if (TextUtils.isEmpty(id)) {
                                ToastUtil.show(AccountSaveActivity.this, getString(R.string.login_failed));
                            } else {
                                bindWechat(id);
                            }
                        }
                    }
                });

        // Both subscriptions are disposed together with mCompositeDisposable.
        mCompositeDisposable.add(userInfoDisposable);
        mCompositeDisposable.add(loginDisposable);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // A response with null data leaves the cache and the views unchanged.
        MineApiClient.getInstance().getUserInfo().subscribe(new HttpCallback<BaseResponse<UserInfo>>(this) {
            @Override public void onSuccess(BaseResponse<UserInfo> response) {
                UserInfo info = response.data;
                if (info != null) {
                    // Saved before initData because initData reads the cache, then UserInfoEvent
                    // listeners are told with eventCodeFive.
                    PreferenceUtils.saveSerializable("user_info", info);
                    initData();
                    RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFive));
                }
            }
        });
    }

    /**
     * 上传头像文件到七牛并更新
     */
    public void uploadSelectedImages() {
        // A new loading dialog is created for each upload. It is dismissed on token failure, on
        // upload failure, or by updateAvatar's success and failure callbacks.
        uploadDialog = new LoadingDialog(this);
        // The dialog stays open through the token request, the file upload and the profile update.
        uploadDialog.showMessage(getResources().getString(R.string.be_uploading));
        OrderApiClient.getInstance().getImgToken().subscribe(
                new HttpCallback<BaseResponse<String>>(this) {
                    @Override public void onSuccess(BaseResponse<String> response) {
                        // Each path is uploaded with this token and a null key; the stored key is
                        // read from the response in uploadHandler.
                        String token = response.data;
                        if (selectedPaths != null) {
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                App.uploadManager.put(selectedPaths.get(i), null, token, uploadHandler, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        // Without a token nothing is uploaded, so the dialog is closed here.
                        uploadDialog.hide();
                    }
                });
    }

    private UpCompletionHandler uploadHandler = new UpCompletionHandler() {
        @Override public void complete(String key, ResponseInfo info, JSONObject response) {
            // Reset on each completion so a failed upload never reuses a key from an earlier one.
            uploadedKey = "";
            // Example: an OK upload whose response has key "abc" sets uploadedKey to "abc" and
            // calls updateAvatar("abc"); a failed upload or a missing key leaves it empty.
            if (info.isOK()) {
                try {
                    String cur = response.getString("key");
                    uploadedKey = uploadedKey + cur;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(uploadedKey)) {
                updateAvatar(uploadedKey);
            } else {
                // Empty key: the chain stops here, and the upload error text is shown only when
                // there is one.
                uploadDialog.hide();
                if (!TextUtils.isEmpty(info.error)) {
                    ToastUtil.show(AccountSaveActivity.this, info.error);
                }
            }
        }
    };
}
