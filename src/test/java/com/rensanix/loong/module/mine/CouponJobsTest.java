/*
 * Checks coupon code redemption and the voucher list reached from the Mine tab. Every test logs in
 * first, and MoneyJobsTest's cleanup runs after each one. Screens are opened with MoneyJobsTest's
 * open and next helpers, which build each activity from the intent the previous screen started.
 * Results are checked against the adapter data, the shown texts, the latest toast and the coupons
 * stored on the backend.
 */
package com.rensanix.loong.module.mine;

import static com.rensanix.loong.module.mine.MoneyJobsTest.next;
import static com.rensanix.loong.module.mine.MoneyJobsTest.open;
import static com.rensanix.loong.module.mine.MoneyJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.mine.model.bean.CouponInfo;
import com.rensanix.loong.module.mine.ui.CashCouponListActivity;
import com.rensanix.loong.module.mine.ui.CouponRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Coupons and vouchers. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.card.payment", "com.tencent.mm.opensdk"})
public class CouponJobsTest {

    @Before
    public void logIn() {
        AppRun.logIn();
    }

    @After
    public void closeAll() {
        // closeAll is an instance method of MoneyJobsTest, so a throwaway instance is enough to
        // reuse its cleanup here.
        new MoneyJobsTest().closeAll();
    }

    private static MainActivity mineTab() {
        // This helper treats the "index" extra 2 as the Mine tab; settle lets that tab's requests
        // answer before any clicks.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 2);
        MainActivity main = open(MainActivity.class, tab);
        AppRun.settle();
        return main;
    }

    private static boolean holds(int templateId) {
        // A linear scan of the coupons the backend stores for the seeded user; returns false when
        // none has this template id.
        for (JsonElement c : AppRun.backend().userState(Backend.USER_PHONE).getAsJsonArray("coupons")) {
            if (c.getAsJsonObject().get("couponId").getAsInt() == templateId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void redeemedCouponCodeListsUnderAvailableOnce() {
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_row_coupons_ll).performClick();
        CashCouponListActivity coupons = open(CashCouponListActivity.class, next(main));
        AppRun.settle();
        assertTrue(texts(coupons), texts(coupons).contains("P50"));
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) coupons.findViewById(R.id.available_recycler)).getAdapter();
        // The count before redeeming, so the test asserts exactly one added entry rather than a
        // fixed size.
        int before = list.getData().size();

        EditText code = coupons.findViewById(R.id.et_coupon_edit);
        code.setText("welcome20");
        // The keyboard's done action is what submits the code; no button is clicked.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.settle();
        assertEquals(MoneyJobsTest.text(R.string.redeem_success), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, list.getData().size());
        assertTrue(holds(905));
        // The new coupon is appended, so it sits at index before, just after the old entries.
        CouponInfo redeemed = (CouponInfo) list.getData().get(before);
        assertEquals(20, redeemed.getMoney(), 0.001);

        // The same text is still in the field, so this is a second redemption; it is refused and
        // the list keeps one added entry.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.settle();
        assertEquals("You have already redeemed this code", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, list.getData().size());

        // No coupon was used yet: the records are empty.
        coupons.findViewById(R.id.button_forward).performClick();
        CouponRecordActivity records = open(CouponRecordActivity.class, next(coupons));
        AppRun.settle();
        assertTrue(texts(records), texts(records).contains(MoneyJobsTest.text(R.string.no_use_detail)));
    }

    @Test
    public void vouchersFromTheMineTabLeadToTheirShop() {
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_ll_cash_coupon).performClick();
        CashCouponListActivity vouchers = open(CashCouponListActivity.class, next(main));
        AppRun.settle();
        assertTrue(texts(vouchers), texts(vouchers).contains("Golden Dragon Noodles voucher")
                && texts(vouchers).contains("P30"));
        MoneyJobsTest.click(vouchers, "Use now");
        Intent shop = next(vouchers);
        assertEquals(ShopMainActivity.class.getName(), shop.getComponent().getClassName());

        vouchers.findViewById(R.id.button_forward).performClick();
        Intent toRecords = next(vouchers);
        // The records screen gets type 1 when it is opened from the voucher list.
        assertEquals(1, toRecords.getIntExtra("type", 0));
        CouponRecordActivity records = open(CouponRecordActivity.class, toRecords);
        AppRun.settle();
        assertTrue(texts(records), texts(records).contains(MoneyJobsTest.text(R.string.no_use_detail)));
    }
}
