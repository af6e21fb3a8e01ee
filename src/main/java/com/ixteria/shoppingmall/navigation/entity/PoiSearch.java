package com.ixteria.shoppingmall.navigation.entity;

import java.util.List;

/**
 * Page of searchable POIs with the data version (variableTime) the server sent it for.
 */
public class PoiSearch {

    private String variableTime;
    private PageInfoBean pageInfo;

    public String getVariableTime() {
        return variableTime;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public static class PageInfoBean {
        private List<PoiSearchItem> list;

        public List<PoiSearchItem> getList() {
            return list;
        }
    }
}
