/*
 * Room entity that keeps push registration state in the push_token table. Three groups of columns,
 * prefixed brand, tpns and apns, share one shape: a token, a register success flag with its time
 * and result text, and an upload success flag with its time and result text. The brand group also
 * carries brandType. Every instance starts with id 1, so unless setId is called all instances
 * share one primary key and the table holds at most one such row. Booleans default to false and
 * strings to null until a setter runs.
 */
package com.oblafen.base.database.table;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "push_token")
public class PushToken {
    /**
     * This default of 1 is what keeps the table to a single row; any other id value starts a
     * separate row.
     */
    @NonNull
    @PrimaryKey
    private int id = 1;

    /*===================================厂商信息===================================*/
    @ColumnInfo(name = "brand_type")
    private String brandType;  //推送厂商类型
    //厂商推送Token
    @ColumnInfo(name = "brand_token")
    private String brandToken;
    //注册厂商推送（Push）服务结果
    @ColumnInfo(name = "brand_register_succeed")
    private boolean brandRegisterSucceed;
    /**
     * Paired with brandRegisterSucceed; both keep their defaults until a registration outcome is
     * stored.
     */
    @ColumnInfo(name = "brand_register_time")
    private String brandRegisterTime;  //注册时间
    /**
     * Independent of the success flag, since nothing in this class ties the text to the flag's
     * value.
     */
    @ColumnInfo(name = "brand_register_result")
    private String brandRegisterResult;  //注册结果
    //上传厂商推送（Push）Token结果
    @ColumnInfo(name = "brand_upload_succeed")
    private boolean brandUploadSucceed;
    /**
     * The upload fields are separate from the register fields, so a token can show as registered
     * while brandUploadSucceed is still false.
     */
    @ColumnInfo(name = "brand_upload_time")
    private String brandUploadTime;  //上传时间
    @ColumnInfo(name = "brand_upload_result")
    private String brandUploadResult;  //上传结果


    /*===================================腾讯信鸽通用===================================*/
    @ColumnInfo(name = "tpns_token") //Token
    private String tpnsToken;
    //注册结果
    @ColumnInfo(name = "tpns_register_succeed")
    private boolean tpnsRegisterSucceed;
    /**
     * Plays the same role as brandRegisterTime, for the tpns group.
     */
    @ColumnInfo(name = "tpns_register_time")
    private String tpnsRegisterTime;  //注册时间
    @ColumnInfo(name = "tpns_register_result")
    private String tpnsRegisterResult;  //注册结果
    //上传Token结果
    @ColumnInfo(name = "tpns_upload_succeed")
    private boolean tpnsUploadSucceed;
    /**
     * The tpns upload time and result mirror brandUploadTime and brandUploadResult.
     */
    @ColumnInfo(name = "tpns_upload_time")
    private String tpnsUploadTime;
    @ColumnInfo(name = "tpns_upload_result")
    private String tpnsUploadResult;


    /*===================================APNS===================================*/
    //APNS下的Token
    @ColumnInfo(name = "apns_token")
    private String apnsToken;
    /**
     * The apns group repeats the register and upload fields of the other two groups column for
     * column.
     */
    @ColumnInfo(name = "apns_register_succeed")
    private boolean apnsRegisterSucceed;
    @ColumnInfo(name = "apns_register_time")
    private String apnsRegisterTime;
    @ColumnInfo(name = "apns_register_result")
    private String apnsRegisterResult;
    @ColumnInfo(name = "apns_upload_succeed")
    private boolean apnsUploadSucceed;
    @ColumnInfo(name = "apns_upload_time")
    private String apnsUploadTime;
    @ColumnInfo(name = "apns_upload_result")
    private String apnsUploadResult;

    /**
     * Prints all 23 fields in declaration order, group by group.
     */
    @NonNull
    @Override
    public String toString() {
        return "PushToken{" +
                "id=" + id +
                ", brandType='" + brandType + '\'' +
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
                ", apnsToken='" + apnsToken + '\'' +
                ", apnsRegisterSucceed=" + apnsRegisterSucceed +
                ", apnsRegisterTime='" + apnsRegisterTime + '\'' +
                ", apnsRegisterResult='" + apnsRegisterResult + '\'' +
                ", apnsUploadSucceed=" + apnsUploadSucceed +
                ", apnsUploadTime='" + apnsUploadTime + '\'' +
                ", apnsUploadResult='" + apnsUploadResult + '\'' +
                '}';
    }

    /**
     * Returns the primary key, which is 1 unless setId changed it.
     */
    @NonNull
    public int getId() {
        return id;
    }

    /**
     * Any value other than 1 makes this instance a different row from the default one.
     */
    public void setId(@NonNull int id) {
        this.id = id;
    }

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

    public boolean isBrandRegisterSucceed() {
        return brandRegisterSucceed;
    }

    /**
     * Only the flag changes here; brandRegisterTime and brandRegisterResult must be set separately
     * if they should match it.
     */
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

    public String getTpnsToken() {
        return tpnsToken;
    }

    /**
     * Replacing the tpns token leaves tpnsUploadSucceed untouched, so a new token can still read
     * as uploaded until that flag is set again.
     */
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

    public String getApnsToken() {
        return apnsToken;
    }

    /**
     * As with setTpnsToken, the apns upload flag and its time and result keep their old values
     * when the token changes.
     */
    public void setApnsToken(String apnsToken) {
        this.apnsToken = apnsToken;
    }

    public boolean isApnsRegisterSucceed() {
        return apnsRegisterSucceed;
    }

    public void setApnsRegisterSucceed(boolean apnsRegisterSucceed) {
        this.apnsRegisterSucceed = apnsRegisterSucceed;
    }

    public String getApnsRegisterTime() {
        return apnsRegisterTime;
    }

    public void setApnsRegisterTime(String apnsRegisterTime) {
        this.apnsRegisterTime = apnsRegisterTime;
    }

    public String getApnsRegisterResult() {
        return apnsRegisterResult;
    }

    public void setApnsRegisterResult(String apnsRegisterResult) {
        this.apnsRegisterResult = apnsRegisterResult;
    }

    public boolean isApnsUploadSucceed() {
        return apnsUploadSucceed;
    }

    public void setApnsUploadSucceed(boolean apnsUploadSucceed) {
        this.apnsUploadSucceed = apnsUploadSucceed;
    }

    public String getApnsUploadTime() {
        return apnsUploadTime;
    }

    public void setApnsUploadTime(String apnsUploadTime) {
        this.apnsUploadTime = apnsUploadTime;
    }

    public String getApnsUploadResult() {
        return apnsUploadResult;
    }

    public void setApnsUploadResult(String apnsUploadResult) {
        this.apnsUploadResult = apnsUploadResult;
    }
}
