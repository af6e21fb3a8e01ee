// Stand-in for the Mapbox Maps SDK 6.x MapView (the served SDK needs native libmapbox-gl.so, which
// needs libandroid/EGL and can't load here): a FrameLayout around a MapboxMap; it draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Holds the logo and compass views; loads the style's layers and camera from an asset, hands the map
 * out on the main looper and passes touches to the map's gestures.
 */
public class MapView extends FrameLayout {
    private MapboxMapOptions mapboxMapOptions;
    private final MapboxMap mapboxMap;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, (MapboxMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapboxMap = initialize(null);
    }

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        mapboxMap = initialize(options);
    }

    private MapboxMap initialize(MapboxMapOptions options) {
        mapboxMapOptions = options != null ? options : new MapboxMapOptions();
        CompassView compassView = new CompassView(getContext());
        compassView.setId(R.id.compassView);
        addView(compassView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ImageView logoView = new ImageView(getContext());
        logoView.setId(R.id.logoView);
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        return new MapboxMap(this);
    }

    /**
     * Reads the style JSON of an "asset://" URL: its background, symbol and fill-extrusion layers
     * and its camera (center, zoom, bearing, pitch). Other URLs can't be fetched here.
     */
    public void setStyleUrl(String url) {
        if (!url.startsWith("asset://")) {
            Log.w("MapView", "style not loaded, only asset:// styles are read: " + url);
            return;
        }
        try (InputStream in = getContext().getAssets().open(url.substring("asset://".length()))) {
            JSONObject style = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            JSONArray layers = style.optJSONArray("layers");
            for (int i = 0; layers != null && i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                String id = layer.getString("id");
                switch (layer.getString("type")) {
                    case "background":
                        mapboxMap.addLayer(new BackgroundLayer(id));
                        break;
                    case "symbol":
                        mapboxMap.addLayer(new SymbolLayer(id, layer.optString("source")));
                        break;
                    case "fill-extrusion":
                        mapboxMap.addLayer(new FillExtrusionLayer(id, layer.optString("source")));
                        break;
                }
            }
            JSONArray center = style.optJSONArray("center");
            mapboxMap.setCameraPosition(new CameraPosition(center == null ? new LatLng(0, 0)
                    : new LatLng(center.getDouble(1), center.getDouble(0)), style.optDouble("zoom", 0),
                    style.optDouble("pitch", 0), style.optDouble("bearing", 0)));
        } catch (Exception e) {
            Log.e("MapView", "style not loaded: " + url, e);
        }
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(mapboxMap);
                }
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mapboxMap.getGesturesManager().onTouchEvent(event);
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    /**
     * Nothing is saved in this stub. The SDK's view writes the map's camera and settings into the
     * bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        // In this stub the call only sets the flag. The SDK's onDestroy also tears down the native
        // map and its renderer.
        destroyed = true;
    }
}
