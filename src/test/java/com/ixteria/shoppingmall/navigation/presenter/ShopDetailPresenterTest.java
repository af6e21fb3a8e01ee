/*
 * Checks that ShopDetailPresenter gives its ShopView two lists: every mall from the getAllBuilding
 * answer, and the often-used malls already saved through DbUtils. The answer and the saved row are
 * set up first. Then the view is attached, and loadShopDetails and showEmptyList are called in
 * that order. The test waits for the full list before it reads both results.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import static org.junit.Assert.assertEquals;

import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.utils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Mall switching: every mall comes from getAllBuilding, and a mall the user switched to is kept
 * in LitePal as an often used one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailPresenterTest extends MallHttp.Backend {

    @Test
    public void allMallsAndTheOftenUsedOnes() throws Exception {
        // Two malls answer with code 0, and only the first carries appKey and parkFloorNums, so
        // those fields are checked on it.
        mall.answer("GET /app/system-service/v1/getAllBuilding", 0,
                "[{\"buildingId\":\"07550035\",\"buildingName\":\"示例购物中心\",\"marketName\":\"示例购物中心\",\"appKey\":\"k1\",\"parkFloorNums\":\"-2,-1\",\"floorNum\":1},"
                        + "{\"buildingId\":\"07550070\",\"buildingName\":\"海岸城\",\"marketName\":\"海岸城\",\"floorNum\":1}]");
        ShopDetailEntity often = new ShopDetailEntity();
        often.setBuildingId("07550070");
        often.setMarketName("海岸城");
        // Saved before the presenter loads, so 07550070 is the one often-used mall the presenter
        // can find.
        DbUtils.saveShopDetail(often);

        // Slot 0 gets the full list and slot 1 the often-used list; an array lets the anonymous
        // view write into them.
        final List<?>[] shown = new List<?>[2];
        NavigationContract.ShopView view = new NavigationContract.ShopView() {
            @Override public void showShopList(List<ShopDetailEntity> data) { shown[0] = data; }
            @Override public void showOftenShops(List<ShopDetailEntity> data) { shown[1] = data; }
            @Override public void showLoadError() { }
            @Override public void showProgress(String msg) { }
            @Override public void onMessage(String msg) { }
            @Override public void dismissLoading() { }
        };
        ShopDetailPresenter presenter = new ShopDetailPresenter();
        presenter.attachView(view);
        presenter.loadShopDetails();
        presenter.showEmptyList();
        // Only the full list is waited for, so the often-used list must already have been
        // delivered when the full list arrives.
        MallHttp.waitFor(() -> shown[0] != null);
        assertEquals(2, shown[0].size());
        ShopDetailEntity first = (ShopDetailEntity) shown[0].get(0);
        assertEquals("k1", first.getAppKey());
        assertEquals("-2,-1", first.getParkFloorNums());
        assertEquals(1, shown[1].size());
        assertEquals("07550070", ((ShopDetailEntity) shown[1].get(0)).getBuildingId());
    }
}
