/*
 * Gson-mapped remote device entry whose name and sipAccount fields bind to the JSON keys dname and
 * sipno, so the Java names can change without altering the JSON.
 */
package com.oblafen.base.preferences;

import com.google.gson.annotations.SerializedName;

public class RemoteCallDev
{
    @SerializedName("dname")
    private String name;                // 远程设备名称

    @SerializedName("sipno")
    private String sipAccount;          // 远程设备Sip号

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSipAccount()
    {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount)
    {
        this.sipAccount = sipAccount;
    }

}
