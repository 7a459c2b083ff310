/*
 * Drives the login module's screens under Robolectric. Each test opens real activities, types into
 * their fields, clicks their buttons and follows the intents each screen starts. A Backend taken
 * from AppRun supplies the fixed accounts and lets a test read back the SMS codes, captchas,
 * seller entries and per-user state the app sent it. The helpers at the bottom carry the shared
 * steps: open and next build activities, getCode handles a send-code button with or without the
 * image-code dialog, and passwordLogin and smsLogin end with the login screen finishing and
 * AppPrefs reporting a logged-in user. State between steps lives in preferences, the local cart
 * DAO and the backend, so steps must run in the order shown.
 */
package com.rensanix.loong.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonObject;
import com.rensanix.loong.App;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.login.fragment.LoginFragment;
import com.rensanix.loong.module.login.fragment.MessageLoginFragment;
import com.rensanix.loong.module.login.ui.BindPhoneActivity;
import com.rensanix.loong.module.login.ui.CountryActivity;
import com.rensanix.loong.module.login.ui.ForgetPasswordActivity;
import com.rensanix.loong.module.login.ui.ForgetPwdGetVerCodeActivity;
import com.rensanix.loong.module.login.ui.InputNewPasswordActivity;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.login.ui.MerchantsSettledActivity;
import com.rensanix.loong.module.login.ui.ModifyPasswordActivity;
import com.rensanix.loong.module.login.ui.RegisterActivity;
import com.rensanix.loong.module.login.ui.SetPasswordActivity;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.ui.AccountSaveActivity;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;
import com.rensanix.loong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import server.Backend;

/** Log in, register, reset and change the password, third-party login, merchant entry. */
@RunWith(RobolectricTestRunner.class)
// The WeChat SDK's classes carry no stack map frames; instrumenting them adds the frames.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class LoginJobsTest {

    /**
     * Set again before every test; tests read codes and captchas from it through lastCode and
     * lastCaptcha instead of assuming fixed values.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        // Android creates the manifest's providers (here the Facebook SDK's init) at start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /**
     * Starts from MainActivity rather than opening the login screen directly, so the login used is
     * the one the Mine tab launches, and the same MainActivity must then show both the phone and
     * the user name.
     */
    @Test
    public void passwordLoginFromTheMineTabFillsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // AppRun.settle runs after the tab switch and before mine_login_rl is looked up and
        // clicked.
        AppRun.settle();
        main.findViewById(R.id.mine_login_rl).performClick();
        LoginMainTabActivity login = next(main, LoginMainTabActivity.class);
        passwordLogin(login, Backend.USER_NAME, Backend.USER_PASSWORD);
        // The phone is awaited because the Mine page shows it only after the login answer arrives;
        // once it is there, the name is checked without waiting.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(main).contains(Backend.USER_PHONE)));
        assertTrue(AppRun.visibleTexts(main).contains(Backend.USER_NAME));
        assertEquals(main.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsLoginWithTheCodeFromTheOutbox() {
        // A null intent makes open use a fresh empty Intent.
        LoginMainTabActivity login = open(LoginMainTabActivity.class, null);
        smsLogin(login, Backend.USER_PHONE);
        // savedUser reads the UserInfo stored under "user_info", so this shows that an SMS login
        // with USER_PHONE lands on the USER_NAME account.
        assertEquals(Backend.USER_NAME, savedUser().getUserName());
    }

    @Test
    public void registerThenLogIn() {
        LoginMainTabActivity login = open(LoginMainTabActivity.class, null);
        // next then checks by class name that button_forward started RegisterActivity.
        login.findViewById(R.id.button_forward).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.regist_phone_tv, "9170000003");
        // getCode returns the toast text, so the success text means the code went out, after the
        // image-code dialog if one was shown.
        assertEquals(register.getString(R.string.code_send_success), getCode(register, R.id.regist_get_ver_code_tv));
        // The code is whatever the backend recorded for this number, so the test never depends on
        // a particular value.
        type(register, R.id.regist_vercode_et, backend.lastCode("9170000003"));
        register.findViewById(R.id.regist_next_tv).performClick();
        // waitNext, not next, because SetPasswordActivity is started only after the server has
        // checked the code.
        SetPasswordActivity set = waitNext(register, SetPasswordActivity.class);
        type(set, R.id.regist_pwd_et, "fresh123");
        type(set, R.id.regist_confrim_pwd_et, "fresh123");
        set.findViewById(R.id.regist_reg_bt).performClick();
        // The finish dialog appears only after the server answers, so the test waits for a latest
        // dialog that is showing before clicking its button.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.regist_finish_dialog_bt).performClick();
        // Registered means logged in: the Mine tab of the new start shows the account.
        MainActivity main = next(set, MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(main).contains("9170000003")));

        // A separate login with the new password shows the account was stored with it; savedUser
        // then carries the new number as tel.
        passwordLogin(open(LoginMainTabActivity.class, null), "9170000003", "fresh123");
        assertEquals("9170000003", savedUser().getTel());
    }

    @Test
    public void resetAForgottenPasswordBySmsThenLogIn() {
        LoginMainTabActivity login = open(LoginMainTabActivity.class, null);
        // The forget link is part of LoginFragment's view, which page finds among the login
        // screen's fragments.
        page(login, LoginFragment.class).findViewById(R.id.login_forget_pwd_tv).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        forget.findViewById(R.id.forget_pwd_by_phone_ll).performClick();
        ForgetPwdGetVerCodeActivity verify = next(forget, ForgetPwdGetVerCodeActivity.class);
        type(verify, R.id.forget_pwd_username_tv, Backend.OTHER_PHONE);
        // The same helper as registration, but here the number must already belong to an account.
        assertEquals(verify.getString(R.string.code_send_success), getCode(verify, R.id.forget_pwd_get_ver_code_tv));
        type(verify, R.id.forget_pwd_vercode_et, backend.lastCode(Backend.OTHER_PHONE));
        verify.findViewById(R.id.forget_pwd_next_tv).performClick();
        InputNewPasswordActivity input = waitNext(verify, InputNewPasswordActivity.class);
        assertMasked(input, R.id.new_pwd_et, R.id.new_pwd_confrim_et);
        type(input, R.id.new_pwd_et, "juan5678");
        type(input, R.id.new_pwd_confrim_et, "juan5678");
        input.findViewById(R.id.new_pwd_confrim_bt).performClick();
        // The test waits for the new-password screen to finish; forget and verify must be
        // finishing by then too, so the whole reset chain has closed.
        assertTrue(AppRun.waitFor(input::isFinishing));
        assertTrue(forget.isFinishing() && verify.isFinishing());

        // Logging in with the new password for OTHER_PHONE proves the reset reached the server.
        passwordLogin(open(LoginMainTabActivity.class, null), Backend.OTHER_PHONE, "juan5678");
        assertEquals(Backend.OTHER_PHONE, savedUser().getTel());
    }

    @Test
    public void setTheFirstLoginPasswordFromMineAccount() {
        // An account created by SMS login starts with passwordStatus "0", the state this test
        // moves to "1".
        smsLogin(open(LoginMainTabActivity.class, null), "9170000005");
        assertEquals("0", savedUser().getPasswordStatus());
        AccountSaveActivity account = open(AccountSaveActivity.class, null);
        account.findViewById(R.id.account_save_rl_login_pwd).performClick();
        ModifyPasswordActivity modify = next(account, ModifyPasswordActivity.class);
        // With no password yet, the old-password field is GONE, but assertMasked still requires it
        // to be masked.
        assertEquals(View.GONE, modify.findViewById(R.id.change_pwd_et_old_pwd).getVisibility());
        assertMasked(modify, R.id.change_pwd_et_old_pwd, R.id.change_pwd_et_new_password, R.id.change_pwd_et_new_password_again);
        type(modify, R.id.change_pwd_et_new_password, "first123");
        type(modify, R.id.change_pwd_et_new_password_again, "first123");
        modify.findViewById(R.id.change_pwd_bt_submit).performClick();
        assertTrue(AppRun.waitFor(modify::isFinishing));
        // Setting the password logs the user out, and modify has started LoginMainTabActivity,
        // which next picks up below.
        assertFalse(AppPrefs.isLoggedIn());

        passwordLogin(next(modify, LoginMainTabActivity.class), "9170000005", "first123");
        // After logging in with the new password the stored status has become "1".
        assertEquals("1", savedUser().getPasswordStatus());
    }

    @Test
    @Config(qualifiers = "w411dp-h960dp")
    public void weChatLoginBindsAPhoneOnceThenLogsStraightIn() {
        LoginMainTabActivity login = open(LoginMainTabActivity.class, null);
        // The two buttons are told apart by their words. Without WeChat on the device its button says so;
        // Facebook's hands over to the SDK's own screen, whose answer takes the same path as WeChat's.
        AppRun.tap(AppRun.word(login, R.string.account_wechat));
        // Without WeChat only a toast appears; peekNextStartedActivity reads the queue without
        // removing anything, and it is empty.
        assertEquals(login.getString(R.string.wechat_uninstall_cannot_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        AppRun.tap(AppRun.word(login, R.string.account_facebook));
        // getNextStartedActivity removes the Facebook intent from the queue; otherwise waitNext
        // below would see it at once and next's class check would fail.
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Simulates the SDK's callback with auth code "wx-code-6"; this first time the app sends
        // the user from the login screen to BindPhoneActivity.
        weChatAnswers("wx-code-6");
        BindPhoneActivity bind = waitNext(login, BindPhoneActivity.class);
        type(bind, R.id.bind_phone_phone_tv, "9170000006");
        assertEquals(bind.getString(R.string.code_send_success), getCode(bind, R.id.bind_phone_vervode_tv));
        type(bind, R.id.bind_phone_vercode_et, backend.lastCode("9170000006"));
        bind.findViewById(R.id.bind_phone_login_tv).performClick();
        // Binding both logs in and closes the login screen along with the bind screen.
        assertTrue(AppRun.waitFor(() -> bind.isFinishing() && login.isFinishing()));
        assertEquals("9170000006", savedUser().getTel());

        // The same WeChat account now logs in without binding.
        PreferenceUtils.saveSerializable("user_info", null);
        // With the saved user cleared, a fresh login screen gets the same WeChat code again.
        LoginMainTabActivity again = open(LoginMainTabActivity.class, null);
        weChatAnswers("wx-code-6");
        assertTrue(AppRun.waitFor(again::isFinishing));
        // Null here means the second answer started no screen at all, bind or otherwise, yet the
        // bound phone is saved again.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("9170000006", savedUser().getTel());
    }

    @Test
    @Config(qualifiers = "w411dp-h960dp")
    public void pickACountryCodeForSmsLogin() {
        LoginMainTabActivity login = open(LoginMainTabActivity.class, null);
        View sms = page(login, MessageLoginFragment.class);
        sms.findViewById(R.id.msg_login_phone_address).performClick();
        // Peeked before next consumes it, so the original request can be paired with the picker's
        // result below.
        Intent request = shadowOf(login).peekNextStartedActivity();
        CountryActivity country = next(login, CountryActivity.class);
        ListView list = country.findViewById(R.id.country_lv_list);
        // The list starts with China and ends with Vietnam; name builds each row's view from the
        // adapter, so rows off screen count too.
        assertEquals("China", name(list, 0));
        assertEquals("Vietnam", name(list, list.getCount() - 1));
        type(country, R.id.country_et_search, "86");
        // Searching "86" leaves exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        // The clear icon empties the search field and brings back more than one row.
        AppRun.tap(country.findViewById(R.id.country_iv_cleartext));
        assertTrue(list.getAdapter().getCount() > 1);
        assertEquals("", ((TextView) country.findViewById(R.id.country_et_search)).getText().toString());
        type(country, R.id.country_et_search, "86");
        // Taps the single row left after searching "86" again, which must close the picker.
        AppRun.tap(list.getChildAt(0));
        assertTrue(country.isFinishing());
        // receiveResult passes the picker's result intent to login against the peeked request,
        // after which the SMS page shows "China +86".
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(country).getResultIntent());
        assertEquals("China +86", ((TextView) sms.findViewById(R.id.msg_login_phone_address)).getText().toString());

        type(sms, R.id.msg_login_phone_tv, "13800000007");
        assertEquals(login.getString(R.string.code_send_success), getCode(login, sms.findViewById(R.id.msg_login_vervode_tv)));
        // The backend holds the code under the number with "+86" in front, so the chosen country
        // code went to the server with the phone.
        assertNotNull(backend.lastCode("+8613800000007"));
    }

    @Test
    public void applyAsAMerchant() {
        LoginMainTabActivity login = open(LoginMainTabActivity.class, null);
        // The merchant-entry link is on LoginFragment's page.
        page(login, LoginFragment.class).findViewById(R.id.login_pwd_shop_tv).performClick();
        MerchantsSettledActivity apply = next(login, MerchantsSettledActivity.class);
        type(apply, R.id.et_name, "Ana Cruz");
        type(apply, R.id.et_phone, "9170000008");
        assertEquals(apply.getString(R.string.code_send_success), getCode(apply, R.id.msg_code));
        // On this screen the SMS code goes into the field with id msg_login_phone_tv.
        type(apply, R.id.msg_login_phone_tv, backend.lastCode("9170000008"));
        type(apply, R.id.et_input_shop_name, "Ana's Eatery");
        apply.findViewById(R.id.rl_province).performClick();
        // Each row picker opens after its row is tapped; pick waits for it, selects the named
        // entry and confirms.
        pick(apply, "Cebu");
        apply.findViewById(R.id.rl_city).performClick();
        pick(apply, "Mandaue");
        // The chosen city must show in tv_city_des.
        assertEquals("Mandaue", ((TextView) apply.findViewById(R.id.tv_city_des)).getText().toString());
        type(apply, R.id.et_input_shop_address, "1 Main St");
        apply.findViewById(R.id.btn_submit).performClick();
        String thanks = apply.getString(R.string.Thank_you_for_join);
        assertTrue(AppRun.waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast())));
        JsonObject sent = backend.sellerEntries().get(0);
        // The three sent fields are joined with "|" so one assert checks them all and a mismatch
        // shows each value; get(0) is the first entry the backend recorded.
        assertEquals("Ana's Eatery|9170000008|1 Main St", sent.get("sellerName").getAsString() + "|" + sent.get("tel").getAsString() + "|" + sent.get("location").getAsString());
        // The screen finishes some time after the thanks toast; idling the main looper two seconds
        // of virtual time lets that happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void theGuestCartIsMergedIntoTheAccountAtLogin() {
        // A located guest (as the home screen saves it) with two wonton noodles in the local cart.
        PreferenceUtils.putPreference("latitude", (Object) "14.5547");
        PreferenceUtils.putPreference("longitude", (Object) "121.0244");
        // A local cart row for good 1012 from seller 101, quantity 2, with no name set.
        ShopCarGoodsInfo row = new ShopCarGoodsInfo();
        row.setGoodId(1012);
        row.setSellerId(101);
        row.setNum(2);
        row.setOriginalNumber(0);
        // Written straight into the local DAO, as a guest's cart is kept before any login.
        App.getInstance().getDaoSession().getShopCarGoodsInfoDao().insert(row);

        smsLogin(open(LoginMainTabActivity.class, null), "9170000009");
        // After SMS login the new account's server cart must hold good 1012 with number 2, copied
        // from the local row.
        JsonObject cart = backend.userState("9170000009").getAsJsonArray("cart").get(0).getAsJsonObject();
        assertEquals(1012, cart.get("goodsId").getAsInt());
        assertEquals(2, cart.get("number").getAsInt());
        // The local cart still has one row, now carrying the name "Wonton Noodles", which the
        // inserted row never had, so it was filled from the account.
        List<ShopCarGoodsInfo> local = App.getInstance().getDaoSession().getShopCarGoodsInfoDao().loadAll();
        assertEquals(1, local.size());
        assertEquals("Wonton Noodles", local.get(0).getGoodName());
    }

    // ---- rules ----

    @Test
    public void aWrongImageCodeOrPasswordShowsTheServersMessageAndLogsNobodyIn() {
        LoginMainTabActivity login = open(LoginMainTabActivity.class, null);
        // "zzzz" is passed as a wrong captcha, and the toast must be the server's own message.
        submitPasswordLogin(login, Backend.USER_NAME, Backend.USER_PASSWORD, "zzzz");
        assertTrue(AppRun.waitFor(() -> "Wrong image code".equals(ShadowToast.getTextOfLatestToast())));
        // A null captcha makes submitPasswordLogin type the real one, so only the password is
        // wrong this time.
        submitPasswordLogin(login, Backend.USER_NAME, "wrong123", null);
        assertTrue(AppRun.waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(AppPrefs.isLoggedIn());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndARepeatedSendAsksForTheImageCode() {
        LoginMainTabActivity login = open(LoginMainTabActivity.class, null);
        View sms = page(login, MessageLoginFragment.class);
        type(sms, R.id.msg_login_phone_tv, "9170000010");
        View send = sms.findViewById(R.id.msg_login_vervode_tv);
        assertEquals(login.getString(R.string.code_send_success), getCode(login, send));
        // Picks a code other than the real one: "1111", unless that is the code sent, then "2222".
        type(sms, R.id.msg_login_vercode_et, "1111".equals(backend.lastCode("9170000010")) ? "2222" : "1111");
        // Cleared so the earlier success toast cannot satisfy the wait below.
        ShadowToast.reset();
        sms.findViewById(R.id.msg_login_login_tv).performClick();
        assertTrue(AppRun.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AppPrefs.isLoggedIn());

        // After the countdown a second code for the same number needs the image code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Sixty-one seconds of virtual time have passed, so the send button is tapped again for
        // the same number.
        send.performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckCodeDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_check_code)).setText("zzzz");
        dialog.findViewById(R.id.btn_save_pop).performClick();
        assertTrue(AppRun.waitFor(() -> "Wrong image code".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong image code keeps the dialog open for another try.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void registeringATakenPhoneOrAShortPasswordIsRefused() {
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.regist_phone_tv, Backend.USER_PHONE);
        // For an already registered phone, getCode returns the server's refusal instead of the
        // success text.
        assertEquals("This phone number is already registered", getCode(register, R.id.regist_get_ver_code_tv));

        // Opened directly with the para1 extra set to "none", without going through the code
        // screen.
        SetPasswordActivity set = open(SetPasswordActivity.class, new Intent().putExtra("para1", "none"));
        type(set, R.id.regist_pwd_et, "abc12");
        type(set, R.id.regist_confrim_pwd_et, "abc12");
        set.findViewById(R.id.regist_reg_bt).performClick();
        // The toast is read right after the click with no wait, so five characters are refused
        // before any server answer.
        assertEquals(set.getString(R.string.input_pwd_length_not_enough), ShadowToast.getTextOfLatestToast());
        // A reset password needs letters and digits.
        InputNewPasswordActivity input = open(InputNewPasswordActivity.class, new Intent().putExtra("para1", "none"));
        type(input, R.id.new_pwd_et, "123456");
        type(input, R.id.new_pwd_confrim_et, "123456");
        input.findViewById(R.id.new_pwd_confrim_bt).performClick();
        assertEquals(input.getString(R.string.pwd_format_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResetByEmailNeedsAValidAndBoundAddress() {
        // With the data extra set to "email", the username field takes an e-mail address.
        ForgetPwdGetVerCodeActivity verify = open(ForgetPwdGetVerCodeActivity.class, new Intent().putExtra("data", "email"));
        type(verify, R.id.forget_pwd_username_tv, "nobody@");
        verify.findViewById(R.id.forget_pwd_get_ver_code_tv).performClick();
        // "nobody@" fails the address check at once, again with no wait.
        assertEquals(verify.getString(R.string.bind_mail_error_mail), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.forget_pwd_username_tv, "nobody@loong.test");
        // A well-formed address without an account gets the server's message back through getCode.
        assertEquals("No account is bound to this e-mail address", getCode(verify, R.id.forget_pwd_get_ver_code_tv));
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent becomes an empty one; setClass points it at the requested type in the
        // app's context, and setup takes the activity through create, start and resume.
        Intent i = intent == null ? new Intent() : intent;
        return Robolectric.buildActivity(type, i.setClass(App.getInstance(), type)).setup().get();
    }

    /** Opens the activity the screen started last, with the intent it started it with. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // taken once; building from that same intent keeps its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T waitNext(Activity from, Class<T> type) {
        // Peeks without consuming, so next can still take the intent after the wait.
        assertTrue(AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        return next(from, type);
    }

    /**
     * Returns the root view of the first fragment of the given type in the login screen's fragment
     * manager, or fails the test if none is attached.
     */
    private static View page(LoginMainTabActivity login, Class<? extends Fragment> type) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(Activity a, int id, String text) {
        // Searches from the window's decor view, so any view in the window can be typed into.
        type(a.getWindow().getDecorView(), id, text);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Each password field starts masked, before "Show" is ticked. */
    private static void assertMasked(Activity a, int... ids) {
        // Each listed field must use PasswordTransformationMethod.
        for (int id : ids) {
            assertTrue(((EditText) a.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    private static UserInfo savedUser() {
        // The cast assumes whatever is stored under "user_info" is a UserInfo.
        return (UserInfo) PreferenceUtils.loadSerializable("user_info");
    }

    private String getCode(Activity a, int buttonId) {
        return getCode(a, a.findViewById(buttonId));
    }

    /** Taps "get code"; when the image code dialog opens, types its captcha. Returns the toast. */
    private String getCode(Activity a, View button) {
        // Clearing the toast first means only a toast from this tap counts.
        ShadowToast.reset();
        button.performClick();
        // Either a toast, whether success or refusal, or the image-code dialog ends the wait.
        assertTrue(AppRun.waitFor(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() instanceof CheckCodeDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is filled only if no toast came and the latest dialog is showing; an older
        // dialog may still be the latest without being shown.
        if (ShadowToast.getLatestToast() == null && dialog.isShowing()) {
            // AppRun.settle runs before the captcha is read from the backend by this device's id.
            AppRun.settle();
            ((TextView) dialog.findViewById(R.id.et_check_code)).setText(backend.lastCaptcha(DeviceUtils.getDeviceId(a)));
            dialog.findViewById(R.id.btn_save_pop).performClick();
            assertTrue(AppRun.waitFor(() -> ShadowToast.getLatestToast() != null));
        }
        // The latest toast text is returned whichever way the request ended.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the password page with the shown captcha (or the given wrong one) and taps log in. */
    private void submitPasswordLogin(LoginMainTabActivity login, String user, String password, String captcha) {
        View page = page(login, LoginFragment.class);
        ImageView image = page.findViewById(R.id.login_pwd_iamge_code_iv);
        // The captcha image must be loaded before the fields are filled.
        assertTrue(AppRun.waitFor(() -> image.getDrawable() != null));
        AppRun.settle();
        type(page, R.id.login_user_name_et, user);
        type(page, R.id.login_pwd_et, password);
        // A null captcha means the backend's current captcha for this device is typed.
        type(page, R.id.login_ver_code_et, captcha != null ? captcha : backend.lastCaptcha(DeviceUtils.getDeviceId(login)));
        ShadowToast.reset();
        page.findViewById(R.id.tv_login).performClick();
    }

    private void passwordLogin(LoginMainTabActivity login, String user, String password) {
        submitPasswordLogin(login, user, password, null);
        // Success is judged by the login screen finishing and AppPrefs reporting a login.
        assertTrue(AppRun.waitFor(login::isFinishing));
        assertTrue(AppPrefs.isLoggedIn());
    }

    private void smsLogin(LoginMainTabActivity login, String phone) {
        View page = page(login, MessageLoginFragment.class);
        type(page, R.id.msg_login_phone_tv, phone);
        assertEquals(login.getString(R.string.code_send_success), getCode(login, page.findViewById(R.id.msg_login_vervode_tv)));
        // The code the backend recorded for this phone is typed, so the login must succeed.
        type(page, R.id.msg_login_vercode_et, backend.lastCode(phone));
        page.findViewById(R.id.msg_login_login_tv).performClick();
        assertTrue(AppRun.waitFor(login::isFinishing));
        assertTrue(AppPrefs.isLoggedIn());
    }

    /** What the WeChat SDK does after the user agrees: hands WXEntryActivity the auth code. */
    private static void weChatAnswers(String code) {
        // A new WXEntryActivity stands in for the one the SDK would open.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 is the WeChat SDK's success value, so the app goes on to use the code.
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
        // The entry screen must close once it has handled the answer.
        assertTrue(entry.isFinishing());
    }

    private static String name(ListView list, int position) {
        // The row view is built with a null convertView, so any position can be read whether on
        // screen or not.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.country_name)).getText().toString();
    }

    /** Picks a row in the options picker on screen and confirms. */
    private static void pick(Activity a, String row) {
        // The wait searches the whole window for a ListView holding the row; once that holds, the
        // same search is repeated to get the list.
        assertTrue(AppRun.waitFor(() -> find(a.getWindow().getDecorView(), v -> v instanceof ListView && has((ListView) v, row)) != null));
        ListView list = (ListView) find(a.getWindow().getDecorView(), v -> v instanceof ListView && has((ListView) v, row));
        // Clicks every position whose item text matches, passing a null view and the position as
        // id; the loop does not stop at the first match.
        for (int i = 0; i < list.getCount(); i++) {
            if (row.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
            }
        }
        // Confirms by clicking the first TextView in the window whose text equals the
        // home_complete string.
        String done = a.getString(R.string.home_complete);
        find(a.getWindow().getDecorView(), v -> v instanceof TextView && done.equals(((TextView) v).getText().toString())).performClick();
    }

    private static boolean has(ListView list, String row) {
        // Items are compared through String.valueOf, so the row name must equal each item's string
        // form exactly.
        for (int i = 0; i < list.getCount(); i++) {
            if (row.equals(String.valueOf(list.getItemAtPosition(i)))) {
                return true;
            }
        }
        return false;
    }

    private static View find(View view, Predicate<View> test) {
        // Depth-first search: the view itself is tested first, then each child in index order, and
        // the first match is returned or null if none.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
