package com.ixteria.shoppingmall.navigation.entity;

import java.util.List;

/**
 * One page of searchPois results.
 */
public class SearchPoiResultEntity {

    private List<SearchPoiEntity> list;
    private boolean isFirstPage;

    public List<SearchPoiEntity> getList() {
        return list;
    }

    public void setList(List<SearchPoiEntity> list) {
        this.list = list;
    }

    public boolean isIsFirstPage() {
        return isFirstPage;
    }

    public void setIsFirstPage(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
    }
}
