/*
 * Guides users that CallPermissionActivity.start routes here through the settings incoming calls
 * depend on: notifications, overlay display and, from Android O on, background running. Each
 * button opens a system screen or an in-app help screen. Each onResume re-reads the notification
 * and overlay states off the main thread and relabels those two buttons, so a change made in
 * settings shows when the user comes back. refreshDisposable holds the running check so that the
 * next resume or onDestroy can cancel it.
 */
package com.oblafen.safeguard.callpermission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.system.HuaweiSystemActivity;
import com.oblafen.base.system.PermissionsUtils;
import com.oblafen.base.system.SystemActivity;
import com.oblafen.base.system.SystemVer;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 权限设置说明-华为
 */
public class CallPermissionHuaweiActivity extends CallPermissionActivity {
    private Disposable refreshDisposable;
    private TextView btnNotify;
    private TextView btnBackgroundPopup;
    private ViewGroup layoutRunningBackground;
    private TextView btnRunningBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_permission_huawei);
        ToolbarView toolbarView = findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);
        // initData attaches listeners to the views found here, so initView must run first.
        initView();
        initData();
    }


    private void initView() {
        btnNotify = findViewById(R.id.btnNotify);
        btnBackgroundPopup = findViewById(R.id.btnBackgroundPopup);
        layoutRunningBackground = findViewById(R.id.layoutRunningBackground);
        btnRunningBackground = findViewById(R.id.btnRunningBackground);
    }

    private void initData() {
        btnNotify.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                MyNotifyManager.startNotifySettingActivity(CallPermissionHuaweiActivity.this);
            }
        });
        btnBackgroundPopup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                SystemActivity.startOverlayPermissionActivity(CallPermissionHuaweiActivity.this);
            }
        });
        // The background-running row appears only on Android O and above; below O it is hidden
        // along with its button.
        layoutRunningBackground.setVisibility(SystemVer.isAndroidOOrAbove() ? View.VISIBLE : View.GONE);
        btnRunningBackground.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                // Below O this opens the system startup-management screen; from O on it opens the
                // in-app help activity instead.
                if (!SystemVer.isAndroidOOrAbove()) {
                    HuaweiSystemActivity.startStartupManagementActivity(CallPermissionHuaweiActivity.this);
                } else {
                    Intent intent = new Intent(CallPermissionHuaweiActivity.this,
                            HuaweiRunningbackHelpActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancelling the earlier chain first stops two refreshes from writing to the same buttons
        // when resumes come close together.
        disposeRefreshDisposable();
        // The emitted 0 only triggers the chain. Each check runs on the thread pool, and each
        // result moves to the main thread before it touches views. The second observeOn returns to
        // the pool so the overlay check stays off the UI thread. Example: notifications on and
        // overlay off leaves btnNotify selected with the enabled label, and btnBackgroundPopup
        // unselected with the go-to-settings label.
        refreshDisposable = Observable.just(0)
                .compose(bindToDestroy())
                .subscribeOn(SchedulersProvider.onThreadPool())
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        return MyNotifyManager.checkIncomingCallNotificationsEnabled();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isEnabled) throws Exception {
                        btnNotify.setSelected(isEnabled);
                        btnNotify.setText(isEnabled ? SETTINGS_ENABLED_TEXT : GO_TO_SETTINGS_TEXT);
                    }
                })
                .observeOn(SchedulersProvider.onThreadPool())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // The incoming Boolean is ignored; this check starts only after the
                        // notification button has been relabelled.
                        return PermissionsUtils.canDrawOverlays(getApplicationContext());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isEnabled) throws Exception {
                        btnBackgroundPopup.setSelected(isEnabled);
                        btnBackgroundPopup.setText(isEnabled ? SETTINGS_ENABLED_TEXT : GO_TO_SETTINGS_TEXT);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Does nothing when no chain exists yet or the chain has already ended.
     */
    private void disposeRefreshDisposable() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so that a pending result cannot reach the views of a
        // destroyed activity.
        disposeRefreshDisposable();
        super.onDestroy();
    }
}
