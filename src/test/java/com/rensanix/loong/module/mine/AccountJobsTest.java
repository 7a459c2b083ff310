/*
 * Drives the Mine tab under Robolectric against the Backend that AppRun serves, covering the
 * summary grid, avatar and nickname, phone change, mail binding, WeChat and Facebook binding, pay
 * password, settings, language and the update download. Each test either logs in with AppRun.logIn
 * or signs up a fresh number through MineRun.newUser. It then clicks through screens, building
 * each next activity from the intent the previous one started. AppRun.waitFor lets asynchronous
 * responses land before the test asserts on views, toasts, cached preferences or the user state
 * the backend stored.
 */
package com.rensanix.loong.module.mine;

import static com.rensanix.loong.module.mine.MineRun.clickText;
import static com.rensanix.loong.module.mine.MineRun.mineTab;
import static com.rensanix.loong.module.mine.MineRun.newPhone;
import static com.rensanix.loong.module.mine.MineRun.next;
import static com.rensanix.loong.module.mine.MineRun.text;
import static com.rensanix.loong.module.mine.MineRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.module.login.model.event.LoginEvent;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.service.DownloadService;
import com.rensanix.loong.module.mine.ui.AboutActivity;
import com.rensanix.loong.module.mine.ui.AccountSaveActivity;
import com.rensanix.loong.module.mine.ui.BalanceActivity;
import com.rensanix.loong.module.mine.ui.BalanceDetailActivity;
import com.rensanix.loong.module.mine.ui.ChangePhoneActivity;
import com.rensanix.loong.module.mine.ui.CheckUpdateAcitivity;
import com.rensanix.loong.module.mine.ui.ForgetPayPasswordActivity;
import com.rensanix.loong.module.mine.ui.LanguageActivity;
import com.rensanix.loong.module.mine.ui.MailBindActivity;
import com.rensanix.loong.module.mine.ui.ModifyPayPwdActivity;
import com.rensanix.loong.module.mine.ui.ModifyusernameActivity;
import com.rensanix.loong.module.mine.ui.SetActivity;
import com.rensanix.loong.module.mine.ui.TransactionDetailActivity;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;

import server.Backend;

/** Account, security and settings from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
// m1 first: App picks the stand-in's upload host only when loong.server is set at its start (m2 uploads).
public class AccountJobsTest {

    /**
     * The account AppRun.logIn signs into; tests that use it wait until this number is shown
     * before acting.
     */
    private static final String PHONE = Backend.USER_PHONE;
    private Backend backend;

    @Before
    public void start() {
        // Taken fresh before every test; used to read the SMS and mail codes, image codes and
        // stored user fields the app produced.
        backend = AppRun.backend();
    }

    /** Mine tab > account header, once the account shows the phone. */
    private static AccountSaveActivity account(String phone) {
        MainActivity main = mineTab(phone);
        main.findViewById(R.id.mine_login_rl).performClick();
        AccountSaveActivity account = next(main, AccountSaveActivity.class);
        // Waiting for the phone text means the profile request has answered, so later clicks act
        // on filled rows rather than on an empty layout.
        assertTrue(AppRun.waitFor(() -> phone.equals(text(account, R.id.account_save_tv_phone))));
        return account;
    }

    /**
     * The reduce keeps the last matching dialog, that is the one shown most recently; get() throws
     * if no shown dialog has the button.
     */
    private static void clickDialogRight() {
        // The home tab's first-order dialog may open over it, so the dialog with this button is looked up.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.btn_common_dialog_double_right) != null)
                .reduce((a, b) -> b).get().findViewById(R.id.btn_common_dialog_double_right).performClick();
    }

    private static String cachedPhoto() {
        // Reads the photo from the UserInfo the app cached in preferences, so the check is on what
        // the app persisted and not only on what a view shows.
        return ((UserInfo) PreferenceUtils.loadSerializable("user_info")).getMemberObj().getProfilePhoto();
    }

    @Test
    @Config(qualifiers = "w411dp-h960dp")
    public void m1SummaryShowsBalanceCouponsAndVouchers() {
        AppRun.logIn();
        MainActivity main = mineTab(PHONE);
        // The header spans the whole grid of four columns.
        RecyclerView grid = main.findViewById(R.id.rv_mine_recycler);
        assertEquals(grid.getWidth(), grid.getChildAt(0).getWidth());
        assertTrue(AppRun.visibleTexts(main).contains(Backend.USER_NAME));
        // Only the start is checked, so the balance passes whatever decimals or suffix the screen
        // appends.
        assertTrue(text(main, R.id.my_balance).startsWith("1000"));
        // The seeded user holds one coupon, one voucher and no card, and these counts mirror that
        // data.
        assertEquals("1", text(main, R.id.my_coupon_num));
        assertEquals("1", text(main, R.id.tv_voucher));
        assertEquals("0", text(main, R.id.mine_card_num));
    }

    @Test
    public void m2NewAvatarAndNicknameShowOnMineTab() throws Exception {
        AppRun.logIn();
        File picture = File.createTempFile("avatar", ".png");
        // A small file on disk is enough here; the test only checks that its upload ends with a
        // URL on the backend.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Set just before the avatar tap and cleared once the photo is cached, so no later test
        // picks up this file.
        System.setProperty("picture.selector.files", picture.getPath());
        // Granted up front so the app's storage permission check passes and the avatar flow is not
        // stopped by a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = mineTab(PHONE);
        main.findViewById(R.id.mine_login_rl).performClick();
        AccountSaveActivity account = next(main, AccountSaveActivity.class);
        assertTrue(AppRun.waitFor(() -> Backend.USER_NAME.equals(text(account, R.id.account_save_tv_nickname))));
        // The picked file goes up through the Qiniu SDK; its key then to ChangeThePhotoAndName.
        AppRun.tap(AppRun.word(account, R.string.avatar));
        assertTrue(AppRun.waitFor(() -> cachedPhoto() != null));
        System.clearProperty("picture.selector.files");
        // The cached URL must sit under the backend's own base URL, which shows the upload result
        // was written back into the profile.
        assertTrue(cachedPhoto().startsWith(backend.baseUrl() + "/img/"));

        account.findViewById(R.id.account_save_rl_nickname).performClick();
        ModifyusernameActivity modify = next(account, ModifyusernameActivity.class);
        type(modify, R.id.change_nick_et, "Dragon");
        modify.findViewById(R.id.change_nick_bt).performClick();
        // The Mine tab behind the account screen refreshes too, so the new name reaches both
        // screens.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(main).contains("Dragon")));
        // Also checks the server side, so a name that only changed on screen would fail.
        assertEquals("Dragon", backend.userState(PHONE).get("userName").getAsString());
        // The name changes once only.
        assertTrue(AppRun.waitFor(() -> "Dragon".equals(text(account, R.id.account_save_tv_nickname))));
        account.findViewById(R.id.account_save_rl_nickname).performClick();
        // A second click on the nickname row only shows this toast and does not open the editor
        // again.
        assertEquals(account.getString(R.string.username_change_once), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m3PhoneChangeNeedsTheCodeSentToTheNewNumber() {
        AppRun.logIn();
        AccountSaveActivity account = account(PHONE);
        account.findViewById(R.id.account_save_ll_phobe).performClick();
        // The click starts the next screen asynchronously, so the test waits for the intent before
        // building it.
        assertTrue(AppRun.waitFor(() -> shadowOf(account).peekNextStartedActivity() != null));
        ChangePhoneActivity change = next(account, ChangePhoneActivity.class);
        // A never-used number, so the code lookup below can only match a code sent for this
        // change.
        String phone = newPhone();
        type(change, R.id.change_phone_tv_new_phobe, phone);
        clickText(change, change.getString(R.string.get_code));
        assertTrue(AppRun.waitFor(() -> backend.lastCode(phone) != null));
        type(change, R.id.change_phone_et_pwd, Backend.USER_PASSWORD);
        // Picks a code sure to differ from the real one; if the backend sent 0000 the test types
        // 1111, otherwise 0000.
        type(change, R.id.change_phone_et_code, "0000".equals(backend.lastCode(phone)) ? "1111" : "0000");
        clickText(change, change.getString(R.string.confrim));
        AppRun.settle();
        // After the wrong code the screen stays open, meaning the change was refused.
        assertFalse(change.isFinishing());
        type(change, R.id.change_phone_et_code, backend.lastCode(phone));
        clickText(change, change.getString(R.string.confrim));
        assertTrue(AppRun.waitFor(change::isFinishing));
        // The backend now finds the same user under the new number with the name unchanged, so the
        // account moved rather than a new one being made.
        assertEquals(Backend.USER_NAME, backend.userState(phone).get("userName").getAsString());
    }

    @Test
    public void m4UnbindThenBindMail() {
        AppRun.logIn();
        AccountSaveActivity account = account(PHONE);
        // Each value stands in the row of its label.
        int[][] rows = {{R.id.account_save_ll_phobe, R.id.account_save_tv_phone}, {R.id.account_save_rl_nickname, R.id.account_save_tv_nickname},
                {R.id.account_save_ll_email, R.id.account_save_tv_email}, {R.id.account_save_ll_wx, R.id.account_save_tv_wx},
                {R.id.account_save_ll_fackbook, R.id.account_save_tv_fackbook}};
        for (int[] row : rows) {
            // Each value view's parent must be its clickable row, so a tap anywhere on a row
            // reaches the same handler.
            assertEquals(account.findViewById(row[0]), account.findViewById(row[1]).getParent());
        }
        String mail = Backend.USER_MAIL;
        // The seeded user starts with this mail bound. The first pass unbinds it and the row shows
        // the unbind label, then the second pass binds it again and the row shows the address.
        for (String shown : new String[]{account.getString(R.string.un_bind), mail}) {
            account.findViewById(R.id.account_save_ll_email).performClick();
            MailBindActivity screen = next(account, MailBindActivity.class);
            // A mistyped address is refused, and the code can still be asked for the corrected one.
            type(screen, R.id.bind_mail_mail_et, "maria.example.com");
            AppRun.tap(screen.findViewById(R.id.bind_mail_verify_code_btn));
            assertEquals(screen.getString(R.string.bind_mail_error_mail), ShadowToast.getTextOfLatestToast());
            type(screen, R.id.bind_mail_mail_et, mail);
            // On the second pass a code from the first pass is already stored, so the wait below
            // needs a code that differs from this snapshot.
            String before = backend.lastCode(mail);
            AppRun.tap(screen.findViewById(R.id.bind_mail_verify_code_btn));
            assertTrue(AppRun.waitFor(() -> backend.lastCode(mail) != null && !backend.lastCode(mail).equals(before)));
            type(screen, R.id.bind_mail_verify_code, backend.lastCode(mail));
            screen.findViewById(R.id.bind_mail_btn).performClick();
            assertTrue(AppRun.waitFor(() -> shown.equals(text(account, R.id.account_save_tv_email))));
        }
        // After unbind and rebind the server holds the same address again.
        assertEquals(mail, backend.userState(PHONE).get("mail").getAsString());
    }

    @Test
    public void m5BindWeChatAndFacebookThenUnbindWeChat() throws Exception {
        AppRun.logIn();
        AccountSaveActivity account = account(PHONE);
        // WeChat's answer comes back through WXEntryActivity as this event.
        RxBus.getInstance().post(new LoginEvent(AppConstants.eventCodeFourteen, "wx-openid"));
        assertTrue(AppRun.waitFor(() -> account.getString(R.string.binded).equals(text(account, R.id.account_save_tv_wx))));
        account.findViewById(R.id.account_save_ll_wx).performClick();
        // Confirms the unbind in the dialog the WeChat row opens once the account is bound.
        clickDialogRight();
        assertTrue(AppRun.waitFor(() -> account.getString(R.string.un_bind).equals(text(account, R.id.account_save_tv_wx))));

        account.findViewById(R.id.account_save_ll_fackbook).performClick();
        // The SDK's login screen answers with a token result, handed back as FacebookActivity does.
        Intent login = shadowOf(account).getNextStartedActivityForResult().intent;
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user",
                Collections.singleton("public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The result factory is looked up by reflection and made accessible before the call, so
        // the reply has the exact type the SDK reads back.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // Delivers the reply to the account screen's onActivityResult as a finished login, which
        // lets the SDK callback run the bind.
        shadowOf(account).receiveResult(login, Activity.RESULT_OK, result);
        assertTrue(AppRun.waitFor(() -> account.getString(R.string.binded).equals(text(account, R.id.account_save_tv_fackbook))));
    }

    @Test
    public void m6SetThenChangePayPassword() throws Exception {
        String phone = newPhone();
        // A fresh user has no pay password, so the row opens the screen that sets one; after that
        // the same row opens the change screen.
        MineRun.newUser(phone);
        AccountSaveActivity account = account(phone);
        account.findViewById(R.id.account_save_rl_pwy_pwd).performClick();
        ForgetPayPasswordActivity set = next(account, ForgetPayPasswordActivity.class);
        set.findViewById(R.id.forget_pwd_get_ver_code_tv).performClick();
        // A code went to this number at sign-up, so an image code is asked for first.
        String device = DeviceUtils.getDeviceId(set);
        assertTrue(AppRun.waitFor(() -> backend.lastCaptcha(device) != null));
        // The home tab's first-order dialog may open over it, so the image-code dialog is looked up.
        CheckCodeDialog captcha = (CheckCodeDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CheckCodeDialog).reduce((a, b) -> b).get();
        // Entering the image code and saving it is what lets the SMS code be sent for the lines
        // below.
        captcha.getCodeInput().setText(backend.lastCaptcha(device));
        captcha.findViewById(R.id.btn_save_pop).performClick();
        assertTrue(AppRun.waitFor(() -> !captcha.isShowing()));
        type(set, R.id.tv_pay_pwd_et_enter_code, backend.lastCode(phone));
        type(set, R.id.et_input_pay_password, "135790");
        type(set, R.id.et_enter_pay_password, "135790");
        set.findViewById(R.id.modify_pay_pwd_bt_submit).performClick();
        assertTrue(AppRun.waitFor(set::isFinishing));
        // The server must record that a pay password now exists, not only the screen closing.
        assertTrue(backend.userState(phone).get("hasPayPassword").getAsBoolean());

        account.findViewById(R.id.account_save_rl_pwy_pwd).performClick();
        ModifyPayPwdActivity change = next(account, ModifyPayPwdActivity.class);
        // The first field takes the password set above; the other two hold the new one and its
        // confirmation.
        type(change, R.id.modify_pay_pwd_et_new_password, "135790");
        type(change, R.id.modify_pay_pwd_et_new_password_again, "246801");
        // The confirmation differs from the new password by one digit, so the app must refuse it
        // with the mismatch toast.
        type(change, R.id.modify_pay_pwd_et_new_password_confrim, "246802");
        change.findViewById(R.id.modify_pay_pwd_bt_submit).performClick();
        assertEquals(change.getString(R.string.pwd_differ), ShadowToast.getTextOfLatestToast());
        type(change, R.id.modify_pay_pwd_et_new_password_confrim, "246801");
        change.findViewById(R.id.modify_pay_pwd_bt_submit).performClick();
        assertTrue(AppRun.waitFor(change::isFinishing));
        assertEquals(change.getString(R.string.change_pay_pwd_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m7SettingsAboutClearCacheAndLogout() throws Exception {
        String phone = newPhone();
        // The token is kept so the test can later check that the server ended this session.
        String token = MineRun.newUser(phone);
        MainActivity main = mineTab(phone);
        main.findViewById(R.id.setting).performClick();
        SetActivity set = next(main, SetActivity.class);
        set.findViewById(R.id.setting_about_tv).performClick();
        // The version the app reports is 1.0.0, formatted into the about screen's template.
        assertEquals(String.format(set.getString(R.string.about_version), "1.0.0"), text(next(set, AboutActivity.class), R.id.about_version_tv));
        set.findViewById(R.id.setting_clear_rl).performClick();
        // The clear-cache row asks first, and the toast only follows the dialog's right button.
        clickDialogRight();
        assertEquals(set.getString(R.string.clear_disk_success), ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.setting_logout).performClick();
        assertTrue(AppRun.waitFor(set::isFinishing));
        // Logout also empties the local shopping-cart table.
        assertEquals(0, App.getInstance().getDaoSession().getShopCarGoodsInfoDao().count());
        // The Mine tab falls back to its login prompt once the session is gone.
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.mine_click_login_tv).isShown()));
        // The old token now gets 401 from the server, so logout ended the session remotely and not
        // just in the app.
        assertEquals(401, MineRun.post("innerService/userinfo", token).get("code").getAsInt());
    }

    @Test
    public void m8LanguageSwitchRestartsInChineseAndBack() {
        AppRun.logIn();
        // The language screen is built directly, and row 0 switches to Chinese.
        MainActivity main = switchLanguage(Robolectric.buildActivity(LanguageActivity.class).setup().get(), 0);
        assertEquals("zh", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("我的", text(main, R.id.tab_mine));
        main.findViewById(R.id.tab_mine).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(main).contains("我的收藏")));
        // The balance records come in Chinese too.
        main.findViewById(R.id.mine_row_balance_ll).performClick();
        BalanceActivity balance = next(main, BalanceActivity.class);
        balance.findViewById(R.id.button_forward).performClick();
        BalanceDetailActivity records = next(balance, BalanceDetailActivity.class);
        // The record title comes from the server and stays in English, while the type label below
        // is localized.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(records).contains("Opening balance")));
        clickText(records, "Opening balance");
        assertEquals("充值", text(next(records, TransactionDetailActivity.class), R.id.operate_type));
        main.findViewById(R.id.setting).performClick();
        SetActivity set = next(main, SetActivity.class);
        assertTrue(AppRun.visibleTexts(set).contains("退出登录"));
        set.findViewById(R.id.setting_ll_change_language).performClick();
        // The way back goes through the settings row, and row 1 restores English.
        MainActivity back = switchLanguage(next(set, LanguageActivity.class), 1);
        back.findViewById(R.id.tab_mine).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(back).contains("Favourites")));
    }

    /** Picks the row (0 Chinese, 1 English), confirms, and starts the restarted main screen. */
    private static MainActivity switchLanguage(LanguageActivity language, int row) {
        RecyclerView list = language.findViewById(R.id.language_recycview);
        // Both rows must be laid out before one of them can be clicked by index.
        AppRun.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(row).performClick();
        language.findViewById(R.id.button_forward).performClick();
        assertTrue(AppRun.waitFor(language::isFinishing));
        // The restarted main screen is started from the language screen, so its intent is read
        // from there.
        return next(language, MainActivity.class);
    }

    @Test
    public void m9UpdateDownloadsTheServedFileForTheInstaller() {
        AppRun.logIn();
        // The screen asks for the latest version when it is created, which is why the test only
        // waits for the update button.
        CheckUpdateAcitivity check = Robolectric.buildActivity(CheckUpdateAcitivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> check.findViewById(R.id.check_update_update_tv).isShown()));
        // The installed version is V1.0.0 and the backend serves V1.1.0.
        assertEquals(String.format(check.getString(R.string.check_update_tips), "V1.0.0", "V1.1.0"), text(check, R.id.check_update_tip_tv));
        check.findViewById(R.id.check_update_update_tv).performClick();
        Intent download = shadowOf(check).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Runs the download service with the intent the screen sent, using start flags 0 and start
        // id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The installer is started from the application context and not from the update screen, so
        // the test reads it there.
        assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI under the app's FileProvider authority
        // rather than as a file path.
        assertTrue(install.getDataString().startsWith("content://com.rensanix.loong.fileProvider/"));
    }
}
