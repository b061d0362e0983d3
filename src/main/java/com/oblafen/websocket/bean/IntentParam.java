/*
 * Parcelable bundle of call, user and account strings that Android can pass between components,
 * plus a field-by-field copy. Every field starts as an empty string except status, which starts as
 * "1", so a fresh instance holds no nulls. Parcel reads are positional, so writeToParcel and the
 * Parcel constructor must handle the ten fields in the same order. copy exposes clone publicly and
 * returns a new instance carrying the same field values.
 */
package com.oblafen.websocket.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IntentParam implements Parcelable, Cloneable {

    private String callid = "";
    private String devicename = "";
    private String deviceno = "";
    private String usersno = "";
    private String communityname = "";
    private String account = "";
    private String pwd = "";
    private String url = "";
    private String no = "";
    /**
     * This is the only field with a non-empty default.
     */
    private String status = "1";

    public IntentParam() {
    }

    /**
     * Reads must follow writeToParcel's order exactly. Adding a field means inserting it at the
     * same position in both methods; otherwise values shift silently into the wrong fields.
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
     * Parcelable requires this static CREATOR so Android can rebuild instances from a Parcel.
     * newArray only allocates an array whose slots are null.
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
     * clone is protected, so this public wrapper lets other classes copy an instance. Callers must
     * cast the Object result to IntentParam.
     */
    public Object copy(){
        return clone();
    }

    @Override
    protected Object clone() {
        try {
           super.clone();
            // Copying references is enough because String is immutable: a setter called on the
            // copy reassigns only the copy's field.
            IntentParam intentParam = new IntentParam();
            intentParam.callid = callid;
            intentParam.devicename = devicename;
            intentParam.deviceno = deviceno;
            intentParam.usersno = usersno;
            intentParam.communityname = communityname;
            intentParam.account = account;
            intentParam.pwd = pwd;
            intentParam.url = url;
            intentParam.no = no;
            intentParam.status = status;
            return intentParam;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the Parcel constructor reads back.
        dest.writeString(callid);
        dest.writeString(devicename);
        dest.writeString(deviceno);
        dest.writeString(usersno);
        dest.writeString(communityname);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(url);
        dest.writeString(no);
        dest.writeString(status);
    }

    @Override
    public String toString() {
        // Prints all ten fields, each value in single quotes.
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

    /**
     * Setters accept null. A null written with writeString is read back as null, not as the empty
     * default.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
