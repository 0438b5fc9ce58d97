/*
 * Mutable holder for a version record made of seven String fields, all null until set. Every field
 * has a setter, but only versionNum and url have getters, so those two are the only values other
 * code can read back from an instance.
 */
package com.pellanex.cuo.bean;

/**
 * 版本信息
 */
public class UpVersionCodeBean {

    private String objectId;
    private String packages;
    private String date;
    private String versionNum;
    private String url;
    private String describe;
    private String appUrl;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
