/*
 * Lets the signed-in user pick a reason and request deletion of their account. Choosing any reason
 * enables the button. A tap opens a confirm dialog, and confirming calls requestAccountLogoff.
 * That method shows a progress dialog and sends the request. On success it clears local data,
 * waits 15 seconds, shows a success message and opens the login screen when the dialog is
 * dismissed. The logoffDisposable field keeps a second request from starting while one is running.
 */
package com.oblafen.safeguard.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblafen.base.AppManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.dialog.ConfirmDialog;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.DialogPositiveListener;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AccountLogoffActivity extends BaseActivity {
    private final String TAG = AccountLogoffActivity.class.getSimpleName();

    private TextView tvTipTitle;
    private RadioGroup radiogroupReason;
    private View btnLogoff;

    /**
     * Holds the subscription of the current request. While it is non-null and not disposed,
     * requestAccountLogoff returns at once. After the chain ends in success or error, the RxJava
     * lambda subscriber reports itself disposed, so a later tap can start a new request.
     */
    private Disposable logoffDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_logoff);

        initView();
        initData();
    }

    public void initView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);
        tvTipTitle = findViewById(R.id.tvTipTitle);
        radiogroupReason = findViewById(R.id.radiogroupReason);
        btnLogoff = findViewById(R.id.btnLogoff);
    }

    public void initData() {
        // The account name is formatted into the tip string, so AppManager.getUserInfo() must
        // return non-null here; otherwise this throws NullPointerException.
        tvTipTitle.setText(String.format(getString(R.string.account_logoff_tip_title), AppManager.getUserInfo().getAccount()));

        // Any checked change enables the button, and nothing in this class disables it again.
        radiogroupReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                btnLogoff.setEnabled(true);
            }
        });

        btnLogoff.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                showLogoffConfirmDialog();
            }
        });
    }

    private void showLogoffConfirmDialog() {
        new ConfirmDialog.Builder(this)
                .setMessage("您确定要申请注销吗？")
                .setDialogPositiveListener(new DialogPositiveListener() {
                    @Override
                    public boolean onPositive() {
                        requestAccountLogoff();
                        return false;
                    }
                })
                .create().show();
    }

    private void requestAccountLogoff() {
        if (logoffDisposable != null && !logoffDisposable.isDisposed()) {
            return;
        }
        // The dialog is created before the request starts, and the success and error consumers
        // below report through it.
        final ProgressTipDialog progressTipDialog = showLoadingProgressTipDialog("正在注销…", new DialogBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                return true;
            }
        });
        logoffDisposable = HttpManager.logoff()
                .compose(this.bindToDestroy())
                .subscribeOn(SchedulersProvider.onHttp())
                .flatMap(new Function<HttpResponse<String>, ObservableSource<HttpResponse<String>>>() {
                    @Override
                    public ObservableSource<HttpResponse<String>> apply(HttpResponse<String> response) throws Exception {
                        // An unsuccessful response is turned into an error carrying the server
                        // message, so it reaches the same error consumer as network failures.
                        if (!response.isSucceed()) {
                            LogHelper.e(LogType.Other, TAG, "申请注销帐号失败：" + response.getMessage());
                            return Observable.error(new Throwable(response.getMessage()));
                        }
                        LogHelper.e(LogType.Other, TAG, "申请注销帐号成功：" + response.getMessage());

                        // Local account data is cleared inside flatMap as soon as the server
                        // confirms, before the 15-second wait starts.
                        AppManager.logoffClearData(AccountLogoffActivity.this);

                        // Holds the result for 15 seconds on a new thread, then emits the original
                        // response unchanged. The progress dialog stays up for that time.
                        return Observable.timer(15, TimeUnit.SECONDS, Schedulers.newThread())
                                .map(new Function<Long, HttpResponse<String>>() {
                                    @Override
                                    public HttpResponse<String> apply(Long aLong) throws Exception {
                                        return response;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> response) throws Exception {
                        // The dismiss listener is attached before success() is called, so it is in
                        // place whenever the dialog closes after showing the success text.
                        progressTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AppManager.startLoginActivity(AccountLogoffActivity.this, null);
                            }
                        });
                        progressTipDialog.success("注销成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Server failures and transport errors both pass through
                        // HttpError.parseException, and its message is shown in the progress
                        // dialog.
                        HttpError error = HttpError.parseException(e);
                        progressTipDialog.error(error.getMessage());
                    }
                });
    }
}
