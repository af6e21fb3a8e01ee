package com.ixteria.shoppingmall.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The event pop-ups of a building as getActivityModels sends them. activityLocation lists the
 * tabs a pop-up shows on ("1|2|3"); thumbnailShow 1 makes it the navigation tab's thumbnail.
 */
public class ActivityModelEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** One pop-up; it travels in a Bundle. */
    public static class ListBean implements Serializable {

        private String id;
        private String activityName;
        private String activityLocation;
        private String activityAdvertUrl;
        private int thumbnailShow;
        private String thumbnailUrl;

        public String getId() {
            return id;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getActivityLocation() {
            return activityLocation;
        }

        public String getActivityAdvertUrl() {
            return activityAdvertUrl;
        }

        public int getThumbnailShow() {
            return thumbnailShow;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }
    }
}
