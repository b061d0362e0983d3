/*
 * Shows the grant state of call-related permissions and opens the system screens where each one is
 * changed. onCreate inflates the layout, passes the toolbar to the base class, looks up six
 * buttons and attaches click handlers that navigate only. Each onResume runs one Rx chain of five
 * checks in a fixed order: background popup, notifications, lock-screen display, overlay, startup.
 * Each check runs on the pool thread, and its button is updated on the main thread before the next
 * check. Three of the checks call AppOpsManager.checkOpNoThrow by reflection with numeric op
 * codes.
 */
package com.oblafen.safeguard.callpermission;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.system.PermissionsUtils;
import com.oblafen.base.system.SystemActivity;
import com.oblafen.base.system.XiaomiSystemActivity;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Method;

public class CallPermissionXiaomiActivity extends CallPermissionActivity {
    private TextView btnNotify;
    private TextView btnBackgroundPopup;
    private TextView btnLockedShow;
    private TextView btnOverlay;
    private TextView btnStartup;
    private TextView btnRunningBackground;
    /**
     * Holds the running refresh so that a later resume or onDestroy can cancel it.
     */
    private Disposable refreshDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_permission_xiaomi);

        ToolbarView toolbarView = findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);

        // initView must run before initData, which uses the button fields assigned there.
        initView();
        initData();
    }

    private void initView() {
        btnNotify = findViewById(R.id.btnNotify);
        btnBackgroundPopup = findViewById(R.id.btnBackgroundPopup);
        btnLockedShow = findViewById(R.id.btnLockedShow);
        btnOverlay = findViewById(R.id.btnOverlay);
        btnStartup = findViewById(R.id.btnStartup);
        btnRunningBackground = findViewById(R.id.btnRunningBackground);
    }

    /**
     * Background popup and lock-screen open the same permission-management screen. Startup has its
     * own management screen, and overlay uses the generic overlay screen. btnRunningBackground
     * builds an explicit intent itself.
     */
    private void initData() {
        btnNotify.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                MyNotifyManager.startNotifySettingActivity(CallPermissionXiaomiActivity.this);
            }
        });

        btnBackgroundPopup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                XiaomiSystemActivity.startPermissionManagementActivity(CallPermissionXiaomiActivity.this);
            }
        });
        btnLockedShow.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                XiaomiSystemActivity.startPermissionManagementActivity(CallPermissionXiaomiActivity.this);
            }
        });
        btnOverlay.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                SystemActivity.startOverlayPermissionActivity(CallPermissionXiaomiActivity.this);
            }
        });
        btnStartup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                XiaomiSystemActivity.startStartupManagementActivity(CallPermissionXiaomiActivity.this);
            }
        });

        btnRunningBackground.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                // If the named component does not exist on the device, startActivity throws and
                // the catch turns the click into a no-op. The same happens for any other failure
                // here.
                try {
                    Intent intent = new Intent();
                    // NEW_TASK starts the target screen in its own task, separate from this
                    // activity's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                    intent.putExtra("package_name", getPackageName()); //前往指定包名的隐藏后台界面
                    // The target screen receives the app_name resource as the label shown for this
                    // package.
                    intent.putExtra("package_label", getResources().getString(R.string.app_name));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cancels a refresh left from an earlier resume, so two chains never update the same
        // buttons.
        disposeRefreshDisposable();
        // The dummy item only drives the sequence. Each map discards the Boolean it receives and
        // returns its own check, and the next doOnNext applies it to one button: true gives
        // selected state and the literal label, false gives unselected and GO_TO_SETTINGS_TEXT.
        // btnRunningBackground is not updated by this chain.
        refreshDisposable = Observable.just(0)
                .compose(bindToDestroy())
                .subscribeOn(SchedulersProvider.onThreadPool())
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        // Runs on the pool thread because of the subscribeOn above.
                        return canBackgroundPopup();
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        btnBackgroundPopup.setSelected(aBoolean);
                        btnBackgroundPopup.setText(aBoolean ? "已开启" : GO_TO_SETTINGS_TEXT);
                    }
                })

                .observeOn(SchedulersProvider.onThreadPool())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // Back on the pool thread via observeOn, because the previous step
                        // switched to the main thread.
                        return MyNotifyManager.checkIncomingCallNotificationsEnabled();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        btnNotify.setSelected(aBoolean);
                        btnNotify.setText(aBoolean ? "已开启" : GO_TO_SETTINGS_TEXT);
                    }
                })
                .observeOn(SchedulersProvider.onThreadPool())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        return canLockedShow();
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        btnLockedShow.setSelected(aBoolean);
                        btnLockedShow.setText(aBoolean ? "已开启" : GO_TO_SETTINGS_TEXT);
                    }
                })

                .observeOn(SchedulersProvider.onThreadPool())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // Uses the application context, so the check does not depend on this
                        // activity's window.
                        return PermissionsUtils.canDrawOverlays(getApplicationContext());
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        btnOverlay.setSelected(aBoolean);
                        btnOverlay.setText(aBoolean ? "已开启" : GO_TO_SETTINGS_TEXT);
                    }
                })


                .observeOn(SchedulersProvider.onThreadPool())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        return canStartup();
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        btnStartup.setSelected(aBoolean);
                        btnStartup.setText(aBoolean ? "已开启" : GO_TO_SETTINGS_TEXT);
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
     * The overload of checkOpNoThrow that takes an int op, a uid and a package name is not part of
     * the public SDK, so it is looked up and invoked through reflection.
     */
    private boolean canBackgroundPopup() {
        boolean canBackground = false;
        try {
            AppOpsManager ops = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            String packageName = getPackageName();
            // The op code is passed unchanged together with this process's uid and package name.
            int op = 10021;
            Integer result = (Integer) method.invoke(ops, op, android.os.Process.myUid(), packageName);
            // Only MODE_ALLOWED counts as granted. Any other mode, such as MODE_IGNORED, gives
            // false, and so does any failure to find or invoke the method, because the catch keeps
            // the default.
            canBackground = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canBackground;
    }


    /**
     * Identical to canBackgroundPopup except for the op code, so the same rule applies: false
     * unless the mode is MODE_ALLOWED.
     */
    private boolean canLockedShow() {
        boolean canBackground = false;
        try {
            AppOpsManager ops = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            String packageName = getPackageName();
            int op = 10020;
            Integer result = (Integer) method.invoke(ops, op, android.os.Process.myUid(), packageName);
            canBackground = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canBackground;
    }


    /**
     * Same reflective check with a third op code. Lookup or invocation failures leave the default
     * false.
     */
    private boolean canStartup() {
        boolean canStartup = false;
        try {
            AppOpsManager ops = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            String packageName = getPackageName();
            int op = 10008;
            Integer result = (Integer) method.invoke(ops, op, android.os.Process.myUid(), packageName);
            canStartup = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canStartup;
    }

    /**
     * Null before the first resume, and an already disposed subscription is skipped.
     */
    private void disposeRefreshDisposable() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }


    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so no queued step touches views after destruction.
        disposeRefreshDisposable();
        super.onDestroy();
    }
}
