/*
 * Covers a shop page and what follows from it with Robolectric and the Backend server: goods, the
 * cart, checkout, coupons, addresses, favourites and reports, plus tests of pricing and
 * availability rules. Each test gets its backend and a fixed delivery location in the preferences,
 * opens a shop through openShop as the home list does, and drives it with taps. Results are
 * checked both on screen and in the backend's stored JSON for the seeded user (cart, orders,
 * addresses, favourites, complaints). Screens started for a result are built from the recorded
 * intent, and their result is passed back by hand with receiveResult.
 */
package com.rensanix.loong.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.bean.SellerInviteInfo;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.module.home.ui.AddReceiveAddressActivity;
import com.rensanix.loong.module.home.ui.AddShopAddressOnMapActivity;
import com.rensanix.loong.module.home.ui.PlaceOrderActivity;
import com.rensanix.loong.module.home.ui.ReportingSellerActivity;
import com.rensanix.loong.module.home.ui.SellerGoodsDetailActivity;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.home.ui.ShopSearchActivity;
import com.rensanix.loong.module.home.ui.ShoppingCartActivity;
import com.rensanix.loong.module.home.ui.UseCouponActivity;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.module.order.ui.OrderPayActivity;
import com.rensanix.loong.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalTime;
import java.util.List;

import server.Backend;

/** Shop page, cart, checkout, coupons, addresses, favourites, reports; and their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h960dp")
public class ShopJobsTest {

    /**
     * Runs once, before any test in the class.
     */
    @BeforeClass
    public static void standInSetting() {
        // On before the first app starts, as the start command has it, so the app builds its upload
        // manager for the stand-in; each test's stand-in (AppRun.backend) then takes the address.
        if (System.getProperty("loong.server") == null) {
            // Only set when it is absent, so a value already given to the JVM is kept.
            System.setProperty("loong.server", "http://127.0.0.1");
        }
    }

    @Before
    public void atHome() {
        // The backend is obtained before the preferences are written, keeping the same order as
        // the home tests.
        AppRun.backend();
        // The delivery location the home tab keeps (Greenbelt, Makati).
        PreferenceUtils.putPreference("latitude", "14.5527");
        PreferenceUtils.putPreference("longitude", "121.0215");
    }

    @After
    public void letRepliesLand() {
        // Replies still on their way land in this test, not in the next one's start.
        AppRun.settle();
    }

    @Test
    public void shopShowsHeaderAndGoods() {
        ShopMainActivity shop = openShop(101);
        assertTrue(AppRun.visibleTexts(shop).contains("Golden Dragon Noodles"));
        assertTrue(AppRun.visibleTexts(shop).contains("Wonton Noodles"));
        // The rest notice of shop 101 is hidden.
        assertEquals(View.GONE, shop.findViewById(R.id.rl_take_break).getVisibility());
        // The details open folded: "Show less" shows once they are open, and the offers arrow folds them.
        View showLess = AppRun.find(shop.getWindow().getDecorView(), shop.getString(R.string.click_on_the_fold));
        // The "Show less" view is already in the tree but folded out of the window until the
        // details are opened.
        assertFalse(AppRun.inWindow(showLess));
        AppRun.tap(AppRun.word(shop, R.string.detail_business));
        assertTrue(AppRun.inWindow(showLess));
        // Looked up within the discount layout, so a text that also appears elsewhere on the page
        // cannot match.
        View offers = AppRun.find(shop.findViewById(R.id.layout_table_shop_discount_count), shop.getString(R.string.shop_discounts));
        assertTrue(AppRun.inWindow(offers));
        AppRun.tap(offers);
        assertFalse(AppRun.inWindow(showLess));
        // A category of the bar shows its goods alone.
        row(shop, "Drinks").performClick();
        // Waits for a goods row of another category to disappear before checking that a drink is
        // listed.
        assertTrue(AppRun.waitFor(() -> row(shop, "Beef Noodle Soup") == null));
        assertTrue(row(shop, "Iced Lemon Tea") != null);
        // The shop's details are on screen: a guest's touch on "Get coupons" asks for a login.
        AppRun.tap(find(shop.getWindow().getDecorView(), shop.getString(R.string.get_coupon), false));
        // No test login has run yet, so the tap starts the login screen instead of the coupons.
        assertEquals(LoginMainTabActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingsAndLicencesTabs() {
        ShopMainActivity shop = openShop(101);
        ViewGroup tabs = shop.findViewById(R.id.sliding_tabs);
        // Tab 1 holds the ratings and tab 2 the licences.
        AppRun.tap(tabs.getChildAt(1));
        assertTrue(AppRun.waitFor(() -> row(shop, "Tasty wontons, arrived warm.") != null));
        // The shop's reply is shown as the reply label from the string resources followed directly
        // by the reply text.
        assertTrue(AppRun.visibleTexts(shop).contains(shop.getString(R.string.business_reply) + "Thank you, Maria!"));
        assertEquals("4.7", text(shop, R.id.score_text));
        AppRun.tap(tabs.getChildAt(2));
        RecyclerView licences = shop.findViewById(R.id.tv_seller_aptitude);
        // The adapter is only set once the licences reply has arrived, so it is checked for null
        // before its children are counted.
        assertTrue(AppRun.waitFor(() -> licences.getAdapter() != null && licences.getChildCount() == 2));
    }

    @Test
    public void goodsDetail() {
        ShopMainActivity shop = openShop(101);
        // The click target is the item_goods_ll view inside the row, not the row itself.
        row(shop, "Wonton Noodles").findViewById(R.id.item_goods_ll).performClick();
        SellerGoodsDetailActivity detail = Robolectric.buildActivity(SellerGoodsDetailActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        AppRun.settle();
        assertTrue(AppRun.visibleTexts(detail).contains("Shrimp wontons in clear broth"));
        // The detail page shows the ratings label followed by the count, here one rating.
        assertTrue(AppRun.visibleTexts(detail).contains(detail.getString(R.string.goods_ratings) + " 1"));
        detail.findViewById(R.id.tv_add_goods).performClick();
        AppRun.settle();
        assertEquals("1", text(detail, R.id.tv_num));
        // 139 is one bowl at 129 plus the 10 lunch box fee, as in guestCartBar.
        assertTrue(text(detail, R.id.seller_goods_tv_price).contains("139"));
        // The shop page behind it shows the guest's cart too.
        assertTrue(text(shop, R.id.seller_goods_tv_price).contains("139"));
    }

    @Test
    public void searchGoodsInTheShop() {
        ShopMainActivity shop = openShop(101);
        shop.findViewById(R.id.iv_title_search).performClick();
        ShopSearchActivity search = Robolectric.buildActivity(ShopSearchActivity.class,
                shadowOf(shop).getNextStartedActivityForResult().intent).setup().get();
        EditText box = search.findViewById(R.id.et_shop_search);
        box.setText("wonton");
        // The search runs on the keyboard's search action, not on a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRun.waitFor(() -> row(search, "Wonton Noodles") != null));
        // A different noodle dish must not be listed for "wonton".
        assertNull(row(search, "Beef Noodle Soup"));
    }

    @Test
    public void guestCartBarAndSheet() {
        ShopMainActivity shop = openShop(101);
        add(shop, "Wonton Noodles", 1);
        // 129 + 10 lunch box: 11 short of the 150 minimum.
        assertTrue(text(shop, R.id.seller_goods_tv_price).contains("139"));
        assertTrue(text(shop, R.id.tv_settle_accounts).startsWith(shop.getString(R.string.store_detail_difference) + "11"));
        add(shop, "Wonton Noodles", 1);
        // Two bowls make 278, which passes the 150 minimum, so the button becomes "order now".
        assertTrue(text(shop, R.id.seller_goods_tv_price).contains("278"));
        assertEquals(shop.getString(R.string.home_order_now), text(shop, R.id.tv_settle_accounts));
        row(shop, "Drinks").performClick();
        // The result of this wait is not checked; the following add needs the row to be there.
        AppRun.waitFor(() -> row(shop, "Iced Lemon Tea") != null);
        add(shop, "Iced Lemon Tea", 1);
        // The sheet lists both lines above its own bar; a line's minus takes one off again.
        AppRun.tap(AppRun.word(shop, R.string.cart));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A height above zero shows that the sheet's list was laid out, not just inflated.
        assertTrue(sheet.getContentView().findViewById(R.id.sgc_view).getHeight() > 0);
        // inRow is true so the whole cart line is returned and its own quantity and minus views
        // can be reached.
        View line = find(sheet.getContentView(), "Wonton Noodles", true);
        assertEquals("2", ((TextView) line.findViewById(R.id.item_shop_car_tv_number)).getText().toString());
        AppRun.tap(line.findViewById(R.id.item_shop_car_tv_reduce));
        // With one bowl taken off the total is 189: one bowl's 139 plus the tea line's 50.
        assertTrue(text(shop, R.id.seller_goods_tv_price).contains("189"));
    }

    /** A goods sheet with two attributes shows each attribute's labels in its own row. */
    @Test
    public void rule_eachAttributeRowOffersItsOwnLabels() {
        ShopMainActivity shop = openShop(101);
        row(shop, "Dumplings").performClick();
        AppRun.waitFor(() -> row(shop, "Pork Dumplings (10 pcs)") != null);
        // This goods opens a choice dialog instead of adding straight away.
        row(shop, "Pork Dumplings (10 pcs)").findViewById(R.id.tv_add_goods).performClick();
        AppRun.settle();
        // The dialog has its own window, so its views are looked up through the dialog rather than
        // through the activity.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_seller_goods);
        // Two attribute rows, and each row's flexbox holds exactly two labels.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(2, ((ViewGroup) rows.getChildAt(i).findViewById(R.id.flexbox_layout_specification)).getChildCount());
        }
    }

    @Test
    public void loggedInSpecGoesToTheServerCart() {
        logIn();
        ShopMainActivity shop = openShop(101);
        row(shop, "Beef Noodle Soup").findViewById(R.id.tv_add_goods).performClick();
        AppRun.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The "Large" label is found by its text inside the dialog's window; inRow is false
        // because a plain view is wanted.
        find(dialog.getWindow().getDecorView(), "Large", false).performClick();
        dialog.findViewById(R.id.btn_seller_goods).performClick();
        AppRun.settle();
        // After logging in, the add goes to the server cart, and the backend's first cart line
        // carries the chosen goods and spec ids.
        JsonObject line = cart().get(0).getAsJsonObject();
        assertEquals(1011, line.get("goodsId").getAsInt());
        assertEquals(10112, line.get("specsId").getAsInt());
        // 220 for a large bowl + 10 lunch box.
        assertTrue(text(shop, R.id.seller_goods_tv_price).contains("230"));
    }

    @Test
    public void cartAcrossShopsClearsOneAndChecksOutAnother() {
        logIn();
        // The cart is filled over HTTP before the cart screen opens, so the screen loads two shops
        // at once.
        serverCart("sellerId=101&goodsId=1012&goodsNumber=1");
        serverCart("sellerId=103&goodsId=1032&goodsNumber=1");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        AppRun.waitFor(() -> row(cart, "Sunrise Bakery & Cafe") != null);
        // Each shop's name heads its own goods.
        List<String> texts = AppRun.visibleTexts(cart);
        // Compared by index in the visible texts: the shop name must come before its goods.
        assertTrue(texts.indexOf("Golden Dragon Noodles") < texts.indexOf("Wonton Noodles"));
        // A shop without a lunchbox fee shows no fee line.
        assertFalse(row(cart, "Sunrise Bakery & Cafe").findViewById(R.id.tv_shopping_lunchboxprice).isShown());
        View noodles = row(cart, "Golden Dragon Noodles");
        assertTrue(((TextView) noodles.findViewById(R.id.tv_shopping_activity_money)).getText().toString().contains("11"));
        // Clearing one shop asks for confirmation; the right-hand button of the common dialog
        // confirms.
        noodles.findViewById(R.id.tv_clear_shop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_double_right).performClick();
        AppRun.waitFor(() -> row(cart, "Golden Dragon Noodles") == null);
        // Only the bakery's line is left in the server cart.
        assertEquals(1, cart().size());
        row(cart, "Sunrise Bakery & Cafe").findViewById(R.id.tv_balance).performClick();
        AppRun.settle();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), next.getComponent().getClassName());
        // Checkout from the cart hands over the seller id and the shop's invite info.
        assertEquals(103, next.getIntExtra("sellerId", 0));
        // The shop's distance from the delivery location (Greenbelt), which the order page shows.
        assertEquals(0.31, ((SellerInviteInfo) next.getSerializableExtra("sellerInviteMap")).distance, 0.005);
        // Del empties the whole cart.
        cart.findViewById(R.id.button_forward).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_double_right).performClick();
        assertTrue(AppRun.waitFor(() -> cart.findViewById(R.id.view_empty_shop_car).isShown()));
        assertEquals(0, cart().size());
    }

    @Test
    public void checkoutCreatesTheOrderAndOpensPayment() {
        logIn();
        ShopMainActivity shop = openShop(103);
        add(shop, "Americano", 1);
        PlaceOrderActivity order = checkout(shop);
        // The order page fills in the saved address by itself.
        assertTrue(AppRun.visibleTexts(order).contains("Unit 12B,Greenbelt 3, Makati"));
        ((EditText) order.findViewById(R.id.et_order_pay_dec)).setText("No sugar");
        order.findViewById(R.id.tv_order_pay_order_immediately).performClick();
        // The result of this wait is not checked; the intent assertion below fails if no order was
        // placed.
        AppRun.waitFor(order::isFinishing);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject placed = lastOrder();
        // The payment screen is opened with the id of the order the backend just stored.
        assertEquals(placed.get("id").getAsString(), pay.getStringExtra("orderId"));
        // 110 goods + 25 delivery, to the first address in range.
        assertEquals(135.0, placed.get("actualPrice").getAsDouble(), 0.001);
        assertEquals("No sugar", placed.get("remark").getAsString());
        assertEquals(201, placed.getAsJsonObject("address").get("id").getAsInt());
        // Placing the order empties the server cart.
        assertEquals(0, cart().size());
    }

    @Test
    public void aChosenCouponLowersTheTotal() {
        logIn();
        ShopMainActivity shop = openShop(101);
        add(shop, "Wonton Noodles", 2);
        PlaceOrderActivity order = checkout(shop);
        // 129 x 2 at the special price, 20 lunch boxes, 30 delivery, less the 30 full reduction
        // (its 300 threshold counts the goods at their original 160).
        assertEquals("278", amount(order));
        choose(order, R.id.order_pay_rl_coupon, false);
        // The 50 coupon takes the place of the full reduction; the order is placed at that amount.
        assertEquals("258", amount(order));
        order.findViewById(R.id.tv_order_pay_order_immediately).performClick();
        AppRun.waitFor(order::isFinishing);
        assertEquals(258.0, lastOrder().get("actualPrice").getAsDouble(), 0.001);
        // The shop's voucher picked and then "don't use": the full reduction is back, on screen and in the order.
        shop = openShop(101);
        add(shop, "Wonton Noodles", 2);
        PlaceOrderActivity again = checkout(shop);
        choose(again, R.id.order_pay_rl_voucher, false);
        // Picking the voucher and then "don't use" must leave the total where it started.
        choose(again, R.id.order_pay_rl_voucher, true);
        assertEquals("278", amount(again));
        again.findViewById(R.id.tv_order_pay_order_immediately).performClick();
        AppRun.waitFor(again::isFinishing);
        assertEquals(278.0, lastOrder().get("actualPrice").getAsDouble(), 0.001);
    }

    @Test
    public void addressPickedOnTheMapIsSavedThenDeleted() {
        logIn();
        // The "data" extra 103 is passed to the form as it is.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddReceiveAddressActivity.class).putExtra("data", 103);
        AddReceiveAddressActivity form = Robolectric.buildActivity(AddReceiveAddressActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("Pedro");
        ((EditText) form.findViewById(R.id.et_phone)).setText("9178889999");
        ((EditText) form.findViewById(R.id.et_door_address)).setText("Unit 7");
        form.findViewById(R.id.add_receive_address_et_address).performClick();
        // The map picker is started for a result, and its intent is kept so the result can be
        // handed back below.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        AddShopAddressOnMapActivity map = Robolectric.buildActivity(AddShopAddressOnMapActivity.class, pick.intent).setup().get();
        EditText place = map.findViewById(R.id.et_address);
        // The map opens at the home location and names the nearest known place.
        assertTrue(AppRun.waitFor(() -> place.getText().toString().equals("5 Legazpi Street, Makati")));
        map.findViewById(R.id.btn_sure).performClick();
        AppRun.waitFor(map::isFinishing);
        // Robolectric does not deliver results between activities built separately, so the map's
        // result code and intent are passed to the form here.
        shadowOf(form).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        form.findViewById(R.id.add_receive_address_btn_add).performClick();
        AppRun.waitFor(form::isFinishing);
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("Pedro", saved.get("name").getAsString());
        assertEquals("5 Legazpi Street, Makati", saved.get("address").getAsString());
        // The saved coordinates equal the home location to within 1e-6, as no move was made on the
        // map.
        assertEquals(14.5527, saved.get("lat").getAsDouble(), 1e-6);
        assertEquals(121.0215, saved.get("lon").getAsDouble(), 1e-6);
        // The saved JSON is turned back into the bean the edit screen expects in its "list" extra.
        ReceiveAddressInfo info = new Gson().fromJson(saved, ReceiveAddressInfo.class);
        AddReceiveAddressActivity edit = Robolectric.buildActivity(AddReceiveAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddReceiveAddressActivity.class).putExtra("list", info)).setup().get();
        // On the edit screen the forward button deletes the address, after confirmation.
        edit.findViewById(R.id.button_forward).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_double_right).performClick();
        AppRun.waitFor(edit::isFinishing);
        assertFalse(addresses().toString().contains("Pedro"));
    }

    @Test
    public void favouriteAndShareAShop() {
        logIn();
        ShopMainActivity shop = openShop(102);
        // The heart, "more" and back are told by their words, and a touch on a word works.
        AppRun.tap(AppRun.word(shop, R.string.favourite));
        // The favourites list in the backend holds the shop id as a JSON number, so a
        // JsonPrimitive is compared.
        assertTrue(favourites().contains(new JsonPrimitive(102)));
        // A second tap on the heart takes the favourite off again.
        AppRun.tap(AppRun.word(shop, R.string.favourite));
        assertFalse(favourites().contains(new JsonPrimitive(102)));
        AppRun.tap(AppRun.word(shop, R.string.mine_more));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(more.getContentView().findViewById(R.id.pop_tv_store_share));
        // The share sheet opens once the share is recorded; without WeChat on the device it says so.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_pop_tv_wx).performClick();
        // On the test device the share app is not installed, so the tap only shows the string
        // resource's toast.
        assertEquals(shop.getString(R.string.wechat_uninstall_cannot_share), ShadowToast.getTextOfLatestToast());
        share.dismiss();
        AppRun.tap(AppRun.word(shop, R.string.back));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void reportAShopWithAPhoto() throws Exception {
        logIn();
        // The file's content is only checked at the end, through its SHA-1.
        File photo = File.createTempFile("report", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Set, along with the storage permission, before the report screen is opened and its
        // add-photo tap is made.
        System.setProperty("picture.selector.files", photo.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "Report this shop" is offered to a customer who has ordered.
        ShopMainActivity shop = openShop(101);
        // Two bowls pass the minimum so the order can be placed; reporting is offered only to a
        // customer who has ordered.
        add(shop, "Wonton Noodles", 2);
        PlaceOrderActivity order = checkout(shop);
        order.findViewById(R.id.tv_order_pay_order_immediately).performClick();
        AppRun.waitFor(order::isFinishing);
        // Reopened so the shop page reflects the order just placed.
        shop = openShop(101);
        AppRun.tap(shop.findViewById(R.id.iv_title_more));
        AppRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_tv_store_complain));
        ReportingSellerActivity report = Robolectric.buildActivity(ReportingSellerActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        ((EditText) report.findViewById(R.id.reporting_et_phone)).setText("9171234567");
        ((EditText) report.findViewById(R.id.reporting_content)).setText("Food arrived cold");
        RecyclerView photos = report.findViewById(R.id.recyc_reporting);
        AppRun.tap(AppRun.word(report, R.string.add_photo));
        AppRun.waitFor(() -> photos.getAdapter().getItemCount() == 2);
        // Submit follows the description and the photos.
        View submit = report.findViewById(R.id.reporting_btn_commit);
        // Compares the laid-out Y positions: the submit button sits below the photo list.
        assertTrue(submit.getY() > photos.getY());
        AppRun.tap(submit);
        assertTrue(AppRun.waitFor(report::isFinishing));
        JsonArray reports = AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("complaints");
        // New complaints are appended, so the last entry is this report.
        JsonObject last = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("Food arrived cold", last.get("content").getAsString());
        // The photo went through the upload, stored under its SHA-1.
        String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(photo.toPath()))));
        assertEquals(sha1, last.get("picture").getAsString());
    }

    /** A special price holds for limitNum units, the rest cost the original price: guest and server carts agree. */
    @Test
    public void rule_specialPriceUpToTheLimit() {
        ShopMainActivity guest = openShop(101);
        add(guest, "Wonton Noodles", 3);
        // 129 x 2 + 160 + 30 lunch boxes.
        assertTrue(text(guest, R.id.seller_goods_tv_price).contains("448"));
        // The same three adds, made after logging in, go through the server cart and must reach
        // the same total.
        logIn();
        ShopMainActivity user = openShop(101);
        add(user, "Wonton Noodles", 3);
        assertTrue(text(user, R.id.seller_goods_tv_price).contains("448"));
    }

    /** Below the shop's minimum the order button opens nothing; the sheet's settle does not either. */
    @Test
    public void rule_minimumOrderBlocksCheckout() {
        logIn();
        ShopMainActivity shop = openShop(101);
        add(shop, "Wonton Noodles", 1);
        // One bowl is 139, below the 150 minimum, so no screen is started.
        shop.findViewById(R.id.tv_settle_accounts).performClick();
        assertNull(shadowOf(shop).getNextStartedActivity());
        shop.findViewById(R.id.shopping_cart).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_settle_accounts).performClick();
        // The popup sheet's own settle button is blocked too.
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    /** Self pickup drops the delivery fee and needs a phone and the agreement before it orders. */
    @Test
    public void rule_selfPickup() {
        logIn();
        ShopMainActivity shop = openShop(103);
        add(shop, "Americano", 1);
        PlaceOrderActivity order = checkout(shop);
        order.findViewById(R.id.tv_self_get).performClick();
        // Self pickup drops the 25 delivery fee: 135 − 25 = 110.
        assertEquals("110", amount(order));
        // The pickup time that is sent is shown.
        TextView time = order.findViewById(R.id.tv_choose_time);
        assertTrue(time.isShown() && time.getText().length() > 0);
        View submit = order.findViewById(R.id.tv_order_pay_order_immediately);
        submit.performClick();
        // The first submit is refused for the missing phone; the checks below then run one at a
        // time, each with its own toast.
        assertEquals(order.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.et_phone)).setText("9171234567");
        submit.performClick();
        assertEquals(order.getString(R.string.place_order_self_agreement_tip), ShadowToast.getTextOfLatestToast());
        ((CheckBox) order.findViewById(R.id.cb_agreement)).setChecked(true);
        submit.performClick();
        AppRun.waitFor(order::isFinishing);
        JsonObject placed = lastOrder();
        // The stored order records self pickup with the reduced amount.
        assertTrue(placed.get("selfPickup").getAsBoolean());
        assertEquals(110.0, placed.get("actualPrice").getAsDouble(), 0.001);
    }

    /** An unknown promo code is refused; a known one over its threshold takes its amount off. */
    @Test
    public void rule_promoCode() {
        logIn();
        ShopMainActivity shop = openShop(103);
        add(shop, "Americano", 2);
        PlaceOrderActivity order = checkout(shop);
        // Two Americanos: 2 × 110 + 25 delivery = 245.
        assertEquals("245", amount(order));
        ViewGroup promo = order.findViewById(R.id.phone_fee_head_promo_code);
        // In the promo row, child 0 is the code box and child 2 is the button that sends it.
        ViewGroup row = (ViewGroup) promo.getChildAt(0);
        // The code box is below the goods; the page is scrolled to it.
        AppRun.settle();
        NestedScrollView page = order.findViewById(R.id.nested_scroll_view_pay);
        // Scrolled by the full height of the content so the code row is within the page.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        ((EditText) row.getChildAt(0)).setText("NOPE");
        AppRun.tap(row.getChildAt(2));
        assertEquals("This promo code does not exist", ShadowToast.getTextOfLatestToast());
        // The unknown code leaves the amount unchanged.
        assertEquals("245", amount(order));
        // The refusal ends the check, so the corrected code can be sent.
        ((EditText) row.getChildAt(0)).setText("LOONG30");
        AppRun.tap(row.getChildAt(2));
        // LOONG30 takes 30 off: 245 − 30 = 215.
        assertEquals("215", amount(order));
    }

    /** A discount counts only inside its date window, and inside its time window unless all day. */
    @Test
    public void rule_promotionWindows() {
        // One day is 24 × 3,600,000 = 86,400,000 ms; the date windows below are built from now
        // plus or minus whole days.
        long now = System.currentTimeMillis(), day = 24 * 3600_000L;
        LocalTime t = LocalTime.now();
        // One hour before now as "HH:mm" (substring(0, 5) of, say, "14:05:33.120" is "14:05"); at
        // hour 0 it is held at "00:00" so the window does not wrap to the day before.
        String before = t.getHour() == 0 ? "00:00" : t.minusHours(1).toString().substring(0, 5);
        // Likewise one hour after now, held at "23:59" in the last hour so the window does not run
        // past midnight.
        String after = t.getHour() == 23 ? "23:59" : t.plusHours(1).toString().substring(0, 5);
        // The same time window is accepted in either of the two pairs of time arguments.
        assertTrue(ShopCartHelper.isPromotionWindowOpen(1, 0, now - day, now + day, before, after, null, null));
        assertTrue(ShopCartHelper.isPromotionWindowOpen(1, 0, now - day, now + day, null, null, before, after));
        // A window from "00:00" to "00:00" must be closed, which is only asserted when the hour is
        // past 0.
        assertFalse(ShopCartHelper.isPromotionWindowOpen(1, 0, now - day, now + day, "00:00", "00:00", null, null) && t.getHour() > 0);
        // A date window that starts tomorrow is closed, even with the time window open.
        assertFalse(ShopCartHelper.isPromotionWindowOpen(1, 0, now + day, now + 2 * day, before, after, null, null));
        // With the second argument 1 and no times given, a current date window is enough.
        assertTrue(ShopCartHelper.isPromotionWindowOpen(1, 1, now - day, now + day, null, null, null, null));
        // A date window that ended yesterday is closed.
        assertFalse(ShopCartHelper.isPromotionWindowOpen(1, 1, now - 2 * day, now - day, null, null, null, null));
        // With the first argument 0 the result is false even inside the dates.
        assertFalse(ShopCartHelper.isPromotionWindowOpen(0, 1, now - day, now + day, null, null, null, null));
    }

    /** Outside its hours (10:00-22:00) a shop shows its rest notice and no add buttons. */
    @Test
    public void rule_restingShop() {
        LocalTime now = LocalTime.now();
        // Open from 10:00 up to but not including 22:00; at 22:00 exactly the shop counts as
        // closed.
        boolean open = !now.isBefore(LocalTime.of(10, 0)) && now.isBefore(LocalTime.of(22, 0));
        ShopMainActivity shop = openShop(102);
        AppRun.settle();
        assertEquals(open ? View.GONE : View.VISIBLE, shop.findViewById(R.id.rl_take_break).getVisibility());
        View grill = row(shop, "Chicken Inasal");
        // When open, the grill row must be there with its add controls visible; when closed,
        // either the row is missing or its add controls are not visible.
        assertEquals(open, grill != null && grill.findViewById(R.id.ll_add).getVisibility() == View.VISIBLE);
        // Its goods are not sold out.
        assertFalse(AppRun.visibleTexts(shop).contains(shop.getString(R.string.sold_out)));
    }

    // ---- helpers ----

    static void logIn() {
        AppRun.logIn();
    }

    /** Adds to the seeded user's server cart, as a shop page would. */
    static void serverCart(String query) {
        try {
            Backend b = AppRun.backend();
            // Calls the backend's add-to-cart endpoint directly with the given query string.
            HttpURLConnection c = (HttpURLConnection) new URL(b.baseUrl() + "/waimai/innerService/addGoodsCart?" + query).openConnection();
            // A fresh session for the first seeded user, sent as a cookie.
            c.setRequestProperty("Cookie", "tokenKey=" + b.newSession(Backend.USER_PHONE));
            // getResponseCode sends the request; anything but 200 fails the test.
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            // IOException is turned into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Opens a shop as the home list does. */
    static ShopMainActivity openShop(int sellerId) {
        // Only the id is set on the list item; the shop page loads everything else itself.
        SellerInfo.SellerInfoList item = new SellerInfo.SellerInfoList();
        item.id = sellerId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopMainActivity.class)
                .putExtra("list", item).putExtra("lat", 14.5527).putExtra("lon", 121.0215);
        ShopMainActivity shop = Robolectric.buildActivity(ShopMainActivity.class, intent).setup().get();
        // Waits for any of three goods names, so one wait works for each shop opened in these
        // tests; the wait's result is not asserted.
        AppRun.waitFor(() -> row(shop, "Iced Lemon Tea") != null || row(shop, "Americano") != null || row(shop, "Garlic Rice") != null);
        return shop;
    }

    /** Taps + on a goods row n times, each tap answered before the next. */
    static void add(ShopMainActivity shop, String goods, int n) {
        for (int i = 0; i < n; i++) {
            // The row is looked up again for each tap, and each tap settles before the next, so
            // quantities go up one at a time.
            row(shop, goods).findViewById(R.id.tv_add_goods).performClick();
            AppRun.settle();
        }
    }

    /** Taps the cart bar's order button and opens the order page it starts. */
    static PlaceOrderActivity checkout(ShopMainActivity shop) {
        AppRun.tap(shop.findViewById(R.id.tv_settle_accounts));
        // The order page is built from the intent the cart bar started, with its extras.
        PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        // Settled so the order page's replies are on screen before the caller reads amounts.
        AppRun.settle();
        return order;
    }

    /** The payable amount the order page shows, without the unit. */
    /**
     * Opens the coupon or voucher page from the order's row, picks the first held item or "don't
     * use", and hands the page's result back to the order.
     */
    static void choose(PlaceOrderActivity order, int rowId, boolean none) {
        // rowId picks which page opens, the coupon row or the voucher row.
        order.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        UseCouponActivity page = Robolectric.buildActivity(UseCouponActivity.class, pick.intent).setup().get();
        RecyclerView held = page.findViewById(R.id.recycler_use_coupon);
        // The result of this wait is not checked; the tap needs at least one held item in the
        // list.
        AppRun.waitFor(() -> held.getChildCount() > 0);
        // With none true the "don't use" view is tapped instead of the first item.
        AppRun.tap(none ? page.findViewById(R.id.tv_not_voucher_use) : held.getChildAt(0));
        assertTrue(page.isFinishing());
        // The page's result is passed back by hand, as Robolectric does not route it from a
        // separately built activity.
        shadowOf(order).receiveResult(pick.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    static String amount(PlaceOrderActivity order) {
        // Strips the price_unit string, so "278" compares equal whatever the unit text is.
        return text(order, R.id.tv_order_pay_money).replace(order.getString(R.string.price_unit), "");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static JsonArray cart() {
        return AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("cart");
    }

    static JsonArray addresses() {
        return AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("addresses");
    }

    static JsonArray favourites() {
        return AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("favourites");
    }

    static JsonObject lastOrder() {
        // Index 0 of the stored orders, which these tests treat as the order just placed.
        return AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("orders").get(0).getAsJsonObject();
    }

    /** The list row (a RecyclerView child) that shows this text. */
    static View row(Activity a, String text) {
        // Searches the activity's own window; dialogs and popups have their own windows and are
        // searched through their own views.
        return find(a.getWindow().getDecorView(), text, true);
    }

    /** The view showing this text; as a list row when inRow. */
    static View find(View v, String text, boolean inRow) {
        // Depth-first with exact text matching; the first match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            if (!inRow) {
                return v;
            }
            View row = v;
            // Climbs until the next parent is a RecyclerView, so the returned view is that list's
            // direct child, which is the row.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // A matching text outside any RecyclerView gives null, and the search moves on to the
            // remaining siblings.
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, inRow);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
