/*
 * Loads a building's map data through BRTDownloader and forwards the outcome to a
 * mapdataLoadListener, parsing the building's map info list before handing it over.
 */
package com.zalvania.mapsdk;

import android.content.Context;

import com.zalvania.mapdata.BRTBuilding;

import java.util.List;

/**地图下载器*/
public class TYDownloader {
    static final String TAG = TYDownloader.class.getSimpleName();

    static public void loadMap(Context context, final String pathURL, String key, final mapdataLoadListener _callback) {
        final mapdataLoadListener callback = (mapdataLoadListener) _callback;

        BRTDownloader.loadMap(context, pathURL, key, new BRTDownloader.OnMapDataLoad() {
            @Override
            public void onCompetion(String customMapURL, String szError, BRTBuilding mapBuilding) {
                // Reports success only when there is no error or customMapURL is empty; otherwise
                // neither listener method is called.
                if (szError == null || customMapURL.equalsIgnoreCase("")) {
                    List<BRTMapInfo> mapInfo = BRTMapInfo.parseAllMapInfo(mapBuilding);
                    callback.onMapCompetion(mapBuilding, mapInfo);
                }
            }

            @Override
            public void onError(Error error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Receives either the loaded building with its parsed map info list, or the error passed
     * through from BRTDownloader.
     */
    public interface mapdataLoadListener {
        void onMapCompetion(BRTBuilding mapData, List<BRTMapInfo> pois);

        void onError(Error error);
    }
}
