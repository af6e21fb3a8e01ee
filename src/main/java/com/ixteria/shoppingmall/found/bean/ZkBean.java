/*
 * Wraps one page of shop discounts; the caller keeps asking for pages until isLast() returns true.
 */
package com.ixteria.shoppingmall.found.bean;

import java.util.List;

/**
 * One page of shop discounts. isLast tells the caller to stop paging.
 */
public class ZkBean {

    private boolean isLast;
    /**
     * Null when the page omits result, so callers check it before iterating; each entry is one
     * shop with its discount text and logo.
     */
    private List<ResultBean> result;

    public boolean isLast() {
        return isLast;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String poiId;
        private String poiName;
        private String desc;
        private String logo;

        public String getPoiId() {
            return poiId;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getDesc() {
            return desc;
        }

        public String getLogo() {
            return logo;
        }
    }
}
