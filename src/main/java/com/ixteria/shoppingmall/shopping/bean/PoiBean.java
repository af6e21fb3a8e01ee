package com.ixteria.shoppingmall.shopping.bean;

import java.util.List;

/**
 * One page of shops. isLastPage tells the caller to stop paging.
 */
public class PoiBean {

    private boolean isLastPage;
    private List<Poi> list;

    public boolean isLastPage() {
        return isLastPage;
    }

    public List<Poi> getList() {
        return list;
    }
}
