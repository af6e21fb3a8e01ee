package com.ixteria.shoppingmall.navigation.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Grabbing the nearest free spot: the latitude (map y) goes out as ylat and the longitude (map x)
 * as xlng, and the spot comes back unwrapped.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeParkRepositoryTest {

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
    public void latitudeGoesOutAsYlatAndSpotComesBack() throws Exception {
        mall.answer("GET /app/park-service/v1/freeShortParkSpot", 0,
                "{\"parkSpotId\":\"P12\",\"parkSpotNumber\":\"B2-012\",\"floorNum\":-2,\"xlng\":12.5,\"ylat\":40.0}");
        final FreeShortParkEntity[] spot = new FreeShortParkEntity[1];
        new FreeParkRepository().getFreeShortPark("07550035", 40.25, 12.75, -2)
                .subscribe(new BaseSubscriber<FreeShortParkEntity>() {
                    @Override
                    public void onSuccess(FreeShortParkEntity entity) {
                        spot[0] = entity;
                    }
                });
        MallHttp.waitFor(() -> spot[0] != null);
        String request = mall.last("GET /app/park-service/v1/freeShortParkSpot");
        assertTrue(request, request.contains("buildingId=07550035") && request.contains("ylat=40.25")
                && request.contains("xlng=12.75") && request.contains("floorNum=-2"));
        assertEquals("B2-012", spot[0].getParkSpotNumber());
        assertEquals(-2, spot[0].getFloorNum());
    }
}
