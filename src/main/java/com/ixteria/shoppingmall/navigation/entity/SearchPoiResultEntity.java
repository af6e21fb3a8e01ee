/*
 * Holds one page of searchPois results and whether it is the first page; list is null if absent.
 */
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

    public boolean isIsFirstPage() {
        return isFirstPage;
    }
}
