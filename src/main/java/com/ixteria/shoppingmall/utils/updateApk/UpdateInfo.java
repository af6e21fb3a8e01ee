/*
 * Read-only holder of update data with getters only. Because it is Serializable, it can travel in
 * an Intent or Bundle.
 */
package com.ixteria.shoppingmall.utils.updateApk;

import java.io.Serializable;

/**
 * The latest published version (appVersion/getLastVersion). mustUpdate 1 means the update is
 * forced.
 */
public class UpdateInfo implements Serializable {

    private String version;

    private int mustUpdate;

    private String publishContext;

    private String versionUrl;

    public String getVersion() {
        return version;
    }

    public int getMustUpdate() {
        return mustUpdate;
    }

    public String getPublishContext() {
        return publishContext;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
