/*
 * Checks what order list rows show for each order state and tab, and whether reordering a
 * cancelled order reports that the cart took every item. rows() parses each JSON fragment into an
 * OrderCommentListBean on top of shared base fields with a fresh create_time, binds them all
 * through OrderFragmentAllAdapter in a live RecyclerView, forces a layout and reads back each
 * row's texts. row() builds the expected string from resource ids in the same "status | main |
 * second" shape, so the two lists compare entry by entry. The reorder check uses OrderJobsTest's
 * helpers for the session, backend calls and the detail screen.
 */
package com.rensanix.loong.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.R;
import com.rensanix.loong.module.order.adapter.OrderFragmentAllAdapter;
import com.rensanix.loong.module.order.bean.OrderInfo;
import com.rensanix.loong.module.order.ui.OrderDetailActivity3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules the order screens apply: what a row shows for each state, and the reorder flag. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /**
     * Resolves through the Robolectric application, so expected rows carry the same text the
     * adapter reads from the same resources.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Binds rows (OrderCommentListBean JSON) in a list tab; returns status, main and second button of each ("-" when hidden). */
    private static List<String> rows(int tab, String... orders) {
        // The activity goes through setup() so the adapter gets a live context, and the list
        // becomes its content view so it has a window to lay out in.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        List<OrderInfo.OrderCommentListBean> data = new ArrayList<>();
        for (String o : orders) {
            // The fragment comes after the base fields, so a key it repeats, such as create_time
            // in the late case, is read last and wins. By default create_time is now in
            // milliseconds, which keeps an unpaid order inside its pay window.
            data.add(new Gson().fromJson("{\"id\":\"1\",\"seller_name\":\"Shop\",\"order_name\":\"Rice\",\"order_goods_num\":1,"
                    + "\"create_time\":" + System.currentTimeMillis() + "," + o + "}", OrderInfo.OrderCommentListBean.class));
        }
        OrderFragmentAllAdapter adapter = new OrderFragmentAllAdapter(R.layout.item_order, data);
        // The tab number picks the rules: 1 is used for the main list below, 2 for the To-evaluate
        // tab.
        adapter.setContextAndMode(host, tab);
        list.setAdapter(adapter);
        // An exact 1000 by 20000 pixel measure and layout makes the list bind a holder for every
        // row. With a shorter height, later positions would have no holder,
        // findViewHolderForAdapterPosition would return null, and the loop would fail on the
        // thirteen rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < orders.length; i++) {
            // Position i is order fragment i, because data was filled in argument order.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            View buttons = row.findViewById(R.id.index_order_item_rl_botton);
            // The " | " separator matches row(), and the To-evaluate check splits on it to take
            // the status at index 0.
            shown.add(((TextView) row.findViewById(R.id.index_order_item_status)).getText() + " | "
                    + label(buttons, row.findViewById(R.id.index_order_item_tv_botton)) + " | "
                    + label(buttons, row.findViewById(R.id.index_order_item_tv_botton_evalute)));
        }
        return shown;
    }

    private static String label(View buttons, TextView button) {
        // A button counts only when both it and its container are VISIBLE. A hidden container, or
        // a GONE or INVISIBLE button, reads as "-".
        return buttons.getVisibility() == View.VISIBLE && button.getVisibility() == View.VISIBLE ? button.getText().toString() : "-";
    }

    private static String row(int status, int button, int second) {
        // A 0 id stands for a hidden button. For example, row(order_to_be_pay, to_pay, 0) gives
        // "<status> | <to pay> | -".
        return text(status) + " | " + (button == 0 ? "-" : text(button)) + " | " + (second == 0 ? "-" : text(second));
    }

    @Test
    public void eachOrderStateShowsItsStatusAndButtons() {
        // Sixteen minutes back is one minute past the 15-minute pay window, so this unpaid row
        // loses its pay button.
        long late = System.currentTimeMillis() - 16 * 60_000L;
        List<String> all = rows(1,
                "\"order_status\":0",
                "\"order_status\":0,\"create_time\":" + late,
                "\"order_status\":1",
                "\"order_status\":3",
                "\"order_status\":3,\"is_invite\":1,\"orderinviteStatus\":1",
                "\"order_status\":3,\"is_invite\":1",
                "\"order_status\":6",
                "\"order_status\":7",
                "\"order_status\":8",
                "\"order_status\":2,\"rerund_status\":1",
                "\"order_status\":2,\"rerund_status\":1,\"is_order_payment\":2",
                "\"order_status\":7,\"rerund_status\":4,\"getSellerOrderTime\":\"2030-01-01 12:00\"",
                "\"order_status\":7,\"rerund_status\":4");
        int again = R.string.order_list_place_the_order_again;
        // List equality compares in order, so each expected row must line up with the fragment at
        // the same index above.
        assertEquals(List.of(
                row(R.string.order_to_be_pay, R.string.to_pay, 0),
                // past the 15-minute pay window
                row(R.string.order_to_be_pay, 0, 0),
                row(R.string.merchant_receipt, 0, 0),
                row(R.string.in_distribution, 0, 0),
                row(R.string.self_pickup, R.string.pickup, 0),
                row(R.string.preparing, 0, 0),
                row(R.string.order_to_be_evaluated, R.string.order_list_evaluate, again),
                row(R.string.orders_was_canceled, again, 0),
                row(R.string.order_completed, again, 0),
                row(R.string.order_refund, R.string.details_of_the_refund, 0),
                row(R.string.under_approval, R.string.approval_flow, 0),
                row(R.string.the_order_has_been_refunded, again, 0),
                // cancelled before the shop took it
                row(R.string.orders_was_canceled, again, 0)), all);

        // The To-evaluate tab keeps the order's own status while a refund is under way.
        assertEquals(text(R.string.order_to_be_evaluated), rows(2, "\"order_status\":6,\"rerund_status\":1").get(0).split(" \\| ")[0]);
    }

    @Test
    @Config(qualifiers = OrderJobsTest.TALL)
    public void reorderSaysWhetherTheCartTookEveryItem() throws Exception {
        // The session must exist before the backend calls below.
        OrderJobsTest.startSession();
        // 30 of the 50 Halo-Halo left: the first reorder fits in the cart, the second does not.
        String id = OrderJobsTest.call("innerService/orderInfo", "sellerId", "102", "AdderId", "201", "isnvite", "0",
                "GoodsList", "[{\"goodsId\":\"1024\",\"num\":30}]").getAsString();
        // Cancelling makes the detail screen offer the reorder button clicked below.
        OrderJobsTest.call("innerService/CancelTheOrder", "orderId", id);
        OrderDetailActivity3 a = OrderJobsTest.detail(id);
        List<String> flags = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The same screen is clicked twice. After each click, getNextStartedActivity pops the
            // started intent, so the next peek sees only the new one.
            a.findViewById(R.id.tv_order_foot2_calcel_single_again).performClick();
            // The click works asynchronously, so this polls until the shop screen has been
            // started.
            AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent shop = shadowOf(a).getNextStartedActivity();
            flags.add(shop.getStringExtra("flag"));
        }
        // The flag travels as the string "true" or "false", not as a boolean extra.
        assertEquals(List.of("true", "false"), flags);
    }
}
