/*
 * Runs ParkingLotPresenter and MarkedParkingPresenter against the scripted mall backend of
 * MallHttp.Backend. mall.answer sets the code and body for an endpoint, and mall.last returns what
 * the presenter last sent there, for the test to inspect. Views record callbacks in flags that the
 * tests wait on, and a flag is reset before the presenter is called again.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.ParkingLotEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import map.entity.Tip;

/**
 * Parking jobs: the reserved spot of the mall (none = code 105), grabbing and cancelling a spot,
 * and marking where the car is parked.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingPresenterTest extends MallHttp.Backend {

    @Test
    public void reservationIsLoadedByBuildingAndCode105MeansNone() throws Exception {
        // Code 0 with a spot body means a reservation exists, and the request must carry the
        // building id as a query parameter.
        mall.answer("GET /app/park-service/v1/order", 0, "{\"parkSpotId\":\"P9\",\"parkSpotNumber\":\"B1-009\",\"floorNum\":-1,\"floorName\":\"B1\"}");
        LotView view = new LotView();
        ParkingLotPresenter presenter = new ParkingLotPresenter();
        presenter.attachView(view);
        presenter.loadReservedParking("07550035");
        MallHttp.waitFor(() -> view.loaded);
        assertTrue(mall.last("GET /app/park-service/v1/order").contains("buildingId=07550035"));
        assertEquals("B1-009", view.lot.getParkSpotNumber());

        // Replacing the answer with code 105 and a null body makes the next load report no
        // reservation.
        mall.answer("GET /app/park-service/v1/order", 105, "null");
        // Cleared so that the wait below ends on the second load's callback.
        view.loaded = false;
        presenter.loadReservedParking("07550035");
        MallHttp.waitFor(() -> view.loaded);
        // Code 105 arrives through onParkingLotLoaded with null, not through onParkingLotError, so
        // failed stays false.
        assertNull(view.lot);
        assertTrue(!view.failed);
    }

    @Test
    public void grabThenCancel() throws Exception {
        mall.answer("GET /app/park-service/v1/orderSpot", 0, "null");
        mall.answer("DELETE /app/park-service/v1/order", 0, "null");
        LotView view = new LotView();
        ParkingLotPresenter presenter = new ParkingLotPresenter();
        presenter.attachView(view);
        // Grabbing goes by the spot id P9, sent as poiId, while cancelling goes by building, sent
        // as buildingId on a DELETE.
        presenter.grabParking("P9");
        MallHttp.waitFor(() -> view.grabbed);
        assertTrue(mall.last("GET /app/park-service/v1/orderSpot").contains("poiId=P9"));
        presenter.cancelGrab("07550035");
        MallHttp.waitFor(() -> view.cancelled);
        assertTrue(mall.last("DELETE /app/park-service/v1/order").contains("buildingId=07550035"));
    }

    @Test
    public void markedSpotIsSavedWithItsMapPositionAndReadBack() throws Exception {
        mall.answer("POST /app/park-service/v1/saveParkMark", 0, "null");
        mall.answer("GET /app/park-service/v1/selectParkMark", 0, "{\"poiId\":\"P3\"}");
        final boolean[] saved = new boolean[1];
        final Object[] car = new Object[1];
        NavigationContract.PoiView view = new NavigationContract.PoiView() {
            @Override public void setCarInfo(Object info) { car[0] = info; }
            // This view sets saved only in attachPresenter, so the wait on saved below ends when
            // the presenter calls that method.
            @Override public void attachPresenter() { saved[0] = true; }
            @Override public void showProgress(String msg) { }
            @Override public void onMessage(String msg) { }
            @Override public void dismissLoading() { }
        };
        MarkedParkingPresenter presenter = new MarkedParkingPresenter();
        presenter.attachView(view);
        BRTPoiEntity spot = new BRTPoiEntity();
        spot.setPoiId("P3");
        spot.setName("B2-003");
        spot.setLabelX(120.5);
        spot.setLabelY(80.25);
        spot.setFloorNumber(-2);
        spot.setFloorId("F-2");
        // The spot's fields map onto the JSON body: labelX to xlng, labelY to ylat, floorNumber to
        // floorNum, name to poiName, and poiId unchanged.
        presenter.saveMarkedParking(spot);
        MallHttp.waitFor(() -> saved[0]);
        String body = mall.last("POST /app/park-service/v1/saveParkMark");
        assertTrue(body, body.contains("\"xlng\":120.5") && body.contains("\"ylat\":80.25")
                && body.contains("\"poiId\":\"P3\"") && body.contains("\"floorNum\":-2") && body.contains("\"poiName\":\"B2-003\""));
        // The marked spot is read back by floor id F-2, and any non-null car info passes.
        presenter.loadMarkedParking("F-2");
        MallHttp.waitFor(() -> car[0] != null);
        assertNotNull(car[0]);
    }

    static class LotView implements NavigationContract.ParkingLotView {
        ParkingLotEntity lot;
        /**
         * onParkingLotError sets loaded as well as failed, so a single wait on loaded covers both
         * outcomes and failed tells them apart.
         */
        boolean loaded, failed, grabbed, cancelled;

        @Override public void onParkingLotLoaded(ParkingLotEntity entity) { lot = entity; loaded = true; }
        @Override public void onRobSuccess(ParkingLotEntity entity, Tip tip) { }
        @Override public void showToast(String message) { }
        @Override public void onParkingLotError() { failed = true; loaded = true; }
        @Override public void onRobConfirmed() { grabbed = true; }
        @Override public void onCancelRobSuccess() { cancelled = true; }
        @Override public void onCancelRobError() { }
        @Override public void showProgress(String msg) { }
        @Override public void onMessage(String msg) { }
        @Override public void dismissLoading() { }
    }
}
