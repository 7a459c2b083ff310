/*
 * Builds the account screen: a four-column grid of personal menu entries whose adapter carries a
 * header card (avatar, nickname, phone, balance, coupon and voucher counts) and a footer holding a
 * second four-column grid of extra entries. Login state from AppPrefs.isLoggedIn() decides whether
 * a tap opens its target or the login screen. User details are cached under the "user_info"
 * preference key: fetchUserInfo stores the server response there and updateUserView reads it back
 * to fill the header. RxBus events either redraw the header from the cache or trigger a new fetch,
 * and initView must create the header views and the dialog before anything draws into them.
 */
package com.rensanix.loong.module.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.login.ui.MerchantsSettledActivity;
import com.rensanix.loong.module.mine.adapter.MineAdapter;
import com.rensanix.loong.module.mine.adapter.MineFooterAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.MineBean;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.mine.ui.AccountSaveActivity;
import com.rensanix.loong.module.mine.ui.AddShoppingAddressActivity;
import com.rensanix.loong.module.mine.ui.BalanceActivity;
import com.rensanix.loong.module.mine.ui.CashCouponListActivity;
import com.rensanix.loong.module.mine.ui.CustomerServiceActivity;
import com.rensanix.loong.module.mine.ui.FavoriteShopListActivity;
import com.rensanix.loong.module.mine.ui.FeedBackActivity;
import com.rensanix.loong.module.mine.ui.InvitationActivity;
import com.rensanix.loong.module.mine.ui.NoticeMainActivity;
import com.rensanix.loong.module.mine.ui.RiderRecruitActivity;
import com.rensanix.loong.module.mine.ui.SetActivity;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.ui.ExamineCommentActivity;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CustomDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private TextView nicknameText;
    private TextView phoneText;
    private ImageView headIcon;
    private TextView loginPromptText;
    private TextView loginTipsText;
    private ImageView headNextIcon;
    private TextView balanceText;
    private TextView couponNumText;
    private TextView voucherText;
    private TextView cardNumText;

    public static final String TAG = "MyFragment";
    private Activity activity;

    private UserInfo userInfo;
    private CustomDialog messageDialog;



    public final int ROW_0 = 0;
    public final int ROW_1 = 1;
    public final int ROW_2 = 2;
    public final int ROW_3 = 3;
    public final int ROW_4 = 4;
    public final int ROW_5 = 5;
    public final int ROW_6 = 6;
    public final int ROW_7 = 7;
    public final int ROW_8 = 8;

    /**
     * Gate shared by most menu handlers: opens target when the user is logged in, otherwise opens
     * the login screen instead.
     */
    private void startLoginRequiredActivity(Class<?> target) {
        if (AppPrefs.isLoggedIn()) {
            IntentUtil.startActivity(activity, target);
        } else {
            IntentUtil.startActivity(activity, LoginMainTabActivity.class);
        }
    }

    public MyFragment() {
    }

    /**
     * Assigns every header view field used later by updateUserView and onClick, so it must run
     * before refreshUserState or any bus event that redraws the header.
     */
    private void initRecyclerViews() {
        RecyclerView detailContainer = (RecyclerView) getViewById(R.id.rv_mine_recycler);
        detailContainer.setLayoutManager(new GridLayoutManager(activity, 4));

        List<MineBean> mMineMenuList = buildMineMenu();
        MineAdapter mineAdapter = new MineAdapter(mMineMenuList);

        // Inflating against the RecyclerView's parent with attachToRoot false gives the header
        // matching layout params while leaving attachment to the adapter's addHeaderView.
        View header = getLayoutInflater().inflate(R.layout.include_mine_head,
                (ViewGroup) detailContainer.getParent(), false);
        phoneText = header.findViewById(R.id.my_framgent_phone);
        nicknameText = header.findViewById(R.id.my_frament_nickname);
        headIcon = header.findViewById(R.id.mine_head_icon_iv);
        loginPromptText = header.findViewById(R.id.mine_click_login_tv);
        loginTipsText = header.findViewById(R.id.mine_click_login_tips_tv);
        headNextIcon = header.findViewById(R.id.mine_head_next_icon);
        couponNumText = header.findViewById(R.id.my_coupon_num);
        voucherText = header.findViewById(R.id.tv_voucher);
        balanceText = header.findViewById(R.id.my_balance);
        cardNumText = header.findViewById(R.id.mine_card_num);

        // These header rows are routed to this fragment's onClick, which dispatches on the view
        // id.
        header.findViewById(R.id.mine_row_balance_ll).setOnClickListener(this);
        header.findViewById(R.id.mine_row_coupons_ll).setOnClickListener(this);
        header.findViewById(R.id.mine_ll_cash_coupon).setOnClickListener(this);
        header.findViewById(R.id.mine_row_bank_manage_ll).setOnClickListener(this);
        header.findViewById(R.id.mine_login_rl).setOnClickListener(this);

        mineAdapter.addHeaderView(header);
        detailContainer.setAdapter(mineAdapter);

        // 更多入口
        View footer = getLayoutInflater().inflate(R.layout.include_mine_footer_layout,
                (ViewGroup) detailContainer.getParent(), false);
        RecyclerView moreListView = footer.findViewById(R.id.mine_footer_recycler_view);
        moreListView.setLayoutManager(new GridLayoutManager(activity, 4));
        List<MineBean> mMoreMenuList = buildFooterMenu();
        MineFooterAdapter moreAdapter = new MineFooterAdapter(mMoreMenuList);
        moreListView.setAdapter(moreAdapter);

        mineAdapter.addFooterView(footer);

        // Positions follow the order built in buildFooterMenu: 0 service center, 1 invite, 2
        // merchants settled, 3 rider recruit; only the invite entry goes through the login gate.
        moreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0: {
                        // The service center entry opens without a login check.
                        IntentUtil.startActivity(activity, CustomerServiceActivity.class);
                        MobclickAgent.onEvent(getActivity(), "click_service_center");

                    }
                    break;
                    case 1: {
                        startLoginRequiredActivity(InvitationActivity.class);
                        MobclickAgent.onEvent(getActivity(), "click_invite");

                    }
                    break;
                    case 2: {
                        // Merchant and rider entries start their screens directly, with no login
                        // check.
                        Intent intent = new Intent(getActivity(), MerchantsSettledActivity.class);
                        startActivity(intent);
                        MobclickAgent.onEvent(getActivity(), "click_recruitment");

                    }
                    break;
                    case 3: {
                        Intent intent = new Intent(activity, RiderRecruitActivity.class);
                        startActivity(intent);
                    }
                    break;
                }

            }
        });
        // Positions follow the order built in buildMineMenu: 0 collections, 1 footprints, 2
        // ratings, 3 delivery address, 4 feedback, so reordering that list changes which screen
        // each cell opens.
        mineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    //我的收藏
                    case 0: {
                        startLoginRequiredActivity(FavoriteShopListActivity.class);
                    }
                    break;
                    //我的足迹
                    case 1: {
                        // Footprints has no screen of its own; a logged-in user only sees the "not
                        // open" dialog.
                        if (AppPrefs.isLoggedIn()) {
                            showNotOpenDialog();
                        } else {
                            IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                        }
                    }
                    break;
                    //点评记录
                    case 2: {
                        startLoginRequiredActivity(ExamineCommentActivity.class);
                    }
                    break;
                    //收货地址
                    case 3: {
                        if (AppPrefs.isLoggedIn()) {
                            // The address screen receives "0" as its extra data.
                            IntentUtil.startActivityWithData(activity, AddShoppingAddressActivity.class, "0");
                        } else {
                            IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                        }
                    }
                    break;
                    case 4: {
                        startLoginRequiredActivity(FeedBackActivity.class);
                        MobclickAgent.onEvent(getActivity(), "click_feedback");
                    }
                    break;
                }
            }
        });
    }

    /**
     * Two subscriptions: UserInfoEvent with eventCodeFive redraws the header from the cache
     * without a network call, while eventCodeThirtyFive and an OrderRefresh of eventCodeSeven
     * refetch from the server, and only when logged in.
     */
    private void subscribeEvents() {
        Disposable d = RxBus.getInstance().observe(UserInfoEvent.class)
                .subscribe(new Consumer<UserInfoEvent>() {
                    @Override
                    public void accept(UserInfoEvent event) throws Exception {
                        if (AppConstants.eventCodeFive == event.getType()) {
                            updateUserView(AppPrefs.isLoggedIn());
                        } else if (AppConstants.eventCodeThirtyFive == event.getType()) {
                            if (AppPrefs.isLoggedIn()) {
                                fetchUserInfo();
                            }
                        }
                    }
                });
        Disposable d1 = RxBus.getInstance().observe(OrderRefresh.class)
                .subscribe(new Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh refresh) throws Exception {
                        if (refresh.type == AppConstants.eventCodeSeven) {
                            if (AppPrefs.isLoggedIn()) {
                                fetchUserInfo();
                            }
                        }
                    }
                });
        // Both disposables go into the base class's composite so they are released with it instead
        // of outliving the fragment.
        mCompositeDisposable.add(d);
        mCompositeDisposable.add(d1);
    }

    /**
     * Reuses the single messageDialog created in initView, so this must not be called before
     * initView runs; content and button are set after show() on the same instance.
     */
    private void showNotOpenDialog() {
        messageDialog.show();
        messageDialog.setLeftVisible(true);
        messageDialog.hideHint();
        messageDialog.setContent(getString(R.string.function_not_open));
        messageDialog.setRightButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
    }

    public String getStringById(int id) {
        return getResources().getString(id);
    }

    /**
     * Draws immediately from whatever is cached, then, when logged in, requests fresh data; the
     * header shows cached values until the response arrives.
     */
    public void refreshUserState() {
        updateUserView(AppPrefs.isLoggedIn());
        if (AppPrefs.isLoggedIn()) {
            fetchUserInfo();
        }
    }

    /**
     * The logged-in branch also reassigns the userInfo field that onClick later reads for the
     * balance extra; if nothing is cached, visibilities change but the texts keep their previous
     * values.
     */
    public void updateUserView(boolean isLogin) {
        if (isLogin) {
            phoneText.setVisibility(View.VISIBLE);
            nicknameText.setVisibility(View.VISIBLE);
            loginPromptText.setVisibility(View.GONE);
            headNextIcon.setVisibility(View.VISIBLE);
            loginTipsText.setVisibility(View.GONE);
            cardNumText.setVisibility(View.VISIBLE);
            balanceText.setVisibility(View.VISIBLE);
            couponNumText.setVisibility(View.VISIBLE);
            userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
            if (userInfo != null) {
                // Example: a balance of 12.5 is formatted by DoubleUtil.formatNumber and the
                // price_unit string is appended to it.
                String balance = DoubleUtil.formatNumber(userInfo.getAccountBalance()) + getResources().getString(R.string.price_unit);
                balanceText.setText(balance);
                couponNumText.setText(String.valueOf(userInfo.getCouponNum()));
                voucherText.setText(String.valueOf(userInfo.getUsableSum()));
                phoneText.setText(userInfo.getTel());
                nicknameText.setText(userInfo.getUserName());
                GlideUtils.loadImageWithSize(activity,userInfo.getMemberObj().getProfilePhoto(),R.mipmap.icon_default_head,R.mipmap.icon_default_head,headIcon);
            }
        } else {
            // Logged-out state hides the identity fields and resets every counter to zero and the
            // avatar to the default image.
            phoneText.setVisibility(View.GONE);
            nicknameText.setVisibility(View.GONE);
            loginPromptText.setVisibility(View.VISIBLE);
            loginTipsText.setVisibility(View.VISIBLE);
            headNextIcon.setVisibility(View.GONE);
            cardNumText.setText("0");
            balanceText.setText("0" + getString(R.string.price_unit));
            couponNumText.setText("0");
            voucherText.setText("0");
            headIcon.setImageResource(R.mipmap.icon_default_head); //默认头像
        }
    }

    public Drawable getDrawableById(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * The request is bound to the fragment's DESTROY event so the callback does not run after
     * destruction; failures are left to HttpCallback.
     */
    public void fetchUserInfo() {
        MineApiClient.getInstance().getUserInfo().compose(this.<BaseResponse<UserInfo>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<UserInfo>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseResponse<UserInfo> response) {
                        UserInfo userInfo = response.data;
                        // A null payload leaves both the cache and the header untouched; otherwise
                        // the cache is written first because updateUserView reads from it rather
                        // than from this response.
                        if (userInfo != null) {
                            PreferenceUtils.saveSerializable("user_info", userInfo);
                            updateUserView(AppPrefs.isLoggedIn());
                        }
                    }
                });

    }


    /**
     * Pairs names[i] with imgs[i] into five entries; both arrays must keep the same length and
     * order, because the item-click switch relies on these indexes.
     */
    public List<MineBean> buildMineMenu() {
        String[] names = new String[]{getStringById(R.string.my_collect), getStringById(R.string.my_footprint),
                getStringById(R.string.my_rating), getStringById(R.string.receive_address), getStringById(R.string.feedback)};

        Drawable[] imgs = new Drawable[]{getDrawableById(R.mipmap.my_collect), getDrawableById(R.mipmap.my_footprint),
                getDrawableById(R.mipmap.my_rating), getDrawableById(R.mipmap.mine_receive_address),
                getDrawableById(R.mipmap.mine_row_feedback)};

        List<MineBean> mineBeanList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            MineBean mMineBean = new MineBean();
            mMineBean.setImagId(imgs[i]);
            mMineBean.setName(names[i]);
            mineBeanList.add(mMineBean);
        }
        return mineBeanList;

    }

    /**
     * Four footer entries built the same way; their indexes are what the footer click switch
     * handles.
     */
    public List<MineBean> buildFooterMenu() {
        String[] names = new String[]{getStringById(R.string.service_center), getStringById(R.string.invite_prize),
                getStringById(R.string.merchants_settled), getStringById(R.string.recruit_rider)};

        Drawable[] imgs = new Drawable[]{getDrawableById(R.mipmap.mine_row_service_center), getDrawableById(R.mipmap.mine_row_invite_prize),
                getDrawableById(R.mipmap.merchants_settled), getDrawableById(R.mipmap.ic_rider_recruit)};

        List<MineBean> mineBeanList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            MineBean mMineBean = new MineBean();
            mMineBean.setImagId(imgs[i]);
            mMineBean.setName(names[i]);
            mineBeanList.add(mMineBean);
        }
        return mineBeanList;

    }

    @Override
    protected int getLayout() {
        return R.layout.frament_my;
    }

    /**
     * The order matters: activity is set first because menu building and click handlers use it,
     * the dialog exists before any handler can show it, and refreshUserState runs last once the
     * header views are bound.
     */
    @Override
    protected void initView(LayoutInflater inflater) {
        this.activity = getActivity();
        // Lets ImmersionBar adjust the title bar view under the status bar.
        ImmersionBar.setTitleBar(getActivity(), rootView.findViewById(R.id.my_title));
        initRecyclerViews();
        bindClickListeners();
        subscribeEvents();
        messageDialog = new CustomDialog(getActivity());
        refreshUserState();
    }

    /**
     * These two views sit in the fragment's own layout, outside the RecyclerView header.
     */
    private void bindClickListeners() {
        getViewById(R.id.collect_img).setOnClickListener(this);
        getViewById(R.id.setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        PreferenceUtils.getStringPreference("token");
        switch (v.getId()) {
            case R.id.mine_row_coupons_ll:
                startLoginRequiredActivity(CashCouponListActivity.class);
                break;
            case R.id.collect_img:
                startLoginRequiredActivity(NoticeMainActivity.class);
                break;
            // The balance extra comes from the userInfo field set by the last logged-in
            // updateUserView; when that is null, BalanceActivity is started without a "balance"
            // extra.
            case R.id.mine_row_balance_ll:
                if (AppPrefs.isLoggedIn()) {
                    intent = new Intent(activity, BalanceActivity.class);
                    if (userInfo != null) {
                        intent.putExtra("balance", DoubleUtil.formatNumber(userInfo.getAccountBalance()));
                    }
                    startActivity(intent);
                } else {
                    IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                }
                break;
            case R.id.mine_login_rl:
                startLoginRequiredActivity(AccountSaveActivity.class);
                break;
            // The bank management row behaves like footprints: logged-in users only get the "not
            // open" dialog.
            case R.id.mine_row_bank_manage_ll:
                if (AppPrefs.isLoggedIn()) {
                    showNotOpenDialog();
                } else {
                    IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                }
                break;
            case R.id.mine_ll_cash_coupon:
                if (AppPrefs.isLoggedIn()) {
                    // Opens the same list as the coupons row but with couponType 1, which is the
                    // only difference between the two entries.
                    intent = new Intent(activity, CashCouponListActivity.class).putExtra("couponType", 1);
                    startActivity(intent);
                } else {
                    IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                }
                break;
            case R.id.setting:
                MobclickAgent.onEvent(getActivity(), "click_settings");
                // Settings opens with request code 1 and is not gated by login.
                IntentUtil.startActivityForResultWithCode(activity, SetActivity.class, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whenever the fragment resumes in a logged-out state, the avatar is reset to the default,
        // even if no bus event has redrawn the header.
        if (!AppPrefs.isLoggedIn()) {
            headIcon.setImageResource(R.mipmap.icon_default_head);  //默认头像
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }
}
