/*
 * Provides HTTP logging in two forms: a shared OkHttp logging interceptor that prints requests and
 * responses, bodies included, to logcat while the debug flag is on, and a log method that prints a
 * message and appends it to a per-day text file. The file entry gets a timestamp and app version
 * header and is written on an IO thread. The debug flag is static state read on every interceptor
 * and log call, so setDebug takes effect at once, even for clients already built.
 * getHttpLogDirPath picks the folder by whether external storage is mounted, and
 * getHttpLogFileName gives the dated file name.
 */
package com.oblafen.base.http.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.DateUtils;
import com.oblafen.base.utils.StorageUtils;
import com.oblafen.base.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Cache;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Http请求日志记录类
 */
public class HttpLogUtils {
    private static final String DIRECTORY_RETROFIT_CACHE = "Retrofit";
    /**
     * File.separator makes this a nested path: a Http folder inside a Log folder.
     */
    private static final String DIRECTORY_HTTP_LOG = "Log" + File.separator + "Http";
    private static final HttpLoggingInterceptor httpLoggingInterceptor;

    /**
     * Starts true, so logcat output is on until setDebug(false); the file entries written by log
     * do not depend on this flag.
     */
    private static boolean isDebug = true;

    static {
        // Built once in the static initializer, so every client that adds it shares this instance
        // and this flag check.
        httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (message != null && isDebug()) {
                    Log.d("HttpRequest", message);
                }
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static HttpLoggingInterceptor getHttpLoggingInterceptor() {
        return httpLoggingInterceptor;
    }

    /**
     * Uses the internal cache dir when external storage is unmounted or the external cache is
     * removable, otherwise the external cache dir.
     */
    private static Cache getCache() {
        Context context = Utils.getApplicationContext();
        File cacheDir;
        if (!StorageUtils.isExternalStorageMounted()) {
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = context.getExternalCacheDir();
            if (StorageUtils.isExternalStorageRemovable(cacheDir)) {
                cacheDir = context.getCacheDir();
            }
        }

        StringBuilder cachePath = new StringBuilder(cacheDir.getAbsolutePath());
        if (!cacheDir.getAbsolutePath().endsWith(File.separator)) {
            cachePath.append(File.separator);
        }
        cachePath.append(DIRECTORY_RETROFIT_CACHE);
        File httpCacheDir = new File(cachePath.toString());

        // The size limit is 100 × 1024 × 1024 = 104,857,600 bytes.
        return new Cache(httpCacheDir, 100 * 1024 * 1024L);
    }

    public static void log(final String content) {
        // Null or empty messages produce neither logcat output nor a file entry.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (isDebug()) {
            Log.i("HTTPLOG", content);
        }
        // The file write runs on the IO scheduler, so log returns at once and the caller never
        // waits on or sees disk errors.
        Observable
                .just(content)
                .subscribeOn(SchedulersProvider.onIo())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   try {
                                       // Each entry is a dashed separator, then a line with the
                                       // current time, versionName, versionCode and the HttpLog
                                       // tag, then the message.
                                       StringBuilder sb = new StringBuilder("\n----------------------------------------------------------\n");
                                       PackageManager pm = Utils.getApplicationContext().getPackageManager();
                                       PackageInfo pi = pm.getPackageInfo(Utils.getApplicationContext().getPackageName(), 16384);
                                       sb.append(DateUtils.getCurrentDateSimpleFormat());
                                       // A null package info writes empty version fields.
                                       sb.append("/versionName:").append(pi == null ? "" : pi.versionName). append(",versionCode:").append(pi == null ? "" : pi.versionCode).
                                               append("/HttpLog").append("\n");
                                       sb.append(s).append("\n");
                                       String str = sb.toString();
                                       sb.delete(0, sb.length());

                                       String httpLogDirPath = HttpLogUtils.getHttpLogDirPath();
                                       // With no directory path there is nowhere to write, so the
                                       // entry is dropped.
                                       if (TextUtils.isEmpty(httpLogDirPath)) {
                                           return;
                                       }

                                       FileOutputStream fos = null;
                                       OutputStreamWriter osw = null;
                                       BufferedWriter bw = null;
                                       try {
                                           File file = new File(httpLogDirPath, HttpLogUtils.getHttpLogFileName());
                                           if (!file.exists()) {
                                               // Locking on the class stops two writers from
                                               // creating the folder and file at once;
                                               // createNewFile returns false if the other got there
                                               // first.
                                               synchronized (HttpLogUtils.class) {
                                                   File filePath = new File(file.getParent());
                                                   filePath.mkdirs();
                                                   file.createNewFile();
                                               }
                                           }
                                           // Append mode, so all entries of one day collect in one
                                           // file.
                                           fos = new FileOutputStream(file, true);
                                           osw = new OutputStreamWriter(fos);// 文件写入流
                                           bw = new BufferedWriter(osw);// 缓存写入流
                                           bw.write(str);
                                           bw.flush();
                                       } catch (IOException e) {
                                           e.printStackTrace();
                                       } finally {
                                           // Closing the BufferedWriter already closes the writer
                                           // and stream beneath it, so the later close calls do
                                           // nothing more.
                                           if (bw != null) {
                                               try {
                                                   bw.close();
                                               } catch (IOException e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                           if (osw != null) {
                                               try {
                                                   osw.close();
                                               } catch (IOException e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                           if (fos != null) {
                                               try {
                                                   fos.close();
                                               } catch (IOException e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                       }
                                   } catch (Exception e) {
                                       // The rethrown error reaches the error consumer below,
                                       // which ignores it.
                                       throw e;
                                   }
                               }
                           }, new Consumer<Throwable>() {
                    // An error consumer, even an empty one, keeps RxJava from treating a failure
                    // as unhandled; write errors are simply dropped.
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                }
        );
    }

    public static String getHttpLogDirPath() {
        File dir;
        // External app files dir when mounted; otherwise the internal files dir with Log/Http
        // appended, so a files dir ending in files gives .../files/Log/Http.
        if (StorageUtils.isExternalStorageMounted()) {
            dir = Utils.getApplicationContext().getExternalFilesDir(DIRECTORY_HTTP_LOG);
        } else {
            String filesDirPath = Utils.getApplicationContext().getFilesDir().getAbsolutePath();
            StringBuilder loDirPath = new StringBuilder(filesDirPath);
            if (!filesDirPath.endsWith(File.separator)) {
                loDirPath.append(File.separator);
            }
            loDirPath.append(DIRECTORY_HTTP_LOG);
            dir = new File(loDirPath.toString());
        }
        // mkdirs creates any missing parents and just returns false when the folder already
        // exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getHttpLogFileName() {
        // Month and day are not zero-padded, so the fifth day of the third month gives a name
        // ending in -3-5.txt; a new file starts each local day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");//设置日期格式
        String date = df.format(new Date());
        return date + ".txt";
    }
}
