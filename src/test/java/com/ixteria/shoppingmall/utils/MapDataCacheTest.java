package com.ixteria.shoppingmall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixteria.shoppingmall.main.bean.AdvertEntity;
import com.ixteria.shoppingmall.navigation.MallHttp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import map.entity.Tip;

/**
 * What the app keeps in its database: the start advert fetched at start-up for the next launch
 * (J2), and the search history, newest 20 per building (J14).
 */
@RunWith(RobolectricTestRunner.class)
public class MapDataCacheTest extends MallHttp.Backend {

    @BeforeClass
    public static void answerAdvert() {
        mall.answer("GET /app/other-service/v1/findAdvertStartByApp", 0,
                "{\"advertName\":\"周年庆\",\"link\":\"http://127.0.0.1/a.html\",\"logoUrl\":\"http://127.0.0.1/a.png\"}");
    }

    @Test
    public void startAdvertIsKeptUntilTheServerHasNone() throws Exception {
        // CoreApp.onCreate has already asked for the advert.
        MallHttp.waitFor(() -> DbUtils.getAdvert() != null);
        AdvertEntity saved = DbUtils.getAdvert();
        assertEquals("周年庆", saved.getAdvertName());
        assertEquals("http://127.0.0.1/a.html", saved.getLink());

        mall.answer("GET /app/other-service/v1/findAdvertStartByApp", 0, "null");
        MapDataCache.loadAdverts();
        MallHttp.waitFor(() -> DbUtils.getAdvert() == null);
        assertNull(DbUtils.getAdvert());
    }

    @Test
    public void searchHistoryKeepsTheNewestTwentyOfABuilding() throws Exception {
        for (int i = 0; i < 22; i++) {
            Tip tip = new Tip("店铺" + i, "", 0, 0);
            tip.setPoiID("poi" + i);
            DbUtils.saveTip(tip, "07550035");
            Thread.sleep(2);
        }
        DbUtils.saveTip(new Tip("别的商场", "", 0, 0), "07550070");

        List<Tip> history = DbUtils.findTips(0, "07550035");
        assertEquals(20, history.size());
        assertEquals("店铺21", history.get(0).getAddrName());
        assertEquals("店铺2", history.get(19).getAddrName());

        // Searching an old entry again moves it to the top instead of adding a row.
        Tip again = new Tip("店铺5", "", 0, 0);
        again.setPoiID("poi5");
        again.setBuildingId("07550035");
        DbUtils.updateTipSaveTime(again, 0, "07550035");
        history = DbUtils.findTips(0, "07550035");
        assertEquals("店铺5", history.get(0).getAddrName());
        assertEquals(20, history.size());

        // A tip is kept with its place, floor and map type.
        Thread.sleep(2);
        Tip mall = new Tip("海岸城", "南山区文心五路", 22.517, 113.936, 2);
        mall.setPoiID("B0FFF5");
        mall.setMap_type(2);
        DbUtils.saveTip(mall, "07550035");
        Tip stored = DbUtils.findTips(0, "07550035").get(0);
        assertEquals("海岸城", stored.getAddrName());
        assertEquals(22.517, stored.getLat(), 0);
        assertEquals(113.936, stored.getLng(), 0);
        assertEquals(2, stored.getFloorNumber());
        assertEquals(2, stored.getMap_type());
    }
}
