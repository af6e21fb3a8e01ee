/*
 * Thin helper over the map SDK. Coordinate conversions delegate to BRTConvert or
 * CoordinateTransform, and route distance delegates to GeometryEngine. The POI searches run the
 * query on the supplied BRTSearchAdapter and pass the result straight to the callback in the same
 * call. A null adapter makes every search return without invoking the callback, so a caller
 * waiting on it receives nothing.
 */
package map.zhishi.geo;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTDirectionalHint;
import com.zalvania.map.map3d.route.GeometryEngine;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTSearchAdapter;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import map.MapCallback;

public class MapSearchHelper {

    /**
     * 图片坐标转地理坐标 坐标系(4326)
     *
     * @param brtLocalPoint 图片坐标
     * @return 地理坐标
     */
    public LatLng toLatLng(BRTLocalPoint brtLocalPoint) {
        return BRTConvert.toLatLng(brtLocalPoint.getX(), brtLocalPoint.getY());
    }

    /**
     * 图片坐标转地理坐标 坐标系(4326)
     * @param x Easting in Mercator or Longitude in Cartesian Coordinate System
     * @param y Northing in Mercator or Latitude in Cartesian Coordinate System
     * @return 地理坐标
     */

    public LatLng toLatLngFromCoords(double x, double y) {
        return BRTConvert.toLatLng(x, y);
    }

    /**
     * 地理坐标转墨卡托坐标
     * @param latLng
     * @return
     */
    public double[] toMercator(LatLng latLng){
        return  BRTConvert.toMercator(latLng);
    }

    /**
     * 坐标正变换
     *
     * @param pairs
     * @return
     */
    public double[] toTargetCoords(double[] pairs) {
        return CoordinateTransform.transformForward(pairs);
    }
    /**
     * 坐标逆变换
     * @param pairs
     * @return
     */
    public double[] toSourceCoords(double[] pairs) {
        return CoordinateTransform.transformInverse(pairs);
    }
    /**
     * 距离目的地的总距离
     * @param brtDirectionalHint
     * @param fromPoint
     * @return
     */

    public double distanceToRouteEnd(BRTDirectionalHint brtDirectionalHint, BRTPoint fromPoint){
        // GeoJSON points take longitude first, so the BRTPoint is rebuilt as (longitude, latitude)
        // before measuring the distance to the hint's end point.
        return  GeometryEngine.distance(Point.fromLngLat(fromPoint.getLongitude(), fromPoint.getLatitude()), brtDirectionalHint.getEndPoint());
    }

    public void searchPoi(BRTSearchAdapter brtSearchAdapter, String keyWord, MapCallback.DataCallback callback){
        if(brtSearchAdapter != null){
            callback.onResult(brtSearchAdapter.queryPoi(keyWord));
        }
    }

    public void searchPoiByRadius(BRTSearchAdapter brtSearchAdapter, LatLng latlng, int resultCountLimit, MapCallback.DataCallback callback){
        // Defaults the radius to 30, in the adapter's units, passed as the last argument of
        // searchPoiByRadiusWithLimit.
        searchPoiByRadiusWithLimit(brtSearchAdapter, latlng, resultCountLimit, callback, 30);
    }
    public void searchPoiByRadiusWithLimit(BRTSearchAdapter brtSearchAdapter, LatLng latlng, int resultCountLimit, MapCallback.DataCallback callback, int radius){
        if(brtSearchAdapter != null){
            callback.onResult(brtSearchAdapter.queryPoiByRadius(latlng, radius, resultCountLimit));
        }
    }
    /**
     * Runs the given SQL text as is; values are substituted into the PoiSqlTemplates strings
     * before this call.
     */
    public void searchPoiBySql(BRTSearchAdapter brtSearchAdapter, String sql, MapCallback.DataCallback callback){
        if(brtSearchAdapter != null){
            callback.onResult(brtSearchAdapter.querySql(sql));
        }
    }

    /**
     * Builds the lookup from SQL_BY_ID by replacing its placeholder and doubling quotes, so id a'b
     * yields select * from POI where POI_ID='a''b'. A null id throws NullPointerException before
     * any query runs.
     */
    public void searchPoiById(BRTSearchAdapter brtSearchAdapter, String id,  MapCallback.DataCallback<BRTPoiEntity> callback){
        // 转义单引号，防止拼接SQL被注入
        searchPoiBySql(brtSearchAdapter, PoiSqlTemplates.SQL_BY_ID.replace("parameter", id.replace("'", "''")), callback);
    }
}
