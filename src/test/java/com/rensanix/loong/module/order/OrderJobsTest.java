/*
 * Drives the Orders tab of the app end to end under Robolectric, against a local backend that
 * keeps orders per user. Each test first builds orders in a known state through call(), which
 * posts to the backend's HTTP paths with a cached session cookie, and through the backend's own
 * methods that advance orders and decide refunds. It then opens screens with start() or detail(),
 * taps views and dialogs, and waits on visible texts. Finally it checks the order's stored state
 * through order() and status(). Static helpers here are package-level so other order tests can
 * reuse them.
 */
package com.rensanix.loong.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.mine.ui.InvitationActivity;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.module.order.adapter.OrderFragmentPagerAdapter;
import com.rensanix.loong.module.order.bean.OrderInfo;
import com.rensanix.loong.module.order.ui.DispatchingDetailActivity;
import com.rensanix.loong.module.order.ui.ExamineCommentActivity;
import com.rensanix.loong.module.order.ui.OrderDetailActivity3;
import com.rensanix.loong.module.order.ui.OrderDiscussActivity;
import com.rensanix.loong.module.order.ui.OrderReviewTheDetailsActivity;
import com.rensanix.loong.module.order.ui.RefundApplyForOrderActivity;
import com.rensanix.loong.module.order.ui.RefundDetailActivity;
import com.rensanix.loong.module.order.ui.SellerOrderEvaluateActivity;
import com.rensanix.loong.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.Backend;

/** The jobs of the Orders tab, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /** A screen tall enough for the whole order detail list, its footers included. */
    static final String TALL = "w400dp-h2400dp";

    /**
     * Session token for tokenBackend; static, so it is shared by every test and reused until
     * AppRun.backend() returns a different instance.
     */
    private static String token;
    /**
     * The backend instance the token was minted on, compared by reference in call() to tell when a
     * new session is needed.
     */
    private static Backend tokenBackend;

    /**
     * Runs before each test, so every test starts logged in with the stored position set.
     */
    @Before
    public void logIn() {
        startSession();
    }

    /** The seeded user logged in at a known position. */
    static void startSession() {
        AppRun.logIn();
        // The device's last known position, as the home tab stores it.
        PreferenceUtils.putPreference("latitude", "14.5527");
        PreferenceUtils.putPreference("longitude", "121.0215");
    }

    // ---- orders in known states, placed and moved through the stand-in ----

    /** Calls a path of the stand-in as the seeded user; returns the reply's data. */
    static JsonElement call(String path, String... kv) throws Exception {
        // A fresh backend instance knows none of the old sessions, so a new one is opened for the
        // seeded phone whenever the instance changes.
        if (tokenBackend != AppRun.backend()) {
            tokenBackend = AppRun.backend();
            token = tokenBackend.newSession(Backend.USER_PHONE);
        }
        StringBuilder q = new StringBuilder();
        // kv holds name and value pairs in turn; an odd count makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            // Values are form-encoded, names are not: call("p", "a", "1", "b", "x y") sends
            // "?a=1&b=x+y".
            q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // Parameters travel in the query string even though the method is POST; no body is
        // written.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().baseUrl() + "/" + path + "?" + q).openConnection();
        c.setRequestMethod("POST");
        // The session is sent as the tokenKey cookie rather than as a parameter.
        c.setRequestProperty("Cookie", "tokenKey=" + token);
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // A reply with success false fails the test and shows the whole reply. A reply without
        // success makes get() return null and throws NullPointerException.
        assertTrue(reply.toString(), reply.get("success").getAsBoolean());
        return reply.get("data");
    }

    /** A bowl of Beef Noodle Soup, as an order's goods list. */
    static final String NOODLES = "[{\"goodsId\":\"1011\",\"goodsSpecificationsId\":10111,\"num\":1}]";

    /** An unpaid order of Golden Dragon Noodles: delivered to the first address, or picked up. */
    static String placeOrder(boolean pickup) throws Exception {
        return placeOrder(pickup, NOODLES);
    }

    /**
     * The pickup branch sends isnvite 1 with the contact phone and a pickup time; the delivery
     * branch sends isnvite 0 and address 201. Both order from seller 101 with the given goods
     * JSON.
     */
    static String placeOrder(boolean pickup, String goods) throws Exception {
        return (pickup
                ? call("innerService/orderInfo", "sellerId", "101", "GoodsList", goods, "isnvite", "1", "phone", Backend.USER_PHONE,
                "phonePre", "63", "nvitetime", "2030-01-01 12:30")
                : call("innerService/orderInfo", "sellerId", "101", "GoodsList", goods, "AdderId", "201", "isnvite", "0")).getAsString();
    }

    /** An order paid from the balance (status 1), moved on by the shop and rider up to status. */
    static String orderAt(int status, boolean pickup) throws Exception {
        return orderAt(status, pickup, NOODLES);
    }

    /**
     * Pays by first creating a pay order for the order id, then settling that pay order number
     * with the balance password.
     */
    static String orderAt(int status, boolean pickup, String goods) throws Exception {
        String id = placeOrder(pickup, goods);
        String payNo = call("innerService/addPayOrder", "paymentId", "1", "payOrderType", "2", "orderId", id).getAsString();
        call("innerService/balancePaymentOrder", "payOrderNo", payNo, "moneyPassword", Backend.USER_PAY_PASSWORD);
        // Advances one step at a time until the stored status reaches the target. orderAt(1, ...)
        // advances nothing, since payment already leaves status 1. The loop only ends if each
        // advance raises the status.
        while (status(id) < status) {
            AppRun.backend().advanceOrder(id);
        }
        return id;
    }

    /**
     * Reads the order straight from the backend's user state rather than through the app, so
     * checks do not depend on any screen.
     */
    static JsonObject order(String id) {
        for (JsonElement o : AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("id").getAsString().equals(id)) {
                return o.getAsJsonObject();
            }
        }
        // An unknown id fails the test with the id in the message.
        throw new AssertionError("no order " + id);
    }

    static int status(String id) {
        return order(id).get("status").getAsInt();
    }

    // ---- the screens ----

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass fills in the component, so callers may pass a bare Intent or one captured from
        // another screen; setup() takes the activity through create, start and resume.
        T a = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        // Runs the tasks posted to the main looper during setup, so views filled by posted work
        // exist before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Opens an order as its list row does, and waits for it to show. */
    static OrderDetailActivity3 detail(String id) {
        OrderDetailActivity3 a = start(OrderDetailActivity3.class, new Intent().putExtra("data", id));
        // The order number view is the sign the detail has loaded. The null check covers the time
        // before the layout holding it is inflated.
        assertTrue(AppRun.waitFor(() -> a.findViewById(R.id.tv_order_number) != null
                && id.equals(((TextView) a.findViewById(R.id.tv_order_number)).getText().toString())));
        return a;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a view the user can see. */
    static void tap(Activity a, int id) {
        // isShown requires the view and all its ancestors to be visible. The assertion message is
        // the view's resource name, so a failure names the view.
        assertTrue(a.getResources().getResourceEntryName(id), a.findViewById(id).isShown());
        a.findViewById(id).performClick();
    }

    /** The colour of the current step in the progress lists. */
    static final int CURRENT = 0xFFFF644C;

    /**
     * Returns the colour of the first shown TextView, in depth-first order, whose text matches
     * exactly.
     */
    static int colorOf(Activity a, String text) {
        for (TextView v : textViews(a.getWindow().getDecorView(), new ArrayList<>())) {
            if (v.isShown() && text.equals(v.getText().toString())) {
                return v.getCurrentTextColor();
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Pre-order walk that appends into found and returns it, so callers pass a fresh list.
     */
    static List<TextView> textViews(View v, List<TextView> found) {
        if (v instanceof TextView) {
            found.add((TextView) v);
        }
        // The instanceof test in the loop condition makes leaves run zero iterations, so no cast
        // is attempted on a non-group.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            textViews(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    /** Waits until the screen shows all these texts. */
    static void waitShows(Activity a, String... texts) {
        // The result of the wait is ignored; the assertion below repeats the check so a failure
        // prints what was visible.
        AppRun.waitFor(() -> AppRun.visibleTexts(a).containsAll(List.of(texts)));
        assertTrue(AppRun.visibleTexts(a).toString(), AppRun.visibleTexts(a).containsAll(List.of(texts)));
    }

    static void clickInDialog(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
    }

    /** Picks a row of the latest dialog's list (the reasons list of RefundReasonDialog). */
    static void pickInDialog(int listId, int position) {
        // The dialog is not laid out in the test, so the list is measured and laid out by hand.
        // Without that it makes no view holders, and findViewHolderForAdapterPosition would return
        // null.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // measure(0, 0) passes UNSPECIFIED specs; the 1000 by 2000 pixel layout gives rows room to
        // bind.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static List<String> dialogTexts() {
        // AppRun.settle() runs before reading, so a dialog opened by the last tap is included.
        AppRun.settle();
        List<String> texts = new ArrayList<>();
        for (TextView v : textViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
            // Hidden views add an empty string rather than being skipped, so each entry keeps its
            // place in tree order.
            texts.add(v.isShown() ? v.getText().toString() : "");
        }
        return texts;
    }

    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Every adapter item is cast to OrderCommentListBean; any other item type throws
        // ClassCastException.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((OrderInfo.OrderCommentListBean) o).getId());
        }
        return ids;
    }

    static Intent next(Activity a) {
        // Peeks without consuming, then takes the intent, so a later call to next sees the
        // activity started after it.
        AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static RecyclerView allOrders(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.vp_balance);
        // Selects the page before reading it, so the tab's list is the one shown.
        pager.setCurrentItem(tab);
        return ((OrderFragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.RecyclerView1);
    }

    // ---- the jobs ----

    @Test
    public void ordersTabListsMyOrdersByStatusFivePerPage() throws Exception {
        // Six orders in all: one at status 6, one paid then refunded, and four unpaid placed last.
        String toRate = orderAt(6, false);
        String refunded = orderAt(1, false);
        call("innerService/ToApplyForARefund", "orderId", refunded, "remark", "2");
        List<String> unpaid = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Inserting at the front keeps unpaid newest first, the order the list is expected to
            // show.
            unpaid.add(0, placeOrder(false));
        }
        MainActivity main = start(MainActivity.class, new Intent().putExtra("index", 1));
        RecyclerView all = allOrders(main, 0);
        // The first page holds five rows. They are the four unpaid orders, newest first, then the
        // refunded one, so the oldest order comes only on the next page.
        assertTrue(AppRun.waitFor(() -> ids(all).size() == 5));
        unpaid.add(refunded);
        assertEquals(unpaid, ids(all));
        waitShows(main, text(R.string.order_to_be_pay), text(R.string.to_pay));
        // Scrolling to the last row makes the list load the second page, which adds the order at
        // status 6 as row six.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        assertTrue(AppRun.waitFor(() -> ids(all).size() == 6));
        assertEquals(toRate, ids(all).get(5));

        // Tab 1 holds only the order waiting to be rated and tab 2 only the refunded one; the
        // unpaid orders appear in neither.
        RecyclerView toRateTab = allOrders(main, 1);
        assertTrue(AppRun.waitFor(() -> List.of(toRate).equals(ids(toRateTab))));
        RecyclerView refundTab = allOrders(main, 2);
        assertTrue(AppRun.waitFor(() -> List.of(refunded).equals(ids(refundTab))));
    }

    @Test
    @Config(qualifiers = TALL)
    public void openAnOrderAndFollowItsDelivery() throws Exception {
        // Status 3 is the in-delivery state this test expects the detail to show.
        String id = orderAt(3, false);
        MainActivity main = start(MainActivity.class, new Intent().putExtra("index", 1));
        RecyclerView all = allOrders(main, 0);
        assertTrue(AppRun.waitFor(() -> ids(all).contains(id)));
        // The click goes to the row's item view, and the intent it starts must carry the order id
        // as the data extra, as detail() passes it.
        all.findViewHolderForAdapterPosition(ids(all).indexOf(id)).itemView.findViewById(R.id.item).performClick();
        Intent open = next(main);
        assertEquals(id, open.getStringExtra("data"));

        OrderDetailActivity3 a = detail(id);
        // The shop delivers itself.
        waitShows(a, text(R.string.in_distribution), "Golden Dragon Noodles", "Beef Noodle Soup", "220" + text(R.string.currency),
                "30" + text(R.string.currency), text(R.string.distribution_way_store));
        // The map shows the delivery address, the rider and the shop.
        assertTrue(AppRun.waitFor(() -> OrderDetailActivity3.googleMap != null && OrderDetailActivity3.googleMap.getMarkers().size() == 3));
        // The invite square opens the invitation page.
        AppRun.tap(AppRun.word(a, R.string.invite_prize));
        assertEquals(InvitationActivity.class.getName(), next(a).getComponent().getClassName());

        // The distribution line opens a dialog listing the order's steps; all four listed steps
        // must be among its texts.
        tap(a, R.id.tv_order_detail_distribution);
        List<String> steps = dialogTexts();
        assertTrue(steps.toString(), steps.contains(text(R.string.order_submitted)) && steps.contains(text(R.string.order_paid))
                && steps.contains(text(R.string.business_receipt)) && steps.contains(text(R.string.rider_order)));

        // The dispatching text starts the tracking screen; its intent is captured and started here
        // so the screen can be checked.
        tap(a, R.id.tv_order_detail_dispatching_text);
        DispatchingDetailActivity track = start(DispatchingDetailActivity.class, next(a));
        waitShows(track, "Golden Dragon Noodles");
        track.finish();
        a.finish();
    }

    @Test
    @Config(qualifiers = TALL)
    public void cancelUnpaidRemindCallAndCopy() throws Exception {
        String unpaid = placeOrder(false);
        OrderDetailActivity3 a = detail(unpaid);
        // The copy button puts exactly the order id on the clipboard.
        tap(a, R.id.tv_order_number_copy);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(unpaid, clip.getPrimaryClip().getItemAt(0).getText().toString());
        tap(a, R.id.btn_order_foot2_unpaid_cancel_order);
        // The right button of the common two-button dialog confirms. The detail then closes, and
        // status 7 marks the cancelled order.
        clickInDialog(R.id.btn_common_dialog_double_right);
        assertTrue(AppRun.waitFor(a::isFinishing));
        assertEquals(7, status(unpaid));

        String paid = orderAt(2, false);
        OrderDetailActivity3 b = detail(paid);
        // The reminder applies to a paid order at status 2. It shows a success toast and stores a
        // reminderTime on the order.
        tap(b, R.id.tv_order_foot2_reminder);
        clickInDialog(R.id.btn_common_dialog_double_right);
        assertTrue(AppRun.waitFor(() -> text(R.string.reminder_success).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(order(paid).has("reminderTime"));

        // CALL_PHONE is granted before the tap, so the call goes straight to a tel: intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(b, R.id.call_text);
        clickInDialog(R.id.btn_pos);
        AppRun.settle();
        assertEquals("tel:639170001001", next(b).getData().toString());
    }

    @Test
    @Config(qualifiers = TALL)
    public void cancelCashOnDeliveryWithAReasonAndFollowTheApproval() throws Exception {
        String id = placeOrder(false);
        // Marks the unpaid order as cash on delivery, then advances it once. The refund button now
        // reads cancel order instead.
        call("innerService/orderCodSalesSetting", "orderId", id);
        AppRun.backend().advanceOrder(id);
        OrderDetailActivity3 a = detail(id);
        assertEquals(text(R.string.cancel_order), ((TextView) a.findViewById(R.id.btn_order_foot2_application_refund)).getText().toString());
        tap(a, R.id.btn_order_foot2_application_refund);
        // Here the left dialog button leads on to the reason list, and picking row 1 submits the
        // cancellation with refundStatus 1.
        clickInDialog(R.id.btn_common_dialog_double_left);
        pickInDialog(R.id.rv_order_detail_dialog, 1);
        assertTrue(AppRun.waitFor(() -> order(id).get("refundStatus").getAsInt() == 1));
        waitShows(a, text(R.string.under_approval));
        tap(a, R.id.goto_refund_detail);
        Intent flow = next(a);
        assertEquals(OrderReviewTheDetailsActivity.class.getName(), flow.getComponent().getClassName());
        // The review screen is started with the captured intent. After decideRefund, a new
        // instance from the same intent shows the approved state.
        OrderReviewTheDetailsActivity pending = start(OrderReviewTheDetailsActivity.class, flow);
        // The current step is drawn red: the shop has yet to decide, then the cancellation is complete.
        waitShows(pending, text(R.string.order_cancel), text(R.string.merchant_processing));
        assertEquals(CURRENT, colorOf(pending, text(R.string.merchant_processing)));

        AppRun.backend().decideRefund(id, true);
        OrderReviewTheDetailsActivity done = start(OrderReviewTheDetailsActivity.class, flow);
        waitShows(done, text(R.string.order_cancel_complete));
        assertEquals(CURRENT, colorOf(done, text(R.string.order_cancel_complete)));
        assertEquals(7, status(id));
    }

    @Test
    @Config(qualifiers = TALL)
    public void applyForARefundAndFollowIt() throws Exception {
        String id = orderAt(2, false);
        // Balance before the refund, so the refund is checked as an exact change of 220.
        double before = AppRun.backend().userState(Backend.USER_PHONE).get("accountBalance").getAsDouble();
        OrderDetailActivity3 a = detail(id);
        tap(a, R.id.btn_order_foot2_application_refund);
        clickInDialog(R.id.btn_common_dialog_double_right);
        RefundApplyForOrderActivity apply = start(RefundApplyForOrderActivity.class, next(a));
        tap(apply, R.id.btn_refund_button);
        // Submitting with no reason only shows the choose-a-reason toast; the screen stays open.
        assertEquals(text(R.string.please_choose_the_refund_reason), ShadowToast.getTextOfLatestToast());
        tap(apply, R.id.rl_foot_refund_apply_des);
        // Reason row 2 is picked and a remark typed before submitting. The screen then closes, and
        // refundStatus 1 is stored.
        pickInDialog(R.id.rv_order_detail_dialog, 2);
        ((EditText) apply.findViewById(R.id.et_refund_apply_for)).setText("Ordered twice by mistake");
        tap(apply, R.id.btn_refund_button);
        assertTrue(AppRun.waitFor(apply::isFinishing));
        assertEquals(1, order(id).get("refundStatus").getAsInt());

        Intent follow = new Intent().putExtra("orderId", id);
        RefundDetailActivity pending = start(RefundDetailActivity.class, follow);
        waitShows(pending, text(R.string.refund_no_discount), "Ordered twice by mistake");
        // Before approval the refund detail shows the reason and remark but not the
        // credited-to-account line.
        assertFalse(AppRun.visibleTexts(pending).contains(text(R.string.refund_successfully_account)));

        AppRun.backend().decideRefund(id, true);
        RefundDetailActivity done = start(RefundDetailActivity.class, follow);
        waitShows(done, text(R.string.refund_successfully_account));
        assertTrue(AppRun.visibleTexts(done).containsAll(List.of(text(R.string.refund_cause), text(R.string.refund_money), text(R.string.order_number),
                text(R.string.total))));
        // The tolerance of 0.001 absorbs rounding in the double balance.
        assertEquals(before + 220, AppRun.backend().userState(Backend.USER_PHONE).get("accountBalance").getAsDouble(), 0.001);

        // A refund applied for without a remark still shows its detail.
        String noRemark = orderAt(2, false);
        // An empty remark is sent directly, so the detail screen must still load and show the
        // order number.
        call("innerService/ToApplyForARefund", "orderId", noRemark, "remark", "");
        RefundDetailActivity blank = start(RefundDetailActivity.class, new Intent().putExtra("orderId", noRemark));
        waitShows(blank, text(R.string.refund_cause), noRemark);
    }

    @Test
    @Config(qualifiers = TALL)
    public void confirmASelfPickupOrderThenOrderTheSameAgain() throws Exception {
        String id = orderAt(2, true);
        // One more advance past status 2 brings the pickup order to the state with a pickup code
        // and the confirm button.
        AppRun.backend().advanceOrder(id);
        OrderDetailActivity3 a = detail(id);
        waitShows(a, text(R.string.self_pickup_1), "Golden Dragon Noodles", "12 Ayala Avenue, Makati");
        // The pickup code is shown as a hash sign followed by three digits.
        assertTrue(AppRun.visibleTexts(a).stream().anyMatch(t -> t.matches("#\\d{3}")));
        tap(a, R.id.btn_order_detail_claim_goods);
        clickInDialog(R.id.btn_common_dialog_double_right);
        // Confirming pickup moves the order to status 6.
        assertTrue(AppRun.waitFor(() -> status(id) == 6));

        MainActivity main = start(MainActivity.class, new Intent().putExtra("index", 1));
        RecyclerView all = allOrders(main, 0);
        assertTrue(AppRun.waitFor(() -> ids(all).contains(id)));
        // The row's evaluate-named button reorders: it opens the shop screen with flag "true", and
        // the backend cart then holds goods 1011.
        all.findViewHolderForAdapterPosition(ids(all).indexOf(id)).itemView.findViewById(R.id.index_order_item_tv_botton_evalute).performClick();
        Intent shop = next(main);
        assertEquals(ShopMainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("true", shop.getStringExtra("flag"));
        assertTrue(AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("cart").toString().contains("1011"));
    }

    @Test
    @Config(qualifiers = "w411dp-h960dp")
    public void rateAnOrder() throws Exception {
        // Replacing the single "]" of NOODLES appends a second item, goods 1012 with no
        // specification id, so the order has two goods.
        String id = orderAt(6, false, NOODLES.replace("]", ",{\"goodsId\":\"1012\",\"num\":1}]"));
        OrderDetailActivity3 a = detail(id);
        tap(a, R.id.go_discuss);
        // The property is set before the rating screen starts and cleared after it finishes. It is
        // skipped if an assertion in between fails.
        System.setProperty("picture.selector.files", "/sdcard/DCIM/noodles.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OrderDiscussActivity rate = start(OrderDiscussActivity.class, next(a));
        ViewGroup goods = rate.findViewById(R.id.ordeer_discuss_shop_list);
        // One row per goods item, so two rows; the thumbs are tapped per row in that order.
        assertTrue(AppRun.waitFor(() -> goods.getChildCount() == 2));
        // Thumbs up for the soup, down for the wontons, by a finger on each.
        AppRun.tap(goods.getChildAt(0).findViewById(R.id.rb_order_discuss_good));
        AppRun.tap(goods.getChildAt(1).findViewById(R.id.rb_order_discuss_wrong));
        RecyclerView pictures = rate.findViewById(R.id.recycl_discuss);
        // Tapping the first picture cell adds a picture, so the grid grows from one cell to two.
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        assertTrue(AppRun.waitFor(() -> pictures.getAdapter().getItemCount() == 2));
        // A tap three quarters along the shop rating bar is stored as orderScore 4.
        AppRun.tap(rate.findViewById(R.id.item_home_store_rating_bar), 0.75f);
        ((EditText) rate.findViewById(R.id.order_discuss_et_remark)).setText("Rich broth, generous beef");
        tap(rate, R.id.order_discuss_commit);
        // Submitting before the delivery rating is set only shows the delivery-score toast.
        assertEquals(text(R.string.order_delivery_score), ShadowToast.getTextOfLatestToast());
        // A tap near the end of the delivery bar is stored as deliveryScore 5.
        AppRun.tap(rate.findViewById(R.id.ratingBar1), 0.95f);
        tap(rate, R.id.order_discuss_commit);
        assertTrue(AppRun.waitFor(rate::isFinishing));
        System.clearProperty("picture.selector.files");

        JsonObject comment = order(id).getAsJsonObject("comment");
        // A rated order moves to status 8. Its comment keeps both scores, the remark and the
        // thumbs-up goods as recommendGoodsName.
        assertEquals(8, status(id));
        assertEquals(4, comment.get("orderScore").getAsInt());
        assertEquals(5, comment.get("deliveryScore").getAsInt());
        assertEquals("Rich broth, generous beef", comment.get("userDesc").getAsString());
        assertEquals("Beef Noodle Soup", comment.get("recommendGoodsName").getAsString());
        // Goods evaluations are stored as a JSON string, 0 for thumbs up and 1 for thumbs down, in
        // row order.
        assertEquals("{\"goodsList\":[{\"goodsId\":\"1011\",\"evaluation\":0},{\"goodsId\":\"1012\",\"evaluation\":1}]}",
                comment.get("goodsEvaluation").getAsString());
    }

    @Test
    @Config(qualifiers = TALL)
    public void viewMyRatingAndTheReplyThenDeleteIt() throws Exception {
        String id = orderAt(6, false);
        // The rating is posted directly, then one advance adds the shop's reply shown on the
        // rating screen.
        call("innerService/EvaluationOfTheOrder", "orderId", id, "orderScore", "5", "deliveryScore", "4", "userDesc", "Quick and hot");
        AppRun.backend().advanceOrder(id);
        OrderDetailActivity3 a = detail(id);
        tap(a, R.id.ll_activity_order_detail);
        SellerOrderEvaluateActivity mine = start(SellerOrderEvaluateActivity.class, next(a));
        waitShows(mine, "Quick and hot", "Thank you, demo! We hope to serve you again soon.");

        ExamineCommentActivity list = start(ExamineCommentActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.examine_comment_rv);
        waitShows(list, "Quick and hot");
        // Deleting from the comment list needs the dialog's confirm. Afterwards the order detail
        // hides its rating section.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_my_comment_delete).performClick();
        clickInDialog(R.id.btn_common_dialog_double_right);
        assertTrue(AppRun.waitFor(() -> !AppRun.visibleTexts(list).contains("Quick and hot")));
        OrderDetailActivity3 after = detail(id);
        assertEquals(View.GONE, after.findViewById(R.id.ll_activity_order_detail).getVisibility());
    }

    @Test
    @Config(qualifiers = TALL)
    public void shareARedPacketAfterOrdering() throws Exception {
        String id = orderAt(6, false);
        OrderDetailActivity3 a = detail(id);
        tap(a, R.id.iv_order_detail_hb);
        // Waits for the red packet dialog itself, since other dialogs may be the latest one before
        // it appears.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_red_pag) != null));
        Dialog packet = ShadowDialog.getLatestDialog();
        clickInDialog(R.id.btn_common_dialog_double_right);
        // Confirming dismisses the packet and leaves a share popup, read as the latest popup
        // window.
        assertFalse(packet.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_pop_tv_qr).performClick();
        Intent qr = next(a);
        assertEquals(ProtocolActivity.class.getName(), qr.getComponent().getClassName());
        // The QR share opens the protocol page with a url holding the order id and activityId 1.
        assertTrue(qr.getStringExtra("url").contains("orderId=" + id + "&activityId=1"));
    }
}
