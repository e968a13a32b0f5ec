/*
 * Plain data holder for a version-check reply, with public fields for patch and full-install
 * updates and getters for the install-update fields.
 */
package com.calrero.bh.model;

/**
 * 版本检查结果
 */
public class UpdateVersion {

    /** 是否需要加载补丁 **/
    public boolean needUpdatePatch;
    /** 补丁地址 **/
    public String patchUrl;
    /** 补丁id **/
    public int patchCode;
    /** 更新类型：0 可选更新，-1 不需要更新，1 强制更新 **/
    public int update;
    /** 版本名 **/
    public String versionName;
    /** 更新说明 **/
    public String changeLog;
    /** 安装包地址 **/
    public String url;

    public int getUpdate() {
        return update;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getUrl() {
        return url;
    }
}
