/*
 * Appends log entries as UTF-8 text to three files in a log directory. Crash entries are written
 * on the caller's thread, exception and run entries as tasks on ExecutorProvider's IO executor.
 * Each writer creates the directory and file when needed, skips the entry if the file can't be
 * created, and prints or drops later write errors instead of passing them on. The directory is in
 * app-specific external storage when it is mounted and under internal files otherwise.
 * deleteExpiredLog deletes any file that has grown past its size limit, rather than trimming it.
 */
package com.oblafen.base.log;

import android.content.Context;
import android.text.TextUtils;

import com.oblafen.base.ExecutorProvider;
import com.oblafen.base.utils.DateUtils;
import com.oblafen.base.utils.DeviceHelper;
import com.oblafen.base.utils.FileUtils;
import com.oblafen.base.utils.StorageUtils;
import com.oblafen.base.utils.Utils;
import com.oblafen.base.utils.VersionUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class LogWrite {
    /**
     * Name of the subdirectory, used under both external and internal storage.
     */
    private static final String LOG_DIR = "log";
    private static final String RUN_LOG_NAME = "run.txt";
    private static final String EXCEPTION_LOG_NAME = "exception.txt";
    private static final String CRASH_LOG_NAME = "crash.txt";

    /**
     * Runs on the calling thread, so the entry is on disk before this returns; an empty msg writes
     * nothing.
     */
    public static void writeCrashLogFile(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        File file;
        try {
            file = createLogFile(CRASH_LOG_NAME);
        } catch (IOException e) {
            return;
        }
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(fos, "utf-8");
            bw = new BufferedWriter(osw);
            bw.newLine();
            bw.write("---------------------------------------------------------------------------------------------------");
            bw.newLine();
            // The labelled header line records the time, the process name and the app's version
            // name and code.
            bw.write("发生时间 " + DateUtils.getCurrentDateSimpleFormat() +
                    " 异常进程 " + Utils.getCurProcessName() +
                    " 版本名称 " + VersionUtil.getAppVersionName() +
                    " 版本码 " + VersionUtil.getAppVersionCode());
            bw.newLine();
            Map<String, String> map =  DeviceHelper.getDeviceInfos();
            for (Map.Entry<String, String> entry: map.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                String info = key + " " + value + "  ";
            }
            bw.newLine();
            bw.write(msg);
            bw.newLine();
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes from the outermost wrapper inward; the later closes still release the inner
            // streams when an outer wrapper was never created.
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ignored) {
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (Exception ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void writeExceptionLogFile(String tag, String method, String msg) {
        // Read here on the caller's thread, because inside run() it would be the IO thread's name.
        String threadName = Thread.currentThread().getName();
        // The file work runs later on the IO executor, so this returns at once and the timestamp
        // is taken when the task runs, not when the call was made.
        ExecutorProvider.executeIoThread(new Runnable() {
            @Override
            public void run() {
                File file;
                try {
                    file = createLogFile(EXCEPTION_LOG_NAME);
                } catch (IOException e) {
                    return;
                }
                FileOutputStream fos = null;
                OutputStreamWriter osw = null;
                BufferedWriter bw = null;
                try {
                    fos = new FileOutputStream(file, true);
                    osw = new OutputStreamWriter(fos, "utf-8");
                    bw = new BufferedWriter(osw);
                    bw.newLine();
                    bw.write("---------------------------------------------------------------------------------------------------");
                    bw.newLine();
                    // An entry is a separator line, then "datetime  thread  tag  method:", with
                    // the method part left out when empty, then msg on its own line.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    String datetime = format.format(new Date());
                    if (!TextUtils.isEmpty(method)) {
                        bw.write(datetime + "  " + threadName + "  " + tag + "  " + method + ":");
                    } else {
                        bw.write(datetime + "  " + threadName + "  " + tag + ":");
                    }
                    bw.newLine();
                    bw.write(msg);
                    bw.newLine();
                    bw.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (osw != null) {
                        try {
                            osw.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    public static void writeRunLogFile(String tag, String method, String msg) {
        String threadName = Thread.currentThread().getName();
        ExecutorProvider.executeIoThread(new Runnable() {
            @Override
            public void run() {
                File file;
                try {
                    file = createLogFile(RUN_LOG_NAME);
                } catch (IOException e) {
                    return;
                }
                FileOutputStream fos = null;
                OutputStreamWriter osw = null;
                BufferedWriter bw = null;
                try {
                    fos = new FileOutputStream(file, true);
                    osw = new OutputStreamWriter(fos, "utf-8");
                    bw = new BufferedWriter(osw);
                    // Unlike the exception log, there is no separator and no newline after msg;
                    // this leading newline separates each entry from the one before.
                    bw.newLine();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    String datetime = format.format(new Date());
                    if (!TextUtils.isEmpty(method)) {
                        bw.write(datetime + "  " + threadName + "  " + tag + "  " + method + ":");
                    } else {
                        bw.write(datetime + "  " + threadName + "  " + tag + ":");
                    }
                    bw.newLine();
                    bw.write(msg);
                    bw.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (osw != null) {
                        try {
                            osw.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Chosen again on every call, so the directory follows the current mount state of external
     * storage.
     */
    private static File getLogDir() {
        File logDir;
        Context context = Utils.getApplicationContext();
        if (StorageUtils.isExternalStorageMounted()) {
            // getExternalFilesDir creates the directory itself and can return null when shared
            // storage is unavailable.
            logDir = context.getExternalFilesDir(LOG_DIR);
        } else {
            File filesDir = context.getFilesDir();
            logDir = new File(filesDir, LOG_DIR);
        }
        return logDir;
    }

    /**
     * If the directory is still missing, createNewFile throws IOException, which each writer
     * treats as a reason to skip the entry.
     */
    private static File createLogFile(String fileName) throws IOException {
        File logDir = getLogDir();
        if (logDir != null && !logDir.exists()) {
            logDir.mkdirs();
        }
        File file = new File(getLogDir(), fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Deletes a whole file once it is over its limit: 600 KiB (614400 bytes) for the crash and
     * exception logs, 2 MiB (2097152 bytes) for the run log. The next write creates the file
     * again.
     */
    public static void deleteExpiredLog() {
        File logDir = getLogDir();
        // Nothing to clean when the directory has never been created.
        if (logDir == null || !logDir.exists()) {
            return;
        }
        File file = new File(logDir, CRASH_LOG_NAME);
        if (file.exists() && file.length() > 600 * 1024) {
            FileUtils.delete(file);
        }

        file = new File(logDir, EXCEPTION_LOG_NAME);
        if (file.exists() && file.length() > 600 * 1024) {
            FileUtils.delete(file);
        }

        file = new File(logDir, RUN_LOG_NAME);
        if (file.exists() && file.length() > 2 * 1024 * 1024) {
            FileUtils.delete(file);
        }
    }
}
