/*
 * Shows which call-related permissions are granted and lets the user open the matching system
 * settings screen. onCreate inflates the layout, gives the toolbar to the base class, looks up
 * three buttons and attaches their click handlers, which only navigate. Each onResume builds one
 * Rx chain that checks notifications and then the overlay grant on the pool thread, and updates
 * each button on the main thread. refreshDisposable is the only shared state: it lets a later
 * resume or onDestroy cancel a refresh still in flight.
 */
package com.oblafen.safeguard.callpermission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.system.PermissionsUtils;
import com.oblafen.base.system.SystemActivity;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CallPermissionOtherActivity extends CallPermissionActivity {
    private TextView btnNotify;
    private TextView btnBackgroundPopup;
    private TextView btnRunningBackground;

    /**
     * Subscription of the latest status refresh. It is replaced on each onResume and disposed
     * before replacement and in onDestroy.
     */
    private Disposable refreshDisposable;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_permission_other);

        ToolbarView toolbarView = findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);

        // initView must run first, because initData dereferences the button fields that initView
        // assigns.
        initView();
        initData();
    }

    private void initView() {
        btnNotify = findViewById(R.id.btnNotify);
        btnBackgroundPopup = findViewById(R.id.btnBackgroundPopup);
        btnRunningBackground = findViewById(R.id.btnRunningBackground);
    }

    /**
     * Click handlers only open settings screens. The button labels and selected state come from
     * the refresh in onResume, so they update when the user returns.
     */
    private void initData() {
        btnNotify.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                MyNotifyManager.startNotifySettingActivity(CallPermissionOtherActivity.this);
            }
        });

        btnBackgroundPopup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                SystemActivity.startOverlayPermissionActivity(CallPermissionOtherActivity.this);
            }
        });

        btnRunningBackground.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                SystemActivity.startSystemSettingsActivity(CallPermissionOtherActivity.this);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cancels a refresh left over from an earlier resume, so two chains never write to the
        // same buttons.
        disposeRefreshDisposable();
        // The single dummy item only drives the chain. Each map ignores its input and runs its own
        // check, so the steps act as a sequence that alternates between the pool thread and the
        // main thread. For example, notifications on and overlay off leave btnNotify selected with
        // the literal label, and btnBackgroundPopup unselected with GO_TO_SETTINGS_TEXT.
        refreshDisposable = Observable.just(0)
                .compose(bindToDestroy())
                .subscribeOn(SchedulersProvider.onThreadPool())
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        // Runs on the pool thread because of the subscribeOn above.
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
                        // The notification flag passed in is discarded, and the overlay grant
                        // replaces it as the value flowing on.
                        return PermissionsUtils.canDrawOverlays(getApplicationContext());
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
                .subscribe(new Consumer<Boolean>() {
                    // The doOnNext steps have already applied every result, so onNext has nothing
                    // left to do. Because an error consumer is supplied, an exception from either
                    // check stops the chain without reaching RxJava's global handler, and later
                    // buttons keep their previous state.
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void disposeRefreshDisposable() {
        // Null before the first resume, and a subscription that is already disposed is left alone.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }


    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so no pending step touches the views of a destroyed
        // activity.
        disposeRefreshDisposable();
        super.onDestroy();
    }
}
