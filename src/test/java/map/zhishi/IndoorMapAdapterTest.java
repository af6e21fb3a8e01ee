/*
 * Shows a mall on IndoorMapAdapter against the test building's map server from
 * TestBuilding.WithServer. It waits for the map to be ready and checks the floor it opens on. It
 * then runs two seconds of looper clock before reading the camera, and finally checks the floor
 * after the parking-floor lookup. Each assertion depends on the state the one before it left.
 */
package map.zhishi;

import android.app.Application;
import android.os.Looper;

import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

import map.zhishi.listener.FloorChangeListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mall's indoor map opens on the mall's floor, then settles at the app's tilt and zoom; the
 * parking page narrows it to the parking floors.
 */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class IndoorMapAdapterTest extends TestBuilding.WithServer {

    @Test
    public void opensOnMallFloorSettlesCameraAndFiltersParkingFloors() throws Exception {
        // Points the map SDK at the test server before any map is shown.
        BRTMapEnvironment.setMapServerHost(server.getHost());
        // the building's map data on the device (its download stays behind the licence check)
        TestBuilding.install();
        ShopDetailEntity mall = new ShopDetailEntity();
        mall.setBuildingId("07550035");
        mall.setAppKey("key");
        mall.setFloorNum(2);
        // Parking floors are given as a string, here the single floor 1, as distinct from the
        // mall's floor 2.
        mall.setParkFloorNums("1");
        IndoorMapAdapter map = new IndoorMapAdapter();
        // Every listener callback is empty, because the test reads the adapter's state rather than
        // its callbacks.
        map.showInContext(null, RuntimeEnvironment.getApplication(), mall, 1, new FloorChangeListener() {
            public void onFloorChanged(BRTMapView view, BRTFloorInfo floor, boolean initial) {
            }

            public void mapViewDidLoad(BRTMapView view, Error error) {
            }

            public void onFinishLoadingFloor(BRTMapView view, BRTFloorInfo floor) {
            }

            public void onClickAtPoint(BRTMapView view, BRTPoint point) {
            }

            public void onPoiSelected(BRTMapView view, List<BRTPoi> pois) {
            }
        });
        // Blocks until isReady is true. The assertion that follows reports plainly if the map
        // never got there.
        MallHttp.waitFor(map::isReady);
        assertTrue("map not loaded", map.isReady());
        // The map opens on the mall's floor number, 2, set above.
        assertEquals(2, map.getCurrentFloorNum());

        // The tilt and zoom are expected only after the camera has had looper time to settle, so
        // they are read after two clock seconds.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(50, map.getMapView().getTilt(), 0.01);
        assertEquals(18, map.getMapView().getZoom(), 0.01);

        // Floor 1, the parking floor, sits at index 1. After the lookup the current floor is
        // expected to be 1 rather than the mall's 2.
        assertEquals(1, map.getFloorIndex(1));
        assertEquals(1, map.getCurrentFloorNum());
    }
}
