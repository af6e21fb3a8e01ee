/*
 * Tests CarParkPresenter against the local backend through a stub ParkView that records only the
 * last car info or free short-park spot it is given. Each test answers the endpoints first, calls
 * one presenter method, waits until something is shown, then checks the recorded request and casts
 * the shown object. All other view callbacks do nothing.
 */
package com.ixteria.shoppingmall.main.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import map.entity.Tip;

/**
 * The navigation tab's parking buttons: grab the nearest free spot from the indoor fix, and find
 * the car (one car: its position in the current mall).
 */
@RunWith(RobolectricTestRunner.class)
public class CarParkPresenterTest extends MallHttp.Backend {

    /**
     * A one-element array lets the anonymous view assign to it; both callbacks write the same
     * slot, and JUnit builds a new test instance for each test, so it starts as null every time.
     */
    private final Object[] shown = new Object[1];
    private CarParkPresenter presenter;

    @Before
    public void attach() {
        presenter = new CarParkPresenter();
        // The view is attached before any load, so results arriving on the main looper have
        // somewhere to go.
        presenter.attachView(new MainContract.ParkView() {
            @Override public void attachPresenter() { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
            @Override public void showCarInfo(CarInfoEntity carInfo) { shown[0] = carInfo; }
            @Override public void showShortPark(FreeShortParkEntity parkEntity) { shown[0] = parkEntity; }
            @Override public void showCars(List<CarsBean> carsBeans) { }
            @Override public void showTip(Tip content) { }
            @Override public void showNearbyCars(List<CarsBean> carsBeans) { }
            @Override public void showProgress(String msg) { }
            @Override public void onMessage(String msg) { }
            @Override public void dismissLoading() { }
        });
    }

    @Test
    public void nearestFreeSpotIsAskedAtTheIndoorFix() throws Exception {
        mall.answer("GET /app/park-service/v1/freeShortParkSpot", 0, "{\"parkSpotId\":\"B2-018\",\"parkSpotNumber\":\"018\",\"floorNum\":-2}");
        // The arguments are building, longitude 113.5, latitude 22.5 and floor -2; the assertions
        // check that each one lands in its own query parameter (xlng, ylat, floorNum, buildingId).
        presenter.loadFreeShortPark("07550035", 113.5, 22.5, -2);
        // waitFor does not fail on timeout, so a missing answer shows up as a failing assertion or
        // a NullPointerException below.
        MallHttp.waitFor(() -> shown[0] != null);
        String request = mall.last("GET /app/park-service/v1/freeShortParkSpot");
        assertTrue(request, request.contains("ylat=22.5") && request.contains("xlng=113.5")
                && request.contains("floorNum=-2") && request.contains("buildingId=07550035"));
        assertEquals("B2-018", ((FreeShortParkEntity) shown[0]).getParkSpotId());
    }

    @Test
    public void theOnlyCarIsLookedUpInTheCurrentMall() throws Exception {
        // The user has one car, and the presenter goes on to ask for that car's position.
        mall.answer("GET /app/system-service/v1/userCars", 0, "[{\"carPlateNo\":\"粤B12345\"}]");
        mall.answer("GET /app/park-service/v1/carPosition", 0, "{\"carPlateNo\":\"粤B12345\",\"parkSpotNumber\":\"018\"}");
        // loadCars takes no building, yet the carPosition request is expected to carry 07550035.
        presenter.loadCars();
        MallHttp.waitFor(() -> shown[0] != null);
        String request = mall.last("GET /app/park-service/v1/carPosition");
        assertTrue(request, request.contains("buildingId=07550035"));
        // The carPosition answer, not the userCars one, is what reaches showCarInfo.
        assertEquals("粤B12345", ((CarInfoEntity) shown[0]).getCarPlateNo());
    }
}
