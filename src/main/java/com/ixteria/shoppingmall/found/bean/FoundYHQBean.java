/*
 * Holds one page of coupon items and a flag marking the last page; FoundPresenter hands both
 * straight to the view.
 */
package com.ixteria.shoppingmall.found.bean;

import java.util.List;

public class FoundYHQBean {

    private boolean isLastPage;
    private List<YHQItem> list;

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public List<YHQItem> getList() {
        return list;
    }

    public void setList(List<YHQItem> list) {
        this.list = list;
    }
}
