/*
 * Installs a process-wide handler for uncaught exceptions that prints the trace, writes it to a
 * crash log through LogWrite and then calls AppManager.exitApp. initialize should run early,
 * before any crash it is meant to catch. It replaces the current default handler and stores that
 * handler in mDefaultHandler.
 */
package com.oblafen.base;

import android.content.Context;

import com.oblafen.base.log.LogWrite;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler {
    private static Thread.UncaughtExceptionHandler mDefaultHandler;
    private static Context mContext;

    private CrashHandler() {
    }

    /**
     * 初始化
     */
    public static void initialize(Context context) {
        mContext = context;
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerImpl());
    }

    private static class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
            //保存崩溃日志
            saveCrashException(ex);
            //退出应用程序
            AppManager.exitApp();
        }
    }

    /**
     * 保存崩溃异常
     *
     * @param ex 异常
     */
    private static void saveCrashException(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The full trace goes into the in-memory writer, then each cause down the chain is printed
        // after it, and the joined text is written as one log entry.
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        LogWrite.writeCrashLogFile(sw.toString());
    }


}
