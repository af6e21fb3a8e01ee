package com.ixteria.shoppingmall.Mys.bean;

/**
 * 用户信息. sex is a number as text ("0", "1", "2"); passwd is empty while no password is set.
 */
public class UserData {
    private String userName;
    private String mobile;
    private String sex;
    private String birthday;
    private String userPhotoUrl;
    private String passwd;

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
