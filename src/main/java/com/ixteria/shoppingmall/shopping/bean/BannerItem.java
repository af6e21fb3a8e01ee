/*
 * Plain data holder pairing a title string with an int image value.
 */
package com.ixteria.shoppingmall.shopping.bean;

public class BannerItem {
    public String title;
    public int image;
}
