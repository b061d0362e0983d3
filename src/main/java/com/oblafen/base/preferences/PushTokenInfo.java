/*
 * Plain holder for the push registration state of two channels, a device-brand service and TPNS.
 * Each channel keeps its token plus the success flag, time and result text for both registering
 * and uploading that token. AppPreferencesHelper stores the object as Gson JSON and rebuilds it on
 * read, and the class is also Serializable.
 */
package com.oblafen.base.preferences;

import java.io.Serializable;

public class PushTokenInfo implements Serializable
{
    private String brandType;           // 厂商类型
    private String brandToken;          // 品牌厂商生成的token
    /**
     * A flag absent from stored JSON keeps the Java default false, as does a fresh instance
     * returned after a failed read.
     */
    private boolean brandRegisterSucceed;   // 品牌厂商注册推送服务是否成功
    /**
     * Times and results are free-form strings; nothing in this class parses or checks them.
     */
    private String brandRegisterTime;       // 品牌厂商注册推送服务的时间
    private String brandRegisterResult;     // 品牌厂商注册推送服务的结果
    private boolean brandUploadSucceed;    // 品牌厂商推送token上传是否成功
    private String brandUploadTime;         // 品牌厂商推送token上传时间
    private String brandUploadResult;       // 品牌厂商推送token上传结果

    /**
     * The TPNS fields repeat the brand set one for one, except that there is no type field.
     */
    private String tpnsToken;               // 腾讯推送生成的token
    private boolean tpnsRegisterSucceed;      // 腾讯推送服务注册是否成功
    private String tpnsRegisterTime;        // 腾讯推送服务注册时间
    private String tpnsRegisterResult;      // 腾讯推送服务注册结果
    private boolean tpnsUploadSucceed;        // 腾讯推送token上传是否成功
    private String tpnsUploadTime;          // 腾讯推送token上传时间
    private String tpnsUploadResult;        // 腾讯推送token上传结果

    /**
     * Lists every field, both tokens included, with strings in single quotes and null printed as
     * null.
     */
    @Override
    public String toString() {
        return "PushTokenInfo{" +
                "brandType='" + brandType + '\'' +
                ", brandToken='" + brandToken + '\'' +
                ", brandRegisterSucceed=" + brandRegisterSucceed +
                ", brandRegisterTime='" + brandRegisterTime + '\'' +
                ", brandRegisterResult='" + brandRegisterResult + '\'' +
                ", brandUploadSucceed=" + brandUploadSucceed +
                ", brandUploadTime='" + brandUploadTime + '\'' +
                ", brandUploadResult='" + brandUploadResult + '\'' +
                ", tpnsToken='" + tpnsToken + '\'' +
                ", tpnsRegisterSucceed=" + tpnsRegisterSucceed +
                ", tpnsRegisterTime='" + tpnsRegisterTime + '\'' +
                ", tpnsRegisterResult='" + tpnsRegisterResult + '\'' +
                ", tpnsUploadSucceed=" + tpnsUploadSucceed +
                ", tpnsUploadTime='" + tpnsUploadTime + '\'' +
                ", tpnsUploadResult='" + tpnsUploadResult + '\'' +
                '}';
    }

    /**
     * The accessors below are plain get/set pairs with no validation, so every string field
     * accepts null.
     */
    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public String getBrandToken() {
        return brandToken;
    }

    public void setBrandToken(String brandToken) {
        this.brandToken = brandToken;
    }

    /**
     * Boolean getters use the is prefix; Gson ignores accessors and reads the fields directly.
     */
    public boolean isBrandRegisterSucceed() {
        return brandRegisterSucceed;
    }

    public void setBrandRegisterSucceed(boolean brandRegisterSucceed) {
        this.brandRegisterSucceed = brandRegisterSucceed;
    }

    public String getBrandRegisterTime() {
        return brandRegisterTime;
    }

    public void setBrandRegisterTime(String brandRegisterTime) {
        this.brandRegisterTime = brandRegisterTime;
    }

    public String getBrandRegisterResult() {
        return brandRegisterResult;
    }

    public void setBrandRegisterResult(String brandRegisterResult) {
        this.brandRegisterResult = brandRegisterResult;
    }

    /**
     * Upload success is kept apart from register success, so a registered token can still show as
     * not uploaded.
     */
    public boolean isBrandUploadSucceed() {
        return brandUploadSucceed;
    }

    public void setBrandUploadSucceed(boolean brandUploadSucceed) {
        this.brandUploadSucceed = brandUploadSucceed;
    }

    public String getBrandUploadTime() {
        return brandUploadTime;
    }

    public void setBrandUploadTime(String brandUploadTime) {
        this.brandUploadTime = brandUploadTime;
    }

    public String getBrandUploadResult() {
        return brandUploadResult;
    }

    public void setBrandUploadResult(String brandUploadResult) {
        this.brandUploadResult = brandUploadResult;
    }

    /**
     * The TPNS token is independent of brandToken; setting one never touches the other.
     */
    public String getTpnsToken() {
        return tpnsToken;
    }

    public void setTpnsToken(String tpnsToken) {
        this.tpnsToken = tpnsToken;
    }

    public boolean isTpnsRegisterSucceed() {
        return tpnsRegisterSucceed;
    }

    public void setTpnsRegisterSucceed(boolean tpnsRegisterSucceed) {
        this.tpnsRegisterSucceed = tpnsRegisterSucceed;
    }

    public String getTpnsRegisterTime() {
        return tpnsRegisterTime;
    }

    public void setTpnsRegisterTime(String tpnsRegisterTime) {
        this.tpnsRegisterTime = tpnsRegisterTime;
    }

    public String getTpnsRegisterResult() {
        return tpnsRegisterResult;
    }

    public void setTpnsRegisterResult(String tpnsRegisterResult) {
        this.tpnsRegisterResult = tpnsRegisterResult;
    }

    /**
     * The TPNS pair keeps the same split between upload and register as the brand pair.
     */
    public boolean isTpnsUploadSucceed() {
        return tpnsUploadSucceed;
    }

    public void setTpnsUploadSucceed(boolean tpnsUploadSucceed) {
        this.tpnsUploadSucceed = tpnsUploadSucceed;
    }

    public String getTpnsUploadTime() {
        return tpnsUploadTime;
    }

    public void setTpnsUploadTime(String tpnsUploadTime) {
        this.tpnsUploadTime = tpnsUploadTime;
    }

    public String getTpnsUploadResult() {
        return tpnsUploadResult;
    }

    public void setTpnsUploadResult(String tpnsUploadResult) {
        this.tpnsUploadResult = tpnsUploadResult;
    }
}
