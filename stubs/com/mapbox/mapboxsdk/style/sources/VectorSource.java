// Stand-in for the Mapbox Maps SDK 6.x VectorSource (the served SDK fetches and decodes vector tiles
// in native libmapbox-gl.so, which can't load here): fetches the tiles in the map's view from its
// tile URLs, in the tile format of the indoor-map server stand-in (JSON: a FeatureCollection per
// source layer), and answers feature queries from them.
package com.mapbox.mapboxsdk.style.sources;

import android.graphics.PointF;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VectorSource extends Source {
    private final TileSet tileSet;
    private final Map<String, JsonObject> tiles = new HashMap<>();
    private MapboxMap map;
    private View view;

    public VectorSource(String id, TileSet tileSet) {
        super(id);
        this.tileSet = tileSet;
    }

    /** The map whose view chooses the tiles; set when the source is added to it. */
    public void setMap(MapboxMap map, View view) {
        this.map = map;
        this.view = view;
    }

    /** The features of the given source layers in the tiles under the view that pass the filter. */
    public List<Feature> querySourceFeatures(String[] sourceLayerIds, Expression filter) {
        List<Feature> result = new ArrayList<>();
        if (map == null || tileSet.getTiles().length == 0) {
            return result;
        }
        int z = (int) Math.min(22, Math.max(0, Math.floor(map.getCameraPosition().zoom)));
        int[] range = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (PointF corner : new PointF[]{new PointF(0, 0), new PointF(view.getWidth(), 0),
                new PointF(0, view.getHeight()), new PointF(view.getWidth(), view.getHeight())}) {
            LatLng latLng = map.getProjection().fromScreenLocation(corner);
            double sin = Math.sin(Math.toRadians(latLng.getLatitude()));
            int x = (int) Math.min((1 << z) - 1, Math.max(0, Math.floor((latLng.getLongitude() + 180) / 360 * (1 << z))));
            int y = (int) Math.min((1 << z) - 1, Math.max(0, Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << z))));
            range = new int[]{Math.min(range[0], x), Math.min(range[1], y), Math.max(range[2], x), Math.max(range[3], y)};
        }
        for (int x = range[0]; x <= range[2]; x++) {
            for (int y = range[1]; y <= range[3]; y++) {
                JsonObject tile = tile(tileSet.getTiles()[0].replace("{z}", "" + z).replace("{x}", "" + x).replace("{y}", "" + y));
                for (String layer : sourceLayerIds) {
                    if (!tile.has(layer)) {
                        continue;
                    }
                    for (Feature feature : FeatureCollection.fromJson(tile.get(layer).toString()).features()) {
                        if ((filter == null || Boolean.TRUE.equals(filter.evaluate(feature))) && !result.contains(feature)) {
                            result.add(feature);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** A tile, fetched once; one that can't be had counts as empty. */
    private JsonObject tile(String url) {
        if (!tiles.containsKey(url)) {
            JsonObject tile = new JsonObject();
            try (InputStreamReader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                JsonElement json = new JsonParser().parse(reader);
                tile = json.isJsonObject() ? json.getAsJsonObject() : tile;
            } catch (Exception e) {
                // no such tile
            }
            tiles.put(url, tile);
        }
        return tiles.get(url);
    }
}
