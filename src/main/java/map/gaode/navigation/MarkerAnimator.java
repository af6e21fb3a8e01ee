/*
 * Plays a short hop animation on a map marker. It converts the marker's position to screen pixels,
 * takes the point 125 dp above it, converts that back to map coordinates, and runs a 600 ms
 * translate animation toward it. The custom interpolator makes the marker rise and then return.
 */
package map.gaode.navigation;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.animation.Interpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class MarkerAnimator {
    public static void animateMarkerUp(Marker screenMarker, AMap aMap, Context context) {
        if (screenMarker != null) {
            // get screen marker location and convert it to point in pixel
            LatLng latLng = screenMarker.getPosition();
            Point markerPoint = aMap.getProjection().toScreenLocation(latLng);

            // point to the upper side of screen marker in pixel
            Point target = new Point(markerPoint.x, markerPoint.y - dpToPx(context, 125));

            // convert point in pixel to map coordinate
            LatLng target_position = aMap.getProjection().fromScreenLocation(target);

            // apply animation to marker
            TranslateAnimation ta = new TranslateAnimation(target_position);
            ta.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // The fraction rises from 0 to 0.5 at the midpoint, then falls back to 0 at
                    // the end, so the marker climbs about halfway to the target and returns to
                    // where it started. At input 0.75 the fraction is 0.5 - sqrt(0.25*0.75), about
                    // 0.067.
                    if (input <= 0.5) {
                        return (float) (0.5- 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5 - Math.sqrt((input - 0.5f)*(1.5f - input)));
                    }
                }

            });
            ta.setDuration(600);
            screenMarker.setAnimation(ta);
            screenMarker.startAnimation();

        } else {
            Log.e("amap", "screenMarker is null");
        }
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 125 dp at density 2.75 gives 343.75 + 0.5, which truncates
        // to 344.
        return (int) (dp * density + 0.5f);
    }

}
