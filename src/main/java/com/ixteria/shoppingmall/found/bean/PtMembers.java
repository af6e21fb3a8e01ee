package com.ixteria.shoppingmall.found.bean;

/**
 * One member of a group; groupLeader is 1 for the member who started it, else 0.
 */
public class PtMembers {

    private String userId;
    private String userName;
    private String userPhotoUrl;
    private String startTime;
    private String groupId;
    private int groupLeader;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupLeader() {
        return groupLeader;
    }
}
