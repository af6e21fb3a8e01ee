/*
 * Pairs a page url with its title, set once by the constructor and never changed; being
 * Serializable, it can travel in a Bundle to the fragment.
 */
package com.ixteria.shoppingmall.main.bean;

import java.io.Serializable;

/**
 * The page HappyNewFragment shows: its url and title.
 */
public class ActivityParamsInfoEntity implements Serializable {

    private String url;
    private String title;

    public ActivityParamsInfoEntity(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
