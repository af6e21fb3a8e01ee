/*
 * Groups a list of FloorGuideBean entries under one floor name, with an extra cureName text that
 * only its setter fills; the class declares Serializable and Cloneable.
 */
package com.ixteria.shoppingmall.main.bean;

import java.io.Serializable;
import java.util.List;

public class FloorGuideManagerBean implements Serializable, Cloneable{

    private String floorName;
    private String cureName;
    private List<FloorGuideBean> datas;
    /**
     * Keeps the given list itself, not a copy, so later changes to storeList show here; keyTag
     * becomes floorName and cureName starts null.
     */
    public FloorGuideManagerBean(List<FloorGuideBean> storeList, String keyTag) {
        this.datas=storeList;
        this.floorName=keyTag;
    }

    public List<FloorGuideBean> getDatas() {
        return datas;
    }

    public void setDatas(List<FloorGuideBean> datas) {
        this.datas = datas;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getCureName() {
        return cureName;
    }

    public void setCureName(String cureName) {
        this.cureName = cureName;
    }
}
