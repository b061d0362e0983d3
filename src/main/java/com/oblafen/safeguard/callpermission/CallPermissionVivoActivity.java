/*
 * Shows the grant state of several call-related permissions and opens the system screens where
 * they are changed. onCreate inflates the layout, gives the toolbar to the base class, looks up
 * five buttons and attaches click handlers; three of them open the same permission-management
 * screen. Each onResume runs one Rx chain of four checks in a fixed order: notifications,
 * background popup, lock-screen display, overlay. Each check runs on the pool thread, and its
 * button is updated on the main thread before the next check starts. The two private checks read a
 * per-package row from a system content provider.
 */
package com.oblafen.safeguard.callpermission;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.system.PermissionsUtils;
import com.oblafen.base.system.SystemActivity;
import com.oblafen.base.system.VivoSystemActivity;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CallPermissionVivoActivity extends CallPermissionActivity {
    private TextView btnNotify;
    private TextView btnBackgroundPopup;
    private TextView btnLockedShow;
    private TextView btnOverlay;
    private TextView btnStartup;

    /**
     * Holds the current refresh chain so that the next onResume or onDestroy can cancel it.
     */
    private Disposable refreshDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_permission_vivo);

        ToolbarView toolbarView = findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);

        // Must precede initData, which dereferences the button fields assigned here.
        initView();
        initData();
    }

    private void initView() {
        btnNotify = findViewById(R.id.btnNotify);
        btnBackgroundPopup = findViewById(R.id.btnBackgroundPopup);
        btnLockedShow = findViewById(R.id.btnLockedShow);
        btnOverlay = findViewById(R.id.btnOverlay);
        btnStartup = findViewById(R.id.btnStartup);
    }

    /**
     * btnBackgroundPopup, btnLockedShow and btnStartup all open the same permission-management
     * screen. Only btnOverlay uses the generic overlay screen, and btnNotify opens the
     * notification settings.
     */
    private void initData() {
        btnNotify.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                MyNotifyManager.startNotifySettingActivity(CallPermissionVivoActivity.this);
            }
        });

        btnBackgroundPopup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                VivoSystemActivity.startPermissionManagementActivity(CallPermissionVivoActivity.this);
            }
        });
        btnLockedShow.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                VivoSystemActivity.startPermissionManagementActivity(CallPermissionVivoActivity.this);
            }
        });
        btnOverlay.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                SystemActivity.startOverlayPermissionActivity(CallPermissionVivoActivity.this);
            }
        });
        btnStartup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                VivoSystemActivity.startPermissionManagementActivity(CallPermissionVivoActivity.this);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Drops any refresh still running from a previous resume before starting a new one.
        disposeRefreshDisposable();
        // The dummy item only drives the sequence. Every map ignores the Boolean it receives and
        // returns its own check. Each result is applied to one button by the doOnNext after it:
        // true marks the button selected with the literal label, false unselects it with
        // GO_TO_SETTINGS_TEXT. btnStartup is given a click handler in initData but no status from
        // this chain.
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
                    public void accept(Boolean aBoolean) throws Exception {
                        btnNotify.setSelected(aBoolean);
                        btnNotify.setText(aBoolean ? "已开启" : GO_TO_SETTINGS_TEXT);
                    }
                })


                .observeOn(SchedulersProvider.onThreadPool())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // Moved back to the pool thread because this step makes a content-provider
                        // query, which crosses a process boundary.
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
                        // Same pattern as the background-popup step, against the lock-screen
                        // table.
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
                .subscribe(new Consumer<Boolean>() {
                    // Results are already applied in doOnNext, so onNext is empty. With an error
                    // consumer present, an exception thrown by a check ends the chain quietly and
                    // leaves the remaining buttons unchanged.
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
     * vivo 后台弹出界面
     */
    private boolean canBackgroundPopup() {
        // Stays false when the query returns null, returns no row for this package, or throws.
        // Only a first row with currentstate 0 yields true.
        boolean canBackground = false;
        Cursor cursor = null;
        try {
            String packageName = this.getPackageName();
            // The table is selected by the URI path, and the row by the pkgname column. The
            // package name is passed as a bound selection argument, not concatenated into the
            // selection.
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            String selection = "pkgname = ?";
            String[] selectionArgs = new String[]{packageName};
            cursor = this.getContentResolver().query(uri, null, selection, selectionArgs, null);
            // On an empty cursor moveToFirst returns false, which keeps the default false. Only
            // the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                // A currentstate of 0 counts as allowed. Any other value, for example 1, gives
                // false.
                if (currentState == 0) {
                    canBackground = true;
                } else {
                    canBackground = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path. An exception while closing is
            // swallowed, so it cannot replace the computed return value.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        return canBackground;
    }

    /**
     * vivo 锁屏显示
     */
    private boolean canLockedShow() {
        // Same query and decision rule as canBackgroundPopup, against the lock-screen table: false
        // unless the first row for this package has currentstate 0.
        boolean canBackground = false;
        Cursor cursor = null;
        try {
            String packageName = this.getPackageName();
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action");
            String selection = "pkgname = ?";
            String[] selectionArgs = new String[]{packageName};
            cursor = this.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                if (currentState == 0) {
                    canBackground = true;
                } else {
                    canBackground = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        return canBackground;
    }


    private void disposeRefreshDisposable() {
        // Null before the first resume, and a subscription that is already disposed is skipped.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, so no queued main-thread step updates views after
        // destruction.
        disposeRefreshDisposable();
        super.onDestroy();
    }
}
