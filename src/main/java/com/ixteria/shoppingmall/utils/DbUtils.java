/*
 * Keeps local caches through LitePal's DataSupport API: recent tips and POI lists per building, a
 * single advert, and shop details split by saveType. saveShopDetail and saveCurrentShopDetail
 * coordinate through the "isSaveCurrentShopDetail" preference flag. Rows stored with saveType 1 by
 * saveCurrentShopDetail are deleted by the next saveShopDetail call. deleteTips and savePois start
 * a new thread and return before the work is done; the other methods run on the caller's thread.
 */
package com.ixteria.shoppingmall.utils;

import android.content.ContentValues;

import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.bean.AdvertEntity;
import com.ixteria.shoppingmall.navigation.entity.PoiSearchItem;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

import java.util.List;

import map.entity.Tip;

import org.litepal.crud.DataSupport;

public class DbUtils {
    /**
     * Returns false for a null tip; otherwise it stamps the building and the current milliseconds
     * as text, then returns what save() reports.
     */
    public static boolean saveTip (Tip tip, String buildingId) {
        boolean isSuccess = false;
        if (tip != null) {
            tip.setBuildingId(buildingId);
            tip.setSaveTime("" + System.currentTimeMillis());
            isSuccess = tip.save();
        }
        return isSuccess;
    }
    public static void updateTipSaveTime (Tip tip, int id, String buildingId) {
        ContentValues values = new ContentValues();
        values.put("saveTime","" + System.currentTimeMillis());
        // Rows are matched on the tip's own buildingId, not the argument. Only when no row matches
        // does saveTip insert it, stamping the argument's buildingId.
        int count = DataSupport.updateAll(Tip.class, values, "poiID = ? and buildingId = ?", tip.getPoiID(), tip.getBuildingId());
        if (count == 0) {
            saveTip(tip, buildingId);
        }
    }

    public static List<Tip> findTips(final int type, final String buildingId) {
        // At most 20 tips for the building, with the most recent saveTime first.
        return DataSupport.order("saveTime desc").where("buildingId = ?", buildingId).limit(20).find(Tip.class);
    }

    public static synchronized void deleteTips (final int id, final String buildingId) {
        // The synchronized lock covers only starting the thread; the deletes run later on that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Tip> dbCache = DataSupport.where("buildingId = ?", buildingId).find(Tip.class);
                if (dbCache != null && dbCache.size() > 0) {
                    for (Tip t : dbCache) {
                        t.delete();
                    }
                }
            }
        }).start();
    }

    /**
     * Replaces the building's stored POIs on a background thread: it deletes the existing rows,
     * tags each new item with buildingId, then stores them with one saveAll call.
     */
    public static void  savePois (final List<PoiSearchItem> pois, final String buildingId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PoiSearchItem> cache = findPois(buildingId);
                if (cache != null && cache.size() > 0) {
                    for (PoiSearchItem p : cache) {
                        p.delete();
                    }
                }
                for (PoiSearchItem p : pois) {
                    p.setBuildingId(buildingId);
                }
                DataSupport.saveAll(pois);
            }
        }).start();
    }

    public static List<PoiSearchItem> findPoisLimit (String buildingId) {
        // limit(1) returns at most one row, enough to tell whether the building has any cached
        // POI.
        return DataSupport.where("buildingId = ?", buildingId).limit(1).find(PoiSearchItem.class);
    }

    public static List<PoiSearchItem> findPois (String buildingId) {
        return DataSupport.where("buildingId = ?", buildingId).find(PoiSearchItem.class);
    }

    public static void saveAdvert (AdvertEntity advertEntity) {
        // Deleting first keeps at most one advert row, which getAdvert returns.
        deleteAdverts();
        advertEntity.save();
    }

    public static AdvertEntity getAdvert () {
        AdvertEntity advertEntity = null;
        List<AdvertEntity> adverts = DataSupport.findAll(AdvertEntity.class);
        // Returns null when the table is empty, otherwise the first row found.
        if (adverts != null && adverts.size() > 0) {
            advertEntity = adverts.get(0);
        }
        return advertEntity;
    }

    public static void deleteAdverts ()  {
        DataSupport.deleteAll(AdvertEntity.class);
    }

    public static void saveShopDetail (ShopDetailEntity entity) {
       // When the flag is set, the saveType 1 rows written by saveCurrentShopDetail are deleted
       // and the flag is cleared before this entity is stored.
       boolean isHasSave = (boolean) SpUtils.get(CoreApp.getAppContext(), "isSaveCurrentShopDetail", false);
        if (isHasSave) {
            List<ShopDetailEntity> cache = DataSupport.where("saveType =?", String.valueOf(1)).find(ShopDetailEntity.class);
            if (cache != null && cache.size() > 0) {
                for (ShopDetailEntity c : cache) {
                    c.delete();
                }
            }
            SpUtils.put(CoreApp.getAppContext(), "isSaveCurrentShopDetail", false);
        }
        ContentValues values = new ContentValues();
        values.put("modifyTime","" + System.currentTimeMillis());
        // Only modifyTime is refreshed on existing rows for the building; other fields keep their
        // stored values. The entity is inserted with the current time only when no row matches.
        int count = DataSupport.updateAll(ShopDetailEntity.class, values, "buildingId = ?", entity.getBuildingId());
        if (count == 0) {
            entity.setModifyTime(System.currentTimeMillis());
            entity.save();
        }
    }

    /**
     * Overwrites every saveType 1 row with the entity's fields, turning numbers into strings with
     * + "". When no such row exists, the entity is inserted with whatever saveType it holds.
     * Setting the flag afterwards makes the next saveShopDetail call delete these rows.
     */
    public static void saveCurrentShopDetail (ShopDetailEntity entity) {
        ContentValues values = new ContentValues();
        values.put("creationDate",entity.getCreationDate());
        values.put("marketCode",entity.getMarketCode());
        values.put("marketName",entity.getMarketName());
        values.put("marketType",entity.getMarketType() + "");
        values.put("marketLogo",entity.getMarketLogo());
        values.put("companyId",entity.getCompanyId() + "");
        values.put("linkMan",entity.getLinkMan());
        values.put("linkTel",entity.getLinkTel());
        values.put("linkMobile",entity.getLinkMobile());
        values.put("faxNo",entity.getFaxNo());
        values.put("country",entity.getCountry());
        values.put("areas",entity.getAreas());
        values.put("province",entity.getProvince());
        values.put("city",entity.getCity());
        values.put("address",entity.getAddress());
        values.put("buildingId",entity.getBuildingId());
        values.put("buildingName",entity.getBuildingName());
        values.put("floorId",entity.getFloorId());
        values.put("floorNum",entity.getFloorNum() + "");
        values.put("floorName",entity.getFloorName());
        values.put("searchKey",entity.getSearchKey());
        values.put("appKey",entity.getAppKey());
        values.put("parkFloorNums",entity.getParkFloorNums());
        values.put("ylat",entity.getYlat() + "");
        values.put("xlng",entity.getXlng() + "");
        values.put("firstChar",entity.getFirstChar());
        values.put("uuid",entity.getUuid());
        values.put("lat", entity.getLat() + "");
        values.put("lng", entity.getLng() + "");
        values.put("distance",entity.getDistance() + "");
        int count = DataSupport.updateAll(ShopDetailEntity.class, values, "saveType = ?", "1");
        if (count == 0) {
            entity.setModifyTime(System.currentTimeMillis());
            entity.save();
        }
        SpUtils.put(CoreApp.getAppContext(), "isSaveCurrentShopDetail", true);
    }

    public static List<ShopDetailEntity> findShopDetails (int saveType) {
        // Rows of the given saveType with the most recently modified first.
        List<ShopDetailEntity> cache = DataSupport.order("modifyTime desc").where("saveType =?", String.valueOf(saveType)).find(ShopDetailEntity.class);
        return cache;
    }
    public static List<ShopDetailEntity> findAllShopDetails () {
        // Higher saveType first, then newest modifyTime within each type.
        List<ShopDetailEntity> cache = DataSupport.order("saveType desc, modifyTime desc").find(ShopDetailEntity.class);
        return cache;
    }

}
