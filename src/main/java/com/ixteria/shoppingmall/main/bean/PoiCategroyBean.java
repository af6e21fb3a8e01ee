package com.ixteria.shoppingmall.main.bean;

/**
 * One POI category of a building as poiCategory sends it.
 */
public class PoiCategroyBean {

    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
