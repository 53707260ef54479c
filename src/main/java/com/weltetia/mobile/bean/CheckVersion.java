/*
 * Carries a version check result: a version name string, an integer version number, a download URL
 * and a force-update flag. Being Serializable, it can be put whole into an Intent or Bundle.
 */
package com.weltetia.mobile.bean;

import java.io.Serializable;

/**
 * 检查版本是否更新Bean
 */

public class CheckVersion implements Serializable {

    //当前版本编码 例如1.0.1
    private String currentVersionCode;
    //当前系统版本号 例如1
    private int currentVersion;
    //当前版本下载链接
    private String currentVersionUrl;
    //是否需要强制更新 0:否 1:是
    private int forceUpdating;

    public String getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(String currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getCurrentVersionUrl() {
        return currentVersionUrl;
    }

    public void setCurrentVersionUrl(String currentVersionUrl) {
        this.currentVersionUrl = currentVersionUrl;
    }

    /**
     * Per the field comment, 1 means the update is mandatory and 0 optional; no other value is
     * checked or rejected here.
     */
    public int getForceUpdating() {
        return forceUpdating;
    }

    public void setForceUpdating(int forceUpdating) {
        this.forceUpdating = forceUpdating;
    }

}
