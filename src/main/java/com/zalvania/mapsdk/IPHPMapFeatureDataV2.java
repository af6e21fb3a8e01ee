/*
 * Builds GeoJSON Features for floor 0 of one building so that Mapbox can style them. getAllMapData
 * loads fill and icon dictionaries from a BRTRenderingScheme. It reads the floor's records from
 * the map database, whose path comes from IPHPMapFileManager, and closes the adapter before the
 * loop. Each record becomes a Feature whose properties hold ids, styling, names, level and label
 * values, layer, floor and extrusion data, with a geometry converted by IPHPGeos2AgsConverter. The
 * building is set once in the constructor, and each call re-reads the database.
 */
package com.zalvania.mapsdk;

import android.text.TextUtils;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.swig.IPXFeatureRecord;
import com.zalvania.mapsdk.swig.IPXMapDataDBAdapter;
import com.zalvania.mapsdk.swig.VectorOfFeatureRecord;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * Return json data, feed to MapBox to parse feature
 */
public class IPHPMapFeatureDataV2 {
    // Class tag
    static final String TAG = IPHPMapFeatureDataV2.class.getSimpleName();

    // Current building to work with
    private BRTBuilding currentBuilding;

    /**
     * Constructor
     *
     * @param building the building to get map feature data
     */
    public IPHPMapFeatureDataV2(BRTBuilding building) {
        // Stored as given; the scheme and the database path are derived from it on each
        // getAllMapData call.
        currentBuilding = building;
    }

    /**
     * Gets all map feature data of the current building
     *
     * @return all map features with their properties
     */
    public Feature[] getAllMapData() {
        // Init rendering scheme
        BRTRenderingScheme scheme = new BRTRenderingScheme(null, currentBuilding);
        // Fill dict
        Map<Integer, Map<String, Object>> fillDict = scheme.getFillSymbolDictionary();
        // Icon Symbol Dict
        Map<Integer, String> iconDict = scheme.getIconSymbolDictionary();

        Map<Integer, Integer> extrusionDict = new HashMap<>();

        // Get map data parser
        String sqlitePath = IPHPMapFileManager.getMapDataDBPath(currentBuilding);
        // The adapter is opened before the query and closed right after it, so the loop works only
        // on the returned records vector.
        IPXMapDataDBAdapter mapDataParser = new IPXMapDataDBAdapter(sqlitePath);
        mapDataParser.open();

        // All features on floor 0
        VectorOfFeatureRecord records = mapDataParser.getAllRecordsOnFloor(0);
        mapDataParser.close();

        // List to keep all feature
        List<Feature> features = new ArrayList<>();
        // An empty records vector yields an empty array; features keep the database record order.
        for (int i = 0; i < records.size(); ++i) {
            IPXFeatureRecord featureRecord = records.get(i);

            JsonObject properties = new JsonObject();

            properties.addProperty("GEO_ID", featureRecord.getGeoID());
            properties.addProperty("POI_ID", featureRecord.getPoiID());
            properties.addProperty("CATEGORY_ID", featureRecord.getCategoryID());

            // When the symbol id is found, fill and outline colors are set and the line width goes
            // under fill-outline-width. When it is missing, only the two default colors are set
            // and no width key is written.
            Map<String, Object> fillAttributes = fillDict.get(featureRecord.getSymbolID());
            if (null != fillAttributes) {
                // Fill color
                properties.addProperty("fill-color", (String) fillAttributes.get("FILL"));
                properties.addProperty("outline-color", (String) fillAttributes.get("OUTLINE"));
                // Outline width
                properties.addProperty("fill-outline-width", (Float) fillAttributes.get("LINE_WIDTH"));
            } else {
                // Default
                properties.addProperty("fill-color", scheme.getDefaultFillColor());
                // The default outline also uses the default fill color, so outline and fill match.
                properties.addProperty("outline-color", scheme.getDefaultFillColor());
            }

            // Possible Icon for POI layer (layer 4)
            if (featureRecord.getLayer() == 4) {
                // Only layer 4 records get icons. A symbol name s yields s_normal and
                // s_highlighted, and a missing or empty name adds neither key.
                String symbolName = iconDict.get(featureRecord.getSymbolID());
                if (!TextUtils.isEmpty(symbolName)) {
                    properties.addProperty("image-normal", symbolName + "_normal");
                    properties.addProperty("image-highlighted", symbolName + "_highlighted");
                }
            }

            // Humanreadable property
            if (featureRecord.getName() != null && featureRecord.getName().length() > 0) {
                // NAME, like NAME_EN below, appears only when non-empty, so readers must treat
                // both keys as optional.
                properties.addProperty("NAME", featureRecord.getName());
            }

            // Details
            properties.addProperty("LEVEL_MAX", featureRecord.getLevelMax());
            properties.addProperty("LEVEL_MIN", featureRecord.getLevelMin());
            properties.addProperty("LABEL_X", featureRecord.getLabelX());
            properties.addProperty("LABEL_Y", featureRecord.getLabelY());

            // These two keys are lower case, unlike the upper-case id and level keys.
            properties.addProperty("layer", featureRecord.getLayer());
            properties.addProperty("floor", featureRecord.getFloorNumber());

            if (featureRecord.getNameEn() != null && featureRecord.getNameEn().length() > 0) {
                properties.addProperty("NAME_EN", featureRecord.getNameEn());
            }

            // Extrusion
            properties.addProperty("extrusion", featureRecord.getExtrusion() >= 1);
            // The flag above is true for extrusion values of 1 or more, so 0 gives false and 2
            // gives true. These three values are copied whatever the flag is.
            properties.addProperty("extrusion-base", featureRecord.getExtrusionBase());
            properties.addProperty("extrusion-height", featureRecord.getExtrusionHeight());
            properties.addProperty("extrusion-opacity", featureRecord.getExtrusionOpacity());

            // The geometry can be null, because the converter returns null for GEOS types it does
            // not handle.
            Feature feature = Feature.fromGeometry(agsGeometryFromRecord(featureRecord), properties);
            features.add(feature);
        }

        // The array length and order match the converted records.
        return features.toArray(new Feature[features.size()]);
    }

    /**
     * Generates GeoJSON geometry with MapData feature from database
     *
     * @param featureRecord Map Data feature record
     * @return GeoJSON geometry
     */
    static Geometry agsGeometryFromRecord(IPXFeatureRecord featureRecord) {
        // Delegates to the converter with the record's GEOS geometry.
        return IPHPGeos2AgsConverter.mglGeometryFromGeosGeometry(featureRecord.getGeometry());
    }
}
