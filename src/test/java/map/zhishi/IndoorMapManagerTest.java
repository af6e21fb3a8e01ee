package map.zhishi;

import com.amap.api.maps.model.LatLng;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import map.MapSwitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The indoor map manager starts with the app (its native libraries are not needed here), hands
 * the indoor-map server setting to the SDK and answers the current building; the switcher's route
 * data prefers the indoor fix.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorMapManagerTest {

    static {
        System.setProperty("indoormap.serverHost", "http://127.0.0.1:9");
        System.setProperty("mall.baseUrl", "http://127.0.0.1:9/");
    }

    @Test
    public void sdkGetsServerHostAndBuildingFollowsSelection() {
        IndoorMapManager indoor = CoreApp.getInstance().getMapHelper().getZhishiProvider();
        assertEquals("http://127.0.0.1:9", BRTMapEnvironment.getMapServerHost());
        assertEquals("07550035", indoor.getBuildingId());

        ShopDetailEntity mall = new ShopDetailEntity();
        mall.setBuildingId("07550070");
        indoor.selectBuilding("main_07550070");
        indoor.showShopInContext(null, RuntimeEnvironment.getApplication(), mall, 1, null);
        assertEquals("07550070", indoor.getBuildingId());

        // Route data: the indoor fix when there is one, else the outdoor position.
        MapSwitcher switcher = CoreApp.getInstance().getMapHelper();
        LatLng outdoor = new LatLng(22.54, 114.05);
        switcher.getGaodeProvider().setLastLocation(outdoor);
        assertSame(outdoor, switcher.getRouteData());
        BRTLocalPoint fix = new BRTLocalPoint(12697000, 2577000, 1);
        indoor.getCurrentMap().getMapView().updateCurrentLocation(fix);
        assertSame(fix, switcher.getRouteData());
    }
}
