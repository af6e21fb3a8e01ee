package com.ixteria.shoppingmall.shopping.bean;

/**
 * One home banner: its image, title and the link it opens.
 */
public class BannerBean {

    private String link;
    private String advertName;
    private String logoUrl;

    public String getLink() {
        return link;
    }

    public String getAdvertName() {
        return advertName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
