package com.ixteria.shoppingmall.Mys.bean;

import java.util.List;

/**
 * One page of the user's group buys or group-buy vouchers.
 */
public class PtData {
    private List<TruePt> list;
    private boolean isLastPage;

    public List<TruePt> getList() {
        return list;
    }

    public boolean isLastPage() {
        return isLastPage;
    }
}
