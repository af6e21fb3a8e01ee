/*
 * Holds display tables for indoor navigation: direction phrases, their icons, floor-view button
 * labels and an API key value.
 */
package map.zhishi;

import com.ixteria.shoppingmall.R;

public class NavigationConstants {

    /**
     * Parallel to DIRECTION_ICONS: both hold eight entries and index i of each names the same
     * direction, so any reordering must be done in both.
     */
    public static final String[] DIRECTION_TEXTS = {"直行", "向后方", "右转", "左转", "向右前方行进", "向左前方行进", "向右后方行进", "向左后方行进"};
    public static final int[] DIRECTION_ICONS = {R.mipmap.indoor_icon_straight, R.mipmap.indoor_icon_back, R.mipmap.indoor_icon_right,
            R.mipmap.indoor_icon_left, R.mipmap.indoor_icon_right_anterior, R.mipmap.indoor_icon_left_anterior,
            R.mipmap.indoor_icon_right_rear, R.mipmap.indoor_icon_left_rear};

    public static String[] FLOOR_VIEW_LABELS={"查看起点层", "查看终点层"};

    public  static String API_KEY ="YOUR_API_KEY";
}
