/*
 * Names the build type of the app and turns a stored string back into a type or into a display
 * label.
 */
package com.oblafen.base.type;

/**
 * 主要用于记录项目的版本类型
 */
public enum VersionType {
    Release("Release"), //发行版本
    Debug("Debug"),     //开发测试版本
    Preview("Preview"); //预览版本
    protected final String mValue;

    VersionType(String type) {
        mValue = type;
    }

    /**
     * Matching is exact and case-sensitive, so null, an empty string or an unknown value such as
     * "debug" all fall back to Release.
     */
    public static VersionType fromValue(String value) {
        if (value == null) value = "";
        switch (value) {
            case "Release":
                return Release;
            case "Debug":
                return Debug;
            case "Preview":
                return Preview;
            default:
                return Release;
        }
    }

    public static String toVersionName(VersionType versionType) {
        if (versionType == Release) {
            return "正式版本";
        } else if (versionType == Debug) {
            return "测试版本";
        } else {
            return "";
        }
    }

}
