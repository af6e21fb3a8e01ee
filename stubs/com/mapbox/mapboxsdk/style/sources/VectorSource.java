// Stand-in for the Mapbox Maps SDK 6.x VectorSource (the served SDK fetches and decodes vector tiles
// in native libmapbox-gl.so, which can't load here): holds no tiles, so queries find nothing.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.List;

public class VectorSource extends Source {
    public VectorSource(String id, TileSet tileSet) {
        super(id);
    }

    public List<Feature> querySourceFeatures(String[] sourceLayerIds, Expression filter) {
        return new ArrayList<>();
    }
}
