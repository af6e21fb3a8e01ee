/*
 * Models a map POI whose shape comes from a GeoJSON Feature and which can be tested for whether a
 * floor-aware point lies inside it. contains first compares floor numbers, then projects both the
 * Feature's outer polygon ring and the point into Mercator coordinates through BRTConvert and asks
 * JTS whether the shape contains the point. The JTS shape is built once on demand and cached in
 * the object. Identity rests on poiID, floorNumber and layer.
 */
package com.zalvania.map.map3d.entity;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;

import java.util.List;

/**
 * Represent Poi on 3d Map, poi has the unique ID, geographic location, divided by floor number
 */
public class BRTPoi {
    /**
     * Possible values of layer, one per POI kind; layer takes part in equals and hashCode, so the
     * same poiID on two layers gives two distinct POIs.
     */
    public final static int POI_LAYER_GROUND = 1;
    public final static int POI_LAYER_ROOM = 2;
    public final static int POI_LAYER_ASSET = 3;
    public final static int POI_LAYER_FACILITY = 4;
    public final static int POI_LAYER_LABEL = 5;
    private int layer;    //Ground: 1 Room: 2 Asset: 3 Facilities: 4 label: 5
    private int floorNumber;
    private String geoID;
    private String poiID;
    private String buildingID;
    private String categoryId;
    private String name;
    private Feature feature;
    private BRTPoint point;//latitude, longitude and floorNumber

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getGeoID() {
        return geoID;
    }

    public void setGeoID(String geoID) {
        this.geoID = geoID;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public BRTPoint getPoint() {
        return point;
    }

    public void setPoint(BRTPoint point) {
        this.point = point;
    }

    /**
     * The feature contains BRTPoint
     */
    public boolean contains(BRTPoint point) {
        // A null point or a point on another floor is rejected before any geometry is built; a
        // shape that cannot be built also yields false.
        boolean matched = false;
        if (point != null && floorNumber == point.getFloorNumber()) {
            com.vividsolutions.jts.geom.Geometry jtsGeometry = getJtsGeometry();
            if (jtsGeometry != null) {
                Coordinate coordinate = BRTConvert.toMercatorJTSCoordinate(point);
                matched = jtsGeometry.contains(new GeometryFactory().createPoint(coordinate));
            }
        }
        return matched;
    }

    /**
     * Set after the first attempt that finds a geometry, so later calls return the cached
     * jtsGeometry, which may be null, without rebuilding it; calling setFeature afterwards does
     * not refresh the cache.
     */
    private boolean initJtsGeometry;
    private com.vividsolutions.jts.geom.Geometry jtsGeometry;

    public com.vividsolutions.jts.geom.Geometry getJtsGeometry() {
        if (initJtsGeometry) {
            return jtsGeometry;
        } else {
            // A missing feature or geometry returns null without setting the flag, so a feature
            // supplied later is still picked up on the next call.
            if (feature == null) return null;
            Geometry geometry = feature.geometry();
            if (geometry == null) {
                return null;
            }
            // Any geometry that is not a Polygon leaves jtsGeometry null but still marks it
            // initialised, so contains keeps returning false for such POIs.
            if (geometry instanceof Polygon) {
                List<List<Point>> coordinates = ((Polygon) geometry).coordinates();
                // Only ring 0, the outer boundary, is converted, so holes are ignored and a point
                // inside a hole still counts as contained.
                jtsGeometry = new GeometryFactory().createPolygon(BRTConvert.toMercatorJTSCoordinates(coordinates.get(0)).toArray(new Coordinate[0]));
            }
            initJtsGeometry = true;
        }
        return jtsGeometry;
    }

    /**
     * poiID must be non-null, because equals and hashCode dereference it directly; instanceof also
     * lets subclasses compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BRTPoi)) return false;

        BRTPoi brtPoi = (BRTPoi) o;

        return floorNumber == brtPoi.floorNumber && layer == brtPoi.layer && poiID.equals(brtPoi.poiID);
    }

    /**
     * Hashes the same three fields that equals compares, keeping the two consistent for use in
     * sets and maps.
     */
    @Override
    public int hashCode() {
        int result = poiID.hashCode();
        result = 31 * result + floorNumber;
        result = 31 * result + layer;
        return result;
    }
}
