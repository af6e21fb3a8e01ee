/*
 * Runs IndoorSearchPresenter against a recording StoreView. searchStores delivers the category
 * grid through onStoresLoaded, pickTip reports through onActionResult, and searchStoreCategory
 * with index 0 delivers the given building's history through onTipsLoaded. Each callback fills a
 * field that the test waits on.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import map.entity.Tip;

/**
 * Indoor search page: the category grid comes from the app's poi_category asset, and a picked
 * result is kept in the building's search history.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorSearchPresenterTest {

    @Test
    public void categoriesComeFromTheAsset() throws Exception {
        StoreView view = new StoreView();
        IndoorSearchPresenter presenter = new IndoorSearchPresenter();
        presenter.attachView(view);
        presenter.searchStores("07550035");
        MallHttp.waitFor(() -> view.stores != null);
        assertEquals("购物", view.stores.get(0).getTypeName());
        assertEquals("服装", view.stores.get(0).getCategoryList().get(0).getCategoryName());
    }

    @Test
    public void pickedTipIsRememberedPerBuilding() throws Exception {
        StoreView view = new StoreView();
        IndoorSearchPresenter presenter = new IndoorSearchPresenter();
        presenter.attachView(view);
        Tip tip = new Tip("星巴克", "F1", 120.5, 80.25, 1);
        tip.setPoiID("07550035P100");
        // The history is keyed by the building id passed here, 07550035, and the second argument
        // is null.
        presenter.pickTip(tip, null, "07550035");
        MallHttp.waitFor(() -> view.action >= 0);
        // Result 0 is what a successful pick reports here.
        assertEquals(0, view.action);

        presenter.searchStoreCategory(0, "07550035");
        MallHttp.waitFor(() -> view.history != null);
        assertEquals(1, view.history.size());
        assertEquals("07550035P100", view.history.get(0).getPoiID());
        // Reset to null so that the wait below sees the callback of the second query, not the
        // first list.
        view.history = null;
        presenter.searchStoreCategory(0, "07550070");
        MallHttp.waitFor(() -> view.history != null);
        // Building 07550070 has no entry, so the history is not shared across buildings.
        assertTrue(view.history.isEmpty());
    }

    static class StoreView implements NavigationContract.IndoorStoreView2 {
        List<IndoorStoreEntity> stores;
        List<Tip> history;
        /**
         * Starts at -1, so the wait for a value of 0 or more ends only once onActionResult has
         * run. Volatile makes that write visible to whichever thread polls it.
         */
        volatile int action = -1;

        @Override public void onTipsLoaded(List<Tip> tips) { history = tips; }
        @Override public void onSearchResult(List<Tip> tips, String keyword) { }
        @Override public void onTipChosen(Tip tip) { }
        @Override public void onActionResult(Tip tip, int result) { action = result; }
        @Override public void onStoresLoaded(List<IndoorStoreEntity> list) { stores = list; }
        @Override public void attachPresenter() { }
        @Override public void showProgress(String msg) { }
        @Override public void onMessage(String msg) { }
        @Override public void dismissLoading() { }
    }
}
