/*
 * Loads a building's map from files on the device on a new worker thread and returns a
 * BRTMapOfflineResult or an error. start() reads the building through BRTBuildingManager and
 * converts each parsed floor into a BRTFloorInfo. It then wraps all map features in a
 * GeoJsonSource. Both callback methods run on that worker thread, not on the caller's thread.
 */
package com.zalvania.map.map3d.loader;

import android.content.Context;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTBuildingManager;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.IPHPMapFeatureData;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图加载：从本地建筑文件读取建筑、楼层和地图要素，在后台线程中完成
 */
public class BRTMapOfflineLoader {
    // 地图数据源ID，BRTMapView与图层使用
    public static final String MAP_SOURCE_ID = "vector_tile_map";

    /**
     * Errors from this loader always carry BRTMapHttpClient.READ_ERROR and step 0.
     */
    public interface BRTMapOfflineLoadCallback {
        void onFinish(BRTMapOfflineLoader loader, BRTMapOfflineResult result);

        void onError(BRTMapOfflineLoader loader, int errorCode, int step, Exception e);
    }

    private Context context;
    private String buildingId;
    private BRTMapOfflineLoadCallback callback;

    public BRTMapOfflineLoader(Context context, String buildingId, String appKey, BRTMapOfflineLoadCallback callback) {
        this.context = context;
        this.buildingId = buildingId;
        this.callback = callback;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BRTMapOfflineResult result;
                try {
                    // The first four characters of the ID are used as the city ID for the file
                    // lookup; for example, "ABCD0012" looks in city "ABCD". A shorter ID skips the
                    // lookup and is treated as missing data, and a null ID throws here and is
                    // reported through onError.
                    BRTBuilding building = buildingId.length() < 4 ? null
                            : BRTBuildingManager.parseBuildingFromFilesById(context, buildingId.substring(0, 4), buildingId);
                    if (building == null)
                        throw new FileNotFoundException("no local map data for building " + buildingId);
                    List<BRTFloorInfo> floors = new ArrayList<>();
                    for (BRTMapInfo mapInfo : BRTMapInfo.parseAllMapInfo(building))
                        floors.add(BRTEntityConvert.toFloorInfo(mapInfo));
                    // The source uses MAP_SOURCE_ID, the same ID the online loader gives its
                    // VectorSource, so layers bound to this ID work with either result.
                    GeoJsonSource source = new GeoJsonSource(MAP_SOURCE_ID,
                            FeatureCollection.fromFeatures(new IPHPMapFeatureData(building).getAllMapData()));
                    result = new BRTMapOfflineResult(building, floors, source);
                } catch (Exception e) {
                    callback.onError(BRTMapOfflineLoader.this, BRTMapHttpClient.READ_ERROR, 0, e);
                    return;
                }
                // This call sits outside the try block, so an exception thrown by the caller's
                // onFinish is not reported back as a load error.
                callback.onFinish(BRTMapOfflineLoader.this, result);
            }
        }).start();
    }
}
