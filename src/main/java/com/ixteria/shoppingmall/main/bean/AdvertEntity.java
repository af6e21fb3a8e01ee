package com.ixteria.shoppingmall.main.bean;

import org.litepal.crud.DataSupport;

/**
 * The start advert as findAdvertStartByApp sends it. LitePal keeps the one advert shown on the
 * next start.
 */
public class AdvertEntity extends DataSupport {

    private String advertName;
    private String link;
    private String logoUrl;

    public String getAdvertName() {
        return advertName;
    }

    public String getLink() {
        return link;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
