/*
 * Robolectric tests of MainActivity with both the mall backend and the indoor map server running
 * (WithMaps). Most tests answer getNearBuild with MALL, start the activity, feed it the fixed
 * outdoor fix from locate (22.53, 113.94), and then drive the main looper with runFor, which moves
 * the clock on 100 ms at a time for up to 60 s of clock, until a condition holds. Then they
 * inspect the recorded requests and the activity's state. Location permissions are granted before
 * each test because the activity asks for them as it starts.
 */
package com.ixteria.shoppingmall.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.zalvania.map.map3d.entity.BRTPoi;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.main.bean.MapFuliPoiBean;
import com.ixteria.shoppingmall.main.fragment.HomeFragment;
import com.ixteria.shoppingmall.main.fragment.NavigationFragment;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.utils.ActivityModelTipDialog;
import com.ixteria.shoppingmall.utils.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The hub: MainActivity comes up on the home tab, finds the nearest mall from the first outdoor
 * fix (retrying, then falling back to a stored mall), loads that mall's home data, event pop-ups
 * and welfare markers, and switches to another mall.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MallHttp.WithMaps {

    private MainActivity activity;

    @Before
    public void grantLocation() {
        // The backend is static for the whole class, so requests build up across tests; clearing
        // them keeps count() and last() to this test's requests only.
        mall.requests.clear();
        // Permissions are granted before the activity is built, so start-up finds them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void startActivity() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment must be added before the map data is installed and before any fix
        // arrives.
        MallHttp.waitFor(() -> activity.mainFragment.isAdded());
        // the building's map data on the device (its download stays behind the licence check)
        com.zalvania.mapsdk.TestBuilding.install();
    }

    /**
     * Prefix matching counts a request whatever its query or body; for example, every "GET
     * .../getNearBuild?outdoorLat=..." line matches "GET .../getNearBuild".
     */
    private int count(String verbPath) {
        int n = 0;
        for (String request : mall.requests) {
            if (request.startsWith(verbPath)) n++;
        }
        return n;
    }

    /**
     * Counts ActivityModelTipDialog fragments the support manager holds right now, so a dialog
     * that has been shown and then removed is not counted.
     */
    private int popUps() {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityModelTipDialog) n++;
        }
        return n;
    }

    @Test
    public void startsOnTheHomeTab() throws Exception {
        startActivity();
        assertTrue(activity.mainFragment instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        // Both map views exist as soon as the activity is up, before any mall is known.
        assertNotNull(activity.getGaodeMapView());
        assertNotNull(activity.getIndoorMapView());
    }

    @Test
    public void nearestMallIsAppliedWithItsHomeData() throws Exception {
        mall.answer("GET /app/system-service/v1/common/getNearBuild", 0, MALL);
        mall.answer("GET /app/other-service/v1/findAdvertBannerByApp", 0,
                "[{\"advertName\":\"春节\",\"link\":\"http://127.0.0.1/a\",\"logoUrl\":\"\"}]");
        mall.answer("GET /app/other-service/v1/activityEntityPage", 0,
                "{\"list\":[{\"activityId\":\"5\",\"activityName\":\"满减\",\"startTime\":\"2024-01-01 10:00:00\",\"endTime\":\"2024-02-01 10:00:00\"}],\"lastPage\":true}");
        startActivity();
        locate(activity);
        // The wait ends once the mall is applied and the activity list has been requested; the
        // other home requests are then checked with last().
        runFor(() -> activity.shopDetail != null && mall.last("GET /app/other-service/v1/activityEntityPage") != null);

        assertEquals("07550035", activity.shopDetail.getBuildingId());
        // The near-build query carries the fix that locate passes in.
        assertTrue(mall.last("GET /app/system-service/v1/common/getNearBuild").contains("outdoorLat=22.53&outdoorLng=113.94"));
        // The nearest mall is also saved, and one stored shop detail is found afterwards.
        assertEquals(1, DbUtils.findShopDetails(1).size());
        // For a POST the recorded line holds the JSON body after the path, so the body's buildId
        // can be matched.
        assertTrue(mall.last("POST /app/other-service/v1/getActivityModels").contains("\"buildId\":\"07550035\""));
        assertTrue(mall.last("GET /app/other-service/v1/common/selectActModel").contains("buildId=07550035"));
        assertTrue(mall.last("GET /app/other-service/v1/findAdvertBannerByApp").contains("buildingId=07550035"));
        assertTrue(mall.last("GET /app/other-service/v1/activityEntityPage").contains("buildingId=07550035"));
        assertTrue(mall.last("GET /app/other-service/v1/purchases").contains("buildingId=07550035"));
        // The banner answer holds one advert, so the shop activity view should appear and the
        // default banner should hide; the assertions repeat because waitFor does not fail on
        // timeout.
        MallHttp.waitFor(() -> activity.findViewById(R.id.view_shop_activity).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.default_banner).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_shop_activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.default_banner).getVisibility());
    }

    @Test
    public void navigationTabShowsTheMap() throws Exception {
        mall.answer("GET /app/system-service/v1/common/getNearBuild", 0, MALL);
        startActivity();
        locate(activity);
        runFor(() -> activity.shopDetail != null);
        activity.findViewById(R.id.btn_navigation).performClick();
        // Clicking the tab swaps mainFragment, and runFor waits until the new fragment is visible
        // as well.
        runFor(() -> activity.mainFragment instanceof NavigationFragment && activity.mainFragment.isVisible());

        assertTrue(activity.isNavigationHome());
        // On the navigation tab the map container takes the full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.getMapContainer().getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_map_action).getVisibility());
    }

    @Test
    public void switchingTheMallOpensItOnTheMap() throws Exception {
        mall.answer("GET /app/system-service/v1/common/getNearBuild", 0, MALL);
        startActivity();
        locate(activity);
        // The indoor map of the first mall must be ready before switching, so the switch replaces
        // a loaded map.
        runFor(() -> activity.getIndoorMap() != null && activity.getIndoorMap().isReady());
        assertEquals("07550035", activity.getIndoorMap().getBuildingId());

        ShopDetailEntity other = new ShopDetailEntity();
        other.setBuildingId("07550070");
        other.setMarketName("海岸城");
        activity.setShopDetail(other);
        // The prefix includes the start of the POST body; a POST with no query is recorded as
        // "path body", so this matches only a listZone request for the new building.
        runFor(() -> activity.getIndoorMap() != null && activity.getIndoorMap().getMapView().getParent() != null
                && activity.indoorMapManager.getCurrentMap() != null && mall.last("POST /app/navigation-service/v1/common/listZone {\"buildingId\":\"07550070\"") != null);
        assertEquals("07550070", activity.shopDetail.getBuildingId());
        assertEquals(activity.getMapContainer(), activity.getIndoorMap().getMapView().getParent());
    }

    @Test
    public void aMallPickedBeforeAnyMapIsOpenOpensOnTheMap() throws Exception {
        // No fix is given here and no nearest mall is answered, so the mall comes only from
        // setShopDetail.
        startActivity();
        ShopDetailEntity picked = new ShopDetailEntity();
        picked.setBuildingId("07550035");
        picked.setMarketName("示例购物中心");
        activity.setShopDetail(picked);
        runFor(() -> activity.getIndoorMap() != null && activity.getIndoorMap().isReady());
        assertEquals(activity.getMapContainer(), activity.getIndoorMap().getMapView().getParent());
    }

    @Test
    public void noNearbyMallIsRetriedFiveTimesThenTheStoredMallIsUsed() throws Exception {
        ShopDetailEntity stored = new ShopDetailEntity();
        stored.setBuildingId("07550070");
        stored.setMarketName("海岸城");
        DbUtils.saveShopDetail(stored);
        // A null result means no mall was found nearby.
        mall.answer("GET /app/system-service/v1/common/getNearBuild", 0, "null");
        startActivity();
        locate(activity);
        runFor(() -> activity.shopDetail != null);

        // 6 requests are one first try plus five retries; after that the mall saved with DbUtils
        // above is applied.
        assertEquals(6, count("GET /app/system-service/v1/common/getNearBuild"));
        assertEquals("07550070", activity.shopDetail.getBuildingId());
    }

    @Test
    public void eventPopUpShowsOncePerBuildingAndTab() throws Exception {
        mall.answer("GET /app/system-service/v1/common/getNearBuild", 0, MALL);
        // One event model is answered, which should give exactly one pop-up for this building.
        mall.answer("POST /app/other-service/v1/getActivityModels", 0,
                "{\"list\":[{\"id\":\"7\",\"activityName\":\"浓情蜜语\",\"activityLocation\":\"3\",\"activityAdvertUrl\":\"http://127.0.0.1/ad.png\",\"thumbnailShow\":0}]}");
        startActivity();
        locate(activity);
        runFor(() -> popUps() == 1);
        assertEquals(1, popUps());

        // back on the home tab: no second pop-up for this building
        activity.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, popUps());

        // another building shows its pop-up again
        ShopDetailEntity other = new ShopDetailEntity();
        other.setBuildingId("07550070");
        other.setMarketName("海岸城");
        // The first dialog is still held, so a pop-up for the new building makes the count 2, and
        // its request carries the new buildId.
        activity.setShopDetail(other);
        runFor(() -> popUps() == 2);
        assertEquals(2, popUps());
        assertTrue(mall.last("POST /app/other-service/v1/getActivityModels").contains("\"buildId\":\"07550070\""));
    }

    @Test
    public void welfareMarkersAreGroupedByFloorAndPoi() throws Exception {
        mall.answer("GET /app/system-service/v1/common/getNearBuild", 0, MALL);
        // Floor 1 has a spec and a disc for P001 and only a disc for P003; floor 2 has a disc for
        // P004. floorPoiMap is keyed by floor number, then by poiId, so P001 merges its spec and
        // disc into one entry, floor 1 has 2 entries, and P003 has no spec.
        mall.answer("GET /app/other-service/v1/common/selectActModel", 0,
                "[{\"floorNum\":1,\"spec\":[{\"poiId\":\"07550035P001\",\"actId\":\"9\",\"actTitle\":\"咖啡节\",\"xlng\":12683750,\"ylat\":2575290}],"
                        + "\"disc\":[{\"poiId\":\"07550035P001\",\"poiName\":\"星巴克咖啡\",\"shortDesc\":\"8折\"},{\"poiId\":\"07550035P003\",\"poiName\":\"洗手间\",\"shortDesc\":\"免费\"}]},"
                        + "{\"floorNum\":2,\"disc\":[{\"poiId\":\"07550035P004\",\"poiName\":\"优衣库\",\"shortDesc\":\"满100减20\"}]}]");
        startActivity();
        locate(activity);
        runFor(() -> activity.floorPoiMap.size() == 2);

        Map<String, MapFuliPoiBean> floor1 = activity.floorPoiMap.get(1);
        assertEquals(2, floor1.size());
        assertEquals("咖啡节", floor1.get("07550035P001").getSpecBean().getActTitle());
        assertEquals("8折", floor1.get("07550035P001").getDiscBean().getShortDesc());
        assertNull(floor1.get("07550035P003").getSpecBean());
        assertEquals("07550035P004", activity.floorPoiMap.get(2).get("07550035P004").getPoiId());
    }

    @Test
    public void welfareMarkersGoWithTheIndoorMapAndATappedShopShowsItsOffer() throws Exception {
        mall.answer("GET /app/system-service/v1/common/getNearBuild", 0, MALL);
        mall.answer("GET /app/other-service/v1/common/selectActModel", 0,
                "[{\"floorNum\":1,\"disc\":[{\"poiId\":\"07550035P001\",\"poiName\":\"星巴克咖啡\",\"shortDesc\":\"8折\"}]}]");
        startActivity();
        locate(activity);
        // Markers and indoor map must both be ready before the navigation tab opens, or the marker
        // button would not have been set up.
        runFor(() -> activity.getIndoorMap() != null && activity.getIndoorMap().isReady() && activity.floorPoiMap.size() == 1);
        activity.findViewById(R.id.btn_navigation).performClick();
        runFor(() -> activity.mainFragment instanceof NavigationFragment && activity.mainFragment.isVisible());
        View fuli = activity.findViewById(R.id.image_fuli);

        // Switching to outdoor hides the welfare button right away, with no looper run needed.
        activity.switchToOutdoor();
        assertEquals(View.GONE, fuli.getVisibility());
        // a beacon fix inside the building brings the indoor map back, with its welfare markers
        activity.prepareIndoorMap();
        assertEquals(View.VISIBLE, fuli.getVisibility());
        // The button comes back selected, meaning the markers are shown again along with the
        // indoor map.
        assertTrue(fuli.isSelected());

        // a tap on the welfare shop searches it once, with its offer, and the panel shows the offer
        mall.answer("POST /app/navigation-service/v1/searchPois", 0,
                "{\"list\":[{\"poiId\":\"07550035P001\",\"poiName\":\"星巴克咖啡\",\"floorNum\":1,\"floorId\":\"07550035F1\",\"floorName\":\"F1\"}]}");
        // The tapped POI is built by hand with the same id and floor as the welfare entry answered
        // above.
        BRTPoi shop = new BRTPoi();
        shop.setPoiID("07550035P001");
        shop.setName("星巴克咖啡");
        shop.setFloorNumber(1);
        ((NavigationFragment) activity.mainFragment).onPoiSelected(shop);
        // isSearchingShop clears once the search answer has been handled; exactly one searchPois
        // request is expected, and the discount panel then shows the offer.
        runFor(() -> !activity.isSearchingShop);
        assertEquals(1, count("POST /app/navigation-service/v1/searchPois"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_zk).getVisibility());
    }
}
