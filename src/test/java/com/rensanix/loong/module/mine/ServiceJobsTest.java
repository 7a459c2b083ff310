/*
 * Exercises the profile area's secondary screens: addresses and address picking for an order,
 * favourite shops, messages and their routing, help and calls, feedback with photos, the
 * invitation web page, agreement pages and the three-step rider application. Most tests log in,
 * reach a screen from the mine tab or build it directly, then wait for backend-driven lists with
 * AppRun.waitFor before tapping rows. Results are checked in the UI, in the intents screens start,
 * and in the backend's per-user state. The MineRun helpers supply navigation, typing, direct
 * backend posts and fresh phone numbers and users.
 */
package com.rensanix.loong.module.mine;

import static com.rensanix.loong.module.mine.MineRun.clickText;
import static com.rensanix.loong.module.mine.MineRun.mineTab;
import static com.rensanix.loong.module.mine.MineRun.newPhone;
import static com.rensanix.loong.module.mine.MineRun.newUser;
import static com.rensanix.loong.module.mine.MineRun.next;
import static com.rensanix.loong.module.mine.MineRun.post;
import static com.rensanix.loong.module.mine.MineRun.text;
import static com.rensanix.loong.module.mine.MineRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.ui.activity.ErrandOrderDetailActivity;
import com.rensanix.loong.module.mine.helper.JsBridge;
import com.rensanix.loong.module.mine.model.bean.MsgInfo;
import com.rensanix.loong.module.mine.ui.AddShoppingAddressActivity;
import com.rensanix.loong.module.mine.ui.BalanceDetailActivity;
import com.rensanix.loong.module.mine.ui.CashCouponListActivity;
import com.rensanix.loong.module.mine.ui.CustomerServiceActivity;
import com.rensanix.loong.module.mine.ui.FavoriteShopListActivity;
import com.rensanix.loong.module.mine.ui.FeedBackActivity;
import com.rensanix.loong.module.mine.ui.FrequentllyAskedDetailActivity;
import com.rensanix.loong.module.mine.ui.InvitationActivity;
import com.rensanix.loong.module.mine.ui.NoticeActivity;
import com.rensanix.loong.module.mine.ui.NoticeDetailActivity;
import com.rensanix.loong.module.mine.ui.NoticeMainActivity;
import com.rensanix.loong.module.mine.ui.OnlineServiceActivity;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.module.mine.ui.RiderRecruitActivity;
import com.rensanix.loong.module.mine.ui.RiderRecruitSecondActivity;
import com.rensanix.loong.module.mine.ui.RiderRecruitThirdActivity;
import com.rensanix.loong.module.mine.ui.SetActivity;
import com.rensanix.loong.module.mine.ui.StaffServiceActivity;
import com.rensanix.loong.module.order.ui.OrderDetailActivity3;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import server.Backend;

/** Addresses, favourites, messages, help, feedback, invitation, web pages, rider sign-up. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class ServiceJobsTest {

    private static final String PHONE = Backend.USER_PHONE;
    /**
     * Fetched again before each test in start.
     */
    private Backend backend;

    @Before
    public void start() {
        backend = AppRun.backend();
    }

    /**
     * Creates a receiving address for the session behind token through the backend's insert
     * endpoint, using the name as the house number as well, and returns the new address id from
     * data.
     */
    private static String address(String token, String name, double lat, double lon) throws Exception {
        return post("innerService/insertReceivingAddress?name=" + name + "&sex=1&phone=9170000000&tel=63&address=Street"
                + "&houseNumber=" + name + "&lat=" + lat + "&lon=" + lon, token).get("data").getAsString();
    }

    @Test
    public void m16ManageAddressesFromMineDeletesOne() {
        AppRun.logIn();
        // The logged-in user starts with three addresses, so the list has three rows before one is
        // deleted.
        MainActivity main = mineTab(PHONE);
        clickText(main, main.getString(R.string.receive_address));
        AddShoppingAddressActivity list = next(main, AddShoppingAddressActivity.class);
        RecyclerView rows = list.findViewById(R.id.address_list_listview);
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 3));
        // Managing, not picking: a row tap returns nothing.
        rows.getChildAt(0).findViewById(R.id.address_list_item_rl).performClick();
        assertFalse(list.isFinishing());
        // Deleting the first row leaves two rows on screen and two addresses in the backend.
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 2));
        assertEquals(2, backend.userState(PHONE).getAsJsonArray("addresses").size());
    }

    @Test
    public void addressPickForAnOrderReturnsOnlyOneInTheShopsRange() throws Exception {
        // A fresh user, so the list holds only the two addresses added here.
        String phone = newPhone();
        String token = newUser(phone);
        address(token, "Cebu", 10.3157, 123.8854);
        // The id of this address is kept to check the addressId of the result.
        String near = address(token, "Makati", 14.5527, 121.0215);
        // As PlaceOrderActivity asks for it: the shop, the order's price.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddShoppingAddressActivity.class)
                .putExtra("sellerId", 103).putExtra("price", 20.0).putExtra("discountPrice", 2.0);
        // Built directly with the shop id and prices, so rows are judged against that shop's
        // range.
        AddShoppingAddressActivity pick = Robolectric.buildActivity(AddShoppingAddressActivity.class, intent).setup().get();
        RecyclerView rows = pick.findViewById(R.id.address_list_listview);
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 2));
        // The newest comes first: Makati, then Cebu (out of range, shown marked).
        assertTrue(rows.getChildAt(1).findViewById(R.id.address_list_item_iv_no_use).isShown());
        // Tapping the row marked out of range does not finish the screen.
        rows.getChildAt(1).findViewById(R.id.address_list_item_rl).performClick();
        assertFalse(pick.isFinishing());
        // Tapping the in-range row finishes with result code 1000, its id, the name and street
        // joined by a comma, and the discount price passed back unchanged.
        rows.getChildAt(0).findViewById(R.id.address_list_item_rl).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(1000, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(Integer.parseInt(near), result.getIntExtra("addressId", 0));
        assertEquals("Makati,Street", result.getStringExtra("address"));
        assertEquals(2.0, result.getDoubleExtra("discountPrice", 0), 0);
    }

    @Test
    public void m17UnfavouritedShopLeavesTheList() {
        AppRun.logIn();
        MainActivity main = mineTab(PHONE);
        clickText(main, main.getString(R.string.my_collect));
        FavoriteShopListActivity favourites = next(main, FavoriteShopListActivity.class);
        RecyclerView rows = favourites.findViewById(R.id.favorite_shop_recycview);
        // Waits until the favourites load shows the shop before tapping it.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(favourites).contains("Sunrise Bakery & Cafe")));
        clickText(favourites, "Sunrise Bakery & Cafe");
        // A row tap starts a screen whose class name ends in ShopMainActivity; the intent is
        // consumed here.
        assertTrue(shadowOf(favourites).getNextStartedActivity().getComponent().getClassName().endsWith("ShopMainActivity"));
        // Edit mode: tick it and delete.
        View delete = favourites.findViewById(R.id.favorite_shop_delete_tv);
        // The delete control stays hidden until the forward button switches the list into edit
        // mode.
        assertFalse(delete.isShown());
        favourites.findViewById(R.id.button_forward).performClick();
        AppRun.settle();
        View tick = rows.getChildAt(0).findViewById(R.id.adapter_favorite_shop_cb);
        assertTrue(delete.isShown() && tick.isShown());
        // Ticking the first row and deleting empties the backend list, and the row then leaves the
        // screen.
        tick.performClick();
        delete.performClick();
        assertTrue(AppRun.waitFor(() -> backend.userState(PHONE).getAsJsonArray("favourites").size() == 0));
        assertTrue(AppRun.waitFor(() -> !AppRun.visibleTexts(favourites).contains("Sunrise Bakery & Cafe")));
    }

    @Test
    public void m18ReadingAMessageLowersTheUnreadCountAndOpensIt() {
        AppRun.logIn();
        MainActivity main = mineTab(PHONE);
        // The collect image opens the notice centre.
        main.findViewById(R.id.collect_img).performClick();
        NoticeMainActivity notices = next(main, NoticeMainActivity.class);
        // The badge shows one unread message before anything is read.
        assertTrue(AppRun.waitFor(() -> "1".equals(text(notices, R.id.tv_msg_num))));
        notices.findViewById(R.id.rl_notice_system_messages).performClick();
        NoticeActivity system = next(notices, NoticeActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(system).contains("Welcome")));
        clickText(system, "Welcome");
        // Opening the message's detail marks it read: the badge hides and the backend's first
        // message has isRead 1.
        next(system, NoticeDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> !notices.findViewById(R.id.tv_msg_num).isShown()));
        assertEquals(1, backend.userState(PHONE).getAsJsonArray("messages").get(0).getAsJsonObject().get("isRead").getAsInt());
    }

    @Test
    public void m18MarkingAllReadClearsTheUnreadCount() {
        AppRun.logIn();
        // Opened directly, and the mark-all-read word is tapped instead of opening a message.
        NoticeMainActivity notices = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> "1".equals(text(notices, R.id.tv_msg_num))));
        AppRun.tap(AppRun.word(notices, R.string.mark_all_read));
        // The mark-all-read action asks for confirmation; the right button of the two-button
        // dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_double_right).performClick();
        assertTrue(AppRun.waitFor(() -> !notices.findViewById(R.id.tv_msg_num).isShown()));
        assertEquals(1, backend.userState(PHONE).getAsJsonArray("messages").get(0).getAsJsonObject().get("isRead").getAsInt());
    }

    @Test
    public void messagesOpenTheScreenOfTheirNotifyType() {
        AppRun.logIn();
        // Opened with a data extra of "1002"; its rows are replaced below by hand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("data", "1002");
        NoticeActivity system = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        RecyclerView rows = system.findViewById(R.id.rv_notice);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // The screen's own (empty) list lands first, so the rows set below stay.
        assertTrue(AppRun.waitFor(() -> !AppRun.visibleTexts(system).contains(system.getString(R.string.loading_text))));
        // Each route holds a notifyType, the params JSON or null, and the screen a tap should
        // start; the two type 1 entries differ only by their orderType.
        Object[][] routes = {
                {1, "{\"id\":\"7\",\"orderType\":\"1\"}", OrderDetailActivity3.class},
                {1, "{\"id\":\"8\",\"orderType\":\"2\"}", ErrandOrderDetailActivity.class},
                {3, null, NoticeDetailActivity.class},
                {4, null, InvitationActivity.class},
                {11, null, CashCouponListActivity.class},
                {12, null, CashCouponListActivity.class},
                {13, "{\"balanceId\":\"9\"}", BalanceDetailActivity.class}};
        for (Object[] route : routes) {
            // Gson's toJson turns the params into a quoted JSON string, or the literal null, so
            // params arrives as a string that itself holds JSON.
            MsgInfo message = new Gson().fromJson("{\"taskId\":\"x\",\"userId\":0,\"isRead\":1,\"title\":\"T\",\"notifyType\":"
                    + route[0] + ",\"params\":" + new Gson().toJson(route[1]) + "}", MsgInfo.class);
            // Replaces the adapter's data with a single message, which lays out as child 0 after
            // settling.
            adapter.setNewData(new ArrayList<>(Collections.singletonList(message)));
            AppRun.settle();
            rows.getChildAt(0).performClick();
            // Only the class name of the started intent is compared; its extras are not checked.
            Intent opened = shadowOf(system).getNextStartedActivity();
            assertEquals(((Class<?>) route[2]).getName(), opened.getComponent().getClassName());
        }
    }

    private static Dialog callDialog() {
        // Among the dialogs shown so far, keeps those still showing that hold btn_pos and returns
        // the last one, or null when none match.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.btn_pos) != null).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void m19HelpQuestionVoteHotlineAndOnlineService() throws Exception {
        AppRun.logIn();
        MainActivity main = mineTab(PHONE);
        clickText(main, main.getString(R.string.service_center));
        CustomerServiceActivity help = next(main, CustomerServiceActivity.class);
        // Waits for the question list to load, then opens the question by its title.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(help).contains("How do I cancel an order?")));
        clickText(help, "How do I cancel an order?");
        FrequentllyAskedDetailActivity question = next(help, FrequentllyAskedDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> text(question, R.id.quest_info_detail_tv_content).startsWith("Open the order")));
        // Reads the helpful count from the backend with no session before voting, so the vote can
        // be shown to add exactly one.
        int helpful = post("openService/getHelpQuestion?id=11", null).getAsJsonObject("data").get("helpful").getAsInt();
        question.findViewById(R.id.quest_info_detail_rb_yes).performClick();
        assertTrue(AppRun.waitFor(() -> question.findViewById(R.id.quest_info_detail_tv_tips).isShown()));
        assertEquals(helpful + 1, post("openService/getHelpQuestion?id=11", null).getAsJsonObject("data").get("helpful").getAsInt());

        // Granting the call permission lets the hotline tap go on to the call dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        help.findViewById(R.id.helper_center_phone).performClick();
        // The home tab's first-order dialog may be open too: the call dialog is the one with btn_pos.
        assertTrue(AppRun.waitFor(() -> callDialog() != null));
        // Confirming starts an ACTION_CALL intent for the hotline number.
        callDialog().findViewById(R.id.btn_pos).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:63288880000", call.getDataString());

        // The online service screen lists one English entry, and its tap opens a web chat whose
        // URL carries the phone and the phone joined to the user name by an underscore.
        help.findViewById(R.id.helper_center_online).performClick();
        OnlineServiceActivity online = next(help, OnlineServiceActivity.class);
        RecyclerView english = online.findViewById(R.id.online_service_recyclerview_en);
        assertTrue(AppRun.waitFor(() -> english.getChildCount() == 1));
        english.getChildAt(0).performClick();
        StaffServiceActivity chat = next(online, StaffServiceActivity.class);
        String url = shadowOf((WebView) chat.findViewById(R.id.staff_service_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("-en.html?u_cust_id=" + PHONE + "&u_cust_name=" + PHONE + "_" + Backend.USER_NAME));
    }

    @Test
    public void m20FeedbackWithPhotosReachesTheServer() throws Exception {
        AppRun.logIn();
        // Two temporary files with different one-byte contents, so both can be checked on the
        // server side.
        File a = File.createTempFile("pic", ".png"), b = File.createTempFile("pic", ".png");
        Files.write(a.toPath(), new byte[]{1});
        Files.write(b.toPath(), new byte[]{2});
        // Both paths go into the picture.selector.files system property, joined by a comma; it is
        // cleared once the picture list holds three items.
        System.setProperty("picture.selector.files", a + "," + b);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = mineTab(PHONE);
        clickText(main, main.getString(R.string.feedback));
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        // The mobile field starts filled with the user's phone.
        assertEquals(PHONE, text(feedback, R.id.feed_back_et_mobile));
        RecyclerView pictures = feedback.findViewById(R.id.rv_feed_back);
        // Waits for the single add-picture cell; this wait's result is not asserted.
        AppRun.waitFor(() -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).findViewById(R.id.fiv).performClick();
        // After the pick the list holds three items: the two pictures and the add cell.
        assertTrue(AppRun.waitFor(() -> pictures.getAdapter().getItemCount() == 3));
        System.clearProperty("picture.selector.files");
        feedback.findViewById(R.id.feed_back_bt_submit).performClick();
        // Submitting with no content only shows the input_content toast.
        assertEquals(feedback.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feed_back_et_content, "The rider was quick.");
        // "The rider was quick." is 20 characters, so the counter reads 20 of the 400 allowed.
        assertEquals("20/400", text(feedback, R.id.tv_feed_back_number));
        feedback.findViewById(R.id.feed_back_bt_submit).performClick();
        assertTrue(AppRun.waitFor(feedback::isFinishing));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        JsonArray sent = AppRun.backend().userState(PHONE).getAsJsonArray("feedback");
        // The newest feedback entry stored by the backend has two comma-separated pictures.
        assertEquals(2, sent.get(sent.size() - 1).getAsJsonObject().get("picture").getAsString().split(",").length);
    }

    @Test
    public void m21InvitationPageSharesThroughTheBridge() {
        AppRun.logIn();
        MainActivity main = mineTab(PHONE);
        clickText(main, main.getString(R.string.invite_prize));
        InvitationActivity invitation = next(main, InvitationActivity.class);
        WebView web = invitation.findViewById(R.id.webView);
        // The page URL carries the session's tokenKey.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("tokenKey="));
        // The page's script calls android.share(userId).
        ((JsBridge) shadowOf(web).getJavascriptInterface("android")).share("U42");
        // The bridge's share call shows a popup, and its QR option starts ProtocolActivity with
        // type "3" and a URL ending in the shared user id.
        assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_pop_tv_qr).performClick();
        Intent qr = shadowOf(invitation).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("3", qr.getStringExtra("type"));
        assertTrue(qr.getStringExtra("url").endsWith("userID=U42"));
    }

    @Test
    public void m22AgreementAndActivityNoticePages() {
        AppRun.logIn();
        // Settings built directly; the specification row opens the agreement page.
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.setting_specification).performClick();
        ProtocolActivity agreement = next(settings, ProtocolActivity.class);
        assertEquals(agreement.getString(R.string.protocol_specification), text(agreement, R.id.text_title));
        WebView page = agreement.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/h5/service_agreement?language=en&local=1"));
        // After a link inside the page, the back key steps back in the page and keeps the screen.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl() + "#refunds");
        // The key press steps the page back instead of finishing the screen, leaving no earlier
        // entry.
        agreement.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(agreement.isFinishing());
        assertFalse(page.canGoBack());

        // Opened with a data extra of "1001"; the first row opens the activity details page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("data", "1001");
        NoticeActivity activities = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        RecyclerView rows = activities.findViewById(R.id.rv_notice);
        // Waits for the adapter to hold data, then settles so row 0 is laid out before it is
        // clicked.
        assertTrue(AppRun.waitFor(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() > 0));
        AppRun.settle();
        rows.getChildAt(0).performClick();
        ProtocolActivity notice = next(activities, ProtocolActivity.class);
        assertEquals(notice.getString(R.string.activity_details), text(notice, R.id.text_title));
        // The details page is loaded as inline data with a base URL, not by URL, and that data is
        // not empty.
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.length() > 0);
    }

    @Test
    public void m23RiderApplicationGoesThroughItsThreeSteps() {
        AppRun.logIn();
        MainActivity main = mineTab(Backend.USER_PHONE);
        clickText(main, main.getString(R.string.recruit_rider));
        RiderRecruitActivity first = next(main, RiderRecruitActivity.class);
        // A fresh phone number, so a verification code is issued for it.
        String phone = newPhone();
        type(first, R.id.msg_login_phone_tv, phone);
        clickText(first, first.getString(R.string.get_code));
        // The backend records the code it issued; the test types it back in.
        assertTrue(AppRun.waitFor(() -> backend.lastCode(phone) != null));
        type(first, R.id.msg_login_vercode_et, backend.lastCode(phone));
        first.findViewById(R.id.msg_login_login_tv).performClick();
        // peek leaves the intent queued so the following next call can still take it.
        assertTrue(AppRun.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null));
        RiderRecruitSecondActivity second = next(first, RiderRecruitSecondActivity.class);
        type(second, R.id.et_name, "Rider One");
        second.findViewById(R.id.id_man).performClick();
        type(second, R.id.et_age, "27");
        second.findViewById(R.id.id_full_time).performClick();
        second.findViewById(R.id.id_idea_provice).performClick();
        // The province choices load from the backend before the picker is confirmed.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(second).contains("Cebu")));
        clickText(second, second.getString(R.string.home_complete));
        // Confirming with complete sets the province to Metro Manila, and the city picker is then
        // confirmed the same way.
        assertEquals("Metro Manila", text(second, R.id.tv_ideal_provice));
        second.findViewById(R.id.id_idea_city).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(second).contains("Taguig")));
        clickText(second, second.getString(R.string.home_complete));
        assertEquals("Makati", text(second, R.id.tv_ideal_city));
        // Submitting the second step starts the third step screen.
        second.findViewById(R.id.id_submit).performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null));
        next(second, RiderRecruitThirdActivity.class);
    }
}
