// Stand-in for the Mapbox Maps SDK 6.x IconFactory (the served SDK needs native libmapbox-gl.so):
// makes marker icons from bitmaps.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public final class IconFactory {
    public static Icon recreate(String iconId, Bitmap bitmap) {
        return new Icon(iconId, bitmap);
    }
}
