// Stand-in for the Mapbox Maps SDK 6.x style Layer (the served SDK needs native libmapbox-gl.so):
// keeps a layer's id, source, filter and properties; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps properties in a map by style name, a later value replacing an earlier one, where the
 * Mapbox SDK hands them to its native renderer.
 */
public abstract class Layer {
    private final String id;
    private final String sourceId;
    private String sourceLayer;
    private Expression filter;
    private final Map<String, PropertyValue<?>> properties = new HashMap<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceLayer(String sourceLayer) {
        this.sourceLayer = sourceLayer;
    }

    public String getSourceLayer() {
        return sourceLayer;
    }

    public Expression getFilter() {
        return filter;
    }

    public void setFilter(Expression filter) {
        this.filter = filter;
    }

    public void setProperties(PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            this.properties.put(property.name, property);
        }
    }

    public PropertyValue<String> getVisibility() {
        PropertyValue<?> visibility = properties.get("visibility");
        return new PropertyValue<>("visibility", visibility == null ? "visible" : (String) visibility.value);
    }
}
