// Stand-in for the Mapbox Maps SDK 6.x style Property constants (the served SDK needs native
// libmapbox-gl.so): the values callers pass.
package com.mapbox.mapboxsdk.style.layers;

public final class Property {
    public static final String TEXT_ANCHOR_LEFT = "left";
    public static final String TEXT_TRANSLATE_ANCHOR_VIEWPORT = "viewport";
    public static final String ICON_ROTATION_ALIGNMENT_MAP = "map";
    public static final String LINE_JOIN_ROUND = "round";
    public static final String LINE_CAP_ROUND = "round";
}
