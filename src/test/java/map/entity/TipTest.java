package map.entity;

import com.ixteria.shoppingmall.utils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Search history: tips are kept per building with their place and floor, newest first, and a
 * tip picked again moves to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class TipTest {

    static {
        System.setProperty("mall.baseUrl", "http://127.0.0.1:9/");
    }

    private static List<String> names(List<Tip> tips) {
        List<String> names = new ArrayList<>();
        for (Tip t : tips) names.add(t.getAddrName());
        return names;
    }

    @Test
    public void historyPerBuildingNewestFirst() throws Exception {
        Tip mall = new Tip("海岸城", "南山区文心五路", 22.517, 113.936, 2);
        mall.setPoiID("B0FFF5");
        mall.setMap_type(2);
        DbUtils.saveTip(mall, "07550035");
        Thread.sleep(5);
        DbUtils.saveTip(new Tip("万象城", "罗湖区宝安南路", 22.540, 114.111), "07550035");
        DbUtils.saveTip(new Tip("别的商场", "福田区", 22.5, 114.0), "07550070");

        List<Tip> history = DbUtils.findTips(0, "07550035");
        assertEquals(Arrays.asList("万象城", "海岸城"), names(history));
        Tip stored = history.get(1);
        assertEquals(22.517, stored.getLat(), 0);
        assertEquals(113.936, stored.getLng(), 0);
        assertEquals(2, stored.getFloorNumber());
        assertEquals(2, stored.getMap_type());

        Thread.sleep(5);
        DbUtils.updateTipSaveTime(mall, 0, "07550035");
        assertEquals(Arrays.asList("海岸城", "万象城"), names(DbUtils.findTips(0, "07550035")));
    }
}
