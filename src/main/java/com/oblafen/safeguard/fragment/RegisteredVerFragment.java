/*
 * Collects a phone number, optionally requires agreement to the service terms, and asks the server
 * whether that number is registered. newInstance stores the title, phone and privacy flag as
 * arguments, and onViewCreated reads them back to fill the label, the phone field and the
 * visibility of the privacy row. The Next button and the keyboard's done action both call
 * clickNext, which validates the input, shows a progress dialog and subscribes to the registration
 * check. A result code of 1 or 2 goes to the host through Listener, and any message it returns
 * becomes the dialog's error; submitDisposable allows only one check to run at a time.
 */
package com.oblafen.safeguard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.base.constant.AppConfig;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.fragment.BaseFragment;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.PhoneFormatCheckUtils;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.WebViewActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 已注册用户验证
 */
public class RegisteredVerFragment extends BaseFragment {

    /**
     * Implemented by the hosting context and picked up in onAttach; a non-null return makes the
     * progress dialog show that text as an error, and null dismisses it.
     */
    public interface Listener {

        /**
         * 验证完成时的回调
         *
         * @return 未通过验证时需要显示的提示消息，或者为null
         */
        String onVerificationFinished(String phone, boolean external);
    }

    /**
     * The bundle keys must match the ones read in onViewCreated, otherwise the label, phone and
     * privacy row fall back to their defaults.
     */
    public static RegisteredVerFragment newInstance(String title, String phone, boolean showPrivacy) {
        RegisteredVerFragment fragment = new RegisteredVerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("phone", phone);
        bundle.putBoolean("showPrivacy", showPrivacy);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stays null when the host does not implement Listener; a successful check then only dismisses
     * the dialog.
     */
    private Listener mListener;

    private TextView tvLabel;
    private EditText etPhone;
    private ViewGroup layoutPrivacy;
    private CheckBox chbPrivacy;
    private TextView tvPrivacy;
    private Button btnNext;

    /**
     * Non-null and not disposed means a check is in flight, which makes clickNext ignore new taps;
     * the dialog's back handler disposes it.
     */
    private Disposable submitDisposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a context implementing Listener is kept; any other host leaves mListener null.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registered_ver, container, false);

        tvLabel = view.findViewById(R.id.tvLabel);
        etPhone = view.findViewById(R.id.etPhone);
        layoutPrivacy = view.findViewById(R.id.layoutPrivacy);
        chbPrivacy = view.findViewById(R.id.chbPrivacy);
        tvPrivacy = view.findViewById(R.id.tvPrivacy);
        btnNext = view.findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNext();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults used when no arguments bundle was set, giving an empty label, an empty field
        // and a hidden privacy row.
        String title = "";
        String phone = "";
        boolean showPrivacy = false;

        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            phone = arguments.getString("phone");
            showPrivacy = arguments.getBoolean("showPrivacy");
        }

        tvLabel.setText(title);
        etPhone.setText(phone);
        // Moves the cursor to the end of a prefilled number, so an 11-digit value gets selection
        // 11 and typing continues after the last digit.
        if (!TextUtils.isEmpty(phone)) {
            try {
                etPhone.setSelection(phone.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false even after handling done, so the editor still performs its default
                // action for the key.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickNext();
                }
                return false;
            }
        });

        // This visibility is also what clickNext checks to decide whether the agreement checkbox
        // must be ticked.
        layoutPrivacy.setVisibility(showPrivacy ? View.VISIBLE : View.GONE);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Tapping a link in the agreement text opens WebViewActivity with that link's title and
        // URL.
        tvPrivacy.setText(new AppConfig.CheckUserAgreementPrivacySpannable() {
            @Override
            public void startWebViewActivity(String title, String url) {
                WebViewActivity.start(getContext(), title, url, false);
            }
        });
    }

    /**
     * Checks run in order: empty input, phone format, agreement when the privacy row is shown,
     * then an in-flight request; each failure shows a toast and returns before any dialog or
     * request.
     */
    public void clickNext() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        if (layoutPrivacy.getVisibility() == View.VISIBLE) {
            if (!chbPrivacy.isChecked()) {
                ToastUtils.show("请阅读并同意服务协和隐私政策");
                return;
            }
        }
        if (submitDisposable != null && !submitDisposable.isDisposed()) return;

        // Pressing back while the dialog is up disposes the pending check, so neither consumer
        // below runs afterwards.
        final ProgressTipDialog progressTipDialog = showLoadingProgressTipDialog("正在验证…", new DialogBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                if (submitDisposable != null && !submitDisposable.isDisposed()) {
                    submitDisposable.dispose();
                }
                return false;
            }
        });

        // bindToDestroy ties the request to the fragment's lifetime, and the result is delivered
        // through SchedulersProvider.httpToMain before the consumers update the dialog.
        submitDisposable = HttpManager.userCheckRegister(phone)
                .compose(this.<HttpResponse<String>>bindToDestroy())
                .compose(SchedulersProvider.<HttpResponse<String>>httpToMain())
                .subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> response) throws Exception {
                        int resultcode = response.getResultcode();
                        // Only codes 1 and 2 count as a passed check; any other code, an HTTP
                        // failure or a server exception shows the response message instead.
                        if (response.isHttpSucceed() && !response.isServerException()
                                && (resultcode == 1 || resultcode == 2)) {
                            if (mListener != null) {
                                // Code 2 is reported as external = true and code 1 as external =
                                // false.
                                String errMsg = mListener.onVerificationFinished(phone, resultcode == 2);
                                if (errMsg != null) {
                                    progressTipDialog.error(errMsg);
                                } else {
                                    progressTipDialog.dismiss();
                                }
                            } else {
                                progressTipDialog.dismiss();
                            }
                        } else {
                            progressTipDialog.error(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing failures are turned into an HttpError so the dialog
                        // can show a readable message.
                        HttpError error = HttpError.parseException(throwable);
                        progressTipDialog.error(error.getMessage());
                    }
                });
    }
}
