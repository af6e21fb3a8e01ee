/*
 * Tests whether a longitude/latitude point lies strictly inside a WKT polygon fence using JTS. The
 * fence text is parsed on every call and must be a POLYGON, and a point on its boundary counts as
 * outside.
 */
package map.zhishi.geo;

import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKTReader;

/**
 * @desc :围栏判断
 */
public class GeoFenceChecker {
    private GeometryFactory geometryFactory = new GeometryFactory();
    /**
     * 判断某个点坐标是否位于某围栏范围内
     * @param lng
     * @param lat
     * @param fence
     * @return
     */
    public boolean containsPoint(double lng, double lat, String fence) throws com.vividsolutions.jts.io.ParseException {
        com.vividsolutions.jts.geom.Coordinate point = new com.vividsolutions.jts.geom.Coordinate(lng, lat);
        Polygon  geofence = (Polygon) new WKTReader(geometryFactory).read(fence);
        return geometryFactory.createPoint(point).within(geofence);
    }
}
