/*
 * Guide screen whose instructions depend on the Android version. initData reads the description
 * texts from the layout, appends a version-specific settings path to each, and hides the rows that
 * do not apply. It then points each button at a system settings screen. Each onResume re-checks
 * the notification and overlay states off the main thread and relabels only those two buttons; the
 * startup, associate-start, background and frozen rows show no live status.
 */
package com.oblafen.safeguard.callpermission;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.system.OppoSystemActivity;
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
 * 权限设置说明-OPPO
 */
public class CallPermissionOppoActivity extends CallPermissionActivity {
    private Disposable refreshDisposable;
    private TextView btnNotify;
    private TextView btnBackgroundPopup;
    private TextView btnStartup;
    private TextView tvStartupDesc;
    private ViewGroup layoutAssociateStart;
    private TextView tvAssociateStartTitle;
    private TextView btnAssociateStart;
    private TextView tvAssociateStartDesc;
    private ViewGroup layoutRunningBackground;
    private TextView btnRunningBackground;
    private TextView tvRunningBackgroundDesc;
    private ViewGroup layoutFrozen;
    private TextView btnFrozen;
    private TextView tvFrozenDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_permission_oppo);
        ToolbarView toolbarView = findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);
        initView();
        initData();
    }


    /**
     * Every view that initData changes must be found here, which is why initView runs first in
     * onCreate.
     */
    private void initView() {
        btnNotify = findViewById(R.id.btnNotify);
        btnBackgroundPopup = findViewById(R.id.btnBackgroundPopup);
        btnStartup = findViewById(R.id.btnStartup);
        tvStartupDesc = findViewById(R.id.tvStartupDesc);
        layoutAssociateStart = findViewById(R.id.layoutAssociateStart);
        tvAssociateStartTitle = findViewById(R.id.tvAssociateStartTitle);
        btnAssociateStart = findViewById(R.id.btnAssociateStart);
        tvAssociateStartDesc = findViewById(R.id.tvAssociateStartDesc);
        layoutRunningBackground = findViewById(R.id.layoutRunningBackground);
        btnRunningBackground = findViewById(R.id.btnRunningBackground);
        tvRunningBackgroundDesc = findViewById(R.id.tvRunningBackgroundDesc);
        layoutFrozen = findViewById(R.id.layoutFrozen);
        btnFrozen = findViewById(R.id.btnFrozen);
        tvFrozenDesc = findViewById(R.id.tvFrozenDesc);
    }

    private void initData() {
        btnNotify.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                MyNotifyManager.startNotifySettingActivity(CallPermissionOppoActivity.this);
            }
        });
        // The texts are read before any setText, so each branch appends to the layout's own text.
        // This runs once per onCreate, and a recreated activity inflates fresh views, so no path
        // is ever appended twice.
        String startupDescText = tvStartupDesc.getText().toString();
        String associateStartDescText = tvAssociateStartDesc.getText().toString();
        String runningBackgroundDescText = tvRunningBackgroundDesc.getText().toString();

        // The checks go from newest to oldest because each OrAbove test also passes on newer
        // versions. An Android 10 device passes all three tests and must stop at the first; an
        // Android 8 device fails the Q test and lands in the O branch.
        if (SystemVer.isAndroidQOrAbove()) {
            tvStartupDesc.setText(startupDescText +
                    "，前往系统设置-「应用管理」-「自启动管理」-「邻好社区」-开启");
            tvAssociateStartDesc.setText(associateStartDescText +
                    "，前往系统设置-「应用管理」-「关联启动管理」-「邻好社区」-开启");
            tvRunningBackgroundDesc.setText(runningBackgroundDescText +
                    "，前往系统设置-「电池」-「应用耗电管理」-「邻好社区」-允许完全后台行为");
            // The frozen row is hidden only on Q and above; the O and N branches leave it visible
            // with its layout text.
            layoutFrozen.setVisibility(View.GONE);
        } else if (SystemVer.isAndroidOOrAbove()) {
            tvStartupDesc.setText(startupDescText +
                    "，前往应用信息-「允许自动启动」-开启");
            // The O and N branches both retitle the associate-start row. O points to the app info
            // page, while N gives a different settings path.
            tvAssociateStartTitle.setText("允许其他应用自动启动");
            tvAssociateStartDesc.setText(associateStartDescText +
                    "，前往应用信息-「允许其他应用自动启动」-开启");
            tvRunningBackgroundDesc.setText(runningBackgroundDescText +
                    "，前往应用信息-「耗电保护」-允许后台运行");

        } else if (SystemVer.isAndroidNOrAbove()) {
            tvStartupDesc.setText(startupDescText +
                    "，前往手机管家-「权限隐私」-「自启动管理」-「邻好社区」-开启");
            tvAssociateStartTitle.setText("允许其他应用自动启动");
            tvAssociateStartDesc.setText(associateStartDescText +
                    "，前往手机管家-「权限隐私」-「关联启动管理」-「邻好社区」-开启");
            // Between N and O the background-running row is hidden.
            layoutRunningBackground.setVisibility(View.GONE);
        } else {
            tvStartupDesc.setText(startupDescText +
                    "，前往手机管家-「权限隐私」-「自启动管理」-「邻好社区」-开启");
            // Below N both the associate-start and background rows are hidden, leaving the
            // notification, overlay, startup and frozen rows. This is the only branch that
            // replaces the frozen description.
            layoutAssociateStart.setVisibility(View.GONE);
            layoutRunningBackground.setVisibility(View.GONE);
            tvFrozenDesc.setText("开启后，应用将可能被系统速冻导致无法接收通话邀请消息，前往系统设置-「电池」-「耗电保护」-「邻好社区」-关闭后台冻结");

        }

        // Listeners are set on every button, including those in hidden rows; a GONE view receives
        // no taps, so those listeners do nothing on that version.
        btnBackgroundPopup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                SystemActivity.startOverlayPermissionActivity(CallPermissionOppoActivity.this);
            }
        });
        btnStartup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                OppoSystemActivity.startStartupManagementActivity(CallPermissionOppoActivity.this);
            }
        });
        btnAssociateStart.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                OppoSystemActivity.startAssociateStartManagementActivity(CallPermissionOppoActivity.this);
            }
        });
        btnRunningBackground.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                OppoSystemActivity.startRunningBackgroundActivity(CallPermissionOppoActivity.this);
            }
        });
        btnFrozen.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                OppoSystemActivity.startAppFrozenSettingsActivity(CallPermissionOppoActivity.this);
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
        // result moves to the main thread before it touches views. Example: both checks true
        // leaves both buttons selected with the enabled label.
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
