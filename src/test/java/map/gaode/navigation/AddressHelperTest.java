/*
 * Checks AddressHelper through its results only: convertTips is fed input tips after a building is
 * made the indoor map's current mall, and the formatting and NaviLatLng helpers get fixed inputs.
 * Tips without a position are expected to drop out. The current mall's tip is expected to lead,
 * whatever its distance from the origin.
 */
package map.gaode.navigation;

import com.amap.api.services.core.LatLonPoint;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import map.entity.Tip;
import map.zhishi.IndoorMapManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Outdoor search results: input tips become the app's Tips, the current mall first and the rest
 * nearest first; distances and durations are written the way the route pages show them.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressHelperTest {

    static {
        // Set in a static block, which runs when the class loads and so before any test touches
        // CoreApp, so the app's indoor-map and mall clients aim at a loopback address.
        System.setProperty("indoormap.serverHost", "http://127.0.0.1:9");
        System.setProperty("mall.baseUrl", "http://127.0.0.1:9/");
    }

    private static com.amap.api.services.help.Tip tip(String name, Double lat, Double lng) {
        com.amap.api.services.help.Tip t = new com.amap.api.services.help.Tip();
        t.setName(name);
        t.setDistrict("福田区");
        t.setAddress(name + "路1号");
        if (lat != null) t.setPostion(new LatLonPoint(lat, lng));
        return t;
    }

    @Test
    public void currentMallFirstThenNearest() {
        IndoorMapManager indoor = CoreApp.getInstance().getMapHelper().getZhishiProvider();
        indoor.selectBuilding("test_07550035");
        ShopDetailEntity mall = new ShopDetailEntity();
        mall.setBuildingId("07550035");
        mall.setBuildingName("海岸城");
        mall.setParkFloorNums("-1");
        // Selecting the building and then showing a mall named 海岸城 is what makes that name the
        // current mall that convertTips puts first.
        indoor.showShopInContext(null, RuntimeEnvironment.getApplication(), mall, 1, null);

        List<com.amap.api.services.help.Tip> tips = Arrays.asList(
                tip("远处", 22.5520, 114.0580), tip("无坐标", null, null),
                tip("海岸城", 22.5170, 113.9360), tip("近处", 22.5430, 114.0580));
        // The origin shares its longitude with 近处 and 远处, so their distances come from latitude
        // alone.
        List<Tip> result = AddressHelper.convertTips(tips, new LatLonPoint(22.5420, 114.0580));

        List<String> names = new ArrayList<>();
        for (Tip t : result) names.add(t.getAddrName());
        // 近处 is 0.001° of latitude from the origin and 远处 is 0.010°, so 近处 comes first. 海岸城 is far
        // off but still leads as the current mall, and 无坐标 is gone.
        assertEquals(Arrays.asList("海岸城", "近处", "远处"), names);
        assertEquals("福田区近处路1号", result.get(1).getAddrDetail());
        // 0.001° of latitude × about 111 km per degree ≈ 111 m, give or take 2 m.
        assertEquals(111f, (float) result.get(1).getDistance(), 2f);
        // An empty input yields null, not an empty list, and a null origin is accepted.
        assertNull(AddressHelper.convertTips(new ArrayList<com.amap.api.services.help.Tip>(), null));
    }

    @Test
    public void formatsAndConvertsForNavigation() {
        assertEquals("1.5km", AddressHelper.formatDistance(1534));
        assertEquals("850.0m", AddressHelper.formatDistance(850));
        // 3725 s = 1 h 2 min 5 s, and the leftover seconds are dropped. 3630 s has zero minutes,
        // so only the hours show. Seconds appear only under a minute.
        assertEquals("1小时2分钟", AddressHelper.formatDuration(3725));
        assertEquals("1小时", AddressHelper.formatDuration(3630));
        assertEquals("2分钟", AddressHelper.formatDuration(125));
        assertEquals("59秒", AddressHelper.formatDuration(59));

        Tip noFix = new Tip("全部地址", "全部地址", 0, 0);
        // A tip at 0,0 counts as having no fix: toNaviLatLng returns null and toNaviLatLngs skips
        // it, keeping only the 22.5,114.0 point.
        assertNull(AddressHelper.toNaviLatLng(noFix));
        assertEquals(1, AddressHelper.toNaviLatLngs(Arrays.asList(noFix, new Tip("a", "b", 22.5, 114.0))).size());
        assertEquals(114.0, AddressHelper.toNaviLatLngs(Arrays.asList(noFix, new Tip("a", "b", 22.5, 114.0))).get(0).getLongitude(), 0);
    }
}
