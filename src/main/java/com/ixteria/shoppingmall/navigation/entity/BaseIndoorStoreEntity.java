package com.ixteria.shoppingmall.navigation.entity;

import java.util.List;

/**
 * Root of the poi_category asset: {"data":[IndoorStoreEntity]}.
 */
public class BaseIndoorStoreEntity {

    private List<IndoorStoreEntity> data;

    public List<IndoorStoreEntity> getData() {
        return data;
    }
}
