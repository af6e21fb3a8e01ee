/*
 * Feeds NavBottomView with AMapNaviPath objects whose private label, time and length fields are
 * set through reflection, then reads text and visibility back by view id. One test shows two
 * planned routes and then a single route. The other shows the panel twice and expects the title
 * view to exist and only one go-here button. It also expects a null route list to hide the
 * options.
 */
package com.ixteria.shoppingmall.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.ixteria.shoppingmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import map.entity.Tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The route panel (J16): each planned route shows its label, duration and distance, routes beyond
 * those planned are hidden, and a single route shows its distance and time in their own fields.
 */
@RunWith(RobolectricTestRunner.class)
public class NavBottomViewTest {

    /**
     * Seconds go into allTime and metres into allLength, and the panel's formatting is checked
     * against these raw values.
     */
    private static AMapNaviPath path(String label, int seconds, int metres) throws Exception {
        AMapNaviPath path = new AMapNaviPath();
        set(path, "labels", label);
        set(path, "allTime", seconds);
        set(path, "allLength", metres);
        return path;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // The field is looked up on AMapNaviPath itself, so only fields declared on that class can
        // be set.
        Field field = AMapNaviPath.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void routeOptionsAndSingleRouteShowTimeAndDistance() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavBottomView panel = new NavBottomView(activity);
        Tip target = new Tip("海岸城", "文心五路", 22.51, 113.93);
        panel.showNaviState(0, target);

        panel.updatePathOptions(Arrays.asList(path("推荐", 3725, 1534), path("距离短", 4000, 1200)));
        assertEquals("推荐", text(panel, R.id.tv_mode1));
        // 3725 s is shown as 1 hour 2 minutes, with the leftover 5 s dropped, and 1534 m is shown
        // as 1.5km. The second route's 1200 m appears as 1.2km in tv_mode6.
        assertEquals("1小时2分钟", text(panel, R.id.tv_mode2));
        assertEquals("1.5km", text(panel, R.id.tv_mode3));
        assertEquals("1.2km", text(panel, R.id.tv_mode6));
        // Only two routes were given, so the third option row is hidden and the first option stays
        // selected at index 0.
        assertEquals(View.GONE, panel.findViewById(R.id.linear_mode3).getVisibility());
        assertEquals(0, panel.getDrivingMode1Index());

        panel.showSinglePath(path("推荐", 125, 850));
        View single = (View) panel.findViewById(R.id.tv_poi_time).getParent();
        // Below a kilometre the distance is shown in metres with one decimal, 850.0m, and 125 s
        // rounds down to 2 minutes.
        assertEquals("850.0m", text(single, R.id.tv_poi_kilometre));
        assertEquals("2分钟", text(single, R.id.tv_poi_time));
    }

    @Test
    public void panelShownAgainKeepsTitleAndButtonsAndNoRoutesHideOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavBottomView panel = new NavBottomView(activity);
        Tip target = new Tip("海岸城", "文心五路", 22.51, 113.93);
        panel.showNaviState(0, target);
        panel.showNaviState(0, target);
        assertNotNull(panel.findViewById(R.id.tv_poi_name));
        ArrayList<View> buttons = new ArrayList<>();
        panel.findViewsWithText(buttons, "到这去", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, buttons.size());

        // no planned route hides every route option
        panel.updatePathOptions(null);
        assertEquals(View.GONE, panel.findViewById(R.id.linear_mode1).getVisibility());
    }
}
