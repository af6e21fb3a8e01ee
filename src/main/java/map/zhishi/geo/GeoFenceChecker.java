package map.zhishi.geo;

import com.b.a.b.ab;
import com.b.a.b.p;
import com.b.a.e.g;

/**
 * @desc :围栏判断
 */
public class GeoFenceChecker {
    private p geometryFactory = new p();
    /**
     * 判断某个点坐标是否位于某围栏范围内
     * @param lng
     * @param lat
     * @param fence
     * @return
     */
    public boolean containsPoint(double lng, double lat, String fence) throws com.b.a.e.e {
        // Longitude goes in as x and latitude as y. The fence text is parsed again on every call.
        com.b.a.b.a_2 point = new com.b.a.b.a_2(lng, lat);
        ab  geofence = (ab) new g(geometryFactory).a(fence);
        return geometryFactory.createPoint(point).within(geofence);
    }
}
