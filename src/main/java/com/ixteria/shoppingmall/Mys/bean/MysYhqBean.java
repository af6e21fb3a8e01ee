package com.ixteria.shoppingmall.Mys.bean;

import java.util.List;

/**
 * One page of the user's coupon codes.
 */
public class MysYhqBean {
    private List<MysYhq> list;
    private boolean isLastPage;

    public List<MysYhq> getList() {
        return list;
    }

    public boolean isLastPage() {
        return isLastPage;
    }
}
