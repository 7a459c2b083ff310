/*
 * Drives OrderPayActivity through each pay way and checks the backend's record of the order and
 * the balance afterwards. placeOrder posts the order over OkHttp with a session cookie and returns
 * its id and actual price. openPay starts the pay screen with those, payWith and typePassword work
 * its UI, and order, status and balance read the user's state back. Each outside SDK's answer is
 * produced the way that SDK delivers it: PayPal's confirmation is built through Parcel CREATORs,
 * WeChat's PayResp goes through its messaging to WXPayEntryActivity after a matching package is
 * installed, and iPay88's JavaScript bridge is invoked by reflection while PostShadow records the
 * WebView post. instrumentedPackages lets Robolectric instrument the card and WeChat SDK classes.
 */
package com.rensanix.loong.module.order;

import static com.rensanix.loong.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorbetor.IPayIHActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.MineRun;
import com.rensanix.loong.module.mine.ui.ForgetPayPasswordActivity;
import com.rensanix.loong.module.order.ui.OrderDetailActivity3;
import com.rensanix.loong.module.order.ui.OrderPayActivity;
import com.rensanix.loong.module.order.ui.OrderSuccessActivity;
import com.rensanix.loong.module.order.widget.pwdkey.PayDialogFragment;
import com.rensanix.loong.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Backend;

/** Paying an order placed at checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", instrumentedPackages = {"io.card.payment", "com.tencent.mm.opensdk"},
        shadows = PayJobsTest.PostShadow.class)
public class PayJobsTest {

    @Before
    public void logIn() {
        // Every test starts as the default user; one later switches to the other phone.
        AppRun.logIn();
    }

    /** Places a delivery order at the stand-in as checkout does; returns {orderId, price}. */
    static String[] placeOrder(int sellerId, int goodsId, int num) throws Exception {
        return placeOrder(Backend.USER_PHONE, sellerId, goodsId, num);
    }

    /** The same for the seeded user with this phone: the other user, without addresses, picks it up. */
    static String[] placeOrder(String phone, int sellerId, int goodsId, int num) throws Exception {
        // The token is sent as the tokenKey cookie, so the order belongs to that phone's account.
        String token = AppRun.backend().newSession(phone);
        String goods = "[{\"goodsId\":\"" + goodsId + "\",\"num\":" + num + "}]";
        // isnvite is "0" only for the default user and "1" for any other phone, and AdderId is
        // always 201.
        FormBody body = new FormBody.Builder().add("sellerId", "" + sellerId).add("GoodsList", goods)
                .add("isnvite", phone.equals(Backend.USER_PHONE) ? "0" : "1").add("AdderId", "201").build();
        Request req = new Request.Builder().url(AppRun.backend().baseUrl() + "/waimai/innerService/orderInfo")
                .header("Cookie", "tokenKey=" + token).post(body).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            // The response's "data" field holds the new order's id.
            String id = new JsonParser().parse(r.body().string()).getAsJsonObject().get("data").getAsString();
            // Index 0 is taken as the order just placed, so this relies on the backend listing the
            // newest order first. The price is its actualPrice, the amount the pay screen gets.
            JsonObject placed = AppRun.backend().userState(phone).getAsJsonArray("orders").get(0).getAsJsonObject();
            // The price is passed on as text because openPay hands it over as a string extra. For
            // example, 275.0 becomes "275.0".
            return new String[]{id, String.valueOf(placed.get("actualPrice").getAsDouble())};
        }
    }

    // A linear search by id returns null when no order matches, so status() on an unknown id
    // throws a NullPointerException.
    static JsonObject order(String id) {
        for (JsonElement e : AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int status(String id) {
        // Across these tests, 0 means unpaid and 1 means paid.
        return order(id).get("status").getAsInt();
    }

    static double balance() {
        return AppRun.backend().userState(Backend.USER_PHONE).get("accountBalance").getAsDouble();
    }

    static OrderPayActivity openPay(String[] order) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("orderId", order[0]).putExtra("price", order[1]).putExtra("isSelfGet", "0");
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, i).setup().get();
        // The pay way list loads asynchronously, and the Alipay row appearing shows that it has
        // arrived.
        AppRun.waitFor(() -> AppRun.visibleTexts(pay).contains("Alipay"));
        return pay;
    }

    /** Picks a pay way row by its name, then presses Pay. */
    static void payWith(Activity pay, String way) {
        row(pay.getWindow().getDecorView(), way).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        AppRun.settle();
    }

    /** The list row that shows this text. */
    public static View row(View root, String text) {
        // The walk climbs to the view whose parent is the RecyclerView, which is the row item. The
        // text must sit inside a list row, or the climb runs past the decor view.
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Types the digits on the keypad of the pay-password dialog. */
    public static void typePassword(android.support.v4.app.FragmentActivity pay, String digits) {
        // The dialog must already be showing under the tag "payFragment". Each keypad key is found
        // by its digit text.
        PayDialogFragment dialog = (PayDialogFragment) pay.getSupportFragmentManager().findFragmentByTag("payFragment");
        for (char c : digits.toCharArray()) {
            find(dialog.getView(), String.valueOf(c)).performClick();
        }
        AppRun.settle();
    }

    @Test
    public void balancePayWithThePayPasswordMarksTheOrderPaid() throws Exception {
        String[] order = placeOrder(101, 1011, 1);
        double before = balance();
        OrderPayActivity pay = openPay(order);
        payWith(pay, "Balance");
        // A seventh digit after the full password is ignored: the payment goes out once.
        typePassword(pay, Backend.USER_PAY_PASSWORD + "1");
        // The order now reads as paid, and the balance dropped by exactly the order price, to
        // within 0.001.
        assertEquals(1, status(order[0]));
        assertEquals(before - Double.parseDouble(order[1]), balance(), 0.001);
        assertFalse(ShadowToast.showedToast("This payment is already settled"));
        // A successful balance payment returns to MainActivity and closes the pay screen.
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aWrongOrUnsetPayPasswordLeadsToForgetPayPassword() throws Exception {
        String[] order = placeOrder(101, 1012, 2);
        OrderPayActivity pay = openPay(order);
        payWith(pay, "Balance");
        // "000000" is not the default user's pay password, so the order stays unpaid and a
        // two-button dialog appears.
        typePassword(pay, "000000");
        assertEquals(0, status(order[0]));
        // The dialog's left button leads to the forget-pay-password screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_double_left).performClick();
        assertEquals(ForgetPayPasswordActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // An account without a pay password, as the Mine tab has loaded it, is offered to set one.
        AppRun.logIn(Backend.OTHER_PHONE);
        // Loading the Mine tab gives the app this account's data, including that it has no pay
        // password.
        MineRun.mineTab(Backend.OTHER_PHONE);
        OrderPayActivity unset = openPay(placeOrder(Backend.OTHER_PHONE, 103, 1032, 1));
        payWith(unset, "Balance");
        // For an unset password, the dialog's right button opens the same screen with "data" set
        // to "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_double_right).performClick();
        Intent set = shadowOf(unset).getNextStartedActivity();
        assertEquals(ForgetPayPasswordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("0", set.getStringExtra("data"));
    }

    @Test
    public void cashOnDeliveryOpensOrderSuccess() throws Exception {
        String[] order = placeOrder(102, 1021, 1); // 220 + 10 lunchbox + 45 delivery
        OrderPayActivity pay = openPay(order);
        // Choosing cash on delivery makes the screen show the delivery address.
        pay.findViewById(R.id.rb_payment_cod).performClick();
        AppRun.settle();
        assertTrue(AppRun.visibleTexts(pay).contains("Greenbelt 3, Makati Unit 12B"));
        pay.findViewById(R.id.btn_pay).performClick();
        AppRun.settle();
        assertEquals(1, status(order[0]));
        // payType 2 marks cash on delivery, and the order still counts as paid.
        assertEquals(2, order(order[0]).get("payType").getAsInt());
        Intent next = shadowOf(pay).getNextStartedActivity();
        OrderSuccessActivity done = Robolectric.buildActivity(OrderSuccessActivity.class, next).setup().get();
        // The success screen shows the total 220 + 10 + 45 = 275.
        assertTrue(AppRun.visibleTexts(done).contains("₱275"));
    }

    @Test
    public void aPayPalConfirmationHandedBackMarksTheOrderPaid() throws Exception {
        String[] order = placeOrder(101, 1013, 1);
        OrderPayActivity pay = openPay(order);
        payWith(pay, "PayPal");
        Intent started = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        PayPalPayment payment = started.getParcelableExtra("com.paypal.android.sdk.payment");
        // PayPal receives the amount with two decimals. For example, a price of "275.0" is sent as
        // "275.00".
        assertEquals(String.format("%.2f", Double.parseDouble(order[1])), payment.toJSONObject().getString("amount"));
        // receiveResult delivers the approved confirmation to the pay screen's onActivityResult.
        shadowOf(pay).receiveResult(started, Activity.RESULT_OK, paypalApproved(started));
        AppRun.settle();
        assertEquals(1, status(order[0]));
        // payType 0 marks a PayPal payment.
        assertEquals(0, order(order[0]).get("payType").getAsInt());
    }

    /** What PayPal's PaymentActivity hands back for an approved payment (built through its Parcelable CREATORs). */
    public static Intent paypalApproved(Intent started) {
        Parcel proof = Parcel.obtain();
        // The five strings are written in the order ProofOfPayment's CREATOR reads them back.
        for (String s : new String[]{"approved", "PAY-STANDIN-1", "2024-01-01T00:00:00Z", "sale", "T1"}) {
            proof.writeString(s);
        }
        // The parcel is rewound so the CREATOR reads from the start and not past the written data.
        proof.setDataPosition(0);
        Parcel p = Parcel.obtain();
        // The confirmation parcel holds the environment name, the payment the screen sent, then
        // the proof, the order PaymentConfirmation's CREATOR expects.
        p.writeString("sandbox");
        p.writeParcelable(started.getParcelableExtra("com.paypal.android.sdk.payment"), 0);
        p.writeParcelable((ProofOfPayment) ProofOfPayment.CREATOR.createFromParcel(proof), 0);
        p.setDataPosition(0);
        PaymentConfirmation confirmation = (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(p);
        return new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", confirmation);
    }

    @Test
    public void anSdkThatAnswersUnpaidOffersToPayAgain() throws Exception {
        // Alipay's SDK gets the order's payload; without the Alipay app it answers a failure.
        String[] first = placeOrder(101, 1011, 2);
        OrderPayActivity alipay = openPay(first);
        payWith(alipay, "Alipay");
        // The SDK answers asynchronously, so this waits for the pay-fail toast before checking for
        // the "Pay again" offer.
        AppRun.waitFor(() -> alipay.getString(R.string.pay_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppRun.visibleTexts(alipay).contains("Pay again"));
        // The PayMaya checkout reports cancel.
        String[] order = placeOrder(101, 1011, 2);
        OrderPayActivity pay = openPay(order);
        payWith(pay, "PayMaya");
        assertEquals(0, status(order[0]));
        // Paying again opens the order's detail screen, with the order id in "data".
        pay.findViewById(R.id.btn_repay).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity3.class.getName(), next.getComponent().getClassName());
        assertEquals(order[0], next.getStringExtra("data"));
    }

    @Test
    public void theFifteenMinuteWindowCountsDown() throws Exception {
        OrderPayActivity pay = openPay(placeOrder(103, 1031, 1));
        TextView left = pay.findViewById(R.id.tv_left_time);
        // Either prefix is accepted, since some time passes between placing the order and reading
        // the clock.
        assertTrue(left.getText().toString().startsWith("14:") || left.getText().toString().startsWith("15:"));
        // idleFor moves the main looper's clock forward and runs the countdown ticks due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(left.getText().toString().startsWith("09:") || left.getText().toString().startsWith("10:"));
        // The total of 5 + 11 = 16 minutes passes the 15-minute window, so the clock stops at
        // 00:00 and Pay is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals("00:00", left.getText().toString());
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void weChatPayIsLaunchedAndItsResultReachesThePayScreen() throws Exception {
        // Without an installed WeChat that passes the SDK's check, the SDK would not launch the
        // payment.
        installWeChat();
        String[] order = placeOrder(101, 1011, 3);
        OrderPayActivity pay = openPay(order);
        payWith(pay, "WeChat Pay");
        Intent sent = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The prepay id the app received for the order is reused below as the response's prepayId.
        String payOrderNo = sent.getStringExtra("_wxapi_payreq_prepayid");
        assertTrue(payOrderNo.startsWith("P"));
        // WeChat answers the way its SDK does: a PayResp sent to the app's WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = payOrderNo;
        // The message is addressed to this app's WXPayEntryActivity. It carries the request's
        // appid in its content and the token key the SDK looks for.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + sent.getStringExtra("_wxapi_payreq_appid");
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send only starts the entry activity, so the pay screen is still open until that activity
        // runs.
        assertFalse(pay.isFinishing());
        // Running the entry activity from the started intent delivers the PayResp. After settle,
        // the pay screen has finished.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
        AppRun.settle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payWaysShowTheAmountTheRateAndSkipAShortBalance() throws Exception {
        String[] order = placeOrder(104, 1042, 10);
        OrderPayActivity pay = openPay(order);
        List<String> texts = AppRun.visibleTexts(pay);
        // The debug-signed build asks with payPermission 7, which also lists iPay88.
        for (String way : new String[]{"Balance", "PayPal", "PayMaya", "iPay88", "WeChat Pay", "Alipay"}) {
            assertTrue(way, texts.contains(way));
        }
        // For ten items, the amount shows as 3250P and the rate as 1P=0.13CNY.
        assertTrue(texts.contains("3250P"));
        assertTrue(texts.contains("1P=0.13CNY"));
        assertFalse(pay.findViewById(R.id.ll_order_pay_way).isEnabled());
        // The balance can't cover the order, so Pay goes to the next way, PayPal.
        pay.findViewById(R.id.btn_pay).performClick();
        AppRun.settle();
        assertEquals(PaymentActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** A WeChat app as the SDK checks it: WeChat's certificate (as the SDK holds it) and its pay entry. */
    static void installWeChat() throws Exception {
        byte[] cls;
        // The certificate is read from the SDK's own class bytes, so the installed package matches
        // whatever the SDK compares against.
        try (java.io.InputStream in = PayResp.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            cls = in.readAllBytes();
        }
        // ISO-8859-1 maps each byte to one char, so an index into text is the same offset into
        // cls.
        String text = new String(cls, java.nio.charset.StandardCharsets.ISO_8859_1);
        int at = text.indexOf("308202eb");
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The two bytes before the match are read as a big-endian length, the way a class file
        // stores a UTF-8 constant's length. That many chars give the hex text the
        // Signature(String) constructor takes.
        wx.signatures = new Signature[]{new Signature(text.substring(at, at + ((cls[at - 2] & 0xff) << 8 | cls[at - 1] & 0xff)))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The SDK reads this meta-data entry to find WeChat's pay entry class.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    @Test
    public void iPay88PostsTheSignedPaymentAndItsResultReachesThePayScreen() throws Exception {
        String[] order = placeOrder(103, 1031, 1);
        OrderPayActivity pay = openPay(order);
        payWith(pay, "iPay88");
        Intent started = shadowOf(pay).getNextStartedActivity();
        IPayIHActivity page = Robolectric.buildActivity(IPayIHActivity.class, started).setup().get();
        // PostShadow has caught the page's postUrl call, so nothing is actually loaded.
        assertTrue(PostShadow.url.startsWith("https://"));
        String post = new String(PostShadow.data);
        assertTrue(post.startsWith("platform=android&key="));
        // After the fixed prefix, the body is URL-safe Base64 of the signed parameter string.
        String signed = new String(java.util.Base64.getUrlDecoder().decode(post.substring("platform=android&key=".length())));
        assertTrue(signed.startsWith("MerchantCode=STANDIN01&"));
        assertTrue(signed.contains("&Amount=" + String.format("%.2f", Double.parseDouble(order[1])) + "&Currency=PHP&"));
        // The signature is checked only by its shape: 64 lowercase hex chars at the end.
        assertTrue(signed.matches(".*&Signature=[0-9a-f]{64}"));
        // The page answers through its JavaScript bridge; the delegate hands the message to the pay screen.
        answerIPay88(page);
        assertTrue(page.isFinishing());
        // The page's result intent is handed to the pay screen, which shows the message from the
        // bridge as a toast.
        shadowOf(pay).receiveResult(started, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("You have successfully completed your transaction.", ShadowToast.getTextOfLatestToast());
    }

    /** The iPay88 page reports a paid transaction through its JavaScript bridge. */
    public static void answerIPay88(IPayIHActivity page) throws Exception {
        // The content view's first child is the page layout, and that layout's first child is the
        // WebView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // This is the object the page registered under the JavaScript name "cpjs".
        Object bridge = shadowOf((WebView) layout.getChildAt(0)).getJavascriptInterface("cpjs");
        java.lang.reflect.Method next = bridge.getClass().getMethod("ActivateNextScreen", String.class);
        // setAccessible lets the call go through even when the bridge's class is not public.
        next.setAccessible(true);
        // The message reports Status 1, a transaction id, a reference and an amount, the way the
        // page's script would.
        next.invoke(bridge, "Status:1;TransId:T88;RefNo:R1;Amount:1.00");
    }

    /** Records what a WebView posts (the page itself can't be reached here). */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * Static fields keep the last post across instances and tests, and each postUrl overwrites
         * them.
         */
        static String url;
        static byte[] data;

        @Implementation
        protected void postUrl(String u, byte[] d) {
            url = u;
            data = d;
        }
    }
}
