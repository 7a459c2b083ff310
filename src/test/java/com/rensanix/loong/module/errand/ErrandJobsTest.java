/*
 * Drives the errand screens from start to finish under Robolectric, logged in as the seeded user
 * before each test. Helpers open screens from intents and follow the intent a screen started
 * (next). They click views by their visible text, fill the errand form through its dialogs, and
 * call backend paths over HTTP. Through those calls errandAt creates errands at a chosen status,
 * and other calls change data behind the screens. Tests check the visible texts, toasts, started
 * intents and the seeded user's balance as the backend keeps it.
 */
package com.rensanix.loong.module.errand;

import static com.rensanix.loong.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.ui.activity.AddressListActivity;
import com.rensanix.loong.module.errand.ui.activity.ErrandActivity;
import com.rensanix.loong.module.errand.ui.activity.ErrandEvaluationActivity;
import com.rensanix.loong.module.errand.ui.activity.ErrandOrderActivity;
import com.rensanix.loong.module.errand.ui.activity.ErrandOrderDetailActivity;
import com.rensanix.loong.module.errand.ui.activity.ErrandPayActivity;
import com.rensanix.loong.module.errand.ui.activity.ErrandsPriceRulesActivity;
import com.rensanix.loong.module.errand.ui.activity.RefundApplyForActivity;
import com.rensanix.loong.module.errand.ui.activity.RefundDetailActivity;
import com.rensanix.loong.module.home.ui.AddReceiveAddressActivity;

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
import java.util.List;

import server.Backend;

/** Errands (pick-up and delivery), from the home tile and the orders tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", instrumentedPackages = {"io.card.payment", "com.tencent.mm.opensdk"})
public class ErrandJobsTest {

    @Before
    public void logIn() {
        // logIn goes through AppRun.backend, so a new application gets a freshly seeded backend
        // and a new session cookie.
        AppRun.logIn();
    }

    static String s(int id) {
        // Expectations use the app's own string resources rather than fixed text, so they match
        // whatever language the resources give.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Sets the component on the intent it was given, so the caller's intent is changed too.
        // setup then runs create, start and resume.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen the activity just asked for. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // This takes the oldest start that has not yet been read, and removes it. If the activity
        // started nothing, intent is null and the test fails here with an exception.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    static boolean shows(Activity a, String text) {
        return AppRun.visibleTexts(a).toString().contains(text);
    }

    /** Clicks the view showing this text, or its nearest parent that takes clicks. */
    static boolean click(View root, String text) {
        View v = find(root, text);
        // Climbs from the text view to the first ancestor that has a click listener. If none has
        // one, it stops at the root, whose performClick normally returns false.
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // done is false when the text is not found. The settle below lets any request the click
        // sent come back first.
        boolean done = v != null && v.performClick();
        AppRun.settle();
        return done;
    }

    /** The view of the dialog fragment shown last. */
    static View dialog(AppCompatActivity a) {
        AppRun.settle();
        List<Fragment> all = a.getSupportFragmentManager().getFragments();
        // Takes the most recently added fragment and treats it as the dialog. If the last fragment
        // is not a DialogFragment, the cast fails.
        return ((DialogFragment) all.get(all.size() - 1)).getView();
    }

    static View latestDialog() {
        // The latest platform dialog, such as a confirmation box, as opposed to the dialog
        // fragments that dialog() reads.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks an address in the list the errand screen opened, and hands it back. */
    static void pickAddress(ErrandActivity errand, int rowId, String address) {
        errand.findViewById(rowId).performClick();
        // The row started AddressListActivity for a result. The same request intent is used to
        // open the list and, later, to route the result back.
        Intent asked = shadowOf(errand).getNextStartedActivityForResult().intent;
        AddressListActivity list = open(AddressListActivity.class, asked);
        assertTrue(AppRun.waitFor(() -> shows(list, address)));
        assertTrue(click(list.findViewById(R.id.address_list_recyclerview), address));
        // Hands the list's result intent back to the errand screen with RESULT_OK, as the system
        // would after the list finishes.
        shadowOf(errand).receiveResult(asked, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /** The errand screen with both addresses, goods (food, weightAbove kg over the base) and a preset tip. */
    static ErrandActivity fillErrand(ErrandActivity errand, String delivery, int weightAbove, String tip) {
        // The hub name only shows once the screen's first request has come back, and the address
        // rows depend on it.
        assertTrue(AppRun.waitFor(() -> shows(errand, "Loong hub")));
        pickAddress(errand, R.id.rl_get_address, "Unit 12B , Greenbelt 3, Makati");
        pickAddress(errand, R.id.rl_send_address, delivery);
        errand.findViewById(R.id.rl_goods_information).performClick();
        View goods = dialog(errand);
        click(goods, "Food");
        // A finger on the weight bar, which spans the dialog, at the weight's place.
        SeekBar bar = goods.findViewById(R.id.id_seek_bar);
        // The tap position below assumes the bar fills its parent's width.
        assertEquals(((View) bar.getParent()).getWidth(), bar.getWidth());
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Turns a weight into a share of the bar's width, measured from the start of the track.
        // For example, with width 1000, padding 50 on each side and max 25, the track is 900. Then
        // weightAbove 3 gives (50 + 900 × 3 / 25) / 1000 = 0.158.
        AppRun.tap(bar, (bar.getPaddingLeft() + track * weightAbove / (float) bar.getMax()) / bar.getWidth());
        // Confirming applies the goods type and weight and closes the dialog, before the tip
        // dialog opens.
        goods.findViewById(R.id.id_dialog_sure).performClick();
        errand.findViewById(R.id.id_errand_gratuity).performClick();
        View tips = dialog(errand);
        // Tips are picked by their label, such as "20P".
        click(tips, tip);
        tips.findViewById(R.id.id_dialog_sure).performClick();
        AppRun.settle();
        return errand;
    }

    static double balance() {
        // Read from the backend's record of the user, not from any screen, so it shows what a
        // payment or refund really changed.
        return AppRun.backend().userState(Backend.USER_PHONE).get("accountBalance").getAsDouble();
    }

    /** Calls a path of the stand-in as the seeded user; returns the whole reply. */
    static JsonObject call(String path, String... kv) throws Exception {
        // A new session for each call, separate from the one the screens use.
        String token = AppRun.backend().newSession(Backend.USER_PHONE);
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // kv alternates key and value, and an odd count throws. Only values are URL-encoded.
            // For example, ("orderId", "7", "remark", "a b") gives orderId=7&remark=a+b.
            q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The parameters go in the query string of a POST that has no body.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().baseUrl() + "/waimai/" + path + "?" + q).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", "tokenKey=" + token);
        // For an HTTP error status, getInputStream throws, so a refused call fails the test
        // instead of returning a reply.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String data(JsonObject reply) {
        // The whole reply is the failure message. The value returned is data as a string, or null
        // when data is missing or JSON null; getAsString throws if data is an object.
        assertTrue(reply.toString(), reply.get("success").getAsBoolean());
        return reply.get("data") == null || reply.get("data").isJsonNull() ? null : reply.get("data").getAsString();
    }

    /** An errand of 5 kg of food from Greenbelt to Poblacion (50), paid by PayPal, moved on by the rider to status. */
    static String errandAt(int status) throws Exception {
        // Creates the errand unpaid, which is status 0. The pick-up and delivery addresses are
        // given by the ids 201 and 203.
        String id = data(call("innerService/waimaiOrderInfo", "device", "1", "goodsType", "2", "goodsWeight", "5", "isCollecting", "0",
                "collectingPrice", "0", "tipPrice", "0", "logistics", "50", "totalPrice", "50", "actualPrice", "50",
                "harvestAddress", "203", "pickupAddress", "201", "remark", "Fragile"));
        // Any status above 0 needs payment. The pay call returns a JSON string whose payOrderNo is
        // then confirmed through the PayPal path, which brings the errand to status 1.
        if (status > 0) {
            String payload = data(call("innerService/runningErrandsPay", "paymentId", "2", "payOrderType", "11", "orderId", id,
                    "orderMoney", "50", "device", "1"));
            String payNo = new JsonParser().parse(payload).getAsJsonObject().get("payOrderNo").getAsString();
            data(call("innerService/updatePayOrderbyPaypal", "payOrderNo", payNo, "paypalPayno", "PAY-" + payNo));
        }
        // Advances status − 1 times after payment. For example, errandAt(2) pays once and advances
        // once, and errandAt(5) advances four times.
        for (int st = 1; st < status; st++) {
            AppRun.backend().advanceErrand(id);
        }
        return id;
    }

    /** The errand list, as the orders tab opens it. */
    static ErrandOrderActivity errandOrders() {
        // An index of 1 opens the Orders tab, where tv_errand_order leads to the errand list.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("index", 1));
        main.findViewById(R.id.tv_errand_order).performClick();
        ErrandOrderActivity list = next(main, ErrandOrderActivity.class);
        // Waits until at least one row is laid out, because rows come from a request.
        assertTrue(AppRun.waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler_errand)).getChildCount() > 0));
        return list;
    }

    /** The detail of the newest errand, opened from the list. */
    static ErrandOrderDetailActivity newestDetail(String title) {
        ErrandOrderActivity list = errandOrders();
        ((RecyclerView) list.findViewById(R.id.recycler_errand)).getChildAt(0).performClick();
        ErrandOrderDetailActivity detail = next(list, ErrandOrderDetailActivity.class);
        // On failure, the message lists what the detail screen does show.
        assertTrue(AppRun.visibleTexts(detail).toString(), AppRun.waitFor(() -> shows(detail, title)));
        return detail;
    }

    /** The content of the popup window shown last. */
    static View popup() {
        AppRun.settle();
        // The latest popup window recorded for the whole application, whichever screen opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Each text is shown by a view that lies inside the window, with height: a person sees it. */
    static void onScreen(Activity a, String... texts) {
        for (String text : texts) {
            View v = find(a.getWindow().getDecorView(), text);
            // The text itself is the failure message, so a failure names the text that was missing
            // or off screen.
            assertTrue(text, v != null && AppRun.inWindow(v));
        }
    }

    static ErrandActivity errandScreen() {
        // The coordinates are passed as strings. The wait covers the first request, as in
        // fillErrand.
        ErrandActivity errand = open(ErrandActivity.class, new Intent().putExtra("lon", "121.0215").putExtra("lat", "14.5527"));
        assertTrue(AppRun.waitFor(() -> shows(errand, "Loong hub")));
        return errand;
    }

    @Test
    public void orderAnErrandFromTheHomeTileAndPayFromTheBalance() {
        // No index extra, so this opens on the Home tab and its tiles.
        MainActivity home = open(MainActivity.class, new Intent());
        assertTrue(AppRun.waitFor(() -> shows(home, "Errands")));
        click(home.findViewById(R.id.item_home_rv_store), "Errands");
        // Weight 3 over the base with tip 20P. The delivery address is the one that gives the 4.66
        // km trip.
        ErrandActivity errand = fillErrand(next(home, ErrandActivity.class), "Tower 2, 8F , SM Mall of Asia, Pasay", 3, "20P");
        // 4.66 km: 50 within 3 km + 2 started km at 10; 3 kg over the base at 5; tip 20.
        List<String> texts = AppRun.visibleTexts(errand);
        // "Food up to 8kg" is the 5 kg base plus the 3 chosen.
        assertTrue(texts.containsAll(List.of("Food up to 8kg", "20P", "4.66", "105P")));
        // The unit must be the very next visible text after the distance.
        assertEquals(s(R.string.km).trim(), texts.get(texts.indexOf("4.66") + 1));

        errand.findViewById(R.id.btn_place_order).performClick();
        AppRun.settle();
        // Read after the order is placed but before the payment, so only the payment changes it.
        double before = balance();
        ErrandPayActivity pay = next(errand, ErrandPayActivity.class);
        assertTrue(AppRun.waitFor(() -> shows(pay, "Balance")));
        pay.findViewById(R.id.btn_pay).performClick();
        AppRun.settle();
        // The keypad is the fragment tagged "payFragment". Each digit of the pay password is
        // clicked by its label.
        View keys = pay.getSupportFragmentManager().findFragmentByTag("payFragment").getView();
        for (char c : Backend.USER_PAY_PASSWORD.toCharArray()) {
            click(keys, String.valueOf(c));
        }
        // Paying finishes the pay screen. The balance must then drop by exactly the 105 total, and
        // the errand list opens next.
        assertTrue(AppRun.waitFor(pay::isFinishing));
        assertEquals(before - 105, balance(), 0.001);
        assertEquals(ErrandOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addAnErrandAddressAndDeleteIt() {
        // type 1 and the coordinates are passed as the errand screen passes them when picking an
        // address.
        AddressListActivity list = open(AddressListActivity.class, new Intent().putExtra("type", 1)
                .putExtra("lon", "121.0215").putExtra("lat", "14.5527"));
        // The name and phone on a row are joined by four spaces.
        assertTrue(AppRun.waitFor(() -> shows(list, "Lola Rosa    9175550000")));
        // "Edit" on a row opens the form with that address.
        AppRun.tap(AppRun.word(list, R.string.edit));
        // Reading this start removes it, so the next read sees the form the add button opens and
        // not this edit.
        assertEquals(AddReceiveAddressActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
        list.findViewById(R.id.button_forward).performClick();
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        AddReceiveAddressActivity add = open(AddReceiveAddressActivity.class, asked);
        ((EditText) add.findViewById(R.id.name)).setText("Tito Ben");
        ((EditText) add.findViewById(R.id.et_phone)).setText("9173334444");
        ((EditText) add.findViewById(R.id.et_door_address)).setText("Gate 3");
        // The place picked on the map.
        add.findViewById(R.id.add_receive_address_et_address).performClick();
        Intent map = shadowOf(add).getNextStartedActivityForResult().intent;
        // The map result carries the place text and its coordinates as "data", "jin" and "wei".
        shadowOf(add).receiveResult(map, Activity.RESULT_CANCELED, new Intent().putExtra("data", "Ayala Triangle, Makati")
                .putExtra("jin", 121.0244).putExtra("wei", 14.5568));
        add.findViewById(R.id.add_receive_address_btn_add).performClick();
        // Saving finishes the form. The list is then given RESULT_OK with no data, which makes it
        // show the new row.
        assertTrue(AppRun.waitFor(add::isFinishing));
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, null);
        // The door and the place are joined by " , " on the row.
        assertTrue(AppRun.waitFor(() -> shows(list, "Gate 3 , Ayala Triangle, Makati")));

        View row = find(list.findViewById(R.id.address_list_recyclerview), "Tito Ben    9173334444");
        // Climbs from the text to the RecyclerView's direct child, which is the row holding this
        // row's delete button.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_delete).performClick();
        // Deleting needs confirmation in a platform dialog.
        click(latestDialog(), s(R.string.sure));
        assertTrue(AppRun.waitFor(() -> !shows(list, "Tito Ben")));
        // Three addresses remain on the backend, so the new one was deleted there and not only
        // hidden in the list.
        assertEquals(3, AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("addresses").size());
    }

    @Test
    public void seeMyErrandOrdersAndFollowOne() throws Exception {
        // Status 2: paid, and a rider has taken it.
        String id = errandAt(2);
        ErrandOrderActivity list = errandOrders();
        assertTrue(shows(list, s(R.string.rider_order)));
        // The backend moves the errand on while the list is open. Only the pull-to-refresh on the
        // list's mSmartRefresh field shows the new status.
        AppRun.backend().advanceErrand(id);
        list.mSmartRefresh.autoRefresh();
        assertTrue(AppRun.waitFor(() -> shows(list, s(R.string.rider_way))));

        ((RecyclerView) list.findViewById(R.id.recycler_errand)).getChildAt(0).performClick();
        ErrandOrderDetailActivity detail = next(list, ErrandOrderDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> shows(detail, s(R.string.rider_arrived_order))));
        // The detail shows the rider on the way, the delivery address, the order id and the 1.74
        // km distance.
        assertTrue(AppRun.visibleTexts(detail).containsAll(List.of(s(R.string.rider_way), "45 Kalayaan,Poblacion, Makati", id, "1.74 km")));
        // A tap on the total shows its labelled fee lines.
        assertFalse(AppRun.visibleTexts(detail).contains(s(R.string.delivery_fee)));
        // The fee lines are hidden until the total is tapped.
        AppRun.tap(detail.findViewById(R.id.rl_errand_detail_money));
        assertTrue(AppRun.visibleTexts(detail).contains(s(R.string.delivery_fee)));
        // Pick-up, rider and drop-off on the map.
        assertEquals(3, ErrandOrderDetailActivity.googleMap.getMarkers().size());
    }

    @Test
    @Config(qualifiers = "w411dp-h960dp")
    public void cancelAnErrandThenApplyForARefundAndFollowIt() throws Exception {
        // No rider yet: cancelled and refunded at once.
        errandAt(1);
        // Read before both refunds below, so each later check counts from here.
        double before = balance();
        ErrandOrderDetailActivity waiting = newestDetail(s(R.string.finding_rider));
        // Status 1 has no rider yet, so cancelling here needs only a confirmation and then closes
        // the detail.
        waiting.findViewById(R.id.btn_errand_cancel_order).performClick();
        click(latestDialog(), s(R.string.sure));
        assertTrue(AppRun.waitFor(waiting::isFinishing));
        // The 50 paid for the errand comes back to the balance at once.
        assertEquals(before + 50, balance(), 0.001);

        // A rider has it: apply for a refund, the rider agrees.
        String id = errandAt(2);
        // Status 2: with a rider, cancelling becomes a refund request.
        ErrandOrderDetailActivity detail = newestDetail(s(R.string.rider_take_order));
        AppRun.tap(find(detail.getWindow().getDecorView(), s(R.string.apply_for_refund)));
        // The refund action first asks in a dialog, and choosing to apply opens the form.
        click(latestDialog(), s(R.string.errand_refund_apply_refund));
        RefundApplyForActivity apply = next(detail, RefundApplyForActivity.class);
        assertTrue(shows(apply, "50P"));
        apply.findViewById(R.id.tv_refund_cause).performClick();
        // The reason is picked from a popup list; the remark is typed apart from it.
        click(popup(), s(R.string.errand_refund_plan_changed));
        ((EditText) apply.findViewById(R.id.et_enter_refund_cause)).setText("Not needed any more");
        apply.findViewById(R.id.btn_apply_for_refund).performClick();
        // Submitting finishes the form, and the detail then shows that the request waits for
        // approval.
        assertTrue(AppRun.waitFor(apply::isFinishing));
        assertTrue(AppRun.waitFor(() -> shows(detail, s(R.string.your_refund_approving))));

        // The backend approves as the rider; the refund detail then shows the finished steps.
        AppRun.backend().decideRefund(id, true);
        AppRun.tap(find(detail.getWindow().getDecorView(), s(R.string.refund_details)));
        RefundDetailActivity refund = next(detail, RefundDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> shows(refund, id)));
        onScreen(refund, s(R.string.application_for_refund), s(R.string.errand_refund_rider_reviewing), s(R.string.refund_to_complete),
                s(R.string.refund_cause), s(R.string.errand_refund_plan_changed), s(R.string.refund_remark), "Not needed any more",
                s(R.string.refund_money), "50P", s(R.string.errand_refund_way), s(R.string.errand_refund_return_to_source_account),
                s(R.string.order_number), id, s(R.string.total));
        // Each step's time lies beside its step.
        View step = find(refund.getWindow().getDecorView(), s(R.string.refund_to_complete)), time = refund.findViewById(R.id.tv_refund_detail_time_3);
        int[] at = new int[2], timeAt = new int[2];
        step.getLocationInWindow(at);
        time.getLocationInWindow(timeAt);
        // Same top edge and further right: the third step's time sits on that step's line.
        assertTrue(AppRun.inWindow(time) && timeAt[1] == at[1] && timeAt[0] > at[0]);
        // Both errands cost 50 and both were refunded since the balance was read: 50 + 50 = 100.
        assertEquals(before + 100, balance(), 0.001);
    }

    @Test
    @Config(qualifiers = "w411dp-h960dp")
    public void rateTheRiderAndViewTheRating() throws Exception {
        // Status 5: delivered and waiting for a rating.
        errandAt(5);
        ErrandOrderDetailActivity detail = newestDetail(s(R.string.please_rate_rider));
        // 0.75 of the width falls on the fourth of five stars; the rating popup then opens with
        // that label.
        AppRun.tap(detail.findViewById(R.id.rating_bar), 0.75f);
        View pop = popup();
        assertTrue(find(pop, s(R.string.errand_evaluation_four_star)) != null);
        // Submit stays disabled until some text has been written.
        assertFalse(pop.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) pop.findViewById(R.id.et_evaluation)).setText("Quick and careful");
        pop.findViewById(R.id.btn_submit).performClick();
        // Once the rating is sent, the detail shows come_again and can open the rating.
        assertTrue(AppRun.waitFor(() -> shows(detail, s(R.string.come_again))));

        detail.findViewById(R.id.tv_evaluation_detail).performClick();
        ErrandEvaluationActivity rating = next(detail, ErrandEvaluationActivity.class);
        assertTrue(AppRun.waitFor(() -> shows(rating, "Ramon Cruz")));
        // Once the rider's photo has come.
        AppRun.settle();
        onScreen(rating, "Ramon Cruz", s(R.string.errand_evaluation_four_star), "Quick and careful");
        assertTrue(AppRun.inWindow(rating.findViewById(R.id.rating_bar)));
    }

    @Test
    public void orderAnErrandAgainFromItsDetail() throws Exception {
        // Status 5, so the detail offers "Order again".
        String old = errandAt(5);
        ErrandOrderActivity list = errandOrders();
        ((RecyclerView) list.findViewById(R.id.recycler_errand)).getChildAt(0).performClick();
        ErrandOrderDetailActivity detail = next(list, ErrandOrderDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> shows(detail, s(R.string.please_rate_rider))));
        // The detail's own "Order again" shows, and a tap on its words closes the errand list
        // and opens the errand screen filled from the old errand.
        String orderAgain = s(R.string.order_list_place_the_order_again);
        assertTrue(AppRun.visibleTexts(detail).contains(orderAgain));
        click(detail.getWindow().getDecorView(), orderAgain);
        // The errand list finishes when "Order again" is used.
        assertTrue(list.isFinishing());
        ErrandActivity again = next(detail, ErrandActivity.class);
        // The form is filled from the old errand; here the name and phone are joined by a single
        // space.
        assertTrue(AppRun.waitFor(() -> shows(again, "Lola Rosa 9175550000")));
        assertTrue(AppRun.visibleTexts(again).containsAll(List.of("Greenbelt 3, Makati", "Food up to 5kg", "Fragile", "50P")));
        again.findViewById(R.id.btn_place_order).performClick();
        AppRun.settle();
        Intent pay = shadowOf(again).getNextStartedActivity();
        String id = pay.getStringExtra("id");
        // A new errand id, not the old one's. The money extra prints the double price, so 50
        // becomes "50.0".
        assertTrue(!old.equals(id));
        assertEquals("50.0", pay.getStringExtra("money"));
        // The server's record of the new errand keeps the old delivery address.
        assertEquals("Poblacion, Makati", call("innerService/getOrderRunningDetail", "orderId", id)
                .getAsJsonObject("data").get("sendAddress").getAsString());
        // Once its delivery address is deleted, the old errand no longer fits the rules.
        data(call("innerService/deleteReceivingAddress", "id", "203"));
        click(detail.getWindow().getDecorView(), orderAgain);
        next(detail, ErrandActivity.class);
        assertTrue(AppRun.waitFor(() -> s(R.string.errand_order_message_change).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void priceBreakdownAndRulesFollowTheServerRules() throws Exception {
        // Weight 3 over the base and tip 50P, with the 4.66 km delivery address.
        ErrandActivity errand = fillErrand(errandScreen(), "Tower 2, 8F , SM Mall of Asia, Pasay", 3, "50P");
        // Collect 500 on delivery (the first, preselected choice): a fee of 10 is added.
        errand.findViewById(R.id.rl_is_it_collected).performClick();
        // The sure button is looked up inside rl_errand, the errand screen's layout.
        click(errand.findViewById(R.id.rl_errand), s(R.string.sure));
        ((EditText) errand.findViewById(R.id.id_errand_et_collection)).setText("500");
        // 50 local + 20 distance + 15 weight + 10 collection + 50 tip = 145.
        assertTrue(shows(errand, "145P"));

        errand.findViewById(R.id.tv_logistics).performClick();
        View lines = popup();
        // The popup shows the 1.66 km beyond the local 3 km and the total 8 kg weight.
        assertTrue(find(lines, "1.66" + s(R.string.km)) != null && find(lines, "8" + s(R.string.weight_kg)) != null);
        for (String[] line : new String[][]{{"errand_valuation_local", "50P"}, {"errand_valuation_distance", "20P"},
                {"errand_valuation_weight", "15P"}, {"errand_valuation_collection", "10P"}, {"errand_valuation_tip", "50P"}}) {
            // Each label is looked up from its resource name. Its price is read from the
            // id_errand_price view beside it, in the same parent.
            View name = find(lines, s(errand.getResources().getIdentifier(line[0], "string", errand.getPackageName())));
            assertEquals(line[1], ((TextView) ((View) name.getParent()).findViewById(R.id.id_errand_price)).getText().toString());
        }
        lines.findViewById(R.id.id_errands_rules).performClick();
        Activity rules = next(errand, ErrandsPriceRulesActivity.class);
        // The rules screen shows the 3 km local range and the rates 50, 10 and 5.
        assertTrue(AppRun.visibleTexts(rules).containsAll(List.of(String.format(s(R.string.errand_within), "3"), "50P", "10P", "5P")));

        errand.findViewById(R.id.tv_help_agreement).performClick();
        // The help agreement opens a screen with type "7".
        assertEquals("7", shadowOf(errand).getNextStartedActivity().getStringExtra("type"));
        // The server prices the errand the same way.
        errand.findViewById(R.id.btn_place_order).performClick();
        AppRun.settle();
        Intent pay = shadowOf(errand).getNextStartedActivity();
        // The price the screen passes to payment and the server's totalPrice must both be 145.
        assertEquals("145.0", pay.getStringExtra("money"));
        assertEquals(145, call("innerService/getOrderRunningDetail", "orderId", pay.getStringExtra("id"))
                .getAsJsonObject("data").get("totalPrice").getAsDouble(), 0.001);
        // Another pick-up clears the delivery address and its fee, which a later tip does not bring back:
        // weight 15 + collection 10 + tip 20.
        pickAddress(errand, R.id.rl_get_address, "45 Kalayaan , Poblacion, Makati");
        errand.findViewById(R.id.id_errand_gratuity).performClick();
        View tips = dialog(errand);
        click(tips, "20P");
        tips.findViewById(R.id.id_dialog_sure).performClick();
        AppRun.settle();
        // With no delivery address, only weight 15 + collection 10 + tip 20 make up the 45.
        assertEquals("", ((TextView) errand.findViewById(R.id.tv_collect_address)).getText().toString());
        assertEquals("45P", ((TextView) errand.findViewById(R.id.tv_logistics)).getText().toString());
    }

    @Test
    public void tipAndWeightStayWithinTheLimits() {
        ErrandActivity errand = errandScreen();
        errand.findViewById(R.id.btn_place_order).performClick();
        // With no delivery address, placing the order only shows this toast.
        assertEquals(s(R.string.errand_choose_receive_address), ShadowToast.getTextOfLatestToast());

        // Weight from the 5 kg base to the 30 kg maximum; a goods type must be chosen.
        errand.findViewById(R.id.rl_goods_information).performClick();
        View goods = dialog(errand);
        // Max 25 covers the 5 kg base up to 30 kg, since the bar counts kilograms over the base.
        assertEquals(25, ((SeekBar) goods.findViewById(R.id.id_seek_bar)).getMax());
        assertTrue(find(goods, s(R.string.less) + "5kg") != null && find(goods, "30kg") != null);
        goods.findViewById(R.id.id_dialog_sure).performClick();
        // Confirming with no goods type chosen is refused with errand_choose_weight, and the
        // dialog is then cancelled.
        assertEquals(s(R.string.errand_choose_weight), ShadowToast.getTextOfLatestToast());
        goods.findViewById(R.id.id_dialog_cancel).performClick();

        // A tip above the 200 maximum is refused as it is typed; one within it is taken.
        errand.findViewById(R.id.id_errand_gratuity).performClick();
        View tips = dialog(errand);
        EditText own = tips.findViewById(R.id.et_errands_gratuity);
        own.setText("250");
        // Above the 200 maximum, the text is cleared as soon as it is set, and a toast names the
        // limit.
        assertEquals("", own.getText().toString());
        assertEquals(s(R.string.errand_collection_money_max) + "200P", ShadowToast.getTextOfLatestToast());
        own.setText("120");
        tips.findViewById(R.id.id_dialog_sure).performClick();
        AppRun.settle();
        // With no addresses or goods chosen, the tip alone makes up the 120P fee.
        assertEquals("120P", ((TextView) errand.findViewById(R.id.tv_little_fei)).getText().toString());
        assertEquals("120P", ((TextView) errand.findViewById(R.id.tv_logistics)).getText().toString());
    }

    @Test
    public void theSameAddressCannotBeBothEnds() {
        ErrandActivity errand = errandScreen();
        pickAddress(errand, R.id.rl_get_address, "Unit 12B , Greenbelt 3, Makati");
        pickAddress(errand, R.id.rl_send_address, "Unit 12B , Greenbelt 3, Makati");
        // Picking the pick-up address as the delivery address too shows the recipient_address
        // toast.
        assertEquals(s(R.string.recipient_address), ShadowToast.getTextOfLatestToast());
        errand.findViewById(R.id.btn_place_order).performClick();
        // The delivery end stays unset, so placing the order is still refused.
        assertEquals(s(R.string.errand_choose_receive_address), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listShowsTheActionsEachStatusAllows() throws Exception {
        // Six errands in all, newest last: statuses 0, 1, 4 and 5, then one at 0 that is
        // cancelled, then one at 2 with a refund request.
        errandAt(0);
        errandAt(1);
        errandAt(4);
        errandAt(5);
        data(call("innerService/cancelOrderRunning", "orderId", errandAt(0)));
        data(call("innerService/applyRefund", "orderId", errandAt(2), "remark", "4", "remarkEn", "Late"));
        String again = s(R.string.order_list_place_the_order_again);
        // The rows are listed newest first, so they run opposite to the order the errands were
        // made in. A null action means the button is hidden.
        String[][] rows = {{s(R.string.refund_refunding), null}, {s(R.string.cancelled), again}, {s(R.string.rating), again},
                {s(R.string.rider_arriving), null}, {s(R.string.pending_order), null}, {s(R.string.pay), s(R.string.to_pay)}};
        RecyclerView list = errandOrders().findViewById(R.id.recycler_errand);
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            TextView action = row.findViewById(R.id.tv_adapter_errand_order_to_pay);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_adapter_errand_order_status)).getText().toString());
            // A hidden action button counts as null whatever its text, so only visible actions are
            // compared.
            assertEquals(rows[i][1], action.getVisibility() == View.VISIBLE ? action.getText().toString() : null);
        }
    }
}
