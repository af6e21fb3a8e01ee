// Stand-in for the Mapbox Maps SDK 6.x CompassView (the served SDK needs native libmapbox-gl.so):
// the compass image view inside the map view.
package com.mapbox.mapboxsdk.maps.widgets;

import android.content.Context;
import android.widget.ImageView;

public final class CompassView extends ImageView {
    public CompassView(Context context) {
        super(context);
    }
}
