/*
 * Builds every map layer on a MapboxMap once in the constructor, for the building tile source and
 * the location, route and marker sources, and then restyles those layers. Each layer is stored
 * with its own filter. setFloor replaces one shared floor condition and re-applies it to every
 * stored layer, so all layers show the same floor. The highlight, category icon and route colour
 * methods change layers created in the constructor.
 */
package com.zalvania.map.map3d.layer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.VectorSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图图层管理：为建筑数据源、位置点和路线数据源建立图层，按楼层过滤，控制高亮、分类图标和路线颜色。
 * 数据源ID与BRTMapView.initMapSource中的一致。
 */
public class BRTVectorTiledMapLayersManager {
    /**
     * IDs of the sources the layers read from; each must equal the ID under which its source was
     * added to the map.
     */
    private static final String SOURCE_MAP = "vector_tile_map";
    private static final String SOURCE_LOCATION = "e0afb398-944d-411b-aa96-ded35ba7a0f8";
    private static final String SOURCE_ROUTE_MARKER = "0dea1b00-26b4-4030-b8a7-dedb9e13cdb7";
    private static final String SOURCE_ROUTE = "a71320b0-5a37-4229-8c82-540c661bc2f5";
    private static final String SOURCE_ROUTE_PASSED = "64a59030-1ff3-493f-b7c7-e0440c6477ff";
    private static final String SOURCE_ROUTE_SYMBOL = "fc0d5189-f300-44f0-aa29-65a790c57810";
    private static final String SOURCE_ROUTE_ARROW = "ebd13828-3787-4505-8933-02bb69cd98c2";
    private static final String SOURCE_MULTIPLE_ROUTE = "2819174f-be3c-406b-9887-e2573e247d65";
    private static final String SOURCE_MULTIPLE_ROUTE_SYMBOL = "08c86b7b-2f71-48c0-89bd-01a9d576b523";
    // 路线箭头图标（BRTMapView内置图片）
    private static final String IMAGE_ROUTE_ARROW = "d3db4ef0-ab9e-4da7-8a2a-52bbf5400afc";

    /**
     * Feature property names read by the filters and match expressions.
     */
    private static final String KEY_FLOOR = "floor";
    private static final String KEY_LAYER = "layer";
    private static final String KEY_POI_ID = "POI_ID";
    private static final String KEY_CATEGORY_ID = "CATEGORY_ID";

    private MapboxMap mapboxMap;
    // 图层及其不含楼层条件的过滤器，切换楼层时加上楼层条件
    private Map<Layer, Expression> floorLayers = new LinkedHashMap<Layer, Expression>();
    /**
     * Starts as literal true, so every floor is shown until setFloor is called.
     */
    private Expression floorFilter = Expression.literal(true);

    private FillLayer highlightLayer;
    private SymbolLayer labelLayer;
    private LineLayer routeLayer;
    private LineLayer routePassedLayer;
    private LineLayer multipleRouteLayer;

    /**
     * Default colours; each setter updates both the field and its layer.
     */
    private int highLightColor = Color.parseColor("#FF9900");
    private int routeColor = Color.parseColor("#3399FF");
    private int routePassedColor = Color.parseColor("#999999");
    private int multipleRouteColor = Color.parseColor("#99CCFF");

    public BRTVectorTiledMapLayersManager(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        // Source-layer names are only set when the tile source is a VectorSource. Otherwise the
        // layers read the source without one.
        boolean vector = mapboxMap.getSource(SOURCE_MAP) instanceof VectorSource;

        // Layers are added in construction order, so later ones draw above earlier ones. The order
        // runs fills, highlight, extrusions, facility icons, labels, route lines, arrows and
        // markers, with location last.
        FillLayer fillLayer = new FillLayer("layer_fill", SOURCE_MAP);
        fillLayer.setProperties(PropertyFactory.fillColor(Expression.get("fill-color")),
                PropertyFactory.fillOutlineColor(Expression.get("outline-color")));
        // Features whose layer value is below 4 are filled. Layer 4 is drawn as facility icons
        // instead, and labels skip it.
        add(fillLayer, vector ? "fill" : null, Expression.lt(Expression.get(KEY_LAYER), 4));

        highlightLayer = new FillLayer("layer_highlight", SOURCE_MAP);
        highlightLayer.setProperties(PropertyFactory.fillColor(highLightColor));
        // An empty list gives an any() with no terms, which is false, so nothing is highlighted at
        // first.
        add(highlightLayer, vector ? "fill" : null, highlightFilter(new ArrayList<BRTPoi>()));

        FillExtrusionLayer extrusionLayer = new FillExtrusionLayer("layer_building_extrusion", SOURCE_MAP);
        extrusionLayer.setProperties(PropertyFactory.fillExtrusionColor(Expression.get("fill-color")),
                PropertyFactory.fillExtrusionBase(Expression.get("extrusion-base")),
                PropertyFactory.fillExtrusionHeight(Expression.get("extrusion-height")),
                PropertyFactory.fillExtrusionOpacity(1f));
        add(extrusionLayer, vector ? "fill" : null, Expression.eq(Expression.get("extrusion"), true));

        SymbolLayer facilityLayer = new SymbolLayer("layer_facility", SOURCE_MAP);
        facilityLayer.setProperties(PropertyFactory.iconImage(Expression.get("image-normal")));
        add(facilityLayer, vector ? "facility" : null, Expression.eq(Expression.get(KEY_LAYER), 4));

        labelLayer = new SymbolLayer("layer_label", SOURCE_MAP);
        labelLayer.setProperties(PropertyFactory.textField(Expression.get("NAME")), PropertyFactory.textSize(12f));
        add(labelLayer, vector ? "label" : null, Expression.all(Expression.has("NAME"), Expression.neq(Expression.get(KEY_LAYER), 4)));

        // Within the route lines, multiple routes lie at the bottom, then the current route, with
        // the passed part on top.
        multipleRouteLayer = lineLayer("layer_multiple_route", SOURCE_MULTIPLE_ROUTE, multipleRouteColor);
        routeLayer = lineLayer("layer_route", SOURCE_ROUTE, routeColor);
        routePassedLayer = lineLayer("layer_route_passed", SOURCE_ROUTE_PASSED, routePassedColor);

        SymbolLayer arrowLayer = new SymbolLayer("layer_route_arrow", SOURCE_ROUTE_ARROW);
        arrowLayer.setProperties(PropertyFactory.iconImage(IMAGE_ROUTE_ARROW), PropertyFactory.iconRotate(Expression.get("rotate")),
                PropertyFactory.iconRotationAlignment(Property.ICON_ROTATION_ALIGNMENT_MAP), PropertyFactory.iconAllowOverlap(true));
        // A null filter means only the floor condition applies.
        add(arrowLayer, null, null);

        add(imageLayer("layer_multiple_route_symbol", SOURCE_MULTIPLE_ROUTE_SYMBOL), null, null);
        add(imageLayer("layer_route_symbol", SOURCE_ROUTE_SYMBOL), null, null);
        add(imageLayer("layer_route_marker", SOURCE_ROUTE_MARKER), null, null);
        // The icon turns by each feature's image-rotate value and is aligned to the map, so the
        // heading turns with the map.
        SymbolLayer locationLayer = imageLayer("layer_location", SOURCE_LOCATION);
        locationLayer.setProperties(PropertyFactory.iconRotate(Expression.get("image-rotate")),
                PropertyFactory.iconRotationAlignment(Property.ICON_ROTATION_ALIGNMENT_MAP));
        add(locationLayer, null, null);
    }

    private LineLayer lineLayer(String id, String sourceId, int color) {
        LineLayer layer = new LineLayer(id, sourceId);
        layer.setProperties(PropertyFactory.lineColor(color), PropertyFactory.lineWidth(6f),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND), PropertyFactory.lineCap(Property.LINE_CAP_ROUND));
        // lineLayer adds its layer itself, whereas imageLayer leaves adding to the caller so more
        // properties can be set first.
        add(layer, null, null);
        return layer;
    }

    private SymbolLayer imageLayer(String id, String sourceId) {
        SymbolLayer layer = new SymbolLayer(id, sourceId);
        layer.setProperties(PropertyFactory.iconImage(Expression.get("image-normal")), PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true));
        return layer;
    }

    private void add(Layer layer, String sourceLayer, Expression filter) {
        // setSourceLayer has no LineLayer branch; line layers are only added with a null source
        // layer.
        if (sourceLayer != null)
            setSourceLayer(layer, sourceLayer);
        // put replaces the stored filter when the layer is already present, which setHighlightList
        // relies on.
        floorLayers.put(layer, filter);
        // The filter is set before addLayer, so the layer is never added unfiltered.
        applyFilter(layer);
        mapboxMap.addLayer(layer);
    }

    private void applyFilter(Layer layer) {
        Expression filter = floorLayers.get(layer);
        // A layer's own condition is ANDed with the floor condition. After setting floor 2, the
        // fill layer shows features with floor == 2 and layer < 4. Layers of any other type get no
        // filter.
        filter = filter == null ? floorFilter : Expression.all(floorFilter, filter);
        if (layer instanceof FillLayer)
            ((FillLayer) layer).setFilter(filter);
        else if (layer instanceof LineLayer)
            ((LineLayer) layer).setFilter(filter);
        else if (layer instanceof SymbolLayer)
            ((SymbolLayer) layer).setFilter(filter);
        else if (layer instanceof FillExtrusionLayer)
            ((FillExtrusionLayer) layer).setFilter(filter);
    }

    private static void setSourceLayer(Layer layer, String sourceLayer) {
        if (layer instanceof FillLayer)
            ((FillLayer) layer).setSourceLayer(sourceLayer);
        else if (layer instanceof SymbolLayer)
            ((SymbolLayer) layer).setSourceLayer(sourceLayer);
        else if (layer instanceof FillExtrusionLayer)
            ((FillExtrusionLayer) layer).setSourceLayer(sourceLayer);
    }

    /**
     * 只显示该楼层的要素
     */
    public void setFloor(BRTFloorInfo floor) {
        // Features without a floor property fail this equality, so they are hidden once a floor is
        // set.
        floorFilter = Expression.eq(Expression.get(KEY_FLOOR), floor.getFloorNumber());
        for (Layer layer : floorLayers.keySet())
            applyFilter(layer);
    }

    /**
     * 分类图标：标签图层按CATEGORY_ID显示同名图标
     */
    public void setCategoryIcons(Map<String, Bitmap> icons) {
        // Each category maps to an image of the same name, so the icons must be in the style under
        // their category IDs. The bitmaps themselves are not read here.
        List<Expression.Stop> stops = new ArrayList<Expression.Stop>();
        for (String category : icons.keySet())
            stops.add(Expression.stop(category, category));
        // With no categories, an empty icon name is used instead of a match with no stops. Unknown
        // categories also fall back to "".
        labelLayer.setProperties(PropertyFactory.iconImage(stops.isEmpty() ? Expression.literal("")
                : Expression.match(Expression.get(KEY_CATEGORY_ID), Expression.literal(""), stops.toArray(new Expression.Stop[0]))));
    }

    public void setHighlight(BRTPoi poi) {
        List<BRTPoi> list = new ArrayList<BRTPoi>();
        // A null POI clears the highlight.
        if (poi != null)
            list.add(poi);
        setHighlightList(list);
    }

    public void setHighlightList(List<BRTPoi> list) {
        setHighlightList(list, null);
    }

    /**
     * @param colors 每个POI的高亮色，不在其中的POI使用默认高亮色；列表为null时高亮colors中的POI
     */
    public void setHighlightList(List<BRTPoi> list, Map<BRTPoi, Integer> colors) {
        // The copy keeps the caller's list unchanged when colour keys are appended.
        List<BRTPoi> pois = new ArrayList<BRTPoi>();
        if (list != null)
            pois.addAll(list);
        List<Expression.Stop> stops = new ArrayList<Expression.Stop>();
        if (colors != null) {
            for (Map.Entry<BRTPoi, Integer> entry : colors.entrySet()) {
                // Coloured POIs are added only when the list is null. With a list, colours apply
                // only to POIs that are also in it.
                if (list == null)
                    pois.add(entry.getKey());
                // Stops are keyed on POI_ID. For example, colours {A: red} with list [A, B] fill A
                // in red and B in the default colour.
                stops.add(Expression.stop(entry.getKey().getPoiID(), Expression.color(entry.getValue())));
            }
        }
        // The stored filter is replaced, so later floor changes keep the highlight.
        floorLayers.put(highlightLayer, highlightFilter(pois));
        applyFilter(highlightLayer);
        highlightLayer.setProperties(stops.isEmpty() ? PropertyFactory.fillColor(highLightColor)
                : PropertyFactory.fillColor(Expression.match(Expression.get(KEY_POI_ID), Expression.color(highLightColor),
                        stops.toArray(new Expression.Stop[0]))));
    }

    private static Expression highlightFilter(List<BRTPoi> pois) {
        List<Expression> ids = new ArrayList<Expression>();
        for (BRTPoi poi : pois)
            ids.add(Expression.eq(Expression.get(KEY_POI_ID), poi.getPoiID()));
        // No POIs give an empty any(), which matches nothing.
        return Expression.any(ids.toArray(new Expression[0]));
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
        // This sets one colour for all highlights, replacing any per-POI colour match set by
        // setHighlightList.
        highlightLayer.setProperties(PropertyFactory.fillColor(color));
    }

    public int getRouteColor() {
        return routeColor;
    }

    public void setRouteColor(int color) {
        routeColor = color;
        // Each route setter changes only its own line layer.
        routeLayer.setProperties(PropertyFactory.lineColor(color));
    }

    public int getRoutePassedColor() {
        return routePassedColor;
    }

    public void setRoutePassedColor(int color) {
        routePassedColor = color;
        routePassedLayer.setProperties(PropertyFactory.lineColor(color));
    }

    public int getMultipleRouteColor() {
        return multipleRouteColor;
    }

    public void setMultipleRouteColor(int color) {
        multipleRouteColor = color;
        multipleRouteLayer.setProperties(PropertyFactory.lineColor(color));
    }
}
