package com.rensanix.loong.module.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rensanix.loong.AppRun;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.ShopMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    @Before
    public void pointAtBackend() {
        AppRun.backend();
    }

    private static ShopMainActivity openShop(int sellerId) {
        SellerInfo.SellerInfoList item = new SellerInfo.SellerInfoList();
        item.id = sellerId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopMainActivity.class)
                .putExtra("list", item).putExtra("lat", 14.5527).putExtra("lon", 121.0215);
        return Robolectric.buildActivity(ShopMainActivity.class, intent).setup().get();
    }

    @Test
    public void c1_shopShowsHeaderAndGoods() {
        ShopMainActivity shop = openShop(101);
        boolean ok = AppRun.waitFor(() -> AppRun.visibleTexts(shop).contains("Wonton Noodles"));
        System.out.println("TEXTS " + AppRun.visibleTexts(shop));
        assertTrue(ok);
    }
}
