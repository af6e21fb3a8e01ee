package com.ixteria.shoppingmall.navigation.entity;

import org.litepal.crud.DataSupport;

/**
 * One searchable indoor POI of a building, kept in LitePal per buildingId.
 */
public class PoiSearchItem extends DataSupport {

    private String poiId;
    private String searchName;
    private String buildingId;

    public String getPoiId() {
        return poiId;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }
}
