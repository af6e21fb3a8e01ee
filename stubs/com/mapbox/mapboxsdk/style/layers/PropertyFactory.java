// Stand-in for the Mapbox Maps SDK 6.x PropertyFactory (the served SDK needs native
// libmapbox-gl.so): builds the style properties callers set, under their style-spec names.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

/**
 * Wraps each argument unchanged under its style-spec name, while the Mapbox SDK also sorts them
 * into paint and layout property values.
 */
public class PropertyFactory {

    public static PropertyValue<Float> fillExtrusionOpacity(Float value) {
        return new PropertyValue<>("fill-extrusion-opacity", value);
    }

    /**
     * Keeps the color int as is, where the Mapbox SDK turns a color int into an rgba string; the
     * same holds for textHaloColor, fillColor(int) and lineColor.
     */
    public static PropertyValue<Integer> backgroundColor(int value) {
        return new PropertyValue<>("background-color", value);
    }

    public static PropertyValue<Boolean> symbolAvoidEdges(Boolean value) {
        return new PropertyValue<>("symbol-avoid-edges", value);
    }

    public static PropertyValue<Float> iconSize(Float value) {
        return new PropertyValue<>("icon-size", value);
    }

    public static PropertyValue<Expression> iconImage(Expression value) {
        return new PropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Expression> textField(Expression value) {
        return new PropertyValue<>("text-field", value);
    }

    public static PropertyValue<Float> textHaloWidth(Float value) {
        return new PropertyValue<>("text-halo-width", value);
    }

    public static PropertyValue<Integer> textHaloColor(int value) {
        return new PropertyValue<>("text-halo-color", value);
    }

    public static PropertyValue<Float> textSize(Float value) {
        return new PropertyValue<>("text-size", value);
    }

    public static PropertyValue<Float[]> textTranslate(Float[] value) {
        return new PropertyValue<>("text-translate", value);
    }

    public static PropertyValue<String> textJustify(String value) {
        return new PropertyValue<>("text-justify", value);
    }

    public static PropertyValue<String> textAnchor(String value) {
        return new PropertyValue<>("text-anchor", value);
    }

    public static PropertyValue<String> textTranslateAnchor(String value) {
        return new PropertyValue<>("text-translate-anchor", value);
    }

    public static PropertyValue<Expression> fillColor(Expression value) {
        return new PropertyValue<>("fill-color", value);
    }

    public static PropertyValue<Integer> fillColor(int value) {
        return new PropertyValue<>("fill-color", value);
    }

    public static PropertyValue<Expression> fillOutlineColor(Expression value) {
        return new PropertyValue<>("fill-outline-color", value);
    }

    public static PropertyValue<Expression> fillExtrusionColor(Expression value) {
        return new PropertyValue<>("fill-extrusion-color", value);
    }

    public static PropertyValue<Expression> fillExtrusionBase(Expression value) {
        return new PropertyValue<>("fill-extrusion-base", value);
    }

    public static PropertyValue<Expression> fillExtrusionHeight(Expression value) {
        return new PropertyValue<>("fill-extrusion-height", value);
    }

    public static PropertyValue<String> iconImage(String value) {
        return new PropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Expression> iconRotate(Expression value) {
        return new PropertyValue<>("icon-rotate", value);
    }

    public static PropertyValue<String> iconRotationAlignment(String value) {
        return new PropertyValue<>("icon-rotation-alignment", value);
    }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
        return new PropertyValue<>("icon-allow-overlap", value);
    }

    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) {
        return new PropertyValue<>("icon-ignore-placement", value);
    }

    public static PropertyValue<Integer> lineColor(int value) {
        return new PropertyValue<>("line-color", value);
    }

    public static PropertyValue<Float> lineWidth(Float value) {
        return new PropertyValue<>("line-width", value);
    }

    public static PropertyValue<String> lineJoin(String value) {
        return new PropertyValue<>("line-join", value);
    }

    public static PropertyValue<String> lineCap(String value) {
        return new PropertyValue<>("line-cap", value);
    }
}
