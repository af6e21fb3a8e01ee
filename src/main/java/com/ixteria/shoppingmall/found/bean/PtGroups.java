package com.ixteria.shoppingmall.found.bean;

/**
 * One open group of a group buy, with the places still free and its end time next to the server's
 * current time.
 */
public class PtGroups {

    private String groupId;
    private String userName;
    private String userPhotoUrl;
    private String restSize;
    private String endTime;
    private String currentTime;

    public String getGroupId() {
        return groupId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getRestSize() {
        return restSize;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }
}
