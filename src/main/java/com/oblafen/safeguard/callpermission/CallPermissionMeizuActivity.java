/*
 * Guide screen with four settings buttons: notifications, overlay display, lock-screen display
 * through the app details page, and startup management. It has no Android-version branches. Each
 * onResume re-checks only the notification and overlay states off the main thread and relabels
 * those two buttons; the other two buttons keep their layout text.
 */
package com.oblafen.safeguard.callpermission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.system.MeizuSystemActivity;
import com.oblafen.base.system.PermissionsUtils;
import com.oblafen.base.system.SystemActivity;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 权限设置说明-魅族
 */
public class CallPermissionMeizuActivity extends CallPermissionActivity {
    private Disposable refreshDisposable;
    private TextView btnNotify;
    private TextView btnBackgroundPopup;
    private TextView btnLockedShow;
    private TextView btnRunningBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_permission_meizu);
        ToolbarView toolbarView = findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);
        initView();
        initData();
    }

    private void initView() {
        btnNotify = findViewById(R.id.btnNotify);
        btnBackgroundPopup = findViewById(R.id.btnBackgroundPopup);
        btnLockedShow = findViewById(R.id.btnLockedShow);
        btnRunningBackground = findViewById(R.id.btnRunningBackground);
    }

    /**
     * Each button only launches a screen and changes no state here; the result is read back in
     * onResume when the user returns.
     */
    private void initData() {
        btnNotify.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                MyNotifyManager.startNotifySettingActivity(CallPermissionMeizuActivity.this);
            }
        });
        btnBackgroundPopup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                SystemActivity.startOverlayPermissionActivity(CallPermissionMeizuActivity.this);
            }
        });
        btnLockedShow.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                // The lock-screen button opens the app's system details page rather than a
                // separate screen.
                SystemActivity.startApplicationDetailsActivity(CallPermissionMeizuActivity.this);
            }
        });
        btnRunningBackground.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                MeizuSystemActivity.startStartupManagementActivity(CallPermissionMeizuActivity.this);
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
        // result moves to the main thread before it touches views. Example: notifications off and
        // overlay on leaves btnNotify unselected with the go-to-settings label, and
        // btnBackgroundPopup selected with the enabled label.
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
