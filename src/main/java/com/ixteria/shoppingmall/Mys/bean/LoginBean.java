package com.ixteria.shoppingmall.Mys.bean;

/**
 * 登录结果: token and user of a login, a third-party login or a phone binding (strings as the server sends them).
 */
public class LoginBean {
    private String tokenId;
    private String userId;
    private String userName;
    private String mobile;
    private String userPhotoUrl;
    private String isMarketEmployee;
    private String firstLogin;

    public String getTokenId() {
        return tokenId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getIsMarketEmployee() {
        return isMarketEmployee;
    }

    public String getFirstLogin() {
        return firstLogin;
    }
}
