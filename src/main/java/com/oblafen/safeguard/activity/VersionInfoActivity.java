/*
 * Shows build details and debug options, and switches the app between the Debug and Release
 * version types. The screen shows a build label and which web engine is active, opens a debug
 * page, and can clear a stored upgrade URL. Flipping the switch opens a confirm dialog. Cancel or
 * back puts the switch back to the stored type. Confirm runs a logout alongside a data wipe and
 * type save on a worker thread, then shows the outcome in a progress dialog whose dismissal
 * restarts the app. The three dialog and subscription fields stop a second dialog or a second
 * switch from starting while one is active.
 */
package com.oblafen.safeguard.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.oblafen.base.AppManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.dialog.ConfirmDialog;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.DialogNegativeListener;
import com.oblafen.base.dialog.DialogPositiveListener;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.qbsdk.QbSdkManager;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.type.VersionType;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Description 版本信息、调试选项
 */
public class VersionInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "VersionInfoActivity";

    private TextView tvBuildVersionName;
    private ViewGroup layoutX5;
    private TextView tvX5Sdk;
    private ViewGroup layoutClearDisablePopupUpgradeUrl;
    private Switch switchDebug;

    /**
     * Kept so that another toggle while this dialog is still showing does not stack a second
     * confirm dialog.
     */
    private Dialog confirmVerDialog;
    private ProgressTipDialog switchVerDialog;
    /**
     * When this is non-null and not disposed, a switch is still running and new requests are
     * ignored.
     */
    private Disposable switchVerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        setToolbarView((ToolbarView) findViewById(R.id.toolbarView));
        // Runs before initData, which reads every view field that initView fills.
        initView();
        initData();
    }

    private void initView() {
        tvBuildVersionName = (TextView) findViewById(R.id.tvBuildVersionName);
        layoutX5 = (ViewGroup) findViewById(R.id.layoutX5);
        tvX5Sdk = (TextView) findViewById(R.id.tvX5Sdk);
        layoutClearDisablePopupUpgradeUrl = (ViewGroup) findViewById(R.id.layoutClearDisablePopupUpgradeUrl);
        switchDebug = (Switch) findViewById(R.id.switchDebug);
    }

    private void initData() {
        tvBuildVersionName.setText("V2.2.0_290_220104");

        layoutX5.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                WebViewActivity.start(VersionInfoActivity.this, "TBS调试", "https://debugtbs.qq.com", false);
            }
        });

        layoutClearDisablePopupUpgradeUrl.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                AppPreferencesHelper.clearDisablePopupUpgradeApkUrl();
                ToastUtils.show("删除成功");
            }
        });

        String x5Text = QbSdkManager.isX5Environment() ? "X5内核" : "系统内核";
        tvX5Sdk.setText(x5Text);

        // The switch starts from the stored type, so it is checked only when the app currently
        // runs as Debug.
        boolean checked = AppManager.getVersionType() == VersionType.Debug;
        switchDebug.setChecked(checked);
        // The listener is attached after setChecked so that the initial state does not open the
        // confirm dialog.
        switchDebug.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switchDebug) {
            VersionType versionType = isChecked ? VersionType.Debug : VersionType.Release;
            showSwitchVersionDialog(versionType);
        }
    }

    private void showSwitchVersionDialog(final VersionType versionType) {
        // The stored type is compared to the requested one, so a switch that already matches the
        // stored type does nothing.
        VersionType currentVersionType = AppManager.getVersionType();
        if (currentVersionType == versionType) {
            return;
        }

        // While a confirm dialog is open, further toggles are dropped, and the switch can then
        // differ from the stored type until that dialog closes.
        if (confirmVerDialog != null && confirmVerDialog.isShowing()) {
            return;
        }

        String msg = "将会清除应用缓存数据且重启应用，确定切换到" + VersionType.toVersionName(versionType) + "？";
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        // Touching outside the dialog does not close it, so it closes only through back, cancel or
        // confirm, and each of these paths is handled below.
        confirmVerDialog = builder.setMessage(msg)
                .setCanceledOnTouchOutside(false)
                .setDialogBackPressedListener(new DialogBackPressedListener() {
                    @Override
                    public boolean onBackPressed() {
                        // The listener is detached while the switch is reset, otherwise setChecked
                        // would call onCheckedChanged again and reopen this dialog.
                        switchDebug.setOnCheckedChangeListener(null);
                        switchDebug.setChecked(AppManager.getVersionType() == VersionType.Debug);
                        switchDebug.setOnCheckedChangeListener(VersionInfoActivity.this);
                        return false;
                    }
                })
                .setDialogNegativeListener(new DialogNegativeListener() {
                    @Override
                    public boolean onNegative() {
                        // The same reset as on back: for example, from Release the user turned the
                        // switch on, and it goes back to off.
                        switchDebug.setOnCheckedChangeListener(null);
                        switchDebug.setChecked(AppManager.getVersionType() == VersionType.Debug);
                        switchDebug.setOnCheckedChangeListener(VersionInfoActivity.this);
                        return false;
                    }
                })
                .setDialogPositiveListener(new DialogPositiveListener() {
                    @Override
                    public boolean onPositive() {
                        switchVersion(versionType);
                        return false;
                    }
                }).create();
        confirmVerDialog.show();
    }

    private void switchVersion(final VersionType vt) {
        // Stops a second confirm from starting another logout and wipe while the first is still
        // running.
        if (switchVerDisposable != null && !switchVerDisposable.isDisposed()) {
            return;
        }

        // However this dialog is dismissed, its dismiss listener calls AppManager.restart(), so
        // the switch always ends with a restart.
        switchVerDialog = showLoadingProgressTipDialog("正在切换…", new DialogBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                return true;
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppManager.restart();
            }
        });

        // A logout error becomes a failed response that carries the error description, so zip
        // still gets a value and the switch goes on even when logout fails.
        Observable<HttpResponse<String>> observable1 = HttpManager.logout()
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends HttpResponse<String>>>() {
                    @Override
                    public ObservableSource<? extends HttpResponse<String>> apply(Throwable throwable) throws Exception {
                        HttpError httpError = HttpError.parseException(throwable);
                        HttpResponse<String> httpResponse = new HttpResponse<>();
                        httpResponse.setHttpSucceed(false);
                        httpResponse.setData("");
                        httpResponse.setMessage(httpError.getDescription());
                        return Observable.just(httpResponse);
                    }
                });
        // This runs on the subscribe thread: it wipes data, waits 2 s, saves the new type, then
        // waits 15 s, so the value is emitted at least 17 s after subscription.
        Observable<VersionType> observable2 = Observable.just(vt)
                .doOnNext(new Consumer<VersionType>() {
                    @Override
                    public void accept(VersionType versionType) throws Exception {
                        AppManager.switchVersionClearData(VersionInfoActivity.this);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AppPreferencesHelper.setVersionType(versionType);
                        try {
                            Thread.sleep(15 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // zip emits only once the logout response and the saved type are both ready; it logs the
        // logout detail and passes the type on.
        switchVerDisposable = Observable.zip(observable1, observable2, new BiFunction<HttpResponse<String>, VersionType, VersionType>() {
                    @Override
                    public VersionType apply(HttpResponse<String> stringHttpResponse, VersionType versionType) throws Exception {
                        LogHelper.i(LogType.Other, TAG, "切换连接社区平台时退出登录结果：" + stringHttpResponse.getDetailMessage());
                        return versionType;
                    }
                })
                .compose(bindToDestroy())
                .subscribeOn(SchedulersProvider.onThreadPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VersionType>() {
                    @Override
                    public void accept(VersionType savedType) throws Exception {
                        // switchVerDialog is checked for null before use because the result
                        // arrives asynchronously on the main thread.
                        if (switchVerDialog != null) {
                            switchVerDialog.success("已切换为" + VersionType.toVersionName(savedType));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (switchVerDialog != null) {
                            // A failure is also reported through success(), with the exception
                            // message, so the dialog can still be dismissed and the app restarted.
                            switchVerDialog.success("切换版本异常：" + throwable.getMessage());
                        }
                    }
                });
    }

}
