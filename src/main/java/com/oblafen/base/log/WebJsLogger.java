/*
 * Forwards each call to LogHelper with LogType.WebJs, so every tag starts with "WebJs". The
 * overloads match LogHelper's forms with and without a tag, a method or an exception. Where a tag
 * is null, LogHelper fills it from the first stack frame outside LogHelper and Thread, which is
 * this class.
 */
package com.oblafen.base.log;

public class WebJsLogger {
    /**
     * With no tag, the logged tag becomes "WebJs WebJsLogger".
     */
    public static void e(String msg) {
        LogHelper.e(LogType.WebJs, null, msg);
    }

    public static void e(String tag, String msg){
        LogHelper.e(LogType.WebJs, tag, null, msg);
    }

    public static void e(String tag, String method, String msg) {
        LogHelper.e(LogType.WebJs, tag, method, msg);
    }

    /**
     * Exception overloads go through LogHelper's trace formatting and always log at ERROR. With no
     * tag or method, these become "WebJs WebJsLogger" and "e".
     */
    public static void e(Exception e) {
        LogHelper.e(LogType.WebJs, null, e);
    }

    public static void e(String tag, Exception e) {
        LogHelper.e(LogType.WebJs, tag, null, e);
    }

    public static void e(String tag, String method, Exception e) {
        LogHelper.e(LogType.WebJs, tag, method, e);
    }

    public static void w(String msg) {
        LogHelper.w(LogType.WebJs, null, msg);
    }

    public static void w(String tag, String msg){
        LogHelper.w(LogType.WebJs, tag, null, msg);
    }

    public static void w(String tag, String method, String msg) {
        LogHelper.w(LogType.WebJs, tag, method, msg);
    }

    public static void i(String msg) {
        LogHelper.i(LogType.WebJs, null, msg);
    }

    public static void i(String tag, String msg){
        LogHelper.i(LogType.WebJs, tag, null, msg);
    }

    public static void i(String tag, String method, String msg) {
        LogHelper.i(LogType.WebJs, tag, method, msg);
    }

    public static void d(String msg) {
        LogHelper.i(LogType.WebJs, null, msg);
    }

    public static void d(String tag, String msg){
        LogHelper.i(LogType.WebJs, tag, null, msg);
    }

    public static void d(String tag, String method, String msg) {
        LogHelper.i(LogType.WebJs, tag, method, msg);
    }

    /**
     * VERBOSE entries reach the run file only when the threshold is VERBOSE, and reach logcat only
     * in debug mode.
     */
    public static void v(String msg) {
        LogHelper.v(LogType.WebJs, null, msg);
    }

    public static void v(String tag, String msg){
        LogHelper.v(LogType.WebJs, tag, null, msg);
    }

    public static void v(String tag, String method, String msg) {
        LogHelper.v(LogType.WebJs, tag, method, msg);
    }
}
