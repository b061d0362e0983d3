/*
 * Holds an elevator device setting and its floor list. beanFromJson is the path for raw JSON: it
 * parses the text into InnterElevatorSetting, copies the scalar fields across and uses name when
 * the device name is empty. It then passes the rules string to convertElevatorFloor, which reads
 * it as a JSON array and binds each element to an ElevatorFloor with the same Gson instance.
 */
package com.oblafen.base.http.responsedata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ElevatorSettingRsp {

    /**
     * These SerializedName keys apply only when Gson parses this class directly. beanFromJson
     * reads through InnterElevatorSetting, whose field names make Gson expect the keys deviceNo
     * and deviceName instead.
     */
    @SerializedName(value = "deviceno")
    private String deviceNo;
    @SerializedName(value = "devicename")
    private String deviceName;
    private String no;
    private String name;
    private String remark;
    /**
     * The default of 5 only holds when this class is built directly. beanFromJson overwrites it
     * with InnterElevatorSetting.keyduration, which is 0 when the key is absent.
     */
    private int keyduration = 5;

    private String rules;
    private List<ElevatorFloor> elevatorFloors;

    public int getKeyduration() {
        return keyduration;
    }

    public String getRules() {
        return rules;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public List<ElevatorFloor> getElevatorFloors() {
        return elevatorFloors;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    @Override
    public String toString() {
        return "ElevatorSettingRsp{" +
                "deviceNo='" + deviceNo + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", no='" + no + '\'' +
                ", name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", keyduration='" + keyduration + '\'' +
                ", rules='" + rules + '\'' +
                ", elevatorFloors=" + elevatorFloors +
                '}';
    }

    public static ElevatorSettingRsp beanFromJson(String string, Gson gson) {
        InnterElevatorSetting innterElevatorSetting = gson.fromJson(string, InnterElevatorSetting.class);
        ElevatorSettingRsp elevatorSettingRsp = new ElevatorSettingRsp();
        // An empty or null deviceName is replaced by name; for example, deviceName "" with name
        // "Lift A" gives "Lift A".
        elevatorSettingRsp.deviceName = TextUtils.isEmpty(innterElevatorSetting.deviceName)
                ? innterElevatorSetting.name : innterElevatorSetting.deviceName;
        elevatorSettingRsp.name = innterElevatorSetting.name;
        elevatorSettingRsp.deviceNo = innterElevatorSetting.deviceNo;
        elevatorSettingRsp.no = innterElevatorSetting.no;
        elevatorSettingRsp.remark = innterElevatorSetting.remark;
        elevatorSettingRsp.keyduration = innterElevatorSetting.keyduration;
        elevatorSettingRsp.elevatorFloors = convertElevatorFloor(innterElevatorSetting.rules, gson);
        return elevatorSettingRsp;
    }

    /**
     * Returns null when rules is not a valid JSON array, after printing and swallowing the
     * JSONException. It also returns null for an empty array, because the list is only created on
     * the first element. For example, "[]" gives null, while an array with one object gives a
     * one-item list.
     */
    public static List<ElevatorFloor> convertElevatorFloor(String rules, Gson gson) {

        try {
            JSONArray jsonArray = new JSONArray(rules);
            List<ElevatorFloor> elevatorFloors = null;

            for (int i = 0; i < jsonArray.length(); i++) {
                if (elevatorFloors == null) {
                    elevatorFloors = new ArrayList<>();
                }
                // Each element is turned back into its JSON text so that Gson can bind it;
                // elements whose text is empty are skipped.
                String json = jsonArray.get(i).toString();
                if (!TextUtils.isEmpty(json)) {
                    ElevatorFloor elevatorFloor = gson.fromJson(json, ElevatorFloor.class);
                    elevatorFloors.add(elevatorFloor);
                }
            }
            return elevatorFloors;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Intermediate target for beanFromJson. Its public fields carry no SerializedName, so Gson
     * fills them only from keys spelled exactly like the field names.
     */
    public static class InnterElevatorSetting {
        public String deviceNo;
        public String deviceName;
        public String no;
        public String name;
        public String remark;
        public int keyduration;
        public String rules;
    }

    public static class ElevatorFloor {
        private String no;
        private String name;
        private int level;

        public ElevatorFloor(String no, String name, int level) {
            this.no = no;
            this.name = name;
            this.level = level;
        }

        /**
         * Gson uses this no-arg constructor when binding each floor, so any key an element lacks
         * leaves that field null or 0.
         */
        public ElevatorFloor() {
        }

        public String getNo() {
            return no;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        @Override
        public String toString() {
            return "ElevatorFloor{" +
                    "no='" + no + '\'' +
                    ", name='" + name + '\'' +
                    ", level=" + level +
                    '}';
        }
    }

}
