/*
 * Static logging front end in which every level passes through printLog. ERROR always goes to
 * logcat and to the exception log file. Other levels go to the run log file when the threshold
 * allows them, and to logcat only in debug mode. An empty tag is filled from the first stack frame
 * outside Thread and this class, and a LogType, when given, is prefixed to the tag. Exceptions are
 * turned into text, with their causes, before they are logged. setIsDebug and setPrintLogLevel
 * change static state that every later call reads.
 */
package com.oblafen.base.log;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogHelper {
    /**
     * False by default. Controls only the logcat output of WARN and lower levels; ERROR reaches
     * logcat regardless.
     */
    private static boolean isDebug;
    /**
     * Threshold for run-file writing. At INFO, WARN and INFO entries are written and DEBUG and
     * VERBOSE are not.
     */
    private static LogLevel printLogLevel = LogLevel.INFO;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void setPrintLogLevel(LogLevel logLevel) {
        printLogLevel = logLevel;
    }

    public static void e(LogType type, String tag, String msg) {
        e(type, tag, null, msg);
    }

    public static void e(LogType type, String tag, String method, String msg) {
        printLog(LogLevel.ERROR, type, tag, method, msg);
    }

    public static void e(LogType type, String tag, Exception e) {
        e(type, tag, null, e);
    }

    public static void e(LogType type, String tag, String method, Exception e) {
        if (e == null){
            return;
        }
        boolean isTagEmpty = TextUtils.isEmpty(tag);
        boolean isMethodEmpty = TextUtils.isEmpty(method);
        // Only the empty parts are taken from the caller's stack frame. If no frame is found, they
        // stay as given.
        if (isTagEmpty || isMethodEmpty) {
            StackTraceElement stackElement = getStackTrace();
            if (stackElement != null) {
                if (isTagEmpty) {
                    tag = getClassSimpleName(stackElement);
                }
                if (isMethodEmpty) {
                    method = stackElement.getMethodName();
                }
            }
        }
        // Writes the exception's trace and then each cause's trace in turn into one string, which
        // is logged as a single ERROR message.
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        e.printStackTrace(writer);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        writer.close();
        String result = stringWriter.toString();
        e(type, tag, method, result);
    }

    public static void w(LogType type, String tag, String msg) {
        w(type, tag, null, msg);
    }

    public static void w(LogType type, String tag, String method, String msg) {
        printLog(LogLevel.WARN, type, tag, method, msg);
    }

    public static void i(LogType type, String tag, String msg) {
        i(type, tag, null, msg);
    }

    public static void i(LogType type, String tag, String method, String msg) {
        printLog(LogLevel.INFO, type, tag, method, msg);
    }

    public static void d(LogType type, String tag, String msg) {
        d(type, tag, null, msg);
    }

    public static void d(LogType type, String tag, String method, String msg) {
        printLog(LogLevel.DEBUG, type, tag, method, msg);
    }

    public static void v(LogType type, String tag, String msg) {
        v(type, tag, null, msg);
    }

    public static void v(LogType type, String tag, String method, String msg) {
        printLog(LogLevel.VERBOSE, type, tag, method, msg);
    }

    private static void printLog(LogLevel level, LogType type, String tag, String method, String msg) {
        // A null level or an empty message drops the call entirely, so nothing is written
        // anywhere.
        if (level == null || TextUtils.isEmpty(msg)) {
            return;
        }
        boolean isTagEmpty = TextUtils.isEmpty(tag);
        if (isTagEmpty) {
            // Falls back to the caller's simple class name, or to an empty string when no frame is
            // found.
            tag = getClassSimpleName();
        }
        if (type != null) {
            // Type Http and tag Api give the tag "Http Api".
            tag = type + " " + tag;
        }
        if (level == LogLevel.ERROR) {
            // Errors bypass both isDebug and the threshold.
            android.util.Log.e(tag, msg);
            LogWrite.writeExceptionLogFile(tag, method, msg);
        } else {
            // File writing depends only on the threshold and logcat output only on isDebug, so
            // either can happen without the other.
            if (isNeedPrintLog(level)) {
                LogWrite.writeRunLogFile(tag, method, msg);
            }
            if (isDebug) {
                // The logcat text is two spaces, then the method and two spaces when present, then
                // msg: method load and msg failed give "  load  failed".
                String message = "  ";
                if (!TextUtils.isEmpty(method)) {
                    message += (method + "  ");
                }
                message += msg;
                if (level == LogLevel.WARN) {
                    android.util.Log.w(tag, message);
                } else if (level == LogLevel.INFO) {
                    android.util.Log.i(tag, message);
                } else if (level == LogLevel.DEBUG) {
                    android.util.Log.d(tag, message);
                } else if (level == LogLevel.VERBOSE) {
                    android.util.Log.v(tag, message);
                }
            }
        }
    }

    /**
     * True when the level's value is at most the threshold's: threshold INFO (3) accepts WARN (2)
     * and rejects DEBUG (4). A null threshold turns run-file writing off, and a null level throws
     * NullPointerException.
     */
    public static boolean isNeedPrintLog(LogLevel level) {
        return printLogLevel != null && printLogLevel.toInt() >= level.toInt();
    }

    /**
     * Walks the current thread's trace from the top and returns the first non-native frame whose
     * class is neither Thread nor LogHelper, which is the code that called in. Calls made through
     * a wrapper such as WebJsLogger therefore resolve to the wrapper.
     */
    private static StackTraceElement getStackTrace() {
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        if (traceElements != null && traceElements.length > 0) {
            for (StackTraceElement element : traceElements) {
                if (element != null && !element.isNativeMethod()
                        && !Thread.class.getName().equals(element.getClassName())
                        && !LogHelper.class.getName().equals(element.getClassName())) {
                    return element;
                }
            }
        }
        return null;
    }

    private static String getClassSimpleName() {
        return getClassSimpleName(getStackTrace());
    }

    private static String getClassSimpleName(StackTraceElement stackElement) {
        if (stackElement != null) {
            String className = stackElement.getClassName();
            if (!TextUtils.isEmpty(className)) {
                // Keeps the text after the last dot, so "a.b.Foo" gives "Foo". A name with no dot,
                // or one ending in a dot, is returned whole.
                int index = className.lastIndexOf(".");
                if (index >= 0 && index < className.length() - 1) {
                    className = className.substring(index + 1);
                }
                return className;
            }
        }
        return "";
    }

    public static void deleteExpiredLog() {
        LogWrite.deleteExpiredLog();
    }

}
