/*
 * Carries a device's full parameter set as Gson fills it from one JSON object. Each field is
 * matched to the key spelled exactly like it, except the four storage-credential fields, which
 * read the iotkey, iotsecret, iotendpoint and iotbucket keys. No field has an initializer and the
 * implicit no-arg constructor runs, so a key missing from the reply reads back as 0, 0.0 or null
 * rather than as an error. The nested ProphoneltBean binds the elements of the prophonelt array,
 * and toString flattens everything into one line of text.
 */
package com.oblafen.base.http.responsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Most settings are typed int, so Gson accepts whole JSON numbers and numeric strings such as "1"
 * for them. A JSON true or false in one of those keys makes parsing fail with a
 * JsonSyntaxException.
 */
public class DeviceParamRsp {
    private String devicename;
    private String devicepwd;
    private int type;
    private String devicearea;
    private int theme;
    /**
     * The port is kept as a String, so a JSON number such as 8080 is also accepted and stored as
     * the text "8080". A caller that needs a number must parse it and handle
     * NumberFormatException.
     */
    private String tcpserver;
    private String tcpport;
    private int inouttype;
    /**
     * None of these ints is range-checked here; whatever value the reply carries, negatives
     * included, is stored unchanged.
     */
    private int volume;
    private int picratio;
    private int lightmodel;
    private int lightbright;
    /**
     * The time values in this group are kept as the raw strings from the reply. No format is
     * parsed or checked in this class, so an empty string or null passes through as is.
     */
    private String lightopentime;
    private String lightclosetime;
    private String lightwisdombtime;
    private String lightwisdometime;
    private int lightwisdom;
    /**
     * Gson matches the resatrt spelling of these two keys exactly; a reply spelling them
     * differently leaves resatrtday at 0 and resatrttime null.
     */
    private int resatrtday;
    private String resatrttime;
    private int relaystatus;
    private int tamperalarm;

    /**
     * Unlike the numeric settings around it, this one is a String, so it holds whatever text the
     * server sends, and null when the key is absent.
     */
    private String recogmode;
    /**
     * Thresholds and intervals are ints. A fractional JSON value such as 0.8 makes Gson throw a
     * JsonSyntaxException and the whole object fails to parse, whereas 80 or "80" is accepted.
     */
    private int witnessthreshold;
    private int whitethreshold;
    private int recoginterval;
    private int recogspace;
    private int doorinterval;

    private int delayalamvalue;
    private int isliving;
    private int livingthreshold;
    private int stranger;

    private int voicesetting;
    private String broadcasttext;
    private int resultsetting;
    private String showtext;

    private int autoopendoor;
    private int doorwiegand;


    private int istalk;
    //楼内通话
    private int talkinside;
    private int talkapp;


    //物业通话
    private int talkoutside;
    /**
     * Address, port and credentials for this call setting are separate Strings. A missing key
     * leaves any one of them null, so code combining them must check each.
     */
    private String talkip;
    private String talkport;
    private String talkaccount;
    private String talkpwd;
    private String talkprefix;
    //住户通话
    private int outsideenum;
    /**
     * Kept as the raw string; no date parsing or validation happens in this class.
     */
    private String outenddate;
    private int talkoutcount;

    //广告
    private int openadvert;

    private String adverttitle;
    private int adverttime;
    private String advertimage;


    //视频
    private int enablevideo;
    private String videosrc;

    //温度
    private int enabletemp;
    private int tempbroadcast;
    /**
     * This is the only double field, so a reply value such as 37.3 keeps its fraction here.
     * tempcheckmax and tempcheckmin below are ints and would reject the same value with a
     * JsonSyntaxException.
     */
    private double tempnormalmax;
    private int temphighring;
    private int tempringstop;

    /**
     * Nothing here checks that tempcheckmin is below tempcheckmax; both are stored exactly as
     * received.
     */
    private int tempcheckmax;
    private int tempcheckmin;
    private int checktempworkmode;

    private int enablenontemp;


    private int enablemasks;
    private int nomasksring;
    private int nomasksstop;


    //位置
    private String address;
    /**
     * Coordinates are strings, so a numeric JSON value keeps its exact literal text (30.5 is
     * stored as "30.5"). No rounding or range check happens until a caller parses it.
     */
    private String latitude;
    private String longitude;


    private int enableproperty;
    /**
     * Null when the key is absent and an empty list for []. Otherwise Gson builds one
     * ProphoneltBean per array element, in the reply's order.
     */
    private List<ProphoneltBean> prophonelt;

    private String bnum;

    /**
     * Only these four fields are renamed. Gson reads and writes them under the iot* keys, while
     * the accessors and toString use the oss* names.
     */
    @SerializedName(value = "iotkey")
    private String ossKeyId;

    @SerializedName(value = "iotsecret")
    private String ossKeySecret;

    @SerializedName(value = "iotendpoint")
    private String ossEndpoint;

    @SerializedName(value = "iotbucket")
    private String ossBucketName;

    public String getBnum() {
        return bnum;
    }

    public void setBnum(String bnum) {
        this.bnum = bnum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getDevicepwd() {
        return devicepwd;
    }

    public void setDevicepwd(String devicepwd) {
        this.devicepwd = devicepwd;
    }

    public String getDevicearea() {
        return devicearea;
    }

    public void setDevicearea(String devicearea) {
        this.devicearea = devicearea;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getTcpserver() {
        return tcpserver;
    }

    public void setTcpserver(String tcpserver) {
        this.tcpserver = tcpserver;
    }

    public String getTcpport() {
        return tcpport;
    }

    public void setTcpport(String tcpport) {
        this.tcpport = tcpport;
    }

    public int getInouttype() {
        return inouttype;
    }

    public void setInouttype(int inouttype) {
        this.inouttype = inouttype;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getPicratio() {
        return picratio;
    }

    public void setPicratio(int picratio) {
        this.picratio = picratio;
    }

    public int getLightmodel() {
        return lightmodel;
    }

    public void setLightmodel(int lightmodel) {
        this.lightmodel = lightmodel;
    }

    public int getLightbright() {
        return lightbright;
    }

    public void setLightbright(int lightbright) {
        this.lightbright = lightbright;
    }

    public String getLightopentime() {
        return lightopentime;
    }

    public void setLightopentime(String lightopentime) {
        this.lightopentime = lightopentime;
    }

    public String getLightclosetime() {
        return lightclosetime;
    }

    public void setLightclosetime(String lightclosetime) {
        this.lightclosetime = lightclosetime;
    }

    public String getLightwisdombtime() {
        return lightwisdombtime;
    }

    public void setLightwisdombtime(String lightwisdombtime) {
        this.lightwisdombtime = lightwisdombtime;
    }

    public String getLightwisdometime() {
        return lightwisdometime;
    }

    public void setLightwisdometime(String lightwisdometime) {
        this.lightwisdometime = lightwisdometime;
    }

    public int getLightwisdom() {
        return lightwisdom;
    }

    public void setLightwisdom(int lightwisdom) {
        this.lightwisdom = lightwisdom;
    }

    public int getResatrtday() {
        return resatrtday;
    }

    public void setResatrtday(int resatrtday) {
        this.resatrtday = resatrtday;
    }

    public String getResatrttime() {
        return resatrttime;
    }

    public void setResatrttime(String resatrttime) {
        this.resatrttime = resatrttime;
    }

    public int getRelaystatus() {
        return relaystatus;
    }

    public void setRelaystatus(int relaystatus) {
        this.relaystatus = relaystatus;
    }

    public int getTamperalarm() {
        return tamperalarm;
    }

    public void setTamperalarm(int tamperalarm) {
        this.tamperalarm = tamperalarm;
    }

    public String getRecogmode() {
        return recogmode;
    }

    public void setRecogmode(String recogmode) {
        this.recogmode = recogmode;
    }

    public int getWitnessthreshold() {
        return witnessthreshold;
    }

    public void setWitnessthreshold(int witnessthreshold) {
        this.witnessthreshold = witnessthreshold;
    }

    public int getWhitethreshold() {
        return whitethreshold;
    }

    public void setWhitethreshold(int whitethreshold) {
        this.whitethreshold = whitethreshold;
    }

    public int getRecoginterval() {
        return recoginterval;
    }

    public void setRecoginterval(int recoginterval) {
        this.recoginterval = recoginterval;
    }

    public int getRecogspace() {
        return recogspace;
    }

    public void setRecogspace(int recogspace) {
        this.recogspace = recogspace;
    }

    public int getDoorinterval() {
        return doorinterval;
    }

    public void setDoorinterval(int doorinterval) {
        this.doorinterval = doorinterval;
    }

    public int getDelayalamvalue() {
        return delayalamvalue;
    }

    public void setDelayalamvalue(int delayalamvalue) {
        this.delayalamvalue = delayalamvalue;
    }

    public int getIsliving() {
        return isliving;
    }

    public void setIsliving(int isliving) {
        this.isliving = isliving;
    }

    public int getLivingthreshold() {
        return livingthreshold;
    }

    public void setLivingthreshold(int livingthreshold) {
        this.livingthreshold = livingthreshold;
    }

    public int getStranger() {
        return stranger;
    }

    public void setStranger(int stranger) {
        this.stranger = stranger;
    }

    public int getVoicesetting() {
        return voicesetting;
    }

    public void setVoicesetting(int voicesetting) {
        this.voicesetting = voicesetting;
    }

    public String getBroadcasttext() {
        return broadcasttext;
    }

    public void setBroadcasttext(String broadcasttext) {
        this.broadcasttext = broadcasttext;
    }

    public int getResultsetting() {
        return resultsetting;
    }

    public void setResultsetting(int resultsetting) {
        this.resultsetting = resultsetting;
    }

    public String getShowtext() {
        return showtext;
    }

    public void setShowtext(String showtext) {
        this.showtext = showtext;
    }

    public int getAutoopendoor() {
        return autoopendoor;
    }

    public void setAutoopendoor(int autoopendoor) {
        this.autoopendoor = autoopendoor;
    }

    public int getDoorwiegand() {
        return doorwiegand;
    }

    public void setDoorwiegand(int doorwiegand) {
        this.doorwiegand = doorwiegand;
    }

    public int getIstalk() {
        return istalk;
    }

    public void setIstalk(int istalk) {
        this.istalk = istalk;
    }

    public int getTalkinside() {
        return talkinside;
    }

    public void setTalkinside(int talkinside) {
        this.talkinside = talkinside;
    }

    public int getTalkapp() {
        return talkapp;
    }

    public void setTalkapp(int talkapp) {
        this.talkapp = talkapp;
    }

    public int getTalkoutside() {
        return talkoutside;
    }

    public void setTalkoutside(int talkoutside) {
        this.talkoutside = talkoutside;
    }

    public String getTalkip() {
        return talkip;
    }

    public void setTalkip(String talkip) {
        this.talkip = talkip;
    }

    public String getTalkport() {
        return talkport;
    }

    public void setTalkport(String talkport) {
        this.talkport = talkport;
    }

    public String getTalkaccount() {
        return talkaccount;
    }

    public void setTalkaccount(String talkaccount) {
        this.talkaccount = talkaccount;
    }

    public String getTalkpwd() {
        return talkpwd;
    }

    public void setTalkpwd(String talkpwd) {
        this.talkpwd = talkpwd;
    }

    public String getTalkprefix() {
        return talkprefix;
    }

    public void setTalkprefix(String talkprefix) {
        this.talkprefix = talkprefix;
    }

    public int getOutsideenum() {
        return outsideenum;
    }

    public void setOutsideenum(int outsideenum) {
        this.outsideenum = outsideenum;
    }

    public String getOutenddate() {
        return outenddate;
    }

    public void setOutenddate(String outenddate) {
        this.outenddate = outenddate;
    }

    public int getTalkoutcount() {
        return talkoutcount;
    }

    public void setTalkoutcount(int talkoutcount) {
        this.talkoutcount = talkoutcount;
    }

    public int getOpenadvert() {
        return openadvert;
    }

    public void setOpenadvert(int openadvert) {
        this.openadvert = openadvert;
    }

    public String getAdverttitle() {
        return adverttitle;
    }

    public void setAdverttitle(String adverttitle) {
        this.adverttitle = adverttitle;
    }

    public int getAdverttime() {
        return adverttime;
    }

    public void setAdverttime(int adverttime) {
        this.adverttime = adverttime;
    }

    public String getAdvertimage() {
        return advertimage;
    }

    public void setAdvertimage(String advertimage) {
        this.advertimage = advertimage;
    }

    public int getEnablevideo() {
        return enablevideo;
    }

    public void setEnablevideo(int enablevideo) {
        this.enablevideo = enablevideo;
    }

    public String getVideosrc() {
        return videosrc;
    }

    public void setVideosrc(String videosrc) {
        this.videosrc = videosrc;
    }

    public int getEnabletemp() {
        return enabletemp;
    }

    public void setEnabletemp(int enabletemp) {
        this.enabletemp = enabletemp;
    }

    public int getTempbroadcast() {
        return tempbroadcast;
    }

    public void setTempbroadcast(int tempbroadcast) {
        this.tempbroadcast = tempbroadcast;
    }

    public double getTempnormalmax() {
        return tempnormalmax;
    }

    public void setTempnormalmax(double tempnormalmax) {
        this.tempnormalmax = tempnormalmax;
    }

    public int getTemphighring() {
        return temphighring;
    }

    public void setTemphighring(int temphighring) {
        this.temphighring = temphighring;
    }

    public int getTempringstop() {
        return tempringstop;
    }

    public void setTempringstop(int tempringstop) {
        this.tempringstop = tempringstop;
    }

    public int getTempcheckmax() {
        return tempcheckmax;
    }

    public void setTempcheckmax(int tempcheckmax) {
        this.tempcheckmax = tempcheckmax;
    }

    public int getTempcheckmin() {
        return tempcheckmin;
    }

    public void setTempcheckmin(int tempcheckmin) {
        this.tempcheckmin = tempcheckmin;
    }

    public int getChecktempworkmode() {
        return checktempworkmode;
    }

    public void setChecktempworkmode(int checktempworkmode) {
        this.checktempworkmode = checktempworkmode;
    }

    public int getEnablenontemp() {
        return enablenontemp;
    }

    public void setEnablenontemp(int enablenontemp) {
        this.enablenontemp = enablenontemp;
    }

    public int getEnablemasks() {
        return enablemasks;
    }

    public void setEnablemasks(int enablemasks) {
        this.enablemasks = enablemasks;
    }

    public int getNomasksring() {
        return nomasksring;
    }

    public void setNomasksring(int nomasksring) {
        this.nomasksring = nomasksring;
    }

    public int getNomasksstop() {
        return nomasksstop;
    }

    public void setNomasksstop(int nomasksstop) {
        this.nomasksstop = nomasksstop;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getEnableproperty() {
        return enableproperty;
    }

    public void setEnableproperty(int enableproperty) {
        this.enableproperty = enableproperty;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this object.
     */
    public List<ProphoneltBean> getProphonelt() {
        return prophonelt;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible through
     * getProphonelt.
     */
    public void setProphonelt(List<ProphoneltBean> prophonelt) {
        this.prophonelt = prophonelt;
    }

    public String getOssKeyId() {
        return ossKeyId;
    }

    public void setOssKeyId(String ossKeyId) {
        this.ossKeyId = ossKeyId;
    }

    public String getOssKeySecret() {
        return ossKeySecret;
    }

    public void setOssKeySecret(String ossKeySecret) {
        this.ossKeySecret = ossKeySecret;
    }

    public String getOssEndpoint() {
        return ossEndpoint;
    }

    public void setOssEndpoint(String ossEndpoint) {
        this.ossEndpoint = ossEndpoint;
    }

    public String getOssBucketName() {
        return ossBucketName;
    }

    public void setOssBucketName(String ossBucketName) {
        this.ossBucketName = ossBucketName;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not, so a missing string prints
     * as 'null' while a missing number prints as 0. prophonelt goes through List.toString, which
     * calls ProphoneltBean.toString for each entry.
     */
    @Override
    public String toString() {
        // The text includes devicepwd, talkpwd and ossKeySecret exactly as stored, so anything
        // that receives this string receives those values too.
        return "DeviceParamRsp{" +
                "devicename='" + devicename + '\'' +
                ", devicepwd='" + devicepwd + '\'' +
                ", type=" + type +
                ", devicearea='" + devicearea + '\'' +
                ", theme=" + theme +
                ", tcpserver='" + tcpserver + '\'' +
                ", tcpport='" + tcpport + '\'' +
                ", inouttype=" + inouttype +
                ", volume=" + volume +
                ", picratio=" + picratio +
                ", lightmodel=" + lightmodel +
                ", lightbright=" + lightbright +
                ", lightopentime='" + lightopentime + '\'' +
                ", lightclosetime='" + lightclosetime + '\'' +
                ", lightwisdombtime='" + lightwisdombtime + '\'' +
                ", lightwisdometime='" + lightwisdometime + '\'' +
                ", lightwisdom=" + lightwisdom +
                ", resatrtday=" + resatrtday +
                ", resatrttime='" + resatrttime + '\'' +
                ", relaystatus=" + relaystatus +
                ", tamperalarm=" + tamperalarm +
                ", recogmode='" + recogmode + '\'' +
                ", witnessthreshold=" + witnessthreshold +
                ", whitethreshold=" + whitethreshold +
                ", recoginterval=" + recoginterval +
                ", recogspace=" + recogspace +
                ", doorinterval=" + doorinterval +
                ", delayalamvalue=" + delayalamvalue +
                ", isliving=" + isliving +
                ", livingthreshold=" + livingthreshold +
                ", stranger=" + stranger +
                ", voicesetting=" + voicesetting +
                ", broadcasttext='" + broadcasttext + '\'' +
                ", resultsetting=" + resultsetting +
                ", showtext='" + showtext + '\'' +
                ", autoopendoor=" + autoopendoor +
                ", doorwiegand=" + doorwiegand +
                ", istalk=" + istalk +
                ", talkinside=" + talkinside +
                ", talkapp=" + talkapp +
                ", talkip='" + talkip + '\'' +
                ", talkport='" + talkport + '\'' +
                ", talkaccount='" + talkaccount + '\'' +
                ", talkpwd='" + talkpwd + '\'' +
                ", talkprefix='" + talkprefix + '\'' +
                ", outsideenum=" + outsideenum +
                ", outenddate='" + outenddate + '\'' +
                ", talkoutcount=" + talkoutcount +
                ", openadvert=" + openadvert +
                ", adverttitle='" + adverttitle + '\'' +
                ", adverttime=" + adverttime +
                ", advertimage='" + advertimage + '\'' +
                ", enablevideo=" + enablevideo +
                ", videosrc='" + videosrc + '\'' +
                ", enabletemp=" + enabletemp +
                ", tempbroadcast=" + tempbroadcast +
                ", tempnormalmax=" + tempnormalmax +
                ", temphighring=" + temphighring +
                ", tempringstop=" + tempringstop +
                ", tempcheckmax=" + tempcheckmax +
                ", tempcheckmin=" + tempcheckmin +
                ", checktempworkmode=" + checktempworkmode +
                ", enablenontemp=" + enablenontemp +
                ", enablemasks=" + enablemasks +
                ", nomasksring=" + nomasksring +
                ", nomasksstop=" + nomasksstop +
                ", address='" + address + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", enableproperty=" + enableproperty +
                ", prophonelt=" + prophonelt +
                ", bnum='" + bnum + '\'' +
                ", ossKeyId='" + ossKeyId + '\'' +
                ", ossKeySecret='" + ossKeySecret + '\'' +
                ", ossEndpoint='" + ossEndpoint + '\'' +
                ", ossBucketName='" + ossBucketName + '\'' +
                '}';
    }

    /**
     * Binds one element of the prophonelt array. Gson matches its fields to keys with exactly
     * these names, including the camelCase phoneName, phoneAccount and phonePriority, unlike the
     * all-lower-case keys of the outer class.
     */
    public static class ProphoneltBean {
        private String ip;
        private int p2penable;
        private String phoneName;
        private String phoneAccount;
        /**
         * Stored as received; nothing in this class sorts the list by this value, so entries keep
         * the reply's order.
         */
        private int phonePriority;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getP2penable() {
            return p2penable;
        }

        public void setP2penable(int p2penable) {
            this.p2penable = p2penable;
        }

        public String getPhoneName() {
            return phoneName;
        }

        public void setPhoneName(String phoneName) {
            this.phoneName = phoneName;
        }

        public String getPhoneAccount() {
            return phoneAccount;
        }

        public void setPhoneAccount(String phoneAccount) {
            this.phoneAccount = phoneAccount;
        }

        public int getPhonePriority() {
            return phonePriority;
        }

        public void setPhonePriority(int phonePriority) {
            this.phonePriority = phonePriority;
        }

        /**
         * Prints the fields in a different order from their declaration, starting with phoneName
         * and ending with p2penable.
         */
        @Override
        public String toString() {
            return "ProphoneltBean{" +
                    "phoneName='" + phoneName + '\'' +
                    ", phoneAccount='" + phoneAccount + '\'' +
                    ", ip='" + ip + '\'' +
                    ", phonePriority=" + phonePriority +
                    ", p2penable=" + p2penable +
                    '}';
        }
    }

    /**
     * Plain holder with five public boolean flags, all false on construction. It has no accessors,
     * so callers read and write the fields directly.
     */
    public static class ParamRecogMode {
        public boolean PEC;
        public boolean PEC_WHITE;
        public boolean IC;
        public boolean IC_FRC;
        public boolean FRC;
    }
}
