package com.ixteria.shoppingmall.shopping.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.group.adapter.SearchResultAdapter;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.navigation.fragment.NavigationRoutsFragment;
import com.ixteria.shoppingmall.shopping.bean.SearchPoi;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import map.entity.Tip;
import standin.IndoorMapServer;

/**
 * The Shop tab: shops by category and floor with featured shops, shop search with its history, and
 * a shop's detail with call and route, in the test building 07550035 (mall backend and indoor-map
 * server on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

    private static final MallHttp mall;
    private static final IndoorMapServer maps;

    static {
        try {
            mall = new MallHttp();
            maps = new IndoorMapServer();
            maps.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("mall.baseUrl", mall.baseUrl());
        System.setProperty("indoormap.serverHost", maps.getHost());
    }

    private static final String SHOPS = "{\"isLastPage\":true,\"list\":[{\"poiId\":\"P001\",\"poiName\":\"星巴克咖啡\",\"categoryName\":\"餐饮\","
            + "\"recommendWord\":\"现磨咖啡\",\"shopProperty\":\"咖啡\",\"preCost\":\"40\",\"roomNum\":\"F1-01\"}]}";

    private MainActivity openMall() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBuilding.install();
        ShopDetailEntity mallDetail = new ShopDetailEntity();
        mallDetail.setBuildingId("07550035");
        mallDetail.setMarketName("示例购物中心");
        mallDetail.setAppKey("key");
        mallDetail.setFloorNum(1);
        mallDetail.setParkFloorNums("1");
        activity.showShopDetail(mallDetail);
        MallHttp.waitFor(() -> activity.getIndoorMap() != null && activity.getIndoorMap().isReady());
        return activity;
    }

    private static Fragment top(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.fragmentStack.get(activity.fragmentStack.size() - 1);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean sent(String... parts) {
        for (String request : mall.requests) {
            boolean all = request.startsWith("POST /app/navigation-service/v1/poiEntityPage");
            for (String part : parts) all &= request.contains(part);
            if (all) return true;
        }
        return false;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void shopsByCategoryAndFloorWithFeatured() throws Exception {
        mall.answer("GET /app/navigation-service/v1/poiCategory", 0, "[{\"typeId\":\"c1\",\"typeName\":\"餐饮\"},{\"typeId\":\"c2\",\"typeName\":\"服饰\"}]");
        mall.answer("POST /app/navigation-service/v1/poiEntityPage", 0, SHOPS);
        MainActivity activity = openMall();
        activity.onTabChanged(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        ShopFragment shops = (ShopFragment) activity.mainFragment;
        RecyclerView list = shops.getView().findViewById(R.id.recyclerView);
        MallHttp.waitFor(() -> list.getAdapter().getItemCount() == 2 && mall.requests.toString().contains("isRecommend"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mall.last("GET /app/navigation-service/v1/poiCategory").contains("buildingId=07550035&parentId=000002"));
        LinearLayout strip = (LinearLayout) ((android.view.ViewGroup) shops.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("推荐", text(strip.getChildAt(0), R.id.psts_tab_title));
        // the first tab: featured shops on top, then the shops of interest
        assertEquals("现磨咖啡", text(row(list, 0), R.id.jx_dec_1));
        assertEquals("咖啡  ¥40/人", text(row(list, 1), R.id.type_text));
        assertTrue(mall.requests.toString(), sent("\"isInterest\":\"1\"", "\"buildingId\":\"07550035\""));

        // a category tab lists that category without the featured header
        mall.requests.clear();
        strip.getChildAt(1).performClick();
        MallHttp.waitFor(() -> sent("\"categoryId\":\"c1\"") && list.getAdapter().getItemCount() == 1);
        assertEquals("星巴克咖啡", text(row(list, 0), R.id.shop_title));

        // the floor filter lists the building's floors after 全部
        mall.requests.clear();
        shops.getView().findViewById(R.id.floortv).performClick();
        RecyclerView floors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        assertEquals("F2", text(row(floors, 2), R.id.cate_title));
        row(floors, 2).performClick();
        MallHttp.waitFor(() -> sent("\"floorNum\":\"2\"", "\"categoryId\":\"c1\""));
        assertTrue(mall.requests.toString(), sent("\"floorNum\":\"2\"", "\"categoryId\":\"c1\""));
        assertEquals("F2", ((TextView) shops.getView().findViewById(R.id.floortv)).getText().toString());

        MallHttp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        assertEquals("P001", top(activity).getArguments().getString("poiId"));
    }

    @Test
    public void searchHistoryKeepsTheLatestPickFirst() throws Exception {
        mall.answer("POST /app/navigation-service/v1/searchPois", 0, "{\"isFirstPage\":true,\"list\":["
                + "{\"poiId\":\"P001\",\"poiName\":\"星巴克咖啡\",\"categoryName\":\"美食\",\"floorNum\":1},{\"poiId\":\"P004\",\"poiName\":\"优衣库\",\"categoryName\":\"服装\",\"floorNum\":2}]}");
        MainActivity activity = openMall();
        activity.openPage(70);
        ShopSearchFragment search = (ShopSearchFragment) top(activity);
        EditText input = search.getView().findViewById(R.id.et_search);
        RecyclerView list = search.getView().findViewById(R.id.rcView);
        SearchResultAdapter results = (SearchResultAdapter) list.getAdapter();

        input.setText("店");
        MallHttp.waitFor(() -> results.getPois() != null && results.getPois().size() == 2);
        String request = mall.last("POST /app/navigation-service/v1/searchPois");
        assertTrue(request, request.contains("\"searchText\":\"店\"") && request.contains("\"buildingId\":\"07550035\""));
        row(list, 0).performClick();
        assertEquals("P001", top(activity).getArguments().getString("poiId"));
        waitForHistory(1);
        Thread.sleep(5);
        row(list, 1).performClick();
        waitForHistory(2);

        input.setText("");
        assertEquals("优衣库", results.getPois().get(0).getPoiName());
        assertEquals("星巴克咖啡", results.getPois().get(1).getPoiName());

        // picking a shop again from the results moves it to the top of the history
        input.setText("店");
        MallHttp.waitFor(() -> results.getPois() != null && results.getPois().size() == 2 && results.getPois().get(0).getSaveTime() == null);
        row(list, 0).performClick();
        MallHttp.waitFor(() -> "星巴克咖啡".equals(DataSupport.order("saveTime desc").find(SearchPoi.class).get(0).getPoiName()));
        input.setText("");
        assertEquals(2, results.getPois().size());
        assertEquals("星巴克咖啡", results.getPois().get(0).getPoiName());
    }

    private static void waitForHistory(int count) throws InterruptedException {
        MallHttp.waitFor(() -> DataSupport.findAll(SearchPoi.class).size() == count);
    }

    @Test
    public void shopDetailCallsAndRoutesThere() throws Exception {
        mall.answer("GET /app/navigation-service/v1/poiDetail", 0, "{\"categoryName\":\"餐饮\",\"roomNum\":\"F1-01\",\"telephone\":\"0755-1234\","
                + "\"description\":\"现磨咖啡\",\"discs\":[{\"desc\":\"第二杯半价\"}]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity activity = openMall();
        Tip tip = new Tip();
        tip.setAction_type(66);
        tip.setPoiID("P001");
        tip.setAddrName("星巴克咖啡");
        activity.openPage(tip);
        View page = top(activity).getView();
        MallHttp.waitFor(() -> text(page, R.id.txt_phone).length() > 0);
        assertTrue(mall.last("GET /app/navigation-service/v1/poiDetail").contains("poiId=P001"));
        assertEquals("星巴克咖啡", text(page, R.id.tv_center));
        assertEquals("F1-01", text(page, R.id.text_dress));
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_zk).getVisibility());
        assertEquals("第二杯半价", text(row((RecyclerView) page.findViewById(R.id.rv_zk), 0), R.id.tv_shop_zk));

        page.findViewById(R.id.linear_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-1234", dial.getDataString());

        // the route starts from the shop's POI in the building's map data
        page.findViewById(R.id.btn_navi).performClick();
        MallHttp.waitFor(() -> top(activity) instanceof NavigationRoutsFragment);
        assertTrue(top(activity) instanceof NavigationRoutsFragment);
    }
}
