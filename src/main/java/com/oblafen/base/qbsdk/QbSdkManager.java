/*
 * Sets up the Tencent X5 web engine SDK and relays its download, install and view-ready callbacks
 * to registered listeners. One private instance serves as both the SDK's TbsListener and its init
 * callback, and initializeQbSdk hands that instance to the SDK before starting initialization.
 * Each callback logs the event and, when listeners exist, posts one Runnable through
 * BaseApplication.runOnUiThread that calls every listener in turn. onViewInitFinished also records
 * which engine is in use for the static getters. Listeners added after that callback get no
 * replay, so callers should check isViewInitFinished first.
 */
package com.oblafen.base.qbsdk;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.oblafen.base.BaseApplication;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class QbSdkManager implements
        TbsListener, QbSdk.PreInitCallback {

    private final String TAG = QbSdkManager.class.getSimpleName();

    /**
     * The only instance, since the constructor is private; every static method and callback
     * registration goes through it.
     */
    private static final QbSdkManager QB_SDK_MANAGER = new QbSdkManager();

    /**
     * Volatile so writes made in the SDK callback are visible to any thread that reads them
     * through the static getters.
     */
    private volatile boolean isViewInitFinished;
    /**
     * Reads false both before initialization ends and when the system engine is in use, so check
     * isViewInitFinished to tell these apart.
     */
    private volatile boolean isX5Environment;

    /**
     * Copy-on-write so each dispatch loop iterates a snapshot while listeners are added or removed
     * on other threads.
     */
    private static final CopyOnWriteArrayList<OnInitListener> INIT_LISTENERS =
            new CopyOnWriteArrayList<>();

    private QbSdkManager() {
    }

    public static boolean isViewInitFinished() {
        return QB_SDK_MANAGER.isViewInitFinished;
    }

    public static boolean isX5Environment() {
        return QB_SDK_MANAGER.isX5Environment;
    }

    /**
     * The lock makes the contains-then-add check atomic, so a listener (matched by equals) is
     * stored at most once even with concurrent calls.
     */
    public static void addInitListener(OnInitListener listener) {
        synchronized (INIT_LISTENERS) {
            if (!INIT_LISTENERS.contains(listener)) {
                INIT_LISTENERS.add(listener);
            }
        }
    }

    /**
     * A listener removed while a dispatch is already queued may still get that event, because the
     * loop iterates the snapshot it started with.
     */
    public static void removeInitListener(OnInitListener listener) {
        synchronized (INIT_LISTENERS) {
            if (INIT_LISTENERS.contains(listener)) {
                INIT_LISTENERS.remove(listener);
            }
        }
    }

    /**
     * Settings and the listener are registered before initX5Environment, so both are in place when
     * initialization begins.
     */
    public static void initializeQbSdk(Context context) {
        //启用快速类加载器和dex加载服务
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // Lets the engine download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);

        QbSdk.setTbsListener(QB_SDK_MANAGER);

        //x5内核初始化接口
        QbSdk.initX5Environment(context, QB_SDK_MANAGER);
    }

    public static void stopDownload() {
        TbsDownloader.stopDownload();
    }

    @Override
    public void onDownloadProgress(
            final int progress) {
        LogHelper.w(
                LogType.QbSdk,
                TAG,
                "onDownloadProgress:" + progress);
        // The emptiness check only skips posting when nobody listens; a listener added before the
        // Runnable runs is still called, because the list is read inside run.
        if (!INIT_LISTENERS.isEmpty()) {
            BaseApplication.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (OnInitListener listener : INIT_LISTENERS) {
                                // Each listener is wrapped on its own, so one that throws does not
                                // stop the others from getting the event.
                                try {
                                    listener.onDownloadProgress(progress);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onDownloadFinish(
            final int status) {
        LogHelper.w(
                LogType.QbSdk,
                TAG,
                "onDownloadFinish:" + status);
        // Same dispatch pattern as onDownloadProgress; status is passed through unchanged.
        if (!INIT_LISTENERS.isEmpty()) {
            BaseApplication.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (OnInitListener listener : INIT_LISTENERS) {
                                try {
                                    listener.onDownloadFinish(status);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onInstallFinish(
            final int status) {
        LogHelper.w(
                LogType.QbSdk,
                TAG,
                "onInstallFinish:" + status);
        // Same dispatch pattern as onDownloadProgress; status is passed through unchanged.
        if (!INIT_LISTENERS.isEmpty()) {
            BaseApplication.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (OnInitListener listener : INIT_LISTENERS) {
                                try {
                                    listener.onInstallFinish(status);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * View 初始化完成的回调，true 表示当前使用 X5 内核，false 表示当前使用系统内核
     *
     * @param isX5Environment 是否是X5内核环境中
     */
    @Override
    public void onViewInitFinished(
            final boolean isX5Environment) {
        LogHelper.w(
                LogType.QbSdk,
                TAG,
                "onViewInitFinished:" + isX5Environment);
        // The engine kind is stored before the finished flag; with both fields volatile, a thread
        // that sees isViewInitFinished true also sees the matching isX5Environment.
        this.isX5Environment = isX5Environment;

        isViewInitFinished = true;
        if (!INIT_LISTENERS.isEmpty()) {
            BaseApplication.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (OnInitListener listener : INIT_LISTENERS) {
                                try {
                                    // This reads the final parameter, not the field, which it
                                    // shadows.
                                    listener.onViewInitFinished(isX5Environment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * 内核初始化完成的回调
     */
    @Override
    public void onCoreInitFinished() {
        // Only logged; this event is not forwarded to listeners.
        LogHelper.w(
                LogType.QbSdk,
                TAG,
                "onCoreInitFinished");
    }

    /**
     * Every method here is called from the Runnable handed to BaseApplication.runOnUiThread, never
     * directly from the SDK callback.
     */
    public interface OnInitListener {
        void onDownloadProgress(int progress);
        void onDownloadFinish(int status);
        void onInstallFinish(int status);
        void onViewInitFinished(boolean isX5Environment);
    }
}
