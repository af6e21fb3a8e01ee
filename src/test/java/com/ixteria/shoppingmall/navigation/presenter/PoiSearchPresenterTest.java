/*
 * Runs PoiSearchPresenter against the scripted mall backend. searchPoi posts the search and passes
 * the result to showTips, or a failure text to showError. queryFreeShortPark sends a position as
 * query parameters and passes the spot to showFreePark. SearchView records each callback in a
 * field that the tests wait on.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import map.entity.Tip;

/**
 * Indoor category search (the shops of a category on a floor) and the free-spot button beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchPresenterTest extends MallHttp.Backend {

    @Test
    public void categorySearchSendsPositionAndShowsSortedTips() throws Exception {
        // The answer lists the floor 3 shop with value 4 before the floor 1 shop with value 9, so
        // the order expected below is the reverse of the response.
        mall.answer("POST /app/navigation-service/v1/searchPois", 0, "{\"list\":["
                + "{\"poiId\":\"1\",\"poiName\":\"远店\",\"floorNum\":3,\"customerValue\":4,\"categoryId\":\"10\",\"xlng\":1,\"ylat\":2},"
                + "{\"poiId\":\"2\",\"poiName\":\"本层店\",\"floorNum\":1,\"customerValue\":9,\"categoryId\":\"10\",\"xlng\":3,\"ylat\":4}]}");
        SearchView view = new SearchView();
        PoiSearchPresenter presenter = new PoiSearchPresenter();
        presenter.attachView(view);
        // The search is made from floor 1. Either a same-floor preference or the higher
        // customerValue would put 本层店 first, so this case does not tell those rules apart.
        presenter.searchPoi("餐饮", new BRTLocalPoint(120.5, 80.25, 1), "07550035", 1);
        MallHttp.waitFor(() -> view.tips != null);
        String request = mall.last("POST /app/navigation-service/v1/searchPois");
        // The position's x and y go out as mx and my, and the page size is fixed at 100.
        assertTrue(request, request.contains("\"searchText\":\"餐饮\"") && request.contains("\"buildingId\":\"07550035\"")
                && request.contains("\"mx\":120.5") && request.contains("\"my\":80.25") && request.contains("\"pageSize\":100"));
        assertEquals("本层店", view.tips.get(0).getAddrName());
        assertEquals("远店", view.tips.get(1).getAddrName());
    }

    @Test
    public void failedSearchShowsTheServerMessage() throws Exception {
        mall.answer("POST /app/navigation-service/v1/searchPois", 500, "null");
        SearchView view = new SearchView();
        PoiSearchPresenter presenter = new PoiSearchPresenter();
        presenter.attachView(view);
        // The position is null here, and the failure comes from the server's status 500.
        presenter.searchPoi("餐饮", null, "07550035", 1);
        MallHttp.waitFor(() -> view.error != null);
        // The message is matched exactly, including the leading space before 搜索失败.
        assertEquals(" 搜索失败.status=500", view.error);
    }

    @Test
    public void freeSpotNearMeSendsMapXAsXlng() throws Exception {
        mall.answer("GET /app/park-service/v1/freeShortParkSpot", 0, "{\"parkSpotId\":\"P7\",\"parkSpotNumber\":\"B2-007\"}");
        SearchView view = new SearchView();
        PoiSearchPresenter presenter = new PoiSearchPresenter();
        presenter.attachView(view);
        // The arguments are building id, map x, map y and floor. x goes out as xlng and y as ylat,
        // the same names saveParkMark uses.
        presenter.queryFreeShortPark("07550035", 120.5, 80.25, -2);
        MallHttp.waitFor(() -> view.spot != null);
        String request = mall.last("GET /app/park-service/v1/freeShortParkSpot");
        assertTrue(request, request.contains("xlng=120.5") && request.contains("ylat=80.25") && request.contains("floorNum=-2"));
        assertEquals("B2-007", view.spot.getParkSpotNumber());
    }

    static class SearchView implements NavigationContract.SearchView {
        List<Tip> tips;
        String error;
        FreeShortParkEntity spot;
        boolean spotFailed;

        @Override public void showFreePark(FreeShortParkEntity entity) { spot = entity; }
        @Override public void showError(String message) { error = message; }
        /**
         * A null list becomes an empty one, so a wait on tips != null also ends when no tips come
         * back.
         */
        @Override public void showTips(List<Tip> list) { tips = list == null ? new ArrayList<>() : list; }
        @Override public void attachPresenter() { spotFailed = true; }
        @Override public void showProgress(String msg) { }
        @Override public void onMessage(String msg) { }
        @Override public void dismissLoading() { }
    }
}
