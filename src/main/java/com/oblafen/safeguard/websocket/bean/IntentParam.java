/*
 * Carries call details (call, door device, user and community fields plus account, url and number
 * fields) between Android components as a Parcelable, and can duplicate itself field by field.
 * Every field starts non-null: a default instance holds empty strings, except status, which starts
 * as "1". Reading from a Parcel must follow exactly the field order that writeToParcel uses.
 */
package com.oblafen.safeguard.websocket.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IntentParam implements Parcelable, Cloneable {
    // (公用参数)来电id
    private String callid = "";
    // (公用参数)门口机名称
    private String devicename = "";
    // (公用参数)门口机编号
    private String deviceno = "";
    // (公用参数)用户id
    private String usersno = "";
    // (公用参数)小区名称
    private String communityname = "";
    // (meet参数)meet号码
    private String account = "";
    // (meet参数)meet密码
    private String pwd = "";
    // (meet参数)meet服务器
    private String url = "";
    // (sip参数)sip号码
    private String no = "";
    /**
     * The only field with a non-empty default. The no-arg constructor keeps it, while a Parcel
     * read replaces it with whatever was written.
     */
    private String status = "1";


    /**
     * Android's Parcelable mechanism looks up this static field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<IntentParam> CREATOR = new Creator<IntentParam>() {
        @Override
        public IntentParam createFromParcel(Parcel in) {
            return new IntentParam(in);
        }

        @Override
        public IntentParam[] newArray(int size) {
            return new IntentParam[size];
        }
    };

    /**
     * Reads the ten strings in the same order writeToParcel writes them. Reordering either side
     * without the other shifts every value into the wrong field. A null written for a field comes
     * back as null, not as the empty default.
     */
    protected IntentParam(Parcel in) {
        callid = in.readString();
        devicename = in.readString();
        deviceno = in.readString();
        usersno = in.readString();
        communityname = in.readString();
        account = in.readString();
        pwd = in.readString();
        url = in.readString();
        no = in.readString();
        status = in.readString();
    }

    /**
     * Public entry point to the protected clone; it returns Object, so callers must cast.
     */
    public Object copy() {
        return this.clone();
    }

    /**
     * Builds a fresh IntentParam and copies each field's reference, and sharing them is harmless
     * because strings are immutable. super.clone() is called first and succeeds because the class
     * implements Cloneable. Its result is then replaced by the hand-built copy.
     */
    @Override
    protected Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
            IntentParam intentParam = new IntentParam();
            intentParam.callid = this.callid;
            intentParam.devicename = this.devicename;
            intentParam.deviceno = this.deviceno;
            intentParam.usersno = this.usersno;
            intentParam.communityname = this.communityname;
            intentParam.account = this.account;
            intentParam.pwd = this.pwd;
            intentParam.url = this.url;
            intentParam.no = this.no;
            intentParam.status = this.status;
            obj = intentParam;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Keeps the field initializers, giving empty strings and a status of "1".
     */
    public IntentParam() {

    }


    /**
     * Zero because the object carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten fields in declaration order; createFromParcel depends on exactly this order
     * and count.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.callid);
        dest.writeString(this.devicename);
        dest.writeString(this.deviceno);
        dest.writeString(this.usersno);
        dest.writeString(this.communityname);
        dest.writeString(this.account);
        dest.writeString(this.pwd);
        dest.writeString(this.url);
        dest.writeString(this.no);
        dest.writeString(this.status);
    }

    @Override
    public String
    toString() {
        return "IntentParam{" +
                "callid='" + callid + '\'' +
                ", devicename='" + devicename + '\'' +
                ", deviceno='" + deviceno + '\'' +
                ", usersno='" + usersno + '\'' +
                ", communityname='" + communityname + '\'' +
                ", account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                ", url='" + url + '\'' +
                ", no='" + no + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getUsersno() {
        return usersno;
    }

    public void setUsersno(String usersno) {
        this.usersno = usersno;
    }

    public String getCommunityname() {
        return communityname;
    }

    public void setCommunityname(String communityname) {
        this.communityname = communityname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
