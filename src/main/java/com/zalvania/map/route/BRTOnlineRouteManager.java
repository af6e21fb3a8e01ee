/*
 * Requests an indoor route between two floor-tagged points from a remote route service and passes
 * the decoded result to registered listeners. requestRoute projects both points to Mercator, adds
 * the stored building id, appkey and license, and starts the client call. The answer arrives later
 * through routeServiceCallback, not as a return value. On success, processLineJion rounds the
 * sharp corners of each returned part, which is then turned into a LineString on its floor and
 * linked to its neighbours, and all parts are wrapped in a BRTRouteResult. Success and failure
 * each reach every listener in registration order.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.request.RouteServiceParams;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BRTOnlineRouteManager {

    /**
     * Passed to listeners, never thrown, when no route comes back; as a non-static inner class it
     * can only be created inside a manager.
     */
    public class BRTRouteException extends Exception {

        private static final long serialVersionUID = 614393163181656501L;

        public BRTRouteException() {
        }

        public BRTRouteException(String message) {
            super(message);
        }

    }

    private BRTMapHttpClient client;
    private String buildingId;
    private String appkey;
    private String license;


    public BRTOnlineRouteManager(String buildingId, String appkey, String license) {
        this.client = new BRTMapHttpClient();
        this.buildingId = buildingId;
        this.appkey = appkey;
        this.license = license;
    }

    /**
     * Each call starts a separate request; listeners registered after the answer arrives do not
     * receive it.
     */
    public void requestRoute(BRTPoint startPoint, BRTPoint endPoint) {

        double[] startPt = BRTConvert.toMercator(startPoint.getLatitude(), startPoint.getLongitude());
        double[] endPt = BRTConvert.toMercator(endPoint.getLatitude(), endPoint.getLongitude());
        RouteServiceParams params = new RouteServiceParams();

        params.buildingID = buildingId;
        params.appkey = appkey;
        params.license = license;
        params.startF = startPoint.getFloorNumber();
        params.startX = startPt[0];
        params.startY = startPt[1];
        params.endF = endPoint.getFloorNumber();
        params.endX = endPt[0];
        params.endY = endPt[1];

        client.getRouteService(params, routeServiceCallback).start();
    }

    /**
     * One coordinate of a quadratic Bezier curve with ends p0 and p2 and control p1: t = 0 gives
     * p0, t = 1 gives p2, and t = 0.5 gives 0.25·p0 + 0.5·p1 + 0.25·p2.
     */
    private double QuadBezierCurve(double p0, double p1, double p2, double t) {
        double V1, V2, V3;
        V1 = (1 - t) * (1 - t) * p0;
        V2 = 2 * t * (1 - t) * p1;
        V3 = t * t * p2;
        return V1 + V2 + V3;
    }

    //平滑转角
    private RouteServiceResult.RoutePartBean processLineJion(RouteServiceResult.RoutePartBean partBean) {

        // Works on a copy of the point list and returns a new bean with the same floor and part
        // index. The first and last points are kept as they are, and an empty list makes getFirst
        // throw.
        LinkedList<List<Double>> coordinates = new LinkedList<>(partBean.getCoordinates());

        List<List<Double>> newCoordinates = new LinkedList<>();

        newCoordinates.add(coordinates.getFirst());

        for (int i = 1; i < coordinates.size() - 1; i++) {

            Double[] pt1 = coordinates.get(i - 1).toArray(new Double[0]);
            Double[] pt2 = coordinates.get(i).toArray(new Double[0]);
            Double[] pt3 = coordinates.get(i + 1).toArray(new Double[0]);

            BRTVector2D v1 = new BRTVector2D(pt2[0] - pt1[0], pt2[1] - pt1[1]);
            double angle1 = v1.getAngle();
            double length1 = v1.getLength();

            BRTVector2D v2 = new BRTVector2D(pt3[0] - pt2[0], pt3[1] - pt2[1]);
            double angle2 = v2.getAngle();
            double length2 = v2.getLength();

            // A corner is rounded only when both segments have length and their headings from
            // getAngle differ by more than 15 degrees; otherwise the corner point is copied
            // unchanged.
            if (length1 > 0 && length2 > 0 && Math.abs(angle2 - angle1) > 15) {

                // The curve reaches r/2 along each segment, with r capped at 10 and at the shorter
                // segment, so it never passes a neighbouring point. Example: lengths 30 and 4 give
                // r = 4, so the curve starts 2 before the corner and ends 2 after it.
                double maxR = 10.0;
                double minL = Math.min(length1, length2);
                double r = Math.min(maxR, minL);

                //修改过的控制曲线的点
                double distanceL1 = length1 - r / 2;
                BRTVector2D control1Vec = v1.scale(distanceL1 / length1);
                double startX = control1Vec.getX() + pt1[0];
                double startY = control1Vec.getY() + pt1[1];

                double distanceL2 = r / 2;
                BRTVector2D control2Vec = v2.scale(distanceL2 / length2);
                double controlX = control2Vec.getX() + pt2[0];
                double controlY = control2Vec.getY() + pt2[1];

                // Samples in steps of 0.1 from the point before the corner to the point after it,
                // using the corner itself as the control point; these samples take the corner
                // point's place in the output.
                for (double t = 0; t <= 1; t += 0.1) {
                    double x = QuadBezierCurve(startX, pt2[0], controlX, t);
                    double y = QuadBezierCurve(startY, pt2[1], controlY, t);
                    List<Double> list = new LinkedList<>();
                    list.add(x);
                    list.add(y);
                    newCoordinates.add(list);
                }
            } else {
                List<Double> list = new LinkedList<>();
                list.add(pt2[0]);
                list.add(pt2[1]);
                newCoordinates.add(list);
            }
        }
        newCoordinates.add(coordinates.getLast());

        RouteServiceResult.RoutePartBean newBean = new RouteServiceResult.RoutePartBean();
        newBean.setFloor(partBean.getFloor());
        newBean.setPartIndex(partBean.getPartIndex());
        newBean.setCoordinates(newCoordinates);
        return newBean;
    }

    /**
     * The service coordinates are x/y values that BRTConvert.toLatLng turns back into LatLng. The
     * second loop links neighbours and numbers parts 0..n-1 in list order, not by the service's
     * part index. With three parts, the first gets only a next part, the middle gets both, and the
     * last gets only a previous part.
     */
    private BRTRouteResult processAgsPolyline(List<RouteServiceResult.RoutePartBean> routePartArray) {

        List<BRTRoutePart> routeParts = new LinkedList<>();

        for (RouteServiceResult.RoutePartBean partBean : routePartArray) {

            partBean = processLineJion(partBean);

            BRTFloorInfo info = new BRTFloorInfo();
            info.setFloorNumber(partBean.getFloor());

            List<Point> points = new LinkedList<>();

            for (List<Double> item : partBean.getCoordinates()) {
                LatLng ll = BRTConvert.toLatLng(item.get(0), item.get(1));
                Point pt = BRTConvert.toPoint(ll);
                points.add(pt);
            }

            BRTRoutePart routePart = new BRTRoutePart(LineString.fromLngLats(points), info);
            routeParts.add(routePart);
        }

        int routePartArrayCount = routeParts.size();

        for (int i = 0; i < routePartArrayCount; i++) {
            BRTRoutePart part = routeParts.get(i);

            if (i > 0) {
                part.setPreviousPart(routeParts.get(i - 1));
            }

            if (i < routePartArrayCount - 1) {
                part.setNextPart(routeParts.get(i + 1));
            }

            part.setPartIndex(i);
        }

        return new BRTRouteResult(routeParts);
    }

    /**
     * Each callback ends in one notification round. onError reports the same message as an
     * unsuccessful result, without passing on the error code or the original exception.
     */
    private RouteServiceCallback routeServiceCallback = new RouteServiceCallback() {

        @Override
        public void onFinish(RouteServiceResult result, String usage) {
            if (result.isSuccess()) {
                BRTRouteResult routeResult = processAgsPolyline(result.getRouteResult());
                notifyDidSolveRoute(routeResult);
            } else {
                Exception exp = new BRTRouteException("没有从起点到终点的路径！");
                notifyDidFailSolveRoute(exp);
            }
        }

        @Override
        public void onError(int code, Exception e) {
            Exception exp = new BRTRouteException("没有从起点到终点的路径！");
            notifyDidFailSolveRoute(exp);
        }
    };

    private List<BRTOnlineRouteManagerListener> listeners = new ArrayList<>();

    public interface BRTOnlineRouteManagerListener {
        void didSolveRouteWithResult(BRTOnlineRouteManager manager, BRTRouteResult result);

        void didFailSolveRouteWithError(BRTOnlineRouteManager manager, Exception e);
    }

    public void addRouteManagerListener(BRTOnlineRouteManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeRouteManagerListener(BRTOnlineRouteManagerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void notifyDidSolveRoute(BRTRouteResult result) {
        for (BRTOnlineRouteManagerListener listener : listeners) {
            listener.didSolveRouteWithResult(this, result);
        }
    }

    private void notifyDidFailSolveRoute(Exception e) {
        for (BRTOnlineRouteManagerListener listener : listeners) {
            listener.didFailSolveRouteWithError(this, e);
        }
    }
}
