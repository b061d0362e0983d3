/*
 * Static front for web logging: each overload forwards to LogHelper with a fixed log type and
 * fills any omitted tag or log tag with null, so callers never pass the type themselves.
 */
package com.oblafen.base.log;

public class WebViewLogger
{
    public static void e(String msg)
    {
        LogHelper.e(LogType.Web, null, msg);
    }

    public static void e(String tag, String msg)
    {
        LogHelper.e(LogType.Web, tag, null, msg);
    }

    public static void e(String tag, String logTag, String msg)
    {
        LogHelper.e(LogType.Web, tag, logTag, msg);
    }

    public static void e(Exception e)
    {
        LogHelper.e(LogType.Web, null, e);
    }

    /**
     * The single string lands in the argument position that the other overloads use for tag, and
     * null follows it.
     */
    public static void e(String logTag, Exception e)
    {
        LogHelper.e(LogType.Web, logTag, null, e);
    }

    /**
     * Unlike every other overload here, this one logs under LogType.WebJs rather than LogType.Web.
     */
    public static void e(String tag, String logTag, Exception e)
    {
        LogHelper.e(LogType.WebJs, tag, logTag, e);
    }

    public static void w(String msg)
    {
        LogHelper.w(LogType.Web, null, msg);
    }

    public static void w(String tag, String msg)
    {
        LogHelper.w(LogType.Web, tag, null, msg);
    }

    public static void w(String tag, String logTag, String msg)
    {
        LogHelper.w(LogType.Web, tag, logTag, msg);
    }

    public static void i(String msg)
    {
        LogHelper.i(LogType.Web, null, msg);
    }

    public static void i(String tag, String msg)
    {
        LogHelper.i(LogType.Web, tag, null, msg);
    }

    public static void i(String tag, String logTag, String msg)
    {
        LogHelper.i(LogType.Web, tag, logTag, msg);
    }

    /**
     * Debug calls are routed through LogHelper.i, so they are recorded at the same level as the i
     * overloads.
     */
    public static void d(String msg)
    {
        LogHelper.i(LogType.Web, null, msg);
    }

    public static void d(String tag, String msg)
    {
        LogHelper.i(LogType.Web, tag, null, msg);
    }

    public static void d(String tag, String logTag, String msg)
    {
        LogHelper.i(LogType.Web, tag, logTag, msg);
    }

    /**
     * The verbose overloads mirror the i set but go through LogHelper.v.
     */
    public static void v(String msg)
    {
        LogHelper.v(LogType.Web, null, msg);
    }

    public static void v(String tag, String msg)
    {
        LogHelper.v(LogType.Web, tag, null, msg);
    }

    public static void v(String tag, String logTag, String msg)
    {
        LogHelper.v(LogType.Web, tag, logTag, msg);
    }

}
