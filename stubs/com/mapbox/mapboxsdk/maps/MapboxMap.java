// Stand-in for the Mapbox Maps SDK 6.x MapboxMap (the served SDK needs native libmapbox-gl.so,
// which needs libandroid/EGL and can't load here): holds what the view sets; it draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.GeometryCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.VectorSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the camera (kept within the zoom range and target bounds; eased moves land at once), sources,
 * layers, images, markers, polylines and listeners. Rendered-feature queries are answered from the
 * features of its GeoJSON and vector sources under visible layers; taps become marker and map clicks,
 * rotate gestures bearing changes.
 */
public final class MapboxMap {
    private static final double MAXIMUM_ZOOM = 25.5;
    private static final double MAXIMUM_TILT = 60;

    private final MapView mapView;
    private final Projection projection;
    private final AndroidGesturesManager gesturesManager;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private double minZoom = 0;
    private double maxZoom = MAXIMUM_ZOOM;
    private LatLngBounds cameraTargetBounds;

    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private long nextAnnotationId;

    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnRotateListener> rotateListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;
    private Marker selectedMarker;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        projection = new Projection(mapView, this);
        gesturesManager = new AndroidGesturesManager(mapView.getContext());
        // Only single taps and rotation are wired here. In the SDK, drag, pinch, double-tap and
        // two-finger shove gestures also pan, zoom and tilt the camera.
        gesturesManager.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                onTap(new PointF(event.getX(), event.getY()));
                return true;
            }
        });
        gesturesManager.setRotateGestureListener(new RotateGestureDetector.OnRotateGestureListener() {
            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                for (OnRotateListener listener : new ArrayList<>(rotateListeners)) {
                    listener.onRotateBegin(detector);
                }
                return true;
            }

            @Override
            public boolean onRotate(RotateGestureDetector detector, float degreesSinceLast, float degreesSinceFirst) {
                setCameraPosition(new CameraPosition.Builder().bearing(cameraPosition.bearing + degreesSinceLast).build());
                for (OnRotateListener listener : new ArrayList<>(rotateListeners)) {
                    listener.onRotate(detector);
                }
                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector, float velocityX, float velocityY, float angularVelocity) {
                for (OnRotateListener listener : new ArrayList<>(rotateListeners)) {
                    listener.onRotateEnd(detector);
                }
            }
        });
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void moveCamera(CameraUpdate update) {
        CameraPosition p = update.getCameraPosition(this);
        LatLng target = p.target;
        if (cameraTargetBounds != null) {
            LatLngBounds b = cameraTargetBounds;
            target = new LatLng(Math.max(b.getLatSouth(), Math.min(b.getLatNorth(), target.getLatitude())),
                    Math.max(b.getLonWest(), Math.min(b.getLonEast(), target.getLongitude())));
        }
        cameraPosition = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, p.zoom)),
                Math.max(0, Math.min(MAXIMUM_TILT, p.tilt)), (p.bearing % 360 + 360) % 360);
    }

    /** No animation is played: the camera is at the end position at once. */
    public void easeCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    /**
     * Here the duration and the interpolator flag are ignored. The SDK animates the camera over
     * durationMs.
     */
    public void easeCamera(CameraUpdate update, int durationMs, boolean easingInterpolator) {
        moveCamera(update);
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds) {
        cameraTargetBounds = latLngBounds;
        moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        return getCameraForLatLngBounds(bounds, padding, cameraPosition.bearing, cameraPosition.tilt);
    }

    /**
     * Centre of the bounds, at the largest zoom that shows them, turned by the bearing, in the view
     * less the padding (left, top, right, bottom).
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding, double bearing, double tilt) {
        double centerX = (Projection.mercatorX(bounds.getLonEast()) + Projection.mercatorX(bounds.getLonWest())) / 2;
        double centerY = (Projection.mercatorY(bounds.getLatNorth()) + Projection.mercatorY(bounds.getLatSouth())) / 2;
        double b = Math.toRadians(bearing), spanX = 0, spanY = 0;
        for (double lon : new double[]{bounds.getLonWest(), bounds.getLonEast()}) {
            for (double lat : new double[]{bounds.getLatNorth(), bounds.getLatSouth()}) {
                double dx = Projection.mercatorX(lon) - centerX, dy = Projection.mercatorY(lat) - centerY;
                spanX = Math.max(spanX, 2 * Math.abs(dx * Math.cos(b) + dy * Math.sin(b)));
                spanY = Math.max(spanY, 2 * Math.abs(-dx * Math.sin(b) + dy * Math.cos(b)));
            }
        }
        double width = mapView.getWidth() - padding[0] - padding[2];
        double height = mapView.getHeight() - padding[1] - padding[3];
        double zoom = cameraPosition.zoom;
        if (width > 0 && height > 0 && (spanX > 0 || spanY > 0)) {
            zoom = Math.log(Math.min(spanX > 0 ? width / (512 * spanX) : Double.MAX_VALUE,
                    spanY > 0 ? height / (512 * spanY) : Double.MAX_VALUE)) / Math.log(2);
        }
        return new CameraPosition(new LatLng(Projection.latitude(centerY), centerX * 360 - 180),
                Math.max(minZoom, Math.min(maxZoom, zoom)), tilt, bearing);
    }

    public Projection getProjection() {
        return projection;
    }

    public AndroidGesturesManager getGesturesManager() {
        return gesturesManager;
    }

    // ---- style

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String layerId) {
        for (Layer layer : layers) {
            if (layer.getId().equals(layerId)) {
                return layer;
            }
        }
        return null;
    }

    public void addLayer(Layer layer) {
        if (getLayer(layer.getId()) != null) {
            // The SDK reports a duplicate layer id with CannotAddLayerException, but this stub
            // throws IllegalStateException.
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(layer);
    }

    public boolean removeLayer(Layer layer) {
        return layers.remove(layer);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            // The SDK reports a duplicate source id with CannotAddSourceException, but this stub
            // throws IllegalStateException.
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
        if (source instanceof VectorSource) {
            ((VectorSource) source).setMap(this, mapView);
        }
    }

    public Source getSource(String sourceId) {
        return sources.get(sourceId);
    }

    public Source removeSource(String sourceId) {
        return sources.remove(sourceId);
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public void addImages(HashMap<String, Bitmap> images) {
        this.images.putAll(images);
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    /**
     * Features of the GeoJSON sources under the point, taken from the visible layers that show them
     * (top layer first, each feature once, passing the layer's filter): points and lines within
     * 12 dp, polygons that contain the point.
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<Feature> result = new ArrayList<>();
        // The SDK hit-tests what it has actually drawn, such as a symbol's icon and label boxes,
        // and only within each layer's zoom range. This stub instead tests the raw geometry, with
        // a fixed 12 dp reach for points and lines, and ignores layer zoom ranges.
        float tolerance = 12 * mapView.getResources().getDisplayMetrics().density;
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            Source source = sources.get(layer.getSourceId());
            if (!(source instanceof GeoJsonSource || source instanceof VectorSource) || "none".equals(layer.getVisibility().value)
                    || (layerIds.length > 0 && !Arrays.asList(layerIds).contains(layer.getId()))) {
                continue;
            }
            for (Feature feature : source instanceof GeoJsonSource ? ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())
                    : ((VectorSource) source).querySourceFeatures(new String[]{layer.getSourceLayer()}, layer.getFilter())) {
                if (feature.geometry() != null && hits(feature.geometry(), coordinates, tolerance) && !result.contains(feature)) {
                    result.add(feature);
                }
            }
        }
        return result;
    }

    private boolean hits(Geometry geometry, PointF p, float tolerance) {
        if (geometry instanceof Point) {
            PointF s = screen((Point) geometry);
            return Math.hypot(s.x - p.x, s.y - p.y) <= tolerance;
        } else if (geometry instanceof MultiPoint) {
            for (Point point : ((MultiPoint) geometry).coordinates()) {
                if (hits(point, p, tolerance)) {
                    return true;
                }
            }
        } else if (geometry instanceof LineString) {
            return nearLine(((LineString) geometry).coordinates(), p, tolerance);
        } else if (geometry instanceof MultiLineString) {
            for (List<Point> line : ((MultiLineString) geometry).coordinates()) {
                if (nearLine(line, p, tolerance)) {
                    return true;
                }
            }
        } else if (geometry instanceof Polygon) {
            return inPolygon(((Polygon) geometry).coordinates(), p);
        } else if (geometry instanceof MultiPolygon) {
            for (List<List<Point>> polygon : ((MultiPolygon) geometry).coordinates()) {
                if (inPolygon(polygon, p)) {
                    return true;
                }
            }
        } else if (geometry instanceof GeometryCollection) {
            for (Geometry part : ((GeometryCollection) geometry).geometries()) {
                if (hits(part, p, tolerance)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean nearLine(List<Point> line, PointF p, float tolerance) {
        for (int i = 0; i + 1 < line.size(); i++) {
            PointF a = screen(line.get(i));
            PointF b = screen(line.get(i + 1));
            double dx = b.x - a.x, dy = b.y - a.y;
            double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / (dx * dx + dy * dy)));
            if (Math.hypot(a.x + t * dx - p.x, a.y + t * dy - p.y) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    /** Even-odd rule over all rings, so holes are left out. */
    private boolean inPolygon(List<List<Point>> rings, PointF p) {
        boolean inside = false;
        for (List<Point> ring : rings) {
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                PointF a = screen(ring.get(i));
                PointF b = screen(ring.get(j));
                if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    private PointF screen(Point point) {
        return projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
    }

    // ---- annotations

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        marker.setId(nextAnnotationId++);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (marker == selectedMarker) {
            deselectMarkers();
        }
    }

    public Polyline addPolyline(PolylineOptions polylineOptions) {
        Polyline polyline = polylineOptions.getPolyline();
        polyline.setId(nextAnnotationId++);
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    public void removeAnnotations() {
        deselectMarkers();
        markers.clear();
        polylines.clear();
    }

    /** Shows the adapter's info window for the marker in the map view, at the marker's position. */
    public void selectMarker(final Marker marker) {
        deselectMarkers();
        // Without an adapter, no window opens here. The SDK instead builds a default info window
        // from the marker's title and snippet.
        View view = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (view == null || !markers.contains(marker)) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener == null || !infoWindowClickListener.onInfoWindowClick(marker)) {
                    deselectMarkers();
                }
            }
        });
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PointF anchor = projection.toScreenLocation(marker.getPosition());
        int iconHeight = marker.getIcon() != null && marker.getIcon().getBitmap() != null ? marker.getIcon().getBitmap().getHeight() : 0;
        view.setX(anchor.x - view.getMeasuredWidth() / 2f);
        view.setY(anchor.y - iconHeight - view.getMeasuredHeight());
        mapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindow = view;
        selectedMarker = marker;
    }

    private void deselectMarkers() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
            infoWindow = null;
        }
        selectedMarker = null;
    }

    // ---- listeners

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.remove(listener);
    }

    public void addOnRotateListener(OnRotateListener listener) {
        rotateListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** A tap on a marker's icon (anchored bottom centre, top marker first) clicks it; elsewhere it clicks the map. */
    private void onTap(PointF tap) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            PointF at = projection.toScreenLocation(marker.getPosition());
            float halfWidth = icon != null ? icon.getWidth() / 2f : 0;
            float height = icon != null ? icon.getHeight() : 0;
            if (tap.x >= at.x - halfWidth && tap.x <= at.x + halfWidth && tap.y >= at.y - height && tap.y <= at.y) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    selectMarker(marker);
                }
                return;
            }
        }
        deselectMarkers();
        LatLng point = projection.fromScreenLocation(tap);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            listener.onMapClick(point);
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    public interface OnRotateListener {
        void onRotateBegin(RotateGestureDetector detector);

        void onRotate(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }
}
