/*
 * Drives the balance, recharge, promo-code and transfer screens under Robolectric and checks each
 * result twice: against the visible texts and against the user state the in-process backend holds.
 * Each test logs in first, opens its screens through open so that closeAll can tear them all down
 * afterwards, and follows the app's own navigation by starting whatever intent the previous screen
 * queued. The click, find and typePassword helpers work on the live view tree by matching exact
 * shown text. pressPay and pickRange wrap the multi-step gestures that several tests share.
 */
package com.rensanix.loong.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorbetor.IPayIHActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.module.livingPayment.ui.LifePayRecordActivity;
import com.rensanix.loong.module.mine.ui.BalanceActivity;
import com.rensanix.loong.module.mine.ui.BalanceDetailActivity;
import com.rensanix.loong.module.mine.ui.PromoCodeRecharge;
import com.rensanix.loong.module.mine.ui.PromoCodeRechargeSuccess;
import com.rensanix.loong.module.mine.ui.RechargeActivity;
import com.rensanix.loong.module.mine.ui.RechargeDetailActivity;
import com.rensanix.loong.module.mine.ui.TransactionDetailActivity;
import com.rensanix.loong.module.mine.ui.TransferActivity;
import com.rensanix.loong.module.mine.ui.TransferDetailActivity;
import com.rensanix.loong.module.mine.ui.TransferMoneyActivity;
import com.rensanix.loong.module.mine.ui.TransferRecordActivity;
import com.rensanix.loong.module.order.PayJobsTest;
import com.rensanix.loong.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Backend;

/** Balance and its history, recharge, pending recharges, transfers. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.card.payment", "com.tencent.mm.opensdk"})
public class MoneyJobsTest {

    @Before
    public void logIn() {
        AppRun.logIn();
    }

    // Controllers of every screen this test opened, newest first, because open inserts at index 0;
    // the list is static, so it is emptied after each test.
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    // setup() runs the activity through create, start and resume with the given intent; the
    // controller is kept so closeAll can finish it, and the activity itself is returned.
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(0, screen);
        return screen.get();
    }

    /** Closes this test's screens, so none of them hears the events of the next test. */
    @After
    public void closeAll() {
        // Walks newest first, so a screen is torn down before the one that launched it.
        for (ActivityController<?> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        // Without this the static list would keep destroyed controllers into the next test, and
        // they would be destroyed a second time.
        OPENED.clear();
    }

    // Robolectric removes the intent from the queue as it returns it, so a second call without a
    // new start gives null.
    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    // The joined string serves both as the failure message and as the haystack for contains
    // checks, so a wanted text may match inside a longer one.
    static String texts(Activity activity) {
        return AppRun.visibleTexts(activity).toString();
    }

    /** Clicks the shown view with this text, or the list row or clickable parent holding it. */
    static void click(View root, String text) {
        // find gives null when no shown TextView has exactly this text, and the loop below then
        // fails with a NullPointerException instead of an assertion.
        View v = find(root, text);
        // Climbs to the nearest ancestor with a click listener, but stops at a list row, whose
        // parent is the RecyclerView, because rows handle taps through their adapter; it also
        // stops at the top of the tree.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Lets the click's posted work and any backend round trip finish before the caller checks
        // the screen.
        AppRun.settle();
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    // Depth-first in child order, returning the first TextView (buttons included) that is shown
    // and whose text is equal, not merely containing; hidden views never match.
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // Reads the balance from the backend's stored state, not from any screen, so tests can compare
    // amounts before and after an action.
    static double balance(String phone) {
        return AppRun.backend().userState(phone).get("accountBalance").getAsDouble();
    }

    /** The pay button sits in the list's footer: scroll to it and press it. */
    private static void pressPay(RechargeActivity recharge) {
        // Scrolls to the last adapter position so the footer holding the pay button gets bound and
        // laid out before findViewById looks for it.
        RecyclerView list = recharge.findViewById(R.id.rv_order_pay);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.settle();
        recharge.findViewById(R.id.btn_pay).performClick();
        AppRun.settle();
    }

    /** Types the digits on the keypad of the pay-password dialog. */
    private static void typePassword(AppCompatActivity activity, String digits) {
        // The dialog is looked up by its fragment tag; every character must appear as a shown key
        // label, or find returns null and the click throws.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("payFragment");
        for (char c : digits.toCharArray()) {
            find(dialog.getDialog().getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
        AppRun.settle();
    }

    private static TransferMoneyActivity transferTo(String userId) {
        // Opens the amount screen straight for a known receiver, skipping the search step; the
        // balance extra is passed as the string "0".
        Intent i = new Intent().putExtra("userId", userId).putExtra("balance", "0");
        TransferMoneyActivity money = open(TransferMoneyActivity.class, i);
        AppRun.settle();
        return money;
    }

    private static String userId(String phone) {
        return AppRun.backend().userState(phone).get("id").getAsString();
    }

    @Test
    public void balanceAndItsHistoryFromTheMineTab() {
        // Starts MainActivity with an index extra of 2, the tab that holds the balance row clicked
        // below.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 2);
        MainActivity main = open(MainActivity.class, tab);
        AppRun.settle();
        main.findViewById(R.id.mine_row_balance_ll).performClick();
        BalanceActivity balance = open(BalanceActivity.class, next(main));
        AppRun.settle();
        // The expected label is the formatted backend balance followed by "P".
        String shown = com.rensanix.loong.utils.DoubleUtil.formatNumber(balance(Backend.USER_PHONE)) + "P";
        assertEquals(shown, ((TextView) balance.findViewById(R.id.tv_balance)).getText().toString());

        balance.findViewById(R.id.button_forward).performClick();
        BalanceDetailActivity detail = open(BalanceDetailActivity.class, next(balance));
        AppRun.settle();
        // Takes entry 0 of balanceLog as the newest record, the one the detail list should show.
        JsonObject latest = AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("balanceLog").get(0).getAsJsonObject();
        String name = latest.get("name").getAsString();
        assertTrue(texts(detail), texts(detail).contains(text(R.string.income)) && texts(detail).contains(name));
        click(detail, name);
        TransactionDetailActivity tx = open(TransactionDetailActivity.class, next(detail));
        String money = com.rensanix.loong.utils.DoubleUtil.formatNumber(latest.get("money").getAsDouble());
        // Positive amounts carry a leading plus sign: a money of 100 is expected as "+100P", while
        // -5 stays "-5P".
        assertTrue(texts(tx), texts(tx).contains(name) && texts(tx).contains((money.startsWith("-") ? "" : "+") + money + "P"));
        assertTrue(texts(tx), texts(tx).contains("Top-up"));
    }

    @Test
    public void rechargeGoesToTheSdkAndWaitsUnpaidInTheRecords() {
        // Records the balance so the test can show an unpaid recharge leaves it unchanged.
        double before = balance(Backend.USER_PHONE);
        BalanceActivity balance = open(BalanceActivity.class, new Intent().putExtra("balance", "1"));
        AppRun.settle();
        balance.findViewById(R.id.btn_recharge).performClick();
        RechargeActivity recharge = open(RechargeActivity.class, next(balance));
        AppRun.settle();
        // Picks the P500 amount and the payment option by their shown labels; click climbs to the
        // clickable row.
        click(recharge, "P500");
        click(recharge, "PayMaya");
        pressPay(recharge);
        // The PayMaya stand-in reports the checkout canceled: the recharge stays unpaid.
        assertEquals(text(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        // After the failed checkout the recharge screen queues the records screen, with
        // payCostType 9 in the intent.
        Intent toRecords = next(recharge);
        assertEquals(9, toRecords.getIntExtra("payCostType", 0));
        LifePayRecordActivity records = open(LifePayRecordActivity.class, toRecords);
        AppRun.settle();
        // The unpaid record is listed with a total of 510P for the P500 option picked above.
        assertTrue(texts(records), texts(records).contains("Unpaid, 510P"));
        assertEquals(before, balance(Backend.USER_PHONE), 0.001);
    }

    @Test
    public void promoCodeCreditsItsAmountOnce() {
        double before = balance(Backend.USER_PHONE);
        // Opened directly with an id extra of "1" rather than through the balance screen.
        RechargeActivity recharge = open(RechargeActivity.class, new Intent().putExtra("id", "1"));
        AppRun.settle();
        RecyclerView list = recharge.findViewById(R.id.rv_order_pay);
        // The promo-code button sits in the list footer too, so the list is scrolled to its end
        // first, as in pressPay.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.settle();
        recharge.findViewById(R.id.btn_promo_code_recharge).performClick();
        PromoCodeRecharge promo = open(PromoCodeRecharge.class, next(recharge));
        ((TextView) promo.findViewById(R.id.promo_code_recharge_et)).setText("topup100");
        promo.findViewById(R.id.promo_code_recharge_btn).performClick();
        AppRun.settle();
        // A valid code moves straight on to the success screen, and the backend balance rises by
        // exactly 100.
        PromoCodeRechargeSuccess done = open(PromoCodeRechargeSuccess.class, next(promo));
        assertTrue(texts(done), texts(done).contains("100P"));
        assertEquals(before + 100, balance(Backend.USER_PHONE), 0.001);

        done.findViewById(R.id.promo_code_recharge_success_see_detail).performClick();
        BalanceDetailActivity detail = open(BalanceDetailActivity.class, next(done));
        AppRun.settle();
        // The balance history lists the code in upper case, although it was typed as "topup100".
        assertTrue(texts(detail), texts(detail).contains("Recharge code TOPUP100"));

        // Submits the same code again from the promo screen, which is still open, so the second
        // use is refused with a toast and credits nothing.
        promo.findViewById(R.id.promo_code_recharge_btn).performClick();
        AppRun.settle();
        assertEquals("You have already used this code", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 100, balance(Backend.USER_PHONE), 0.001);
    }

    @Test
    @Config(qualifiers = "w411dp-h960dp")
    public void pendingRechargeIsPaidOrCancelledFromItsRecord() throws Exception {
        // A pending recharge of 1000 (bonus 30), as the recharge screen leaves one.
        FormBody body = new FormBody.Builder().add("paymentId", "3").add("payOrderType", "9").add("balanceTopUpId", "3").build();
        // Creates the pending recharge straight through the backend's HTTP endpoint, using a fresh
        // session for the user as the cookie, instead of going through the recharge screen.
        Request req = new Request.Builder().url(AppRun.backend().baseUrl() + "/x/innerService/addPayOrder")
                .header("Cookie", "tokenKey=" + AppRun.backend().newSession(Backend.USER_PHONE)).post(body).build();
        // try-with-resources closes the response body once success is checked.
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            assertTrue(r.isSuccessful());
        }
        LifePayRecordActivity records = open(LifePayRecordActivity.class, new Intent().putExtra("payCostType", 9));
        AppRun.settle();
        // 1000 plus the 30 bonus gives the 1030P amount the record row shows.
        click(records, "1030P");
        Intent toDetail = next(records);
        RechargeDetailActivity detail = open(RechargeDetailActivity.class, toDetail);
        AppRun.settle();
        assertTrue(texts(detail), texts(detail).contains("Unpaid"));

        // The pay button opens the dialog that lists the payment ways.
        detail.findViewById(R.id.id_pay_sure).performClick();
        AppRun.settle();
        Dialog payWays = ShadowDialog.getLatestDialog();
        // Its close control, told by its word, shuts the dialog.
        View close = AppRun.find(payWays.getWindow().getDecorView(), detail.getString(R.string.close));
        // The close control must lie inside the dialog's window before it is tapped.
        assertTrue(AppRun.inWindow(close));
        AppRun.tap(close);
        assertFalse(payWays.isShowing());
        // The dialog is reopened after closing, and the newest one is fetched again, since the
        // closed one is no longer showing.
        detail.findViewById(R.id.id_pay_sure).performClick();
        AppRun.settle();
        payWays = ShadowDialog.getLatestDialog();
        click(payWays.getWindow().getDecorView(), "PayMaya");
        // Confirming with the first option gives the same failure toast as in the recharge test.
        AppRun.tap(payWays.findViewById(R.id.dialog_confirm_btn_sure));
        assertEquals(text(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        // iPay88's answer comes back through its result delegate.
        detail.findViewById(R.id.id_pay_sure).performClick();
        AppRun.settle();
        payWays = ShadowDialog.getLatestDialog();
        click(payWays.getWindow().getDecorView(), "iPay88");
        AppRun.tap(payWays.findViewById(R.id.dialog_confirm_btn_sure));
        // The confirm starts the iPay88 screen; Robolectric does not launch it, so it is built
        // from that intent and answered by hand.
        Intent started = shadowOf(detail).getNextStartedActivity();
        IPayIHActivity page = Robolectric.buildActivity(IPayIHActivity.class, started).setup().get();
        PayJobsTest.answerIPay88(page);
        // Hands the page's result intent back to the detail screen as RESULT_OK for the same
        // request.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("You have successfully completed your transaction.", ShadowToast.getTextOfLatestToast());

        // Cancelling asks for confirmation; pressing the sure button finishes the detail screen.
        detail.findViewById(R.id.id_pay_cancel).performClick();
        AppRun.settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(R.string.sure));
        assertTrue(detail.isFinishing());
        // Returns the detail screen's result code to the records screen, which then shows the
        // record as cancelled.
        shadowOf(records).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        AppRun.settle();
        assertTrue(texts(records), texts(records).contains("Cancelled, 1030P"));

        // A recharge that PayMaya reports paid shows when it was paid.
        String token = AppRun.backend().newSession(Backend.USER_PHONE);
        // The addPayOrder answer carries its SDK payload as a JSON string in data, so it is parsed
        // a second time to reach the reference number.
        String sdk = MineRun.post("x/innerService/addPayOrder?paymentId=3&payOrderType=9&balanceTopUpId=3", token).get("data").getAsString();
        String payNo = new JsonParser().parse(sdk).getAsJsonObject().get("requestReferenceNumber").getAsString();
        // Marks that order paid by its reference number, with a checkout id, as a successful
        // checkout would.
        MineRun.post("x/innerService/updatePayOrderbyPayOrderNo?payOrderNo=" + payNo + "&checkoutId=CO-1", token);
        // Both the current minute and the previous one are accepted, so a check that straddles a
        // minute boundary still passes.
        SimpleDateFormat minute = new SimpleDateFormat("MM-dd HH:mm");
        List<String> now = List.of(minute.format(new Date()), minute.format(new Date(System.currentTimeMillis() - 60_000)));
        // A fresh records screen is opened, so the list is loaded again and includes the newly
        // paid order.
        LifePayRecordActivity paidRecords = open(LifePayRecordActivity.class, new Intent().putExtra("payCostType", 9));
        AppRun.settle();
        click(paidRecords, "1030P");
        RechargeDetailActivity paid = open(RechargeDetailActivity.class, next(paidRecords));
        assertTrue(now + " " + texts(paid), now.contains(((TextView) paid.findViewById(R.id.tv_recharge_end_time)).getText().toString()));
    }

    @Test
    public void transferMovesMoneyToTheOtherUserAndShowsInBothRecords() {
        // Both balances are read first, so the test can check the amount leaves one account and
        // reaches the other.
        double mine = balance(Backend.USER_PHONE), theirs = balance(Backend.OTHER_PHONE);
        BalanceActivity balance = open(BalanceActivity.class, new Intent().putExtra("balance", "1"));
        AppRun.settle();
        balance.findViewById(R.id.btn_transfer_accounts).performClick();
        TransferActivity transfer = open(TransferActivity.class, next(balance));
        ((TextView) transfer.findViewById(R.id.et_transfer)).setText(Backend.OTHER_PHONE);
        transfer.findViewById(R.id.btn_transfer).performClick();
        AppRun.settle();
        // A matching search starts the amount screen, which shows the receiver's name.
        TransferMoneyActivity money = open(TransferMoneyActivity.class, next(transfer));
        AppRun.settle();
        assertTrue(texts(money), texts(money).contains("juan"));
        ((TextView) money.findViewById(R.id.et_transfer)).setText("25.5");
        ((TextView) money.findViewById(R.id.et_transfer_remarks)).setText("lunch");
        // Sending opens the pay-password dialog, and the money moves only after the right digits
        // are typed.
        money.findViewById(R.id.btn_transfer).performClick();
        AppRun.settle();
        typePassword(money, Backend.USER_PAY_PASSWORD);
        assertEquals(mine - 25.5, balance(Backend.USER_PHONE), 0.001);
        assertEquals(theirs + 25.5, balance(Backend.OTHER_PHONE), 0.001);

        // After a successful transfer the amount screen starts the transfer records.
        TransferRecordActivity records = open(TransferRecordActivity.class, next(money));
        AppRun.settle();
        click(records, "Transfer to juan");
        TransferDetailActivity detail = open(TransferDetailActivity.class, next(records));
        // containsAll needs each text to be an exact visible string, unlike the contains checks on
        // the joined text.
        assertTrue(texts(detail), AppRun.visibleTexts(detail).containsAll(List.of("-25.5P", detail.getString(R.string.order_remark), "lunch")));

        // The receiver sees it in their records.
        String token = AppRun.backend().newSession(Backend.OTHER_PHONE);
        // Switches the logged-in user by putting the receiver's session cookie, with its trailing
        // semicolon, into the config preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putStringSet("cookie", new HashSet<>(Collections.singleton("tokenKey=" + token + ";"))).commit();
        // Sets the login-status flag too, alongside the cookie.
        PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 1);
        TransferRecordActivity theirRecords = open(TransferRecordActivity.class, new Intent());
        AppRun.settle();
        assertTrue(texts(theirRecords), texts(theirRecords).contains("Transfer from demo") && texts(theirRecords).contains("25.5P"));
    }

    @Test
    public void wrongPayPasswordRefusesTheTransfer() {
        double mine = balance(Backend.USER_PHONE), theirs = balance(Backend.OTHER_PHONE);
        // Skips the search step by opening the amount screen for the receiver's backend id.
        TransferMoneyActivity money = transferTo(userId(Backend.OTHER_PHONE));
        ((TextView) money.findViewById(R.id.et_transfer)).setText("10");
        money.findViewById(R.id.btn_transfer).performClick();
        AppRun.settle();
        // A wrong password keeps the dialog open with the failure text, and neither balance
        // changes.
        typePassword(money, "000000");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(R.string.dialog_pwd_fail)) != null);
        assertEquals(mine, balance(Backend.USER_PHONE), 0.001);
        assertEquals(theirs, balance(Backend.OTHER_PHONE), 0.001);
    }

    @Test
    public void transferInputsAndTheBalanceCap() {
        // The search needs six characters.
        TransferActivity transfer = open(TransferActivity.class, new Intent().putExtra("balance", "1"));
        TextView search = transfer.findViewById(R.id.et_transfer);
        // Five characters leave the search button disabled; the sixth enables it.
        search.setText("91776");
        assertFalse(transfer.findViewById(R.id.btn_transfer).isEnabled());
        search.setText("917765");
        assertTrue(transfer.findViewById(R.id.btn_transfer).isEnabled());

        // Two decimals at most, no leading zero, and no more than the balance.
        TransferMoneyActivity money = transferTo(userId(Backend.OTHER_PHONE));
        TextView amount = money.findViewById(R.id.et_transfer);
        View send = money.findViewById(R.id.btn_transfer);
        // Appends one character at a time so the amount filter sees each keystroke: "0" then "5"
        // drops the leading zero, ".67" is kept, and the third decimal "8" is refused, giving
        // "5.67".
        for (char c : "05.678".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("5.67", amount.getText().toString());
        assertTrue(send.isEnabled());
        // The whole balance is allowed, while one hundredth more disables sending and shows the
        // over-balance tip.
        String all = com.rensanix.loong.utils.DoubleUtil.formatNumber(balance(Backend.USER_PHONE));
        amount.setText(all);
        assertTrue(send.isEnabled());
        amount.setText(all + ".01");
        assertFalse(send.isEnabled());
        assertEquals(text(R.string.transfer_money_more), ((TextView) money.findViewById(R.id.id_input_tip)).getText().toString());
    }

    @Test
    public void aDateRangeWindowsTheBalanceAndTransferHistory() {
        // The newest balance-log name is the entry that the date windows should hide and then show
        // again.
        String latest = AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("balanceLog").get(0)
                .getAsJsonObject().get("name").getAsString();
        BalanceDetailActivity detail = open(BalanceDetailActivity.class, new Intent());
        AppRun.settle();
        assertTrue(texts(detail), texts(detail).contains(latest));
        // Ranges are set relative to the current year: the first ends at the start of last year,
        // the second runs from the start of last year to the start of next year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        pickRange(detail, year - 2, year - 1);
        assertTrue(texts(detail), texts(detail).contains("No records yet") && !texts(detail).contains(latest));
        pickRange(detail, year - 1, year + 1);
        assertTrue(texts(detail), texts(detail).contains(latest));

        // The transfer records likewise: a range with no transfer says so.
        TransferRecordActivity records = open(TransferRecordActivity.class, new Intent());
        AppRun.settle();
        // The transfer records are checked against the same past window and show the empty-list
        // hint.
        pickRange(records, year - 2, year - 1);
        assertTrue(texts(records), texts(records).contains(text(R.string.empty_view_hint)));
    }

    /** Picks the date range from the toolbar's picker: from the start of one year to the start of another. */
    private static void pickRange(Activity screen, int fromYear, int toYear) {
        // The toolbar's forward button opens the date-range dialog.
        screen.findViewById(R.id.button_forward).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Expects exactly six wheels, filled in view-tree order as from year, month, day and to
        // year, month, day; a seventh would overflow the array.
        NumberPicker[] wheels = new NumberPicker[6];
        collect(picker.getWindow().getDecorView(), wheels, new int[1]);
        // Month and day wheels are set to 1, so each bound falls on the first of January.
        int[] values = {fromYear, 1, 1, toYear, 1, 1};
        for (int i = 0; i < 6; i++) {
            wheels[i].setValue(values[i]);
        }
        click(picker.getWindow().getDecorView(), text(R.string.date_pick_ok));
    }

    // Depth-first walk that stores each NumberPicker without descending into it; n is a
    // one-element array so the write position is shared across the recursive calls.
    private static void collect(View v, NumberPicker[] out, int[] n) {
        if (v instanceof NumberPicker) {
            out[n[0]++] = (NumberPicker) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, n);
            }
        }
    }
}
