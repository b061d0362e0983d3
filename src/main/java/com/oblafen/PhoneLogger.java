/*
 * Static front for LogHelper that files every entry under LogType.Call. It offers e, w, i, d and v
 * overloads that take a message or an exception, plus an optional module tag and sub-module tag.
 */
package com.oblafen;

import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

public class PhoneLogger {

    /**
     * With no tags given, null goes in the tag position of LogHelper's three-argument form.
     */
    public static void e(String message) {
        LogHelper.e(LogType.Call, null, message);
    }

    /**
     * When only a module tag is given, null is passed as the sub-module tag.
     */
    public static void e(String moduleTag, String message) {
        LogHelper.e(LogType.Call, moduleTag, null, message);
    }

    public static void e(String moduleTag, String subModelTag, String message) {
        LogHelper.e(LogType.Call, moduleTag, subModelTag, message);
    }

    /**
     * The exception overloads hand the exception object to LogHelper instead of a message string.
     */
    public static void e(Exception e) {
        LogHelper.e(LogType.Call, null, e);
    }

    public static void e(String moduleTag, Exception e) {
        LogHelper.e(LogType.Call, moduleTag, null, e);
    }

    public static void e(String moduleTag, String subModelTag, Exception e) {
        LogHelper.e(LogType.Call, moduleTag, subModelTag, e);
    }

    public static void w(String message) {
        LogHelper.w(LogType.Call, null, message);
    }

    public static void w(String moduleTag, String message) {
        LogHelper.w(LogType.Call, moduleTag, null, message);
    }

    public static void w(String moduleTag, String subModelTag, String message) {
        LogHelper.w(LogType.Call, moduleTag, subModelTag, message);
    }


    public static void i(String message) {
        LogHelper.i(LogType.Call, null, message);
    }

    public static void i(String moduleTag, String message) {
        LogHelper.i(LogType.Call, moduleTag, null, message);
    }

    public static void i(String moduleTag, String subModelTag, String message) {
        LogHelper.i(LogType.Call, moduleTag, subModelTag, message);
    }

    /**
     * The d overloads call LogHelper.i, so these messages are written at info level rather than at
     * a separate debug level.
     */
    public static void d(String message) {
        LogHelper.i(LogType.Call, null, message);
    }

    public static void d(String moduleTag, String message) {
        LogHelper.i(LogType.Call, moduleTag, null, message);
    }

    public static void d(String moduleTag, String subModelTag, String message) {
        LogHelper.i(LogType.Call, moduleTag, subModelTag, message);
    }

    public static void v(String message) {
        LogHelper.v(LogType.Call, null, message);
    }

    public static void v(String moduleTag, String message) {
        LogHelper.v(LogType.Call, moduleTag, null, message);
    }

    public static void v(String moduleTag, String subModelTag, String message) {
        LogHelper.v(LogType.Call, moduleTag, subModelTag, message);
    }
}
