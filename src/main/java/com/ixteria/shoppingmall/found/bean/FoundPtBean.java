package com.ixteria.shoppingmall.found.bean;

import java.util.List;

/**
 * One page of group buys. isLastPage tells the caller to stop paging.
 */
public class FoundPtBean {

    private boolean isLastPage;
    private List<PtItem> list;

    public boolean isLastPage() {
        return isLastPage;
    }

    public List<PtItem> getList() {
        return list;
    }
}
