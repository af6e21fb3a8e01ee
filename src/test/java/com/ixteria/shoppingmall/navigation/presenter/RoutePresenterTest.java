/*
 * Checks route typing in MallUtils.compareMapType and the RoutePresenter calls that a mixed route
 * needs. loadNearbyInlets posts the indoor point to find entrances, loadInletTips turns the chosen
 * entrance into Tips for the view, and loadCarTotal reads the mall's spot counts. RouteView keeps
 * each callback result for the tests to wait on and check.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.CarTotalEntity;
import com.ixteria.shoppingmall.navigation.entity.NearbyInletAndOutletEntity;
import com.ixteria.shoppingmall.utils.MallUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import map.entity.Tip;

/**
 * Route planning: the start and end decide an outdoor (0), outdoor-to-indoor (1), indoor-to-outdoor
 * (2) or indoor (3) route; a mixed route goes through the mall entrance nearest to the indoor end,
 * the car entrance when driving and the walk entrance otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePresenterTest extends MallHttp.Backend {

    @Test
    public void routeTypeFollowsWhereStartAndEndAre() {
        // A Tip built from two coordinates is outdoor here, and one built with a floor and map
        // type 0 is indoor. The first argument is the start, so outdoor then indoor gives 1.
        Tip outdoor = new Tip("公司", "", 22.5, 113.9);
        Tip indoor = new Tip("星巴克", "", 120.5, 80.25, 1);
        indoor.setMap_type(0);
        assertEquals(0, MallUtils.compareMapType(outdoor, outdoor));
        assertEquals(1, MallUtils.compareMapType(outdoor, indoor));
        assertEquals(2, MallUtils.compareMapType(indoor, outdoor));
        assertEquals(3, MallUtils.compareMapType(indoor, indoor));
    }

    @Test
    public void mixedRouteUsesTheCarOrWalkEntranceNearTheIndoorPoint() throws Exception {
        mall.answer("POST /app/navigation-service/v1/shortMallEntry", 0, "{"
                + "\"carEntry\":{\"entryName\":\"车库入口\",\"outLat\":22.51,\"outLng\":113.91,\"indoorX\":10,\"indoorY\":20,\"floorNum\":-2,\"floorName\":\"B2\",\"floorId\":\"F-2\"},"
                + "\"walkEntry\":{\"entryName\":\"北门\",\"outLat\":22.52,\"outLng\":113.92,\"indoorX\":30,\"indoorY\":40,\"floorNum\":1,\"floorName\":\"F1\",\"floorId\":\"F1\"}}");
        RouteView view = new RouteView();
        RoutePresenter presenter = new RoutePresenter();
        presenter.attachView(view);
        // The indoor point is sent as xLng and yLat, with a capital L unlike the park endpoints,
        // together with indoor 1.
        presenter.loadNearbyInlets("07550035", 120.5, 80.25, 1, "1");
        MallHttp.waitFor(() -> view.entrances != null);
        String body = mall.last("POST /app/navigation-service/v1/shortMallEntry");
        assertTrue(body, body.contains("\"xLng\":120.5") && body.contains("\"yLat\":80.25") && body.contains("\"indoor\":1"));

        // Second argument 1 with uiType 0 picks the car entry. The first Tip is its indoor side,
        // with coordType 1 and floor -2, and the second Tip is its outdoor side at latitude 22.51.
        presenter.loadInletTips(view.entrances, 1, 0);
        MallHttp.waitFor(() -> view.tips != null);
        assertEquals("车库入口", view.tips.get(0).getAddrName());
        assertEquals(1, view.tips.get(0).getCoordType());
        assertEquals(-2, view.tips.get(0).getFloorNumber());
        assertEquals(22.51, view.tips.get(1).getLat(), 0);
        // The uiType given to loadInletTips comes back unchanged with the Tips.
        assertEquals(0, view.tipsFor);

        // Cleared so that the wait ends on the second call's callback.
        view.tips = null;
        // Second argument 2 picks the walk entry, 北门, and uiType 1 is echoed back.
        presenter.loadInletTips(view.entrances, 2, 1);
        MallHttp.waitFor(() -> view.tips != null);
        assertEquals("北门", view.tips.get(0).getAddrName());
        assertEquals(1, view.tipsFor);
    }

    @Test
    public void parkingTotalsOfTheMall() throws Exception {
        // The totals are requested by building id in the query, and the empty count is read
        // straight from the answer.
        mall.answer("GET /app/park-service/v1/parkSpotSum", 0, "{\"occupidSpotCount\":120,\"emptySpotCount\":35}");
        RouteView view = new RouteView();
        RoutePresenter presenter = new RoutePresenter();
        presenter.attachView(view);
        presenter.loadCarTotal("07550035");
        MallHttp.waitFor(() -> view.total != null);
        assertTrue(mall.last("GET /app/park-service/v1/parkSpotSum").contains("buildingId=07550035"));
        assertEquals(35, view.total.getEmptySpotCount());
    }

    static class RouteView implements NavigationContract.NearbyView {
        NearbyInletAndOutletEntity entrances;
        List<Tip> tips;
        /**
         * Starts at -1 so that a missed callback cannot pass as uiType 0.
         */
        int tipsFor = -1;
        CarTotalEntity total;

        @Override public void onCarTotalLoaded(CarTotalEntity entity) { total = entity; }
        @Override public void onNearbyLoaded(NearbyInletAndOutletEntity entity) { entrances = entity; }
        @Override public void onRouteError(String message) { }
        @Override public void onIndoorTipsLoaded(List<Tip> list, int uiType) { tipsFor = uiType; tips = list; }
        @Override public void onTipLocated(Tip tip) { }
        @Override public void onPoiSelected(Tip tip, float distance) { }
        @Override public void onNearbyError() { }
        @Override public void onRouteCleared() { }
        @Override public void showProgress(String msg) { }
        @Override public void onMessage(String msg) { }
        @Override public void dismissLoading() { }
    }
}
