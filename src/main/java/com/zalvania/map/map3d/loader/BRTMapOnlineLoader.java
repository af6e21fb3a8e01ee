/*
 * Loads a building's map from the server as a chain of asynchronous requests on one shared
 * BRTMapHttpClient, each started from the previous request's success callback. The CBM response
 * supplies the building and floors, and the tile-source response supplies tile URLs for a
 * VectorSource. Both go into one BRTMapOnlineResult, which the sprite step completes. A failure in
 * either of the first two requests stops the chain with onError, while the sprite step never fails
 * the load.
 */
package com.zalvania.map.map3d.loader;

import android.content.Context;

import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.map.network.callback.BuildingCBMCallback;
import com.zalvania.map.network.callback.FileDownloadCallback;
import com.zalvania.map.network.callback.TileSourceCallback;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.FileDownloadResult;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.map.network.request.BuildingCBMParams;
import com.zalvania.map.network.request.BuildingTileSourceParams;
import com.zalvania.map.network.request.FileDownloadParams;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.mapbox.mapboxsdk.style.sources.VectorSource;

/**
 * 在线地图加载：依次请求建筑CBM信息（建筑与楼层）、切片数据源和图标集，全部完成后回调
 */
public class BRTMapOnlineLoader {
    /**
     * The step argument of onError tells which request failed: STEP_CBM or STEP_TILE_SOURCE.
     */
    public interface BRTMapOnlineLoadCallback {
        void onFinish(BRTMapOnlineLoader loader, BRTMapOnlineResult result);

        void onError(BRTMapOnlineLoader loader, int errorCode, int step, Exception e);
    }

    private static final int STEP_CBM = 1;
    private static final int STEP_TILE_SOURCE = 2;

    private String buildingId;
    private String appKey;
    private BRTMapOnlineLoadCallback callback;
    private BRTMapHttpClient httpClient = new BRTMapHttpClient();

    public BRTMapOnlineLoader(Context context, String buildingId, String appKey, BRTMapOnlineLoadCallback callback) {
        this.buildingId = buildingId;
        this.appKey = appKey;
        this.callback = callback;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void start() {
        BuildingCBMParams params = new BuildingCBMParams();
        params.buildingID = buildingId;
        params.appkey = appKey;
        params.license = "";
        httpClient.getBuildingCBM(params, new BuildingCBMCallback() {
            @Override
            public void onFinish(BuildingCBMResult result, String json) {
                // A response that arrives but is unsuccessful or has no building goes through this
                // callback's own onError. It therefore reaches the caller as RESULT_FAILED at
                // STEP_CBM, the same way a network failure does.
                if (result == null || !result.isSuccess() || result.getBuilding() == null) {
                    onError(BRTMapHttpClient.RESULT_FAILED, new Exception("building not found: " + buildingId));
                    return;
                }
                // The CBM result is passed forward so its building and floors can be combined with
                // the tile source once that arrives.
                loadTileSource(result);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                callback.onError(BRTMapOnlineLoader.this, errorCode, STEP_CBM, e);
            }
        }).start();
    }

    private void loadTileSource(final BuildingCBMResult cbm) {
        BuildingTileSourceParams params = new BuildingTileSourceParams();
        params.buildingID = buildingId;
        params.appkey = appKey;
        params.license = "";
        httpClient.getTileSource(params, new TileSourceCallback() {
            @Override
            public void onFinish(BuildingTileSourceResult result, String json) {
                // The response needs at least one tile URL; a null or empty list fails with
                // RESULT_FAILED at STEP_TILE_SOURCE.
                if (result == null || !result.isSuccess() || result.getTiles() == null || result.getTiles().isEmpty()) {
                    onError(BRTMapHttpClient.RESULT_FAILED, new Exception("no tile source: " + buildingId));
                    return;
                }
                // The tile URL list is copied into an array for the TileSet, and the source ID
                // matches the offline loader's.
                VectorSource source = new VectorSource(BRTMapOfflineLoader.MAP_SOURCE_ID,
                        new TileSet("2.1.0", result.getTiles().toArray(new String[0])));
                BRTMapOnlineResult mapResult = new BRTMapOnlineResult(BRTEntityConvert.toBuilding(cbm.getBuilding()),
                        BRTEntityConvert.toFloorInfoList(cbm.getMapInfos()), source);
                // The sprite URLs may be null; loadSprite handles that case and always ends in
                // onFinish.
                loadSprite(mapResult, result.getSpriteImage(), result.getSpriteJson());
            }

            @Override
            public void onError(int errorCode, Exception e) {
                callback.onError(BRTMapOnlineLoader.this, errorCode, STEP_TILE_SOURCE, e);
            }
        }).start();
    }

    /**
     * 图标集可选：没有图标集或下载失败时仍然完成加载，只是没有图标
     */
    private void loadSprite(final BRTMapOnlineResult mapResult, String imageUrl, final String jsonUrl) {
        // Both URLs are required; if either is missing, neither file is downloaded and both sprite
        // fields stay null.
        if (imageUrl == null || jsonUrl == null) {
            callback.onFinish(this, mapResult);
            return;
        }
        httpClient.getFileDownload(new FileDownloadParams(imageUrl), new FileDownloadCallback() {
            @Override
            public void onFinish(FileDownloadResult result, byte[] bytes) {
                // The image is stored before the JSON is requested, so a later JSON failure leaves
                // the image set and the JSON field null.
                mapResult.mapSpriteImageResult = result;
                httpClient.getFileDownload(new FileDownloadParams(jsonUrl), new FileDownloadCallback() {
                    @Override
                    public void onFinish(FileDownloadResult result, byte[] bytes) {
                        mapResult.mapSpriteJsonResult = result;
                        callback.onFinish(BRTMapOnlineLoader.this, mapResult);
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        callback.onFinish(BRTMapOnlineLoader.this, mapResult);
                    }
                }).start();
            }

            @Override
            public void onError(int errorCode, Exception e) {
                // A failed image download skips the JSON download, so both sprite fields stay
                // null.
                callback.onFinish(BRTMapOnlineLoader.this, mapResult);
            }
        }).start();
    }
}
