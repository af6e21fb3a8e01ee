/*
 * Drives MainActivity through openPage and its fragmentStack to check which page each argument
 * opens, what that page shows and how back presses unwind it. Each test starts the app with
 * startWithMall, which it inherits from MallHttp.WithMaps along with runFor and the mall backend.
 * Each asynchronous step waits on a waitFor or runFor condition before anything is asserted. The
 * top helper reads the last fragment on the stack. assertOpens opens one page, checks it and backs
 * out again, so the stack is empty between its calls.
 */
package com.ixteria.shoppingmall.navigation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.Mys.MysScreens;
import com.ixteria.shoppingmall.navigation.entity.NaviCache;
import com.ixteria.shoppingmall.utils.ActivityTracker;
import com.ixteria.shoppingmall.view.PointSwitchView;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.IndoorNaviEntity;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import map.entity.Tip;
import map.entity.ZCBRTPoint;

/**
 * openPage opens each navigation page by its argument: a page code, a Tip by its action, a
 * category, or an indoor navigation leg. Each page comes up with its views bound.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationPagesTest extends MallHttp.WithMaps {


    @Test
    public void pagesOpenByArgument() throws Exception {
        // Each assertOpens call must back out to an empty stack, so every argument here has to
        // open exactly one page straight over the navigation home.
        MainActivity activity = startWithMall();
        assertOpens(activity, 1, NavigationSearchFragment.class);
        // from the navigation home the search page has no 我的位置/地图选点 row: those act on a route page
        assertEquals(View.GONE, assertOpens(activity, 2, IndoorSearchFragment.class).findViewById(R.id.linear_location).getVisibility());
        assertOpens(activity, 71, ChooiseShopFragment.class);
        IndoorStoreEntity.CategoryListBean category = new IndoorStoreEntity.CategoryListBean();
        category.setCategoryName("美食");
        assertOpens(activity, category, IndoorSearchShopFragment.class);
        Tip dest = new Tip("科技园", "深圳市南山区", 22.54, 113.95);
        // Action type 3 on a Tip with an outdoor position opens the route page, and types 19 and
        // 23 below open the map pick and the stall success page.
        dest.setAction_type(3);
        assertOpens(activity, dest, NavigationRoutsFragment.class);
        Tip pick = new Tip();
        pick.setAction_type(19);
        assertOpens(activity, pick, NavigationChooisePoiFragment.class);
        Tip spot = new Tip("B2-012", "", 120.5, 80.25, -2);
        spot.setAction_type(23);
        assertOpens(activity, spot, RobStallSuccesFragment.class);
        // The same floor-carrying Tip serves again as the end of an indoor navigation leg.
        assertOpens(activity, new IndoorNaviEntity(3, false, 0, spot, ""), IndoorNavigationFragment.class);
        assertOpens(activity, 22, RobStallFragment.class);
    }

    @Test
    public void tappingTheMarketListHeaderLeavesTheListOpen() throws Exception {
        // One building in the answer gives a list count of 2 once the header row is added, and
        // runFor waits for that count.
        mall.answer("GET /app/system-service/v1/getAllBuilding", 0,
                "[{\"buildingId\":\"07550070\",\"buildingName\":\"海岸城\",\"marketName\":\"海岸城\",\"floorNum\":1}]");
        MainActivity activity = startWithMall();
        activity.openPage(71);
        MallHttp.waitFor(() -> top(activity) instanceof ChooiseShopFragment && top(activity).getView() != null);
        ListView list = top(activity).getView().findViewById(R.id.list);
        runFor(() -> list.getCount() == 2 && list.getChildCount() > 0);
        // row 0 is the header with the current market, not a market of the list
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The stack top is still the market page, so the header click neither navigated nor closed
        // it.
        assertTrue(String.valueOf(top(activity)), top(activity) instanceof ChooiseShopFragment);
    }

    @Test
    public void confirmingTheMapPickBeforeAnyPointIsPickedLeavesThePageOpen() throws Exception {
        MainActivity activity = startWithMall();
        Tip pick = new Tip();
        // Action type 17 opens the same map pick page as type 19.
        pick.setAction_type(17);
        activity.openPage(pick);
        MallHttp.waitFor(() -> top(activity) instanceof NavigationChooisePoiFragment && top(activity).getView() != null);
        Fragment page = top(activity);
        // 确定 with no point picked on the map yet does nothing
        page.getView().findViewById(R.id.tv_sure).performClick();
        // The pages are compared by identity, not only by type, so a new page of the same class
        // would fail.
        assertTrue(String.valueOf(top(activity)), top(activity) == page);
    }

    @Test
    public void aPickedPointWithNoRoutePageOpenLeavesTheNavigationHome() throws Exception {
        MainActivity activity = startWithMall();
        Tip spot = new Tip("A01", "", 12683748, 2575330, 1);
        spot.setAction_type(8);
        // Action type 8 with only the navigation home open adds no page, so fragmentStack stays
        // empty.
        activity.openPage(spot);
        assertEquals(0, activity.fragmentStack.size());
    }

    @Test
    public void pagesOverTheHomeTabTakeTheMapControlsAwayAgain() throws Exception {
        MainActivity activity = startWithMall();
        // The map controls view is looked up once and watched across every page switch below.
        View controls = activity.findViewById(R.id.relative_map_action);
        // a route opened from the cars page: back there, the map goes with the route
        activity.openPage(21);
        MallHttp.waitFor(() -> top(activity) instanceof MysCarManagerFragment && top(activity).getView() != null);
        Tip spot = new Tip("A02", "", 12683758, 2575333, 1);
        spot.setAction_type(21);
        // Action type 21 opens a route page over the cars page, and that route page shows the map
        // controls.
        activity.openPage(spot);
        MallHttp.waitFor(() -> top(activity) instanceof NavigationRoutsFragment && top(activity).getView() != null);
        assertEquals(View.VISIBLE, controls.getVisibility());
        activity.onBackPressed();
        // Both conditions are awaited together, so the assertion below sees the state after the
        // back press has settled.
        runFor(() -> top(activity) instanceof MysCarManagerFragment && controls.getVisibility() == View.GONE);
        assertEquals(View.GONE, controls.getVisibility());
        // A second back press returns to the navigation home, which gives assertOpens the empty
        // stack it needs.
        activity.onBackPressed();

        // Page 72, opened over the home, must keep the controls hidden rather than bring them
        // back.
        assertOpens(activity, 72, IndoorSignFragment.class);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void aStartPickedForTheRouteReplacesTheStartAndThePlanFollows() throws Exception {
        MainActivity activity = startWithMall();
        NavigationRoutsFragment route = routeToTheShop(activity);
        PointSwitchView points = (PointSwitchView) route.getView().findViewById(R.id.mPointTitleView);

        // the start field opens the search page, whose map pick comes back as action 16
        points.findViewById(R.id.tv_location).performClick();
        MallHttp.waitFor(() -> top(activity) instanceof NavigationSearchFragment);
        Tip spot = new Tip("A01", "", 12683748, 2575330, 1);
        // Map type 0 is set as on the indoor shop Tip, so the plan that follows runs from A01 on
        // F1 to the shop on F2.
        spot.setMap_type(0);
        spot.setAction_type(16);
        activity.openPage(spot);
        // The start field takes the new Tip while the end field keeps the shop, which shows that
        // only the start was replaced.
        assertEquals("A01", points.getMyTip().getAddrName());
        assertEquals("优衣库", points.getGoTip().getAddrName());
        // The summary is polled until it starts with 全长, which marks a finished plan from the new
        // start.
        runFor(() -> route.getView().findViewById(R.id.tv_poi_time) != null
                && ((TextView) route.getView().findViewById(R.id.tv_poi_time)).getText().toString().startsWith("全长"));
        // from A01 on F1 up to the shop on F2
        String summary = ((TextView) route.getView().findViewById(R.id.tv_poi_time)).getText().toString();
        // The pattern fixes the floor and the upward direction but not the length, so any whole
        // number of metres passes.
        assertTrue(summary, summary.matches("全长\\d+米,需上行至F2层"));
    }

    @Test
    public void anIndoorRouteLeftForAMapPickIsBackOnTheIndoorMap() throws Exception {
        MainActivity activity = startWithMall();
        // no outdoor navigation under way; the user stands at A01 on F1, so 我的位置 starts an indoor route
        ActivityTracker.getInstance().setNaviCache(null);
        activity.getIndoorMapView().updateCurrentLocation(new BRTLocalPoint(12683748, 2575330, 1));
        // routeToTheShop runs after both settings, so the route page opens with no cached
        // navigation and an indoor current location.
        NavigationRoutsFragment route = routeToTheShop(activity);
        runFor(() -> route.getView().findViewById(R.id.tv_poi_time) != null
                && ((TextView) route.getView().findViewById(R.id.tv_poi_time)).getText().toString().startsWith("全长"));
        route.getView().findViewById(R.id.tv_location).performClick();
        MallHttp.waitFor(() -> top(activity) instanceof NavigationSearchFragment && top(activity).getView() != null);
        // 地图选点 picks on the outdoor map; the user goes back twice without picking
        MysScreens.withText(top(activity).getView(), "地图选点").performClick();
        // Map type 1 is awaited here so that the later check for 2 shows a switch back, not a
        // value that never changed.
        MallHttp.waitFor(() -> top(activity) instanceof NavigationChooisePoiFragment && activity.getMapHelper().getMapType() == 1);
        activity.onBackPressed();
        // The first back press leaves the pick page and the second leaves the search page, which
        // brings the route page back to the top.
        activity.onBackPressed();
        runFor(() -> top(activity) == route);
        // Map type 2 is the indoor map that the route page was on before the pick.
        assertEquals(2, activity.getMapHelper().getMapType());
    }

    /** The route page of the shop on F2 after 到这去, its start and end fields shown. */
    private NavigationRoutsFragment routeToTheShop(MainActivity activity) throws Exception {
        // Action type 4 with map type 0 and floor 2 opens the route page for the shop.
        Tip shop = new Tip("优衣库", "", 12683803, 2575368, 2);
        shop.setMap_type(0);
        shop.setAction_type(4);
        activity.openPage(shop);
        MallHttp.waitFor(() -> top(activity) instanceof NavigationRoutsFragment && top(activity).getView() != null);
        NavigationRoutsFragment route = (NavigationRoutsFragment) top(activity);
        // The label is matched as written, including its three trailing spaces.
        runFor(() -> MysScreens.withText(route.getView(), "到这去   ") != null);
        MysScreens.withText(route.getView(), "到这去   ").performClick();
        // Clicking it brings in the PointSwitchView, whose start and end fields callers look up.
        runFor(() -> route.getView().findViewById(R.id.mPointTitleView) != null);
        return route;
    }

    @Test
    public void indoorNavigationGuidesToTheOtherFloorAndArrives() throws Exception {
        MainActivity activity = startWithMall();
        // 入口 on F1 to a shop corner on F2, over the escalator
        final BRTRouteResult[] route = new BRTRouteResult[1];
        activity.getIndoorMap().planRoute(point(12683743, 2575278, 1), point(12683743, 2575358, 2),
                new BRTMapRouteManager.BRTRouteManagerListener() {
                    @Override
                    public void didSolveRouteWithResult(BRTMapRouteManager manager, BRTRouteResult result) {
                        route[0] = result;
                    }

                    @Override
                    public void didFailSolveRouteWithError(BRTMapRouteManager manager, BRTMapRouteManager.BRTRouteException e) {
                    }
                }, 0);
        // Waits until the listener has fired and the map itself also reports a route result.
        runFor(() -> route[0] != null && activity.getIndoorMap().getRouteResult() != null);
        NaviCache cache = new NaviCache();
        // The cache is shared through ActivityTracker, so the navigation page updates this same
        // object, which is read back at the end.
        cache.setNaviType(2);
        ActivityTracker.getInstance().setNaviCache(cache);
        Tip end = new Tip("出口", "", 12683743, 2575358, 2);
        // The entity's first argument matches naviType 2 and its third is 0. After arrival these
        // give stage 12, the same value nextStage returns for type 2 with second argument 0.
        activity.openPage(new IndoorNaviEntity(2, false, 0, end, ""));
        MallHttp.waitFor(() -> top(activity) instanceof IndoorNavigationFragment && top(activity).getView() != null);
        IndoorNavigationFragment navigation = (IndoorNavigationFragment) top(activity);
        // The start and end floors come from the planned route: F1 for the entrance and F2 for the
        // shop corner.
        assertEquals("F1", navigation.tv_indoor_bottom_content_foor.getText().toString());
        assertEquals("F2", navigation.tv_indoor_bottom_content_foor1.getText().toString());

        // Positions go straight to onLocationRefresh. A point 5 units up in y from the start on F1
        // gives a distance-and-turn prompt.
        navigation.onLocationRefresh(null, new BRTLocalPoint(12683743, 2575283, 1), false, true);
        assertTrue(navigation.tv_indoor_content.getText().toString(), navigation.tv_indoor_content.getText().toString().endsWith("米右转"));
        // Further along F1 the prompt switches to heading for F2.
        navigation.onLocationRefresh(null, new BRTLocalPoint(12683760, 2575318, 1), false, true);
        assertTrue(navigation.tv_indoor_content.getText().toString(), navigation.tv_indoor_content.getText().toString().endsWith("米请前往F2层"));

        // A point on F2 that is 2 off in x and 1 off in y from the end counts as arrival.
        navigation.onLocationRefresh(null, new BRTLocalPoint(12683745, 2575357, 2), false, true);
        assertEquals("已到达目的地附近", navigation.tv_indoor_content.getText().toString());
        // on foot to the exit: the outdoor leg starts next
        assertEquals(12, cache.getNaviStage());
    }

    private static ZCBRTPoint point(double x, double y, int floor) {
        // BRTConvert turns map x and y into latitude and longitude, which are paired with the
        // floor. The name is left empty.
        return new ZCBRTPoint(new BRTPoint(floor, BRTConvert.toLatLng(x, y)), "");
    }

    /** Opens the page, checks its type, goes back and returns the page's view. */
    private static View assertOpens(MainActivity activity, Object page, Class<?> type) throws Exception {
        activity.openPage(page);
        // Waits until the page is added and has a view, so its views are bound before the type and
        // view checks.
        MallHttp.waitFor(() -> top(activity) != null && top(activity).isAdded() && top(activity).getView() != null);
        assertTrue(String.valueOf(top(activity)), type.isInstance(top(activity)));
        View view = top(activity).getView();
        assertTrue(view != null);
        // One back press must empty the stack, so the opened page has to be the only one on it.
        activity.onBackPressed();
        MallHttp.waitFor(() -> activity.fragmentStack.isEmpty());
        assertEquals(0, activity.fragmentStack.size());
        return view;
    }

    private static Fragment top(MainActivity activity) {
        // Returns null on an empty stack, and the wait conditions read null as not ready yet.
        return activity.fragmentStack.isEmpty() ? null : activity.fragmentStack.get(activity.fragmentStack.size() - 1);
    }
}
