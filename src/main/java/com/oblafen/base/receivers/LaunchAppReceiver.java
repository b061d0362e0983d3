/*
 * Brings the app to the foreground, off the main thread, whenever a broadcast arrives. It first
 * stops if any process at foreground importance has a name starting with the app's process name.
 * Next it moves to the front the first running task whose top activity's package starts with the
 * app's package. If no move succeeds, it starts the package's launch intent in a new task. Each
 * call disposes the previous unfinished run, and results and errors go to empty consumers, so
 * nothing is reported back.
 */
package com.oblafen.base.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @desc 拉起app界面到前台的广播接收者
 */

public class LaunchAppReceiver extends BroadcastReceiver {

    /**
     * Holds the latest subscription so that the next broadcast to this instance can cancel it.
     */
    private Disposable disposable = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) return;
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        // Single.just emits the context at once, and the work sits in doOnSuccess so that it runs
        // on the new thread chosen by subscribeOn.
        disposable = Single.just(context).doOnSuccess(new Consumer<Context>() {
            @Override
            public void accept(Context context) throws Exception {
                final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager == null) return;

                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
                if (runningAppProcessInfos != null && runningAppProcessInfos.size() > 0) {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.processName)) {
                        String applicationProcessName = applicationInfo.processName;

                        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
                            if (processInfo == null) continue;
                            if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) continue;
                            if (TextUtils.isEmpty(processInfo.processName)) continue;
                            // Prefix match: with an app process named "com.a", both "com.a" and
                            // "com.a:push" count, and the receiver then does nothing more.
                            if (processInfo.processName.startsWith(applicationProcessName)) return;
                        }
                    }
                }

                // At most 100 tasks are returned; a null or empty list skips straight to the
                // launch-intent step.
                List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(100);
                final String appPackageName = context.getPackageName();
                if (TextUtils.isEmpty(appPackageName)) return;
                if (taskInfoList != null && taskInfoList.size() > 0) {
                    for(ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                        if (taskInfo.topActivity == null) continue;
                        String taskPackageName = taskInfo.topActivity.getPackageName();
                        if (TextUtils.isEmpty(taskPackageName)) continue;
                        if (taskPackageName.startsWith(appPackageName)) {
                            try {
                                // If this throws, the loop goes on to later matching tasks and
                                // then to the launch intent.
                                activityManager.moveTaskToFront(taskInfo.id, 0);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                final PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) return;
                // This is null when the package has no launcher entry, and then nothing is
                // started.
                Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);
                if (intent == null) return;

                // NEW_TASK is needed because the activity is started from a receiver context, not
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Context>() {
                    @Override
                    public void accept(Context context) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
