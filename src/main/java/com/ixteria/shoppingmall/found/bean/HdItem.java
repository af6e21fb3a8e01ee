/*
 * Read-only record of one activity, with getters and no setters. Instances arrive in the list of a
 * FoundHDBean page. The times stay as strings, so callers must parse them before comparing or
 * reformatting.
 */
package com.ixteria.shoppingmall.found.bean;

/**
 * One mall activity. Times come as "yyyy-MM-dd HH:mm:ss"; link is the activity's image.
 */
public class HdItem {

    private String activityId;
    private String activityName;
    private String startTime;
    private String endTime;
    private String logoUrl;
    private String place;
    private String link;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPlace() {
        return place;
    }

    public String getLink() {
        return link;
    }
}
