/*
 * Drives the home tab end to end with Robolectric against the Backend test server, on a 411×960 dp
 * screen. Each test starts from AppRun.backend() in the @Before method and then opens
 * MainActivity, or goes straight to a home sub-screen. Private helpers find list rows and text in
 * the view tree, click them, and follow the Intent each screen starts into the next activity. Shop
 * names are picked out of the visible text so that sort, filter and search results can be compared
 * as ordered lists.
 */
package com.rensanix.loong.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.ui.activity.ErrandActivity;
import com.rensanix.loong.module.home.ui.ChooseReceiveAddressActivity;
import com.rensanix.loong.module.home.ui.GetCouponListActivity;
import com.rensanix.loong.module.home.ui.LivingPaymentActivity;
import com.rensanix.loong.module.home.ui.SearchChooseAddressActivity;
import com.rensanix.loong.module.home.ui.SearchNewActivity;
import com.rensanix.loong.module.home.ui.SearchResultActivity;
import com.rensanix.loong.module.home.ui.ShopListActivity;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.livingPayment.ui.PhoneFeeActivity;
import com.rensanix.loong.module.mine.ui.AddShoppingAddressActivity;
import com.rensanix.loong.utils.LocaleUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.widget.dialog.FirstReductionDialog;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import server.Backend;

/** The home tab against the backend stand-in, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h960dp")
public class HomeJobsTest {

    /**
     * The seeded shop names; shops() keeps only these out of everything on screen, so the order of
     * this list does not matter.
     */
    private static final List<String> SHOPS = Arrays.asList("Golden Dragon Noodles", "Manila Grill House",
            "Sunrise Bakery & Cafe", "Fresh Mart Grocery");

    @Before
    public void pointAtBackend() {
        // Called first in every test so each test begins against the backend AppRun hands out.
        AppRun.backend();
    }

    /**
     * Looks down the reloaded feed, from its top, for a row that shows this text: shops that are
     * closed at the hour of the run come after the open ones.
     */
    private static boolean feedShows(MainActivity home, String text) {
        // Settled first so a pending reload has reached the adapter before the walk starts.
        AppRun.settle();
        RecyclerView feed = home.findViewById(R.id.rv_home);
        // The walk always restarts at the top, so repeated calls, as in homeShowsTheSeededFeed,
        // each search the whole feed.
        feed.scrollToPosition(0);
        // Each evaluation of the condition reads the visible texts and then scrolls 300 px
        // further, so repeated evaluations step down the feed until the text appears.
        return AppRun.waitFor(() -> {
            boolean shown = AppRun.visibleTexts(home).contains(text);
            feed.scrollBy(0, 300);
            return shown;
        });
    }

    /** The home tab, once its shop list has come back. */
    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the activity is not enough: the feed fills asynchronously, so callers get the
        // activity only once at least one seeded shop name is visible.
        assertTrue(AppRun.waitFor(() -> !shops(home).isEmpty()));
        return home;
    }

    /** The shop names the screen shows, top to bottom. */
    private static List<String> shops(Activity activity) {
        // Copied because retainAll edits the list in place; the filtered copy keeps screen order,
        // so index 0 is the top shop.
        List<String> names = new ArrayList<>(AppRun.visibleTexts(activity));
        names.retainAll(SHOPS);
        return names;
    }

    /** The innermost list row under root that shows the text, or null. */
    private static View row(View root, String text) {
        // row and rowIn recurse into each other: outside a RecyclerView the search just descends
        // into children, and inside one it stops at the first child that shows the text.
        if (!(root instanceof RecyclerView)) {
            return rowIn(root, text);
        }
        RecyclerView list = (RecyclerView) root;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (shows(child, text)) {
                // A matching child is searched again so that a RecyclerView nested inside it
                // yields its own row, for example a category cell inside a feed row, rather than
                // the outer row.
                View inner = rowIn(child, text);
                return inner != null ? inner : child;
            }
        }
        return null;
    }

    private static View rowIn(View view, String text) {
        // A non-ViewGroup has no children, so the loop never runs and the result is null; a null
        // from one child moves the search on to the next sibling.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks that row, as a finger would. */
    private static boolean clickRow(View root, String text) {
        View row = row(root, text);
        if (row == null) {
            return false;
        }
        // Null means no row shows the text, and the caller's assertTrue fails without a click
        // being made.
        row.performClick();
        AppRun.settle();
        return true;
    }

    private static boolean shows(View view, String text) {
        // Matches the whole text exactly: "Grill" does not match "Manila Grill House".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRun.settle();
    }

    /** Starts the screen the activity just asked for. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so every started screen
        // is read exactly once, in the order it was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent's extras reach the new activity because it is built from that same intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View popup() {
        // The newest popup window the application has shown; older ones are not returned.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.settle();
        return popup.getContentView();
    }

    /** Logs in the second seeded user (whose coupons no other test relies on). */
    private static void logInOther() {
        // The other seeded user gets a fresh session token from the backend.
        String token = AppRun.backend().newSession(Backend.OTHER_PHONE);
        // The token is saved as a cookie string "tokenKey=<token>;" in the "config" preferences;
        // commit() writes synchronously, so it is in place before any activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putStringSet("cookie", new HashSet<>(Collections.singleton("tokenKey=" + token + ";"))).commit();
        PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 1);
    }

    @Test
    public void chosenAddressBecomesTheLocationAndReloadsTheFeed() {
        AppRun.logIn();
        MainActivity home = home();
        // A finger on the address at the top of Home.
        AppRun.tap(home.findViewById(R.id.home_tv_location));
        // The tap must start ChooseReceiveAddressActivity, and that intent is what the screen is
        // built from.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseReceiveAddressActivity.class.getName(), open.getComponent().getClassName());
        // Only create() runs here, so the location permission, provider and fix below are all in
        // place before the screen starts and resumes.
        ActivityController<ChooseReceiveAddressActivity> screen = Robolectric.buildActivity(ChooseReceiveAddressActivity.class, open).create();
        // The device has a network fix at Golden Dragon Noodles.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(14.5547);
        fix.setLongitude(121.0244);
        LocationManager locations = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        // The remaining lifecycle steps run now that the simulated fix is set.
        ChooseReceiveAddressActivity choose = screen.start().postCreate(null).resume().visible().get();
        assertTrue(AppRun.waitFor(() -> shows(choose.getWindow().getDecorView(), "Unit 12B,Greenbelt 3, Makati")));
        // The "+" opens the form for a new address.
        AppRun.tap(AppRun.word(choose, R.string.address_list_add_address));
        // The add-address tap is checked only for the screen it starts; that screen is not opened.
        assertEquals(AddShoppingAddressActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        // Places near the fix come from the map look-up (through the loong.server swap).
        assertTrue(AppRun.waitFor(() -> row(choose.findViewById(R.id.rv_near_address), "5 Legazpi Street, Makati") != null));
        // Picking the saved address finishes the picker and sends the choice back to the home
        // activity, which is still alive from above.
        assertTrue(clickRow(choose.findViewById(R.id.rv_receive_address), "Unit 12B,Greenbelt 3, Makati"));
        assertTrue(choose.isFinishing());
        // From Greenbelt the nearest shops are a few hundred metres away.
        assertTrue(feedShows(home, "0.38 km"));
        assertEquals("Greenbelt 3, Makati", ((TextView) home.findViewById(R.id.home_tv_location)).getText().toString());

        // A searched place does the same through SearchChooseAddressActivity.
        SearchChooseAddressActivity search = Robolectric.buildActivity(SearchChooseAddressActivity.class).setup().get();
        AppRun.settle();
        ((EditText) search.findViewById(R.id.et_search)).setText("kalayaan");
        ListView places = search.findViewById(R.id.lv_search);
        // "kalayaan" must narrow the list to exactly one place before it is picked.
        assertTrue(AppRun.waitFor(() -> places.getCount() == 1));
        // performItemClick needs a row view, so the adapter's view for position 0 is built and
        // passed in.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(feedShows(home, "1.12 km"));
        // The location label now shows the name of the searched place, and the feed distances
        // change to match, with 1.12 km the one checked.
        assertEquals("Fresh Mart Grocery", ((TextView) home.findViewById(R.id.home_tv_location)).getText().toString());
    }

    @Test
    public void homeShowsTheSeededFeed() {
        MainActivity home = home();
        List<String> texts = AppRun.visibleTexts(home);
        // Category names and service entries in the seeded feed.
        assertTrue(texts.containsAll(Arrays.asList("Food", "Grill", "Bill payment", "Errands")));
        // A closed shop's card has its closed mark to show.
        assertNotNull(((ImageView) home.findViewById(R.id.iv_home_rest)).getDrawable());
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.index_banner)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_platform_coupons).getVisibility());
        // The first-reduction dialog opens on its own once the feed has loaded, and is dismissed
        // before the banner is tapped.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FirstReductionDialog));
        // Dismissed before the banner tap below.
        ShadowDialog.getLatestDialog().dismiss();
        // The first banner links to its shop.
        banners.getChildAt(0).performClick();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopMainActivity.class.getName(), shop.getComponent().getClassName());
        // The seeded shops all come in the feed below.
        assertTrue(SHOPS.stream().allMatch(name -> feedShows(home, name)));
    }

    @Test
    public void inChineseTheFeedAlsoShowsPromotionsThatAddToTheCart() {
        AppRun.logIn();
        // Saved before MainActivity is built so the activity is created in Simplified Chinese.
        LocaleUtils.saveLocale(RuntimeEnvironment.getApplication(), Locale.SIMPLIFIED_CHINESE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for a promoted goods row, not for shops() as home() would.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(home).contains("Wonton Noodles")));
        RecyclerView list = home.findViewById(R.id.rv_home);
        // A promoted goods' add counts on the cart badge at once.
        AppRun.tap(row(list, "Wonton Noodles").findViewById(R.id.iv_add_good));
        TextView badge = home.findViewById(R.id.tv_shop_num);
        assertTrue(badge.isShown());
        // One add makes the badge read 1 with no reload in between.
        assertEquals("1", badge.getText().toString());
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        assertTrue(AppRun.waitFor(() -> !shops(home).isEmpty()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cl_near_item).getVisibility());
    }

    @Test
    public void sortAndFilterChangeTheShopList() {
        MainActivity home = home();
        click(home, R.id.item_home_tv_nearest_distance);
        // Nearest first puts Fresh Mart Grocery at the top and Manila Grill House second.
        assertTrue(AppRun.waitFor(() -> shops(home).get(0).equals("Fresh Mart Grocery")));
        assertEquals("Manila Grill House", shops(home).get(1));
        click(home, R.id.item_home_tv_sales_priority);
        // Sales priority puts Sunrise Bakery & Cafe first; Manila Grill House stays second.
        assertTrue(AppRun.waitFor(() -> shops(home).get(0).equals("Sunrise Bakery & Cafe")));
        assertEquals("Manila Grill House", shops(home).get(1));

        click(home, R.id.item_near_store_ll_screening);
        // The screening options are in a popup window, not in the activity's own views.
        View screening = popup();
        assertTrue(clickRow(screening.findViewById(R.id.rv_way), "Rider delivery"));
        screening.findViewById(R.id.screening_tv_complete).performClick();
        // The rider-delivery filter leaves exactly one shop.
        assertTrue(AppRun.waitFor(() -> shops(home).equals(Collections.singletonList("Manila Grill House"))));

        click(home, R.id.item_home_tv_comprehensive_ranking);
        assertTrue(clickRow(popup().findViewById(R.id.rv_store_ranking), "Lowest delivery price"));
        // Changing the ranking keeps the screening filter: the list is still only Manila Grill
        // House.
        assertTrue(AppRun.waitFor(() -> shops(home).equals(Collections.singletonList("Manila Grill House"))));
    }

    @Test
    public void aCategoryOpensItsShops() {
        MainActivity home = home();
        assertTrue(clickRow(home.findViewById(R.id.item_home_rv_store), "Grill"));
        // A category row starts ShopListActivity, and only Manila Grill House is listed for
        // "Grill".
        ShopListActivity list = next(home, ShopListActivity.class);
        assertTrue(AppRun.waitFor(() -> shops(list).equals(Collections.singletonList("Manila Grill House"))));
        // A search from the category's list stays in the category.
        click(list, R.id.item_home_ll_search);
        SearchNewActivity search = next(list, SearchNewActivity.class);
        ((EditText) search.findViewById(R.id.et_search_key)).setText("a");
        click(search, R.id.btn_search);
        SearchResultActivity result = next(search, SearchResultActivity.class);
        assertTrue(AppRun.waitFor(() -> shops(result).equals(Collections.singletonList("Manila Grill House"))));

        // The home activity is still alive, so another category row can be clicked without
        // reopening it.
        assertTrue(clickRow(home.findViewById(R.id.item_home_rv_store), "Loong delivery"));
        ShopListActivity delivery = next(home, ShopListActivity.class);
        assertTrue(AppRun.waitFor(() -> shops(delivery).equals(Collections.singletonList("Manila Grill House"))));
    }

    @Test
    public void keywordSearchListsMatchingShopsAndIsKeptInHistory() {
        MainActivity home = home();
        click(home, R.id.item_home_ll_search);
        SearchNewActivity search = next(home, SearchNewActivity.class);
        ((EditText) search.findViewById(R.id.et_search_key)).setText("noodle");
        click(search, R.id.btn_search);
        SearchResultActivity result = next(search, SearchResultActivity.class);
        // Of the seeded shops, "noodle" finds only Golden Dragon Noodles.
        assertTrue(AppRun.waitFor(() -> shops(result).equals(Collections.singletonList("Golden Dragon Noodles"))));

        // The term is kept in the history row, and a tap on it searches again.
        SearchNewActivity again = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        AppRun.settle();
        assertTrue(clickRow(again.findViewById(R.id.rv_search), "noodle"));
        // Tapping a history row starts a search with the term in the "searchKey" extra.
        assertEquals("noodle", shadowOf(again).getNextStartedActivity().getStringExtra("searchKey"));
    }

    @Test
    public void aClaimedCouponShowsAsClaimed() {
        // The second seeded user, so that claiming a coupon does not change the coupons of the
        // first user.
        logInOther();
        MainActivity home = home();
        AppRun.tap(AppRun.word(home, R.string.get_coupon));
        GetCouponListActivity coupons = next(home, GetCouponListActivity.class);
        // "20" is the text of the coupon row that gets claimed.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(coupons).contains("20")));
        assertTrue(clickRow(coupons.findViewById(R.id.get_coupon_list), "20"));
        assertTrue(AppRun.waitFor(() -> "Coupon claimed".equals(ShadowToast.getTextOfLatestToast())));
        // The claim is also checked in the backend's stored state for that user, not only in the
        // toast.
        assertTrue(AppRun.backend().userState(Backend.OTHER_PHONE).get("coupons").toString().contains("902"));
        // The row is looked up again on each check, since the list can rebuild its rows after the
        // claim.
        assertTrue(AppRun.waitFor(() -> row(coupons.findViewById(R.id.get_coupon_list), "20")
                .findViewById(R.id.get_coupon_iv_used).getVisibility() == View.VISIBLE));
    }

    @Test
    public void billPaymentAndErrandsOpenFromHome() {
        AppRun.logIn();
        MainActivity home = home();
        assertTrue(clickRow(home.findViewById(R.id.item_home_rv_store), "Bill payment"));
        LivingPaymentActivity bills = next(home, LivingPaymentActivity.class);
        AppRun.settle();
        // The string resource is used so the row matches whatever the current locale calls it.
        assertTrue(clickRow(bills.findViewById(R.id.rv_living_payment), bills.getString(R.string.living_payment_telephone_fare)));
        assertEquals(PhoneFeeActivity.class.getName(), shadowOf(bills).getNextStartedActivity().getComponent().getClassName());

        assertTrue(clickRow(home.findViewById(R.id.item_home_rv_store), "Errands"));
        Intent errand = shadowOf(home).getNextStartedActivity();
        assertEquals(ErrandActivity.class.getName(), errand.getComponent().getClassName());
        // The errand intent must carry a non-empty "lat" extra.
        assertFalse(errand.getStringExtra("lat").isEmpty());
    }

    @Test
    public void rules_aShortPageEndsPaging() {
        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.rv_home);
        // Scrolls to the last item of the adapter, where the end-of-list text sits once a short
        // page ends paging.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.settle();
        assertTrue(AppRun.visibleTexts(home).contains(home.getString(R.string.no_more)));
    }

    @Test
    public void rules_historyKeepsEachTermOnceNewestLastUntilCleared() {
        // "grill" is searched twice, with "noodle" in between, to check both duplicate handling
        // and order.
        for (String key : Arrays.asList("grill", "noodle", "grill")) {
            SearchNewActivity search = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.et_search_key)).setText(key);
            click(search, R.id.btn_search);
        }
        SearchNewActivity search = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        AppRun.settle();
        List<String> texts = AppRun.visibleTexts(search);
        // "noodle" must be directly followed by "grill": the repeated term moved to the newest end
        // instead of keeping its first place.
        assertEquals(Arrays.asList("noodle", "grill"), texts.subList(texts.indexOf("noodle"), texts.indexOf("noodle") + 2));
        // The repeated term appears only once.
        assertEquals(1, texts.stream().filter("grill"::equals).count());
        click(search, R.id.iv_clear_his);
        // Clearing asks for confirmation in a dialog; nothing is cleared until its confirm button
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn_sure).performClick();
        AppRun.settle();
        assertFalse(AppRun.visibleTexts(search).contains("noodle"));
    }
}
