/*
 * Base screen that publishes its lifecycle as ActivityEvent values on a BehaviorSubject, so
 * streams composed with bindToPause, bindToStop or bindToDestroy end when that event is emitted.
 * Progress dialogs are attached to streams through ProgressTransformer, whose show and dismiss
 * hooks run on the UI thread. It also wires the toolbar, turns permission names into display text
 * and runs the new-version check. That check builds one stream from the HTTP call, the lifecycle
 * binding and an optional dialog.
 */
package com.oblafen.base.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblafen.base.BaseApplication;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.ProgressDialog;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.http.responsedata.GetVersionResp;
import com.oblafen.base.http.subscriber.HttpObserver;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.rxjava.lifecycle.LifecycleProvider;
import com.oblafen.base.rxjava.lifecycle.event.ActivityEvent;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.rxjava.transformer.ProgressTransformer;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.utils.VersionUtil;
import com.oblafen.base.view.ToolbarView;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The base of every screen: its toolbar, streams bound to its lifecycle, progress dialogs and the
 * new-version check.
 */
public class BaseActivity extends FileActivity implements LifecycleProvider {

    /**
     * A BehaviorSubject replays the last event to later subscribers, so a stream bound after
     * onStart still sees the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private ToolbarView toolbarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start events are emitted after super and end events (pause, stop, destroy) before super,
        // so bound streams end while the activity is still valid.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public <T> LifecycleTransformer<T> bindToPause() {
        // bindUntilEvent ends the stream only when that exact event is emitted; other events leave
        // it running.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, ActivityEvent.PAUSE);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToStop() {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, ActivityEvent.STOP);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToDestroy() {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, ActivityEvent.DESTROY);
    }

    @Override
    public <T> ProgressTransformer<T> bindProgressDialog(String message, boolean cancelable) {
        // Dismissing the dialog does not end the stream unless the caller asks for it.
        return bindProgressDialog(false, message, cancelable);
    }

    @Override
    public <T> ProgressTransformer<T> bindProgressDialog(boolean setOnDismissListener, String message, boolean cancelable) {
        return createProgressTransformer(this, setOnDismissListener, message, cancelable);
    }

    /**
     * A progress dialog shown while the stream runs (shown and hidden on the UI thread, whatever
     * thread subscribes). A cancelable one ends the stream on back (and, with
     * setOnDismissListener, on any dismissal); otherwise back is swallowed.
     */
    public static <T> ProgressTransformer<T> createProgressTransformer(final Context context, final boolean setOnDismissListener,
                                                                       final String message, final boolean cancelable) {
        return new ProgressTransformer<T>() {
            // State for this transformer, read and written only inside the runnables posted to the
            // UI thread.
            private ProgressDialog dialog;
            private boolean finished;

            @Override
            public void showProgressDialog() {
                BaseApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If a dismiss has already run, finished is set, so this show does nothing
                        // and no dialog is left open.
                        if (finished)
                            return;
                        dialog = new ProgressDialog.Builder(context)
                                .setMessage(message)
                                .setCanceledOnTouchOutside(false)
                                .setDialogBackPressedListener(new DialogBackPressedListener() {
                                    @Override
                                    public boolean onBackPressed() {
                                        // Gives false for a cancelable dialog, letting the default
                                        // back handling run after the stream is ended; true
                                        // swallows back.
                                        if (cancelable)
                                            backPressedCanceled();
                                        return !cancelable;
                                    }
                                }).create();
                        // With this listener, any dismissal, dismissProgressDialog's own included,
                        // calls backPressedCanceled.
                        if (setOnDismissListener)
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface d) {
                                    backPressedCanceled();
                                }
                            });
                        dialog.show();
                    }
                });
            }

            @Override
            public void dismissProgressDialog() {
                BaseApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before dismissing, so a show still queued behind this runnable is
                        // skipped.
                        finished = true;
                        // The dialog is null if the show never ran.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }
        };
    }

    //显示加载中提示框，返回已显示的对话框
    public ProgressTipDialog showLoadingProgressTipDialog(String message, DialogBackPressedListener backPressedListener) {
        return showLoadingProgressTipDialog(message, backPressedListener, null);
    }

    public ProgressTipDialog showLoadingProgressTipDialog(String message, DialogBackPressedListener backPressedListener,
                                                          DialogInterface.OnDismissListener dismissListener) {
        return showLoadingProgressTipDialog(this, message, backPressedListener, dismissListener);
    }

    public static ProgressTipDialog showLoadingProgressTipDialog(Context context, String message, DialogBackPressedListener backPressedListener,
                                                                 DialogInterface.OnDismissListener dismissListener) {
        // The dismiss listener can be null (the two-argument overload passes null), and the dialog
        // is shown before it is returned.
        ProgressTipDialog dialog = new ProgressTipDialog.Builder(context)
                .setIconType(ProgressTipDialog.ICON_TYPE_LOADING)
                .setMessage(message)
                .setCanceledOnTouchOutside(false)
                .setDialogBackPressedListener(backPressedListener)
                .setOnDismissListener(dismissListener)
                .create();
        dialog.show();
        return dialog;
    }

    //标题栏：标题取界面的名称，返回键关闭界面
    public void setToolbarView(ToolbarView toolbarView) {
        this.toolbarView = toolbarView;
        // The title comes from the activity's getTitle, its manifest label unless setTitle changed
        // it.
        toolbarView.setTitle(getTitle());
        toolbarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button goes through onBackPressed, so subclass overrides apply
                // to it too.
                onBackPressed();
            }
        });
    }

    public void updateToolbarTitle(String title) {
        // Does nothing until setToolbarView has been called.
        if (toolbarView != null)
            toolbarView.setTitle(title);
    }

    //权限名称，如“定位、麦克风”
    public String getPermissionsAppendName(List<String> permissions) {
        // LinkedHashSet keeps the order of first appearance and drops duplicates, so [CAMERA,
        // FINE_LOCATION, COARSE_LOCATION] gives 相机、定位.
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            // An unlisted permission falls back to the text after its last dot, e.g.
            // READ_CONTACTS; a name with no dot is kept whole, since lastIndexOf gives -1.
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))
                names.add("定位");
            else if (Manifest.permission.RECORD_AUDIO.equals(permission))
                names.add("麦克风");
            else if (Manifest.permission.CAMERA.equals(permission))
                names.add("相机");
            else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))
                names.add("存储");
            else if (Manifest.permission.ACCESS_NETWORK_STATE.equals(permission))
                names.add("网络");
            else
                names.add(permission.substring(permission.lastIndexOf('.') + 1));
        }
        return TextUtils.join("、", names);
    }

    /**
     * Asks the platform for its newest version and offers the upgrade when it is newer than this
     * one. A silent check says nothing when there is none, or when the user muted that version.
     */
    public void checkNewVersion(final String tag, final boolean isSilentCheck) {
        // The HTTP work runs on the network scheduler and results arrive on the main thread; the
        // stream is disposed on destroy, so a screen closed mid-request gets no callback.
        Observable<HttpResponse<GetVersionResp>> observable = HttpManager.getVersion()
                .compose(SchedulersProvider.<HttpResponse<GetVersionResp>>httpToMain())
                .compose(this.<HttpResponse<GetVersionResp>>bindToDestroy());
        // Only an explicit check shows the cancelable progress dialog, and back cancels the
        // request.
        if (!isSilentCheck)
            observable = observable.compose(this.<HttpResponse<GetVersionResp>>bindProgressDialog("正在检查新版本…", true));
        observable.subscribe(new HttpObserver<GetVersionResp>() {
            @Override
            public void onHttpFinished(HttpResponse<GetVersionResp> result) {
                LogHelper.i(LogType.Http, tag, "检查新版本：" + result);
                GetVersionResp version = result.getData();
                // A failed response or missing data ends the check; only an explicit check reports
                // it to the user.
                if (!result.isSucceed() || version == null) {
                    if (!isSilentCheck)
                        ToastUtils.show("检查新版本失败：" + result.getMessage());
                    return;
                }
                // The version is stored even when it is not newer, so getPlatformNewVersionInfo
                // reflects the latest successful check.
                BaseApplication.setPlatformNewVersionInfo(version);
                // An equal or older version code means no upgrade; e.g. platform 41 against app 41
                // stops here.
                if (version.getVersionCode() <= VersionUtil.getAppVersionCode()) {
                    if (!isSilentCheck)
                        ToastUtils.show("当前已是最新版本");
                    return;
                }
                // A silent check skips a version whose apk URL the user muted; an explicit check
                // offers it anyway.
                if (isSilentCheck && TextUtils.equals(version.getApkUrl(), AppPreferencesHelper.getDisablePopupUpgradeApkUrl()))
                    return;
                // The silent flag is passed on to the upgrade screen together with the version's
                // URL, name and description.
                UpgradeActivity.start(BaseActivity.this, isSilentCheck, version.getApkUrl(), version.getVersionName(), version.getVersionDescribe());
            }
        });
    }
}
