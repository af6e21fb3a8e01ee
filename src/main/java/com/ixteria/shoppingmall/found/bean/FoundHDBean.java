package com.ixteria.shoppingmall.found.bean;

import java.util.List;

/**
 * One page of mall activities. isLastPage tells the caller to stop paging.
 */
public class FoundHDBean {

    private boolean isLastPage;
    private List<HdItem> list;

    public boolean isLastPage() {
        return isLastPage;
    }

    public List<HdItem> getList() {
        return list;
    }
}
