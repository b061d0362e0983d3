/*
 * Drives the login and its follow-up steps from one activity. The phone and password fields stay
 * in the activity, while each step (authorisation page, phone check, password form) replaces
 * fragment_container, goes on the back stack and sets the toolbar title. Every network call goes
 * through request, which shows a progress tip, applies the HTTP scheduler and the destroy binding,
 * and calls the success consumer only for a succeeded response. The registering flag, set by
 * whichever link was tapped, decides whether the shared password form registers a new account or
 * resets a password.
 */
package com.oblafen.safeguard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.oblafen.base.AppManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.http.responsedata.UserLogInResp;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.preferences.AccountInfo;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.preferences.UserInfo;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.PhoneFormatCheckUtils;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.fragment.RegisteredVerFragment;
import com.oblafen.safeguard.fragment.ResetPasswordFragment;
import com.oblafen.safeguard.websocket.uitls.Md5Util;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Login with phone and password, then the platform's web authorisation page
 * (LoginAuthFragment); registering (the phone check, then password and SMS code) and resetting a
 * forgotten password by SMS code. Passwords leave the phone as lowercase MD5, as everywhere in
 * the app.
 */
public class LoginActivity extends BaseActivity implements LoginAuthFragment.Listener, RegisteredVerFragment.Listener,
        ResetPasswordFragment.Listener {

    private EditText etPhone, etPassword;
    /**
     * Chooses which call onSubmitResetPassword makes, because ResetPasswordFragment serves both
     * flows; it is a plain field and is not put into saved state.
     */
    private boolean registering;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A new session starts here: the screens of the old one close.
        AppManager.finishOtherActivity(this);
        setToolbarView((ToolbarView) findViewById(R.id.toolbarView));
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        // Prefills the phone from AppManager's current user info; the password field is never
        // prefilled.
        etPhone.setText(AppManager.getUserInfo().getPhone());
        findViewById(R.id.btnLogin).setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                clickLogin();
            }
        });
        findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registering = true;
                // Registration opens without a format check, and the phone is passed on as typed,
                // even if empty.
                showFragment(RegisteredVerFragment.newInstance("注册账号", phone(), true), "注册账号");
            }
        });
        findViewById(R.id.tvForgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike registration, the reset form receives the phone directly, with no
                // verification step, so the format is checked here first.
                if (!PhoneFormatCheckUtils.isPhoneLegal(phone())) {
                    ToastUtils.show("请先输入正确的手机号");
                    return;
                }
                registering = false;
                showFragment(ResetPasswordFragment.newInstance(phone()), "找回密码");
            }
        });
    }

    private String phone() {
        // Trimmed, so spaces around the number affect neither the checks nor the request; the
        // password is read untrimmed.
        return etPhone.getText().toString().trim();
    }

    private static String hash(String password) {
        // Login, registration and reset all hash through this one method, so the value sent at
        // login matches the one stored at registration or reset.
        return Md5Util.encrypt(password).toLowerCase();
    }

    private void showFragment(Fragment fragment, String title) {
        updateToolbarTitle(title);
        // commitAllowingStateLoss lets the replace go through even after onSaveInstanceState, for
        // example when a network answer arrives while the activity is in the background; such a
        // transaction can then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    private void backToLogin() {
        // Pops every back-stack entry at once, so from any step the user lands on the bare login
        // form, and the title goes back to the activity's own.
        getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        updateToolbarTitle(getTitle().toString());
    }

    @Override
    public void onBackPressed() {
        // Back first unwinds the fragment steps; only on the bare login form does it leave the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            backToLogin();
        else
            super.onBackPressed();
    }

    private void clickLogin() {
        final String phone = phone();
        final String password = etPassword.getText().toString();
        // Only empty fields are rejected here; the phone format is not checked before the request
        // is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }
        final String passwordHash = hash(password);
        request(HttpManager.userLogin(phone, passwordHash), "正在登录…", new Consumer<HttpResponse<UserLogInResp>>() {
            @Override
            public void accept(HttpResponse<UserLogInResp> response) {
                UserLogInResp login = response.getData();
                // A succeeded response without a token can't open the authorisation page, so the
                // flow stops here with a toast.
                if (login == null || TextUtils.isEmpty(login.getToken())) {
                    ToastUtils.show("登录失败：没有登录凭证");
                    return;
                }
                // If the platform returns no account, the typed phone stands in for it: account
                // null or "" gives the phone.
                String account = TextUtils.isEmpty(login.getAccount()) ? phone : login.getAccount();
                // The hash, not the typed password, goes into AccountInfo, together with this
                // response's token.
                showFragment(LoginAuthFragment.newInstance(new AccountInfo(login.getToken(), account, passwordHash, phone)), "登录授权");
            }
        });
    }

    /** A platform request behind a progress tip; a failure shows the platform's message. */
    private <T> void request(Observable<HttpResponse<T>> observable, String message, final Consumer<HttpResponse<T>> onSucceed) {
        // Every Back press while the tip is showing gets true from this listener; the request
        // itself keeps running either way.
        final ProgressTipDialog dialog = showLoadingProgressTipDialog(message, new DialogBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                return true;
            }
        });
        // No Disposable is kept, so only the bindToDestroy transformer can end the subscription
        // early.
        observable.compose(SchedulersProvider.<HttpResponse<T>>httpToMain()).compose(this.<HttpResponse<T>>bindToDestroy())
                .subscribe(new Consumer<HttpResponse<T>>() {
                    @Override
                    public void accept(HttpResponse<T> response) throws Exception {
                        // A refusal from the platform keeps the dialog up in its error state with
                        // the server's message, and onSucceed never runs.
                        if (!response.isSucceed()) {
                            dialog.error(response.getMessage());
                            return;
                        }
                        // The tip closes before onSucceed runs, so the fragment or toast that
                        // onSucceed shows appears without the tip over it.
                        dialog.dismiss();
                        onSucceed.accept(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Network and parsing failures are turned into a message by
                        // HttpError.parseException and shown in the same dialog.
                        dialog.error(HttpError.parseException(throwable).getMessage());
                    }
                });
    }

    //////////////////////////// the web authorisation page ////////////////////////////
    // The page's bridge calls come on the WebView's script thread: the screen moves on on the UI thread.

    @Override
    public void webAuthSucceed(final UserInfo userInfo) {
        // Saved on the calling thread before the hop to the UI thread, so the user info is already
        // stored when MainActivity starts.
        AppPreferencesHelper.saveUserInfo(userInfo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish after starting MainActivity takes the login screen out of the task, so
                // Back from the main screen doesn't come back here.
                MainActivity.start(LoginActivity.this, null);
                finish();
            }
        });
    }

    @Override
    public void webAuthFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty message from the page falls back to a generic failure text, and the
                // user goes back to the login form.
                ToastUtils.show(TextUtils.isEmpty(message) ? "登录授权失败" : message);
                backToLogin();
            }
        });
    }

    //////////////////////////// register and reset password ////////////////////////////

    // Both answers of the phone check (1, and 2 for an external account) let registration go on.
    @Override
    public String onVerificationFinished(String phone, boolean external) {
        // The verification fragment is popped first so that the password form replaces it instead
        // of stacking on top; external is not used, and the method returns null in every case.
        getSupportFragmentManager().popBackStackImmediate();
        showFragment(ResetPasswordFragment.newInstance(phone), "设置密码");
        return null;
    }

    @Override
    public void onSubmitResetPassword(final String phone, String checkCode, String newPwd) {
        String passwordHash = hash(newPwd);
        // The platform's order: phone, password, repeated password, SMS code.
        Observable<HttpResponse<String>> observable = registering
                ? HttpManager.userRegister(phone, passwordHash, passwordHash, checkCode)
                : HttpManager.userChangePwd(phone, passwordHash, passwordHash, checkCode);
        // registering is read again inside the callback when the answer arrives, not captured at
        // submit time.
        request(observable, registering ? "正在注册…" : "正在重置密码…", new Consumer<HttpResponse<String>>() {
            @Override
            public void accept(HttpResponse<String> response) {
                ToastUtils.show(registering ? "注册成功，请登录" : "密码已重置，请登录");
                // Clears the fragment steps first, then puts the phone back and empties the
                // password field so the user signs in with the new password.
                backToLogin();
                etPhone.setText(phone);
                etPassword.setText("");
            }
        });
    }
}
