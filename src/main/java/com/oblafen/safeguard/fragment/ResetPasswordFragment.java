/*
 * Lets a user reset the password of a phone number passed in as an argument. The phone is shown in
 * a read-only TextView, and both actions read it from there. The get-code button requests a
 * verification code and, on success, runs a countdown on its own label while staying disabled.
 * Submit checks the passwords and the code locally, then hands phone, code and new password to the
 * host through Listener; the reset request itself is not sent here.
 */
package com.oblafen.safeguard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.base.fragment.BaseFragment;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.ApiException;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.rxjava.action.MainThreadAction;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.KeyboardUtils;
import com.oblafen.base.utils.PhoneFormatCheckUtils;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ResetPasswordFragment extends BaseFragment {

    /**
     * Implemented by the hosting context; clickSubmit calls it only after every local check
     * passes.
     */
    public interface Listener {
        void onSubmitResetPassword(String phone, String checkCode, String newPwd);
    }

    /**
     * The phone stored here is shown in tvPhone by onViewCreated, and that view is the phone
     * source for both requesting a code and submitting.
     */
    public static ResetPasswordFragment newInstance(String phone) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null when the host does not implement Listener, in which case a fully valid submit has no
     * effect.
     */
    private Listener mListener;

    private TextView tvPhone;
    private EditText etNewPwd;
    private EditText etConfirmPwd;
    private EditText etCheckCode;
    private TextView btnGetCheckCode;
    private TextView btnSubmit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);

        tvPhone = view.findViewById(R.id.tvPhone);
        etNewPwd = view.findViewById(R.id.etNewPwd);
        etConfirmPwd = view.findViewById(R.id.etConfirmPwd);
        etCheckCode = view.findViewById(R.id.etCheckCode);
        btnGetCheckCode = view.findViewById(R.id.btnGetCheckCode);
        btnGetCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetCheckCode();
            }
        });
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSubmit();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            String phone = arguments.getString("phone");
            tvPhone.setText(phone);
        }

        // The done action on the confirm field submits the same way the submit button does.
        etConfirmPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickSubmit();
                }
                return false;
            }
        });
    }

    /**
     * 获取验证码
     */
    public void clickGetCheckCode() {
        // The number comes from the argument, not from user typing, but is still validated before
        // any request.
        final String phone = tvPhone.getText().toString().trim();
        if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }

        // The button stays disabled through the request and the whole countdown, until doFinally
        // re-enables it.
        btnGetCheckCode.setEnabled(false);

        HttpManager.userGetCode(phone)
                .compose(this.<HttpResponse<String>>bindToDestroy())
                .compose(bindProgressDialog("正在获取验证码…", true))
                .subscribeOn(SchedulersProvider.onHttp())
                .flatMap(new Function<HttpResponse<String>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(HttpResponse<String> response) throws Exception {
                        // A failed response becomes an ApiException carrying the server message,
                        // so it reaches the error consumer instead of starting the countdown.
                        if (!response.isSucceed()) {
                            return Observable.error(new ApiException(10005, response.getMessage()));
                        }
                        // intervalRange emits 181 values, 0 to 180, one per second with no initial
                        // delay; mapping 180 - along turns them into "180", "179", … down to "0",
                        // after which the stream completes.
                        return Observable.intervalRange(0, 121 + 60, 0, 1, TimeUnit.SECONDS, Schedulers
                                .newThread())
                                .map(new Function<Long, String>() {
                                    @Override
                                    public String apply(Long along) throws Exception {
                                        return String.valueOf(180 - along);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new MainThreadAction() {
                    @Override
                    public void runOnUiThread() throws Exception {
                        if (!isDestroyed()) {
                            btnGetCheckCode.setText("获取验证码");
                            btnGetCheckCode.setEnabled(true);
                        }
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String remain) throws Exception {
                        // Each tick shows the remaining seconds, for example "57" becomes
                        // "57秒后重试".
                        btnGetCheckCode.setText(remain + "秒后重试");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        HttpError error = HttpError.parseException(throwable);
                        ToastUtils.show(error.getMessage());
                    }
                });
    }

    /**
     * 提交重置密码
     */
    public void clickSubmit() {
        // The keyboard is hidden first, so it is closed even when a later check fails.
        KeyboardUtils.hideKeyboard(getContext(), etCheckCode);

        // Values are trimmed, so leading or trailing spaces never count toward the password or its
        // length.
        String newPwd = etNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show("请输入新密码");
            return;
        }
        String confirmPwd = etConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show("请输入确认密码");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show("输入新密码和确认密码不一致");
            return;
        }
        // Allows 6 to 12 characters inclusive: "abc12" (5) is rejected and "abc123" (6) passes
        // this check.
        if (newPwd.length() < 6 || newPwd.length() > 12) {
            ToastUtils.show("密码输入为6~12位");
            return;
        }
        // At least one digit and one letter are required, and other characters are allowed;
        // "abc123" passes while "abcdef" fails. Character.isLetter also accepts non-Latin letters.
        boolean hasDigit = false;
        boolean hasLetter = false;
        for (int i = 0; i < newPwd.length(); i++) {
            char c = newPwd.charAt(i);
            if (Character.isDigit(c)) {
                hasDigit = true;
            } else if (Character.isLetter(c)) {
                hasLetter = true;
            }
        }
        if (!hasDigit || !hasLetter) {
            ToastUtils.show("密码必须含有字母和数字");
            return;
        }
        // The code is only checked for being non-empty; whether it is correct is left to the
        // listener.
        String checkcode = etCheckCode.getText().toString().trim();
        if (TextUtils.isEmpty(checkcode)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        if (mListener != null) {
            String phone = tvPhone.getText().toString().trim();
            mListener.onSubmitResetPassword(phone, checkcode, newPwd);
        }
    }
}
