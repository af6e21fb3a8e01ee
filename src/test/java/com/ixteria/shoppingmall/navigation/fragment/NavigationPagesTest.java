package com.ixteria.shoppingmall.navigation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;

import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.IndoorNaviEntity;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import map.entity.Tip;

/**
 * openPage opens each navigation page by its argument: a page code, a Tip by its action, a
 * category, or an indoor navigation leg. Each page comes up with its views bound.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationPagesTest {

    private static MallHttp mall;

    @BeforeClass
    public static void startMall() throws Exception {
        mall = new MallHttp();
        System.setProperty("mall.baseUrl", mall.baseUrl());
    }

    @AfterClass
    public static void stopMall() {
        mall.stop();
    }

    @Test
    public void pagesOpenByArgument() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MallHttp.waitFor(() -> activity.mainFragment.isAdded());
        ShopDetailEntity mall = new ShopDetailEntity();
        mall.setBuildingId("07550035");
        mall.setBuildingName("示例购物中心");
        mall.setMarketName("示例购物中心");
        activity.shopDetail = mall;

        assertOpens(activity, 1, NavigationSearchFragment.class);
        assertOpens(activity, 2, IndoorSearchFragment.class);
        assertOpens(activity, 71, ChooiseShopFragment.class);
        assertOpens(activity, 22, RobStallFragment.class);
        IndoorStoreEntity.CategoryListBean category = new IndoorStoreEntity.CategoryListBean();
        category.setCategoryName("美食");
        assertOpens(activity, category, IndoorSearchShopFragment.class);
        Tip dest = new Tip("科技园", "深圳市南山区", 22.54, 113.95);
        dest.setAction_type(3);
        assertOpens(activity, dest, NavigationRoutsFragment.class);
        Tip pick = new Tip();
        pick.setAction_type(19);
        assertOpens(activity, pick, NavigationChooisePoiFragment.class);
        Tip spot = new Tip("B2-012", "", 120.5, 80.25, -2);
        spot.setAction_type(23);
        assertOpens(activity, spot, RobStallSuccesFragment.class);
        assertOpens(activity, new IndoorNaviEntity(3, false, 0, spot, ""), IndoorNavigationFragment.class);
    }

    private static void assertOpens(MainActivity activity, Object page, Class<?> type) throws Exception {
        activity.openPage(page);
        MallHttp.waitFor(() -> top(activity) != null && top(activity).isAdded() && top(activity).getView() != null);
        assertTrue(String.valueOf(top(activity)), type.isInstance(top(activity)));
        assertTrue(top(activity).getView() != null);
        activity.onBackPressed();
        MallHttp.waitFor(() -> activity.fragmentStack.isEmpty());
        assertEquals(0, activity.fragmentStack.size());
    }

    private static Fragment top(MainActivity activity) {
        return activity.fragmentStack.isEmpty() ? null : activity.fragmentStack.get(activity.fragmentStack.size() - 1);
    }
}
