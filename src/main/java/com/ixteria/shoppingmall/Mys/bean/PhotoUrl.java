package com.ixteria.shoppingmall.Mys.bean;

/**
 * 上传头像的结果: the avatar URL
 */
public class PhotoUrl {
    private String path;

    public String getPath() {
        return path;
    }
}
