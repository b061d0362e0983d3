/*
 * Holds version-check data that Gson fills from JSON through the SerializedName keys. The class
 * has no setters, so its fields get values only when it is deserialized. It implements
 * Serializable, so an instance can be written with Java serialization.
 */
package com.oblafen.base.http.responsedata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetVersionResp implements Serializable {

    //apk下载地址
    @SerializedName("file")
    private String apkUrl;
    //版本号
    @SerializedName("version")
    private int versionCode;
    //最新版本描述
    @SerializedName("describe")
    private String versionDescribe;

    /**
     * Read from the JSON key "versionname". It is separate from the numeric versionCode, which
     * comes from "version".
     */
    @SerializedName("versionname")
    private String versionName;


    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getVersionDescribe() {
        return versionDescribe;
    }

    @Override
    public String toString() {
        return "GetVersionResp{" +
                "versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", apkUrl='" + apkUrl + '\'' +
                ", versionDescribe='" + versionDescribe + '\'' +
                '}';
    }
}
