/*
 * Robolectric tests that drive the bill payment screens against the test backend and check both
 * the account balance and the pay records. Each test logs in first, then reaches a fee screen
 * through fromLivingPayment, which clicks a home menu row and builds the activity from the intent
 * that click started. The test fills the fields, chooses a way to pay with payWith, enters the pay
 * password, and reads balance() before and after. The records helpers then check the order's
 * status, using the rule that a record's status text comes just before its amount text in the
 * visible text list. Some tests skip the fee screens and create unpaid orders straight on the
 * backend over HTTP.
 */
package com.rensanix.loong.module.livingPayment;

import static com.rensanix.loong.AppRun.find;
import static com.rensanix.loong.module.order.PayJobsTest.row;
import static com.rensanix.loong.module.order.PayJobsTest.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.rensanix.loong.AppRun;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.ui.LivingPaymentActivity;
import com.rensanix.loong.module.order.PayJobsTest;
import com.rensanix.loong.module.livingPayment.ui.ElectricityFeeActivity;
import com.rensanix.loong.module.livingPayment.ui.ExampleActivity;
import com.rensanix.loong.module.livingPayment.ui.LifePayRecordActivity;
import com.rensanix.loong.module.livingPayment.ui.LifePayRecordDetailActivity;
import com.rensanix.loong.module.livingPayment.ui.NetFeeActivity;
import com.rensanix.loong.module.livingPayment.ui.WaterFeeActivity;
import com.rensanix.loong.module.livingPayment.ui.PhoneFeeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.Backend;

/** Bill payment and its records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", instrumentedPackages = {"io.card.payment", "com.tencent.mm.opensdk"})
public class BillJobsTest {

    @Before
    public void logIn() {
        // Runs before every test, so balance() and the backend session helpers work on the
        // logged-in Backend.USER_PHONE account.
        AppRun.logIn();
    }

    // Builds the activity with the given intent and runs it through setup(), so it is created,
    // started and resumed before the settle call. The intent may be null, as it is for the home
    // menu.
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        AppRun.settle();
        return a;
    }

    // Reads the account balance straight from the backend's state for the test user, so it shows
    // what was charged whatever the screens display. Callers compare it with a 0.001 tolerance
    // because it is a double.
    static double balance() {
        return AppRun.backend().userState(Backend.USER_PHONE).get("accountBalance").getAsDouble();
    }

    /** Home > bill payment > one of the four rows. */
    static <T extends Activity> T fromLivingPayment(Class<T> type, String rowTitle) {
        LivingPaymentActivity menu = open(LivingPaymentActivity.class, null);
        row(menu.getWindow().getDecorView(), rowTitle).performClick();
        return open(type, shadowOf(menu).getNextStartedActivity());
    }

    /** Confirms the check dialog the fee screens show before paying. */
    static void confirm() {
        // Uses the most recent dialog, so the fee screen's check dialog must be the last one shown
        // when this runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.fee_check_dialog_btn_right).performClick();
        AppRun.settle();
    }

    @Test
    public void aPhoneTopUpPaidFromTheBalanceShowsInTheRecordsAsPaid() {
        PhoneFeeActivity fee = fromLivingPayment(PhoneFeeActivity.class, "Mobile load");
        // The contact control picks a number from the contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission is granted first, so the tap can go straight to the contact pick intent
        // checked below. No result is delivered to it, so the number is typed in instead.
        AppRun.tap(fee.findViewById(R.id.phone_fee_head_phone_choose));
        assertEquals(Intent.ACTION_PICK, shadowOf(fee).getNextStartedActivityForResult().intent.getAction());
        ((EditText) fee.findViewById(R.id.phone_fee_head_phone)).setText("09171234567");
        AppRun.settle();
        double before = balance();
        row(fee.getWindow().getDecorView(), "₱100").performClick();
        payWith(fee, "Balance");
        typePassword(fee, Backend.USER_PAY_PASSWORD);
        // A load of 100 sells for 98.
        assertEquals(before - 98, balance(), 0.001);
        List<String> records = records(fee);
        // indexOf finds the first record whose amount is 100P, and the status is the text just
        // before it. If there is no such record, indexOf gives -1 and get(-2) throws.
        assertEquals("Paid", records.get(records.indexOf("100P") - 1));
    }

    /** Types a promo code into the screen's PromoCodeView and applies it. */
    static void applyPromo(Activity fee, int viewId, String code) {
        // This relies on the PromoCodeView layout: its first child is a row holding the EditText
        // at index 0 and the apply button at index 2.
        ViewGroup promo = fee.findViewById(viewId);
        ViewGroup line = (ViewGroup) promo.getChildAt(0);
        ((EditText) line.getChildAt(0)).setText(code);
        line.getChildAt(2).performClick();
        AppRun.settle();
    }

    /** A 500P electricity bill with BILL15 applied, which shows 485P. */
    private static ElectricityFeeActivity electricityBillWithBill15() {
        // Worked example: the 500P bill minus 15 from BILL15 gives the 485P asserted below. The
        // account number and phone are set before the amount row is picked.
        ElectricityFeeActivity fee = fromLivingPayment(ElectricityFeeActivity.class, "Electricity");
        ((EditText) fee.findViewById(R.id.electricity_fee_head_account_number)).setText("0301234567");
        ((EditText) fee.findViewById(R.id.electricity_fee_head_phone)).setText("09171234567");
        row(fee.getWindow().getDecorView(), "500P").performClick();
        AppRun.settle();
        applyPromo(fee, R.id.electricity_fee_head_promo_code, "BILL15");
        assertTrue(AppRun.visibleTexts(fee).contains("485P"));
        return fee;
    }

    @Test
    public void aPromoCodeLowersTheElectricityBill() {
        ElectricityFeeActivity fee = electricityBillWithBill15();
        double before = balance();
        payWith(fee, "Balance");
        typePassword(fee, Backend.USER_PAY_PASSWORD);
        // The balance drops by the discounted 485, not the listed 500.
        assertEquals(before - 485, balance(), 0.001);
    }

    @Test
    public void aRemovedPromoCodeNoLongerLowersTheElectricityBill() {
        ElectricityFeeActivity fee = electricityBillWithBill15();
        // The promo view's button now removes the code.
        ViewGroup promo = fee.findViewById(R.id.electricity_fee_head_promo_code);
        AppRun.tap(((ViewGroup) promo.getChildAt(0)).getChildAt(2));
        assertFalse(AppRun.visibleTexts(fee).contains("485P"));
        double before = balance();
        payWith(fee, "Balance");
        typePassword(fee, Backend.USER_PAY_PASSWORD);
        assertEquals(before - 500, balance(), 0.001);
    }

    /** Picks an item in the options picker the screen opened, and submits it. */
    static void pick(Activity a, String item) {
        // The options picker must already be showing in the activity's window. If findList finds
        // no ListView, the next line throws.
        ListView list = findList(a.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
            }
        }
        find(a.getWindow().getDecorView(), a.getString(R.string.home_complete)).performClick();
        AppRun.settle();
    }

    // Depth-first search that returns the first ListView in child order. A view that is a ListView
    // is returned before its children are looked at.
    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The instanceof test in the loop condition ends the search on leaf views, which then fall
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    // Order matters: the way row (for example "Balance", "PayMaya" or "PayPal") is chosen before
    // the pay button, and the check dialog it opens is confirmed last. Callers then type the
    // password or handle the started checkout.
    static void payWith(Activity fee, String way) {
        row(fee.getWindow().getDecorView(), way).performClick();
        fee.findViewById(R.id.btn_living_pay).performClick();
        AppRun.settle();
        confirm();
    }

    static List<String> records(Activity fee) {
        // The forward button on a fee screen starts the records screen. It is opened from that
        // intent so the list gets the extras the fee screen chose.
        fee.findViewById(R.id.button_forward).performClick();
        LifePayRecordActivity records = open(LifePayRecordActivity.class, shadowOf(fee).getNextStartedActivity());
        return AppRun.visibleTexts(records);
    }

    @Test
    public void anInternetBillWithItsSampleStaysUnpaidWhenPayMayaIsCancelled() {
        NetFeeActivity fee = fromLivingPayment(NetFeeActivity.class, "Internet");
        fee.findViewById(R.id.net_fee_head_bill_example).performClick();
        // The sample screen is only opened, to check that its intent can be built. Nothing on it
        // is asserted.
        open(ExampleActivity.class, shadowOf(fee).getNextStartedActivity());
        fee.findViewById(R.id.net_fee_head_operator_layout).performClick();
        pick(fee, "Globe At Home");
        ((EditText) fee.findViewById(R.id.net_fee_head_account_number_et)).setText("88001234");
        ((EditText) fee.findViewById(R.id.net_fee_head_phone_et)).setText("09171234567");
        ((EditText) fee.findViewById(R.id.net_fee_head_amount_et)).setText("1299");
        AppRun.settle();
        payWith(fee, "PayMaya");
        // On the PayMaya path the test expects the pay_fail toast, and the order then stays in the
        // records as Unpaid.
        assertEquals(fee.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        List<String> records = records(fee);
        assertEquals("Unpaid", records.get(records.indexOf("1299P") - 1));
    }

    @Test
    public void aWaterBillPaidThroughPayPal() {
        WaterFeeActivity fee = fromLivingPayment(WaterFeeActivity.class, "Water");
        fee.findViewById(R.id.water_fee_head_operator_layout).performClick();
        pick(fee, "Manila Water");
        ((EditText) fee.findViewById(R.id.water_fee_head_account_name_et)).setText("Demo User");
        ((EditText) fee.findViewById(R.id.water_fee_head_account_number_et)).setText("55501234");
        ((EditText) fee.findViewById(R.id.water_fee_head_phone_et)).setText("09171234567");
        ((EditText) fee.findViewById(R.id.water_fee_head_amount_et)).setText("640");
        fee.findViewById(R.id.water_fee_head_deadline_layout).performClick();
        // The deadline picker is accepted with its default date by pressing its OK text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fee.getString(R.string.date_pick_ok)).performClick();
        AppRun.settle();
        payWith(fee, "PayPal");
        // The intent the pay flow started is the PayPal checkout. Feeding an approved result from
        // PayJobsTest back to the fee screen finishes the payment, as if the user had approved it
        // there.
        Intent started = shadowOf(fee).getNextStartedActivity();
        shadowOf(fee).receiveResult(started, Activity.RESULT_OK, PayJobsTest.paypalApproved(started));
        AppRun.settle();
        List<String> records = records(fee);
        assertEquals("Paid", records.get(records.indexOf("640P") - 1));
    }

    /** An unpaid water bill, left as a PayMaya checkout that never finished. */
    static void unpaidWaterBill(String amount) throws Exception {
        // Creates the order through the backend's HTTP endpoint, not the screens, with a fresh
        // session token sent as the tokenKey cookie. The payOrderType of 6 is the same number
        // openRecords passes as payCostType.
        String token = AppRun.backend().newSession(Backend.USER_PHONE);
        FormBody body = new FormBody.Builder().add("paymentId", "3").add("payOrderType", "6").add("supplierId", "Maynilad")
                .add("extTag", "MAYNILAD").add("accountNumber", "77001234").add("phone", "09171234567").add("orderMoney", amount).build();
        Request req = new Request.Builder().url(AppRun.backend().baseUrl() + "/waimai/innerService/addPayOrder")
                .header("Cookie", "tokenKey=" + token).post(body).build();
        // The call blocks until the backend answers. A network failure throws out of the calling
        // test, which is why the callers declare throws Exception.
        new OkHttpClient().newCall(req).execute().close();
    }

    static LifePayRecordActivity openRecords() {
        // Opens the records screen directly with the extras a fee screen would otherwise pass, so
        // orders made by unpaidWaterBill can be listed without any fee screen.
        return open(LifePayRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), LifePayRecordActivity.class)
                .putExtra("payCostType", 6).putExtra("exchangeRate", 0.13));
    }

    @Test
    public void anUnpaidBillIsPaidOrCancelledFromItsDetail() throws Exception {
        // Two orders with different amounts, so each row can be found by its amount text.
        unpaidWaterBill("311");
        unpaidWaterBill("322");
        LifePayRecordActivity records = openRecords();
        row(records.getWindow().getDecorView(), "322P").performClick();
        LifePayRecordDetailActivity detail = open(LifePayRecordDetailActivity.class, shadowOf(records).getNextStartedActivity());
        double before = balance();
        detail.findViewById(R.id.id_pay_sure).performClick();
        AppRun.settle();
        // Paying from the detail needs a second confirm dialog before the password is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn_sure).performClick();
        AppRun.settle();
        typePassword(detail, Backend.USER_PAY_PASSWORD);
        assertEquals(before - 322, balance(), 0.001);
        row(records.getWindow().getDecorView(), "311P").performClick();
        Intent toDetail = shadowOf(records).getNextStartedActivity();
        LifePayRecordDetailActivity other = open(LifePayRecordDetailActivity.class, toDetail);
        // Cancelling asks for confirmation through a dialog button labelled with R.string.sure,
        // after which the detail finishes.
        other.findViewById(R.id.id_pay_cancel).performClick();
        AppRun.settle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), other.getString(R.string.sure)).performClick();
        AppRun.settle();
        assertTrue(other.isFinishing());
        // Robolectric does not pass a finished activity's result back to its caller, so the test
        // hands result code 1 to the records screen itself. After that, both 322P and 311P show
        // their new status.
        shadowOf(records).receiveResult(toDetail, 1, new Intent());
        AppRun.settle();
        List<String> texts = AppRun.visibleTexts(records);
        assertEquals("Paid", texts.get(texts.indexOf("322P") - 1));
        assertEquals("Cancelled", texts.get(texts.indexOf("311P") - 1));
    }

    @Test
    public void theAmountKeepsTwoDecimalsAndShowsItsYuanValue() {
        NetFeeActivity fee = fromLivingPayment(NetFeeActivity.class, "Internet");
        EditText amount = fee.findViewById(R.id.net_fee_head_amount_et);
        amount.setText("0125");
        // Leading zeros are removed at once, without a settle call.
        assertEquals("125", amount.getText().toString());
        amount.setText("125.678");
        AppRun.settle();
        // Extra decimals are cut off, not rounded, so 125.678 becomes 125.67 and not 125.68.
        assertEquals("125.67", amount.getText().toString());
        // ¥16.34 is 125.67 × 0.13 = 16.3371 shown to two decimals, the same rate openRecords
        // passes.
        assertTrue(AppRun.visibleTexts(fee).contains("¥16.34"));
        // Pasted with a leading dot or with leading zeros, it is formatted without a crash.
        amount.setText(".125");
        // A leading dot gets a zero in front, and the third decimal is cut off.
        assertEquals("0.12", amount.getText().toString());
        amount.setText("005");
        assertEquals("5", amount.getText().toString());
        amount.setText("123456789012");
        // The twelve-digit input keeps only its first eleven digits.
        assertEquals("12345678901", amount.getText().toString());
    }

    @Test
    public void aPromoCodeIsRefusedWithTheServersReason() {
        ElectricityFeeActivity fee = fromLivingPayment(ElectricityFeeActivity.class, "Electricity");
        applyPromo(fee, R.id.electricity_fee_head_promo_code, "LOONG30");
        List<String> texts = AppRun.visibleTexts(fee);
        assertTrue(texts.contains("This code cannot be used for bill payment"));
        // The first "Balance" text is followed by 200P, the value this test expects next to that
        // label after the refused code.
        assertEquals("200P", texts.get(texts.indexOf("Balance") + 1));
    }

    /** Picks a date in the picker that the view opens. */
    static void pickDate(Activity a, int viewId, Calendar date) {
        a.findViewById(viewId).performClick();
        // This relies on the date dialog's layout: the content's first child holds the wheels, and
        // its second child is the row of three NumberPickers for year, month and day.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) ((ViewGroup) wheels).getChildAt(1);
        ((NumberPicker) row.getChildAt(0)).setValue(date.get(Calendar.YEAR));
        ((NumberPicker) row.getChildAt(1)).setValue(date.get(Calendar.MONTH) + 1);
        ((NumberPicker) row.getChildAt(2)).setValue(date.get(Calendar.DAY_OF_MONTH));
        // No settle call follows, so callers that need the screen updated must settle or click on
        // afterwards.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.date_pick_ok)).performClick();
    }

    @Test
    public void datesFilterTheRecordsWithinTwelveMonths() throws Exception {
        // The order is created now, so it shows in the default records range.
        unpaidWaterBill("344");
        LifePayRecordActivity records = openRecords();
        assertTrue(AppRun.visibleTexts(records).contains("344P"));
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        Calendar earlier = (Calendar) monthAgo.clone();
        earlier.add(Calendar.MONTH, -1);
        // With the range set from two months ago to one month ago, today's 344P order falls
        // outside it and is hidden after the filter is applied.
        pickDate(records, R.id.tv_end_time, monthAgo);
        pickDate(records, R.id.tv_start_time, earlier);
        records.findViewById(R.id.id_choose).performClick();
        AppRun.settle();
        assertFalse(AppRun.visibleTexts(records).contains("344P"));
        Calendar tooEarly = (Calendar) monthAgo.clone();
        // The start becomes fourteen months before today while the end stays one month ago. That
        // span of thirteen months is over the limit, so the screen shows the date_most_12_month
        // toast.
        tooEarly.add(Calendar.MONTH, -13);
        pickDate(records, R.id.tv_start_time, tooEarly);
        records.findViewById(R.id.id_choose).performClick();
        assertEquals(records.getString(R.string.date_most_12_month), ShadowToast.getTextOfLatestToast());
    }
}
