/*
 * Abstract Application base that publishes itself as a static instance and passes
 * ActivityLifecycle transitions on to the GlobalListener methods the subclass implements. Setup
 * depends on the process. Utils, lifecycle tracking and the downloader run in every process.
 * Logging, crash handling, network, the web SDK, notifications, toasts and the clearing of expired
 * data run only in the main process.
 */
package com.oblafen.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.oblafen.base.database.opt.CallRecordOpt;
import com.oblafen.base.http.responsedata.GetVersionResp;
import com.oblafen.base.http.utils.HttpLogUtils;
import com.oblafen.base.listener.GlobalListener;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogLevel;
import com.oblafen.base.network.NetworkReceiver;
import com.oblafen.base.qbsdk.QbSdkManager;
import com.oblafen.base.rxjava.subscriber.BaseSingleObserver;
import com.oblafen.base.type.VersionType;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.utils.Utils;

/**
 * The base of the app's Application: sets up what the base layer holds and hands the activity
 * lifecycle, navigation, socket and push to the app through GlobalListener.
 */
public abstract class BaseApplication extends Application implements GlobalListener {

    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static BaseApplication sInstance;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * volatile so that a value set on one thread is seen by readers on another.
     */
    private static volatile GetVersionResp sPlatformNewVersionInfo;

    private ActivityLifecycle activityLifecycle;

    static BaseApplication getInstance() {
        return sInstance;
    }

    ActivityLifecycle getActivityLifecycle() {
        return activityLifecycle;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Utils first: MyNotifyManager and others read strings through it while loading.
        Utils.init(this);
        // Each transition is passed straight to the method of the same name that the subclass
        // supplies through GlobalListener.
        activityLifecycle = new ActivityLifecycle() {
            @Override
            public void onAllActivityDestroyed() {
                BaseApplication.this.onAllActivityDestroyed();
            }

            @Override
            public void onHasActivityCreated() {
                BaseApplication.this.onHasActivityCreated();
            }

            @Override
            public void onHasActivityStarted() {
                BaseApplication.this.onHasActivityStarted();
            }

            @Override
            public void onAllActivityStopped() {
                BaseApplication.this.onAllActivityStopped();
            }
        };
        registerActivityLifecycleCallbacks(activityLifecycle);
        // FileDownloader asks for its setup in every process, its download process included.
        Downloader.initialize(this);
        if (!isMainProcess())
            return;

        // The Debug version type turns on verbose and HTTP logging; other types log from INFO up.
        boolean debug = AppManager.getVersionType() == VersionType.Debug;
        LogHelper.setIsDebug(debug);
        LogHelper.setPrintLogLevel(debug ? LogLevel.VERBOSE : LogLevel.INFO);
        HttpLogUtils.setDebug(debug);
        CrashHandler.initialize(this);
        NetworkReceiver.initialize(this);
        QbSdkManager.initializeQbSdk(this);
        MyNotifyManager.initializate(this);
        ToastUtils.init(true);

        //清理过期的日志、通话记录和已安装的升级包
        LogHelper.deleteExpiredLog();
        // The deletion is not awaited; its result goes to a plain BaseSingleObserver.
        CallRecordOpt.deleteExpired().subscribe(new BaseSingleObserver<Integer>());
        FilePathSession.deleteUpgradedApks();
    }

    protected boolean isMainProcess() {
        // Compares the current process name with the package name, which is the main process's
        // name by default.
        return getPackageName().equals(Utils.getCurProcessName());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the runnable inline on the main thread and posts it otherwise, so it may run before or
     * after this returns.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread())
            runnable.run();
        else
            MAIN_HANDLER.post(runnable);
    }

    //最近一次检查到的平台新版本信息，未检查过为null
    public static GetVersionResp getPlatformNewVersionInfo() {
        return sPlatformNewVersionInfo;
    }

    public static void setPlatformNewVersionInfo(GetVersionResp versionInfo) {
        sPlatformNewVersionInfo = versionInfo;
    }
}
